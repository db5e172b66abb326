package com.solrora.activity.fragment.chat.module.input;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrora.R;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The input area of a chat screen: the text box and its send button, and the panel of actions
 * (pictures, video ...). In a team chat, typing "@" asks for a member to address; the chosen
 * member's name is put into the text. While the service is not open the user cannot send.
 */
public class InputPanel {

    /** Asks the screen to let the user choose a team member to address. */
    public interface OnMemberSelectListener {
        void onSelectMember();
    }

    /** Service state: the user may send. */
    public static final int SERVICE_OPEN = 0;

    /** Service state: the doctor has not opened the follow-up service. */
    public static final int SERVICE_NOT_OPENED = 1;

    /** Service state: the consultation or its replies have ended. */
    public static final int SERVICE_ENDED = 2;

    /** Result code of the member chooser (GroupMemberActivity), with extras "account" and "nickname". */
    private static final int RESULT_MEMBER_SELECTED = 1;

    private Container container;

    private final List<BaseAction> actions = new ArrayList<BaseAction>();

    private final EditText messageEdit;

    private final Button sendButton;

    private final View moreButton;

    private final LinearLayout actionsLayout;

    private OnMemberSelectListener onMemberSelectListener;

    /**
     * Starts open, so sending works until the screen sets another state.
     */
    private int serviceState = SERVICE_OPEN;

    /** Long clicks on messages are held back while the actions panel is open over the list. */
    private boolean longClickBlocked;

    public InputPanel(Container container, View rootView, List<BaseAction> actions) {
        this.container = container;
        messageEdit = (EditText) rootView.findViewById(R.id.editTextMessage);
        sendButton = (Button) rootView.findViewById(R.id.buttonSendMessage);
        moreButton = rootView.findViewById(R.id.buttonMoreFuntionInText);
        actionsLayout = (LinearLayout) rootView.findViewById(R.id.actionsLayout);
        // A null list means there are no built-in actions.
        if (actions != null) {
            this.actions.addAll(actions);
        }
        initActions();
        initInput();
    }

    private void initInput() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionsLayout.getVisibility() == View.VISIBLE) {
                    collapse(true);
                } else {
                    expandActions();
                }
            }
        });
        messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text box closes the actions panel, so it does not stay open
                // alongside the keyboard.
                if (hasFocus) {
                    hideActions();
                    container.proxy.onInputPanelExpand();
                }
            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One "@" typed in a team chat asks for the member to address.
                if (count == 1 && s.charAt(start) == '@' && container.sessionType == SessionTypeEnum.Team
                        && onMemberSelectListener != null) {
                    onMemberSelectListener.onSelectMember();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Builds one button per action, in the order given; each action works on the current session. */
    private void initActions() {
        // Cleared first so rebuilding after setCustomization or reload does not duplicate buttons.
        actionsLayout.removeAllViews();
        Context context = container.activity;
        for (final BaseAction action : actions) {
            // Each action gets the current container, so a rebuild after reload points it at the
            // new session.
            action.setContainer(container);
            Button button = new Button(context);
            button.setText(action.getTitleId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkServiceOpen()) {
                        action.onClick();
                    }
                }
            });
            // A weight of 1 with zero width gives every button an equal share of the row.
            actionsLayout.addView(button, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void sendText() {
        String text = messageEdit.getText().toString();
        // Text of only whitespace is not sent. Other text is sent as typed, untrimmed.
        if (TextUtils.isEmpty(text.trim()) || !checkServiceOpen()) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        // The text stays when the send is refused, so the user can try again.
        if (container.proxy.sendMessage(message)) {
            messageEdit.setText("");
        }
    }

    /** True when the user may send; otherwise tells the user why not. */
    private boolean checkServiceOpen() {
        if (serviceState == SERVICE_OPEN) {
            return true;
        }
        // Any state other than SERVICE_ENDED shows the not-opened message.
        Toast.makeText(container.activity, serviceState == SERVICE_ENDED ? R.string.chat_service_ended
                : R.string.chat_service_not_opened, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void expandActions() {
        hideKeyboard();
        actionsLayout.setVisibility(View.VISIBLE);
        longClickBlocked = true;
        container.proxy.onInputPanelExpand();
    }

    private void hideActions() {
        actionsLayout.setVisibility(View.GONE);
        longClickBlocked = false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        }
        // Clearing focus means the next tap on the box fires the focus listener again, which
        // closes the actions panel.
        messageEdit.clearFocus();
    }

    /**
     * Closes the actions panel and the keyboard; true when the actions panel was open. The panel
     * closes at once in either case.
     */
    public boolean collapse(boolean immediately) {
        boolean wasOpen = actionsLayout.getVisibility() == View.VISIBLE;
        hideActions();
        hideKeyboard();
        return wasOpen;
    }

    public void onPause() {
        collapse(false);
    }

    /** Adds the session's own actions (those not shown yet) after the built-in ones. */
    public void setCustomization(SessionCustomization customization) {
        if (customization == null || customization.actions == null) {
            return;
        }
        boolean added = false;
        for (BaseAction action : customization.actions) {
            // Actions already in the list (by equals) are skipped, so repeated calls add nothing
            // twice.
            if (!actions.contains(action)) {
                actions.add(action);
                added = true;
            }
        }
        if (added) {
            initActions();
        }
    }

    /** Works on another session (or the same one again) with its settings. */
    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        messageEdit.setText("");
        // Rebuilding first points the existing actions at the new container; the customization
        // then adds any new ones.
        initActions();
        setCustomization(customization);
    }

    public void setOnMemberSelectListener(OnMemberSelectListener onMemberSelectListener) {
        this.onMemberSelectListener = onMemberSelectListener;
    }

    /** SERVICE_OPEN, SERVICE_NOT_OPENED or SERVICE_ENDED. */
    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public boolean isLongClickBlocked() {
        return longClickBlocked;
    }

    /**
     * A chosen team member is put after the "@" typed; other results go to the actions that
     * started them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A member choice is recognised by result code and extra alone, whatever the request code,
        // and it is not passed on to the actions.
        if (resultCode == RESULT_MEMBER_SELECTED && data != null && data.hasExtra("nickname")) {
            String nickname = data.getStringExtra("nickname");
            if (!TextUtils.isEmpty(nickname)) {
                // Inserted at the cursor, or at the end when there is none. The trailing space
                // ends the name.
                messageEdit.getText().insert(messageEdit.getSelectionStart() < 0 ? messageEdit.length()
                        : messageEdit.getSelectionStart(), nickname + " ");
            }
            return;
        }
        // Every action sees every other result, so each must check the request code itself.
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }
}
