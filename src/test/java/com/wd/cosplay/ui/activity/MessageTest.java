/*
 * Robolectric tests of the message centre: unread counts reached through the main screen's notice
 * bar, a chat between two users, like, follow and comment notices, and received gifts with their
 * paging. Each test logs in as a seed user and walks the screens through the intents they send,
 * opening each one with open and next from AppTest; results returned from a screen are fed back in
 * with receiveResult. Some tests first send gifts or comments through RequestManager's Volley
 * queue, so a user's lists grow past one page. The helpers wait for rows and read them: waitRows
 * for RecyclerView screens, waitChat for the chat list, assertRow for a message row, lastBroadcast
 * for sent broadcasts.
 */
package com.wd.cosplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.ui.adapter.ChatMsgViewAdapter;
import com.wd.cosplay.volley.MyJsonObjectRequest;
import com.wd.cosplay.volley.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages, chat and gifts received. Each test works with its own seed users, so the
 * read state one test leaves does not change what another sees.
 */
public class MessageTest extends AppTest {

    @Test
    public void noticeBarOpensUnreadCountsThatReloadOnReturn() throws Exception {
        // lens: 1 chat, 1 comment, 3 likes, 3 follows, no gifts
        final MainActivity_ main = open(MainActivity_.class, login("lens", "123456"));
        final MyTypeMessageActivity_ types = messageCentre(main);
        assertEquals("1", text(types, R.id.personal_num));
        assertEquals("1", text(types, R.id.comment_num));
        assertEquals("3", text(types, R.id.good_num));
        assertEquals("3", text(types, R.id.follow_num));
        // With no gifts the gift badge is hidden rather than shown as 0.
        assertEquals(View.GONE, types.findViewById(R.id.gift_num).getVisibility());

        // like_layout opens the follow notices (title 关注), passing the unread count of 3 along.
        tap(types, R.id.like_layout);
        Intent follows = next(MyGiftMessageActivity_.class);
        assertEquals("关注", follows.getStringExtra("title"));
        assertEquals("3", follows.getStringExtra("useCount"));
        MyGiftMessageActivity_ list = open(MyGiftMessageActivity_.class, follows);
        waitRows(list, 3);
        // back on the counts: reading the follows cleared them, the rest stay
        shadowOf(types).receiveResult(follows, Activity.RESULT_CANCELED, null);
        StubServer.waitFor(() -> types.findViewById(R.id.follow_num).getVisibility() == View.GONE);
        assertEquals("3", text(types, R.id.good_num));
        // The newest com.broadcast.message carries the counts: m2 is 0 now that the follows are
        // read, and m4 is still 3.
        Intent counts = lastBroadcast("com.broadcast.message");
        assertEquals(0, counts.getIntExtra("m2", -1));
        assertEquals(3, counts.getIntExtra("m4", -1));
        // The main screen's notice bar is still shown after the follows are read.
        assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_info).getVisibility());

        // the user centre opens the same screen
        tap(main, R.id.user_avatar);
        UserCentreActivity_ centre = open(UserCentreActivity_.class, next(UserCentreActivity_.class));
        tap(centre, R.id.user_message_layout);
        next(MyTypeMessageActivity_.class);
    }

    @Test
    public void twoUsersChatThroughTheServer() throws Exception {
        MyTypeMessageActivity_ types = messageCentre(open(MainActivity_.class, login("sakura", "123456")));
        tap(types, R.id.personal_layout);
        final MyMessageActivity_ talks = open(MyMessageActivity_.class, next(MyMessageActivity_.class));
        // Three partners; waitRows also waits for row 0's holder, so the rows can be read at once.
        RecyclerView list = waitRows(talks, 3);
        // one row per partner, newest first, with the last message and the unread count
        assertRow(list, 0, "声优露娜", "配音挑战赛来参加吗?", "1");
        assertRow(list, 1, "怪盗基德", "请问小樱的衣服在哪里做的?", "1");
        assertRow(list, 2, "摄影师阿光", "那就周六见", "2");

        // Row 1 is kaito's conversation; its intent carries his uid 2 as fuid, along with his
        // nickname.
        row(list, 1).performClick();
        Intent toKaito = next(ChatActivity_.class);
        assertEquals("2", toKaito.getStringExtra("fuid"));
        assertEquals("怪盗基德", toKaito.getStringExtra("nick"));
        final ChatActivity_ chat = open(ChatActivity_.class, toKaito);
        // Kaito's one message is incoming (view type 0) at position 0.
        View in = waitChat(chat, 1, 0, true, "请问小樱的衣服在哪里做的?");
        assertEquals("怪盗基德", text(in, R.id.tv_username));
        // The time must be a four-digit year, then two-digit month, day, hour and minute; the
        // message argument shows the actual text if the check fails.
        assertTrue(text(in, R.id.tv_sendtime), text(in, R.id.tv_sendtime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        type(chat, R.id.et_sendmessage, "在网上定做的");
        tap(chat, R.id.send_btn);
        // The sent message becomes the second row, outgoing (view type 1), and the input box is
        // emptied.
        waitChat(chat, 2, 1, false, "在网上定做的");
        assertEquals("", text(chat, R.id.et_sendmessage));

        // back on the list: the chat is read and its last message is the answer
        shadowOf(talks).receiveResult(toKaito, 100, null);
        // The wait lasts until kaito's row moves to the top, because it now holds the newest
        // message.
        StubServer.waitFor(() -> "怪盗基德".equals(text(row(list, 0), R.id.user_name)));
        // null means the unread badge is hidden once the chat has been read.
        assertRow(list, 0, "怪盗基德", "在网上定做的", null);

        // kaito sees it
        types = messageCentre(open(MainActivity_.class, login("kaito", "123456")));
        assertEquals("1", text(types, R.id.personal_num));
        tap(types, R.id.personal_layout);
        RecyclerView his = waitRows(open(MyMessageActivity_.class, next(MyMessageActivity_.class)), 1);
        assertRow(his, 0, "小樱", "在网上定做的", "1");
        row(his, 0).performClick();
        ChatActivity_ back = open(ChatActivity_.class, next(ChatActivity_.class));
        // From kaito's side the sides swap: his question is outgoing, and sakura's answer is
        // incoming with her name.
        waitChat(back, 2, 0, false, "请问小樱的衣服在哪里做的?");
        assertEquals("小樱", text(waitChat(back, 2, 1, true, "在网上定做的"), R.id.tv_username));
    }

    @Test
    public void noticeListsShowLikesFollowsAndCommentsWithReplyAndPost() throws Exception {
        // kaito: lens liked 基德场照, newbie follows him, sakura answered his comment on her post 7
        MyTypeMessageActivity_ types = messageCentre(open(MainActivity_.class, login("kaito", "123456")));
        tap(types, R.id.good_layout);
        Intent likes = next(MyGiftMessageActivity_.class);
        assertEquals("点赞", likes.getStringExtra("title"));
        RecyclerView rows = waitRows(open(MyGiftMessageActivity_.class, likes), 1);
        assertRow(rows, 0, "摄影师阿光", "赞了你的帖子「基德场照」", null);

        tap(types, R.id.comment_layout);
        final MyCommentMsgActivity_ comments = open(MyCommentMsgActivity_.class, next(MyCommentMsgActivity_.class));
        // The one comment notice is sakura's answer, shown with kaito's comment that it answered.
        View answer = row(waitRows(comments, 1), 0);
        assertEquals("小樱", text(answer, R.id.user_name));
        assertEquals("回复怪盗基德:谢谢~", text(answer, R.id.user_des));
        assertEquals("怪盗基德回复小樱:太还原了!", text(answer, R.id.user_comment));

        // Replying from the notice passes post 7 and pid 1 to the reply screen.
        answer.findViewById(R.id.btn_comment).performClick();
        Intent reply = next(ReplyActivity_.class);
        assertEquals("7", reply.getStringExtra("postId"));
        assertEquals("1", reply.getStringExtra("pid"));
        ReplyActivity_ replying = open(ReplyActivity_.class, reply);
        type(replying, R.id.reply_content, "不客气");
        tap(replying, R.id.reply_send);
        toast("评论成功");

        // The quoted comment opens its post.
        answer.findViewById(R.id.user_comment_layout).performClick();
        assertEquals("7", next(PostDetailActivity_.class).getStringExtra("postId"));

        // the older notice screen (nothing opens it) reads the same messages when started
        Intent good = new Intent(RuntimeEnvironment.getApplication(), MyGoodMessageActivity_.class);
        RecyclerView goods = waitRows(open(MyGoodMessageActivity_.class, good.putExtra("title", "点赞")), 1);
        assertRow(goods, 0, "摄影师阿光", "赞了你的帖子「基德场照」", null);
        goods = waitRows(open(MyGoodMessageActivity_.class, good.putExtra("title", "关注")), 1);
        assertRow(goods, 0, "萌新", "关注了你", null);
    }

    @Test
    public void myGiftsShowTotalsAndSenders() throws Exception {
        // sakura got 2 花束 from kaito, 1 王冠 from lens, 10 棒棒糖 from miku: 13 gifts worth 100
        MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        tap(main, R.id.user_avatar);
        UserCentreActivity_ centre = open(UserCentreActivity_.class, next(UserCentreActivity_.class));
        tap(centre, R.id.ll_mes_my_gift);
        MyGiftActivity_ gifts = open(MyGiftActivity_.class, next(MyGiftActivity_.class));
        // Three rows, one per sender, with totals of 13 gifts worth 100.
        RecyclerView rows = waitRows(gifts, 3);
        assertEquals("13", text(gifts, R.id.gift_count));
        assertEquals("100", text(gifts, R.id.gift_price));
        assertEquals("摄影师阿光", text(row(rows, 0), R.id.user_name));
        assertEquals("送给你1王冠", text(row(rows, 0), R.id.gift_name));
        assertEquals("送给你10棒棒糖", text(row(rows, 2), R.id.gift_name));

        // The chat button on a gift row opens a chat with that sender, uid 4.
        row(rows, 0).findViewById(R.id.chat_img).performClick();
        Intent chat = next(ChatActivity_.class);
        assertEquals("4", chat.getStringExtra("fuid"));
        assertEquals("摄影师阿光", chat.getStringExtra("nick"));
    }

    @Test
    public void giftNoticesPageByTimeAndMyGiftsByPage() throws Exception {
        // lens sends luna 20 棒棒糖 one by one; luna had 3 饭团 from sakura
        final int[] sent = {0};
        // All twenty requests are queued at once; sent is a one-element array so the listeners can
        // add to it, and it sums each response's status, so the wait needs a total of 20, for
        // example twenty answers of status 1; an error adds nothing.
        for (int i = 0; i < 20; i++) {
            Map<String, String> gift = new HashMap<>();
            gift.put("fromuser", "4");
            gift.put("postid", "10");
            gift.put("giftid", "1");
            gift.put("num", "1");
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Msg&a=sendGift", gift,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            sent[0] += response.optInt("status");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }));
        }
        StubServer.waitFor(() -> sent[0] == 20);

        // Here the login result is not opened; the counts screen is started directly instead.
        login("luna", "123456");
        final MyTypeMessageActivity_ types = open(MyTypeMessageActivity_.class);
        // 21 unread gift notices: the twenty new ones plus sakura's earlier notice.
        StubServer.waitFor(() -> "21".equals(text(types, R.id.gift_num)));
        tap(types, R.id.gift_layout);
        final MyGiftMessageActivity_ notices = open(MyGiftMessageActivity_.class, next(MyGiftMessageActivity_.class));
        // The first page holds twenty notices, newest first.
        final RecyclerView rows = waitRows(notices, 20);
        assertRow(rows, 0, "摄影师阿光", "送给你1个棒棒糖", null);
        // the next page: the ones before the last row's time
        final BGARefreshLayout refresh = (BGARefreshLayout) notices.findViewById(R.id.recyclerview_refresh);
        // The next page holds what is older than the last row, which here is only sakura's notice,
        // making 21.
        refresh.beginLoadingMore();
        StubServer.waitFor(() -> rows.getAdapter().getItemCount() == 21);
        // Row 20 is off screen, so the list scrolls to it and waits before row reads its holder;
        // findViewHolderForAdapterPosition is null for rows that are not laid out.
        rows.scrollToPosition(20);
        StubServer.waitFor(() -> rows.findViewHolderForAdapterPosition(20) != null);
        assertRow(rows, 20, "小樱", "送给你3个饭团", null);
        // a refresh after paging starts from the newest again
        refresh.beginRefreshing();
        // After the refresh settles to IDLE, the list is back to the single newest page of 20.
        StubServer.waitFor(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        StubServer.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(20, rows.getAdapter().getItemCount());
        assertRow(rows, 0, "摄影师阿光", "送给你1个棒棒糖", null);

        // 我的礼物 pages 10 at a time; its totals are the ones luna logged in with
        MyGiftActivity_ gifts = open(MyGiftActivity_.class);
        // 我的礼物 counts every gift received: 20 + 3 = 23.
        final RecyclerView mine = waitRows(gifts, 10);
        assertEquals("23", text(gifts, R.id.gift_count));
        assertEquals("35", text(gifts, R.id.gift_price));
        final BGARefreshLayout more = (BGARefreshLayout) gifts.findViewById(R.id.recyclerview_refresh);
        // load more until the 21st (the layout may ask the next page itself once it settles at the bottom)
        StubServer.waitFor(() -> {
            if (!more.isLoadingMore()) {
                more.beginLoadingMore();
            }
            return mine.getAdapter().getItemCount() == 21 && !more.isLoadingMore();
        });
        // the last page asks no more
        more.beginLoadingMore();
        assertFalse(more.isLoadingMore());
    }

    @Test
    public void scrolledCommentNoticesShowOnlyTheirOwnReply() throws Exception {
        // lens comments 6 times on miku's post 8, then answers her comment on post 4: the newest notice has a reply
        final int[] sent = {0};
        // Seven comments are sent one at a time, each waited for before the next, so they arrive
        // in sending order; the first six use pid 2, and the seventh, the newest, uses pid 1.
        for (int i = 0; i < 7; i++) {
            Map<String, String> c = new HashMap<>();
            c.put("fromuser", "4");
            c.put("postid", "8");
            c.put("pid", i < 6 ? "2" : "1");
            c.put("commentid", "4");
            c.put("content", "评论" + i);
            RequestManager.getRequestQueue().add(new MyJsonObjectRequest("http://www.api.service.example//index.php?m=Msg&a=comment", c,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            sent[0] += response.optInt("status");
                        }
                    }, null));
            final int n = i + 1;
            StubServer.waitFor(() -> sent[0] == n);
        }
        login("miku", "123456");
        // useCount 7 is passed the way the counts screen's intent would carry it.
        Intent notices = new Intent(RuntimeEnvironment.getApplication(), MyCommentMsgActivity_.class).putExtra("useCount", "7");
        RecyclerView rows = waitRows(open(MyCommentMsgActivity_.class, notices), 7);
        // Only the newest notice, row 0, shows its reply text.
        assertEquals("葱娘回复小樱:配色好美[/ft001]", text(row(rows, 0), R.id.user_comment));
        // scrolling down, the first row's view comes back for older notices, which have no reply
        for (int i = 0; i < 8; i++) {
            rows.scrollBy(0, rows.getHeight() / 2);
            for (int j = 0; j < rows.getChildCount(); j++) {
                View child = rows.getChildAt(j);
                assertEquals(rows.getChildAdapterPosition(child) == 0 ? View.VISIBLE : View.GONE, child.findViewById(R.id.user_comment).getVisibility());
            }
        }
    }

    // ---------------------------------------------------------------- steps

    /** Shows the 同人 tab, whose counts bring up the notice bar, taps the bar and waits for the counts. */
    private static MyTypeMessageActivity_ messageCentre(MainActivity_ main) throws Exception {
        main.findViewById(R.id.tab_same).performClick();
        final View bar = main.findViewById(R.id.scroll_info);
        StubServer.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        // The tap is sent as raw touch events: DOWN at (5, 5) and UP 80 ms later at the same
        // point, so the bar's own touch handling runs.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        final MyTypeMessageActivity_ types = open(MyTypeMessageActivity_.class, next(MyTypeMessageActivity_.class));
        // Either badge being visible counts as loaded, since a user need not have both chats and
        // follows.
        StubServer.waitFor(() -> types.findViewById(R.id.personal_num).getVisibility() == View.VISIBLE
                || types.findViewById(R.id.follow_num).getVisibility() == View.VISIBLE);
        return types;
    }

    private static RecyclerView waitRows(Activity activity, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Besides the count, row 0 must be bound, so row(list, 0) can be read right after.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out rows have a holder; any other position gives null here and the call fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A message row: name, text, and the unread badge (null: hidden). */
    private static void assertRow(RecyclerView list, int position, String name, String des, String count) {
        View row = row(list, position);
        assertEquals(name, text(row, R.id.user_name));
        assertEquals(des, text(row, R.id.user_des));
        View badge = row.findViewById(R.id.menssage_num);
        // A null count means the badge must be hidden; otherwise the badge must be visible and
        // show exactly count.
        assertEquals(count == null ? View.GONE : View.VISIBLE, badge.getVisibility());
        if (count != null) {
            assertEquals(count, text(row, R.id.menssage_num));
        }
    }

    /** Waits for the chat to hold `count` messages and returns the row at `position`, checking its side and text. */
    private static View waitChat(ChatActivity_ chat, final int count, int position, boolean incoming, String content) throws Exception {
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        // The adapter may be set late, so the wait first checks for null.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        ChatMsgViewAdapter adapter = (ChatMsgViewAdapter) list.getAdapter();
        // View type 0 is an incoming message and 1 an outgoing one, as the adapter reports them.
        assertEquals(incoming ? 0 : 1, adapter.getItemViewType(position));
        // A fresh row is built from the adapter with no convertView.
        View row = adapter.getView(position, null, list);
        assertEquals(content, text(row, R.id.tv_chatcontent));
        return row;
    }

    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans from the end, so the newest broadcast with the action is returned; if there is
        // none the test fails.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    private static String text(Activity activity, int id) {
        // Passes the found view as its own parent; the id check in the View overload then returns
        // it unchanged.
        return text(activity.findViewById(id), id);
    }

    private static String text(View parent, int id) {
        View v = parent.getId() == id ? parent : parent.findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
