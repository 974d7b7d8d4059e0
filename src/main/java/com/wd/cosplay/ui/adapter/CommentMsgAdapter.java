/*
 * Shows comment and reply notifications (CommentMsg) in a RecyclerView with the item_commnet_msg
 * layout. Each bind takes the sender's avatar, name styling and badge from getFinfo, the time from
 * getSendtime through exchangeTime, and the message text from the m1 and m2 parts of getMsg.
 * Emoticon codes in that text become spans through ExpressionUtil, and nicknames are coloured. The
 * post image and text come from getPostInfo. getMsg, m1 and getPostInfo are dereferenced without
 * checks, so they must be non-null. setItemChildListener registers three child views whose clicks
 * reach the host through the base adapter.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.CommentMsg;
import com.wd.cosplay.ui.view.CircularImage;
import com.wd.cosplay.util.ExpressionUtil;
import com.norrania.common.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentMsgAdapter extends BGARecyclerViewAdapter<CommentMsg> {
    private Context context;
    private RecyclerView recyclerView;
    private List<CommentMsg> listDatas;
    private static final int IS_COMMENT = 0x1;
    private static final int IS_REPLY = 0x2;
    private final int width;

    public CommentMsgAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_commnet_msg);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        width = SystemUtil.getScreenWidth(context);
    }

    @Override
    protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, CommentMsg model) {
        // With a null finfo, the avatar, the name colour and icon, and the name text keep whatever
        // the recycled row showed; only the verified badge is reset below.
        if(model.getFinfo() != null){
            if (model.getFinfo().getAvatar() != null && !model.getFinfo().getAvatar().equals("")) {
                ImageLoader.getInstance().displayImage(model.getFinfo().getAvatar(), (CircularImage) viewHolderHelper.getView(R.id.user_avatar));
            } else {
                // 没有头像地址: 显示灰色圆形, 也清掉复用行的旧头像
                ImageLoader.getInstance().cancelDisplayTask((CircularImage) viewHolderHelper.getView(R.id.user_avatar));
                viewHolderHelper.setImageDrawable(R.id.user_avatar, new ColorDrawable(Color.parseColor("#DDDDDD")));
            }
            TextView usernameTxt =  viewHolderHelper.getView(R.id.user_name);
            // Only exactly "vip1" counts as VIP here, so for example "vip2" gets a black name with
            // no icon.
            if ("vip1".equals(model.getFinfo().getViplevel())) {
                viewHolderHelper.setTextColor(R.id.user_name, Color.RED);
                Drawable rightDrawable = context.getResources().getDrawable(R.mipmap.new_vip);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                usernameTxt.setCompoundDrawables(null, null, rightDrawable, null);
            }else{
                viewHolderHelper.setTextColor(R.id.user_name, Color.BLACK);
                usernameTxt.setCompoundDrawables(null, null, null, null);
            }
        }
        if(model.getFinfo() != null && "1".equals(model.getFinfo().getVerified())){
            viewHolderHelper.getView(R.id.vertify_img).setVisibility(View.VISIBLE);
        }else{
            viewHolderHelper.getView(R.id.vertify_img).setVisibility(View.GONE);
        }
        if(model.getFinfo() != null){
            viewHolderHelper.setText(R.id.user_name, model.getFinfo().getNick());
        }
        // The send time is parsed as decimal seconds; a null or non-numeric string throws
        // NumberFormatException.
        long times = Long.valueOf(model.getSendtime());
        viewHolderHelper.setText(R.id.create_time,exchangeTime(times));
        String text;
        SpannableString emoSpanne;
        // The reply form "回复<tnick>:<content>" is used only when m1 and m2 both exist and m2's
        // content is non-empty; otherwise only m1's content is shown.
        if(model.getMsg().getM1() != null && model.getMsg().getM2() != null && !model.getMsg().getM2().getContent().equals("")){
            text = "回复" + model.getMsg().getM1().getTnick() + ":" + model.getMsg().getM1().getContent();
            // Matches emoticon codes made of "[/ft", exactly three digits and "]", for example
            // "[/ft012]".
            String zhengze = "\\[/ft[0-9]{3}\\]";
            emoSpanne = ExpressionUtil.getExpressionString(context, text, zhengze);
            // The span starts after the two-character prefix and ends at tnick length + 3; for
            // tnick "abc" it covers indices 2 to 6, which is "abc:".
            emoSpanne.setSpan(new ForegroundColorSpan(Color.rgb(96,176,192)), 2, model.getMsg().getM1().getTnick().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView myEmojiflyTxt = viewHolderHelper.getView(R.id.user_des);
            myEmojiflyTxt.setText(emoSpanne);
        }else{
            text = model.getMsg().getM1().getContent();
            String zhengze = "\\[/ft[0-9]{3}\\]";
            emoSpanne = ExpressionUtil.getExpressionString(context, text, zhengze);
            TextView myEmojiflyTxt = viewHolderHelper.getView(R.id.user_des);
            myEmojiflyTxt.setText(emoSpanne);
        }
        if(model.getMsg().getM2() != null && !model.getMsg().getM2().getContent().equals("")){
            viewHolderHelper.getView(R.id.user_comment).setVisibility(View.VISIBLE);
            // Second-level reply as "<fnick>回复<tnick>:<content>"; for fnick "ab" and tnick "cd"
            // the two spans cover indices 0–2 ("ab") and 4–6 ("cd").
            text = model.getMsg().getM2().getFnick() + "回复" + model.getMsg().getM2().getTnick() + ":"+model.getMsg().getM2().getContent();
            String zhengze = "\\[/ft[0-9]{3}\\]";
            emoSpanne = ExpressionUtil.getExpressionString(context, text, zhengze);
            emoSpanne.setSpan(new ForegroundColorSpan(Color.rgb(96,176,192)), 0, model.getMsg().getM2().getFnick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            emoSpanne.setSpan(new ForegroundColorSpan(Color.rgb(96,176,192)), model.getMsg().getM2().getFnick().length()+2, model.getMsg().getM2().getFnick().length() + 2 +model.getMsg().getM2().getTnick().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView myEmojiflyTxt1 = viewHolderHelper.getView(R.id.user_comment);
            myEmojiflyTxt1.setText(emoSpanne);
        }else{
            // 复用行不留上一条的二级回复
            viewHolderHelper.getView(R.id.user_comment).setVisibility(View.GONE);
        }
        // A missing post image gets the same grey placeholder treatment as the avatar, cancelling
        // any load still pending for this recycled view.
        if (model.getPostInfo().getThem_image() != null && !model.getPostInfo().getThem_image().equals("")) {
            ImageLoader.getInstance().displayImage(model.getPostInfo().getThem_image(), (ImageView) viewHolderHelper.getView(R.id.post_img));
        } else {
            ImageLoader.getInstance().cancelDisplayTask((ImageView) viewHolderHelper.getView(R.id.post_img));
            viewHolderHelper.setImageDrawable(R.id.post_img, new ColorDrawable(Color.parseColor("#DDDDDD")));
        }
        viewHolderHelper.setText(R.id.post_title, model.getPostInfo().getNick());
        viewHolderHelper.setText(R.id.post_content, model.getPostInfo().getContent());
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper) {
        // The host tells these three views apart by the view id passed to its child-click
        // callback.
        viewHolderHelper.setItemChildClickListener(R.id.btn_comment);
        viewHolderHelper.setItemChildClickListener(R.id.user_comment_layout);
        viewHolderHelper.setItemChildClickListener(R.id.user_avatar);
    }
    /**
     * Multiplies seconds by 1000 to get milliseconds, then formats in the default time zone. "HH"
     * is a 24-hour hour (00–23), as in the other message lists.
     */
    private String exchangeTime(long time) {
        Date date = new Date(time * 1000);
        // A new formatter is built on each call, so rows share no formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
}
