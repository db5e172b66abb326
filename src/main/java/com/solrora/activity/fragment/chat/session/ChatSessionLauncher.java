package com.solrora.activity.fragment.chat.session;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.solrora.R;
import com.solrora.activity.IMMyDoctorDetialActivity;
import com.solrora.activity.MessageInterruptActivity;
import com.solrora.activity.OnlineConsultChatActivity;
import com.solrora.activity.TeamChatActivity;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * Opens chat screens: a doctor's one-to-one chat, a team chat (the online consultation screen for
 * consultation teams), and the session menu of an open chat.
 */
public class ChatSessionLauncher {

    /** Team extension of the teams the server creates for paid online consultations. */
    private static final String EXT_ONLINE_ASK = "onlineask";

    /** The one-to-one chat with a doctor. */
    public static void startP2PSession(Context context, String account) {
        // Every one-to-one session opens the doctor screen, whatever the account.
        IMMyDoctorDetialActivity.start(context, account, null);
    }

    /** A team chat: the online consultation screen for a consultation team, else the team chat. */
    public static void startTeamSession(Context context, String tid) {
        // Only locally known teams are checked. An unknown team (null) opens as an ordinary team
        // chat.
        Team team = TeamService2.getInstance().getTeamById(tid);
        // Only an extension exactly equal to "onlineask" picks the consultation screen.
        if (team != null && EXT_ONLINE_ASK.equals(team.getExtServer())) {
            startSession(context, tid);
        } else {
            TeamChatActivity.start(context, tid, null);
        }
    }

    /** The online consultation chat of the consultation team tid. */
    public static void startSession(Context context, String tid) {
        // There is no team check here, so callers must already know tid is a consultation team.
        OnlineConsultChatActivity.start(context, tid, null);
    }

    /**
     * The menu of an open chat, under the anchor: the session's message notification setting.
     */
    public static void show(final FragmentActivity activity, View anchor, final String sessionId,
                            final SessionTypeEnum sessionType) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(R.string.chat_message_notify_setting);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(activity, MessageInterruptActivity.class);
                intent.putExtra(MessageInterruptActivity.EXTRA_INTERRUPT_ID, sessionId);
                // Any session type other than Team is passed as a friend setting.
                intent.putExtra(MessageInterruptActivity.EXTRA_MESSAGE_TYPE, sessionType == SessionTypeEnum.Team
                        ? MessageInterruptActivity.TYPE_TEAM : MessageInterruptActivity.TYPE_FRIEND);
                activity.startActivity(intent);
                // True marks the click as handled.
                return true;
            }
        });
        menu.show();
    }
}
