/*
 * Shows gifts as fixed-size tiles in a staggered grid, each with a thumbnail (or grey when there
 * is none), the gift name, and the price followed by a fixed suffix. The constructor works out one
 * tile width. onCreateViewHolder inflates each tile, forces that width and a 120dp height, and
 * builds the holder with the click listeners stored by the overridden setters. Those setters only
 * record the listener, so it reaches holders created after the call and not earlier ones.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.wd.cosplay.ui.bean.GiftList;
import com.norrania.common.util.DensityUtil;
import com.norrania.common.util.SystemUtil;

public class GiftAdapter extends BGARecyclerViewAdapter<GiftList> {
    private Context context;
    private final int width;
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;
    private RecyclerView recyclerView;

    public GiftAdapter(RecyclerView recyclerView) {

        super(recyclerView, R.layout.item_gift);
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();
        // Two tiles share the screen less a 5dp gap, using integer division; e.g. 1080px wide at
        // 3px per dp gives (1080 - 15) / 2 = 532px.
        width = (SystemUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 5))/2;
    }

    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, GiftList gift) {
        if(gift.getThumb()!=null&&!gift.getThumb().equals("")){
            ImageLoader.getInstance().displayImage(gift.getThumb(), (ImageView) bgaViewHolderHelper.getView(R.id.gift_pic));
        }else{
            ImageLoader.getInstance().cancelDisplayTask((ImageView) bgaViewHolderHelper.getView(R.id.gift_pic));
            bgaViewHolderHelper.setImageDrawable(R.id.gift_pic, new ColorDrawable(Color.parseColor("#DDDDDD")));
        }
        bgaViewHolderHelper.setText(R.id.gift_text,gift.getName());
        bgaViewHolderHelper.setText(R.id.gift_count,gift.getPrice()+"个饭团");
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        // The cast holds only when the RecyclerView uses a StaggeredGridLayoutManager, because
        // inflating against the parent takes the layout params that parent's layout manager
        // generates.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        params.height = DensityUtil.dp2px(context,120);
        params.width = width;
        // Not full span, so each tile takes one column rather than a whole row.
        params.setFullSpan(false);
        view.setLayoutParams(params);
        // The listeners passed here are whatever the setters below stored at this moment, possibly
        // null.
        return new BGARecyclerViewHolder(recyclerView, view, mOnRVItemClickListener, mOnRVItemLongClickListener);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        helper.setItemChildClickListener(R.id.item_gift);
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
