/*
 * Starts the recorder screen and, on an OK result, sends the file whose path comes back in the
 * "path" extra as a video message in the current session.
 */
package com.solrora.activity.fragment.chat.session.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.solrora.R;
import com.solrora.activity.MediaRecoderActivity;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

/**
 * Records a video (MediaRecoderActivity, which answers with the file's "path") and sends it.
 */
public class VideoAction extends BaseAction {

    private static final int REQUEST_RECORD_VIDEO = 203;

    public VideoAction() {
        super(android.R.drawable.ic_menu_slideshow, R.string.chat_action_video);
    }

    @Override
    public void onClick() {
        getActivity().startActivityForResult(new Intent(getActivity(), MediaRecoderActivity.class),
                REQUEST_RECORD_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_RECORD_VIDEO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra("path");
        // A missing or empty path means nothing came back to send.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File video = new File(path);
        // The path must name an existing regular file; otherwise the result is dropped without any
        // message.
        if (video.isFile()) {
            sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), video, video.getName()));
        }
    }
}
