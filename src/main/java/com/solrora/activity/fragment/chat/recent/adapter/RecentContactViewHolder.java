package com.solrora.activity.fragment.chat.recent.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.chat.common.adapter.MessageViewHolder;
import com.solrora.activity.fragment.chat.recent.RecentContactListener;
import com.solrora.activity.fragment.chat.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * One row of the recent contacts list: avatar, name, digest of the latest message, its time, the
 * unread count and the service status the server reported for the contact. Subclasses supply the
 * name, the avatar and what goes before the digest.
 */
public abstract class RecentContactViewHolder extends MessageViewHolder {

    /** Extension "state" of a contact whose service account has replied to the user. */
    private static final int STATE_REPLIED = 2;

    protected HeadImageView avatarView;

    private TextView nameText;

    private TextView messageText;

    private TextView timeText;

    private TextView unreadText;

    private TextView statusText;

    @Override
    protected int getLayoutId() {
        return R.layout.recent_contact_item;
    }

    @Override
    protected void findViews() {
        avatarView = (HeadImageView) view.findViewById(R.id.img_head);
        nameText = (TextView) view.findViewById(R.id.tv_nickname);
        messageText = (TextView) view.findViewById(R.id.tv_message);
        timeText = (TextView) view.findViewById(R.id.tv_date_time);
        unreadText = (TextView) view.findViewById(R.id.unread_number_tip);
        statusText = (TextView) view.findViewById(R.id.tv_service_status);
    }

    /** Shows the bound contact again, after its status or extension changed. */
    public void refreshCurrentItem() {
        // Before the first bind there is no item, so there is nothing to redraw.
        if (item != null) {
            refresh(item);
        }
    }

    @Override
    protected void refresh(Object item) {
        // Every item this adapter binds is a RecentContact.
        RecentContact recent = (RecentContact) item;
        nameText.setText(getContactName(recent));
        // During a fling the avatar is left as it was, possibly a recycled row's.
        // setFlinging(false) redraws every row to load it.
        if (!((RecentContactAdapter) adapter).isFlinging()) {
            loadAvatar(recent);
        }
        messageText.setText(getDigestPrefix(recent) + getDigest(recent));
        timeText.setText(formatTime(recent.getTime()));

        int unread = recent.getUnreadCount();
        // Zero or a negative count hides the badge. Counts over 99 show as "99+".
        unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));

        String status = getStatus(recent);
        // A null or empty status hides the field.
        statusText.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        statusText.setText(status);
    }

    protected abstract String getContactName(RecentContact recent);

    protected abstract void loadAvatar(RecentContact recent);

    /** Text put before the digest (the sender in a team); empty by default. */
    protected String getDigestPrefix(RecentContact recent) {
        return "";
    }

    private String getDigest(RecentContact recent) {
        String digest = null;
        // Without a callback, only the message's own content is shown.
        RecentContactListener callback = ((RecentContactAdapter) adapter).getCallback();
        if (callback != null) {
            // Text messages take their digest from the extension and other messages from the
            // attachment. A non-text message without an attachment falls back to its content.
            if (recent.getMsgType() == MsgTypeEnum.text) {
                digest = callback.getExtensionContent(recent);
            } else if (recent.getAttachment() != null) {
                digest = callback.getAttachmentDigest(recent.getAttachment());
            }
        }
        if (digest == null) {
            // Null content becomes empty, so the prefixes below never add to "null".
            digest = recent.getContent() == null ? "" : recent.getContent();
        }
        // The status prefix goes after the team sender prefix, giving "sender: ", then the failed
        // prefix, then the digest.
        if (recent.getMsgStatus() == MsgStatusEnum.fail) {
            digest = context.getString(R.string.chat_send_failed_prefix) + digest;
        } else if (recent.getMsgStatus() == MsgStatusEnum.sending) {
            digest = context.getString(R.string.chat_sending_prefix) + digest;
        }
        return digest;
    }

    /** The service status the server reported (extension "statusstring"), or the replied mark. */
    private String getStatus(RecentContact recent) {
        Map<String, Object> extension = recent.getExtension();
        if (extension == null) {
            return null;
        }
        // The replied mark wins over "statusstring". Only an Integer 2 counts; a Long or the
        // string "2" shows no mark.
        Object state = extension.get("state");
        if (state instanceof Integer && (Integer) state == STATE_REPLIED) {
            return context.getString(R.string.chat_recent_replied);
        }
        Object status = extension.get("statusstring");
        // Any non-null value is shown through toString.
        return status == null ? null : status.toString();
    }

    /** "HH:mm" for today, "MM-dd" for this year, "yyyy-MM-dd" before. */
    private static String formatTime(long time) {
        // A zero or negative time shows no time.
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The day of year is only compared within the same year. Yesterday's message shows MM-dd;
        // one from the same day last year shows yyyy-MM-dd.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter is made on each call, so none is shared. It uses the default time zone,
        // the same one Calendar.getInstance used for the day check.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
