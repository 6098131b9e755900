/*
 * Checks the actions of the long-press dialog on a song. The tests cover adding to the queue,
 * adding to a playlist, setting the ringtone, sharing, editing and deleting. The songs helper
 * gives the Songs tab list. openArtist gives a controller for an artist's GetAllSongs screen, so a
 * test can pause and resume it. The members helper reads a playlist's song ids from the media
 * store. Song ids are checked directly: row 3 of the Songs tab is id 4.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ringdroid.RingdroidEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastub.Samples;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ListView songs(MainActivity main) {
        return ((ListFragment) AppStart.page(main, 0)).getListView();
    }

    /** Taps the row of the Artist tab naming artist; the app starts GetAllSongs for it. */
    private ActivityController<GetAllSongs> openArtist(MainActivity main, String artist) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        AppStart.settle();
        ListView artists = ((ListFragment) AppStart.page(main, 2)).getListView();
        // The row is found by artist name rather than by a fixed position, so it does not depend
        // on the order of the Artist tab.
        AppStart.click(artists, AppStart.rows(artists, R.id.SongTitleName).indexOf(artist));
        // GetAllSongs is built from the intent the click really started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GetAllSongs.class, intent).setup();
    }

    @Test
    public void addToQueueAndAddAllToQueueExtendTheQueue() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        ListView beats = (ListView) openArtist(main, "The Beats").get().findViewById(R.id.listView);
        AppStart.click(beats, 0);
        PlayService service = AppStart.startedService();
        // PlayService keeps its queue as string ids; playing The Beats' first song queues that
        // artist's songs 2 and 3.
        assertEquals(Arrays.asList("2", "3"), service.SongsList);

        Activity dialog = AppStart.longPress(songs(main), 3, songManagerDialog.class);
        dialog.findViewById(R.id.btAddQ).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding song 4 appends it at the end.
        assertEquals(Arrays.asList("2", "3", "4"), service.SongsList);
        dialog.findViewById(R.id.btAddQAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Add-all appends only song 1, because 2, 3 and 4 are already queued.
        assertEquals(Arrays.asList("2", "3", "4", "1"), service.SongsList);
    }

    @Test
    public void addToPlaylistPicksOrCreatesOneByName() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        AppStart.longPress(songs(main), 3, songManagerDialog.class).findViewById(R.id.playlist).performClick();
        Activity picker = AppStart.next(getSongFromPlaylistDialog.class);
        // Create with an empty name is refused with a toast.
        picker.findViewById(R.id.createPlaylist).performClick();
        assertEquals("Please enter a playlist name", ShadowToast.getTextOfLatestToast());
        ((EditText) picker.findViewById(R.id.playlistName)).setText("Road");
        picker.findViewById(R.id.createPlaylist).performClick();
        ListView playlists = (ListView) picker.findViewById(R.id.playlistList);
        // The new playlist is listed after the existing Favourites playlist.
        assertEquals(Arrays.asList("Favourites", "Road"), AppStart.rows(playlists, R.id.SongTitleName));

        AppStart.click(playlists, 1);
        assertTrue(picker.isFinishing());
        // The item id at row 1 is Road's playlist id, and Road now holds only song 4.
        assertEquals(Arrays.asList(4L), members(playlists.getItemIdAtPosition(1)));
    }

    /** The song ids of the playlist's members, in play order. */
    static List<Long> members(long playlistId) {
        // The cursor is closed by try-with-resources; an empty playlist gives an empty list.
        List<Long> ids = new ArrayList<Long>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[] {Audio.Playlists.Members.AUDIO_ID}, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    @Test
    public void ringtoneShareAndEditUseTheSong() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        Activity dialog = AppStart.longPress(songs(main), 3, songManagerDialog.class);
        dialog.findViewById(R.id.Ringtone).performClick();
        // The ringtone becomes the media store URI of song 4.
        assertEquals(ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, 4),
                RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        dialog.findViewById(R.id.Share).performClick();
        Activity share = AppStart.next(SharesongDialog.class);
        // The share dialog's confirm button starts a chooser.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The inner intent carries the song as EXTRA_STREAM; reading that stream gives as many
        // bytes as the file at the dialog's "Data" path.
        assertEquals(new File(dialog.getIntent().getStringExtra("Data")).length(),
                main.getContentResolver().openInputStream(stream).readAllBytes().length);

        // Without the outside editor installed, edit opens the app's own.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.btEdit).performClick();
        // The in-app editor receives the dialog's "filename" extra as its data URI.
        assertEquals(dialog.getIntent().getStringExtra("filename"),
                AppStart.next(RingdroidEditActivity.class).getIntent().getData().toString());
    }

    @Test
    public void deleteDropsTheSongAndTheOpenCategoryListPlaysWhatItShows() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        ActivityController<GetAllSongs> category = openArtist(main, "Ana Ray");
        ListView list = (ListView) category.get().findViewById(R.id.listView);
        // Row 0 of Ana Ray's list is the song the delete below removes.
        Activity dialog = AppStart.longPress(list, 0, songManagerDialog.class);
        // As on a device, the list under the dialog is paused while the dialogs are up.
        category.pause();
        String path = dialog.getIntent().getStringExtra("Data");
        dialog.findViewById(R.id.Delete).performClick();
        Activity confirm = AppStart.next(FileEditorDialog.class);
        // Confirming the delete removes the file and the song's row; the Songs tab then drops
        // Evening Tide.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertTrue(confirm.isFinishing());
        assertFalse(new File(path).exists());
        assertEquals(Arrays.asList("Drum Circle", "Encore", "Morning Light"),
                AppStart.rows(songs(main), R.id.allsongslistitemtitle));

        category.resume();
        // On resume the open category list shows only what remains.
        assertEquals(Arrays.asList("Morning Light"), AppStart.rows(list, R.id.allsongslistitemtitle));
        AppStart.click((ListView) category.get().findViewById(R.id.listView), 0);
        PlayService service = AppStart.startedService();
        // The click plays song 4, the row now shown, rather than the deleted song that used to sit
        // at row 0.
        assertEquals(4, service.ID);
    }
}
