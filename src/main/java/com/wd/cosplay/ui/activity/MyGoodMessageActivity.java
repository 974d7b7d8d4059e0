/*
 * Loads a single batch of message notifications of one kind, chosen from the title extra, into a
 * one-column list with no refresh or paging. Init maps the title to DataType, sets up the adapter
 * and layout, and sends one request. processData points messageList at the reply's list and gives
 * it to the adapter. getParams supplies only uid and type. convert turns a string into a sequence
 * of backslash-u hex escapes.
 */
package com.wd.cosplay.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.MessageGoodAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.MessageDataListMsg;
import com.wd.cosplay.ui.bean.MessageDataMsg;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_my_message)
public class MyGoodMessageActivity extends SkeletonBaseActivity
        implements BGAOnRVItemClickListener, BGAOnRVItemLongClickListener {

    @ViewById
    RecyclerView recyclerview;
    @ViewById
    TitleView titleView;

    private MessageDataMsg messageData;
    private MessageGoodAdapter messageAdapter;
    private List<MessageDataListMsg> messageList;

    private static final int GETTYPEGIFT = 2;
    private static final int GETTYPEFOLLOW = 1;
    private static final int GETTYPEGOOD = 3;
    /**
     * Stays 0 when the title matches none of the three kinds, and then no type parameter is added.
     */
    private int DataType;

    @AfterViews
    void Init() {
        String title = getIntent().getStringExtra("title");
        titleView.setBackIsShow();
        titleView.setTitleText(title);
        if (title.equals("礼物")) {
            DataType = GETTYPEGIFT;
        } else if (title.equals("点赞")) {
            DataType = GETTYPEGOOD;
        } else if (title.equals("关注")) {
            DataType = GETTYPEFOLLOW;
        }
        messageList=new ArrayList<>();
        messageAdapter = new MessageGoodAdapter(recyclerview);
        messageAdapter.setOnRVItemClickListener(this);
        messageAdapter.setOnRVItemLongClickListener(this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(messageAdapter);
        // Only one request is sent per creation, because there is no refresh layout here.
        getMessageData();
    }

    private void getMessageData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.app.example//index.php?m=Message&a=getmessage", getParams(DataType), responseListener(0), errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        if (response.optInt("status") == 1) {
            messageData = new Gson().fromJson(response.toString(), MessageDataMsg.class);
            // messageList now refers to the list parsed from the reply, the same object passed to
            // the adapter.
            messageList=messageData.getData();
            messageAdapter.setDatas(messageList);
        } else {
            ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Puts uid and type into the shared params map. The type code is 2 for follow, 3 for gift
        // and 4 for like.
        params.put("uid", "" + userInfo.getUid());
        switch (ParamsType) {
            case GETTYPEFOLLOW:
                params.put("type", "2");
                break;
            case GETTYPEGIFT:
                params.put("type", "3");
                break;
            case GETTYPEGOOD:
                params.put("type", "4");
                break;
        }
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    /**
     * Repeats the same single request whenever it is run.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            getMessageData();
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    messageAdapter.setDatas(messageList);
                    messageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public String convert(String utfString) {
        String str = utfString;
        if (str == null) {
            str = "";
        }
        StringBuffer sb = new StringBuffer(1000);
        sb.setLength(0);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            sb.append("\\u");
            int j = (c >>> 8); //取出高8位
            String tmp = Integer.toHexString(j);
            // Pads one-digit hex values so each byte always takes two digits.
            if (tmp.length() == 1) sb.append("0");
            sb.append(tmp);
            j = (c & 0xFF); //取出低8位
            tmp = Integer.toHexString(j);
            if (tmp.length() == 1) sb.append("0");
            sb.append(tmp);
        }
        return (new String(sb));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageList!=null) {
            messageList.clear();
        }
        // The child-click listener is cleared too, though Init never set one here.
        if (messageAdapter!=null) {
            messageAdapter.setOnRVItemClickListener(null);
            messageAdapter.setOnRVItemLongClickListener(null);
            messageAdapter.setOnItemChildClickListener(null);
        }
    }
}
