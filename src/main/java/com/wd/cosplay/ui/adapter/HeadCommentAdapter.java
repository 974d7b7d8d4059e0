/*
 * Backs a ListView of a post's comments. getView reuses each row through ViewHolder and fills it
 * from mlist: the text with expression tokens, a colored "回复 nick:" prefix for replies, VIP
 * styling, the verified badge and the avatar. Tapping the avatar opens the current user's own
 * centre or the other user's page. The reply button compares the post owner's uid (details) with
 * the logged-in uid (userInfo, loaded once in the constructor). An owner gets showDialog with
 * delete and reply, and anyone else gets a reply-only dialog. Delete works by writing the row
 * position into a static field on the host activity and then calling its deleteComment.
 */
package com.wd.cosplay.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.wd.bean.UserInfo;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.MoreCommentActivity;
import com.wd.cosplay.ui.activity.OtherPeopleActivity_;
import com.wd.cosplay.ui.activity.PostDetailActivity;
import com.wd.cosplay.ui.activity.ReplyActivity_;
import com.wd.cosplay.ui.activity.UserCentreActivity_;
import com.wd.cosplay.ui.bean.Comment;
import com.wd.cosplay.ui.bean.Detail;
import com.wd.cosplay.util.ExpressionUtil;
import com.wd.dao.UserInfoDaoHelper;

import java.util.List;

public class HeadCommentAdapter extends BaseAdapter {

    private Context context;
    private Detail details;
    /**
     * Holds the comment being bound only while getView runs and is set back to null before it
     * returns. The click listeners therefore read mlist.get(position) again instead of using this
     * field.
     */
    private Comment vItem;

    List<Comment> mlist = null;

    /**
     * 1 means the host context is a PostDetailActivity and 2 means a MoreCommentActivity.
     * showDialog casts the context on this basis, and any other value makes "删除评论" do nothing.
     */
    private int type;// 判断是哪一个列表跳转过去的

    private Comment comment;

    ViewGroup father;

    // 用户信息
    protected UserInfoDaoHelper userInfoDaoHelper;

    protected UserInfo userInfo;

    public HeadCommentAdapter(Context context,
                              List<Comment> pList, Detail details, int type) {
        this.context = context;
        this.mlist = pList;
        this.details = details;
        this.type = type;

        userInfoDaoHelper = UserInfoDaoHelper.getInstance();
        // Read once when the adapter is built. Both click listeners compare its uid, trimmed,
        // against comment and post uids to decide what the user may do.
        userInfo = userInfoDaoHelper.getDataById("userInfo");
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the Comment, so callers of getItem receive an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public
    @Override
    View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        father = parent;
        if (convertView == null) {
            // Inflating with a null root means the row root's layout_ attributes from item_commnet
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_commnet, null);
            holder = new ViewHolder();
            /** 得到各个控件的对象 */
            holder.cuserAvatar = (ImageView) convertView
                    .findViewById(R.id.user_avatar);
            holder.cuserName = (TextView) convertView
                    .findViewById(R.id.user_name);
            holder.cuserDes = (EmojiconTextView) convertView
                    .findViewById(R.id.user_des);
            holder.ccreateTime = (TextView) convertView
                    .findViewById(R.id.create_time);
            holder.cbtnComment = (ImageView) convertView
                    .findViewById(R.id.btn_comment);
            holder.vipLevel = (TextView) convertView
                    .findViewById(R.id.vip_level);
            holder.toNick = (TextView) convertView
                    .findViewById(R.id.to_nick);
            holder.vertifyImg = (ImageView) convertView
                    .findViewById(R.id.vertify_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        vItem = mlist.get(position);

        // When pid is null neither branch runs, so a reused row keeps the description text it
        // showed before.
        if (vItem.getPid() != null) {
            // A pid of "0" is shown as plain content. Any other pid is rendered as a reply, with
            // the target's nick put in front.
            if (vItem.getPid().equals("0")) {

                String str = vItem.getContent();
                // Matches tokens shaped like "[/ft" followed by exactly three digits and "]", for
                // example "[/ft012]". These are handed to ExpressionUtil together with the text.
                String zhengze = "\\[/ft[0-9]{3}\\]";

                SpannableString spannableString = ExpressionUtil
                        .getExpressionString(context, str, zhengze);
                holder.cuserDes.setText(spannableString);

            } else {

                String str = "回复 " + vItem.getToNick() + ": "
                        + vItem.getContent();
                String zhengze = "\\[/ft[0-9]{3}\\]";

                SpannableString spannableString = ExpressionUtil
                        .getExpressionString(context, str, zhengze);

                // Colors the range from index 3, just after the two characters "回复" and a space,
                // through the nick plus the following colon. For toNick "Ann" the text is "回复 Ann:
                // …", and the span covers indices 3 to 7 exclusive, which is "Ann:".
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.rgb(76, 127, 254)), 3,
                        3 + vItem.getToNick().length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.cuserDes.setText(spannableString);

            }
        }

        // Any level other than exactly "vip0", null included, gets a red name with the VIP icon on
        // its right.
        if (!"vip0".equals(vItem.getViplevel())){
            holder.cuserName.setTextColor(Color.RED);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.new_vip);
            // setCompoundDrawables draws using the drawable's current bounds, so the bounds must
            // be set to its size here or the icon would not show at that size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.cuserName.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Resets the color and clears the icon so a recycled row that last showed a VIP does
            // not keep that styling.
            holder.cuserName.setTextColor(Color.parseColor("#232323"));
            holder.cuserName.setCompoundDrawables(null, null, null, null);
        }

        // A null value, or one other than "0" or "1", leaves the badge visibility as the previous
        // row on this view left it.
        if (vItem.getVerified() != null) {
            if (vItem.getVerified().equals("0")) {
                holder.vertifyImg.setVisibility(View.GONE);
            } else if (vItem.getVerified().equals("1")) {
                holder.vertifyImg.setVisibility(View.VISIBLE);
            }
        }

        holder.cuserName.setText(vItem.getNick());
        holder.ccreateTime.setText(vItem.getAddtime());
        ImageLoader.getInstance().displayImage(vItem.getAvatar(),
                holder.cuserAvatar);

        holder.cuserAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // position is captured as final at bind time, so the click resolves the comment
                // that was at that index when the row was filled.
                Comment mItem = mlist.get(position);
                // Equal uids send the user to their own centre. Otherwise the commenter's uid and
                // nick go as extras to the other-user page.
                if (mItem.getUid().equals(
                        userInfo.getUid().toString().trim())) {
                    context.startActivity(new Intent(context,
                            UserCentreActivity_.class));
                } else {
                    Intent i = new Intent(context,
                            OtherPeopleActivity_.class);
                    i.putExtra("uid", mItem.getUid());
                    i.putExtra("nick", mItem.getNick());
                    context.startActivity(i);
                }

            }
        });

        /**
         * 回复按钮监听器
         */
        holder.cbtnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the post's owner gets the delete option. Everyone else can only reply.
                if (details.getUid().equals(
                        userInfo.getUid().toString().trim())) {
                    showDialog(position);
                } else {
                    new AlertDialog.Builder(context)
                            .setNeutralButton("回复评论",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            Comment mItem = mlist
                                                    .get(position);
                                            Intent intent = new Intent(
                                                    context,
                                                    ReplyActivity_.class);

                                            intent.putExtra("postId",
                                                    mItem.getPostid());
                                            intent.putExtra("commentid",
                                                    mItem.getCommentid());
                                            // Both reply paths send pid as the constant "1", along
                                            // with the comment's post id and comment id.
                                            intent.putExtra("pid", "1");
                                            context.startActivity(intent);
                                        }
                                    }).show();

                }

            }
        });

        // Clears the shared field so it holds no reference to a comment between getView calls.
        if (vItem != null) {
            vItem = null;
        }
        return convertView;

    }

    /**
     * 点击回复list，弹出dialog
     */
    public void showDialog(final int position) {

        new AlertDialog.Builder(context)
                .setPositiveButton("删除评论",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // The position is stored in the activity's static field before
                                // deleteComment is called, and the context is cast to that
                                // activity type. A context of another type would raise a
                                // ClassCastException here.
                                if (type == 1) {
                                    PostDetailActivity.position = position;
                                    ((PostDetailActivity) context)
                                            .deleteComment();
                                } else if (type == 2) {
                                    MoreCommentActivity.position = position;
                                    ((MoreCommentActivity) context)
                                            .deleteComment();
                                }
                            }
                        })

                .setNeutralButton("回复评论",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Looks up the comment again at click time from the captured
                                // position and opens ReplyActivity_ with the same extras as the
                                // non-owner reply path.
                                Comment mItem = mlist.get(position);
                                Intent intent = new Intent(context,
                                        ReplyActivity_.class);

                                intent.putExtra("postId", mItem.getPostid());
                                intent.putExtra("commentid",
                                        mItem.getCommentid());
                                intent.putExtra("pid", "1");
                                context.startActivity(intent);
                            }
                        }).show();

    }

    public final class ViewHolder {
        public EmojiconTextView cuserDes;
        public TextView toNick;
        public TextView cuserName;
        public ImageView cuserAvatar;
        public TextView ccreateTime;
        public ImageView cbtnComment, vertifyImg;
        public TextView vipLevel;
    }

    /**
     * 添加新item
     */
    public void addNewItem(List<Comment> newsitem) {
        // Appends to the same list object passed to the constructor, so the caller's list grows as
        // well. It does not notify the view; the caller has to call notifyDataSetChanged for the
        // rows to appear.
        mlist.addAll(newsitem);
    }
}
