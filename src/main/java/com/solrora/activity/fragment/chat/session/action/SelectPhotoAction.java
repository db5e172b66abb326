/*
 * Opens the multi-image picker without its camera entry and, on an OK result, sends each returned
 * file as its own image message in the current session, in the order the picker lists them.
 */
package com.solrora.activity.fragment.chat.session.action;

import android.app.Activity;
import android.content.Intent;

import com.solrora.R;
import com.solrora.activity.MultiImageSelectorActivity;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures from the album (up to nine) and sends each of them.
 */
public class SelectPhotoAction extends BaseAction {

    private static final int REQUEST_SELECT_PHOTO = 202;

    private static final int MAX_PHOTOS = 9;

    public SelectPhotoAction() {
        super(android.R.drawable.ic_menu_gallery, R.string.chat_action_select_photo);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // Passed as the picker's selection count; the result loop itself applies no limit.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, MAX_PHOTOS);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        getActivity().startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pick, another action's request code, or no result intent: nothing is sent.
        if (requestCode != REQUEST_SELECT_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        if (paths == null) {
            return;
        }
        // One message per path; a path that no longer names a regular file is skipped without
        // stopping the rest.
        for (String path : paths) {
            File photo = new File(path);
            if (photo.isFile()) {
                sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), photo, photo.getName()));
            }
        }
    }
}
