/*
 * Lets the user pick a birthday from a date dialog and reports it over EventBus. The picker opens
 * at once, the text view is filled from the "birthday" extra, and the last picked Calendar is kept
 * in the text view's tag so a reopened picker starts from it. On confirm, a ProgressItem carrying
 * the trimmed text and a changed or unchanged flag is posted, then the activity closes.
 */
package com.solrora.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.mode.ProgressItem;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditBirthdayActivity extends BaseActivity {

    private HeaderView headerView;
    private TextView birthdayTextView;
    private String originalBirthday;
    private ProgressItem birthdayModel;
    private Button confirmButton;
    /**
     * Formats picked dates as year-month-day, e.g. 1990-03-07, the same form that is compared with
     * the original string on confirm.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editbirthday;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        birthdayTextView = (TextView) findViewById(R.id.edit_birthday_tv);
        confirmButton = (Button) findViewById(R.id.personal_confirm_bt);

        // The picker is shown before the original birthday is written to the text view; a date
        // confirmed later overwrites that text.
        showDatePicker();
        originalBirthday = getIntent().getStringExtra("birthday");
        birthdayTextView.setText(originalBirthday);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

        // One model instance is reused for every confirm click, and each click sets all of its
        // fields again.
        birthdayModel = new ProgressItem();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String birthday = birthdayTextView.getText().toString()
                        .trim();
                // Unchanged text gives progress 0 and finished false; any difference gives 1 and
                // true, so subscribers can tell whether the birthday was edited.
                if (originalBirthday.equals(birthday)) {
                    birthdayModel.setProgress(0);
                    birthdayModel.setFinished(false);
                } else {
                    birthdayModel
                            .setProgress(1);
                    birthdayModel.setFinished(true);
                }
                birthdayModel.setTitle(birthday);
                // Empty text posts nothing, but the screen still closes.
                if (!TextUtils.isEmpty(birthday)) {
                    EventBus.getDefault().post(birthdayModel);
                }
                finish();
            }
        });

        birthdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    public void showDatePicker() {
        DialogUtil.showDatePicker(this, (Calendar) birthdayTextView.getTag(),
                new DialogUtil.EmptyCallback() {

                    @Override
                    public void onConfirm(Object param) {
                        onBirthdaySelected((Calendar) param);
                    }

                    public void onBirthdaySelected(Calendar calendar) {
                        // The tag is stored even for a future date, so the next picker opens on
                        // that date although the text was not updated.
                        birthdayTextView.setTag(calendar);
                        // Dates after the current moment are refused with a message, and the text
                        // keeps its previous value.
                        if (calendar.getTime().after(new Date())) {
                            DialogUtil.showMessage(EditBirthdayActivity.this,
                                    R.string.str_no_after_time);
                        } else {
                            birthdayTextView.setText(dateFormat.format(calendar
                                    .getTime()));
                        }
                    }
                });
    }

}
