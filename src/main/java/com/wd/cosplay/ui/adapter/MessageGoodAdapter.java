/*
 * Binds chat message summaries into swipeable item_message rows and keeps at most one row swiped
 * open at a time. fillData fills in the avatar, nick, time, message text and unread badge.
 * setItemChildListener gives each row a swipe delegate and registers its delete and chat buttons.
 * The delegate shares mOpenedSil: an open, or the start of one, closes the rows already tracked,
 * and the newly opened layout is then added to the list. Listeners passed to the two setters are
 * stored, and onCreateViewHolder hands them to each holder when it is built, so they must be set
 * before rows are created.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.MessageDataListMsg;
import com.wd.cosplay.ui.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 *  消息列表
 */
public class MessageGoodAdapter extends BGARecyclerViewAdapter<MessageDataListMsg> {
	private BGAOnRVItemClickListener mOnRVItemClickListener;
	private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
	private Context context;
	private RecyclerView recyclerView;
	/**
	 * Holds the swipe layouts that reported themselves open. All rows share it, and it is emptied
	 * by closeOpenedSwipeItemLayoutWithAnim.
	 */
	private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();

	public MessageGoodAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.item_message);
		// The context is taken from the RecyclerView and used only to inflate rows in
		// onCreateViewHolder.
		context = recyclerView.getContext();
		this.recyclerView = recyclerView;
	}

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final MessageDataListMsg model) {
		// The avatar loads only for a non-empty URL, else a grey circle replaces the recycled row's
		// avatar. A null finfo skips the nick.
		if(model.getFinfo() !=null && model.getFinfo().getAvatar()!=null && !model.getFinfo().getAvatar().equals("")){
			ImageLoader.getInstance().displayImage(model.getFinfo().getAvatar(), (CircularImage) viewHolderHelper.getView(R.id.user_avatar));
		}else{
			ImageLoader.getInstance().cancelDisplayTask((CircularImage) viewHolderHelper.getView(R.id.user_avatar));
			viewHolderHelper.setImageDrawable(R.id.user_avatar, new ColorDrawable(Color.parseColor("#DDDDDD")));
		}

		if(model.getFinfo() !=null){
			viewHolderHelper.setText(R.id.user_name, model.getFinfo().getNick());
		}

		// The last send time wins and the plain send time is the fallback. For example,
		// lastsendtime "" shows sendtime instead, and so does a null lastsendtime.
		if(model.getLastsendtime() !=null && !(model.getLastsendtime()).equals("")){
			viewHolderHelper.setText(R.id.create_time, model.getLastsendtime());
		}else {
			viewHolderHelper.setText(R.id.create_time, model.getSendtime());
		}
		// getMsg() is used with no null check, so every model must carry a non-null msg.
		viewHolderHelper.setText(R.id.user_des, model.getMsg().getMsg());
		// The badge shows unless count is null or exactly "0", so "3" shows 3 and "0" hides it.
		// Visibility is set in both branches because a recycled row may still carry the last row's
		// state.
		if(model.getCount() !=null && !(model.getCount()).equals("0")) {
			viewHolderHelper.getView(R.id.menssage_num).setVisibility(View.VISIBLE);
			viewHolderHelper.setText(R.id.menssage_num, model.getCount());
		} else
			viewHolderHelper.getView(R.id.menssage_num).setVisibility(View.GONE);
	}

	@Override
	public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
		mOnRVItemClickListener = onRVItemClickListener;
	}

	@Override
	public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
		mOnRVItemLongClickListener = onRVItemLongClickListener;
	}

	@Override
	public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.item_message, parent, false);
		// The holder captures whichever listeners are stored at this moment. A listener set later
		// never reaches holders that already exist.
		return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
	}

	@Override
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		// sil_item_swipe_root in item_message must be a BGASwipeItemLayout, or this line throws.
		BGASwipeItemLayout swipeItemLayout = viewHolderHelper.getView(R.id.sil_item_swipe_root);
		swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
			@Override
			public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
				// The tracked rows are closed and the list is cleared before the new layout is
				// added, which leaves this row as the only entry.
				closeOpenedSwipeItemLayoutWithAnim();
				mOpenedSil.add(swipeItemLayout);
			}

			@Override
			public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
				mOpenedSil.remove(swipeItemLayout);
			}

			@Override
			public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
				// Closing the others when a drag begins keeps two rows from showing open together
				// while this one slides.
				closeOpenedSwipeItemLayoutWithAnim();
			}
		});

//		设置删除，聊天

		viewHolderHelper.setItemChildClickListener(R.id.swipe_delete);
		// Clicks and long clicks on the delete and chat buttons go to the adapter's item-child
		// listeners, not to the row listeners stored above.
		viewHolderHelper.setItemChildLongClickListener(R.id.swipe_delete);
		viewHolderHelper.setItemChildClickListener(R.id.swipe_chat);
		viewHolderHelper.setItemChildLongClickListener(R.id.swipe_chat);
	}

	/**
	 * Animates every tracked layout shut, then clears the list in one step after the loop. The
	 * swipe delegate calls it, and it is public so outside code can call it too.
	 */
	public void closeOpenedSwipeItemLayoutWithAnim() {
		for (BGASwipeItemLayout sil : mOpenedSil) {
			sil.closeWithAnim();
		}
		mOpenedSil.clear();
	}
}
