/*
 * Hosts seven health file tabs in a radio group and swaps a child fragment into the container
 * frame for the selected tab. The child fragment manager is taken in onCreate and used both by the
 * initial setup and by the click handler. Each tab click commits a replace with a freshly created
 * fragment, so the previous tab's fragment is removed and its state is not kept. The
 * checked-change listener keeps the selected button disabled, so a click only arrives for a tab
 * that is not already shown.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrora.R;

public class HealthLogFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private View rootView;
    private FrameLayout container;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private RadioButton radioButton6;

    private RadioGroup radioGroup;

    /**
     * Each field holds the most recent instance created for its tab; a click overwrites it with a
     * new one.
     */
    private HealthFileFragment healthFileFragment;
    private HealthFileFragment1 healthFileFragment1;
    private HealthFileFragment2 healthFileFragment2;
    private HealthFileFragment3 healthFileFragment3;
    private HealthFileFragment4 healthFileFragment4;
    private HealthFileFragment5 healthFileFragment5;
    private HealthFileFragment6 healthFileFragment6;

    /**
     * Child fragment manager, so the tab fragments live inside this fragment's lifecycle and are
     * restored with it.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate so it is ready before onViewCreated adds the first tab.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_asthma_health_log, null);
        this.container = (FrameLayout) rootView.findViewById(R.id.container_fl);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.log_rg);
        radioButton0 = (RadioButton) rootView.findViewById(R.id.log_rb0);
        radioButton1 = (RadioButton) rootView.findViewById(R.id.log_rb1);
        radioButton2 = (RadioButton) rootView.findViewById(R.id.log_rb2);
        radioButton3 = (RadioButton) rootView.findViewById(R.id.log_rb3);
        radioButton4 = (RadioButton) rootView.findViewById(R.id.log_rb4);
        radioButton5 = (RadioButton) rootView.findViewById(R.id.log_rb5);
        radioButton6 = (RadioButton) rootView.findViewById(R.id.log_rb6);
        // Clicks, not check changes, drive the fragment swap; the radio group listener below
        // handles only enabling.
        radioButton0.setOnClickListener(this);
        radioButton1.setOnClickListener(this);
        radioButton2.setOnClickListener(this);
        radioButton3.setOnClickListener(this);
        radioButton4.setOnClickListener(this);
        radioButton5.setOnClickListener(this);
        radioButton6.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the checked tab is disabled so it cannot be clicked again
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = radioGroup.getChildAt(i);
                    view.setEnabled(true);
                }
                // A disabled button receives no clicks, so tapping the current tab again does not
                // rebuild its fragment.
                rootView.findViewById(checkedId).setEnabled(false);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first tab is added only when no instance exists yet and the container holds no
        // restored tab; a recreated view or instance does not add it again through this check.
        if (healthFileFragment == null && fragmentManager.findFragmentById(R.id.container_fl) == null) {
            healthFileFragment = new HealthFileFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_fl, healthFileFragment);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View view) {
        // One transaction is made per click and committed only by a matching case; an unknown id
        // leaves it uncommitted.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.log_rb0:
                // A new instance is made every time, so returning to a tab reloads it from scratch
                // instead of reusing the earlier fragment.
                healthFileFragment = new HealthFileFragment();
                // replace removes whatever child is in the container and runs its view teardown;
                // for example, HealthFileFragment6 unregisters from EventBus and cancels its
                // request there.
                transaction.replace(R.id.container_fl,healthFileFragment);
                transaction.commit();
                break;
            case R.id.log_rb1:
                healthFileFragment1 = new HealthFileFragment1();
                transaction.replace(R.id.container_fl,healthFileFragment1);
                transaction.commit();
                break;
            case R.id.log_rb2:
                healthFileFragment2 = new HealthFileFragment2();
                transaction.replace(R.id.container_fl,healthFileFragment2);
                transaction.commit();
                break;
            case R.id.log_rb3:
                healthFileFragment3 = new HealthFileFragment3();
                transaction.replace(R.id.container_fl,healthFileFragment3);
                transaction.commit();
                break;
            case R.id.log_rb4:
                healthFileFragment4 = new HealthFileFragment4();
                transaction.replace(R.id.container_fl,healthFileFragment4);
                transaction.commit();
                break;
            case R.id.log_rb5:
                healthFileFragment5 = new HealthFileFragment5();
                transaction.replace(R.id.container_fl,healthFileFragment5);
                transaction.commit();
                break;
            case R.id.log_rb6:
                healthFileFragment6 = new HealthFileFragment6();
                transaction.replace(R.id.container_fl,healthFileFragment6);
                transaction.commit();
                break;
            default:
                break;
        }
    }
}
