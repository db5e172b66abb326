/*
 * Hosts a form for adding one doctor-visit record: each row opens a picker dialog or a selection
 * activity, and onActivityResult copies what comes back into both the row's TextView and a
 * matching String or Double field. Tapping the OK layout validates the dates, reads the remaining
 * row texts and builds the parameter map that submitRecord posts through a request from
 * PostSeeDoctorRecordRequestProvider. The server's answer arrives as a SeeDoctorRecordModelA event
 * on the EventBus registered in onCreate; code 0 closes the host activity, anything else shows the
 * returned message. The "count" argument decides whether the form is a first visit (0), which
 * shows and requires the first-attack date, or a follow-up.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applibs.widget.FlowLayout;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.AddSeeDoctorRecordActivity;
import com.solrora.activity.DoctorRecordImagePublishActivity;
import com.solrora.activity.PossibleReasonActivity;
import com.solrora.activity.SelectRecordFevActivity;
import com.solrora.activity.SelectRecordHospitalActivity;
import com.solrora.dao.PossibleReason;
import com.solrora.dao.service.SeeDoctorRecord;
import com.solrora.mode.SeeDoctorRecordModelA;
import com.solrora.request.Request;
import com.solrora.request.DeleteDoctorRecordRequest;
import com.solrora.request.provider.PostSeeDoctorRecordRequestProvider;
import com.solrora.util.GenerateGridImageView;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;
import com.solrora.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AddSeeDoctorRecordFragment extends Fragment implements
		OnClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
	 * field a returned Intent fills.
	 */
	private static final int REQUEST_HOSPITAL = 1;
	private static final int REQUEST_DOCTOR = 2;
	private static final int REQUEST_DIAGNOSIS = 3;
	private static final int REQUEST_CASE_IMAGES = 4;
	private static final int REQUEST_ADVISE_IMAGES = 5;
	private static final int REQUEST_RESULT_IMAGES = 6;
	private static final int REQUEST_REASON = 7;
	private static final int REQUEST_LUNG_FUNCTION = 8;

	private Context context;
	private DialogUtil dialogHelper;
	private PullToRefreshListView listView;
	private LoadingView loadingView;
	private int pageIndex = 0;
	/**
	 * Kept so onDestroy can cancel a submission still in flight.
	 */
	private Request submitRequest;
	private int pendingCount;
	private SeeDoctorRecord record;
	private LinearLayout okLayout;
	private LinearLayout spareLayout;
	private RelativeLayout deleteRow;
	private RelativeLayout timeRow;
	private ImageView timeArrow;
	private TextView timeText;
	private RelativeLayout hospitalRow;
	private ImageView hospitalArrow;
	private TextView hospitalText;
	private RelativeLayout doctorRow;
	private ImageView doctorArrow;
	private TextView doctorText;
	private RelativeLayout diagnosisRow;
	private ImageView diagnosisArrow;
	private TextView diagnosisText;
	private RelativeLayout reasonRow;
	private ImageView reasonArrow;
	private TextView reasonText;
	private RelativeLayout firstTimeRow;
	private ImageView firstTimeArrow;
	private TextView firstTimeText;
	private RelativeLayout lungRow;
	private ImageView lungArrow;
	private TextView lungText;

	private LinearLayout caseLayout;
	private ImageView caseArrow;
	private FlowLayout caseImageFlow;
	private GenerateGridImageView caseImageGrid;

	private LinearLayout adviseLayout;
	private ImageView adviseArrow;
	private FlowLayout adviseImageFlow;
	private GenerateGridImageView adviseImageGrid;

	private LinearLayout resultLayout;
	private FlowLayout resultImageFlow;
	private GenerateGridImageView resultImageGrid;

	private View firstLineView;
	/**
	 * Comma-separated image names returned by DoctorRecordImagePublishActivity; each is handed
	 * back to that activity as "strAgeNames" and sent unchanged on submit, so it stays null if
	 * that picker never returned data.
	 */
	private String caseImageNames;
	private String adviseImageNames;
	private String resultImageNames;

	/**
	 * Each value mirrors its row's text and is what submitRecord sends and what confirmExit checks
	 * to decide whether anything was entered.
	 */
	private String treatmentTime = "", hospitalName = "", doctorName = "",
			diagnosisName = "", inducedCause = "", firstAttackTime = "";
	private String extraText = "";
	/**
	 * A value of 0.0 means "not entered", both for the lung-function label and for confirmExit.
	 */
	private Double fev1 = 0.0, fvc = 0.0;
	/**
	 * Same reasons as inducedCause but joined with commas; passed back to PossibleReasonActivity
	 * so it can show the current selection.
	 */
	private String reasonsText = ""; 
	private DisplayImageOptions imageOptions;
	/**
	 * Shared by parseCalendar and the date picker callback, so a date shown in a row always parses
	 * back into the same day.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	/**
	 * 0 marks a first visit, any other value a follow-up; onCreateView, onClick, onViewCreated and
	 * submitRecord all branch on it.
	 */
	private int visitCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(AddSeeDoctorRecordFragment.this);
		  // getArguments() must be non-null and should carry "count", since the result is
		  // dereferenced directly.
		  Bundle bundle=getArguments();  
	      visitCount=bundle.getInt("count");
		imageOptions = new Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.empty_image)
				.showImageOnFail(R.drawable.fail_image).build();
		// context is already set here because onAttach runs before onCreate.
		caseImageGrid = new GenerateGridImageView(context);
		adviseImageGrid = new GenerateGridImageView(context);
		resultImageGrid = new GenerateGridImageView(context);
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_comileseedoctor_record_medication,
				container, false);
		okLayout = (LinearLayout) view
				.findViewById(R.id.ll_compile_seedoctor_ok);

		timeRow = (RelativeLayout) view.findViewById(R.id.rl_seedoctor_time);
		timeText = (TextView) view.findViewById(R.id.tv_seedoctor_time);

		hospitalRow = (RelativeLayout) view.findViewById(R.id.rl_hospital);
		hospitalText = (TextView) view.findViewById(R.id.tv_hospital);

		reasonRow = (RelativeLayout) view.findViewById(R.id.rl_reson);
		reasonText = (TextView) view.findViewById(R.id.tv_reson);

		doctorRow = (RelativeLayout) view.findViewById(R.id.rl_doctor_name);
		doctorText = (TextView) view.findViewById(R.id.tv_doctor_name);

		diagnosisRow = (RelativeLayout) view.findViewById(R.id.rl_diagnosis);
		diagnosisText = (TextView) view.findViewById(R.id.tv_diagnosis);

		firstTimeRow = (RelativeLayout) view.findViewById(R.id.rl_firsttime);
		firstTimeText = (TextView) view.findViewById(R.id.tv_firsttime);

		lungRow = (RelativeLayout) view
				.findViewById(R.id.rl_lung_funcation);
		lungText = (TextView) view.findViewById(R.id.tv_lung_funcation);

		caseImageFlow = (FlowLayout) view.findViewById(R.id.pic_list_gv1);
		adviseImageFlow = (FlowLayout) view.findViewById(R.id.pic_list_gv2);
		resultImageFlow = (FlowLayout) view.findViewById(R.id.pic_list_gv3);

		caseLayout = (LinearLayout) view.findViewById(R.id.ll_case);
		adviseLayout = (LinearLayout) view.findViewById(R.id.ll_advise);
		resultLayout = (LinearLayout) view.findViewById(R.id.ll_result);
		firstLineView = (View) view.findViewById(R.id.first_line_view);
		
		deleteRow = (RelativeLayout) view
				.findViewById(R.id.rl_delete);
		// The delete row is hidden, so only add mode is reachable from this layout.
		deleteRow.setVisibility(View.GONE);

		okLayout.setOnClickListener(this);
		caseLayout.setOnClickListener(this);
		adviseLayout.setOnClickListener(this);
		resultLayout.setOnClickListener(this);

		timeRow.setOnClickListener(this);
		hospitalRow.setOnClickListener(this);
		reasonRow.setOnClickListener(this);
		doctorRow.setOnClickListener(this);
		diagnosisRow.setOnClickListener(this);
		lungRow.setOnClickListener(this);
		// For a follow-up visit the first-attack row and its divider are removed and never get a
		// click listener.
		if(visitCount==0){
			firstTimeRow.setOnClickListener(this);
		}else{
			firstTimeRow.setVisibility(View.GONE);
			firstLineView.setVisibility(View.GONE);
		}
		lungRow.setOnClickListener(this);


		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_seedoctor_time:
			// The current text, or null if it is empty or unparseable, becomes the picker's
			// starting date through the view tag that showTimePicker reads.
			Calendar calendar = parseCalendar(timeText.getText().toString());
			timeText.setTag(calendar);
			showTimePicker(timeText);
			break;

		case R.id.rl_hospital:
			Intent myintentHospital = new Intent(getActivity(),
					SelectRecordHospitalActivity.class);
			// SelectRecordHospitalActivity serves three lists selected by "Type": 1 for hospitals,
			// 3 for doctors and 2 for diagnoses; "str" carries the current value.
			myintentHospital.putExtra("Type", 1);
			myintentHospital.putExtra("str", hospitalText.getText().toString());
			startActivityForResult(myintentHospital, REQUEST_HOSPITAL);
			break;
		case R.id.rl_doctor_name:
			Intent doctorIntent = new Intent(getActivity(),
					SelectRecordHospitalActivity.class);
			doctorIntent.putExtra("Type", 3);
			doctorIntent.putExtra("str", doctorText.getText().toString());
			startActivityForResult(doctorIntent, REQUEST_DOCTOR);
			break;

		case R.id.rl_diagnosis:
			Intent diagnosisIntent = new Intent(getActivity(),
					SelectRecordHospitalActivity.class);
			diagnosisIntent.putExtra("Type", 2);
			diagnosisIntent.putExtra("str", diagnosisText.getText().toString());
			startActivityForResult(diagnosisIntent, REQUEST_DIAGNOSIS);
			break;

		case R.id.rl_reson:
			Intent reasonintent = new Intent(getActivity(),
					PossibleReasonActivity.class);
			// The previous selection goes out comma-joined so the reason picker can start from it.
			reasonintent.putExtra("seedoctorReasons", reasonsText);
			startActivityForResult(reasonintent, REQUEST_REASON);
			break;

		case R.id.rl_firsttime:
			Calendar firstTimeCalendar = parseCalendar(firstTimeText.getText()
					.toString());
			timeText.setTag(firstTimeCalendar);
			showTimePicker(firstTimeText);
			break;
		case R.id.rl_lung_funcation:
			Intent lungIntent = new Intent(getActivity(),
					SelectRecordFevActivity.class);
			lungIntent.putExtra("fev1", fev1);
			lungIntent.putExtra("fvc", fvc);
			startActivityForResult(lungIntent, REQUEST_LUNG_FUNCTION);
			break;
		case R.id.ll_case:

			Intent myintentCaseImage = new Intent(getActivity(),
					DoctorRecordImagePublishActivity.class);
			// Type 4, 5 and 6 choose the case, advice and result image sets; a treatmentrecordid
			// of 0 matches the new record that submitRecord posts with id 0.
			myintentCaseImage.putExtra("Type", 4);
			myintentCaseImage.putExtra("treatmentrecordid", 0);
			myintentCaseImage.putExtra("strAgeNames", caseImageNames);
			startActivityForResult(myintentCaseImage, REQUEST_CASE_IMAGES);
			break;
		case R.id.ll_advise:
			Intent myintentAdviseImage = new Intent(getActivity(),
					DoctorRecordImagePublishActivity.class);
			myintentAdviseImage.putExtra("Type", 5);
			myintentAdviseImage.putExtra("treatmentrecordid", 0);
			myintentAdviseImage.putExtra("strAgeNames", adviseImageNames);
			startActivityForResult(myintentAdviseImage, REQUEST_ADVISE_IMAGES);
			break;

		case R.id.ll_result:
			Intent myintentResultImage = new Intent(getActivity(),
					DoctorRecordImagePublishActivity.class);
			myintentResultImage.putExtra("Type", 6);
			myintentResultImage.putExtra("strAgeNames", resultImageNames);
			myintentResultImage.putExtra("treatmentrecordid", 0);
			startActivityForResult(myintentResultImage, REQUEST_RESULT_IMAGES);
			break;
		case R.id.ll_compile_seedoctor_ok:
			// Only the visit date is required for every record; other rows may stay empty.
			treatmentTime = timeText.getText().toString();
			if (TextUtils.isEmpty(treatmentTime)) {
				Toast.makeText(context, "请选择就诊时间", Toast.LENGTH_LONG).show();
				return;
			}
			// A first visit additionally needs the first-attack date.
			if(visitCount==0){
				firstAttackTime = firstTimeText.getText().toString();
				if (TextUtils.isEmpty(firstAttackTime)) {
					Toast.makeText(context, "请选择第一次发作时间", Toast.LENGTH_LONG)
					.show();
					return;
				}
			}
			// Hospital, doctor and diagnosis are read again from their rows, so the submitted
			// values match what is on screen.
			hospitalName = hospitalText.getText().toString();
			doctorName = doctorText.getText().toString();
			diagnosisName = diagnosisText.getText().toString();
		
			submitRecord();

			break;
		case R.id.ll_compile_seedoctor_delete:
			deleteRecord();
			break;
		default:
			break;

		}
	}

	/**
	 * Opens a date dialog seeded from the view's Calendar tag and writes the chosen date back to
	 * that same view.
	 */
	private void showTimePicker(final TextView textView) {
		Calendar calendar = (Calendar) textView.getTag();
		DialogUtil.showDatePicker(context, calendar,
				new DialogUtil.EmptyCallback() {

					@Override
					public void onConfirm(Object result) {
						onTimeSelected((Calendar) result);
					}

					// Stores the new Calendar as the tag so reopening the picker starts from it,
					// then copies the formatted text into treatmentTime or firstAttackTime
					// depending on which row was edited.
					public void onTimeSelected(Calendar calendar) {
						textView.setTag(calendar);
						textView.setText(dateFormat.format(calendar.getTime()));
						if (textView.getId() == R.id.tv_seedoctor_time) {
							treatmentTime = textView.getText().toString();
						} else if (textView.getId() == R.id.tv_firsttime) {
							firstAttackTime = textView.getText().toString();
						}
					}

				});
	}

	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, such as when the picker is left without a result, leaves every field
		// unchanged.
		if (requestCode == REQUEST_HOSPITAL) {
			if (data != null) {
				hospitalName = data.getStringExtra("hostpitalname");
				// An empty returned name keeps the row's current text rather than clearing it.
				if (!TextUtils.isEmpty(hospitalName)) {
					hospitalText.setText(hospitalName);
				} else {
					hospitalName = hospitalText.getText().toString();
				}
			}

		} else if (requestCode == REQUEST_DOCTOR) {
			if (data != null) {
				doctorName = data.getStringExtra("hostpitalname");
				if (!TextUtils.isEmpty(doctorName)) {
					doctorText.setText(doctorName);
				} else {
					doctorName = doctorText.getText().toString();
				}
			}

		} else if (requestCode == REQUEST_DIAGNOSIS) {
			if (data != null) {
				diagnosisName = data.getStringExtra("hostpitalname");
				if (!TextUtils.isEmpty(diagnosisName)) {
					diagnosisText.setText(diagnosisName);
				} else {
					diagnosisName = diagnosisText.getText().toString();
				}

			}
		} else if (requestCode == REQUEST_CASE_IMAGES) {

			if (data != null) {
				caseImageNames = data.getStringExtra("imageNames");
				String[] names = data.getStringExtra("imageNames").split(",");
				ArrayList<String> mimages = new ArrayList<String>();
				if (!CommonUtils.StringUtils.isEmpty(caseImageNames)) {
					String[] names2 = caseImageNames.split(",");
					if (names2 != null && names2.length > 0) {
						int imageCount = 0;
						// Only the first three entries are previewed, and an empty entry still
						// counts toward the three: "a,,b,c" shows just a and b.
						for (int i = 0; i < names2.length && imageCount < 3; i++, imageCount++) {
							if (!CommonUtils.StringUtils.isEmpty(names2[i])) {
								mimages.add(CommonUtils.toAbsoluteUrl(names2[i]));
								System.out.println("urls[i]" + names2[i]);
							}
						}
					}
				}
				if(mimages.size()>0){
					caseImageFlow.setVisibility(View.VISIBLE);
					int size =(int) context
							.getResources()
							.getDimension(R.dimen.seedoctor_imag_size);
					// Thumbnails are sized by the seedoctor_imag_size dimension; with no usable
					// names the flow is hidden instead.
					caseImageGrid.populateGrid(caseImageFlow, mimages, size);
				}else{
					caseImageFlow.setVisibility(View.GONE);
				}
			}

		} else if (requestCode == REQUEST_ADVISE_IMAGES) {
			if (data != null) {
				adviseImageNames = data.getStringExtra("imageNames");
				String[] names = adviseImageNames.split(",");
				ArrayList<String> mimages = new ArrayList<String>();
				if (!CommonUtils.StringUtils.isEmpty(adviseImageNames)) {
					String[] names2 = adviseImageNames.split(",");
					if (names2 != null && names2.length > 0) {
						int imageCount = 0;
						for (int i = 0; i < names2.length && imageCount < 3; i++, imageCount++) {
							if (!CommonUtils.StringUtils.isEmpty(names2[i])) {
								mimages.add(CommonUtils.toAbsoluteUrl(names2[i]));
								System.out.println("urls[i]" + names2[i]);
							}
						}
					}
				}
				if(mimages.size()>0){
					adviseImageFlow.setVisibility(View.VISIBLE);
					int size =(int) context
							.getResources()
							.getDimension(R.dimen.seedoctor_imag_size);
					adviseImageGrid.populateGrid(adviseImageFlow, mimages, size);
				}else{
					adviseImageFlow.setVisibility(View.GONE);
				}
			}

		} else if (requestCode == REQUEST_RESULT_IMAGES) {
			if (data != null) {
				resultImageNames = data.getStringExtra("imageNames");
				String[] names = resultImageNames.split(",");
				ArrayList<String> mimages = new ArrayList<String>();
				if (!CommonUtils.StringUtils.isEmpty(resultImageNames)) {
					String[] names2 = resultImageNames.split(",");
					if (names2 != null && names2.length > 0) {
						int imageCount = 0;
						for (int i = 0; i < names2.length && imageCount < 3; i++, imageCount++) {
							if (!CommonUtils.StringUtils.isEmpty(names2[i])) {
								mimages.add(CommonUtils.toAbsoluteUrl(names2[i]));
								System.out.println("urls[i]" + names2[i]);
							}
						}
					}
				}
				if(mimages.size()>0){
					resultImageFlow.setVisibility(View.VISIBLE);
					int size =(int) context
							.getResources()
							.getDimension(R.dimen.seedoctor_imag_size);
					resultImageGrid.populateGrid(resultImageFlow, mimages, size);
				}else{
					resultImageFlow.setVisibility(View.GONE);
				}
			}

		} else if (requestCode == REQUEST_REASON) {
			if (data != null) {
				// Both strings are rebuilt from scratch, so an empty result clears earlier
				// reasons.
				reasonsText = "";
				inducedCause = "";
				ArrayList<PossibleReason> reasons = data
						.getParcelableArrayListExtra("reasons");
				if (reasons != null && reasons.size() > 0) {
					// Every reason except the last is followed by "!spec!": reasons A and B give
					// inducedCause "A!spec!B" and reasonsText "A,B"; the row then shows a filled
					// or unfilled marker instead of the list.
					for (int i = 0; i < reasons.size() - 1; i++) {
						inducedCause += reasons.get(i).getReasonText() + "!spec!";
					}
					inducedCause += reasons.get(reasons.size() - 1).getReasonText();
					reasonsText = inducedCause.replaceAll("!spec!", ",");
					reasonText.setText("已填");
				} else {
					reasonText.setText("未填");
				}
			}
		} else if (requestCode == REQUEST_LUNG_FUNCTION) {
			if (data != null) {
				fev1 = data.getDoubleExtra("fev1", 0.0);
				fvc = data.getDoubleExtra("fvc", 0.0);
				// A zero value is left out of the label. For example, fev1 = 2.5 and fvc = 79.9
				// show "FEV1:2.5L FVC:79%", because fvc is cast to int and the cast truncates.
				lungText.setText(((fev1 == 0.0) ? "" : ("FEV1" + ":" + fev1+"L "))
						+ ((fvc == 0.0) ? "" : ("FVC:" + (int) fvc.doubleValue()+"%")) );
			}
		}
	}

	/**
	 * EventBus delivers this on the main thread, so Toasts and finish() may be called directly;
	 * both a failed request and a nonzero code show the server's msg.
	 */
	public void onEventMainThread(SeeDoctorRecordModelA seeDoctorRecordModelA) {
		if (seeDoctorRecordModelA == null) {
			return;
		}
		if (seeDoctorRecordModelA.isSuccess) {
			if (seeDoctorRecordModelA.code == 0) {
				Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			} else {
				Toast.makeText(context, seeDoctorRecordModelA.msg,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, seeDoctorRecordModelA.msg,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sends the id of the loaded record and the stored userId to DeleteDoctorRecordRequest; record
	 * must be set before this runs.
	 */
	public void deleteRecord() {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", record.getTreatmentrecordid());
		params.put("usercode",
			PreferenceStore.getInstance(context).getString("userId", (String) null));
		new DeleteDoctorRecordRequest(context, params).execute();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration in onCreate so no events reach a
		// destroyed fragment.
		EventBus.getDefault().unregister(AddSeeDoctorRecordFragment.this);
		// Cancelling stops a pending submission from finishing after the fragment is gone.
		if (submitRequest != null) {
			submitRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		((AddSeeDoctorRecordActivity) getActivity()).getHeaderView()
				.getRightBtnTv().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						intent = new Intent(context,
								DoctorRecordImagePublishActivity.class);
						startActivity(intent);
					}
				});
		((AddSeeDoctorRecordActivity) getActivity()).getHeaderView()
				.setOnHeaderClickListener(
						new HeaderView.DefaultHeaderClickListener() {
							@Override
							public void onLeftButtonClick(View v) {
								confirmExit();
							}
						});
		// The header title switches between the first-visit and follow-up wording; a negative
		// count leaves the title unchanged.
		if(visitCount==0){
			((AddSeeDoctorRecordActivity) getActivity()).getHeaderView().setTitle("添加首诊");
		}else if(visitCount>0){
			((AddSeeDoctorRecordActivity) getActivity()).getHeaderView().setTitle("添加复诊");
		}

	}

	/**
	 * Returns null for a null date or for text that does not match yyyy-MM-dd, including the empty
	 * text of an unset row; errors are only printed.
	 */
	private Calendar parseCalendar(String date) {
		Calendar calendar = null;
		try {
			if (date != null) {
				Date parsedDate = dateFormat.parse(date);
				calendar = Calendar.getInstance();
				calendar.setTime(parsedDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendar;
	}

	public void submitRecord() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// id 0 asks for a new record.
		params.put("id", 0);
		params.put("usercode",
				PreferenceStore.getInstance(context).getString("userId", (String) null));
		
		params.put("treatmenttime", treatmentTime);
		// firstattacktime is sent only for a first visit, and firsttreatment is 1 for a first
		// visit and 0 for a follow-up.
		if(visitCount==0){
			params.put("firstattacktime", firstAttackTime);
		}
		params.put("hospital", hospitalName);
		params.put("doctor", doctorName);
		params.put("diagnosis", diagnosisName);
		params.put("inducedcause", inducedCause);
		params.put("fvc", fvc);
		params.put("fev1", fev1);
		if(visitCount==0){
			params.put("firsttreatment", 1);
		}else{
			params.put("firsttreatment", 0);
		}
		
		params.put("medicalrecord", caseImageNames);
		params.put("doctororder", adviseImageNames);
		params.put("checkresult", resultImageNames);
		// The request is built by the provider with argument 2 and kept in submitRequest so
		// onDestroy can cancel it.
		submitRequest = new PostSeeDoctorRecordRequestProvider(context,
				2).createRequest(params);
		submitRequest.execute();
	}

	public void confirmExit() {

		// Closes at once only when every field is still empty or zero; otherwise it asks for
		// confirmation first. treatmentTime is set only by the date picker or the OK check, so a
		// row typed into elsewhere does not count.
		if (TextUtils.isEmpty(treatmentTime)
				&& TextUtils.isEmpty(inducedCause)
				&& TextUtils.isEmpty(doctorName)
				&& TextUtils.isEmpty(hospitalName)
				&& TextUtils.isEmpty(diagnosisName) && fvc - 0.0 == 0.0
				&& fev1 - 0.0 == 0.0 && TextUtils.isEmpty(adviseImageNames)
				&& TextUtils.isEmpty(caseImageNames)
				&& TextUtils.isEmpty(resultImageNames)
				&& TextUtils.isEmpty(firstAttackTime)) {

			getActivity().finish();
		} else {
			DialogUtil.showCancelableDialog(context, "提示信息", "修改尚未保存，确定退出？",
					new DialogUtil.EmptyCallback() {
						@Override
						public void onConfirm(Object result) {
							// The Object overload casts the dialog result to Void and forwards to
							// the Void overload, which closes the activity.
							onConfirm((Void) result);
						}

						public void onConfirm(Void result) {
							getActivity().finish();
						}
					});
		}

	}

}
