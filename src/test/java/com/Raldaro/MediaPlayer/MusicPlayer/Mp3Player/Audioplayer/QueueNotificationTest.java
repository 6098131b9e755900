/*
 * Drives the app end to end under Robolectric to check the play queue and the playback
 * notification. The first test plays an artist's song and adds songs to the queue from the Songs
 * tab's long-press dialog. It then opens the queue screen from the player, reorders it by
 * dragging, and checks that the new order decides what plays next. It also rebuilds that screen
 * after a song is deleted from the media store. The second test inflates the service's
 * notification with id 1 and clicks its buttons, checking PlayService's static SongName and
 * mediaPlayer after each click.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastub.Samples;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueueNotificationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void shuffleOffRepeatNone() {
        // PlayService keeps static state between tests, so the modes are reset before each test;
        // otherwise the next-song assertions could depend on a mode left by an earlier test.
        PlayerScreenTest.defaultModes();
    }

    /**
     * Reads the counter_textView of each child that is laid out, in child order. Only attached
     * children are read, so the list is what is on screen, not the adapter's whole contents.
     */
    private static List<String> titles(RecyclerView queue) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < queue.getChildCount(); i++) {
            titles.add(((TextView) queue.getChildAt(i).findViewById(R.id.counter_textView)).getText().toString());
        }
        return titles;
    }

    @Test
    public void queueTakesSongsNotYetQueuedAndItsDragOrderIsWhatPlaysNext() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        AppStart.settle();
        // Tapping artist row 1 starts GetAllSongs for that artist, and tapping its first song
        // starts playback.
        AppStart.click(((ListFragment) AppStart.page(main, 2)).getListView(), 1);
        GetAllSongs artist = (GetAllSongs) AppStart.next(GetAllSongs.class);
        AppStart.settle();
        AppStart.click((ListView) artist.findViewById(R.id.listView), 0);
        // The service's cursor is kept so the test can later check that it was closed when a new
        // queue replaced it.
        Cursor songs = AppStart.startedService().cursor;
        PlayerActivity player = (PlayerActivity) AppStart.next(PlayerActivity.class);
        assertEquals("Drum Circle", PlayService.SongName);

        // One long-press dialog for Songs row 2 takes all three taps below, so the duplicate
        // checks run against the queue the first tap just extended.
        songManagerDialog actions = (songManagerDialog) AppStart.longPress(
                ((ListFragment) AppStart.page(main, 0)).getListView(), 2, songManagerDialog.class);
        PlayerScreenTest.tap(actions, R.id.btAddQ);
        assertEquals("added successfully", ShadowToast.getTextOfLatestToast());
        // The same song added a second time is refused with a toast instead of being queued twice.
        PlayerScreenTest.tap(actions, R.id.AddQ);
        assertEquals("This Song already exists in the list ", ShadowToast.getTextOfLatestToast());
        // Add-all reports duplicates but still runs; the queue below shows the songs that were not
        // yet queued.
        PlayerScreenTest.tap(actions, R.id.btAddQAll);
        assertEquals("Some songs already exists in the list ", ShadowToast.getTextOfLatestToast());

        PlayerScreenTest.pass(200);
        // Tapping the current song on the player opens SongsDragSort.
        PlayerScreenTest.tap(player, R.id.currentsong);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SongsDragSort.class.getName(), started.getComponent().getClassName());
        // The intent goes through a Parcel, so the activity gets only what survives parcelling.
        // The parcel is kept so the same intent can be rebuilt later.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SongsDragSort sort = Robolectric.buildActivity(SongsDragSort.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        RecyclerView queue = (RecyclerView) sort.findViewById(R.id.recyclerView);
        // The playing song comes first, followed by the songs added from the dialog.
        assertEquals(Arrays.asList("Drum Circle", "Encore", "Evening Tide", "Morning Light"), titles(queue));
        View first = queue.getChildAt(0);
        View handle = first.findViewById(R.id.imageView);
        View third = queue.getChildAt(2);
        // The drag starts at the centre of the first row's handle and ends at the middle of the
        // third row, which moves Drum Circle from index 0 to index 2.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = third.getTop() + third.getHeight() / 2f;
        PlayerScreenTest.drag(queue, x, first.getTop() + handle.getHeight() / 2f, x, y, x, y);
        assertEquals(Arrays.asList("Encore", "Evening Tide", "Drum Circle", "Morning Light"), titles(queue));

        View second = queue.getChildAt(1);
        // Start and end are the same point, 10 px in from the row's right edge, so this is a tap
        // on the second row rather than a drag.
        x = second.getWidth() - 10;
        y = second.getTop() + second.getHeight() / 2f;
        PlayerScreenTest.drag(queue, x, y, x, y);
        // The tap closes the sort screen and the player and restarts playback from the tapped row.
        assertTrue(sort.isFinishing());
        assertTrue(player.isFinishing());
        AppStart.startedService();
        // The cursor captured before the reorder has been closed once the new queue is in place.
        assertTrue(songs.isClosed());
        player = (PlayerActivity) AppStart.next(PlayerActivity.class);
        assertEquals("Evening Tide", PlayService.SongName);
        PlayerScreenTest.tap(player, R.id.btNxt);
        // Next goes to Drum Circle, which shows that playback follows the dragged order and not
        // the original one.
        assertEquals("Drum Circle", PlayService.SongName);

        // Evening Tide is removed from the media store while the queue still holds its entry.
        main.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title=?", new String[] {"Evening Tide"});
        // The parcel must be rewound before reading, because createFromParcel reads from the
        // current position.
        parcel.setDataPosition(0);
        sort = Robolectric.buildActivity(SongsDragSort.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        queue = (RecyclerView) sort.findViewById(R.id.recyclerView);
        // The deleted song keeps its place in the queue but shows as "Not Available" because its
        // lookup now finds no row.
        assertEquals(Arrays.asList("Drum Circle", "Encore", "Not Available", "Morning Light"), titles(queue));
    }

    @Test
    public void notificationShowsTheSongItsButtonsDrivePlaybackAndCloseEndsTheApp() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        // Songs row 1 is Encore; clicking it starts PlayService.
        AppStart.click(((ListFragment) AppStart.page(main, 0)).getListView(), 1);
        PlayService service = AppStart.startedService();
        AppStart.next(PlayerActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's content intent brings the player back.
        shadowOf(notifications).getNotification(1).contentIntent.send();
        AppStart.next(PlayerActivity.class);
        // contentView is a RemoteViews, and apply inflates it into a real view tree so its texts
        // and visibility can be read.
        View shown = shadowOf(notifications).getNotification(1).contentView.apply(app, new FrameLayout(app));
        assertEquals("Encore", ((TextView) shown.findViewById(R.id.textSongName)).getText().toString());
        assertEquals("Live Room", ((TextView) shown.findViewById(R.id.textAlbumName)).getText().toString());
        // While the song plays, only Pause is visible.
        assertEquals(View.GONE, shown.findViewById(R.id.btnPlay).getVisibility());
        shown.findViewById(R.id.btnPause).performClick();
        PlayerScreenTest.pass(0);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        // An applied view is a snapshot, so the latest notification is inflated again after each
        // change.
        shown = shadowOf(notifications).getNotification(1).contentView.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, shown.findViewById(R.id.btnPause).getVisibility());
        shown.findViewById(R.id.btnPlay).performClick();
        PlayerScreenTest.pass(0);
        assertTrue(PlayService.mediaPlayer.isPlaying());
        // Next goes from Encore to Evening Tide, which follows it in the Songs order.
        shown.findViewById(R.id.btnNext).performClick();
        PlayerScreenTest.pass(0);
        assertEquals("Evening Tide", PlayService.SongName);
        shown = shadowOf(notifications).getNotification(1).contentView.apply(app, new FrameLayout(app));
        assertEquals("Evening Tide", ((TextView) shown.findViewById(R.id.textSongName)).getText().toString());
        shown.findViewById(R.id.btnPrevious).performClick();
        PlayerScreenTest.pass(0);
        assertEquals("Encore", PlayService.SongName);

        // Close stops playback, the service stops itself, and SplashScreen is started and finishes
        // at once, together with the main screen.
        shown.findViewById(R.id.btncolse).performClick();
        PlayerScreenTest.pass(0);
        assertFalse(PlayService.mediaPlayer.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
        SplashScreen exit = (SplashScreen) AppStart.next(SplashScreen.class);
        assertTrue(exit.isFinishing());
        assertTrue(main.isFinishing());
    }
}
