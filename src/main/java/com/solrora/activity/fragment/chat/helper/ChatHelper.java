package com.solrora.activity.fragment.chat.helper;

import com.solrora.FeeDoctorApplication;
import com.solrora.activity.fragment.chat.SessionManager;

/**
 * Prepares the chat session state once the IM login has succeeded.
 */
public class ChatHelper {

    /**
     * Uses the application context so the session state does not hold an activity.
     */
    public static void init() {
        SessionManager.init(FeeDoctorApplication.getAppContext());
    }
}
