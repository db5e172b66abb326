/*
 * Shows the user's regular-medicine list. It registers with EventBus and builds the adapter in
 * initData, attaches the adapter in initViews, and starts a single load at the end of
 * bindListeners. Each MyTakeMedicineModel event replaces the adapter contents.
 */
package com.solrora.activity;

import android.view.View;
import android.widget.ListView;

import com.solrora.R;
import com.solrora.adapter.MyTakeMedicineAdapter;
import com.solrora.mode.MyTakeMedicineModel;
import com.solrora.request.MyTakeMedicineRequestProvider;
import com.solrora.request.Request;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * <p>说明：常服药列表界面
 */
public class MyTakeMedicineActivity extends BaseActivity {

    //标题栏头
    private HeaderView headerView;
    //药物列表listview
    private ListView listView;
    //适配器
    private MyTakeMedicineAdapter adapter;
    //网络请求
    private Request request;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_take_medicine;
    }

    @Override
    protected void initData() {
        // Registering before bindListeners starts the request means the response event has a
        // receiver. The adapter is created here so initViews can attach it.
        EventBus.getDefault().register(this);
        adapter = new MyTakeMedicineAdapter(this);
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        listView = (ListView) findViewById(R.id.take_medicine_lv);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        loadMedicines();
    }

    @Override
    protected void onDestroy() {
        // Unregisters and cancels any pending load before the superclass teardown.
        EventBus.getDefault().unregister(this);
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    public void onEventMainThread(MyTakeMedicineModel model) {
        // The list is replaced wholesale, with no success check on the model.
        adapter.setItems(model.takeMedicines);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载药物
     */
    private void loadMedicines() {
        // The request is built with an empty parameter map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        request = new MyTakeMedicineRequestProvider(this).createRequest(params);
        request.execute();
    }
}
