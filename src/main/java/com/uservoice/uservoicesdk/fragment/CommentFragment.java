/*
 * Shows a suggestion's comments with paged loading, lets the user subscribe or unsubscribe, and
 * opens dialogs for posting a comment. Pages come from ForumService through the success and
 * failure callbacks, and the last ListComments received decides which page loadComment asks for
 * next. Posted comments arrive as PostCommentSuccessEvent through EventBus and are appended to the
 * adapter. Forum, suggestion, loaded comments and paging state are written to the saved-state
 * Bundle and read back, so a re-created fragment can rebuild its adapter.
 */
package com.uservoice.uservoicesdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.adapter.CommentAdapter;
import com.uservoice.uservoicesdk.bean.Comment;
import com.uservoice.uservoicesdk.bean.Forum;
import com.uservoice.uservoicesdk.bean.ListComments;
import com.uservoice.uservoicesdk.bean.PageInfo;
import com.uservoice.uservoicesdk.bean.Suggestion;
import com.uservoice.uservoicesdk.dialog.CommentDialogFragment;
import com.uservoice.uservoicesdk.dialog.CommentDialogFragment.PostCommentFailureEvent;
import com.uservoice.uservoicesdk.dialog.CommentDialogFragment.PostCommentSuccessEvent;
import com.uservoice.uservoicesdk.dialog.PostMethodDialogFragment;
import com.uservoice.uservoicesdk.dialog.SubscribeDialogFragment;
import com.uservoice.uservoicesdk.service.ForumService;
import com.uservoice.uservoicesdk.ui.UListView;
import com.uservoice.uservoicesdk.util.UserAccountUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentFragment  extends UserVoiceBaseFragment implements DialogInterface, Callback<ListComments> {

	private ViewGroup subscriber;
	private ViewGroup postComment;

	private UListView commentListView;
	Suggestion suggestion;
	ForumService forumService;
	private TextView subscriberStatus;
	Forum forum;
	/**
	 * Local copy of the subscription state, seeded from the suggestion in init and flipped at once
	 * on each tap of the subscriber view.
	 */
	boolean isSubscribed;
	private CommentAdapter commentAdapter;
	private Handler handler;
	/**
	 * Comments read back from saved state; when this is non-null, setupAdapter seeds the new
	 * adapter with them instead of starting empty.
	 */
	private List<Comment> tempData;
	/**
	 * Last page received from the server; null means nothing has loaded yet, so loadComment starts
	 * at page 1.
	 */
	private ListComments currentComments;

	/**
	 * Both parcelables are stored under their class names, the same keys that init and the
	 * saved-state methods read.
	 */
	public static CommentFragment getInstance(Forum forum, Suggestion suggestion) {
		CommentFragment fragment = new CommentFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(Forum.class.getName(), forum);
		bundle.putParcelable(Suggestion.class.getName(), suggestion);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected boolean enableEventBus() {
		return true;
	}

	@Override
	protected void setupView(View view) {
		commentListView = (UListView) findViewById(R.id.commentListview);
		subscriberStatus =(TextView)findViewById(R.id.uv_subscriber_status);
		// Runs before subscriber is looked up; it needs only subscriberStatus, which is assigned
		// just above.
		setupSubscriberStatus(isSubscribed);
		subscriber=(ViewGroup)findViewById(R.id.uv_subscriber);
		postComment=(ViewGroup)findViewById(R.id.comment);
	}

	@Override
	protected int setupLayout() {
		return R.layout.uv_fragment_comment;
	}

	@Override
	protected void setupAdapter() {
		if (tempData == null) {
			commentAdapter = new CommentAdapter(getActivity(), suggestion);
		} else {
			commentAdapter = new CommentAdapter(getActivity(), suggestion, tempData);
		}
		commentListView.setAdapter(commentAdapter);
	}

	@Override
	protected void setupEvent() {
		commentListView.setOnLoadMoreListener(new UListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
					loadComment();
			}
		});

		subscriber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped right after the tap, before the cancel request or the
				// subscribe dialog has finished; cancel() flips it back.
				if(isSubscribed)
				{	forumService.CancelSubscribeSuggestion(UserAccountUtils.getEMail(getActivity()), UserAccountUtils.getName(getActivity()), forum.getId(), suggestion.getId());}
				else
				{
					DialogFragment dialog = SubscribeDialogFragment.getInstance(forum, suggestion);
					dialog.setTargetFragment(CommentFragment.this, 0);
					dialog.show(getFragmentManager(), SubscribeDialogFragment.class.getName());
				}
				isSubscribed=!isSubscribed;
				setupSubscriberStatus(isSubscribed);

			}
		});

		postComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userEmail = UserAccountUtils.getEMail(getActivity());
				String userName = UserAccountUtils.getName(getActivity());
				// Without a stored email or name, the user is first asked how to post; otherwise
				// the comment dialog opens directly. Both dialogs get this fragment as their
				// target.
				if(userEmail==null || userName==null) {
					DialogFragment dialog = PostMethodDialogFragment.getInstance(forum, suggestion);
					dialog.setTargetFragment(CommentFragment.this, 0);
					dialog.show(getFragmentManager(), PostMethodDialogFragment.class.getName());
				}else{DialogFragment dialog = CommentDialogFragment.getInstance(forum, suggestion, null);
					dialog.setTargetFragment(CommentFragment.this, 0);
					dialog.show(getFragmentManager(), CommentDialogFragment.class.getName());
				}
			}
		});
	}

	@Override
	protected void init() {
		handler =  new Handler();
		suggestion = getArguments().getParcelable(Suggestion.class.getName());
		forum = getArguments().getParcelable(Forum.class.getName());
		currentComments = null;
		forumService = new ForumService(getActivity());
		setTitle("");
		// The subscribe label starts from the suggestion's own flag.
		isSubscribed=suggestion.isSubscribed();
	}


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        forum = savedInstanceState.getParcelable(Forum.class.getName());
        suggestion = savedInstanceState.getParcelable(Suggestion.class.getName());
        tempData = savedInstanceState.getParcelableArrayList(Comment.class.getName());
        currentComments = savedInstanceState.getParcelable(ListComments.class.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(Forum.class.getName(), forum);
        outState.putParcelable(Suggestion.class.getName(), suggestion);
        if(commentAdapter !=null){
            // The adapter's comments are copied into an ArrayList because putParcelableArrayList
            // takes that type; this step is skipped when the adapter was never built.
            outState.putParcelableArrayList(Comment.class.getName(), new ArrayList<Comment>(commentAdapter.getListComments()));
        }
        outState.putParcelable(ListComments.class.getName(), currentComments);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(forum.getName());
    }

    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus before the base teardown, so later events are not
        // delivered to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(PostCommentSuccessEvent event) {
        postCommentComplete(event.getComment());
	}

	public void onEvent(PostCommentFailureEvent event) {
	}

	/**
     * Loads the next page of comments, starting with the first one.
     */
    final void loadComment(){
        // Example: with page 2, 10 per page and 25 records, 25 > 20, so page 3 is requested; with
        // exactly 20 records, no request is made.
        if(currentComments == null){
            forumService.getSuggestionComments(1,forum.getId(), suggestion.getId(), this);
        }else{
            PageInfo pageInfo = currentComments.getPageInfo();
            if(pageInfo.getTotal_records() > pageInfo.getPage() * pageInfo.getPer_page()){
                forumService.getSuggestionComments(pageInfo.getPage()+1, forum.getId(), suggestion.getId(), this);
            }
        }
    }

	private void postCommentComplete(Comment comment) {
		// The 500-pixel scroll after 2000 ms is scheduled even when the comment is null.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				commentListView.scrollBy(0, 500);
			}
		}, 2000);
		if (comment != null) {
			showToast(getString(R.string.uv_msg_comment_posted));
			// This local suggestion is the adapter's own object and shadows the field; its comment
			// count goes up by one before the new comment is added.
			Suggestion suggestion = commentAdapter.getSuggestion();
			suggestion.setCommentsCount(suggestion.getCommentsCount() + 1);
			commentAdapter.addNewComment(suggestion, comment);
		}
	}

	final void setupSubscriberStatus(boolean isSubscribed){
		if(isSubscribed){

			// When subscribed, the label is the cancel string followed by the subscribe string;
			// otherwise it is just the subscribe string.
			String text =getString(R.string.uv_cancel)+getString(R.string.uv_subscribe);
			subscriberStatus.setText(text);

		}else{
			subscriberStatus.setText(R.string.uv_subscribe);

		}
	}

    public static void startCommentFragment(Forum forum,Suggestion suggestion, FragmentActivity activity, int containerId) {
        // Custom animations and a back-stack entry named after this class let Back return to the
        // previous screen.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit)
                .b(containerId, getInstance(forum,  suggestion), CommentFragment.class.getName())
                .addToBackStack(CommentFragment.class.getName()).a();
    }

	@Override
	public void cancel() {
			// Called through DialogInterface; it reverts the immediate toggle made by the
			// subscriber click and refreshes the label.
			isSubscribed=!isSubscribed;
			setupSubscriberStatus(isSubscribed);

	}

	@Override
	public void dismiss() {

	}

	@Override
	public void success(ListComments comments, Response response) {
		// Stored so the next loadComment works out the following page from this page info.
		currentComments = comments;
		commentAdapter.addListComments(comments);
		commentListView.onLoadMoreComplete();
	}

	@Override
	public void failure(RetrofitError error) {
		// currentComments is left unchanged, so the next load-more asks for the same page again.
		commentListView.onLoadMoreComplete();
	}
}
