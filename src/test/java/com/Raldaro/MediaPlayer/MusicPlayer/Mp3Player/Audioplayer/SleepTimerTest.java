/*
 * Checks the sleep timer opened from settings entry 3. The first test sets 5 minutes while a song
 * plays and fires the scheduled alarm. It then checks that playback pauses, the service stops
 * itself and the app closes through SplashScreen. Finally it checks that the wake lock taken on
 * firing is released by AlarmService. The second test checks that empty minutes schedule nothing
 * and that Cancel removes a set alarm.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.ListFragment;
import android.widget.EditText;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.sleeptimer.AlarmActivity;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.sleeptimer.AlarmService;

import mediastub.Samples;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void timerPausesPlaybackClosesTheAppAndReleasesTheWakeLock() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        AppStart.click(((ListFragment) AppStart.page(main, 0)).getListView(), 2);
        PlayService service = AppStart.startedService();
        AppStart.next(PlayerActivity.class);
        AppStart.setting(main, 3);
        AlarmActivity timer = (AlarmActivity) AppStart.next(AlarmActivity.class);
        ((EditText) timer.findViewById(R.id.alarmMinutes)).setText("5");
        timer.findViewById(R.id.alarmSet).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 5 minutes is 300000 ms after now; 1000 ms of slack covers the time between the click and
        // this line.
        assertEquals(System.currentTimeMillis() + 5 * 60000, alarm.getTriggerAtMs(), 1000);

        // Firing the alarm delivers its intent, and idling the main looper runs the work it posts.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlayService.mediaPlayer.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        AppStart.next(SplashScreen.class);
        assertTrue(main.isFinishing());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The wake lock is still held after firing; releasing it is left to the started
        // AlarmService.
        assertTrue(lock.isHeld());
        Intent wakeful = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), wakeful.getComponent().getClassName());
        // The service is built from the intent that was actually started, with flags 0 and start
        // id 1.
        Robolectric.buildService(AlarmService.class, wakeful).create().startCommand(0, 1);
        // The loop polls for at most 100 × 10 ms, about one second, so a release done off the test
        // thread is still seen before the final check.
        for (int i = 0; i < 100 && lock.isHeld(); i++) {
            Thread.sleep(10);
        }
        assertFalse(lock.isHeld());
    }

    @Test
    public void emptyMinutesSetNothingAndCancelRemovesASetTimer() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        AppStart.setting(main, 3);
        AlarmActivity timer = (AlarmActivity) AppStart.next(AlarmActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // With the minutes field empty, Set only shows a toast.
        timer.findViewById(R.id.alarmSet).performClick();
        assertEquals("Enter the minutes first", ShadowToast.getTextOfLatestToast());
        assertNull(alarms.peekNextScheduledAlarm());
        ((EditText) timer.findViewById(R.id.alarmMinutes)).setText("10");
        timer.findViewById(R.id.alarmSet).performClick();
        // Ten minutes schedules exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        timer.findViewById(R.id.alarmCancel).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
