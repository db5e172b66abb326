/*
 * Runs one step of a multi-question self-check questionnaire: each instance shows one question,
 * and moving forward or back starts a new instance of this same activity and finishes the current
 * one. All progress travels in intent extras: the question list, the 1-based question number, the
 * running total, the list of per-answer scores and the list of selected answer positions. A
 * parent-style or child-style fragment renders the answers depending on the question type. After
 * the last question, the finish activity receives the total and both lists. bindListeners uses the
 * fragments built in initViews, and initViews reads currentQuestion set in initData, so they must
 * run in that order.
 */
package com.solrora.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.RecordDetectionChildFragment;
import com.solrora.activity.fragment.RecordDetectionParentFragment;
import com.solrora.auth.AuthOnClickListener;
import com.solrora.dao.MyTask;
import com.solrora.selfdetection.Answer;
import com.solrora.selfdetection.Question;
import com.solrora.selfdetection.ReadQuestion;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import java.util.ArrayList;

public class RecordDetectionExamActivity extends BaseActivity {
    private MyTask task;
    /**
     * Read from the intent only when isTask is set; otherwise it stays 0. Every outgoing intent
     * adds it only under isTask, so a non-task run never forwards it.
     */
    private long taskDetailId;
    private String startDate;
    private boolean isTask;//是否是从任务过来的
    private FragmentManager fragmentManager;
    private HeaderView headerView;
    private TextView questionTv;//问题
    private TextView examTipTv;//提示
    private TextView examIndexTv;//当前题号和总题号
    private Button submitBtn;//提交
    private TextView parentRemindTv;//家长提示
    private TextView parentRemindTv1;//家长提示二
    private TextView childRemindTv;//孩子提示
    private TextView childRemindTv1;//孩子提示二
    private Question currentQuestion;//当前问题
    private ArrayList<Question> questions;//问题
    private int fileResId;//资源ID
    /**
     * 1-based number of the question on screen; the list index is nextQuestionNo - 1. The
     * navigation code increments or decrements it in place just before putting it into the next
     * intent.
     */
    private int nextQuestionNo;//当前题号，从1开始
    /**
     * Answer position stored earlier for the question now shown, carried forward so a revisited
     * question opens with its old choice; -1 means none. It takes precedence over beforePosition
     * when the fragment finishes loading.
     */
    private int nextPosition;//下一题默认选择的值的位置
    private RecordDetectionParentFragment parentFragment;
    private RecordDetectionChildFragment childFragment;
    private ReadQuestion readQuestion;
    /**
     * One score per answered question, in answer order. goBack pops the last entry and subtracts
     * it from totalScore, so it relies on that entry being the previous question's score.
     */
    private java.util.ArrayList<Integer> beforeScoreList;
    /**
     * Index i holds the selected answer position for question i + 1. Revisited questions overwrite
     * their slot instead of appending.
     */
    private java.util.ArrayList<Integer> positionList;
    private int enterMode = 0;    //从哪条入口进来的， 1 代表通过弹窗进入， 0 代表通过列表进来的
    private JSONArray answerArray;
    /**
     * Sum of the scores of all questions answered before the current one, carried between
     * instances.
     */
    private int totalScore;//上一题总分
    private int lastScore;//重做上一题时，减去上一题的得分
    private String pendingTextA;
    private String pendingTextB;
    /**
     * Position to preselect after navigating back; only goBack sets it in outgoing intents, and it
     * defaults to -1.
     */
    private int beforePosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_detection_exam;
    }

    @Override
    protected void initData() {
        // The support fragment manager is needed later to detect a fragment already in
        // container_fl, for example after the activity is recreated.
        fragmentManager = getSupportFragmentManager();
        readQuestion = new ReadQuestion(this);
        beforeScoreList = new java.util.ArrayList<>();
        positionList = new java.util.ArrayList<>();
        Intent intent = getIntent();
        isTask = intent.getBooleanExtra("istask", false);
        startDate = intent.getStringExtra("startDate");
        if (isTask) {

            // startDate was already read on the line above; task runs additionally need
            // taskDetailId, which defaults to 0 when absent.
            startDate = intent.getStringExtra("startDate");
            taskDetailId = intent.getLongExtra("taskdetailid", 0l);
        }

        // The list normally arrives from the previous step. Only the first entry loads it from the
        // raw resource id in fileResid through ReadQuestion.
        questions = (ArrayList<Question>) intent.getSerializableExtra("questions");
        if (questions == null) {
            fileResId = intent.getIntExtra("fileResid", 0);
            questions = (ArrayList<Question>) readQuestion.readQuestions(fileResId);
        }
        //获取当前问题的题号
        nextQuestionNo = intent.getIntExtra("nextQuestionNo", 0);
        if (nextQuestionNo > 1) {
            // From the second question on, both lists are taken from the extras as they are,
            // replacing the empty lists created above; an absent extra yields null here.
            beforeScoreList = intent.getIntegerArrayListExtra("beforeScoreList");
            positionList = intent.getIntegerArrayListExtra("positionArrayList");
        } else {
            // On the first question, the lists are taken over only when a non-empty position list
            // was sent, for example when returning to question 1 via goBack. A fresh start keeps
            // the empty lists.
            if (intent.getIntegerArrayListExtra("positionArrayList") != null && intent.getIntegerArrayListExtra("positionArrayList").size() > 0) {
                beforeScoreList = intent.getIntegerArrayListExtra("beforeScoreList");
                positionList = intent.getIntegerArrayListExtra("positionArrayList");
            }

        }
        if (nextQuestionNo > 0) {
        }
        // Both default to -1, meaning nothing to preselect; forward steps send nextPosition and
        // back steps send beforePosition.
        beforePosition = intent.getIntExtra("beforePosition", -1);
        nextPosition = intent.getIntExtra("nextPosition", -1);
        System.out.println("beforePosition" + beforePosition);
        System.out.println("nextPosition" + nextPosition);
        totalScore = intent.getIntExtra("totalScore", 0);
        // Throws IndexOutOfBoundsException if nextQuestionNo is 0 or greater than the question
        // count.
        currentQuestion = questions.get(nextQuestionNo - 1);
        //是否是从弹窗进来的
        enterMode = intent.getIntExtra("entername", 0);//判断是从哪条入口进来的，1 代表通过弹窗进入， 0 代表通过列表进来的
    }

    public void refreshState() {
    }


    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        questionTv = (TextView) findViewById(R.id.question_tv);
        examTipTv = (TextView) findViewById(R.id.exam_tip_tv);
        examIndexTv = (TextView) findViewById(R.id.exam_index_tv);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        parentRemindTv = (TextView) findViewById(R.id.tv_parent_remind);
        parentRemindTv1 = (TextView) findViewById(R.id.tv_parent_remind1);
        childRemindTv = (TextView) findViewById(R.id.tv_child_remind);
        childRemindTv1 = (TextView) findViewById(R.id.tv_child_remind1);
        // The tip line is hidden only when tip is null; an empty tip still leaves the view
        // visible.
        if (currentQuestion.tip == null) {
            examTipTv.setVisibility(View.GONE);
        }
        questionTv.setText(currentQuestion.content);
        examTipTv.setText(currentQuestion.tip);
        // Shows progress as current over total, e.g. question 3 of 10 reads "3/10".
        examIndexTv.setText(nextQuestionNo + "/" + questions.size());
        // The same bundle, holding only the current question, is given to both fragments; only one
        // of them is later added to the container.
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", currentQuestion);
        parentFragment = new RecordDetectionParentFragment();
        parentFragment.setArguments(bundle);
        // If the container already holds a parent fragment, for example after recreation, that
        // instance replaces the new one. This makes the listeners below attach to the fragment
        // actually displayed.
        if (fragmentManager.findFragmentById(R.id.container_fl) instanceof RecordDetectionParentFragment) {
            parentFragment = (RecordDetectionParentFragment) fragmentManager.findFragmentById(R.id.container_fl);
        }
        // When the parent fragment's data is ready, the parent reminders are shown and the child
        // ones hidden. The stored answer is then preselected: a forward-carried nextPosition wins
        // over a back-navigation beforePosition.
        parentFragment.setDataLoadedListener(new RecordDetectionParentFragment.ParentDataLoadedListener() {
            @Override
            public void onDataLoaded() {
                parentRemindTv.setVisibility(View.VISIBLE);
                parentRemindTv1.setVisibility(View.VISIBLE);
                childRemindTv.setVisibility(View.GONE);
                childRemindTv1.setVisibility(View.GONE);
                if (nextPosition >= 0) {
                    parentFragment.getAdapter().setSelectedPosition(nextPosition);
                } else if (beforePosition >= 0) {
                    parentFragment.getAdapter().setSelectedPosition(beforePosition);
                }
            }
        });
        childFragment = new RecordDetectionChildFragment();
        childFragment.setArguments(bundle);
        // Same reuse rule as for the parent fragment: an existing child fragment in the container
        // is kept instead of the new instance.
        if (fragmentManager.findFragmentById(R.id.container_fl) instanceof RecordDetectionChildFragment) {
            childFragment = (RecordDetectionChildFragment) fragmentManager.findFragmentById(R.id.container_fl);
        }
        // Mirror of the parent callback, except that the child adapter's toggleSelection is used
        // to mark the stored position.
        childFragment.setDataLoadedListener(new RecordDetectionChildFragment.ChildDataLoadedListener() {
            @Override
            public void onDataLoaded() {
                parentRemindTv.setVisibility(View.GONE);
                parentRemindTv1.setVisibility(View.GONE);
                childRemindTv.setVisibility(View.VISIBLE);
                childRemindTv1.setVisibility(View.VISIBLE);
                if (nextPosition >= 0) {
                    childFragment.getAdapter().toggleSelection(nextPosition);
                } else if (beforePosition >= 0) {
                    childFragment.getAdapter().toggleSelection(beforePosition);
                }
            }
        });
        //根据不同问卷类型显示不同的标题内容
        if (currentQuestion.qType == 1) {
            headerView.setTitle(R.string.str_record_selfdetection_act);
        } else {
            headerView.setTitle(R.string.str_record_selfdetection_act_child);
        }
        // A fragment is added only when the container is empty, so a recreated activity does not
        // stack a second one. Types 1 and 3 use the parent fragment, and every other type uses the
        // child fragment.
        if (fragmentManager.findFragmentById(R.id.container_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentQuestion.qType == 1 || currentQuestion.qType == 3) {
                transaction.add(R.id.container_fl, parentFragment);
            } else {
                transaction.add(R.id.container_fl, childFragment);
            }
            transaction.commit();
        }
    }

    @Override
    protected void bindListeners() {
        /*
        判断，如果是通过弹窗进来的，则弹出对话框，告诉用户如何答题
         */
        if (enterMode == 1) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            alertDialog.getWindow().setContentView(R.layout.dialog_exam);
        }

        // Task runs hide the exit button. Otherwise exit reopens RecordDetectionActivity and
        // finishes, discarding all progress.
        if (isTask) {//如果是任务，隐藏右上角退出按钮
            headerView.setRightButtonVisiable(false);
        } else {
            headerView.setRightButtonVisiable(true);
            headerView.setRightButtonText("退出");//显示退出按钮
            headerView.getRightBtnTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RecordDetectionExamActivity.this, RecordDetectionActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        // The header's left button and the system back key both go through goBack, so the two
        // paths behave the same way.
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View leftBtnTv) {
                goBack();
            }
        });
        // The submit button reaches submitAnswer only through this listener's onAuthClick.
        AuthOnClickListener onClickListener = new AuthOnClickListener(this) {
            @Override
            public void onAuthClick(View v) {
                if (v.getId() == R.id.submit_btn) {
                    submitAnswer();
                }
            }
        };
        setBackPressListener(new BaseActivity.BackPressListener() {
            @Override
            public void onBackAction() {
                goBack();
            }
        });
        // Selecting an answer in the parent fragment advances immediately without the submit
        // button. For type 2 the selection is read from the child fragment and the child reminders
        // are shown; for other types the parent fragment and reminders are used.
        parentFragment.setAnswerSelectedListener(new RecordDetectionParentFragment.ParentAnswerSelectedListener() {
            @Override
            public void onAnswerSelected() {
                Answer selected;
                int position;
                if (currentQuestion.qType == 2) {
                    selected = childFragment.getSelectedAnswer();
                    position = childFragment.getAdapter().getFirstSelectedPosition();
                    parentRemindTv.setVisibility(View.GONE);
                    parentRemindTv1.setVisibility(View.GONE);
                    childRemindTv.setVisibility(View.VISIBLE);
                    childRemindTv1.setVisibility(View.VISIBLE);
                } else {
                    selected = parentFragment.getSelectedAnswer();
                    position = parentFragment.getAdapter().getFirstSelectedPosition();
                    parentRemindTv.setVisibility(View.VISIBLE);
                    parentRemindTv1.setVisibility(View.VISIBLE);
                    childRemindTv.setVisibility(View.GONE);
                    childRemindTv1.setVisibility(View.GONE);
                }
                // With no selection a message is shown and nothing changes. Otherwise the score is
                // added to the total; a non-numeric score makes parseInt throw
                // NumberFormatException.
                if (selected == null) {
                    DialogUtil.showMessage(FeeDoctorApplication.getAppContext(), "请选择问题答案");
                } else {
                    totalScore += Integer.parseInt(selected.score);//记录当前总分
                    int answerScore = Integer.parseInt(selected.score);//当前题得分

                    // nextQuestionNo equal to the question count means the last question was just
                    // answered, e.g. 10 of 10, so the finish screen opens instead of another
                    // question.
                    if (nextQuestionNo >= questions.size()) {//完成问题后，进入完成页面跳转至完成状态
                        Intent intent = new Intent(RecordDetectionExamActivity.this, RecordDetectionFinishActivity.class);
                        if (isTask) {//如果是任务有相关信息
                            intent.putExtra("taskdetailid", taskDetailId);
                            intent.putExtra("startDate", startDate);
                        }
                        intent.putExtra("istask", isTask);
                        intent.putExtra("totalScore", totalScore);
                        intent.putExtra("qType", currentQuestion.qType);
                        intent.putExtra("questions", questions);
                        intent.putExtra("nextQuestionNo", nextQuestionNo);
                        // On the last question this looks up a stored position for the same
                        // question. The new answer is then appended to both lists rather than
                        // written into its slot.
                        if (positionList.size() >= nextQuestionNo) {
                            nextPosition = positionList.get(nextQuestionNo - 1);
                            intent.putExtra("nextPosition", nextPosition);
                        } else {
                            intent.putExtra("nextPosition", -1);
                        }
                        beforeScoreList.add(answerScore);
                        positionList.add(position);
                        intent.putIntegerArrayListExtra("beforeScoreList", beforeScoreList);
                        intent.putIntegerArrayListExtra("positionArrayList", positionList);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activityenterright, R.anim.activityexitleft);
                    } else {
                        Intent intent = new Intent(RecordDetectionExamActivity.this, RecordDetectionExamActivity.class);
                        if (isTask) {//如果是任务有相关信息
                            intent.putExtra("taskdetailid", taskDetailId);
                            intent.putExtra("startDate", startDate);
                        }
                        intent.putExtra("istask", isTask);
                        intent.putExtra("questions", questions);
                        // The pre-increment both advances this instance's counter and sends the
                        // new number. The checks below therefore use the number of the question
                        // that comes next.
                        intent.putExtra("nextQuestionNo", ++nextQuestionNo);
                        intent.putExtra("totalScore", totalScore);
                        // Carries forward an earlier answer for the next question if one is
                        // stored. For example, after going back from question 3 to 2 and answering
                        // again, positionList [3, 1] has size 2, which is less than 3, so -1 is
                        // sent.
                        if (positionList.size() >= nextQuestionNo) {
                            nextPosition = positionList.get(nextQuestionNo - 1);
                            intent.putExtra("nextPosition", nextPosition);
                        } else {
                            intent.putExtra("nextPosition", -1);
                        }
                            /*
                    如果集合positionList中元素个数不小于nextQuestionNo - 1，就将原来该位置上的position删除，并将当前选择添加进去，否则直接在末尾添加
                     */
                        beforeScoreList.add(answerScore);
                        // Here nextQuestionNo - 2 is the index of the question just answered. For
                        // example, answering question 2 with positionList [3] gives size 1 < 2, so
                        // the position is appended to give [3, pos]. With [3, 1] the slot at index
                        // 1 is replaced.
                        if (positionList.size() >= nextQuestionNo - 1) {
                            positionList.remove(nextQuestionNo - 2);
                            positionList.add(nextQuestionNo - 2, position);
                        } else {
                            positionList.add(position);
                        }
                        intent.putIntegerArrayListExtra("beforeScoreList", beforeScoreList);
                        intent.putIntegerArrayListExtra("positionArrayList", positionList);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activityenterright, R.anim.activityexitleft);
                    }
                }
            }
        });

        // Same forward step as the parent listener, triggered by a selection in the child
        // fragment. It leaves the reminder views unchanged and omits the slide animation.
        childFragment.setAnswerSelectedListener(new RecordDetectionChildFragment.ChildAnswerSelectedListener() {
            @Override
            public void onAnswerSelected() {
                Answer selected;
                int position;
                if (currentQuestion.qType == 2) {
                    selected = childFragment.getSelectedAnswer();
                    position = childFragment.getAdapter().getFirstSelectedPosition();
                } else {
                    selected = parentFragment.getSelectedAnswer();
                    position = parentFragment.getAdapter().getFirstSelectedPosition();
                }
                if (selected == null) {
                    DialogUtil.showMessage(FeeDoctorApplication.getAppContext(), "请选择问题答案");
                } else {
                    totalScore += Integer.parseInt(selected.score);//记录当前总分
                    int answerScore = Integer.parseInt(selected.score);//当前题得分

                    // Finish branch, taken when the last question has just been answered;
                    // identical to the parent listener's.
                    if (nextQuestionNo >= questions.size()) {//完成问题后，进入完成页面跳转至完成状态
                        Intent intent = new Intent(RecordDetectionExamActivity.this, RecordDetectionFinishActivity.class);
                        if (isTask) {//如果是任务有相关信息
                            intent.putExtra("taskdetailid", taskDetailId);
                            intent.putExtra("startDate", startDate);
                        }
                        intent.putExtra("istask", isTask);
                        intent.putExtra("totalScore", totalScore);
                        intent.putExtra("qType", currentQuestion.qType);
                        intent.putExtra("questions", questions);
                        intent.putExtra("nextQuestionNo", nextQuestionNo);
                        if (positionList.size() >= nextQuestionNo) {
                            nextPosition = positionList.get(nextQuestionNo - 1);
                            intent.putExtra("nextPosition", nextPosition);
                        } else {
                            intent.putExtra("nextPosition", -1);
                        }
                        beforeScoreList.add(answerScore);
                        positionList.add(position);
                        intent.putIntegerArrayListExtra("beforeScoreList", beforeScoreList);
                        intent.putIntegerArrayListExtra("positionArrayList", positionList);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.activityenterright, R.anim.activityexitleft);
                    } else {
                        Intent intent = new Intent(RecordDetectionExamActivity.this, RecordDetectionExamActivity.class);
                        if (isTask) {//如果是任务有相关信息
                            intent.putExtra("taskdetailid", taskDetailId);
                            intent.putExtra("startDate", startDate);
                        }
                        intent.putExtra("istask", isTask);
                        intent.putExtra("questions", questions);
                        intent.putExtra("nextQuestionNo", ++nextQuestionNo);
                        intent.putExtra("totalScore", totalScore);
                        System.out.println("nextQuestionNo" + nextQuestionNo);
                        if (positionList.size() >= nextQuestionNo) {
                            nextPosition = positionList.get(nextQuestionNo - 1);
                            intent.putExtra("nextPosition", nextPosition);
                        } else {
                            intent.putExtra("nextPosition", -1);
                        }
                        // The position is written into the slot of the question just answered,
                        // or appended when that slot does not exist yet.
                        beforeScoreList.add(answerScore);
                        // Replaces the slot of the question just answered when it exists,
                        // otherwise appends. For example, answering question 3 with positionList
                        // [0, 2] appends to give [0, 2, pos].
                        if (positionList.size() >= nextQuestionNo - 1) {
                            positionList.remove(nextQuestionNo - 2);
                            positionList.add(nextQuestionNo - 2, position);
                        } else {
                            positionList.add(position);
                        }
                        intent.putIntegerArrayListExtra("beforeScoreList", beforeScoreList);
                        intent.putIntegerArrayListExtra("positionArrayList", positionList);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        submitBtn.setOnClickListener(onClickListener);
    }

    /*
    返回按钮的监听事件，如果处于第一题，直接跳转至检测页面，否则回到上一题
     */
    public void goBack() {
        // On the first question there is nothing to undo: task runs just finish, and other runs
        // return to RecordDetectionActivity with the reverse animation.
        if (nextQuestionNo == 1) {//如果是第一题
            if (isTask) {//如果是任务按系统按钮退出任务
                finish();
            } else {
                Intent backIntent = new Intent(RecordDetectionExamActivity.this, RecordDetectionActivity.class);
                if (isTask) {//如果是任务有相关信息
                    backIntent.putExtra("taskdetailid", taskDetailId);
                    backIntent.putExtra("startDate", startDate);
                }
                backIntent.putExtra("istask", isTask);
                startActivity(backIntent);
                finish();
                overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
            }
        } else {//不处于第一题，回到上一题
            // Going back reopens the previous question with its score removed from the total and
            // its stored answer position, so the fragment can preselect it.
            Intent intent = new Intent(RecordDetectionExamActivity.this, RecordDetectionExamActivity.class);
            if (isTask) {//如果是任务有相关信息
                intent.putExtra("taskdetailid", taskDetailId);
                intent.putExtra("startDate", startDate);
            }
            intent.putExtra("istask", isTask);
            intent.putExtra("questions", questions);
            // Pre-decrement: from question 3 this sends 2, and nextQuestionNo - 1 below then
            // indexes question 2's stored position.
            intent.putExtra("nextQuestionNo", --nextQuestionNo);
            // Example: totalScore 7 with beforeScoreList [3, 4] becomes 3, and the list shrinks to
            // [3]. positionList keeps all entries, so the next forward step can overwrite or reuse
            // them. Throws if beforeScoreList is empty.
            totalScore = totalScore - beforeScoreList.get(beforeScoreList.size() - 1);
            lastScore = beforeScoreList.get(beforeScoreList.size() - 1);
            beforePosition = positionList.get(nextQuestionNo - 1);
            beforeScoreList.remove(beforeScoreList.size() - 1);
            intent.putExtra("totalScore", totalScore);
            intent.putExtra("beforePosition", beforePosition);
            intent.putIntegerArrayListExtra("beforeScoreList", beforeScoreList);
            intent.putIntegerArrayListExtra("positionArrayList", positionList);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
        }
    }

    /**
     * Submit passes the questions, number and total, together with the task extras and the
     * answer history.
     */
    private void submitAnswer() {
        Answer selected;
        int position;
        if (currentQuestion.qType == 2) {
            selected = childFragment.getSelectedAnswer();
            position = childFragment.getAdapter().getFirstSelectedPosition();
        } else {
            selected = parentFragment.getSelectedAnswer();
            position = parentFragment.getAdapter().getFirstSelectedPosition();
        }
        if (selected == null) {
            // Unlike the selection listeners, the message uses this activity as its context.
            DialogUtil.showMessage(RecordDetectionExamActivity.this, "请选择问题答案");
        } else {
            totalScore += Integer.parseInt(selected.score);
            beforeScoreList.add(Integer.parseInt(selected.score));
            if (positionList.size() >= nextQuestionNo) {
                positionList.set(nextQuestionNo - 1, position);
            } else {
                positionList.add(position);
            }

            // As in the listeners, reaching the question count opens the finish screen; here no
            // stored position is forwarded.
            if (nextQuestionNo >= questions.size()) {//完成问题后，进入完成页面跳转至完成状态
                Intent intent = new Intent(RecordDetectionExamActivity.this, RecordDetectionFinishActivity.class);
                if (isTask) {//如果是任务有相关信息
                    intent.putExtra("taskdetailid", taskDetailId);
                    intent.putExtra("startDate", startDate);
                }
                intent.putExtra("istask", isTask);
                intent.putExtra("totalScore", totalScore);
                intent.putExtra("qType", currentQuestion.qType);
                intent.putExtra("questions", questions);
                intent.putExtra("nextQuestionNo", nextQuestionNo);
                intent.putIntegerArrayListExtra("beforeScoreList", beforeScoreList);
                intent.putIntegerArrayListExtra("positionArrayList", positionList);
                startActivity(intent);
                finish();
            } else {
                // The next question starts with the default nextPosition of -1, so no earlier
                // answer is preselected on this path.
                Intent intent = new Intent(RecordDetectionExamActivity.this, RecordDetectionExamActivity.class);
                intent.putExtra("questions", questions);
                intent.putExtra("nextQuestionNo", ++nextQuestionNo);
                intent.putExtra("totalScore", totalScore);
                if (isTask) {//如果是任务有相关信息
                    intent.putExtra("taskdetailid", taskDetailId);
                    intent.putExtra("startDate", startDate);
                }
                intent.putExtra("istask", isTask);
                intent.putIntegerArrayListExtra("beforeScoreList", beforeScoreList);
                intent.putIntegerArrayListExtra("positionArrayList", positionList);
                startActivity(intent);
                finish();
            }
        }
    }

}
