/*
 * Shows a month calendar in a ViewFlipper and lets the user move between months and pick a day.
 * displayCalendar, together with the month and year fields, sets which month is shown. Arrow
 * clicks, flings and the public show methods start a flip animation and then shift month and year.
 * When the animation ends, refreshCalendarGrids builds fresh grids for the previous, current and
 * following month around the new displayCalendar. Grid touches pass through a GestureDetector,
 * whose tap handler puts selectedCalendar into all three adapters and hands it to the parent
 * fragment.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solrora.R;
import com.solrora.widget.calendar.CalendarGridView;
import com.solrora.widget.calendar.CalendarMonthAdapter;
import com.solrora.widget.calendar.CalendarUtils;
import com.solrora.widget.calendar.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;

public class RecordCalendarFragment extends Fragment implements OnTouchListener {

    private static final String ARG_MSG = "msg";
    /**
     * Fling thresholds, compared with raw MotionEvent coordinates in pixels and with the
     * detector's velocity in pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MIN_VELOCITY = 200;

    private TextView titleView;
    private RelativeLayout calendarMain;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Receives the title text each time refreshCalendarGrids rebuilds the grids; may stay null.
     */
    private CalendarTitleListener titleListener;

    /**
     * Anchor of the shown month; the today handler replaces it with a new instance, so other code
     * must read the field rather than keep the object.
     */
    private Calendar displayCalendar = Calendar.getInstance();
    /**
     * Last tapped day; prepareCalendar treats a time of zero milliseconds as no selection and
     * falls back to the current time.
     */
    private Calendar selectedCalendar = Calendar.getInstance();
    private Calendar tempCalendar = Calendar.getInstance();
    private Animation prevInAnim;
    private Animation prevOutAnim;
    private Animation nextInAnim;
    private Animation nextOutAnim;
    private ViewFlipper viewFlipper;
    /**
     * Adapter of the shown month; refreshCalendarGrids replaces it with a new object on every
     * rebuild, so callers must read the field again after a flip.
     */
    public CalendarMonthAdapter currentAdapter;
    private CalendarMonthAdapter prevAdapter;
    private CalendarMonthAdapter nextAdapter;
    private GridView currentGrid;
    private GridView prevGrid;
    private GridView nextGrid;
    private Context context;

    GestureDetector gestureDetector = null;

    /**
     * Id given to the flipper so the divider line in setupFlipper can be placed below it with a
     * RelativeLayout rule.
     */
    private final static int FLIPPER_VIEW_ID = 55;

    /**
     * Zero-based month and year, as in Calendar.MONTH and Calendar.YEAR; incrementMonth and
     * decrementMonth change these first and then copy them into displayCalendar.
     */
    private int month = 0;
    private int year = 0;

    //周一作为一周的开始，周日作为结束
    private int firstDayOfWeek = Calendar.MONDAY;

    private OnClickListener todayClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both calendars return to now, so the prepareCalendar call inside setupFlipper
            // centres the grids on the current month.
            displayCalendar = Calendar.getInstance();
            selectedCalendar = Calendar.getInstance();
            alignToWeekStart();
            setupFlipper(calendarMain);
        }

    };

    private OnClickListener prevClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Animations must be set before showPrevious, which starts them; decrementMonth runs
            // at once, so displayCalendar already holds the new month when onAnimationEnd rebuilds
            // the grids.
            viewFlipper.setInAnimation(prevInAnim);
            viewFlipper.setOutAnimation(prevOutAnim);
            viewFlipper.showPrevious();
            decrementMonth();
        }

    };

    private OnClickListener nextClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            viewFlipper.setInAnimation(nextInAnim);
            viewFlipper.setOutAnimation(nextOutAnim);
            viewFlipper.showNext();
            incrementMonth();
        }

    };

    /**
     * Attached to all four flip animations; rebuilding when an animation ends puts the newly shown
     * month back at flipper index 0 with its neighbours reloaded around it.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            refreshCalendarGrids();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the Activity stored by onAttach, which the framework calls before onCreate.
        nextInAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        nextOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        prevInAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        prevOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_out);

        nextInAnim.setAnimationListener(animationListener);
        nextOutAnim.setAnimationListener(animationListener);
        prevInAnim.setAnimationListener(animationListener);
        prevOutAnim.setAnimationListener(animationListener);

        // Fed by onTouch from every grid; its listener handles taps and horizontal flings.
        gestureDetector = new GestureDetector(context, new CalendarSwipeListener());
    }

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_record_calendar, container, false);
        titleView = (TextView) v.findViewById(R.id.day_message);
        calendarMain = (RelativeLayout) v.findViewById(R.id.calendar_main);
        leftArrow = (ImageView) v.findViewById(R.id.leftmonth_iv);
        rightArrow = (ImageView) v.findViewById(R.id.rightmonth_iv);
        leftArrow.setOnClickListener(prevClickListener);
        rightArrow.setOnClickListener(nextClickListener);
        //稍作延迟后再创建月历
        calendarMain.postDelayed(new Runnable() {

            @Override
            public void run() {
                alignToWeekStart();
                setupFlipper(calendarMain);
            }

        }, 62);
        return v;
    }

    /**
     * Displays the previous month.
     */
    public void showPreviousMonth() {
        viewFlipper.setInAnimation(prevInAnim);
        viewFlipper.setOutAnimation(prevOutAnim);
        viewFlipper.showPrevious();
        decrementMonth();
    }

    /**
     * Displays the next month.
     */
    public void showNextMonth() {
        viewFlipper.setInAnimation(nextInAnim);
        viewFlipper.setOutAnimation(nextOutAnim);
        viewFlipper.showNext();
        incrementMonth();
    }

    /**
     * Refresh the the calendar, current, next, and previous months
     */
    private void refreshCalendarGrids() {
        // Three separate copies of displayCalendar, so shifting the neighbours by a month never
        // moves displayCalendar itself.
        Calendar tempDisplayCalPrev = Calendar.getInstance();
        Calendar tempDisplayCal = Calendar.getInstance();
        Calendar tempDisplayCalNext = Calendar.getInstance();

        tempDisplayCalPrev.setTime(displayCalendar.getTime());
        tempDisplayCal.setTime(displayCalendar.getTime());
        tempDisplayCalNext.setTime(displayCalendar.getTime());

        // Grids and adapters are created anew on every call; the old ones go away when the
        // flipper's children are removed below.
        prevGrid = new CalendarGridView(context);
        tempDisplayCalPrev.add(Calendar.MONTH, -1);
        prevAdapter = new CalendarMonthAdapter(context, tempDisplayCalPrev);
        prevGrid.setAdapter(prevAdapter);

        currentGrid = new CalendarGridView(context);
        currentAdapter = new CalendarMonthAdapter(context, tempDisplayCal);
        currentGrid.setAdapter(currentAdapter);

        nextGrid = new CalendarGridView(context);
        tempDisplayCalNext.add(Calendar.MONTH, 1);
        nextAdapter = new CalendarMonthAdapter(context, tempDisplayCalNext);
        nextGrid.setAdapter(nextAdapter);

        // Every grid forwards touches to onTouch, so taps and flings work on whichever month is
        // showing.
        currentGrid.setOnTouchListener(this);
        prevGrid.setOnTouchListener(this);
        nextGrid.setOnTouchListener(this);

        if (viewFlipper.getChildCount() != 0) {
            viewFlipper.removeAllViews();
        }

        // Order matters: after removeAllViews the flipper shows child 0, the current month;
        // showNext moves to child 1, the next month, and showPrevious from child 0 wraps to the
        // last child, the previous month.
        viewFlipper.addView(currentGrid);
        viewFlipper.addView(nextGrid);
        viewFlipper.addView(prevGrid);

        //更新标题
        String paddedMonth = DateFormatUtil.format2(displayCalendar.get(Calendar.MONTH) + 1);
        // Calendar.MONTH is zero-based, hence the +1; the title is the year, a hyphen, then the
        // month text from DateFormatUtil.format2.
        String calendarTitle = displayCalendar.get(Calendar.YEAR) + "-" + paddedMonth;
        titleView.setText(calendarTitle);

        // Only this method notifies the title listener; alignToWeekStart writes titleView without
        // it.
        if (titleListener != null) {
            titleListener.onTitleChanged(calendarTitle);
        }
    }

    /**
     * Helper method for decrementing the current month
     */
    private void decrementMonth() {
        // Wraps below January: month 0 of year Y becomes month 11 of year Y-1.
        month--;
        if (month == -1) {
            month = 11;
            year--;
        }

        // Day 1 is set before the month so a lenient Calendar cannot spill over: from the 31st,
        // moving to a 30-day month would otherwise resolve to the 1st of the month after it.
        displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        displayCalendar.set(Calendar.MONTH, month);
        displayCalendar.set(Calendar.YEAR, year);
    }

    /**
     * Helper method for incrementing the current month.
     */
    private void incrementMonth() {
        // Wraps past December: month 11 of year Y becomes month 0 of year Y+1.
        month++;
        if (month == 12) {
            month = 0;
            year++;
        }

        displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        displayCalendar.set(Calendar.MONTH, month);
        displayCalendar.set(Calendar.YEAR, year);
    }

    /**
     * Sets the calendar to todays date
     */
    public void setToToday() {
        // Unlike the month steps, this keeps today's day of month rather than the 1st and rebuilds
        // the grids at once, without animation.
        Calendar today = Calendar.getInstance();
        int year_today = today.get(Calendar.YEAR);
        int month_today = today.get(Calendar.MONTH);
        int day_today = today.get(Calendar.DAY_OF_MONTH);
        this.month = month_today;
        this.year = year_today;
        displayCalendar.set(Calendar.DAY_OF_MONTH, day_today);
        displayCalendar.set(Calendar.MONTH, month);
        displayCalendar.set(Calendar.YEAR, year);

        refreshCalendarGrids();
    }

    /**
     * 把显示日期重置为本月一号并更新标题，再退回到一号所在周的周一
     */
    public void alignToWeekStart() {
        displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Read after moving to the 1st, so month and year name the month that will be shown,
        // before the week shift below.
        month = displayCalendar.get(Calendar.MONTH);
        year = displayCalendar.get(Calendar.YEAR);

        String paddedMonth = DateFormatUtil.format2(displayCalendar.get(Calendar.MONTH) + 1);
        String calendarTitle = displayCalendar.get(Calendar.YEAR) + "-" + paddedMonth;
        titleView.setText(calendarTitle);
        //一号是第几天
        int firstDay = displayCalendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.SUNDAY is 1 and MONDAY is 2, so subtracting 2 gives the days since Monday, and
        // Sunday's -1 becomes 6. Example: a 1st falling on Thursday (5) gives 3, so the calendar
        // steps back three days to Monday.
        firstDay -= 2;
        if (firstDay < 0) {
            firstDay = 6;
        }
        // Adding with DAY_OF_WEEK moves by whole days, so this can cross into the previous month
        // and year.
        displayCalendar.add(Calendar.DAY_OF_WEEK, -firstDay);
    }

    /**
     * 更新数据源头
     */
    private Calendar prepareCalendar() {
        tempCalendar.setTimeInMillis(System.currentTimeMillis());
        tempCalendar.setFirstDayOfWeek(firstDayOfWeek);
        // displayCalendar keeps its object identity; only its time and week start are overwritten,
        // and that same object is returned.
        if (selectedCalendar.getTimeInMillis() == 0) {
            displayCalendar.setTimeInMillis(System.currentTimeMillis());
            displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
        }else {
            displayCalendar.setTimeInMillis(selectedCalendar.getTimeInMillis());
            displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
        }
        return displayCalendar;
    }

    private void setupFlipper(RelativeLayout parent) {
        // A new flipper is created and added to parent on every call.
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setId(FLIPPER_VIEW_ID);

        // prepareCalendar overwrites the time set by alignToWeekStart with the selected date or
        // now, so month and year are read again here before the grids are built.
        displayCalendar = prepareCalendar();
        month = displayCalendar.get(Calendar.MONTH);
        year = displayCalendar.get(Calendar.YEAR);

        refreshCalendarGrids();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(viewFlipper, params);

        // A full-width divider one pixel high, kept under the flipper by the FLIPPER_VIEW_ID rule.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.BELOW, FLIPPER_VIEW_ID);
        LinearLayout line = new LinearLayout(context);
        line.setBackgroundColor(getResources().getColor(R.color.white));

        parent.addView(line, lineParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns whether the detector consumed the event, as decided by onSingleTapUp and
        // onFling.
        return gestureDetector.onTouchEvent(event);
    }

    class CalendarSwipeListener extends SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // pointToPosition gives AdapterView.INVALID_POSITION when no cell is under the tap.
            // The cell view is then looked up by id 5000 plus position, and a missing view or one
            // without a Date tag leaves the selection unchanged.
            int position = currentGrid.pointToPosition((int) e.getX(), (int) e.getY());
            LinearLayout item = (LinearLayout) currentGrid.findViewById(5000 + position);
            if (item != null && item.getTag() != null) {
                Date date = (Date) item.getTag();
                selectedCalendar.setTime(date);

                // All three adapters get the selection, so the highlight is already in place on a
                // neighbouring month after a flip.
                currentAdapter.setSelectedDate(selectedCalendar);
                currentAdapter.notifyDataSetChanged();

                prevAdapter.setSelectedDate(selectedCalendar);
                prevAdapter.notifyDataSetChanged();

                nextAdapter.setSelectedDate(selectedCalendar);
                nextAdapter.notifyDataSetChanged();
                CalendarUtils.saveSelectedDate(selectedCalendar);
                int selectedCalendarMonth = selectedCalendar.get(Calendar.MONTH);
                // Only taps in the shown month reach the parent, matched by month alone. Days from
                // neighbouring months are still selected and saved but not reported. The parent
                // fragment must implement CalendarDateSelectedListener, or the cast throws
                // ClassCastException.
                if (month == selectedCalendarMonth) {//本月才响应
                    ((CalendarDateSelectedListener) getParentFragment()).onDateSelected(selectedCalendar);
                }
            }

            Log.i("TEST", "onSingleTapUp -  pos=" + position);
            // Returning false leaves the tap unconsumed, so onTouch reports it as unhandled.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                // Vertical drift over SWIPE_MAX_OFF_PATH rejects the fling. Example: start x 400,
                // end x 250, drift 40 and velocityX -900 give a distance of 150 > 120 and a speed
                // of 900 > 200, so the next month is shown.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return result;
                }

                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                    viewFlipper.setInAnimation(nextInAnim);
                    viewFlipper.setOutAnimation(nextOutAnim);
                    viewFlipper.showNext();
                    incrementMonth();
                    result = true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                    viewFlipper.setInAnimation(prevInAnim);
                    viewFlipper.setOutAnimation(prevOutAnim);
                    viewFlipper.showPrevious();
                    decrementMonth();
                    result = true;
                }
            } catch (Exception e) {
            }

            // Any exception inside the try is swallowed; result becomes true only after the month
            // change has finished.
            return result;
        }
    }

    /**
     * Implemented by the parent fragment; it receives the shared selectedCalendar object, which
     * later taps overwrite in place.
     */
    public interface CalendarDateSelectedListener {
        public abstract void onDateSelected(Calendar selectedDate);
    }

    public void setTitleListener(CalendarTitleListener listener) {
        this.titleListener = listener;
    }

    /**
     * Receives the same string written to titleView on each grid rebuild.
     */
    public interface CalendarTitleListener {
        public abstract void onTitleChanged(String title);
    }

}
