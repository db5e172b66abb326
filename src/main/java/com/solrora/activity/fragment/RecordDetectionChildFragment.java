/*
 * Shows the answers to one self-check question in a grid and keeps only the tapped answer
 * selected. onCreate reads the Question from the "question" argument, fills the adapter before any
 * view exists and then tells the data-loaded listener. onCreateView binds the grid to that
 * adapter, and onViewCreated wires up taps. Each tap resets the adapter's selection, selects the
 * tapped position and notifies the answer listener, which can read the choice back through
 * getSelectedAnswer.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.solrora.R;
import com.solrora.adapter.RecordSelfChildDetectionAdapter;
import com.solrora.selfdetection.Answer;
import com.solrora.selfdetection.Question;

public class RecordDetectionChildFragment extends Fragment {

    private Question question;
    private Context context;

    private RecordSelfChildDetectionAdapter adapter;
    private GridView answersGrid;
    private ChildAnswerSelectedListener answerSelectedListener;
    public ChildDataLoadedListener dataLoadedListener;

    /**
     * Icons assigned by position to answers of type-2 questions; such a question with more than
     * four answers throws ArrayIndexOutOfBoundsException.
     */
    private int[] answerIcons = new int[]{R.drawable.record_child_detection_1,
            R.drawable.record_child_detection_2,
            R.drawable.record_child_detection_3,
            R.drawable.record_child_detection_4
    };

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // context is the Activity stored by onAttach, which runs before onCreate.
        adapter = new RecordSelfChildDetectionAdapter(context);
        question = (Question) getArguments().get("question");

        //注意：动态设置资源，会影响原数据
        if (question.qType == 2) {//四个选项图不同
            // Answer i gets icon i, written into the Answer objects that the argument Question
            // holds.
            for (int i = 0; i < question.answers.size(); i++) {
                question.answers.get(i).resid = answerIcons[i];
            }
        }

        adapter.setItems(question.answers);
        // Reached only if the listener was set before onCreate runs, that is, before the fragment
        // is added.
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded();
        }
    }

    public void setDataLoadedListener(ChildDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    public RecordSelfChildDetectionAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_record_child_exam, container, false);
        answersGrid = (GridView) v.findViewById(R.id.record_answers_lv);

        answersGrid.setAdapter(adapter);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        answersGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first makes toggleSelection act as a single choice, so a tap never adds
                // to an earlier selection.
                adapter.getSelectedPositions().clear();
                adapter.toggleSelection(position);
                if (answerSelectedListener != null) {
                    answerSelectedListener.onAnswerSelected();
                }
            }
        });
    }

    public void setAnswerSelectedListener(ChildAnswerSelectedListener listener) {
        this.answerSelectedListener = listener;
    }

    /**
     * Delegates to the adapter, which owns the selected positions.
     */
    public Answer getSelectedAnswer() {
        return adapter.getSelectedAnswer();
    }

    public interface ChildAnswerSelectedListener {
        public abstract void onAnswerSelected();
    }

    public interface ChildDataLoadedListener {
        public abstract void onDataLoaded();
    }

}
