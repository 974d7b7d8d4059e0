/*
 * Robolectric tests drive the user centre, the personal lists, other people's pages and search
 * against StubServer, reaching each screen by tapping views and opening the intent the tap
 * started. Every test logs in first, either directly or through centre, then uses
 * StubServer.waitFor to wait until the server's reply shows up in the views before it asserts. The
 * helpers at the end turn a BGARecyclerViewAdapter's data into plain lists of post ids or uids,
 * return rows once they are laid out, and answer the latest dialog. The expected ids and counts
 * are those the stub server holds when these tests run. One test first adds posts to the server
 * through fetch.
 */
package com.wd.cosplay.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.ui.bean.FansBean;
import com.wd.cosplay.ui.bean.SearchList;
import com.wd.dao.UserInfoDaoHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me and other people: the user centre, my info and lists, other people's pages, their follows and fans, search. */
public class PeopleTest extends AppTest {

    @Test
    public void userCentreShowsProfileAndChangesAvatarAndName() throws Exception {
        // setup() takes the main activity through create, start and resume. The controller is kept
        // so that the activity can be paused and resumed at the end to pick up the saved profile.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, login("newbie", "123456")).setup();
        tap(main.get(), R.id.user_avatar);
        final UserCentreActivity_ centre = open(UserCentreActivity_.class, next(UserCentreActivity_.class));
        // The nick comes from the server, so it is polled rather than read once.
        StubServer.waitFor(() -> "萌新".equals(text(centre, R.id.user_name)));
        // The counters are compared as one list so that a failure shows all three values together.
        assertEquals(Arrays.asList("0", "2", "0"), Arrays.asList(text(centre, R.id.invita_count),
                text(centre, R.id.attention_count), text(centre, R.id.fans_count)));

        // the name row sends the nick the code sets
        tap(centre, R.id.user_name_ll);
        // avatar: from the album, cropped square, uploaded as Base64
        tap(centre, R.id.user_avatar_img);
        // Item 1 of the avatar dialog is the album choice, and the assertion below checks that it
        // starts an ACTION_GET_CONTENT pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // intent can be read only once and must be read in start order.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked uri must point to a real, decodable picture, because it is passed on
        // unchanged as the crop's input.
        Uri picked = image(new File(centre.getCacheDir(), "picked.png"));
        // receiveResult calls the activity's onActivityResult as if the album had returned this
        // uri.
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = next(CropImageActivity.class);
        assertEquals(picked, crop.getData());
        // The crop screen never runs under Robolectric, so the test writes the cropped picture
        // itself to the EXTRA_OUTPUT file that the activity chose.
        Uri out = image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A successful crop result makes the centre upload the image. The wait below passes only
        // after the centre shows the new nick and the stored avatar path contains /uploads/.
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));

        // the profile is fetched again and saved for the drawer
        StubServer.waitFor(() -> "FanTuanZi".equals(text(centre, R.id.user_name))
                && UserInfoDaoHelper.getInstance().getDataById("userInfo").getAvatar().contains("/uploads/"));
        // The drawer in the main activity is read only after a pause and resume. Without them its
        // name would not be checked against the saved profile.
        main.pause().resume();
        assertEquals("FanTuanZi", text(main.get(), R.id.user_name));
    }

    @Test
    public void avatarFromCameraAndCropError() throws Exception {
        // centre("lens") logs in as lens and returns the opened user centre.
        UserCentreActivity_ centre = centre("lens");
        // for targetSdk 22 the framework has the camera's file scanned first: a media scanner that keeps the file's uri
        FileProvider scanner = new FileProvider() {
            // Only call is overridden: for any method it returns a Bundle whose EXTRA_STREAM is
            // the file uri of the given path, which stands in for a scan result.
            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle scanned = new Bundle();
                scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return scanned;
            }
        };
        // attachInfoForTesting gives the provider its context and the MediaStore authority.
        // registerProviderInternal then makes ShadowContentResolver send calls for that authority
        // to it.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        scanner.attachInfoForTesting(centre, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
        tap(centre, R.id.user_avatar_img);
        // Item 0 of the same dialog is the camera choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // the camera writes the photo to the file it was given, which is then cropped
        Uri photo = image(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
        // The camera result carries no data, because the photo is in the file the camera was
        // given. The activity has to find that file by itself.
        shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = next(CropImageActivity.class);
        assertEquals(photo, crop.getData());
        // Crop.RESULT_ERROR carries the failure as a Throwable under "error", and the toast must
        // show that Throwable's message.
        shadowOf(centre).receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("裁剪失败")));
        toast("裁剪失败");
    }

    @Test
    public void myInfoLoadsProfilePage() throws Exception {
        UserCentreActivity_ centre = centre("lens");
        tap(centre, R.id.ll_mes_my_info);
        MyInfoActivity_ info = open(MyInfoActivity_.class, next(MyInfoActivity_.class));
        String url = shadowOf((WebView) info.findViewById(R.id.my_webview)).getLastLoadedUrl();
        // The profile page URL must carry a token and end with lens's uid, 4.
        assertTrue(url, url.startsWith("http://api.service.example/Wap/user/userbase/?token=") && url.endsWith("&uid=4"));
        // A null body makes fetch do a plain GET without a status check, so the raw HTML of the
        // page can be checked.
        assertTrue(fetch(url, null).contains("<h2>摄影师阿光</h2>"));
        // 编辑 in the title opens it too
        centre.findViewById(R.id.tv_right).performClick();
        // Only the started intent's target is checked. The second MyInfoActivity is not opened.
        next(MyInfoActivity_.class);
    }

    @Test
    public void myPostsOpenAndDeleteAfterConfirm() throws Exception {
        final UserCentreActivity_ centre = centre("sakura");
        // Waiting for sakura's post count of 4 first makes sure the profile has loaded before the
        // posts row is tapped.
        StubServer.waitFor(() -> "4".equals(text(centre, R.id.invita_count)));
        tap(centre, R.id.tv_user_post_count);
        // The intent is kept so that MyPostActivity's result can be delivered back to the centre
        // at the end.
        Intent toPosts = next(MyPostActivity_.class);
        MyPostActivity_ posts = open(MyPostActivity_.class, toPosts);
        RecyclerView rows = (RecyclerView) posts.findViewById(R.id.recyclerview);
        // postIds waits until the adapter holds exactly 4 items, and the ids are in the order the
        // list shows them.
        assertEquals(Arrays.asList("12", "7", "4", "14"), postIds(rows, 4));
        row(rows, 1).findViewById(R.id.post_layout).performClick();
        assertEquals("7", next(PostDetailActivity_.class).getStringExtra("postId"));

        // Row 0 is post 12. Its delete button asks for confirmation, and only the positive button
        // removes the post.
        row(rows, 0).findViewById(R.id.swipe_delete).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        // The remaining 3 ids keep their order, which shows that only the first row was removed.
        assertEquals(Arrays.asList("7", "4", "14"), postIds(rows, 3));
        // back in the centre the counts are fetched again
        shadowOf(centre).receiveResult(toPosts, shadowOf(posts).getResultCode(), null);
        StubServer.waitFor(() -> "3".equals(text(centre, R.id.invita_count)));
    }

    @Test
    public void myLikesCollectionsFollowsAndFans() throws Exception {
        UserCentreActivity_ centre = centre("sakura");
        tap(centre, R.id.ll_mes_my_like);
        RecyclerView likes = (RecyclerView) open(MyLikeActivity_.class, next(MyLikeActivity_.class)).findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("5", "10", "1", "13"), postIds(likes, 4));
        // In the likes list the whole row opens the post, while in my posts it is the inner
        // post_layout.
        row(likes, 1).performClick();
        assertEquals("10", next(PostDetailActivity_.class).getStringExtra("postId"));

        tap(centre, R.id.ll_mes_my_collection);
        RecyclerView collection = (RecyclerView) open(MyCoolectionActivity_.class, next(MyCoolectionActivity_.class)).findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("1"), postIds(collection, 1));
        row(collection, 0).performClick();
        assertEquals("1", next(PostDetailActivity_.class).getStringExtra("postId"));

        // unfollow luna after the confirm dialog
        tap(centre, R.id.tv_user_attention_count);
        RecyclerView follows = (RecyclerView) open(MyAttentionActivity_.class, next(MyAttentionActivity_.class)).findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("5", "4"), uids(follows, 2));
        // Row 0 is uid 5. The attention button unfollows only after the dialog is confirmed,
        // leaving uid 4.
        row(follows, 0).findViewById(R.id.attention_btn).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("4"), uids(follows, 1));
        row(follows, 0).performClick();
        // The follow row opens the other person's page, keyed by the uid extra.
        assertEquals("4", next(OtherPeopleActivity_.class).getStringExtra("uid"));

        // and follow her back from the fans
        tap(centre, R.id.tv_user_fans_count);
        RecyclerView fans = (RecyclerView) open(MyFansActivity_.class, next(MyFansActivity_.class)).findViewById(R.id.recyclerview);
        // Among the 5 fans, uid 5 is at row 1. After the unfollow above, its button shows
        // add_follow again, and tapping it switches to quguan.
        assertEquals(Arrays.asList("6", "5", "3", "2", "4"), uids(fans, 5));
        ImageView followBack = (ImageView) row(fans, 1).findViewById(R.id.attention_btn);
        assertEquals(R.mipmap.add_follow, drawn(followBack));
        followBack.performClick();
        toast("关注成功");
        assertEquals(R.mipmap.quguan, drawn(followBack));
    }

    @Test
    public void otherPeoplePageFromMyFollows() throws Exception {
        UserCentreActivity_ centre = centre("miku");
        tap(centre, R.id.tv_user_attention_count);
        RecyclerView follows = (RecyclerView) open(MyAttentionActivity_.class, next(MyAttentionActivity_.class)).findViewById(R.id.recyclerview);
        // miku follows uid 4 (lens) first and uid 1 second.
        assertEquals(Arrays.asList("4", "1"), uids(follows, 2));
        row(follows, 0).performClick();
        Intent toLens = next(OtherPeopleActivity_.class);
        // The nick goes along in the intent so that the page can show it before its own request
        // returns.
        assertEquals("摄影师阿光", toLens.getStringExtra("nick"));
        final OtherPeopleActivity_ lens = open(OtherPeopleActivity_.class, toLens);

        // the header is the list's first row: profile, counts, followed already
        final ListView posts = (ListView) lens.findViewById(R.id.my_listview);
        // The count of 4 is the header row plus lens's 3 posts. Requiring more than one child view
        // means at least one post row is laid out. The follow icon shows quguan because miku
        // already follows lens.
        StubServer.waitFor(() -> posts.getCount() == 4 && posts.getChildCount() > 1
                && drawn((ImageView) lens.findViewById(R.id.follow_button)) == R.mipmap.quguan);
        assertTrue(lens.findViewById(R.id.user_name).isShown());
        assertEquals(Arrays.asList("摄影师阿光", "3", "1", "3"), Arrays.asList(text(lens, R.id.user_name),
                text(lens, R.id.invita_count), text(lens, R.id.attention_count), text(lens, R.id.fans_count)));
        // Position 1 is the first post, because position 0 is the header. Both the position and
        // the id passed are 1.
        posts.performItemClick(posts.getChildAt(1), 1, 1);
        assertEquals("2", next(PostDetailActivity_.class).getStringExtra("postId"));

        // The follow button toggles. Each tap toasts the outcome and swaps the icon between quguan
        // and add_follow.
        lens.findViewById(R.id.follow_button).performClick();
        toast("取消关注成功");
        assertEquals(R.mipmap.add_follow, drawn((ImageView) lens.findViewById(R.id.follow_button)));
        lens.findViewById(R.id.follow_button).performClick();
        toast("关注成功");
        assertEquals(R.mipmap.quguan, drawn((ImageView) lens.findViewById(R.id.follow_button)));

        lens.findViewById(R.id.send_msgtxt).performClick();
        Intent chat = next(ChatActivity_.class);
        // The chat is keyed by the other user's uid, given as fuid, together with the nick.
        assertEquals(Arrays.asList("摄影师阿光", "4"), Arrays.asList(chat.getStringExtra("nick"), chat.getStringExtra("fuid")));

        lens.findViewById(R.id.attention_layout).performClick();
        // Tapping the follow counter opens lens's follow list, titled as his list rather than the
        // viewer's.
        FollowListActivity_ hisFollows = open(FollowListActivity_.class, next(FollowListActivity_.class));
        assertEquals("他的关注", text(hisFollows, R.id.title_show));
        RecyclerView hisRows = (RecyclerView) hisFollows.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("1"), uids(hisRows, 1));
        row(hisRows, 0).performClick();
        assertEquals("1", next(OtherPeopleActivity_.class).getStringExtra("uid"));
        // after a tap a refresh still lists lens's follows
        refresh((BGARefreshLayout) hisFollows.findViewById(R.id.recyclerview_refresh));
        assertEquals(Arrays.asList("1"), uids(hisRows, 1));

        lens.findViewById(R.id.fans_layout).performClick();
        FansListActivity_ hisFans = open(FansListActivity_.class, next(FansListActivity_.class));
        RecyclerView fans = (RecyclerView) hisFans.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("3", "2", "1"), uids(fans, 3));
        row(fans, 1).performClick();
        assertEquals("2", next(OtherPeopleActivity_.class).getStringExtra("uid"));
        // and his fans
        refresh((BGARefreshLayout) hisFans.findViewById(R.id.recyclerview_refresh));
        assertEquals(Arrays.asList("3", "2", "1"), uids(fans, 3));
    }

    @Test
    public void otherPeoplePostsPageOn() throws Exception {
        // Eight posts are added to uid 5 before anyone logs in, so that luna's page has more than
        // one page. fetch asserts status 1 on each POST.
        for (int i = 1; i <= 8; i++) {
            fetch("http://api.example/index.php?m=Cms&a=addPost", "uid=5&tab=4&title=" + URLEncoder.encode("练习" + i, "UTF-8")
                    + "&image=" + URLEncoder.encode(PNG, "UTF-8"));
        }
        login("miku", "123456");
        // The page is opened from a built intent with uid and nick, not from a list.
        final OtherPeopleActivity_ luna = open(OtherPeopleActivity_.class,
                OtherPeopleActivity_.intent(RuntimeEnvironment.getApplication()).uid("5").nick("声优露娜").get());
        final ListView posts = (ListView) luna.findViewById(R.id.my_listview);
        // 11 rows are shown before loading more, and 12 after it, so the next page adds one row.
        StubServer.waitFor(() -> posts.getCount() == 11);
        // A one-element array lets the anonymous observer increment a counter that the lambda
        // below can read, since captured locals must be effectively final.
        final int[] told = {0};
        // The observer counts notifyDataSetChanged calls on the list's adapter. The wait needs
        // both a change notice and the new row.
        posts.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        ((BGARefreshLayout) luna.findViewById(R.id.recyclerview_refresh)).beginLoadingMore();
        // the list is told of the next page (it was not)
        StubServer.waitFor(() -> told[0] > 0 && posts.getCount() == 12);
    }

    @Test
    public void searchPostsAndUsersPagedFollowAndClear() throws Exception {
        MainActivity_ main = open(MainActivity_.class, login("lens", "123456"));
        tap(main, R.id.search_btn);
        final SearchActivity_ search = open(SearchActivity_.class, next(SearchActivity_.class));
        final RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerview);
        BGARefreshLayout refresh = (BGARefreshLayout) search.findViewById(R.id.recyclerview_refresh);

        // posts: a new search shows its first result at the top (it jumped to the third); more come with paging
        tap(search, R.id.searchPost);
        // Every scroll with laid-out children records the first visible position of the first
        // span. The first entry shows where the new results were first put.
        final List<Integer> firstShown = new ArrayList<>();
        rows.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (rv.getChildCount() > 0) {
                    firstShown.add(((StaggeredGridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPositions(null)[0]);
                }
            }
        });
        // enter types the keyword and sends an Enter key down, which starts the post search.
        enter(search, "。");
        List<String> found = postIds(rows, 10);
        StubServer.waitFor(() -> !firstShown.isEmpty());
        // The first scroll after the search must land on position 0.
        assertEquals(0, (int) firstShown.get(0));
        row(rows, 0).performClick();
        assertEquals(found.get(0), next(PostDetailActivity_.class).getStringExtra("postId"));
        refresh.beginLoadingMore();
        // After loading more, the first 10 items are unchanged, so the next page is appended and
        // does not replace the list.
        assertEquals(found, postIds(rows, 11).subList(0, 10));

        // clear
        tap(search, R.id.imgClear);
        assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout).getVisibility());
        assertEquals(null, rows.getAdapter());

        // users: follow and unfollow from the results
        tap(search, R.id.searchUser);
        enter(search, "露娜");
        // The user search for 露娜 returns only uid 5.
        assertEquals(Arrays.asList("5"), uids(rows, 1));
        ImageView follow = (ImageView) row(rows, 0).findViewById(R.id.attention_btn);
        assertEquals(R.mipmap.add_follow, drawn(follow));
        follow.performClick();
        // The icon changes as soon as it is tapped. The bean's isFollow changes only when the
        // server replies, which is why it is polled below.
        assertEquals(R.mipmap.quguan, drawn(follow));
        // The unchecked cast gives the bean itself, so its follow flag can be read directly.
        final FansBean luna = ((BGARecyclerViewAdapter<FansBean>) rows.getAdapter()).getItem(0);
        StubServer.waitFor(() -> luna.getIsFollow() == 1);
        follow.performClick();
        StubServer.waitFor(() -> luna.getIsFollow() == 0);
        row(rows, 0).performClick();
        Intent toLuna = next(OtherPeopleActivity_.class);
        assertEquals(Arrays.asList("5", "声优露娜"), Arrays.asList(toLuna.getStringExtra("uid"), toLuna.getStringExtra("nick")));

        // an empty search only asks for a keyword
        tap(search, R.id.clearButton);
        // An empty keyword is refused locally with a toast.
        enter(search, "");
        toast("请输入搜索内容");
    }

    /** A 1x1 PNG, Base64. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** Logs in, and opens the user centre from the drawer's avatar. */
    private static UserCentreActivity_ centre(String name) throws Exception {
        // Every seeded user here logs in with the same password.
        MainActivity_ main = open(MainActivity_.class, login(name, "123456"));
        tap(main, R.id.user_avatar);
        return open(UserCentreActivity_.class, next(UserCentreActivity_.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int drawn(ImageView image) {
        // A missing drawable gives 0, which never equals an R.mipmap id, so an ImageView with no
        // picture fails the icon assertions instead of throwing.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Writes a picture file, as the album or camera would, and returns its uri. */
    private static Uri image(File file) throws Exception {
        // The crop output path may point into a directory that does not exist yet.
        file.getParentFile().mkdirs();
        // Any decodable picture will do. A 300x300 solid green bitmap gives the crop a square
        // image of known size.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        OutputStream out = new FileOutputStream(file);
        // For PNG the quality argument is ignored, since the format is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    private static void button(int which) {
        // Only the most recently shown dialog is reached, so this must be called right after the
        // tap that opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
    }

    /** Types the keyword and presses enter. */
    private static void enter(Activity search, String keyword) {
        EditText et = (EditText) search.findViewById(R.id.et_search);
        et.setText(keyword);
        // Only ACTION_DOWN is dispatched, so the search has to start on the key-down event.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Pulls the list down and waits for the reply. */
    private static void refresh(final BGARefreshLayout layout) throws Exception {
        layout.beginRefreshing();
        // The refresh is over when the layout's status is back to IDLE.
        StubServer.waitFor(() -> layout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
    }

    /** The row at i, once it is laid out. */
    private static View row(final RecyclerView rows, final int i) throws Exception {
        // findViewHolderForAdapterPosition stays null until the row is bound and laid out, so the
        // wait also covers rows still loading.
        StubServer.waitFor(() -> rows.findViewHolderForAdapterPosition(i) != null);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<?> items(final RecyclerView rows, final int n) throws Exception {
        // The count has to be exactly n. A list that is short or has grown past n never passes,
        // and the wait gives up.
        StubServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == n);
        return ((BGARecyclerViewAdapter<?>) rows.getAdapter()).getDatas();
    }

    private static List<String> postIds(RecyclerView rows, int n) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Object item : items(rows, n)) {
            // The adapter is assumed to hold SearchList items. A list of other beans would throw
            // ClassCastException here.
            ids.add(((SearchList) item).getPostid());
        }
        return ids;
    }

    private static List<String> uids(RecyclerView rows, int n) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Object item : items(rows, n)) {
            ids.add(((FansBean) item).getUid());
        }
        return ids;
    }

    /** A request straight to the stub server (test data, or a page the app shows): POST if a body is given. */
    private static String fetch(String url, String body) throws Exception {
        // A request with a body is sent as a form-encoded POST, and one without a body as a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reading stops at end of stream (-1). read returns 0 only for an empty buffer, which this
        // 8192-byte buffer never is.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        String reply = out.toString("UTF-8");
        if (body != null) {
            // POSTs add test data, so they must answer status 1. The whole reply is the failure
            // message.
            assertEquals(reply, 1, new JSONObject(reply).optInt("status"));
        }
        return reply;
    }
}
