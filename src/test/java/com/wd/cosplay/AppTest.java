package com.wd.cosplay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norrania.common.util.ButtonUtil;

import com.wd.cosplay.ui.activity.loginActivity_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stub server for each test class, and the steps a user takes
 * (open a screen, type, tap, wait for the next screen or a toast).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the next activity the app starts and checks its class. */
    protected static Intent next(Class<? extends Activity> expected) throws Exception {
        final Intent[] started = new Intent[1];
        StubServer.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits until the latest toast says the text. */
    protected static void toast(final String text) throws Exception {
        StubServer.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view. ButtonUtil refuses quick repeats of one id, so a tap elsewhere goes first. */
    protected static void tap(Activity activity, int id) {
        ButtonUtil.canClickable(View.NO_ID);
        activity.findViewById(id).performClick();
    }

    /** Logs in on the login screen and returns the intent of the screen it opens. */
    protected static Intent login(String name, String password) throws Exception {
        loginActivity_ login = open(loginActivity_.class);
        type(login, R.id.edit_username, name);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btn_login);
        return next(com.wd.cosplay.ui.activity.MainActivity_.class);
    }
}
