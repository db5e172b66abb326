/*
 * Lists the user's devices, each with a type label picked by a numeric type code and the device
 * name. A tap on a row's unbind text is passed to the registered OnUnbindListener with that row's
 * position, and the listener resolves the item itself.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.MyDevice;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyDeviceAdapter extends BaseItemAdapter<MyDevice, MyDeviceAdapter.ViewHolder> {

    /**
     * Public and also set through setUnbindListener; while null, unbind taps do nothing.
     */
    public OnUnbindListener unbindListener;
    public MyDeviceAdapter(Context context) {
        super(context);
    }

    private DisplayImageOptions imageOptions;
    /**
     * Labels indexed by device type code 0, 1 and 2.
     */
    private final String[] deviceTypeNames = new String[]{"平衡仪","肺功能仪","运动手环"};
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View itemView = inflater.inflate(R.layout.my_device_item,
                null);
        viewHolder.nameView = (TextView) itemView.findViewById(R.id.tv_name);
        viewHolder.unbindView = (TextView) itemView.findViewById(R.id.tv_unbind);
        viewHolder.typeView = (TextView) itemView.findViewById(R.id.tv_type);

        viewHolder.itemView = itemView;
        itemView.setTag(viewHolder);
        return itemView;
    }

    @Override
    protected void bindView(final int position, MyDevice data, ViewHolder holder) {
        String deviceName = "";
        // Maps the type code to its label, for example code 1 gives the second entry; any other
        // code leaves an empty string, which clears the type text.
        switch (data.getDeviceType()) {
            case 0:
                deviceName = deviceTypeNames[0];
                break;
            case 1:
                deviceName = deviceTypeNames[1];
                break;
            case 2:
                deviceName = deviceTypeNames[2];
                break;
            default:
                break;
        }
        holder.typeView.setText(deviceName);
        holder.nameView.setText(data.getDeviceName());
        // The listener field is read at tap time, so one registered after binding still receives
        // taps; the position is the one captured at bind.
        holder.unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(unbindListener != null) {
                    unbindListener.onUnbind(position);
                }
            }
        });


    }

    /**
     * Receives the adapter position of the tapped row, not the device object.
     */
    public static interface OnUnbindListener {
        public void onUnbind(int position);
    }

    public OnUnbindListener getUnbindListener() {
        return unbindListener;
    }

    public void setUnbindListener(OnUnbindListener unbindListener) {
        this.unbindListener = unbindListener;
    }

    class ViewHolder {
        TextView typeView;
        TextView nameView;
        TextView unbindView;
        View itemView;
    }
}
