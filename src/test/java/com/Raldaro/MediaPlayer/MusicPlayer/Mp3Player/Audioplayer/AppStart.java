package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import mediastub.MediaLibrary;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Starts the app as Android would: the media library seeded, then the manifest's launcher activity, past the splash. */
public final class AppStart {

    /**
     * Holds static helpers only.
     */
    private AppStart() {
    }

    /**
     * Kept across starts so later commands reach the same service, as Android sends them to a
     * running service.
     */
    private static ServiceController<PlayService> service;

    public static MainActivity launch(File musicFolder) throws Exception {
        // Reset so a test never reaches the service of an earlier test.
        service = null;
        MediaLibrary.install(musicFolder);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the launcher from the manifest, so tests follow whatever activity it declares.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        // Runs the main looper for a second of clock time, past the splash, so it starts
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainActivity main = (MainActivity) next(MainActivity.class);
        settle();
        return main;
    }

    /** Builds the activity that the app started last, after checking its class. */
    public static Activity next(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent, so each start can be consumed only once.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Hands the service start that the app asked for last to PlayService, as Android would, and returns the service. */
    public static PlayService startedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null || !intent.getComponent().getClassName().equals(PlayService.class.getName())) {
            throw new AssertionError("expected PlayService to start, got " + intent);
        }
        if (service == null) {
            service = Robolectric.buildService(PlayService.class, intent).create();
        }
        // Runs onStartCommand with flags 0 and start id 1 on every call.
        return service.withIntent(intent).startCommand(0, 1).get();
    }

    /** Lets loaders finish on their background threads and the main looper run what they post, until both are quiet. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor loaders;
        try {
            // Reads the support library's static loader pool by reflection; a rename there fails
            // every test here.
            Field executor = Class.forName("android.support.v4.content.ModernAsyncTask").getDeclaredField("THREAD_POOL_EXECUTOR");
            executor.setAccessible(true);
            loaders = (ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 10000;
        // Needs three quiet checks in a row, because a loader can finish and post to the looper
        // between two checks. After 10 s it returns without failing.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            boolean idle = loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** The page fragment that the main screen's pager shows at position. */
    public static Fragment page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". It gives
        // null for a page not created yet.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The text of the view with textId in each row of the list, as the list shows it. */
    public static List<String> rows(AdapterView<?> list, int textId) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row anew with no recycled view, so rows off screen are read too.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** Taps the row at position of the list, as a finger would. */
    public static void click(AdapterView<?> list, int position) {
        // Runs the list's OnItemClickListener with the row's view and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Taps the song at position of the Songs tab, hands the service start to PlayService and builds the player screen it opens. */
    public static PlayerActivity play(MainActivity main, int position) {
        click((AdapterView<?>) page(main, 0).getView().findViewById(android.R.id.list), position);
        startedService();
        return (PlayerActivity) next(PlayerActivity.class);
    }

    /** Long-presses the row at position through the list's own listener, then builds the activity it started. */
    public static Activity longPress(AdapterView<?> list, int position, Class<? extends Activity> expected) {
        // AdapterView has no public long-click call, so the listener is invoked directly.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list),
                position, list.getItemIdAtPosition(position));
        return next(expected);
    }

    /** Opens the settings from the Songs header, taps the entry at position and returns the settings screen. */
    public static settingsActivity setting(MainActivity main, int position) {
        page(main, 0).getView().findViewById(R.id.settings).performClick();
        settingsActivity settings = (settingsActivity) next(settingsActivity.class);
        settings.list.getAdapter().getView(position, null, settings.list).performClick();
        return settings;
    }
}
