/*
 * Edits one kind of COPD diary entry, chosen by the TYPE extra, inside a single-page pager that
 * cannot be swiped. initData registers with EventBus, builds the matching fragment and copies in
 * the extras that fragment needs. initViews sets the header title and right-button text for types
 * 5, 1 and 2. The header buttons read the values back from the fragment into a result Intent. For
 * type 5, the right button also stores the symptoms locally and sends a SaveDiaryRequest, and a
 * successful SaveDiarySuccessModel event then finishes the screen.
 */
package com.solrora.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.fragment.AcuteBreakFragment;
import com.solrora.activity.fragment.BreathHardIndexFragment;
import com.solrora.activity.fragment.CopdTodySymptomFragment;
import com.solrora.activity.fragment.EveryOxygenFragment;
import com.solrora.activity.fragment.EverySportFragment;
import com.solrora.adapter.StateSafeFragmentAdapter;
import com.solrora.mode.SaveDiarySuccessModel;
import com.solrora.request.SaveDiaryRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.HeaderView;
import com.solrora.widget.MainScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class CompileCopdDiseaseActivity extends BaseActivity {
    private MainScrollViewPager scrollViewPager;
    /**
     * This list always holds exactly one fragment at index 0, which the header handlers read back
     * by index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private StateSafeFragmentAdapter tabAdapter;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private HeaderView headerView;
    private int currentIndex;

    private FeeDoctorApplication app;
    private int type;//1：每日氧疗  2：每日运动  3：急性加重  4：呼吸困难指数  5：症状
    /**
     * This date is sent as the "date" parameter of every save request.
     */
    private String date;//多日记的日期
    /**
     * The last save request is kept so that onDestroy can call onFinish on it.
     */
    private SaveDiaryRequest saveRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_disease;
    }

    @Override
    protected void initData() {
        // Registration is needed for onEventMainThread to receive events, and onDestroy pairs it
        // with an unregister.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        Bundle arguments = new Bundle();
        type = intent.getIntExtra("TYPE", 0);
        date = intent.getStringExtra("date");
        app = (FeeDoctorApplication) getApplication();
        fragmentManager = getSupportFragmentManager();
        // TYPE must be 1 to 5. Any other value, including the default 0 when the extra is missing,
        // leaves currentFragment null, and setArguments below then throws. Types 3 and 4 receive
        // an empty Bundle.
        switch (type) {
            case 5:
                currentFragment = new CopdTodySymptomFragment();
                arguments.putString("SYMPTOM", intent.getStringExtra("SYMPTOM"));
                break;
            case 1:
                currentFragment = new EveryOxygenFragment();
                arguments.putString("OXYGENTIME", intent.getStringExtra("OXYGENTIME"));
                break;
            case 2:
                currentFragment = new EverySportFragment();
                // Missing step extras default to 0.
                int exerciseAmount = intent.getIntExtra("EXERCISEAMOUNT", 0);
                int exerciseAim = intent.getIntExtra("EXERCISEAIM", 0);
                int exerciseMost = intent.getIntExtra("EXERCISEMOST", 0);
                arguments.putInt("EXERCISEAMOUNT", exerciseAmount);
                arguments.putInt("EXERCISEAIM", exerciseAim);
                arguments.putInt("EXERCISEMOST", exerciseMost);
                break;
            case 3:
                currentFragment = new AcuteBreakFragment();
                break;
            case 4:
                currentFragment = new BreathHardIndexFragment();
                break;
            default:
        }
        currentFragment.setArguments(arguments);
        fragments.add(0, currentFragment);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Types 3 and 4 keep the title and right-button text from the layout.
        if (type == 5) {
            headerView.setTitle(CommonUtils.StringUtils.getString(R.string.str_log_symptom));
            headerView.getRightBtnTv().setText(CommonUtils.StringUtils.getString(R.string.str_setting_confirm));
        } else if (type == 1) {
            headerView.setTitle(CommonUtils.StringUtils.getString(R.string.every_bloodoxygen));
            headerView.getRightBtnTv().setText(CommonUtils.StringUtils.getString(R.string.str_setting_confirm));
        } else if (type == 2) {
            headerView.setTitle(CommonUtils.StringUtils.getString(R.string.str_record_meiriyundongliang));
            headerView.getRightBtnTv().setText(CommonUtils.StringUtils.getString(R.string.str_setting_confirm));
        }

        scrollViewPager = (MainScrollViewPager) findViewById(R.id.mainViewpager);
        // Scrolling is switched off because the pager holds a single page.
        scrollViewPager.setCanScroll(false);
        tabAdapter = new StateSafeFragmentAdapter(fragmentManager, scrollViewPager, fragments);
        scrollViewPager.setAdapter(tabAdapter);

    }

    @Override
    public void hideKeyboard() {
        // peekDecorView returns null while the window has no decor view yet, and in that case
        // nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                hideKeyboard();
                // Type 5 leaves closing to the fragment's finishWithConfirm. Types 1 and 2 return
                // the fragment's current values with result code 0 and finish. Types 3 and 4 just
                // finish.
                if (type == 5) {
                    ((CopdTodySymptomFragment) currentFragment).finishWithConfirm();
                } else if (type == 1) {
                    String oxygenTime = ((EveryOxygenFragment) fragments.get(0)).getOxygenTime();
                    Intent intent = new Intent();
                    intent.putExtra("OXYGENTIME", oxygenTime);
                    setResult(0, intent);
                    finish();
                } else if (type == 2) {
                    // The step figures go back under the same keys they arrived under, so the
                    // caller can pass them in again the next time it opens this screen.
                    int exerciseAmount = ((EverySportFragment) fragments.get(0)).getRealStepNumber();
                    int exerciseAim = ((EverySportFragment) fragments.get(0)).getTargetStepNumber();
                    int exerciseMost = ((EverySportFragment) fragments.get(0)).getHighestStepNumber();
                    Intent intent = new Intent();
                    intent.putExtra("EXERCISEAMOUNT", exerciseAmount);
                    intent.putExtra("EXERCISEAIM", exerciseAim);
                    intent.putExtra("EXERCISEMOST", exerciseMost);
                    setResult(0, intent);
                    finish();

                } else {
                    finish();
                }
            }

            @Override
            public void onTabSelected(int index) {
                // The selected index is stored and the pager moved; onPageChanged currently has an
                // empty body.
                currentIndex = index;
                scrollViewPager.setCurrentItem(index);
                onPageChanged();
            }

            @Override
            public void onRightButtonClick(View view) {
                hideKeyboard();
                //编辑报告
                if (type == 5) {
                    // The right button sets a result but does not finish here; for type 5 the
                    // screen closes when the save-success event arrives.
                    String symptoms = ((CopdTodySymptomFragment) fragments.get(0)).getSelectedSymptoms();
                    Intent intent = new Intent();
                    intent.putExtra("SYMPTOM", symptoms);
                    setResult(0, intent);
                    // The result Intent already holds the slash-separated text, and only the saved
                    // copy is converted: "cough/fever" is stored and sent as "cough,fever".
                    symptoms = symptoms.replaceAll("/", ",");
                    saveRecord("symptomrecord", symptoms);
                    getHeaderView().setTitle("症状");
                } else if (type == 1) {
                    // For types 1 and 2 the right button only updates the title and the pending
                    // result; the screen stays open until the left button is pressed.
                    getHeaderView().setTitle("每日氧疗");
                    String oxygenTime = ((EveryOxygenFragment) fragments.get(0)).getOxygenTime();
                    Intent intent = new Intent();
                    intent.putExtra("OXYGENTIME", oxygenTime);
                    setResult(0, intent);
                } else if (type == 2) {
                    int exerciseAmount = ((EverySportFragment) fragments.get(0)).getRealStepNumber();
                    int exerciseAim = ((EverySportFragment) fragments.get(0)).getTargetStepNumber();
                    int exerciseMost = ((EverySportFragment) fragments.get(0)).getHighestStepNumber();
                    Intent intent = new Intent();
                    intent.putExtra("EXERCISEAMOUNT", exerciseAmount);
                    intent.putExtra("EXERCISEAIM", exerciseAim);
                    intent.putExtra("EXERCISEMOST", exerciseMost);
                    setResult(0, intent);

                }
            }
        });
    }


    private void onPageChanged() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        if (saveRequest != null) {
            saveRequest.onFinish();
        }
    }

    /**
     * EventBus calls this on the main thread for every posted SaveDiarySuccessModel while the
     * activity is registered; any success event closes the screen, and failures leave it open.
     */
    public void onEventMainThread(SaveDiarySuccessModel saveDiarySuccessModel) {
        if (saveDiarySuccessModel.isSuccess) {
            finish();
        }
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    /**
     * The value is written to PreferenceStore under the record key before the request runs, so the
     * local copy changes even if the server save fails. Each call replaces saveRequest with the
     * new request.
     */
    private void saveRecord(String record, String value) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("key", record);
        params.put("value", value);
        PreferenceStore.getInstance(this).putString(record, value);
        params.put("date", date);
        saveRequest = new SaveDiaryRequest(this, params);
        saveRequest.execute();
    }

}
