/*
 * Drives the real activities in Robolectric step by step. Each step acts on the current screen and
 * waits for the screen it leads to, then show records it: show idles the looper, prints the
 * activity name and saves the activity's view, plus any dialog it owns, as numbered PNG files. The
 * custom runner chooses the graphics mode before Robolectric starts, and save checks the same
 * system property to decide whether it can draw.
 */
package com.norralin.acrelapplication;

import static com.norralin.acrelapplication.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norralin.acrelapplication.activity.RushBillActivity;
import com.norralin.acrelapplication.activity.WebPagesTest;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.junit.runners.model.InitializationError;

import java.io.FileOutputStream;

import server.AppServer;

/**
 * The start command (README): starts the server stand-in and the app the way Android starts it
 * (LauncherActivity from the launcher intent), prints each screen and dialog and saves a
 * screenshot of it under target/. -Dsteps=agree,address,login answers the policy dialog, enters
 * the server's address and logs in with the data file's user; push then hands a work message to
 * the app's push receiver; not run by `mvn test`.
 */
@RunWith(AppStart.Runner.class)
public class AppStart {
    /** Native graphics draws the screenshots; Robolectric's native runtime has no Linux Arm build. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // The property is set while the argument is evaluated, so it is in place before the
            // superclass constructor runs.
            super(nativeGraphics(testClass));
        }

        private static Class<?> nativeGraphics(Class<?> testClass) {
            // Linux on aarch64 keeps the default mode; every other OS and architecture pair gets
            // NATIVE.
            if (!(System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").contains("aarch64"))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return testClass;
        }
    }

    /**
     * Numbers the screenshots in the order they are taken, so the files sort as start-1-…,
     * start-2-….
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Without -Dport the port is 0, and server.url() reports the address actually in use.
        AppServer server = AppServer.start(Integer.getInteger("port", 0));
        System.out.println("server stand-in: " + server.url() + "  (user admin, password 123456)");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        show(screen);
        // Steps run in the given order, and each relies on the screen left by the one before:
        // "address" expects IpAddressActivity, which only "agree" reaches. Unknown names are
        // skipped by continue and show nothing. An empty property yields one empty step, which is
        // also skipped.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.equals("agree")) {
                ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // The clock is advanced 2100 ms before looking for the next activity, which the
                // launcher starts after a delay.
                idleFor(2100);
                screen = next(screen, IpAddressActivity.class);
            } else if (step.equals("address")) {
                ((EditText) screen.findViewById(R.id.ip_edit)).setText(server.url());
                screen.findViewById(R.id.ip_confirm).performClick();
                screen = next(screen, LoginNewActivity.class);
            } else if (step.equals("login")) {
                ((EditText) screen.findViewById(R.id.login_user)).setText("admin");
                ((EditText) screen.findViewById(R.id.login_password)).setText("123456");
                screen.findViewById(R.id.login_btn).performClick();
                screen = awaitNext(screen, LauncherActivity.class);
                idleFor(2100);
                screen = awaitNext(screen, MainActivity.class);
            } else if (step.equals("push")) {
                // a server page stores the in-app message setting through its bridge, as the work-order page may
                ActivityController<RushBillActivity> page = Robolectric.buildActivity(RushBillActivity.class,
                        new Intent().putExtra("actionUrl", "workOrder.html")).setup();
                ((RushBillActivity.WebAppInterface) shadowOf(WebPagesTest.web(page.get().getWindow().getDecorView()))
                        .getJavascriptInterface("android")).setSpItem("showMsgInApp", "true");
                // The page is fully torn down after storing the setting, so only the saved
                // preference carries over to the push that follows.
                page.pause().stop().destroy();
                String message = "{\"pushType\":\"work\",\"isOrder\":0,\"fTaskid\":\"1001\",\"title\":\"待办任务\",\"content\":\"1号配电房巡检\"}";
                System.out.println("push: " + message);
                push(message);
                // Prints the sign count of the first tab after the work message has been handled.
                System.out.println("home tab badge: " + ((QMUITabSegment) screen.findViewById(R.id.main_tabs)).getSignCount(0));
            } else {
                continue;
            }
            show(screen);
        }
        server.stop();
    }

    private void show(Activity activity) throws Exception {
        // Lets pending work run for 100 ms before capturing the screen.
        idleFor(100);
        System.out.println("screen: " + activity.getClass().getSimpleName());
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        Dialog d = dialog();
        // Only a showing dialog whose context leads back to this activity is saved, so a leftover
        // dialog from an earlier screen is not captured again.
        if (d != null && d.isShowing() && owner(d.getContext()) == activity) {
            TextView title = d.findViewById(androidx.appcompat.R.id.alertTitle);
            System.out.println("dialog: " + (title == null ? "" : title.getText()));
            save(d.getWindow().getDecorView(), "dialog");
        }
    }

    private static Context owner(Context context) {
        // Peels off ContextWrapper layers, such as a theme wrapper, until an Activity or a context
        // that is not a wrapper is reached. Callers compare the result with the activity by
        // identity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private void save(View view, String name) throws Exception {
        // Without native graphics there is nothing to draw with, so no file is written.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("screenshot: none (Robolectric has no native graphics runtime for Linux Arm)");
            return;
        }
        // A view that has not been laid out has size 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Example: if MainActivity is the third capture, the file is
        // target/start-3-MainActivity.png. The target directory must already exist, or
        // FileOutputStream throws.
        String file = "target/start-" + (++shot) + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
