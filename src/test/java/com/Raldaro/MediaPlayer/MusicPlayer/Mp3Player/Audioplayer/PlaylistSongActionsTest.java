/*
 * Checks the actions of the dialog that a long press on a song inside a playlist opens: queueing
 * the song or the whole playlist, setting a ringtone, sharing, opening the ringtone editor and
 * deleting. The test first adds Morning Light to Favourites and to a new playlist, Road, through
 * the content resolver. It starts a queue from an artist, then works through the dialog's buttons
 * on Morning Light. The delete must drop only Favourites' membership row, leaving Road's row and
 * the song itself in the library.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.MediaStore.Audio;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ringdroid.RingdroidEditActivity;

import java.io.File;
import java.util.Arrays;

import mediastub.Samples;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistSongActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Taps row of the main screen's tab at page and returns the list of the GetAllSongs it opens. */
    private static ListView open(MainActivity main, int page, int row) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        AppStart.settle();
        AppStart.click(((ListFragment) AppStart.page(main, page)).getListView(), row);
        return (ListView) AppStart.next(GetAllSongs.class).findViewById(R.id.listView);
    }

    @Test
    public void playlistSongActionsActOnTheSongAndRemoveOnlyItsMembership() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        // Favourites also gets Morning Light (song 4) as member row 3, and a second playlist holds it too.
        ContentValues member = new ContentValues();
        member.put(Audio.Playlists.Members.AUDIO_ID, 4);
        member.put(Audio.Playlists.Members.PLAY_ORDER, 3);
        // Favourites is playlist 1; its member rows are written through the Members URI built for
        // that playlist id.
        main.getContentResolver().insert(Audio.Playlists.Members.getContentUri("external", 1), member);
        ContentValues road = new ContentValues();
        road.put(Audio.Playlists.NAME, "Road");
        // The insert returns the new playlist's URI, and its last segment is Road's id.
        long roadId = ContentUris.parseId(main.getContentResolver().insert(Audio.Playlists.EXTERNAL_CONTENT_URI, road));
        // The same values are reused, so Road's only member is song 4.
        main.getContentResolver().insert(Audio.Playlists.Members.getContentUri("external", roadId), member);

        // The first song of "The Beats" starts the queue with that artist's songs, ids 2 and 3.
        AppStart.click(open(main, 2, 1), 0);
        PlayService service = AppStart.startedService();
        assertEquals(Arrays.asList("2", "3"), service.SongsList);

        ListView favourites = open(main, 4, 0);
        assertEquals(Arrays.asList("Drum Circle", "Evening Tide", "Morning Light"),
                AppStart.rows(favourites, R.id.allsongslistitemtitle));
        // Row 2 is Morning Light, the member added above.
        Activity dialog = AppStart.longPress(favourites, 2, songManagerDialogPlaylists.class);
        dialog.findViewById(R.id.AddQ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Queueing the one song appends its id 4.
        assertEquals(Arrays.asList("2", "3", "4"), service.SongsList);
        dialog.findViewById(R.id.AddQAllText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Queueing the whole playlist (2, 1, 4) appends only 1, because 2 and 4 are already
        // queued.
        assertEquals(Arrays.asList("2", "3", "4", "1"), service.SongsList);

        dialog.findViewById(R.id.Ringtone).performClick();
        // The default ringtone becomes the media URI of song 4.
        assertEquals(ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, 4),
                RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        // The dialog receives the song's file path as its "Data" extra; share and the editor must
        // pass on this same path.
        String path = dialog.getIntent().getStringExtra("Data");
        assertEquals("morning.mp3", new File(path).getName());
        dialog.findViewById(R.id.Share).performClick();
        assertEquals(path, AppStart.next(SharesongDialog.class).getIntent().getStringExtra("Data"));
        dialog.findViewById(R.id.create).performClick();
        // The ringtone editor receives the path as the intent's data URI, not as an extra.
        assertEquals(path, AppStart.next(RingdroidEditActivity.class).getIntent().getData().toString());

        dialog.findViewById(R.id.Delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals("tracks deleted", ShadowToast.getTextOfLatestToast());
        // Favourites loses only song 4, and Road keeps its own row for song 4.
        assertEquals(Arrays.asList(1L, 2L), SongActionsTest.members(1));
        assertEquals(Arrays.asList(4L), SongActionsTest.members(roadId));
        // The Songs tab still lists all four songs, so the song itself was not removed from the
        // library.
        assertEquals(Arrays.asList("Drum Circle", "Encore", "Evening Tide", "Morning Light"),
                AppStart.rows(((ListFragment) AppStart.page(main, 0)).getListView(), R.id.allsongslistitemtitle));
    }
}
