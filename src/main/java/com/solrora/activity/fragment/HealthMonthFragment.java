/*
 * Shows a span of health records of type 1 for the signed-in user: a line chart of morning and
 * night values with 80% and 60% reference lines, plus totals for each symptom and medicine count.
 * loadRecords sends the current startDate with the health record request. The reply arrives as a
 * HealthRecordModel on the main thread, where the arrays are rebuilt in oldest-first order, handed
 * to the chart and summed into the text views. The left arrow moves the span using prevStartDate
 * from the last reply, and the right arrow uses the next date that reply supplies. Each load shows
 * the progress dialog and each reply dismisses it.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.adapter.UseMedicineAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.dao.service.HealthRecord;
import com.solrora.mode.AcuteMedicineModel;
import com.solrora.mode.HealthRecordModel;
import com.solrora.request.Request;
import com.solrora.request.provider.HealthRecordProvider;
import com.solrora.util.DialogUtil;
import com.solrora.view.HealthMonthCopdRecordLineChart;
import com.solrora.widget.HealthRecordIllustrationDialog;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HealthMonthFragment extends Fragment implements View.OnClickListener {

    /**
     * Record type sent with each request.
     */
    public static final int RECORD_TYPE = 1;

    private RelativeLayout leftArrow;
    private RelativeLayout rightArrow;
    private TextView dateText;
    private TextView feelWellText;
    private TextView otherText;
    private TextView gaspText;
    private TextView chestDistressText;
    private TextView coughText;
    private TextView breathHardText;
    private TextView limitationText;
    private TextView nightWakeText;
    private TextView controlMedicineText;
    private TextView acuteMedicineText;
    private Request request;
    /**
     * Start of the span to fetch, in yyyy-MM-dd form; it begins as today's date.
     */
    private String startDate;
    private String endDate;
    /**
     * The day before the oldest record in the last reply; used by the left arrow.
     */
    private String prevStartDate;
    private long startTime;
    private long endTime;
    private String initialValue = "0";
    private ProgressDialog progressDialog;
    private HealthMonthCopdRecordLineChart chart;
    private AcuteMedicineModel acuteMedicineModel;
    private Context context;
    private ListView listView;
    private UseMedicineAdapter adapter;
    public List<Medicine> medicines;
    private HealthRecordModel recordModel;
    private ImageView questionMark;

    /**
     * Chart series; each reply replaces these arrays with ones sized to its record count and
     * passes the new references to the chart.
     */
    private int[] morningData;
    private int[] nightData;
    private int[] pef80Data;
    private int[] pef60Data;
    private String[] dayLabels;
    private int maxMorning;
    private int maxNight;
    private SimpleDateFormat dateFormat;
    private Long currentTime;
    private int[] monthData;
    private double[] aberrantData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and unregistered only in onDestroy, not
        // tied to the view.
        EventBus.getDefault().register(this);
        currentTime = System.currentTimeMillis();
        System.out.println("time:" + currentTime);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted in the default time zone, so the first request starts from the local current
        // day.
        startDate = dateFormat.format(new Date(currentTime));
        progressDialog = ProgressDialog.createDialog(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context was set in onAttach, which runs before this.
        View view = View.inflate(context, R.layout.frg_healthrecord, null);
        leftArrow = (RelativeLayout) view.findViewById(R.id.left);
        rightArrow = (RelativeLayout) view.findViewById(R.id.right);
        dateText = (TextView) view.findViewById(R.id.tv_data);
        feelWellText = (TextView) view.findViewById(R.id.tv_well);
        otherText = (TextView) view.findViewById(R.id.tv_other);
        gaspText = (TextView) view.findViewById(R.id.tv_gasp);
        chestDistressText = (TextView) view.findViewById(R.id.tv_chest_distress);
        coughText = (TextView) view.findViewById(R.id.tv_cough);
        breathHardText = (TextView) view.findViewById(R.id.tv_breath_hard);
        limitationText = (TextView) view.findViewById(R.id.tv_lom);
        nightWakeText = (TextView) view.findViewById(R.id.tv_suppress_up);
        controlMedicineText = (TextView) view.findViewById(R.id.tv_controlmedicine);
        acuteMedicineText = (TextView) view.findViewById(R.id.tv_acutemedicnie);
        questionMark = (ImageView) view.findViewById(R.id.iv_question_mark);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.pefLayout);
        int rad = FeeDoctorApplication.dpToPx(2);
        int baseCount = 100;
        // Thirty zero-filled entries give the chart something to draw before the first reply
        // arrives.
        morningData = new int[30];
        nightData = new int[30];
        pef80Data = new int[30];
        pef60Data = new int[30];
        aberrantData = new double[30];
        dayLabels = new String[30];
        monthData = new int[30];

        int textSize = (int) getResources().getDimension(R.dimen.base10dp);

        chart = new HealthMonthCopdRecordLineChart(getActivity());
        chart.setTextSize(textSize);
        // Axis labels run from 999 down to 100 in steps of 150; the same top and bottom values are
        // passed below as total and base count.
        String[] labels = new String[]{"999", "850", "700", "550", "400", "250", "100"};
        chart.setData(labels);
        chart.setDays(dayLabels);
        chart.setMorning_data(morningData);
        chart.setNight_data(nightData);
        chart.setPef_60(pef60Data);
        chart.setPef_80(pef80Data);
        chart.setAberrant(aberrantData);
        chart.setRad(rad);
        chart.setMonths(monthData);
        chart.setTotalCount(999);
        chart.setBaseCount(baseCount);

        int height = (int) getResources().getDimension(R.dimen.base236dp);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Inserted at position 0 so the chart comes before the layout's existing children.
        linearLayout.addView(chart, 0, params);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRecords();
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        questionMark.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                // prevStartDate comes from the last reply: the day before the oldest record shown.
                startDate = prevStartDate;
                System.out.println("startData:" + startDate);
                loadRecords();
                break;
            case R.id.right:
                // With no reply yet there is no next date, so the click is ignored.
                if (recordModel == null) {
                    break;
                }
                startDate = recordModel.nextdate;
                System.out.println("startData:" + startDate);
                loadRecords();
                break;
            case R.id.iv_question_mark:
                HealthRecordIllustrationDialog dialog = new HealthRecordIllustrationDialog(context);
                dialog.show();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity result reloads the current span, whatever the request or result
        // code.
        loadRecords();
    }

    public void onEventMainThread(HealthRecordModel model) {
        // Dismissed before any checks so a failed or empty reply never leaves the dialog showing.
        progressDialog.dismiss();
        // A failure only shows a message; processing continues with the model's records.
        if (!model.isSuccess) {
            DialogUtil.showMessage(context, R.string.loading_more_error);
        }
        recordModel = model;
        // An empty reply leaves the previous chart, totals and date range unchanged.
        if (model.askAnswers.size() > 0) {
            List<HealthRecord> list = model.askAnswers;

            morningData = new int[list.size()];
            nightData = new int[list.size()];
            pef80Data = new int[list.size()];
            pef60Data = new int[list.size()];
            dayLabels = new String[list.size()];
            String[] monthDayLabels = new String[list.size()];
            aberrantData = new double[list.size()];

            int feelWell = 0;
            int other = 0;
            int gasp = 0;
            int chestDistress = 0;
            int cough = 0;
            int breathHard = 0;
            int lom = 0;
            int nightWake = 0;
            int controlMedicine = 0;
            int acute = 0;

            // Records arrive newest first; the chart wants them oldest first
            for (int i = 0; i < list.size(); i++) {
                System.out.println("list.size():"+list.size());
                // Index size-i-1 reverses the list; with 3 records, i = 0 reads element 2 and i =
                // 2 reads element 0.
                morningData[i] = list.get(list.size()-i-1).getMorning();
                nightData[i] = list.get(list.size()-i-1).getNight();
                monthDayLabels[i]=list.get(list.size()-i-1).getDate().split("-")[1]+"-"+list.get(list.size()-i-1).getDate().split("-")[2];
                // A missing aberrance level is charted as 0.
                aberrantData[i] = list.get(list.size()-i-1).getAberrancelevel() == null ? 0 : list.get(list.size()-i-1).getAberrancelevel();
                // 80% and 60% of the standard PEF value
                pef80Data[i] = list.get(list.size()-i-1).getPefstandard() / 10 * 8;
                // Integer division truncates before scaling: a standard of 455 gives 455/10 = 45,
                // so 360 for the 80% line and 270 for the 60% line.
                pef60Data[i] = list.get(list.size()-i-1).getPefstandard() / 10 * 6;
                // The day label is the third dash-separated part of the yyyy-MM-dd date; the
                // month-day label above joins the second and third parts.
                dayLabels[i] = list.get(list.size()-i-1).getDate().split("-")[2];

                // Each count is summed over all records in the span.
                feelWell += list.get(list.size()-i-1).getStatewell();
                other += list.get(list.size()-i-1).getOther();
                gasp += list.get(list.size()-i-1).getGasp();
                chestDistress += list.get(list.size()-i-1).getChestdistress();
                cough += list.get(list.size()-i-1).getCough();
                breathHard += list.get(list.size()-i-1).getBreathedicfficult();
                lom += list.get(list.size()-i-1).getLimitation();
                nightWake += list.get(list.size()-i-1).getNightwake();
                controlMedicine += list.get(list.size()-i-1).getControlmedicine();
                acute += list.get(list.size()-i-1).getAcutemedicine();
            }

            feelWellText.setText("感觉良好" + feelWell + "次");
            otherText.setText("其他" + other + "次");
            gaspText.setText("喘息" + gasp + "次");
            chestDistressText.setText("胸闷" + chestDistress + "次");
            coughText.setText("咳嗽" + cough + "次");
            breathHardText.setText("气短" + breathHard + "次");
            limitationText.setText("活动受限" + lom + "次");
            nightWakeText.setText("夜间憋醒" + nightWake + "次");
            controlMedicineText.setText("控制用药" + controlMedicine + "次");
            acuteMedicineText.setText("缓解用药" + acute + "次");
            // The range text runs from the oldest record (last in the list) to the newest (first).
            dateText.setText(list.get(list.size() - 1).getDate() + "～" + list.get(0).getDate());
            prevStartDate = list.get(list.size() - 1).getDate();
            startTime = parseDate(list.get(list.size() - 1).getDate());
            endTime = parseDate(list.get(0).getDate());
            // One day (86,400,000 ms) before the oldest record's local midnight, so the left arrow
            // requests the span that ends before this one.
            prevStartDate = formatDate(startTime - 24 * 60 * 60 * 1000);

            // The arrays were replaced above, so the chart must get the new references before
            // invalidate redraws it.
            chart.setDays(dayLabels);
            chart.setMorning_data(morningData);
            chart.setNight_data(nightData);
            chart.setPef_60(pef60Data);
            chart.setPef_80(pef80Data);
            chart.setAberrant(aberrantData);
            chart.invalidate();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    /**
     * Sends startDate, the record type and the user id. Nothing is returned here; the result is
     * handled in onEventMainThread.
     */
    private void loadRecords() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("startDate", startDate);
        map.put("healthrecordtype", RECORD_TYPE);
        map.put("usercode", UserSession.getUserId());
        System.out.println("User.getUid()"+UserSession.getUserId());
        request = new HealthRecordProvider(context).createRequest(map);
        request.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Parses yyyy-MM-dd into milliseconds at local midnight of that day in the default time zone,
     * using a fresh formatter on each call.
     */
    public Long parseDate(String dateText) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(dateText);
            return date.getTime();
        } catch (ParseException e) {
            // unparseable dates fall back to 0
        }
        return 0l;
    }

    /**
     * Uses the shared yyyy-MM-dd formatter, so for whole days it reverses parseDate.
     */
    public String formatDate(Long time) {
        return dateFormat.format(new Date(time));
    }

    /**
     * Number of days in the current month, e.g. 30 in a 30-day month, or 28 or 29 in February.
     */
    public long getDaysInMonth() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the larger of the morning and night maxima; for example, morning {300, 420} and
     * night {380, 410} give 420. If either array is empty, the maxima kept in fields from an
     * earlier call are used, and these start at 0.
     */
    public int getMaxCount() {
        int maxCount = 0;
        if (morningData.length > 0 && nightData.length > 0) {
            maxMorning = morningData[0];
            for (int i = 0; i < morningData.length; i++) {
                if (maxMorning < morningData[i]) {
                    maxMorning = morningData[i];
                }
            }
            maxNight = nightData[0];
            for (int i = 0; i < nightData.length; i++) {
                if (maxNight < nightData[i]) {
                    maxNight = nightData[i];
                }
            }
        }
        maxCount = maxMorning > maxNight ? maxMorning : maxNight;
        return maxCount;
    }
}
