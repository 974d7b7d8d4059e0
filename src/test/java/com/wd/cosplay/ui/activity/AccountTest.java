/*
 * Robolectric tests drive the account screens end to end against the stub server. Each test opens
 * an activity with the inherited helpers, types into fields and taps views. It then checks the
 * started intents, the toasts, the stored config or the user record. The private helpers at the
 * end press dialog buttons and send back keys. smsCode captures the verification code that the
 * server prints to standard output. Many steps poll with StubServer.waitFor because the screens
 * react to replies asynchronously, and the main looper is idled explicitly wherever a posted click
 * or countdown tick must run before an assertion.
 */
package com.wd.cosplay.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.config.MyApplication;
import com.wd.cosplay.util.PreferencesHelper;
import com.wd.cosplay.volley.RequestManager;
import com.wd.dao.UserInfoDaoHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: version check, remembered login, third-party login, register, recovery, settings, exit. */
public class AccountTest extends AppTest {

    @Test
    public void newerVersionOnServerAsksToDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the seed holds 1.0.0: the app says it is older
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";

        // The splash compares the installed version with the server's and asks through a dialog,
        // matched here by its exact message text.
        SplashActivity_ splash = open(SplashActivity_.class);
        press(dialog("发现新版本是否下载"), AlertDialog.BUTTON_POSITIVE);
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link carries the server's version, 1.0.0, not the installed 0.9.0.
        assertTrue(view.getDataString().endsWith("/download/cosplay-1.0.0.apk"));
        assertTrue(splash.isFinishing());

        // Declining the same prompt on a fresh splash lets it carry on to the login screen.
        open(SplashActivity_.class);
        press(dialog("发现新版本是否下载"), AlertDialog.BUTTON_NEGATIVE);
        next(loginActivity_.class);

        // a short version name, newer than the seed's: on to login; the settings show it whole
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        open(SplashActivity_.class);
        next(loginActivity_.class);
        // The settings screen shows the version name as it is, so "1.1" is not padded to three
        // parts.
        assertEquals("1.1", ((TextView) open(SettingActivity_.class).findViewById(R.id.app_code)).getText().toString());
    }

    @Test
    public void rememberedLoginLogsInAtStartUntilUnchecked() throws Exception {
        loginActivity_ login = open(loginActivity_.class);
        type(login, R.id.edit_username, "kaito");
        type(login, R.id.edit_password, "123456");
        // Ticking the checkbox before logging in makes the credentials remembered, so the next
        // splash skips the login screen.
        tap(login, R.id.checkbox);
        tap(login, R.id.btn_login);
        next(MainActivity_.class);

        open(SplashActivity_.class);
        next(MainActivity_.class);
        // The stored user record is kaito's, whose uid in the seed data is 2.
        assertEquals("2", UserInfoDaoHelper.getInstance().getDataById("userInfo").getUid());

        login = open(loginActivity_.class);
        assertEquals("kaito", ((TextView) login.findViewById(R.id.edit_username)).getText().toString());
        // Unticking clears the remembered name at once, so the next splash goes back to login.
        tap(login, R.id.checkbox);
        assertEquals("", MyApplication.getConfigDaoHelper().getData().getRem_username());
        open(SplashActivity_.class);
        next(loginActivity_.class);
    }

    @Test
    public void thirdPartyLoginFindsOrCreatesUser() throws Exception {
        loginActivity_ login = open(loginActivity_.class);
        tap(login, R.id.login_qq);
        next(MainActivity_.class);
        // Kept so the second QQ login can be shown to reuse this user and the Weibo login to make
        // another.
        String qq = UserInfoDaoHelper.getInstance().getDataById("userInfo").getUid();
        assertEquals("QQ用户", UserInfoDaoHelper.getInstance().getDataById("userInfo").getNick());

        // the same QQ account finds the user made above
        tap(open(loginActivity_.class), R.id.login_qq);
        next(MainActivity_.class);
        assertEquals(qq, UserInfoDaoHelper.getInstance().getDataById("userInfo").getUid());

        tap(open(loginActivity_.class), R.id.login_weibo);
        next(MainActivity_.class);
        // A Weibo login creates a separate user with its own uid and default nick.
        assertNotEquals(qq, UserInfoDaoHelper.getInstance().getDataById("userInfo").getUid());
        assertEquals("新浪微博用户", UserInfoDaoHelper.getInstance().getDataById("userInfo").getNick());

        tap(open(loginActivity_.class), R.id.login_weixin);
        // Without the WeChat client, the tap only shows a toast and starts nothing.
        toast("请先安装微信客户端");
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        tap(open(loginActivity_.class), R.id.btn_resgister);
        // The screen is built from the intent that the register button started, so it gets
        // whatever that intent carries.
        RegisterActivity_ register = open(RegisterActivity_.class, next(RegisterActivity_.class));
        type(register, R.id.registerName, "cosfan");
        type(register, R.id.registerPassword, "abc123");
        // Name and password alone are refused, because the nick is also required.
        tap(register, R.id.registerSubmit);
        toast("昵称为空");
        type(register, R.id.registerNick, "新人酱");
        tap(register, R.id.registerSubmit);
        toast("注册成功");
        assertTrue(register.isFinishing());
        // The inherited login helper signs in with the new account, which proves the server stored
        // it.
        login("cosfan", "abc123");

        register = open(RegisterActivity_.class);
        type(register, R.id.registerName, "cosfan");
        type(register, R.id.registerPassword, "abc123");
        type(register, R.id.registerNick, "另一个");
        tap(register, R.id.registerSubmit);
        // A second registration under a name that is taken is refused, even with another nick.
        toast("用户名已存在");
    }

    @Test
    public void smsRecoverySetsNewPassword() throws Exception {
        loginActivity_ login = open(loginActivity_.class);
        tap(login, R.id.problem);
        tap(login, R.id.msgReback);
        SMSRebackActivity_ sms = open(SMSRebackActivity_.class, next(SMSRebackActivity_.class));
        type(sms, R.id.edit_moblie, "13800000005");
        // smsCode taps the send button and returns the digits the stub server prints for this
        // phone.
        String code = smsCode(sms, "13800000005");
        Button send = (Button) sms.findViewById(R.id.sendVerifcode);
        // Once a code is sent, the button stays disabled and shows a countdown until the time runs
        // out.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith(")秒后重新获取"));

        // Adding one modulo 10000 and padding to four digits always gives a different code of the
        // same form, for example 9999 becomes 0000 and 0042 becomes 0043.
        type(sms, R.id.edit_verif_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        tap(sms, R.id.sureBtn);
        toast("验证码错误");
        type(sms, R.id.edit_verif_code, code);
        tap(sms, R.id.sureBtn);
        SetPassword_ set = open(SetPassword_.class, next(SetPassword_.class));
        // The phone number typed on the SMS screen is carried over to the set-password screen.
        assertEquals("13800000005", ((TextView) set.findViewById(R.id.edit_moblie)).getText().toString());
        type(set, R.id.fpwd_code, "654321");
        type(set, R.id.pwd_code, "654322");
        tap(set, R.id.submit);
        toast("两次输入的密码不一致");
        type(set, R.id.pwd_code, "654321");
        tap(set, R.id.submit);
        toast("修改密码成功！");
        assertTrue(set.isFinishing());
        // The new password works for luna, the account bound to this phone in the seed data.
        login("luna", "654321");

        // the countdown gives the button back after 60 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("发送验证码", send.getText().toString());
    }

    @Test
    public void mailRecoverySendsToBoundMailOnly() throws Exception {
        loginActivity_ login = open(loginActivity_.class);
        tap(login, R.id.problem);
        tap(login, R.id.mailReback);
        MailRebackActivity_ mail = open(MailRebackActivity_.class, next(MailRebackActivity_.class));
        // An empty field is caught before any request is sent.
        tap(mail, R.id.mailSubmit);
        toast("邮箱为空");
        type(mail, R.id.mailEdit, "nobody@cosplay.example");
        tap(mail, R.id.mailSubmit);
        toast("该邮箱未绑定账号");
        // An unknown mail leaves the screen open so the user can correct it.
        assertFalse(mail.isFinishing());
        type(mail, R.id.mailEdit, "sakura@cosplay.example");
        tap(mail, R.id.mailSubmit);
        toast("找回密码邮件已发送到sakura@cosplay.example,请查收");
        assertTrue(mail.isFinishing());
    }

    @Test
    public void settingsShowVersionStoreSwitchAndSendFeedback() throws Exception {
        MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        tap(main, R.id.setting_btn);
        SettingActivity_ setting = open(SettingActivity_.class, next(SettingActivity_.class));
        // Without an override, the screen shows the package's own version name, 1.0.0.
        assertEquals("1.0.0", ((TextView) setting.findViewById(R.id.app_code)).getText().toString());
        Switch on = (Switch) setting.findViewById(R.id.switch_view);
        // Logging in turned notices on, so the switch starts checked.
        assertTrue(on.isChecked());
        on.performClick();
        // Unchecking stores "2" under ifreceive, the value the other tests use for notices off.
        assertEquals("2", new PreferencesHelper(setting).getValue("ifreceive", ""));

        tap(setting, R.id.feedback_layout);
        FeedBackActivity_ feedback = open(FeedBackActivity_.class, next(FeedBackActivity_.class));
        tap(feedback, R.id.fake_reply);
        toast("反馈不能为空");
        type(feedback, R.id.edit_feed, "希望加个夜间模式");
        tap(feedback, R.id.fake_reply);
        toast("您的意见已经收到");
        // Accepted feedback clears the input field.
        assertEquals("", ((TextView) feedback.findViewById(R.id.edit_feed)).getText().toString());
    }

    @Test
    public void noticeBarShowsUnreadOnlyWhenSwitchedOn() throws Exception {
        Intent started = login("sakura", "123456");
        // login turns the notice on: sakura has unread messages
        final MainActivity_ main = open(MainActivity_.class, started);
        tap(main, R.id.tab_same);
        // With notices on, the bar appears once the unread count reply arrives.
        StubServer.waitFor(() -> main.findViewById(R.id.scroll_info).isShown());

        // Writing "2" directly turns notices off before a second main screen is opened from the
        // same intent.
        new PreferencesHelper(main).setValue("ifreceive", "2");
        final MainActivity_ off = open(MainActivity_.class, started);
        final boolean[] counted = new boolean[1];
        // The listener shows that the count reply has arrived; without it, the hidden-bar check
        // could pass only because the reply had not come yet.
        RequestManager.getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                // The |= keeps the flag set once any msgCount request has finished, even if other
                // requests finish later.
                counted[0] |= request.getUrl().contains("a=msgCount");
            }
        });
        tap(off, R.id.tab_same);
        StubServer.waitFor(() -> counted[0]);
        // Runs the reply handling that Volley posts to the main thread, so the screen has acted on
        // the count before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(off.findViewById(R.id.scroll_info).isShown());
    }

    @Test
    public void exitClosesEveryScreen() throws Exception {
        Intent started = login("sakura", "123456");
        MainActivity_ main = open(MainActivity_.class, started);
        tap(main, R.id.exitBtn);
        // The negative button cancels the exit and keeps the screen.
        press(dialog("确定退出吗？"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        tap(main, R.id.exitBtn);
        press(dialog("确定退出吗？"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        main = open(MainActivity_.class, started);
        SettingActivity_ setting = open(SettingActivity_.class);
        // The first back press only warns with a toast.
        back(main);
        toast("再按一次退出程序");
        Thread.sleep(2100); // the screen reads the wall clock
        // More than two seconds after the warning, a press counts as a first press again, so the
        // screen stays.
        back(main);
        assertFalse(main.isFinishing());
        // A quick second press finishes the main screen and the other open screens, such as
        // settings.
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());

        loginActivity_ login = open(loginActivity_.class);
        // On the login screen, a single back press closes it.
        back(login);
        assertTrue(login.isFinishing());
    }

    private static void back(Activity activity) {
        // Only a key-down event is dispatched, which is enough for the back handling these screens
        // do.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Taps a dialog button; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the latest dialog to show the message. */
    private static AlertDialog dialog(final String message) throws Exception {
        // Polls until the latest dialog is showing with exactly this message; String.valueOf copes
        // with a CharSequence message.
        StubServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps 发送验证码 and reads the code from the line the server prints for the phone. */
    private static String smsCode(SMSRebackActivity_ sms, String phone) throws Exception {
        // Collects every byte printed while the send tap runs, so the server's code line can be
        // searched.
        final ByteArrayOutputStream seen = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        // The tee stream passes each byte both to the real standard output and to the buffer, with
        // auto-flush and UTF-8 so the decoding below matches.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                out.write(b);
                seen.write(b);
            }
        }, true, "UTF-8"));
        // The phone number goes into the regex as it is; it is all digits, so nothing in it is a
        // special character.
        final Pattern line = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        final Matcher[] m = new Matcher[1];
        try {
            tap(sms, R.id.sendVerifcode);
            // The matcher is kept in an array because the lambda cannot assign a local, and each
            // poll searches the whole buffer again.
            StubServer.waitFor(() -> (m[0] = line.matcher(seen.toString("UTF-8"))).find());
        } finally {
            // Restores the real standard output even when the wait fails.
            System.setOut(out);
        }
        // the code may show before the main looper ran once: let the countdown's first tick run
        shadowOf(Looper.getMainLooper()).idle();
        return m[0].group(1);
    }
}
