/*
 * Exercises the Hikvision preview and playback screens and the Lechange list, live and record
 * screens reached from the module tab, with the same local AppServer and the helpers from
 * EzvizVideoTest and TestSupport. Hik cases open a row through hikScreen, wait until the play
 * button shows the stop drawable, then drive controls through popup windows and pinch gestures.
 * Races are forced deliberately: by locking the HikVideoPlayer, by catching the main looper busy,
 * or by hold() delaying chosen request paths until a latch opens. tearDown drops the client that
 * hold() installed.
 */
package com.norralin.acrelapplication;

import static com.norralin.acrelapplication.EzvizVideoTest.*;
import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.hkvideo.*;
import com.norralin.acrelapplication.lechange.*;
import com.norralin.acrelapplication.view.MyTitleView;
import com.ypx.imagepicker.utils.PBitmapUtils;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.lechange.demo.business.Business;
import com.lechange.demo.business.PlayWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import com.google.common.util.concurrent.Uninterruptibles;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HikLechangeVideoTest {
    private AppServer server;

    /** Completes media scans, which Robolectric's MediaScannerConnection never does. */
    @Implements(MediaScannerConnection.class)
    public static class ScanCompleting {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    @Before
    public void setUp() {
        com.blankj.utilcode.util.Utils.init(app());  // its screen checks read this test's application
        server = AppServer.start(0);
        System.setProperty("okhttputils.hosts", "https://open.ys7.com=" + server.url() + ",https://openapi.lechange.cn=" + server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("okhttputils.hosts");
        ReflectionHelpers.setStaticField(OkHttpUtils.class, "sClient", null);  // drops a client of hold()
    }

    /**
     * Walks the live preview through quality, PTZ, talk, snapshot, recording, sound, digital zoom,
     * stop and fullscreen. The recording's file is reported once playing stops.
     */
    @Test
    @Config(shadows = ScanCompleting.class)
    public void hikPreviewStreamsPtzTalkSnapshotRecordSoundZoomAndFullscreen() throws InterruptedException {
        loggedIn(server);
        ActivityController<PreviewActivity> controller = hikScreen(0, R.id.list_device_livevideo, PreviewActivity.class);
        PreviewActivity preview = controller.get();
        View play = preview.findViewById(R.id.realplay_play_btn);
        // A stream counts as playing once the play button's background is play_stop_selector.
        waitFor(() -> drawn(play) == R.drawable.play_stop_selector);

        tap(preview, R.id.realplay_quality_btn);
        // Choosing the other quality switches the label to the sub stream and restarts the stream,
        // which is waited for again.
        popup(preview, R.id.quality_other_btn).performClick();
        assertEquals("子码流", label(preview, R.id.realplay_quality_btn));
        waitFor(() -> drawn(play) == R.drawable.play_stop_selector);

        tap(preview, R.id.realplay_ptz_btn);
        View up = popup(preview, R.id.ptz_top_btn);
        touch(up, MotionEvent.ACTION_DOWN);
        // server.ptz gives the last command for the camera: UP while the button is held, an empty
        // string after release.
        waitFor(() -> "UP".equals(server.ptz("HK0001")));
        touch(up, MotionEvent.ACTION_UP);
        waitFor(() -> "".equals(server.ptz("HK0001")));
        popup(preview, R.id.ptz_close_btn).performClick();

        tap(preview, R.id.realplay_talk_btn);
        // The talk popup opens only after an asynchronous call, so the test waits for its button
        // to exist.
        waitFor(() -> popup(preview, R.id.talkback_control_btn) != null);
        View talk = popup(preview, R.id.talkback_control_btn);
        // let go while the talk's start still waits on the player: the talk is closed once it starts
        HikVideoPlayer player = ReflectionHelpers.getField(preview, "mPlayer");
        // Holding the player's lock keeps the talk start blocked while both the press and the
        // release are dispatched.
        synchronized (player) {
            touch(talk, MotionEvent.ACTION_DOWN);
            touch(talk, MotionEvent.ACTION_UP);
        }
        long end = System.currentTimeMillis() + 5000;
        // Polls up to 5 s for the late start to set mTalking, then waits until it clears again.
        while (!talking(player)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        waitFor(() -> !talking(player));
        touch(talk, MotionEvent.ACTION_DOWN);
        // While the button is held, talkback_rv stays visible.
        assertEquals(View.VISIBLE, popup(preview, R.id.talkback_rv).getVisibility());
        touch(talk, MotionEvent.ACTION_UP);
        popup(preview, R.id.talkback_close_btn).performClick();
        assertTrue(preview.findViewById(R.id.realplay_talk_btn).isEnabled());

        int files = dcim().length;
        tap(preview, R.id.realplay_previously_btn);
        // A snapshot adds exactly one file to the DCIM directory.
        assertEquals(files + 1, dcim().length);
        tap(preview, R.id.realplay_video_btn);
        assertEquals(View.VISIBLE, visibility(preview, R.id.realplay_video_start_btn));
        tap(preview, R.id.realplay_sound_btn);
        assertEquals(R.drawable.ezopen_vertical_preview_sound_off_selector, drawn(preview.findViewById(R.id.realplay_sound_btn)));
        TextView scale = preview.findViewById(R.id.digital_scale_text);
        pinch(preview.findViewById(R.id.frame_layout));
        assertEquals(View.VISIBLE, scale.getVisibility());
        // After the pinch the zoom label is shown with a factor other than 1.0X.
        assertNotEquals("1.0X", scale.getText().toString());

        play.performClick();  // stopping ends the zoom and the recording, whose file is then reported
        assertEquals(View.GONE, scale.getVisibility());
        assertEquals(View.VISIBLE, visibility(preview, R.id.realplay_video_btn));
        idleFor(10);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app().getString(R.string.already_saved_to_volume)));
        // Two files in all: the snapshot and the recording that stopping ended.
        assertEquals(files + 2, dcim().length);

        tap(preview, R.id.fullscreen_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, preview.getRequestedOrientation());
        rotate(controller, "+land");
        // In landscape the title bar topbar_playhk is gone.
        assertEquals(View.GONE, visibility(preview, R.id.topbar_playhk));
        rotate(controller, "+port");
    }

    /**
     * Plays a day's clip list, changes the day through the title's date picker, then seeks,
     * pauses, mutes and zooms. Stopping must reset both pause and zoom.
     */
    @Test
    public void hikPlaybackPlaysTheDaysClipsWithDatePickerSeekPauseAndSound() {
        loggedIn(server);
        PlaybackActivity playback = hikScreen(0, R.id.list_device_localvideo, PlaybackActivity.class).get();
        RecyclerView grid = playback.findViewById(R.id.video_list);
        View play = playback.findViewById(R.id.realplay_play_btn);
        waitFor(() -> grid.getChildCount() == 2 && drawn(play) == R.drawable.play_stop_selector);
        // The second clip is labelled by its start time.
        assertEquals("14:00:00", ((TextView) grid.getChildAt(1).findViewById(R.id.video_text)).getText());

        find(playback.findViewById(R.id.topbar_playhk), MyTitleView.class).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so this picks 2 January 2024. The title then shows that
        // day and the list reloads.
        picker.getDatePicker().updateDate(2024, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(playback.findViewById(R.id.topbar_playhk)).contains("1月2日"));
        waitFor(() -> grid.getChildCount() == 2 && drawn(play) == R.drawable.play_stop_selector);

        grid.getChildAt(1).performClick();
        idleFor(10);
        // Tapping a clip sets the end label to that clip's end time.
        assertEquals("15:15:00", label(playback, R.id.end_time_tv));
        SeekBar seek = playback.findViewById(R.id.progress_seekbar);
        seek.setProgress(500);
        // The listener is called directly because setProgress alone does not seek. The loop then
        // advances the clock until the player reports 500 back.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor(() -> {
            idleFor(400);  // the shown position follows the player every 400 ms
            return seek.getProgress() == 500;
        });

        View pause = playback.findViewById(R.id.remote_playback_pause_btn);
        pause.performClick();
        assertEquals(R.drawable.remote_list_play_btn_selector, drawn(pause));
        tap(playback, R.id.remote_playback_sound_btn);
        assertEquals(R.drawable.remote_list_soundoff_btn_selector, drawn(playback.findViewById(R.id.remote_playback_sound_btn)));
        pinch(playback.findViewById(R.id.frame_layout));
        assertEquals(View.VISIBLE, visibility(playback, R.id.digital_scale_text));
        play.performClick();
        assertEquals(R.drawable.play_play_selector, drawn(play));
        assertEquals(R.drawable.ez_remote_list_pause_btn_selector, drawn(pause));  // not paused after a stop
        assertEquals(View.GONE, visibility(playback, R.id.digital_scale_text));
    }

    /**
     * Checks that pause, sound, snapshot, recording and zoom do nothing while a restarted stream
     * is loading or after its surface is lost, and that a failed talk never opens its window.
     */
    @Test
    public void hikControlsActOnlyOnAPlayingVideo() throws Exception {
        loggedIn(server);
        PlaybackActivity playback = hikScreen(0, R.id.list_device_localvideo, PlaybackActivity.class).get();
        View replay = playback.findViewById(R.id.realplay_play_btn);
        waitFor(() -> drawn(replay) == R.drawable.play_stop_selector);
        replay.performClick();
        // The stop drawable is checked neither before nor after; the pause and sound drawables
        // must keep their untouched states.
        startWhileLoading(replay);  // taps while a restarted stream still loads change nothing
        tap(playback, R.id.remote_playback_pause_btn);
        tap(playback, R.id.remote_playback_sound_btn);
        assertEquals(R.drawable.ez_remote_list_pause_btn_selector, drawn(playback.findViewById(R.id.remote_playback_pause_btn)));
        assertEquals(R.drawable.remote_list_soundon_btn_selector, drawn(playback.findViewById(R.id.remote_playback_sound_btn)));
        surfaceLostThenPinch(playback);

        ActivityController<PreviewActivity> controller = hikScreen(0, R.id.list_device_livevideo, PreviewActivity.class);
        PreviewActivity preview = controller.get();
        View play = preview.findViewById(R.id.realplay_play_btn);
        waitFor(() -> drawn(play) == R.drawable.play_stop_selector);
        play.performClick();
        startWhileLoading(play);
        int files = dcim().length;
        tap(preview, R.id.realplay_sound_btn);
        tap(preview, R.id.realplay_previously_btn);
        tap(preview, R.id.realplay_video_btn);
        assertEquals(R.drawable.ezopen_vertical_preview_sound_selector, drawn(preview.findViewById(R.id.realplay_sound_btn)));
        // The DCIM count is unchanged and the record-start button stays hidden, so neither the
        // snapshot nor the recording ran.
        assertEquals(files, dcim().length);
        assertEquals(View.GONE, visibility(preview, R.id.realplay_video_start_btn));
        surfaceLostThenPinch(preview);
        // a talk whose address could not be had opens no talk window, not even after a rotation
        server.stop();
        tap(preview, R.id.realplay_talk_btn);
        waitFor(() -> app().getString(R.string.call_fail).equals(ShadowToast.getTextOfLatestToast()));
        rotate(controller, "+land");
        rotate(controller, "+port");
        assertNull(popup(preview, R.id.talkback_control_btn));
    }

    /**
     * Lists only configured Lechange channels and asks for the key of an encrypted one. It plays
     * live and recorded video, keeps a late picture off a rebound row, copes with an empty
     * own-device answer, and survives screens destroyed before their replies.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void lechangeListsConfiguredChannelsAsksForKeyAndPlaysLiveAndRecords() {
        loggedIn(server);
        ViewPagerActivity tab = moduleTab("lcVideo");
        RecyclerView list = tab.findViewById(R.id.list_video);
        waitFor(() -> list.getChildCount() == 3);
        String names = texts(list);
        // Names are matched with the "|" that texts appends, so each must be a whole label.
        assertTrue(names, names.contains("值班室|") && names.contains("电容室-2|") && names.contains("门卫室 - Encrypt|"));
        assertFalse(names.contains("电容室-1"));  // not among the configured devices

        View locked = row(list, "门卫室 - Encrypt");
        // 0x80/255 is about 0.502, the dimmed alpha of the encrypted row's live button, checked
        // within 0.01.
        assertEquals(0x80 / 255f, locked.findViewById(R.id.list_device_livevideo).getAlpha(), 0.01);
        locked.findViewById(R.id.list_device_livevideo).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        find(prompt.getWindow().getDecorView(), EditText.class).setText("key-0003");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        Intent live;
        do {  // started for a result; the screens started before it are also listed there
            live = shadowOf(tab).getNextStartedActivityForResult().intent;
        } while (!MediaPlayActivity.class.getName().equals(live.getComponent().getClassName()));
        // The live screen gets the channel key in the same form that Business.getChannel takes.
        assertEquals("LC0000003-0", live.getStringExtra("UUID"));
        MediaPlayActivity media = Robolectric.buildActivity(MediaPlayActivity.class, live).setup().get();
        idleFor(10);
        assertEquals("停止播放", label(media, R.id.play_btn));
        // The hint shows that the key entered in the prompt was applied.
        assertEquals(app().getString(R.string.lc_key_set), label(media, R.id.result_hint_text));

        row(list, "值班室").findViewById(R.id.list_device_localvideo).performClick();
        RecordListActivity records = next(tab, RecordListActivity.class);
        ListView clips = records.findViewById(R.id.video_list);
        waitFor(() -> clips.getAdapter().getCount() == 1);
        String clip = (String) clips.getAdapter().getItem(0);
        clips.performItemClick(null, 0, 0);
        idleFor(10);
        assertEquals(app().getString(R.string.lc_now_playing, clip), label(records, R.id.result_hint_text));
        assertEquals("停止播放", label(records, R.id.play_btn));
        // the player plays back the tapped recording's range, not the live stream
        PlayWindow window = records.findViewById(R.id.play_window);
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault());
        // The player's begin and end times, formatted as HH:mm:ss and joined by " - ", must equal
        // the tapped clip's label.
        assertEquals(clip, time.format(ReflectionHelpers.<Long>getField(window, "mBeginTime")) + " - " + time.format(ReflectionHelpers.<Long>getField(window, "mEndTime")));

        // a row rebound to a channel without a picture before the last one's picture arrives
        View duty = row(list, "值班室");
        RecyclerView.ViewHolder holder = list.getChildViewHolder(duty);
        int withPicture = list.getChildAdapterPosition(duty), without = list.getChildAdapterPosition(row(list, "电容室-2"));
        // The first channel gets a picture URL and the second none. The holder is bound to one and
        // then at once to the other, and after idling it must still show list_bg_device, so the
        // first picture never lands on the rebound row.
        ReflectionHelpers.setField(Business.getInstance().getChannel("LC0000001-0"), "backgroudImgURL", "https://openapi.lechange.cn/bg/LC0000001.jpg");
        ReflectionHelpers.setField(Business.getInstance().getChannel("LC0000002-1"), "backgroudImgURL", null);
        list.getAdapter().bindViewHolder(holder, withPicture);
        list.getAdapter().bindViewHolder(holder, without);
        idleFor(10);
        assertEquals(R.drawable.list_bg_device, drawn(holder.itemView.findViewById(R.id.list_bg_device)));

        // none of the own devices is there and that answer comes first: the shared ones still show
        ReflectionHelpers.<com.alibaba.fastjson.JSONObject>getField(server, "data").getJSONArray("substations").getJSONObject(0)
                .getJSONObject("lc").getJSONArray("devices").getJSONObject(0).put("owner", "shared");
        CountDownLatch shared = hold("sharedDeviceList", "beAuthDeviceList");
        ViewGroup root = moduleTab("lcVideo").findViewById(R.id.rootContainer);
        waitFor(() -> find(root, RecyclerView.class) == null);  // the empty view took the list's place
        shared.countDown();
        waitFor(() -> find(root, RecyclerView.class) != null && find(root, RecyclerView.class).getChildCount() == 3);

        // the screens are left before their lists' answers (a substation with no cameras or keys)
        Consts.fSubid = "2";
        CountDownLatch answers = hold("getLcVideoConfig", "getHKCameraList");
        Robolectric.buildActivity(ViewPagerActivity.class, tab.getIntent()).setup().destroy();
        Robolectric.buildActivity(ViewPagerActivity.class, moduleTab("HikVideo").getIntent()).setup().destroy();
        answers.countDown();
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idleFor(10);
    }

    /** Holds the app's requests whose path ends with one of the names until the latch is opened. */
    private static CountDownLatch hold(String... names) {
        CountDownLatch open = new CountDownLatch(1);
        // Swaps OkHttpUtils' static client for a copy with an interceptor. A matching path waits
        // up to 10 s for the latch and then proceeds either way.
        ReflectionHelpers.setStaticField(OkHttpUtils.class, "sClient", OkHttpUtils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
            for (String name : names) {
                if (chain.request().url().encodedPath().endsWith("/" + name)) Uninterruptibles.awaitUninterruptibly(open, 10, TimeUnit.SECONDS);
            }
            return chain.proceed(chain.request());
        }).build());
        return open;
    }

    /** Whether the player has a talk open (read under its lock). */
    private static boolean talking(HikVideoPlayer player) {
        synchronized (player) {
            return ReflectionHelpers.<Boolean>getField(player, "mTalking");
        }
    }

    /** Restarts a stopped stream and returns while the player's answer still waits on the main thread. */
    private static void startWhileLoading(View play) throws InterruptedException {
        // Runs everything already queued first, so a busy looper afterwards can only come from
        // this tap.
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s until the player's answer is queued on the main looper. The caller then
        // acts before that answer runs.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** The surface goes away (the stream stops); a pinch then opens no digital zoom. */
    private static void surfaceLostThenPinch(Activity screen) {
        idleFor(10);
        TextureView texture = screen.findViewById(R.id.texture_view);
        // Calls the listener directly, as the platform does when the surface goes away.
        texture.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture.getSurfaceTexture());
        pinch(screen.findViewById(R.id.frame_layout));
        assertEquals(View.GONE, screen.findViewById(R.id.digital_scale_text).getVisibility());
    }

    private static <T extends Activity> ActivityController<T> hikScreen(int row, int button, Class<T> type) {
        // Opens the HikVideo tab, waits for its two rows, checks the first channel's name, taps
        // the given button on the given row, and builds the screen the tap started. It first
        // checks that the started screen is the expected type.
        ViewPagerActivity tab = moduleTab("HikVideo");
        RecyclerView list = tab.findViewById(R.id.list_video);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("低压室", ((TextView) list.getChildAt(0).findViewById(R.id.list_channel_name)).getText());
        list.getChildAt(row).findViewById(button).performClick();
        Intent intent = nextIntent(tab);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The trailing "|" keeps one name from matching a longer label that merely starts with
            // it.
            if (texts(list.getChildAt(i)).contains(name + "|")) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    /** A view with the id in the screen's popup windows, or null. */
    private static View popup(Activity screen, int id) {
        // Popups are added to the window manager as separate windows, so every added view is
        // searched, not just the activity's own hierarchy.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View v : views) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        return null;
    }

    private static int drawn(View v) {
        // The resource the view's background was inflated from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static File[] dcim() {
        return PBitmapUtils.getDCIMDirectory().listFiles();
    }

    /** Two fingers moving apart. */
    private static void pinch(View v) {
        // The second pointer has id 1, and its index is shifted into the POINTER_DOWN action.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        v.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, ids, 100));
        v.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | second, 2, ids, 100));
        // Both fingers start 100 px apart; five moves widen the span to 140, 180, 220, 260 and
        // finally 300, which the zoom reads as spreading.
        for (int span = 140; span <= 300; span += 40) {
            v.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, ids, span));
        }
    }

    private static MotionEvent fingers(int action, int count, MotionEvent.PointerProperties[] ids, float span) {
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The two fingers sit span apart on the line y=100, centred at x=160.
        at[0].x = 160 - span / 2;
        at[1].x = 160 + span / 2;
        at[0].y = at[1].y = 100;
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
