/*
 * Shows a list of fans in a RecyclerView, one FansBean per row, through BGARecyclerViewAdapter
 * with the item_my_fans layout. fillData runs on every bind, including for a recycled row. The
 * avatar, the name colour, the VIP icon and the follow icon are set on every branch. The verified
 * badge and the sex icon change only for the codes handled below and otherwise keep the previous
 * row's state. setItemChildListener registers the follow button, so the host receives its clicks
 * through the base adapter's child-click listener.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.FansBean;
import com.norrania.common.util.SystemUtil;

public class AttentionAdapter extends BGARecyclerViewAdapter<FansBean> {
    private Context context;
    private RecyclerView recyclerView;
    private static final String BASEURL = "http://media.example";
    /**
     * Screen width in pixels, read once in the constructor.
     */
    private final int width;

    public AttentionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_my_fans);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        width = SystemUtil.getScreenWidth(context);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, FansBean fansData) {
        // No image load is started when the avatar is null or empty; a grey circle replaces the
        // recycled row's avatar.
        if (fansData.getAvatar() != null && !fansData.getAvatar().equals("")) {
            ImageLoader.getInstance().displayImage(fansData.getAvatar(), (ImageView) viewHolderHelper.getView(R.id.user_pic));
        } else {
            ImageLoader.getInstance().cancelDisplayTask((ImageView) viewHolderHelper.getView(R.id.user_pic));
            viewHolderHelper.setImageDrawable(R.id.user_pic, new ColorDrawable(Color.parseColor("#DDDDDD")));
        }
        TextView cuserName = viewHolderHelper.getView(R.id.user_name);
        // Any level other than exactly "vip0", null included, counts as VIP and gets a red name
        // with the VIP icon to the right of the text.
        if (!"vip0".equals(fansData.getViplevel())) {
            cuserName.setTextColor(Color.RED);
            Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.new_vip);
            // setCompoundDrawables draws the drawable within its own bounds, so they are set to
            // its minimum size; with the default empty bounds the icon would not appear.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            cuserName.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            cuserName.setTextColor(Color.parseColor("#232323"));
            // Clearing the right drawable stops a recycled row from keeping the previous user's
            // VIP icon.
            cuserName.setCompoundDrawables(null, null, null, null);
        }
        ImageView vertifyImg = viewHolderHelper.getView(R.id.vertify_img);
        // "0" hides the badge and "1" shows it; null or any other value leaves the visibility from
        // the last binding of this view.
        if (fansData.getVerified() != null && fansData.getVerified().equals("0")) {
            vertifyImg.setVisibility(View.GONE);
        }else if(fansData.getVerified() != null &&  fansData.getVerified().equals("1")) {
            vertifyImg.setVisibility(View.VISIBLE);
        }
        viewHolderHelper.setText(R.id.user_name, fansData.getNick());
        viewHolderHelper.setText(R.id.gift_name, fansData.getIntro());
        String sex = fansData.getSex();
        ImageView iconSex = viewHolderHelper.getView(R.id.icon_sex);
        // "0" hides the sex icon, "1" shows the male icon and "2" the female icon; any other value
        // leaves the icon unchanged.
        if ("0".equals(sex)) {
            iconSex.setVisibility(View.GONE);
        } else if ("1".equals(sex)) {
            iconSex.setVisibility(View.VISIBLE);
            iconSex.setImageResource(R.mipmap.icon_male);
        } else if ("2".equals(sex)) {
            iconSex.setVisibility(View.VISIBLE);
            iconSex.setImageResource(R.mipmap.icon_female);
        }
        // Only 0 shows the add-follow icon; 1 and every other value, for example 2, show the
        // quguan icon.
        int isFolllow = fansData.getIsFollow();
        if(isFolllow == 1){
            viewHolderHelper.setImageResource(R.id.attention_btn,R.mipmap.quguan);
        }else if(isFolllow == 0){
            viewHolderHelper.setImageResource(R.id.attention_btn,R.mipmap.add_follow);
        }else{
            viewHolderHelper.setImageResource(R.id.attention_btn,R.mipmap.quguan);
        }

    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        // Clicks on the follow button go to the base adapter's item-child click listener, which
        // the host can use to follow or unfollow that row.
        viewHolderHelper.setItemChildClickListener(R.id.attention_btn);
    }

}
