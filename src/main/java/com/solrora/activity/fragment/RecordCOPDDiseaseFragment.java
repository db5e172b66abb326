/*
 * Shows one day's COPD diary. A child RecordCalendarFragment picks the date, and the fragment
 * loads that day's diary and advised-drug records through request objects, then fills rows for
 * symptoms, hospital stay, oxygen, acute attacks, blood pressure, blood sugar and heart rate.
 * Results arrive through EventBus onEventMainThread overloads, one per model type, so the fragment
 * registers in onCreate and unregisters in onDestroy. Rows open entry activities with currentDate
 * and a request code, and onActivityResult copies the returned extras into fields and row texts.
 * currentDate is the shared key for every load, save and launch, while symptomRecord, oxygenCure,
 * mood and the Borg fields hold what saveDiary later sends.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applibs.widget.NoScrollListView;
import com.solrora.R;
import com.solrora.activity.BloodPressureAcitvity;
import com.solrora.activity.BloodSugarActivity;
import com.solrora.activity.CompileCopdDiseaseActivity;
import com.solrora.activity.HeartRateActivity;
import com.solrora.activity.LungFucationActivity;
import com.solrora.activity.MedicineWareHouse;
import com.solrora.activity.OxygenTherapyActivity;
import com.solrora.activity.RecordAttackActivity;
import com.solrora.activity.SeeDoctorRecordActivity;
import com.solrora.adapter.AdviceDrugRecordAdapter;
import com.solrora.mode.AdviceDrug;
import com.solrora.mode.AdviceDrugRecordModel;
import com.solrora.mode.AttackTimeModel;
import com.solrora.mode.RecordCDPDModel;
import com.solrora.mode.SaveDiarySuccessModel;
import com.solrora.mode.SaveDrugSuccessModel;
import com.solrora.mode.SyncSchemeModel;
import com.solrora.request.AdviceDrugRecordRequest;
import com.solrora.request.UseMedicineReminderTask;
import com.solrora.request.CopdDiaryRequest;
import com.solrora.request.RecordDetectionSubmitRequest;
import com.solrora.request.SaveCopdRequest;
import com.solrora.request.SaveDiaryRequest;
import com.solrora.request.SaveAdviceDrugRecordRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.util.DialogUtil;
import com.solrora.util.PreferenceStore;
import com.solrora.util.CommonUtils;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the symptom row and as the calendar's date callback, so
 * onDateSelected decides when a newly picked day is reloaded.
 */
public class RecordCOPDDiseaseFragment extends BaseFragment implements View.OnClickListener, RecordCalendarFragment.CalendarDateSelectedListener {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each value
     * must stay distinct; the current ones run 101 to 111, plus 200.
     */
    public static final int REQUEST_MOOD = 101;
    public static final int REQUEST_ATTACK = 102;
    public static final String EXTRA_TYPE = "TYPE";
    /**
     * Values for EXTRA_TYPE in the intent that onClick sends to CompileCopdDiseaseActivity.
     */
    public static final int TYPE_SYMPTOM = 1;
    public static final int TYPE_OXYGEN = 2;
    public static final int TYPE_ACUTE_BREAK = 3;
    public static final int TYPE_LUNG_FUNCTION = 4;
    public static final int TYPE_MEDICINE = 5;
    public static final int TYPE_MOOD = 6;
    public static final int TYPE_HEART_RATE = 7;
    public static final int REQUEST_OXYGEN = 103;
    public static final int REQUEST_ACUTE_BREAK_LIST = 104;
    public static final int REQUEST_ACUTE_BREAK = 105;
    public static final int REQUEST_SYMPTOM = 106;
    public static final int REQUEST_OXYGEN_LIST = 107;

    public static final int REQUEST_BLOOD_PRESSURE = 108;
    public static final int REQUEST_HEART_RATE = 109;
    public static final int REQUEST_BLOOD_PRESSURE_LIST = 110;
    public static final int REQUEST_BLOOD_SUGAR = 111;
    public static final int REQUEST_BORG_TEST = 200;
    public static final String KEY_HEART_RATE = "heartrate";
    public static final String KEY_BLOOD_OXYGEN = "bloodoxygen";
    /**
     * Extra and map key that carries currentDate to entry activities and to diary requests.
     */
    public static final String KEY_DATE = "date";

    /**
     * Host activity saved in onAttach. onCreate and every request constructor read it, so onAttach
     * must run before them, which the fragment lifecycle ensures.
     */
    Context context2;
    private PreferenceStore preferences;
    private AdviceDrugRecordAdapter drugRecordAdapter;

    private RelativeLayout loadFailLayout;

    private TextView clickAgainText;

    private TextView symptomText;
    private RelativeLayout symptomLayout;
    private RelativeLayout calendarLayout;
    private RadioGroup inHospitalGroup;

    private TextView oxygenText;

    /**
     * Oxygen hours as text, either from the loaded diary or from OxygenTherapyActivity's
     * "OXYGENTIME" extra. saveDiary sends it as "oxygencure".
     */
    private String oxygenCure;

    /**
     * Symptom text as stored, with "/" between items. onClick turns the slashes into commas for
     * the edit screen, and the row shows them as spaces.
     */
    private String symptomRecord;
    private int attackCount;
    private TextView backTodayText;
    private LinearLayout diaryLayout;
    private UseMedicineReminderTask attackTimeTask;
    /**
     * 日志保存请求
     */
    private SaveCopdRequest saveDiaryTask;
    /**
     * 加载日志
     */
    private CopdDiaryRequest loadDiaryTask;
    private SaveDiaryRequest saveInHospitalTask;
    private NoScrollListView medicineListView;
    private RelativeLayout allLayout;
    private String mood;
    /**
     * Must hold integer text when set, because saveDiary passes it to Integer.parseInt.
     */
    private String borgScore;
    private String borgResultDesc;
    private String unusedText;
    private RecordDetectionSubmitRequest scoreSubmitTask;
    private AdviceDrugRecordRequest queryRecordTask;
    private TextView addAdviceDrugText;
    private RelativeLayout acuteBreakRow, oxygenRow, bloodSugarRow, bloodPressureRow, lungFunctionRow, heartRateRow;
    private LinearLayout acuteBreakLayout, oxygenLayout;
    private TextView acuteBreakText;
    private TextView bloodSugarText;
    private TextView bloodPressureText;
    private TextView heartRateText;
    private TextView oxygenStandardText;
    private RelativeLayout medicalRecordRow;
    private RadioButton inHospitalYesButton;
    private RadioButton inHospitalNoButton;
    private RelativeLayout noDataLayout;
    private FragmentManager childFragmentManager;
    /**
     * Drug from the most recent onSubmit. The SaveDrugSuccessModel handler marks this object as
     * used, so onSubmit has to assign it before that event arrives.
     */
    public AdviceDrug advicedrug;


    /**
     * Date string for the day on screen. It starts as today, is replaced in onDateSelected, and is
     * read by every load, save and entry intent.
     */
    private String currentDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Store read by refreshOxygenStandard for the oxygen duration and flow.
        preferences = PreferenceStore.getInstance(context2);
        currentDate = CommonUtils.getCurrentDate();
        // Paired with unregister in onDestroy. Without it, none of the onEventMainThread handlers
        // would receive results.
        EventBus.getDefault().register(this);
        // Created here so it already exists when onCreateView attaches it to the list and
        // onViewCreated installs its submit listener.
        drugRecordAdapter = new AdviceDrugRecordAdapter(context2);
        childFragmentManager = getChildFragmentManager();
        // Created once per fragment instance. onCreateView puts it into the container with
        // replace, so recreating the view swaps it in rather than adding a second copy.
        calendarFragment = new RecordCalendarFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // Set before super.onAttach, so context2 is ready when onCreate runs.
        context2 = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View res = inflater.inflate(R.layout.frg_record_copd_diseas, container, false);

        // Places the calendar fragment into the rl_calendar container through the child manager,
        // which ties its lifecycle to this fragment.
        FragmentTransaction fgTransaction = childFragmentManager.beginTransaction();
        fgTransaction.replace(R.id.rl_calendar, calendarFragment);
        fgTransaction.commit();

        loadFailLayout = (RelativeLayout) res.findViewById(R.id.layout_load_fail);
        clickAgainText = (TextView) res.findViewById(R.id.tv_click_again);
        // Starts hidden. It is shown when the device is offline or the loaded diary has no data,
        // and its retry text reloads the day.
        loadFailLayout.setVisibility(View.GONE);

        allLayout = (RelativeLayout) res.findViewById(R.id.all);
        calendarLayout = (RelativeLayout) res.findViewById(R.id.rl_calendar);
        // Gives the calendar container the initial focus when the view opens.
        calendarLayout.setFocusable(true);
        calendarLayout.setFocusableInTouchMode(true);
        calendarLayout.requestFocus();

        symptomText = (TextView) res.findViewById(R.id.havesymptom_tv);
        symptomLayout = (RelativeLayout) res.findViewById(R.id.havesymptom_rl);

        inHospitalYesButton = (RadioButton) res.findViewById(R.id.in_hospital_tv);
        inHospitalNoButton = (RadioButton) res.findViewById(R.id.noin_hospital_tv);
        inHospitalGroup = (RadioGroup) res.findViewById(R.id.in_hospital_rg);
        // inHospitalFlag is false on first creation. After a diary load it holds the last server
        // value, so a recreated view restores the checked state.
        if (inHospitalFlag) {
            inHospitalYesButton.setChecked(true);
        } else {
            inHospitalYesButton.setChecked(false);
        }

        acuteBreakLayout = (LinearLayout) res.findViewById(R.id.acute_break_ll);
        acuteBreakText = (TextView) res.findViewById(R.id.acute_break_tv);
        acuteBreakRow = (RelativeLayout) res.findViewById(R.id.acute_break_rl);
        oxygenLayout = (LinearLayout) res.findViewById(R.id.every_oxygen_ll);
        oxygenText = (TextView) res.findViewById(R.id.every_oxygen_tv);
        oxygenRow = (RelativeLayout) res.findViewById(R.id.every_oxygen_rl);
        oxygenStandardText = (TextView) res.findViewById(R.id.tv_oxygen_standard);

        bloodSugarRow = (RelativeLayout) res.findViewById(R.id.rl_bloodSugar);
        bloodSugarText = (TextView) res.findViewById(R.id.tv_bloodSugarNum);
        bloodPressureRow = (RelativeLayout) res.findViewById(R.id.rl_bloodPressure);
        bloodPressureText = (TextView) res.findViewById(R.id.tv_bloodPressureNum);

        lungFunctionRow = (RelativeLayout) res.findViewById(R.id.rl_PF);

        heartRateRow = (RelativeLayout) res.findViewById(R.id.rl_heartRate);
        heartRateText = (TextView) res.findViewById(R.id.tv_heartRateNum);
        medicalRecordRow = (RelativeLayout) res.findViewById(R.id.rl_medical_record);

        medicineListView = (NoScrollListView) res.findViewById(R.id.use_medicines_lv);
        medicineListView.setAdapter(drugRecordAdapter);
        addAdviceDrugText = (TextView) res.findViewById(R.id.tv_add_advice_drug);
        noDataLayout = (RelativeLayout) res.findViewById(R.id.rl_no_data);
        backTodayText = (TextView) res.findViewById(R.id.tv_back_today);
        diaryLayout = (LinearLayout) res.findViewById(R.id.ll_diary_item);

        // A tap on the page background hides the soft keyboard.
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getActivity());
            }
        });
        backTodayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarFragment.setToToday();
            }
        });

        // Entry rows pass currentDate and a request code, so onActivityResult knows which row text
        // to update when the activity returns.
        oxygenRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oxygenIntent = new Intent(context2, OxygenTherapyActivity.class);
                oxygenIntent.putExtra(KEY_DATE, currentDate);
                startActivityForResult(oxygenIntent, REQUEST_OXYGEN);
            }
        });
        heartRateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent heartRateIntent = new Intent(context2, HeartRateActivity.class);
                heartRateIntent.putExtra(KEY_DATE, currentDate);
                startActivityForResult(heartRateIntent, REQUEST_HEART_RATE);
            }
        });
        symptomLayout.setOnClickListener(this);
        addAdviceDrugText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context2, MedicineWareHouse.class);
                // Started without a result. The drug list refreshes instead because onResume calls
                // loadAdviceDrugRecords when this fragment comes back.
                intent.putExtra("isAdd", true);
                startActivity(intent);
            }
        });
        bloodSugarRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bloodSugarIntent = new Intent(context2, BloodSugarActivity.class);
                bloodSugarIntent.putExtra(KEY_DATE, currentDate);
                startActivityForResult(bloodSugarIntent, REQUEST_BLOOD_SUGAR);
            }
        });
        bloodPressureRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bloodPressureIntent = new Intent(context2, BloodPressureAcitvity.class);
                bloodPressureIntent.putExtra(KEY_DATE, currentDate);
                // Uses REQUEST_BLOOD_PRESSURE_LIST, because that is the case in onActivityResult
                // that reads "BLOODPRESSURE" back into the row.
                startActivityForResult(bloodPressureIntent, REQUEST_BLOOD_PRESSURE_LIST);
            }
        });
        lungFunctionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lungFucationIntent = new Intent(context2, LungFucationActivity.class);
                // Started without a result, so nothing on this screen changes when it closes until
                // the next load.
                lungFucationIntent.putExtra("from", 1);
                startActivity(lungFucationIntent);
            }
        });
        medicalRecordRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent seeDoctorRecordIntent = new Intent(context2, SeeDoctorRecordActivity.class);
                startActivity(seeDoctorRecordIntent);
            }
        });
        acuteBreakRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context2, RecordAttackActivity.class);
                intent.putExtra(KEY_DATE, currentDate);
                // The REQUEST_ATTACK case in onActivityResult does nothing. The attack row changes
                // through AttackTimeModel events or the next diary load.
                startActivityForResult(intent, REQUEST_ATTACK);
            }
        });
        return res;
    }

    @Override
    public void onClick(View v) {
        // Both values start at 0, so a view that matches no case still launches
        // CompileCopdDiseaseActivity with type 0 and request code 0.
        int type = 0;
        int requestCode = 0;
        Intent intent = new Intent(context2, CompileCopdDiseaseActivity.class);
        intent.putExtra(KEY_DATE, currentDate);
        switch (v.getId()) {

            // Uses request code REQUEST_OXYGEN_LIST, whose case in onActivityResult reads
            // "SYMPTOM" back. For example, "cough/wheeze" is sent as "cough,wheeze", and a null or
            // slash-free value is sent unchanged.
            case R.id.havesymptom_rl: {
                type = TYPE_MEDICINE;
                requestCode = REQUEST_OXYGEN_LIST;
                if (!TextUtils.isEmpty(symptomRecord) && symptomRecord.contains("/")) {
                    intent.putExtra("SYMPTOM", symptomRecord.replaceAll("/", ","));
                } else {
                    intent.putExtra("SYMPTOM", symptomRecord);
                }

            }
            break;
            case R.id.acute_break_ll: {
                type = TYPE_ACUTE_BREAK;
                requestCode = REQUEST_ACUTE_BREAK;
            }
            break;
        }
        // Set after the switch so that every case shares one putExtra and one launch.
        intent.putExtra(EXTRA_TYPE, type);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case runs only for its own request code. resultCode is not checked, so a returned
        // intent is used even when the activity was cancelled, as long as data is non-null.
        switch (requestCode) {
            case REQUEST_MOOD: {
                if (data != null) {
                    // Stored for saveDiary. No view shows it.
                    mood = data.getStringExtra("MODE");
                }
            }
            break;
            case REQUEST_ATTACK:

                break;
            case REQUEST_OXYGEN: {
                if (data != null) {
                    // Non-empty hours display with the "小时" suffix, for example "3" becomes "3小时".
                    // An empty or missing extra resets the row to "去设置".
                    oxygenCure = data.getStringExtra("OXYGENTIME");
                    if (!TextUtils.isEmpty(oxygenCure)) {
                        oxygenText.setText(oxygenCure+"小时");
                    } else {
                        oxygenText.setText("去设置");
                    }
                }
            }
            break;
            case REQUEST_ACUTE_BREAK_LIST: {

            }
            break;
            case REQUEST_ACUTE_BREAK: {

            }
            break;
            case REQUEST_SYMPTOM: {

            }
            break;
            // Same formatting as the diary load. For example, "cough/wheeze" shows as "cough
            // wheeze" in orange, and an empty value shows "无" in grey. symptomRecord is replaced
            // even when the extra is missing.
            case REQUEST_OXYGEN_LIST: {
                if (data != null) {
                    symptomRecord = data.getStringExtra("SYMPTOM");

                    if (!TextUtils.isEmpty(symptomRecord)) {
                        if(symptomRecord.contains("/")) {
                            symptomText.setText(symptomRecord.replace("/", " "));
                        } else {
                            symptomText.setText(symptomRecord);
                        }
                        symptomText.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        symptomText.setText("无");
                        symptomText.setTextColor(getResources().getColor(R.color.color_grey_999999));
                    }

                }
            }
            break;
            case REQUEST_HEART_RATE: {
                if (data != null) {
                    // The value is shown with the "次/分钟" suffix, for example "72" becomes
                    // "72次/分钟". Empty gives "去设置".
                    String heartRateData = data.getStringExtra("HEARTRATE");
                    if (!StringUtils.isEmpty(heartRateData)) {
                        heartRateText.setText(heartRateData + "次/分钟");
                    } else {
                        heartRateText.setText("去设置");
                    }
                }
            }
            break;
            case REQUEST_BLOOD_PRESSURE_LIST: {
                if (data != null) {
                    // Shown exactly as returned. Empty gives "请选择".
                    String bloodPressure = data.getStringExtra("BLOODPRESSURE");
                    if (!StringUtils.isEmpty(bloodPressure)) {
                        bloodPressureText.setText(bloodPressure);
                    } else {
                        bloodPressureText.setText("请选择");
                    }
                }
            }
            break;
            case REQUEST_BORG_TEST: {
                if (data != null) {
                    // Only stored. saveDiary submits these with the next diary save.
                    borgScore = data.getStringExtra("brog_score");
                    borgResultDesc = data.getStringExtra("borgtestresultdes");
                }
            }
            break;
            case REQUEST_BLOOD_SUGAR: {
                if (data != null) {
                    // The row shows only whether something was filled in: if either value is
                    // non-empty it shows "已填写", and if both are empty it shows "去填写".
                    String bloodsugarfasting = data.getStringExtra("before");
                    String bloodsugaraftereat = data.getStringExtra("after");
                    if (StringUtils.isEmpty(bloodsugarfasting) && StringUtils.isEmpty(bloodsugaraftereat)) {
                        bloodSugarText.setText("去填写");
                    } else {
                        bloodSugarText.setText("已填写");
                    }
                }
            }
            default:
                break;
        }
    }

    /**
     * Each call replaces queryRecordTask with a new request for the given date. The records come
     * back through the AdviceDrugRecordModel handler.
     */
    public void loadAdviceDrugRecords(String recorddate) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("recorddate", recorddate);
        queryRecordTask = new AdviceDrugRecordRequest(context2, values);
        queryRecordTask.execute();
    }

    /**
     * The list changes only when isSuccess is true and code is 0. Any other result leaves the
     * previous items on screen.
     */
    public void onEventMainThread(AdviceDrugRecordModel model) {
        if (model.isSuccess && model.code == 0) {
            if (model.adviceDrugs.size() >= 0) {
                drugRecordAdapter.setItems(model.adviceDrugs);
                drugRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reloads only when the posted date falls on today's calendar day, compared by year, month and
     * day in local time. A date of 08:00 today matches at 15:00, but yesterday's date is ignored.
     * When offline, it shows the retry layout instead.
     */
    public void onEventMainThread(Date date) {
        if (date != null) {
            Date now = Calendar.getInstance().getTime();
            loadFailLayout.setVisibility(View.GONE);
            if (date.getMonth() == now.getMonth() && date.getYear() == now.getYear()
                    && date.getDate() == now.getDate()) {
                diaryLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                if (ConnectionDetector.isConnected(context2)) {
                    loadDiary(CommonUtils.dateFormat.format(date));
                    loadAdviceDrugRecords(CommonUtils.dateFormat.format(date));
                } else {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Updates the text only for a count above zero. A null model or a zero count leaves the
     * previous text.
     */
    public void onEventMainThread(AttackTimeModel attackTimeModel) {
        if (attackTimeModel != null && attackTimeModel.attackTime > 0) {
            acuteBreakText.setText(attackTimeModel.attackTime + "次");
        }

    }

    /**
     * On success with code 0, it marks the last submitted drug as used and redraws the list. Any
     * other outcome shows the save_fail message and leaves the drug unmarked.
     */
    public void onEventMainThread(SaveDrugSuccessModel drugModel) {
        if (drugModel.isSuccess) {
            if (drugModel.code == 0) {
                advicedrug.setHaveused(true);
                drugRecordAdapter.notifyDataSetChanged();
            } else {
                DialogUtil.showMessage(context2, R.string.save_fail);
            }
        } else {
            DialogUtil.showMessage(context2, R.string.save_fail);
        }
    }

    /**
     * 同步成功后刷新氧疗标准
     *
     * @param syncSchemeModel
     */
    public void onEventMainThread(SyncSchemeModel syncSchemeModel) {
        if (syncSchemeModel.isSuccess) {
            refreshOxygenStandard();
        }
    }


    /**
     * Handles a loaded diary. When the day has data, each field and row is filled from it.
     * Otherwise the symptom, oxygen and mood fields are cleared and the retry layout is shown.
     */
    public void onEventMainThread(RecordCDPDModel recordCDPDModel) {
        if (recordCDPDModel.copdDirary.isHaveDate()) {
            loadFailLayout.setVisibility(View.GONE);
            symptomRecord = recordCDPDModel.copdDirary.getSymptomrecord();


            if (!TextUtils.isEmpty(symptomRecord)) {
                if(symptomRecord.contains("/")) {
                    symptomText.setText(symptomRecord.replace("/", " "));
                } else {
                    symptomText.setText(symptomRecord);
                }
                symptomText.setTextColor(getResources().getColor(R.color.orange));
            } else {
                symptomText.setText("无");
                symptomText.setTextColor(getResources().getColor(R.color.color_grey_999999));
            }

            // Only the value 1 counts as in hospital; any other value checks "no". The flag is
            // kept in step so a recreated view can restore the choice.
            if (recordCDPDModel.copdDirary.getInhospital() == 1) {
                inHospitalYesButton.setChecked(true);
                inHospitalFlag = true;
            } else {
                inHospitalNoButton.setChecked(true);
                inHospitalFlag = false;
            }
            oxygenCure = recordCDPDModel.copdDirary.getOxygencure();


            if (!TextUtils.isEmpty(oxygenCure)) {
                // "0" hours counts as not set, the same as an empty value.
                if(oxygenCure.equals("0")){
                    oxygenText.setText("去设置");
                }else {
                    oxygenText.setText(oxygenCure + "小时");
                }
            } else {
                oxygenText.setText("去设置");
            }

            mood = recordCDPDModel.copdDirary.getMood();
            if (!TextUtils.isEmpty(mood)) {
            }

            // The count is kept in attackCount as well as shown. Zero or less shows "无".
            if (recordCDPDModel.copdDirary.getAttacktime() > 0) {
                acuteBreakText.setText(recordCDPDModel.copdDirary.getAttacktime() + "次");
                attackCount = recordCDPDModel.copdDirary.getAttacktime();
                acuteBreakText.setBackgroundResource(R.drawable.acute_have);
            } else {
                acuteBreakText.setText("无");
                attackCount = 0;
                acuteBreakText.setBackgroundResource(R.drawable.acute_have);
            }
            String bloodheight = recordCDPDModel.copdDirary.getBloodpressureheight();
            String bloodlow = recordCDPDModel.copdDirary.getBloodpressurelow();
            // The row shows "去填写" only when both readings are empty. Otherwise it shows high/low,
            // so 130 and 85 display as "130/85".
            if (StringUtils.isEmpty(bloodheight) && StringUtils.isEmpty(bloodlow)) {
                bloodPressureText.setText("去填写");
            } else {
                bloodPressureText.setText(bloodheight + "/" + bloodlow);
            }

            String bloodsugarfasting = recordCDPDModel.copdDirary.getBloodsugarfasting();
            String bloodsugaraftereat = recordCDPDModel.copdDirary.getBloodsugaraftereat();
            if (StringUtils.isEmpty(bloodsugarfasting) && StringUtils.isEmpty(bloodsugaraftereat)) {
                bloodSugarText.setText("去填写");
            } else {
                bloodSugarText.setText("已填写");
            }
            // A heart rate of 0 counts as not recorded and shows "请选择".
            int heartRate = recordCDPDModel.copdDirary.getHeartrate();
            if (heartRate != 0) {
                heartRateText.setText(heartRate + "次/分钟");
            } else {
                heartRateText.setText("请选择");
            }
        } else {
            // Clearing these fields keeps a later saveDiary from resending values left over from a
            // previously loaded day.
            symptomRecord = null;
            oxygenCure = null;
            mood = null;
            symptomText.setText("无");
            symptomText.setTextColor(getResources().getColor(R.color.color_grey_999999));
            oxygenText.setText("去设置");
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-enables both radio buttons, which their click handlers disabled, once the save reports
     * success.
     */
    public void onEventMainThread(SaveDiarySuccessModel saveDiarySuccessModel) {
        if (saveDiarySuccessModel.isSuccess) {
            inHospitalYesButton.setEnabled(true);
            inHospitalNoButton.setEnabled(true);
        }
    }

    /**
     * Hides the standard when either preference is empty or when both are "0". Otherwise it fills
     * the string resource with duration first and then flow. For example, "15" and "2" give
     * format(template, "15", "2"), and "0" with "2" is still shown.
     */
    private void refreshOxygenStandard() {
        String oxygenDuration = preferences.getString("oxygenDuration", "");// 氧疗时长
        String oxygenFlow = preferences.getString("oxygenFlow", "");// 氧疗流量
        if (StringUtils.isEmpty(oxygenDuration) || StringUtils.isEmpty(oxygenFlow)) {
            oxygenStandardText.setVisibility(View.GONE);
        } else {
            if ("0".equals(oxygenDuration) && "0".equals(oxygenFlow)) {
                oxygenStandardText.setVisibility(View.GONE);
            } else {
                oxygenStandardText.setVisibility(View.VISIBLE);
                String oxygenTherapyStandardFormat = context2.getResources().getString(R.string.str_oxygen_therapy_standard);
                String oxygenTherapyStandard = String.format(oxygenTherapyStandardFormat, oxygenDuration, oxygenFlow);
                oxygenStandardText.setText(oxygenTherapyStandard);
            }
        }
    }


    /**
     * Strips newlines from each entry before an exact comparison, so an entry "short\nbreath"
     * matches the value "shortbreath". A null entry would throw.
     */
    private boolean containsItem(List<String> dataList, String value) {
        for (String s : dataList) {
            if (s.replaceAll("\n", "").equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Last known in-hospital choice, set by the diary load and read in onCreateView.
     */
    private boolean inHospitalFlag = false;
    public RecordCalendarFragment calendarFragment;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list refreshes after returning from MedicineWareHouse.
        loadAdviceDrugRecords(currentDate);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no result event reaches the fragment while its requests are being
        // cancelled or after it is gone.
        EventBus.getDefault().unregister(this);
        if (attackTimeTask != null) {
            attackTimeTask.cancel(true);
        }
        if (saveDiaryTask != null) {
            saveDiaryTask.cancelRequests();
        }
        if (loadDiaryTask != null) {
            loadDiaryTask.logout();
        }
        if (scoreSubmitTask != null) {
            scoreSubmitTask.logout();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the stored oxygen standard as soon as the views exist, before any sync event.
        refreshOxygenStandard();

        inHospitalYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until a successful SaveDiarySuccessModel re-enables
                // it, which blocks repeat taps while the save is pending.
                saveInHospitalStatus("inhospital", 1);
                inHospitalYesButton.setEnabled(false);
            }
        });

        inHospitalNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInHospitalStatus("inhospital", 0);
                inHospitalNoButton.setEnabled(false);
            }
        });

        // The listener is an inner class of the adapter, so it needs the drugRecordAdapter.new
        // syntax to bind to this adapter instance.
        drugRecordAdapter.setListener(drugRecordAdapter.new OnRecordSubmitListener() {
            @Override
            public void onSubmit(AdviceDrug drug, int position, String actualtime, int actualdosage) {
                // The drug is updated locally and kept in advicedrug, so the save result handler
                // can mark it used. Dosage is stored on the drug as text but sent to the server as
                // an int.
                advicedrug = drug;
                advicedrug.setActualtime(actualtime);
                advicedrug.setActualdosage(String.valueOf(actualdosage));
                HashMap<String, Object> values = new HashMap<>();
                values.put("medicinename", drug.getMedicinename());
                values.put("actualtime", actualtime);
                values.put("actualdosage", actualdosage);
                values.put("drugadviceid", drug.getDrugadviceid());
                values.put("medicinecode", drug.getMedicinecode());
                new SaveAdviceDrugRecordRequest(context2, values).execute();
            }

        });

        // Retry reloads both the drug records and the diary for the day on screen.
        clickAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAdviceDrugRecords(currentDate);
                loadDiary(currentDate);
            }
        });

        // First load for currentDate, or the retry layout when there is no connection.
        if (ConnectionDetector.isConnected(context2)) {
            loadAdviceDrugRecords(currentDate);
            loadDiary(currentDate);
        } else {
            loadFailLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 显示对话框，在对话框回调中保存日志
     *
     * @param title   标题
     * @param message 内容
     */
    public void confirmSaveDiary(String title, String message) {
        // saveDiary runs from the onCancel callback, and onConfirm does nothing.
        DialogUtil.showInfoDialog(context2, title, message, new DialogUtil.Callback<Void>() {

                    @Override
                    public void onConfirm(Void arg) {
                    }

                    @Override
                    public void onCancel(Void arg) {
                        saveDiary();
                    }
                });
    }

    /**
     * The caller's key goes only into the request map, while the preference is always written
     * under "inhospital" right away, before the request returns.
     */
    private void saveInHospitalStatus(String key, int status) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("key", key);
        values.put("value", status);
        values.put(KEY_DATE, currentDate);
        PreferenceStore.getInstance(context2).putInt("inhospital", status);
        saveInHospitalTask = new SaveDiaryRequest(context2, values);
        saveInHospitalTask.execute();
    }

    /**
     * 保存日志
     */
    public void saveDiary() {
        // Hides the soft keyboard using the window's decor view token. peekDecorView can return
        // null before the window has a decor, hence the check.
        View decorView = getActivity().getWindow().peekDecorView();
        if (null != decorView) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
        // Sends 1 only when the "yes" button is checked. "No" or nothing checked (id -1) sends 0.
        int checkedHospitalBtnId = inHospitalGroup.getCheckedRadioButtonId();
        HashMap<String, Object> values = new HashMap<>();
        values.put("symptomrecord", symptomRecord);
        values.put("mood", mood);
        values.put("oxygencure", oxygenCure);
        values.put("inhospital", checkedHospitalBtnId == R.id.in_hospital_tv ? 1 : 0);
        saveDiaryTask = new SaveCopdRequest(context2, values);
        saveDiaryTask.execute();

        // Submitted only when a Borg score is stored. For example, borgScore "3" sends score 3 and
        // resulttitle "3", along with the stored description.
        HashMap<String, Object> borgTestValues = new HashMap<>();
        borgTestValues.put("checktype", 5);
        if (!TextUtils.isEmpty(borgScore)) {
            borgTestValues.put("score", Integer.parseInt(borgScore));
            borgTestValues.put("resulttitle", borgScore);
            borgTestValues.put("resultdesc", borgResultDesc);
            scoreSubmitTask = new RecordDetectionSubmitRequest(context2, borgTestValues);
            scoreSubmitTask.execute();
        }
    }

    /**
     * 加载日志
     *
     * @param date 日期
     */
    private void loadDiary(String date) {
        // Replaces loadDiaryTask each time. The diary comes back through the RecordCDPDModel
        // handler.
        HashMap<String, Object> values = new HashMap<>();
        values.put(KEY_DATE, date);
        loadDiaryTask = new CopdDiaryRequest(context2, values);
        loadDiaryTask.execute();
    }


    @Override
    public void onDateSelected(Calendar calendar) {
        // currentDate is updated before the branch, so later launches and saves use the new day
        // even when nothing is loaded. The selected instant, including its time of day, is
        // compared with now: a later instant shows the no-data view, an earlier one reloads, and
        // an identical instant only shows the diary.
        currentDate = CommonUtils.dateFormat.format(calendar.getTime());
        Date todayDate = new Date();
        if (calendar.getTime().after(todayDate)) {
            diaryLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else if (calendar.getTime().before(todayDate)) {
            noDataLayout.setVisibility(View.GONE);
            diaryLayout.setVisibility(View.VISIBLE);
            if (ConnectionDetector.isConnected(context2)) {
                loadDiary(currentDate);
                loadAdviceDrugRecords(currentDate);
            } else {
                loadFailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
            diaryLayout.setVisibility(View.VISIBLE);
        }
    }
}
