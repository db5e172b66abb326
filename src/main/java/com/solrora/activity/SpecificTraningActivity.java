/*
 * Paged grid of training videos: pulling down reloads from offset 0, pulling up asks for more
 * starting after the items already shown, and tapping an item opens the player with that video.
 * Results arrive as a SpecificVideoModel on the EventBus and are handled in onEventMainThread;
 * loadMode records which pull started the request so the result either replaces or extends the
 * adapter. Registration happens in initData and is undone in onDestroy, which also cancels a
 * request still running.
 */
package com.solrora.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.applibs.widget.pulltorefresh.PullToRefreshBase;
import com.applibs.widget.pulltorefresh.PullToRefreshGridView;
import com.solrora.R;
import com.solrora.adapter.SpecificTraingAdapter;
import com.solrora.mode.SpecificTraingVideo;
import com.solrora.mode.SpecificVideoModel;
import com.solrora.request.SpecificVideoRequest;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class SpecificTraningActivity extends BaseActivity {

    private PullToRefreshGridView videoGridView;
    private HeaderView headerView;
    private SpecificTraingAdapter videoAdapter;
    /**
     * Either down or up; set just before each request and read when its result arrives.
     */
    private String loadMode;
    private int offset;
    private SpecificVideoRequest videoRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specific_traning;
    }

    @Override
    protected void initData() {
        videoAdapter = new SpecificTraingAdapter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        videoGridView = (PullToRefreshGridView) findViewById(R.id.ptgv_specific);
        videoGridView.setAdapter(videoAdapter);
        headerView = (HeaderView) findViewById(R.id.hv_specific);
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item at the tapped position is ignored and nothing opens.
                if (parent.getItemAtPosition(position) != null) {
                    SpecificTraingVideo video = (SpecificTraingVideo) parent.getItemAtPosition(position);
                    Intent intent = new Intent(SpecificTraningActivity.this, PlaySpecificVideoActivity.class);
                    intent.putExtra("video", video);
                    startActivity(intent);
                }
            }
        });

        videoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                offset = 0;
                loadMode = "down";
                loadVideos();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadMode = "up";
                // The next page starts at the number of items already shown; e.g. with 20 videos
                // loaded the request asks from offset 20.
                offset = videoAdapter.getCount();
                loadVideos();
            }
        });

        // After a short delay the grid is put into the refreshing state, which runs the pull-down
        // handler and so starts the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoGridView.setRefreshing();
            }
        }, 200);

    }

    private void loadVideos() {
        // Each load replaces this reference, so onDestroy cancels only the most recent request.
        videoRequest = new SpecificVideoRequest(this, offset, 10, 1);
        videoRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (videoRequest != null) {
            videoRequest.cancel();
        }
    }

    public void onEventMainThread(SpecificVideoModel videoModel) {
        // Models of type 0 are ignored entirely, including the onRefreshComplete call on the grid.
        if (videoModel.getType() != 0) {
            videoGridView.onRefreshComplete(videoModel.isSuccess);
            if (videoModel.isSuccess) {
                // After a successful load both pull directions are enabled.
                videoGridView.setMode(PullToRefreshBase.Mode.BOTH);
                if (loadMode != "up") {
                    // An empty result on pull-down keeps the current list rather than clearing it.
                    if (!videoModel.getVideos().isEmpty()) {
                        videoAdapter.setVideos(videoModel.getVideos());
                    }
                } else {
                    if (!videoModel.getVideos().isEmpty()) {
                        videoAdapter.addVideos(videoModel.getVideos());
                    } else {
                        // An empty page on pull-up means there is nothing more to load, so a
                        // message is shown instead.
                        DialogUtil.showMessage(this, R.string.loading_no_more);
                    }
                }
                videoAdapter.notifyDataSetChanged();
            }

        }
    }

}
