/*
 * Keeps one shared instance whose listener list drives the IM friend-change observer.
 * registerObserver edits the list and then turns the observer on or off depending on whether the
 * list is empty. The observer passes each pushed change to every listener, through the method that
 * matches the change's kind.
 */
package com.solrora.activity.fragment.chat.data;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the chat screens of changes to the user's IM contacts pushed by the IM server: accounts
 * added or updated, deleted, blocked or unblocked. The IM observer is registered while at least one
 * listener is.
 */
public class ChatStatusManager {

    public interface ChatStatusListener {
        void onAccountsUpdated(List<String> accounts);

        void onAccountsDeleted(List<String> accounts);

        void onAccountsBlocked(List<String> accounts);

        void onAccountsUnblocked(List<String> accounts);
    }

    private static final ChatStatusManager INSTANCE = new ChatStatusManager();

    /**
     * The observer loops over this list while registerObserver may add or remove entries;
     * copy-on-write gives each loop a snapshot, so a concurrent change cannot throw
     * ConcurrentModificationException.
     */
    private final List<ChatStatusListener> listeners = new CopyOnWriteArrayList<ChatStatusListener>();

    public static ChatStatusManager getInstance() {
        return INSTANCE;
    }

    private ChatStatusManager() {
    }

    /** Adds (register true) or removes the listener. */
    public synchronized void registerObserver(ChatStatusListener listener, boolean register) {
        if (register) {
            // Skipping a listener that is already present keeps each listener to one call per
            // pushed change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
        // Runs after both adding and removing, so removing the last listener passes false and
        // stops observing. For example, with one listener, removing it empties the list and the
        // call becomes observeFriendChange(friendObserver, false).
        NIMClient.getService(FriendServiceObserve.class).observeFriendChange(friendObserver, !listeners.isEmpty());
    }

    private final Observer<FriendChange> friendObserver = new Observer<FriendChange>() {
        @Override
        public void onEvent(FriendChange change) {
            List<String> accounts = change.getAccounts();
            for (ChatStatusListener listener : listeners) {
                // The kind is switched on again for each listener; kinds other than these four
                // fall to default and reach no listener.
                switch (change.getKind()) {
                    case UPDATED:
                        listener.onAccountsUpdated(accounts);
                        break;
                    case DELETED:
                        listener.onAccountsDeleted(accounts);
                        break;
                    case BLOCKED:
                        listener.onAccountsBlocked(accounts);
                        break;
                    case UNBLOCKED:
                        listener.onAccountsUnblocked(accounts);
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
