/*
 * Lets a user read one question and act on its replies. onCreate reads the question from the
 * arguments, picks the avatar options and builds the reply adapter. onViewCreated fills the header
 * views, wires the two list listeners and starts the first reply request. Replies then arrive only
 * through EventBus: an AskReplyNew replaces the whole list, and an AskAnswerReplyModel either
 * drops one row or triggers a reload. Deleting a reply and answering one both depend on comparing
 * the logged-in user code with the codes on the reply and on the question.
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

import com.applibs.widget.FlowLayout;
import com.solrora.R;
import com.solrora.activity.CircleAskAnswerDetailActivity;
import com.solrora.adapter.AskReplyAdapter;
import com.solrora.auth.UserSession;
import com.solrora.dao.AnswerDoctory;
import com.solrora.dao.AskAnswer;
import com.solrora.dao.AskReplyNew;
import com.solrora.dao.AskReplyNew.DataEntity.ReplyEntity;
import com.solrora.mode.AskAnswerReplyModel;
import com.solrora.request.AskAnswerReplyDeleteRequest;
import com.solrora.request.AskReplyRequest;
import com.solrora.request.CircleDoctorPositionalRequest;
import com.solrora.util.CommonUtils;
import com.solrora.util.DialogUtil;
import com.solrora.util.GenerateGridImageView;
import com.solrora.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one question with its pictures, its assigned doctors and its replies. It reads the
 * question from its "askAnswer" argument, which the host activity sets from its intent, and clears
 * CircleAskAnswerFragment.selectedAnswer in onDestroy.
 */
public class CircleAskAnswerDetailFragment extends Fragment {

	/**
	 * Callback shape for handing on a chosen reply; the click handler below calls onReplySelected
	 * directly on CircleAskAnswerDetailActivity instead of through this type.
	 */
	public interface ReplySelectListener {
		public void onReplySelected(ReplyEntity reply);
	}

	/**
	 * Host activity captured in onAttach; the click handlers cast it to
	 * CircleAskAnswerDetailActivity, so this fragment can only be hosted by that class.
	 */
	private Context context;

	private ImageView userPicView;
	private TextView usernameView, dateView, contentView, doctorNameView;
	private FlowLayout picListView;
	private LoadingView loadingView;
	private ListView replyListView;
	private AskReplyAdapter replyAdapter;

	private ReplyEntity selectedReply;
	private AskReplyRequest answersRequest;
	private AskAnswerReplyDeleteRequest deleteRequest;

	private CircleDoctorPositionalRequest positionalRequest;

	private DisplayImageOptions displayOptions;
	private GenerateGridImageView gridImageView;

	private List<AnswerDoctory> answerDoctors;

	/**
	 * Read once in onCreate; a null value turns off both the delete and the reply actions.
	 */
	private String currentUserCode;

	private AskAnswer askAnswer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onAttach runs before onCreate, so context is already the host activity here. If the
		// question has no sex value, the male placeholder avatar is used.
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);

		gridImageView = new GenerateGridImageView(context);
		// The fragment cannot be created without the askAnswer argument, because the next line
		// dereferences the result.
		askAnswer = (AskAnswer) getArguments().getSerializable("askAnswer");
		answerDoctors = askAnswer.getAnswerDoctoryList();

		// The adapter is built before any view exists so that onCreateView can attach it to the
		// list straight away.
		replyAdapter = new AskReplyAdapter(context, askAnswer, selectedReply);

		// Only the exact value 女 picks the women's placeholder; any other value, null included,
		// takes the else branch. The two branches differ only in that drawable.
		if ("女".equals(askAnswer.getSex())) {
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.showImageForEmptyUri(R.drawable.user_photo_default_women)
					.showImageOnFail(R.drawable.user_photo_default_women)
					.showImageOnLoading(R.drawable.user_photo_default_women)

					.displayer(new RoundedBitmapDisplayer(5)).build();
		} else {
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).considerExifParams(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.user_photo_default_man)
					.showImageOnFail(R.drawable.user_photo_default_man)
					.showImageOnLoading(R.drawable.user_photo_default_man)

					.displayer(new RoundedBitmapDisplayer(5)).build();
		}

		currentUserCode = UserSession.getUserId();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frg_circle_aksanswer_detail,
				container, false);

		userPicView = (ImageView) layout.findViewById(R.id.question_userpic_iv);
		usernameView = (TextView) layout.findViewById(R.id.question_username_tv);
		dateView = (TextView) layout.findViewById(R.id.question_date_tv);
		contentView = (TextView) layout.findViewById(R.id.question_content_tv);
		doctorNameView = (TextView) layout
				.findViewById(R.id.question_doctor_tv);

		picListView = (FlowLayout) layout.findViewById(R.id.pic_list_gv);

		loadingView = (LoadingView) layout.findViewById(R.id.loadingView);
		replyListView = (ListView) layout.findViewById(R.id.reply_list_ev);

		replyListView.setAdapter(replyAdapter);

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The avatar path is made absolute before loading. While loading, on failure, or for an
		// empty URI, the placeholder chosen in onCreate is shown, with corners rounded by 5
		// pixels.
		ImageLoader.getInstance().displayImage(
				CommonUtils.toAbsoluteUrl(askAnswer.getUserPhoto()), userPicView,
				displayOptions);
		usernameView.setText(askAnswer.getUsername());
		dateView.setText(askAnswer.getDateTime());
		contentView.setText(askAnswer.getContent());

		// Names are joined with 、 and get no trailing separator, so doctors A, B and C give
		// 指定医生：A、B、C. An empty list gives the fixed 无 text.
		if (answerDoctors.size() == 0) {
			doctorNameView.setText("指定医生：无");
		} else {
			StringBuffer stringBuffer = new StringBuffer();

			for (int i = 0; i < answerDoctors.size(); i++) {

				if (i != answerDoctors.size() - 1) {
					stringBuffer.append(answerDoctors.get(i).getUsername())
							.append("、");
				} else {
					stringBuffer.append(answerDoctors.get(i).getUsername());
				}
			}

			doctorNameView.setText("指定医生：" + stringBuffer.toString());

		}

		// The grid starts hidden and is shown only when at least one usable URL is left after
		// filtering.
		picListView.setVisibility(View.GONE);
		List<String> imageUrls = new ArrayList<String>();
		if (!CommonUtils.StringUtils.isEmpty(askAnswer.getImageUrls())) {
			// String.split drops trailing empty strings, so "a,b," gives two entries. Blanks in
			// the middle, as in "a,,b", are kept; the check below skips them, but each still uses
			// up one of the nine slots.
			String[] urls = askAnswer.getImageUrls().split(",");
			if (urls != null && urls.length > 0) {
				// At most the first nine entries are looked at
				for (int i = 0, count = 0; i < urls.length && count < 9; i++, count++) {
					if (!CommonUtils.StringUtils.isEmpty(urls[i])) {
						imageUrls.add(CommonUtils.toAbsoluteUrl(urls[i]));
					}
				}
			}
		}

		if (imageUrls.size() > 0) {
			picListView.setVisibility(View.VISIBLE);
			// getDimension returns pixels as a float, and the cast truncates it to the cell width
			// passed to populateGrid.
			int width = (int) context.getResources().getDimension(
					R.dimen.circle_ask_more_img_size);
			gridImageView.populateGrid(picListView, imageUrls, width);

		}

		replyListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						// Users may only delete their own replies
						if (null != currentUserCode) {
							final ReplyEntity reply = replyAdapter
									.getItem(position);
							// The reply's usercode must equal the current user's; on anyone else's
							// row the long press does nothing.
							String sender = reply.usercode;
							if (currentUserCode.equals(sender)) {
								DialogUtil.showCancelableDialog(context, "提示信息",
										"确定要删除吗？",
										new DialogUtil.EmptyCallback<Void>() {
											@Override
											public void onConfirm(
													final Void vo) {
												// The list position travels with the delete request
												// together with the reply id.
												deleteReply(reply.id, position);
											}
										});
							}
						}

						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

		replyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// Unlike the long-press check, this one also rejects an empty user code.
						if (null != currentUserCode
								&& !"".equals(currentUserCode)) {

							final ReplyEntity reply = replyAdapter
									.getItem(position);

							// Only the asker can answer someone else's reply;
							// otherwise an empty reply is passed on
							if (!currentUserCode.equals(reply.usercode)
									&& currentUserCode
											.equals(askAnswer.getUsercode())) {
								((CircleAskAnswerDetailActivity) context)
										.onReplySelected(reply);

							} else {
								((CircleAskAnswerDetailActivity) context)
										.onReplySelected(new ReplyEntity());
							}

						}
					}
				});

		loadReplies();
	}

	/**
	 * Replaces the list instead of merging into it. The onEventMainThread name makes greenrobot
	 * EventBus deliver this on the UI thread, where adapter changes belong.
	 */
	public void onEventMainThread(AskReplyNew newAnswers) {
		replyAdapter.clearItems();
		replyAdapter.addItems(newAnswers.data.list);
		replyAdapter.notifyDataSetChanged();
	}

	/**
	 * Events with isRefresh false are ignored. A non-negative position removes only that row
	 * without a network call; a negative one fetches all replies again.
	 */
	public void onEventMainThread(AskAnswerReplyModel model) {
		if (model.isRefresh) {
			if (model.position >= 0) {
				replyAdapter.removeItem(model.position);
				replyAdapter.notifyDataSetChanged();
			} else {
				loadReplies();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops events from reaching a fragment that is being torn down.
		EventBus.getDefault().unregister(this);

		if (positionalRequest != null)
			positionalRequest.logout();

		// Clears the static selection held by CircleAskAnswerFragment, so that fragment does not
		// keep this question after the detail screen closes.
		if (null != CircleAskAnswerFragment.selectedAnswer) {
			CircleAskAnswerFragment.selectedAnswer = null;
		}

		super.onDestroy();
	}

	public void  loadReplies() {
		// The year is parsed with Integer.parseInt, so a non-numeric year throws
		// NumberFormatException here. Each call builds a new request and overwrites the field;
		// nothing is returned, and the adapter changes only when an AskReplyNew event arrives.
		answersRequest = new AskReplyRequest(context, Integer.parseInt(askAnswer.getYear()), askAnswer.getId());
		answersRequest.execute();
	}

	private void deleteReply(long id, int position) {
		deleteRequest = new AskAnswerReplyDeleteRequest(context, id, position);
		deleteRequest.execute();
	}

	/**
	 * Exposes the same adapter instance that backs the reply list.
	 */
	public AskReplyAdapter getReplyAdapter() {
		return replyAdapter;
	}
}
