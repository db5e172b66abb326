// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk). The real client logs in to
// NetEase's cloud IM service and loads Android native libraries, neither of which can be had here.
// This one keeps, per logged-in account, the messages sent and received and the recent contacts built
// from them; teams and user profiles form its "server side". Answers and observer events are delivered
// on the main looper, as the real SDK does. What the server would push (a doctor's message, a team, a
// profile, a custom notification, a read receipt, a team or contact change) comes from the public static
// test hooks at the end.
package com.netease.nimlib.local;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChange;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All IM state lives in this one process-wide object, guarded by its monitor: each account's
 * Mailbox holds its messages and recent contacts, while teams and profiles are shared by every
 * account. Nothing is written to disk, so a restart loses it all, unlike the NetEase SDK, which
 * keeps messages in a local database.
 */
public class LocalNim implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        FriendService, FriendServiceObserve, TeamService, TeamServiceObserver, UserService {

    /** Answer code when a request cannot reach the (absent) server because no account is logged in. */
    private static final int CODE_NOT_LOGGED_IN = 408;
    private static final int CODE_LOGIN_REFUSED = 302;
    private static final int CODE_TEAM_NOT_FOUND = 803;

    private static final LocalNim INSTANCE = new LocalNim();

    public static LocalNim get() {
        return INSTANCE;
    }

    /** What one account has on this device: its messages, recent contacts and settings. */
    private static class Mailbox {
        final List<LocalMessage> messages = new ArrayList<LocalMessage>();
        final Map<String, LocalRecentContact> recents = new LinkedHashMap<String, LocalRecentContact>();
        final Map<String, Boolean> messageNotify = new HashMap<String, Boolean>();
        String chattingAccount;
        SessionTypeEnum chattingType;
    }

    private String account;
    private long nextSeq;
    private final Map<String, Mailbox> mailboxes = new HashMap<String, Mailbox>();
    private final Map<String, LocalTeam> teams = new LinkedHashMap<String, LocalTeam>();
    private final Map<String, LocalUserInfo> users = new HashMap<String, LocalUserInfo>();

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<Observer<StatusCode>>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<Observer<List<IMMessage>>>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<Observer<List<MessageReceipt>>>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<Observer<List<RecentContact>>>();
    private final List<Observer<RecentContact>> recentDeletedObservers = new CopyOnWriteArrayList<Observer<RecentContact>>();
    private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<Observer<IMMessage>>();
    private final List<Observer<CustomNotification>> customObservers = new CopyOnWriteArrayList<Observer<CustomNotification>>();
    private final List<Observer<FriendChange>> friendObservers = new CopyOnWriteArrayList<Observer<FriendChange>>();
    private final List<Observer<List<Team>>> teamUpdateObservers = new CopyOnWriteArrayList<Observer<List<Team>>>();
    private final List<Observer<Team>> teamRemoveObservers = new CopyOnWriteArrayList<Observer<Team>>();
    private final List<Observer<List<TeamMember>>> memberUpdateObservers = new CopyOnWriteArrayList<Observer<List<TeamMember>>>();
    private final List<Observer<TeamMember>> memberRemoveObservers = new CopyOnWriteArrayList<Observer<TeamMember>>();

    private LocalNim() {
    }

    /** The logged-in account, or null. */
    public synchronized String getAccount() {
        return account;
    }

    /**
     * With no account logged in this returns a fresh Mailbox that is never stored, so reads see
     * nothing and writes are lost.
     */
    private Mailbox mailbox() {
        if (account == null) {
            return new Mailbox();
        }
        Mailbox box = mailboxes.get(account);
        if (box == null) {
            box = new Mailbox();
            mailboxes.put(account, box);
        }
        return box;
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    // ---- AuthService / AuthServiceObserver

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        LocalFuture<LoginInfo> future = new LocalFuture<LoginInfo>();
        // Any non-empty account logs in; the token is never checked, unlike the real SDK, which
        // authenticates with the server.
        if (info == null || info.getAccount() == null || info.getAccount().length() == 0) {
            dispatch(statusObservers, StatusCode.PWD_ERROR);
            return future.fail(CODE_LOGIN_REFUSED);
        }
        account = info.getAccount();
        dispatch(statusObservers, StatusCode.LOGINING);
        dispatch(statusObservers, StatusCode.LOGINED);
        return future.succeed(info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        dispatch(statusObservers, StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    // ---- MsgService

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        LocalFuture<Void> future = new LocalFuture<Void>();
        LocalMessage m = (LocalMessage) message;
        // Before login the message is marked failed and the future fails; after login it is marked
        // successful at once, since no network is involved.
        if (account == null) {
            m.setStatus(MsgStatusEnum.fail);
            dispatch(msgStatusObservers, (IMMessage) m);
            return future.fail(CODE_NOT_LOGGED_IN);
        }
        Mailbox box = mailbox();
        m.setFromAccount(account);
        m.setDirect(MsgDirectionEnum.Out);
        // A resend keeps its first time unless it was never stamped, and contains() compares by
        // identity, so a resent message is not stored twice.
        if (!resend || m.getTime() == 0) {
            m.setTime(System.currentTimeMillis());
        }
        m.setStatus(MsgStatusEnum.success);
        if (!box.messages.contains(m)) {
            m.seq = nextSeq++;
            box.messages.add(m);
        }
        LocalRecentContact recent = touchRecent(box, m, false);
        dispatch(msgStatusObservers, (IMMessage) m);
        dispatch(recentObservers, Collections.<RecentContact>singletonList(recent.copy()));
        return future.succeed(null);
    }

    @Override
    public synchronized void setChattingAccount(String chattingAccount, SessionTypeEnum sessionType) {
        Mailbox box = mailbox();
        box.chattingAccount = chattingAccount;
        box.chattingType = sessionType;
        if (chattingAccount == null) {
            return;
        }
        for (LocalMessage m : box.messages) {
            if (m.getStatus() == MsgStatusEnum.unread && chattingAccount.equals(m.getSessionId())
                    && m.getSessionType() == sessionType) {
                m.setStatus(MsgStatusEnum.read);
            }
        }
        LocalRecentContact recent = box.recents.get(key(chattingAccount, sessionType));
        if (recent != null && recent.unreadCount > 0) {
            recent.unreadCount = 0;
            dispatch(recentObservers, Collections.<RecentContact>singletonList(recent.copy()));
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (LocalRecentContact recent : mailbox().recents.values()) {
            count += recent.unreadCount;
        }
        return count;
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<RecentContact>();
        for (LocalRecentContact recent : mailbox().recents.values()) {
            result.add(recent.copy());
        }
        return new LocalFuture<List<RecentContact>>().succeed(result);
    }

    @Override
    public synchronized void deleteRecentContact(RecentContact recent) {
        // No observer hears of this deletion, and the session's messages stay stored.
        mailbox().recents.remove(key(recent.getContactId(), recent.getSessionType()));
    }

    @Override
    public synchronized void updateRecent(RecentContact recent) {
        LocalRecentContact stored = mailbox().recents.get(key(recent.getContactId(), recent.getSessionType()));
        if (stored != null) {
            stored.setTag(recent.getTag());
            stored.setExtension(recent.getExtension());
        }
    }

    @Override
    public synchronized void clearChattingHistory(String sessionId, SessionTypeEnum sessionType) {
        // Only the stored messages go; the session's recent contact and its unread count are left
        // as they were.
        List<LocalMessage> messages = mailbox().messages;
        for (int i = messages.size() - 1; i >= 0; i--) {
            LocalMessage m = messages.get(i);
            if (m.getSessionId().equals(sessionId) && m.getSessionType() == sessionType) {
                messages.remove(i);
            }
        }
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        Set<String> wanted = new HashSet<String>(uuids);
        List<IMMessage> result = new ArrayList<IMMessage>();
        for (LocalMessage m : mailbox().messages) {
            if (wanted.contains(m.getUuid())) {
                result.add(m);
            }
        }
        return result;
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        // Everything "on the server" is already stored here, so persist changes nothing.
        return queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, limit, false);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor,
            QueryDirectionEnum direction, int limit, boolean asc) {
        LocalMessage a = (LocalMessage) anchor;
        long anchorTime = a.getTime() == 0 ? Long.MAX_VALUE : a.getTime();
        // An anchor that was never stored sits after every stored message of the same time.
        long anchorSeq = a.seq < 0 ? Long.MAX_VALUE : a.seq;
        List<IMMessage> side = new ArrayList<IMMessage>();
        for (LocalMessage m : sessionMessages(a.getSessionId(), a.getSessionType())) {
            // Worked order: with stored messages at times 5 and 7 and an anchor at time 7 with seq
            // 3, QUERY_OLD keeps the time-5 message and any time-7 message whose seq is below 3.
            int c = m.getTime() != anchorTime ? (m.getTime() < anchorTime ? -1 : 1) : compareLong(m.seq, anchorSeq);
            if (direction == QueryDirectionEnum.QUERY_OLD ? c < 0 : c > 0) {
                side.add(m);
            }
        }
        // QUERY_OLD takes the newest count messages before the anchor, the other direction the
        // oldest count after it; a negative limit gives an empty list.
        int count = Math.min(Math.max(limit, 0), side.size());
        List<IMMessage> result = direction == QueryDirectionEnum.QUERY_OLD
                ? new ArrayList<IMMessage>(side.subList(side.size() - count, side.size()))
                : new ArrayList<IMMessage>(side.subList(0, count));
        if (!asc) {
            Collections.reverse(result);
        }
        return new LocalFuture<List<IMMessage>>().succeed(result);
    }

    private static int compareLong(long x, long y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    /** The session's stored messages in time order. */
    private List<LocalMessage> sessionMessages(String sessionId, SessionTypeEnum type) {
        List<LocalMessage> result = new ArrayList<LocalMessage>();
        for (LocalMessage m : mailbox().messages) {
            if (m.getSessionId().equals(sessionId) && m.getSessionType() == type) {
                result.add(m);
            }
        }
        Collections.sort(result, new Comparator<LocalMessage>() {
            @Override
            public int compare(LocalMessage x, LocalMessage y) {
                return x.getTime() != y.getTime() ? compareLong(x.getTime(), y.getTime()) : compareLong(x.seq, y.seq);
            }
        });
        return result;
    }

    private static LocalRecentContact touchRecent(Mailbox box, LocalMessage m, boolean countUnread) {
        String k = key(m.getSessionId(), m.getSessionType());
        LocalRecentContact recent = box.recents.get(k);
        if (recent == null) {
            recent = new LocalRecentContact(m.getSessionId(), m.getSessionType());
            box.recents.put(k, recent);
        }
        recent.update(m);
        if (countUnread) {
            recent.unreadCount++;
        }
        return recent;
    }

    // ---- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        observe(receiptObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        observe(recentDeletedObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(msgStatusObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(customObservers, observer, register);
    }

    // ---- FriendService

    @Override
    public synchronized boolean isNeedMessageNotify(String peer) {
        Boolean notify = mailbox().messageNotify.get(peer);
        return notify == null || notify;
    }

    @Override
    public synchronized InvocationFuture<Void> setMessageNotify(String peer, boolean notify) {
        if (account == null) {
            return new LocalFuture<Void>().fail(CODE_NOT_LOGGED_IN);
        }
        mailbox().messageNotify.put(peer, notify);
        return new LocalFuture<Void>().succeed(null);
    }

    // ---- FriendServiceObserve

    @Override
    public void observeFriendChange(Observer<FriendChange> observer, boolean register) {
        observe(friendObservers, observer, register);
    }

    // ---- TeamService

    @Override
    public synchronized InvocationFuture<Team> queryTeam(String tid) {
        LocalTeam team = teams.get(tid);
        return team == null ? new LocalFuture<Team>().fail(CODE_TEAM_NOT_FOUND) : new LocalFuture<Team>().succeed(team);
    }

    @Override
    public synchronized Team queryTeamBlock(String tid) {
        return teams.get(tid);
    }

    @Override
    public synchronized InvocationFuture<List<TeamMember>> queryMemberList(String tid) {
        LocalTeam team = teams.get(tid);
        if (team == null) {
            return new LocalFuture<List<TeamMember>>().fail(CODE_TEAM_NOT_FOUND);
        }
        return new LocalFuture<List<TeamMember>>().succeed(new ArrayList<TeamMember>(team.members));
    }

    @Override
    public synchronized InvocationFuture<Void> muteTeam(String tid, boolean mute) {
        LocalTeam team = teams.get(tid);
        if (team == null) {
            return new LocalFuture<Void>().fail(CODE_TEAM_NOT_FOUND);
        }
        team.setMute(mute);
        return new LocalFuture<Void>().succeed(null);
    }

    // ---- TeamServiceObserver

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(teamUpdateObservers, observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        observe(teamRemoveObservers, observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        observe(memberUpdateObservers, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<TeamMember> observer, boolean register) {
        observe(memberRemoveObservers, observer, register);
    }

    // ---- UserService

    @Override
    public synchronized NimUserInfo getUserInfo(String peer) {
        return users.get(peer);
    }

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<NimUserInfo>();
        // Profiles come only from addUser; unknown accounts are skipped rather than failing the
        // request.
        for (String a : accounts) {
            LocalUserInfo info = users.get(a);
            if (info != null) {
                result.add(info);
            }
        }
        return new LocalFuture<List<NimUserInfo>>().succeed(result);
    }

    // ---- delivery

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Each event is posted to the main looper and the observer list is read only when the post
     * runs, so an observer added or removed in between counts by its state at that moment.
     */
    private static <T> void dispatch(final List<Observer<T>> observers, final T event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : observers) {
                    observer.onEvent(event);
                }
            }
        });
    }

    /**
     * Stores an incoming text message: it is read at once if its session is the one set by
     * setChattingAccount, otherwise unread and counted on its recent contact.
     */
    private synchronized IMMessage receive(String fromAccount, String sessionId, SessionTypeEnum type,
            String text, Map<String, Object> remoteExtension) {
        if (account == null) {
            throw new IllegalStateException("no IM account is logged in");
        }
        Mailbox box = mailbox();
        LocalMessage m = new LocalMessage(sessionId, type, MsgTypeEnum.text, text);
        m.setFromAccount(fromAccount);
        m.setDirect(MsgDirectionEnum.In);
        m.setTime(System.currentTimeMillis());
        m.setRemoteExtension(remoteExtension);
        boolean onScreen = sessionId.equals(box.chattingAccount) && type == box.chattingType;
        m.setStatus(onScreen ? MsgStatusEnum.read : MsgStatusEnum.unread);
        m.seq = nextSeq++;
        box.messages.add(m);
        LocalRecentContact recent = touchRecent(box, m, !onScreen);
        dispatch(receiveObservers, Collections.<IMMessage>singletonList(m));
        dispatch(recentObservers, Collections.<RecentContact>singletonList(recent.copy()));
        return m;
    }

    // ---- test hooks: what NetEase's server would push to this client

    /**
     * For tests: a P2P text message from fromAccount (e.g. a doctor) reaches the logged-in account,
     * as if pushed by the server. remoteExtension may be null.
     */
    public static IMMessage deliverP2PMessage(String fromAccount, String text, Map<String, Object> remoteExtension) {
        return INSTANCE.receive(fromAccount, fromAccount, SessionTypeEnum.P2P, text, remoteExtension);
    }

    /**
     * For tests: a text message from fromAccount in team tid reaches the logged-in account, who must
     * be a member of that team (see addTeam).
     */
    public static IMMessage deliverTeamMessage(String fromAccount, String tid, String text, Map<String, Object> remoteExtension) {
        synchronized (INSTANCE) {
            LocalTeam team = INSTANCE.teams.get(tid);
            if (team == null || !team.isMyTeam()) {
                throw new IllegalStateException("the logged-in account is not in team " + tid);
            }
            return INSTANCE.receive(fromAccount, tid, SessionTypeEnum.Team, text, remoteExtension);
        }
    }

    /** For tests: a custom notification (not stored as a message) reaches the app's observers. */
    public static void deliverCustomNotification(String fromAccount, String sessionId, SessionTypeEnum type, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setFromAccount(fromAccount);
        notification.setSessionId(sessionId);
        notification.setSessionType(type);
        notification.setContent(content);
        notification.setTime(System.currentTimeMillis());
        dispatch(INSTANCE.customObservers, notification);
    }

    /** For tests: the P2P peer sessionId has read everything sent to them so far. */
    public static void deliverReceipt(String sessionId) {
        dispatch(INSTANCE.receiptObservers,
                Collections.singletonList(new MessageReceipt(sessionId, System.currentTimeMillis())));
    }

    /**
     * For tests: creates (or replaces) team tid on the server side with the given member accounts;
     * team observers hear of the team and its members.
     */
    public static Team addTeam(String tid, String name, String extServer, String... memberAccounts) {
        LocalTeam team = new LocalTeam(tid, name, extServer);
        for (String member : memberAccounts) {
            team.members.add(new LocalTeamMember(tid, member, null));
        }
        synchronized (INSTANCE) {
            INSTANCE.teams.put(tid, team);
        }
        dispatch(INSTANCE.teamUpdateObservers, Collections.<Team>singletonList(team));
        dispatch(INSTANCE.memberUpdateObservers, (List<TeamMember>) new ArrayList<TeamMember>(team.members));
        return team;
    }

    /** For tests: account leaves team tid; team observers hear of the removed member and the team. */
    public static void removeTeamMember(String tid, String account) {
        LocalTeamMember removed = null;
        LocalTeam team;
        synchronized (INSTANCE) {
            team = INSTANCE.teams.get(tid);
            if (team == null) {
                throw new IllegalStateException("no team " + tid);
            }
            for (LocalTeamMember member : team.members) {
                if (member.getAccount().equals(account)) {
                    removed = member;
                }
            }
            // When account is not a member, removed stays null, remove(null) changes nothing and
            // no event is posted.
            team.members.remove(removed);
        }
        if (removed != null) {
            dispatch(INSTANCE.memberRemoveObservers, (TeamMember) removed);
            dispatch(INSTANCE.teamUpdateObservers, Collections.<Team>singletonList(team));
        }
    }

    /** For tests: team tid is dismissed on the server side; team observers hear of its removal. */
    public static void removeTeam(String tid) {
        LocalTeam team;
        synchronized (INSTANCE) {
            team = INSTANCE.teams.remove(tid);
        }
        if (team != null) {
            dispatch(INSTANCE.teamRemoveObservers, (Team) team);
        }
    }

    /** For tests: the server reports a change to the logged-in account's contacts. */
    public static void deliverFriendChange(FriendChange.Kind kind, String... accounts) {
        dispatch(INSTANCE.friendObservers, new FriendChange(kind, Arrays.asList(accounts)));
    }

    /** For tests: creates (or replaces) the profile of an IM account on the server side. */
    public static NimUserInfo addUser(String account, String name, String avatar, String extension) {
        LocalUserInfo info = new LocalUserInfo(account, name, avatar, extension);
        synchronized (INSTANCE) {
            INSTANCE.users.put(account, info);
        }
        return info;
    }

    /** For tests: forgets every account, message, team, profile and observer. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.account = null;
            INSTANCE.mailboxes.clear();
            INSTANCE.teams.clear();
            INSTANCE.users.clear();
        }
        // The observer lists are cleared outside the lock because they are concurrent lists of
        // their own.
        INSTANCE.statusObservers.clear();
        INSTANCE.receiveObservers.clear();
        INSTANCE.receiptObservers.clear();
        INSTANCE.recentObservers.clear();
        INSTANCE.recentDeletedObservers.clear();
        INSTANCE.msgStatusObservers.clear();
        INSTANCE.customObservers.clear();
        INSTANCE.friendObservers.clear();
        INSTANCE.teamUpdateObservers.clear();
        INSTANCE.teamRemoveObservers.clear();
        INSTANCE.memberUpdateObservers.clear();
        INSTANCE.memberRemoveObservers.clear();
    }
}
