/*
 * Robolectric tests browse the main screen after a login. They switch the bottom tabs, open the
 * side drawer and its buttons, and react to the task-count and message broadcasts. They also read
 * the post ids each list shows and page through the more screen. Most checks wait on
 * StubServer.waitFor because fragments, lists and banners fill in only after stub-server replies
 * or layout passes. The private helpers find the visible fragment of a type, a pager's page
 * fragment, a list's post ids read by reflection, and a shown banner slide, so the assertions
 * compare data order rather than layout. bannerThreads counts live threads running PowerPoint
 * code, which lets a test check that destroying a screen stops its banner timer.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.norrania.common.util.ButtonUtil;
import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.ui.fragment.AttendendFragment_;
import com.wd.cosplay.ui.fragment.CVFragment_;
import com.wd.cosplay.ui.fragment.CosPlayFragment_;
import com.wd.cosplay.ui.fragment.HomeFragment_;
import com.wd.cosplay.ui.fragment.PhotoFragment_;
import com.wd.cosplay.ui.fragment.SameFragment_;
import com.wd.cosplay.ui.fragment.SquareFragment_;
import com.wd.cosplay.ui.view.DragLayout;
import com.wd.cosplay.ui.view.PowerPoint;
import com.wd.cosplay.ui.view.TitleView;
import com.wd.cosplay.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and browsing: tabs, drawer, broadcasts, sub-tab lists, the home square, choice and more pages. */
public class BrowseTest extends AppTest {

    @Test
    public void mainTabsDrawerBroadcastsAndOnlineMinutes() throws Exception {
        final MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        // the first online minute is counted at once
        final PreferencesHelper prefs = new PreferencesHelper(main);
        // Online minutes are stored under a key for today's date, so opening the screen makes
        // today's value "1".
        StubServer.waitFor(() -> "1".equals(prefs.getValue(today(), "0")));
        tap(main, R.id.tab_same);
        SameFragment_ same = shown(main, SameFragment_.class);
        // Leaving the home tab swaps its icon to the unselected picture.
        assertEquals(R.mipmap.home, shadowOf(((ImageView) main.findViewById(R.id.tab_home)).getDrawable()).getCreatedFromResId());
        // btnOriginal moves the same tab's pager to page 1, which must survive the tab switch
        // below.
        tapIn(same.getView(), R.id.btnOriginal);
        tap(main, R.id.tab_cos);
        shown(main, CosPlayFragment_.class);
        // Switching tabs hides the fragment without discarding it, so the same instance returns
        // with its pager still on page 1.
        assertFalse(same.isVisible());
        tap(main, R.id.tab_same);
        assertSame(same, shown(main, SameFragment_.class));
        assertEquals(1, ((ViewPager) same.getView().findViewById(R.id.view_pager)).getCurrentItem());
        tap(main, R.id.tab_home_bg);
        shown(main, HomeFragment_.class);
        assertEquals(R.mipmap.home_sel, shadowOf(((ImageView) main.findViewById(R.id.tab_home)).getDrawable()).getCreatedFromResId());

        // each tab's menu button opens the drawer, its send button the send screen
        final DragLayout drawer = (DragLayout) main.findViewById(R.id.draglayout);
        // Each row holds the tab id, its fragment class, the menu button id and the send button
        // id; cos and cv share ids, and so do photo and home.
        Object[][] tabs = {{R.id.tab_same, SameFragment_.class, R.id.btnMenu, R.id.btnSend},
                {R.id.tab_cos, CosPlayFragment_.class, R.id.image_menu, R.id.image_send},
                {R.id.tab_photo, PhotoFragment_.class, R.id.mainmenuBtn, R.id.send},
                {R.id.tab_cv, CVFragment_.class, R.id.image_menu, R.id.image_send},
                {R.id.tab_home_bg, HomeFragment_.class, R.id.mainmenuBtn, R.id.send}};
        for (Object[] t : tabs) {
            tap(main, (Integer) t[0]);
            View tab = shown(main, (Class<? extends Fragment>) t[1]).getView();
            // The drawer is closed first, so the later wait proves that this tab's menu button
            // opened it.
            drawer.close();
            StubServer.waitFor(() -> drawer.getChildAt(0).getVisibility() != View.VISIBLE);
            tapIn(tab, (Integer) t[2]);
            StubServer.waitFor(() -> drawer.getChildAt(0).getVisibility() == View.VISIBLE);
            tapIn(tab, (Integer) t[3]);
            // next asserts that the send screen was started and consumes its intent before the
            // next row.
            next(SendActivity_.class);
        }

        // the drawer: sakura is VIP (red nick), verified, female
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.user_name)).getCurrentTextColor());
        for (int id : new int[] {R.id.vip_text, R.id.vip_img, R.id.vertify_img, R.id.icon_sex}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertEquals("“ 喜欢魔卡少女樱的coser ”", ((TextView) main.findViewById(R.id.edit_des)).getText().toString());
        Object[][] buttons = {{R.id.search_btn, SearchActivity_.class}, {R.id.task_btn, TaskFanTuanActivity_.class},
                {R.id.task_picture, TaskFanTuanActivity_.class}, {R.id.level_btn, VipCentreActivity_.class},
                {R.id.setting_btn, SettingActivity_.class}, {R.id.group_btn, GroupActivity_.class},
                {R.id.user_avatar, UserCentreActivity_.class}, {R.id.loginBtn, loginActivity_.class}};
        // Each drawer button must start its own screen, and next consumes the intent so the
        // following button is checked alone.
        for (Object[] b : buttons) {
            tap(main, (Integer) b[0]);
            next((Class) b[1]);
        }
        tap(main, R.id.outside_btn);
        toast("敬请期待");
        // Clearing the toasts means the second check can only pass on a new toast.
        ShadowToast.reset();
        tap(main, R.id.tag_btn);
        toast("敬请期待");

        // counts the lists broadcast: 3 tasks left today (no sign-in, post or comment yet), unread messages
        final TextView taskNum = (TextView) main.findViewById(R.id.task_num);
        // Sakura has not signed in, posted or commented today, so all three daily tasks are left.
        StubServer.waitFor(() -> "3".equals(taskNum.getText().toString()));
        final View notice = main.findViewById(R.id.scroll_info);
        StubServer.waitFor(() -> notice.getVisibility() == View.VISIBLE);
        // A down and an up at the same x count as a tap, which opens the message list.
        touch(notice, MotionEvent.ACTION_DOWN, 300);
        touch(notice, MotionEvent.ACTION_UP, 300);
        next(MyTypeMessageActivity_.class);
        // Moving from x 300 to x 100 before lifting is a 200-pixel swipe, which hides the bar and
        // starts nothing.
        touch(notice, MotionEvent.ACTION_DOWN, 300);
        touch(notice, MotionEvent.ACTION_MOVE, 100);
        touch(notice, MotionEvent.ACTION_UP, 100);
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mainBranchesPlainUserNoTasksNoticeOffMinutesCap() throws Exception {
        Intent toMain = login("newbie", "123456");
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        // Presets today's online minutes to 45 before the main screen opens, so the counter's cap
        // applies.
        prefs.setValue(today(), "45");
        final MainActivity_ main = open(MainActivity_.class, toMain);
        // not VIP, not verified, no sex, no intro
        assertEquals("萌新", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertTrue(Color.RED != ((TextView) main.findViewById(R.id.user_name)).getCurrentTextColor());
        for (int id : new int[] {R.id.vip_text, R.id.vip_img, R.id.vertify_img, R.id.icon_sex}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }

        // no task left hides the badge; no unread message hides the notice
        final TextView taskNum = (TextView) main.findViewById(R.id.task_num);
        // A task broadcast with "0" hides the badge and swaps the task picture to its off state.
        main.sendBroadcast(new Intent("com.broadcast.tasknum").putExtra("task", "0"));
        StubServer.waitFor(() -> taskNum.getVisibility() == View.GONE);
        assertEquals(R.mipmap.task_picture_off, shadowOf(((ImageView) main.findViewById(R.id.task_pic)).getDrawable()).getCreatedFromResId());
        final View notice = main.findViewById(R.id.scroll_info);
        // Forcing the bar visible makes the broadcast's hiding observable.
        notice.setVisibility(View.VISIBLE);
        // This broadcast carries no counts, and newbie has no unread messages, so the bar is
        // hidden.
        main.sendBroadcast(new Intent("com.broadcast.message"));
        StubServer.waitFor(() -> notice.getVisibility() == View.GONE);

        // switched off in the settings, unread messages show no notice
        tap(main, R.id.setting_btn);
        tap(open(SettingActivity_.class, next(SettingActivity_.class)), R.id.switch_view);
        assertEquals("2", prefs.getValue("ifreceive", "0"));
        // Even with an unread count of 1, the switched-off setting must keep the bar hidden.
        main.sendBroadcast(new Intent("com.broadcast.message").putExtra("m2", 1));
        // The condition never holds, so the call only gives the broadcast time to be handled
        // before the check below.
        StubServer.waitFor(() -> false, 300);
        assertEquals(View.GONE, notice.getVisibility());

        // at 45 minutes a day the counter does not start
        assertEquals("45", prefs.getValue(today(), "0"));
    }

    @Test
    public void subTabsListTheirPostsAndOpenThem() throws Exception {
        MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        tap(main, R.id.tab_cos);
        Fragment cos = shown(main, CosPlayFragment_.class);
        // Sub-page 0 lists all cos posts newest first, while pages 1 and 2 list subsets of them.
        assertEquals(Arrays.asList("9", "8", "7"), ids(list(page(cos, 0)), 3));
        assertEquals(Arrays.asList("9", "7"), ids(list(page(cos, 1)), 2));
        assertEquals(Arrays.asList("8"), ids(list(page(cos, 2)), 1));
        // Row 1 of the first list is post 8, so the detail screen gets that id.
        tapRow(list(page(cos, 0)), 1);
        assertEquals("8", next(PostDetailActivity_.class).getStringExtra("postId"));

        tap(main, R.id.tab_same);
        assertEquals(Arrays.asList("6", "5", "4"), ids(list(page(shown(main, SameFragment_.class), 0)), 3));
        tap(main, R.id.tab_photo);
        assertEquals(Arrays.asList("3", "2", "1"), ids(list(page(shown(main, PhotoFragment_.class), 0)), 3));
        tap(main, R.id.tab_cv);
        Fragment cv = shown(main, CVFragment_.class);
        assertEquals(Arrays.asList("12", "11", "10"), ids(list(page(cv, 0)), 3));
        assertEquals(Arrays.asList("11"), ids(list(page(cv, 2)), 1));
        tapRow(list(page(cv, 0)), 0);
        assertEquals("12", next(PostDetailActivity_.class).getStringExtra("postId"));
    }

    @Test
    public void homeSquareBannerSectionsChoiceAndAttention() throws Exception {
        MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        // Page 0 of the home pager is the square.
        Fragment square = page(shown(main, HomeFragment_.class), 0);
        assertTrue(square instanceof SquareFragment_);
        // banner: the 3 most liked posts, then the red group event
        final ViewPager banner = (ViewPager) square.getView().findViewById(R.id.view_pager);
        // The banner has 4 slides: 3 posts and 1 event, as the comment above says.
        StubServer.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4);
        // The point indicator has one dot per slide.
        assertEquals(4, ((ViewGroup) square.getView().findViewById(R.id.ll_point)).getChildCount());
        slide(banner, 0).performClick();
        assertEquals("7", next(PostDetailActivity_.class).getStringExtra("postId"));
        slide(banner, 3).performClick();
        // The last slide opens the group event, which gets id 1.
        assertEquals("1", next(MyGroupObjectActivity_.class).getStringExtra("id"));
        // sections: recommended or liked by 3+, most liked, newest
        assertEquals(Arrays.asList("10", "7", "4", "1"), ids((RecyclerView) square.getView().findViewById(R.id.recyclerview1), 4));
        assertEquals("7", ids((RecyclerView) square.getView().findViewById(R.id.recyclerview2), 6).get(0));
        assertEquals("12", ids((RecyclerView) square.getView().findViewById(R.id.recyclerview3), 6).get(0));
        tapRow((RecyclerView) square.getView().findViewById(R.id.recyclerview1), 1);
        assertEquals("7", next(PostDetailActivity_.class).getStringExtra("postId"));
        tapRow((RecyclerView) square.getView().findViewById(R.id.recyclerview3), 0);
        assertEquals("12", next(PostDetailActivity_.class).getStringExtra("postId"));

        tapIn(square.getView(), R.id.cos);
        // Counted before the choice screen opens, so its own banner adds exactly one thread.
        final long banners = bannerThreads();
        // Built through a controller rather than open, so the test can destroy it later.
        ActivityController<ChoiceActivity_> choiceScreen = Robolectric.buildActivity(ChoiceActivity_.class, next(ChoiceActivity_.class)).setup();
        ChoiceActivity_ choice = choiceScreen.get();
        assertEquals("COS精选", ((TitleView) choice.findViewById(R.id.title_view)).getCenterTv().getText().toString());
        RecyclerView rows = (RecyclerView) choice.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("7", "9", "8"), ids(rows, 3));
        assertEquals(3, ((ViewPager) choice.findViewById(R.id.view_pager)).getAdapter().getCount());
        tapRow(rows, 1);
        assertEquals("9", next(PostDetailActivity_.class).getStringExtra("postId"));
        // closing the screen ends its banner's timer thread
        assertEquals(banners + 1, bannerThreads());
        // Destroying the screen ends that thread, which the wait below observes.
        choiceScreen.pause().stop().destroy();
        StubServer.waitFor(() -> bannerThreads() == banners);

        // 我的关注: sakura follows lens (4) and luna (5); their posts, newest first
        Fragment home = shown(main, HomeFragment_.class);
        tapIn(home.getView(), R.id.btn_attendend);
        Fragment attention = page(home, 1);
        assertTrue(attention instanceof AttendendFragment_);
        rows = list(attention);
        // The list mixes lens's and luna's posts in the order the server returns them.
        assertEquals(Arrays.asList("11", "16", "10", "2", "1", "13"), ids(rows, 6));
        tapRow(rows, 0);
        assertEquals("11", next(PostDetailActivity_.class).getStringExtra("postId"));
    }

    @Test
    public void moreSectionPagesTenAtATime() throws Exception {
        MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        Fragment square = page(shown(main, HomeFragment_.class), 0);
        // moreData3 opens the newest section, titled 每日更新.
        tapIn(square.getView(), R.id.moreData3);
        MoreActivity_ more = open(MoreActivity_.class, next(MoreActivity_.class));
        assertEquals("每日更新", ((TitleView) more.findViewById(R.id.title_view)).getCenterTv().getText().toString());
        RecyclerView rows = (RecyclerView) more.findViewById(R.id.recyclerview);
        List<String> first = ids(rows, 10);
        assertEquals("12", first.get(0));
        BGARefreshLayout refresh = (BGARefreshLayout) more.findViewById(R.id.recyclerview_refresh);
        // Loading more appends the second page; 16 posts in all means that page held only 6 of the
        // usual ten.
        refresh.beginLoadingMore();
        List<String> all = ids(rows, 16);
        assertEquals(first, all.subList(0, 10));
        // the last page was final: no more loading
        refresh.beginLoadingMore();
        // A page shorter than ten marks the end, so another load does not start.
        assertFalse(refresh.isLoadingMore());
        // a refresh starts again from the first page
        refresh.beginRefreshing();
        // Refreshing drops the later page and shows only the first ten posts again.
        StubServer.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        tapRow(rows, 0);
        assertEquals("12", next(PostDetailActivity_.class).getStringExtra("postId"));
    }

    @Test
    public void unknownUserIsSentBackToLogin() throws Exception {
        Intent toMain = login("sakura", "123456");
        // a login kept from an earlier run whose user the server does not know
        android.content.SharedPreferences users = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
        // Rewrites sakura's stored uid "1" to "99" before the main screen opens; the replace
        // changes nothing unless the stored JSON holds exactly "uid":"1".
        users.edit().putString("userInfo", users.getString("userInfo", "").replace("\"uid\":\"1\"", "\"uid\":\"99\"")).commit();
        MainActivity_ main = open(MainActivity_.class, toMain);
        toast("用户不存在,请重新登录");
        next(loginActivity_.class);
        // The main screen finishes itself after sending the user back to login.
        assertTrue(main.isFinishing());
    }

    /** Turned or restored: the screen comes back on its tab, and the old lists' late replies crash nothing. */
    @Test
    public void recreatedMainKeepsItsTab() throws Exception {
        // A controller is needed so the test can call recreate.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, login("sakura", "123456")).setup();
        // recreate destroys and rebuilds the activity with its saved state, so the tab must be
        // restored from that state.
        main.recreate();
        shown(main.get(), HomeFragment_.class);
        tap(main.get(), R.id.tab_cv);
        main.recreate();
        shown(main.get(), CVFragment_.class);
    }

    /** Live banner timer threads. */
    private static long bannerThreads() {
        // A thread counts if any frame's class name starts with PowerPoint's, which also matches
        // its inner classes; the count is a snapshot, so callers poll it.
        return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
                .anyMatch(e -> e.getClassName().startsWith(PowerPoint.class.getName()))).count();
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1, and nothing is zero-padded, so the fifth of
        // March gives year-3-5.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }

    private static <T extends Fragment> T shown(final FragmentActivity activity, final Class<T> cls) throws Exception {
        // The list carries the match out of the lambda, which cannot assign a local.
        final List<T> found = new ArrayList<>();
        StubServer.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Hidden fragments kept by the tab switch are skipped, so only the shown tab
                // matches.
                if (cls.isInstance(f) && f.isVisible()) {
                    found.add(cls.cast(f));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** The fragment on page i of a fragment's view pager. */
    private static Fragment page(Fragment parent, int i) {
        ViewPager pager = (ViewPager) parent.getView().findViewById(R.id.view_pager);
        // The page fragment is read through the pager's adapter by position.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static RecyclerView list(final Fragment f) throws Exception {
        // A page's view may not exist until the pager has created that page.
        StubServer.waitFor(() -> f.getView() != null);
        return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
    }

    /** The post ids of a list once it has n rows. */
    private static List<String> ids(final RecyclerView rows, final int n) throws Exception {
        // Waits for exactly n rows, so a list that stays longer or shorter never satisfies the
        // wait.
        StubServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == n);
        List<String> ids = new ArrayList<>();
        for (Object item : ((BGARecyclerViewAdapter<?>) rows.getAdapter()).getDatas()) {
            // Reflection is used because each list has its own row class; every one must have a
            // getPostid method that returns a String.
            ids.add((String) item.getClass().getMethod("getPostid").invoke(item));
        }
        return ids;
    }

    private static void tapRow(final RecyclerView rows, final int i) throws Exception {
        // A view holder exists only once that row has been laid out.
        StubServer.waitFor(() -> rows.findViewHolderForAdapterPosition(i) != null);
        rows.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The picture of banner slide i, shown (the banner also turns by itself every 5 s). */
    private static View slide(final ViewPager banner, final int i) throws Exception {
        final List<View> found = new ArrayList<>();
        StubServer.waitFor(() -> {
            // The banner turns by itself, so every poll moves it back to slide i without
            // animation.
            if (banner.getCurrentItem() != i) {
                banner.setCurrentItem(i, false);
            }
            for (int k = 0; k < banner.getChildCount(); k++) {
                View page = banner.getChildAt(k);
                // A laid-out page whose left edge equals the pager's scroll position is the page
                // in view.
                if (banner.getCurrentItem() == i && banner.getWidth() > 0 && page.getLeft() == banner.getScrollX()) {
                    found.add(page.findViewById(R.id.img_banner_viewpagger));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static void tapIn(View root, int id) {
        ButtonUtil.canClickable(View.NO_ID);
        root.findViewById(id).performClick();
    }

    private static void touch(View v, int action, float x) {
        // The event has down time 0, event time 0, y 10 and no meta state, so only the action and
        // x vary between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }
}
