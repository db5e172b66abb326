/*
 * Edits the user's profile. It loads account and patient details and lets each field be changed
 * through separate editor screens, a city picker, a disease list and a photo flow, then submits
 * everything in one request. Data arrives as EventBus events on the main thread: UserInfoModel and
 * PatientInfoModel fill the form, small value events from the editors update single rows, and
 * ServiceTimeModel caches age, height and sex. The photo flow runs pick or capture, then crop,
 * then local scaling and upload, and the resulting server path is later sent with the profile.
 * Submitting needs validateInput to pass, sends the shown text plus the last PEF and FEV1 figures,
 * and on success refreshes the main screen and closes.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.cropimage.CropImageActivity;
import com.applibs.widget.cropimage.CropImagePopup;
import com.applibs.widget.numberprogressbar.NumberProgressBar;
import com.solrora.R;
import com.solrora.activity.EditBirthdayActivity;
import com.solrora.activity.EditDiseaseNameActivity;
import com.solrora.activity.EditHeightActivity;
import com.solrora.activity.EditWeightActivity;
import com.solrora.activity.EditNicknameActivity;
import com.solrora.activity.EditRealnameActivity;
import com.solrora.activity.EditSexActivity;
import com.solrora.activity.EditUserInfoActivity;
import com.solrora.activity.MainActivity;
import com.solrora.activity.SelectCityActivity;
import com.solrora.auth.UserSession;
import com.solrora.dao.Disease;
import com.solrora.mode.CountedItem;
import com.solrora.mode.HistoryFamilyModel;
import com.solrora.mode.MainMeModel;
import com.solrora.mode.NoteInfo;
import com.solrora.mode.PatientInfoModel;
import com.solrora.mode.ProgressItem;
import com.solrora.mode.RecordInfo;
import com.solrora.mode.SelectableOption;
import com.solrora.mode.ServiceTimeModel;
import com.solrora.mode.SwitchOption;
import com.solrora.mode.SyncSchemeModel;
import com.solrora.mode.TextToggle;
import com.solrora.mode.ToggleItem;
import com.solrora.mode.ToggleOption;
import com.solrora.mode.UserInfoModel;
import com.solrora.request.FileUploadRequest;
import com.solrora.request.GetServiceTimeRequest;
import com.solrora.request.PatientInfoReuest;
import com.solrora.request.Request;
import com.solrora.request.SyncSchemeRequest;
import com.solrora.request.provider.UserInfoRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.ImageCompressor;
import com.solrora.util.CommonUtils.FileCleaner;
import com.solrora.util.CommonUtils.StringUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.PefCalculator;
import com.solrora.util.PreferenceStore;
import com.solrora.util.PreferenceStoreV2;
import com.solrora.widget.HeaderView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also serves as the click listener for the tappable rows and the submit button; the header
 * buttons and the photo popup use their own listeners.
 */
public class EditUserInfoFragment extends Fragment implements OnClickListener {

    /**
     * Host activity, stored in onAttach; onCreate reads preferences through it, so it must be set
     * before onCreate runs.
     */
    private Context context;

    private RelativeLayout realnameRl;
    private TextView realnameTv;

    /**
     * Shown only when the patient reply carries at least one of real name, birthday or sex; see
     * the PatientInfoModel handler.
     */
    private LinearLayout patientInfoLayout;

    private RelativeLayout nicknameRl;
    private TextView nicknameTv;

    private RelativeLayout birthdayRl;
    private TextView birthdayTv;

    private RelativeLayout sexRl;
    private TextView sexTv;

    private RelativeLayout heightRl;
    private TextView heightTv;

    private RelativeLayout weightRl;
    private TextView weightTv;

    private RelativeLayout diseaseRl;
    private TextView diseaseTv;

    private RelativeLayout hypertensionRl;
    private TextView hypertensionTv;

    private RelativeLayout diabetesRl;
    private TextView diabetesTv;

    private RelativeLayout areaRl;
    private TextView areaTv;

    private RelativeLayout emailRl;
    private TextView emailTv;

    private RelativeLayout photoRl;

    private TextView familyDiseaseTv;

    private TextView pefTv;

    private TextView fev1Tv;

    private ImageView userPhotoIv;

    private TextView phoneTv;

    private Button submitBtn;

    /**
     * Holds whichever user-info request ran last: the load from loadUserInfo in MODE_SINGLE or the
     * save from submitUserInfo in MODE_MULTIPLE.
     */
    private Request userInfoRequest;

    /**
     * Set only by syncUserPhone; onDestroy cancels it when present.
     */
    private SyncSchemeRequest syncRequest;

    private FileUploadRequest imageUploadRequest;

    private MainMeModel mainMeModel;

    private PreferenceStoreV2 userCacheHelper;

    /**
     * Latest values received from editor events; the form submits the row text, so these only
     * mirror what the events last delivered.
     */
    private String areaValue;

    private String birthdayValue;

    private String nicknameValue;

    private String sexValue;

    private String heightValue;

    private String weightValue;

    private String extraValue;

    /**
     * Overwritten alike by ProgressItem, CountedItem and RecordInfo events, so it holds the number
     * from whichever of them arrived last.
     */
    private int sourceFlag;

    /**
     * Whole-year age from PefCalculator.calculateAge, computed in recalculateLungFunction and fed
     * into both lung formulas.
     */
    private int ageValue;

    /**
     * PEF and FEV1 both stay 0.0 until recalculateLungFunction succeeds, and submitUserInfo sends
     * them as they are at that moment.
     */
    private double pefValue;

    private double fev1Value;

    private Date birthdayDate;

    /**
     * Parses and formats birthdays in yyyy-MM-dd form; submitUserInfo re-applies the same pattern
     * before formatting, so the form stays the same.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);

    private boolean isRefresh;

    /**
     * Request codes must stay distinct from each other and from 0, which onClick uses for the
     * plain field editors.
     */
    private final int REQUEST_PICK_PHOTO = 5;

    private final int REQUEST_TAKE_PHOTO = 6;

    private final int REQUEST_CROP_PHOTO = 7;

    private final int REQUEST_FAMILY_DISEASE = 8;

    private final int REQUEST_DISEASE = 9;

    private final int REQUEST_CHOOSE_CITY = 17;

    public final String folderName = "My_head";

    /**
     * Captured photos go to My_head/images/screenshots under the external storage root; the
     * take-photo branch creates that folder when it is missing.
     */
    public final File externalDir = Environment.getExternalStorageDirectory();

    public final File headDir = new File(externalDir, folderName);

    public final File screenshotDir = new File(headDir, "images/screenshots");

    /**
     * Name of the file the camera is told to write; onSaveInstanceState keeps it across recreation
     * so the REQUEST_TAKE_PHOTO result can still find the file.
     */
    private String photoFileName = "";

    /**
     * Relative photo path sent as pimageurl on submit: first trimmed from the loaded URL, then
     * replaced by the server path after a successful upload.
     */
    private String userPhotoUrl;

    /**
     * Path returned by the crop screen; this file, not the scaled copy, is what gets uploaded.
     */
    private String croppedPhotoPath;

    private String toggleValue;

    /**
     * Family history answers copied from the last HistoryFamilyModel event.
     */
    private String diseaseCode;
    private boolean parentIsWritten;
    private boolean grandpaIsWritten;
    private String parentAllergy;
    private String grandpaAllergy;
    private String parentAsthma;
    private String grandpaAsthma;

    /**
     * Disease selections from the loaded profile or the disease editor; submitUserInfo turns each
     * list into a JSON string through buildDiseaseJson.
     */
    private List<Disease> diseases;

    private List<Disease> familyDiseases;

    private String realname;

    /**
     * Sex read back from preferences after a save; it picks the placeholder images and is passed
     * on in the MainMeModel refresh.
     */
    private String sexPref;

    /**
     * Sex cached in preferences at creation, 男 when absent; only the exact value 女 selects the
     * other placeholder.
     */
    private String cachedSex;

    /**
     * Created anew for each patient-info reply and null until the first one arrives, which is why
     * recalculateLungFunction checks it.
     */
    private SyncSchemeModel syncScheme;

    /**
     * Recreated on each photo-row tap and dismissed by popupClickListener before it acts.
     */
    private CropImagePopup photoPopup;

    private NumberProgressBar uploadProgressBar;

    /**
     * Options for the round-cornered avatar; rebuilt after a save so the placeholder follows the
     * saved sex.
     */
    private DisplayImageOptions displayImageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; between the two calls every onEventMainThread
        // method here can receive events.
        EventBus.getDefault().register(this);
        // Restores the pending camera file name, for example when the fragment is recreated while
        // the camera app is open.
        if (savedInstanceState != null && savedInstanceState.getString("photoFileName") != null) {
            photoFileName = savedInstanceState.getString("photoFileName");
        }
        // getArguments() must return a bundle here, or this line throws NullPointerException; a
        // missing model just leaves the field null.
        mainMeModel = (MainMeModel) getArguments().getSerializable("mainMeModel");
        userCacheHelper = PreferenceStoreV2.getInstance(context);
        cachedSex = PreferenceStore.getInstance(context).getString("sex", "男");
        if (cachedSex.equals("女")) {
            // Both branches differ only in the drawable shown for an empty or failed image URL;
            // RoundedBitmapDisplayer(5) rounds the corners by 5 pixels.
            displayImageOptions = new Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_wmain)
                    .considerExifParams(true).showImageOnFail(R.drawable.doctor_wmain)
                    .displayer(new RoundedBitmapDisplayer(5)).build();
        } else {
            displayImageOptions = new Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_man)
                    .considerExifParams(true).showImageOnFail(R.drawable.doctor_man)
                    .displayer(new RoundedBitmapDisplayer(5)).build();
        }
    }

    @Override
    public void onAttach(Activity context) {
        // Android calls onAttach before onCreate, so context is ready when onCreate reads
        // preferences.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFileName", photoFileName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up once here; onViewCreated then wires listeners and starts loading, so
        // these lookups must come first.
        View root = inflater.inflate(R.layout.frg_edit_userinfo, container, false);

        realnameTv = (TextView) root.findViewById(R.id.realname_tv);

        userPhotoIv = (ImageView) root.findViewById(R.id.user_photo_iv);

        photoRl = (RelativeLayout) root.findViewById(R.id.user_photo_rl);

        patientInfoLayout = (LinearLayout) root
                .findViewById(R.id.ll_patient_info);

        nicknameTv = (TextView) root.findViewById(R.id.nickname_tv);

        phoneTv = (TextView) root.findViewById(R.id.phone_tv);

        birthdayTv = (TextView) root.findViewById(R.id.birthday_tv);

        sexTv = (TextView) root.findViewById(R.id.sex_tv);

        uploadProgressBar = (NumberProgressBar) root
                .findViewById(R.id.number_progress_bar);
        uploadProgressBar.setVisibility(View.GONE);

        realnameRl = (RelativeLayout) root.findViewById(R.id.realname_rl);
        nicknameRl = (RelativeLayout) root.findViewById(R.id.nickname_rl);
        birthdayRl = (RelativeLayout) root.findViewById(R.id.birthday_rl);
        sexRl = (RelativeLayout) root.findViewById(R.id.sex_rl);

        hypertensionRl = (RelativeLayout) root
                .findViewById(R.id.hypertension_rl);
        hypertensionTv = (TextView) root.findViewById(R.id.hypertension_tv);
        diabetesRl = (RelativeLayout) root.findViewById(R.id.hypertension_rl);
        diabetesTv = (TextView) root.findViewById(R.id.diabetes_tv);

        submitBtn = (Button) root.findViewById(R.id.submit_btn);
        heightRl = (RelativeLayout) root.findViewById(R.id.height_rl);
        heightTv = (TextView) root.findViewById(R.id.height_tv);
        weightRl = (RelativeLayout) root.findViewById(R.id.weight_rl);
        weightTv = (TextView) root.findViewById(R.id.weight_tv);
        diseaseRl = (RelativeLayout) root.findViewById(R.id.disease_rl);
        diseaseTv = (TextView) root.findViewById(R.id.disease_tv);
        areaRl = (RelativeLayout) root.findViewById(R.id.area_rl);
        areaTv = (TextView) root.findViewById(R.id.area_tv);
        emailTv = (TextView) root.findViewById(R.id.email_tv);
        familyDiseaseTv = (TextView) root.findViewById(R.id.family_disease_tv);
        pefTv = (TextView) root.findViewById(R.id.pef_tv);
        fev1Tv = (TextView) root.findViewById(R.id.fev1_tv);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoRl.setOnClickListener(this);
        nicknameRl.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        realnameRl.setOnClickListener(this);
        birthdayRl.setOnClickListener(this);
        sexRl.setOnClickListener(this);
        heightRl.setOnClickListener(this);
        weightRl.setOnClickListener(this);
        diseaseRl.setOnClickListener(this);
        areaRl.setOnClickListener(this);

        ((EditUserInfoActivity) getActivity()).getHeaderView()
                .setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

                    // The cast above requires the host to be EditUserInfoActivity; the back button
                    // closes it without saving pending edits.
                    @Override
                    public void onLeftButtonClick(View v) {
                        getActivity().finish();
                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        // Saves through the same validated path as the submit button.
                        super.onRightButtonClick(v);
                        submitUserInfo();
                    }

                });
        // Fires the account and patient requests; the form is filled later by the event handlers,
        // not here.
        loadUserInfo();
        loadPatientInfo();
    }

    /**
     * Turns the gap between server time and the cached birthday into years. Example: a gap of
     * 31,536,000,000 ms is 31,536,000 s, 525,600 min, 8,760 h, 365 days, so 1.0 year; leap days
     * are not counted, so a gap of 366 days gives about 1.0027.
     */
    public void onEventMainThread(ServiceTimeModel serviceTime) {
        if (serviceTime.isSuccess) {

            serviceTime.getTimeStamps();

            try {
                // The sync scheme holds the loaded patient info, with the birthday that
                // recalculateLungFunction last displayed. Each stored field is written only when
                // non-empty, so an empty value never overwrites an earlier cached one.
                if (!TextUtils.isEmpty(syncScheme.info.getBirthday())) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.CHINA);
                    // If syncScheme is still null or the birthday fails to parse, the catch below
                    // only logs it and nothing is cached.
                    Date date = format.parse(syncScheme.info.getBirthday());
                    // 秒
                    double elapsed = (serviceTime.getTimeStamps() - date.getTime()) / (double) 1000;
                    // 分钟
                    elapsed = elapsed / 60;
                    // 小时
                    elapsed = elapsed / 60;
                    // 天数
                    elapsed = elapsed / 24;
                    double years = elapsed / 365;
                    // Stored as a fractional string, unlike the whole number
                    // recalculateLungFunction writes under the same key; whichever write runs last
                    // wins.
                    PreferenceStore.getInstance(context).putString("agenew", String.valueOf(years));
                }
                if (!TextUtils.isEmpty(syncScheme.info.getHeight())) {
                    PreferenceStore.getInstance(context).putString("height", syncScheme.info.getHeight());

                }
                if (!TextUtils.isEmpty(syncScheme.info.getSex())) {
                    PreferenceStore.getInstance(context).putString("sex", syncScheme.info.getSex());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the real-name, birthday and sex rows and the session from the patient reply, and shows
     * the patient block only when at least one of them is non-empty.
     */
    public void onEventMainThread(PatientInfoModel result) {
        if (result.isSuccess) {

            // The server time reply caches age, height and sex from these values.
            syncScheme = new SyncSchemeModel();
            syncScheme.info.setBirthday(result.birthday);
            syncScheme.info.setHeight(result.height);
            syncScheme.info.setSex(result.sex);
            // 获取服务器时间
            new GetServiceTimeRequest(context).execute();
            // Becomes true as soon as any of the three fields is present; a reply with only a sex
            // still shows the block, with empty name and birthday rows.
            boolean isShow = false;
            if (!TextUtils.isEmpty(result.realname)) {
                realnameTv.setText(result.realname);
                isShow = true;
                UserSession.setRealName(result.realname);

            }
            if (!TextUtils.isEmpty(result.birthday)) {
                birthdayTv.setText(result.birthday);
                isShow = true;
                UserSession.setBirthday(result.birthday);

            }
            if (!TextUtils.isEmpty(result.sex)) {
                sexTv.setText(result.sex);
                UserSession.setSex(result.sex);
                isShow = true;
            }
            if (isShow) {
                patientInfoLayout.setVisibility(View.VISIBLE);
            } else {
                patientInfoLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Handles both the profile load and the save reply: reqType MODE_SINGLE marks the load started
     * by loadUserInfo, and anything else counts as a save, acted on only when isSuccess is set.
     */
    public void onEventMainThread(UserInfoModel result) {

        if (result.reqType == Request.MODE_SINGLE) {
            if (result != null) {
                diseases = result.diseasedetails;
                familyDiseases = result.familydiseasecondition;
                nicknameTv.setText(result.nickName);
                phoneTv.setText(result.phone);
                heightTv.setText(result.height);
                weightTv.setText(result.weight);
                diseaseTv.setText(result.diseaseName);
                areaTv.setText(result.area);
                emailTv.setText(result.email);
                // Keeps only the part from the first occurrence of upload onward, so
                // /files/upload/a.jpg becomes upload/a.jpg, the form sent back as pimageurl.
                if (!TextUtils.isEmpty(result.pimageurl))
                    userPhotoUrl = result.pimageurl.substring(
                            result.pimageurl.indexOf("upload"),
                            result.pimageurl.length());
                // The display uses the full URL made absolute, while userPhotoUrl keeps the
                // trimmed form.
                ImageLoader.getInstance().displayImage(
                        CommonUtils.toAbsoluteUrl(result.pimageurl),
                        userPhotoIv, displayImageOptions);
            }
        } else if (result.isSuccess) {
            DialogUtil.showMessage(context, "保存成功");
            // Caches the submitted PEF as a whole number, so 412.8 becomes 412, matching what
            // pefTv shows.
            PreferenceStore.getInstance(context).putInt("pef", (int) pefValue);
            PreferenceStore.getInstance(context).putString("nickname", result.nickName);
            UserSession.setWeight(result.weight);
            UserSession.setHeight(result.height);
            // Caches the saved sex, then reads it back to pick the avatar placeholder set for the
            // redisplay below.
            PreferenceStore.getInstance(context).putString("sex", result.sex);
            sexPref = PreferenceStore.getInstance(context).getString("sex", "男");
            if (sexPref.equals("女")) {
                displayImageOptions = new Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_women)
                        .considerExifParams(true).showImageOnFail(R.drawable.user_photo_default_women)
                        .displayer(new RoundedBitmapDisplayer(5)).build();
            } else {
                displayImageOptions = new Builder().cacheInMemory(true)
                        .cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_man)
                        .considerExifParams(true).showImageOnFail(R.drawable.user_photo_default_man)
                        .displayer(new RoundedBitmapDisplayer(5)).build();
            }
            ImageLoader.getInstance().displayImage(
                    CommonUtils.toAbsoluteUrl(result.pimageurl), userPhotoIv, displayImageOptions);

            // Half a second after the save, tells listeners to refresh with the saved name,
            // disease, sex and photo, then closes this screen.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // A new local model; the mainMeModel field read from the arguments is left
                    // untouched.
                    MainMeModel mainMeModel = new MainMeModel();
                    mainMeModel.isRefresh = true;
                    mainMeModel.sex = sexPref;
                    mainMeModel.userPhotoUrl = userPhotoUrl;
                    mainMeModel.userName = nicknameTv.getText().toString();
                    mainMeModel.diseaseName = diseaseTv.getText().toString();
                    EventBus.getDefault().post(mainMeModel);

                    //如果是登陆过来.需要跳转到主页面
                    String from = ((EditUserInfoActivity) getActivity()).from;
                    // When the screen was opened from login (from equals log), MainActivity is
                    // started on a cleared task before this activity finishes; otherwise it only
                    // finishes.
                    if ("log".equals(from)) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    } else {
                        ((Activity) context).finish();
                    }

                }
            }, 500);
        }
    }

    /**
     * This handler and the ones after it store their value and flag, and update a row only when
     * the value is usable, so a null value leaves the shown text unchanged.
     */
    public void onEventMainThread(TextToggle textToggle) {
        nicknameValue = textToggle.getText();
        isRefresh = textToggle.isVisible();
        if (nicknameValue != null) {
            nicknameTv.setText(nicknameValue);
        }
    }

    public void onEventMainThread(ToggleItem toggleItem) {
        realname = toggleItem.getLabel();
        isRefresh = toggleItem.isSelected();
        if (realname != null) {
            realnameTv.setText(realname);
        }
    }

    /**
     * The birthday text shown here is what submitUserInfo and recalculateLungFunction later parse,
     * so it needs the yyyy-MM-dd form.
     */
    public void onEventMainThread(ProgressItem progressItem) {
        birthdayValue = progressItem.getTitle();
        sourceFlag = progressItem.getProgress();
        isRefresh = progressItem.isFinished();
        if (birthdayValue != null) {
            birthdayTv.setText(birthdayValue);
        }
    }

    public void onEventMainThread(CountedItem countedItem) {
        heightValue = countedItem.getTitle();
        sourceFlag = countedItem.getCount();
        isRefresh = countedItem.isEnabled();
        if (heightValue != null) {
            heightTv.setText(heightValue);
        }
    }

    public void onEventMainThread(NoteInfo noteInfo) {
        weightValue = noteInfo.getText();
        isRefresh = noteInfo.isUrgent();
        if (weightValue != null) {
            weightTv.setText(weightValue);
        }
    }

    public void onEventMainThread(RecordInfo record) {
        sexValue = record.getTitle();
        sourceFlag = record.getLevel();
        isRefresh = record.isEnabled();
        if (sexValue != null) {
            sexTv.setText(sexValue);
        }
    }

    /**
     * Only records the label and flag; no row is updated from this event.
     */
    public void onEventMainThread(ToggleOption tOption) {
        toggleValue = tOption.getLabel();
        isRefresh = tOption.isEnabled();
        if (toggleValue != null) {
        }
    }

    public void onEventMainThread(SelectableOption sOption) {
        areaValue = sOption.getLabel();
        isRefresh = sOption.isSelected();
        // isBlank also rejects whitespace-only text, which is stricter than the null checks in the
        // handlers above.
        if (!StringUtils.isBlank(areaValue)) {
            areaTv.setText(areaValue);
        }
    }

    public void onEventMainThread(SwitchOption sOption) {
        extraValue = sOption.getTitle();
        isRefresh = sOption.isOn();
        if (!StringUtils.isBlank(extraValue)) {
            emailTv.setText(extraValue);
        }
    }

    /**
     * Stores the answers only; no view changes.
     */
    public void onEventMainThread(HistoryFamilyModel familyModel) {

        parentIsWritten = familyModel.isParentIsWritten();
        parentAllergy = familyModel.getParentAllergy();
        grandpaIsWritten = familyModel.isGrandpaIsWritten();
        grandpaAllergy = familyModel.getGrandpaAllergy();
        parentAsthma = familyModel.getParentAsthma();
        grandpaAsthma = familyModel.getGrandpaAsthma();
    }

    /**
     * 重新计算肺功能指标
     */
    public void recalculateLungFunction() {
        // Keeps the scheme's birthday in step with the row before asking for server time, so the
        // ServiceTimeModel reply ages from the birthday now shown.
        if (syncScheme != null) {
            syncScheme.info.setBirthday(birthdayTv.getText().toString());
        }
        new GetServiceTimeRequest(context).execute();
        try {
            // Any exception from here on, such as an unparsable birthday or height, is caught
            // below; the later steps are skipped and their fields keep their previous values.
            birthdayDate = dateFormat.parse(birthdayTv.getText().toString());
            ageValue = PefCalculator.calculateAge(birthdayDate);
            PreferenceStore.getInstance(context).putString("agenew", String.valueOf(ageValue));
            heightValue = heightTv.getText().toString();
            sexValue = sexTv.getText().toString();
            // FEV1 and PEF both parse the height as a double; PEF uses its whole-number part, so
            // a decimal height such as "170.5" is accepted by both steps.
            fev1Value = PefCalculator.calculateFev1(ageValue,
                    Double.parseDouble(heightValue), sexValue);
            fev1Tv.setText(CommonUtils.formatDecimal(fev1Value) + " L");
            PreferenceStore.getInstance(context).putString("fev1", CommonUtils.formatDecimal(fev1Value));
            pefValue = PefCalculator.calculatePef(ageValue, (int) Double.parseDouble(heightValue),
                    sexValue);
            // The displayed PEF is truncated, not rounded: 412.8 shows as 412 L/min.
            pefTv.setText((int) pefValue + " L/min");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering stops event delivery to a destroyed fragment; a running phone sync request
        // is also cancelled.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (syncRequest != null) {
            syncRequest.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Rows with a plain editor only set toActivity and an extra and are all started with
        // request code 0 at the end; the photo, disease and city rows start their own flows and
        // leave toActivity null.
        Intent intent = new Intent();
        Class<?> toActivity = null;
        switch (v.getId()) {
            case R.id.realname_rl:
                toActivity = EditRealnameActivity.class;
                intent.putExtra("realname", realnameTv.getText().toString());
                break;
            case R.id.user_photo_rl:
                // 显示选项对话框
                photoPopup = new CropImagePopup((Activity) context,
                        popupClickListener);
                // 显示窗口
                View parent = ((Activity) context).getWindow().getDecorView(); // 设置layout在PopupWindow中显示的位置
                // Anchored to the window's decor view, so the popup sits at the bottom centre of
                // the whole screen.
                photoPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.nickname_rl:
                toActivity = EditNicknameActivity.class;
                intent.putExtra("nickname", nicknameTv.getText().toString());
                break;
            case R.id.birthday_rl:
                toActivity = EditBirthdayActivity.class;
                intent.putExtra("birthday", birthdayTv.getText().toString());
                break;
            case R.id.sex_rl:
                toActivity = EditSexActivity.class;
                intent.putExtra("sex", sexTv.getText().toString());
                break;
            case R.id.height_rl:
                toActivity = EditHeightActivity.class;
                intent.putExtra("height", heightTv.getText().toString());
                break;
            case R.id.weight_rl:
                toActivity = EditWeightActivity.class;
                intent.putExtra("weight", weightTv.getText().toString());
                break;
            case R.id.disease_rl:
                intent.setClass(context, EditDiseaseNameActivity.class);
                // A null list becomes empty first so the extra is always present, and the editor
                // gets a copy rather than this list.
                if (diseases == null) {
                    diseases = new ArrayList<Disease>();
                }
                intent.putExtra("diseaselist", new ArrayList<Disease>(diseases));
                startActivityForResult(intent, REQUEST_DISEASE);
                break;
            case R.id.area_rl:
                intent.setClass(context, SelectCityActivity.class);
                startActivityForResult(intent, REQUEST_CHOOSE_CITY);
                break;
            case R.id.submit_btn:
                submitUserInfo();
                break;
        }
        if (toActivity != null) {
            intent.setClass(context, toActivity);
            // No case in onActivityResult matches code 0, so nothing here reads these editors'
            // result intents.
            startActivityForResult(intent, 0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        // A URI with an authority, such as a content URI from a gallery, is
                        // resolved to a file path through its DATA column; one without an
                        // authority is used directly as a file path.
                        if (!StringUtils.isEmpty(uri.getAuthority())) {
                            // 查询选择图片
                            Cursor cursor = context.getContentResolver()
                                    .query(uri,
                                            new String[]{MediaStore.Images.Media.DATA},
                                            null,
                                            null,
                                            null);
                            // 返回 没找到选择图片
                            if (cursor == null) {
                                DialogUtil.showMessage(context, "图片没找到");
                                return;
                            }
                            // 光标移动至开头 获取图片路径; an empty cursor or a missing DATA
                            // column means no usable path.
                            if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
                                cursor.close();
                                DialogUtil.showMessage(context, "图片没找到");
                                return;
                            }
                            String path = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();

                            Intent toCrop = new Intent(context,
                                    CropImageActivity.class);
                            toCrop.putExtra("path", path);
                            // Both branches hand a file path to the crop screen, whose result
                            // comes back under REQUEST_CROP_PHOTO.
                            startActivityForResult(toCrop, REQUEST_CROP_PHOTO);
                        } else {
                            Intent toCrop = new Intent(context,
                                    CropImageActivity.class);
                            toCrop.putExtra("path", uri.getPath());
                            startActivityForResult(toCrop, REQUEST_CROP_PHOTO);
                        }

                    }
                }
            }
            break;
            case REQUEST_TAKE_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    // Rebuilds the path from photoFileName, where the camera was told to write;
                    // the camera's returned intent is not read.
                    File file = new File(screenshotDir, photoFileName);
                    Intent toCrop = new Intent(context, CropImageActivity.class);
                    toCrop.putExtra("path", file.getAbsolutePath());
                    startActivityForResult(toCrop, REQUEST_CROP_PHOTO);
                }
            }
            break;
            case REQUEST_CROP_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            croppedPhotoPath = data.getStringExtra("path");
                            // Scales and previews the cropped image first; the upload starts only
                            // when scaling produced a path, and it sends the cropped file itself.
                            String compressedPath = uploadPhoto(croppedPhotoPath);
                            if (!StringUtils.isBlank(compressedPath)) {
                                uploadUserPhoto(croppedPhotoPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
            case REQUEST_CHOOSE_CITY: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing or empty city name leaves the area row unchanged.
                    String cityName = data.getStringExtra("cityName");
                    if (!TextUtils.isEmpty(cityName)) {
                        areaTv.setText(cityName);
                    }
                }

            }
            break;
            case REQUEST_DISEASE:
                // Runs for any result code as long as data is present, and diseases is non-null
                // because onClick creates it before opening the editor. The returned list replaces
                // the old one and is joined with commas: names A, B and C show as A,B,C, and an
                // empty list shows an empty row.
                if (data != null) {
                    diseases.clear();
                    diseases = (ArrayList<Disease>) data.getSerializableExtra("diseaselist");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < diseases.size(); i++) {
                        Disease disease = diseases.get(i);
                        sb.append(disease.getDiseasestring());
                        if (diseases.size() > 0 && i < diseases.size() - 1) {
                            sb.append(",");
                        }
                    }
                    diseaseTv.setText(sb.toString());
                }
                break;
            case REQUEST_FAMILY_DISEASE:
                // Same joining as the disease case, for the family list and its row.
                if (data != null) {
                    familyDiseases.clear();
                    familyDiseases = (ArrayList<Disease>) data.getSerializableExtra("diseaselist");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < familyDiseases.size(); i++) {
                        Disease disease = familyDiseases.get(i);
                        sb.append(disease.getDiseasestring());
                        if (familyDiseases.size() > 0 && i < familyDiseases.size() - 1) {
                            sb.append(",");
                        }
                    }
                    familyDiseaseTv.setText(sb.toString());
                }
                break;
        }
    }

    /**
     * Returns the path of a copy scaled with 1500 for both bounds and shows that copy as the
     * avatar preview; returns an empty string for an empty input path or when scaling throws.
     */
    private String uploadPhoto(String path) {
        String result = "";
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(path)) {
            try {
                result = ImageCompressor.scaleImageFile(path, 1500.0F, 1500.0F).getAbsolutePath();
                params.put("userImageFile", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtils.isEmpty(result)) {
                Drawable drawable = Drawable.createFromPath(result);
                userPhotoIv.setImageDrawable(drawable);
            }
        }
        return result;
    }

    /**
     * Checks the rows in a fixed order and reports only the first blank one, so a form missing
     * both name and city shows just the name message; nickname and email are never required.
     */
    private boolean validateInput() {
        boolean result = false;
        nicknameTv.getText().toString();
        String realName = realnameTv.getText().toString();
        String birthdayStr = birthdayTv.getText().toString();
        String sexStr = sexTv.getText().toString();
        String heightStr = heightTv.getText().toString();
        String weightStr = weightTv.getText().toString();
        String disease = diseaseTv.getText().toString();
        String area = areaTv.getText().toString();

        if (StringUtils.isBlank(realName)) {
            DialogUtil.showMessage(context, "请输入真实姓名");
        } else if (StringUtils.isBlank(birthdayStr)) {
            DialogUtil.showMessage(context, "请选择出生年月");
        } else if (StringUtils.isBlank(sexStr)) {
            DialogUtil.showMessage(context, "请选择性别");
        } else if (StringUtils.isBlank(heightStr)) {
            DialogUtil.showMessage(context, "请输入身高");
        } else if (StringUtils.isBlank(weightStr)) {
            DialogUtil.showMessage(context, "请输入体重");
        } else if (StringUtils.isBlank(disease)) {
            DialogUtil.showMessage(context, "请选择疾病类型");
        } else if (StringUtils.isBlank(area)) {
            DialogUtil.showMessage(context, "请选择所在城市");
        } else {
            if (!TextUtils.isEmpty(diseaseTv.getText().toString())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Asks for the stored profile in MODE_SINGLE, the mode the UserInfoModel handler treats as a
     * load.
     */
    private void loadUserInfo() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(UserInfoRequestProvider.requestTypeKey, Request.MODE_SINGLE);
        userInfoRequest = new UserInfoRequestProvider(context)
                .createRequest(params);
        userInfoRequest.execute();
    }

    /**
     * Builds a sync request for the login name with isSync 0 and keeps it in syncRequest so
     * onDestroy can cancel it.
     */
    private void syncUserPhone() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", UserSession.getLoginName());
        params.put("isSync", 0);
        syncRequest = new SyncSchemeRequest(context, params);
        syncRequest.execute();
    }

    public void loadPatientInfo() {
        new PatientInfoReuest(context).execute();
    }

    // 提交资料
    private void submitUserInfo() {
        // Nothing is sent unless validateInput passes; if it fails, it has already shown the
        // reason.
        if (validateInput()) {
            String nickname = nicknameTv.getText().toString();
            String birthdayStr = this.birthdayTv.getText().toString();
            // Re-formats the parsed birthday in yyyy-MM-dd form; if parsing fails, the exception
            // is only logged and the row text is sent unchanged.
            try {
                // String地址转换成Data时间
                Date birthDate = dateFormat.parse(birthdayStr);
                // 修改数据
                dateFormat.applyLocalizedPattern("yyyy-MM-dd");
                // Data时间转换成String类型
                birthdayStr = dateFormat.format(birthDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String sexStr = sexTv.getText().toString();
            String heightStr = heightTv.getText().toString();
            String weightStr = weightTv.getText().toString();
            String disease = diseaseTv.getText().toString();
            String area = areaTv.getText().toString();

            String email = emailTv.getText().toString();
            String realName = realnameTv.getText().toString();

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(UserInfoRequestProvider.requestTypeKey,
                    Request.MODE_MULTIPLE);
            params.put("nickName", nickname);
            params.put("birthday", birthdayStr);
            params.put("sex", sexStr);
            // Height and weight are sent as numbers, so their text must parse as doubles;
            // validateInput only checks that they are not blank.
            params.put("height", Double.parseDouble(heightStr));
            params.put("weight", Double.parseDouble(weightStr));
            params.put("diseaseName", disease);
            // Null when the loaded profile had no photo URL and no upload has succeeded since.
            params.put("pimageurl", userPhotoUrl);
            params.put("area", area);
            params.put("email", email);
            params.put("realname", realName);
            // PEF and FEV1 come from the last recalculateLungFunction run; pefchange is always
            // sent as 0.
            params.put("pefstandard", pefValue);
            params.put("pefchange", 0);
            params.put("fev1", fev1Value);
            // Both lists must be non-null here because buildDiseaseJson iterates them directly;
            // they are set by the profile load or the disease editors.
            params.put("diseasedetails", buildDiseaseJson(diseases, "diseasecode", "diseasestring"));
            params.put("familydiseasecondition", buildDiseaseJson(familyDiseases, "familydiseasecode", "familydiseasestring"));


            // Cached before the reply arrives; the success handler writes the same whole number
            // again.
            PreferenceStore.getInstance(this.context).putInt("pef", (int) pefValue);

            userInfoRequest = new UserInfoRequestProvider(this.context)
                    .createRequest(params);
            userInfoRequest.execute();
        }
    }

    /**
     * Serialises each disease as one JSON object under the given key names: one disease with code
     * 12 becomes an array holding a single object with 12 under codeKey and its name under
     * valueKey, and an empty list gives [].
     */
    private String buildDiseaseJson(List<Disease> diseases, String codeKey, String valueKey) {
        JSONArray diseaseJsonArray = new JSONArray();
        for (Disease disease : diseases) {
            JSONObject diseaseJsonObject = new JSONObject();
            diseaseJsonObject.put(codeKey, disease.getDiseasecode());
            diseaseJsonObject.put(valueKey, disease.getDiseasestring());
            diseaseJsonArray.add(diseaseJsonObject);
        }
        diseaseJsonArray.toString();
        return diseaseJsonArray.toString();
    }

    /**
     * Handles the popup's two buttons; the popup is dismissed first, whichever view was tapped.
     */
    private OnClickListener popupClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 撤销对话框
            photoPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    Intent pickIntent = new Intent();
                    pickIntent.setAction(Intent.ACTION_PICK);
                    pickIntent.setType("image/*");
                    startActivityForResult(pickIntent, REQUEST_PICK_PHOTO);
                    break;
                case R.id.btn_take_photo:
                    // 调用照相机获取新拍摄照片
                    // 判断SD卡是否已挂载
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        try {
                            photoFileName = "";
                            // Uses the current time in milliseconds as the file name, giving a
                            // name like <millis>.jpg, set before launch so the result handler can
                            // rebuild the same path.
                            photoFileName = (new Date()).getTime() + ".jpg";
                            if (!screenshotDir.exists()) {
                                screenshotDir.mkdirs();
                            }
                            // 指定开启系统相机的Action
                            Intent takeIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            File photoFile = new File(screenshotDir,
                                    photoFileName);
                            Uri imgUri = Uri.fromFile(photoFile);
                            takeIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                            // EXTRA_OUTPUT makes the camera write the full image to that file
                            // instead of returning only a thumbnail in the intent.
                            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                            // If no camera app can handle the intent, the
                            // ActivityNotFoundException is swallowed and nothing happens.
                            startActivityForResult(takeIntent, REQUEST_TAKE_PHOTO);

                        } catch (ActivityNotFoundException e) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uploads a single file; both callbacks clean up the first returned file, and only success
     * changes userPhotoUrl.
     */
    private void uploadUserPhoto(String path) {
        List<String> pathList = new ArrayList<String>();
        pathList.add(path);
        imageUploadRequest = new FileUploadRequest(context, pathList, 3);
        imageUploadRequest.setCallback(new FileUploadRequest.UploadCallback() {

            @Override
            public void onSuccess(ArrayList<String> paths, ArrayList<File> files) {
                // Removes the file's MediaStore row by its DATA path and then the file itself, so
                // it disappears from the media index as well as the disk.
                if (files != null && files.size() > 0 && files.get(0) != null) {
                    context.getContentResolver()
                            .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + "=?",
                                    new String[]{files.get(0).getPath()});
                    files.get(0).delete();
                }
                // The server path replaces the trimmed URL, so the next submit sends the new
                // photo; paths must hold at least one entry here.
                userPhotoUrl = paths.get(0);
            }

            @Override
            public void onFailure(String message, ArrayList<File> files) {
                // Failure cleans up the same way but keeps the previous userPhotoUrl.
                if (files != null && files.size() > 0 && files.get(0) != null) {
                    context.getContentResolver()
                            .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + "=?",
                                    new String[]{files.get(0).getPath()});
                    files.get(0).delete();
                }
            }
        });
        imageUploadRequest.upload();
    }
}
