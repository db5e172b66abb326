/*
 * Shows the return-visit reminders stored on the device in a list backed by ConsuMedicineAdapter,
 * with the data arriving over EventBus rather than as a return value. onCreate registers the
 * fragment on the default bus, onViewCreated wires the list and add button and then starts a local
 * load, and the loaded ConsuMedicineModel comes back to onEventMainThread on the main thread. A
 * model flagged isRefresh carries no list and only starts another load. The request field always
 * holds the most recent load so that onDestroy, which also unregisters from the bus, can cancel
 * it.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.ConsuMedicineEditActivity;
import com.solrora.adapter.ConsuMedicineAdapter;
import com.solrora.dao.ConsultaionSet;
import com.solrora.mode.ConsuMedicineModel;
import com.solrora.request.ConsuMedicineTask;
import com.solrora.request.Request;
import com.solrora.request.provider.ConsuMedicineRequestProvider;
import com.solrora.util.DialogUtil;
import com.solrora.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 复诊提醒列表
 * Lists the user's return-visit reminders kept on the device. A tap edits one, a long press deletes
 * it, and the button below adds one (ConsuMedicineEditActivity). The list reloads whenever a
 * refresh ConsuMedicineModel is posted after a save or delete.
 */
public class ConsuMedicineFragment extends Fragment {

	private Context context;
	private ListView listView;
	private TextView emptyText;
	private Button addButton;
	private ConsuMedicineAdapter adapter;
	private Request request;

	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onCreate, so the context is already set when the adapter is built
		// and when later listeners and requests use it.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before onViewCreated starts the first load, so the loaded model
		// cannot be posted before the fragment is listening.
		EventBus.getDefault().register(this);
		adapter = new ConsuMedicineAdapter(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.frg_remind_list, container, false);
		listView = (ListView) root.findViewById(R.id.remind_lv);
		emptyText = (TextView) root.findViewById(R.id.empty_tv);
		addButton = (Button) root.findViewById(R.id.add_btn);
		// The list layout is shared with ControlMedicineRemindFragment, so the button text is set
		// here to match this list.
		addButton.setText(R.string.records_add_consultation_remind);
		listView.setAdapter(adapter);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The header belongs to the host activity, not this fragment's layout; the null check lets
		// the fragment run in a host without one.
		HeaderView headerView = (HeaderView) getActivity().findViewById(R.id.headerView);
		if (headerView != null) {
			headerView.setTitle(R.string.records_consultation_remind_title);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ConsuMedicineEditActivity.class);
				// The whole tapped adapter item goes to the edit screen as an extra, so the
				// adapter item type must be one that putExtra accepts.
				intent.putExtra("adapterConsuMedicine", adapter.getItem(position));
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is captured when the press happens and is final so the dialog callback
				// deletes exactly the pressed row, even if the list reloads before the user
				// confirms.
				final ConsuMedicineAdapter.AdapterConsuMedicine item = adapter.getItem(position);
				DialogUtil.showConfirmDialog(context, getString(R.string.records_delete_remind_title),
						getString(R.string.records_delete_remind_content), false,
						new DialogUtil.EmptyCallback<Void>() {
							@Override
							public void onConfirm(Void extra) {
								// Nothing is deleted until the user confirms; new String[0] gives
								// execute an empty argument list.
								new ConsuMedicineTask(context, item).execute(new String[0]);
							}
						});
				// Returning true consumes the long press, so the ordinary click that opens the
				// edit screen does not fire as well.
				return true;
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ConsuMedicineEditActivity.class));
			}
		});
		loadReminds();
	}

	/**
	 * A refresh event (posted after a save or delete) reloads; a loaded model fills the list.
	 */
	public void onEventMainThread(ConsuMedicineModel model) {
		// Refresh models carry no reminder list, so handling stops after starting the reload.
		if (model.isRefresh) {
			loadReminds();
			return;
		}
		List<ConsuMedicineAdapter.AdapterConsuMedicine> items = new ArrayList<ConsuMedicineAdapter.AdapterConsuMedicine>();
		// A null list is treated like an empty one: the adapter gets no items and the empty text
		// is shown.
		if (model.consultaions != null) {
			for (ConsultaionSet set : model.consultaions) {
				ConsuMedicineAdapter.AdapterConsuMedicine item = new ConsuMedicineAdapter.AdapterConsuMedicine();
				item.viewType = ConsuMedicineAdapter.TYPE_CONSULTATION;
				item.consultaionSet = set;
				items.add(item);
			}
		}
		adapter.setItems(items);
		// With zero reminders the empty text is visible; with one or more it is removed from the
		// layout.
		emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void loadReminds() {
		// The provider gets null parameters, so this load has no filter; each call replaces the
		// earlier request, and only the newest one can be cancelled.
		request = new ConsuMedicineRequestProvider(context).createRequest(null);
		request.processLocally();
	}

	@Override
	public void onDestroy() {
		// Unregistering first means no model is delivered to a fragment whose views are being torn
		// down.
		EventBus.getDefault().unregister(this);
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}
}
