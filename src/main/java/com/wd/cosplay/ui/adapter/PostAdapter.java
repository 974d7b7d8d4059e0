/*
 * Binds post search results into item_new_post rows, filling a thumbnail, title, time, content,
 * view count and author nick with no conditional styling. The constructor records the context and
 * screen width. Listeners given to the setters are only stored and are passed to each holder when
 * onCreateViewHolder builds it, so they must be set before rows are created.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.SearchList;
import com.norrania.common.util.SystemUtil;

/**
 * 帖子
 */
public class PostAdapter extends BGARecyclerViewAdapter<SearchList> {
	private static final String BASEURL = "http://api.example";
	private BGAOnRVItemClickListener mOnRVItemClickListener;
	private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
	private Context context;
	private RecyclerView recyclerView;
	/**
	 * Screen width from SystemUtil, read once in the constructor.
	 */
	private final int width;

	public PostAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.item_new_post);
		this.recyclerView = recyclerView;
		context = recyclerView.getContext();
		width = SystemUtil.getScreenWidth(context);
	}

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, SearchList model) {
		// The thumbnail URL goes to the image loader unchecked, into the image view with id
		// post_avatar.
		ImageLoader.getInstance().displayImage(model.getThumb(), (ImageView) viewHolderHelper.getView(R.id.post_avatar));
		viewHolderHelper.setText(R.id.title_name,model.getTitle());
		viewHolderHelper.setText(R.id.create_time,model.getAddtime());
		viewHolderHelper.setText(R.id.context_txt,model.getContent());
		viewHolderHelper.setText(R.id.watch_num,model.getPlaycount());
		viewHolderHelper.setText(R.id.user_name,model.getNick());
	}

	@Override
	public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.item_new_post, parent, false);
		// The holder captures the listeners stored at creation time. Later setter calls do not
		// reach it.
		return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
	}

	@Override
	public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
		// Stored only and not passed to super, so it takes effect solely through
		// onCreateViewHolder for holders built afterwards.
		mOnRVItemClickListener = onRVItemClickListener;
	}

	@Override
	public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
		mOnRVItemLongClickListener = onRVItemLongClickListener;
	}
}
