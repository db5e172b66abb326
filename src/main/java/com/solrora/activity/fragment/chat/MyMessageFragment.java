/*
 * Chat screen that connects the NIM SDK message service to a MessageListPanel and an InputPanel,
 * and acts as their ModuleProxy. onAttach stores the host activity and onCreateView inflates the
 * layout. onActivityCreated then calls initSession, which reads the session from the arguments,
 * builds or reloads both panels and registers the receive and receipt observers; onDestroy
 * unregisters them. Outgoing messages pass the overridable canSendMessage check, go to the SDK,
 * and are added to the list at once. Incoming batches may first make the host activity refresh
 * surplus times, depending on which activity hosts the fragment, and are then appended. onResume
 * and onPause set and clear the SDK's current chatting account.
 */
package com.solrora.activity.fragment.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrora.R;
import com.solrora.activity.GroupMemberActivity;
import com.solrora.activity.IMMyDoctorDetialActivity;
import com.solrora.activity.OnlineConsultChatActivity;
import com.solrora.activity.fragment.chat.module.MessageListPanel;
import com.solrora.activity.fragment.chat.module.input.InputPanel;
import com.solrora.activity.fragment.chat.session.action.ImageAction;
import com.solrora.activity.fragment.chat.session.action.RefundAction;
import com.solrora.activity.fragment.chat.session.action.SelectPhotoAction;
import com.solrora.activity.fragment.chat.session.action.SendHeartAction;
import com.solrora.activity.fragment.chat.session.action.VideoAction;
import com.solrora.dao.MyDoctor;
import com.solrora.mode.SearchOnlineConsultModel;
import com.solrora.mode.SurplusTimesModel;
import com.solrora.view.ConsultClickListener;
import com.solrora.widget.calendar.StringUtils;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面基类
 * <p/>
 */
public class MyMessageFragment extends TFragment implements ModuleProxy {
    // 聊天对象
    public String account;
    protected SessionTypeEnum sessionType;
    // model
    protected MessageListPanel messageList;
    protected InputPanel inputPanel;
    private Context context;
    // view
    private View rootView;
    public static MyDoctor doctor;
    public static String doctorAccount;
    //
    private SessionCustomization customization;
    protected static final String TAG = "MessageActivity";
    private RefundAction refundAction;
    private View consultEndView;
    private LinearLayout bottomLayout;

    public InputPanel getInputPanel() {
        return inputPanel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSession();
        // inputPanel exists only after initSession, so the member-select listener can be attached
        // only at this point.
        inputPanel.setOnMemberSelectListener(new InputPanel.OnMemberSelectListener() {

            @Override
            public void onSelectMember() {
                // Started from the host activity with request code 101, so the result reaches the
                // activity; dispatchActivityResult lets it be passed on to the input panel.
                Intent intent = new Intent();
                intent.setClass(context, GroupMemberActivity.class);
                intent.putExtra("sessionId", account);
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.messageActivityBottomLayout);
        consultEndView = rootView.findViewById(R.id.ll_endConsult);
        return rootView;
    }


    public void hideBottomLayout(){
        bottomLayout.setVisibility(View.GONE);
    }
    public void showBottomLayout(){
        bottomLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Tells the SDK no chat is in the foreground while paused; onResume sets it back to this
        // account and session type.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
        inputPanel.onPause();
        messageList.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        messageList.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
        // While the chat is resumed, the volume keys adjust the voice-call stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        messageList.onDestroy();
        // Unregisters the same observer objects that initSession registered; the fields keep those
        // exact instances for this purpose.
        observeMessages(false);
    }

    public boolean handleBackPressed() {
        // Back first collapses the input panel. Only when there was nothing to collapse does the
        // message list decide whether to consume the press.
        if (inputPanel.collapse(true)) {
            return true;
        } else {
            return messageList.onBackPressed();
        }
    }

    public void onRefresh() {
        messageList.onRefresh();
    }

    // 初始化与聊天相关的聊天列表，底部输入框，服务观察者和接收消息服务
    private void initSession() {
        // 账号+聊天消息类型
        account = getArguments().getString("account");
        // The arguments must hold "account" and "type". "customization" may be absent, because
        // null is checked below and in getActionList.
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        // 聊天背景
        customization = (SessionCustomization) getArguments().getSerializable("customization");
        Container container = new Container(getActivity(), account, sessionType, this);
        // On a repeated onActivityCreated the existing panels are reloaded with the new container
        // instead of being rebuilt.
        if (messageList == null) {
            messageList = new MessageListPanel(container, rootView, false, false);
        } else {
            messageList.reload(container, null);
        }

        // customization is read above before this point because getActionList appends its actions
        // when the panel is first built.
        if (inputPanel == null) {
            // 底部输入框部分
            inputPanel = new InputPanel(container, rootView, getActionList());
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }

        // 注册服务监听
        observeMessages(true);
        // 设置聊天背景
        if (customization != null) {
            messageList.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
    }


    /**
     * Lets every message through by default; subclasses override this to refuse a send.
     */
    protected boolean canSendMessage(IMMessage message) {
        return true;
    }

    //注册服务
    private void observeMessages(boolean register) {
        // 消息接收观察者
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        // 观察消息发送或接收到的对端方法
        service.observeMessageReceipt(receiptObserver, register);
    }

    /**
     * 发送消息后，更新本地消息列表
     *
     * @param message 发送的消息
     * @return true为发送消息，false为不发送。
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        // A refused message is neither passed to the SDK nor added to the list.
        if (!canSendMessage(message)) {
            return false;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                handleSendSuccess((Void) param);
            }

            public void handleSendSuccess(Void param) {
                // Acts only for P2P sessions with a loaded surplusTimesModel whose free status is
                // "1". It then assumes the host is IMMyDoctorDetialActivity, because the cast is
                // unchecked.
                if (sessionType == SessionTypeEnum.P2P) {
                    if (IMMyDoctorDetialActivity.surplusTimesModel != null) {
                        if (StringUtils.areEqual("1", IMMyDoctorDetialActivity.surplusTimesModel.getFreestatus())) {
                            ((IMMyDoctorDetialActivity) context).requestSurplusTimes("1");
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                // Failure is only printed. The message added to the list below stays there.
                System.out.print("失败");
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        // Added right after the send is queued, before any callback, so the message shows up
        // whatever the outcome.
        messageList.addSentMessage(message);
        return true;
    }

    // 消息接收观察者
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            // Null or empty batches are ignored completely, so there is no refresh, append or
            // scroll.
            if (messages != null && !messages.isEmpty()) {
                // Surplus checks run only when the host is IMMyDoctorDetialActivity and its static
                // model has already been loaded.
                if (getActivity() instanceof IMMyDoctorDetialActivity && IMMyDoctorDetialActivity.surplusTimesModel != null) {
                    // Runs only once surplusTimesModel has been loaded.
                    SurplusTimesModel model = IMMyDoctorDetialActivity.surplusTimesModel;
                    // Asks for a refresh with "0" when the model has neither a free value nor an
                    // open flag, or when the open flag is "0".
                    if (TextUtils.isEmpty(model.getFreevalue()) && TextUtils.isEmpty(model.getIsopen())) {
                        ((IMMyDoctorDetialActivity) getActivity()).requestSurplusTimes("0");
                    } else {
                        if (StringUtils.areEqual(model.getIsopen(), "0")) {
                            ((IMMyDoctorDetialActivity) getActivity()).requestSurplusTimes("0");
                        } else {
                            // Free status "0" is time based. A surplussecond of -1 or any positive
                            // value needs nothing, while 0 or anything below -1 triggers a
                            // refresh: 30 passes, 0 requests.
                            if (StringUtils.areEqual("0", model.getFreestatus())) {
                                Long freeTime = model.getSurplussecond();
                                //-1表示未设置，即不限
                                if ((freeTime >= -1 && freeTime != 0)) {
                                    if (freeTime == -1) {//无限
                                    }
                                } else {
                                    ((IMMyDoctorDetialActivity) getActivity()).requestSurplusTimes("0");
                                }
                            } else {
                                if (StringUtils.areEqual("1", model.getFreestatus())) {
                                    // Free status "1" is count based. A count of 0 or below
                                    // requests a refresh, except -1: 3 and -1 pass, 0 requests.
                                    if (model.getSurplusnumber() <= 0 && model.getSurplusnumber() != -1) {//-1为无限
                                        ((IMMyDoctorDetialActivity) getActivity()).requestSurplusTimes("0");
                                    }
                                }
                            }
                        }
                    }
                } else if (getActivity() instanceof OnlineConsultChatActivity) {
                    ((OnlineConsultChatActivity) getActivity()).setUnReplyHidden(true);
                    ((OnlineConsultChatActivity) getActivity()).requestDoctorInfo();
                    // For consult hosts the unreplied indicator is hidden and doctor info is
                    // fetched before the onSessionReady hook, which is empty by default.
                    onSessionReady();
                }
                //拼接消息
                messageList.appendMessages(messages);
                // Scrolls after appending so the newly received messages are visible.
                scrollToBottom();
            }
        }
    };

    // 对方已读的服务监听
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // The receipts themselves are not inspected; any batch refreshes every receipt shown
            // in the list.
            refreshReceipts();
        }
    };

    @Override
    public void onInputPanelExpand() {
        messageList.onInputPanelExpand();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are disabled while the input panel reports that it blocks them.
        return !inputPanel.isLongClickBlocked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results delivered to the fragment go to the input panel; dispatchActivityResult below
        // does the same for results the host activity forwards.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    public void onSessionReady() {
    }

    private ConsultClickListener consultCard;

    public void showSearchResult(SearchOnlineConsultModel model) {
        if (getActivity() instanceof OnlineConsultChatActivity) {
            if (consultCard == null) {
                // The click handler is created once and then reused with each new model, and only
                // for consult hosts.
                consultCard = new ConsultClickListener(getActivity(), model, consultEndView);
            } else {
                consultCard.setModel(model);
            }
        }
        // Shows the end-of-consult view and collapses the input for any host, not only consult
        // ones.
        consultEndView.setVisibility(View.VISIBLE);
        inputPanel.collapse(false);
    }

    protected List<BaseAction> getActionList() {
        // Image, photo-select and video actions are always added. Consult hosts also get heart and
        // refund actions, and customization actions go last.
        List<BaseAction> actions = new ArrayList<BaseAction>();

        actions.add(new ImageAction());
        actions.add(new SelectPhotoAction());
        actions.add(new VideoAction());
        if (getActivity() instanceof OnlineConsultChatActivity) {
            actions.add(new SendHeartAction());
            refundAction = new RefundAction();
            actions.add(refundAction);
        }

        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }

        return actions;
    }

    private void scrollToBottom() {
        messageList.scrollToBottom();
    }

    public void refreshReceipts() {
        messageList.refreshReceipts();
    }

}
