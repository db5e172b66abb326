/*
 * Edits three daily step counts (actual, target and highest), read from the "EXERCISEAMOUNT",
 * "EXERCISEAIM" and "EXERCISEMOST" arguments. The fragment handles its own clicks. The target and
 * actual rows open a numeric input dialog that writes back into the matching field and label. The
 * save label returns all three counts under the same keys with result code 0. buildSummary is
 * snapshotted in onCreate so that confirmExit can warn when the counts have changed.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.CompileCopdDiseaseActivity;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;

public class EverySportFragment extends Fragment implements View.OnClickListener{

    private Context hostActivity;

    private LinearLayout targetStepLayout;
    private TextView targetStepText;
    private LinearLayout highestStepLayout;
    private TextView highestStepText;
    private RelativeLayout realStepLayout;
    private TextView realStepText;
    private TextView saveText;

    /**
     * Current counts, changed only through the dialog and returned on save.
     */
    private int realStepNumber;
    private int targetStepNumber;
    private int highestStepNumber;
    private String initialSummary;

    public int getRealStepNumber() {
        return realStepNumber;
    }


    public int getTargetStepNumber() {
        return targetStepNumber;
    }

    public int getHighestStepNumber() {
        return highestStepNumber;
    }

    public String buildSummary() {

        // The empty string forces string concatenation; without it the first two counts would be
        // added as ints. Example: 500, 1000 and 2000 give "50010002000".
        String summary = realStepNumber + "" + targetStepNumber + highestStepNumber;
        return summary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt yields 0 for a missing key, so absent counts start at zero.
        realStepNumber = getArguments().getInt("EXERCISEAMOUNT");
        targetStepNumber = getArguments().getInt("EXERCISEAIM");
        highestStepNumber = getArguments().getInt("EXERCISEMOST");
        initialSummary = buildSummary();
    }

    @Override
    public void onAttach(Activity activity) {
        this.hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_copd_everysport, container, false);
        this.targetStepLayout = (LinearLayout) view.findViewById(R.id.target_stepnumber_ll);
        this.targetStepText = (TextView) view.findViewById(R.id.target_stepnumber_tv);
        this.highestStepLayout = (LinearLayout) view.findViewById(R.id.highest_stepnumber_ll);
        this.highestStepText = (TextView) view.findViewById(R.id.highest_stepnumber_tv);
        this.realStepLayout = (RelativeLayout) view.findViewById(R.id.real_stepnumber_rl);
        this.realStepText = (TextView) view.findViewById(R.id.real_stepnumber_tv);
        this.saveText = (TextView) view.findViewById(R.id.save_tv);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.targetStepLayout.setOnClickListener(this);
        this.highestStepLayout.setOnClickListener(this);
        this.realStepLayout.setOnClickListener(this);
        this.saveText.setOnClickListener(this);

        // A target of zero or less shows a setup prompt instead of a step count, while the other
        // two labels always show a number.
        if (this.targetStepNumber > 0) {
            this.targetStepText.setText(this.targetStepNumber + "步");
        } else {
            this.targetStepText.setText("去设置");
        }

        this.realStepText.setText(this.realStepNumber + "步");
        this.highestStepText.setText(this.highestStepNumber + "步");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.target_stepnumber_ll:
                showNumberDialog(this.targetStepText);
                break;
            case R.id.highest_stepnumber_ll:
                // The highest-count row is clickable but opens nothing.
                break;
            case R.id.real_stepnumber_rl:
                showNumberDialog(this.realStepText);
                break;
            case R.id.save_tv:
                    // Hands back all three current counts under the argument keys with result code
                    // 0, then closes the host.
                    Intent intent=new Intent();
                    intent.putExtra("EXERCISEAMOUNT",realStepNumber);
                    intent.putExtra("EXERCISEAIM", targetStepNumber);
                    intent.putExtra("EXERCISEMOST",highestStepNumber);
                    ((Activity)hostActivity).setResult(0, intent);
                ((Activity)hostActivity).finish();
                break;
        }
    }

    public void hideKeyboard() {
        CommonUtils.hideKeyboard(getActivity());
    }

    public void showNumberDialog(final TextView tv) {
        // A new dialog is built on each call; tv only selects which count the confirm button
        // edits.
        final AlertDialog alertDialog = new AlertDialog.Builder(this.hostActivity).create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
               ((CompileCopdDiseaseActivity) hostActivity).hideKeyboard();
            }
        });
        View view = View.inflate(this.hostActivity, R.layout.dialog_editnumber, null);
        final Button bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
        final Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        final TextView numberText = (TextView) view.findViewById(R.id.tv_Pwd);
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();

        bt_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty input keeps the dialog open and shows a message; otherwise the
                        // text is parsed as an int.
                        if (!TextUtils.isEmpty(numberText.getText().toString())) {
                            int num = Integer.parseInt(numberText.getText().toString());

                            // The passed view's id picks the field. The label is then set to the
                            // bare number, without the unit suffix used in onViewCreated.
                            if (tv.getId() == R.id.target_stepnumber_tv) {
                                targetStepNumber = num;
                                targetStepText.setText(num + "");
                            }
                            if (tv.getId() == R.id.highest_stepnumber_tv) {
                                highestStepNumber = num;
                                highestStepText.setText(num + "");
                            }
                            if (tv.getId() == R.id.real_stepnumber_tv) {
                                realStepNumber = num;
                                realStepText.setText(num + "");
                            }

                            // Dismissing also fires the keyboard-hiding listener set above.
                            alertDialog.dismiss();
                        } else {
                            DialogUtil.showMessage(hostActivity, "请输入数字");
                        }
                    }
                }
        );

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    public void confirmExit() {
        // Compares the current summary with the onCreate snapshot. A changed summary asks before
        // finishing, and an unchanged one finishes at once.
        if (!buildSummary().equals(initialSummary)) {
            DialogUtil.showCancelableDialog(hostActivity, "提示信息", "修改尚未保存，确定退出？",
                    new DialogUtil.EmptyCallback<Void>() {
                        @Override
                        public void onConfirm(Void value) {
                            EverySportFragment.this.getActivity().finish();
                        }
                    });
        } else {
            EverySportFragment.this.getActivity().finish();
        }
    }
}
