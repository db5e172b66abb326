/*
 * Hosts a fragment that edits a see-doctor record passed in the "SeeDoctorRecord" extra. initData
 * registers with EventBus and forwards the record to the fragment under the key "seeDoctorRecord".
 * initViews clears the header's right-button text and adds the fragment only when the container is
 * empty, so a fragment restored after recreation is not duplicated. onDestroy unregisters from the
 * bus.
 */
package com.solrora.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.applibs.widget.pulltorefresh.PullToRefreshListView;
import com.solrora.R;
import com.solrora.activity.fragment.CompileSeeDoctorRecordFragment;
import com.solrora.dao.service.SeeDoctorRecord;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class CompileSeeDoctorRecordActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private CompileSeeDoctorRecordFragment recordFragment;
    private HeaderView headerView;
    private PullToRefreshListView listView;
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seedoctor;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        context=this;
        Bundle arguments = new Bundle();
        recordFragment = new CompileSeeDoctorRecordFragment();
        // The cast passes null through, so a missing extra gives the fragment a null record.
        arguments.putSerializable("seeDoctorRecord",(SeeDoctorRecord)getIntent().getSerializableExtra("SeeDoctorRecord"));
        recordFragment.setArguments(arguments);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getRightBtnTv().setText("");
        if (fragmentManager.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.publish_fl, recordFragment);
            transaction.commit();
        }

    }
    /**
     * String events are delivered here on the main thread while the activity is registered, and
     * they trigger no action.
     */
    public void onEventMainThread(String event) {

    }

    @Override
    protected void bindListeners()
    {

    }
    /**
     * The keyboard is closed using the given field's window token, and the service is looked up
     * through the passed context.
     */
    public void hideKeyboard(EditText et,Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy so that no event reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public HeaderView getHeaderView() {
        return headerView;
    }
}
