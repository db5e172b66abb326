/*
 * Edits the user's height. The field is prefilled from the "height" extra, and confirm posts a
 * CountedItem with the trimmed text over EventBus, then hides the keyboard and closes.
 */
package com.solrora.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.mode.CountedItem;
import com.solrora.util.CommonUtils;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class EditHeightActivity extends BaseActivity {

    private HeaderView headerView;
    private EditText heightEditText;
    private Button confirmButton;
    private String originalHeight;
    private CountedItem heightModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editheight;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        heightEditText = (EditText) findViewById(R.id.edit_height_et);
        confirmButton = (Button) findViewById(R.id.personal_confirm_bt);

        originalHeight = getIntent().getStringExtra("height");
        heightEditText.setText(originalHeight);
        // Puts the cursor after the prefilled height.
        heightEditText.setSelection(originalHeight.length());
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                CommonUtils.hideKeyboard(EditHeightActivity.this);
                finish();
            }
        });
        // Created once; each confirm sets count and title again, but enabled is only ever set to
        // true and never cleared.
        heightModel = new CountedItem();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String height = heightEditText.getText().toString().trim();
                // Count 0 marks an unchanged height and count 1 an edited one; for example, "170"
                // edited to "172" posts count 1 with title "172".
                if (originalHeight.equals(height)) {
                    heightModel.setCount(0);
                } else {
                    heightModel.setCount(1);
                    heightModel.setEnabled(true);
                }
                heightModel.setTitle(height);
                // Empty input posts nothing, yet the keyboard is still hidden and the screen still
                // closes below.
                if (!TextUtils.isEmpty(height)) {
                    EventBus.getDefault().post(heightModel);
                }
                CommonUtils.hideKeyboard(EditHeightActivity.this);
                finish();
            }
        });
    }
}
