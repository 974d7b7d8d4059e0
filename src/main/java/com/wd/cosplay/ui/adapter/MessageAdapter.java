/*
 * Binds conversation entries into item_message rows for a RecyclerView. fillData sets the sender
 * avatar or a grey placeholder, the nick, the message text, the last send time and an unread-count
 * badge. Messages with type above 2 carry JSON whose "msg" field is shown instead of the raw text.
 * setItemChildListener registers the avatar view so that taps on it go to the base class's
 * item-child click callback.
 */
package com.wd.cosplay.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.bean.MessageDataList;
import com.wd.cosplay.ui.bean.MesssageInfo;
import com.wd.cosplay.ui.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 消息适配器
 */
public class MessageAdapter extends BGARecyclerViewAdapter<MessageDataList> {

    private Context context;

    private RecyclerView recyclerView;

    /**
     * item点击回调事件接口
     */
    private BGAOnRVItemClickListener mOnRVItemClickListener;
    /**
     * item长按回调事件接口
     */
    private BGAOnRVItemLongClickListener mOnRVItemLongClickListener;

    public MessageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_message);
        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, MessageDataList message) {

        // 设置消息头像
        if (message.getFinfo() != null && message.getFinfo().getAvatar() != null && !message.getFinfo().getAvatar().equals("")) {
            // Loaded only for a non-empty URL, else a grey circle replaces the recycled row's avatar.
            ImageLoader.getInstance().displayImage(message.getFinfo().getAvatar(), (CircularImage) viewHolderHelper.getView(R.id.user_avatar));
        } else {
            // Cancelling the pending load first stops an earlier request for this recycled view
            // from finishing later and replacing the grey circle.
            ImageLoader.getInstance().cancelDisplayTask((CircularImage) viewHolderHelper.getView(R.id.user_avatar));
            viewHolderHelper.setImageDrawable(R.id.user_avatar, new ColorDrawable(Color.parseColor("#DDDDDD")));
        }

        //设置消息昵称
        if (message.getFinfo() != null) {
            // With no finfo the nick is not set, so a recycled row keeps the previous nick.
            viewHolderHelper.setText(R.id.user_name, message.getFinfo().getNick());
        }

        //设置消息内容
        viewHolderHelper.setText(R.id.user_des, message.getMsg());


        //设置消息时间, 判断LastSendTime是否有值
        if (message.getLastsendtime() != null && !message.getLastsendtime().equals("")) {
            // lastsendtime is preferred and sendtime is the fallback; both are parsed as seconds.
            // Non-numeric or null text makes Long.valueOf throw NumberFormatException, which
            // fillData does not catch.
            long time = Long.valueOf(message.getLastsendtime());
            viewHolderHelper.setText(R.id.create_time, exchangeTime(time));
        } else {
            long time = Long.valueOf(message.getSendtime());
            viewHolderHelper.setText(R.id.create_time, exchangeTime(time));
        }

        //设置消息内容
        if (message.getType() > 2) {
            // For types above 2, msg is a JSON object, and only its "msg" string is displayed;
            // {"msg":"hi"} shows "hi". If parsing fails, the stack trace is printed and the raw
            // text set earlier stays in user_des.
            String msgStr = message.getMsg();
            MesssageInfo msgInfo = new MesssageInfo();
            try {
                msgInfo.setMsg(new JSONObject(msgStr).getString("msg"));
                viewHolderHelper.setText(R.id.user_des, msgInfo.getMsg());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            viewHolderHelper.setText(R.id.user_des, message.getMsg());

        }


        //设置消息数量
        if (message.getCount() != null && !message.getCount().equals("0")) {
            viewHolderHelper.getView(R.id.menssage_num).setVisibility(View.VISIBLE);
            viewHolderHelper.setText(R.id.menssage_num, message.getCount());
        } else {
            viewHolderHelper.getView(R.id.menssage_num).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolder) {
        // Only user_avatar is registered, so child-click callbacks fire for the avatar and not for
        // other views in the row.
        viewHolder.setItemChildClickListener(R.id.user_avatar);
    }

    /**
     * 时间转换
     *
     * @param time 时间戳
     * @return 格式化时间
     */
    private String exchangeTime(long time) {

        // The timestamp is in seconds, so it is multiplied by 1000 for Date, which expects
        // milliseconds; 60 becomes 60000ms. A new formatter is built per call and uses the
        // device's default time zone and locale.
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

}
