/*
 * Binds another user's follow list into item_my_fans rows. Each row shows an avatar, nick, intro,
 * a sex icon and a follow button whose image reflects isFollow. Only taps on that button are
 * registered as item-child clicks. Holder creation and row listeners are left to the base adapter.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.FansBean;
import com.wd.cosplay.ui.view.CircularImage;
import com.norrania.common.util.SystemUtil;

/**
 * 其他人的关注列表
 */
public class OtherAttentionAdapter extends BGARecyclerViewAdapter<FansBean> {
	private static final String BASEURL = "http://api.example";
	private BGAOnRVItemClickListener mOnRVItemClickListener;
	private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
	private Context context;
	private RecyclerView recyclerView;
	private final int width;

	public OtherAttentionAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.item_my_fans);
		this.recyclerView = recyclerView;
		context = recyclerView.getContext();
		width = SystemUtil.getScreenWidth(context);
	}

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, FansBean model) {

		// The avatar loads only for a non-empty URL, else a grey circle replaces the recycled row's.
		if(model.getAvatar() !=null && !(model.getAvatar()).equals("")){
			ImageLoader.getInstance().displayImage(model.getAvatar(), (CircularImage) viewHolderHelper.getView(R.id.user_pic));
		}else{
			ImageLoader.getInstance().cancelDisplayTask((CircularImage) viewHolderHelper.getView(R.id.user_pic));
			viewHolderHelper.setImageDrawable(R.id.user_pic, new ColorDrawable(Color.parseColor("#DDDDDD")));
		}
		viewHolderHelper.setText(R.id.user_name,model.getNick());
		// The intro text fills the view with id gift_name in this layout.
		viewHolderHelper.setText(R.id.gift_name,model.getIntro());

		String sex = model.getSex();
		ImageView iconSex = viewHolderHelper.getView(R.id.icon_sex);
		// Sex "0" hides the icon, "1" sets the male icon and "2" the female one. Null or other
		// values leave the reused icon as it was.
		if("0".equals(sex)){
			iconSex.setVisibility(View.GONE);
		}else if("1".equals(sex)){
			iconSex.setVisibility(View.VISIBLE);
			iconSex.setImageResource(R.mipmap.icon_male);
		}else if("2".equals(sex)){
			iconSex.setVisibility(View.VISIBLE);
			iconSex.setImageResource(R.mipmap.icon_female);
		}

		// Only an exact 0 shows add_follow. Both 1 and any other value, such as 2 or -1, show
		// quguan.
		int isFolllow = model.getIsFollow();
		if(isFolllow == 1){
			viewHolderHelper.setImageResource(R.id.attention_btn, R.mipmap.quguan);
		}else if(isFolllow == 0){
			viewHolderHelper.setImageResource(R.id.attention_btn, R.mipmap.add_follow);
		}else{
			viewHolderHelper.setImageResource(R.id.attention_btn, R.mipmap.quguan);
		}

	}

	@Override
	protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
		// Taps on the follow button are reported to the adapter's item-child click listener.
		viewHolderHelper.setItemChildClickListener(R.id.attention_btn);
	}

}
