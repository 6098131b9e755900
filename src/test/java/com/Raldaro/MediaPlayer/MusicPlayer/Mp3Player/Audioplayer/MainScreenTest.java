/*
 * Launches the app on a sample library and checks the main screen: its pager has six tabs in a
 * fixed order, and the first tab lists every song by title, sorted alphabetically. It also checks
 * that the splash screen leaves no task queued on the main looper, and that MainActivity built on
 * its own, with no splash, still sets up the same pager.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;

import java.time.Duration;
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

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startShowsSixTabsAndTheSongsByTitle() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        List<String> tabs = new ArrayList<String>();
        // Tab titles are read from the pager adapter rather than from views, so pages not yet
        // created are still counted.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Songs", "Album", "Artist", "Genre", "PlayList", "Folder"), tabs);
        ListFragment songs = (ListFragment) AppStart.page(main, 0);
        assertEquals(Arrays.asList("Drum Circle", "Encore", "Evening Tide", "Morning Light"),
                AppStart.rows(songs.getListView(), R.id.allsongslistitemtitle));
        // The splash screen's timer stops once it has started the main screen: nothing is left waiting.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Android starts the main screen again by itself, with no splash, after ending the app's process.
        MainActivity.Splashscreen = null;
        // setup runs the activity through create, start and resume, and its pager must still hold
        // all six pages.
        assertEquals(tabs.size(), ((ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.pager)).getAdapter().getCount());
    }
}
