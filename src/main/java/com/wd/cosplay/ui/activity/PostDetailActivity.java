/*
 * Post detail screen. Init registers a broadcast receiver and loads the post by postId; a
 * successful detail reply fills the views, adds the media fragment once, then requests the first
 * comments and the contribution ranking. Each user action queues a request that passes one of the
 * int type constants to both getParams and responseListener, and processData switches on the same
 * constant to update details and the views. Likes and comment deletes then broadcast the change
 * with dataposition. Comment or gift broadcasts reload the detail, which in turn chains the
 * comment reload.
 */
package com.wd.cosplay.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrania.common.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wd.cosplay.R;
import com.wd.cosplay.ui.adapter.ContributionAdapter;
import com.wd.cosplay.ui.adapter.HeadCommentAdapter;
import com.wd.cosplay.ui.base.SkeletonBaseActivity;
import com.wd.cosplay.ui.bean.Comment;
import com.wd.cosplay.ui.bean.CommentData;
import com.wd.cosplay.ui.bean.Contribution;
import com.wd.cosplay.ui.bean.Detail;
import com.wd.cosplay.ui.bean.DetailData;
import com.wd.cosplay.ui.fragment.PictureFragment;
import com.wd.cosplay.ui.fragment.PictureFragment_;
import com.wd.cosplay.ui.fragment.VideoFragment;
import com.wd.cosplay.ui.fragment.VideoFragment_;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.ExpressionUtil;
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

/**
 * 帖子详情: 作者, 标题, 内容, 图片/视频/语音, 点赞, 评论, 礼物, 收藏, 关注, 举报,
 * 前几条评论和贡献排行榜。
 */
@EActivity(R.layout.activity_post_detail)
public class PostDetailActivity extends SkeletonBaseActivity implements VideoFragment.FullScreenListener, TitleView.ExtrasClickListener {

    /**
     * Request types. Each value is passed to getParams and responseListener and matched in
     * processData. UnFollow appears only as a response type, because the unfollow request builds
     * its fields under AddFollow.
     */
    private static final int DataDetail = 1;
    private static final int DataComment = 2;
    private static final int DeleteComment = 3;
    private static final int DataLike = 4;
    private static final int AddFollow = 5;
    private static final int UnFollow = 6;
    private static final int DataCollect = 7;

    /**
     * Sent as psize with p fixed at 1, so at most the first 5 comments are requested. The
     * more-comment link opens the rest.
     */
    private int pageNum = 5;//详情页只显示前几条评论

    /**
     * HeadCommentAdapter (type 1) 调 deleteComment 前设好，删除成功后移除同一行
     */
    public static int position;

    /**
     * Post id from the caller. It is sent with detail, comment, like and collect requests and
     * forwarded to the reply, gift and report screens.
     */
    @Extra
    String postId;
    /**
     * 打开本页的列表里的行号，每条广播都带回去；调用方没给时为 -1
     */
    @Extra
    int dataposition = -1;

    @ViewById
    TitleView titleView;
    @ViewById
    LinearLayout postInfoLayout;
    @ViewById
    LinearLayout postBodyLayout;
    @ViewById
    LinearLayout bottomLayout;
    @ViewById
    ImageView authorAvatar;
    @ViewById
    ImageView followBtn;
    @ViewById
    TextView authorName;
    @ViewById
    TextView authorVerified;
    @ViewById
    TextView postTime;
    @ViewById
    TextView postTitle;
    @ViewById
    TextView postContent;
    @ViewById
    FrameLayout mediaView;
    @ViewById
    TextView commentCount;
    @ViewById
    LinearLayout commentListLayout;
    @ViewById
    TextView noComment;
    @ViewById
    TextView moreComment;
    @ViewById
    LinearLayout contributionListLayout;
    @ViewById
    TextView noContribution;
    @ViewById
    TextView likeBtn;
    @ViewById
    TextView commentBtn;
    @ViewById
    TextView giftBtn;
    @ViewById
    TextView collectBtn;

    /**
     * Null until the first successful detail reply. Handlers that read it return early while it is
     * null, and later replies replace or update it.
     */
    private Detail details;
    private List<Comment> commentList;
    private List<Contribution> contributionList;
    private HeadCommentAdapter commentAdapter;
    private ContributionAdapter contributionAdapter;
    private VideoFragment videofragment;
    private boolean isMediaAdded;
    /**
     * Set by the video fragment's fullScreen and window callbacks. onKeyDown reads it to decide
     * whether back should leave full screen.
     */
    private boolean isfullscreen;
    /**
     * Mirror the details' isPraise and isCollect flags ("1" means true) and drive the like and
     * collect button text and color.
     */
    private boolean isLike;
    private boolean isCollect;
    /**
     * Kept in a field so onDestroy can unregister the same object that Init registered.
     */
    Receiver myReceiver;

    @AfterViews
    void Init() {
        titleView.setTitleText("详情");
        titleView.setBackIsShow();
        // 标题栏右侧按钮: 举报
        titleView.setExtrasListener(this);
        commentList = new ArrayList<>();
        contributionList = new ArrayList<>();

        // 评论或送礼后重新加载
        myReceiver = new Receiver();
        IntentFilter cfilter = new IntentFilter();
        cfilter.addAction("com.comment.broadcast");
        cfilter.addAction("com.gift.broadcast");
        // Both actions are registered before the first request. The comment broadcast this page
        // sends after a delete also arrives here and triggers a full reload.
        registerReceiver(myReceiver, cfilter);

        getDetailData();
    }

    //帖子详情
    private void getDetailData() {
        // The reply comes back as DataDetail. getCommentData is called only from that success
        // branch, so comments always load after details exist.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Cms&a=postDetail", getParams(DataDetail), responseListener(DataDetail), errorListener()));
    }

    //评论和贡献榜
    private void getCommentData() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Cms&a=commentList", getParams(DataComment), responseListener(DataComment), errorListener()));
    }

    /**
     * Public entry point for the comment adapter. The static position must point at the target row
     * before this runs, because getParams reads it.
     */
    public void deleteComment() {
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Msg&a=delcomment", getParams(DeleteComment), responseListener(DeleteComment), errorListener()));
    }

    @Override
    public void processData(JSONObject response, int dataType) {
        switch (dataType) {
            case DataDetail:
                // A status-1 reply with no detail object is shown as an error and leaves the
                // previous details untouched.
                if (response.optInt("status") == 1) {
                    DetailData data = new Gson().fromJson(response.toString(), DetailData.class);
                    if (data.getDetail() == null) {
                        ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                        break;
                    }
                    details = data.getDetail();
                    // Any value other than "1", including null, counts as not liked or not
                    // collected.
                    isLike = "1".equals(details.getIsPraise());
                    isCollect = "1".equals(details.getIsCollect());
                    showDetail();
                    // 详情到了再取评论, 评论列表要用 details
                    getCommentData();
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case DataComment:
                if (response.optInt("status") == 1) {
                    CommentData data = new Gson().fromJson(response.toString(), CommentData.class);
                    // Lists are cleared before refilling, so a reload replaces rather than
                    // appends. Null arrays from the server leave them empty.
                    commentList.clear();
                    if (data.getCommentList() != null) {
                        commentList.addAll(data.getCommentList());
                    }
                    contributionList.clear();
                    if (data.getPcution() != null) {
                        contributionList.addAll(data.getPcution());
                    }
                    // Adapters are rebuilt on every comment reply so they use the latest details.
                    commentAdapter = new HeadCommentAdapter(this, commentList, details, 1);
                    contributionAdapter = new ContributionAdapter(this, contributionList, details);
                    showComment();
                    showContribution();
                    // isfinal "0": 还有更多评论
                    moreComment.setVisibility("0".equals(data.getIsfinal()) ? View.VISIBLE : View.GONE);
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case DeleteComment://删除评论
                if (response.optInt("status") == 1) {
                    ShowUtils.showToast(this, "删除评论成功", true);
                    // Removes the row locally and redraws at once, before the reload that the
                    // broadcast below triggers.
                    commentList.remove(position);
                    showComment();
                    // 评论数变了: 通知列表, 本页的 Receiver 也会重新加载
                    Intent intent = new Intent("com.comment.broadcast");
                    // dataposition is -1 when the caller gave none. commentcount is passed as the
                    // server sent it, and a missing value becomes an empty string.
                    intent.putExtra("dataposition", dataposition);
                    intent.putExtra("commentcount", response.optString("commentcount"));
                    sendBroadcast(intent);
                } else {
                    ShowUtils.showToast(this, response.optString("msg"), true);
                }
                break;
            case DataLike:
                // 1 已点赞, -1 已取消
                if (response.optInt("status") == 1 || response.optInt("status") == -1) {
                    // The reply decides the new state rather than flipping isLike locally. Any
                    // other status only shows the server message and keeps the old state.
                    isLike = response.optInt("status") == 1;
                    details.setIsPraise(isLike ? "1" : "0");
                    // A missing praisecount parses as 0 and is stored as the string "0".
                    details.setPraisecount(response.optInt("praisecount") + "");
                    setLikeView();
                    Intent intent = new Intent("com.like.broadcast");
                    intent.putExtra("dataposition", dataposition);
                    intent.putExtra("likestate", details.getIsPraise());
                    intent.putExtra("praisecount", details.getPraisecount());
                    sendBroadcast(intent);
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case AddFollow:
                if (response.optInt("status") == 1) {
                    ShowUtils.showToast(getActivityContext(), "关注成功", true);
                    // Only the stored flag and icon change here. followClick reads the flag to
                    // choose the next action.
                    details.setIsFollow("1");
                    followBtn.setImageResource(R.mipmap.quguan);
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case UnFollow:
                if (response.optInt("status") == 1) {
                    ShowUtils.showToast(getActivityContext(), "取消关注成功", true);
                    details.setIsFollow("0");
                    followBtn.setImageResource(R.mipmap.add_follow);
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
            case DataCollect:
                // 1 已收藏, -1 已取消
                if (response.optInt("status") == 1 || response.optInt("status") == -1) {
                    // As with likes, the reply sets the state; any status other than 1 or -1
                    // leaves it unchanged.
                    isCollect = response.optInt("status") == 1;
                    details.setIsCollect(isCollect ? "1" : "0");
                    // Keeps the old count when the reply omits collectcount.
                    if (response.has("collectcount")) {
                        details.setCollectcount(response.optString("collectcount"));
                    }
                    ShowUtils.showToast(getActivityContext(), isCollect ? "收藏成功" : "已取消收藏", true);
                    setCollectView();
                } else {
                    ShowUtils.showToast(getActivityContext(), response.optString("msg"), true);
                }
                break;
        }
    }

    @Override
    public Map<String, String> getParams(int ParamsType) {
        // params is one shared map, so it is cleared first. Otherwise keys such as p and psize
        // from a comment request would be sent with a later like request.
        params.clear();
        switch (ParamsType) {
            case DataDetail:
                params.put("postid", postId);
                params.put("uid", userInfo.getUid() + "");
                break;
            case DataComment:
                params.put("postid", postId);
                params.put("fromuser", userInfo.getUid() + "");
                params.put("p", "1");
                params.put("psize", "" + pageNum);
                break;
            case DeleteComment:
                // Reads the static position set by the adapter. An index outside commentList
                // throws here, before any request is sent.
                params.put("commentid", commentList.get(position).getCommentid());
                break;
            case DataLike:
                params.put("postid", postId);
                params.put("fromuser", userInfo.getUid() + "");
                break;
            // followClick builds both follow and unfollow requests with this case; only the URL
            // and response type differ. followid needs details, which the click handler checks
            // first.
            case AddFollow:
                params.put("uid", userInfo.getUid() + "");
                params.put("followid", details.getUid());
                break;
            case DataCollect:
                params.put("postid", postId);
                params.put("uid", userInfo.getUid() + "");
                break;
        }
        return params;
    }

    private void showDetail() {
        if (StringUtil.isNotEmpty(details.getAvatar())) {
            ImageLoader.getInstance().displayImage(details.getAvatar(), authorAvatar);
        }
        authorName.setText(details.getNick());
        // 不是 vip0 的名字标红并带 VIP 标志
        if (!"vip0".equals(details.getViplevel())) {
            // Any viplevel other than "vip0", including null, gets the red name and badge, for
            // example "vip3".
            authorName.setTextColor(Color.RED);
            Drawable drawable = getResources().getDrawable(R.mipmap.new_vip);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // natural size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            authorName.setCompoundDrawables(null, null, drawable, null);
        } else {
            authorName.setTextColor(Color.parseColor("#232323"));
            authorName.setCompoundDrawables(null, null, null, null);
        }
        authorVerified.setVisibility("1".equals(details.getVerified()) ? View.VISIBLE : View.GONE);
        postTime.setText(details.getAddtime());

        // 自己的帖子不显示关注
        if (details.getUid() != null && details.getUid().equals(userInfo.getUid().toString().trim())) {
            // Hidden when the author uid equals the current user's trimmed uid. A null author uid
            // counts as someone else's post.
            followBtn.setVisibility(View.GONE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            followBtn.setImageResource("1".equals(details.getIsFollow()) ? R.mipmap.quguan : R.mipmap.add_follow);
        }

        if (StringUtil.isNotEmpty(details.getTitle())) {
            postTitle.setVisibility(View.VISIBLE);
            postTitle.setText(details.getTitle());
        } else {
            postTitle.setVisibility(View.GONE);
        }
        // A null content leaves whatever text the view already had.
        if (details.getContent() != null) {
            // 表情 [/ft012]
            postContent.setText(ExpressionUtil.getExpressionString(this, details.getContent(), "\\[/ft[0-9]{3}\\]"));
        }

        // count turns a null or empty server value into "0", giving for example "评论 0".
        commentBtn.setText("评论 " + count(details.getCommentcount()));
        commentCount.setText("评论(" + count(details.getCommentcount()) + ")");
        giftBtn.setText("礼物 " + count(details.getRice_num()));
        setLikeView();
        setCollectView();

        // 媒体只加一次, 重新加载时不再加
        if (!isMediaAdded) {
            // The flag stays true for the activity's lifetime, so reloads refresh text and counts
            // but never add a second media fragment.
            isMediaAdded = true;
            initMediaView();
        }
    }

    /**
     * type "1" 图片, "2" 视频, "3" 语音(带背景图)
     */
    private void initMediaView() {
        // Type "1" with at least one image adds PictureFragment; type "2" or "3" with a non-empty
        // video URL adds VideoFragment; anything else hides the media frame.
        // commitAllowingStateLoss avoids the exception a plain commit throws if the reply arrives
        // after the activity has saved its state.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if ("1".equals(details.getType()) && details.getImage() != null && details.getImage().size() > 0) {
            PictureFragment fragment = new PictureFragment_();
            fragment.setImageList(details.getImage());
            transaction.add(R.id.media_view, fragment).commitAllowingStateLoss();
        } else if (("2".equals(details.getType()) || "3".equals(details.getType()))
                && StringUtil.isNotEmpty(details.getVideo())) {
            // Kept in a field because onKeyDown must reach it to leave full screen; the picture
            // fragment needs no such reference.
            videofragment = new VideoFragment_();
            String backGround = null;
            // Only type "3" gets a background, the first theme image. Type "2" passes null.
            if ("3".equals(details.getType()) && details.getThem_image() != null && details.getThem_image().size() > 0) {
                backGround = details.getThem_image().get(0);
            }
            videofragment.setMediaUrl(details.getVideo(), details.getType(), backGround);
            videofragment.setFullScreenListener(this);
            transaction.add(R.id.media_view, videofragment).commitAllowingStateLoss();
        } else {
            mediaView.setVisibility(View.GONE);
        }
    }

    private void showComment() {
        fillLayout(commentListLayout, commentAdapter);
        noComment.setVisibility(commentList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showContribution() {
        fillLayout(contributionListLayout, contributionAdapter);
        noContribution.setVisibility(contributionList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 列表在 ScrollView 里, 所以逐行取 adapter 的 view 填进 LinearLayout
     */
    private void fillLayout(LinearLayout layout, BaseAdapter adapter) {
        // Clears first so refills do not stack rows. A null adapter, as before comments load,
        // leaves the section empty.
        layout.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, one child per adapter item.
            layout.addView(adapter.getView(i, null, layout));
        }
    }

    private void setLikeView() {
        // Liked with praisecount "12" shows "已赞 12" in #F1505A; not liked shows "赞 12" in #666666.
        likeBtn.setText((isLike ? "已赞 " : "赞 ") + count(details.getPraisecount()));
        likeBtn.setTextColor(isLike ? Color.parseColor("#F1505A") : Color.parseColor("#666666"));
    }

    private void setCollectView() {
        collectBtn.setText((isCollect ? "已收藏 " : "收藏 ") + count(details.getCollectcount()));
        collectBtn.setTextColor(isCollect ? Color.parseColor("#F1505A") : Color.parseColor("#666666"));
    }

    private String count(String num) {
        return StringUtil.isNotEmpty(num) ? num : "0";
    }

    @Click(R.id.author_avatar)
    void avatarClick() {
        if (details == null) {
            return;
        }
        // The user's own post opens their own centre. Anyone else's opens that author's profile
        // with uid and nick.
        if (details.getUid().equals(userInfo.getUid().toString().trim())) {
            startActivity(new Intent(this, UserCentreActivity_.class));
        } else {
            Intent intent = new Intent(this, OtherPeopleActivity_.class);
            intent.putExtra("uid", details.getUid());
            intent.putExtra("nick", details.getNick());
            startActivity(intent);
        }
    }

    @Click(R.id.follow_btn)
    void followClick() {
        if (details == null) {
            return;
        }
        // The stored follow flag chooses delFollow or addFollow. Each reply type then sets the
        // flag and icon to the new state.
        if ("1".equals(details.getIsFollow())) {
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Social&a=delFollow",
                    getParams(AddFollow), responseListener(UnFollow), errorListener()));
        } else {
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Social&a=addFollow",
                    getParams(AddFollow), responseListener(AddFollow), errorListener()));
        }
    }

    @Click(R.id.like_btn)
    void likeClick() {
        if (details == null) {
            return;
        }
        // One endpoint toggles the like, and the server's status reports which way it went.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Msg&a=dianzan", getParams(DataLike), responseListener(DataLike), errorListener()));
    }

    @Click(R.id.collect_btn)
    void collectClick() {
        if (details == null) {
            return;
        }
        // Same toggle pattern as likes: the server status reports whether the post is now
        // collected.
        RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.cosplay.example//index.php?m=Cms&a=collect", getParams(DataCollect), responseListener(DataCollect), errorListener()));
    }

    @Click(R.id.comment_btn)
    void commentClick() {
        // Needs no details, so it works even before the detail reply arrives. postId and
        // dataposition are forwarded.
        Intent intent = new Intent(this, ReplyActivity_.class);
        intent.putExtra("postId", postId);
        intent.putExtra("pid", "2");
        intent.putExtra("dataposition", dataposition);
        startActivity(intent);
    }

    @Click(R.id.more_comment)
    void moreCommentClick() {
        if (details == null) {
            return;
        }
        Intent intent = new Intent(this, MoreCommentActivity_.class);
        // Hands the whole loaded Detail to the full comment list.
        intent.putExtra("Detail", details);
        startActivity(intent);
    }

    @Click(R.id.gift_btn)
    void giftClick() {
        if (details == null) {
            return;
        }
        Intent intent = new Intent(this, SendGiftActivity_.class);
        intent.putExtra("postId", postId);
        intent.putExtra("toUserid", details.getUid());
        intent.putExtra("dataposition", dataposition);
        startActivity(intent);
    }

    //举报
    @Override
    public void extrasClick() {
        // The report screen takes the post id under the lowercase key postid.
        Intent intent = new Intent(this, ReportActivity_.class);
        intent.putExtra("postid", postId);
        startActivity(intent);
    }

    @Override
    public void fullScreen(boolean fullscreen) {
        // Entering full screen hides every section except the video area.
        isfullscreen = fullscreen;
        videoViewWindow(View.GONE);
    }

    @Override
    public void window(boolean fullscreen) {
        // Returning to window mode shows those sections again.
        isfullscreen = fullscreen;
        videoViewWindow(View.VISIBLE);
    }

    // 全屏时只留视频
    private void videoViewWindow(int visible) {
        titleView.setVisibility(visible);
        postInfoLayout.setVisibility(visible);
        postBodyLayout.setVisibility(visible);
        bottomLayout.setVisibility(visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 全屏时返回键先回到窗口
        if (keyCode == KeyEvent.KEYCODE_BACK && isfullscreen && videofragment != null) {
            // Back while in full screen asks the video fragment to return to window mode and
            // consumes the key, so the activity stays open.
            videofragment.showVideoViewType(false);
            isfullscreen = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload the whole detail, which then reloads the comments, refreshing
            // counts such as comments and gift rice.
            if ("com.comment.broadcast".equals(intent.getAction()) || "com.gift.broadcast".equals(intent.getAction())) {
                getDetailData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in Init.
        unregisterReceiver(myReceiver);
    }
}
