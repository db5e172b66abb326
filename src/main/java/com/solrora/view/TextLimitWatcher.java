/*
 * Caps an EditText at maxLength characters and keeps a counter TextView showing "length/max". The
 * constructor only writes the initial count. Truncation and counting happen in onTextChanged, once
 * the watcher is added to that same EditText.
 */
package com.solrora.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class TextLimitWatcher implements TextWatcher {

    private int maxLength = 0;
    private EditText editText = null;
    private TextView countView;


    public TextLimitWatcher(int maxLength, EditText editText, TextView countView) {
        super();
        this.maxLength = maxLength;
        this.countView = countView;
        this.editText = editText;

        countView.setText(editText.getText().length() + "/" + maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        int len = editable.length();
        // For example, with maxLength 10 and a paste that leaves 12 characters with the cursor at
        // 12, the text is cut to its first 10 characters and the cursor is clamped from 12 to 10.
        if (len > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            // 截取新字符串
            // setText re-enters onTextChanged; the second pass sees len <= maxLength and only
            // refreshes the count.
            editText.setText(str.substring(0, maxLength));
            editable = editText.getText();

            // 新字符串的长度
            int newLen = editable.length();
            // 旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }

            Selection.setSelection(editable, selEndIndex);

        }
        // Reads the length again so the counter shows the truncated length, for example "10/10".
        len = editable.length();
        countView.setText(len + "/" + maxLength);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
