package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrora.R;
import com.solrora.activity.FindDoctorActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.MyDoctorActivity;
import com.solrora.activity.fragment.chat.recent.RecentContactListener;
import com.solrora.activity.fragment.chat.session.ChatSessionLauncher;
import com.solrora.activity.fragment.chat.session.extension.GuessAttachment;
import com.solrora.activity.fragment.chat.session.extension.SnapChatAttachment;
import com.solrora.activity.fragment.chat.session.extension.StickerAttachment;
import com.solrora.util.PreferenceStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the recent-contacts list as a child fragment and routes its callbacks: unread badge,
 * opening chats and message digests.
 */
public class MainConsultFragment extends Fragment {
    @BindView(R.id.fl_message)
    FrameLayout flMessage;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;
    @BindView(R.id.rl_search_doctor)
    RelativeLayout rlSearchDocctor;
    @BindView(R.id.rl_mydoctor)
    RelativeLayout rlMyDoctor;
    @BindView(R.id.tv_netstates)
    TextView tv_netStatus;
    private Context context;

    private FragmentManager fragmentManager;
    private MainMyDoctorRecentContactsFragment recentContactsFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_consult, container, false);
        ButterKnife.bind(this, view);
        context = getActivity();
        if (fragmentManager.findFragmentById(R.id.fl_message) instanceof MainMyDoctorRecentContactsFragment) {
            recentContactsFragment = (MainMyDoctorRecentContactsFragment) fragmentManager.findFragmentById(R.id.fl_message);
        }
        // The callback is set before the transaction below adds the child, so the child has it by
        // the time its own lifecycle runs.
        recentContactsFragment.setRecentListener(new RecentContactListener() {
            @Override
            public void onContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // The badge is only forwarded when the host is MainActivity; under any other
                // activity the count is dropped.
                if (context instanceof MainActivity)
                    ((MainActivity) context).showUnreadBadge(unreadCount);
            }

            @Override
            public void onContactClick(RecentContact recentContact) {
                switch (recentContact.getSessionType()) {
                    case P2P:
                        ChatSessionLauncher.startP2PSession(context,
                                recentContact.getContactId());
                        break;
                    case Team:
                        // Every cached contact with the same id as the clicked team gets extension
                        // state 5, and the clicked object itself gets state 0. If the clicked
                        // object is also in the list, the later put of 0 wins for it.
                        for (RecentContact cachedContact :
                                recentContactsFragment.getCachedContacts()) {
                            if (cachedContact.getContactId().equals(recentContact.getContactId())) {
                                Map<String, Object> extension = new HashMap<>();
                                extension.put("state", 5);
                                cachedContact.setExtension(extension);

                                Map<String, Object> clickedExtension = new HashMap<>();
                                clickedExtension.put("state", 0);
                                recentContact.setExtension(clickedExtension);

                                recentContactsFragment.adapter.notifyDataSetChanged();

                                // The preference keyed by the team id is cleared only when the id
                                // is found in the loaded list.
                                PreferenceStore.getInstance(context).putBoolean(recentContact.getContactId(), false);
                            }
                        }
                        // This flag is set on every team click, whether or not a match was found.
                        PreferenceStore.getInstance(context).putBoolean("isstartteam", true);
                        ChatSessionLauncher.startTeamSession(context,
                                recentContact.getContactId());
                        break;
                    default:

                        break;
                }
            }

            // Returns null for any other attachment type, so callers must handle a missing digest.
            @Override
            public String getAttachmentDigest(MsgAttachment attachment) {
                String text = null;
                if (attachment instanceof GuessAttachment) {
                    GuessAttachment guess = (GuessAttachment) attachment;
                    text = guess.getValue().getDesc();
                } else if (attachment instanceof StickerAttachment) {
                    text = "[贴图]";
                } else if (attachment instanceof SnapChatAttachment) {
                    text = "[阅后即焚]";
                }
                return text;
            }

            // Blocks the calling thread on a local lookup by the recent message's uuid. Returns
            // null when no message is found, or when it has no "content" in its remote extension.
            @Override
            public String getExtensionContent(RecentContact contact) {
                String messageId = contact.getRecentMessageId();
                String content = null;
                List<String> uuids = new ArrayList<>(1);
                uuids.add(messageId);
                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (messages != null && !messages.isEmpty()) {
                    Map<String, Object> map = messages.get(0).getRemoteExtension();
                    if (map != null && !map.isEmpty()) {
                        // The cast throws ClassCastException if "content" holds a value that is
                        // not a String.
                        content = (String) map.get("content");
                    }
                }
                return content;
            }
        });

        // Adds the child only when the container holds none; a recreated view or a restored
        // instance already has it.
        if (fragmentManager.findFragmentById(R.id.fl_message) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_message, recentContactsFragment);
            fragmentTransaction.commit();
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The child fragment is created here, before onCreateView, because onCreateView calls
        // setRecentListener on it straight away; creating it later would throw a NullPointerException.
        recentContactsFragment = new MainMyDoctorRecentContactsFragment();
        fragmentManager = getChildFragmentManager();
    }

    /**
     * fl_message and ll_message are bound to this handler but fall through to the default branch
     * and do nothing.
     */
    @OnClick({R.id.fl_message, R.id.ll_message, R.id.rl_search_doctor, R.id.rl_mydoctor})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search_doctor:
                Intent findDoctorIntent = new Intent();
                findDoctorIntent.setClass(getActivity(), FindDoctorActivity.class);
                startActivity(findDoctorIntent);
                break;
            case R.id.rl_mydoctor:
                Intent myDoctorIntent = new Intent();
                myDoctorIntent.setClass(getActivity(), MyDoctorActivity.class);
                startActivity(myDoctorIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置连接状态, status：status状态码
     *
     * @param status
     */
    public void setNetStatus(int status) {
        if (null != tv_netStatus) {
            if (status != 0) {
                tv_netStatus.setVisibility(View.VISIBLE);
                // The int is passed to setText as a string resource id, so any non-zero status
                // must be a valid resource id or the call throws.
                tv_netStatus.setText(status);
            } else {
                tv_netStatus.setVisibility(View.GONE);
            }
        }

    }
}
