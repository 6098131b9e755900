/*
 * Walks the bulk buttons of the album screen under Robolectric on a freshly seeded library.
 * Long-pressing an album tile opens a SongMainManager, and its play-all, queue-all,
 * add-to-playlist and delete buttons are checked against four things: the playing service's queue,
 * the intent handed to getMultiSongFromPlaylistDialog1, the music files on external storage and
 * the rows of the album grid.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;

import mediastub.Samples;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongMainManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bulkActionsOnAnAlbum() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        GridView albums = (GridView) LibraryTabsTest.tab(main, 1).getView().findViewById(R.id.albumGrid);
        ((SongMainManager) AppStart.longPress(albums, 0, SongMainManager.class)).btPlayAll.performClick();
        // The same service object is read again below, so its SongsList shows what the later
        // queue-all appended.
        PlayService service = AppStart.startedService();
        LibraryTabsTest.assertPlays("evening.mp3");

        SongMainManager live = (SongMainManager) AppStart.longPress(albums, 1, SongMainManager.class);
        live.btAddQAll.performClick();
        // Queue-all is checked only after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        // Album 1 contributes ids 2 and 3, which are appended after the 1 and 4 already queued.
        assertEquals(Arrays.asList("1", "4", "2", "3"), service.SongsList);
        // Pressing twice checks that each press sends just this album's ids, not a list that grows
        // with every press.
        for (int i = 0; i < 2; i++) {
            live.btaddtoplaylist.performClick();
            assertEquals(Arrays.asList("2", "3"),
                    AppStart.next(getMultiSongFromPlaylistDialog1.class).getIntent().getStringArrayListExtra("multilist"));
        }
        live.btDelete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Both files of the deleted album must be gone, and the grid then keeps only the other
        // album.
        assertFalse(new File(music, "live/drums.mp3").exists() || new File(music, "live/encore.mp3").exists());
        assertEquals(Arrays.asList("First Steps"), AppStart.rows(albums, R.id.albumName));

        // Android recreates the screen from its intent: the album has no songs left.
        SongMainManager empty = Robolectric.buildActivity(SongMainManager.class, live.getIntent()).setup().get();
        empty.btPlayAll.performClick();
        assertEquals(" Songs List is Empty", ShadowToast.getTextOfLatestToast());
    }
}
