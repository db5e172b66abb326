/*
 * Keeps one session's messages in a list ordered oldest first and draws them through the inner
 * adapter into the screen's ListView. History arrives a page at a time from loadHistory, which is
 * called from the constructor, from reload and when the list is scrolled to its top. Each page is
 * placed before the oldest message shown. Live messages from appendMessages and addSentMessage go
 * at the end. While registered, the status observer swaps in updated copies and the receipt
 * observer raises receiptTime, which bind compares against. The container field is shared by all
 * of these, and observers must be registered in onResume and released in onPause and onDestroy.
 */
package com.solrora.activity.fragment.chat.module;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The message list of a chat screen: the session's history, loaded a page at a time (older pages
 * when the list is scrolled to its top), the messages sent and received while the screen is open,
 * their send state and, in one-to-one chats, whether the peer has read them.
 */
public class MessageListPanel {

    /** Messages loaded per page of history. */
    private static final int PAGE_SIZE = 20;

    /** A time line is shown above a message sent this long after the one before it. */
    private static final long TIME_GAP_MS = 5 * 60 * 1000L;

    /**
     * Session and activity shown; reload replaces it, and a history callback started for a
     * different Container object sees the mismatch and drops its result.
     */
    private Container container;

    /** Only shows history: messages sent or received while open are not added. */
    private final boolean recordOnly;

    /** History is pulled from the IM server instead of read from this device. */
    private final boolean remote;

    private final ListView listView;

    private final MessageAdapter adapter;

    /**
     * Oldest first, so index 0 anchors the next history page; every add path checks the uuid
     * first, so a uuid appears at most once.
     */
    private final List<IMMessage> messages = new ArrayList<IMMessage>();

    /**
     * True while a history request is out; it stops scroll events from stacking requests.
     */
    private boolean loading;

    /**
     * Set once a page comes back shorter than PAGE_SIZE; from then on only reload starts history
     * loads.
     */
    private boolean noMoreHistory;

    /** Time up to which the peer of a one-to-one chat has read the messages. */
    private long receiptTime;

    /**
     * One set of options for all image rows: decoded images are kept in memory and EXIF
     * orientation is applied.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();

    /**
     * The root view must hold messageListView; the first history page is requested before the
     * constructor returns.
     */
    public MessageListPanel(Container container, View rootView, boolean recordOnly, boolean remote) {
        this.container = container;
        this.recordOnly = recordOnly;
        this.remote = remote;
        listView = (ListView) rootView.findViewById(R.id.messageListView);
        adapter = new MessageAdapter(LayoutInflater.from(container.activity));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an idle list resting at row 0 asks for older messages; loadHistory itself
                // ignores the call while a load is running or no history is left.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadHistory(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadHistory(true);
    }

    /** Shows another session (or the same one again) from its latest messages. */
    public void reload(Container container, IMMessage anchor) {
        // Set before loadHistory so the new request and its stale check both use the new session.
        this.container = container;
        messages.clear();
        noMoreHistory = false;
        // Cleared so the new session can load at once, even while a request for the old one is
        // still pending.
        loading = false;
        adapter.notifyDataSetChanged();
        // An anchor from another session is dropped; a kept anchor becomes messages.get(0), so the
        // first page loads the history just before it.
        if (anchor != null && isOfSession(anchor)) {
            messages.add(anchor);
        }
        loadHistory(true);
    }

    /**
     * Loads the page of history before the oldest message shown; the first page scrolls the list to
     * its end.
     */
    private void loadHistory(final boolean first) {
        if (loading || noMoreHistory) {
            return;
        }
        loading = true;
        // The oldest shown message is the anchor, so each page continues where the previous one
        // ended; an empty list needs a placeholder message for this session instead.
        IMMessage anchor = messages.isEmpty()
                ? MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0)
                : messages.get(0);
        // Captured so the callback can tell whether reload swapped the session while the request
        // was running.
        final Container requested = container;
        RequestCallbackWrapper<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                if (requested != container) {
                    return;
                }
                // Cleared before the result checks, so a failed request can be retried by the next
                // scroll to the top.
                loading = false;
                // On failure nothing changes, and noMoreHistory stays as it was.
                if (code != 200 || result == null) {
                    return;
                }
                // For example 13 results < 20 ends history; a last page of exactly 20 leads to one
                // more request that comes back shorter.
                if (result.size() < PAGE_SIZE) {
                    noMoreHistory = true;
                }
                // Copied so reversing and removing never touch the list the SDK handed over.
                List<IMMessage> older = new ArrayList<IMMessage>(result);
                if (remote) {
                    // The server answers newest first.
                    Collections.reverse(older);
                }
                // Walks backwards so removing an item does not shift the ones still to be checked;
                // this drops messages already shown, for example ones appended live while the page
                // loaded.
                for (int i = older.size() - 1; i >= 0; i--) {
                    if (contains(older.get(i))) {
                        older.remove(i);
                    }
                }
                // Inserted at the front so the list stays oldest first.
                messages.addAll(0, older);
                adapter.notifyDataSetChanged();
                if (first) {
                    scrollToBottom();
                } else {
                    // Keeps the row that was on top in place: after 20 new rows, the old row 0 is
                    // now row 20, so the view does not jump.
                    listView.setSelection(older.size());
                }
            }
        };
        MsgService service = NIMClient.getService(MsgService.class);
        // Remote history comes from the IM server, local history from the device's message store;
        // both use the same callback.
        if (remote) {
            service.pullMessageHistory(anchor, PAGE_SIZE, true).setCallback(callback);
        } else {
            service.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, PAGE_SIZE, true).setCallback(callback);
        }
    }

    /**
     * A message belongs here only when both its session id and its session type match the
     * container.
     */
    private boolean isOfSession(IMMessage message) {
        return TextUtils.equals(message.getSessionId(), container.account)
                && message.getSessionType() == container.sessionType;
    }

    /**
     * Linear scan by uuid, so adding k messages costs k passes over the list.
     */
    private boolean contains(IMMessage message) {
        for (IMMessage m : messages) {
            if (m.getUuid().equals(message.getUuid())) {
                return true;
            }
        }
        return false;
    }

    /** Adds the messages of this session that are not shown yet (others are left out). */
    public void appendMessages(List<IMMessage> received) {
        // Unlike addSentMessage, this never scrolls, and it redraws only when something was added.
        if (recordOnly) {
            return;
        }
        boolean added = false;
        for (IMMessage message : received) {
            if (isOfSession(message) && !contains(message)) {
                messages.add(message);
                added = true;
            }
        }
        if (added) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows a message the user has just sent, at the end of the list. */
    public void addSentMessage(IMMessage message) {
        if (recordOnly || !isOfSession(message)) {
            return;
        }
        // Even when the message is already shown, the list is redrawn and scrolled, so a message
        // sent again shows its new state.
        if (!contains(message)) {
            messages.add(message);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void scrollToBottom() {
        // Posted so the selection is set after the list has taken in the new row count.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() > 0) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        });
    }

    /** The input panel opened: the latest messages stay in sight above it. */
    public void onInputPanelExpand() {
        scrollToBottom();
    }

    /** Draws the rows again (names, send states and read marks may have changed). */
    public void onRefresh() {
        adapter.notifyDataSetChanged();
    }

    public void refreshReceipts() {
        adapter.notifyDataSetChanged();
    }

    /** The list has nothing that Back closes, so the press is left to the screen. */
    public boolean onBackPressed() {
        return false;
    }

    /** Follows send states and read receipts while the screen is in front. */
    public void onResume() {
        // Rows are redrawn after registering, because status changes and receipts that came while
        // paused were not observed.
        observe(true);
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
        observe(false);
    }

    public void onDestroy() {
        observe(false);
    }

    /**
     * Both observers are always registered or released together.
     */
    private void observe(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeMsgStatus(statusObserver, register);
        service.observeMessageReceipt(receiptObserver, register);
    }

    /**
     * Replaces the stored message with the event's copy of the same uuid; events for messages not
     * in the list are ignored.
     */
    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isOfSession(message)) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getUuid().equals(message.getUuid())) {
                        messages.set(i, message);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };

    /**
     * Receipts matter only in one-to-one chats; Math.max keeps receiptTime from moving back when
     * an older receipt arrives, and rows are redrawn even if no receipt matched.
     */
    private final Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> receipts) {
            if (container.sessionType != SessionTypeEnum.P2P) {
                return;
            }
            for (MessageReceipt receipt : receipts) {
                if (TextUtils.equals(receipt.getSessionId(), container.account)) {
                    receiptTime = Math.max(receiptTime, receipt.getTime());
                }
            }
            refreshReceipts();
        }
    };

    /**
     * The list's background: the picture at uri (a file, resource or content URI) when there is one,
     * else the colour.
     */
    public void setChattingBackground(String uri, int color) {
        // Any failure to open or decode the picture leaves this null, so the colour is used
        // instead; the stream is closed in every case.
        Drawable background = null;
        if (!TextUtils.isEmpty(uri)) {
            InputStream in = null;
            try {
                in = container.activity.getContentResolver().openInputStream(Uri.parse(uri));
                background = Drawable.createFromStream(in, uri);
            } catch (Exception e) {
                background = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                        // nothing more to release
                    }
                }
            }
        }
        if (background != null) {
            listView.setBackgroundDrawable(background);
        } else {
            listView.setBackgroundColor(color);
        }
    }

    /**
     * Row ids are positions, since rows are never reordered, only added or replaced.
     */
    private class MessageAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        /**
         * Formats a message time as month-day and 24-hour time.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        MessageAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder holder;
            // A new row is built only when no recycled view is given; its child views are cached
            // in a RowHolder stored as the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.nim_message_item, parent, false);
                holder = new RowHolder();
                holder.time = (TextView) convertView.findViewById(R.id.message_item_time);
                holder.body = (LinearLayout) convertView.findViewById(R.id.message_item_body);
                holder.name = (TextView) convertView.findViewById(R.id.message_item_name);
                holder.text = (TextView) convertView.findViewById(R.id.message_item_text);
                holder.image = (ImageView) convertView.findViewById(R.id.message_item_image);
                holder.status = (TextView) convertView.findViewById(R.id.message_item_status);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }
            bind(holder, position, getItem(position));
            return convertView;
        }

        private void bind(RowHolder holder, int position, IMMessage message) {
            // A time line shows on the first row or after a gap of more than five minutes: a
            // message 5 min 1 s after the previous one gets it, one exactly 5 min later does not.
            boolean showTime = position == 0
                    || message.getTime() - getItem(position - 1).getTime() > TIME_GAP_MS;
            holder.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
            holder.time.setText(timeFormat.format(new Date(message.getTime())));

            boolean incoming = message.getDirect() == MsgDirectionEnum.In;
            // Incoming messages sit on the left, outgoing ones on the right.
            holder.body.setGravity(incoming ? Gravity.LEFT : Gravity.RIGHT);

            // Sender names appear only on incoming team messages.
            boolean showName = incoming && message.getSessionType() == SessionTypeEnum.Team;
            holder.name.setVisibility(showName ? View.VISIBLE : View.GONE);
            if (showName) {
                holder.name.setText(TeamService2.getInstance()
                        .getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount()));
            }

            if (message.getMsgType() == MsgTypeEnum.image && message.getAttachment() instanceof FileAttachment) {
                holder.text.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                String path = ((FileAttachment) message.getAttachment()).getPath();
                // The attachment's local path is loaded as a file URI; a null path passes null to
                // the loader.
                ImageLoader.getInstance().displayImage(path == null ? null : Uri.fromFile(new File(path)).toString(),
                        holder.image, imageOptions);
            } else {
                // A recycled row may still be loading an image from its earlier message;
                // cancelling keeps that image from landing on this text row.
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                holder.image.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                String text = message.getContent();
                if (message.getMsgType() == MsgTypeEnum.video && message.getAttachment() instanceof FileAttachment) {
                    text = text + " " + ((FileAttachment) message.getAttachment()).getDisplayName();
                }
                holder.text.setText(text);
            }

            // Failed comes first, then sending, then read; for example with receiptTime 1000, a
            // message at time 1000 shows read and one at 1001 shows nothing.
            String status = null;
            if (!incoming) {
                if (message.getStatus() == MsgStatusEnum.fail) {
                    status = container.activity.getString(R.string.chat_message_failed);
                } else if (message.getStatus() == MsgStatusEnum.sending) {
                    status = container.activity.getString(R.string.chat_message_sending);
                } else if (message.getSessionType() == SessionTypeEnum.P2P && message.getTime() <= receiptTime) {
                    status = container.activity.getString(R.string.chat_message_read);
                }
            }
            holder.status.setVisibility(status == null ? View.GONE : View.VISIBLE);
            // With no status the view is hidden and its text cleared, so a recycled row loses its
            // old status.
            holder.status.setText(status);
        }
    }

    private static class RowHolder {
        TextView time;
        LinearLayout body;
        TextView name;
        TextView text;
        ImageView image;
        TextView status;
    }
}
