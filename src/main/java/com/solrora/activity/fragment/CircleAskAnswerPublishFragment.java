/*
 * Lets the user write a question, attach up to nine images and choose doctors, then sends it as an
 * AskAnswerRequest. Image paths come back from a picker activity into selectedImagePaths, and an
 * ImagePickerGrid is rebuilt over the flow layout each time. The chosen doctors are kept as a list
 * in the doctor text view's tag, with adapter beans in selectedDoctors for reopening the picker.
 * On submit, if no grid has been built, the request is sent at once with no image names. Otherwise
 * the images are uploaded first, and the request is built in the upload callback.
 */
package com.solrora.activity.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.activity.CircleAskAnswerDoctorActivity;
import com.solrora.activity.CirclePublishPhotoActivity;
import com.solrora.activity.MultiImageSelectorActivity;
import com.solrora.activity.home.ImagePickerGrid;
import com.solrora.adapter.CircleDoctorsAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.Doctor;
import com.solrora.request.AskAnswerRequest;
import com.solrora.request.Request;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CircleAskAnswerPublishFragment extends Fragment {

	private Context context;
	private ImageView addImageView;
	private FlowLayout imageFlowLayout;
	private EditText contentEditText;
	private Button submitButton;
	private ImagePickerGrid imageGridAdapter;
	private Request request;
	private RelativeLayout doctorLayout;
	private TextView doctorTextView;
	/**
	 * Request codes for the image picker and the doctor picker. The photo preview screen uses
	 * request code 34 and answers with result code 12.
	 */
	private final int IMAGE_REQUEST_CODE = 100;
	private final int DOCTOR_REQUEST_CODE = 101;
	/**
	 * Starts as an ArrayList and is replaced by the picker's ArrayList results, which is why it
	 * can be cast to ArrayList when passed in an intent.
	 */
	private List<String> selectedImagePaths = new ArrayList<String>();
	private AskAnswerRequest publishRequest;
	/**
	 * Beans returned by the doctor picker and passed back to it as "dabs" on the next open. Set
	 * only after a doctor result.
	 */
	private ArrayList<CircleDoctorsAdapter.DoctorAdapterBean> selectedDoctors;
	
	private ProgressDialog progressDialog;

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
		View view = inflater.inflate(R.layout.frg_circle_aksanswer_publish,
				container, false);
		
		// Created once with the view. It is shown during the image upload and dismissed by either
		// upload callback.
		progressDialog = ProgressDialog.createDialog(getActivity());
		
		addImageView = (ImageView) view.findViewById(R.id.add_iv);
		imageFlowLayout = (FlowLayout) view.findViewById(R.id.add_images_ll);
		contentEditText = (EditText) view.findViewById(R.id.content_et);
		submitButton = (Button) view.findViewById(R.id.submit_btn);
		doctorLayout = (RelativeLayout) view.findViewById(R.id.setting_doctor_fl);
		doctorTextView = (TextView) view.findViewById(R.id.answer_doctor_tv);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves all three clickable views, chosen by view id.
				switch (v.getId()) {
				case R.id.add_iv:
					Intent intent = new Intent(context,
							MultiImageSelectorActivity.class);
					// whether show camera
					intent.putExtra("show_camera", true);
					// max select image amount
					intent.putExtra("max_select_count", 9);
					// select mode
					intent.putExtra("select_count_mode", 1);
					intent.putExtra("default_list", (ArrayList<String>) selectedImagePaths);
					startActivityForResult(intent, IMAGE_REQUEST_CODE);
					break;
				case R.id.submit_btn:
					if (validateContent()) {
						submitPublish();
					}
					break;
				case R.id.setting_doctor_fl:
					Intent doctorIntent = new Intent(context, CircleAskAnswerDoctorActivity.class);
					// Extras are added only after a doctor result has set the tag, so the first
					// open passes no earlier selection.
					if (doctorTextView.getTag() != null) {
						doctorIntent.putExtra("doctors", (ArrayList<Doctor>) doctorTextView.getTag());
						doctorIntent.putExtra("dabs", selectedDoctors);
					}
					startActivityForResult(doctorIntent, DOCTOR_REQUEST_CODE);
					break;
				default:
					break;
				}
			}
		};

		addImageView.setOnClickListener(onClickListener);
		submitButton.setOnClickListener(onClickListener);
		doctorLayout.setOnClickListener(onClickListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both picker results need RESULT_OK. The photo preview result is matched below by result
		// code 12 alone, regardless of request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == IMAGE_REQUEST_CODE) {
				// The grid is rebuilt from scratch for every new selection. The anonymous subclass
				// sends a removal tap to the photo preview screen instead of removing the image
				// directly.
				selectedImagePaths = data
						.getStringArrayListExtra("select_result");
				imageGridAdapter = new ImagePickerGrid(context, imageFlowLayout, selectedImagePaths, 2) {

					@Override
					public void removeImageAt(int position) {
						Intent intent = new Intent(CircleAskAnswerPublishFragment.this.context, CirclePublishPhotoActivity.class);
						// The position is sent as a string, e.g. "2" for the third image, together
						// with all current paths, under request code 34.
						intent.putExtra("position", position + "");
						intent.putStringArrayListExtra("paths", (ArrayList<String>) selectedImagePaths);
						CircleAskAnswerPublishFragment.this.startActivityForResult(intent, 34);
					}
				};
				imageGridAdapter.refreshGrid();
				
			} else if (requestCode == DOCTOR_REQUEST_CODE) {
				@SuppressWarnings("unchecked")
				List<Doctor> doctors = (List<Doctor>) data.getSerializableExtra("doctor");
				selectedDoctors = (ArrayList<CircleDoctorsAdapter.DoctorAdapterBean>) data.getSerializableExtra("dabs");
				StringBuffer doctorBuffer = new StringBuffer();
				// Nicknames are joined with ";" and no trailing separator, so doctors A, B and C
				// give "A;B;C". A null or empty list leaves the text empty.
				if (doctors != null && doctors.size() != 0) {
					for (int i = 0; i < doctors.size(); i++) {
						if (i != doctors.size() - 1) {
							doctorBuffer.append(doctors.get(i).getNickname()).append(";");
						} else {
							doctorBuffer.append(doctors.get(i).getNickname());
						}
					}
				}
				doctorTextView.setText(doctorBuffer.toString());
				// The tag holds the doctor list, possibly null. submitPublish and the next picker
				// open both read it from here.
				doctorTextView.setTag(doctors);
			}
		} 
		if (resultCode == 12) {
			// Result code 12 carries the edited path list back from the preview screen. The grid
			// is then rebuilt the same way as after the picker.
			selectedImagePaths = data.getStringArrayListExtra("paths");
			imageGridAdapter = new ImagePickerGrid(context, imageFlowLayout,
					selectedImagePaths, 2) {

				@Override
				public void removeImageAt(int position) {
					Intent intent = new Intent(CircleAskAnswerPublishFragment.this.context,
							CirclePublishPhotoActivity.class);
					intent.putExtra("position", position + "");
					intent.putStringArrayListExtra("paths",
							(ArrayList<String>) selectedImagePaths);
					CircleAskAnswerPublishFragment.this.startActivityForResult(intent,
							34);
				}
			};
			imageGridAdapter.refreshGrid();
		}
	}

	@Override
	public void onDestroy() {
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}

	public boolean validateContent() {
		if (CommonUtils.StringUtils.isEmpty(contentEditText.getText()
				.toString())) {
		}
		return true;
	}

	private void submitPublish() {
		// A null grid means no image selection has come back yet, so the question is sent straight
		// away with an empty imgNames.
		if (imageGridAdapter == null) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String content = contentEditText.getText().toString();
			StringBuffer doctorBuffer = new StringBuffer();
			if (doctorTextView.getTag() != null) {
				ArrayList<Doctor> doctors = (ArrayList<Doctor>) doctorTextView
						.getTag();
				// Doctor user codes are joined with ";" the same way as the nicknames, so codes x
				// and y give "x;y".
				for (int i = 0; i < doctors.size(); i++) {
					if (i != doctors.size() - 1) {
						doctorBuffer.append(doctors.get(i).getUsercode())
								.append(";");
					} else {
						doctorBuffer.append(doctors.get(i).getUsercode());
					}
				}
			}
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("usercode", UserSession.getUserId());
			params.put("createdate", formatter.format(new Date()));
			// The title is always sent empty; only the content field carries the text.
			params.put("title", "");
			params.put("content", content);
			params.put("doctorCodes",
					doctorBuffer != null ? doctorBuffer.toString() : "");
			params.put("imgNames", "");
			publishRequest = new AskAnswerRequest(context,
					params);
			publishRequest.execute();
		} else {
			// The dialog covers the upload and is dismissed in whichever callback runs.
			progressDialog.show();
			
			imageGridAdapter.setUploadCallback(new ImagePickerGrid.UploadCallback() {

				@Override
				public void onUploadSucceeded(List<String> uploadResults) {
					// Runs only after the upload finishes. The text and doctors are read at this
					// point, so edits made during the upload are included.
					final SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					String content = contentEditText.getText().toString();
					String imgNames = "";
					if (imageGridAdapter != null && uploadResults != null) {
						StringBuffer stringBuffer = new StringBuffer();
						// Each uploaded name gets a trailing ";" and the last one is cut off, so
						// ["a.jpg","b.jpg"] gives "a.jpg;b.jpg". An empty result list leaves "".
						for (String imgName : uploadResults) {
							stringBuffer.append(imgName).append(";");
						}
						if (stringBuffer.length() > 0) {
							imgNames = stringBuffer.substring(0,
									stringBuffer.length() - 1);
						}
					}
					StringBuffer doctorBuffer = new StringBuffer();
					if (doctorTextView.getTag() != null) {
						ArrayList<Doctor> doctors = (ArrayList<Doctor>) doctorTextView
								.getTag();
						for (int i = 0; i < doctors.size(); i++) {
							if (i != doctors.size() - 1) {
								doctorBuffer.append(doctors.get(i).getUsercode())
										.append(";");
							} else {
								doctorBuffer.append(doctors.get(i).getUsercode());
							}
						}
					}
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("usercode", UserSession.getUserId());
					params.put("createdate", formatter.format(new Date()));
					params.put("title", "");
					params.put("content", content);
					params.put("doctorCodes",
							doctorBuffer != null ? doctorBuffer.toString() : "");
					params.put("imgNames", imgNames);
					publishRequest = new AskAnswerRequest(context,
							params);
					publishRequest.execute();
					
					// The dialog closes right after the request starts, not when the server
					// answers.
					progressDialog.dismiss();
				}

				@Override
				public void onUploadFailed() {
					progressDialog.dismiss();
					// On failure nothing is sent; the user only sees the message.
					DialogUtil.showMessage(context, "失败");
				}
			});
			imageGridAdapter.startUpload();
		}
	}
}
