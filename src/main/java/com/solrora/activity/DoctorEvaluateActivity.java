/*
 * Shows a doctor's profile above a paged list of either patient evaluations or gifts, plus a
 * button that leads to a paid online consult. A pull-down refresh fetches the doctor info, and it
 * first fires 200 ms after the listeners are bound. The DoctorInfoModel event binds the profile
 * and only then requests the list. The DoctorEvaluateModel event fills the evaluate adapter or the
 * gift adapter, chosen by serviceCode. offset, loadDirection and serviceCode are shared by the
 * refresh listener, the tag selector and both event handlers, so each request uses whatever values
 * they hold when it is sent.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshScrollView;
import com.solrora.R;
import com.solrora.adapter.DoctorEvaluateAdapter;
import com.solrora.adapter.DoctorGiftAdapter;
import com.solrora.adapter.EvaluationTagAdapter;
import com.solrora.auth.UserSession;
import com.solrora.mode.DoctorEvaluateModel;
import com.solrora.mode.DoctorInfoModel;
import com.solrora.mode.DoctorOpenedService;
import com.solrora.request.DoctorEvaluateListRequest;
import com.solrora.request.DoctorInfoRequest;
import com.solrora.util.DialogUtil;
import com.solrora.view.flowlayout.TagFlowLayout;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.solrora.widget.NoScrollListView;
import com.solrora.widget.calendar.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Set;

public class DoctorEvaluateActivity extends BaseActivity {

    @BindView(R.id.tv_doctorName) TextView    tv_doctorName;
    @BindView(R.id.tv_patientNum) TextView    tv_patientNum;
    @BindView(R.id.tv_department) TextView    tv_department;
    @BindView(R.id.tv_doctorGrade) TextView tv_doctorGrade;
    @BindView(R.id.tv_hospital) TextView    tv_hospital;
    @BindView(R.id.tv_evaluation) TextView tv_evaluation;
    @BindView(R.id.iv_head) CircleImageView iv_head;
    @BindView(R.id.tv_input) TextView      tv_input;
    @BindView(R.id.tv_totalPrice)
    TextView    tv_totalPrice;
    @BindView(R.id.btn_confirmPay)
    Button      btn_confirmPay;
    @BindView(R.id.ll_consult)
    LinearLayout ll_consult;
    private DisplayImageOptions         defaultImageOptions;
    private DisplayImageOptions         femaleImageOptions;
    private PullToRefreshScrollView     refreshScrollView;
    private RelativeLayout              loadFailLayout;
    private TextView                    clickAgainView;
    private HeaderView                  header;
    private DoctorEvaluateAdapter       evaluateAdapter;
    private NoScrollListView            listView;
    private TagFlowLayout               tagLayout;

    private DoctorGiftAdapter           giftAdapter;

    private EvaluationTagAdapter        tagAdapter;
    private double price;
    private DoctorInfoRequest infoRequest;

    private DoctorEvaluateListRequest evaluateRequest;
    /**
     * A serviceCode equal to this value switches the list to the gift adapter and makes pull-up
     * paging count gift items instead of evaluations.
     */
    public static final String TYPE_GIFT ="4";
    /**
     * Intent key for the initial serviceCode; initData tests the literal "code", which has the
     * same value.
     */
    public static final String EXTRA_CODE ="code";
    /**
     * Start index sent with each list request: 0 on refresh or tag change, and the shown adapter's
     * item count on pull-up.
     */
    private int         offset;
    /**
     * "down" replaces the shown list with the response; "up" appends to it.
     */
    private String      loadDirection = "down";
    /**
     * serviceCode is a one-based tag position kept as a string, defaulting to "1"; it must parse
     * as an int, because the list handler subtracts 1 from it to select a tag.
     */
    private String doctorId, serviceCode = "1";
    /**
     * True unless the "3,5" service reports issign "0"; it picks between the consult dialog and
     * the create-consult screen.
     */
    private boolean signed;
    /**
     * Set only by the "3,5" service entry; while it is false, the confirm button does nothing past
     * the profile check.
     */
    private boolean consultOpen;
    private String doctorName;
    /**
     * Team id from the "3,5" service; the dialog's consult button opens chat only when it is
     * non-empty.
     */
    private String teamId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_evaluate;
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        doctorId = intent.getStringExtra("doctorid");
        evaluateAdapter = new DoctorEvaluateAdapter(this);
        // A code passed in the intent overrides the default "1" and becomes the tag selected on
        // the first list response.
        if(intent.hasExtra("code")) {
            serviceCode = intent.getStringExtra(EXTRA_CODE);
        }
        giftAdapter = new DoctorGiftAdapter(this);
        // Cached options that show the doctor_man drawable when the image URI is empty or the load
        // fails.
        defaultImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                                                               .cacheOnDisk(true)
                                                               .showImageForEmptyUri(R.drawable.doctor_man)
                                                               .showImageOnFail(R.drawable.doctor_man)
                                                               .considerExifParams(true).build();
        // Used when the doctor's sex matches the female value; only the empty-URI placeholder
        // differs from the default options.
        femaleImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                                                               .cacheOnDisk(true)
                                                               .showImageForEmptyUri(R.drawable.doctor_wmain)
                                                               .showImageOnFail(R.drawable.doctor_man)
                                                               .considerExifParams(true).build();
    }

    @Override
    protected void initViews() {
        // Fills the @BindView fields before the remaining views are looked up by id.
        ButterKnife.bind(this);
        header = (HeaderView) findViewById(R.id.headerView);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.plv_user_evaluate);
        loadFailLayout = (RelativeLayout) findViewById(R.id.layout_load_fail);
        clickAgainView = (TextView) findViewById(R.id.tv_click_again);
        tagLayout = (TagFlowLayout)  findViewById(R.id.evaluteFlowLayout);
        listView = ( NoScrollListView) findViewById(R.id.noScrollListView);
        // Limits the tag layout to one selection, so the selected set seen in onSelected holds at
        // most one position.
        tagLayout.setMaxSelectCount(1);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down reloads from the first page, and the list is requested only after
                // the doctor info succeeds.
                offset = 0;
                loadDirection = "down";
                requestDoctorInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The offset for the next page equals the number of items in whichever adapter is
                // showing; with 20 evaluations loaded, the next request starts at 20.
                offset = evaluateAdapter.getCount();
                if(TYPE_GIFT.equals(serviceCode)) {
                    offset = giftAdapter.getCount();
                }
                loadDirection = "up";
                requestEvaluates();
            }
        });
        // Retry resends only the list request, using the current offset, direction and
        // serviceCode; the doctor info is not fetched again.
        clickAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestEvaluates();
            }
        });

        // Puts the scroll view into the refreshing state after 200 ms; the activity sends no
        // request of its own at start-up, so the first load comes through the refresh listener.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                refreshScrollView.setRefreshing();
            }
        }, 200);
    }

    /**
     * Incomplete user info sends the user to PerfectUserInfoActivity with the doctor id, name and
     * price, and stops there. Otherwise, only when the consult is open, a signed user gets the
     * consult dialog and an unsigned one opens CreatOnlineConsultActivity, provided doctorId is
     * not empty.
     */
    @Override
    @OnClick({R.id.btn_confirmPay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirmPay:
                if (! UserSession.isInfoComplete())
                {
                    Intent intent = new Intent();
                    intent.setClass(this, PerfectUserInfoActivity.class);
                    intent.putExtra("FROM", PerfectUserInfoActivity.FROM_DOCTOR);
                    intent.putExtra("doctorid", doctorId);
                    intent.putExtra("doctorname", doctorName);
                    intent.putExtra("price", price);
                    startActivity(intent);
                    return;
                }
                if (consultOpen) {
                    if(signed) {
                        showConsultDialog();
                    } else {
                        if(!StringUtils.isEmpty(doctorId)){
                            Intent intent =new Intent(this,CreatOnlineConsultActivity.class);
                            intent.putExtra("doctorid",doctorId);
                            intent.putExtra("doctorName", doctorName);
                            intent.putExtra("price", price);
                            startActivity(intent);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success the profile is bound and the list requested, in that order. On failure the
     * refresh ends unsuccessfully, the fail layout shows, and no list request follows.
     */
    public void onEventMainThread(DoctorInfoModel infoModel) {
        if (infoModel.isSuccess) {
            bindDoctorInfo(infoModel);
            requestEvaluates();
        } else {
            refreshScrollView.onRefreshComplete(false);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    // 医生评价列表
    public void onEventMainThread(DoctorEvaluateModel evaluatesModel) {
        if (evaluatesModel.isSuccess) {
            refreshScrollView.onRefreshComplete(true);
            loadFailLayout.setVisibility(View.GONE);
            // Pull-up loading becomes available only after a list response succeeds.
            refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
            // The tag adapter is built once from the first successful response's countDataList;
            // later responses do not change the tag data.
            if(tagAdapter ==null) {
                tagAdapter = new EvaluationTagAdapter(this, evaluatesModel.countDataList, tagLayout);
                tagLayout.setAdapter(tagAdapter);
            }
            // serviceCode "4" selects tag position 3, so the highlighted tag follows the code used
            // for the request.
            int tagPosition = Integer.parseInt(serviceCode)-1;
            tagAdapter.setSelectedList(new int[]{tagPosition });
            // The listener is set again on every successful response; it turns the picked position
            // back into a one-based serviceCode.
            tagLayout. setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    Object[] selectedPositions = selectPosSet.toArray();
                    if (selectedPositions != null && selectedPositions.length > 0) {
                        // Selecting position 0 gives serviceCode "1", and position 3 gives "4",
                        // which is TYPE_GIFT.
                        serviceCode = String.valueOf(((Integer) selectPosSet.toArray()[0]).intValue() + 1);
                    }
                    // The request restarts from the first item and replaces the current list.
                    offset = 0;
                    loadDirection = "down";
                    requestEvaluates();
                }
            });
            if(TYPE_GIFT.equals(serviceCode)) {
                // The list view's adapter is set on every response, so switching between the gift
                // and evaluation tags swaps which adapter is shown.
                listView.setAdapter(giftAdapter);
                // A "down" load replaces the gifts. An "up" load with no gifts shows a no-more
                // message and returns, leaving the list unchanged.
                if (loadDirection == null || "down".equals(loadDirection)) {
                    giftAdapter.clearItems();
                    giftAdapter.setItems(evaluatesModel.gifts);
                } else if (!loadDirection.equals("down")) {
                    if (!evaluatesModel.gifts.isEmpty()) {
                        giftAdapter.addItems(evaluatesModel.gifts);
                    } else {
                        DialogUtil.showMessage(this, R.string.loading_no_more);
                        return;
                    }
                }
            }else {
                listView.setAdapter(evaluateAdapter);
                // Same replace-or-append rule as the gift branch, applied to the evaluations.
                if (loadDirection == null || "down".equals(loadDirection)) {
                    evaluateAdapter.clearItems();
                    evaluateAdapter.setItems(evaluatesModel.evaluates);
                } else if (!loadDirection.equals("down")) {
                    if (!evaluatesModel.evaluates.isEmpty()) {
                        evaluateAdapter.addItems(evaluatesModel.evaluates);
                    } else {
                        DialogUtil.showMessage(this, R.string.loading_no_more);
                        return;
                    }
                }
            }
            if(TYPE_GIFT.equals(serviceCode)) {
                if (giftAdapter != null) {
                    giftAdapter.notifyDataSetChanged();
                }else if (evaluateAdapter != null) {
                    evaluateAdapter.notifyDataSetChanged();
                }
            }

        } else {
            // A failed list response ends the refresh unsuccessfully and shows the fail layout,
            // whose retry view calls requestEvaluates again.
            refreshScrollView.onRefreshComplete(false);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends nothing when doctorId is empty. The request is stored so onDestroy can finish it, and
     * it captures offset and serviceCode at the moment it is built.
     */
    private void requestEvaluates() {
        if(!StringUtils.isEmpty(doctorId)){
            evaluateRequest = new DoctorEvaluateListRequest(this, doctorId, offset, serviceCode);
            evaluateRequest.execute();
        }

    }

    /**
     * Built for signed users. The dialog is shown first and its window content is then replaced
     * with the custom hint layout, whose buttons are wired below.
     */
    private void showConsultDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        View contentView = View.inflate(this, R.layout.dialog_online_consult_hint, null);
        dialog.getWindow().setContentView(contentView);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        Button btnConsult = (Button) contentView.findViewById(R.id.btn_consult);
        Button btnConfirm = (Button) contentView.findViewById(R.id.confirm);
        if(!StringUtils.isEmpty(doctorName)) {
            // The hint text is formatted with the doctor name; without a name, the layout's
            // default text stays.
            tvContent.setText(String.format(getResources().getString(R.string.dialog_online_consult),doctorName));
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only when both doctorId and teamId are non-empty. The dialog is
                // dismissed whenever doctorId is non-empty, even if no chat opened.
                if(!StringUtils.isEmpty(doctorId)) {
                    if(!StringUtils.isEmpty(teamId)) {
                        OnlineConsultChatActivity.start(DoctorEvaluateActivity.this, teamId, null);
                    }
                    dialog.dismiss();
                }

            }
        });
    }
    /**
     * The request is kept in a field so onDestroy can finish it; the response arrives as a
     * DoctorInfoModel event.
     */
    private void requestDoctorInfo() {
        infoRequest = new DoctorInfoRequest(this, doctorId);
        infoRequest.execute();
    }

    /**
     * Copies the profile fields into the header and views, skipping empty values so earlier text
     * stays. It also sets the consult state (teamId, consultOpen, price, signed) from the "3,5"
     * service entry.
     */
    private void bindDoctorInfo(DoctorInfoModel result) {
        if (!StringUtils.isEmpty(result.getDoctorname())) {
            header.setTitle(result.getDoctorname() + "医生");
        }
        // A sex of "女" picks the female placeholder options; any other value uses the default
        // ones.
        if (StringUtils.areEqual("女", result.getSex())) {
            ImageLoader.getInstance().displayImage(result.getFaceImageurl(), iv_head, femaleImageOptions);
        } else {
            ImageLoader.getInstance().displayImage(result.getFaceImageurl(), iv_head, defaultImageOptions);
        }

        // doctorName is kept for the consult dialog text and the extras passed to other screens.
        if (!StringUtils.isEmpty(result.getDoctorname())) {
            doctorName = result.getDoctorname();
            tv_doctorName.setText(result.getDoctorname());
        }
        if (!StringUtils.isEmpty(result.getPosition())) {
            tv_doctorGrade.setVisibility(View.VISIBLE);
            tv_doctorGrade.setText(result.getPosition());
        } else {
            tv_doctorGrade.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(result.getUnit())) {
            tv_hospital.setText(result.getUnit());
        }
        if (!StringUtils.isEmpty(result.getDepartment())) {
            tv_department.setText(result.getDepartment());
        }
        // Services are examined only when both the service count and gift count strings are
        // non-empty and the list has entries; otherwise the consult state keeps its earlier
        // values.
        if (!StringUtils.isEmpty(result.getServicenum()) && !StringUtils.isEmpty(result.getGiftnum())
                && result.services.size() > 0) {
            for (int i = 0; i < result.services.size(); i++) {
                DoctorOpenedService serviceModel = result.services.get(i);
                // Entries with code "1,1" or "7" are matched but change nothing.
                if (StringUtils.areEqual("1,1", serviceModel.getServicecode())) {
                } else if (StringUtils.areEqual("3,5", serviceModel.getServicecode())) {
                    // The "3,5" entry alone decides the consult section: an isopen value other
                    // than "1" hides it and closes the consult.
                    teamId = serviceModel.getTeamid();
                    if (!StringUtils.areEqual("1", serviceModel.getIsopen())) {
                        consultOpen = false;
                        ll_consult.setVisibility(View.GONE);
                    } else {
                        consultOpen = true;
                        if (!TextUtils.isEmpty(serviceModel.getServiceprice())) {
                            // A missing price string keeps the previous price, which starts at
                            // 0.0.
                            price = Double.parseDouble(serviceModel.getServiceprice());
                        }

                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_red_remind));
                        // A price of 30 gives "30.0" followed by the currency string, and the
                        // color span covers only the number, from index 0 up to where the currency
                        // text begins.
                        String priceText = String.valueOf(price) + getString(R.string.yuan);
                        SpannableStringBuilder style = new SpannableStringBuilder(priceText);
                        style.setSpan(colorSpan, 0, priceText.indexOf(getString(R.string.yuan)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_totalPrice.setText(style);
                        ll_consult.setVisibility(View.VISIBLE);

                        // Any issign value other than "0", including null, counts as signed.
                        signed = !StringUtils.areEqual("0", serviceModel.getIssign());
                        tv_patientNum.setText(result.getAttentionnum()+"名患者");
                    }
                } else if ("7".equals(serviceModel.getServicecode())) {
                }
            }
        }
        if (!StringUtils.isEmpty(result.getIntroduce())) {
            tv_input.setText(result.getIntroduce());
        }

    }

    /**
     * Stops event delivery and finishes any requests still held, so responses are not handled
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(infoRequest !=null){
            infoRequest.onFinish();
        }
        if(evaluateRequest !=null){
            evaluateRequest.onFinish();
        }
    }
}
