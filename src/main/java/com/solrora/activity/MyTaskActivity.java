/*
 * Loads the tests for a task passed in the "task" extra and hosts MyTaskFragment once they arrive.
 * initData reads the task and "startDate" extras and requests tests by task detail ID. The
 * EventBus result handler stores the list, picks currentTest at testIndex, and swaps the fragment
 * into container_fl. The public fields hold this state for other classes to read.
 */
package com.solrora.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;

import com.solrora.R;
import com.solrora.activity.fragment.MyTaskFragment;
import com.solrora.dao.MyTask;
import com.solrora.dao.MyTaskTest;
import com.solrora.dao.StringPair;
import com.solrora.mode.MyTaskTestModel;
import com.solrora.request.MyTaskTestRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * <p/>
 * Description：我的任务相关
 */
public class MyTaskActivity extends BaseActivity {
    //查询结果数据
    public ArrayList<MyTaskTest> taskTests = new ArrayList<MyTaskTest>();
    public ArrayList<StringPair> records = new ArrayList<StringPair>();
    private ProgressBar progressBar;
    private HeaderView header;
    public FragmentManager fragmentManager;

    public MyTaskTest currentTest;
    public int testIndex;
    public long taskDetailId;
    public String startDate;
    public int pageIndex;
    private MyTaskFragment fragment;
    private MyTaskTestRequest request;
    private MyTask task;


    @Override
    protected int getLayoutId() {
        // Registering here, before initData starts the request, ensures the result event has a
        // receiver; onDestroy unregisters.
        EventBus.getDefault().register(this);
        return R.layout.activity_my_task;

    }

    @Override
    protected void initData() {
        fragment = new MyTaskFragment();
        fragmentManager = getSupportFragmentManager();
        Intent i = getIntent();
        //获得传递的任务相关信息
        task = (MyTask) i.getSerializableExtra("task");
        startDate = i.getStringExtra("startDate");
        taskDetailId = task.getTaskdetailid();
        // testIndex defaults to 0, so a freshly created screen requests its tests here.
        if (testIndex == 0) {
            loadTest();
        }
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.headerView);
        //标题栏设置
        header.setTitle(task.getTitle());
        progressBar = (ProgressBar) findViewById(R.id.my_test_pb);
    }

    @Override
    protected void bindListeners() {

        header.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });

        // The request is asynchronous, so taskTests is normally still empty here, and the fragment
        // is added by onEventMainThread instead.
        if (taskTests.size() != 0) {
            fragmentManager.beginTransaction().replace(R.id.container_fl, fragment).commit();
        }

    }

    private void loadTest() {
        request = new MyTaskTestRequest(this, taskDetailId);
        request.execute();
    }

    /**
     * 初始查询的列表
     *
     * @param model 查询结果
     */
    public void onEventMainThread(MyTaskTestModel model) {
        // A failed request and an empty list show the same network message. testIndex selects the
        // current test; for example, 0 picks the first.
        if (model.isSuccess && model.myTaskTests.size() != 0) {
            taskTests = model.myTaskTests;
            currentTest = taskTests.get(testIndex);
            fragmentManager.beginTransaction().replace(R.id.container_fl, fragment).commit();
        } else {
            DialogUtil.showMessage(this, "请求数据失败，请检查网络连接");
        }

    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.cancelRequest();
        }
        super.onDestroy();
    }

}
