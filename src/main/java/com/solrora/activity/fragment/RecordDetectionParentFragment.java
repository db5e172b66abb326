/*
 * Lists the answers to one self-check question in a ListView with a single choice, like the grid
 * version but without replacing answer icons. onCreate reads the Question from the "question"
 * argument, fills the adapter and then notifies the data-loaded listener if one was set
 * beforehand. onCreateView binds the list to that adapter. Each tap clears the selected positions,
 * selects the tapped row and notifies the answer listener, which reads the choice through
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
import android.widget.ListView;

import com.solrora.R;
import com.solrora.adapter.RecordSelfDetectionAdapter;
import com.solrora.selfdetection.Answer;
import com.solrora.selfdetection.Question;

public class RecordDetectionParentFragment extends Fragment {

    private Question question;
    private Context context;

    private RecordSelfDetectionAdapter adapter;
    private ListView answersList;
    private ParentAnswerSelectedListener answerSelectedListener;
    public ParentDataLoadedListener dataLoadedListener;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // context is the Activity saved in onAttach, which the framework calls before onCreate.
        adapter = new RecordSelfDetectionAdapter(context);
        question = (Question) getArguments().get("question");

        adapter.setItems(question.answers);
        // Reached only if the listener was set before the fragment was added.
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded();
        }
    }

    public void setDataLoadedListener(ParentDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    public RecordSelfDetectionAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_record_parent_exam, container, false);
        answersList = (ListView) v.findViewById(R.id.record_answers_lv);

        answersList.setAdapter(adapter);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        answersList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing before toggling means a tap never adds to earlier selections.
                adapter.getSelectedPositions().clear();
                adapter.toggleSelection(position);
                if (answerSelectedListener != null) {
                    answerSelectedListener.onAnswerSelected();
                }
            }
        });
    }

    public void setAnswerSelectedListener(ParentAnswerSelectedListener listener) {
        this.answerSelectedListener = listener;
    }

    /**
     * Delegates to the adapter, which holds the selected positions.
     */
    public Answer getSelectedAnswer() {
        return adapter.getSelectedAnswer();
    }

    public interface ParentAnswerSelectedListener {
        public abstract void onAnswerSelected();
    }

    public interface ParentDataLoadedListener {
        public abstract void onDataLoaded();
    }

}
