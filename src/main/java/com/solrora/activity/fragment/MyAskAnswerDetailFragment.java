/*
 * Shows one question with its text, attached images, named doctors and replies, and lets the user
 * delete their own replies or pick a reply to answer. onCreate builds the question from the "year"
 * and "notiid" intent extras or takes MyAskFragment.selectedAnswer, then sends a
 * MarkMessageReadRequest for it. onViewCreated wires the reply list listeners and calls
 * loadDetail. Results come back through EventBus: AskReplyNew fills in the question, doctors and
 * images and refills the reply adapter, and AskAnswerReplyModel either drops a deleted reply at
 * its position or reloads everything. Tapped replies go to the host through
 * MyAskAnswerDetailActivity.onReplySelected, so that must be the host activity.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.activity.MyAskAnswerDetailActivity;
import com.solrora.adapter.MyAskReplyAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.AskReplyNew;
import com.solrora.dao.MyAnswerDoctory;
import com.solrora.dao.MyAskAnswer;
import com.solrora.mode.AskAnswerReplyModel;
import com.solrora.request.AskAnswerReplyDeleteRequest;
import com.solrora.request.AskReplyRequest;
import com.solrora.request.CircleDoctorPositionalRequest;
import com.solrora.request.MarkMessageReadRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.GenerateGridImageView;
import com.solrora.util.PreferenceStore;
import com.solrora.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyAskAnswerDetailFragment extends Fragment {

    private AskReplyRequest detailRequest;
    private MyAskReplyAdapter replyAdapter;
    private Context context;
    private MyAskAnswer askAnswer;

    private ImageView userPicView;
    private TextView usernameView;
    private TextView dateView;
    private TextView contentView;
    private TextView doctorView;
    private ImageView picView;

    private FlowLayout picLayout;
    private LoadingView loadingView;
    private ListView replyListView;
    private GenerateGridImageView gridImageView;
    private String gender;
    private AskReplyNew.DataEntity.ReplyEntity replyEntity;
    private String userCode;
    private AskAnswerReplyDeleteRequest responseDeleteRequest;

    private MarkMessageReadRequest markMessageReadRequest;

    private DisplayImageOptions options;
    private List<MyAnswerDoctory> doctorList;
    private int year;
    private CircleDoctorPositionalRequest request;
    private long notiId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        gridImageView = new GenerateGridImageView(context);
        // -1 means the extra is missing; only when both year and id are present is a new question
        // built from them, otherwise the static MyAskFragment.selectedAnswer must be non-null.
        year = getActivity().getIntent().getIntExtra("year", -1);
        notiId = getActivity().getIntent().getLongExtra("notiid", -1);
        if (year != -1 && notiId != -1) {
            askAnswer = new MyAskAnswer();
            // The year is stored as a string and parsed back with Integer.parseInt for each
            // request, so it must be numeric.
            askAnswer.setYear(year + "");
            askAnswer.setId(notiId);
        } else {
            askAnswer = MyAskFragment.selectedAnswer;
            if (askAnswer.isRead()) {
                askAnswer.setRead(false);
            }
        }

        doctorList = new ArrayList<>();
        replyAdapter = new MyAskReplyAdapter(context, askAnswer, replyEntity);
        // Defaults to "男" when nothing is saved; only "女" selects the women's placeholder, and any
        // other value gets the men's.
        gender = PreferenceStore.getInstance(context).getString("sex", "男");
        if (gender.equals("女")) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_women)
                    .showImageOnLoading(R.drawable.user_photo_default_women)
                    .showImageOnFail(R.drawable.user_photo_default_women).build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.user_photo_default_man)
                    .showImageOnLoading(R.drawable.user_photo_default_man)
                    .showImageOnFail(R.drawable.user_photo_default_man).build();
        }
        userCode = UserSession.getUserId();
        // Sent once per fragment creation, before the detail request in onViewCreated.
        markMessageReadRequest = new MarkMessageReadRequest(context, askAnswer.getId(), userCode, 2, Integer.parseInt(askAnswer.getYear()));
        markMessageReadRequest.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancestate) {
        View view = inflater.inflate(R.layout.frg_circle_aksanswer_detail, container, false);
        userPicView = (ImageView) view.findViewById(R.id.question_userpic_iv);
        // Sets the same placeholder as the image options, so the avatar matches before the photo
        // loads.
        if ("女".equals(gender)) {
            userPicView.setImageResource(R.drawable.user_photo_default_women);
        }
        usernameView = (TextView) view.findViewById(R.id.question_username_tv);
        dateView = (TextView) view.findViewById(R.id.question_date_tv);
        contentView = (TextView) view.findViewById(R.id.question_content_tv);
        doctorView = (TextView) view.findViewById(R.id.question_doctor_tv);
        picLayout = (FlowLayout) view.findViewById(R.id.pic_list_gv);
        replyListView = (ListView) view.findViewById(R.id.reply_list_ev);
        replyListView.setAdapter(replyAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        replyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long-press deletion is offered only for replies whose usercode equals the
                // session user; the handler returns false either way.
                if (userCode != null) {
                    final AskReplyNew.DataEntity.ReplyEntity item = replyAdapter.getItem(position);
                    String userid = item.usercode;
                    if (userCode.equals(userid)) {
                        DialogUtil.showCancelableDialog(context, "提示信息", "确定要删除吗？", new DialogUtil.EmptyCallback() {
                            @Override
                            public void onConfirm(Object data) {
                                confirmDelete((Void) data);
                            }

                            public void confirmDelete(Void unused) {
                                // The captured item id and list position go to the delete request,
                                // so the returned AskAnswerReplyModel can remove that exact row.
                                deleteReply(item.id, position);
                            }
                        });
                    }
                }

                return false;
            }
        });
        replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (userCode != null) {
                    AskReplyNew.DataEntity.ReplyEntity item = replyAdapter.getItem(position);
                    String userid = item.usercode;
                    // A reply by someone else is handed to the activity; tapping the user's own
                    // reply passes a blank new ReplyEntity instead.
                    if (!userCode.equals(userid)) {
                        ((MyAskAnswerDetailActivity) context).onReplySelected(item);
                    } else {
                        ((MyAskAnswerDetailActivity) context).onReplySelected(new AskReplyNew.DataEntity.ReplyEntity());
                    }

                }
            }
        });
        loadDetail();

    }

    public void bindDetail() {
        ImageLoader.getInstance().displayImage(CommonUtils.toAbsoluteUrl(askAnswer.getUserPhoto()), userPicView, options);
        usernameView.setText(askAnswer.getUsername());
        dateView.setText(askAnswer.getDateTime());
        contentView.setText(askAnswer.getContent());
        // Names are joined with "、", e.g. doctors A, B, C give "指定医生：A、B、C", and an empty list
        // gives "指定医生：无".
        if (doctorList.size() <= 0) {
            doctorView.setText("指定医生：无");
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < doctorList.size(); i++) {
                if (i != doctorList.size() - 1) {
                    buffer.append(doctorList.get(i).getUsername()).append("、");
                } else {
                    buffer.append(doctorList.get(i).getUsername());
                }
            }
            doctorView.setText("指定医生：" + buffer.toString());
        }

        // Hidden first and shown again only when at least one image survives the filter below.
        picLayout.setVisibility(View.GONE);
        List<String> images = new ArrayList<String>();
        if (!CommonUtils.StringUtils.isEmpty(askAnswer.getImageUrls())) {
            String[] split = askAnswer.getImageUrls().split(",");
            if (split != null && split.length > 0) {
                int scanned = 0;
                // scanned counts every entry, empty ones included, so only the first 9
                // comma-separated entries are looked at, e.g. "a,,b" yields [a, b] and 12 URLs
                // yield the first 9.
                for (int i = 0; i < split.length && scanned < 9; i++, scanned++) {
                    if (!CommonUtils.StringUtils.isEmpty(split[i])) {
                        images.add(split[i]);
                    }
                }
            }
        }
        if (images.size() > 0) {
            picLayout.setVisibility(View.VISIBLE);
            // getDimension returns pixels as a float, which is truncated to int for the grid cell
            // size.
            int size = (int) context.getResources().getDimension(R.dimen.circle_ask_more_img_size);
            gridImageView.populateGrid(picLayout, images, size);
        }
    }

    public void onEventMainThread(AskAnswerReplyModel model) {

        // Only refresh events are handled: a non-negative position removes that row locally after
        // a delete, and a negative one reloads the whole detail.
        if (model.isRefresh) {
            if(model.position >= 0){
                replyAdapter.removeItem(model.position);
                replyAdapter.notifyDataSetChanged();
            }else{
                loadDetail();
            }

        }
    }

    public void onEventMainThread(AskReplyNew reply) {
        if (reply.isSuccess) {
            // Copies the response onto askAnswer because bindDetail reads everything from that
            // object.
            askAnswer.setUserPhoto(reply.data.pImageUrl);
            askAnswer.setUsername(reply.data.username);
            askAnswer.setDateTime(reply.data.createtime);
            askAnswer.setContent(reply.data.content);
            doctorList.clear();
            for (int i = 0; i < reply.data.doctors.size(); i++) {
                AskReplyNew.DataEntity.DoctorEntity doctorEntity = reply.data.doctors.get(i);
                MyAnswerDoctory doctor = new MyAnswerDoctory();
                doctor.setUsername(doctorEntity.username);
                doctor.setUserPhoto(doctorEntity.photo);
                doctor.setId(doctorEntity.id);
                doctor.setUsercode(doctorEntity.usercode);
                doctorList.add(doctor);
            }

            StringBuffer buffer = new StringBuffer();
            // Each image is made absolute and joined with commas, the format bindDetail splits
            // again; no images gives an empty string, which shows no grid.
            if (reply.data.images != null && reply.data.images.size() > 0) {
                for (int i = 0; i < reply.data.images.size(); i++) {
                    if (i != reply.data.images.size() - 1) {
                        buffer.append(CommonUtils.toAbsoluteUrl(reply.data.images.get(i))).append(",");
                    } else {
                        buffer.append(CommonUtils.toAbsoluteUrl(reply.data.images.get(i)));
                    }

                }
            }
            askAnswer.setImageUrls(buffer.toString());
            bindDetail();
            // The reply list is replaced outright, not merged, on each successful load.
            replyAdapter.clearItems();
            replyAdapter.addItems(reply.data.list);
            replyAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered so no events reach the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);

        if (request != null) {
            request.logout();
        }
        super.onDestroy();
    }

    public void loadDetail() {
        // Each call sends a fresh request, and its result arrives as an AskReplyNew event.
        detailRequest = new AskReplyRequest(context, Integer.parseInt(askAnswer.getYear()), askAnswer.getId());
        detailRequest.execute();
    }

    private void deleteReply(long replyId, int position) {
        // The position travels with the request so the resulting model can name the row to remove.
        responseDeleteRequest = new AskAnswerReplyDeleteRequest(context, replyId, position);
        responseDeleteRequest.execute();
    }

    /**
     * Callback shape for receiving a selected reply; this fragment calls onReplySelected directly
     * on MyAskAnswerDetailActivity.
     */
    public static interface ReplySelectListener{
        public void onReplySelected( AskReplyNew.DataEntity.ReplyEntity replyEntity);
    }
}
