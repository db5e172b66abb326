/*
 * Shows nine assessment cells in a grid, built from the list of TestResultModel.MyResult passed in
 * the "MODELLIST" extra. initData turns each of the first nine results into an SFItemBean with a
 * colour, a title wrapped after four characters, an assessed flag and a type. GridAdapter draws
 * those beans as square coloured cells with an assessed badge. Tapping a cell opens
 * HealthQualityDetailActivity for a question type derived from the cell's position. An SfQuestion
 * event posted on EventBus marks the matching cell as assessed and redraws the grid.
 */
package com.solrora.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.adapter.SfItemAdapter;
import com.solrora.mode.SFItemBean;
import com.solrora.mode.SFQuestionTypeEnum;
import com.solrora.mode.SfQuestion;
import com.solrora.mode.TestResultModel;
import com.solrora.request.TestResultRequest;
import com.solrora.widget.HeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 健康评估 */

public class HealthQualityAssessmentActivity extends BaseActivity {

	private HeaderView headerView;
	private GridView gridView;
	private SfItemAdapter adapter;
	private TestResultRequest request;
	private List<SFItemBean> items;
	private GridAdapter gridAdapter;
	private List<TestResultModel.MyResult> results;

	private DisplayImageOptions imageOptions;

	/**
	 * Holds one colour per cell, indexed by position in both initData and GridAdapter, so it needs
	 * at least as many entries as the grid has cells, nine.
	 */
	private final int[] colors = { R.color.color_8fd2ff, R.color.color_80e8d0, R.color.color_ffc86e,
			R.color.color_cf8bdc, R.color.color_ef5c5c, R.color.color_8fd2ff, R.color.color_80e8d0,
			R.color.color_ffc86e, R.color.color_cf8bdc };
	private final String[] titles = { "生理机能\n评估", "生理职能\n评估", "躯体疼痛\n评估", "一般健康\n状况评估", "精力评估",
			"社会功能\n评估", "情感职能\n评估", "精神健康\n评估", "健康变化\n评估" };

	@Override
	protected int getLayoutId() {
		return R.layout.activity_helthquality_assessment;
	}

	@Override
	protected void initData() {
		// Registered here and unregistered in onDestroy, so the onEventMainThread methods receive
		// posts on the main thread for the activity's whole life.
		EventBus.getDefault().register(this);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.circle_default).showImageOnLoading(R.drawable.circle_default)
				.showImageOnFail(R.drawable.circle_default).build();
		items = new ArrayList<SFItemBean>();
		Intent intent = getIntent();
		// The loop below reads results 0 to 8, so the extra must hold a list of at least nine
		// entries.
		if (intent != null) {
			results = (List<TestResultModel.MyResult>) intent.getSerializableExtra("MODELLIST");
		}
		for (int i = 0; i < 9; i++) {
			SFItemBean bean = new SFItemBean();
			bean.bac = getResources().getColor(colors[i]);
			String testtitle = results.get(i).getTesttitle();
			// Titles longer than four characters get a line break after the fourth, so "ABCDEFG"
			// becomes "ABCD\nEFG"; a title of four characters or fewer stays on one line.
			if(testtitle.length() > 4){
				testtitle = testtitle.substring(0, 4) + "\n" + testtitle.substring(4,testtitle.length());
			}
			bean.name = testtitle ;
			// Any non-zero testcomplete counts as assessed.
			bean.isAssment = results.get(i).getTestcomplete() == 0 ? false : true;
			bean.type = results.get(i).getType();
			items.add(bean);
		}
	}

	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		gridView = (GridView) findViewById(R.id.grid);
		gridAdapter = new GridAdapter();
		adapter = new SfItemAdapter(this, items);
		adapter.setItems(items);
		// The grid is drawn by GridAdapter over the same items list that the events update.
		gridView.setAdapter(gridAdapter);
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HealthQualityAssessmentActivity.this, HealthQualityDetailActivity.class);
				// The cell position plus 3 is passed to getSFQuestionTypeEnum, called on the
				// enum's first constant, so cell 0 asks for 3 and cell 8 asks for 11. The result
				// goes in the TYPE extra.
				intent.putExtra("TYPE", SFQuestionTypeEnum.values()[0].getSFQuestionTypeEnum(position + 3));
				startActivity(intent);
			}
		});
		headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
			@Override
			public void onLeftButtonClick(View leftButton) {
				finish();
			}
		});
		refreshAssessment();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Delivered by EventBus on the main thread; the model is handed to showResult only when
	 * isSuccess is set.
	 */
	public void onEventMainThread(TestResultModel model) {
		if (model.isSuccess) {
			showResult(model);
		}
	};

	/**
	 * Marks only the first cell whose type equals the question's type, then redraws; a type that
	 * matches no cell changes nothing.
	 */
	public void onEventMainThread(SfQuestion question) {
		for (int i = 0; i < results.size(); i++) {
			if (items.get(i).type == question.type) {
				items.get(i).isAssment = true;
				gridAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private void showResult(TestResultModel model) {
	}

	private void refreshAssessment() {
	}

	/**
	 * refreshAssessment runs from bindListeners and again on every return to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshAssessment();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the register call in initData, so the bus keeps no
		// reference to this activity after destruction. A pending request, if there is one, is
		// cancelled.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (request != null) {
			request.onCancel();
		}
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call; convertView is not reused.
			View view = View.inflate(HealthQualityAssessmentActivity.this, R.layout.sf_item, null);
			ImageView iv_top = (ImageView) view.findViewById(R.id.iv_top);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ImageView iv_bc = (ImageView) view.findViewById(R.id.iv_bc);
			TextView iv_bottom = (TextView) view.findViewById(R.id.iv_bottom);
			// Each cell is a square one third of the grid width after 90 px are taken off, so a
			// 1080 px wide grid gives 330 px cells. The column width and the 30 px vertical
			// spacing are set on the grid from here each time a cell is drawn.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams((parent.getWidth() - 90) / 3, (parent.getWidth() - 90) / 3);
			view.setLayoutParams(params);
			((GridView) parent).setVerticalSpacing(30);
			((GridView) parent).setColumnWidth((parent.getWidth() - 90) / 3);
			// The cast needs iv_bc's background to be a GradientDrawable. mutate() gives this cell
			// its own drawable state, so setting its colour doesn't recolour other cells that
			// share the same resource.
			GradientDrawable gd = (GradientDrawable) iv_bc.getBackground().mutate();
			gd.setColor(getResources().getColor(colors[position]));
			// Assessed cells show both badge views with "已评估". Other cells hide both views, and
			// "未评估" is set on the hidden one.
			if (items.get(position).isAssment) {
				iv_bottom.setVisibility(View.VISIBLE);
				iv_top.setVisibility(View.VISIBLE);
				iv_bottom.setText("已评估");
			} else {
				iv_bottom.setVisibility(View.GONE);
				iv_top.setVisibility(View.GONE);
				iv_bottom.setText("未评估");
			}

			tv_name.setText(items.get(position).name);
			return view;
		}
	}
}
