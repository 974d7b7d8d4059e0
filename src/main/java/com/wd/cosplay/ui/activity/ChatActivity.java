/*
 * Shows a one-to-one message thread with the user whose uid arrives as the "fuid" extra, and sends
 * new messages to that user. Init reads the extras and requests the history, and processData turns
 * a successful response into ChatMsgEntity rows that initData binds to the list. Sending posts the
 * trimmed input. Only after the server answers with status 1 does send() append the message
 * locally, clear the input and scroll to the end. The GETDATA and SENDDATA codes are passed to
 * both getParams and responseListener, and processData switches on the same codes.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.ChatMsgViewAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.ChatMsgEntity;
import com.wd.cosplay.ui.bean.MessageData;
import com.wd.cosplay.ui.bean.MessageDataList;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.chat_xiaohei)
public class ChatActivity extends SkeletonBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewById
    ListView listview;
    @ViewById
    TitleView titleView;
    @ViewById
    EditText etSendmessage;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    /**
     * Backing list passed to each ChatMsgViewAdapter built in initData and send, so rows added to
     * it appear once the adapter is notified.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    private ChatMsgViewAdapter mAdapter;
    private static final int GETDATA = 1;
    private static final int SENDDATA = 2;
    private final Timer timer = new Timer();
    /**
     * Peer uid from the intent. It is sent as fuid when loading history and as tuid when sending.
     */
    private String fuid = "";
    private static int pageNum = 10;
    /**
     * Static, so this value is shared by every ChatActivity instance; the refresh callback resets
     * it to 1.
     */
    private static  int page = 1;
    private boolean IsloadMore;

    private MessageData messageData;
    private List<MessageDataList> messageList;


    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            getData();
        }
    };


    /**
     * The extras must be read before getData, because getParams puts fuid into the history
     * request.
     */
    @AfterViews
    void Init() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("nick");
        fuid = intent.getStringExtra("fuid");
        titleView.setBackIsShow();
        titleView.setTitleText(title);
        getData();
    }

    /**
     * 处理控件的数据逻辑
     */
    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        recyclerviewRefresh.beginRefreshing();

    }



    /******************************
     * Other
     ********************************/
    private void getData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example//index.php?m=Message&a=getmessage",
                getParams(GETDATA),
                responseListener(GETDATA),
                errorListener()));
    }

    public void initData() {
        /********************************* 服务器端返回的data *********************************************/
        for (int i = 0; i < messageList.size(); i++) {
            ChatMsgEntity entity = new ChatMsgEntity();
            // sendtime is parsed as seconds since the epoch and multiplied by 1000 because Date
            // takes milliseconds; a non-numeric value throws NumberFormatException.
            entity.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(messageList.get(i).getSendtime()) * 1000)));
            // Rows sent by the signed-in user get msgType false, the same value send() uses for
            // the user's own messages; every other row gets true.
            if (messageList.get(i).getFinfo().getUid().equals(userInfo.getUid().toString().trim())) {
                entity.setMsgType(false);
            } else {
                entity.setMsgType(true);
            }
            entity.setName(messageList.get(i).getFinfo().getNick());
            entity.setAvatar(messageList.get(i).getFinfo().getAvatar());
            entity.setText(messageList.get(i).getMsg());
            // mDataArrays is not cleared here, so a second successful load appends its rows after
            // those already held.
            mDataArrays.add(entity);
        }
        // Each load builds a fresh adapter that replaces any earlier one.
        mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
        listview.setAdapter(mAdapter);
    }


    @Click(R.id.send_btn)
    void sendClick() {
        // Blank or whitespace-only input sends nothing. The message only reaches the list later,
        // through processData.
        if(etSendmessage.getText().toString().trim()!= null && !etSendmessage.getText().toString().trim().equals("")){
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example//index.php?m=Message&a=sendmsg",
                    getParams(SENDDATA),
                    responseListener(SENDDATA),
                    errorListener()));
        }

    }

    private void send() {
        // This reads the untrimmed input, while getParams sent the trimmed text, so the local row
        // can keep surrounding spaces.
        String contString = etSendmessage.getText().toString();
        if (contString.length() > 0) {
            ChatMsgEntity entity = new ChatMsgEntity();
            entity.setDate(getDate());
            entity.setName(userInfo.getNick());
            entity.setMsgType(false);
            entity.setText(contString);

            mDataArrays.add(entity);
            if (mAdapter == null) {
                // 历史消息未加载成功时还没有adapter
                mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
                listview.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();

            etSendmessage.setText("");

            // Scrolls to the last row so the new message is visible.
            listview.setSelection(listview.getCount() - 1);
        }

    }

    /**
     * Builds a timestamp without zero padding. For month 3, day 7 at 9:05 it yields year-3-7 9:5,
     * unlike the padded yyyy-MM-dd HH:mm used for loaded history.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();

        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));

        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);

        return sbBuffer.toString();
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case GETDATA:
                // For GETDATA, a status other than 1 leaves the spinner and the list untouched.
                int status = response.optInt("status");
                if (status == 1) {
                    recyclerviewRefresh.endRefreshing();
                    Gson gson = new Gson();
                    // Gson maps the whole response onto MessageData. Its data list becomes
                    // messageList, which initData walks.
                    messageData = gson.fromJson(response.toString(), MessageData.class);
                    messageList = messageData.getData();
                    // Sets result code 100 for the activity that started this one.
                    setResult(100);
                    initData();
                    handler.sendEmptyMessage(200);
                }
                break;
            case SENDDATA:
                // The local echo happens only on server success, so after a failed send the text
                // stays in the input.
                if (response.optInt("status") == 1) {
                    send();
                }
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 100:
                    break;
                default:
                    break;

            }
        }
    };


    @Override
    public Map<String, String> getParams(int ParamsType) {
        // GETDATA sends the user uid, type 1 and the peer as fuid. SENDDATA sends the uid, the
        // trimmed message and the peer as tuid. Any other code returns the map as it is.
        switch (ParamsType) {
            case GETDATA:
                params.put("uid", userInfo.getUid().toString().trim());
                params.put("type", "1");
                params.put("fuid", fuid);
                break;
            case SENDDATA:
                params.put("uid", userInfo.getUid().toString().trim());
                params.put("msg", etSendmessage.getText().toString().trim());
                params.put("tuid", "" + fuid);
                break;
        }
        return params;
    }


    private String exchangeTime()
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return sdf.format(date);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets paging so the reload starts from page 1.
        IsloadMore = false;
        ChatActivity.page = 1;
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Requests more only while IsloadMore is set; the return value tells the layout whether
        // loading continues.
        if(IsloadMore){
            getData();
        }
        return IsloadMore;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // messageList stays null until a history load succeeds, hence the check.
        if (messageList != null) {
            messageList.clear();
        }
    }
}
