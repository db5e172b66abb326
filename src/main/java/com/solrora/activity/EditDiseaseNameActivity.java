/*
 * Shows a checklist of diseases of one type, lets the user toggle entries, and returns the chosen
 * list to the caller. The type and the previously chosen diseases come from the intent.
 * loadDiseases starts a DiseaseHistoryRequest, whose DiseaseListMode answer arrives through
 * EventBus in onEventMainThread, where every entry whose disease code is already chosen is ticked.
 * Taps add to or remove from selectedDiseases, and the right header button returns that list with
 * result code 123.
 */
package com.solrora.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrora.R;
import com.solrora.adapter.ChooseDiseaseAdapter;
import com.solrora.dao.Disease;
import com.solrora.mode.DiseaseListMode;
import com.solrora.request.DiseaseHistoryRequest;
import com.solrora.widget.HeaderView;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditDiseaseNameActivity extends BaseActivity {
    private HeaderView headerView;
    private ListView diseaseListView;
    ProgressDialog progressDialog;
    private ChooseDiseaseAdapter diseaseAdapter;
    private int diseaseType;
    private List<Disease> selectedDiseases;
    private DiseaseHistoryRequest diseaseRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diseasename;
    }

    @Override
    protected void initViews() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        diseaseListView = (ListView) findViewById(R.id.lv_diseaseName);
        // This empty list is replaced two lines below by the "diseaselist" extra.
        selectedDiseases = new ArrayList<>();
        diseaseAdapter = new ChooseDiseaseAdapter(this);
        diseaseListView.setAdapter(diseaseAdapter);
        // Registered here and unregistered in onDestroy, so list answers reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        selectedDiseases = (ArrayList<Disease>) intent.getSerializableExtra("diseaselist");
        // Falls back to type 1 when the caller sends no type.
        diseaseType = intent.getIntExtra("type", 1);
        progressDialog = ProgressDialog.createDialog(this);
    }

    public void onEventMainThread(DiseaseListMode mode) {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        // Matching is by disease code, not by object identity: a loaded entry whose code equals
        // that of any chosen disease starts checked, and all others start unchecked.
        for (int i = 0; i < mode.diseasesList.size(); i++) {

            mode.diseasesList.get(i).setChecked(false);
            for (int j = 0; j < selectedDiseases.size(); j++) {
                if (selectedDiseases.get(j).getDiseasecode().equals(mode.diseasesList.get(i).getDiseasecode())) {
                    mode.diseasesList.get(i).setChecked(true);
                    break;
                }
            }
        }
        // The adapter receives the freshly loaded objects, which the click handler then toggles in
        // place.
        this.diseaseAdapter.setItems(mode.diseasesList);
        diseaseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindListeners() {
        headerView.setOnHeaderClickListener(new HeaderView.DefaultHeaderClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("diseaselist", (Serializable) selectedDiseases);

                setResult(123, intent);
                finish();
            }
        });
        // Uses progressDialog and diseaseType from initViews, so initViews must run first.
        loadDiseases();


        diseaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Disease disease = (Disease) diseaseAdapter.getItem(position);
                if (disease.isChecked()) {
                    // Removes the chosen entry by code, because it may be a different object from
                    // the one in the adapter; only the first match is removed.
                    for (int j = 0; j < selectedDiseases.size(); j++) {
                        if (disease.getDiseasecode().equals(selectedDiseases.get(j).getDiseasecode())) {
                            selectedDiseases.remove(j);
                            break;
                        }
                    }
                    disease.setChecked(false);
                } else {
                    // The adapter's own object is added, so later code lookups find it.
                    selectedDiseases.add(disease);
                    disease.setChecked(true);
                }
                diseaseAdapter.notifyDataSetChanged();
            }
        });
    }


    public void loadDiseases() {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.show();
        }
        diseaseRequest = new DiseaseHistoryRequest(this, diseaseType);
        diseaseRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
