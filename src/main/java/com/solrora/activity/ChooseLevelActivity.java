/*
 * Lets the user pick one of four levels and submits the choice as a detection record. Each level
 * button highlights itself, resets the other three to the normal background and stores a level
 * number from 0 to 3 together with a matching title and description string. While nothing has been
 * picked, the commit button shows a message; after a pick it sends score, title, description and
 * check type 4 through a RecordDetectionSubmitRequest. When the activity is destroyed, logout is
 * called on any request started here.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.Button;

import com.solrora.R;
import com.solrora.request.RecordDetectionSubmitRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import java.util.HashMap;

public class ChooseLevelActivity extends BaseActivity implements View.OnClickListener {


    private HeaderView header;
    private Button levelAButton;
    private Button levelBButton;
    private Button levelCButton;
    private Button levelDButton;
    private Button commitButton;
    private int level;
    private String resultTitle;
    private String resultDesc;
    private RecordDetectionSubmitRequest checkRequest;
    /**
     * Every select method sets this and nothing clears it, so once a level is chosen, commit
     * always submits. It also makes sure resultTitle and resultDesc are set before submitLevel
     * reads them.
     */
    private boolean levelChosen = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chooselevel;
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.headerView);
        levelAButton = (Button) findViewById(R.id.level_a);
        levelBButton = (Button) findViewById(R.id.level_b);
        levelCButton = (Button) findViewById(R.id.level_c);
        levelDButton = (Button) findViewById(R.id.level_d);
        commitButton = (Button) findViewById(R.id.commit_btn);
        // All five buttons share this activity's onClick, which tells them apart by view id.
        levelAButton.setOnClickListener(this);
        levelBButton.setOnClickListener(this);
        levelCButton.setOnClickListener(this);
        levelDButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.level_a:
                selectLevelA();
                break;
            case R.id.level_b:
                selectLevelB();
                break;
            case R.id.level_c:
                selectLevelC();
                break;
            case R.id.level_d:
                selectLevelD();
                break;
            case R.id.commit_btn:
                // Without a chosen level only the message dialog appears and no request is made.
                if(!levelChosen){
                    DialogUtil.showMessage(this,getResources().getString(R.string.copd_level_checked));
                }else {
                    submitLevel();
                }
                break;

        }
    }

    /**
     * Buttons A to D map to levels 0 to 3; picking another level later overwrites the level, title
     * and description.
     */
    public void selectLevelA(){
        levelAButton.setBackgroundResource(R.drawable.level_check_bg);
        levelBButton.setBackgroundResource(R.drawable.level_normal_bg);
        levelCButton.setBackgroundResource(R.drawable.level_normal_bg);
        levelDButton.setBackgroundResource(R.drawable.level_normal_bg);
        this.level = 0;
        this.resultTitle = getResources().getString(R.string.copd_choose_lva);
        this.resultDesc = getResources().getString(R.string.copd_level_desc_a);
        levelChosen = true;
    }

    public void selectLevelB(){
        levelBButton.setBackgroundResource(R.drawable.level_check_bg);
        levelAButton.setBackgroundResource(R.drawable.level_normal_bg);
        levelCButton.setBackgroundResource(R.drawable.level_normal_bg);
        levelDButton.setBackgroundResource(R.drawable.level_normal_bg);
        level = 1;
        this.resultTitle = getResources().getString(R.string.copd_choose_lvb);
        this.resultDesc = getResources().getString(R.string.copd_level_desc_b);
        levelChosen = true;
    }

    public void selectLevelC(){
        levelCButton.setBackgroundResource(R.drawable.level_check_bg);
        levelBButton.setBackgroundResource(R.drawable.level_normal_bg);
        levelAButton.setBackgroundResource(R.drawable.level_normal_bg);
        levelDButton.setBackgroundResource(R.drawable.level_normal_bg);
        level = 2;
        resultTitle = getResources().getString(R.string.copd_choose_lvc);
        this.resultDesc = getResources().getString(R.string.copd_level_desc_c);
        levelChosen = true;
    }

    public void selectLevelD(){
        levelDButton.setBackgroundResource(R.drawable.level_check_bg);
        levelBButton.setBackgroundResource(R.drawable.level_normal_bg);
        levelCButton.setBackgroundResource(R.drawable.level_normal_bg);
        levelAButton.setBackgroundResource(R.drawable.level_normal_bg);
        level = 3;
        this.resultTitle = getResources().getString(R.string.copd_choose_lvd);
        this.resultDesc = getResources().getString(R.string.copd_level_desc_d);
        levelChosen = true;
    }

    public void submitLevel(){
        // The level number is sent as "score", so picking C sends score 2 with C's title and
        // description.
        HashMap<String,Object> checkMap = new HashMap<String,Object>();
        checkMap.put("score",level);
        checkMap.put("resulttitle",resultTitle);
        checkMap.put("resultdesc",resultDesc);
        checkMap.put("checktype",4);

        checkRequest = new RecordDetectionSubmitRequest(this,checkMap);
        checkRequest.execute();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // checkRequest stays null until a commit, so this check skips logout when nothing was
        // submitted.
        if(checkRequest != null){
            checkRequest.logout();
        }

    }
}
