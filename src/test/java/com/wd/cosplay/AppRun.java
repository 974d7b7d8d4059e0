/*
 * Drives the app like a user under Robolectric, starting from the launcher intent. For each
 * started activity it prints the visible text and any showing dialog and saves a screenshot. It
 * fills in and submits the login form once if asked, then polls for the next started activity. If
 * none starts and the screen has a DragLayout, it opens that drawer and shows the screen again.
 * The walk stops after eight screens, when nothing new starts, or when an intent leaves the app;
 * StubServer is stopped in finally.
 */
package com.wd.cosplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wd.cosplay.ui.view.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (run.sh): starts the stub server, launches the manifest's launcher activity
 * under Robolectric and follows the screens it opens, printing each one's visible text and saving
 * a screenshot to target/screens/. With -Dlogin=NAME -Dpassword=PASS it logs in on the login screen.
 * Kept out of the ordinary test run (see the pom); run.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    /**
     * Counts screenshots so the file names sort in the order the screens were seen.
     */
    private int shot;
    /**
     * Text of the last printed toast, so repeated polling does not print it again.
     */
    private String lastToast;

    @Test
    public void run() throws Exception {
        StubServer.start();
        try {
            // The manifest's launcher intent; if the app declares none it is null and the loop
            // never runs.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            String login = System.getProperty("login", "");
            for (int i = 0; i < 8 && intent != null; i++) {
                // Loads the target class by name; asSubclass throws ClassCastException if it is
                // not an Activity.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                final Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                // A condition that is never true makes waitFor just run the main looper for 1.5 s,
                // giving startup requests time to answer.
                StubServer.waitFor(() -> false, 1500);
                show(activity);
                // Login runs only on a screen whose class name starts with loginActivity, and only
                // once, because login is cleared afterwards.
                if (!login.isEmpty() && activity.getClass().getSimpleName().startsWith("loginActivity")) {
                    ((EditText) activity.findViewById(R.id.edit_username)).setText(login);
                    ((EditText) activity.findViewById(R.id.edit_password)).setText(System.getProperty("password", ""));
                    System.out.println(">> 登录 as " + login);
                    activity.findViewById(R.id.btn_login).performClick();
                    login = "";
                }
                // Cleared so the inner loop waits for a newly started activity rather than reusing
                // the current intent.
                intent = null;
                // Up to 100 polls of at least 100 ms each, roughly 10 s, for the app to start
                // another activity.
                for (int t = 0; t < 100 && intent == null; t++) {
                    StubServer.waitFor(() -> false, 100);
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    // An intent with no component, such as an implicit one for another app, cannot
                    // be built here, so it ends the walk.
                    if (intent != null && intent.getComponent() == null) {
                        System.out.println(">> leaves the app: " + intent);
                        intent = null;
                        break;
                    }
                    // Toasts are checked on every poll, so short-lived ones are still printed.
                    printToast();
                }
                // Searched depth-first from the decor view; the first DragLayout found is used.
                DragLayout drawer = find(activity.getWindow().getDecorView(), DragLayout.class);
                // The drawer is opened only when no new screen started, and the outer loop ends
                // afterwards because intent is null.
                if (intent == null && drawer != null) {
                    System.out.println(">> opens the drawer");
                    drawer.open();
                    StubServer.waitFor(() -> false, 1000);
                    show(activity);
                }
            }
        } finally {
            StubServer.stop();
        }
    }

    private void printToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        // getTextOfLatestToast is null before any toast, and the same text twice in a row prints
        // only once.
        if (t != null && !t.toString().equals(lastToast)) {
            lastToast = t.toString();
            System.out.println(">> toast: " + lastToast);
        }
    }

    private void show(Activity activity) throws Exception {
        printToast();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + text.toString().trim());
        // Reports only the most recent alert dialog, and only while it is still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        // A view that has not been laid out has zero size and cannot back a bitmap, so no
        // screenshot is saved for it.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // The counter is padded to two digits, giving names such as 03-<simple class
            // name>.png.
            File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("   screenshot: " + file.getPath());
        }
    }

    /**
     * Depth-first search: returns the view itself if it matches, else the first match among the
     * children in child order, or null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            // Empty text falls back to the hint, so empty input fields still show their
            // placeholder.
            if (s.length() == 0) {
                s = ((TextView) view).getHint();
            }
            if (s != null && s.length() > 0) {
                // Each piece is prefixed with " | ", which is why the caller trims the result.
                text.append(" | ").append(s);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
