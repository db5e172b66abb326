/*
 * Shows the user's doctors with photo, name, hospital and job title. Delete and consult taps, and
 * opening a row by dragging, are reported to a DoctorActionListener along with the adapter's items
 * list and the row position. Every row's root view is cast to DragListViewItem1, so the
 * mydoctor_item layout's root must be that type. The handlers call the listener without a null
 * check, so setListener has to be called before rows can be tapped.
 */
package com.solrora.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.MyDoctor;
import com.solrora.util.CommonUtils;
import com.solrora.view.DragListViewItem1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyDoctorAdapter extends BaseItemAdapter<MyDoctor, MyDoctorAdapter.ViewHolder> {

    /**
     * Called directly from the row handlers; it must be set before the user interacts with the
     * list.
     */
    public DoctorActionListener listener;
    public MyDoctorAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        Button acceptButton; //"接受"按钮
        Button refuseButton; //拒绝按钮
        LinearLayout unboundLayout;
        LinearLayout boundLayout;

        TextView connectState; //连接
        TextView adviceFlag; //有无建议
        ImageView faceImage;
        TextView hospital;
        TextView doctorName;
        TextView position;
        TextView deleteText; //删除按钮
        LinearLayout deleteLayout;
        TextView consultText;
        View itemView;
    }

    /**
     * doctor_man is shown for an empty or failing photo URL, and photos are cached in memory and
     * on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.doctor_man)
            .showImageOnFail(R.drawable.doctor_man)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(5)).build(); // 设置图片圆角程度为5;

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View itemView = inflater.inflate(R.layout.mydoctor_item,
                null);
        viewHolder.acceptButton = (Button) itemView.findViewById(R.id.tv_connect_access);
        viewHolder.refuseButton = (Button) itemView.findViewById(R.id.tv_connect_refused);
        viewHolder.unboundLayout = (LinearLayout) itemView.findViewById(R.id.rl_weiguanlian);
        viewHolder.boundLayout = (LinearLayout) itemView.findViewById(R.id.rl_yiguanlian);

        viewHolder.connectState = (TextView) itemView.findViewById(R.id.tv_connectstate);
        viewHolder.adviceFlag = (TextView) itemView.findViewById(R.id.tv_haveadvice);
        viewHolder.faceImage = (ImageView) itemView.findViewById(R.id.iv_faceimage);
        viewHolder.hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
        viewHolder.doctorName = (TextView) itemView.findViewById(R.id.tv_name);
        viewHolder.position = (TextView) itemView.findViewById(R.id.tv_position);
        viewHolder.deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
        viewHolder.deleteLayout = (LinearLayout) itemView.findViewById(R.id.lv_delete);
        viewHolder.consultText = (TextView) itemView.findViewById(R.id.tv_consult);

        viewHolder.itemView = itemView;
        itemView.setTag(viewHolder);
        return itemView;
    }

    @Override
    protected void bindView(final int position, final MyDoctor data, final ViewHolder holder) {
        ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(data.getFaceImageurl()), holder.faceImage,
                imageOptions);
        holder.doctorName.setText(data.getDoctorname());
        holder.hospital.setText(data.getUnit());
        holder.position.setText(data.getPosition());

        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the adapter's items list along with the position captured at bind, so the
                // callback can look up or remove the doctor itself.
                listener.onDelete(items, position);
            }
        });

        holder.consultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConsult(items, position);
            }
        });


        // Opening the item of a doctor in connect state 2 closes it again and reports a connect
        ((DragListViewItem1)holder.itemView).setOnDragEventListener(((DragListViewItem1) holder.itemView).new DragEventListener() {
            @Override
            public void onOpen() {
                // A doctor in any other connect state stays open after the drag, and no callback
                // is made.
                if(data.getConnectstate() == 2) {
                    ((DragListViewItem1) holder.itemView).close();
                    listener.onConnect(items, position);
                }
            }
        });


    }

    public void setListener(DoctorActionListener listener) {
        this.listener = listener;
    }

    /**
     * A non-static inner class, so each instance has to be created through an adapter instance;
     * this adapter itself calls only onDelete, onConsult and onConnect.
     */
    public abstract class DoctorActionListener {

        public abstract void onDetail(List<MyDoctor> items, int position);

        public abstract void onRefuse(List<MyDoctor> items, int position);

        public abstract void onDelete(List<MyDoctor> items, int position);

        public abstract void onConnect(List<MyDoctor> items, int position);

        public abstract void onConsult(List<MyDoctor> items, int position);
    }
}
