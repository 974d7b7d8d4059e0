package com.wd.cosplay.ui.activity;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.ui.widget.CalendarView;
import com.wd.cosplay.util.PreferencesHelper;
import com.wd.dao.UserInfoDaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rice and VIP: the task screen's sign-ins, my rice, recharge, the VIP centre and renewal. */
public class RiceTest extends AppTest {

    @Test
    public void drawerTaskButtonShowsTheMonthAndSignsInToday() throws Exception {
        MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        int rice = Integer.parseInt(UserInfoDaoHelper.getInstance().getDataById("userInfo").getRice());
        tap(main, R.id.task_btn);
        TaskFanTuanActivity_ task = open(TaskFanTuanActivity_.class, next(TaskFanTuanActivity_.class));
        // seed: sakura signed in 1, 2, 3 and 5 days ago; this month's days are marked, the run is 3 days
        see(task.signNum, "已经连续签到“3”天");
        assertEquals(days(-5, -3, -2, -1), task.mIntegers);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", task.calendarCenter.getText().toString());
        // her post of 5 hours ago (seed) is today's unless it is not yet 5 o'clock
        String posts = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 5 * 3600000L)).equals(date(0)) ? "1" : "0";
        assertEquals(posts + "/2 0/3 0/5", task.postDay.getText() + " " + task.shareDay.getText() + " " + task.commentDay.getText());
        see(main.taskNum, "3");

        tap(task, R.id.add_sign);
        see(task.signNum, "已经连续签到“4”天");
        assertEquals(days(-5, -3, -2, -1, 0), task.mIntegers);
        see(main.taskNum, "2");
        tap(main, R.id.user_avatar);
        UserCentreActivity_ me = open(UserCentreActivity_.class, next(UserCentreActivity_.class));
        see(me.fantuanNum, "我的饭团: " + (rice + 10));   // a VIP gets twice the 5 rice

        tap(task, R.id.add_sign);
        toast("今天已经签到过了");
    }

    @Test
    public void myRiceShowsBalanceAndOnlineMinutesAndOpensRecharge() throws Exception {
        // the main screen counts today's online minutes (the first at once) under "year-month-day";
        // after 14 the first count is 15, which earns event 7's 2 rice once a day
        Calendar c = Calendar.getInstance();
        final String key = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        final PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        prefs.setValue(key, "14");
        MainActivity_ main = open(MainActivity_.class, login("miku", "123456"));
        StubServer.waitFor(() -> "15".equals(prefs.getValue(key, "0")));
        prefs.setValue(key, "14");
        open(MainActivity_.class, login("miku", "123456"));
        toast("今天已经领过这个在线奖励了");
        String token = UserInfoDaoHelper.getInstance().getDataById("userInfo").getToken();
        tap(main, R.id.user_avatar);
        UserCentreActivity_ me = open(UserCentreActivity_.class, next(UserCentreActivity_.class));
        see(me.fantuanNum, "我的饭团: 52");
        // the user centre stores the fetched user with the session's token
        assertEquals(token, UserInfoDaoHelper.getInstance().getDataById("userInfo").getToken());
        tap(me, R.id.ll_mes_fantuan);
        MyFanTuanActivity_ mine = open(MyFanTuanActivity_.class, next(MyFanTuanActivity_.class));
        assertEquals("52", mine.residualNum.getText().toString());
        assertEquals(45, mine.progressBar.getMax());
        assertEquals(15, mine.progressBar.getProgress());

        tap(mine, R.id.rechargeLayout);
        RechargeFanTuanActivity_ recharge = open(RechargeFanTuanActivity_.class, next(RechargeFanTuanActivity_.class));
        assertEquals("饭团充值", recharge.titleView.getCenterTv().getText().toString());
        tap(mine, R.id.taskLayout);
        next(TaskFanTuanActivity_.class);
    }

    @Test
    public void buyingVipWithRiceShowsInCentreAndDrawerAndAllowsMakeUp() throws Exception {
        ActivityController<MainActivity_> ctl = Robolectric.buildActivity(MainActivity_.class, login("lens", "123456")).setup();
        MainActivity_ main = ctl.get();
        assertEquals(View.GONE, main.vipText.getVisibility());   // lens's VIP ended 10 days ago
        tap(main, R.id.level_btn);
        ctl.pause();
        VipCentreActivity_ centre = open(VipCentreActivity_.class, next(VipCentreActivity_.class));
        see(centre.vipTime, date(-10));
        assertEquals(R.mipmap.new_vip_gray, shadowOf(centre.vipLevel.getDrawable()).getCreatedFromResId());
        tap(centre, R.id.tv_pay_vip);
        VipRenewActivity_ renew = open(VipRenewActivity_.class, next(VipRenewActivity_.class));
        see(renew.vipCount, "1000");
        assertEquals("300饭团", renew.fantuanNum.getText().toString());
        String token = UserInfoDaoHelper.getInstance().getDataById("userInfo").getToken();
        pay(renew);
        toast("会员充值成功");
        see(renew.vipCount, "700");
        assertEquals(token, UserInfoDaoHelper.getInstance().getDataById("userInfo").getToken());
        assertEquals(date(30), renew.vipTime.getText().toString());

        renew.finish();
        centre.finish();
        ctl.resume();
        assertEquals(View.VISIBLE, main.vipText.getVisibility());
        tap(main, R.id.level_btn);
        centre = open(VipCentreActivity_.class, next(VipCentreActivity_.class));
        see(centre.vipTime, date(30));
        assertEquals(R.mipmap.new_vip, shadowOf(centre.vipLevel.getDrawable()).getCreatedFromResId());

        // a VIP may make up a past day of this month (on the 1st there is none: a later day is refused)
        tap(main, R.id.task_btn);
        TaskFanTuanActivity_ task = open(TaskFanTuanActivity_.class, next(TaskFanTuanActivity_.class));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (today > 1) {
            tapDay(task, today - 1);
            tap(task, R.id.add_sign);
            see(task.signNum, "已经连续签到“1”天");
            assertEquals(days(-1), task.mIntegers);
        } else {
            tapDay(task, 2);
            tap(task, R.id.add_sign);
            toast("请选择正确的时间");
        }
    }

    @Test
    public void makeUpAndVipChecksRefuse() throws Exception {
        // kaito is no VIP and has 200 rice: no make-up, and the balance check keeps VIP (300) from him
        MainActivity_ main = open(MainActivity_.class, login("kaito", "123456"));
        tap(main, R.id.task_btn);
        TaskFanTuanActivity_ task = open(TaskFanTuanActivity_.class, next(TaskFanTuanActivity_.class));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        tapDay(task, today > 1 ? today - 1 : today + 1);
        tap(task, R.id.add_sign);
        toast("暂时不是vip用户，无法补签到");
        tap(main, R.id.level_btn);
        VipRenewActivity_ renew = renewFromCentre();
        see(renew.vipCount, "200");
        pay(renew);
        toast("您的饭团数过少,请充值饭团");

        // a renewal screen left open shows rice spent since: the server refuses, and its msg is shown
        main = open(MainActivity_.class, login("sakura", "123456"));
        int rice = Integer.parseInt(UserInfoDaoHelper.getInstance().getDataById("userInfo").getRice());   // 800, or 810 signed in
        tap(main, R.id.level_btn);
        VipCentreActivity_ centre = open(VipCentreActivity_.class, next(VipCentreActivity_.class));
        tap(centre, R.id.tv_pay_vip);
        VipRenewActivity_ stale = open(VipRenewActivity_.class, next(VipRenewActivity_.class));
        tap(centre, R.id.tv_pay_vip);
        renew = open(VipRenewActivity_.class, next(VipRenewActivity_.class));
        see(renew.vipCount, "" + rice);
        pay(renew);
        see(renew.vipCount, "" + (rice - 300));
        pay(renew);
        see(renew.vipCount, "" + (rice - 600));
        assertEquals("" + rice, stale.vipCount.getText().toString());
        ShadowToast.reset();
        pay(stale);
        toast("您的饭团数过少,请充值饭团");
    }

    @Test
    public void vipPrivilegeAndRuleOpenDirectly() throws Exception {
        login("sakura", "123456");
        VipPrivilegeActivity_ privilege = open(VipPrivilegeActivity_.class);
        assertEquals("会员特权", privilege.titleView.getCenterTv().getText().toString());
        assertEquals("小樱", privilege.nickName.getText().toString());
        assertEquals(View.VISIBLE, privilege.vipLevel.getVisibility());
        assertEquals(UserInfoDaoHelper.getInstance().getDataById("userInfo").getVipendtime(), privilege.vipExpriTime.getText().toString());
        VipRuleActivity_ rule = open(VipRuleActivity_.class);
        assertEquals("会员制度", rule.titleView.getCenterTv().getText().toString());
    }

    /** Waits until the view shows the text (fails showing what it shows). */
    private static void see(final TextView view, final String text) throws Exception {
        StubServer.waitFor(() -> text.equals(view.getText().toString()), 15000);
        assertEquals(text, view.getText().toString());
    }

    /** The VIP centre just opened from the drawer, and the renewal screen opened from it. */
    private static VipRenewActivity_ renewFromCentre() throws Exception {
        VipCentreActivity_ centre = open(VipCentreActivity_.class, next(VipCentreActivity_.class));
        tap(centre, R.id.tv_pay_vip);
        return open(VipRenewActivity_.class, next(VipRenewActivity_.class));
    }

    /** Taps 立即开通 and confirms the dialog. */
    private static void pay(VipRenewActivity_ renew) {
        tap(renew, R.id.tv_vip_payment);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The date (yyyy-MM-dd) that many days from now, as the server counts them. */
    private static String date(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** The days of this month among those that many days from today. */
    private static List<Integer> days(int... offsets) {
        String month = date(0).substring(0, 8);
        List<Integer> days = new ArrayList<Integer>();
        for (int offset : offsets) {
            String d = date(offset);
            if (d.startsWith(month)) {
                days.add(Integer.valueOf(d.substring(8)));
            }
        }
        return days;
    }

    /** Taps a day of the calendar, which shows this month under a row of week days. */
    private static void tapDay(TaskFanTuanActivity task, int day) throws Exception {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int rows = (lead + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        CalendarView calendar = task.calendarView;
        float w = calendar.getWidth() / 7f, h = calendar.getHeight() / (rows + 1f);
        int cell = lead + day - 1;
        float x = w * (cell % 7 + 0.5f), y = h * (cell / 7 + 1.5f);
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        first.set(Calendar.DAY_OF_MONTH, day);
        toast(new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()));
    }
}
