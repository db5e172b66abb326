/*
 * Runs a paged questionnaire in which every page is a new instance of this activity. The page
 * number, the per-page scores and the task context sit in static fields that all instances share,
 * while the running total moves between pages as an intent extra. initData reads the extras,
 * restarts the test on a fresh first page and loads this page's tip text and option labels;
 * initViews fills five check boxes and re-checks an answer already given. Picking an option stores
 * its score and opens the next page or, after the last one, a result screen; going back removes
 * the current page's answer and reopens the previous page.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;

public class CatTestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the page position survives from one instance to the next; it is 1-based, so page
     * 1 reads index 0 of the resource arrays.
     */
    private static int pageIndex = 1;
    /**
     * Zero sends the finished test to the record result screen; any other value sends it to
     * MMRCActivity and is passed along with the scores.
     */
    private static int mmrcEntry = 0;
    /**
     * initData reassigns this to the length of the tip array, so the 8 holds only until the first
     * instance loads.
     */
    public static int totalPages = 8;
    /**
     * Holds one score from 1 to 5 for each answered page, in page order. Along the forward and
     * back paths here its size is pageIndex - 1 or pageIndex, and in the second case the current
     * page's answer is the last entry.
     */
    private static ArrayList<Integer> pageScores = new ArrayList<Integer>();
    private static ArrayList<Integer> scoreHistory = new ArrayList<Integer>();
    /**
     * Task context forwarded to the result screen; zero means the test was not started from a
     * task.
     */
    private static Long taskDetailId = 0L;
    private static String startDate = "";
    HeaderView header;
    TextView topTipView;
    TextView bottomTipView;
    TextView pageCountView;
    RadioGroup optionGroup;
    public static String EXTRA_CURRENT_PAGE = "currentPage";
    public static String EXTRA_TOTAL_SCORE = "totalScore";
    public static String EXTRA_ENTER_MMRC = "enter_mmrc";
    public static String EXTRA_BEFORE_SCORE_LIST = "beforeScoreList";
    public static String EXTRA_Q_TYPE = "qType";

    private String[] tipItems;
    private String[] degreeItems;
    private String[] optionLabels;


    private final byte scoreOne = 1;
    private final byte scoreTwo = 2;
    private final byte scoreThree = 3;
    private final byte scoreFour = 4;
    private final byte scoreFive = 5;
    /**
     * Per instance: each new page reads it back from EXTRA_TOTAL_SCORE, so every intent that opens
     * another page must carry it.
     */
    private int totalScore = 0;

    private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    private String logTag = CatTestActivity.class.getSimpleName();
    private int selectedScore = 0;
    /**
     * Index into checkBoxes of the chosen option; -1 means nothing has been chosen on this
     * instance.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_test;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        boolean currentPageExists = false;

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(EXTRA_ENTER_MMRC)) {
                    mmrcEntry = bundle.getInt(EXTRA_ENTER_MMRC);
                }
                if (bundle.containsKey(EXTRA_CURRENT_PAGE)) {
                    pageIndex = bundle.getInt(EXTRA_CURRENT_PAGE);
                    currentPageExists = true;
                }

                if (bundle.containsKey(EXTRA_TOTAL_SCORE)) {
                    totalScore = bundle.getInt(EXTRA_TOTAL_SCORE);
                }
                if (bundle.containsKey(EXTRA_BEFORE_SCORE_LIST)) {
                    pageScores = bundle.getIntegerArrayList(EXTRA_BEFORE_SCORE_LIST);
                }

                if (bundle.containsKey("taskdetailid")) {
                    taskDetailId = bundle.getLong("taskdetailid");
                }

                // A task start overrides any page extra and restarts at page 1. mmrcEntry is read
                // again with a default of 0, so a task start without EXTRA_ENTER_MMRC ends at the
                // record result screen.
                if (bundle.containsKey("startTask")) {
                    pageIndex = 1;
                    currentPageExists = false;
                    mmrcEntry = bundle.getInt(EXTRA_ENTER_MMRC, 0);
                }

                if (bundle.containsKey("startDate")) {
                    startDate = bundle.getString("startDate");
                }
            }
        }

        // Only a fresh start, page 1 without EXTRA_CURRENT_PAGE, clears the static lists;
        // returning to page 1 through goBack carries the extra and keeps them.
        if (pageIndex <= 1 && !currentPageExists) {
            pageScores.clear();
            scoreHistory.clear();
            pageIndex = 1;
        }

        tipItems = getResources().getStringArray(R.array.cat_test_tipItems);
        totalPages = tipItems.length;

        // Clamping keeps pageIndex - 1 a valid index into tipItems; degreeItems is indexed with
        // the same value, so it needs at least as many entries.
        if (pageIndex > totalPages) pageIndex = totalPages;

        degreeItems = getResources().getStringArray(R.array.cat_degree_items);
        // Each entry holds this page's option labels separated by commas, and initViews reads five
        // of them.
        optionLabels = degreeItems[pageIndex - 1].split(",");
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.headerView);
        topTipView = (TextView) findViewById(R.id.topTipTx);
        bottomTipView = (TextView) findViewById(R.id.bottomTipTx);
        pageCountView = (TextView) findViewById(R.id.pageCountTextView);

        // Cleared first so repeated calls do not grow the list past the five option boxes.
        checkBoxes.clear();
        CheckBox option = (CheckBox) findViewById(R.id.radioButonFrist);
        checkBoxes.add(option);

        option = (CheckBox) findViewById(R.id.radioButonSecond);
        checkBoxes.add(option);

        option = (CheckBox) findViewById(R.id.radioButonThird);
        checkBoxes.add(option);

        option = (CheckBox) findViewById(R.id.radioButonFourth);
        checkBoxes.add(option);

        option = (CheckBox) findViewById(R.id.radioButonFifth);
        checkBoxes.add(option);

        // Box i gets label i; onClick works out the score from the view id, not from this
        // position.
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            checkBox.setText(optionLabels[i]);
            checkBox.setOnClickListener(this);
        }

        // Restores an answer already stored for this page: score s checks box s - 1, so a stored 4
        // checks the fourth box.
        if (pageIndex <= pageScores.size()) {
            //恢复上次选中内容
            checkBoxes.get(pageScores.get(pageIndex - 1) - 1).setChecked(true);
        }

        header.setRightButtonVisiable(true);
        header.setRightButtonText(R.string.exitCatTest);

        // Each tip entry has the form "top|bottom". The pipe is escaped because split takes a
        // regular expression, and both parts must be present.
        String[] items = tipItems[pageIndex - 1].split("\\|");
        if (items != null) {
            topTipView.setText(items[0]);
            bottomTipView.setText(items[1]);
        }
        pageCountView.setText(String.valueOf(pageIndex));
    }


    /**
     * Off page 1, opens the previous page as a new instance that carries pageIndex and totalScore;
     * on page 1 it clears all static state and just closes.
     */
    private void goBack() {
        Intent intent = null;
        if (pageIndex != 1) {
            intent = new Intent(this, CatTestActivity.class);

            // Drops this page's stored answer, if there is one, from both the list and the total.
            // remove takes an int here, so it removes by position. Example: on page 2 with scores
            // [2, 4] and total 6, the total becomes 2 and the list becomes [2].
            if (pageIndex <= pageScores.size()) {
                totalScore -= pageScores.get(pageIndex - 1);
                pageScores.remove(pageIndex - 1);
            }
            scoreHistory = pageScores;

            pageIndex = pageIndex - 1;
            intent.putExtra(EXTRA_CURRENT_PAGE, pageIndex);
            intent.putExtra(EXTRA_TOTAL_SCORE, totalScore);

            Log.i(logTag, "page = " + pageIndex + "totalScore = " + totalScore);
        } else {
            resetTest();
        }
        if (intent != null) {
            startActivity(intent);
        }
        // The current instance closes in both branches, and the enter-left/exit-right animation
        // plays for both.
        finish();
        overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
    }

    @Override
    protected void bindListeners() {
        // The header back button, the back-press listener and onBackPressed all go through goBack,
        // so the score list and the total stay in step whichever one is used.
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                goBack();
            }

        });

        // This activity's onClick handles the header's right button under R.id.right_btn_tv.
        header.getRightBtnTv().setOnClickListener(this);

        setBackPressListener(new BackPressListener() {
            @Override
            public void onBackAction() {
                goBack();
            }
        });
    }

    /**
     * Clears the static test state; totalScore is per instance and starts again from the
     * intent extra.
     */
    private void resetTest() {
        pageIndex = 1;
        mmrcEntry = 0;
        taskDetailId = 0L;
        startDate = "";
        pageScores.clear();
        scoreHistory.clear();
    }

    /**
     * Option ids map to scores 1 to 5 and box indices 0 to 4; selectedScore must be set before
     * onOptionSelected reads it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radioButonFrist:
                selectedScore = 1;
                onOptionSelected(0);
                break;
            case R.id.radioButonSecond:
                selectedScore = 2;
                onOptionSelected(1);
                break;
            case R.id.radioButonThird:
                selectedScore = 3;
                onOptionSelected(2);
                break;
            case R.id.radioButonFourth:
                selectedScore = 4;
                onOptionSelected(3);
                break;
            case R.id.radioButonFifth:
                selectedScore = 5;
                onOptionSelected(4);
                break;
            case R.id.right_btn_tv:
                // Exiting clears the test state and closes without opening a result screen.
                resetTest();
                finish();
                break;
        }
    }

    /**
     * Checks only the chosen box, so the five check boxes act as a single choice.
     */
    private void refreshCheckBoxes() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (i == selectedIndex) {
                checkBoxes.get(i).setChecked(true);
            } else {
                checkBoxes.get(i).setChecked(false);
            }
        }
    }

    //点击回答问题，进入下一页
    public void onOptionSelected(int checkedIndex) {
        // The new score is added first and any earlier answer for this page is subtracted, so
        // changing an answer replaces it. Example: on page 2 with scores [2, 4] and total 6,
        // picking score 1 gives total 3 and list [2, 1].
        selectedIndex = checkedIndex;

        refreshCheckBoxes();

        totalScore += selectedScore;
        if (pageIndex <= pageScores.size()) {
            totalScore -= pageScores.get(pageIndex - 1);
            pageScores.remove(pageIndex - 1);
        }

        pageScores.add(selectedScore);
        // pageIndex now names the next page; once it passes totalPages the test is complete.
        pageIndex++;
        Log.i(logTag, "page = " + pageIndex + "totalScore = " + totalScore);

        Intent intent = null;
        if (pageIndex <= totalPages) {
            // The current page closes before the next one opens, so the pages replace each other
            // instead of stacking.
            finish();
            intent = new Intent(this, CatTestActivity.class);
            intent.putExtra(EXTRA_CURRENT_PAGE, pageIndex);
            intent.putExtra(EXTRA_TOTAL_SCORE, totalScore);
        } else {
            Log.i(logTag, "完成测试");
            finish();

            // The MMRC branch also forwards the full score list; the record result branch sends
            // only the total and qType 4.
            if (mmrcEntry == 0) {
                intent = new Intent(this, RecordDetectionFinishActivity.class);
                intent.putExtra(EXTRA_TOTAL_SCORE, totalScore);
                intent.putExtra(EXTRA_Q_TYPE, 4);
            } else {
                intent = new Intent(this, MMRCActivity.class);
                intent.putExtra(EXTRA_TOTAL_SCORE, totalScore);
                intent.putExtra(EXTRA_ENTER_MMRC, mmrcEntry);
                intent.putIntegerArrayListExtra(EXTRA_BEFORE_SCORE_LIST, pageScores);
            }

            // Task context is forwarded together with startTask=1 only when a task id was set.
            if (taskDetailId != 0 && taskDetailId != null) {
                intent.putExtra("taskdetailid", taskDetailId);

                if (!TextUtils.isEmpty(startDate)) {
                    intent.putExtra("startDate", startDate);
                }

                intent.putExtra("startTask", 1);  //from task
            }
            // Cleared after forwarding so that a later run of the test does not carry this task
            // along.
            startDate = null;
            taskDetailId = 0L;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
