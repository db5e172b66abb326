/*
 * Receives a published item through the "publish" argument and inflates its detail layout, keeping
 * references to the picture, user name, content, date and comment views. The item is read in
 * onCreate. The view references are set in onCreateView, which runs after onCreate.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrora.R;
import com.solrora.dao.MyPublished;
import com.solrora.widget.CommentView;

public class MyPublishedDetailFragment extends Fragment {

    private MyPublished published;
    private ImageView picView;
    private TextView userNameView;
    private TextView contentView;
    private TextView datetimeView;
    private CommentView commentView;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments holding a Serializable MyPublished under
        // "publish"; if no arguments were set, getArguments returns null and this line throws.
        published = (MyPublished) getArguments().getSerializable("publish");
    }

    @Override
    public void onAttach(Activity activity) {
        // Set before onCreate runs, as with the other fragments.
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_my_publish_detail, container, false);

        picView = (ImageView) view.findViewById(R.id.pic_iv);
        userNameView = (TextView) view.findViewById(R.id.userName_tv);
        contentView = (TextView) view.findViewById(R.id.content_tv);
        datetimeView = (TextView) view.findViewById(R.id.datetime_tv);
        commentView = (CommentView) view.findViewById(R.id.comment_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
