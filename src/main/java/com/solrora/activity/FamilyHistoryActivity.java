/*
 * Edits a family history with two asthma flags, held as "0" or "1" for parents and grandparents,
 * and two allergy entries that are edited in child activities opened for result. Initial values
 * come from the intent, the flags are toggled by tapping their rows, and the allergy text and
 * "written" flags come back through onActivityResult. onResume then refreshes the filled or
 * not-filled labels. Confirm posts everything as one HistoryFamilyModel on the EventBus and
 * finishes.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.HistoryFamilyModel;
import com.solrora.widget.HeaderView;
import com.solrora.widget.calendar.StringUtils;

import de.greenrobot.event.EventBus;

public class FamilyHistoryActivity extends BaseActivity implements View.OnClickListener {

    private HeaderView headerView;
    private RelativeLayout parentAsthma_rl, grandpaAsthma_rl, parentAllergy_rl, grandpaAllergy_rl;
    private TextView parentAllergy_isWritten_tv, grandpaAllergy_isWritten_tv;
    private ImageView parent_isChecked_iv, grandpa_isChecked_iv;
    private Button confirmBt;
    private boolean parentIsWritten, grandpaIsWritten;//家族史是否已填写
    private String parentAllergy, grandpaAllergy;//家族史信息
    /**
     * The two request codes let onActivityResult tell apart results from the parent and
     * grandparent allergy screens.
     */
    private final int GetParentAllergyRequestCode = 0x1;
    private final int GetGrandpaAllergyRequestCode = 0x2;
    /**
     * Asthma flags default to "0", unchecked, until an intent extra replaces them.
     */
    private String parentAsthma = "0";
    private String grandpaAsthma = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.familyhistory_activity;
    }

    @Override
    protected void initViews() {
        this.headerView = (HeaderView) this.findViewById(R.id.headerView);
        this.parentAsthma_rl = (RelativeLayout) this.findViewById(R.id.parentAsthma_rl);
        this.grandpaAsthma_rl = (RelativeLayout) this.findViewById(R.id.grandpaAsthma_rl);
        this.parentAllergy_rl = (RelativeLayout) this.findViewById(R.id.parentAllergy_rl);
        this.grandpaAllergy_rl = (RelativeLayout) this.findViewById(R.id.grandpaAllergy_rl);
        this.parentAllergy_isWritten_tv = (TextView) this.findViewById(R.id.parentAllergy_isWritten_tv);
        this.grandpaAllergy_isWritten_tv = (TextView) this.findViewById(R.id.graparentAllergy_isWritten_tv);
        this.parent_isChecked_iv = (ImageView) this.findViewById(R.id.parent_isChecked_iv);
        this.grandpa_isChecked_iv = (ImageView) this.findViewById(R.id.grandpa_isChecked_iv);
        this.confirmBt = (Button) this.findViewById(R.id.personal_confirm_bt);
    }

    @Override
    protected void bindListeners() {
        // State is read here instead of in initViews, and the code below sets images on views, so
        // initViews must already have run.
        Intent intent = getIntent();
        parentIsWritten = intent.getBooleanExtra("parentIsWritten", false);
        parentAllergy = intent.getStringExtra("parentAllergy");
        grandpaIsWritten = intent.getBooleanExtra("grandpaIsWritten", false);
        grandpaAllergy = intent.getStringExtra("grandpaAllergy");

        // When StringUtils.isEmpty accepts the extra, the default "0" is kept.
        if (!StringUtils.isEmpty(intent.getStringExtra("parentAsthma"))) {
            parentAsthma = intent.getStringExtra("parentAsthma");
        }
        if (!StringUtils.isEmpty(intent.getStringExtra("grandpaAsthma"))) {
            grandpaAsthma = intent.getStringExtra("grandpaAsthma");
        }

        // An empty string is treated as "0". A value other than "0", "1" or "" sets no image, and
        // the row click only toggles between "0" and "1".
        if ("0".equals(parentAsthma) || "".equals(parentAsthma)) {
            parentAsthma = "0";
            parent_isChecked_iv.setBackgroundResource(R.drawable.not_check_yellow);
        } else if ("1".equals(parentAsthma)) {
            parent_isChecked_iv.setBackgroundResource(R.drawable.default_check_yellow);
        }

        if ("0".equals(grandpaAsthma) || "".equals(grandpaAsthma)) {
            grandpaAsthma = "0";
            grandpa_isChecked_iv.setBackgroundResource(R.drawable.not_check_yellow);
        } else if ("1".equals(grandpaAsthma)) {
            grandpa_isChecked_iv.setBackgroundResource(R.drawable.default_check_yellow);
        }

        this.headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                FamilyHistoryActivity.this.finish();
            }

        });
        this.parentAsthma_rl.setOnClickListener(this);
        this.grandpaAsthma_rl.setOnClickListener(this);
        this.parentAllergy_rl.setOnClickListener(this);
        this.grandpaAllergy_rl.setOnClickListener(this);
        this.confirmBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The intent is filled in only by the two allergy cases that start a child activity.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.personal_confirm_bt:
                saveHistory();
                break;
            case R.id.parentAsthma_rl:
                // Each tap flips the flag and its image together; for example, "0" becomes "1" and
                // shows the checked drawable.
                if ("1".equals(parentAsthma)) {
                    parent_isChecked_iv.setBackgroundResource(R.drawable.not_check_yellow);
                    parentAsthma = "0";
                } else if ("0".equals(parentAsthma)) {
                    parent_isChecked_iv.setBackgroundResource(R.drawable.default_check_yellow);
                    parentAsthma = "1";
                }
                break;
            case R.id.grandpaAsthma_rl:
                if ("1".equals(grandpaAsthma)) {
                    grandpa_isChecked_iv.setBackgroundResource(R.drawable.not_check_yellow);
                    grandpaAsthma = "0";
                } else if ("0".equals(grandpaAsthma)) {
                    grandpa_isChecked_iv.setBackgroundResource(R.drawable.default_check_yellow);
                    grandpaAsthma = "1";
                }
                break;
            case R.id.parentAllergy_rl:
                if (ParentAllergyActivity.class != null) {
                    // The current allergy text goes to the child under the same key that the
                    // result is later read from.
                    intent.setClass(this, ParentAllergyActivity.class);
                    intent.putExtra("parentAllergy", parentAllergy);
                    startActivityForResult(intent, GetParentAllergyRequestCode);
                }
                break;

            case R.id.grandpaAllergy_rl:
                // The grandparent entry works the same way, with its own request code and key.
                intent.setClass(this, GrandpaAllergyActivity.class);
                intent.putExtra("grandpaAllergy", grandpaAllergy);
                startActivityForResult(intent, GetGrandpaAllergyRequestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Values the user did not touch are posted as they arrived in the intent, so the model always
     * carries all six fields.
     */
    public void saveHistory() {
        HistoryFamilyModel model = new HistoryFamilyModel();
        model.setParentAllergy(parentAllergy);
        model.setParentIsWritten(parentIsWritten);
        model.setGrandpaAllergy(grandpaAllergy);
        model.setGrandpaIsWritten(grandpaIsWritten);
        model.setParentAsthma(parentAsthma);
        model.setGrandpaAsthma(grandpaAsthma);
        EventBus.getDefault().post(model);
        finish();
    }

    @Override
    protected void onResume() {
        // 过敏史信息是否已填写
        super.onResume();
        // When returning from a child screen, onActivityResult runs before onResume, so these
        // labels show the flags just returned. "已填写" means filled and "未填写" means not filled.
        if (parentIsWritten) {
            parentAllergy_isWritten_tv.setText("已填写");
        } else {
            parentAllergy_isWritten_tv.setText("未填写");
        }
        if (grandpaIsWritten) {
            grandpaAllergy_isWritten_tv.setText("已填写");
        } else {
            grandpaAllergy_isWritten_tv.setText("未填写");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data leaves the stored allergy text and flags unchanged.
        if (data != null) {
            if (requestCode == GetParentAllergyRequestCode) {
                parentAllergy = data.getStringExtra("parentAllergy");
                // Both child screens report their flag under the shared key "isWritten"; only the
                // text key differs.
                parentIsWritten = data.getBooleanExtra("isWritten", false);

            } else if (requestCode == GetGrandpaAllergyRequestCode) {
                grandpaAllergy = data.getStringExtra("grandpaAllergy");
                grandpaIsWritten = data.getBooleanExtra("isWritten", false);
            }
        }
    }
}
