package com.solrora.activity.fragment.chat;

import com.solrora.FeeDoctorApplication;
import com.solrora.util.PreferenceStore;

/**
 * Keeps the logged-in IM account in the app's preferences so it survives a restart.
 */
public class AccountManager {

    private static final String KEY_ACCOUNT = "chat_account";

    public static void saveAccount(String account) {
        PreferenceStore.getInstance(FeeDoctorApplication.getAppContext()).putString(KEY_ACCOUNT, account);
    }

    public static String getAccount() {
        // Null when no account has been saved or after clear.
        return PreferenceStore.getInstance(FeeDoctorApplication.getAppContext()).getString(KEY_ACCOUNT, null);
    }

    public static void clear() {
        PreferenceStore.getInstance(FeeDoctorApplication.getAppContext()).remove(KEY_ACCOUNT);
    }
}
