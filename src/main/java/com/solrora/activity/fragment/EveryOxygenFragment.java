/*
 * Edits a daily oxygen time pair, planned hours and actual hours, which is exchanged with the host
 * as "real/plan" under the "OXYGENTIME" key. onCreate parses the argument and snapshots it in
 * initialOxygenTime. The two rows open number-picker dialogs that overwrite the hour strings.
 * exitWithConfirm compares getOxygenTime() with the snapshot to warn about unsaved edits. The save
 * label can be dragged around the screen, and a touch that barely moves finishes the host with the
 * current pair as its result.
 */
package com.solrora.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.CompileCopdDiseaseActivity;
import com.solrora.util.DialogUtil;
import com.solrora.view.SelectNumberDialog;

public class EveryOxygenFragment extends Fragment {

    private Context hostActivity;

    private RelativeLayout planTimeLayout;
    private TextView planTimeText;
    private TextView realTimeText;
    private TextView saveText;
    /**
     * Kept as strings so they can be written back verbatim. The pickers parse them with
     * Integer.parseInt, so they have to hold plain integers.
     */
    private String planHours;
    private String realHours;
    /**
     * Value of getOxygenTime() at creation, after defaults are applied; it is used to detect
     * unsaved changes.
     */
    private String initialOxygenTime;

    /**
     * Uses the same "real/plan" order the argument is parsed in, so an unchanged pair round-trips
     * to an equal string.
     */
    public String getOxygenTime() {
        return realHours+"/"+planHours;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String oxygenTime = getArguments().getString("OXYGENTIME");
        if (!TextUtils.isEmpty(oxygenTime)) {
            // Example: "3/12" gives realHours "3" and planHours "12"; the part before the slash is
            // the actual time.
            String[] hours = oxygenTime.split("/");
            planHours = hours[1];
            realHours = hours[0];
        }
        // Missing values fall back to 15 planned and 0 actual hours, so a missing argument and
        // "0/15" produce the same snapshot.
        if (TextUtils.isEmpty(planHours)) {
            planHours = "15";
        }
        if (TextUtils.isEmpty(realHours)) {
            realHours = "0";
        }

        initialOxygenTime = realHours + "/" + planHours;
    }

    @Override
    public void onAttach(Activity activity) {
        this.hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_copd_everyoxygen, container, false);
        this.planTimeLayout = (RelativeLayout) view.findViewById(R.id.plan_time_rl);
        this.planTimeText = (TextView) view.findViewById(R.id.plan_time_tv);
        this.realTimeText = (TextView) view.findViewById(R.id.real_time_tv);
        saveText = (TextView) view.findViewById(R.id.save_tv);

        setupDragging();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty((this.planHours))) {
            this.planTimeText.setText(this.planHours + "小时");
        }
        // Zero actual hours shows a prompt instead of an hour count.
        if (this.realHours.equals("0")) {
            this.realTimeText.setText("填写");
        } else {
            this.realTimeText.setText(this.realHours + "小时");
        }

        this.planTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(hostActivity);
                builder.setTitle("计划时间");
                if (!TextUtils.isEmpty(planHours)) {
                    // The picker opens at the current value. Only the positive listener writes the
                    // field and label, so cancelling leaves both as they were.
                    int currentHours = Integer.parseInt(planHours.toString());
                    builder.setDefaultValue(currentHours);
                }

                builder.setPositiveButton("确定", new SelectNumberDialog.NumberSelectListener() {
                    @Override
                    public void onNumberSelected(DialogInterface dialog, int which, int number) {
                        planTimeText.setText(number + "小时");
                        planHours = number +"";
                    }
                });

                builder.setNegativeButton("取消");
                builder.create().show();
            }
        });

        this.realTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectNumberDialog.Builder builder = new SelectNumberDialog.Builder(hostActivity);
                builder.setTitle("实际时间");
                if (!TextUtils.isEmpty(realHours)) {
                    int currentHours = Integer.parseInt(realHours.toString());
                    builder.setDefaultValue(currentHours);
                }

                builder.setPositiveButton("确定", new SelectNumberDialog.NumberSelectListener() {
                    @Override
                    public void onNumberSelected(DialogInterface dialog, int which, int number) {
                        realTimeText.setText(number + "小时");
                        realHours = number +"";
                    }
                });

                builder.setNegativeButton("取消");
                builder.create().show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void hideKeyboard() {
        //隐藏软键盘
        View v = getActivity().getWindow().peekDecorView();
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        if (v != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void exitWithConfirm() {
        // Any difference from the snapshot asks for confirmation before finishing; an unchanged
        // pair finishes at once.
        if(!getOxygenTime().equals(initialOxygenTime)) {
            DialogUtil.showCancelableDialog(hostActivity, "提示信息", "修改尚未保存，确定退出？",
                    new DialogUtil.EmptyCallback<Void>() {
                        @Override
                        public void onConfirm(Void value) {
                            EveryOxygenFragment.this.getActivity().finish();
                        }
                    });
        }else {
            EveryOxygenFragment.this.getActivity().finish();
        }
    }

    /**
     * Screen size in pixels bounds where the save label may be dragged, and it is reread on each
     * move.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Raw screen position where the current touch began; on release it tells a tap from a drag.
     */
    private float startRawX;
    private float startRawY;
    /**
     * Raw position at the last accepted move, from which each move's offset is measured.
     */
    float lastRawX;
    float lastRawY;

    public void setupDragging() {
        // The host is cast to Activity, so onAttach must already have run. The method is called
        // from onCreateView after saveText is found.
        final Display display = ((Activity) hostActivity).getWindowManager()
                .getDefaultDisplay();
        //获取屏幕宽高
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) saveText.getLayoutParams();

        final long[] clickTimes = new long[2];
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //双击
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] >= (SystemClock.uptimeMillis() - 500)) {
                    // A double click does nothing.
                }
            }
        });

        saveText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();//获取事件种类
                switch (action) {
                    case MotionEvent.ACTION_DOWN://按下时事件
                        startRawX = lastRawX = event.getRawX();
                        startRawY = lastRawY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE://移动时事件
                        float x = event.getRawX();
                        float y = event.getRawY();
                        // Offsets are truncated to whole pixels for layout.
                        int offsetX = (int) (x - lastRawX);
                        int offsetY = (int) (y - lastRawY);

                        int l = saveText.getLeft() + offsetX;
                        int t = saveText.getTop() + offsetY;
                        int r = saveText.getRight() + offsetX;
                        int b = saveText.getBottom() + offsetY;
                        //获取屏幕宽高
                        screenWidth = display.getWidth();
                        screenHeight = display.getHeight();

                        // A move that would push any edge past the screen is dropped without
                        // updating lastRawX/lastRawY, so the offset keeps growing from the last
                        // accepted point. Example: a left edge at 10 and a 15-pixel move left give
                        // l = -5, which is rejected.
                        if (l >= 0 && t >= 0 && r <= screenWidth && b <= screenHeight) {
                            //[1]布局处理
                            saveText.layout(l, t, r, b);
                            //[2] 将新的坐标设置为旧的坐标
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                        }
                        break;

                    case MotionEvent.ACTION_UP://抬起时事件
                        float endX = event.getRawX();
                        float endY = event.getRawY();
                        float diffX = Math.abs(endX - startRawX);
                        float diffY = Math.abs(startRawY - endY);
                        // Less than 3 pixels of travel in both directions counts as a tap and
                        // saves the pair; a longer drag only moves the label.
                        if (diffX < 3 && diffY < 3) {
                            String oxygenTime=getOxygenTime();
                            Intent intent = new Intent();
                            // Result code 0 carries the "real/plan" string, for example "3/12".
                            intent.putExtra("OXYGENTIME", oxygenTime);
                            ((CompileCopdDiseaseActivity) hostActivity).setResult(0, intent);
                            ((CompileCopdDiseaseActivity) hostActivity).finish();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs and reaches the double-click listener.
                return false;
            }

        });
    }
}
