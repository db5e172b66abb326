/*
 * Lets the user write a post, attach at most one picked image and publish it. Picking an image
 * goes through a runtime permission check and then MultiImageSelectorActivity. The returned paths
 * are stored in selectedPaths and shown by an ImagePickerGrid. The grid's remove action opens
 * CirclePublishPhotoActivity, which can send back an updated list. Submitting posts the text
 * directly when no grid exists; otherwise the grid uploads the images first and the post is sent
 * with the uploaded names joined by semicolons. The latest publish request is held in request so
 * onDestroy can cancel it.
 */
package com.solrora.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.activity.CirclePublishPhotoActivity;
import com.solrora.activity.MultiImageSelectorActivity;
import com.solrora.activity.home.ImagePickerGrid;
import com.solrora.auth.UserSession;
import com.solrora.request.Request;
import com.solrora.request.provider.CircleFoundPublishRequestProvider;
import com.solrora.request.provider.RequestProvider;
import com.solrora.util.ActivityHelper;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CirclePublishFragment extends Fragment{

	private Context context;
	private EditText contentEdit;
	private Button submitButton;
	/**
	 * Used both as the permission request code and as the image selector's request code, so
	 * onActivityResult matches the selector result by this value.
	 */
	private final int requestCode = 100;
	private FlowLayout imagesLayout;
	private ImageView addImage;
	private Request request;
	/**
	 * Replaced wholesale by each activity result; the casts to ArrayList rely on it starting as an
	 * ArrayList and on getStringArrayListExtra returning one.
	 */
	private List<String> selectedPaths = new ArrayList<String>();
	private ImagePickerGrid imageAdapter;
	private ProgressDialog progressDialog;
	
	/**
	 * The framework recreates fragments through a public no-argument constructor, so one must
	 * exist.
	 */
	public CirclePublishFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frg_circle_publish, container, false);
		progressDialog = ProgressDialog.createDialog(getActivity());
		this.addImage = (ImageView) root.findViewById(R.id.add_iv);
		this.imagesLayout = (FlowLayout) root.findViewById(R.id.add_images_ll);
		this.contentEdit = (EditText) root.findViewById(R.id.content_et);
		this.submitButton = (Button) root.findViewById(R.id.submit_btn);
		return root;
	}
	
	public boolean checkPermissions() {
		ArrayList<String> permissionList = new ArrayList<String>();
		permissionList.add(Manifest.permission.CAMERA);
		permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Asks for camera and both external storage permissions together; the boolean from
		// ActivityHelper decides whether the selector opens right away.
		return ActivityHelper.getInstance().checkPermissions(getActivity(), permissionList, this.requestCode);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.add_iv:
						if(checkPermissions()) {
							openImageSelector();
						} else {
							// When the permissions are not all granted, ActivityHelper's hasDenied
							// chooses between its two handlers.
							if (ActivityHelper.getInstance().hasDenied())
								ActivityHelper.getInstance().handleDenied(getActivity());
							else
								ActivityHelper.getInstance().handleNotGranted(getActivity());
						}
					break;
				case R.id.submit_btn:
					submit();
					break;
				default:
					break;
				}
			}
		};
		this.addImage.setOnClickListener(clickListener);
		this.submitButton.setOnClickListener(clickListener);
		
	}
	
	public void openImageSelector() {
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		// A count of 1 limits the post to one image; the current selection is passed along as
		// default_list.
		intent.putExtra("max_select_count", 1);
		intent.putExtra("select_count_mode", 1);
		intent.putExtra("default_list", (ArrayList<String>) selectedPaths);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful selector result rebuilds the grid; cancelling keeps the previous
		// selection and grid.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			selectedPaths = data.getStringArrayListExtra("select_result");
			// removeImageAt is overridden to open the photo screen with the tapped position as a
			// string and the full path list, under request code 34.
			imageAdapter = new ImagePickerGrid(context, imagesLayout, selectedPaths, 1) {
				@Override
				public void removeImageAt(int position) {
					Intent intent = new Intent(context,
							CirclePublishPhotoActivity.class);
					intent.putExtra("position", "" + position);
					intent.putStringArrayListExtra("paths", (ArrayList<String>) CirclePublishFragment.this.selectedPaths);
					startActivityForResult(intent, 34);
				}
			};
			imageAdapter.refreshGrid();
		}
		
		// The photo screen's result is recognised by result code 12 alone, whatever the request
		// code, and carries the updated list under paths.
		if (resultCode == 12) {
			selectedPaths = data.getStringArrayListExtra("paths");
			imageAdapter = new ImagePickerGrid(context, imagesLayout, selectedPaths, 1) {
				@Override
				public void removeImageAt(int position) {
					Intent intent = new Intent(context,
							CirclePublishPhotoActivity.class);
					intent.putExtra("position", "" + position);
					intent.putStringArrayListExtra("paths", (ArrayList<String>) CirclePublishFragment.this.selectedPaths);
					startActivityForResult(intent, 34);
				}
			};
			imageAdapter.refreshGrid();
		}
		
	}
	
	@Override
	public void onDestroy() {
		// Cancels the publish request still running when the fragment goes away.
		if (this.request != null)
			this.request.cancel();
		super.onDestroy();
	}
	
	public boolean validateContent() {
		String content = contentEdit.getText().toString();
		if (CommonUtils.StringUtils.isEmpty(content)) {
		}
		
		return true;
	}
	
	private void submit() {
		
		// imageAdapter stays null until an image result arrives, so text-only posts skip uploading
		// and send an empty imgNames.
		if(imageAdapter==null) {
			if(validateContent()) {
				// The timestamp is formatted as yyyy-MM-dd HH:mm:ss in the device's default time
				// zone.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				String content = contentEdit.getText().toString();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("userCode", UserSession.getUserId());
				params.put("content", content);
				params.put("createdate", formatter.format(new Date()));
				params.put("imgNames", "");
				CircleFoundPublishRequestProvider provider = new CircleFoundPublishRequestProvider(context);
				this.request = provider.createRequest(params);
				this.request.execute();
			}
		} else {
			// The dialog stays up during the upload; the callbacks below close it.
			progressDialog.show();
			imageAdapter.setUploadCallback(new ImagePickerGrid.UploadCallback() {
				@Override
				public void onUploadSucceeded(List<String> imageNames) {
					// If the activity is gone or finishing by the time the upload ends, nothing is
					// published.
					if (getActivity() == null || getActivity().isFinishing())
						return;
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					String content = contentEdit.getText().toString();
					String imgNames = "";
					if (imageAdapter != null && imageNames != null) {
						StringBuffer names = new StringBuffer();
						// Names are joined with semicolons and the trailing one is dropped, so
						// a.jpg and b.jpg become a.jpg;b.jpg; with no names, imgNames stays empty.
						for (String name : imageNames) {
							names.append(name).append(";");
						}
						if (names.length() > 0)
							imgNames = names.substring(0, names.length() - 1);
					}
					
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userCode", UserSession.getUserId());
					params.put("content", content);
					params.put("createdate", formatter.format(new Date()));
					params.put("imgNames", imgNames);
					RequestProvider provider = new CircleFoundPublishRequestProvider(context);
					// Assigning the field lets onDestroy cancel this publish request.
					request = provider.createRequest(params);
					request.execute();

					// The dialog is dismissed only while the activity is still alive and the
					// dialog is still showing.
					if (getActivity().isFinishing() || !progressDialog.isShowing()) 
						return;
					progressDialog.dismiss();
				}
				
				@Override
				public void onUploadFailed() {
					// The progress dialog is closed on failure so the user can retry.
					progressDialog.dismiss();
					// Nothing is published after a failed upload; pressing submit again starts a
					// new upload through the same grid.
					DialogUtil.showMessage(context, "失败");
				}
			});
			imageAdapter.startUpload();
		}

	}
	
}
