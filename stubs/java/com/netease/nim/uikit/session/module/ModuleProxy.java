// Stand-in for NetEase's IM UIKit (com.netease.nim.uikit, not served): what the chat screen offers to
// its message list, input panel and actions.
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    /** Sends the message; false when the screen refuses it. */
    boolean sendMessage(IMMessage message);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();
}
