/*
 * Shows a list of profile records as medication rows and turns a tap on a row into one of two
 * navigation flows, chosen by the mode given at construction. createView inflates a row and keeps
 * its child views in a holder set as the row's tag, and bindView fills that holder from a
 * UserProfile and attaches the click handler. In mode 0 a tap opens the medicine editor for that
 * row. In mode 1 it goes through the Bluetooth checks toward equipment connection and then closes
 * the host screen.
 */
package com.solrora.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.ConnectEquipmentActivity;
import com.solrora.activity.EditPrescribedMedicationActivity;
import com.solrora.activity.OpenBluetoothActivity;
import com.solrora.dao.Medicine;
import com.solrora.mode.UserProfile;
import com.solrora.util.DialogUtil;

public class PrescribedMedicationAdapter extends BaseItemAdapter<UserProfile, PrescribedMedicationAdapter.PrescribedMedicationHolder> {
    /**
     * Fetched once in the constructor; it is null when the device has no Bluetooth, which the mode
     * 1 click path checks before use.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Only 0 and 1 change behaviour: with any other value taps do nothing and verified rows keep
     * the clock visibility from the layout.
     */
    private int mode;
    /**
     * Used to start activities and, in mode 1, cast to Activity and finished, so mode 1 needs an
     * Activity context.
     */
    private Context hostContext;

    public PrescribedMedicationAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.hostContext = context;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View view = this.inflater.inflate(R.layout.prescribed_medication_list_item, null);
        PrescribedMedicationHolder holder = new PrescribedMedicationHolder();
        holder.nameView = (TextView) view.findViewById(R.id.tv_name);
        holder.monitorView = (TextView) view.findViewById(R.id.tv_monitor);
        holder.clockIcon = (ImageView) view.findViewById(R.id.iv_clock);
        holder.root = view;
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(final int position, final UserProfile profile, PrescribedMedicationHolder holder) {
        // The displayed name comes from getGender(); when it is empty the text view is left
        // untouched.
        String medicineName = profile.getGender();
        if (!TextUtils.isEmpty(medicineName)) {
            holder.nameView.setText(medicineName);
        }
        if (profile.isVip()) {
            holder.monitorView.setText(R.string.monitorable);
        } else {
            holder.monitorView.setText("");
        }
        // The clock shows only for verified profiles in mode 0; unverified rows always hide it.
        if (profile.isVerified()) {
            if (this.mode == 0) {
                holder.clockIcon.setVisibility(View.VISIBLE);
            }
            if (1 == this.mode) {
                holder.clockIcon.setVisibility(View.GONE);
            }
        } else {
            holder.clockIcon.setVisibility(View.GONE);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PrescribedMedicationAdapter.this.mode == 0) {
                    System.out.print("点击" + position);
                    Intent intent = new Intent(PrescribedMedicationAdapter.this.hostContext, EditPrescribedMedicationActivity.class);
                    // Field mapping: email goes to drug unit code, gender to medicine name, avatar
                    // to medicine code and phone to drug unit name. The profile name is sent
                    // separately as the code extra, with the new-add flag set to false.
                    Medicine medicine = new Medicine();
                    medicine.setDrugunitcode(profile.getEmail());
                    medicine.setMedicinename(profile.getGender());
                    medicine.setMedicinecode(profile.getAvatar());
                    medicine.setDrugunitname(profile.getPhone());
                    intent.putExtra(EditPrescribedMedicationActivity.EXTRA_MEDICINE, medicine);
                    intent.putExtra(EditPrescribedMedicationActivity.EXTRA_NEW_ADD, false);
                    intent.putExtra(EditPrescribedMedicationActivity.EXTRA_CODE, profile.getName());
                    PrescribedMedicationAdapter.this.hostContext.startActivity(intent);
                } else if (1 == PrescribedMedicationAdapter.this.mode) {
                    Intent intent;
                    // With no Bluetooth adapter only a message is shown and the host stays open. A
                    // disabled adapter leads to the enable screen, and an enabled one goes
                    // straight to equipment connection.
                    if (PrescribedMedicationAdapter.this.bluetoothAdapter == null) {
                        DialogUtil.showMessage(PrescribedMedicationAdapter.this.hostContext, R.string.toast_no_bluetooth);
                        return;
                    } else if (!PrescribedMedicationAdapter.this.bluetoothAdapter.isEnabled()) {
                        intent = new Intent(PrescribedMedicationAdapter.this.hostContext, OpenBluetoothActivity.class);
                    } else {
                        intent = new Intent(PrescribedMedicationAdapter.this.hostContext, ConnectEquipmentActivity.class);
                    }
                    if (intent != null) {
                        PrescribedMedicationAdapter.this.hostContext.startActivity(intent);
                    }
                    // The medicine code is stored in the application-wide monitor data after the
                    // next screen is started and before the host is finished; the cast throws
                    // ClassCastException if hostContext is not an Activity.
                    FeeDoctorApplication.getMonitorEquipmentData().setMedicinecode(profile.getAvatar());
                    ((Activity) PrescribedMedicationAdapter.this.hostContext).finish();
                }
            }
        });
    }

    /**
     * Caches one row's views, filled in createView and attached as the row view's tag.
     */
    class PrescribedMedicationHolder {
        ImageView clockIcon;
        TextView monitorView;
        TextView nameView;
        View root;

        PrescribedMedicationHolder() {
        }
    }
}
