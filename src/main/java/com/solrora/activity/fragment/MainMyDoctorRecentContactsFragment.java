/*
 * Lists recent NIM chat sessions, with sticky sessions first and then newest first. Sessions are
 * queried 250 ms after activity creation and again on each resume. Each result inherits extension
 * maps from the previous result and from a per-contact preference flag, and text sessions pull
 * remote history to set an extension "state". Every refreshList re-sorts, redraws and sends one
 * ServiceStateRequest per row, and ServiceStateModel events from EventBus write service status
 * into matching rows. SDK, team and user-info observers live from onActivityCreated to onDestroy,
 * and EventBus registration from onAttach to onDestroy.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.chat.data.ChatStatusManager;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.solrora.activity.fragment.chat.data.UserInfoManager;
import com.solrora.activity.fragment.chat.common.adapter.MessageListProvider;
import com.solrora.activity.fragment.chat.common.adapter.MessageViewHolder;
import com.solrora.activity.fragment.chat.recent.RecentContactListener;
import com.solrora.activity.fragment.chat.recent.adapter.P2pRecentItem;
import com.solrora.activity.fragment.chat.recent.adapter.RecentContactAdapter;
import com.solrora.activity.fragment.chat.recent.adapter.RecentContactViewHolder;
import com.solrora.activity.fragment.chat.recent.adapter.TeamRecentItem;
import com.solrora.activity.fragment.chat.uinfo.UserInfoObservable;
import com.solrora.auth.UserSession;
import com.solrora.mode.ServiceStateModel;
import com.solrora.request.ServiceStateRequest;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近联系人列表
 */
public class MainMyDoctorRecentContactsFragment extends TFragment implements MessageListProvider {

	/**
	 * Bit in RecentContact.getTag that marks a session pinned to the top; the menu toggles it
	 * through addTag/removeTag and recentComparator reads it.
	 */
	public static final long STICKY_TAG = 1;

	/**
	 * Tag values compared in recentComparator and, for TAG_ONLINE_ASK, against a cached contact's
	 * whole tag in the history handlers.
	 */
	public static final int TAG_NONE = 0;
	public static final int TAG_ONLINE_ASK = 2;
	public static final int TAG_MARKED = 5;

	private NoScrollListView listView;

	private TextView emptyHint;

	private View emptyView;

	private boolean isDataLoaded = false;

	/**
	 * Contacts from the last successful query, with their extension maps; it starts empty, and the
	 * next query copies extensions from it by contact id.
	 */
	private List<RecentContact> cachedContacts;

	/**
	 * Query result waiting to be copied into recentContacts; it is set in the query callback and
	 * nulled by applyPendingContacts.
	 */
	private List<RecentContact> pendingContacts;

	public RecentContactAdapter adapter;

	/**
	 * List handed to the adapter and changed in place by the observers and menu actions; it is
	 * assigned only in initList.
	 */
	private List<RecentContact> recentContacts;
	private RecentContactListener recentListener;
	/**
	 * True between onResume and onPause; history results received while it is false change no
	 * extension but still trigger refreshList(true).
	 */
	private boolean isResumed;
	private UserInfoObservable.UserInfoChangeListener userInfoListener;

	@Override
	public Class<? extends MessageViewHolder> getViewHolderClass(int position) {
		// Indexes the list the adapter was built with; team sessions use TeamRecentItem and every
		// other session type uses P2pRecentItem.
		RecentContact recentContact = recentContacts.get(position);
		SessionTypeEnum type = recentContact.getSessionType();
		return type == SessionTypeEnum.Team ? TeamRecentItem.class : P2pRecentItem.class;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
		// cachedContacts must exist before loadRecentContacts, because its callback reads it.
		this.cachedContacts = new ArrayList<>();
		initList();
		// Together with the immediate load from onResume, this queues a second load after 250 ms;
		// the isDataLoaded check inside the posted Runnable skips it if a result has already
		// arrived.
		loadRecentContacts(true);
		registerObservers(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mydoctor_recent_contacts, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two holder classes returned by getViewHolderClass.
		return 2;
	}

	@Override
	public boolean isItemEnabled(int position) {
		return true;
	}

	private void refreshEmptyState() {
		adapter.notifyDataSetChanged();
		// empty
		final boolean isEmpty = recentContacts.isEmpty() && isDataLoaded;
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		registerObservers(false);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
		Log.e("dd", "onresume");
		// Clearing the flag lets loadRecentContacts query again, so every return to the screen
		// reloads the sessions.
		isDataLoaded = false;
		loadRecentContacts(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	private void findViews() {
		listView = findView(R.id.lvMessages);
		emptyView = findView(R.id.emptyBg);
		emptyHint = findView(R.id.message_list_empty_hint);
	}

	private void initList() {
		this.recentContacts = new ArrayList<>();

		adapter = new RecentContactAdapter(getActivity(), this.recentContacts, this);
		// The adapter gets whatever recentListener holds now, so setRecentListener must be called
		// before onActivityCreated for the adapter to see it; the click handlers below read the
		// field at click time instead.
		adapter.setCallback(recentListener);
		listView.setAdapter(adapter);
		adjustListHeight();
		listView.setItemsCanFocus(true);

		// item点击事件
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from parent.getAdapter() rather than from recentContacts by
				// position, so positions line up even if header views are added.
				if (recentListener != null) {
					RecentContact recent = (RecentContact) parent.getAdapter().getItem(position);
					recentListener.onContactClick(recent);
				}
			}
		});

		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// A header row returns false so the long click is not consumed; any other row
				// opens the delete/sticky menu.
				boolean isHeader = (position < listView.getHeaderViewsCount());
				if (!isHeader) {
					showContactMenu((RecentContact) parent.getAdapter().getItem(position));
					return true;
				} else {
					return false;
				}
			}
		});

		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter is told it is flinging only while the state is SCROLL_STATE_FLING;
				// idle and touch scrolling clear it.
				adapter.setFlinging(AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 动态调整ListView 的高度
	 */
	public void adjustListHeight() {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built fresh and measured with a 0 spec (unspecified size) to get its natural
		// height, e.g. three rows of 60 px sum to 180.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With a 2 px divider those three rows give 180 + 2 × 2 = 184; when no row reports any
		// height, the layout params are left unchanged.
		if (totalHeight > 0) {
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	private void showContactMenu(final RecentContact contact) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
		alertDialog.setTitle(UserInfoManager.getInstance().getDisplayName(contact.getContactId(), contact.getSessionType()));
		// 是否属于在线咨询团队 已经 对话 是否已经结束
		alertDialog.addItem(getString(R.string.main_msg_list_delete_chatting), new CustomAlertDialog.onSeparateItemClickListener() {
			@Override
			public void onClick() {
				// Delete is blocked only for a team session whose team ext server is "onlineask"
				// and whose extension carries a "status" other than "2"; P2P sessions and sessions
				// without a status are deleted directly.
				if (contact.getSessionType() == SessionTypeEnum.Team) {
					Team team = TeamService2.getInstance().getTeamById(contact.getContactId());
					if ("onlineask".equals(team.getExtServer())) {
						Map<String, Object> extension = contact.getExtension();
						if (extension != null && extension.containsKey("status")) {
							String s = extension.get("status").toString();
							if (!"2".equals(extension.get("status"))) {
								DialogUtil.showMessage(getActivity(), R.string.consultNotFinishAlert);
								return;
							}
						}
					}
				}
				// Removes the session and its local history from the SDK, then from the shown
				// list.
				NIMClient.getService(MsgService.class).deleteRecentContact(contact);
				NIMClient.getService(MsgService.class).clearChattingHistory(contact.getContactId(), contact.getSessionType());
				recentContacts.remove(contact);
				// Only a session with unread messages changes the total unread count, so only then
				// does the full refresh with unread notification run; otherwise just the adapter
				// and empty view are updated.
				if (contact.getUnreadCount() > 0) {
					// 更新状态栏和一键提醒
					refreshList(true);
				} else {
					refreshEmptyState();
				}
			}
		});
		// The label reflects the current sticky bit, and the click toggles that bit.
		alertDialog.addItem(hasTag(contact, STICKY_TAG) ?
						getString(R.string.main_msg_list_clear_sticky_on_top) : getString(R.string.main_msg_list_sticky_on_top),
				new CustomAlertDialog.onSeparateItemClickListener() {
					@Override
					public void onClick() {
						if (hasTag(contact, STICKY_TAG)) {
							removeTag(contact, STICKY_TAG);
						} else {
							addTag(contact, STICKY_TAG);
						}
						// updateRecent stores the changed tag with the SDK, and refreshList(false)
						// then re-sorts so the session moves to or from the top without reporting
						// unread again.
						NIMClient.getService(MsgService.class).updateRecent(contact);
						refreshList(false);
					}
				});

		alertDialog.show();
	}

	// EventBus --------------------
	public void onEventMainThread(ServiceStateModel model) {
		// Unsuccessful results change nothing.
		if (model.isSuccess) {
			String servicetype = model.getServicetype();
			String serviceid = model.getServiceid();
			String status = model.getStatus();
			String statusstring = model.getStatusstring();
			if (recentContacts != null) {
				//接入状态
				for (int i = 0; i < recentContacts.size(); i++) {
					// Every row whose contact id equals serviceid is updated, session type
					// ignored; an empty serviceid matches no row.
					if (!StringUtils.isEmpty(serviceid) && recentContacts.get(i).getContactId().equals(serviceid)) {
						// A new map is built, so a "state" key set by the history handlers is
						// dropped; only non-empty fields go in, e.g. servicetype "1", status "2"
						// and statusstring "" store serviceid, servicetype and status.
						HashMap<String, Object> extension = new HashMap<String, Object>();
						extension.put("serviceid", serviceid);
						if (!StringUtils.isEmpty(servicetype)) {
							extension.put("servicetype", servicetype);
						}
						if (!StringUtils.isEmpty(status)) {
							extension.put("status", status);
						}
						if (!StringUtils.isEmpty(statusstring)) {
							extension.put("statusstring", statusstring);
						}
						recentContacts.get(i).setExtension(extension);
						refreshItem(i);
					}
				}
				refreshEmptyState();
			}
		}
	}

	// Tag有关 本地标记
	private void addTag(RecentContact recent, long tag) {
		// OR sets the bit and keeps the other bits, e.g. tag 4 plus STICKY_TAG gives 5; removeTag
		// turns 5 back into 5 & ~1 = 4.
		recent.setTag(recent.getTag() | tag);
	}

	private void removeTag(RecentContact recent, long tag) {
		recent.setTag(recent.getTag() & ~tag);
	}

	private boolean hasTag(RecentContact recent, long tag) {
		// True only when every bit of tag is set, e.g. tag 5 has STICKY_TAG (5 & 1 == 1) and tag 4
		// does not.
		return (recent.getTag() & tag) == tag ? true : false;
	}

	/**
	 * Returns the field itself, so callers see the list from the latest successful query along
	 * with any later changes to its extensions.
	 */
	public List<RecentContact> getCachedContacts() {
		return cachedContacts;
	}

	/**
	 * Does nothing once a result has been applied, and onResume clears isDataLoaded to allow a new
	 * query; the query is asynchronous, so the flag only turns true in the callback.
	 */
	private void loadRecentContacts(boolean delay) {
		if (isDataLoaded) {
			return;
		}
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked again at run time because another posted load may have finished between
				// scheduling and running.
				if (isDataLoaded) {
					return;
				}
				NIMClient.getService(MsgService.class).queryRecentContacts()
						.setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
							@Override
							public void onResult(int code, List<RecentContact> recents, final Throwable exception) {
								// A failed query or a null list leaves isDataLoaded false, so the
								// next posted load or resume queries again.
								if (code != 200 || recents == null) {
									return;
								}

								// 保存缓存
								pendingContacts = recents;
								// Each new contact takes the extension of the cached contact with
								// the same id (the last one if several match, session type
								// ignored); a saved preference flag for that id then replaces it
								// with {"state": 2}.
								for (int i = 0; i < pendingContacts.size(); i++) {
									for (int j = 0; j < cachedContacts.size(); j++) {
										if (cachedContacts.get(j).getContactId().equals(pendingContacts.get(i).getContactId())) {
											pendingContacts.get(i).setExtension(cachedContacts.get(j).getExtension());
										}
									}
									//缓存读取服务号历史消息 是否回复 状态
									if (PreferenceStore.getInstance(getActivity()).getBoolean(pendingContacts.get(i).getContactId(), false)) {
										HashMap<String, Object> extension = new HashMap<String, Object>();
										extension.put("state", 2);
										pendingContacts.get(i).setExtension(extension);
									}
								}
								//读取完本地数据再赋值
								cachedContacts = pendingContacts;
								// cachedContacts now refers to the same list as pendingContacts,
								// so the history callbacks below reach the very contact objects
								// that applyPendingContacts copies into recentContacts.
								List<String> messageIds = new ArrayList<String>();
								for (final RecentContact contact : pendingContacts) {
									// Only text sessions have their history pulled.
									if (contact.getMsgType() != MsgTypeEnum.text) {
										continue;
									}
									messageIds.clear();
									messageIds.add(contact.getRecentMessageId());
									// The recent message is looked up locally by its uuid with a
									// blocking call made inside the query callback.
									final List<IMMessage> results = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(messageIds);
									if (results.size() > 0) {
										// Remote history is pulled with that message as anchor,
										// passing the contact's unread count and false.
										NIMClient.getService(MsgService.class).pullMessageHistory(results.get(0), contact.getUnreadCount(), false).setCallback(new RequestCallback() {
											@Override
											public void onSuccess(Object param) {
												handleHistory((List<IMMessage>) param);
											}

											private void handleHistory(List<IMMessage> param) {
												for (int j = 0; j < param.size(); j++) {
													HashMap<String, Object> map = (HashMap<String, Object>) param.get(j).getRemoteExtension();
													// A message whose remote extension lists
													// UserSession.getUserId() in "ids" sets state 2 on
													// the cached contact and saves a preference flag,
													// which later loads read back in the loop above.
													if (isResumed) {
														if (map != null && map.containsKey("ids")) {
															List<String> ids = (List<String>) map.get("ids");
															for (String s : ids) {
																if (UserSession.getUserId().equals(s)) {
																	for (RecentContact cachedContact : cachedContacts) {
																		if (cachedContact.getContactId().equals(contact.getContactId())) {
																			HashMap<String, Object> extension = new HashMap<String, Object>();
																			extension.put("state", 2);
																			cachedContact.setExtension(extension);
																			PreferenceStore.getInstance(getActivity()).putBoolean(contact.getContactId(), true);
																		}
																	}
																}
															}
														}
														// The contact's extension then becomes {"state": 2}
														// if its cached entry already has state 2, otherwise
														// {"state": 0}; e.g. a contact flagged in
														// preferences stays at 2 even when no message lists
														// the user.
														for (int i = 0; i < cachedContacts.size(); i++) {
															if (cachedContacts.get(i).getContactId().equals(contact.getContactId())) {
																HashMap<String, Object> extension = (HashMap<String, Object>) cachedContacts.get(i).getExtension();
																if (cachedContacts.get(i).getExtension() != null && cachedContacts.get(i).getExtension().containsKey("state") && (int) cachedContacts.get(i).getExtension().get("state") == 2) {
																	HashMap<String, Object> stateExtension = new HashMap<String, Object>();
																	stateExtension.put("state", 2);
																	contact.setExtension(stateExtension);
																} else {
																	HashMap<String, Object> stateExtension = new HashMap<String, Object>();
																	stateExtension.put("state", 0);//初始化 state 状态
																	contact.setExtension(stateExtension);
																}
																if(cachedContacts.get(i).getTag()==TAG_ONLINE_ASK){

																}
															}


														}
													}
												}
												// Runs once per successful history pull, so each
												// text contact adds one more sort, redraw, round of
												// service requests and unread report.
												refreshList(true);

											}

											@Override
											public void onFailed(int code) {

											}

											@Override
											public void onException(Throwable exception) {

											}
										});
									} else {
										// The loop stops at the first text contact whose recent
										// message is not found locally, so the contacts after it
										// get no history pull in this load.
										break;
									}


								}
								// 通知回调
								isDataLoaded = true;

								// isDataLoaded is set without waiting for the history callbacks;
								// the result is applied only while the fragment is added,
								// otherwise pendingContacts is kept but not shown.
								if (isAdded()) {
									applyPendingContacts();
								}
							}
						});
			}
		}, delay ? 250 : 0); // 延迟250ms
	}

	/**
	 * 应用缓存的联系人数据
	 */
	private void applyPendingContacts() {
		// 应用数据
		recentContacts.clear();
		// Null when no query result is waiting, in which case the list is only cleared and
		// refreshed.
		if (pendingContacts != null) {
			recentContacts.addAll(pendingContacts);
			pendingContacts = null;
		}

		refreshList(true);
		if (recentListener != null) {
			// Fired after every applied load, including the reloads started by onResume.
			recentListener.onContactsLoaded();
		}

	}

	/**
	 * 刷新消息列表并通知未读数变化
	 *
	 * @param notifyUnreadCount 是否通知未读数变化
	 */
	private void refreshList(boolean notifyUnreadCount) {
		// The flag only decides whether the total unread count is reported again; it adds no
		// delay.
		sortContacts(recentContacts);
		// Sorting comes before the notify so rows are drawn in comparator order.
		refreshEmptyState();
		if (!recentContacts.isEmpty()) {
			//接入状态
			for (int i = 0; i < recentContacts.size(); i++) {
				HashMap<String, Object> extension = new HashMap<String, Object>();
				String state = "";
				// Each row sends its own request with serviceid set to the contact id, servicetype
				// "0" for P2P and "1" for any other type, and its position; e.g. five rows send
				// five requests on every refreshList call.
				if (recentContacts.get(i).getSessionType() == SessionTypeEnum.P2P) {
					state = "0";
				} else {
					state = "1";
				}
				extension.put("serviceid", recentContacts.get(i).getContactId());
				extension.put("servicetype", state);
				extension.put("position", i);
				new ServiceStateRequest(getActivity(), extension).execute();
			}
		}
		// 更新状态栏和一键提醒
		if (notifyUnreadCount) {
			// The total comes from the SDK, not from the rows in this list.
			int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
			if (recentListener != null) {
				recentListener.onUnreadCountChange(count);
			}
		}
	}

	private void sortContacts(List<RecentContact> contacts) {
		if (contacts.size() == 0) {
			return;
		}

		// Collections.sort is stable, so sessions with the same sticky bit and the same time keep
		// their current order.
		Collections.sort(contacts, recentComparator);
	}

	private void registerObservers(boolean register) {
		// One flag drives every registration, so onActivityCreated and onDestroy add and remove
		// the same set of observers.
		MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
		service.observeRecentContact(recentContactObserver, register);
		service.observeMsgStatus(msgStatusObserver, register);
		service.observeRecentContactDeleted(recentDeletedObserver, register);
		registerTeamObserver(register);
		registerTeamMemberObserver(register);
		ChatStatusManager.getInstance().registerObserver(userInfoChangeListener, register);
		if (register) {
			registerUserInfoObserver();
		} else {
			unregisterUserInfoObserver();
		}
	}

	private void registerTeamObserver(boolean register) {
		if (register) {
			TeamService2.getInstance().registerTeamListener(teamListener);
		} else {
			TeamService2.getInstance().unregisterTeamListener(teamListener);
		}
	}

	private void registerTeamMemberObserver(boolean register) {
		if (register) {
			TeamService2.getInstance().registerTeamMemberListener(teamMemberListener);
		} else {
			TeamService2.getInstance().unregisterTeamMemberListener(teamMemberListener);
		}
	}

	/**
	 * 清除联系人的标记
	 */
	public void resetTagForContact(String id) {
		// Sets the whole tag to 0 for every session with this id, clearing the sticky bit as well;
		// nothing is stored with updateRecent and the list is not refreshed here.
		for (RecentContact contact : recentContacts) {
			if (contact.getContactId().equals(id)) {
				contact.setTag(0);
			}
		}
	}

	TeamService2.TeamListener teamListener = new TeamService2.TeamListener() {
		@Override
		public void onTeamChanged(Team team) {

		}

		@Override
		public void onTeamsChanged(List<Team> teams) {
			// Team and member changes only redraw rows; order, service requests and unread count
			// are untouched.
			adapter.notifyDataSetChanged();
		}
	};

	TeamService2.TeamMemberListener teamMemberListener = new TeamService2.TeamMemberListener() {
		@Override
		public void onMemberRemoved(TeamMember member) {

		}

		@Override
		public void onMembersChanged(List<TeamMember> members) {
			adapter.notifyDataSetChanged();
		}
	};

	ChatStatusManager.ChatStatusListener userInfoChangeListener = new ChatStatusManager.ChatStatusListener() {
		@Override
		public void onAccountsUpdated(List<String> list) {
			// Each account event re-sorts, redraws and resends service requests without reporting
			// unread again.
			refreshList(false);
		}

		@Override
		public void onAccountsDeleted(List<String> list) {
			refreshList(false);
		}

		@Override
		public void onAccountsBlocked(List<String> list) {
			refreshList(false);
		}

		@Override
		public void onAccountsUnblocked(List<String> list) {
			refreshList(false);
		}
	};

	/**
	 * 排序
	 */
	private static Comparator<RecentContact> recentComparator = new Comparator<RecentContact>() {
		@Override
		public int compare(RecentContact o1, RecentContact o2) {
			// 先比较置顶tag
			long sticky = (o1.getTag() & STICKY_TAG) - (o2.getTag() & STICKY_TAG);
			// sticky is o1's bit minus o2's bit, so it is -1, 0 or 1, and only 0 equals one of the
			// three constants and falls through to time; e.g. o1 pinned and o2 not gives 1, so o1
			// sorts first.
			if (sticky != TAG_NONE && sticky != TAG_ONLINE_ASK && sticky != TAG_MARKED) {
				return sticky > 0 ? -1 : 1;
			} else {
				// Later time sorts first: o1 at 2000 and o2 at 1000 give a difference of 1000, so
				// the result is -1.
				long time = o1.getTime() - o2.getTime();
				return time == 0 ? 0 : (time > 0 ? -1 : 1);
			}
		}
	};

	// 在线咨询消息状态
	Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
		@Override
		public void onEvent(List<RecentContact> changedContacts) {

			List<String> messageIds = new ArrayList<String>();

			for (final RecentContact changedContact : changedContacts) {
				int index = -1;
				for (int i = 0; i < recentContacts.size(); i++) {
					RecentContact item = recentContacts.get(i);
					// Matching uses both contact id and session type, so a P2P and a team session
					// with the same id remain separate rows.
					if (changedContact.getContactId().equals(item.getContactId()) && changedContact.getSessionType() == item.getSessionType()) {
						index = i;
						break;
					}
				}

				// The old entry is dropped and the changed one appended; refreshList's sort then
				// fixes its place.
				if (index >= 0) {
					recentContacts.remove(index);
				}
				recentContacts.add(changedContact);
				if (changedContact.getMsgType() == MsgTypeEnum.text) {
					messageIds.clear();
					messageIds.add(changedContact.getRecentMessageId());
					final List<IMMessage> results = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(messageIds);
					// 拉取服务号 历史记录
					if (results.size() > 0) {
						// Same history handling as in loadRecentContacts, but every text contact
						// is tried with no break on a missing message, and the extension is
						// written to the changed contact object.
						NIMClient.getService(MsgService.class).pullMessageHistory(results.get(0), changedContact.getUnreadCount(), false).setCallback(new RequestCallback() {
							@Override
							public void onSuccess(Object param) {
								handleHistory((List<IMMessage>) param);

							}

							private void handleHistory(List<IMMessage> param) {
								for (int j = 0; j < param.size(); j++) {
									HashMap<String, Object> map = (HashMap<String, Object>) param.get(j).getRemoteExtension();
									if (isResumed) {
										if (map != null && map.containsKey("ids")) {
											List<String> ids = (List<String>) map.get("ids");
											for (String s : ids) {
												if (UserSession.getUserId().equals(s)) {
													for (RecentContact cachedContact : cachedContacts) {
														if (cachedContact.getContactId().equals(changedContact.getContactId())) {
															HashMap<String, Object> extension = new HashMap<String, Object>();
															extension.put("state", 2);
															cachedContact.setExtension(extension);
															PreferenceStore.getInstance(getActivity()).putBoolean(changedContact.getContactId(), true);
														}
													}
												}
											}
										}
										for (int i = 0; i < cachedContacts.size(); i++) {
											if (cachedContacts.get(i).getContactId().equals(changedContact.getContactId())) {
												HashMap<String, Object> extension = (HashMap<String, Object>) cachedContacts.get(i).getExtension();
												if (cachedContacts.get(i).getExtension() != null && cachedContacts.get(i).getExtension().containsKey("state") && (int) cachedContacts.get(i).getExtension().get("state") == 2) {
													HashMap<String, Object> stateExtension = new HashMap<String, Object>();
													stateExtension.put("state", 2);
													changedContact.setExtension(stateExtension);
												} else {
													HashMap<String, Object> stateExtension = new HashMap<String, Object>();
													stateExtension.put("state", 0);//初始化 state 状态
													changedContact.setExtension(stateExtension);
												}
												if(cachedContacts.get(i).getTag()==TAG_ONLINE_ASK){

												}
											}
										}

									}
								}
								refreshList(true);
							}

							@Override
							public void onFailed(int code) {

							}

							@Override
							public void onException(Throwable exception) {

							}
						});
					}

				}


			}
			for (RecentContact contact : changedContacts) {
			}

			// Refreshes once for the whole batch; each successful history pull refreshes again
			// later.
			refreshList(true);
		}
	};

	/**
	 * 消息状态变化观察者
	 */
	Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
		@Override
		public void onEvent(IMMessage message) {
			// The row is found by its most recent message uuid, so status changes of older
			// messages change no row.
			int index = indexOfMessage(message.getUuid());
			if (index >= 0 && index < recentContacts.size()) {
				RecentContact item = recentContacts.get(index);
				item.setMsgStatus(message.getStatus());
				// Only that row is redrawn; the list is not re-sorted.
				refreshItem(index);
			}
		}
	};

	/**
	 * 会话删除观察者
	 */
	Observer<RecentContact> recentDeletedObserver = new Observer<RecentContact>() {
		@Override
		public void onEvent(RecentContact recent) {
			// A null event is handled below by clearing the whole list.
			if (recent != null) {
				for (RecentContact item : recentContacts) {
					if (TextUtils.equals(item.getContactId(), recent.getContactId())
							&& (item.getSessionType() == recent.getSessionType())) {
						recentContacts.remove(item);
						refreshList(true);
						// The break is required: continuing the for-each after removing from
						// recentContacts would throw ConcurrentModificationException, so only the
						// first match is removed.
						break;
					}
				}
			} else {
				recentContacts.clear();
				refreshList(true);
			}
		}
	};

	private int indexOfMessage(String uuid) {
		for (int i = 0; i < recentContacts.size(); i++) {
			RecentContact item = recentContacts.get(i);
			if (TextUtils.equals(item.getRecentMessageId(), uuid)) {
				return i;
			}
		}

		return -1;
	}

	protected void refreshItem(final int index) {
		// The redraw is posted to the UI thread, so the observers may call this from another
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Object viewHolder = ListViewUtil.getViewHolderByIndex(listView, index);
				// Only a RecentContactViewHolder is refreshed; any other result from ListViewUtil
				// is ignored.
				if (viewHolder instanceof RecentContactViewHolder) {
					((RecentContactViewHolder) viewHolder).refreshCurrentItem();
				}
			}
		});

	}

	public void setRecentListener(RecentContactListener recentListener) {
		// Click handlers read this field when a click happens, but the adapter callback is taken
		// only once, in initList.
		this.recentListener = recentListener;
	}

	private void registerUserInfoObserver() {
		// The listener is created once and reused, so unregistering removes the same instance that
		// was registered.
		if (userInfoListener == null) {
			userInfoListener = new UserInfoObservable.UserInfoChangeListener() {
				@Override
				public void onUserInfoChanged(List<String> accounts) {
					refreshList(false);
				}
			};
		}

		UserInfoManager.getInstance().registerObserver(userInfoListener);
	}

	private void unregisterUserInfoObserver() {
		if (userInfoListener != null) {
			UserInfoManager.getInstance().unregisterObserver(userInfoListener);
		}
	}

}
