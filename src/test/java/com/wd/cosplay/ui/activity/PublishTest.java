/*
 * Robolectric tests that drive the publishing flow end to end: they log in, open SendActivity_
 * from the home screen, add pictures from the album or the camera, attach a video or a voice
 * recording, send, and then find the post in the app's lists and detail screen. A fake MediaStore
 * provider, Album, answers the app's album queries from two static path lists. ShadowMediaPlayer
 * is wired so that each source's duration comes from its byte count, and every created player
 * lands in a shared list that playing() scans. device() resets this state and the static Bimp
 * draft before each test. The step helpers keep a fixed order: leave() takes the next started
 * intent and stops the publish screen, and comeBack() may deliver a result and then restarts it.
 */
package com.wd.cosplay.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.volley.Response;
import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.config.Constants;
import com.wd.cosplay.ui.image.Bimp;
import com.wd.cosplay.ui.image.PhotoActivity;
import com.wd.cosplay.ui.image.TestPicActivity_;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from SendActivity (pictures, video, voice) and leaving it. */
public class PublishTest extends AppTest {
    /**
     * Shadows of each MediaPlayer the app creates, added by the create listener from whatever
     * thread builds the player; a copy-on-write list lets playing() iterate without failing while
     * another player is added.
     */
    private static final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Home screen opened by publishScreen(); shown() later taps its tabs and avatar, so
     * publishScreen() must run before shown().
     */
    private MainActivity_ main;

    @Before
    public void device() {
        // the album (MediaStore) and the media framework of the device
        Album.pictures.clear();
        Album.videos.clear();
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // DataSource keeps its path or URL in a private field, read here by reflection so
                // that media() can size the file or download.
                return media((String) ReflectionHelpers.getField(source, "dataSource"));
            }
        });
        players.clear();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // Mounted external storage is needed because the album pictures, videos and recordings
        // below are written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the draft is static: none is left from another test
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
    }

    @Test
    public void picturePostFromAlbumAndCamera() throws Exception {
        // Two 40 px wide pictures. The returned list is Album.pictures itself, so a later camera
        // capture also shows up in it.
        List<String> album = album("red", "blue");
        ActivityController<SendActivity_> ctl = publishScreen("sakura");
        SendActivity_ send = ctl.get();
        type(send, R.id.edit_title, "新的摄影");
        type(send, R.id.edit_send, "两张图");
        assertEquals("140/137", ((TextView) send.findViewById(R.id.txt_countnum)).getText().toString());
        tap(send, R.id.check_photo_id);
        tap(send, R.id.text_second);
        assertEquals("风景", ((TextView) send.findViewById(R.id.textSecond)).getText().toString());

        tap(send, R.id.picture_check);
        // Rows 0 and 1 are ticked in the picker. No result is delivered afterwards, so the publish
        // screen must pick up the choice from the static draft when it restarts.
        pick(open(TestPicActivity_.class, leave(ctl)), 0, 1);
        comeBack(ctl, null, 0, null);
        pictures(send, 2);

        tap(send, R.id.photo_check);
        Intent camera = leave(ctl);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Album.call appended the camera output path as entry 3, so the uri ends in "3" and index
        // 2 is the file; a green 40x30 JPEG is written there as the captured photo.
        picture(new File(Album.pictures.get(Integer.parseInt(out.getLastPathSegment()) - 1)), Color.GREEN, 40);
        comeBack(ctl, camera, Activity.RESULT_OK, null);
        pictures(send, 3);

        // the preview of the second picture removes it
        ((GridView) send.findViewById(R.id.no_scrollgridview)).performItemClick(null, 1, 0);
        Intent preview = leave(ctl);
        assertEquals(PhotoActivity.class.getName(), preview.getComponent().getClassName());
        PhotoActivity photo = open(PhotoActivity.class, preview);
        assertEquals("2/3", ((TextView) photo.findViewById(R.id.photo_index)).getText().toString());
        tap(photo, R.id.photo_del);
        // Of three pictures the second was shown ("2/3"); after the delete two remain and the same
        // slot is still current, so it reads "2/2".
        assertEquals("2/2", ((TextView) photo.findViewById(R.id.photo_index)).getText().toString());
        tap(photo, R.id.photo_finish);
        comeBack(ctl, null, 0, null);
        pictures(send, 2);
        // album.get(1) is the blue picture's path, the one deleted in the preview.
        assertFalse(Bimp.drr.contains(album.get(1)));

        tap(send, R.id.tv_right);
        toast("发布成功");
        assertTrue(send.isFinishing());
        assertEquals(0, Bimp.drr.size() + Bimp.bmp.size() + Bimp.max);
        PostDetailActivity_ detail = shown(R.id.tab_photo, "新的摄影");
        // The banner holds the two pictures left after the delete.
        assertEquals(2, ((BGABanner) detail.findViewById(R.id.banner)).getItemCount());
    }

    @Test
    public void videoPostFromFileThenFromRecorder() throws Exception {
        // A 4000 px wide album picture (4000x3000) is the camera-size cover, slow enough to decode
        // that the video is chosen while it is still loading.
        album(4000, "yellow");
        File big = new File(Environment.getExternalStorageDirectory(), "Movies/big.mp4");
        big.getParentFile().mkdirs();
        RandomAccessFile f = new RandomAccessFile(big, "rw");
        // setLength gives an 11 MB file without writing its bytes, which is over the 10 MB limit
        // the send step enforces.
        f.setLength(11 * 1024 * 1024);
        f.close();
        Album.videos.add(big.getPath());
        ActivityController<SendActivity_> ctl = publishScreen("kaito");
        SendActivity_ send = ctl.get();
        type(send, R.id.edit_title, "一段视频");
        type(send, R.id.edit_send, "拍的");
        tap(send, R.id.check_photo_id);
        tap(send, R.id.picture_check);
        pick(open(TestPicActivity_.class, leave(ctl)), 0);
        comeBack(ctl, null, 0, null);

        // a file chosen while the cover (a camera-size picture) is still being decoded
        tap(send, R.id.video_check);
        popup(R.id.tv1);
        Intent chooser = leave(ctl);
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("video/*", content.getType());
        comeBack(ctl, chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        // The cover picture is still in the draft after the video is chosen.
        pictures(send, 1);
        // over 10 MB: refused
        tap(send, R.id.tv_right);
        toast("文件太大，请选择10M以下的文件");
        assertFalse(send.isFinishing());
        // After the refusal the send button is clickable again, so a second attempt is possible.
        assertTrue(send.findViewById(R.id.tv_right).isClickable());

        // recorded in VideoActivity (request 11)
        tap(send, R.id.video_check);
        popup(R.id.tv2);
        Intent request = leave(ctl);
        VideoActivity video = open(VideoActivity.class, request);
        tap(video, R.id.video_record);
        // The first tap starts recording and the second stops it, after which VideoActivity
        // finishes with the file path in "videourl".
        tap(video, R.id.video_record);
        assertTrue(video.isFinishing());
        Intent result = shadowOf(video).getResultIntent();
        // 300 KB is written to the recorded path so that the file is readable and well under the
        // 10 MB limit.
        Files.write(new File(result.getStringExtra("videourl")).toPath(), new byte[300 * 1024]);
        comeBack(ctl, request, shadowOf(video).getResultCode(), result);
        tap(send, R.id.tv_right);
        // the upload goes on after the screen has closed
        assertTrue(send.isFinishing());
        // The screen is destroyed before the toast is checked, which shows that the upload does
        // not depend on the activity staying alive.
        ctl.pause().stop().destroy();
        toast("发布成功");
        assertEquals(0, Bimp.drr.size() + Bimp.bmp.size() + Bimp.max);
        PostDetailActivity_ detail = shown(R.id.tab_photo, "一段视频");
        // A video post hides the cover layer behind the player; compare the voice post, where it
        // stays visible.
        assertEquals(View.GONE, detail.findViewById(R.id.background_layout).getVisibility());
        tap(detail, R.id.btnPlay);
        // The detail player streams from the server, so its source starts with "http".
        StubServer.waitFor(() -> playing("http"));
    }

    @Test
    public void voicePost() throws Exception {
        album("purple");
        ActivityController<SendActivity_> ctl = publishScreen("miku");
        SendActivity_ send = ctl.get();
        type(send, R.id.edit_title, "新的配音");
        type(send, R.id.edit_send, "试音");
        tap(send, R.id.check_cv_id);
        tap(send, R.id.text_second);
        assertEquals("配音", ((TextView) send.findViewById(R.id.textSecond)).getText().toString());
        tap(send, R.id.picture_check);
        pick(open(TestPicActivity_.class, leave(ctl)), 0);
        comeBack(ctl, null, 0, null);
        pictures(send, 1);

        tap(send, R.id.voice_check);
        Intent request = leave(ctl);
        final VoiceActivity_ voice = open(VoiceActivity_.class, request);
        View button = voice.findViewById(R.id.audioStatus);
        final long down = System.currentTimeMillis();
        // Pressing the record button at x 0 starts recording; it records until the matching
        // ACTION_UP.
        touch(button, MotionEvent.ACTION_DOWN, 0);
        // the 60 s countdown starts after 2 s
        StubServer.waitFor(() -> ((TextView) voice.findViewById(R.id.voice_tip)).getText().toString().matches("\\d\\d:5\\d"));
        // The press is held for more than 4.5 s, past the 3 s minimum the publish screen enforces,
        // which is why the length shown later is at least 4.
        StubServer.waitFor(() -> System.currentTimeMillis() - down > 4500);
        touch(button, MotionEvent.ACTION_UP, 0);
        assertTrue(voice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());
        String url = shadowOf(voice).getResultIntent().getStringExtra("url");
        // the recorder is stopped in the background
        StubServer.waitFor(() -> false, 300);
        comeBack(ctl, request, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
        TextView length = (TextView) send.findViewById(R.id.audioTime);
        assertEquals(View.VISIBLE, length.getVisibility());
        assertTrue(Integer.parseInt(length.getText().toString()) >= 4);
        tap(send, R.id.audio_time);
        StubServer.waitFor(() -> playing(url));
        // The most recently created player is the one the publish screen made for the tapped
        // recording.
        final ShadowMediaPlayer first = players.get(players.size() - 1);
        StubServer.waitFor(() -> first.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        // recorded again, longer: the new recording is the one played (and sent); the heard one is released
        File again = new File(Constants.RecordPath, "again.mp3");
        // 300 frames of 104 bytes give, through media(), 300*1152*1000/44100 = 7836 ms, a longer
        // recording than the first.
        Files.write(again.toPath(), new byte[300 * 104]);
        tap(send, R.id.voice_check);
        // A new result is fed straight to the publish screen without opening VoiceActivity;
        // replacing the recording must release the earlier player.
        comeBack(ctl, leave(ctl), Activity.RESULT_OK, new Intent().putExtra("url", again.getPath()));
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        tap(send, R.id.audio_time);
        StubServer.waitFor(() -> playing(again.getPath()));

        tap(send, R.id.tv_right);
        assertTrue(send.isFinishing());
        ctl.pause().stop().destroy();
        toast("发布成功");
        // a voice post (type 3) shows its cover behind the player
        PostDetailActivity_ detail = shown(R.id.tab_cv, "新的配音");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.background_layout).getVisibility());
        tap(detail, R.id.btnPlay);
        StubServer.waitFor(() -> playing("http"));
    }

    @Test
    public void leavingAsksAndClearsTheDraft() throws Exception {
        album("red");
        ActivityController<SendActivity_> ctl = publishScreen("sakura");
        SendActivity_ send = ctl.get();
        tap(send, R.id.picture_check);
        pick(open(TestPicActivity_.class, leave(ctl)), 0);
        comeBack(ctl, null, 0, null);
        pictures(send, 1);

        // The back key and the top-left button both ask the same question; Cancel must keep both
        // the screen and the one-picture draft.
        send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer("是否退出编辑？", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(send.isFinishing());
        assertEquals(1, Bimp.drr.size());
        tap(send, R.id.iv_left);
        answer("是否退出编辑？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(send.isFinishing());
        // Confirming leaves the screen and empties all three static draft fields.
        assertEquals(0, Bimp.drr.size() + Bimp.bmp.size() + Bimp.max);
    }

    @Test
    public void sendRefusals() throws Exception {
        // Ten album pictures, one more than the picker accepts.
        album("red", "blue", "green", "yellow", "cyan", "magenta", "gray", "black", "white", "navy");
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        // A 10 KB clip, far below the size limit, so only the missing cover can refuse it.
        Files.write(clip.toPath(), new byte[10 * 1024]);
        Album.videos.add(clip.getPath());
        ActivityController<SendActivity_> ctl = publishScreen("newbie");
        SendActivity_ send = ctl.get();
        // The send checks run in a fixed order (title, then content, then pictures); each field is
        // filled before the next refusal is provoked.
        tap(send, R.id.tv_right);
        toast("标题为空");
        type(send, R.id.edit_title, "标题");
        tap(send, R.id.tv_right);
        toast("内容为空");
        type(send, R.id.edit_send, "内容");
        tap(send, R.id.tv_right);
        toast("请选择图片");

        // a video needs a picture as its cover
        tap(send, R.id.check_photo_id);
        tap(send, R.id.video_check);
        popup(R.id.tv1);
        // Choosing a video while the draft has no pictures at once suggests picking a cover.
        comeBack(ctl, leave(ctl), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        toast("你可以选择一张图片当做封面哦");
        // Earlier toasts are cleared so that the next check can only pass on the toast from the
        // send tap.
        ShadowToast.reset();
        tap(send, R.id.tv_right);
        toast("你可以选择一张图片当做封面哦");

        // the album picker takes nine
        tap(send, R.id.picture_check);
        TestPicActivity_ picker = open(TestPicActivity_.class, leave(ctl));
        GridView grid = (GridView) picker.findViewById(R.id.pic_gridview);
        // The tenth click is refused with a toast, and nine stay ticked.
        for (int i = 0; i < 10; i++) {
            grid.performItemClick(null, i, i);
        }
        toast("最多选择9张图片");
        tap(picker, R.id.tv_right);
        comeBack(ctl, null, 0, null);
        pictures(send, 9);
    }

    @Test
    public void voiceSlidesToDeleteOrPreview() throws Exception {
        ActivityController<SendActivity_> ctl = publishScreen("luna");
        SendActivity_ send = ctl.get();
        type(send, R.id.edit_title, "短的");
        type(send, R.id.edit_send, "一秒");
        tap(send, R.id.check_cv_id);
        tap(send, R.id.voice_check);
        Intent request = leave(ctl);
        VoiceActivity_ voice = open(VoiceActivity_.class, request);
        View button = voice.findViewById(R.id.audioStatus);
        // a tap on the panel (not above it) keeps the screen open
        voice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, voice.getWindow().getDecorView().getHeight() - 10, 0));
        assertFalse(voice.isFinishing());

        // slid right: deleted, still recording
        touch(button, MotionEvent.ACTION_DOWN, 40);
        StubServer.waitFor(() -> false, 1000);
        // The finger moves from x 40 to 1040, a 1000 px slide to the right, after a 1 s hold.
        touch(button, MotionEvent.ACTION_MOVE, 1040);
        touch(button, MotionEvent.ACTION_UP, 1040);
        toast("删除成功");
        assertFalse(voice.isFinishing());

        // slid left: previewed, then sent back
        touch(button, MotionEvent.ACTION_DOWN, 40);
        StubServer.waitFor(() -> false, 1000);
        // This time it moves from x 40 to -960, a 1000 px slide to the left, which previews the
        // recording instead.
        touch(button, MotionEvent.ACTION_MOVE, -960);
        touch(button, MotionEvent.ACTION_UP, -960);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btnSubmit).getVisibility());
        // The preview plays the recording from the record directory, so its source starts with
        // Constants.RecordPath.
        StubServer.waitFor(() -> playing(Constants.RecordPath));
        tap(voice, R.id.btnSubmit);
        assertTrue(voice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());

        // one second is too short, and it is not sent
        comeBack(ctl, request, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
        toast("录音必须大于3秒");
        // The one-second recording is refused, so no length is shown; with no picture, sending
        // then stops at the picture check.
        assertEquals(View.GONE, send.findViewById(R.id.audioTime).getVisibility());
        tap(send, R.id.tv_right);
        toast("请选择图片");
    }

    @Test
    public void choiceCrownStaysOnTheFirstPostWhenScrolled() throws Exception {
        // lens publishes 6 COS posts, so COS精选 lists 9 and scrolls
        final int[] sent = {0};
        for (int i = 0; i < 6; i++) {
            Map<String, String> post = new HashMap<>();
            post.put("uid", "4");
            post.put("tab", "3");
            post.put("title", "场照" + i);
            post.put("image", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP438EAAAQRAYhxoDirAAAAAElFTkSuQmCC");
            // Posts go straight to the server through the app's request queue, with no screen
            // involved.
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Cms&a=addPost", post,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            sent[0] += response.optInt("status");
                        }
                    }, null));
        }
        // Waits until the six responses' statuses add up to six.
        StubServer.waitFor(() -> sent[0] == 6);
        Intent cos = new Intent(RuntimeEnvironment.getApplication(), ChoiceActivity_.class).putExtra("posttype", "3").putExtra("positionid", "11");
        final RecyclerView rows = (RecyclerView) open(ChoiceActivity_.class, cos).findViewById(R.id.recyclerview);
        // Waits until the list holds nine posts and the first row is bound, so later lookups by
        // position can succeed.
        StubServer.waitFor(() -> rows.getAdapter().getItemCount() == 9 && rows.findViewHolderForAdapterPosition(0) != null);
        // scrolling down, the first post's view comes back for later posts, which have no crown
        for (int i = 0; i < 8; i++) {
            // Eight half-screen scrolls push row 0 off screen so that its view is reused for later
            // posts.
            rows.scrollBy(0, rows.getHeight() / 2);
            for (int j = 0; j < rows.getChildCount(); j++) {
                View child = rows.getChildAt(j);
                // Only the child at adapter position 0 may show the crown image; a reused view
                // that keeps it would fail here.
                assertEquals(rows.getChildAdapterPosition(child) == 0, ((ImageView) child.findViewById(R.id.king_imgview)).getDrawable() != null);
            }
        }
    }

    // ---------------------------------------------------------------- steps

    /** Logs in and taps the send button of the home screen; returns the publish screen. */
    private ActivityController<SendActivity_> publishScreen(String user) throws Exception {
        // login() and open() come from AppTest; the account's password is fixed for every user
        // these tests use.
        main = open(MainActivity_.class, login(user, "123456"));
        tap(main, R.id.send);
        // setup() takes the publish screen through create, start and resume, so that leave() can
        // pause and stop it.
        return Robolectric.buildActivity(SendActivity_.class, next(SendActivity_.class)).setup();
    }

    /** Ticks pictures in the album picker and taps 完成. */
    private static void pick(TestPicActivity_ picker, int... rows) {
        GridView grid = (GridView) picker.findViewById(R.id.pic_gridview);
        for (int row : rows) {
            grid.performItemClick(null, row, row);
        }
        tap(picker, R.id.tv_right);
        assertTrue(picker.isFinishing());
    }

    /** Taps an item of the popup the publish screen shows. */
    private static void popup(int id) {
        // Takes the latest popup window shown in the app; tv1 picks a video file and tv2 records
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /**
     * Checks the latest dialog's message, taps the given button, then idles the main looper so
     * that the click's posted work runs before the caller asserts.
     */
    private static void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down and event time are both now, and y is always 0, so only x tells a press from a slide;
     * the event is recycled after it is dispatched.
     */
    private static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Whether a media player plays a source starting with this. */
    private static boolean playing(String source) {
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED
                    && ((String) ReflectionHelpers.getField(p.getDataSource(), "dataSource")).startsWith(source)) {
                return true;
            }
        }
        return false;
    }

    /** The publish screen opened another screen: returns its intent; the publish screen stops. */
    private static Intent leave(ActivityController<SendActivity_> ctl) throws Exception {
        final Intent[] started = new Intent[1];
        StubServer.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ctl.pause().stop();
        return started[0];
    }

    /** Back to the publish screen: a result first (targetSdk 22 gets it before onRestart), then restart. */
    private static void comeBack(ActivityController<SendActivity_> ctl, Intent request, int code, Intent data) {
        if (request != null) {
            shadowOf(ctl.get()).receiveResult(request, code, data);
        }
        ctl.restart().resume();
    }

    /** Waits until the publish grid shows the pictures (plus the add tile). */
    private static void pictures(SendActivity_ send, int n) throws Exception {
        final GridView grid = (GridView) send.findViewById(R.id.no_scrollgridview);
        StubServer.waitFor(() -> Bimp.bmp.size() == n && grid.getAdapter().getCount() == n + 1);
        assertEquals(n, Bimp.drr.size());
    }

    /**
     * The post shows in its tab of the main screen and in 我的帖子 (user centre), from where its
     * detail opens; returns the detail.
     */
    private PostDetailActivity_ shown(int tab, String title) throws Exception {
        tap(main, tab);
        StubServer.waitFor(() -> row(main.findViewById(android.R.id.content), title) != null);
        tap(main, R.id.user_avatar);
        UserCentreActivity_ centre = open(UserCentreActivity_.class, next(UserCentreActivity_.class));
        tap(centre, R.id.tv_user_post_count);
        final MyPostActivity_ posts = open(MyPostActivity_.class, next(MyPostActivity_.class));
        StubServer.waitFor(() -> row(posts.findViewById(android.R.id.content), title) != null);
        row(posts.findViewById(android.R.id.content), title).findViewById(R.id.post_layout).performClick();
        final PostDetailActivity_ detail = open(PostDetailActivity_.class, next(PostDetailActivity_.class));
        StubServer.waitFor(() -> title.equals(((TextView) detail.findViewById(R.id.post_title)).getText().toString()));
        return detail;
    }

    /** The row of the post with this title in a shown list under v, or null. */
    private static View row(View v, String title) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() instanceof BGARecyclerViewAdapter) {
            RecyclerView list = (RecyclerView) v;
            List<?> posts = ((BGARecyclerViewAdapter<?>) list.getAdapter()).getDatas();
            for (int i = 0; i < posts.size(); i++) {
                if (title.equals(ReflectionHelpers.callInstanceMethod(posts.get(i), "getTitle"))) {
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    return holder == null ? null : holder.itemView;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Photos in the device's album, one colour each; returns their paths. */
    private static List<String> album(String... colors) throws Exception {
        return album(40, colors);
    }

    /**
     * Writes each colour as DCIM/<colour>.jpg and appends its path, so pictures get ids in order
     * of creation; returns the shared list.
     */
    private static List<String> album(int width, String... colors) throws Exception {
        for (String c : colors) {
            File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + c + ".jpg");
            picture(f, Color.parseColor(c), width);
            Album.pictures.add(f.getPath());
        }
        return Album.pictures;
    }

    private static void picture(File f, int color, int width) throws Exception {
        f.getParentFile().mkdirs();
        // Height is three quarters of width: 40 gives 40x30, 4000 gives 4000x3000.
        Bitmap b = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * The media framework: a file or URL plays if it can be read (URLs through the stub server);
     * its length is that of the MP3 stand-in's frames (104 bytes = 1152 samples at 44.1 kHz).
     */
    private static ShadowMediaPlayer.MediaInfo media(String source) {
        try {
            byte[] data;
            if (source.startsWith("http")) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                InputStream in = new URL(source).openStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
                data = buf.toByteArray();
            } else {
                data = Files.readAllBytes(new File(source).toPath());
            }
            // The 1000L makes the product long: 2953*1152*1000 is about 3.4 billion, beyond int.
            return new ShadowMediaPlayer.MediaInfo((int) (data.length / 104 * 1152 * 1000L / 44100), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The device's album: MediaStore's images and videos, as the app queries them. */
    public static class Album extends ContentProvider {
        static final List<String> pictures = new ArrayList<>();
        static final List<String> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A path containing "/video/" reads the videos; any other path reads the pictures.
            List<String> files = uri.getPath().contains("/video/") ? videos : pictures;
            String id = uri.getLastPathSegment();
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                // A last segment of "media" returns every row; a number returns only that row, so
                // .../video/media/1 yields videos[0] and an unknown id yields an empty cursor.
                if (id.equals("media") || id.equals(String.valueOf(i + 1))) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < row.length; k++) {
                        // _data gets the path and _id the 1-based id; any other requested column
                        // gets the text "Camera". The caller must pass a projection, since the
                        // cursor's columns and row size come from it.
                        row[k] = projection[k].equals("_data") ? files.get(i) : projection[k].equals("_id") ? String.valueOf(i + 1) : "Camera";
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        /** The platform has a file:// output of the camera indexed (scan_file) and hands on its content:// uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is ignored: arg is appended and the uri gets the new list size as
            // its id, so it matches what query() returns for that id.
            pictures.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + pictures.size()));
            return out;
        }

        /**
         * Types, inserts, deletes and updates are not supported: they return null or 0 and change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
