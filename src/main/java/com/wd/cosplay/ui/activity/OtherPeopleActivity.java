/*
 * Shows another user's profile as a ListView whose header holds the avatar, name, badges, counts
 * and follow button, and whose rows are that user's posts. After the views bind, only the profile
 * request starts. Its success handler queues the follow-status request and runs initData, which
 * attaches the header and then requests the first post page. Every request is tagged with one of
 * the int codes, and the shared processData and getParams branch on that code to build parameters
 * and to route each JSON response. Post pages either replace or extend dataList depending on
 * IsloadMore, and page advances from the page number the server reports.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemLongClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.bean.UserInfo;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.OtherPostAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.MyPostDataList;
import com.wd.cosplay.ui.bean.SearchList;
import com.wd.cosplay.ui.bean.UserData;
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

@EActivity(R.layout.activity_other_people)
public class OtherPeopleActivity extends SkeletonBaseActivity implements TitleView.LeftRightClickListener, BGAOnRVItemClickListener,
        BGARefreshLayout.BGARefreshLayoutDelegate, BGAOnRVItemLongClickListener {

    @ViewById
    TitleView titleView;
    /**
     * Set from a successful profile response before initData runs, so the header click handlers
     * that read its uid only exist once it is loaded.
     */
    private UserInfo userInfoData;
    /**
     * uid is the visited user's id, sent as uid for profile and post requests and as followid for
     * follow requests; nick becomes the title and is passed on to chat.
     */
    @Extra
    String uid, nick;
    @ViewById
    ListView myListview;

    @ViewById
    ImageView followButton;
    @ViewById
    ImageView vipImg;
    @ViewById
    ImageView vertifyImg;
    @ViewById
    ImageView iconSex;
    @ViewById
    TextView invitaCount, attentionCount, fansCount;
    @ViewById
    LinearLayout postLayout, attentionLayout, fansLayout;
    @ViewById
    ImageView myBackimg;
    @ViewById
    TextView userName, userDes;
    @ViewById
    CircularImage userAvatar;
    @ViewById
    TextView sendMsgtxt;
    private List<SearchList> dataList;
    private SearchList postData;
    private OtherPostAdapter postAdapter;

    /**
     * Sent as psize with every post request.
     */
    private int pageNum = 10;// 每页条数
    /**
     * Reset to 1 on refresh, and set to the server's p plus one after each page that is not final.
     */
    private int page = 1;// 当前页码
    /**
     * True only after a post response with isfinal 0; it chooses append versus replace in
     * processData and whether load-more may start.
     */
    private boolean IsloadMore;// 是否加载更多
    /**
     * 1 when the logged-in user follows the visited user, 0 otherwise; it decides whether the
     * follow button adds or removes a follow.
     */
    private int isFollow;
    /**
     * Request codes: each is passed to both getParams and responseListener, so processData can
     * tell the responses apart.
     */
    private static final int DataUserinfo = 0x01;
    private static final int AddFollow = 0x02;
    private static final int UnFollow = 0x03;

    private static final int IsFollow = 0x04;
    private static final int DataUserPost = 0x05;

    @ViewById
    BGARefreshLayout recyclerviewRefresh;

    @AfterViews
    void Init() {
        titleView.setTitleText(nick);
        titleView.setBackIsShow();
        titleView.setListener(this);
        dataList = new ArrayList<SearchList>();
        recyclerviewRefresh.setDelegate(this);

        recyclerviewRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivityContext(), true));
        // Follow status and posts are not requested here; they wait for the profile response.
        getUserData();
    }

    // 个人信息接口
    public void getUserData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=User&a=uidUserInfo",
                getParams(DataUserinfo), responseListener(DataUserinfo), errorListener()));
    }

    // 获取用户动态列表(有分页)
    public void getUserPost() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=User&a=userPost",
                getParams(DataUserPost), responseListener(DataUserPost), errorListener()));
    }

    // 当前用户是否关注了正在访问用户
    public void getIsFollow() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=User&a=isFollow",
                getParams(IsFollow), responseListener(IsFollow), errorListener()));
    }

    /**
     * Needs userInfoData set. The header is inflated first so the setters below write into the
     * header's views, and posts are requested after it is attached, so the adapter is set on a
     * list that already has its header.
     */
    public void initData() {

        initHeadView();
        getUserPost();

        // A null or empty avatar URL leaves the avatar view as inflated.
        if (userInfoData.getAvatar() != null) {
            if (userInfoData.getAvatar().equals("")) {

            } else {
                ImageLoader.getInstance().displayImage(userInfoData.getAvatar(), userAvatar);
            }
        }

        ImageLoader.getInstance().displayImage(userInfoData.getBlur_avatar(), myBackimg);

        // Any level other than "vip0" gets a red name; "vip0" gets a white name and the gray VIP
        // icon.
        if (!"vip0".equals(userInfoData.getViplevel())) {
            userName.setTextColor(Color.RED);

        } else {
            userName.setTextColor(Color.WHITE);
            Drawable vlog_info = getResources().getDrawable(R.mipmap.new_vip_gray);
            vipImg.setImageDrawable(vlog_info);
        }

        userName.setText(userInfoData.getNick());

        if (userInfoData.getVerified().equals("0")) {
            vertifyImg.setVisibility(View.GONE);
        } else {
            vertifyImg.setVisibility(View.VISIBLE);

        }

        // Sex "0" hides the icon, "1" and "2" pick the male or female image, and any other value
        // leaves the icon as inflated.
        if ("0".equals(userInfoData.getSex())) {
            iconSex.setVisibility(View.GONE);
        } else {
            if ("1".equals(userInfoData.getSex())) {
                iconSex.setVisibility(View.VISIBLE);
                iconSex.setImageResource(R.mipmap.icon_male);
            } else if ("2".equals(userInfoData.getSex())) {
                iconSex.setVisibility(View.VISIBLE);
                iconSex.setImageResource(R.mipmap.icon_female);
            }
        }

        userDes.setText(userInfoData.getIntro());
        invitaCount.setText(userInfoData.getMypostcount());
        attentionCount.setText(userInfoData.getFollownum());
        fansCount.setText(userInfoData.getFansnum());
        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the header view
                if (position != 0) {
                    if (dataList != null && dataList.size() > 0) {
                        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
                        // For example, tapping list position 3 opens the post at dataList index 2.
                        intent.putExtra("postId", dataList.get(position - 1).getPostid());
                        startActivity(intent);
                    }
                }

            }
        });

    }

    /**
     * Points the annotated view fields at views inside the inflated header, replacing what the
     * annotations bound, so every later update and click handler works on the header.
     */
    private void initHeadView() {
        View mView = LayoutInflater.from(this).inflate(R.layout.other_people_title, null);

        myListview.addHeaderView(mView);
        userAvatar = (CircularImage) mView.findViewById(R.id.user_avatar);
        userName = (TextView) mView.findViewById(R.id.user_name);
        userDes = (TextView) mView.findViewById(R.id.user_des);
        followButton = (ImageView) mView.findViewById(R.id.follow_button);
        vipImg = (ImageView) mView.findViewById(R.id.vip_img);
        vertifyImg = (ImageView) mView.findViewById(R.id.vertify_img);

        invitaCount = (TextView) mView.findViewById(R.id.invita_count);
        attentionCount = (TextView) mView.findViewById(R.id.attention_count);
        fansCount = (TextView) mView.findViewById(R.id.fans_count);
        iconSex = (ImageView) mView.findViewById(R.id.icon_sex);
        postLayout = (LinearLayout) mView.findViewById(R.id.post_layout);
        attentionLayout = (LinearLayout) mView.findViewById(R.id.attention_layout);
        fansLayout = (LinearLayout) mView.findViewById(R.id.fans_layout);
        sendMsgtxt = (TextView) mView.findViewById(R.id.send_msgtxt);
        myBackimg = (ImageView) mView.findViewById(R.id.my_backimg);

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the refresh delegate, which reloads page 1.
                recyclerviewRefresh.beginRefreshing();
            }
        });

        attentionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherPeopleActivity.this, FollowListActivity_.class);
                // The follow and fans lists are opened for the loaded profile's uid, passed as
                // muid.
                intent.putExtra("muid", userInfoData.getUid().toString().trim());
                startActivity(intent);

            }
        });

        fansLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherPeopleActivity.this, FansListActivity_.class);
                intent.putExtra("muid", userInfoData.getUid().toString().trim());
                startActivity(intent);

            }
        });

        sendMsgtxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chat uses the launch extras nick and uid, not the loaded profile.
                Intent intent = new Intent(OtherPeopleActivity.this, ChatActivity_.class);
                intent.putExtra("nick", nick);
                intent.putExtra("fuid", uid);
                startActivity(intent);

            }
        });


        followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When not following, the button adds a follow. Otherwise it removes one: that
                // request reuses the AddFollow parameters (uid and followid) but is routed as
                // UnFollow, so its response resets the button.
                if (isFollow == 0) {
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Social&a=addFollow",
                            getParams(AddFollow), responseListener(AddFollow), errorListener()));
                } else {
                    RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Social&a=delFollow",
                            getParams(AddFollow), responseListener(UnFollow), errorListener()));
                }
            }
        });

    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case DataUserinfo:
                // On status 1 the follow-status request is queued before initData; any other
                // status leaves the screen without a header or posts.
                if (response.optInt("status") == 1) {
                    UserData userInfoObj = new Gson().fromJson(response.toString(), UserData.class);
                    userInfoData = userInfoObj.getUserinfo();
                    getIsFollow();
                    initData();

                }
                break;
            case AddFollow:

                if (response.optInt("status") == 1) {

                    ShowUtils.showToast(OtherPeopleActivity.this, "关注成功", true);
                    followButton.setImageResource(R.mipmap.quguan);
                    // With isFollow at 1, the next button click sends the remove request.
                    isFollow = 1;
                } else {
                    ShowUtils.showToast(OtherPeopleActivity.this, response.optString("msg"), true);
                }
                break;
            case UnFollow:

                if (response.optInt("status") == 1) {

                    ShowUtils.showToast(OtherPeopleActivity.this, "取消关注成功", true);
                    followButton.setImageResource(R.mipmap.add_follow);
                    isFollow = 0;
                } else {
                    ShowUtils.showToast(OtherPeopleActivity.this, response.optString("msg"), true);
                }
                break;
            case IsFollow:
                if (response.optInt("status") == 1) {

                    // Values other than 0 or 1 are stored but leave the button image unchanged.
                    isFollow = response.optInt("isFollow");
                    if (isFollow == 1) {
                        followButton.setImageResource(R.mipmap.quguan);
                    } else if (isFollow == 0) {
                        followButton.setImageResource(R.mipmap.add_follow);
                    }
                }

                break;
            case DataUserPost:

                if (response.optInt("status") == 1) {
                    MyPostDataList detailData = new Gson().fromJson(response.toString(), MyPostDataList.class);
                    // A load-more response appends and keeps the adapter. A refresh response
                    // clears dataList, creates the adapter once and sets it again, then scrolls to
                    // the top.
                    if (IsloadMore) {
                        recyclerviewRefresh.endLoadingMore();
                        if (detailData != null) {
                            dataList.addAll(detailData.getPostList());
                            postAdapter.notifyDataSetChanged();
                        }
                    } else {
                        recyclerviewRefresh.endRefreshing();
                        dataList.clear();
                        dataList.addAll(detailData.getPostList());
                        if (postAdapter == null) {
                            postAdapter = new OtherPostAdapter(this, dataList);
                        }
                        myListview.setAdapter(postAdapter);
                        myListview.smoothScrollToPosition(0);
                    }
                    // isfinal 0 means more pages remain: with p 2, the next request asks for page
                    // 3.
                    if (detailData.getIsfinal() == 0) {
                        IsloadMore = true;
                        page = detailData.getP() + 1;
                    } else {
                        IsloadMore = false;
                    }
                } else {
                    // Both indicators are ended because the failed request may have come from
                    // either a refresh or a load-more.
                    recyclerviewRefresh.endRefreshing();
                    recyclerviewRefresh.endLoadingMore();
                    ShowUtils.showToast(this.getActivityContext(), response.optString("msg"), true);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params is the inherited map, cleared and refilled on every call, so it holds only the
        // latest request's entries; a code with no case returns it empty.
        params.clear();
        switch (ParamsType) {
            case DataUserinfo:
                params.put("uid", uid);
                break;
            case AddFollow:
                // The logged-in user's id goes as uid and the visited user's id goes as followid.
                params.put("uid", userInfo.getUid() + "");
                params.put("followid", uid);

                break;
            case IsFollow:
                params.put("uid", userInfo.getUid().toString());
                params.put("followid", uid);

                break;

            case DataUserPost:
                params.put("uid", uid);
                params.put("p", page + "");
                params.put("psize", pageNum + "");

                break;
        }

        return params;
    }

    @Override
    public void onLeft() {

    }

    @Override
    public void onRight() {


    }

    @Click(R.id.user_detail)
    void jumpTopClick() {
        // Position 0 is the header, so this jumps back to the top.
        myListview.setSelection(0);
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(getActivityContext(), PostDetailActivity_.class);
        // Unlike the ListView handler, this position indexes dataList with no header offset.
        intent.putExtra("postId", dataList.get(position).getPostid());
        startActivity(intent);
    }

    @Override
    public boolean onRVItemLongClick(ViewGroup parent, View itemView, int position) {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down refresh starts again from page 1, and with IsloadMore false its response
        // replaces the list.
        IsloadMore = false;
        page = 1;
        getUserPost();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout that no more pages remain, and no request is made.
        if (IsloadMore) {
            recyclerviewRefresh.setIsShowLoadingMoreView(true);
            getUserPost();
        }
        return IsloadMore;
    }
}
