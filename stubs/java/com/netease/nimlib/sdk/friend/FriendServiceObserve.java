// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): observers of changes to the logged-in
// account's contacts (called on the main thread).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.FriendChange;

public interface FriendServiceObserve {
    void observeFriendChange(Observer<FriendChange> observer, boolean register);
}
