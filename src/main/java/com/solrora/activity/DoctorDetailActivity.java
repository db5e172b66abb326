/*
 * Shows one doctor's profile screen and fills it from two asynchronous requests, doctor info and
 * evaluation tags, whose results come back as EventBus events handled on the main thread. Loads
 * start from the retry button, from a pull-down refresh and from payment or consult events; on
 * launch, the only trigger is a delayed setRefreshing call on the pull-to-refresh view. The info
 * handler passes each result through updateLoadState, which uses loadCount and infoLoadedOnce to
 * choose between the failure layout and the content. It then binds the views and copies key fields
 * into the shared DoctorData. The activity registers with EventBus in initData, and onDestroy
 * unregisters it and cancels whichever requests were created last.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.R;
import com.solrora.adapter.EvaluationTagAdapter;
import com.solrora.dao.DoctorData;
import com.solrora.mode.DoctorDetailEvaluateToalModel;
import com.solrora.mode.DoctorInfoModel;
import com.solrora.mode.DoctorOpenedService;
import com.solrora.mode.PayResultModel;
import com.solrora.mode.SearchOnlineConsultModel;
import com.solrora.request.DoctorEvaluateCountRequest;
import com.solrora.request.DoctorInfoRequest;
import com.solrora.util.ConnectionDetector;
import com.solrora.view.flowlayout.TagFlowLayout;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class DoctorDetailActivity extends BaseActivity implements OnClickListener {
    private HeaderView headerView;
    private LinearLayout infoLayout;
    private CircleImageView headImageView;
    private TextView nameView;
    private TextView departmentView;
    private TextView unitView;
    private TextView askNumView;
    private TextView priceView;
    private LinearLayout priceLayout;
    private TextView servicePriceView;
    private LinearLayout chatLayout;
    private TextView evaluationView;
    private NoScrollListView serviceListView;
    private RelativeLayout consultLayout;

    private View contentContainer;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Read from the "doctorid" intent extra and passed unchanged to both requests and to the
     * evaluation click intent.
     */
    private String doctorId;
    private String doctorName;
    private ImageView collectIcon;

    private LinearLayout attentionLayout;
    private TextView departmentTextView;

    private String connectState;
    private String teamId;
    private DisplayImageOptions doctorWomanImageOptions;
    private DisplayImageOptions doctorManImageOptions;
    private TextView shareView;
    private TextView callView;
    private TextView messageView;
    private TextView consultView;
    private TextView serviceTimeView;
    private TextView gradeView;
    private DoctorInfoRequest doctorInfoRequest;
    private TextView giftNumView;
    /**
     * These service flags and prices are written only by bindDoctorInfo, and only for service
     * entries that appear in the latest response.
     */
    private boolean heartServiceOpen;
    private boolean serviceOneOpen;
    private boolean hasSign;
    private boolean teamServiceOpen;
    private double servicePrice;
    private ImageView shareIcon;
    private TextView retryView;
    private RelativeLayout loadFailLayout;
    private RelativeLayout noEvaluationLayout;
    private double heartServicePrice;
    /**
     * Set on the first successful info response and never cleared; after that, failures no longer
     * hide loaded content.
     */
    private boolean infoLoadedOnce;
    /**
     * Reset to 0 before each manual or pull-down reload and incremented once per info response in
     * updateLoadState.
     */
    private int loadCount;
    private boolean unusedFlagOne;
    private boolean unusedFlagTwo;
    /**
     * Taken from the serializable "doctorData" extra when present, otherwise created empty, and
     * then overwritten field by field on each successful info load.
     */
    private DoctorData doctorData;
    private TextView hospitalView;
    private TextView introTextView;
    private String loadMode;
    private int pageIndex;
    private TextView introView;
    private RelativeLayout userInfoLayout;
    private TextView evaluateCountView;
    private RelativeLayout userEvaluateLayout;
    private DoctorEvaluateCountRequest evaluateRequest;
    private TextView heartView;
    private TagFlowLayout evaluateTagLayout;
    private NoScrollListView evaluateListView;
    private View footerView;
    private EvaluationTagAdapter evaluateAdapter;
    private TextView patientNumView;
    private DoctorInfoModel doctorInfo;
    /**
     * Copied from the server on each success and then flipped by bindDoctorInfo, so the stored
     * value is the inverse of what the server sent.
     */
    private int attentionState;
    private int attentionNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registering here, before any request can run, ensures no response event arrives without
        // a subscriber.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        doctorId = intent.getStringExtra("doctorid");
        if (intent.hasExtra("doctorData")) {
            doctorData = (DoctorData) intent.getSerializableExtra("doctorData");
        } else {
            doctorData = new DoctorData();
        }
        doctorManImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_man)
                .showImageOnFail(R.drawable.doctor_man).considerExifParams(true).build();
        // An empty URI shows the woman drawable, but a failed load falls back to the man drawable,
        // as with the other options.
        doctorWomanImageOptions =
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.doctor_wmain)
                        .showImageOnFail(R.drawable.doctor_man).considerExifParams(true).build();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_mydoctor);
        infoLayout = (LinearLayout) findViewById(R.id.ll_doctor_info);
        headImageView = (CircleImageView) findViewById(R.id.iv_head);
        nameView = (TextView) findViewById(R.id.tv_doctorName);
        gradeView = (TextView) findViewById(R.id.tv_doctorGrade);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        departmentTextView = (TextView) findViewById(R.id.tv_department);
        serviceTimeView = (TextView) findViewById(R.id.tv_servicePeopleTime);
        giftNumView = (TextView) findViewById(R.id.tv_receiveHeart);
        introTextView = (TextView) findViewById(R.id.tv_input);
        evaluationView = (TextView) findViewById(R.id.tv_evaluation);
        heartView = (TextView) findViewById(R.id.tv_heart);
        userEvaluateLayout = (RelativeLayout) findViewById(R.id.rl_user_evaluate);
        noEvaluationLayout = (RelativeLayout) findViewById(R.id.rl_no_evaluation);
        loadFailLayout = (RelativeLayout) findViewById(R.id.layout_load_fail);
        retryView = (TextView) findViewById(R.id.tv_click_again);
        infoLayout.setFocusable(true);
        infoLayout.setFocusableInTouchMode(true);
        infoLayout.requestFocus();
        noEvaluationLayout.setVisibility(View.GONE);
        contentContainer = findViewById(R.id.ll_containner);
        // Content stays hidden until updateLoadState sees a successful load with the counter at 1
        // or more.
        contentContainer.setVisibility(View.GONE);

        evaluateTagLayout = (TagFlowLayout) findViewById(R.id.evaluteFlowLayout);
        patientNumView = (TextView) findViewById(R.id.tv_patientNum);
    }

    private void setClickListeners() {
        // The share, call, message, consult, chat and attention views are not in this layout.
        userEvaluateLayout.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        setClickListeners();

        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {

                finish();
            }
        });
        // Retry first checks connectivity; if the device is offline, the failure layout stays
        // visible and the refresh spinner is stopped.
        retryView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isConnected(DoctorDetailActivity.this)) {
                    refreshScrollView.setRefreshing();
                    loadFailLayout.setVisibility(View.GONE);
                    // The counter is reset before both requests are sent, so the next info
                    // response counts as the first.
                    loadCount = 0;
                    loadDoctorInfo();
                    loadEvaluation();
                    loadMode = "down";
                    pageIndex = 0;
                } else {
                    loadFailLayout.setVisibility(View.VISIBLE);
                    refreshScrollView.onRefreshComplete(false);
                }

            }
        });

        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (ConnectionDetector.isConnected(DoctorDetailActivity.this)) {
                    loadCount = 0;
                    loadDoctorInfo();
                    loadEvaluation();
                    loadMode = "down";
                    pageIndex = 0;
                } else {
                    // When offline, a profile that has already loaded stays on screen; the failure
                    // layout appears only if nothing has loaded yet.
                    if (!infoLoadedOnce) {
                        loadFailLayout.setVisibility(View.VISIBLE);
                    }
                    refreshScrollView.onRefreshComplete(false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-up only records the mode; it sends no request.
                loadMode = "up";
            }


        });

        // Starts the refresh 200 ms after the listeners are set, so the refresh listener
        // registered above is already in place.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshScrollView.setRefreshing();

            }
        }, 200);

    }

    /**
     * Reloads the profile only after a result that succeeded, has code 0 and is paid, so services
     * and prices shown after payment come from a fresh response.
     */
    public void onEventMainThread(PayResultModel payResultModel) {
        if (payResultModel.isSuccess && payResultModel.code == 0) {
            if (payResultModel.isPaid()) {
                loadDoctorInfo();
            }
        }
    }

    public void onEventMainThread(SearchOnlineConsultModel consultModel) {
        if (consultModel.isSuccess) {
            loadDoctorInfo();
        }
    }

    /**
     * updateLoadState runs before the success check, so failed responses are counted and can show
     * the failure layout too.
     */
    public void onEventMainThread(DoctorInfoModel infoModel) {
        updateLoadState(infoModel.isSuccess);
        if (infoModel.isSuccess) {
            refreshScrollView.onRefreshComplete(true);
            doctorInfo = infoModel;
            // The attention value is read again from each response before bindDoctorInfo flips it,
            // so the flip does not build up across reloads.
            attentionState = doctorInfo.getAttention();
            connectState = infoModel.getConnectstate();
            bindDoctorInfo(infoModel);

            // These copies keep the shared DoctorData in step with the newest response, whatever
            // the intent supplied.
            doctorData.setDoctorName(infoModel.getDoctorname());
            doctorData.setDoctoruserid(infoModel.getDoctoruserid());
            doctorData.setPosition(infoModel.getPosition());
            doctorData.setDepartment(infoModel.getDepartment());
            doctorData.setUnit(infoModel.getUnit());
            doctorData.setSex(infoModel.getSex());

            noEvaluationLayout.setVisibility(View.GONE);
            // The scroll view is made visible 800 ms after binding, not immediately.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshScrollView.setVisibility(View.VISIBLE);
                }
            }, 800);

        } else {
            refreshScrollView.onRefreshComplete(false);
            loadFailLayout.setVisibility(View.VISIBLE);
        }

    }

    private void bindDoctorInfo(DoctorInfoModel infoModel) {
        if (!StringUtils.isEmpty(infoModel.getDoctorname())) {
            headerView.setTitle(infoModel.getDoctorname() + "医生");
        }

        // The head image options follow the sex field: a match with the literal picks the woman
        // options, and any other value, including null, picks the man options.
        if (StringUtils.areEqual("女", infoModel.getSex())) {
            ImageLoader.getInstance().displayImage(infoModel.getFaceImageurl(),
                    headImageView, doctorWomanImageOptions);
        } else {
            ImageLoader.getInstance().displayImage(infoModel.getFaceImageurl(),
                    headImageView, doctorManImageOptions);
        }
        if (!StringUtils.isEmpty(infoModel.getDoctorname())) {
            doctorName = infoModel.getDoctorname();
            nameView.setText(infoModel.getDoctorname());
        }
        if (!StringUtils.isEmpty(infoModel.getPosition())) {
            gradeView.setVisibility(View.VISIBLE);
            gradeView.setText(infoModel.getPosition());
        } else {
            gradeView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(infoModel.getUnit())) {
            hospitalView.setText(infoModel.getUnit());
        }
        if (!StringUtils.isEmpty(infoModel.getDepartment())) {
            departmentTextView.setText(infoModel.getDepartment());
        }
        if (!StringUtils.isEmpty(infoModel.getAttentionnum())) {
            // Integer.valueOf throws NumberFormatException if the non-empty attention count is not
            // a whole number.
            attentionNum = Integer.valueOf(infoModel.getAttentionnum());
        }

        if (!StringUtils.isEmpty(infoModel.getServicenum())) {
            serviceTimeView.setText(infoModel.getServicenum() + "次");
        }
        if (!StringUtils.isEmpty(infoModel.getGiftnum())) {
            giftNumView.setText(infoModel.getGiftnum() + "次");
        }
        // Only 0 and 1 are swapped; any other value passes through unchanged.
        if (attentionState == 0) {
            attentionState = 1;
        } else if (attentionState == 1) {
            attentionState = 0;
        }

        // Entries are matched by exact service-code strings, so a later entry with the same code
        // overwrites what an earlier one set.
        if (infoModel.services.size() > 0) {
            for (int i = 0; i < infoModel.services.size(); i++) {
                DoctorOpenedService openedService = infoModel.services.get(i);
                if (StringUtils.areEqual("1,1", openedService.getServicecode())) {
                    // An isopen value other than "0" or "1" leaves serviceOneOpen as it was from a
                    // previous load.
                    if (StringUtils.areEqual("0", openedService.getIsopen())) {
                        serviceOneOpen = false;
                    } else if (StringUtils.areEqual("1", openedService.getIsopen())) {
                        serviceOneOpen = true;

                    }

                } else if (StringUtils.areEqual("3,5", openedService.getServicecode())) {
                    // teamId is taken before the open check, so it is stored even when the team
                    // service is closed.
                    teamId = openedService.getTeamid();
                    if (!StringUtils.areEqual("1", openedService.getIsopen())) {
                        teamServiceOpen = false;
                    } else {
                        teamServiceOpen = true;
                        // initViews never looks up servicePriceView, so it stays null unless set
                        // elsewhere, and the null check is what keeps this line from throwing.
                        if (servicePriceView != null) {
                            servicePriceView.setText("￥" + openedService.getServiceprice() + "元/次");
                        }
                        if (!TextUtils.isEmpty(openedService.getServiceprice())) {
                            // Double.parseDouble throws NumberFormatException on a non-numeric
                            // price string; an empty price keeps the previous value.
                            servicePrice = Double.parseDouble(openedService.getServiceprice());
                        }
                        // Only an issign of "0" clears hasSign; any other value, including null,
                        // sets it.
                        if (StringUtils.areEqual("0", openedService.getIssign())) {
                            hasSign = false;
                        } else {
                            hasSign = true;
                        }
                    }
                } else if ("7".equals(openedService.getServicecode())) {
                    // The constant-first equals is null-safe, so a missing isopen counts as
                    // closed.
                    heartServiceOpen = "1".equals(openedService.getIsopen());

                    if (!TextUtils.isEmpty(openedService.getServiceprice())) {
                        heartServicePrice = Double.parseDouble(openedService.getServiceprice());
                    }
                    if (heartServiceOpen) {
                    }

                }

            }
        }
        if (!StringUtils.isEmpty(infoModel.getIntroduce())) {
            introTextView.setText(infoModel.getIntroduce());
        }
        // The heart string resource is used as a format with one argument, the gift count; when
        // the count is empty it gets "0".
        String heartText = getResources().getString(R.string.heart);
        if (!StringUtils.isEmpty(infoModel.getGiftnum())) {
            heartText = String.format(heartText, infoModel.getGiftnum());
            heartView.setText(heartText);
        } else {
            heartText = String.format(heartText, "0");
            heartView.setText(heartText);
        }

        if (!TextUtils.isEmpty(infoModel.getAskAnswerNum())) {
        }
    }

    private void loadDoctorInfo() {
        // Each call replaces the field, so onDestroy can cancel only the most recent info request.
        doctorInfoRequest = new DoctorInfoRequest(this, doctorId);
        doctorInfoRequest.execute();
    }

    private void clearState() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering later responses to this finished activity.
        EventBus.getDefault().unregister(this);
        if (doctorInfoRequest != null) {
            doctorInfoRequest.cancel();
        }
        if (evaluateRequest != null) {
            evaluateRequest.cancel();
        }
    }


    /**
     * A fresh intent is built for each click, and an activity starts only when a case has assigned
     * targetClass.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Class<?> targetClass = null;
        switch (view.getId()) {
            case R.id.rl_user_evaluate:

                intent.putExtra("doctorid", doctorId);
                break;

            default:
                break;
        }
        if (targetClass != null) {
            intent.setClass(this, targetClass);
            startActivity(intent);
        }
    }

    /**
     * Counts DoctorInfoModel responses. A failure before any success shows the failure layout at
     * once. Content becomes visible on a success once the counter reaches 1.
     */
    private void updateLoadState(boolean isSuccess) {
        // Example: retry sets the counter to 0, and the first response raises it to 1, so the
        // block below runs for that response.
        loadCount++;
        // Before any success, a failure completes the refresh, shows the failure layout and hides
        // the content; the else branch below then completes the refresh again.
        if (!isSuccess && !infoLoadedOnce) {
            refreshScrollView.onRefreshComplete(isSuccess);
            loadFailLayout.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        }
        if (loadCount >= 1) {
            if (isSuccess) {
                // A success marks the profile as loaded, hides the failure layout and shows the
                // content container.
                infoLoadedOnce = true;
                refreshScrollView.onRefreshComplete(true);
                loadFailLayout.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
            } else {
                refreshScrollView.onRefreshComplete(false);
            }
        }
    }

    private void showConsultDialog() {
        // The dialog is shown before its window content is replaced; the AlertDialog installs its
        // own layout when first shown, and doing it in this order keeps that layout from
        // overwriting the custom view.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        View view = View.inflate(this, R.layout.dialog_online_consult_hint, null);
        dialog.getWindow().setContentView(view);

        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        Button consult = (Button) view.findViewById(R.id.btn_consult);
        Button confirm = (Button) view.findViewById(R.id.confirm);
        // Without a doctor name, the content view keeps the text from the inflated layout.
        if (!StringUtils.isEmpty(doctorName)) {
            contentView.setText(String.format(getResources()
                            .getString(R.string.dialog_online_consult),
                    doctorName));
        }

        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        consult.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The consult button dismisses the dialog only when a doctor id is present.
                if (!StringUtils.isEmpty(doctorId)) {
                    if (!StringUtils.isEmpty(teamId)) {
                    }
                    dialog.dismiss();
                }
            }
        });

    }

    private void loadEvaluation() {
        // As with the info request, only the newest evaluation request is kept for cancellation in
        // onDestroy.
        evaluateRequest = new DoctorEvaluateCountRequest(this, doctorId);
        evaluateRequest.execute();
    }

    public void onEventMainThread(DoctorDetailEvaluateToalModel detailEvaluateToalModel) {
        if (detailEvaluateToalModel.isSuccess) {
            // A new adapter is built from the response list on each successful load, replacing the
            // previous tags.
            evaluateAdapter =
                    new EvaluationTagAdapter(this, detailEvaluateToalModel.getList(), evaluateTagLayout,
                            true);
            evaluateTagLayout.setAdapter(evaluateAdapter);
            evaluateTagLayout
                    .setOnSelectListener(new TagFlowLayout.OnSelectListener() {

                        @Override
                        public void onSelected(Set<Integer> selectPosSet) {
                            // The first element of the selection set is turned into a 1-based
                            // string, so position 0 becomes "1"; an empty set throws
                            // ArrayIndexOutOfBoundsException on this line.
                            final String tagDescribe =
                                    String.valueOf(((Integer) selectPosSet.toArray()[0]) + 1);

                        }
                    });
        }

    }

}
