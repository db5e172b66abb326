/*
 * Binds monitoring-equipment records into list rows and sends each tap to a screen chosen by the
 * record's state. createView inflates a row and keeps its child views in a ViewHolder stored as
 * the view's tag. bindView fills in the device name, medication name, status text and device
 * image, and replaces both click listeners on every bind. Before routing, the tapped record is
 * handed to FeeDoctorApplication.setMonitorEquipmentData so the next screen can read it. The
 * unbind button casts the context to StandardTreatmentActivity, so any other context type throws a
 * ClassCastException on that tap.
 */
package com.solrora.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.FeeDoctorApplication;
import com.solrora.R;
import com.solrora.activity.ConnectEquipmentActivity;
import com.solrora.activity.InstructionActivity;
import com.solrora.activity.OpenBluetoothActivity;
import com.solrora.activity.PrescribedMedicationListActivity;
import com.solrora.activity.StandardTreatmentActivity;
import com.solrora.mode.MonitorEquipmentData;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MonitoringEquipmentListAdapter extends BaseItemAdapter<MonitorEquipmentData, MonitoringEquipmentListAdapter.ViewHolder> {

    /**
     * Read once per adapter; getDefaultAdapter returns null on hardware without Bluetooth, and the
     * click handler checks for that before any use.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private DisplayImageOptions imageOptions;
    public MonitoringEquipmentListAdapter(Context context) {
        super(context);
        // An empty or failing image URL falls back to circle_default, and loaded images are cached
        // in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.circle_default)
                .showImageOnFail(R.drawable.circle_default)
                .considerExifParams(true)
                .build();
    }

    /**
     * Caches the row's child views so binding does not search the layout each time.
     */
    class ViewHolder {
        TextView nameView;    //设备名
        TextView descView;    //(未管理/已关联)
        TextView titleView;   //用药名
        ImageView deviceImage; //设备图片
        Button unbindButton;
        View itemView;
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.monitoring_equipment_list_item,
                null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameView = (TextView) itemView.findViewById(R.id.tv_equipmentName);
        viewHolder.descView = (TextView) itemView.findViewById(R.id.tv_device_desc);
        viewHolder.deviceImage = (ImageView) itemView.findViewById(R.id.iv_device);
        viewHolder.titleView = (TextView) itemView.findViewById(R.id.tv_equipmentTitle);
        viewHolder.unbindButton = (Button) itemView.findViewById(R.id.btn_unbind);
        viewHolder.itemView = itemView;
        // The holder travels with the row view as its tag, so it can be fetched from the view
        // later.
        itemView.setTag(viewHolder);

        return itemView;
    }

    @Override
    protected void bindView(final int position, final MonitorEquipmentData equipment, ViewHolder holder) {
        String devicename = equipment.getDevicename();
        // Name and title are only written when non-empty; an empty value leaves the TextView's
        // current text untouched.
        if (!TextUtils.isEmpty(devicename)) {
            holder.nameView.setText(devicename);
        }
        String medicinename = equipment.getMedicinename();
        if (!TextUtils.isEmpty(medicinename)) {
            holder.titleView.setText(medicinename);
        }

        // The states are tested in order, so "no monitored medicine" wins over "bound": a record
        // with both flags true shows learn_about and hides the unbind button.
        if (equipment.isNotHaveMonitorMedicine()) {
            holder.descView.setText(R.string.learn_about);
            holder.unbindButton.setVisibility(View.GONE);
        } else if (equipment.isBind()) {
            holder.descView.setText(R.string.binding);
            holder.unbindButton.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setText(R.string.notbound);
            holder.unbindButton.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so a tap always refers to the equipment of the most
        // recent bind rather than an earlier one.
        holder.unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StandardTreatmentActivity) context).requestUnbindDevice(equipment.getDevicecode());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                // Three routes: no monitored medicine opens InstructionActivity; a bound device
                // opens a Bluetooth screen; an unbound device opens the prescribed-medication
                // list.
                if (equipment.isNotHaveMonitorMedicine()) {
                    intent = new Intent(context, InstructionActivity.class);
                    context.startActivity(intent);
                    FeeDoctorApplication.setMonitorEquipmentData(equipment);
                } else {
                    if (equipment.isBind()) {
                        //检查当前手机是否有蓝牙
                        if (bluetoothAdapter == null) {
                            DialogUtil.showMessage(context, R.string.toast_no_bluetooth);
                            return;
                        }
                        // Bluetooth turned off routes to OpenBluetoothActivity, while Bluetooth
                        // that is on goes straight to ConnectEquipmentActivity.
                        if (!bluetoothAdapter.isEnabled()) {
                            intent = new Intent(context, OpenBluetoothActivity.class);
                        } else {
                            intent = new Intent(context, ConnectEquipmentActivity.class);
                        }

                    } else {
                        intent = new Intent(context, PrescribedMedicationListActivity.class);
                    }
                    FeeDoctorApplication.setMonitorEquipmentData(equipment);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        });

        // The stored image path is turned into an absolute URL before loading into the row's image
        // view.
        ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(equipment.getDeviceimageurl()),
                holder.deviceImage, imageOptions);
    }
}
