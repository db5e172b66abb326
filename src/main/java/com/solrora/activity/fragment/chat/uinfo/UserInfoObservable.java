/*
 * Keeps a list of profile-change listeners and passes each changed list of accounts to all of
 * them.
 */
package com.solrora.activity.fragment.chat.uinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered listeners which accounts have a new IM profile (name, avatar ...).
 */
public class UserInfoObservable {

    public interface UserInfoChangeListener {
        void onUserInfoChanged(List<String> accounts);
    }

    private final List<UserInfoChangeListener> listeners = new ArrayList<UserInfoChangeListener>();

    /**
     * Null and already registered listeners are ignored, so each listener is called at most once
     * per notification.
     */
    public synchronized void registerObserver(UserInfoChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterObserver(UserInfoChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyObservers(List<String> accounts) {
        List<UserInfoChangeListener> targets;
        // Listeners run on a copy taken under the lock, so a callback may unregister itself or
        // others, and no callback runs while the lock is held.
        synchronized (this) {
            targets = new ArrayList<UserInfoChangeListener>(listeners);
        }
        for (UserInfoChangeListener listener : targets) {
            listener.onUserInfoChanged(accounts);
        }
    }
}
