/*
 * Shows the outcome of a finished questionnaire and sends it to the server. initData reads the
 * total score, answer state and task info from the launching intent, then picks a ResultTip by
 * questionnaire type. initViews shows the title, the score and the tip's status and advice text.
 * The submit button posts the score through RecordDetectionSubmitRequest; when the screen was
 * opened for a task, it first posts a JSON result through CommitTaskRequest. Going back builds the
 * intent for the questionnaire screen that matches the type, and for the default question list it
 * undoes the last answer.
 */
package com.solrora.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.applibs.widget.roundcornerprogressbar.RoundCornerProgressBar;
import com.solrora.R;
import com.solrora.request.CommitTaskRequest;
import com.solrora.request.RecordDetectionSubmitRequest;
import com.solrora.selfdetection.Question;
import com.solrora.selfdetection.ResultTips;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordDetectionFinishActivity extends BaseActivity {
    private HeaderView headerView;
    private TextView scoreView;
    private TextView resultTitleView;
    private TextView resultContentView;
    private Button submitButton;


    /**
     * Tip picked in initData from questionType and score. Its controlStatus and advice feed both
     * the screen and both submissions.
     */
    private ResultTips.ResultTip resultInfo;
    private ArrayList<Question> questions;
    /**
     * Score added by each answer, in answer order. goBack subtracts and drops the last entry to
     * undo the final answer.
     */
    private ArrayList<Integer> beforeScoreList;
    /**
     * Chosen option positions in answer order. They are passed back unchanged when going back, and
     * the last entry is also kept in beforePosition.
     */
    private  ArrayList<Integer> positionList;
    private int beforePosition;
    private int score;
    private int nextQuestionNo;
    private int questionType;
    private RoundCornerProgressBar progressBar;
    private FrameLayout frameLayout;
    private int unusedCount;
    private boolean isTask;
    /**
     * A nonzero id marks a task run even if the istask extra was false.
     */
    private long taskDetailId;
    private String startDate;
    /**
     * Kept so onDestroy can log out the submit request once one has been made.
     */
    private RecordDetectionSubmitRequest checkRequest;
    
    private CommitTaskRequest taskRequest;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_detection_finish;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        startDate=intent.getStringExtra("startDate");
        taskDetailId = getIntent().getLongExtra("taskdetailid", 0l);
        isTask = getIntent().getBooleanExtra("istask", false);
        // A task detail id alone is enough to treat this as a task run.
        if (taskDetailId != 0L) {
            isTask = true;
        }
        // The value -1 is the fallback when no totalScore extra was sent.
        score = intent.getIntExtra("totalScore", -1);
        beforeScoreList = intent
                .getIntegerArrayListExtra("beforeScoreList");
        positionList = intent
                .getIntegerArrayListExtra("positionArrayList");
        // When the list is present it must hold at least one entry, since its last index is read.
        if (positionList!=null)
        {
            beforePosition=positionList.get(positionList.size()-1);
        }
        // The cast relies on the launching screen having put an ArrayList of Question under this
        // key.
        questions = (ArrayList<Question>) intent.getSerializableExtra("questions");
        nextQuestionNo = intent.getIntExtra("nextQuestionNo", 0);
        questionType = intent.getIntExtra("qType", 0);
        // The questionnaire type picks the scorer: 2 is the children's ACT, 4 is CAT, 5 is mMRC, 6
        // is Borg, 7 gets an empty tip, and any other type uses ACT. For 5 and 6 the status text is
        // replaced by the score followed by "级".
        if (questionType == 2) {
            resultInfo = ResultTips.getChildActLevel(score);
        } else {
            if (questionType == 4) {
                resultInfo = ResultTips.getCatLevel(score);
            }else if (questionType == 5) {
                resultInfo = ResultTips.getMmrcLevel(score, this);
                resultInfo.controlStatus = score +"级";
            }else if (questionType == 6) {
                resultInfo = ResultTips.getBorgLevel(score, this);
                resultInfo.controlStatus = score +"级";
            }else if(questionType == 7){
            	resultInfo = ResultTips.createEmpty();
            } else {
                resultInfo = ResultTips.getActLevel(score);
            }
        }
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Titles follow their own mapping. Type 1 gets the ACT title, 4 CAT, 5 the breathing
        // difficulty title, 6 Borg and 7 the CLT title. Every other type, including 2, gets the
        // children's ACT title.
        if (questionType == 1) {
            headerView.setTitle(R.string.str_record_selfdetection_act);
            
        } else {
            if (questionType == 4) {
                headerView.setTitle(R.string.copd_cat_test);
            }
            else if (questionType == 5) {
            	headerView.setTitle(R.string.more_improveDifficultBreath);
            }
            else if (questionType == 6) {
            	headerView.setTitle(R.string.borg_evaluation_content);
            }
            else if (questionType == 7) {
            	headerView.setTitle(R.string.clt_answerTitle);
            } else {
            	headerView.setTitle(R.string.str_record_selfdetection_act_child);
            }
        }
        Color.parseColor(resultInfo.color);
        scoreView = (TextView) findViewById(R.id.score_nv);
        
        // For type 7 the shown score is scaled by 4/3 with integer division, so a raw 10 shows 13
        // and a raw 30 shows 40. The score field itself stays raw.
        if(questionType == 7){
        	scoreView.setText(score*4/3 + "");
        } else {
        	scoreView.setText(score + "");
        }
        
        resultTitleView = (TextView) findViewById(R.id.result_tv);
        resultContentView = (TextView) findViewById(R.id.result_content_tv);
        submitButton = (Button) findViewById(R.id.submit_btn);

        // Status and advice come from the tip picked in initData, so initData must run before
        // this.
        resultTitleView.setText(resultInfo.controlStatus);
        resultContentView.setText(resultInfo.advice);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                goBack();
            }
        });
        setBackPressListener(new BackPressListener() {
            @Override
            public void onBackAction() {
                goBack();
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.submit_btn) {
                	// A task run sends both requests: the task commit first, then the ordinary
                	// check record.
                	if(isTask){
                		submitTaskResult();//提交任务测评
                	}
                    submitResult();
                }
            }
        };

        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Builds the intent for the questionnaire screen that matches questionType, then finishes this
     * screen with a slide-out animation. For the step-by-step question list in the default branch,
     * it removes the last answer's score so the exam screen resumes on that answer.
     */
    public void goBack() {
        Intent intent = null;
        if (questionType == 4) {
            intent = new Intent(RecordDetectionFinishActivity.this, CatTestActivity.class);
            // The CAT screen receives page 8 together with the current total.
            intent.putExtra(CatTestActivity.EXTRA_CURRENT_PAGE, 8);
            intent.putExtra(CatTestActivity.EXTRA_TOTAL_SCORE, score);
        }else if (questionType == 5) {
            intent = new Intent(RecordDetectionFinishActivity.this, MMRCActivity.class);
            intent.putExtra(MMRCActivity.scoreExtraKey, score);
        }else if (questionType == 6) {
            intent = new Intent(RecordDetectionFinishActivity.this, BorgActivity.class);
            String resultDes=getIntent().getStringExtra("borgtestresultdes");
            if(!TextUtils.isEmpty(resultDes))
            {
                intent.putExtra("borgtestresultdes",resultDes);
            }
            intent.putExtra("brog_score", String.valueOf(score));
        }
        else if (questionType == 7) {
            intent = new Intent(RecordDetectionFinishActivity.this, CLTActivity.class);
            intent.putExtra(CLTActivity.EXTRA_CURRENT_PAGE, 15);
            intent.putExtra(CLTActivity.EXTRA_TOTAL_SCORE, score);
        }
        else {
        	//总分-上一次的分数
            intent = new Intent(RecordDetectionFinishActivity.this, RecordDetectionExamActivity.class);
            // Example: a score of 18 with beforeScoreList [3,5,4] becomes 14, and the list becomes
            // [3,5]. The list must not be empty here.
            score = score - beforeScoreList.get(beforeScoreList.size() - 1);
            beforeScoreList.remove(beforeScoreList.size() - 1);
            intent.putExtra("questions", questions);
            intent.putExtra("nextQuestionNo", nextQuestionNo);
            intent.putExtra("totalScore", score);
            intent.putIntegerArrayListExtra("beforeScoreList", beforeScoreList);
            intent.putIntegerArrayListExtra("positionArrayList",positionList);//添加选项位置
            // beforePosition is the last chosen option position read in initData.
            intent.putExtra("beforePosition",beforePosition);//添加最后一次选中位置
        }
        // Task extras travel back so the questionnaire screen keeps its task context.
        if (isTask) {//从任务过来的
            intent.putExtra("istask", isTask);
            intent.putExtra("taskdetailid", taskDetailId);
            intent.putExtra("startDate", startDate);
        }

        // For type 6 no screen is started; finishing returns to the activity beneath this one.
        if(questionType != 6) {
        	startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
    }
    @Override
    protected void onDestroy() {
        // Logs out the submit request if the user submitted before leaving.
        if (checkRequest != null) {
            checkRequest.logout();
        }
        super.onDestroy();
    }

    /**
     * Posts the result as a check record. checktype maps type 2 to 1, 4 to 2, 5 to 3, 6 to 5 and 7
     * to 6, and every other type to 0. The score, status title and advice text are sent with it.
     */
    private void submitResult() {

    	HashMap<String, Object> values = new HashMap<String, Object>();
        int submitScore = score;
        if (questionType == 2) {
            values.put("checktype", 1);
        }else if (questionType == 4) {
            values.put("checktype", 2);
        }else if (questionType == 5) {
            values.put("checktype", 3);
        }else if (questionType == 6) {
            values.put("checktype", 5);
        }else if (questionType == 7) {
            // Only the submitted value is scaled; the score field keeps the raw total.
            submitScore = score*4/3;
        	values.put("checktype", 6);
        }else {
            values.put("checktype", 0);
        }
        values.put("score", submitScore);
        values.put("resulttitle", resultInfo.controlStatus);
        values.put("resultdesc", resultInfo.advice);
        checkRequest = new RecordDetectionSubmitRequest(this, values);
        checkRequest.execute();
    }



    /**
     * 提交任务测评
     * **/
    private void submitTaskResult(){
    	
    	// Wraps the raw score, title and advice in a one-element JSON array and sends it with the
    	// task detail id and start date. Unlike submitResult, type 7 scores are not scaled here.
    	HashMap<String, Object> values = new HashMap<String, Object>();
    	
    	JSONArray resultArray = new JSONArray();
    	JSONObject resultObject = new JSONObject();
		resultObject.put("score", score);
		resultObject.put("resulttitle", resultInfo.controlStatus);
		resultObject.put("resultdesc", resultInfo.advice);
		
		resultArray.add(resultObject);
    	
        values.put("taskdetailid", taskDetailId);
        values.put("startDate", startDate);
        // The result field carries the array as serialized JSON text, for example
        // [{"score":12,...}].
        values.put("result", resultArray.toJSONString());
        
    	taskRequest = new CommitTaskRequest(this, values);
    	taskRequest.execute();
    }
}
