/*
 * Shows TabList posts in a RecyclerView, with the item_cv layout for each cell. fillData loads the
 * author avatar through ImageLoader and a square cover through Picasso at a size computed once in
 * the constructor, then fills the counters and the badges. onCreateViewHolder is overridden to
 * inflate the cell itself and hand BGARecyclerViewHolder the click and long-click listeners kept
 * by the overridden setters. Those setters therefore have to be called before holders are created;
 * holders built earlier keep the listeners they were given.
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
import com.wd.cosplay.ui.bean.TabList;
import com.wd.cosplay.ui.view.CircleTransform;
import com.wd.cosplay.ui.view.CircularImage;
import com.norrania.common.util.DensityUtil;
import com.norrania.common.util.SystemUtil;

public class CVAdapter extends BGARecyclerViewAdapter<TabList> {
    private Context context;
    private RecyclerView recyclerView;
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
    private final int width;
    public CVAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_cv);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        // Half of the screen width left after a 28 dp margin, used as the cover's side; for
        // example, if 28 dp is 84 px on a 1080 px screen, each cover is (1080 − 84) / 2 = 498 px
        // square.
        width = (SystemUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 28)) / 2;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, TabList model) {
        ImageLoader.getInstance().displayImage(model.getAvatar(), (CircularImage) viewHolderHelper.getView(R.id.user_pic));
        // The placeholder shows while loading and also replaces a failed load; the image is
        // resized to width × width and then passed through CircleTransform.
        Picasso.with(context).load(model.getImage()).placeholder(R.drawable.peace_holder).resize(width,width).transform(new CircleTransform()).error(R.drawable.peace_holder).into((ImageView) viewHolderHelper.getView(R.id.show_cover));
        viewHolderHelper.setText(R.id.title,model.getContent());
        TextView cuserName = viewHolderHelper.getView(R.id.user_name);
        // As in the other adapters, any level except "vip0" is VIP; vip_imgview is hidden only in
        // the non-VIP branch, and the VIP branch leaves it as it is.
        if (!"vip0".equals(model.getViplevel())) {
            viewHolderHelper.setTextColor(R.id.user_name, Color.RED);
            Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.new_vip);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            cuserName.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            viewHolderHelper.setTextColor(R.id.user_name, Color.parseColor("#232323"));
            viewHolderHelper.setVisibility(R.id.vip_imgview, View.GONE);
            cuserName.setCompoundDrawables(null, null, null, null);
        }
        // Any non-null value other than "0" shows the badge; null and "0" hide it.
        if (model.getVerified() != null && !model.getVerified().equals("0")) {
            viewHolderHelper.setVisibility(R.id.vertify_img,View.VISIBLE);
        }else{
            viewHolderHelper.setVisibility(R.id.vertify_img,View.GONE);
        }
        viewHolderHelper.setText(R.id.user_name, model.getNick());
        // Keeps the first ten characters, e.g. the date part of a "yyyy-MM-dd HH:mm:ss" string; a
        // shorter string throws StringIndexOutOfBoundsException, and a null time leaves the old
        // text in place.
        if (model.getAddtime() != null) {
            viewHolderHelper.setText(R.id.create_time, model.getAddtime().substring(0, 10));
        }
        viewHolderHelper.setText(R.id.watch_num, model.getPlaycount());
        viewHolderHelper.setText(R.id.gift_num, model.getRice_num());
        viewHolderHelper.setText(R.id.image_num, model.getImg_num());
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_cv, parent, false);
        return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
    }
    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
        // Only holders created after this call receive the new listener, because it is passed in
        // at construction.
        mOnRVItemClickListener = onRVItemClickListener;
    }
    @Override
    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        mOnRVItemLongClickListener = onRVItemLongClickListener;
    }
}
