/*
 * Checks the ringtone maker reached from the Songs tab's long-press dialog. The make helper opens
 * it for a row, types a start and an end and presses Save. The first test saves seconds 1 to 3 of
 * Encore. It checks the saved file's length and its media store row, that "Ringtones created"
 * lists it, and that choosing it there makes it the default ringtone. The second test checks that
 * a bad range and a non-MP3 file are refused and that nothing reaches the ringtones folder.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Audio;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ringdroid.RingdroidEditActivity;

import java.io.File;
import java.nio.file.Files;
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
public class RingtoneMakerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Long-presses the Songs tab row, picks "create" and fills in the ringtone maker; returns it after Save. */
    private static Activity make(MainActivity main, int row, String start, String end) {
        ListView songs = ((ListFragment) AppStart.page(main, 0)).getListView();
        AppStart.longPress(songs, row, songManagerDialog.class).findViewById(R.id.create).performClick();
        // RingdroidEditActivity is opened by the dialog's create button for the song on that row.
        Activity maker = AppStart.next(RingdroidEditActivity.class);
        ((EditText) maker.findViewById(R.id.ringdroidStart)).setText(start);
        ((EditText) maker.findViewById(R.id.ringdroidEnd)).setText(end);
        maker.findViewById(R.id.ringdroidSave).performClick();
        return maker;
    }

    @Test
    public void savedPartIsARingtoneThatRingtonesCreatedListsAndSets() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        Activity maker = make(main, 1, "1", "3");
        assertTrue(maker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        Uri ringtone = shadowOf(maker).getResultIntent().getData();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
                "Encore Ringtone.mp3");
        // The samples are 417-byte frames of 1152 samples at 44100 Hz.
        double seconds = saved.length() / 417 * 1152 / 44100.0;
        // 0.0262 is about one frame (1152 / 44100 s), so the cut may fall up to two frames short
        // of 2 s but never longer.
        assertTrue(seconds + " s", seconds > 2 - 2 * 0.0262 && seconds <= 2);
        try (Cursor c = main.getContentResolver().query(ringtone, new String[] {Audio.Media.DATA,
                Audio.Media.IS_RINGTONE, Audio.Media.IS_MUSIC, Audio.Media.DURATION}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(saved.getPath(), c.getString(0));
            // The new row is flagged as a ringtone and not as music, and its duration is the
            // frame-based length in milliseconds.
            assertEquals(1, c.getInt(1));
            assertEquals(0, c.getInt(2));
            assertEquals(Math.round(seconds * 1000), c.getLong(3));
        }

        // Settings entry 4 is "Ringtones created".
        AppStart.setting(main, 4);
        ListView created = (ListView) AppStart.next(ManageRingtone.class).findViewById(R.id.listView);
        AppStart.settle();
        assertEquals(Arrays.asList("Encore Ringtone"), AppStart.rows(created, R.id.allsongslistitemtitle));
        AppStart.click(created, 0);
        // Confirming the dialog sets the ringtone; idling the main looper lets posted work run
        // before the default is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void endNotAfterStartOrANonMp3FileIsRefused() throws Exception {
        File folder = Samples.make(tmp.newFolder());
        // The file holds only a WAV header, so its contents are not MP3 data.
        Files.write(new File(folder, "voice.wav").toPath(), "RIFF\0\0\0\0WAVEfmt ".getBytes("US-ASCII"));
        MainActivity main = AppStart.launch(folder);
        // An end equal to the start is refused, and the maker stays open for another try.
        Activity maker = make(main, 1, "3", "3");
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
        assertTrue(!maker.isFinishing());
        // Row 4 is the file written above; the maker refuses it as not MP3.
        make(main, 4, "0", "1");
        assertEquals("This file is not an MP3 file", ShadowToast.getTextOfLatestToast());
        String[] none = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).list();
        // list() gives null when the ringtones folder was never created, and that case also means
        // nothing was saved.
        assertArrayEquals(new String[0], none == null ? new String[0] : none);
    }
}
