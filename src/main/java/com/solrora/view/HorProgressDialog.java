/*
 * A dialog anchored to the bottom of the screen that shows a horizontal ProgressBar from the hor
 * layout; setProgress forwards values to that bar. The constructor sets up the window and looks up
 * the bar, so setProgress works right after construction, provided the layout contains the pb
 * view.
 */
package com.solrora.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrora.R;

/**
 * 横向progressDialog
 *
 */
public class HorProgressDialog extends Dialog {
    private Context context;
    private ProgressBar progressBar;
    private TextView messageView;
    private String title;
    private Button neutralButton;
    private Button confirmButton, cancelButton;
    private ListView listView;
    private EditText inputOne, inputTwo, inputThree;

    public HorProgressDialog(Context context) {
        super(context, R.style.actionSheetdialog);
        this.title = title;
        this.messageView = messageView;
        // setupWindow sets the content view before findProgressBar runs, since findViewById needs
        // the layout in place.
        this.setupWindow();
        this.context = context;
    }

    private void setupWindow() {
        this.setContentView(R.layout.hor);
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.animation_style;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // Plain assignment leaves DIM_BEHIND as the only window flag, replacing any flags already
        // set.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.4f;
        lp.format = PixelFormat.TRANSPARENT;

        findProgressBar();
    }

    public void findProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.pb);
    }

    public void setProgress(int progress) {
        // progressBar is null if the layout has no pb view, and this call then throws
        // NullPointerException.
        progressBar.setProgress(progress);
    }

    public void moveCursorToEnd(EditText textField) {
        Editable etext = textField.getText();
        // Setting a single index collapses the selection, putting the caret after the last
        // character.
        Selection.setSelection(etext, etext.length());
    }

    public HorProgressDialog.ResultListener listener;

    public void setListener(HorProgressDialog.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Callback carrying three string results; the dialog only stores the instance given to
     * setListener.
     */
    public interface ResultListener {
        public void onResult(String s1, String s2, String s3);
    }

    @Override
    public void show() {
        super.show();
    }
}
