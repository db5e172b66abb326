// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk): a change to the logged-in account's
// contacts pushed by the server: accounts whose relation was added or updated, deleted, put on the
// blacklist or taken off it.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;
import java.util.List;

public class FriendChange implements Serializable {

    public enum Kind {
        UPDATED,
        DELETED,
        BLOCKED,
        UNBLOCKED
    }

    private final Kind kind;

    private final List<String> accounts;

    public FriendChange(Kind kind, List<String> accounts) {
        this.kind = kind;
        this.accounts = accounts;
    }

    public Kind getKind() {
        return kind;
    }

    public List<String> getAccounts() {
        return accounts;
    }
}
