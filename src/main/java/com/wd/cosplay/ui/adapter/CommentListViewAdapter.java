/*
 * Feeds a ListView with a post-detail header row followed by one row per comment. The Detail
 * object drives row 0, which shows the follow icon, avatar, name color, text and time. The Comment
 * list drives every later row, offset by one. getCount, getItem and getView all share that offset,
 * so comment i always appears at row i + 1.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.picasso.Picasso;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.Comment;
import com.wd.cosplay.ui.bean.Detail;
import com.wd.cosplay.ui.view.CircleTransform;

import java.util.List;

public class CommentListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null or empty, in which case the list shows only the header.
     */
    private List<Comment> datalist;
    private Detail details;
    private LayoutInflater inflater = null;

    public CommentListViewAdapter(Context context, View view, List<Comment> datalist, Detail details) {
        this.datalist = datalist;
        this.details = details;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The extra row is the header, so 3 comments yield 4 rows and an empty or null list yields
        // 1.
        if (datalist == null || datalist.size() == 0)
            return 1;
        else
            return datalist.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the post header; comment i sits at row i + 1.
        return position == 0 ? details : datalist.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view and ignores convertView, so no recycled row carries stale
        // data into the next bind. The holder only groups the views looked up for this one call.
        ViewHolder holder = new ViewHolder();
        if (position == 0) {
            convertView = inflater.inflate(R.layout.comment_title, null);
            holder.mediaView = (FrameLayout) convertView.findViewById(R.id.media_view);
            holder.userAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.followBtn = (ImageView) convertView.findViewById(R.id.follow_button);
            holder.userDes = (TextView) convertView.findViewById(R.id.user_des);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
            // isFollow "0" shows add_follow and any other value shows quguan; a null isFollow
            // throws.
            if (details.getIsFollow().equals("0")) {
                holder.followBtn.setImageResource(R.mipmap.add_follow);
            } else {
                holder.followBtn.setImageResource(R.mipmap.quguan);
            }

            // Without an avatar URL the launcher icon is loaded instead, still cropped to a
            // circle.
            if (details.getAvatar() != null && !details.getAvatar().equals(""))
                Picasso.with(mContext).load(details.getAvatar()).
                        transform(new CircleTransform()).into(holder.userAvatar);
            else
                Picasso.with(mContext).load(R.mipmap.ic_launcher).
                        transform(new CircleTransform()).into(holder.userAvatar);
            // Same rule as comment rows: a viplevel other than "0" means a red name.
            if (!details.getViplevel().equals("0")) {
                holder.userName.setTextColor(0XFFFF0000);
            } else {
                holder.userName.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            }
            holder.userName.setText(details.getNick());
            holder.userDes.setText(details.getContent());
            holder.createTime.setText(details.getAddtime());
        } else {
            convertView = inflater.inflate(R.layout.item_commnet, null);
            holder.cuserAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.cuserName = (TextView) convertView.findViewById(R.id.user_name);
            holder.cuserDes = (EmojiconTextView) convertView.findViewById(R.id.user_des);
            holder.ccreateTime = (TextView) convertView.findViewById(R.id.create_time);
            holder.cbtnComment = (ImageView) convertView.findViewById(R.id.btn_comment);
            // A comment without an avatar keeps the layout's default image, and because the view
            // was just inflated, no earlier avatar can linger.
            if (datalist.get(position - 1).getAvatar() != null && !datalist.get(position - 1).getAvatar().equals(""))
                Picasso.with(mContext).load(datalist.get(position - 1).getAvatar()).
                        transform(new CircleTransform()).into(holder.cuserAvatar);
            holder.cuserDes.setText(datalist.get(position - 1).getContent());
            if (!datalist.get(position - 1).getViplevel().equals("0")) {
                holder.cuserName.setTextColor(0xffFF0000);
            } else {
                holder.cuserName.setTextColor(mContext.getResources().getColor(R.color.main_blue));
            }
            // pid "0" shows just the nick, other pids show "nick 回复 toNick:", and a null pid
            // leaves the layout's default name text.
            if (datalist.get(position - 1).getPid() != null) {
                if (datalist.get(position - 1).getPid().equals("0")) {
                    holder.cuserName.setText(datalist.get(position - 1).getNick());
                } else
                    holder.cuserName.setText(datalist.get(position - 1).getNick() + " 回复 " + datalist.get(position - 1).getToNick() + ":");
            }
            holder.ccreateTime.setText(datalist.get(position - 1).getAddtime());

            holder.cuserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //头像点击事件

                }
            });
        }
        return convertView;
    }

    /**
     * Header fields are filled only for row 0 and the c-prefixed fields only for comment rows, so
     * the other group stays null.
     */
    class ViewHolder {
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
    }
}
