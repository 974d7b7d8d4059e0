/*
 * Lists message notifications of one kind, chosen from the title extra, with pull-to-refresh and
 * load-more. Init maps the title to DataType and builds the adapter, and processLogic starts a
 * refresh. The delegate callbacks set IsFirst and IsloadMore before calling getMessageData, which
 * builds its parameters at send time. Paging works by send-time cursors rather than page numbers:
 * getParams reads the sendtime of the last or first row of messageList. useCount from the intent
 * picks the isread value until the first successful reply sets it to "0".
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.MessageAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.MessageData;
import com.wd.cosplay.ui.bean.MessageDataList;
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

@EActivity(R.layout.activity_like)
public class MyGiftMessageActivity extends SkeletonBaseActivity
        implements BGAOnRVItemClickListener, BGAOnRVItemLongClickListener, BGAOnItemChildClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewById
    RecyclerView recyclerview;
    @ViewById
    TitleView titleView;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;

    private MessageData messageData;
    private MessageAdapter messageAdapter;
    private List<MessageDataList> messageList;
    /**
     * Set from hasnext after each successful reply. It also tells processData whether to append or
     * replace.
     */
    private boolean IsloadMore = false;
    /**
     * While true, getParams sends no time cursor. A refresh sets it to true, and a load-more sets
     * it to false.
     */
    private boolean IsFirst = true;
    /**
     * The three kinds map to server type values in getParams: follow sends 2, gift sends 3 and
     * like sends 4.
     */
    private static final int GETTYPEGIFT = 2;
    private static final int GETTYPEFOLLOW = 1;
    private static final int GETTYPEGOOD = 3;
    /**
     * Stays 0 when the title matches none of the three, and then no type parameter is sent.
     */
    private int DataType;
    /**
     * Unread count passed in by the caller as a string. getParams compares it with "0".
     */
    private String useCount;


    @AfterViews
    void Init() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        useCount = intent.getStringExtra("useCount");
        titleView.setBackIsShow();
        titleView.setTitleText(title);
        recyclerviewRefresh.setDelegate(this);

        // The title extra is compared with three fixed title strings. It must be present, because
        // equals is called on it.
        if (title.equals("礼物")) {
            DataType = GETTYPEGIFT;
        } else if (title.equals("点赞")) {
            DataType = GETTYPEGOOD;
        } else if (title.equals("关注")) {
            DataType = GETTYPEFOLLOW;
        }

        messageList = new ArrayList<>();
        messageAdapter = new MessageAdapter(recyclerview);
        messageAdapter.setOnRVItemClickListener(this);
        messageAdapter.setOnRVItemLongClickListener(this);
        messageAdapter.setOnItemChildClickListener(this);
        processLogic();
    }

    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(messageAdapter);
        recyclerviewRefresh.beginRefreshing();
    }

    private void getMessageData() {
        // getParams runs here, so the paging flags must already be set, which is why both delegate
        // callbacks set them before calling this.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.app.example//index.php?m=Message&a=getmessage", getParams(DataType), responseListener(0), errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        if (response.optInt("status") == 1) {
            messageData = new Gson().fromJson(response.toString(), MessageData.class);
            // After this, later requests send isread 1.
            useCount="0";//成功获取数据，更新本地未读数量
            if (IsloadMore) {
                recyclerviewRefresh.endLoadingMore();
                messageAdapter.addMoreDatas(messageData.getData());
                messageList.addAll(messageData.getData());
            } else {
                recyclerviewRefresh.endRefreshing();
                messageAdapter.clear();
                messageList.clear();
                messageList.addAll(messageData.getData());
                messageAdapter.addNewDatas(messageList);
                recyclerview.smoothScrollToPosition(0);
            }

            // A hasnext of 1 enables the next load-more.
            if (messageData.getHasnext() == 1) {
                IsloadMore = true;
            } else {
                IsloadMore = false;
            }
        } else {
            recyclerviewRefresh.endRefreshing();
            recyclerviewRefresh.endLoadingMore();
            ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        params.clear();
        params.put("uid", "" + userInfo.getUid());
        // For example, opening with useCount "3" sends isread 0 on the first request and isread 1
        // once a reply has succeeded.
        if (useCount.equals("0")){
            params.put("isread", "1");
        }else {
            params.put("isread", "0");
        }
        params.put("desc", "1");
        params.put("pagesize", "20");
        // A load-more sends the last row's send time as timeb. Other non-first calls send the
        // first row's send time as timef. Both branches expect messageList to be non-empty.
        if (!IsFirst) {
            if (IsloadMore) {
                params.put("timeb", messageList.get(messageList.size() - 1).getSendtime());
            } else {
                params.put("timef", messageList.get(0).getSendtime());
            }
        }

        // Maps the local kind constants to the server's type codes.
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

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Only the avatar is handled. The profile is opened with the nick and uid from the row's
        // finfo.
        if (childView.getId() == R.id.user_avatar) {
            Intent intent = new Intent(this, OtherPeopleActivity_.class);
            intent.putExtra("nick", messageList.get(position).getFinfo().getNick());
            intent.putExtra("uid", messageList.get(position).getFinfo().getUid());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageList != null) {
            messageList.clear();
        }
        if (messageAdapter != null) {
            messageAdapter.setOnRVItemClickListener(null);
            messageAdapter.setOnRVItemLongClickListener(null);
            messageAdapter.setOnItemChildClickListener(null);
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout recyclerviewRefresh) {
        IsloadMore = false;
        // IsFirst set to true makes getParams omit any cursor, and IsloadMore set to false makes
        // processData replace the list.
        IsFirst = true;
        getMessageData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout recyclerviewRefresh) {
        // Clearing IsFirst before the request makes getParams add the timeb cursor.
        IsFirst = false;
        if (IsloadMore) {
            getMessageData();
        }
        return IsloadMore;
    }
    /**
     * Sends a request with whatever paging flags are current when it runs.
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
                // A message with what 200 rebinds messageList to the adapter and redraws it.
                case 200:
                    messageAdapter.setDatas(messageList);
                    messageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
