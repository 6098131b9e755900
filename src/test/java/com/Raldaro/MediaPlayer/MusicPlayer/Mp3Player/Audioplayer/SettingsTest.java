/*
 * Checks the settings screen and three of the jobs it leads to. The first test runs Scan on a
 * freshly copied file and checks the nine entries and their distinct icons. It then opens each
 * entry in turn: six start app screens and two open store pages. The second test picks a theme
 * colour through sliders and checks that the stored value repaints three headers once they are
 * shown again. The third test stores a shake choice and checks that a shake moves the playing
 * service to the next song and that the spinner shows the choice when reopened.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.circulartime.CircleVolume;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.colorpicker.ColorpickerMain;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.sleeptimer.AlarmActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mediastub.Samples;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The files live in the Music folder of external storage, where the tests read and copy the
     * sample files.
     */
    private static File music(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "Music"), name);
    }

    @Test
    public void nineEntriesWithIconsEachOpenTheirJob() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        // The copy is made before Scan, so the scan has exactly one new file to find; the query
        // checks that it now has a media store row.
        Files.copy(music("evening.mp3").toPath(), music("added.mp3").toPath());
        settingsActivity settings = AppStart.setting(main, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Searching for new Files.", ShadowToast.getTextOfLatestToast());
        try (Cursor c = main.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
                new String[] {music("added.mp3").getPath()}, null)) {
            assertEquals(1, c.getCount());
        }
        ListView list = settings.list;
        assertEquals(Arrays.asList("Scan", "Volume", "Theme", "Sleep Timer", "Ringtones created", "License", "shake",
                "More Apps", "Rate us"), AppStart.rows(list, R.id.country));
        Set<Integer> icons = new HashSet<Integer>();
        // Nine distinct resource ids mean each entry has its own icon.
        for (int i = 0; i < 9; i++) {
            icons.add(shadowOf(((ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.flag))
                    .getDrawable()).getCreatedFromResId());
        }
        assertEquals(9, icons.size());
        // These are the screens for entries 1 to 6, hence the i + 1 offset; entry 0 (Scan) is
        // already checked above.
        Class<?>[] screens = {CircleVolume.class, ColorpickerMain.class, AlarmActivity.class, ManageRingtone.class,
                License.class, shakemanager.class};
        for (int i = 0; i < screens.length; i++) {
            list.getAdapter().getView(i + 1, null, list).performClick();
            Activity screen = AppStart.next(screens[i].asSubclass(Activity.class));
            if (screen instanceof License) {
                // The License screen's content root holds a scroll container whose first child
                // shows the license text.
                ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
                assertEquals(screen.getString(R.string.license_text), ((TextView) scroll.getChildAt(0)).getText().toString());
            }
        }
        // Entries 7 and 8 open store pages. Only the prefix is compared, so whatever follows "id="
        // on the developer page is not fixed here.
        String[] stores = {"https://play.google.com/store/apps/developer?id=",
                "https://play.google.com/store/apps/details?id=" + main.getPackageName()};
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(7 + i, null, list).performClick();
            Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().startsWith(stores[i]));
        }
    }

    @Test
    public void pickedThemeColourPaintsTheHeadersWhenShownAgain() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        // Settings entry 2 is Theme.
        AppStart.setting(main, 2);
        ColorpickerMain picker = (ColorpickerMain) AppStart.next(ColorpickerMain.class);
        AppStart.click(picker.getListView(), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup sliders = (ViewGroup) shadowOf(dialog).getView();
        // 0x33, 0x66 and 0x99 are stored as "#336699". The sliders sit at every second child of
        // the dialog view, starting at index 4.
        int[] rgb = {0x33, 0x66, 0x99};
        for (int i = 0; i < 3; i++) {
            ((SeekBar) sliders.getChildAt(4 + 2 * i)).setProgress(rgb[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#336699", main.getSharedPreferences("ColorValue", 0).getString("ColorValue", null));

        // Main is paused and resumed through its own controller, which is read from the shadow by
        // reflection, because the headers are repainted when the screen is shown again.
        ActivityController<?> shown = ReflectionHelpers.getField(shadowOf(main), "controller");
        shown.pause().resume();
        View songsHeader = AppStart.page(main, 0).getView().findViewById(R.id.colorlayout);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        AppStart.settle();
        AppStart.click(((ListFragment) AppStart.page(main, 2)).getListView(), 0);
        View categoryHeader = AppStart.next(GetAllSongs.class).findViewById(R.id.colorlayout);
        for (View header : new View[] {main.findViewById(R.id.pager_title_strip), songsHeader, categoryHeader}) {
            // The stored colour comes back with full alpha, 0xFF336699.
            assertEquals(0xFF336699, ((ColorDrawable) header.getBackground()).getColor());
        }
    }

    @Test
    public void shakeChoiceIsStoredShownAgainAndTakenByThePlayingService() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        // Songs row 2 (Evening Tide) starts playing.
        AppStart.click(((ListFragment) AppStart.page(main, 0)).getListView(), 2);
        PlayService service = AppStart.startedService();
        AppStart.next(PlayerActivity.class);
        // Settings entry 6 is shake, and spinner item 2 is "Next".
        AppStart.setting(main, 6);
        ((Spinner) AppStart.next(shakemanager.class).findViewById(R.id.ShakeSpinneritem)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // A reading of 12 on one axis counts as a shake here, so the service moves from Evening
        // Tide to morning.mp3.
        service.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {12, 0, 0});
        assertEquals(DataSource.toDataSource(music("morning.mp3").getPath()),
                shadowOf(PlayService.mediaPlayer).getDataSource());
        AppStart.setting(main, 6);
        Spinner reopened = (Spinner) AppStart.next(shakemanager.class).findViewById(R.id.ShakeSpinneritem);
        assertEquals("Next", reopened.getSelectedItem());
    }
}
