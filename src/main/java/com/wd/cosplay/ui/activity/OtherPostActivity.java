/*
 * Lists one user's posts in a single-column RecyclerView, without paging. Init reads that user's
 * id and nick from the launch intent's extras and sets up the adapter and layout manager. getData
 * then shows a waiting dialog and requests page 1, and processData hides the dialog and hands the
 * resulting list to the adapter.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.PostAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.MyPostDataList;
import com.wd.cosplay.ui.bean.SearchList;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_like)
public class OtherPostActivity extends SkeletonBaseActivity implements BGAOnRVItemClickListener,
        BGAOnRVItemLongClickListener {

    private String attentionId = "";
    @ViewById
    TitleView titleView;
    @ViewById
    RecyclerView recyclerview;
    private List<SearchList> dataList;
    private SearchList searchData;
    private PostAdapter searchAdapter;

    @AfterViews
    void Init() {
        Intent intent = getIntent();
        // The extras are read directly from getExtras(), so the launching intent must carry
        // attentionid and attentionnick.
        attentionId = intent.getExtras().getString("attentionid");
        String nickName = intent.getExtras().getString("attentionnick");

        titleView.setTitleText(nickName+"的帖子");
        titleView.setBackIsShow();

        dataList = new ArrayList<SearchList>();
        searchAdapter = new PostAdapter(recyclerview);
        searchAdapter.setOnRVItemClickListener(this);
        searchAdapter.setOnRVItemLongClickListener(this);

        // A single span makes the staggered grid a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(searchAdapter);

        getData();
    }

    public void getData() {
        showWaitingDialog("正在加载。。。");
        // The old list is cleared before the request, so a failed response leaves the adapter
        // showing an empty list.
        if (dataList != null & dataList.size() > 0) {
            dataList.clear();
        }
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=User&a=userPost",
                getParams(0), responseListener(0), errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        hideWaitingDialog();
        if (response.optInt("status") == 1) {
            MyPostDataList detailData = new Gson().fromJson(response.toString(), MyPostDataList.class);
            // dataList is replaced by the server's list rather than filled, so the adapter and the
            // click handler both see the new list.
            dataList = detailData.getPostList();
        }
        // Runs on failure too, setting whatever dataList holds.
        searchAdapter.setDatas(dataList);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // The request type is ignored: every call asks for page 1 of the attentionid user, with
        // psize sent as given.
        params.put("uid", attentionId);
        params.put("p", "1");
        params.put("psize", "");
        return params;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
        // position indexes dataList directly, since this list has no header.
        intent.putExtra("postId", dataList.get(position).getPostid());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }
}
