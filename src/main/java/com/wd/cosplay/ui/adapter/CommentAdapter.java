/*
 * Binds Comment objects to item_commnet rows of a RecyclerView through the BGA adapter base. Each
 * row gets a circular avatar, the content, a colored name line and a time. Tapping the avatar
 * stores the commenter's uid in the shared MyApplication.uid field, then opens
 * OtherPeopleActivity_ with uid and nick extras. Taps on btn_comment go to whatever item-child
 * listener is set on the adapter.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.activity.OtherPeopleActivity_;
import com.wd.cosplay.ui.bean.Comment;
import com.wd.cosplay.ui.view.CircleTransform;

public class CommentAdapter extends BGARecyclerViewAdapter<Comment> {
    /**
     * Taken from the RecyclerView at construction and used for image loading, colors and starting
     * activities.
     */
    private Context context;

    public CommentAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_commnet);
        context = recyclerView.getContext();
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int i, final Comment comment) {
        // A null or empty avatar URL shows peace_holder alone, in place of a recycled row's avatar.
        // Otherwise peace_holder shows while loading and on error, cropped to a circle.
        if (comment.getAvatar() != null && !comment.getAvatar().equals(""))
            Picasso.with(context).load(comment.getAvatar()).placeholder(R.drawable.peace_holder).transform(new CircleTransform()).
                    error(R.drawable.peace_holder).into(((ImageView) viewHolderHelper.getView(R.id.user_avatar)));
        else
            Picasso.with(context).load(R.drawable.peace_holder).transform(new CircleTransform()).
                    into(((ImageView) viewHolderHelper.getView(R.id.user_avatar)));
        viewHolderHelper.setText(R.id.user_des, comment.getContent());
        // Any viplevel other than "0" paints the name red (0xffFF0000), while level "0" uses
        // main_blue; a null viplevel throws here.
        if (!comment.getViplevel().equals("0")) {
            viewHolderHelper.setTextColor(R.id.user_name, 0xffFF0000);
        } else {
            viewHolderHelper.setTextColor(R.id.user_name, context.getResources().getColor(R.color.main_blue));
        }
        // pid "0" marks a top-level comment shown by nick alone, and any other pid renders a reply
        // line, e.g. nick A and toNick B give "A 回复 B:". A null pid leaves whatever name the
        // recycled view already showed.
        if (comment.getPid() != null) {
            if (comment.getPid().equals("0")) {
                viewHolderHelper.setText(R.id.user_name, comment.getNick());
            } else
                viewHolderHelper.setText(R.id.user_name, comment.getNick() + " 回复 " + comment.getToNick() + ":");
        }
        viewHolderHelper.setText(R.id.create_time, comment.getAddtime());

        //头像图片
        viewHolderHelper.getView(R.id.user_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global uid is set before the activity starts, so code reading
                // MyApplication.uid sees this commenter.
                MyApplication.uid = comment.getUid().toString();
                Intent intent = new Intent(context, OtherPeopleActivity_.class);
                intent.putExtra("uid", comment.getUid() + "");
                intent.putExtra("nick", comment.getNick());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        // Makes btn_comment report its clicks to the adapter's item-child click listener instead
        // of handling them here.
        viewHolderHelper.setItemChildClickListener(R.id.btn_comment);
    }
}
