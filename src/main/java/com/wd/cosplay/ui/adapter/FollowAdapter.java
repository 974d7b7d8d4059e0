/*
 * Binds followed-user entries to swipeable rows inflated from item_follow, showing avatar, intro,
 * nickname and add time, and opening that user's page when the info area is tapped. The swipe
 * delegate attached to each holder and closeOpenedSwipeItemLayoutWithAnim share mOpenedSil.
 * Opening or starting to open any row first closes every row already open, so at most one row
 * stays open. The delete and chat buttons are registered for click and long click, so the base
 * adapter reports them through its item-child listeners.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.OtherPeopleActivity_;
import com.wd.cosplay.ui.bean.FollowList;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends BGARecyclerViewAdapter<FollowList>{

    private Context context;
    /**
     * Rows that reported being fully opened and have not reported closing since. A row is added in
     * onBGASwipeItemLayoutOpened, removed when it closes, and the list is cleared in bulk when
     * open rows are closed.
     */
    private List<BGASwipeItemLayout> mOpenedSil = new ArrayList<>();


    public FollowAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_follow);
        context = recyclerView.getContext();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final FollowList followList) {

        // The avatar loads only for a non-null, non-empty URL. Otherwise a grey circle replaces
        // whatever a recycled holder last showed.
        if(followList.getAvatar()!=null&&!followList.getAvatar().equals("")){
            ImageLoader.getInstance().displayImage(followList.getAvatar(), (ImageView) helper.getView(R.id.user_avatar));
        }else{
            ImageLoader.getInstance().cancelDisplayTask((ImageView) helper.getView(R.id.user_avatar));
            helper.setImageDrawable(R.id.user_avatar, new ColorDrawable(Color.parseColor("#DDDDDD")));
        }
        helper.setText(R.id.user_des,followList.getIntro());
        helper.setText(R.id.user_name,followList.getNick());
        helper.setText(R.id.create_time,followList.getAddtime());
        helper.getView(R.id.userinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPeopleActivity_.class);
                // Appending an empty string turns the uid into text whatever its type, e.g. 42
                // becomes "42", so the page receives a String extra.
                intent.putExtra("uid", followList.getUid()+"");
                intent.putExtra("nick", followList.getNick());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setItemChildListener(final BGAViewHolderHelper helper) {
        BGASwipeItemLayout swipeItemLayout = helper.getView(R.id.sil_item_swipe_root);
        swipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                // Closing the others before adding this row leaves the list holding just this one
                // row.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                // Closing the open rows as soon as a drag begins means the old row folds back
                // while the new one slides out.
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        helper.setItemChildClickListener(R.id.swipe_delete);
        helper.setItemChildLongClickListener(R.id.swipe_delete);
        helper.setItemChildClickListener(R.id.swipe_chat);
        helper.setItemChildLongClickListener(R.id.swipe_chat);
    }

    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (BGASwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        // Clearing after the loop rather than inside it avoids changing the list while it is being
        // iterated.
        mOpenedSil.clear();
    }
}
