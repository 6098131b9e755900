/*
 * Robolectric tests that drive the main screen's Album, Artist, Genre, PlayList and Folder tabs
 * against a sample library built in a fresh temporary folder before each test. Each test moves the
 * pager to a tab through tab, reads its rows, then taps or long-presses them. It checks which
 * screen AppStart.next reports as started and which file PlayService's static media player holds
 * and plays. category bundles the tap, long-press and play-all sequence shared by the three
 * grouped tabs. The playlist and folder tests also check the play queue kept in service.SongsList
 * as song ids in string form.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mediastub.Samples;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {

    /**
     * JUnit gives each test its own new folder and removes it afterwards, so every test starts
     * from a newly built sample library.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set anew by start before every test, so no activity carries over from one test to the next.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = AppStart.launch(Samples.make(tmp.newFolder()));
    }

    /** The page of the main screen at position, reached by the pager. */
    static Fragment tab(MainActivity main, int position) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        // The pager change is settled before the page is fetched, so the fragment at position is
        // looked up only after the switch has been processed.
        AppStart.settle();
        return AppStart.page(main, position);
    }

    /** The song at path under the Music folder is set on the player and playing, and the player screen opened. */
    static void assertPlays(String path) {
        // The relative path is resolved under the Music folder of external storage, so
        // "live/drums.mp3" becomes storage/Music/live/drums.mp3.
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Music"), path);
        // The shadow media player records its source as a DataSource, so the expected path is
        // wrapped the same way before comparing.
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(PlayService.mediaPlayer).getDataSource());
        assertTrue(PlayService.mediaPlayer.isPlaying());
        // Playing must also have started PlayerActivity as the next screen.
        AppStart.next(PlayerActivity.class);
    }

    /** A tap on the row lists its songs by title; a long press opens the bulk actions, whose play all plays the first. */
    private static void category(AdapterView<?> v, int textId, List<String> names, int row, List<String> songs, String first) {
        // Row texts are read from the textId view of each row, in adapter order, and must match
        // names exactly.
        assertEquals(names, AppStart.rows(v, textId));
        AppStart.click(v, row);
        // The tap must open GetAllSongs, and its list titles give the category's songs in order.
        assertEquals(songs, AppStart.rows((ListView) AppStart.next(GetAllSongs.class).findViewById(R.id.listView),
                R.id.allsongslistitemtitle));
        ((SongMainManager) AppStart.longPress(v, row, SongMainManager.class)).btPlayAll.performClick();
        // Play all must have started PlayService before the playing file is checked.
        AppStart.startedService();
        assertPlays(first);
    }

    @Test
    public void albumTab() throws Exception {
        // Grid row 1 is "Live Room", whose songs are Drum Circle then Encore, so play all starts
        // Drum Circle's file live/drums.mp3.
        category((GridView) tab(main, 1).getView().findViewById(R.id.albumGrid), R.id.albumName,
                Arrays.asList("First Steps", "Live Room"), 1, Arrays.asList("Drum Circle", "Encore"), "live/drums.mp3");
    }

    @Test
    public void artistTab() throws Exception {
        // Row 0 is "Ana Ray", whose songs are Evening Tide then Morning Light, so play all starts
        // evening.mp3.
        category(((ListFragment) tab(main, 2)).getListView(), R.id.SongTitleName, Arrays.asList("Ana Ray", "The Beats"), 0,
                Arrays.asList("Evening Tide", "Morning Light"), "evening.mp3");
    }

    @Test
    public void genreTab() throws Exception {
        // Row 1 is "Pop", holding Drum Circle and Morning Light, so play all starts
        // live/drums.mp3.
        category(((ListFragment) tab(main, 3)).getListView(), R.id.SongTitleName, Arrays.asList("Jazz", "Pop"), 1,
                Arrays.asList("Drum Circle", "Morning Light"), "live/drums.mp3");
    }

    @Test
    public void playListTab() throws Exception {
        ((SongMainManager) AppStart.longPress(((ListFragment) tab(main, 2)).getListView(), 1, SongMainManager.class))
                .btPlayAll.performClick();
        // Playing all of artist row 1 ("The Beats") fills the queue with songs 2 and 3, which the
        // add-to-queue step below builds on.
        PlayService service = AppStart.startedService();
        ListView list = ((ListFragment) tab(main, 4)).getListView();
        // The sample library holds one playlist, Favourites, with Drum Circle and Evening Tide.
        assertEquals(Arrays.asList("Favourites"), AppStart.rows(list, R.id.SongTitleName));
        AppStart.click(list, 0);
        assertEquals(Arrays.asList("Drum Circle", "Evening Tide"), AppStart.rows(
                (ListView) AppStart.next(GetAllSongs.class).findViewById(R.id.listView), R.id.allsongslistitemtitle));
        // A second PlayListFragment1 is attached directly so the loop below checks the long press
        // of both playlist lists.
        PlayListFragment1 filtered = new PlayListFragment1();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, filtered).commitNow();
        AppStart.settle();
        // ShadowCloseGuard keeps a static set of guards for resources opened and not yet closed,
        // so the set's size before and after a long press shows whether the handler left a cursor
        // open.
        Set<?> open = ReflectionHelpers.getStaticField(ShadowCloseGuard.class, "openCloseGuards");
        for (ListView playlists : new ListView[] {list, filtered.getListView()}) {
            int before = open.size();
            playlists.getOnItemLongClickListener().onItemLongClick(playlists, null, 0, playlists.getItemIdAtPosition(0));
            assertEquals("cursors left open", before, open.size());
            // QListAll holds Favourites' song ids in play order: 2 is Drum Circle and 1 is Evening
            // Tide.
            assertEquals(Arrays.asList("2", "1"), AppStart.next(PlayListManager.class).getIntent().getStringArrayListExtra("QListAll"));
        }
        ((PlayListManager) AppStart.longPress(list, 0, PlayListManager.class)).btAddQAll.performClick();
        // The main looper runs its pending tasks so the queue is read after the add has been
        // applied.
        shadowOf(Looper.getMainLooper()).idle();
        // Adding Favourites (2, 1) to the queue 2, 3 appends only 1, since 2 is already queued.
        assertEquals(Arrays.asList("2", "3", "1"), service.SongsList);
        ((PlayListManager) AppStart.longPress(list, 0, PlayListManager.class)).btPlayAll.performClick();
        AppStart.startedService();
        assertPlays("live/drums.mp3");
        // Play all replaces the queue with the playlist's own ids instead of appending them.
        assertEquals(Arrays.asList("2", "1"), service.SongsList);
        ((PlayListManager) AppStart.longPress(list, 0, PlayListManager.class)).btDelete.performClick();
        // Deletion waits for the confirm dialog, so its positive button is pressed before the list
        // is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Reads the adapter's items as strings rather than text from row views, since the folder
     * list's items are plain file and folder names.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void folderTab() throws Exception {
        // Page 5 is the Folder tab; its list is reused as it moves through folders, so names(list)
        // always shows the current folder.
        ListView list = ((ListFragment) tab(main, 5)).getListView();
        String storage = Environment.getExternalStorageDirectory().getName();
        // The top level shows only the external storage directory, by its name.
        assertEquals(Arrays.asList(storage), names(list));
        AppStart.click(list, 0);
        assertEquals(Arrays.asList("Music"), names(list));
        AppStart.click(list, 0);
        // The subfolder live is listed before the files, but the files' order is not fixed, so the
        // full contents are compared as sets.
        assertEquals("live", names(list).get(0));
        assertEquals(new HashSet<String>(Arrays.asList("live", "evening.mp3", "morning.mp3")), new HashSet<String>(names(list)));
        AppStart.click(list, 0);
        assertEquals(new HashSet<String>(Arrays.asList("drums.mp3", "encore.mp3")), new HashSet<String>(names(list)));
        // The file is created after the library was built, so the media library has no entry for
        // it.
        assertTrue(new File(new File(Environment.getExternalStorageDirectory(), "Music"), "new.mp3").createNewFile());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // Going back to Music lists it again with new.mp3 included, and live still comes first.
        assertEquals("live", names(list).get(0));

        // A file not in the media library has no song: a tap plays nothing, a long press opens nothing.
        int unindexed = names(list).indexOf("new.mp3");
        AppStart.click(list, unindexed);
        list.getOnItemLongClickListener().onItemLongClick(list, null, unindexed, unindexed);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // For a song file, the long press opens songManagerDialog with the song's id (evening.mp3
        // is 1) and, as QListAll, the ids of every indexed song in Music and its subfolder: 2, 3,
        // 1, 4.
        Intent evening = AppStart.longPress(list, names(list).indexOf("evening.mp3"), songManagerDialog.class).getIntent();
        assertEquals("1", evening.getStringExtra("_id"));
        assertEquals(Arrays.asList("2", "3", "1", "4"), evening.getStringArrayListExtra("QListAll"));
        SongMainManager live = (SongMainManager) AppStart.longPress(list, 0, SongMainManager.class);
        // A long press on a folder opens SongMainManager with its songs' ids, drums and encore
        // being 2 and 3, and with both delete buttons hidden.
        assertEquals(Arrays.asList("2", "3"), live.songsList);
        assertEquals(View.GONE, live.btDelete.getVisibility());
        assertEquals(View.GONE, live.DeleteAll.getVisibility());
        AppStart.click(list, names(list).indexOf("morning.mp3"));
        PlayService service = AppStart.startedService();
        assertPlays("morning.mp3");
        // Tapping a file plays it and sets the queue to ids 1, 2, 3, 4.
        assertEquals(Arrays.asList("1", "2", "3", "4"), service.SongsList);

        // Back climbs to the first folder shown, and back there closes the screen.
        main.dispatchKeyEvent(back);
        main.dispatchKeyEvent(back);
        assertEquals(Arrays.asList(storage), names(list));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
