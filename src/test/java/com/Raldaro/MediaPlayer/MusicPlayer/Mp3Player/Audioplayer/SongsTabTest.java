/*
 * Drives the Songs tab, the first page of MainActivity, through tap-to-play, search, sort,
 * multi-select, share and settings, and each test starts from a new sample library. The helpers
 * click a view and settle, tap a list row by position, and read the visible titles. assertPlays
 * checks the shadowed MediaPlayer's source and playing state, the service's queue of row ids, and
 * that PlayerActivity comes next. The queue assertions show the ids map to titles as 1 Evening
 * Tide, 2 Drum Circle, 3 Encore and 4 Morning Light.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import mediastub.Samples;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SongsTabTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity main;
    private ListView list;

    /**
     * Called a second time in one test, it acts as a relaunch over a new temporary folder, which
     * is how the sort test checks what the app remembers.
     */
    private void launch() throws Exception {
        main = AppStart.launch(Samples.make(tmp.newFolder()));
        list = ((ListFragment) AppStart.page(main, 0)).getListView();
    }

    private void click(int id) throws Exception {
        main.findViewById(id).performClick();
        AppStart.settle();
    }

    private void tap(int position) {
        // Goes through the list's item-click listener with no row view, using the adapter's id for
        // that position.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    private List<String> titles() {
        return AppStart.rows(list, R.id.allsongslistitemtitle);
    }

    private static void assertPlays(String path, String... queue) {
        PlayService service = AppStart.startedService();
        String file = new File(new File(Environment.getExternalStorageDirectory(), "Music"), path).getPath();
        // The player must have been given the plain file path of the song under the Music folder.
        assertEquals(DataSource.toDataSource(file), shadowOf(PlayService.mediaPlayer).getDataSource());
        assertTrue(PlayService.mediaPlayer.isPlaying());
        assertEquals(Arrays.asList(queue), service.SongsList);
        AppStart.next(PlayerActivity.class);
    }

    private static Intent nextStarted() {
        // Robolectric hands out each started activity intent once and returns null when none is
        // pending, so null means the last action started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tapPlaysThatSongWithTheListAsQueue() throws Exception {
        launch();
        assertEquals(Arrays.asList("Drum Circle", "Encore", "Evening Tide", "Morning Light"), titles());
        // Row 2 is Evening Tide, and the queue is the whole list in its shown order: 2, 3, 1, 4.
        tap(2);
        assertPlays("evening.mp3", "2", "3", "1", "4");
    }

    @Test
    public void searchFiltersByTitleAndBackRestoresTheList() throws Exception {
        launch();
        click(R.id.search);
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchheader).getVisibility());
        ((EditText) main.findViewById(R.id.inputSearch)).setText("en");
        AppStart.settle();
        // The filter ignores case. Encore matches only through its capital En, while Drum Circle
        // and Morning Light contain no en at all.
        assertEquals(Arrays.asList("Encore", "Evening Tide"), titles());
        tap(1);
        // Row 1 of the filtered list is Evening Tide, and the queue holds only the filtered songs,
        // 3 then 1.
        assertPlays("evening.mp3", "3", "1");
        click(R.id.searchbackbutton);
        assertEquals(View.GONE, main.findViewById(R.id.searchheader).getVisibility());
        assertEquals(Arrays.asList("Drum Circle", "Encore", "Evening Tide", "Morning Light"), titles());
    }

    @Test
    public void sortReordersIsRememberedAndBackReturnsToTitles() throws Exception {
        launch();
        // Each seed is a row id, followed by the artist, composer and date_added written into that
        // audio row so that the sort orders differ.
        String[][] seeds = {{"1", "Zoe", "C", "200"}, {"2", "The Beats", "D", "400"},
                {"3", "The Beats", "A", "100"}, {"4", "Ana Ray", "B", "300"}};
        for (String[] seed : seeds) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.ARTIST, seed[1]);
            values.put(MediaStore.Audio.Media.COMPOSER, seed[2]);
            values.put(MediaStore.Audio.Media.DATE_ADDED, Long.parseLong(seed[3]));
            main.getContentResolver().update(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(seed[0])), values, null, null);
        }
        click(R.id.viewlist);
        assertEquals(View.VISIBLE, main.findViewById(R.id.spinnerHeader).getVisibility());
        // These are the expected titles for each spinner position. For example, position 2 follows
        // the artists (Ana Ray, The Beats, The Beats, Zoe), position 3 follows the composers A to
        // D, and position 4 follows date_added from 100 to 400.
        String[][] orders = {{"Drum Circle", "Encore", "Evening Tide", "Morning Light"},
                {"Evening Tide", "Morning Light", "Drum Circle", "Encore"},
                {"Morning Light", "Drum Circle", "Encore", "Evening Tide"},
                {"Encore", "Morning Light", "Evening Tide", "Drum Circle"},
                {"Encore", "Evening Tide", "Morning Light", "Drum Circle"},
                {"Drum Circle", "Morning Light", "Evening Tide", "Encore"}};
        Spinner spinner = (Spinner) main.findViewById(R.id.spinner);
        for (int i = 0; i < orders.length; i++) {
            spinner.setSelection(i);
            AppStart.settle();
            // The selected item's text is the failure message, so a failure names the order that
            // broke.
            assertEquals(spinner.getSelectedItem().toString(), Arrays.asList(orders[i]), titles());
        }
        launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.spinnerHeader).getVisibility());
        // The last choice, DURATION, survives the relaunch, and the sort header stays open.
        assertEquals("DURATION", ((Spinner) main.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(Arrays.asList(orders[5]), titles());
        click(R.id.spinnerbackbutton);
        assertEquals(View.VISIBLE, main.findViewById(R.id.header).getVisibility());
        // Leaving the sort header restores the title order.
        assertEquals(Arrays.asList(orders[0]), titles());
    }

    @Test
    public void multiSelectPlaysOrAddsThePickedSongsInPickOrder() throws Exception {
        launch();
        click(R.id.check);
        assertEquals(View.VISIBLE, main.findViewById(R.id.Multiplayheader).getVisibility());
        // Picks Morning Light (id 4), then Drum Circle (id 2).
        tap(3);
        tap(0);
        click(R.id.addtoplaylist);
        // The playlist screen gets the picks as 2, 4. Playing below uses pick order instead, 4
        // then 2, and starts with morning.mp3.
        assertEquals(Arrays.asList("2", "4"), AppStart.next(getMultiSongFromPlaylistDialog1.class).getIntent()
                .getStringArrayListExtra("multilist"));
        click(R.id.Multiplay);
        assertPlays("morning.mp3", "4", "2");
        // Once every pick is unchecked again, nothing is left to play or to add.
        tap(3);
        tap(0);
        click(R.id.Multiplay);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Picking Encore and then unpicking it shows that add-to-playlist follows the current
        // picks: the first press starts the playlist screen, the second starts nothing.
        tap(1);
        click(R.id.addtoplaylist);
        AppStart.next(getMultiSongFromPlaylistDialog1.class);
        tap(1);
        click(R.id.addtoplaylist);
        assertNull(nextStarted());
        click(R.id.Multiplaybackbutton);
        click(R.id.check);
        // With no picks, both buttons show a toast and start nothing.
        click(R.id.Multiplay);
        assertEquals("please select some files to play", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        click(R.id.addtoplaylist);
        assertEquals("please select some files to add to playlist", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        click(R.id.Multiplaybackbutton);
        assertEquals(View.GONE, main.findViewById(R.id.Multiplayheader).getVisibility());
        // Once the header is closed, a tap plays normally with the full list as queue.
        tap(0);
        assertPlays("live/drums.mp3", "2", "3", "1", "4");
    }

    @Test
    public void shareOpensAChooserAndSettingsTheSettingsScreen() throws Exception {
        launch();
        click(R.id.share);
        Intent chooser = nextStarted();
        // The share button wraps an ACTION_SEND text in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try new Music App on Android"));
        click(R.id.settings);
        AppStart.next(settingsActivity.class);
    }
}
