// Stand-in for NetEase's IM UIKit (com.netease.nim.uikit, not served): per-session chat settings passed
// to a chat screen in its Intent (background and extra input-panel actions).
package com.netease.nim.uikit.session;

import com.netease.nim.uikit.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    /** Background image of the message list (a file or resource URI), or null. */
    public String backgroundUri;

    /** Background colour of the message list, used when backgroundUri is null. */
    public int backgroundColor;

    /** Actions added after the built-in ones in the input panel, or null. */
    public ArrayList<BaseAction> actions;
}
