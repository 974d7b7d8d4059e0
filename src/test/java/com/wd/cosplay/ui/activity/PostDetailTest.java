/*
 * Robolectric tests open post detail screens the way a user does: log in, wait for the main
 * screen's hot list or an event's list, tap the post, then wait for its comments. From there they
 * follow each action into the screen it opens, including the picture pager, reply, gift, report,
 * more comments, group events and the media screen, and check that the detail reflects the
 * server's reply. openFromHome and openEvent both set and reuse the field main, so that a test can
 * go back to the main screen it logged in on. Polling through StubServer.waitFor stands in for
 * waiting on replies, and rows, rowText and groupRow return null or empty until views exist, so
 * the polls simply retry.
 */
package com.wd.cosplay.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.ui.adapter.GroupAdapter;
import com.wd.cosplay.ui.adapter.HorizalImageAdapter;
import com.wd.cosplay.ui.adapter.PostAdapter;
import com.wd.cosplay.ui.fragment.GroupFragment_;
import com.wd.cosplay.ui.fragment.VideoFragment_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post detail, opened as the app opens it (login, main, a post in a list) against the
 * stub server. The server lives for the whole class, so each test uses its own user and post, or
 * puts back what it changed.
 */
public class PostDetailTest extends AppTest {

    /**
     * JUnit creates a new instance for each test, so main starts null in every test. openFromHome
     * overwrites it on each call, and openEvent logs in only when it is still null.
     */
    private MainActivity_ main;

    @Test
    public void openPostShowsAuthorContentCountsCommentsAndRanking() throws Exception {
        // kaito (follows sakura, liked and collected the post) opens sakura's post 7
        PostDetailActivity_ d = openFromHome("kaito", "7");
        TextView author = (TextView) d.findViewById(R.id.author_name);
        assertEquals("小樱", author.getText().toString());
        // The author row shows a red name and the verified mark.
        assertEquals(Color.RED, author.getCurrentTextColor());
        assertEquals(View.VISIBLE, d.findViewById(R.id.author_verified).getVisibility());
        assertEquals(R.mipmap.quguan, image(d, R.id.follow_btn));
        assertEquals("小樱战斗服场照", text(d, R.id.post_title));
        assertEquals("漫展场照,感谢摄影师阿光!", text(d, R.id.post_content));
        // The banner holds 3 pictures, which is also the pager's total below.
        assertEquals(3, ((BGABanner) d.findViewById(R.id.banner)).getItemCount());
        assertEquals("已赞 5", text(d, R.id.like_btn));
        assertEquals("评论 4", text(d, R.id.comment_btn));
        assertEquals("礼物 90", text(d, R.id.gift_btn));
        assertEquals("已收藏 1", text(d, R.id.collect_btn));
        // newest comment first, a reply names whom it answers
        assertEquals("萌新前来膜拜", rowText(d, R.id.comment_list_layout, 0, R.id.user_des));
        assertEquals("回复 怪盗基德: 谢谢~", rowText(d, R.id.comment_list_layout, 2, R.id.user_des));
        // All 4 comments fit on the detail, so the more comments link stays hidden.
        assertEquals(4, rows(d, R.id.comment_list_layout).getChildCount());
        assertEquals(View.GONE, d.findViewById(R.id.more_comment).getVisibility());
        // ranking: lens's crown (50) above kaito's flowers (40)
        assertEquals(2, rows(d, R.id.contribution_list_layout).getChildCount());
        assertEquals("摄影师阿光", rowText(d, R.id.contribution_list_layout, 0, R.id.user_name));
        assertEquals("50", rowText(d, R.id.contribution_list_layout, 0, R.id.contribution_txt));
        assertEquals("40", rowText(d, R.id.contribution_list_layout, 1, R.id.contribution_txt));

        // The author avatar opens the author's page, keyed by sakura's uid 1.
        tap(d, R.id.author_avatar);
        assertEquals("1", next(OtherPeopleActivity_.class).getStringExtra("uid"));
    }

    @Test
    public void pictureTapOpensPagerAtThatPicture() throws Exception {
        // Picture 1 of the banner is the second picture.
        PostDetailActivity_ d = openFromHome("kaito", "7");
        ((BGABanner) d.findViewById(R.id.banner)).getItemImageView(1).performClick();
        Intent intent = next(ImagePagerActivity.class);
        String[] urls = intent.getStringArrayExtra("image_urls");
        assertEquals(3, urls.length);
        // The pager receives all 3 URLs in banner order, so index 1 is the picture that was
        // tapped.
        assertTrue(urls[1].endsWith("/seed/f8bbd0_480x640.png"));
        ImagePagerActivity pager = open(ImagePagerActivity.class, intent);
        // The indicator counts from 1, so index 1 shows 2/3, and moving to index 2 shows 3/3.
        assertEquals("2/3", text(pager, R.id.indicator));
        ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
        vp.setCurrentItem(2);
        assertEquals("3/3", text(pager, R.id.indicator));
        // a tap on the picture closes the pager
        vp.getChildAt(0).performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void voicePlaysAndPausesInPostAndInGroupMediaScreen() throws Exception {
        final List<DataSource> sources = new ArrayList<>();
        final List<MediaPlayer> players = new ArrayList<>();
        // Every data source is recorded and reported as 60000 ms long with no preparation delay,
        // so the player can start at once and the duration reads 01:00.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // Each MediaPlayer created is recorded, so the last entry is the player of the screen
        // opened most recently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // luna's voice post 10: background picture, no full screen button
        final PostDetailActivity_ d = openFromHome("miku", "10");
        assertEquals(View.VISIBLE, d.findViewById(R.id.background_layout).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.fullScreen).getVisibility());
        // The detail's player is the newest one once openFromHome returns.
        final MediaPlayer mp = players.get(players.size() - 1);
        tap(d, R.id.btnPlay);
        StubServer.waitFor(mp::isPlaying);
        // sources.get(0) is the first source set in this test, which is the voice post's audio.
        assertEquals(DataSource.toDataSource("http://www.api.cosplay.example/seed/tone440.wav"), sources.get(0));
        assertEquals(R.mipmap.btn_pause, image(d, R.id.btnPlay));
        // the progress timer shows the length once playing
        StubServer.waitFor(() -> "01:00".equals(text(d, R.id.video_duration)));
        tap(d, R.id.btnPlay);
        assertFalse(mp.isPlaying());
        assertEquals(R.mipmap.btn_play, image(d, R.id.btnPlay));
        tap(d, R.id.btnPlay);
        assertTrue(mp.isPlaying());
        // a call rings and ends while the post stays in front: the voice goes on
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE));
        // Ringing pauses the player and idle resumes it, all while the activity stays in front.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(mp.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(mp.isPlaying());

        // the group event 配音挑战赛 lists luna's voice post 16; its picture opens MediaActivity
        MyGroupObjectActivity_ group = openEvent("配音挑战赛");
        // Row 0 of the event is luna's voice post 16, and its picture opens the media screen
        // instead of the detail.
        groupRow(group, 0).findViewById(R.id.image_content).performClick();
        Intent intent = next(MediaActivity_.class);
        // mediatype 3 makes MediaActivity host a VideoFragment_, which is checked below.
        assertEquals("3", intent.getStringExtra("mediatype"));
        // The controller is kept so that the screen can be taken through pause, stop and destroy
        // later.
        ActivityController<MediaActivity_> mediaScreen = Robolectric.buildActivity(MediaActivity_.class, intent).setup();
        final MediaActivity_ media = mediaScreen.get();
        assertTrue(media.getSupportFragmentManager().findFragmentById(R.id.media_view) instanceof VideoFragment_);
        // Opening MediaActivity created a new player, which is now last in the list.
        final MediaPlayer mp2 = players.get(players.size() - 1);
        tap(media, R.id.btnPlay);
        StubServer.waitFor(mp2::isPlaying);
        assertEquals(DataSource.toDataSource("http://www.api.service.example/seed/tone392.wav"), sources.get(sources.size() - 1));
        tap(media, R.id.btnPlay);
        assertFalse(mp2.isPlaying());
        // leaving the screen with the voice paused releases its player
        mediaScreen.pause().stop().destroy();
        // END is the state of a released player in ShadowMediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp2).getState());
    }

    @Test
    public void likeAndUnlikeUpdateTheGroupListThatOpenedThePost() throws Exception {
        // sakura opens kaito's post 15 from the group event 夏日海边外拍
        MyGroupObjectActivity_ group = openEvent("夏日海边外拍");
        View row = groupRow(group, 0);
        ListView list = (ListView) group.findViewById(R.id.group_listview);
        // List position 1 is the first post because position 0 is the event header, while
        // dataposition 0 counts posts only.
        list.performItemClick(row, 1, 1);
        Intent intent = next(PostDetailActivity_.class);
        assertEquals(0, intent.getIntExtra("dataposition", -1));
        final PostDetailActivity_ d = openDetail(intent);
        assertEquals("赞 0", text(d, R.id.like_btn));

        tap(d, R.id.like_btn);
        StubServer.waitFor(() -> "已赞 1".equals(text(d, R.id.like_btn)));
        // The group list updates its own row's like count. rowLikes returns null until the row is
        // laid out, so the wait retries.
        StubServer.waitFor(() -> "1".equals(rowLikes(group)));

        tap(d, R.id.like_btn);
        StubServer.waitFor(() -> "赞 0".equals(text(d, R.id.like_btn)));
        StubServer.waitFor(() -> "0".equals(rowLikes(group)));
    }

    @Test
    public void commentAndReplyReloadThePost() throws Exception {
        // miku on lens's post 1
        final PostDetailActivity_ d = openFromHome("miku", "1");
        // The current number of comment rows is the baseline, since other tests may have added
        // comments.
        final int count = rows(d, R.id.comment_list_layout).getChildCount();
        tap(d, R.id.comment_btn);
        Intent intent = next(ReplyActivity_.class);
        assertEquals("2", intent.getStringExtra("pid"));
        ReplyActivity_ reply = open(ReplyActivity_.class, intent);
        // Sending with an empty box is refused with a toast before any request is made.
        tap(reply, R.id.reply_send);
        toast("评论内容不能为空");
        type(reply, R.id.reply_content, "拍得真好");
        tap(reply, R.id.reply_send);
        toast("评论成功");
        assertTrue(reply.isFinishing());
        // After a successful comment, the reply screen finishes and the detail reloads the post,
        // so both the count and the newest row change.
        StubServer.waitFor(() -> ("评论 " + (count + 1)).equals(text(d, R.id.comment_btn)));
        StubServer.waitFor(() -> "拍得真好".equals(rowText(d, R.id.comment_list_layout, 0, R.id.user_des)));

        // miku is not the author: the row's button offers only 回复评论; answer lens's row
        assertEquals("回复 小樱: 已私信发你", rowText(d, R.id.comment_list_layout, 1, R.id.user_des));
        // Row 1 is lens's comment. For a user who is not the author, the dialog hides the positive
        // (delete) button and the neutral button replies.
        rows(d, R.id.comment_list_layout).getChildAt(1).findViewById(R.id.btn_comment).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        intent = next(ReplyActivity_.class);
        // The reply intent's pid differs from the one the comment button sent ("2"), so a reply is
        // tied to the comment and not to the post.
        assertEquals("1", intent.getStringExtra("pid"));
        reply = open(ReplyActivity_.class, intent);
        type(reply, R.id.reply_content, "我也想要原图");
        tap(reply, R.id.reply_send);
        StubServer.waitFor(reply::isFinishing);
        StubServer.waitFor(() -> "回复 摄影师阿光: 我也想要原图".equals(rowText(d, R.id.comment_list_layout, 0, R.id.user_des)));
        // Both the comment and the reply add to the count, so it is now the baseline plus 2.
        assertEquals("评论 " + (count + 2), text(d, R.id.comment_btn));
    }

    @Test
    public void authorDeletesACommentAndMoreCommentsPages() throws Exception {
        // sakura's own post 4 has one comment; 11 more make the detail show 5 and 查看更多评论
        final PostDetailActivity_ d = openFromHome("sakura", "4");
        // Post 4 starts with 1 comment. Adding 11 makes 12, and the detail shows only the newest 5
        // and the more comments link.
        assertEquals(1, rows(d, R.id.comment_list_layout).getChildCount());
        tap(d, R.id.comment_btn);
        Intent intent = next(ReplyActivity_.class);
        for (int i = 1; i <= 11; i++) {
            // The same intent opens a fresh ReplyActivity each round, and each one must finish
            // before the next one opens.
            ReplyActivity_ reply = open(ReplyActivity_.class, intent);
            type(reply, R.id.reply_content, "评论" + i);
            tap(reply, R.id.reply_send);
            StubServer.waitFor(reply::isFinishing);
        }
        StubServer.waitFor(() -> "评论 12".equals(text(d, R.id.comment_btn)));
        StubServer.waitFor(() -> "评论11".equals(rowText(d, R.id.comment_list_layout, 0, R.id.user_des)));
        assertEquals(5, rows(d, R.id.comment_list_layout).getChildCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.more_comment).getVisibility());

        // the author's dialog deletes the newest comment
        rows(d, R.id.comment_list_layout).getChildAt(0).findViewById(R.id.btn_comment).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除评论成功");
        StubServer.waitFor(() -> "评论 11".equals(text(d, R.id.comment_btn)));
        // With 评论11 deleted, 11 comments remain and 评论10 is the newest.
        assertEquals("评论10", rowText(d, R.id.comment_list_layout, 0, R.id.user_des));

        // all 11 comments: a page of 10, then the last one on loading more
        tap(d, R.id.more_comment);
        final MoreCommentActivity_ more = open(MoreCommentActivity_.class, next(MoreCommentActivity_.class));
        final ListView list = (ListView) more.findViewById(R.id.my_listview);
        // The first page of the more comments list holds 10 comments.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        ((BGARefreshLayout) more.findViewById(R.id.recyclerview_refresh)).beginLoadingMore();
        // loading more brings the 11th, miku's (the oldest), into the list
        StubServer.waitFor(() -> list.getCount() == 11);
        // setSelection scrolls position 10 into view. Its child index is the position minus the
        // first visible position, for example 10 - 4 = 6.
        list.setSelection(10);
        StubServer.waitFor(() -> list.getLastVisiblePosition() == 10);
        View last = list.getChildAt(10 - list.getFirstVisiblePosition());
        assertEquals("葱娘", ((TextView) last.findViewById(R.id.user_name)).getText().toString());
        // the post is deleted meanwhile: loading more is refused and the list leaves its loading state
        final BGARefreshLayout layout = (BGARefreshLayout) more.findViewById(R.id.recyclerview_refresh);
        // Refreshing first brings the list back to its first 10 comments, so the next load more
        // asks for page two again.
        layout.beginRefreshing();
        StubServer.waitFor(() -> layout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE && list.getCount() == 10);
        // The post is deleted through a direct request with the author's uid 1.
        new java.net.URL("http://api.example/index.php?m=User&a=delPost&uid=1&postid=4").openStream().close();
        layout.beginLoadingMore();
        toast("帖子不存在或已删除");
        // Once the load is refused, the layout must leave the loading more state.
        StubServer.waitFor(() -> !layout.isLoadingMore());
    }

    @Test
    public void giftIsPaidInRiceAndJoinsTheRanking() throws Exception {
        // sakura (800 rice) gives lens's post 1 two 应援棒 (10 each)
        final PostDetailActivity_ d = openFromHome("sakura", "1");
        // The number of ranking rows before the gift is the baseline.
        final int ranked = rows(d, R.id.contribution_list_layout).getChildCount();
        tap(d, R.id.gift_btn);
        Intent intent = next(SendGiftActivity_.class);
        // The gift goes to the post's author, lens, whose uid is 4.
        assertEquals("4", intent.getStringExtra("toUserid"));
        SendGiftActivity_ gift = open(SendGiftActivity_.class, intent);
        // Gift index 2 with a quantity of 2 costs 2 x 10 = 20, as the tips line shows.
        chooseGift(gift, 2, "2");
        assertEquals("应援棒=20饭团", text(gift, R.id.fantuan_tips));
        tap(gift, R.id.send_gift);
        toast("赠送礼物成功");
        assertTrue(gift.isFinishing());
        // The ranking gains one row. Sakura's 20 is shown first, and the gift counter reads 20.
        StubServer.waitFor(() -> rows(d, R.id.contribution_list_layout).getChildCount() == ranked + 1);
        assertEquals("小樱", rowText(d, R.id.contribution_list_layout, 0, R.id.user_name));
        assertEquals("20", rowText(d, R.id.contribution_list_layout, 0, R.id.contribution_txt));
        assertEquals("礼物 20", text(d, R.id.gift_btn));
    }

    @Test
    public void reportFromTheTitleBarButton() throws Exception {
        PostDetailActivity_ d = openFromHome("kaito", "7");
        tap(d, R.id.iv_extras);
        Intent intent = next(ReportActivity_.class);
        assertEquals("7", intent.getStringExtra("postid"));
        ReportActivity_ report = open(ReportActivity_.class, intent);
        // An empty reason is refused with a toast, and a filled one is sent and closes the screen.
        tap(report, R.id.sureButton);
        toast("举报原因不能为空");
        type(report, R.id.edit_feed, "盗图");
        tap(report, R.id.sureButton);
        toast("举报成功,我们会尽快处理");
        assertTrue(report.isFinishing());
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        // miku does not follow luna
        final PostDetailActivity_ d = openFromHome("miku", "10");
        // The follow button starts at add_follow, and each tap toasts the result and swaps the
        // icon.
        assertEquals(R.mipmap.add_follow, image(d, R.id.follow_btn));
        tap(d, R.id.follow_btn);
        toast("关注成功");
        assertEquals(R.mipmap.quguan, image(d, R.id.follow_btn));
        tap(d, R.id.follow_btn);
        toast("取消关注成功");
        assertEquals(R.mipmap.add_follow, image(d, R.id.follow_btn));
    }

    @Test
    public void collectFillsMyCollection() throws Exception {
        // lens has collected nothing; post 10 is collected once (by newbie)
        final PostDetailActivity_ d = openFromHome("lens", "10");
        // Collecting adds 1 to the count and changes the label. Cancelling puts both back.
        assertEquals("收藏 1", text(d, R.id.collect_btn));
        tap(d, R.id.collect_btn);
        toast("收藏成功");
        assertEquals("已收藏 2", text(d, R.id.collect_btn));

        // main is the screen openFromHome logged lens in on. The detail stays usable after the
        // user centre is opened on top of it.
        tap(main, R.id.user_avatar);
        UserCentreActivity_ centre = open(UserCentreActivity_.class, next(UserCentreActivity_.class));
        tap(centre, R.id.ll_mes_my_collection);
        MyCoolectionActivity_ mine = open(MyCoolectionActivity_.class, next(MyCoolectionActivity_.class));
        final PostAdapter adapter = (PostAdapter) ((RecyclerView) mine.findViewById(R.id.recyclerview)).getAdapter();
        // lens's collection now holds exactly one post, which is post 10.
        StubServer.waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("10", adapter.getItem(0).getPostid());

        tap(d, R.id.collect_btn);
        toast("已取消收藏");
        assertEquals("收藏 1", text(d, R.id.collect_btn));
    }

    @Test
    public void refusalsAndTheAuthorsOwnPost() throws Exception {
        // newbie has no rice: the server refuses the gift and the ranking stays
        final PostDetailActivity_ d = openFromHome("newbie", "1");
        final int ranked = rows(d, R.id.contribution_list_layout).getChildCount();
        final String gifts = text(d, R.id.gift_btn);
        tap(d, R.id.gift_btn);
        SendGiftActivity_ gift = open(SendGiftActivity_.class, next(SendGiftActivity_.class));
        // All 6 gift rows must be laid out before send is tapped, so that the refusal comes from
        // having no choice made.
        StubServer.waitFor(() -> ((RecyclerView) gift.findViewById(R.id.recyclerview)).getChildCount() == 6);
        tap(gift, R.id.send_gift);
        // Sending with no gift chosen is refused with a toast before any request.
        toast("请选择礼物赠送!");
        chooseGift(gift, 0, "1");
        tap(gift, R.id.send_gift);
        toast("饭团不足,请先充值饭团");
        // When the server refuses the gift, no gift broadcast is sent, so the detail keeps its
        // ranking and gift count.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "com.gift.broadcast".equals(i.getAction())));
        assertEquals(ranked, rows(d, R.id.contribution_list_layout).getChildCount());
        assertEquals(gifts, text(d, R.id.gift_btn));

        // sakura on her own post 7: no follow button, her avatar opens her user centre
        PostDetailActivity_ own = openFromHome("sakura", "7");
        // On her own post, the author gets no follow button, and her avatar opens her user centre
        // instead of another person's page.
        assertEquals(View.GONE, own.findViewById(R.id.follow_btn).getVisibility());
        tap(own, R.id.author_avatar);
        next(UserCentreActivity_.class);
    }

    // ---------------------------------------------------------------- steps

    /** Logs in, waits for the home screen's 热门推荐 list and taps the post in it. */
    private PostDetailActivity_ openFromHome(String user, String postId) throws Exception {
        // The main activity is kept in main, which later steps such as openEvent and
        // collectFillsMyCollection use.
        main = open(MainActivity_.class, login(user, "123456"));
        final RecyclerView hot = (RecyclerView) main.findViewById(R.id.recyclerview2);
        // Every item must be laid out so that findViewByPosition below returns a view for the row
        // that is found.
        StubServer.waitFor(() -> hot.getAdapter().getItemCount() > 0 && hot.getChildCount() == hot.getAdapter().getItemCount());
        HorizalImageAdapter adapter = (HorizalImageAdapter) hot.getAdapter();
        int row = 0;
        // A linear scan for the post id. If the id is not in the hot list, getItem goes past the
        // end and throws.
        while (!postId.equals(adapter.getItem(row).getPostid())) {
            row++;
        }
        hot.getLayoutManager().findViewByPosition(row).findViewById(R.id.iv_image_view).performClick();
        Intent intent = next(PostDetailActivity_.class);
        assertEquals(postId, intent.getStringExtra("postId"));
        return openDetail(intent);
    }

    /** Opens the detail and waits for its comments (or 暂无评论). */
    private static PostDetailActivity_ openDetail(Intent intent) throws Exception {
        final PostDetailActivity_ d = open(PostDetailActivity_.class, intent);
        // A post with no comments shows no_comment, and one with comments gets rows, so either one
        // means the detail has loaded.
        StubServer.waitFor(() -> d.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE
                || rows(d, R.id.comment_list_layout).getChildCount() > 0);
        return d;
    }

    /** Logs in as sakura, opens 活动 from the main screen and the event of that title in its first tab. */
    private MyGroupObjectActivity_ openEvent(String title) throws Exception {
        // A test that has already logged in through openFromHome keeps that user, and otherwise
        // sakura is logged in.
        if (main == null) {
            main = open(MainActivity_.class, login("sakura", "123456"));
        }
        tap(main, R.id.group_btn);
        GroupActivity_ groups = open(GroupActivity_.class, next(GroupActivity_.class));
        Fragment first = null;
        // The GroupFragment_ whose type argument is "1" is the first tab. If there are several,
        // the last one wins, and if there is none the next line throws.
        for (Fragment f : groups.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment_ && "1".equals(f.getArguments().getString("type"))) {
                first = f;
            }
        }
        final RecyclerView rv = (RecyclerView) first.getView().findViewById(R.id.recyclerview);
        // Every row must be laid out for findViewByPosition to find the event's row.
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() > 0 && rv.getChildCount() == rv.getAdapter().getItemCount());
        GroupAdapter adapter = (GroupAdapter) rv.getAdapter();
        int row = 0;
        while (!title.equals(adapter.getItem(row).getTitle())) {
            row++;
        }
        rv.getLayoutManager().findViewByPosition(row).performClick();
        final MyGroupObjectActivity_ group = open(MyGroupObjectActivity_.class, next(MyGroupObjectActivity_.class));
        // groupRow returns null while the list is loading or scrolling, so this waits until post
        // row 0 is visible.
        StubServer.waitFor(() -> groupRow(group, 0) != null);
        return group;
    }

    /**
     * The view of a post row in an event's list (position 0 is the event header), scrolling the
     * list to it when it is out of sight; null until it is laid out.
     */
    private static View groupRow(MyGroupObjectActivity_ group, int row) {
        ListView list = (ListView) group.findViewById(R.id.group_listview);
        // Showing post row n needs n + 2 adapter items, the header plus n + 1 posts. For example,
        // row 0 needs 2.
        if (list.getAdapter() == null || list.getAdapter().getCount() < row + 2) {
            return null;
        }
        // If the row's adapter position n + 1 is off screen, the list is scrolled and null is
        // returned so that the caller polls again.
        if (row + 1 < list.getFirstVisiblePosition() || row + 1 > list.getLastVisiblePosition()) {
            list.setSelection(row + 1);
            return null;
        }
        // The child index is the adapter position minus the first visible position. For row 0 with
        // position 0 visible first, that is child 1.
        return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
    }

    private static String rowLikes(MyGroupObjectActivity_ group) {
        View row = groupRow(group, 0);
        // A null result lets waitFor retry until the row exists.
        return row == null ? null : ((TextView) row.findViewById(R.id.btn_like)).getText().toString();
    }

    /** Waits for the gift list, taps a gift and types how many. */
    private static void chooseGift(final SendGiftActivity_ gift, int index, String num) throws Exception {
        final RecyclerView rv = (RecyclerView) gift.findViewById(R.id.recyclerview);
        // The tapped gift's row must exist and every row must be laid out before it is clicked.
        StubServer.waitFor(() -> rv.getAdapter().getItemCount() > index && rv.getChildCount() == rv.getAdapter().getItemCount());
        rv.getLayoutManager().findViewByPosition(index).performClick();
        type(gift, R.id.tuan_counts, num);
    }

    private static LinearLayout rows(Activity a, int id) {
        return (LinearLayout) a.findViewById(id);
    }

    private static String rowText(Activity a, int layout, int row, int id) {
        View v = rows(a, layout).getChildAt(row);
        // A missing child gives null rather than throwing, so polls on rows that are not there yet
        // keep retrying.
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(Activity a, int id) {
        // Returns the resource id the drawable was created from, for comparison with R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
