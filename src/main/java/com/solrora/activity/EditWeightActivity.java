/*
 * Edits one weight value received in the "weight" extra and, on confirm, posts the trimmed entry
 * to the EventBus as a NoteInfo, calling setUrgent(true) when the entry differs from the starting
 * value. Both the back button and confirm hide the keyboard before finishing.
 */
package com.solrora.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.mode.NoteInfo;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class EditWeightActivity extends BaseActivity {

    private HeaderView headerView;
    private Button confirmButton;
    private EditText weightEdit;
    private NoteInfo weightModel;
    private String originalWeight;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_editweight;
    }

    @Override
    protected void initViews() {
        this.headerView = (HeaderView) this.findViewById(R.id.headerView);
        this.weightEdit = (EditText) this.findViewById(R.id.edit_weight_et);
        this.confirmButton = (Button) this.findViewById(R.id.personal_confirm_bt);

        // The "weight" extra must be present, because its length is read on the next lines to put
        // the cursor after the existing text.
        this.originalWeight = getIntent().getStringExtra("weight");

        this.weightEdit.setText(this.originalWeight);
        this.weightEdit.setSelection(this.originalWeight.length());

    }

    @Override
    protected void bindListeners() {
        this.headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(EditWeightActivity.this);
                finish();
            }

        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh NoteInfo is built on each click, so nothing from an earlier click
                // carries over.
                weightModel = new NoteInfo();
                String weightStr = weightEdit.getText().toString().trim();

                // The comparison uses the trimmed entry, so an original of "60" and an entry of "
                // 60 " count as unchanged and setUrgent is not called.
                if (!originalWeight.equals(weightStr)) {
                    weightModel.setUrgent(true);
                }

                weightModel.setText(weightStr);

                // An empty entry finishes here without posting anything.
                if (TextUtils.isEmpty(weightStr)) {
                    CommonUtils.hideKeyboard(EditWeightActivity.this);
                    finish();
                    return;
                }
                // Only a non-empty entry reaches this post; the hiding and finishing below match
                // the empty path.
                EventBus.getDefault().post(weightModel);
                CommonUtils.hideKeyboard(EditWeightActivity.this);
                finish();
            }
        });
    }

}
