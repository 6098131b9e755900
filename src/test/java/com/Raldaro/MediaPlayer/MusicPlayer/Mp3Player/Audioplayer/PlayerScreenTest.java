/*
 * Robolectric tests of playback control: play, next and previous on the player screen, the main
 * screen and an artist's song list; media buttons sent to MyRemoteControlEventReceiver; shuffle
 * and repeat modes; the player screen's labels, seek bar and swipes on the album art; and the
 * equalizer button when no audio effect can be made. PlayService keeps its modes in static fields,
 * so defaultModes sets shuffle off and repeat-none before each test, giving every test the same
 * start. tap, pass, drag and mediaKey each run the main looper afterwards, so assertions see the
 * work the service posted.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mediastub.Samples;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void shuffleOffRepeatNone() {
        defaultModes();
    }

    /**
     * Exactly one repeat flag is left true, RepeateNone. The method is static and package-visible
     * so other tests can reset the modes too.
     */
    static void defaultModes() {
        PlayService.ShuffleOn = false;
        PlayService.RepeateALL = false;
        PlayService.RepeateCurrent = false;
        PlayService.RepeateNone = true;
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms and runs every task due in that time. The tests use
     * it to let a song play to its end, with duration + 50.
     */
    static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Gives the resource id the button's drawable was created from, so icons can be compared with
     * R.drawable ids.
     */
    static int icon(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /**
     * xy holds x, y pairs and needs at least two pairs. The first pair is ACTION_DOWN, the last is
     * ACTION_UP and any between are ACTION_MOVE. Event times step 40 ms per pair, so three pairs
     * give DOWN at t, MOVE at t+40 and UP at t+80.
     */
    static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xy[i], xy[i + 1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void mediaKey(int keyCode) {
        // The explicit component sends the broadcast straight to the app's receiver; only an
        // ACTION_DOWN key event is sent.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), MyRemoteControlEventReceiver.class));
        RuntimeEnvironment.getApplication().sendBroadcast(
                button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlsOfEveryScreenAndTheMediaButtonsReachTheServiceAndTheIconFollows() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        // Row 1 of the songs list, in title order Drum Circle, Encore, Evening Tide, Morning
        // Light, is Encore, so next and previous move through that order.
        PlayerActivity player = AppStart.play(main, 1);
        assertEquals("Encore", PlayService.SongName);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        // The player screen uses the 36dp icons and the main screen's bar the 24dp ones, and both
        // follow the playing state.
        assertEquals(R.drawable.ic_pause_white_36dp, icon(PlayerActivity.Play));
        tap(player, R.id.btplay);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, icon(PlayerActivity.Play));
        assertEquals(R.drawable.ic_play_arrow_white_24dp, icon(MainActivity.Play));
        tap(main, R.id.btplay);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_white_24dp, icon(MainActivity.Play));
        tap(player, R.id.btNxt);
        assertEquals("Evening Tide", PlayService.SongName);
        tap(player, R.id.btPv);
        // Previous from Evening Tide, once from each screen, goes back two songs to Drum Circle.
        tap(main, R.id.btPv);
        assertEquals("Drum Circle", PlayService.SongName);
        tap(main, R.id.btNxt);
        assertEquals("Encore", PlayService.SongName);

        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Evening Tide", PlayService.SongName);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        // The headset hook toggles play and pause like KEYCODE_MEDIA_PLAY_PAUSE.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Encore", PlayService.SongName);

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        AppStart.settle();
        // Row 1 of the artist tab is "The Beats". Opening it plays nothing, so the queue stays the
        // full title-ordered list and next from Encore still gives Evening Tide.
        AppStart.click(((ListFragment) AppStart.page(main, 2)).getListView(), 1);
        GetAllSongs artist = (GetAllSongs) AppStart.next(GetAllSongs.class);
        assertEquals(View.VISIBLE, artist.findViewById(R.id.iv_playermain).getVisibility());
        tap(artist, R.id.btNxt);
        assertEquals("Evening Tide", PlayService.SongName);
        assertEquals("Evening Tide", ((TextView) artist.findViewById(R.id.song_name)).getText().toString());
        tap(artist, R.id.btplay);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_24dp, icon(GetAllSongs.play));
        tap(artist, R.id.btPv);
        assertEquals("Encore", PlayService.SongName);
        // Previous while paused moves back to Encore and starts playback again.
        assertTrue(PlayService.mediaPlayer.isPlaying());
    }

    @Test
    public void shuffleAndRepeatLeadNextPreviousAndTheEndOfASong() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        PlayerActivity player = AppStart.play(main, 1);
        tap(player, R.id.btshuffle);
        assertTrue(PlayService.ShuffleOn);
        assertEquals("Shuffle is On", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_shuffle_black_24dp, icon(player.Shuffle));
        // The song is started again after shuffle is turned on, so the queue is built in shuffled
        // order.
        player = AppStart.play(main, 1);
        List<String> played = new ArrayList<String>();
        played.add(PlayService.SongName);
        // Three nexts must each give a song not heard yet, so the four played songs cover the
        // whole sample library.
        for (int i = 0; i < 3; i++) {
            tap(player, R.id.btNxt);
            assertFalse(played + " then " + PlayService.SongName, played.contains(PlayService.SongName));
            played.add(PlayService.SongName);
        }
        // With repeat-none, the end of the last shuffled song leaves it current and stops
        // playback.
        pass(PlayService.mediaPlayer.getDuration() + 50);
        assertEquals(played.get(3), PlayService.SongName);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        // Previous must retrace the shuffled order backwards: played[2], then [1], then [0].
        for (int i = 2; i >= 0; i--) {
            tap(player, R.id.btPv);
            assertEquals(played.get(i), PlayService.SongName);
        }
        tap(player, R.id.btshuffle);
        assertFalse(PlayService.ShuffleOn);
        assertEquals(R.drawable.ic_shuffle_white_24dp, icon(player.Shuffle));

        // Each tap on repeat moves the mode All → Current → None.
        tap(player, R.id.btrepeat);
        assertTrue(PlayService.RepeateALL);
        assertEquals(R.drawable.ic_repeat_black_24dp, icon(player.Repeat));
        tap(player, R.id.btrepeat);
        assertTrue(PlayService.RepeateCurrent);
        assertEquals(R.drawable.ic_repeat_one_white_24dp, icon(player.Repeat));
        // played[0] is Encore, and with repeat-current its end restarts it from the start, so the
        // position is back under a second.
        pass(PlayService.mediaPlayer.getDuration() + 50);
        assertEquals("Encore", PlayService.SongName);
        assertTrue(PlayService.mediaPlayer.getCurrentPosition() < 1000);
        tap(player, R.id.btrepeat);
        assertTrue(PlayService.RepeateNone);
        assertEquals(R.drawable.ic_repeat_white_24dp, icon(player.Repeat));
        // With shuffle off and repeat-none, the end of Encore moves on to Evening Tide in title
        // order.
        pass(PlayService.mediaPlayer.getDuration() + 50);
        assertEquals("Evening Tide", PlayService.SongName);
        tap(player, R.id.btNxt);
        pass(PlayService.mediaPlayer.getDuration() + 50);
        // Morning Light is last, so its end stops playback and the play icon shows again.
        assertEquals("Morning Light", PlayService.SongName);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, icon(player.Play));
    }

    @Test
    public void playerScreenShowsTheSongAndItsTimesSeeksAndSwipes() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        PlayerActivity player = AppStart.play(main, 1);
        // After 1.5 s the position label reads 0:01, so partial seconds are dropped.
        pass(1500);
        assertEquals("Encore", ((TextView) player.findViewById(R.id.song_name)).getText().toString());
        assertEquals("Live Room", ((TextView) player.findViewById(R.id.Album)).getText().toString());
        assertEquals("The Beats", ((TextView) player.findViewById(R.id.artist_name)).getText().toString());
        assertEquals("0:01", PlayerActivity.timePos.getText().toString());
        assertEquals("0:05", PlayerActivity.timeDur.getText().toString());
        View seekBar = player.findViewById(R.id.seekBar1);
        // A press and release at the bar's middle, with no move between, seeks to about half the
        // five-second song; the asserted 2000–3200 ms range allows for the exact length.
        drag(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        int position = PlayService.mediaPlayer.getCurrentPosition();
        assertTrue("position " + position, position > 2000 && position < 3200);
        // Waiting 200 ms lets the position label catch up with the seek.
        pass(200);
        assertEquals("0:02", PlayerActivity.timePos.getText().toString());
        View art = player.findViewById(R.id.album_art);
        float y = art.getHeight() / 2f;
        // A right-to-left swipe across the art goes to the next song, and the left-to-right swipe
        // below goes back.
        drag(art, art.getWidth() - 10, y, art.getWidth() / 2f, y, 10, y);
        assertEquals("Evening Tide", PlayService.SongName);
        assertEquals("Evening Tide", ((TextView) player.findViewById(R.id.song_name)).getText().toString());
        drag(art, 10, y, art.getWidth() / 2f, y, art.getWidth() - 10, y);
        assertEquals("Encore", PlayService.SongName);
    }

    /** The device's audio-effect engine while another app holds the player's session: no effect can be made on it. */
    @Implements(AudioEffect.class)
    public static class BusySession extends ShadowAudioEffect {
        /**
         * Returning this error code for every setup makes each AudioEffect constructor fail,
         * whatever the session or effect type.
         */
        @Implementation
        protected int native_setup(Object effect, String type, String uuid, int priority, int session, int deviceType,
                String deviceAddress, int[] id, Object[] desc, Parcel attribution, boolean probe) {
            return AudioEffect.ERROR_INVALID_OPERATION;
        }
    }

    @Test
    @Config(shadows = BusySession.class)
    public void equalizerButtonOnlyWarnsWhenTheAudioSessionIsBusy() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        tap(AppStart.play(main, 1), R.id.btequalizer);
        assertEquals("Music resources are occupied by other applications, please close other apps or restart your device, to try again",
                ShadowToast.getTextOfLatestToast());
        // Besides the warning toast, no screen is started, so the equalizer does not open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
