/*
 * Backs a RecyclerView on a post-detail screen: position 0 is a header built from a Detail, and
 * each later position shows the Comment at listDatas index position - 1. The view types IS_HEADER
 * and IS_NORMAL pick both the layout in onCreateViewHolder and the fields that RecyclerViewHolder
 * looks up, and onBindViewHolder fills whichever group the holder has. The adapter also acts as
 * VideoFragment's FullScreenListener and records the full-screen state. initMeadiaView places a
 * picture or video fragment into the header's media_view using the transaction field.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.Comment;
import com.wd.cosplay.ui.bean.Detail;
import com.wd.cosplay.ui.fragment.PictureFragment;
import com.wd.cosplay.ui.fragment.PictureFragment_;
import com.wd.cosplay.ui.fragment.VideoFragment;
import com.wd.cosplay.ui.fragment.VideoFragment_;
import com.wd.cosplay.ui.view.CircleTransform;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder>
        implements VideoFragment.FullScreenListener {
    /**
     * getItemViewType returns only these two values, so onCreateViewHolder never reaches its null
     * result.
     */
    private static final int IS_HEADER = 2;
    private static final int IS_NORMAL = 1;
    /**
     * Must be non-null, because getItemCount calls size() on it directly.
     */
    private List<Comment> listDatas;
    private Context mContext;
    /**
     * Holds the last flag passed to fullScreen or window.
     */
    private boolean isfullscreen;
    private Detail details;
    /**
     * Must be an uncommitted FragmentTransaction before initMeadiaView runs, because every branch
     * that adds a fragment commits it.
     */
    private FragmentTransaction transaction;
    private VideoFragment videofragment;

    /**
     * Keeps the given list and Detail references and reads them on each bind, so later changes to
     * the list show up after a notify call.
     */
    public RecyclerViewAdapter(Context mContext, List<Comment> datas, Detail details) {
        this.listDatas = datas;
        this.details = details;
        this.mContext = mContext;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerViewHolder holder = null;
        if (viewType == IS_HEADER) { //头部View
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_title, viewGroup, false);
            holder = new RecyclerViewHolder(view, IS_HEADER);
        } else if (viewType == IS_NORMAL) { //内容View
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_commnet, viewGroup, false);
            holder = new RecyclerViewHolder(view, IS_NORMAL);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int position) {
        // Both position and the holder's own viewType are checked, so only the c-prefixed fields,
        // which exist only on IS_NORMAL holders, are touched.
        if (position != 0 && recyclerViewHolder.viewType == IS_NORMAL) {
            // Same avatar rule as the header.
            if (listDatas.get(position - 1).getAvatar() != null && !listDatas.get(position - 1).getAvatar().equals("")) {
                Picasso.with(mContext).load(listDatas.get(position - 1).getAvatar()).
                        transform(new CircleTransform()).into(recyclerViewHolder.cuserAvatar);
            } else {
                Picasso.with(mContext).load(R.mipmap.ic_launcher).
                        transform(new CircleTransform()).into(recyclerViewHolder.cuserAvatar);
            }
            recyclerViewHolder.cuserDes.setText(listDatas.get(position - 1).getContent());
            // A viplevel other than "0" paints the commenter red, while "0" uses main_blue; a null
            // viplevel throws.
            if (!listDatas.get(position - 1).getViplevel().equals("0")) {
                recyclerViewHolder.cuserName.setTextColor(0xffFF0000);
            } else {
                recyclerViewHolder.cuserName.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            }
            // pid "0" is a top-level comment showing the nick, and other pids show "nick 回复
            // toNick:". A null pid leaves the recycled view's previous name text.
            if (listDatas.get(position - 1).getPid() != null) {
                if (listDatas.get(position - 1).getPid().equals("0")) {
                    recyclerViewHolder.cuserName.setText(listDatas.get(position - 1).getNick());
                } else
                    recyclerViewHolder.cuserName.setText(listDatas.get(position - 1).getNick() + " 回复 " + listDatas.get(position - 1).getToNick() + ":");
            }
            recyclerViewHolder.ccreateTime.setText(listDatas.get(position - 1).getAddtime());

            recyclerViewHolder.cuserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //头像点击事件

                }
            });
        }
        // For the header, isFollow "0" shows add_follow and any other value shows quguan. A
        // missing avatar URL falls back to the launcher icon.
        if (position == 0 && recyclerViewHolder.viewType == IS_HEADER) { //头部View
            if (details.getIsFollow().equals("0")) {
                recyclerViewHolder.followBtn.setImageResource(R.mipmap.add_follow);
            } else {
                recyclerViewHolder.followBtn.setImageResource(R.mipmap.quguan);
            }

            if (details.getAvatar() != null && !details.getAvatar().equals(""))
                Picasso.with(mContext).load(details.getAvatar()).
                        transform(new CircleTransform()).into(recyclerViewHolder.userAvatar);
            else
                Picasso.with(mContext).load(R.mipmap.ic_launcher).
                        transform(new CircleTransform()).into(recyclerViewHolder.userAvatar);
            if (!details.getViplevel().equals("0")) {
                recyclerViewHolder.userName.setTextColor(0XFFFF0000);
            } else {
                recyclerViewHolder.userName.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            }
            recyclerViewHolder.userName.setText(details.getNick());
            recyclerViewHolder.userDes.setText(details.getContent());
            recyclerViewHolder.createTime.setText(details.getAddtime());
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per comment, e.g. 5 comments give 6 items; an empty list still
        // shows the header.
        return listDatas.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? IS_HEADER : IS_NORMAL;
    }

    /**
     * Only the field group matching viewType is looked up, so the other group stays null.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public int viewType;
        public FrameLayout mediaView;
        public ImageView userAvatar;
        public TextView userName;
        public ImageView followBtn;
        public TextView userDes;
        public TextView createTime;
        //评论列表
        public ImageView cuserAvatar;
        public TextView cuserName;
        public EmojiconTextView cuserDes;
        public TextView ccreateTime;
        public ImageView cbtnComment;

        public RecyclerViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == IS_HEADER) {
                mediaView = (FrameLayout) itemView.findViewById(R.id.media_view);
                userAvatar = (ImageView) itemView.findViewById(R.id.user_avatar);
                userName = (TextView) itemView.findViewById(R.id.user_name);
                followBtn = (ImageView) itemView.findViewById(R.id.follow_button);
                userDes = (TextView) itemView.findViewById(R.id.user_des);
                createTime = (TextView) itemView.findViewById(R.id.create_time);
            }
            if (viewType == IS_NORMAL) {
                cuserAvatar = (ImageView) itemView.findViewById(R.id.user_avatar);
                cuserName = (TextView) itemView.findViewById(R.id.user_name);
                cuserDes = (EmojiconTextView) itemView.findViewById(R.id.user_des);
                ccreateTime = (TextView) itemView.findViewById(R.id.create_time);
                cbtnComment = (ImageView) itemView.findViewById(R.id.btn_comment);
            }
        }
    }

    private void initMeadiaView() {
        // Type "1" with at least one image shows a PictureFragment. Type "2" with a non-empty
        // video URL plays it with no cover. Type "3" does the same with the first them_image entry
        // as cover, or null if that list is null or empty. Any other combination adds nothing.
        if (details.getType().equals("1") && details.getImage().size() > 0) {
            PictureFragment fragment = new PictureFragment_();
            fragment.setImageList(details.getImage());
            transaction.add(R.id.media_view, fragment).commit();
        } else if (details.getType().equals("2") && !details.getVideo().equals("")) {
            videofragment = new VideoFragment_();
            String url = details.getVideo();
            videofragment.setMediaUrl(url, details.getType(), null);
            videofragment.setFullScreenListener(this);
            transaction.add(R.id.media_view, videofragment).commit();
        } else if (details.getType().equals("3") && !details.getVideo().equals("")) {
            videofragment = new VideoFragment_();
            String url = details.getVideo();
            videofragment.setMediaUrl(url, details.getType(), details.getThem_image() != null && details.getThem_image().size() > 0 ? details.getThem_image().get(0) : null);
            videofragment.setFullScreenListener(this);
            transaction.add(R.id.media_view, videofragment).commit();
        }
    }

    @Override
    public void fullScreen(boolean fullscreen) {
        isfullscreen = fullscreen;
        videoViewWindow(View.GONE, View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void window(boolean fullscreen) {
        isfullscreen = fullscreen;
        videoViewWindow(View.VISIBLE, 0);
    }

    private void videoViewWindow(int visible, int systemUiFlagVisible) {
    }
}
