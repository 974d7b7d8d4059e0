/*
 * Shows a two-column staggered grid of tab 4 posts, with pull-to-refresh and load-more paging; the
 * "type" argument picks one of three subtabs. newInstance stores that argument, and Init reads it
 * after view injection and wires a CVAdapter. processLogic then attaches the grid and starts the
 * first refresh. Every request goes through getData and getParams, and every reply comes back to
 * processData, which replaces or extends the list. page and IsloadMore carry paging state from
 * each reply to the next request.
 */
package com.wd.cosplay.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.PostDetailActivity_;
import com.wd.cosplay.ui.adapter.CVAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseFragment;
import com.wd.cosplay.ui.bean.TabData;
import com.wd.cosplay.ui.bean.TabList;
import com.wd.cosplay.util.ShowUtils;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.all_type_fragment)
public class AllTypeFragment2 extends SkeletonBaseFragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate,
		BGAOnRVItemClickListener, BGAOnRVItemLongClickListener {

	/**
	 * Passed as the request tag; processData handles every reply the same way whatever its tag.
	 */
	private final static int RequestDataType = 1;

	@ViewById
	RecyclerView recyclerview;
	@ViewById
	BGARefreshLayout recyclerviewRefresh;

	private CVAdapter adapter;
	/**
	 * Kept in the same order as the adapter, so a clicked position maps to its post id.
	 */
	private List<TabList> tabTabList;
	private int page;
	private boolean IsloadMore;
	// "1".."3": selects the subtabid of tab 4 sent with the post list request
	private String type = "";
	private String defaulttype = "1";

	static AllTypeFragment2 newInstance(String type) {
		// Uses the AndroidAnnotations subclass so the layout and the @ViewById fields are filled
		// in.
		AllTypeFragment2 newFragment = new AllTypeFragment2_();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@AfterViews
	void Init() {
		Bundle bundle = getArguments();
		// With no arguments the fragment falls back to "1", which requests subtab 1 of tab 4.
		type = bundle != null ? bundle.getString("type") : defaulttype;

		tabTabList = new ArrayList<>();
		recyclerviewRefresh.setDelegate(this);
		adapter = new CVAdapter(this.recyclerview);
		adapter.setOnRVItemClickListener(this);
		adapter.setOnRVItemLongClickListener(this);

		processLogic();
	}

	private void processLogic() {
		recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerview.setLayoutManager(layoutManager);
		recyclerview.setAdapter(adapter);
		// Runs after the adapter is attached; beginRefreshing triggers
		// onBGARefreshLayoutBeginRefreshing, which sends the first request.
		recyclerviewRefresh.beginRefreshing();
	}

	private void getData() {
		RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://api.cosplay.example/"
				+ "/index.php?m=Post&a=index", getParams(RequestDataType),
				responseListener(RequestDataType), errorListener()));

	}

	@Override
	public Map<String, String> getParams(int ParamsType) {
		// ParamsType is ignored; the reused map is emptied so keys from an earlier request do not
		// carry over.
		params.clear();
		if (IsloadMore) {
			params.put("p", page + "");
		}
		// For example, type "3" sends tabid 4, subtabid 3; a value outside "1".."3" sends no tab
		// keys.
		if (type.equals("1")) {
			params.put("tabid", "4");
			params.put("subtabid", "1");
		} else if (type.equals("2")) {
			params.put("tabid", "4");
			params.put("subtabid", "2");
		} else if (type.equals("3")) {
			params.put("tabid", "4");
			params.put("subtabid", "3");
		}
		return params;
	}

	@Override
	public void processData(JSONObject response, int dataType) {
		if (response.optInt("status") == 1) {//成功
			TabData data = new Gson().fromJson(response.toString(), TabData.class);
			if (IsloadMore) {
				recyclerviewRefresh.endLoadingMore();
				adapter.addMoreDatas(data.getTabList());
				tabTabList.addAll(data.getTabList());
			} else {
				recyclerviewRefresh.endRefreshing();
				adapter.clear();
				tabTabList.clear();
				tabTabList.addAll(data.getTabList());
				adapter.addNewDatas(tabTabList);
				recyclerview.smoothScrollToPosition(0);
			}
			// isfinal 0 means more pages remain: p 1 in the reply sets page to 2 for the next
			// load-more.
			if (data.getIsfinal() == 0) {
				IsloadMore = true;
				page = data.getP() + 1;
			} else {
				IsloadMore = false;
			}
		} else {//失败
			// Both indicators end because the failed request may have been either a refresh or a
			// load-more.
			recyclerviewRefresh.endRefreshing();
			recyclerviewRefresh.endLoadingMore();
			ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
		}
	}

	@Override
	public void onRVItemClick(ViewGroup parent, View itemView, int position) {
		Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
		intent.putExtra("postId", tabTabList.get(position).getPostid());
		startActivity(intent);
	}

	@Override
	public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
		return false;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Resetting IsloadMore makes getParams leave out "p" and makes processData replace the
		// list.
		IsloadMore = false;
		getData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returns false once the last page is reached, so no request is sent.
		if (IsloadMore) {
			getData();
		}
		return IsloadMore;
	}

	@Override
	public void onDestroyView() {
		// Drops the cached posts and the adapter's listeners together with the view.
		super.onDestroyView();
		if (tabTabList != null) {
			tabTabList.clear();
		}
		if (adapter != null) {
			adapter.setOnRVItemClickListener(null);
			adapter.setOnRVItemLongClickListener(null);
		}
	}
}
