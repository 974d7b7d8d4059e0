/*
 * Shows the fans of the member held in userInfo as a pull-to-refresh list, ten per page, and lets
 * the viewer follow or unfollow each row. Init wires the adapter and the refresh layout.
 * processLogic then starts a refresh, and the layout's delegate callback calls getData. Each
 * request is tagged with one of the type constants, so processData can tell a page load from a
 * follow change, and getParams builds the body for that same tag. IsloadMore and page carry paging
 * state from one response to the next request, and nowPosition links a follow tap to its reply.
 */
package com.wd.cosplay.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.ui.activity.OtherPeopleActivity_;
import com.wd.cosplay.ui.adapter.OtherAttentionAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.bean.FansBean;
import com.wd.cosplay.ui.bean.FansData;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.util.SplitUrlUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/***
 * 他人粉丝列表
 */

@EFragment(R.layout.fragment_follow)

public class FansListFragment extends SkeletonBaseFragment implements BGAOnRVItemClickListener,
                                                                     BGARefreshLayout.BGARefreshLayoutDelegate,
                                                                     BGAOnRVItemLongClickListener, BGAOnItemChildClickListener
{
    /**
     * Each constant selects the parameter set in getParams and also tags the response listener, so
     * processData switches on the same value.
     */
    private static final int GetData = 0X001;
    private static final int AddFollow = 0X002;
    private static final int UnFollow = 0X003;

    /**
     * AndroidAnnotations binds these fields to the views whose ids match the field names before
     * Init runs.
     */
    @ViewById
    RecyclerView            recyclerview;
    @ViewById
    BGARefreshLayout        recyclerviewRefresh;
    @ViewById
    TextView                titleShow;

    /**
     * Holds the adapter's rows in the same order, so a click position indexes straight into it.
     */
    private List<FansBean> dataList;
    private OtherAttentionAdapter attentionAdapter;
    private FansBean              fansBean;
    /**
     * Has two jobs: true means the server reported more pages, and it also makes the next page
     * response append rather than replace.
     */
    private boolean     IsloadMore;
    /**
     * These are static, so the page size and the next page number are shared by every instance of
     * this class; a refresh resets page to 1.
     */
    private static int pageNum  = 10;
    private static int page = 1;
    FansData data = new FansData();

    private String  followid   = "";
    private String  fansUid = "";
    /**
     * Row whose follow button was last tapped; stays -1 until the first tap.
     */
    private int nowPosition = -1;

    /**
     * Runs once the views are injected. The delegate is set before processLogic so that its
     * beginRefreshing call reaches this fragment.
     */
    @AfterViews
    void Init()
    {
        titleShow.setText("他的粉丝");
        dataList = new ArrayList<>();
        recyclerviewRefresh.setDelegate(this);
        attentionAdapter = new OtherAttentionAdapter(recyclerview);
        attentionAdapter.setOnRVItemClickListener(this);
        attentionAdapter.setOnRVItemLongClickListener(this);
        attentionAdapter.setOnItemChildClickListener(this);
        processLogic();
    }


    private void processLogic()
    {
        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        // One span in the vertical direction gives a plain single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(attentionAdapter);
        // Starts the first load: the layout calls onBGARefreshLayoutBeginRefreshing, which resets
        // paging and then calls getData.
        recyclerviewRefresh.beginRefreshing();
    }

    public void getData()
    {
        // The two member ids go in the query string, while the page number and size come from
        // getParams(GetData) as the body.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest(SplitUrlUtils.FinalHttpUrl("http://www.api.cosplay-app.example//index.php?m=User&a=memberFans&muid=" + MyApplication.uid + "&uid=" + userInfo.getUid().toString()), getParams(GetData), responseListener(GetData), errorListener()));
    }

    /**
     * Replies arrive here with the type they were queued under. A status of 1 means success; any
     * other status shows the server's msg.
     */
    @Override
    public void processData(JSONObject response, int type)
    {
        hideWaitingDialog();
        switch (type)
        {
            case GetData:
                if (response.optInt("status") == 1)
                {
                    // Gson maps the whole reply onto FansData, including the list, the page number
                    // p and the isfinal flag.
                    data = new Gson().fromJson(response.toString(), FansData.class);
                    // IsloadMore still holds the value set by the previous reply, so this branch
                    // runs for a load-more reply and the else branch runs after a refresh.
                    if (IsloadMore)
                    {
                        recyclerviewRefresh.endLoadingMore();
                        attentionAdapter.addMoreDatas(data.getFansList());
                        dataList.addAll(data.getFansList());
                    }
                    else
                    {
                        recyclerviewRefresh.endRefreshing();
                        // The adapter and the parallel list are both emptied before refilling,
                        // which keeps positions aligned.
                        attentionAdapter.clear();
                        dataList.clear();
                        dataList.addAll(data.getFansList());
                        attentionAdapter.addNewDatas(dataList);
                        recyclerview.smoothScrollToPosition(0);
                    }
                    // Example: a reply with p 1 and isfinal 0 sets page to 2 and allows load-more;
                    // an isfinal of 1 stops further loads.
                    if (data.getIsfinal() == 0)
                    {
                        IsloadMore = true;
                        page = data.getP() + 1;
                    }
                    else
                    {
                        IsloadMore = false;
                    }
                }
                else
                {
                    // Ends both indicators because a failed reply does not say whether a refresh
                    // or a load-more was pending.
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }

                break;
            case AddFollow:
                if (response.optInt("status") == 1)
                {
                    ShowUtils.showToast(getActivity(), "关注成功", true);
                    // Uses the row recorded at tap time; the button icon was already swapped when
                    // the request was queued.
                    dataList.get(nowPosition).setIsFollow(1);
                }
                else
                {
                    ShowUtils.showToast(getActivity(), response.optString("msg"), true);
                }
                break;
            case UnFollow:
                if (response.optInt("status") == 1)
                {
                    ShowUtils.showToast(getActivity(), "取消关注成功", true);
                    dataList.get(nowPosition).setIsFollow(0);
                }
                else
                {
                    ShowUtils.showToast(getActivity(), response.optString("msg"), true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Starts from an emptied map. Any other type, including UnFollow, returns the map empty.
     */
    @Override
    public Map<String, String> getParams(int ParamsType)
    {
        params.clear();
        switch (ParamsType)
        {
            case GetData:
                params.put("p", page + "");
                params.put("psize", pageNum + "");
                break;
            // Both the follow and the unfollow request send this set: the userInfo uid, plus the
            // tapped row's uid as followid.
            case AddFollow:
                params.put("uid", userInfo.getUid() + "");
                params.put("followid", fansUid);
                break;
        }
        return params;
    }

    /**
     * Opens the tapped member's page, passing their nick and uid.
     */
    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position)
    {
        Intent intent = new Intent(getActivity(), OtherPeopleActivity_.class);
        intent.putExtra("nick", dataList.get(position).getNick());
        intent.putExtra("uid", dataList.get(position).getUid());
        startActivity(intent);
    }

    /**
     * Returning false leaves long presses unhandled.
     */
    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position)
    {
        return false;
    }


    /**
     * Handles the follow button inside a row. The row's current isFollow value picks between the
     * add and the delete request.
     */
    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position)
    {

        switch (view.getId())
        {
            case R.id.attention_btn:
                followid = dataList.get(position).getFollowid();
                fansUid = dataList.get(position).getUid();
                // Saved so that processData updates this same row when the reply comes back.
                nowPosition = position;
                if (dataList.get(position).getIsFollow() == 0)
                {
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay-app.example//index.php?m=Social&a=addFollow", getParams(AddFollow), responseListener(AddFollow), errorListener()));
                    // The icon is swapped right away, unless the row's uid equals the userInfo
                    // uid.
                    if (!fansUid.equals(userInfo.getUid().toString().trim()))
                    {
                        ((ImageView) view).setImageResource(R.mipmap.quguan);
                    }

                }
                else
                {
                    // Posts the AddFollow parameter set but tags the reply UnFollow, so a
                    // successful reply sets the row's isFollow back to 0.
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay-app.example//index.php?m=Social&a=delFollow", getParams(AddFollow), responseListener(UnFollow), errorListener()));
                    if (!fansUid.equals(userInfo.getUid().toString().trim()))
                    {
                        ((ImageView) view).setImageResource(R.mipmap.add_follow);
                    }
                }
                break;
        }
    }

    /**
     * Called on pull-down and on the initial beginRefreshing. Clearing IsloadMore makes the reply
     * replace the list, and page 1 restarts paging.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout)
    {
        IsloadMore = false;
        page = 1;
        getData();
    }

    /**
     * Requests only when the last reply reported more pages; the returned flag tells the layout
     * whether loading started.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        if (IsloadMore)
        {
            getData();
        }
        return IsloadMore;
    }


}
