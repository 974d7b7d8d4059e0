/*
 * Binds received-gift records into item_my_gift rows. Each row shows the sender's avatar, nick and
 * time, a line joining quantity and gift name, and a sex icon. Taps on the chat icon and the
 * avatar are reported as item-child clicks. Holders come from the base adapter, and the listener
 * setters keep a copy of each listener and also pass it to the base class.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.MyGiftInfo;
import com.wd.cosplay.ui.view.CircularImage;
import com.norrania.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  我的礼物
 */
public class MyGiftAdapter extends BGARecyclerViewAdapter<MyGiftInfo> {
	private BGAOnRVItemClickListener mOnRVItemClickListener;
	private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
	private Context context;
	private RecyclerView recyclerView;
	private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
	private final int width;

	public MyGiftAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.item_my_gift);
		this.recyclerView = recyclerView;
		context = recyclerView.getContext();
		width = SystemUtil.getScreenWidth(context);
	}

	@Override
	protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, MyGiftInfo model) {
		// The sender avatar loads only for a non-empty URL, else a grey circle replaces the recycled row's.
		if(model.getFromavatar() !=null && !(model.getFromavatar()).equals("")){
			ImageLoader.getInstance().displayImage(model.getFromavatar(), (CircularImage) bgaViewHolderHelper.getView(R.id.user_pic));
		}else{
			ImageLoader.getInstance().cancelDisplayTask((CircularImage) bgaViewHolderHelper.getView(R.id.user_pic));
			bgaViewHolderHelper.setImageDrawable(R.id.user_pic, new ColorDrawable(Color.parseColor("#DDDDDD")));
		}
		bgaViewHolderHelper.setText(R.id.user_name,model.getFromnick());
		bgaViewHolderHelper.setText(R.id.user_time,model.getAddtime());
		// The text is "送给你" followed by the number and the name with no separator, so num 3 and
		// name "rose" give "送给你3rose".
		bgaViewHolderHelper.setText(R.id.gift_name,"送给你" + model.getNum() +model.getName());
		String sex = model.getFromsex();
		ImageView iconSex = bgaViewHolderHelper.getView(R.id.icon_sex);
		// Sex "0" hides the icon, "1" shows the male icon and "2" the female one. equals is called
		// on the literal, so a null sex is safe but, like any other value, leaves the icon as the
		// recycled row had it.
		if("0".equals(sex)){
			iconSex.setVisibility(View.GONE);
		}else if("1".equals(sex)){
			iconSex.setVisibility(View.VISIBLE);
			iconSex.setImageResource(R.mipmap.icon_male);
		}else if("2".equals(sex)){
			iconSex.setVisibility(View.VISIBLE);
			iconSex.setImageResource(R.mipmap.icon_female);
		}
	}

	@Override
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		// Taps on the chat icon and the avatar go to the adapter's item-child click listener, not
		// to the row click listener.
		viewHolderHelper.setItemChildClickListener(R.id.chat_img);
		viewHolderHelper.setItemChildClickListener(R.id.user_pic);
	}

	@Override
	public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
		mOnRVItemClickListener = onRVItemClickListener;
		// The listener is stored and also handed to the base adapter. That hand-off matters here
		// because this class does not override onCreateViewHolder, so the base builds the holders.
		super.setOnRVItemClickListener(onRVItemClickListener);
	}

	@Override
	public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
		mOnRVItemLongClickListener = onRVItemLongClickListener;
		super.setOnRVItemLongClickListener(onRVItemLongClickListener);
	}
}
