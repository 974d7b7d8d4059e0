/*
 * Robolectric tests of the group event screens, run against the app's seed data through helpers
 * inherited from AppTest. Each test reaches an event through openGroups and openEvent, which log
 * in, open the group lists and pick the event by its title. The join, pick, picture, file and
 * voice helpers then build the join screen and the files it posts. Picked pictures live in the
 * static Bimp lists, so clearPictures resets them before every test, and pick drives the join
 * screen's lifecycle by hand to make it take up a newly added path. Post rows are read through
 * row, which skips the list header.
 */
package com.wd.cosplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.ui.fragment.GroupFragment_;
import com.wd.cosplay.ui.image.Bimp;
import com.wd.cosplay.ui.image.TestPicActivity_;
import com.wd.cosplay.util.NetWork;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group events: the event lists, an event's screen, joining an event. */
public class GroupTest extends AppTest {

    /**
     * Runs before each test, so every test starts with no picked paths, no decoded bitmaps and
     * Bimp.max back at zero; pick relies on Bimp.bmp growing by exactly one from whatever size it
     * finds.
     */
    @Before
    public void clearPictures() {
        // Bimp is static: the picked pictures of an earlier test would stay
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
    }

    @Test
    public void groupButtonListsNewAndHotEventsAndOpensOne() throws Exception {
        GroupActivity_ group = openGroups();
        // Type "1" is the 最新 list and "2" the 热门 list, as openEvent maps them; titles joins the
        // laid-out rows with commas, so this wait expects exactly these two events in this order.
        RecyclerView latest = eventList(group, "1");
        StubServer.waitFor(() -> titles(latest).equals("配音挑战赛,夏日海边外拍"));
        tap(group, R.id.groupTabHot);
        RecyclerView hot = eventList(group, "2");
        StubServer.waitFor(() -> titles(hot).equals("春日漫展巡游"));

        // Clicking the first hot row must pass that event's id and title on to the event screen.
        hot.getChildAt(0).performClick();
        Intent event = next(MyGroupObjectActivity_.class);
        assertEquals("1", event.getStringExtra("id"));
        assertEquals("春日漫展巡游", event.getStringExtra("postTitle"));
    }

    @Test
    public void eventShowsHeaderAndPostsWhoseButtonsOpenTheirScreensAndFollowBroadcasts() throws Exception {
        MyGroupObjectActivity_ event = openEvent(true, "春日漫展巡游");
        ListView list = posts(event);
        // One header row plus the event's two posts.
        assertEquals(1 + 2, list.getCount());
        assertEquals("春日漫展巡游", text(event, R.id.object_name));
        assertEquals("参与人数：2", text(event, R.id.jonin_num));
        assertEquals("活动地址：上海世博展览馆", text(event, R.id.object_place));
        // newest first: sakura's own post, then lens's post with two pictures
        assertEquals("我会穿小樱的衣服去!", text(row(list, 0), R.id.context_txt));
        // row(list, 1) is the second post, which sits at list position 2 because the header takes
        // position 0.
        View lens = row(list, 1);
        assertEquals("巡游路线踩点。", text(lens, R.id.context_txt));

        // Tapping one's own avatar leads to the user centre; another user's avatar leads to that
        // user's profile with uid 4.
        row(list, 0).findViewById(R.id.user_pic).performClick();
        next(UserCentreActivity_.class);
        lens.findViewById(R.id.user_pic).performClick();
        assertEquals("4", next(OtherPeopleActivity_.class).getStringExtra("uid"));
        // The picture area opens the pager with both of the post's picture URLs.
        lens.findViewById(R.id.image_content).performClick();
        assertEquals(2, next(ImagePagerActivity.class).getStringArrayExtra("image_urls").length);
        // dataposition carries the post's index among the posts (1), not its list position (2),
        // which counts the header.
        lens.findViewById(R.id.btn_gift).performClick();
        Intent gift = next(SendGiftActivity_.class);
        assertEquals("13", gift.getStringExtra("postId"));
        assertEquals(1, gift.getIntExtra("dataposition", -1));
        // performItemClick uses list position 2 for the same post, yet the detail intent must
        // still carry dataposition 1.
        list.performItemClick(lens, 2, 2);
        Intent detail = next(PostDetailActivity_.class);
        assertEquals("13", detail.getStringExtra("postId"));
        assertEquals(1, detail.getIntExtra("dataposition", -1));

        // sakura likes it already (seed): a tap takes the like back, a second gives it again
        final int likes = Integer.parseInt(text(lens, R.id.btn_like));
        // likes is read before the first tap; each wait asks row for a freshly built view, so it
        // sees the adapter's current count rather than an older view.
        lens.findViewById(R.id.btn_like).performClick();
        StubServer.waitFor(() -> text(row(list, 1), R.id.btn_like).equals(String.valueOf(likes - 1)));
        row(list, 1).findViewById(R.id.btn_like).performClick();
        StubServer.waitFor(() -> text(row(list, 1), R.id.btn_like).equals(String.valueOf(likes)));

        // a comment made on the reply screen comes back to the row by broadcast
        final int comments = Integer.parseInt(text(lens, R.id.btn_comment));
        // The reply screen is opened from the intent the comment button sent, so it replies to
        // this same post.
        lens.findViewById(R.id.btn_comment).performClick();
        ReplyActivity_ reply = open(ReplyActivity_.class, next(ReplyActivity_.class));
        type(reply, R.id.reply_content, "路线我也去踩过");
        tap(reply, R.id.reply_send);
        toast("评论成功");
        StubServer.waitFor(() -> text(row(list, 1), R.id.btn_comment).equals(String.valueOf(comments + 1)));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsOver() throws Exception {
        // ten more posts by kaito make the event two pages long (ten a page)
        String image = Base64.getEncoder().encodeToString(Files.readAllBytes(new File(picture("seed.png")).toPath()));
        // Each pass adds one post as user 2 with the same picture, Base64-encoded once above; the
        // text runs from 外拍 1 to 外拍 10, so the newest, 外拍 10, is expected at the top.
        for (int i = 1; i <= 10; i++) {
            Map<String, String> form = new HashMap<>();
            form.put("uid", "2");
            form.put("tab", "5");
            form.put("catid", "2");
            form.put("title", "夏日海边外拍");
            form.put("content", "外拍 " + i);
            form.put("image", image);
            // postFile is called directly, without going through the join screen.
            NetWork.postFile("http://www.api.app.example//index.php?m=Cms&a=addPost", form, null);
        }
        MyGroupObjectActivity_ event = openEvent(false, "夏日海边外拍");
        ListView list = posts(event);
        // Ten a page: the header plus the ten newest of the event's eleven posts.
        assertEquals(1 + 10, list.getCount());
        assertEquals("外拍 10", text(row(list, 0), R.id.context_txt));

        // the ListView must be told of the appended rows (else its layout throws)
        final boolean[] told = new boolean[1];
        // A one-element array instead of a local boolean, because the anonymous observer can only
        // capture effectively final locals; any onChanged sets told[0].
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        event.recyclerviewRefresh.beginLoadingMore();
        // The second page holds only the single oldest post, so the adapter reaches 1 + 11 and row
        // 10 (list position 11) is that post.
        StubServer.waitFor(() -> list.getAdapter().getCount() == 1 + 11);
        assertTrue(told[0]);
        assertEquals("报名海边外拍。", text(row(list, 10), R.id.context_txt));
        // that page was the last: no more loading
        StubServer.waitFor(() -> !event.recyclerviewRefresh.isLoadingMore());
        // With no page left, beginLoadingMore must not enter the loading state at all.
        event.recyclerviewRefresh.beginLoadingMore();
        assertFalse(event.recyclerviewRefresh.isLoadingMore());

        // A refresh reloads from the first page and drops the appended post, which brings the
        // count back to 1 + 10.
        event.recyclerviewRefresh.beginRefreshing();
        StubServer.waitFor(() -> list.getCount() == 1 + 10);
    }

    @Test
    public void joinPostsPicturesIntoTheEvent() throws Exception {
        MyGroupObjectActivity_ event = openEvent(false, "配音挑战赛");
        ListView list = posts(event);
        // before is the row count of the loaded first page, so after a refresh the new post adds
        // exactly one.
        int before = list.getCount();
        // Event id "3" and its title must reach the join screen.
        ActivityController<SendGroupActivity_> join = join(event, "3", "配音挑战赛");
        SendGroupActivity_ send = join.get();
        type(send, R.id.edit_send, "我也来参加!");
        tap(send, R.id.pictureLayout);
        next(TestPicActivity_.class);
        // pick adds join.png to Bimp.drr and waits for its bitmap, which leaves exactly one
        // picture picked.
        pick(join, picture("join.png"));
        // the video chooser closed unused: refused; sent again as pictures, each once
        tap(send, R.id.videoLayout);
        // tv3 comes from the latest popup window the application showed, which is the chooser that
        // videoLayout just opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv3).performClick();
        tap(send, R.id.tv_right);
        toast("还没有选择视频哦");
        // The picker is opened again, but the screen comes back without a new path; the lifecycle
        // cycle alone must not load join.png a second time, and the final image_num of 1 checks
        // this.
        tap(send, R.id.pictureLayout);
        next(TestPicActivity_.class);
        join.pause().stop().restart().resume();
        tap(send, R.id.tv_right);
        toast("发布成功");
        // A successful send finishes the join screen.
        assertTrue(send.isFinishing());

        // The event screen does not pick up the new post by itself; beginRefreshing loads it,
        // newest first at row 0.
        event.recyclerviewRefresh.beginRefreshing();
        StubServer.waitFor(() -> list.getCount() == before + 1);
        assertEquals("我也来参加!", text(row(list, 0), R.id.context_txt));
        assertEquals("小樱", text(row(list, 0), R.id.user_name));
        assertEquals("1", text(row(list, 0), R.id.image_num));
    }

    @Test
    public void joinWithVideoOrVoiceUploadsTheFileWithACover() throws Exception {
        MyGroupObjectActivity_ event = openEvent(false, "配音挑战赛");
        ListView list = posts(event);
        int before = list.getCount();

        // video: recorded on the video screen, a picked picture as its cover
        ActivityController<SendGroupActivity_> join = join(event, "3", "配音挑战赛");
        SendGroupActivity_ send = join.get();
        type(send, R.id.edit_send, "海边视频");
        tap(send, R.id.textPhoto);
        tap(send, R.id.videoLayout);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv2).performClick();
        // record is the intent sent to VideoActivity; receiveResult hands back a result as if
        // recording had finished, with the file path under videourl.
        Intent record = next(VideoActivity.class);
        String big = file("big.mp4");
        // 8 << 20 is 8 × 1,048,576 = 8,388,608 zero bytes, which is over the 7 MB limit named in
        // the refusal toast.
        Files.write(new File(big).toPath(), new byte[8 << 20]);
        shadowOf(send).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videourl", big));
        toast("你可以选择一张图片当做封面哦");
        tap(send, R.id.pictureLayout);
        next(TestPicActivity_.class);
        // The cover is the single picked picture.
        pick(join, picture("cover.png"));
        // over 7 MB: refused, and send can be tapped again
        tap(send, R.id.tv_right);
        toast("文件太大，请选择7M以下的文件");
        // After a refusal tv_right stays clickable, so the same screen can send again.
        assertTrue(send.findViewById(R.id.tv_right).isClickable());
        // clip.mp4 is only 2048 bytes, so the second send passes the size check.
        shadowOf(send).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videourl", file("clip.mp4")));
        tap(send, R.id.tv_right);
        toast("发布成功");
        // The video screen is torn down before the voice join starts; pick reads the current
        // Bimp.bmp size, so it works whatever the first send left there.
        join.pause().stop().destroy();

        // voice: a recording of 3 s or less is refused
        join = join(event, "3", "配音挑战赛");
        send = join.get();
        type(send, R.id.edit_send, "我的配音");
        tap(send, R.id.textCv);
        tap(send, R.id.pictureLayout);
        next(TestPicActivity_.class);
        pick(join, picture("voice.png"));
        tap(send, R.id.voiceLayout);
        // voice registers a 2-second duration for short.wav, so the screen refuses it and keeps
        // audioTime hidden.
        shadowOf(send).receiveResult(next(VoiceActivity_.class), Activity.RESULT_OK, new Intent().putExtra("url", voice("short.wav", 2)));
        toast("录音必须大于3秒");
        assertEquals(View.GONE, send.findViewById(R.id.audioTime).getVisibility());
        tap(send, R.id.voiceLayout);
        // A 5-second recording passes, and audioTime shows 5.
        shadowOf(send).receiveResult(next(VoiceActivity_.class), Activity.RESULT_OK, new Intent().putExtra("url", voice("long.wav", 5)));
        assertEquals("5", text(send, R.id.audioTime));
        tap(send, R.id.tv_right);
        toast("发布成功");
        join.pause().stop().destroy();

        // both show in the event; their pictures open the player
        event.recyclerviewRefresh.beginRefreshing();
        // Two new posts: the voice one, sent last, at row 0 and the video one at row 1.
        StubServer.waitFor(() -> list.getCount() == before + 2);
        assertEquals("我的配音", text(row(list, 0), R.id.context_txt));
        row(list, 0).findViewById(R.id.image_content).performClick();
        Intent media = next(MediaActivity_.class);
        // mediatype "3" goes with the voice post and "2" with the video post; each URL ends with
        // the uploaded file's extension.
        assertEquals("3", media.getStringExtra("mediatype"));
        assertTrue(media.getStringExtra("videroUrl").endsWith(".wav"));
        assertEquals("海边视频", text(row(list, 1), R.id.context_txt));
        row(list, 1).findViewById(R.id.image_content).performClick();
        media = next(MediaActivity_.class);
        assertEquals("2", media.getStringExtra("mediatype"));
        assertTrue(media.getStringExtra("videroUrl").endsWith(".mp4"));
    }

    @Test
    public void joinRefusesAnEmptyTextAndAPostWithoutPictures() throws Exception {
        MyGroupObjectActivity_ event = openEvent(false, "配音挑战赛");
        // posts waits for the event to load before join is tapped.
        posts(event);
        SendGroupActivity_ send = join(event, "3", "配音挑战赛").get();
        // With no text the send is refused first; with text but no picture it is refused next.
        tap(send, R.id.tv_right);
        toast("内容为空");
        type(send, R.id.edit_send, "没有图片");
        tap(send, R.id.tv_right);
        toast("请选择图片");
        // a recording of 3 s or less is refused, and not sent
        tap(send, R.id.voiceLayout);
        // A refused recording leaves no media, so the send still stops at the picture check and
        // the screen stays open.
        shadowOf(send).receiveResult(next(VoiceActivity_.class), Activity.RESULT_OK, new Intent().putExtra("url", voice("short.wav", 2)));
        toast("录音必须大于3秒");
        tap(send, R.id.tv_right);
        toast("请选择图片");
        assertFalse(send.isFinishing());
    }

    /** Login, the drawer's group button, the event lists. */
    private static GroupActivity_ openGroups() throws Exception {
        MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        tap(main, R.id.group_btn);
        return open(GroupActivity_.class, next(GroupActivity_.class));
    }

    /** Opens the event with this title from the 最新 (or 热门) list. */
    private static MyGroupObjectActivity_ openEvent(boolean hot, String title) throws Exception {
        GroupActivity_ group = openGroups();
        if (hot) {
            tap(group, R.id.groupTabHot);
        }
        RecyclerView events = eventList(group, hot ? "2" : "1");
        // titles joins the rows, so contains also matches a title that is only part of a longer
        // one; the loop below compares titles exactly.
        StubServer.waitFor(() -> titles(events).contains(title));
        // Only laid-out children are searched, so the event must be on screen; every row whose
        // title matches is clicked.
        for (int i = 0; i < events.getChildCount(); i++) {
            if (title.equals(text(events.getChildAt(i), R.id.show_title))) {
                events.getChildAt(i).performClick();
            }
        }
        return open(MyGroupObjectActivity_.class, next(MyGroupObjectActivity_.class));
    }

    private static RecyclerView eventList(GroupActivity_ group, String type) {
        for (Fragment f : group.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their "type" argument, not by their order in the manager.
            if (f instanceof GroupFragment_ && type.equals(f.getArguments().getString("type"))) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
            }
        }
        // A missing list fails the test instead of returning null.
        throw new AssertionError("no list " + type);
    }

    private static String titles(RecyclerView events) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < events.getChildCount(); i++) {
            // For example, rows titled A and B give "A,B", and a list with no children gives "".
            s.append(i == 0 ? "" : ",").append(text(events.getChildAt(i), R.id.show_title));
        }
        return s.toString();
    }

    /** Waits for the event's header and first page of posts. */
    private static ListView posts(MyGroupObjectActivity_ event) throws Exception {
        ListView list = (ListView) event.findViewById(R.id.group_listview);
        // More than one row means the header and at least one post are in.
        StubServer.waitFor(() -> list.getCount() > 1);
        return list;
    }

    /** The row view of the post at this place (the header is row 0 of the list). */
    private static View row(ListView list, int position) {
        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // position 0 reads list row 1.
        return list.getAdapter().getView(position + 1, null, list);
    }

    private static String text(Object in, int id) {
        // Accepts an Activity or a View; anything else fails with a ClassCastException.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Taps 参与活动 and opens the join screen from the intent. */
    private static ActivityController<SendGroupActivity_> join(MyGroupObjectActivity_ event, String id, String title) throws Exception {
        tap(event, R.id.join_btn);
        Intent intent = next(SendGroupActivity_.class);
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(title, intent.getStringExtra("postTitle"));
        // setup takes the new screen through create, start and resume; the controller is returned
        // so tests can pause, stop, restart or destroy it.
        ActivityController<SendGroupActivity_> join = Robolectric.buildActivity(SendGroupActivity_.class, intent).setup();
        // edit_title must show the event title passed in the intent.
        assertEquals(title, text(join.get(), R.id.edit_title));
        return join;
    }

    /** As the picture picker does: the path goes into Bimp.drr, and the join screen comes back. */
    private static void pick(ActivityController<SendGroupActivity_> join, String path) throws Exception {
        // The expected size is one more than now, so if the path is loaded twice or not at all the
        // wait does not end.
        final int count = Bimp.bmp.size() + 1;
        Bimp.drr.add(path);
        // Cycling through pause, stop, restart and resume mirrors the join screen coming back from
        // the picker.
        join.pause().stop().restart().resume();
        StubServer.waitFor(() -> Bimp.bmp.size() == count);
    }

    /** A small PNG in the app's files dir (Bimp decodes real files only). */
    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // An 8×8 ARGB_8888 bitmap written as PNG at quality 100 gives a real, decodable image
        // file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    private static String file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // 2048 zero bytes: a small file that passes the size check the 8 MiB one fails.
        Files.write(f.toPath(), new byte[2048]);
        return f.getPath();
    }

    /** A recording the media player reads as this many seconds long. */
    private static String voice(String name, int seconds) throws Exception {
        String path = file(name);
        // ShadowMediaPlayer reports this duration in milliseconds for the path, so 2 s becomes
        // 2000 ms; the second value, 0, is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return path;
    }
}
