/*
 * Shows one question of a test whose state is held by the host MyTaskActivity. The fragment reads
 * the activity's taskTests and testIndex, stores the chosen test as currentTest, and fills in the
 * title, four options, an image and a progress bar. On submit it advances testIndex, maps the
 * checked radio button to a letter from A to D, and compares that letter with the right answer. It
 * then adds the pair to the activity's records and shows a ResultDialog. The host must be a
 * MyTaskActivity whose testIndex lies inside taskTests.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.MyTaskActivity;
import com.solrora.activity.MyTaskTestWebActivity;
import com.solrora.dao.StringPair;
import com.solrora.util.CommonUtils;
import com.solrora.widget.ResultDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyTaskFragment extends Fragment {

    /**
     * Set in onAttach; every use casts it to MyTaskActivity, so the fragment works only inside
     * that activity.
     */
    private Context context;
    private TextView contentView;
    private ImageView contentImageView;
    private RadioButton optionA;
    private RadioButton optionB;
    private RadioButton optionC;
    private RadioButton optionD;
    private ProgressBar progressBar;
    private TextView progressView;

    private Button commitButton;

    private RadioGroup optionGroup;
    private DisplayImageOptions displayOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment: the image is cached in memory and on disk, and circle_default
        // is shown while loading, for an empty URL and on failure.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.circle_default)
                .showImageForEmptyUri(R.drawable.circle_default)
                .showImageOnFail(R.drawable.circle_default).build();
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_my_task, container, false);

        contentView = (TextView) view.findViewById(R.id.content_tv);
        contentImageView = (ImageView) view.findViewById(R.id.content_iv);
        optionA = (RadioButton) view.findViewById(R.id.button_a);
        optionB = (RadioButton) view.findViewById(R.id.button_b);
        optionC = (RadioButton) view.findViewById(R.id.button_c);
        optionD = (RadioButton) view.findViewById(R.id.button_d);
        commitButton = (Button) view.findViewById(R.id.commit_bt);
        progressBar = (ProgressBar) view.findViewById(R.id.my_test_pb);
        progressView = (TextView) view.findViewById(R.id.progress_tv);
        optionGroup = (RadioGroup) view.findViewById(R.id.my_task_test_pg);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MyTaskActivity) context).currentTest = ((MyTaskActivity) context).taskTests.get(((MyTaskActivity) context).testIndex);

        contentView.setText(((MyTaskActivity) context).currentTest.getTitle());
        optionA.setText(((MyTaskActivity) context).currentTest.getSelecta());
        optionB.setText(((MyTaskActivity) context).currentTest.getSelectb());
        optionC.setText(((MyTaskActivity) context).currentTest.getSelectc());
        optionD.setText(((MyTaskActivity) context).currentTest.getSelectd());

        ((MyTaskActivity) context).currentTest.getImgurl();
        // The test's image URL goes through CommonUtils.toAbsoluteUrl before loading.
        ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(((MyTaskActivity) context).currentTest.getImgurl()), contentImageView, displayOptions);

        progressBar.setMax(((MyTaskActivity) context).taskTests.size());
        // Progress is 1-based: testIndex 2 out of 5 tests gives a bar at 3 of 5 and the text
        // "3/5".
        progressBar.setProgress(((MyTaskActivity) context).testIndex + 1);
        progressView.setText((((MyTaskActivity) context).testIndex + 1) + "/" + ((MyTaskActivity) context).taskTests.size());

        // The image opens its link in a web activity only when the link is non-empty; otherwise it
        // has no click listener.
        if (!TextUtils.isEmpty(((MyTaskActivity) context).currentTest.getImglink())) {
            contentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyTaskTestWebActivity.class);
                    intent.putExtra("url", ((MyTaskActivity) context).currentTest.getImglink());
                    startActivity(intent);
                }
            });
        }

        //提交答案
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyTaskActivity) context).testIndex += 1;

                // Gives -1 when no option is checked, which leaves userAnswer empty.
                int checkedId = optionGroup.getCheckedRadioButtonId();  //用户选择位置
                String rightAnswer = ((MyTaskActivity) context).currentTest.getRightanswer();  //答案位置
                String explanation = ((MyTaskActivity) context).currentTest.getRightanswerdes();  //解析
                String userAnswer = "";
                // Maps the checked button id to its letter; any other id leaves userAnswer empty.
                switch (checkedId) {
                    case R.id.button_a:
                        userAnswer = "A";
                        break;
                    case R.id.button_b:
                        userAnswer = "B";
                        break;
                    case R.id.button_c:
                        userAnswer = "C";
                        break;
                    case R.id.button_d:
                        userAnswer = "D";
                        break;
                }


                // No selection (empty userAnswer) always counts as wrong, even if the answer is
                // also empty.
                if (!TextUtils.isEmpty(userAnswer) && userAnswer.equals((rightAnswer))) {
                    // For a correct answer the dialog is given no answer text, only the
                    // explanation.
                    ResultDialog resultDialog = new ResultDialog(context, true, "", explanation);
                    // Both branches store the same shape, with the user's letter as key and the
                    // right answer as value; for example, choosing B when C is right gives key "B"
                    // and value "C".
                    StringPair record = new StringPair();
                    record.value = rightAnswer;
                    record.key = userAnswer;
                    ((MyTaskActivity) context).records.add(record);
                    resultDialog.show();

                } else {
                    // For a wrong answer the dialog is given the right answer along with the
                    // explanation.
                    ResultDialog resultDialog = new ResultDialog(context, false, rightAnswer, explanation);

                    StringPair record = new StringPair();
                    record.value = rightAnswer;
                    record.key = userAnswer;
                    ((MyTaskActivity) context).records.add(record);
                    resultDialog.show();
                }
            }
        });
    }
}
