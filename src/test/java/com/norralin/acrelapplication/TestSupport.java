/*
 * Static helpers shared by the tests. They cover preferences on the Robolectric application,
 * driving the main looper, reading started intents and building the next screen, push broadcasts,
 * a full login, and a bare socket server. Robolectric records started activities instead of
 * running them, so next and awaitNext build the recorded activity themselves to carry a screen
 * chain forward. Reading an intent through nextIntent removes it from the queue, so each started
 * intent can be read only once.
 */
package com.norralin.acrelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.norralin.acrelapplication.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** Shared steps of the tests and of the start runner: the server stand-in, the looper, screen changes. */
public final class TestSupport {
    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private TestSupport() {
    }

    public static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    public static void sp(String key, Object value) {
        // The value is stored under its own type, so sp(key) can read back only values stored as
        // strings.
        SharedPreferencesUtils.setParam(app(), key, value);
    }

    public static String sp(String key) {
        // An absent key reads as "", which the tests treat as "not stored"; a non-String stored
        // value makes the cast throw ClassCastException.
        return (String) SharedPreferencesUtils.getParam(app(), key, "");
    }

    /** Runs the main looper (HTTP callbacks arrive from OkHttp's threads) until cond holds. */
    public static void waitFor(BooleanSupplier cond) {
        // Ten seconds is the limit. Each round runs the tasks due on the main looper, then sleeps
        // 10 ms so other threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idleFor(long ms) {
        // Moves the paused looper's clock forward and runs the tasks that fall due on the way,
        // such as the launcher's splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activity that from started last, checked against the expected class and set up. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = nextIntent(from);
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static Intent nextIntent(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until from starts an activity (e.g. after an HTTP reply) and sets it up. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextIntent(from)) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Hands a message to the app's push receiver, as a push SDK does. */
    public static void push(String json) {
        // setPackage sends the broadcast to this app only, and a 1 ms idle lets the receiver run.
        app().sendBroadcast(new Intent(PushReceiver.ACTION).setPackage(app().getPackageName()).putExtra("extraMap", json));
        idleFor(1);
    }

    public static Dialog dialog() {
        // Returns the dialog shown most recently by any activity, not just by one screen.
        return ShadowDialog.getLatestDialog();
    }

    /** Policy accepted and the server address of the given server stored, as after the first run. */
    public static void addressSet(AppServer server) {
        sp("permission", "yes");
        sp("ipAddress", server.url());
    }

    /** Logs in through the app's own login screen and follows the launcher to the main screen. */
    public static MainActivity loggedIn(AppServer server) {
        // "123456" is the password the server accepts. After the reply, login starts the launcher,
        // which starts MainActivity once the 2100 ms splash delay has passed.
        addressSet(server);
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.login_user)).setText("admin");
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        LauncherActivity launcher = awaitNext(login, LauncherActivity.class);
        idleFor(2100);
        return awaitNext(launcher, MainActivity.class);
    }

    /** A server that answers each request with the given raw reply once release is open, then closes the connection. */
    public static int rawServer(String reply, CountDownLatch release) throws IOException {
        // Port 0 with the loopback address gives a free local port that only this machine can
        // reach; 50 is the backlog of waiting connections.
        ServerSocket listen = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try (Socket socket = listen.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads header lines up to the blank line that ends them; any request body is
                    // never read.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) ;
                    // The reply is held until release is counted down, so a test can keep a
                    // request pending as long as it needs.
                    release.await();
                    socket.getOutputStream().write(reply.getBytes());
                    socket.getOutputStream().flush();
                } catch (IOException | InterruptedException e) {
                    // Any I/O error or interrupt ends the accept loop for good, so later
                    // connections get no reply.
                    return;
                }
            }
        });
        // As a daemon, the thread does not keep the JVM alive after the tests finish.
        accept.setDaemon(true);
        accept.start();
        return listen.getLocalPort();
    }
}
