package com.solrora.activity.fragment.chat.session.action;

import com.solrora.R;
import com.solrora.activity.OnlineConsultChatActivity;
import com.netease.nim.uikit.session.actions.BaseAction;

/**
 * Asks for the consultation fee back; only in the online consultation chat, which decides whether
 * a refund is still allowed.
 */
public class RefundAction extends BaseAction {

    public RefundAction() {
        super(android.R.drawable.ic_menu_revert, R.string.chat_action_refund);
    }

    /**
     * Only for OnlineConsultChatActivity; in any other activity the cast throws
     * ClassCastException.
     */
    @Override
    public void onClick() {
        ((OnlineConsultChatActivity) getActivity()).showRefundDialog();
    }
}
