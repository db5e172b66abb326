/*
 * Edits one existing doctor-visit record that arrives as a Serializable fragment argument.
 * onViewCreated copies the record into working fields and into matching "original" snapshot
 * fields, then fills the labels and image grids. Row clicks open date pickers or picker
 * activities. Their replies come back through onActivityResult, which updates the working fields
 * and labels. The confirm row validates the form, and saveRecord posts the working fields. The
 * delete row posts a delete request. A SeeDoctorRecordModelA event on the EventBus reports the
 * outcome, and isDeleting chooses the message. The header back button runs confirmExit, which
 * compares the working values against the snapshots.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applibs.widget.FlowLayout;
import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.CompileSeeDoctorRecordActivity;
import com.solrora.activity.DoctorRecordImagePublishActivity;
import com.solrora.activity.PossibleReasonActivity;
import com.solrora.activity.SelectRecordFevActivity;
import com.solrora.activity.SelectRecordHospitalActivity;
import com.solrora.adapter.RightMedicnieAdapter;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Needs a host of type CompileSeeDoctorRecordActivity, because onViewCreated casts getActivity()
 * to it to reach the header view.
 */
public class CompileSeeDoctorRecordFragment extends Fragment implements
        View.OnClickListener {

    private LinearLayout okLayout;

    private RelativeLayout timeLayout;

    private RelativeLayout hospitalLayout;

    private RelativeLayout reasonLayout;

    private RelativeLayout doctorLayout;

    private RelativeLayout firstTimeLayout;

    private TextView firstTimeText;

    private RelativeLayout diagnosisLayout;

    private RelativeLayout lungFunctionLayout;

    private TextView timeText;

    private TextView hospitalText;

    private TextView reasonText;

    private TextView doctorText;

    private TextView diagnosisText;

    private TextView lungFunctionText;

    private LinearLayout caseLayout;

    private LinearLayout adviseLayout;

    private LinearLayout resultLayout;

    private ImageView caseImageView1;

    private ImageView caseImageView2;

    private ImageView caseImageView3;

    private ImageView adviseImageView1;

    private ImageView adviseImageView2;

    private ImageView adviseImageView3;

    private ImageView resultImageView1;

    private ImageView resultImageView2;

    private ImageView resultImageView3;

    /**
     * Set in onAttach, which runs before onCreate, so onCreate and the later callbacks can use it.
     */
    private Context context;

    private DialogUtil dialogUtil;

    private RightMedicnieAdapter adapter;

    private PullToRefreshListView listView;

    /**
     * Holds only the save request built in saveRecord, so that onDestroy can cancel it while it is
     * pending.
     */
    private Request request;

    /**
     * Record being edited, read from the "seeDoctorRecord" argument. Its getFirsttreament value 1
     * turns on first-visit mode, which adds the first-attack row and its validation. The value 0
     * hides that row.
     */
    private SeeDoctorRecord seeDoctorRecord;

    private LinearLayout deleteLayout;

    /**
     * Request codes for startActivityForResult. The three image codes, 4 to 6, are also sent as
     * the "Type" extra, so the image activity can tell which set it is editing.
     */
    private static final int REQUEST_HOSPITAL = 1;

    private static final int REQUEST_DOCTOR = 2;

    private static final int REQUEST_DIAGNOSIS = 3;

    private static final int REQUEST_CASE_IMAGES = 4;

    private static final int REQUEST_ADVISE_IMAGES = 5;

    private static final int REQUEST_RESULT_IMAGES = 6;

    private static final int REQUEST_REASON = 7;

    private static final int REQUEST_FEV = 8;

    /**
     * FVC is handled as a percentage. The label shows it cut to an integer, and it is sent to
     * SelectRecordFevActivity as an int.
     */
    private Double fev1 = 0.0;

    private Double fvc = 0.0;

    private String direction = "down";

    private int pageIndex = 0;

    private boolean isLoading = false;

    /**
     * Working values. saveRecord sends them and confirmExit compares them with the original*
     * snapshots. Each starts as "" so that the equals calls in confirmExit have a non-null
     * receiver before onViewCreated fills them.
     */
    private String treatmentTime = "";

    private String hospital = "";

    private String doctor = "";

    private String diagnosis = "";

    private String inducedCause = "";

    private String firstAttackTime = "";

    /**
     * Snapshots taken once in onViewCreated. After that, only confirmExit reads them, to detect
     * unsaved edits.
     */
    private String originalTreatmentTime = "";

    private String originalHospital = "";

    private String originalDoctor = "";

    private String originalDiagnosis = "";

    private String originalInducedCause = "";

    private String originalFirstAttackTime = "";

    private Double originalFev1 = 0.0;

    private Double originalFvc = 0.0;

    /**
     * One grid helper for each image section. The helper fills the matching FlowLayout with up to
     * three thumbnails.
     */
    private GenerateGridImageView caseGrid;

    private GenerateGridImageView adviseGrid;

    private GenerateGridImageView resultGrid;

    private FlowLayout caseImageList;

    private FlowLayout adviseImageList;

    private FlowLayout resultImageList;

    private LoadingView loadingView;

    /**
     * Comma-joined copy of the induced causes. It is sent to PossibleReasonActivity so the picker
     * can show the current choices, while inducedCause keeps the "!spec!"-joined form.
     */
    private String reasonsValue = "";

    /**
     * Pattern for both directions. parseDate reads label text with it to seed the picker, and
     * applyDate writes picked dates back with it, so label text in any other layout seeds no
     * initial date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private View firstLineView;

    /**
     * Set just before a request starts. onEventMainThread reads it to choose a delete message or a
     * save message.
     */
    private boolean isDeleting;

    /**
     * Comma-separated image names for the three sections. They are replaced with whatever
     * DoctorRecordImagePublishActivity returns, and saveRecord sends them as medicalrecord,
     * doctororder and checkresult.
     */
    private String caseImages;

    private String adviseImages;

    private String resultImages;

    /**
     * Snapshots of the record's three image lists. confirmExit compares them with caseImages,
     * adviseImages and resultImages.
     */
    private String medicalRecord;

    private String doctorOrder;

    private String checkResult;

    private DisplayImageOptions imageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers here and unregisters in onDestroy. Result events are therefore delivered only
        // while the fragment exists.
        EventBus.getDefault().register(this);
        // Needs arguments that hold the record under "seeDoctorRecord". Without them,
        // getArguments() or the getter calls later in onCreate fail.
        seeDoctorRecord = (SeeDoctorRecord) getArguments().getSerializable(
                "seeDoctorRecord");

        Long treatmentrecordid = seeDoctorRecord.getTreatmentrecordid();

        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.user_photo_default)
                .showImageOnFail(R.drawable.user_photo_default)
                .displayer(new RoundedBitmapDisplayer(5)).build();

        // Grids are built with the activity context stored by onAttach, which has already run at
        // this point.
        caseGrid = new GenerateGridImageView(context);
        adviseGrid = new GenerateGridImageView(context);
        resultGrid = new GenerateGridImageView(context);

    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity for toasts, resources, preferences and the request constructors.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only finds views and wires clicks here. All data is filled later in onViewCreated, once
        // the views exist.
        View view = inflater.inflate(
                R.layout.frg_comileseedoctor_record_medication, container,
                false);
        deleteLayout = (LinearLayout) view
                .findViewById(R.id.ll_compile_seedoctor_delete);
        okLayout = (LinearLayout) view
                .findViewById(R.id.ll_compile_seedoctor_ok);

        timeLayout = (RelativeLayout) view.findViewById(R.id.rl_seedoctor_time);
        timeText = (TextView) view.findViewById(R.id.tv_seedoctor_time);
        hospitalLayout = (RelativeLayout) view.findViewById(R.id.rl_hospital);
        hospitalText = (TextView) view.findViewById(R.id.tv_hospital);
        reasonLayout = (RelativeLayout) view.findViewById(R.id.rl_reson);
        reasonText = (TextView) view.findViewById(R.id.tv_reson);
        doctorLayout = (RelativeLayout) view.findViewById(R.id.rl_doctor_name);
        doctorText = (TextView) view.findViewById(R.id.tv_doctor_name);
        diagnosisLayout = (RelativeLayout) view.findViewById(R.id.rl_diagnosis);
        diagnosisText = (TextView) view.findViewById(R.id.tv_diagnosis);
        firstTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_firsttime);
        firstTimeText = (TextView) view.findViewById(R.id.tv_firsttime);
        lungFunctionLayout = (RelativeLayout) view
                .findViewById(R.id.rl_lung_funcation);
        lungFunctionText = (TextView) view.findViewById(R.id.tv_lung_funcation);
        firstLineView = view.findViewById(R.id.first_line_view);

        caseLayout = (LinearLayout) view.findViewById(R.id.ll_case);
        adviseLayout = (LinearLayout) view.findViewById(R.id.ll_advise);
        resultLayout = (LinearLayout) view.findViewById(R.id.ll_result);

        caseImageList = (FlowLayout) view.findViewById(R.id.pic_list_gv1);
        adviseImageList = (FlowLayout) view.findViewById(R.id.pic_list_gv2);
        resultImageList = (FlowLayout) view.findViewById(R.id.pic_list_gv3);

        firstTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_firsttime);
        // One listener handles the twelve clickable rows. onClick tells them apart by view id.
        okLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        caseLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        doctorLayout.setOnClickListener(this);
        diagnosisLayout.setOnClickListener(this);
        firstTimeLayout.setOnClickListener(this);
        lungFunctionLayout.setOnClickListener(this);
        adviseLayout.setOnClickListener(this);
        resultLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case either sends a request, opens a date picker, or starts an activity whose reply
        // comes back to onActivityResult under the matching request code.
        switch (v.getId()) {

        case R.id.ll_compile_seedoctor_delete:
            // Set before the request so the result handler shows the delete message instead of the
            // save message.
            isDeleting = true;
            deleteRecord();
            break;

        case R.id.ll_compile_seedoctor_ok:
            isDeleting = false;

            // The treatment time is required. Its label is the source, because applyDate writes
            // picked dates there.
            treatmentTime = timeText.getText().toString();
            if (TextUtils.isEmpty(treatmentTime)) {
                Toast.makeText(context, "请选择就诊时间", Toast.LENGTH_LONG).show();
                return;
            }

            // The first-attack time is required only in first-visit mode (flag 1). In revisit mode
            // the row is hidden and the field is not checked.
            if (seeDoctorRecord.getFirsttreament() == 1) {
                firstAttackTime = firstTimeText.getText().toString();
                if (TextUtils.isEmpty(firstAttackTime)) {
                    Toast.makeText(context, "请选择第一次发作时间", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            }
            // These three are re-read from their labels, so the saved values match what is shown
            // even when a picker returned nothing.
            hospital = hospitalText.getText().toString();
            doctor = doctorText.getText().toString();
            diagnosis = diagnosisText.getText().toString();

            reasonsValue = reasonText.getText().toString()
                    .replace(",", "!spec!");

            // The save sends inducedCause, not reasonsValue, as the cause parameter.
            saveRecord();
            break;

        case R.id.ll_case:
            Intent toCaseImages = new Intent(getActivity(),
                    DoctorRecordImagePublishActivity.class);
            // Type equals the request code, here 4. The current comma list goes in "strAgeNames"
            // so the image screen starts from the existing images.
            toCaseImages.putExtra("Type", REQUEST_CASE_IMAGES);
            toCaseImages.putExtra("treatmentrecordid",
                    seeDoctorRecord.getTreatmentrecordid());

            toCaseImages.putExtra("strAgeNames", caseImages);

            startActivityForResult(toCaseImages, REQUEST_CASE_IMAGES);
            break;

        case R.id.rl_seedoctor_time:
            // showDatePicker seeds its dialog from the tag. parseDate yields null for an empty
            // label or text not in dateFormat.
            timeText.setTag(parseDate(timeText.getText().toString()));
            showDatePicker(timeText);
            // Captures the label as it stands now. A date confirmed in the dialog updates
            // treatmentTime again through applyDate.
            treatmentTime = timeText.getText().toString();
            break;

        case R.id.rl_hospital:
            Intent toSelectHospital = new Intent(getActivity(),
                    SelectRecordHospitalActivity.class);
            // The same picker activity serves three fields, chosen by Type: 1 for hospital, 3 for
            // doctor, 2 for diagnosis. The current label text is passed in "str".
            toSelectHospital.putExtra("Type", 1);
            toSelectHospital.putExtra("str", hospitalText.getText().toString());
            startActivityForResult(toSelectHospital, REQUEST_HOSPITAL);
            break;

        case R.id.rl_doctor_name:
            Intent toSelectDoctor = new Intent(getActivity(),
                    SelectRecordHospitalActivity.class);
            toSelectDoctor.putExtra("Type", 3);
            toSelectDoctor.putExtra("str", doctorText.getText().toString());
            startActivityForResult(toSelectDoctor, REQUEST_DOCTOR);
            break;

        case R.id.rl_diagnosis:
            Intent toSelectDiagnosis = new Intent(getActivity(),
                    SelectRecordHospitalActivity.class);
            toSelectDiagnosis.putExtra("Type", 2);
            toSelectDiagnosis.putExtra("str", diagnosisText.getText()
                    .toString());

            startActivityForResult(toSelectDiagnosis, REQUEST_DIAGNOSIS);
            break;

        case R.id.rl_reson:
            Intent intentReson = new Intent(getActivity(),
                    PossibleReasonActivity.class);
            // Passes the comma-joined causes so the reason picker can show the existing choices.
            intentReson.putExtra("seedoctorReasons", reasonsValue);
            startActivityForResult(intentReson, REQUEST_REASON);
            break;

        case R.id.rl_firsttime:
            // Same seeding as the treatment time. applyDate writes a confirmed date into
            // firstAttackTime.
            firstTimeText.setTag(parseDate(firstTimeText.getText().toString()));
            showDatePicker(firstTimeText);
            break;

        case R.id.rl_lung_funcation:
            Intent toFev = new Intent(getActivity(), SelectRecordFevActivity.class);
            // fev1 is sent as a double and fvc as an int, so a fraction is dropped, for example
            // 78.9 becomes 78.
            toFev.putExtra("fev1", fev1);
            toFev.putExtra("fvc", fvc.intValue());
            startActivityForResult(toFev, REQUEST_FEV);
            break;

        case R.id.ll_advise:
            Intent toAdviseImages = new Intent(getActivity(),
                    DoctorRecordImagePublishActivity.class);
            // Type 5 marks the doctor-advice image set.
            toAdviseImages.putExtra("Type", REQUEST_ADVISE_IMAGES);
            toAdviseImages.putExtra("treatmentrecordid",
                    seeDoctorRecord.getTreatmentrecordid());

            toAdviseImages.putExtra("strAgeNames", adviseImages);

            startActivityForResult(toAdviseImages, REQUEST_ADVISE_IMAGES);
            break;
        case R.id.ll_result:
            Intent toResultImages = new Intent(getActivity(),
                    DoctorRecordImagePublishActivity.class);
            // Type 6 marks the check-result image set.
            toResultImages.putExtra("Type", REQUEST_RESULT_IMAGES);
            toResultImages.putExtra("treatmentrecordid",
                    seeDoctorRecord.getTreatmentrecordid());
            toResultImages.putExtra("strAgeNames", resultImages);
            startActivityForResult(toResultImages, REQUEST_RESULT_IMAGES);
            break;

        }
    }

    private void showDatePicker(final TextView textView) {
        // The tag must hold a Calendar or null. onClick sets it just before calling this method.
        Calendar initialDate = (Calendar) textView.getTag();
        DialogUtil.showDatePickerMaxToday(context, initialDate,
                new DialogUtil.EmptyCallback() {
                    @Override
                    public void onConfirm(Object data) {
                        applyDate((Calendar) data);
                    }

                    // Stores the chosen Calendar back in the tag and formats the label as
                    // "yyyy-MM-dd HH:mm:ss". It then copies the text into whichever working field
                    // the view id belongs to.
                    public void applyDate(Calendar calendar) {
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

    /**
     * Returns null for null input and for text that does not match dateFormat, such as an empty
     * label. Callers have to accept a null Calendar.
     */
    private Calendar parseDate(String date) {
        if (date != null) {
            try {
                Date parsedDate = dateFormat.parse(date);
                // Turns the parsed Date into a Calendar in the default time zone for the picker.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parsedDate);
                return calendar;
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Any reply that carries a non-null Intent is applied,
        // whichever button closed the picker.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HOSPITAL) {
            if (data != null) {
                // All three text pickers reply under the "hostpitalname" key. An empty reply keeps
                // the current label text, so the field and the label stay in step.
                hospital = data.getStringExtra("hostpitalname");
                if (!TextUtils.isEmpty(hospital)) {
                    hospitalText.setText(hospital);
                } else {
                    hospital = hospitalText.getText().toString();
                }
            }

        } else if (requestCode == REQUEST_DOCTOR) {
            if (data != null) {
                doctor = data.getStringExtra("hostpitalname");
                if (!TextUtils.isEmpty(doctor)) {
                    doctorText.setText(doctor);
                } else {
                    doctor = doctorText.getText().toString();
                }
            }
        } else if (requestCode == REQUEST_DIAGNOSIS) {
            if (data != null) {
                diagnosis = data.getStringExtra("hostpitalname");
                if (!TextUtils.isEmpty(diagnosis)) {
                    diagnosisText.setText(diagnosis);
                } else {
                    diagnosis = diagnosisText.getText().toString();
                }

            }
        } else if (requestCode == REQUEST_CASE_IMAGES) {
            if (data != null) {
                // The returned list replaces caseImages even when it is empty, and an empty list
                // hides the grid below.
                caseImages = data.getStringExtra("imageNames");
                String[] urls = data.getStringExtra("imageNames").split(",");
                List<String> imageUrls = new ArrayList<>();
                if (!CommonUtils.StringUtils.isEmpty(caseImages)) {
                    String[] url = caseImages.split(",");
                    if (url != null && url.length > 0) {
                        // i and j advance together, so only the first three entries are looked at,
                        // and empty ones are skipped rather than replaced. For example, "a,,b,c"
                        // shows a and b, and c is never reached.
                        for (int i = 0, j = 0; i < url.length && j < 3; i++, j++) {
                            if (!CommonUtils.StringUtils.isEmpty(url[i])) {
                                // Names are turned into full URLs by CommonUtils.toAbsoluteUrl
                                // before they are shown.
                                imageUrls
                                        .add(CommonUtils.toAbsoluteUrl(
                                                url[i]));
                                System.out.println("urls[i]" + url[i]);
                            }
                        }
                    }

                }
                // The grid is shown only when at least one usable name was found.
                if (imageUrls.size() > 0) {
                    caseImageList.setVisibility(View.VISIBLE);
                    // getDimension returns pixels as a float, cut to an int for the thumbnail
                    // size.
                    int imageWith = (int) context.getResources().getDimension(
                            R.dimen.seedoctor_imag_size);
                    caseGrid.populateGrid(caseImageList, imageUrls, imageWith);
                } else {
                    caseImageList.setVisibility(View.GONE);
                }

            }

        } else if (requestCode == REQUEST_ADVISE_IMAGES) {
            if (data != null) {
                // Same handling as the case images, for the doctor-advice set: store the list,
                // keep up to three names, show or hide the grid.
                adviseImages = data.getStringExtra("imageNames");
                String[] urls = data.getStringExtra("imageNames").split(",");
                List<String> imageUrls2 = new ArrayList<>();
                if (!CommonUtils.StringUtils.isEmpty(adviseImages)) {
                    String[] url = adviseImages.split(",");
                    if (url != null && url.length > 0) {
                        for (int i = 0, j = 0; i < url.length && j < 3; i++, j++) {
                            if (!CommonUtils.StringUtils.isEmpty(url[i])) {
                                imageUrls2
                                        .add(CommonUtils.toAbsoluteUrl(
                                                url[i]));
                                System.out.println("urls[i]" + url[i]);
                            }
                        }
                    }

                }

                if (imageUrls2.size() > 0) {
                    adviseImageList.setVisibility(View.VISIBLE);
                    int imageWidth = (int) context.getResources()
                            .getDimension(R.dimen.seedoctor_imag_size);
                    adviseGrid.populateGrid(adviseImageList, imageUrls2,
                            imageWidth);
                } else {
                    adviseImageList.setVisibility(View.GONE);
                }

            }

        } else if (requestCode == REQUEST_RESULT_IMAGES) {
            if (data != null) {
                // Same handling for the check-result set.
                resultImages = data.getStringExtra("imageNames");
                String[] urls = data.getStringExtra("imageNames").split(",");
                List<String> imageUrls3 = new ArrayList<>();
                if (!CommonUtils.StringUtils.isEmpty(resultImages)) {
                    String[] url = resultImages.split(",");
                    if (url != null && url.length > 0) {
                        for (int i = 0, j = 0; i < url.length && j < 3; i++, j++) {
                            if (!CommonUtils.StringUtils.isEmpty(url[i])) {
                                imageUrls3
                                        .add(CommonUtils.toAbsoluteUrl(
                                                url[i]));
                                System.out.println("urls[i]" + url[i]);
                            }
                        }
                    }

                }

                if (imageUrls3.size() > 0) {
                    resultImageList.setVisibility(View.VISIBLE);
                    int imageWidth = (int) context.getResources()
                            .getDimension(R.dimen.seedoctor_imag_size);
                    resultGrid.populateGrid(resultImageList, imageUrls3,
                            imageWidth);
                } else {
                    resultImageList.setVisibility(View.GONE);
                }

            }

        } else if (requestCode == REQUEST_REASON) {
            if (data != null) {
                // Both forms are cleared before being rebuilt, so a null or empty reply leaves no
                // causes and shows the not-filled label.
                inducedCause = "";
                reasonsValue = "";

                ArrayList<PossibleReason> reasonList = data
                        .getParcelableArrayListExtra("reasons");
                if (reasonList != null && reasonList.size() > 0) {
                    // reasons are joined with "!spec!" for the server, shown with ","
                    for (int i = 0; i < reasonList.size() - 1; i++) {
                        inducedCause = inducedCause+( reasonList.get(i).getReasonText())+"!spec!";
                     
                    }
                

                    // The loop adds a separator after each item except the last, which is appended
                    // here. ["A","B","C"] gives "A!spec!B!spec!C" and reasonsValue "A,B,C".
                    inducedCause=inducedCause+(reasonList.get(reasonList.size()-1)).getReasonText();
                    reasonsValue=inducedCause.replaceAll("!spec!", ",");
                    // The label shows only a filled or not-filled marker, never the causes
                    // themselves.
                    reasonText.setText("已填");
                } else {
                    if (TextUtils.isEmpty(inducedCause)) {
                        reasonText.setText("未填");
                    } else {
                        reasonText.setText("已填");
                    }
                }

            }

        } else if (requestCode == REQUEST_FEV) {
            if (data != null) {
                // Missing extras read as 0, and a 0 value is left out of the label.
                fev1 = data.getDoubleExtra("fev1", 0);
                fvc = data.getDoubleExtra("fvc", 0);
                String fev = "";
                // For example, fev1 2.5 and fvc 78.9 give "FEV1:2.5L  FVC:78%". With fev1 at 0,
                // only "78%" is shown.
                if (fev1 != 0) {
                    fev += "FEV1:" + fev1 + "L  FVC:";
                }

                if (fvc != 0) {
                    int fvcPrecent = fvc.intValue();
                    fev += fvcPrecent + "%";
                }
                lungFunctionText.setText(fev);

            }

        }
    }

    /**
     * EventBus calls methods with this name on the main thread, so UI work here is allowed. A null
     * event is ignored.
     */
    public void onEventMainThread(SeeDoctorRecordModelA result) {
        if (result != null) {
            if (result.isSuccess) {
                if (isDeleting) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                }
                // Success closes the host activity. On failure the screen stays open with the
                // values intact, so the user can try again.
                getActivity().finish();
            } else {
                if (isDeleting) {
                    Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                }
            }

            // Hides the soft keyboard using the decor view's window token. peekDecorView returns
            // null when no decor exists yet, so the check is needed.
            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getActivity()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
    }

    public void deleteRecord() {
        // The server identifies the record by its id and the user by the "userId" preference,
        // which is null when that preference is absent.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", seeDoctorRecord.getTreatmentrecordid());
        params.put("usercode", PreferenceStore.getInstance(context)
                .getString("userId", null));
        DeleteDoctorRecordRequest deleteDoctorRecordRequest = new DeleteDoctorRecordRequest(
                context, params);
        // The request is a local variable, so onDestroy cannot cancel it. Its outcome still
        // reaches onEventMainThread while the fragment is registered.
        deleteDoctorRecordRequest.execute();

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
        // Unregistering first stops result events from reaching a destroyed fragment. Then any
        // pending save is cancelled.
        EventBus.getDefault().unregister(this);

        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Replaces the header's back action, so leaving this way goes through the unsaved-changes
        // check.
        super.onViewCreated(view, savedInstanceState);
        ((CompileSeeDoctorRecordActivity) getActivity()).getHeaderView()
                .setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
                    @Override
                    public void onLeftButtonClick(View v) {
                        confirmExit();
                    }
                });
        // The rest fills the form and takes the snapshots. With a null record the form stays empty
        // and the working fields keep their defaults.
        if (seeDoctorRecord != null) {

            // Flag 0 sets the revisit title and flag 1 the first-visit title. Any other value
            // leaves the title unchanged.
            if (seeDoctorRecord.getFirsttreament() == 0) {
                ((CompileSeeDoctorRecordActivity) getActivity()).getHeaderView()
                        .setTitle("编辑复诊");
            } else if (seeDoctorRecord.getFirsttreament() == 1) {
                ((CompileSeeDoctorRecordActivity) getActivity()).getHeaderView()
                        .setTitle("编辑首诊");
            }

            // The snapshots must be taken here, before any edit, because confirmExit compares each
            // one with the matching working field.
            originalHospital = seeDoctorRecord.getHospital();
            originalTreatmentTime = seeDoctorRecord.getTreatmentdate();
            originalDoctor = seeDoctorRecord.getDoctor();
            originalDiagnosis = seeDoctorRecord.getDiagnosis();
            // The stored cause string uses "!spec!" between reasons. It is kept in that form
            // so it compares directly with inducedCause, which is also held "!spec!"-joined.
            originalInducedCause = seeDoctorRecord.getInducedcause();
            originalFev1 = seeDoctorRecord.getFev1();
            originalFvc = seeDoctorRecord.getFvc();
            
            fev1=seeDoctorRecord.getFev1();
            fvc=seeDoctorRecord.getFvc();
            
            
            // These keep the record's three image lists, so confirmExit can tell whether the image
            // screens changed them.
            medicalRecord = seeDoctorRecord.getMedicalrecord();
            doctorOrder = seeDoctorRecord.getDoctororder();
            checkResult = seeDoctorRecord.getCheckresult();
            
            treatmentTime=seeDoctorRecord.getTreatmentdate();
            // Only first-visit records load the first-attack date. Otherwise both fields stay ""
            // and compare equal in confirmExit.
            if(seeDoctorRecord.getFirsttreament()==1){
            	 firstAttackTime=seeDoctorRecord.getFirstattackdate();
                 originalFirstAttackTime = seeDoctorRecord.getFirstattackdate();
            }
           

            // The working image lists start from the record. An image screen that is never opened
            // keeps them unchanged for saveRecord.
            resultImages = seeDoctorRecord.getCheckresult();
            adviseImages = seeDoctorRecord.getDoctororder();
            caseImages = seeDoctorRecord.getMedicalrecord();

            timeText.setText(seeDoctorRecord.getTreatmentdate());
            System.out.println("tv_seedoctor_time:"
                    + seeDoctorRecord.getTreatmentdate());
            hospitalText.setText(seeDoctorRecord.getHospital());
            // Builds the comma form for the reason picker. A null or empty stored value gives ""
            // instead of a replaceAll call on null.
            reasonsValue=TextUtils.isEmpty(seeDoctorRecord.getInducedcause()) ? "" : seeDoctorRecord.getInducedcause().replaceAll("!spec!",",");
            inducedCause=seeDoctorRecord.getInducedcause();
            doctor=seeDoctorRecord.getDoctor();
            hospital=seeDoctorRecord.getHospital();
            diagnosis=seeDoctorRecord.getDiagnosis();
            diagnosisText.setText(seeDoctorRecord.getDiagnosis());
            // This label is filled even in revisit mode, but the row is hidden a few steps below.
            firstTimeText.setText(seeDoctorRecord.getFirstattackdate());
            doctorText.setText(seeDoctorRecord.getDoctor());
            fvc=seeDoctorRecord.getFvc();
            fev1=seeDoctorRecord.getFev1();
            
            String fev = "";
            // For example, fev1 2.5 and fvc 78.9 give "FEV1:2.5L  FEV1/FVC:78%". A zero value
            // leaves its part out.
            if (fev1!= 0) {
                fev += "FEV1:" + fev1 + "L";
            }

            if (fvc!= 0) {
                int fvcPrecent = (int)fvc.doubleValue();
                fev += "  FEV1/FVC:" + fvcPrecent + "%";
            }
            lungFunctionText.setText(fev);
            // Revisit records hide the first-attack row and its divider. Every other flag value
            // shows them.
            if (seeDoctorRecord.getFirsttreament() == 0) {
                firstTimeLayout.setVisibility(View.GONE);
                firstLineView.setVisibility(View.GONE);
            } else {
                firstTimeLayout.setVisibility(View.VISIBLE);
                firstLineView.setVisibility(View.VISIBLE);
            }

            // Sets the same filled or not-filled marker that onActivityResult uses for the reason
            // row.
            if (TextUtils.isEmpty(seeDoctorRecord.getInducedcause())) {
                reasonText.setText("未填");
            } else {
                reasonText.setText("已填");
            }


            // Same three-entry cap and empty-entry skip as in onActivityResult, applied to the
            // stored medical-record list.
            List<String> imageUrls1 = new ArrayList<>();
            if (!CommonUtils.StringUtils.isEmpty(seeDoctorRecord
                    .getMedicalrecord())) {
                String[] url = seeDoctorRecord
                        .getMedicalrecord().split(",");
                if (url != null && url.length > 0) {
                    for (int i = 0, j = 0; i < url.length && j < 3; i++, j++) {
                        if (!CommonUtils.StringUtils.isEmpty(url[i])) {
                            imageUrls1
                                    .add(CommonUtils.toAbsoluteUrl(
                                            url[i]));
                            System.out.println("urls[i]" + url[i]);
                        }
                    }
                }

            }
            if (imageUrls1.size() > 0) {
                caseImageList.setVisibility(View.VISIBLE);
                int imageWith = (int) context.getResources().getDimension(
                        R.dimen.seedoctor_imag_size);
                caseGrid.populateGrid(caseImageList, imageUrls1, imageWith);
            } else {
                caseImageList.setVisibility(View.GONE);
            }

            // The doctor-order list is read and shown in the advice grid.
            List<String> imageUrls2 = new ArrayList<>();
            if (!CommonUtils.StringUtils.isEmpty(seeDoctorRecord
                    .getDoctororder())) {
                String[] url = seeDoctorRecord
                        .getDoctororder().split(",");
                if (url != null && url.length > 0) {
                    for (int i = 0, j = 0; i < url.length && j < 3; i++, j++) {
                        if (!CommonUtils.StringUtils.isEmpty(url[i])) {
                            imageUrls2
                                    .add(CommonUtils.toAbsoluteUrl(
                                            url[i]));
                            System.out.println("urls[i]" + url[i]);
                        }
                    }
                }

            }
            if (imageUrls2.size() > 0) {
                adviseImageList.setVisibility(View.VISIBLE);
                int imageWith = (int) context.getResources().getDimension(
                        R.dimen.seedoctor_imag_size);
                adviseGrid.populateGrid(adviseImageList, imageUrls2,
                        imageWith);
            } else {
                adviseImageList.setVisibility(View.GONE);
            }

            // The check-result list is read and shown in the result grid.
            List<String> imageUrls3 = new ArrayList<>();
            if (!CommonUtils.StringUtils.isEmpty(seeDoctorRecord.getCheckresult())) {
                String[] url = seeDoctorRecord.getCheckresult().split(",");
                if (url != null && url.length > 0) {
                    for (int i = 0, j = 0; i < url.length && j < 3; i++, j++) {
                        if (!CommonUtils.StringUtils.isEmpty(url[i])) {
                            imageUrls3
                                    .add(CommonUtils.toAbsoluteUrl(
                                            url[i]));
                            System.out.println("urls[i]" + url[i]);
                        }
                    }
                }

            }
            if (imageUrls3.size() > 0) {
                resultImageList.setVisibility(View.VISIBLE);
                int imageWith = (int) context.getResources().getDimension(
                        R.dimen.seedoctor_imag_size);
                resultGrid.populateGrid(resultImageList, imageUrls3,
                        imageWith);
            } else {
                resultImageList.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Sends every working field together with the record id and user id. The first-visit flag
     * comes from the record itself, not from the form.
     */
    public void saveRecord() {
       
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", seeDoctorRecord.getTreatmentrecordid());
        params.put("usercode", PreferenceStore.getInstance(context)
                .getString("userId", null));
        params.put("treatmenttime", treatmentTime);
        params.put("firsttreatment", seeDoctorRecord.getFirsttreament());
        params.put("firstattacktime", firstAttackTime);
        params.put("hospital", hospital);
        params.put("doctor", doctor);
        params.put("diagnosis", diagnosis);
        // inducedCause is in its "!spec!"-joined form here, the same form the record stores.
        params.put("inducedcause", inducedCause);
        params.put("fvc", fvc);
        params.put("fev1", fev1);
        params.put("medicalrecord", caseImages);
        params.put("doctororder", adviseImages);
        params.put("checkresult", resultImages);

        // The request is kept in the request field so onDestroy can cancel it. Its outcome arrives
        // through onEventMainThread.
        request = new PostSeeDoctorRecordRequestProvider(context, 2)
                .createRequest(params);
        request.execute();
    }

    public void confirmExit() {
        // Leaves at once only when every working value equals its snapshot. The Double
        // subtractions unbox to primitive doubles, so they compare numbers, not object identity.
        // For example, 78.0 minus 78.0 is 0 and counts as unchanged.
        if (treatmentTime.equals(originalTreatmentTime)
                && inducedCause.equals(originalInducedCause)
                && doctor.equals(originalDoctor)
                && hospital.equals(originalHospital)
                && diagnosis.equals(originalDiagnosis)
                && (fvc-originalFvc)==0
                && (fev1-originalFev1)==0
                && doctorOrder.equals(adviseImages)
                && medicalRecord.equals(caseImages)
                && resultImages.equals(checkResult)
                && originalFirstAttackTime.equals(firstAttackTime)) {
            getActivity().finish();
            
        } else {
            // A cancelable dialog warns about unsaved changes. Confirming it finishes the
            // activity, and cancelling keeps the user on the form.
            DialogUtil.showCancelableDialog(context, "提示信息", "修改尚未保存，确定退出？",
                    new DialogUtil.EmptyCallback() {
                        @Override
                        public void onConfirm(Object data) {
                            onExitConfirmed((Void) data);
                        }

                        public void onExitConfirmed(Void value) {
                            // Finishing first does not stop this callback, so the debug prints
                            // below it still run.
                            getActivity().finish();
                            System.out.println("resultTime: "+treatmentTime+"   resultTimeTemp:"+originalTreatmentTime);
                            System.out.println("resultReson: "+inducedCause+"   resultResonTemp:"+originalInducedCause);
                            System.out.println("resultDocotor: "+doctor+"   resultDocotorTemp:"+originalDoctor);
                            System.out.println("resultHospital: "+hospital+"   resultHospitalTemp:"+originalHospital);
                            System.out.println("fvc: "+String.valueOf(fvc)+"   fvcTemp:"+String.valueOf(originalFvc));
                            System.out.println("isxiangdeng："+(fvc==originalFvc));
                        }
                    });
        }

    }

}
