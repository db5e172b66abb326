/*
 * Launches the system camera into a temporary file and, when the camera returns a non-empty
 * picture, sends that file as an image message in the current session. onClick stores the file
 * path and onActivityResult takes and clears it, so each photo is handled at most once.
 */
package com.solrora.activity.fragment.chat.session.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.solrora.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * Takes a picture with the camera and sends it.
 */
public class ImageAction extends BaseAction {

    /**
     * Request code that ties the camera result back to this action; SelectPhotoAction and
     * VideoAction use 202 and 203.
     */
    private static final int REQUEST_TAKE_PHOTO = 201;

    /** The file the camera writes the picture to, while it is open. */
    private String photoPath;

    public ImageAction() {
        super(android.R.drawable.ic_menu_camera, R.string.chat_action_take_photo);
    }

    @Override
    public void onClick() {
        File photo = FileUtils.createTmpFile(getActivity());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            getActivity().startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            // Stored only after startActivityForResult returns without throwing, so a failed
            // launch leaves no path for onActivityResult.
            photoPath = photo.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            // The temporary file created above would otherwise be left behind.
            photo.delete();
            Toast.makeText(getActivity(), R.string.chat_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Another action's request code, or no pending photo (already handled, or the launch
        // failed): nothing to do.
        if (requestCode != REQUEST_TAKE_PHOTO || photoPath == null) {
            return;
        }
        File photo = new File(photoPath);
        // Cleared before sending, so a repeated result cannot send the same picture twice.
        photoPath = null;
        // A zero-length file means the camera wrote nothing, even with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && photo.length() > 0) {
            sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), photo, photo.getName()));
        } else {
            // Cancelled: the empty file is not kept.
            photo.delete();
        }
    }
}
