/*
 * Shows one group activity: a header card with the activity's details above a paged list of its
 * posts, plus liking, a join button and live row updates. Init registers a broadcast receiver and
 * loads the header. Only a successful header response adds the header view and starts the first
 * post page, so a failed header leaves the list empty. Every server call goes through getParams
 * and processData, keyed by the three Data* constants. dataList is shared by the adapter, the like
 * flow and the receiver, and its indices match the list rows shifted by one for the header.
 */
package com.wd.cosplay.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.GroupObjectAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.ActivityPostData;
import com.wd.cosplay.ui.bean.GroupActivityBean;
import com.wd.cosplay.ui.bean.HomeAttentionhList;
import com.wd.cosplay.ui.view.CircularImage;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_group_object)
public class MyGroupObjectActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnItemChildClickListener {

    /**
     * Request-type keys passed to getParams and responseListener, so processData knows which
     * response it is handling.
     */
    private static final int DataGetHead = 1;
    private static final int DataGetPost = 2;
    private static final int DataLike = 3;

    /**
     * Both extras come from the starting intent; id selects the activity in every request and
     * postTitle is shown until the header data replaces it.
     */
    @Extra
    String postTitle, id;

    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    @ViewById
    TitleView titleView;
    @ViewById
    ListView groupListview;

    //公用head的控制
    CircularImage eventImg;
    TextView objectOrganizer, objectName, objectPlace, objectDescription, joninNum;
    ImageView myBackimg;

    private List<HomeAttentionhList> dataList;
    private GroupObjectAdapter groupAdapter;
    /**
     * True only while the last post response reported more pages; it decides whether a post
     * response appends or replaces, and whether load-more is allowed.
     */
    private boolean IsloadMore;
    private int pageNum = 10;
    private int page = 1;
    Receiver myReceiver;
    /**
     * Row index for the like request in flight, read by getParams(DataLike) when the request is
     * built and again by processData when the response arrives; -1 until goToLike runs.
     */
    private int likeposition = -1;


    @AfterViews
    void Init() {

        titleView.setTitleText(postTitle);
        titleView.setBackIsShow();

        //给activity注册广播
        myReceiver = new Receiver();
        IntentFilter cfilter = new IntentFilter();
        cfilter.addAction("com.comment.broadcast");
        cfilter.addAction("com.gift.broadcast");
        cfilter.addAction("com.like.broadcast");
        // The receiver lets other screens push changes for a single row; onDestroy unregisters it,
        // so the two calls stay paired.
        registerReceiver(myReceiver, cfilter);

        dataList = new ArrayList<>();

        recyclerviewRefresh.setDelegate(this);

        processLogic();


    }

    private void processLogic() {

        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));


        // Posts are not requested here; the header response starts the first page so the header
        // view is added before the adapter is set.
        getHeadData();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {

    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {//下拉刷新
        // A pull-down refresh always restarts from page 1 and takes the replace branch in
        // processData.
        IsloadMore = false;
        page = 1;
        getPostData();

    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout there is nothing more to load, so it shows no
        // load-more state.
        if (IsloadMore) {
            getPostData();
        }
        return IsloadMore;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {

    }

    // 点赞或取消点赞
    public void goToLike(int position) {

        // Must be set before getParams(DataLike) runs, because that builds the request from
        // dataList.get(likeposition).
        likeposition = position;

        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Msg&a=dianzan", getParams(DataLike), responseListener(DataLike), errorListener()));

    }


    @Click(R.id.join_btn)
    void joinClick() {
        Intent intent = new Intent(this, SendGroupActivity_.class);
        intent.putExtra("postTitle", postTitle);
        intent.putExtra("id", id);
        startActivity(intent);
    }


    public void getHeadData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Active&a=get_active_info", getParams(DataGetHead), responseListener(DataGetHead), errorListener()));

    }

    public void getPostData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Active&a=getActivePost", getParams(DataGetPost), responseListener(DataGetPost), errorListener()));

    }


    private void addHeadView(GroupActivityBean headData) {
        View headView = LayoutInflater.from(this).inflate(R.layout.group_head_view, null);
        // The header takes list position 0, so from here on row position N shows dataList item
        // N-1.
        groupListview.addHeaderView(headView);
        eventImg = (CircularImage) headView.findViewById(R.id.event_img);
        // textview初始化
        objectOrganizer = (TextView) headView.findViewById(R.id.object_organizer);
        joninNum = (TextView) headView.findViewById(R.id.jonin_num);
        objectPlace = (TextView) headView.findViewById(R.id.object_place);
        objectName = (TextView) headView.findViewById(R.id.object_name);
        objectDescription = (TextView) headView.findViewById(R.id.object_description);
        myBackimg = (ImageView) headView.findViewById(R.id.my_backimg);


        // The avatar is loaded only when the URL is non-null and non-empty; otherwise the image
        // keeps its layout default.
        if (headData.getAvatar() == null || headData.getAvatar().equals("")) {

        } else {
            ImageLoader.getInstance().displayImage(headData.getAvatar(), eventImg);
        }

        objectOrganizer.setText(headData.getNick());
        joninNum.setText("参与人数：" + headData.getJoin_num());
        objectPlace.setText("活动地址：" + headData.getAddress());
        objectName.setText(headData.getTitle());
        objectDescription.setText(headData.getContent());
        titleView.setTitleText(headData.getTitle());


        if (headData.getBlur_cover() == null || headData.getBlur_cover().equals("")) {
        } else {
            ImageLoader.getInstance().displayImage(headData.getBlur_cover(), myBackimg);
            // ImageView.setAlpha(int) uses a 0–255 scale, so 100 draws the blurred cover at about
            // 39% opacity.
            myBackimg.setAlpha(100);
        }

        groupListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到详情界面
                if (position != 0) {
                    Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
                    intent.putExtra("postId", dataList.get(position - 1).getPostid());
                    intent.putExtra("dataposition", position - 1);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void processData(JSONObject response, int dataType) {

        switch (dataType) {

            case DataGetHead:
                if (response.optInt("status") == 1) {

                    // The header bean is parsed from the "info" string field, not from the whole
                    // response as the post list is.
                    GroupActivityBean headData = new Gson().fromJson(response.optString("info"), GroupActivityBean.class);

                    addHeadView(headData);


                    getPostData();

                } else {
                    // On failure the server's "msg" is shown and no post request follows.
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }


                break;


            case DataGetPost:

                if (response.optInt("status") == 1) {

                    ActivityPostData data = new Gson().fromJson(response.toString(), ActivityPostData.class);

                    // Load-more appends to the existing list and adapter; a refresh clears the
                    // list and builds a new adapter instead.
                    if (IsloadMore) {

                        recyclerviewRefresh.endLoadingMore();
                        if (data != null) {
                            dataList.addAll(data.getList());
                            groupAdapter.notifyDataSetChanged();
                        }
                    } else {

                        // 下拉刷新结束
                        recyclerviewRefresh.endRefreshing();
                        dataList.clear();
                        dataList.addAll(data.getList());

                        // The adapter is recreated on each refresh and first load, so groupAdapter
                        // stays null until the first post page arrives; isListPosition depends on
                        // that.
                        groupAdapter = new GroupObjectAdapter(this, dataList);
                        groupListview.setAdapter(groupAdapter);
                        groupListview.smoothScrollToPosition(0);

                    }

                    // An isfinal of 0 means more pages follow; with p = 2 in the response the next
                    // load-more asks for page 3.
                    if (data.getIsfinal() == 0) {
                        IsloadMore = true;
                        page = data.getP() + 1;
                    } else {
                        IsloadMore = false;
                    }
                } else {
                    // 下拉刷新结束
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();

                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;


            case DataLike:

                if (response.optInt("status") == 1) {

                    // Status 1 means the post is now liked and -1 that the like was removed; both
                    // take the new count from the server rather than adjusting it locally.
                    int praisecount = response.optInt("praisecount");
                    dataList.get(likeposition).setPraisecount(praisecount + "");
                    dataList.get(likeposition).setIspraise("1");
                    groupAdapter.notifyDataSetChanged();

                } else if (response.optInt("status") == -1) {

                    int praisecount = response.optInt("praisecount");
                    dataList.get(likeposition).setPraisecount(praisecount + "");
                    dataList.get(likeposition).setIspraise("0");
                    groupAdapter.notifyDataSetChanged();
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }

                break;

        }

    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params is a shared map, so it is cleared first; otherwise keys such as "p" or "postid"
        // from a previous request would be sent with the next one.
        params.clear();


        switch (ParamsType) {


            case DataGetHead:

                params.put("id", id);
                break;

            case DataGetPost:
                params.put("id", id);
                params.put("p", "" + page);
                params.put("uid", userInfo.getUid().toString());
                params.put("psize", "" + pageNum);


                break;

            case DataLike:
                params.put("postid", dataList.get(likeposition).getPostid());
                params.put("fromuser", userInfo.getUid() + "");
                break;

        }
        return params;
    }


    /**
     * Applies changes made on other screens to the row named by the "dataposition" extra; the
     * three actions are tested separately, so each broadcast updates only its own fields.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.gift.broadcast")) {
                String giftNum = intent.getStringExtra("giftNum");
                int dataposition = intent.getIntExtra("dataposition", -1);
                // A missing extra gives -1, which isListPosition rejects along with indices past
                // the end and updates arriving before the adapter exists.
                if (isListPosition(dataposition)) {
                    dataList.get(dataposition).setRice_num(giftNum);
                    groupAdapter.notifyDataSetChanged();
                }

            }
            if (intent.getAction().equals("com.comment.broadcast")) {
                int dataposition = intent.getIntExtra("dataposition", -1);
                String commentcount = intent.getStringExtra("commentcount");
                if (isListPosition(dataposition)) {
                    dataList.get(dataposition).setCommentcount(commentcount);
                    groupAdapter.notifyDataSetChanged();
                }

            }

            if (intent.getAction().equals("com.like.broadcast")) {

                int dataposition = intent.getIntExtra("dataposition", -1);
                String likestate = intent.getStringExtra("likestate");
                String praisecount = intent.getStringExtra("praisecount");

                if (isListPosition(dataposition)) {
                    dataList.get(dataposition).setIspraise(likestate);
                    dataList.get(dataposition).setPraisecount(praisecount);
                    groupAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Valid only when the list and adapter both exist and 0 <= position < size; for a 10-item
     * list, 10 and -1 are rejected.
     */
    private boolean isListPosition(int position) {
        return dataList != null && groupAdapter != null && position >= 0 && position < dataList.size();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList.clear();
        }

        unregisterReceiver(myReceiver);
    }

}
