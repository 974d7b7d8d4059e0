/*
 * Binds feed entries from followed users into item_my_attention rows. The BGA base class calls
 * fillData per item: the avatar is loaded with ImageLoader, the content image with Picasso, and
 * the name, badge, date, counts and a type-dependent image-count or media icon are set.
 * onCreateViewHolder inflates the row itself and passes the stored click and long-click listeners
 * into every new holder. The two setters only replace the stored fields, so holders created
 * earlier keep whichever listener they were built with.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.HomeAttentionhList;
import com.wd.cosplay.ui.view.CircularImage;
import com.norrania.common.util.SystemUtil;

/**
 * 关注适配器
 */
public class HomeAttendedAdapter extends BGARecyclerViewAdapter<HomeAttentionhList> {

    private static final String BASEURL = "http://api.example";

    /**
     * 屏幕宽度
     */
    private final int  width;
    /**
     * item点击回调事件接口
     */
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    /**
     * item长按回调事件接口
     */
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
    private Context context;

    private RecyclerView recyclerView;

    public HomeAttendedAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_my_attention);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();

        width = SystemUtil.getScreenWidth(context);
    }

    /**
     * Every branch below sets both states of each view it touches, where it can, because rows are
     * recycled and keep the last item's state otherwise.
     */
    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, HomeAttentionhList attentionhList) {

        //设置用户头像
        ImageLoader.getInstance().displayImage(attentionhList.getAvatar(), (CircularImage) viewHolderHelper.getView(R.id.user_pic));
        //设置产品图
        Picasso.with(context)
                .load(attentionhList.getImage())
                .placeholder(R.mipmap.loading_img)
                .error(R.mipmap.loading_img)
                .into((ImageView) viewHolderHelper.getView(R.id.image_content));

        TextView textView = viewHolderHelper.getView(R.id.user_name);


        // Same rule as elsewhere: any level other than exactly "vip0", null included, shows a red
        // name with the VIP icon. The icon's bounds are set because setCompoundDrawables does not
        // size it.
        if (!"vip0".equals(attentionhList.getViplevel())) {
            viewHolderHelper.setTextColor(R.id.user_name, Color.RED);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.new_vip);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            viewHolderHelper.setTextColor(R.id.user_name, Color.BLACK);
            textView.setCompoundDrawables(null, null, null, null);
        }

        // A null or unrecognised verified value leaves the badge as the previous binding left it.
        if (attentionhList.getVerified() != null) {
            if (attentionhList.getVerified().equals("0")) {
                viewHolderHelper.getView(R.id.vertify_img).setVisibility(View.GONE);
            } else if (attentionhList.getVerified().equals("1")) {
                viewHolderHelper.getView(R.id.vertify_img).setVisibility(View.VISIBLE);
            }
        }

        viewHolderHelper.setText(R.id.user_name, attentionhList.getNick());
        // Keeps only the text before the first space, so a value "D T" shows as "D". A null
        // addtime leaves whatever date the recycled row had.
        if (attentionhList.getAddtime() != null) {
            viewHolderHelper.setText(R.id.create_time, attentionhList.getAddtime().split(" ")[0]);
        }
        viewHolderHelper.setText(R.id.context_txt, attentionhList.getContent());
        viewHolderHelper.setText(R.id.watch_num, attentionhList.getPlaycount());
        viewHolderHelper.setText(R.id.gift_num, attentionhList.getGiftcount());

        TextView imageNum = viewHolderHelper.getView(R.id.image_num);
        ImageView typeMedia = viewHolderHelper.getView(R.id.type_media);
        //根据type 决定显示图片数量还是媒体图标
        if (attentionhList.getType().equals("1")) {
            // Type "1" shows the image count and hides the media icon. A null type would throw on
            // equals.
            imageNum.setVisibility(View.VISIBLE);
            typeMedia.setVisibility(View.GONE);
            imageNum.setText("" + attentionhList.getImg_num());

        } else if (attentionhList.getType().equals("2")) {
            // Type "2" shows the video icon only when a non-empty video URL exists. Otherwise it
            // falls back to showing the image count like type "1".
            if (attentionhList.getVideo() != null && !"".equals(attentionhList.getVideo())) {
                imageNum.setVisibility(View.GONE);
                typeMedia.setVisibility(View.VISIBLE);
                typeMedia.setImageDrawable(context.getResources().getDrawable(R.mipmap.video_logo));
            } else {
                //没有视频地址 直接显示图片
                imageNum.setVisibility(View.VISIBLE);
                typeMedia.setVisibility(View.GONE);
                imageNum.setText("" + attentionhList.getImg_num());
            }
        } else if (attentionhList.getType().equals("3")) {
            // Type "3" shows the other media icon. Types outside "1" to "3" change neither view.
            imageNum.setVisibility(View.GONE);
            typeMedia.setVisibility(View.VISIBLE);
            typeMedia.setImageDrawable(context.getResources().getDrawable(R.mipmap.cv_logo));

        }

    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_attention, parent, false);
        // The listeners are read at creation time, so they must be set before the RecyclerView
        // creates holders for them to take effect.
        return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
    }

    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener onItemClickListener) {
        mOnRVItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onItemLongClickListener) {
        mOnRVItemLongClickListener = onItemLongClickListener;
    }
}
