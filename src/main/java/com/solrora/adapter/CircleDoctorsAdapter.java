/*
 * Shows doctors grouped under named headers in an expandable list. Each DoctorAdapterBean holds a
 * group name, its doctors and a checked flag, and can be written to a Parcel. The adapter reads
 * whatever list was given to setGroups or changed through getGroups. Group rows show the name and
 * an arrow that follows the expanded state. Child rows show a doctor's nickname, department, a
 * check mark when isChecked is set, and a rounded avatar whose default image depends on sex.
 */
package com.solrora.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.Doctor;
import com.solrora.util.CommonUtils;
import com.solrora.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CircleDoctorsAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so a new adapter reports zero groups until setGroups supplies a list.
     */
    private List<DoctorAdapterBean> groups = new ArrayList<DoctorAdapterBean>();
    private DisplayImageOptions imageOptions;

    /**
     * A group of doctors that can be passed inside a Parcel; its checked flag is not read anywhere
     * in this adapter.
     */
    public static class DoctorAdapterBean implements Parcelable {
        public String name;
        public ArrayList<Doctor> doctors = new ArrayList<Doctor>();
        public boolean checked;

        public DoctorAdapterBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing either order
         * without the other corrupts every field after the change.
         */
        protected DoctorAdapterBean(Parcel in) {
            name = in.readString();
            doctors = in.createTypedArrayList(Doctor.CREATOR);
            // The boolean travels as a byte: true is written as 1, and any non-zero byte reads
            // back as true.
            checked = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeTypedList(doctors);
            dest.writeByte((byte) (checked ? 1 : 0));
        }

        /**
         * Lets a Parcel rebuild single beans and arrays of them, as the Parcelable contract
         * requires.
         */
        public static final Creator<DoctorAdapterBean> CREATOR = new Creator<DoctorAdapterBean>() {
            @Override
            public DoctorAdapterBean createFromParcel(Parcel in) {
                return new DoctorAdapterBean(in);
            }

            @Override
            public DoctorAdapterBean[] newArray(int size) {
                return new DoctorAdapterBean[size];
            }
        };
    }

    public CircleDoctorsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Default options use the male doctor placeholder and 5-pixel rounded corners.
        // getChildView replaces them for each non-null doctor it binds.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.user_photo_default_man_doctor)
                .displayer(new RoundedBitmapDisplayer(5))
                .showImageOnFail(R.drawable.user_photo_default_man_doctor).build();
    }

    /**
     * Returns the live list, so changes made through it alter what the adapter shows once the list
     * view refreshes.
     */
    public List<DoctorAdapterBean> getGroups() {
        return groups;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the view updates only
     * after that is called separately.
     */
    public void setGroups(List<DoctorAdapterBean> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the doctors of the group at that position; an out-of-range position throws.
        return groups.get(groupPosition).doctors.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).doctors.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds reports false, so the list does not rely on ids to
        // track rows across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within their group: the first doctor of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CircleDoctorGroupViewHolder circleDoctorGroupViewHolder;
        // A recycled header already holds its view holder as its tag, so only new headers are
        // inflated.
        if (convertView == null) {
            circleDoctorGroupViewHolder = new CircleDoctorGroupViewHolder();
            convertView = inflater.inflate(R.layout.frg_circle_doctor_group_item, null);
            circleDoctorGroupViewHolder.groupName = (TextView)convertView.findViewById(R.id.group_tv);
            circleDoctorGroupViewHolder.arrowIcon = (ImageView)convertView.findViewById(R.id.pic_iv);
            convertView.setTag(circleDoctorGroupViewHolder);
        } else {
            circleDoctorGroupViewHolder = (CircleDoctorGroupViewHolder)convertView.getTag();
        }
        DoctorAdapterBean bean = groups.get(groupPosition);
        circleDoctorGroupViewHolder.groupName.setText(bean.name);
        // The arrow image is reset from isExpanded on each bind, so a recycled header never shows
        // another group's state.
        if (isExpanded) {
            circleDoctorGroupViewHolder.arrowIcon.setImageResource(R.drawable.arrow_right_top);
        } else {
            circleDoctorGroupViewHolder.arrowIcon.setImageResource(R.drawable.arrow_right_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CircleDoctorChildViewHolder circleDoctorChildViewHolder;
        if (convertView == null) {
            circleDoctorChildViewHolder = new CircleDoctorChildViewHolder();
            convertView = inflater.inflate(R.layout.frg_circle_doctor_child_item, null);
            circleDoctorChildViewHolder.avatar = (CircleImageView)convertView.findViewById(R.id.pic_iv);
            circleDoctorChildViewHolder.nickname = (TextView)convertView.findViewById(R.id.nickname_tv);
            circleDoctorChildViewHolder.position = (TextView)convertView.findViewById(R.id.positional_tv);
            circleDoctorChildViewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.isChecked_iv);
            convertView.setTag(circleDoctorChildViewHolder);
        } else {
            circleDoctorChildViewHolder = (CircleDoctorChildViewHolder)convertView.getTag();
        }
        final Doctor doctor = groups.get(groupPosition).doctors.get(childPosition);
        // A null doctor skips all binding, leaving whatever the recycled row showed before.
        if (doctor != null) {
            circleDoctorChildViewHolder.nickname.setText(doctor.getNickname());
            circleDoctorChildViewHolder.position.setText(doctor.getDepartment());
            // The check icon is hidden with GONE rather than INVISIBLE, so it takes no space for
            // unchecked doctors.
            if(doctor.isChecked){
                circleDoctorChildViewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                circleDoctorChildViewHolder.checkIcon.setVisibility(View.GONE);
            }
            // "女" gets the female doctor placeholder. Any other sex, including null, gets the male
            // one.
            if ("女".equals(doctor.getSex())) {
                imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.user_photo_default_women_doctor)
                        .considerExifParams(true).displayer(new RoundedBitmapDisplayer(5))
                        .showImageOnFail(R.drawable.user_photo_default_women_doctor).build();
            } else {
                imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageForEmptyUri(R.drawable.user_photo_default_man_doctor)
                        .considerExifParams(true).displayer(new RoundedBitmapDisplayer(5))
                        .showImageOnFail(R.drawable.user_photo_default_man_doctor).build();
            }
            ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(doctor.getUserPhoto()), circleDoctorChildViewHolder.avatar, imageOptions);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on doctor rows be delivered as child clicks.
        return true;
    }

    class CircleDoctorGroupViewHolder {
        TextView groupName;
        ImageView arrowIcon;
    }

    class CircleDoctorChildViewHolder {
        CircleImageView avatar;
        TextView nickname;
        TextView position;
        ImageView checkIcon;
    }
}
