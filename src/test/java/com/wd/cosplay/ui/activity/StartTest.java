/*
 * Robolectric tests of the app's entry path. The splash screen with no saved login leads to the
 * login screen. Logging in reaches the main screen with the home tab shown, and the login form's
 * three refusals each show their own toast. A last test starts screens directly by intent. Where a
 * view fills later, StubServer.waitFor polls until the given condition holds.
 */
package com.wd.cosplay.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.wd.cosplay.AppTest;
import com.wd.cosplay.R;
import com.wd.cosplay.StubServer;
import com.wd.cosplay.ui.fragment.HomeFragment_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The start path: splash, login, the main screen. */
public class StartTest extends AppTest {

    @Test
    public void splashWithNoSavedLoginOpensLogin() throws Exception {
        open(SplashActivity_.class);
        next(loginActivity_.class);
    }

    @Test
    public void loginOpensMainWithHomeTabAndNickInDrawer() throws Exception {
        final MainActivity_ main = open(MainActivity_.class, login("sakura", "123456"));
        // Wait until the drawer shows sakura's nickname, so the fragments are checked only after
        // the main screen has filled in.
        StubServer.waitFor(() -> "小樱".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
        boolean home = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The |= keeps home true once any visible HomeFragment_ is found; other fragments in
            // the list are skipped.
            home |= f instanceof HomeFragment_ && f.isVisible();
        }
        assertTrue(home);
    }

    @Test
    public void loginRefusals() throws Exception {
        loginActivity_ login = open(loginActivity_.class);
        type(login, R.id.edit_username, "sakura");
        type(login, R.id.edit_password, "wrong-password");
        tap(login, R.id.btn_login);
        toast("用户名或密码错误");

        // Only the username is cleared while "wrong-password" stays typed, so the empty-name check
        // is what refuses here.
        type(login, R.id.edit_username, "");
        tap(login, R.id.btn_login);
        toast("用户名为空");

        type(login, R.id.edit_username, "sakura");
        type(login, R.id.edit_password, "");
        tap(login, R.id.btn_login);
        toast("密码为空");
    }

    @Test
    public void screensThatNothingOpensOpenWhenStartedDirectly() throws Exception {
        open(GroupDeatilsActivity_.class);
        UserMessageActivity_ profile = open(UserMessageActivity_.class);
        assertTrue(profile.findViewById(R.id.edit_nickname).isShown());

        // The followed user's id and nickname go in as extras, and the test passes only once the
        // post list gets at least one item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPostActivity_.class);
        intent.putExtra("attentionid", "2");
        intent.putExtra("attentionnick", "怪盗基德");
        final OtherPostActivity_ posts = open(OtherPostActivity_.class, intent);
        final RecyclerView list = (RecyclerView) posts.findViewById(R.id.recyclerview);
        StubServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }
}
