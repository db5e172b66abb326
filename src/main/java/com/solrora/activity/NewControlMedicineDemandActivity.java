/*
 * Collects a new medicine's name and description and submits them as a medicine demand. Tapping
 * confirm runs validateInput, which trims both fields and stores them. submit then builds a
 * MedicineDemandRequest from the stored values and executes it.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrora.R;
import com.solrora.auth.UserSession;
import com.solrora.request.MedicineDemandRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

/**
 * 新药品需求页
 *
 */
public class NewControlMedicineDemandActivity extends BaseActivity {
    /**
     * 被诊察者ID
     */
    private String userId;
    /**
     * 顶部标题栏控件
     */
    private HeaderView header;
    /**
     * 提交按钮
     */
    private Button confirmButton;
    /**
     * 药物名称
     */
    private String medicineName;
    /**
     * 药物描述
     */
    private String medicineNote;
    /**
     * 药物名称
     */
    private EditText nameEdit;
    /**
     * 药物描述
     */
    private EditText noteEdit;
    /**
     * 药物需求网络请求对象
     */
    private MedicineDemandRequest request;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newcontrolmedicinedemand;
    }

    @Override
    protected void initViews() {
        userId = UserSession.getUserId();
        header = (HeaderView) findViewById(R.id.headerView);
        nameEdit = (EditText) findViewById(R.id.new_medicine_name_et);
        noteEdit = (EditText) findViewById(R.id.edit_medicine_note_et);
        confirmButton = (Button) findViewById(R.id.confirm_bt);
    }

    @Override
    protected void bindListeners() {
        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
               finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * 验证用户输入
     *
     * @return true-验证成功
     */
    private boolean validateInput() {
        boolean flag = false;
        // The trimmed values are kept in fields that submit reads, so validation must run before
        // the request is built.
        medicineName = nameEdit.getText().toString().trim();
        medicineNote = noteEdit.getText().toString().trim();
        // The name is checked first and only one prompt appears per attempt. For example, with
        // both fields empty, only the name prompt shows.
        if (CommonUtils.StringUtils.isEmpty(medicineName)) {
            DialogUtil.showMessage(this, "请输入药物名称");
        } else if (CommonUtils.StringUtils.isEmpty(medicineNote)) {
            DialogUtil.showMessage(this, "请输入药物描述");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 提交药物需求方法内容
     */
    private void submit() {
        if (this.validateInput()) {
            // Every valid tap starts a new request and overwrites the previous reference.
            request = new MedicineDemandRequest(this, medicineName, medicineNote);
            request.execute();
        }
    }

}
