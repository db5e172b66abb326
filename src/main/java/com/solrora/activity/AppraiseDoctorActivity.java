/*
 * Lets the user rate a finished online consultation: the user picks one of up to three
 * satisfaction levels shown as avatars, ticks tags for that level and submits them. initData takes
 * the consultation from the "model" intent extra, and initViews then starts the appraise-config
 * and doctor-info requests. Replies are handled by the onEventMainThread overloads, which EventBus
 * calls on the main thread. selectedLevel is shared state: it indexes the avatar, row and text
 * SparseArrays and also the level list of appraiseModel. appraiseModel stays null until a
 * successful config reply, and until then tags are not shown and nothing is submitted.
 */
package com.solrora.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.adapter.AppraiseTagAdapter;
import com.solrora.mode.DoctorInfoModel;
import com.solrora.mode.GetAppraiseOnlineConsultModel;
import com.solrora.mode.SearchOnlineConsultModel;
import com.solrora.mode.SetAppraiseOnlineConsultModel;
import com.solrora.mode.TreeNode;
import com.solrora.request.AppraiseConfigRequest;
import com.solrora.request.AppraiseOnlineConsultRequest;
import com.solrora.request.DoctorInfoRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.view.flowlayout.TagFlowLayout;
import com.solrora.widget.CircleImageView;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 评价医生
 */
public class AppraiseDoctorActivity extends BaseActivity {

    private HeaderView headerView;
    private CircleImageView doctorFaceImage;
    /**
     * Tags currently bound to the flow layout; showAppraiseList replaces the whole list, so tag
     * positions from the layout index into the children of the current level.
     */
    private List<TreeNode> appraiseList = new ArrayList<TreeNode>();
    private TagFlowLayout tagLayout;
    private AppraiseTagAdapter adapter;
    /**
     * Null until a successful config event arrives; its getList() holds one TreeNode per
     * satisfaction level, each with that level's tags as children.
     */
    private GetAppraiseOnlineConsultModel appraiseModel;

    private AppraiseOnlineConsultRequest submitRequest;
    private AppraiseConfigRequest appraiseRequest;

    /**
     * Stays 0 when the intent carries no "model" extra; it is sent with both the config request
     * and the submit request.
     */
    private long onlineAskId;// 问诊记录ID
    private SearchOnlineConsultModel consultModel;
    private DisplayImageOptions maleFaceOptions;
    private DisplayImageOptions femaleFaceOptions;
    private DoctorInfoRequest doctorInfoRequest;

    private TextView nameView;
    private TextView positionView;
    private TextView departmentView;
    private TextView hospitalView;
    /**
     * Keyed 0 to 2 in the same order as selectedLevel and the server's level list; itemViews and
     * textViews use the same keys.
     */
    private SparseArray<CircleImageView> avatarViews = new SparseArray<CircleImageView>();
    private SparseArray<View> itemViews = new SparseArray<View>();
    private SparseArray<TextView> textViews = new SparseArray<TextView>();
    private String veryPleasedPhrases[] = {"你好", "厉害", "真棒"};
    private String pleasedPhrases[] = {"一般", "还行", "凑合"};
    private String unhappyPhrases[] = {"不行啊", "混日子啊", "等死"};

    /**
     * Index of the chosen level, 0 by default; it picks the coloured avatar and which level's
     * children become tags.
     */
    private int selectedLevel = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appraise_doctor;
    }

    @Override
    protected void initData() {
        // Registered before initViews starts the requests, so this activity is already a
        // subscriber when reply events are posted; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (getIntent().hasExtra("model")) {
            consultModel = (SearchOnlineConsultModel) getIntent().getSerializableExtra("model");
        }
        if (consultModel != null) {
            onlineAskId = consultModel.getOnlineaskid();
        }

        // The two option sets differ only in the placeholder shown for an empty face URL;
        // showDoctorInfo picks one by the doctor's sex.
        maleFaceOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_man).showImageOnFail(null)
                .considerExifParams(true).build();

        femaleFaceOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_wmain).showImageOnFail(null)
                .considerExifParams(true).build();
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.hv_appraise);
        tagLayout = (TagFlowLayout) findViewById(R.id.appraiseFlowLayout);
        CircleImageView civVeryPleased = (CircleImageView) findViewById(R.id.civ_verypleased);
        avatarViews.append(0, civVeryPleased);
        CircleImageView civPleased = (CircleImageView) findViewById(R.id.civ_pleased);
        avatarViews.append(1, civPleased);
        CircleImageView civUnhappy = (CircleImageView) findViewById(R.id.civ_unhappy);
        avatarViews.append(2, civUnhappy);
        // Level 0 starts highlighted; refreshAvatarHighlight needs avatarViews filled, so this
        // runs after the three appends.
        selectedLevel = 0;
        refreshAvatarHighlight();

        itemViews.append(0, findViewById(R.id.ll_appraise1));
        itemViews.append(1, findViewById(R.id.ll_appraise2));
        itemViews.append(2, findViewById(R.id.ll_appraise3));

        TextView tvPleased1 = (TextView) findViewById(R.id.tv_pleased1);
        TextView tvPleased2 = (TextView) findViewById(R.id.tv_pleased2);
        TextView tvPleased3 = (TextView) findViewById(R.id.tv_pleased3);
        textViews.append(0, tvPleased1);
        textViews.append(1, tvPleased2);
        textViews.append(2, tvPleased3);

        departmentView = (TextView) findViewById(R.id.tv_department);
        nameView = (TextView) findViewById(R.id.tv_name);
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        doctorFaceImage = (CircleImageView) findViewById(R.id.iv_faceimage);
        positionView = (TextView) findViewById(R.id.tv_position);
        // The config request uses onlineAskId, which is already set because BaseActivity.onCreate
        // runs initData before initViews.
        loadAppraiseList();
        loadDoctorInfo();
    }

    /**
     * A null list leaves the current tags in place; otherwise a new adapter replaces the old one,
     * dropping its selection, and tag position 0 is preselected so an immediate submit carries one
     * tag.
     */
    private void showAppraiseList(List<TreeNode> list) {
        if (list != null) {
            appraiseList = list;
            adapter = new AppraiseTagAdapter(this, appraiseList, tagLayout);
            tagLayout.setAdapter(adapter);
            int defaultItem[] = {0};
            adapter.setSelectedList(defaultItem);
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // The activity handles avatar clicks itself; onClick maps their view ids to levels 0 to 2.
        for (int i = 0; i < avatarViews.size(); i++) {
            avatarViews.get(i).setOnClickListener(this);
        }

        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> indexList) {

            }
        });


        findViewById(R.id.btn_appraiseDoctor).setOnClickListener(this);
    }

    /**
     * Grays every avatar and then clears the filter on the selected one, so exactly one stays in
     * colour while selectedLevel is in range; with an out-of-range level all stay gray.
     */
    private void refreshAvatarHighlight() {
        for (int i = 0; i < avatarViews.size(); i++) {
            CommonUtils.applyGrayFilter(avatarViews.get(i));
        }
        if (selectedLevel < avatarViews.size()) {
            avatarViews.get(selectedLevel).clearColorFilter();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_verypleased:
                selectLevel(0);
                break;
            case R.id.civ_pleased:
                selectLevel(1);
                break;
            case R.id.civ_unhappy:
                selectLevel(2);
                break;
            case R.id.btn_appraiseDoctor:
                submitAppraise();
                break;
            default:
                break;

        }
    }

    /**
     * Clicking the level that is already selected does nothing and keeps the current tag
     * selection; a new level moves the highlight and, once config data exists, rebuilds the tags
     * from that level's children with tag 0 preselected.
     */
    private void selectLevel(int index) {
        if (selectedLevel != index) {
            selectedLevel = index;
            refreshAvatarHighlight();
            // the options are shown once the appraise data has arrived
            if (appraiseModel != null) {
                showAppraiseList(appraiseModel.getList().get(selectedLevel).getChildren());
            }
        }
    }

    private void loadAppraiseList() {
        appraiseRequest = new AppraiseConfigRequest(this, onlineAskId);
        appraiseRequest.execute();
    }

    /**
     * Tag positions from the layout index the children of the current level, and a comma is added
     * after each name, so tags "A" and "B" give "A,B,". The order follows the set's iteration.
     * With no selection an alert is shown; without config data nothing is sent.
     */
    private void submitAppraise() {
        Set<Integer> selectedPositions = tagLayout.getSelectedList();
        if (selectedPositions.isEmpty()) {
            DialogUtil.showMessage(this, R.string.chooseAppraiseAlert);
        } else {
            StringBuffer namesBuffer = new StringBuffer();
            if (appraiseModel != null) {
                List<TreeNode> options = appraiseModel.getList().get(selectedLevel).getChildren();
                for (Integer pos : selectedPositions) {
                    namesBuffer.append(options.get(pos).getName());
                    namesBuffer.append(",");
                }
                submitRequest = new AppraiseOnlineConsultRequest(this,
                        onlineAskId, namesBuffer.toString());
                submitRequest.execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Each request field is null until its request is created, so only requests that were
        // started get cancelled.
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        if (appraiseRequest != null) {
            appraiseRequest.cancel();
        }
    }

    /**
     * Failed config replies are ignored, which leaves appraiseModel and the rows as they were.
     */
    public void onEventMainThread(GetAppraiseOnlineConsultModel model) {
        if (model.isSuccess) {
            appraiseModel = model;
            renderAppraiseItems();
        }
    }

    /**
     * Any server message is shown whether or not the submit succeeded; on success, finish runs 600
     * ms later through a Handler created on the main thread.
     */
    public void onEventMainThread(SetAppraiseOnlineConsultModel model) {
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
     * The tags of the current level appear only if the list has an entry for it. Rows beyond the number
     * of levels from the server are hidden; e.g. two levels hide row index 2.
     */
    private void renderAppraiseItems() {
        if (appraiseModel != null) {
            if (selectedLevel < appraiseModel.getList().size()) {
                showAppraiseList(appraiseModel.getList()
                        .get(selectedLevel).getChildren());
            }

            // Each row that has a server level is made visible. Its label takes the level's unit
            // text only when that text is non-empty, and the level's description is loaded as the
            // avatar image URI.
            for (int i = 0; i < itemViews.size(); i++) {
                if (i >= appraiseModel.getList().size()) {
                    itemViews.get(i).setVisibility(View.GONE);
                } else {
                    itemViews.get(i).setVisibility(View.VISIBLE);
                    TreeNode itemModel = appraiseModel.getList().get(i);
                    if (!TextUtils.isEmpty(itemModel.getUnit())) {
                        textViews.get(i).setText(itemModel.getUnit());
                    }
                    ImageLoader.getInstance().displayImage(appraiseModel.getList().get(i)
                            .getDescription(), avatarViews.get(i));
                }
            }
        }
    }

    /**
     * Each text field is set only when the server value is non-empty, so the layout's own text
     * stays otherwise; the header title fills the doctorLable format with the name.
     */
    private void showDoctorInfo(DoctorInfoModel doctorInfoModel) {
        if (doctorInfoModel != null) {
            if (!TextUtils.isEmpty(doctorInfoModel.getPosition())) {
                positionView.setText(doctorInfoModel.getPosition());
            }

            if (!TextUtils.isEmpty(doctorInfoModel.getDoctorname())) {
                nameView.setText(doctorInfoModel.getDoctorname());
                headerView.setTitle(getString(R.string.doctorLable,
                        doctorInfoModel.getDoctorname()));
            }

            if (!TextUtils.isEmpty(doctorInfoModel.getDepartment())) {
                departmentView.setText(doctorInfoModel.getDepartment());
            }

            if (!TextUtils.isEmpty(doctorInfoModel.getUnit())) {
                hospitalView.setText(doctorInfoModel.getUnit());
            }

            // Only the exact value "女" selects the female placeholder options; any other value,
            // null included, uses the male ones. The face URL passes through
            // CommonUtils.toAbsoluteUrl first.
            if ("女".equals(doctorInfoModel.getSex())) {
                ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(
                                doctorInfoModel.getFaceImageurl()), doctorFaceImage,
                        femaleFaceOptions);
            } else {
                ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(
                                doctorInfoModel.getFaceImageurl()), doctorFaceImage,
                        maleFaceOptions);
            }
        }
    }

    /**
     * Reads the doctor id from consultModel, so it depends on initData having set that field from
     * the intent extra.
     */
    private void loadDoctorInfo() {
        doctorInfoRequest = new DoctorInfoRequest(this, consultModel.getDoctorid());
        doctorInfoRequest.execute();
    }

    /**
     * Only successful replies update the header and doctor fields.
     */
    public void onEventMainThread(DoctorInfoModel doctorInfoModel) {
        if (doctorInfoModel.isSuccess) {
            showDoctorInfo(doctorInfoModel);
        }
    }
}
