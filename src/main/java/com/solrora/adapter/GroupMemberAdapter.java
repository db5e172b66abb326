/*
 * Shows team members as list rows, each with a name and an avatar. createView inflates a row and
 * keeps its name and avatar views in a GroupMemberViewHolder stored as the row's tag, and bindView
 * then fills that holder for one TeamMember.
 */
package com.solrora.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.activity.fragment.chat.data.TeamService2;
import com.solrora.activity.fragment.chat.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 功能描述：群成员适配器
 */
public class GroupMemberAdapter extends BaseItemAdapter<TeamMember, GroupMemberAdapter.GroupMemberViewHolder>{

    private DisplayImageOptions circleOptions;
    private View.OnClickListener clickListener;

    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Avatar loading options: images are cached in memory and on disk, and the patient_man
     * drawable is shown when the URI is empty or loading fails.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.patient_man)
            .showImageOnFail(R.drawable.patient_man)
            .considerExifParams(true)
            .build();

    public GroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        GroupMemberViewHolder groupMemberViewHolder = new GroupMemberViewHolder();
        convertView = inflater.inflate(R.layout.frg_groupmember_item, null);
        groupMemberViewHolder.avatar = (HeadImageView) convertView.findViewById(R.id.pic_iv);
        groupMemberViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
        // Keeping the holder as the tag lets the row's views be reached again from the row itself
        // without repeating findViewById.
        convertView.setTag(groupMemberViewHolder);
        return convertView;
    }

    @Override
    protected void bindView(int position, TeamMember data, GroupMemberViewHolder holder) {
        // The shown name comes from TeamService2, looked up by the member's team id and account,
        // and the avatar is then loaded by the same account.
        holder.nameText.setText(TeamService2.getInstance()
                .getTeamMemberDisplayName(data.getTid(), data.getAccount()));
        holder.avatar.loadAvatar(data.getAccount());
    }

    class GroupMemberViewHolder{

        HeadImageView avatar;

        TextView nameText;

    }
}
