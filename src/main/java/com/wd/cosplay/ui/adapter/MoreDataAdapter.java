/*
 * Binds post entries into item_my_attention rows. Each row shows an avatar and cover image, a nick
 * styled by VIP level, a verification badge, view and gift counts, and a media marker chosen by
 * post type. The constructor records the context and screen width. Listeners given to the setters
 * are stored and passed to each holder built in onCreateViewHolder, so they must be set before
 * rows exist.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.TabList;
import com.wd.cosplay.ui.view.CircularImage;
import com.norrania.common.util.SystemUtil;

/**
 * 新帖
 */
public class MoreDataAdapter extends BGARecyclerViewAdapter<TabList> {
	private static final String BASEURL = "http://api.example";
	private BGAOnRVItemClickListener mOnRVItemClickListener;
	private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
	private Context context;
	private RecyclerView recyclerView;
	/**
	 * Screen width from SystemUtil, read once when the adapter is built.
	 */
	private final int width;

	public MoreDataAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.item_my_attention);
		this.recyclerView = recyclerView;
		context = recyclerView.getContext();
		width = SystemUtil.getScreenWidth(context);
	}

	@Override
	protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, TabList model) {
		// Both URLs go to the image loader without the empty check the other adapters do, so a
		// null or empty URL is handled however the loader handles it.
		ImageLoader.getInstance().displayImage(model.getAvatar(), (CircularImage) viewHolderHelper.getView(R.id.user_pic));
        ImageLoader.getInstance().displayImage(model.getImage(), (ImageView) viewHolderHelper.getView(R.id.image_content));
		// Any viplevel other than exactly "vip0" counts as VIP, including null, because
		// "vip0".equals(null) is false. For example, "vip3" gives a red name and shows the VIP
		// icon, while "vip0" gives black and hides it.
		if(!("vip0".equals(model.getViplevel()))){
			viewHolderHelper.setTextColor(R.id.user_name, Color.RED);
			viewHolderHelper.getView(R.id.vip_imgview).setVisibility(View.VISIBLE);
		}else{
			viewHolderHelper.setTextColor(R.id.user_name, Color.BLACK);
			viewHolderHelper.getView(R.id.vip_imgview).setVisibility(View.GONE);
		}
		// Verified "0" hides the badge and "1" shows it. A null or any other value leaves the
		// badge as the recycled view had it.
		if(model.getVerified()!=null && model.getVerified().equals("0")){
			viewHolderHelper.getView(R.id.vertify_img).setVisibility(View.GONE);
		}else if(model.getVerified()!=null && model.getVerified().equals("1")) {
			viewHolderHelper.getView(R.id.vertify_img).setVisibility(View.VISIBLE);
		}
		viewHolderHelper.setText(R.id.user_name,model.getNick());
		viewHolderHelper.setText(R.id.create_time,model.getAddtime());
		viewHolderHelper.setText(R.id.context_txt,model.getContent());
		viewHolderHelper.setText(R.id.watch_num,model.getPlaycount());
		viewHolderHelper.setText(R.id.gift_num,model.getGiftcount());
		final TextView imageNum = viewHolderHelper.getView(R.id.image_num);
		final ImageView typeMedia = viewHolderHelper.getView(R.id.type_media);

        // getType() is used directly, so a null type throws. Type "1" shows the image count, "2"
        // shows the video logo only when a video URL is set, and "3" shows the cv logo. Any other
        // type leaves both views untouched.
        if(model.getType().equals("1")){
            imageNum.setVisibility(View.VISIBLE);
            typeMedia.setVisibility(View.GONE);
            // Prefixing "" makes the count a String, so setText always treats it as text.
            imageNum.setText(""+model.getImg_num());
        }else if(model.getType().equals("2")){
			// A type "2" post with a null or empty video falls back to the image-count display,
			// the same as type "1".
			if(model.getVideo() != null && !"".equals(model.getVideo())){
				imageNum.setVisibility(View.GONE);
				typeMedia.setVisibility(View.VISIBLE);
				typeMedia.setImageDrawable(context.getResources().getDrawable(R.mipmap.video_logo));
			}else{
				imageNum.setVisibility(View.VISIBLE);
				typeMedia.setVisibility(View.GONE);
				imageNum.setText(""+model.getImg_num());
			}
        }else if(model.getType().equals("3")){
            imageNum.setVisibility(View.GONE);
            typeMedia.setVisibility(View.VISIBLE);
            typeMedia.setImageDrawable(context.getResources().getDrawable(R.mipmap.cv_logo));
        }

	}

	@Override
	public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.item_my_attention, parent, false);
		// The stored listeners are captured here, one pair per new holder.
		return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
	}

	@Override
	public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
		mOnRVItemClickListener = onRVItemClickListener;
	}

	@Override
	public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
		mOnRVItemLongClickListener = onRVItemLongClickListener;
	}
}
