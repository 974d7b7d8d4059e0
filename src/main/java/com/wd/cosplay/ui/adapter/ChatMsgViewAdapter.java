/*
 * Feeds a ListView with chat messages, using one of two row layouts per message. getItemViewType
 * maps each ChatMsgEntity's msgType to a left or right type, getViewTypeCount tells the list there
 * are two, and getView inflates the matching layout once per row view and fills it on every call.
 * The list coll is held as given, so changes the caller makes show after the adapter is notified.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrania.common.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.ChatMsgEntity;
import com.wd.cosplay.ui.view.CircularImage;

import java.util.List;

/**
 * 聊天列表：对方发来的消息在左边，自己发的在右边
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    // 对方发来的
    private static final int MSG_IN = 0;
    // 自己发的
    private static final int MSG_OUT = 1;

    private List<ChatMsgEntity> coll;
    private LayoutInflater mInflater;

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is just the position, so ids shift when messages are inserted above.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // true (from the other side) gives MSG_IN 0 and the left layout; false gives MSG_OUT 1 and
        // the right layout.
        return coll.get(position).getMsgType() ? MSG_IN : MSG_OUT;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type values; the list then only passes back a convertView of the same
        // type, so a recycled row always has the right layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = coll.get(position);
        ViewHolder holder;
        // 两种行用两个布局，convertView 按类型复用
        if (convertView == null) {
            if (getItemViewType(position) == MSG_IN) {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, parent, false);
            }
            // The holder caches the four child views so recycled rows skip findViewById; both
            // layouts need the same ids.
            holder = new ViewHolder();
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.ivUserHead = (CircularImage) convertView.findViewById(R.id.iv_userhead);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All text fields are set on every call so a recycled row shows no leftover text.
        holder.tvSendTime.setText(entity.getDate());
        holder.tvUserName.setText(entity.getName());
        holder.tvContent.setText(entity.getText());
        // 自己刚发的消息没有头像地址，显示灰色圆形，也清掉复用行的旧头像
        if (StringUtil.isNotEmpty(entity.getAvatar())) {
            ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.ivUserHead);
        } else {
            // Cancelling first keeps an earlier load for this recycled view from replacing the
            // grey placeholder.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivUserHead);
            holder.ivUserHead.setImageDrawable(new ColorDrawable(Color.parseColor("#DDDDDD")));
        }
        return convertView;
    }

    /**
     * Holds the child views of one row, stored in the row's tag.
     */
    public final class ViewHolder {
        public TextView tvSendTime;
        public CircularImage ivUserHead;
        public TextView tvUserName;
        public TextView tvContent;
    }
}
