/*
 * Checks two sound screens. The circular volume control must start at the music stream volume and
 * write to it. On the equalizer screen, the preset spinner, band sliders, reverb spinner and the
 * bass-boost and virtualizer rings must drive their audio effects, which are released once the
 * screen is left. Touches are synthesized on CircularSeekBar views, with angles measured clockwise
 * from the top. The equalizer test swaps in AudioEffectShadow and EqualizerShadow so the effects
 * can be read back.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.AudioEffectShadow.EqualizerShadow;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.circulartime.CircleVolume;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.circulartime.CircularSeekBar;

import mediastub.Samples;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Touches the ring on its right-hand side, a quarter turn from the top, and lets go. */
    private static void turnToQuarter(CircularSeekBar ring) {
        // The point at 0.9 of the width and half the height is the ring's three o'clock point, 90
        // degrees from the top.
        float x = ring.getWidth() * 0.9f, y = ring.getHeight() / 2f;
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags a finger along the ring through these angles, clockwise from the top, and lets go at the last. */
    private static void turn(CircularSeekBar ring, double... degrees) {
        // The array holds two floats per angle plus one extra point that repeats the last angle.
        // For example, turn(ring, 90, 150, 180) gives points for 90, 150, 180 and 180 again.
        float[] xy = new float[degrees.length * 2 + 2];
        for (int i = 0; i < xy.length; i += 2) {
            double angle = Math.toRadians(degrees[Math.min(i / 2, degrees.length - 1)]);
            // Points lie on a circle of 0.4 of the view's size around its centre. y subtracts the
            // cosine because screen y grows downward, so 0 degrees lands at (0.5w, 0.1h), the top
            // of the ring.
            xy[i] = ring.getWidth() * (0.5f + 0.4f * (float) Math.sin(angle));
            xy[i + 1] = ring.getHeight() * (0.5f - 0.4f * (float) Math.cos(angle));
        }
        PlayerScreenTest.drag(ring, xy);
    }

    @Test
    public void volumeRingStartsAtTheMusicVolumeAndTurningItSetsIt() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Set before the screen opens so the ring's starting value can be checked against it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        AppStart.setting(main, 1);
        CircleVolume volume = (CircleVolume) AppStart.next(CircleVolume.class);
        shadowOf(Looper.getMainLooper()).idle();
        CircularSeekBar ring = (CircularSeekBar) volume.findViewById(R.id.circularSeekBar1);
        TextView label = (TextView) volume.findViewById(R.id.textView1);
        assertEquals(5, ring.getProgress());
        assertEquals("Volume: 5", label.getText().toString());
        turnToQuarter(ring);
        // With a maximum of 15, for example, 15 / 4f is 3.75, so the expected volume rounds to 4.
        int quarter = Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 4f);
        assertEquals(quarter, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume: " + quarter, label.getText().toString());

        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        turn(ring, 90, 150, 180);
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Crossing the top counter-clockwise, from 40 back to 340, must stop at zero rather than
        // wrap around to a high value.
        turn(ring, 40, 5, 355, 340);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Crossing the top clockwise, from 320 on to 20, must stop at the maximum rather than wrap
        // around to a low value.
        turn(ring, 320, 355, 5, 20);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    @Config(shadows = {AudioEffectShadow.class, EqualizerShadow.class})
    public void equalizerSlidersPresetReverbAndRingsSetTheEffects() throws Exception {
        MainActivity main = AppStart.launch(Samples.make(tmp.newFolder()));
        AppStart.play(main, 2).findViewById(R.id.btequalizer).performClick();
        EqulaizerActivity eq = (EqulaizerActivity) AppStart.next(EqulaizerActivity.class);
        ((Spinner) eq.findViewById(R.id.spinner)).setSelection(1);
        ((Spinner) eq.findViewById(R.id.reverbSpn)).setSelection(PresetReverb.PRESET_LARGEHALL);
        shadowOf(Looper.getMainLooper()).idle();
        // The equalizer is read by reflection, unlike the other effects, which the test reads
        // directly as fields.
        Equalizer equalizer = ReflectionHelpers.getField(eq, "mEqualizer");
        for (short band = 0; band < 5; band++) {
            assertEquals(EqualizerShadow.LEVELS[1][band], equalizer.getBandLevel(band));
            // Each band's slider uses the band number as its view id and shows the level plus
            // 1500, so progress 2100 below gives level 600.
            assertEquals(EqualizerShadow.LEVELS[1][band] + 1500, ((SeekBar) eq.findViewById(band)).getProgress());
        }
        ((SeekBar) eq.findViewById(2)).setProgress(2100);
        assertEquals(600, equalizer.getBandLevel((short) 2));
        assertEquals(PresetReverb.PRESET_LARGEHALL, eq.mPresetReverb.getPreset());
        assertTrue(eq.mPresetReverb.getEnabled());
        turnToQuarter((CircularSeekBar) eq.findViewById(R.id.Bassboostseekbar));
        turnToQuarter((CircularSeekBar) eq.findViewById(R.id.Virtaulizerseekbar));
        // A quarter turn gives a strength of 250 on both rings, a quarter of the 0 to 1000 range
        // these effects take.
        assertEquals(250, eq.mBassBoost.getRoundedStrength());
        assertEquals(250, eq.mVirtualizer.getRoundedStrength());
        assertTrue(eq.mBassBoost.getEnabled() && eq.mVirtualizer.getEnabled());

        eq.onBackPressed();
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(eq), "controller")).pause();
        for (AudioEffect released : new AudioEffect[] {equalizer, eq.mBassBoost, eq.mVirtualizer, eq.mPresetReverb}) {
            assertThrows(IllegalStateException.class, released::hasControl);
        }
    }
}
