/*
 * Binds each MyGiftInfo record to one item_my_gift row: a circular avatar loaded through Picasso,
 * the sender's nick and time, a gift line, and a sex icon picked from a code string. The base BGA
 * adapter drives binding by calling fillData for each position and setItemChildListener for each
 * new holder, so only the views registered there raise item-child clicks. The listener setters
 * keep a local copy and still hand each listener to the base adapter, which attaches it to the
 * holders.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.MyGiftInfo;
import com.wd.cosplay.ui.view.CircleTransform;
import com.norrania.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的礼物列表适配器
 */
public class PostListAdapter extends BGARecyclerViewAdapter<MyGiftInfo> {
    private RecyclerView recyclerView;

    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();
    private final int width;
    private Context context;
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;

    /**
     * The screen width is read once, from the view's context, when the adapter is built, and the
     * final field is never refreshed after that.
     */
    public PostListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_my_gift);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.width = SystemUtil.getScreenWidth(context);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MyGiftInfo model) {

        // A null or empty avatar URL shows the placeholder alone, in place of a recycled row's
        // avatar. The same placeholder covers both loading and failure.
        if (model.getFromavatar() != null && !model.getFromavatar().equals("")) {
            Picasso.with(context).load(model.getFromavatar()).placeholder(R.drawable.peace_holder).transform(new CircleTransform()).error(R.drawable.peace_holder).into((ImageView) helper.getView(R.id.user_pic));
        } else {
            Picasso.with(context).load(R.drawable.peace_holder).transform(new CircleTransform()).into((ImageView) helper.getView(R.id.user_pic));
        }
        helper.setText(R.id.user_name, model.getFromnick());
        helper.setText(R.id.user_time, model.getAddtime());
        // Number and name are joined with no separator, so a count of 3 and a name of X gives
        // 送给你3X.
        helper.setText(R.id.gift_name, "送给你" + model.getNum() + model.getName());
        String mSex = model.getFromsex();
        // Codes "1" and "2" pick the male or female icon and "0" hides it. Any other code, null
        // included, changes nothing, so a recycled row keeps the icon and visibility it had
        // before.
        ImageView icon_sex = helper.getView(R.id.icon_sex);
        if ("0".equals(mSex)) {
            icon_sex.setVisibility(View.GONE);
        } else if ("1".equals(mSex)) {
            icon_sex.setVisibility(View.VISIBLE);
            icon_sex.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(mSex)) {
            icon_sex.setVisibility(View.VISIBLE);
            icon_sex.setImageResource(R.mipmap.icon_female);
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // Only the item_gift container is registered, so a tap on it reaches the item-child click
        // listener along with its position.
        helper.setItemChildClickListener(R.id.item_gift);
    }


    @Override
    public void setOnRVItemClickListener(BGAOnRVItemClickListener onRVItemClickListener) {
        mOnRVItemClickListener = onRVItemClickListener;
        // Forwarding to the base adapter is what lets holders report clicks; the local field only
        // mirrors the value.
        super.setOnRVItemClickListener(onRVItemClickListener);
    }

    @Override
    public void setOnRVItemLongClickListener(BGAOnRVItemLongClickListener onRVItemLongClickListener) {
        mOnRVItemLongClickListener = onRVItemLongClickListener;
        super.setOnRVItemLongClickListener(onRVItemLongClickListener);
    }
}
