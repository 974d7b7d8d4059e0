/*
 * Shows the user's message conversations, one row per other user, fetched on start. A row opens a
 * chat screen and an avatar opens that user's profile. When the chat screen returns, the list is
 * fetched again so it reflects new messages. Every fetch goes through getParams and processData,
 * which swaps in the server's list and sets result code 2 for the screen that opened this one.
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
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_my_message)
public class MyMessageActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener, BGAOnItemChildClickListener {


    @ViewById
    RecyclerView recyclerview;
    @ViewById
    TitleView titleView;

    private MessageData messageData;
    /**
     * Replaced on each successful load by the list from the response, so the click handlers index
     * the same list the adapter shows.
     */
    private List<MessageDataList> messageList;
    private MessageAdapter messageAdapter;

    @AfterViews
    void Init() {

        titleView.setBackIsShow();
        titleView.setTitleText("消息");


        messageList = new ArrayList<>();

        messageAdapter = new MessageAdapter(recyclerview);
        messageAdapter.setOnRVItemClickListener(this);
        messageAdapter.setOnRVItemLongClickListener(this);
        messageAdapter.setOnItemChildClickListener(this);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(messageAdapter);

        getMessageData();

    }

    private void getMessageData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Message&a=userCount", getParams(0), responseListener(0), errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {


        if (response.optInt("status") == 1) {

            messageData = new Gson().fromJson(response.toString(), MessageData.class);
            // messageList is reassigned, not refilled, so the empty list created in Init is
            // dropped after the first successful load.
            messageList = messageData.getData();
            messageAdapter.setDatas(messageList);

            // Set on every successful load.
            setResult(2);

        } else {

            ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);

        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Type is fixed to "1" and the paging and time keys are sent empty on each request; the
        // same keys are rewritten every call, so the shared map carries nothing stale.
        params.put("uid", "" + userInfo.getUid());
        params.put("pagesize", "");
        params.put("timef", "");
        params.put("timeb", "");
        params.put("type", "1");
        return params;
    }


    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {


        Intent intent = new Intent(this, ChatActivity_.class);
        intent.putExtra("fuid", messageList.get(position).getFuid());
        intent.putExtra("nick", messageList.get(position).getFinfo().getNick());
        // Request code 100 marks the return from the chat screen, which onActivityResult uses to
        // reload the list.
        startActivityForResult(intent, 100);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The reload runs whatever result code the chat screen returned.
        if (requestCode == 100) {
            getMessageData();
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

        // Only the avatar child view opens the profile screen; other child clicks are ignored.
        if (childView.getId() == R.id.user_avatar) {
            //  跳转用户的信息界面
            Intent intent = new Intent(this, OtherPeopleActivity_.class);

            intent.putExtra("nick", messageList.get(position).getFinfo().getNick());
            intent.putExtra("uid", messageList.get(position).getFinfo().getUid());
            startActivity(intent);
        }

    }

    private final Timer timer = new Timer();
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
                default:
                    break;
            }
        }
    };

}
