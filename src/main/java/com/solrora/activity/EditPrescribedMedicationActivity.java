/*
 * Lets the user create or edit one prescribed medication entry, then save or delete it through
 * server requests. All editable values live in medicineDraft, a UserProfile whose fields carry the
 * medicine data. fillFromMedicine and submitMedicine show the mapping: gender holds the medicine
 * name, avatar the medicine code, phone the dosage unit name, email the unit code, city the
 * dosage, address the comma-separated reminder times, verified the reminder switch and enabled the
 * as-needed mode. initData reads the launch extras, creates the draft and starts the requests.
 * Each server result, and each Medicine or UserProfile posted on the EventBus, is handled by an
 * onEventMainThread overload that updates the draft and calls refreshView to redraw.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.Medicine;
import com.solrora.mode.PrescribedMedicationDeletModel;
import com.solrora.mode.PrescribedMedicationDetaiModel;
import com.solrora.mode.PrescribedMedicationUnitModel;
import com.solrora.mode.SaveSuccessModel;
import com.solrora.mode.UserProfile;
import com.solrora.request.PrescribedMedicationSaveModel;
import com.solrora.request.PrescribedMedicationUnitListReuest;
import com.solrora.request.DeletePrescribedMedicationRequest;
import com.solrora.request.PrescribedMedicationDetailRequest;
import com.solrora.request.SavePrescribedMedicationRequest;
import com.solrora.util.DialogUtil;
import com.solrora.util.DateUtils;
import com.solrora.view.SelectDosageDialog;
import com.solrora.view.MedicineTimeDialog;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EditPrescribedMedicationActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * 已选药品名称列表
     */
    public static String EXTRA_NAMES = "names";

    /**
     * Names handed to the medicine picker; loaded from EXTRA_NAMES and null when the launching
     * intent has no such extra, which onClick guards against.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();

    /**
     * 用药记录编码 (String)
     */
    public static String EXTRA_CODE = "code";

    /**
     * 是否是新增(boolean)
     */
    public static String EXTRA_NEW_ADD = "new_add";

    /**
     * 是否是手动输入进来的
     */
    public static String EXTRA_HAND_ADD = "hand_add";
    /**
     * Static and set from EXTRA_HAND_ADD in initData; when true, submitMedicine sends medicine
     * code "0" together with the typed name instead of the picked medicine's code.
     */
    public static boolean handAdd;

    /**
     * 药品
     */
    public static String EXTRA_MEDICINE = "medicine";

    /**
     * 默认提醒时间
     */
    public static String DEFAULT_TIME = "";
    public static String DEFAULT_FLAG = "1";
    /**
     * 药品名称
     */
    private TextView medicineNameText;
    /**
     * 剂量
     */
    private TextView dosageText;
    /**
     * 剂量单位
     */
    private TextView dosageUnitText;
    /**
     * 提醒我
     */
    private CheckBox remindCheckBox;
    /**
     * Mirrors the reminder checkbox; refreshView reloads it from the draft's verified flag and
     * submitMedicine sends it as the "noti" value.
     */
    private boolean remindMe;

    private HeaderView headerView;
    private TextView timeText;
    private Button deleteButton;

    /**
     * 是否提醒我
     */
    private RelativeLayout remindLayout;
    /**
     * 用药时间
     */
    private RelativeLayout timeLayout;
    /**
     * 是否新增
     */
    private boolean newAdd;
    /**
     * Code of the record being edited; when it is null or empty, submitMedicine sends "0" as
     * prescribedcode.
     */
    private String prescribedCode;
    /**
     * 当前正在编辑的用药
     */
    private UserProfile medicineDraft;
    /**
     * 剂量单位
     */
    private PrescribedMedicationUnitModel unitModel;
    /**
     * Each request is kept so onDestroy can call logout() on it; a field stays null until its
     * request is first created.
     */
    private PrescribedMedicationUnitListReuest unitListRequest;
    private PrescribedMedicationDetailRequest detailRequest;
    private SavePrescribedMedicationRequest saveRequest;
    private DeletePrescribedMedicationRequest deleteRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_prescribed_medication;
    }

    @Override
    protected void initViews() {
        medicineNameText = (TextView) findViewById(R.id.tv_medicine_name);
        dosageText = (TextView) findViewById(R.id.tv_each_dosage);
        dosageUnitText = (TextView) findViewById(R.id.tv_each_dosage_unit);
        remindCheckBox = (CheckBox) findViewById(R.id.cb_remindMe);
        headerView = (HeaderView) findViewById(R.id.headerView);
        timeText = (TextView) findViewById(R.id.tv_medicineTime);
        deleteButton = (Button) findViewById(R.id.btn_delet);

        // initViews reads the draft, so it depends on initData having created medicineDraft first;
        // a draft without reminder times gets DEFAULT_TIME.
        if (TextUtils.isEmpty(medicineDraft.getAddress())) {
            medicineDraft.setAddress(DEFAULT_TIME);
        }

        remindLayout = (RelativeLayout) findViewById(R.id.rl_remindMe);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_medicineTime);



        // First draw; at this point the draft holds only what came from the EXTRA_MEDICINE extra,
        // and later events redraw.
        refreshView();
    }

    @Override
    protected void bindListeners() {
        /**药品详情点击**/
        findViewById(R.id.rl_medicinename).setOnClickListener(this);
        /**每次剂量选择**/
        findViewById(R.id.rl_each_dosage).setOnClickListener(this);
        /**用药时间选择**/
        findViewById(R.id.rl_medicineTime).setOnClickListener(this);
        /**提醒我**/
        remindCheckBox.setOnClickListener(this);
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            /**保存**/
            @Override
            public void onRightButtonClick(View v) {
                // Saving may stop early with a validation message instead of sending a request.
                submitMedicine();
            }
        });
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // Null when the extra is absent.
        selectedNames = getIntent().getStringArrayListExtra(EXTRA_NAMES);
        // Defaults to true, so a launch without EXTRA_NEW_ADD is treated as a new record and no
        // detail is fetched.
        newAdd = getIntent().getBooleanExtra(EXTRA_NEW_ADD, true);
        prescribedCode = getIntent().getStringExtra(EXTRA_CODE);
        handAdd = getIntent().getBooleanExtra(EXTRA_HAND_ADD,false);
        Medicine medicine = null;
        if (getIntent().hasExtra(EXTRA_MEDICINE)) {
            medicine = (Medicine) getIntent().getSerializableExtra(EXTRA_MEDICINE);
        }
        // asNeeded is static, so it is reset here before refreshView recomputes it from the draft.
        asNeeded = false;
        // Responses to both requests come back through the onEventMainThread overloads below.
        if (!newAdd) {
            loadDetail();
        }
        loadUnitList();
        // A successful detail response later replaces this object entirely, so values filled from
        // EXTRA_MEDICINE are dropped for existing records.
        medicineDraft = new UserProfile();
        fillFromMedicine(medicine);
    }

    /**
     * Static as-needed flag: reset in initData, recomputed from the draft's enabled flag in every
     * refreshView, and read by submitMedicine to choose between the as-needed and the scheduled
     * payload.
     */
    public static boolean asNeeded;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_medicinename:
                Intent intent = new Intent(this, MedicineWareHouse.class);
                // The list is reused to carry a single entry, the current draft medicine name.
                if(selectedNames==null) {
                    selectedNames = new ArrayList<>();
                }
                selectedNames.clear();
                selectedNames.add(medicineDraft.getGender());
                intent.putStringArrayListExtra(EXTRA_NAMES,selectedNames);
                startActivity(intent);
                break;
            case R.id.rl_each_dosage:
                // Dosage choices come from the unit list; until that request succeeds the tap does
                // nothing.
                if (unitModel == null) {
                    break;
                }
                SelectDosageDialog dialog = new SelectDosageDialog(this,
                        unitModel.list , medicineDraft);
                dialog.show();
                break;
            case R.id.rl_medicineTime:
                // The dialog opens with the draft's current comma-separated reminder times.
                MedicineTimeDialog timeDialog = new MedicineTimeDialog(this, medicineDraft.getAddress());
                timeDialog.show();
                break;
            case R.id.cb_remindMe:
                // Local flag toggled here, echoed into the box and kept as the draft's verified
                // state so refreshView restores it.
                remindMe = !remindMe;
                remindCheckBox.setChecked(remindMe);
                medicineDraft.setVerified(remindMe);
                break;
            case R.id.btn_delet:
                // Deletion is sent only from the confirm callback; cancel does nothing.
                DialogUtil.showConfirmDialog(this, getString(R.string.title_remind),
                        getString(R.string.confirm_content_delet_prescribed_medication), false, new DialogUtil.Callback<Void>() {
                            @Override
                            public void onCancel(Void result) {

                            }

                            @Override
                            public void onConfirm(Void result) {
                                deleteMedicine();
                            }
                        });
                break;
        }
    }


    /**
     * A null medicine leaves the draft unchanged; otherwise name, unit name, unit code and
     * medicine code overwrite the matching draft fields.
     */
    private void fillFromMedicine(Medicine medicine) {
        if (medicine != null) {
            medicineDraft.setGender(medicine.getMedicinename());
            medicineDraft.setPhone(medicine.getDrugunitname());
            medicineDraft.setEmail(medicine.getDrugunitcode());
            medicineDraft.setAvatar(medicine.getMedicinecode());
        }
    }

    /**
     * Handles a Medicine posted on the bus the same way as the launch extra, then redraws.
     */
    public void onEventMainThread(Medicine medicine) {
        fillFromMedicine(medicine);


        refreshView();
    }

    /**
     * A failed response shows the server message when there is one and leaves unitModel as it was,
     * so if no load has succeeded the dosage tap stays inert.
     */
    public void onEventMainThread(PrescribedMedicationUnitModel model) {
        if (!model.isSuccess) {
            if (!TextUtils.isEmpty(model.msg)) {
                DialogUtil.showMessage(this, model.msg);
            }
        } else {
            unitModel = model;
            // With no units, only the placeholder label is set, and only when the draft has no
            // unit name.
            if (model.list.isEmpty()) {
                if (TextUtils.isEmpty(medicineDraft.getPhone())) {
                    dosageUnitText.setText(R.string.please_choose);
                }
            } else {
                // No unit name yet: placeholder label and blank dosage.
                if (TextUtils.isEmpty(medicineDraft.getPhone())) {
                    dosageUnitText.setText(R.string.please_choose);
                    dosageText.setText("");
                }
                // Defaults the unit code, but not its name, to the first entry; entries with codes
                // "a" and "b" and an empty draft code give email "a" while the label still asks
                // the user to choose.
                if (TextUtils.isEmpty(medicineDraft.getEmail())) {
                    medicineDraft.setEmail(model.list.get(0).getEmail());
                }
            }
            refreshView();
        }
    }

    /**
     * With no draft the incoming object is adopted as is; otherwise fields are merged, most of
     * them only when non-empty, so a partial update keeps the other values.
     */
    public void onEventMainThread(UserProfile userProfile) {
        if (medicineDraft == null) {
            medicineDraft = userProfile;
        } else {
            if (!TextUtils.isEmpty(userProfile.getPhone())) {
                medicineDraft.setPhone(userProfile.getPhone());
            }
            if (!TextUtils.isEmpty(userProfile.getCity())) {
                medicineDraft.setCity(userProfile.getCity());
            }
            // Times are copied whenever non-null, so an empty string clears all reminder times; a
            // non-empty value such as "08:00,20:00" also switches the reminder on, while clearing
            // leaves the switch as it was.
            if (userProfile.getAddress() != null) {
                medicineDraft.setAddress(userProfile.getAddress());
                if (!TextUtils.isEmpty(medicineDraft.getAddress())) {
                    medicineDraft.setVerified(true);
                }
            }
            if (!TextUtils.isEmpty(userProfile.getEmail())) {
                medicineDraft.setEmail(userProfile.getEmail());
            }
            if (!TextUtils.isEmpty(userProfile.getEnabledFlag())) {
                medicineDraft.setEnabledFlag(userProfile.getEnabledFlag());
            }
        }
        refreshView();
    }

    /**
     * On success the draft becomes the server copy of the record; refreshView returns early if
     * that copy is null.
     */
    public void onEventMainThread(PrescribedMedicationDetaiModel model) {
        if (!model.isSuccess) {
            if (!TextUtils.isEmpty(model.msg)) {
                DialogUtil.showMessage(this, model.msg);
            }
        } else {
            medicineDraft = model.prscribeMedicationData;
            refreshView();
        }
    }

    /**
     * The message is shown whether or not the save succeeded.
     */
    public void onEventMainThread(PrescribedMedicationSaveModel model) {
        if (!TextUtils.isEmpty(model.msg)) {
            DialogUtil.showMessage(this, model.msg);
        }
        if (model.isSuccess) {
            // On success a SaveSuccessModel is posted for other subscribers, then the screen
            // closes 600 ms later.
            SaveSuccessModel successModel = new SaveSuccessModel();
            successModel.saveSuccess = true;
            EventBus.getDefault().post(successModel);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
    }

    /**
     * Same pattern as save: message first, then close 600 ms after a successful delete, but
     * without posting SaveSuccessModel.
     */
    public void onEventMainThread(PrescribedMedicationDeletModel model) {
        if (!TextUtils.isEmpty(model.msg)) {
            DialogUtil.showMessage(this, model.msg);
        }
        if (model.isSuccess) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
    }

    /**
     * 刷新UI
     */
    private void refreshView() {
        // Nothing to draw without a draft, for example after a detail response that carried no
        // data.
        if (medicineDraft == null) return;

        if (!TextUtils.isEmpty(medicineDraft.getGender())) {
            medicineNameText.setText(medicineDraft.getGender());
        }
        // No unit name: placeholder unit label and blank dosage; the dosage is written again below
        // if the draft has one.
        if (TextUtils.isEmpty(medicineDraft.getPhone())) {
            dosageUnitText.setText(R.string.please_choose);
            dosageText.setText("");
        }



        String times = medicineDraft.getAddress();

        if (!TextUtils.isEmpty(times)) {
            // Times are split on commas, sorted by clock time and joined with two spaces, so
            // "20:00,08:00" is shown as "08:00  20:00"; Arrays.asList is a view over timeParts, so
            // sorting reorders that array too.
            String[] timeParts = times.split(",");
            List<String> sortedTimes = Arrays.asList(timeParts);

            Collections.sort(sortedTimes, TIME_ORDER_COMPARATOR);

            if (timeParts != null) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < sortedTimes.size(); i++) {
                    stringBuffer.append(sortedTimes.get(i));
                    if(i<sortedTimes.size()-1) {
                        stringBuffer.append("  ");
                    }
                }
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    timeText.setText(stringBuffer.toString());
                }
            }
        } else {
            timeText.setText("");
        }
        if (!TextUtils.isEmpty(medicineDraft.getCity())) {
            dosageText.setText(medicineDraft.getCity());
        }
        // Runs after the dosage is written so that as-needed mode replaces it with the as-required
        // label and hides times, reminder and unit; otherwise the unit name is shown through the
        // parentheses format string.
        asNeeded = medicineDraft.isEnabled();
        if (asNeeded) {
            dosageText.setText(R.string.as_require);
        } else {
            if (!TextUtils.isEmpty(medicineDraft.getPhone())) {
                dosageUnitText.setText(getString(R.string.parentheses, medicineDraft.getPhone()));
            }
        }
        hideTimeViews(asNeeded);

        if (!TextUtils.isEmpty(medicineDraft.getGender())) {
            medicineNameText.setText(medicineDraft.getGender());
        }
        // Delete is offered only for existing records.
        if (newAdd) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // After every redraw the checkbox follows the draft's verified flag.
        remindMe = medicineDraft.isVerified();
        remindCheckBox.setChecked(remindMe);
    }

    /**
     * 按需服药时隐藏用药时间、提醒和剂量单位
     */
    private void hideTimeViews(boolean hide) {
        if (hide) {
            timeLayout.setVisibility(View.GONE);
            remindLayout.setVisibility(View.GONE);
            dosageUnitText.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            remindLayout.setVisibility(View.VISIBLE);
            dosageUnitText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the event handlers from running for a destroyed screen; each request
        // that was created then gets logout().
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (detailRequest != null) {
            detailRequest.logout();
        }
        if (unitListRequest != null) {
            unitListRequest.logout();
        }
        if (saveRequest != null) {
            saveRequest.logout();
        }
        if (deleteRequest != null) {
            deleteRequest.logout();
        }
    }


    /**
     * Called only when newAdd is false, so prescribedCode names an existing record.
     */
    private void loadDetail() {
        detailRequest = new PrescribedMedicationDetailRequest(this, prescribedCode);
        detailRequest.execute();
    }

    private void loadUnitList() {
        unitListRequest = new PrescribedMedicationUnitListReuest(this);
        unitListRequest.execute();
    }

    /**
     * Builds the save parameters from the draft; the result arrives as a
     * PrescribedMedicationSaveModel event.
     */
    private void submitMedicine() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        String times = medicineDraft.getAddress();
        String count = medicineDraft.getCity();
        String name = medicineDraft.getGender();

        // Without a record code, "0" is sent as prescribedcode.
        if (TextUtils.isEmpty(prescribedCode)) {
            params.put("prescribedcode", "0");
        } else {
            params.put("prescribedcode", prescribedCode);
        }
        // A hand-entered medicine has no code, so "0" is sent along with the typed name.
        if(!handAdd) {
            params.put("medicinecode",
                    medicineDraft.getAvatar());
        }else {
            params.put("medicinecode",
                    "0");
            params.put("medicinename", medicineDraft.getGender());
        }
        // As-needed entries send only the flag, with no validation and no times, dosage, unit or
        // reminder; a hand-added as-needed entry sends prescribedcode, medicinecode "0",
        // medicinename and asneed "1".
        if (asNeeded) {
            params.put("asneed", "1");
        } else {

            params.put("asneed", "0");
            // Scheduled entries need a name, a dosage and times, checked in that order; the first
            // missing one is reported and nothing is sent.
            if (StringUtils.isEmpty(name)) {
                DialogUtil.showMessage(this, R.string.toast_no_medicine_name);
                return;
            } else if (StringUtils.isEmpty(count)) {
                DialogUtil.showMessage(this, R.string.toast_no_count);
                return;
            } else if (StringUtils.isEmpty(times)) {
                DialogUtil.showMessage(this, R.string.toast_no_time);
                return;
            }
            // Times go out as the stored comma-separated string, unsorted, and the reminder as "1"
            // or "0".
            params.put("notitime", medicineDraft.getAddress());
            params.put("dosage", medicineDraft.getCity());
            params.put("drugunitcode", medicineDraft.getEmail());

            params.put("noti", remindMe ? "1" : "0");
        }


        saveRequest = new SavePrescribedMedicationRequest(this, params);
        saveRequest.execute();
    }

    /**
     * The outcome arrives as a PrescribedMedicationDeletModel event.
     */
    private void deleteMedicine() {
        deleteRequest = new DeletePrescribedMedicationRequest(this, prescribedCode);
        deleteRequest.execute();
    }

    /**
     * Orders "HH:mm" strings by clock time: both get today's date in front and ":00" behind, are
     * parsed with DateUtils.parseDateTime, and the millisecond values are compared, so "08:00"
     * against "20:00" gives -1.
     */
    public static final Comparator<String> TIME_ORDER_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return compareTimes(lhs, rhs);
        }

        public int compareTimes(String time1, String time2) {
            String today = DateUtils.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd");
            time1 = today + " " + time1 + ":00";
            time2 = today + " " + time2 + ":00";

            long leftTime = DateUtils.parseDateTime(time1);
            long rightTime = DateUtils.parseDateTime(time2);

            // Explicit branches are used instead of returning the difference, which as a long
            // could overflow an int.
            return leftTime > rightTime ? 1 : (leftTime < rightTime ? -1 : 0);
        }
    };
}
