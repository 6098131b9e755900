/*
 * Robolectric tests of how playback reacts to events from outside the app's own screens. These are
 * the audio-becoming-noisy broadcast, phone call states, accelerometer shakes under each shake
 * setting, an audio file opened by another app through an ACTION_VIEW intent, and the home-screen
 * widget. Each test launches the app on a temporary sample library and starts a song in the player
 * screen or the floating player. It then fires the event and checks the static MediaPlayer of
 * PlayService or FloatActivity. PlayerScreenTest.pass runs after each event so queued work
 * finishes before any assertion.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import mediastub.MediaLibrary;
import mediastub.Samples;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {

    /** Stand-in for the home screen's widget host (tests only): an update for the provider reaches each of its widgets (Robolectric's shadow drops it). */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the views to every widget id registered for the provider, so getViewFor
            // returns what the app last pushed.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void shuffleOffRepeatNone() {
        // The expected songs after next, previous and shakes below assume these modes.
        PlayerScreenTest.defaultModes();
    }

    private void shake(SensorManager sensors) {
        // Moves the clock 200 ms before each shake, so successive shakes carry timestamps at least
        // that far apart.
        PlayerScreenTest.pass(200);
        // A single reading of 15 and 9.8 m/s² on x and z, about 17.9 m/s² in all, or roughly 1.8
        // g.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {15, 0, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        PlayerScreenTest.pass(0);
    }

    private static void press(View shown, int id) {
        shown.findViewById(id).performClick();
        PlayerScreenTest.pass(0);
    }

    private void shakeSetting(MainActivity main, int choice) {
        // Entry 6 of the settings list opens the shake settings, whose spinner choice decides what
        // a shake does.
        AppStart.setting(main, 6);
        ((Spinner) AppStart.next(shakemanager.class).findViewById(R.id.ShakeSpinneritem)).setSelection(choice);
        PlayerScreenTest.pass(0);
    }

    @Test
    public void noisyAudioAndCallsPauseAndAShakeDoesWhatTheSettingSays() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registered before launch, so the sensor already exists when the app looks for it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        PlayerActivity player = AppStart.play(main, 1);
        // The noisy broadcast must pause playback; the player screen's play button resumes it.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        PlayerScreenTest.pass(0);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        PlayerScreenTest.tap(player, R.id.btplay);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback, and returning to idle resumes it without any tap.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        PlayerScreenTest.pass(0);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        PlayerScreenTest.pass(0);
        assertTrue(PlayService.mediaPlayer.isPlaying());

        // Under the default setting Encore keeps playing. Choice 2 moves on to Evening Tide, and
        // choice 0 changes nothing and leaves playback running.
        shake(sensors);
        assertEquals("Encore", PlayService.SongName);
        shakeSetting(main, 2);
        shake(sensors);
        assertEquals("Evening Tide", PlayService.SongName);
        shakeSetting(main, 0);
        shake(sensors);
        assertEquals("Evening Tide", PlayService.SongName);
        assertTrue(PlayService.mediaPlayer.isPlaying());
    }

    private ActivityController<FloatActivity> open(Uri song) {
        // Resolving through the manifest also checks that FloatActivity is the handler for
        // audio/mpeg views.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(song, "audio/mpeg");
        String activity = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(FloatActivity.class.getName(), activity);
        return Robolectric.buildActivity(FloatActivity.class, view.setClassName(app, activity)).setup();
    }

    @Test
    public void audioFileOpenedFromAnotherAppPlaysInTheFloatingPlayer() throws Exception {
        File music = MediaLibrary.install(Samples.make(tmp.newFolder()));
        // A file Uri shows the file name, while the content Uri for id 3 below shows the
        // MediaStore title.
        FloatActivity floating = open(Uri.fromFile(new File(music, "live/encore.mp3"))).get();
        assertEquals("encore.mp3", ((TextView) floating.findViewById(R.id.textView8)).getText().toString());
        assertTrue(FloatActivity.mp.isPlaying());
        SeekBar seekBar = (SeekBar) floating.findViewById(R.id.seekBar1);
        assertEquals(FloatActivity.mp.getDuration(), seekBar.getMax());
        float y = seekBar.getHeight() / 2f;
        // Dragging to the middle of the bar must seek to between 2000 and 3200 ms.
        PlayerScreenTest.drag(seekBar, seekBar.getWidth() / 2f, y, seekBar.getWidth() / 2f, y);
        int position = FloatActivity.mp.getCurrentPosition();
        assertTrue("position " + position, position > 2000 && position < 3200);
        PlayerScreenTest.tap(floating, R.id.imgbtn);
        assertFalse(FloatActivity.mp.isPlaying());
        PlayerScreenTest.tap(floating, R.id.imgbtn);
        assertTrue(FloatActivity.mp.isPlaying());

        ActivityController<FloatActivity> opened = open(Uri.parse("content://media/external/audio/media/3"));
        floating = opened.get();
        assertEquals("Encore", ((TextView) floating.findViewById(R.id.textView8)).getText().toString());
        assertTrue(FloatActivity.mp.isPlaying());

        MediaPlayer playing = FloatActivity.mp;
        // An intent without data must leave the current player alone: the same MediaPlayer, still
        // playing.
        Robolectric.buildActivity(FloatActivity.class, new Intent(app, FloatActivity.class)).setup();
        assertTrue(FloatActivity.mp == playing && playing.isPlaying());
        // After pausing, destroying the screen must end the seek-bar thread within two seconds.
        PlayerScreenTest.tap(floating, R.id.imgbtn);
        opened.destroy();
        floating.updateSeekBar.join(2000);
        assertFalse(floating.updateSeekBar.isAlive());
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetShowsThePlayingSongAndItsButtonsDriveTheService() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget exists before launch, so the app's updates during play reach it through
        // WidgetHost.
        int widget = widgets.createWidget(MusicPlayerWidget.class, R.layout.layout_appwidget);
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        PlayerActivity player = AppStart.play(main, 1);
        assertEquals("Encore", ((TextView) widgets.getViewFor(widget).findViewById(R.id.song_name)).getText().toString());
        // While playing, the widget hides play and shows pause; pausing flips them.
        assertEquals(View.GONE, widgets.getViewFor(widget).findViewById(R.id.play).getVisibility());
        press(widgets.getViewFor(widget), R.id.pause);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        assertEquals(View.GONE, widgets.getViewFor(widget).findViewById(R.id.pause).getVisibility());
        PlayerScreenTest.tap(player, R.id.btplay);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        assertEquals(View.GONE, widgets.getViewFor(widget).findViewById(R.id.play).getVisibility());
        // Pause then play through the widget must resume, and next and previous step between
        // Encore and Evening Tide, relabelling the widget.
        press(widgets.getViewFor(widget), R.id.pause);
        press(widgets.getViewFor(widget), R.id.play);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        press(widgets.getViewFor(widget), R.id.widget_next);
        assertEquals("Evening Tide", PlayService.SongName);
        assertEquals("Evening Tide", ((TextView) widgets.getViewFor(widget).findViewById(R.id.song_name)).getText().toString());
        press(widgets.getViewFor(widget), R.id.widget_previous);
        assertEquals("Encore", PlayService.SongName);
    }
}
