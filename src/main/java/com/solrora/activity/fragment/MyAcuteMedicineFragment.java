/*
 * Lists the current user's acute-phase medicines as checkable rows and hands the user's choice
 * back to the calling screen. loadMedicines sends a request built from medicinetype and the
 * session user code. The AcuteMedicineModel it yields arrives on the main thread through EventBus,
 * where rows matching earlier records from the "medicines1" argument are pre-checked and a
 * recorded free-text entry (code "10000") is restored into the keyword box. The save button turns
 * the checked rows plus any typed text into RecordMedicine objects, carrying over the recorded
 * times. Sending from the keyboard instead returns only the typed medicine. The host activity's
 * add button opens MyAcuteDrugSelectActivity with the current model and reloads the list when it
 * returns.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.MyAcuteDrugSelectActivity;
import com.solrora.activity.MyAcuteMedicineActivity;
import com.solrora.adapter.UseMedicineAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.Medicine;
import com.solrora.dao.RecordMedicine;
import com.solrora.mode.AcuteMedicineModel;
import com.solrora.request.Request;
import com.solrora.request.provider.AcuteMedicineRequestProvider;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用药记录--急性期用药
 */
public class MyAcuteMedicineFragment extends Fragment implements MyAcuteMedicineActivity.OnAddClickListener {
    /**
     * Result code set on the activity when the save button finishes it.
     */
    public static final int REQUEST_CODE = 1;
    private Context context;
    private ListView listView;
    private Request request;
    private UseMedicineAdapter adapter;
    private ProgressDialog progressDialog;
    private ArrayList<Medicine> selectedMedicines;
    private ArrayList<RecordMedicine> recordMedicines;
    private AcuteMedicineModel medicineModel;
    private FrameLayout keywordLayout;
    private TextView attentionView;
    private EditText keywordEdit;
    private Button saveButton;
    /**
     * Built from the keyword box when the user presses send on the keyboard.
     */
    private Medicine typedMedicine;
    private boolean isHide = false; // 用来判断保存按钮是否隐藏 ,如果为true 就隐藏
    private String medicineType = "0"; // 默认为0
    public List<Medicine> medicines;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        adapter = new UseMedicineAdapter(context, isHide);
        // Shown in loadMedicines and dismissed at the end of onEventMainThread.
        progressDialog = ProgressDialog.createDialog(getActivity());
        selectedMedicines = new ArrayList<Medicine>();
        // getArguments() must be non-null here; "medicines1" holds the earlier recorded medicines
        // and may be null, which every later use checks.
        recordMedicines = (ArrayList<RecordMedicine>) getArguments().getSerializable("medicines1");
        isHide = getArguments().getBoolean("isHide");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.frg_usemedicine, null);
        listView = (ListView) view.findViewById(R.id.lv_usemedicine);

        keywordEdit = (EditText) view.findViewById(R.id.keyword_et);
        keywordLayout = (FrameLayout) view.findViewById(R.id.keyword_fl);
        // The keyword box and the attention text are always visible on this screen.
        keywordLayout.setVisibility(View.VISIBLE);
        attentionView = (TextView) view.findViewById(R.id.attention_tv);
        attentionView.setVisibility(View.VISIBLE);
        saveButton = (Button) view.findViewById(R.id.save_btn);

        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled; any other action just returns false.
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    typedMedicine = new Medicine();
                    // "10000" is the code this fragment uses for a typed medicine that is not in
                    // the list; the save button and the event handler look for the same code.
                    typedMedicine.setMedicinecode("10000");
                    typedMedicine.setMedicinename(keywordEdit.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("medicine", typedMedicine);
                    // Uses result code 1, the same value as REQUEST_CODE, but puts one Medicine
                    // under "medicine" instead of a list under "medicines1".
                    getActivity().setResult(1, intent);
                    // The keyboard is hidden before finishing; context is the attached activity,
                    // so the cast holds.
                    CommonUtils.hideKeyboard((Activity) context);
                    getActivity().finish();
                }
                return false;

            }

        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadMedicines();
        ((MyAcuteMedicineActivity) getActivity()).setOnAddClickListener(this);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter holds the list set by the last AcuteMedicineModel event, and each
                // row's isChecked reflects the user's ticks.
                ArrayList<Medicine> list = (ArrayList<Medicine>) adapter.getItems();
                List<RecordMedicine> selectedRecords = new ArrayList<RecordMedicine>();
                for (Medicine medicine : list) {
                    if (medicine.isChecked) {
                        RecordMedicine selectedMedicine = new RecordMedicine();
                        selectedMedicine.setId(medicine.getId());
                        selectedMedicine.setMedicinecode(medicine.getMedicinecode());
                        selectedMedicine.setMedicinename(medicine.getMedicinename());
                        selectedRecords.add(selectedMedicine);
                        if (recordMedicines != null) {
                            // Carries over the recorded time for a checked row with the same code,
                            // e.g. a recorded "A1" with time t gives the new "A1" record time t;
                            // when several records match, the last one wins, and rows with no
                            // match get no time.
                            for (RecordMedicine recorded : recordMedicines) {
                                if (recorded.getMedicinecode().equals(medicine.getMedicinecode())) {
                                    selectedMedicine.setTime(recorded.getTime());
                                }
                            }
                        }
                    }
                }
                // Non-empty typed text is added as one more record with code "10000" and no id,
                // reusing the time of any recorded "10000" entry.
                if (!TextUtils.isEmpty(keywordEdit.getText().toString())) {
                    RecordMedicine selectedMedicine = new RecordMedicine();
                    selectedMedicine.setMedicinecode("10000");
                    selectedMedicine.setMedicinename(keywordEdit.getText().toString());
                    if (recordMedicines != null) {
                        for (RecordMedicine recorded : recordMedicines) {
                            if (recorded.getMedicinecode().equals("10000")) {
                                selectedMedicine.setTime(recorded.getTime());
                            }
                        }
                    }
                    selectedRecords.add(selectedMedicine);
                }
                Intent intent = new Intent();
                // The list is an ArrayList, so the Serializable cast holds.
                intent.putExtra("medicines1", (Serializable) selectedRecords);
                getActivity().setResult(REQUEST_CODE, intent);
                getActivity().finish();
            }
        });
        // The click listener is set either way; hiding only removes the button from view.
        if (isHide) {
            saveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddClick() {
        Intent intent = new Intent(getActivity(), MyAcuteDrugSelectActivity.class);
        intent.putExtra("acuteMedicineModel", medicineModel);
        // Any return from the selection screen, including a cancel, triggers a reload in
        // onActivityResult because neither the codes nor the data are checked.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadMedicines();
    }

    public void onEventMainThread(AcuteMedicineModel model) {
        // Kept so onAddClick can pass it to the selection screen, which uses it to pre-select
        // drugs.
        medicineModel = model;
        // The adapter is attached only once data has arrived, not in onCreateView.
        listView.setAdapter(adapter);
        if (recordMedicines != null) {
            // model.list is iterated before isSuccess is checked, so a failed response with a null
            // list throws here.
            for (Medicine medicine : model.list) {
                for (RecordMedicine recorded : recordMedicines) {
                    if (medicine.getMedicinecode().equals(recorded.getMedicinecode()))
                        medicine.isChecked = true;
                    // This check sits inside both loops, so the keyword box is restored only when
                    // model.list has at least one row.
                    if (recorded.getMedicinecode().equals("10000")) {
                        keywordEdit.setText(recorded.getMedicinename());
                    }
                }
            }
        }
        adapter.setItems(model.list);
        adapter.notifyDataSetChanged();
        // The list is set before the error message, and the progress dialog is dismissed in either
        // case.
        if (!model.isSuccess) {
            DialogUtil.showMessage(context, R.string.loading_more_error);
        }
        progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    private void loadMedicines() {
        progressDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // medicineType is never reassigned in this class, so "0" is always sent.
        params.put("medicinetype", medicineType);
        params.put("usercode", UserSession.getUserId());
        System.out.println("User.getUid()" + UserSession.getUserId());
        AcuteMedicineRequestProvider provider = new AcuteMedicineRequestProvider(context);
        // The response comes back as an AcuteMedicineModel event rather than a return value.
        request = provider.createRequest(params);
        request.execute();
    }
}
