package com.solrora.activity.fragment.chat.session.action;

import com.solrora.R;
import com.solrora.activity.OnlineConsultChatActivity;
import com.netease.nim.uikit.session.actions.BaseAction;

/**
 * Sends the consultation's doctor a gift of thanks (a "heart"); only in the online consultation
 * chat.
 */
public class SendHeartAction extends BaseAction {

    public SendHeartAction() {
        super(android.R.drawable.btn_star_big_on, R.string.chat_action_send_heart);
    }

    /**
     * Only for OnlineConsultChatActivity; anywhere else the cast throws ClassCastException.
     */
    @Override
    public void onClick() {
        ((OnlineConsultChatActivity) getActivity()).openSendHeart();
    }
}
