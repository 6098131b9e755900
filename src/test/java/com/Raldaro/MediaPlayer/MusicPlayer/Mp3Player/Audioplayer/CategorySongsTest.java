/*
 * Robolectric tests for the song list that a genre or playlist row opens. Each test launches the
 * app on a fresh sample folder, opens the list, and drives its views and buttons. Each then checks
 * the ids handed to PlayService as the queue and the file that plays. Together they cover tap and
 * long press, the sort spinner and whether it survives reopening, multi-select with its
 * empty-selection toasts, and a playlist holding one song twice.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import mediastub.Samples;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** GetAllSongs as the Genre tab opens it (Jazz: Encore 3, Evening Tide 1; Pop: Drum Circle 2, Morning Light 4). */
@RunWith(RobolectricTestRunner.class)
public class CategorySongsTest {

    /**
     * A new folder per test, so sample files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = AppStart.launch(Samples.make(tmp.newFolder()));
    }

    /**
     * Taps a row of tab 3 and builds the GetAllSongs screen that the tap started; row 0 opens Jazz
     * and row 1 Pop.
     */
    private GetAllSongs genre(int row) throws Exception {
        AppStart.click(((ListFragment) LibraryTabsTest.tab(main, 3)).getListView(), row);
        return (GetAllSongs) AppStart.next(GetAllSongs.class);
    }

    private static ListView songs(GetAllSongs list) {
        return (ListView) list.findViewById(R.id.listView);
    }

    @Test
    public void tapPlaysTheSongWithTheListAsQueueLongPressOpensItsActions() throws Exception {
        GetAllSongs pop = genre(1);
        // Row 1 of Pop is Morning Light, so the long press must pass id 4.
        assertEquals("4", AppStart.longPress(songs(pop), 1, songManagerDialog.class).getIntent().getStringExtra("_id"));
        AppStart.click(songs(pop), 1);
        PlayService service = AppStart.startedService();
        LibraryTabsTest.assertPlays("morning.mp3");
        // The queue is the whole list in shown order, 2 then 4, while playback starts on the
        // tapped row.
        assertEquals(Arrays.asList("2", "4"), service.SongsList);
    }

    @Test
    public void sortHeaderResortsAndIsRemembered() throws Exception {
        GetAllSongs pop = genre(1);
        // The header toggle reveals the spinner. Reopening must show both the spinner and the
        // chosen order again, so both have to be kept beyond this activity instance.
        pop.findViewById(R.id.getallsongsviewlist).performClick();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.getallsongsspinnerHeader).getVisibility());
        pop.spinner.setSelection(1);
        assertEquals(Arrays.asList("Morning Light", "Drum Circle"), AppStart.rows(songs(pop), R.id.allsongslistitemtitle));
        GetAllSongs again = genre(1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.getallsongsspinnerHeader).getVisibility());
        assertEquals(Arrays.asList("Morning Light", "Drum Circle"), AppStart.rows(songs(again), R.id.allsongslistitemtitle));
    }

    @Test
    public void multiSelectPlaysPickedSongsInPickedOrder() throws Exception {
        GetAllSongs jazz = genre(0);
        // Entering multi-select with nothing picked makes both actions refuse with a toast.
        jazz.findViewById(R.id.getallsongscheck).performClick();
        jazz.findViewById(R.id.getallsongsMultiplay).performClick();
        assertEquals("please select some files to play", ShadowToast.getTextOfLatestToast());
        jazz.findViewById(R.id.getallsongsaddtoplaylist).performClick();
        assertEquals("please select some files to add to playlist", ShadowToast.getTextOfLatestToast());
        // Evening Tide (id 1) is picked before Encore (id 3). The playlist dialog gets the ids in
        // list order, 3 then 1, while multi-play queues them in pick order, 1 then 3, and starts
        // with Evening Tide.
        AppStart.click(songs(jazz), 1);
        AppStart.click(songs(jazz), 0);
        jazz.findViewById(R.id.getallsongsaddtoplaylist).performClick();
        assertEquals(Arrays.asList("3", "1"),
                AppStart.next(getMultiSongFromPlaylistDialog1.class).getIntent().getStringArrayListExtra("multilist"));
        jazz.findViewById(R.id.getallsongsMultiplay).performClick();
        PlayService service = AppStart.startedService();
        LibraryTabsTest.assertPlays("evening.mp3");
        assertEquals(Arrays.asList("1", "3"), service.SongsList);

        // Reopened, the screen is still in multi-select; after a multi-play it still reloads its songs.
        GetAllSongs again = genre(0);
        // This tap picks row 0 rather than playing it, so the queue holds only Encore.
        AppStart.click(songs(again), 0);
        again.findViewById(R.id.getallsongsMultiplay).performClick();
        assertEquals(Arrays.asList("3"), AppStart.startedService().SongsList);
        LibraryTabsTest.assertPlays("live/encore.mp3");
        again.findViewById(R.id.getallsongsMultiplaybackbutton).performClick();
        // Back in normal mode, spinner entry 1 must put Evening Tide before Encore.
        again.spinner.setSelection(1);
        assertEquals(Arrays.asList("Evening Tide", "Encore"), AppStart.rows(songs(again), R.id.allsongslistitemtitle));
    }

    @Test
    public void playlistTapPlaysTheSongOfThatRowAMemberListedTwiceToo() throws Exception {
        // Favourites (id 1) holds Evening Tide and Drum Circle; Drum Circle goes in a second time.
        ContentValues member = new ContentValues();
        // Audio id 2 is Drum Circle, added to the members of playlist 1.
        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, 2);
        member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 3);
        main.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", 1), member);
        // Row 0 of tab 4 opens Favourites.
        AppStart.click(((ListFragment) LibraryTabsTest.tab(main, 4)).getListView(), 0);
        ListView favourites = songs((GetAllSongs) AppStart.next(GetAllSongs.class));
        assertEquals(Arrays.asList("Drum Circle", "Drum Circle", "Evening Tide"),
                AppStart.rows(favourites, R.id.allsongslistitemtitle));
        AppStart.click(favourites, 1);
        // The queue keeps both copies as listed, and tapping the second row plays Drum Circle's
        // file.
        assertEquals(Arrays.asList("2", "2", "1"), AppStart.startedService().SongsList);
        LibraryTabsTest.assertPlays("live/drums.mp3");
    }
}
