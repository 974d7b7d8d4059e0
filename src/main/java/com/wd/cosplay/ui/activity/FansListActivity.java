/*
 * Lists the fans of the user given by the muid extra, page by page, with a follow button on each
 * row. processLogic starts a refresh and the delegate callbacks call getData. processData then
 * replaces or appends rows depending on IsloadMore and sets the next page from the server's p and
 * isfinal. A tap on the follow button sends an add or remove request and swaps the icon at once;
 * on success it updates isFollow in dataList at nowPosition. dataList mirrors the adapter's rows,
 * so click positions index both.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.OtherAttentionAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.FansBean;
import com.wd.cosplay.ui.bean.FansData;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.util.SplitUrlUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.fragment_follow)
public class FansListActivity extends SkeletonBaseActivity implements TitleView.LeftRightClickListener,BGAOnRVItemClickListener,BGARefreshLayout.BGARefreshLayoutDelegate,BGAOnRVItemLongClickListener,
        BGAOnItemChildClickListener {
    @ViewById
    RecyclerView recyclerview;
    @Extra
    String muid;
    @ViewById
    BGARefreshLayout recyclerviewRefresh;
    /**
     * Latest parsed page, replaced on every successful load.
     */
    FansData data = new  FansData();
    private boolean IsloadMore;
    private OtherAttentionAdapter attentionAdapter;
    /**
     * Copy of the displayed rows, kept in the adapter's order so positions from clicks can index
     * it.
     */
    private List<FansBean> dataList;
    /**
     * Request codes passed to getParams and responseListener and switched on in processData.
     */
    private static final int GetData = 1;
    private static final int AddFollow = 2;
    private static final int UnFollow = 3;
    private String followid = "";
    /**
     * Uid of the row whose follow button was tapped; it is sent as followid.
     */
    private String fansUid = "";
    private FansBean fansBean;
    private int nowPosition = -1;//当前操作关注按钮的列表位置
    /**
     * Page size, sent as psize.
     */
    private int pageNum = 10;
    /**
     * Next page to request. It is reset to 1 on refresh and set to p + 1 after a page with more to
     * come.
     */
    private int page = 1;
    @ViewById
    TitleView titleView;
    /**
     * The delegate, adapter and listeners are set before processLogic starts the first refresh, so
     * that refresh lands on a ready adapter.
     */
    @AfterViews
    void Init() {
        //初始化标题
        titleView.setTitleText("他的粉丝");
        titleView.setBackIsShow();
        titleView.setListener(this);
        dataList = new ArrayList<>();
        recyclerviewRefresh.setDelegate(this);//刷新
        attentionAdapter = new OtherAttentionAdapter(recyclerview);
        attentionAdapter.setOnRVItemClickListener(this);
        attentionAdapter.setOnRVItemLongClickListener(this);
        attentionAdapter.setOnItemChildClickListener(this);
        processLogic();//列表展示
    }
    /**
     * 处理控件的数据逻辑
     */
    private void processLogic() {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        // A one-span staggered grid gives a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(attentionAdapter);
        recyclerviewRefresh.beginRefreshing();
    }


    /*********************************
     * Other
     ************************************/
    public void getData(){
        // muid and the signed-in uid go into the query string through SplitUrlUtils.FinalHttpUrl,
        // while paging goes in the posted params.
        RequestManager
                .getRequestQueue()
                .add(new MyJsonObjectRequest(
                        SplitUrlUtils.FinalHttpUrl("http://api.cosplay.example//index.php?m=User&a=memberFans&muid="+muid+"&uid="+userInfo.getUid().toString()),
                        getParams(GetData),
                        responseListener(GetData),
                        errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        hideWaitingDialog();
        switch (dataType) {
            case GetData:
                int status = response.optInt("status");
                if (status == 1) {
                    data = new Gson().fromJson(response.toString(), FansData.class);
                    // Load-more appends to the adapter and to dataList alike, keeping their
                    // positions in step.
                    if(IsloadMore){//是否加载更多
                        recyclerviewRefresh.endLoadingMore();//加载完毕
                        attentionAdapter.addMoreDatas(data.getFansList());
                        dataList.addAll(data.getFansList());
                    }else{//刷新
                        // Refresh empties both, refills dataList with the page, hands it to the
                        // adapter and scrolls to the top.
                        recyclerviewRefresh.endRefreshing();//刷新完毕
                        attentionAdapter.clear();
                        dataList.clear();
                        dataList.addAll(data.getFansList());
                        attentionAdapter.addNewDatas(dataList);
                        recyclerview.smoothScrollToPosition(0);//recyclerview滚动到顶端
                    }
                    // isfinal 0 means more pages follow. A response with p 2 sets page to 3 and
                    // lets the next pull-up load it; any other isfinal value stops load-more.
                    if(data.getIsfinal()==0){
                        IsloadMore = true;//下次Touch事件是加载更多
                        page = data.getP()+1;
                    }else{
                        IsloadMore = false;//已是最后一页，不再加载更多
                    }

                }else{
                    // Both spinners are stopped because the failed request may have come from
                    // either a refresh or a load-more.
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case AddFollow:
                if(response.optInt("status")==1){
                    ShowUtils.showToast(this,"关注成功",true);
                    // Only the local model changes here; the icon was already switched when the
                    // button was tapped.
                    dataList.get(nowPosition).setIsFollow(1);//更新本地关注状态
                }else{
                    ShowUtils.showToast(this,response.optString("msg"),true);
                }
                break;
            case UnFollow:
                if(response.optInt("status")==1){
                    ShowUtils.showToast(this,"取消关注成功",true);
                    dataList.get(nowPosition).setIsFollow(0);//更新本地关注状态
                }else{
                    ShowUtils.showToast(this,response.optString("msg"),true);
                }
                break;
        }
    }
    @Override
    public Map<String, String> getParams(int ParamsType) {
        // Cleared so keys from the previous request type are not sent again.
        params.clear();
        switch (ParamsType) {
            case GetData:
                params.put("p",""+page);//分页
                params.put("psize",""+pageNum);
                break;
            // Follow and unfollow both build their params with AddFollow, so each sends the user's
            // uid and the tapped row's uid as followid.
            case AddFollow:
                params.put("uid", "" + userInfo.getUid());
                params.put("followid", fansUid);
                break;

        }
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Opens the tapped fan's profile, passing their nick and uid.
        Intent intent = new Intent(this, OtherPeopleActivity_.class);
        intent.putExtra("nick",  dataList.get(position).getNick());
        intent.putExtra("uid", dataList.get(position).getUid());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        switch (view.getId()) {
            case R.id.attention_btn:
                // The row's uid and position are stored so getParams and processData can use them
                // when the response arrives.
                followid = dataList.get(position).getFollowid();
                fansUid = dataList.get(position).getUid();
                nowPosition = position;
                // isFollow 0 sends addFollow; any other value sends delFollow.
                if (dataList.get(position).getIsFollow()==0) {//未关注
                        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example//index.php?m=Social&a=addFollow",
                                getParams(AddFollow),
                                responseListener(AddFollow),
                                errorListener()));
                    // The icon flips at once, before the server answers, except when the row is
                    // the signed-in user.
                    if(!fansUid.equals(userInfo.getUid().toString().trim())){
                        ((ImageView) view).setImageResource(R.mipmap.quguan);//关注的是别人就这么处理
                    }
                } else {//已关注
                            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example//index.php?m=Social&a=delFollow",
                                    getParams(AddFollow),
                                    responseListener(UnFollow),
                                    errorListener()));
                    if(!fansUid.equals(userInfo.getUid().toString().trim())) {
                        ((ImageView) view).setImageResource(R.mipmap.add_follow);//取消关注；是自己时不改变图标
                    }
                }
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Setting IsloadMore to false makes processData replace the list instead of appending to
        // it.
        IsloadMore = false;
        page = 1;//每次刷新都是从第一页开始（分页）
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more, and no request is sent.
        if(IsloadMore){
            getData();
        }
        return IsloadMore;
    }
    /**
     * Title bar callbacks; neither button does anything here.
     */
    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {

    }
}
