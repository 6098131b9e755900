// Stand-in for the device's audio-effect engine (tests only): Robolectric's own one overruns its answer buffer.
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

/**
 * Test shadow for the device's audio effects. Robolectric's ShadowAudioEffect answers a parameter never set with
 * four zero bytes, overrunning a two-byte (short) answer such as Equalizer.getBandLevel or
 * BassBoost.getRoundedStrength; this one answers with no more bytes than were asked for.
 */
@Implements(AudioEffect.class)
public class AudioEffectShadow extends ShadowAudioEffect {

    @Implementation
    @Override
    protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
        // At least four bytes, so the superclass can write its four-byte default without
        // overrunning.
        byte[] answer = new byte[Math.max(vsize, 4)];
        // Copies and reports no more than the caller's vsize bytes.
        int size = Math.min(vsize, super.native_getParameter(psize, param, answer.length, answer));
        System.arraycopy(answer, 0, value, 0, size);
        return size;
    }

    /** An equalizer engine of five bands from -15 to +15 dB with two presets, as a device has. */
    @Implements(Equalizer.class)
    public static class EqualizerShadow extends AudioEffectShadow {

        static final String[] PRESETS = {"Flat", "Rock"};
        /**
         * Levels are in millibels: 500 is +5 dB.
         */
        static final short[][] LEVELS = {{0, 0, 0, 0, 0}, {500, 300, -100, 300, 500}};
        /**
         * In millihertz: 60000 is 60 Hz.
         */
        private static final int[] CENTER_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};

        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Selecting a preset also writes each band level, so later getBandLevel calls return
            // the preset's levels.
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                short[] levels = LEVELS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
                for (int band = 0; band < levels.length; band++) {
                    // The key is two ints (PARAM_BAND_LEVEL, band), 8 bytes; the level is a short.
                    super.native_setParameter(8, buffer(8).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array(), 2,
                            buffer(2).putShort(levels[band]).array());
                }
            }
            // Still stored so the current preset can be read back.
            return super.native_setParameter(psize, param, vsize, value);
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // Duplicated so reading the key leaves the caller's buffer position alone.
            ByteBuffer key = param.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer answer;
            switch (key.getInt(0)) {
                case Equalizer.PARAM_NUM_BANDS:
                    answer = buffer(2).putShort((short) LEVELS[0].length);
                    break;
                case Equalizer.PARAM_LEVEL_RANGE:
                    // In millibels, from -15 to +15 dB.
                    answer = buffer(4).putShort((short) -1500).putShort((short) 1500);
                    break;
                case Equalizer.PARAM_CENTER_FREQ:
                    // The second int of the key is the band index.
                    answer = buffer(4).putInt(CENTER_MILLIHERTZ[key.getInt(4)]);
                    break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    answer = buffer(2).putShort((short) PRESETS.length);
                    break;
                case Equalizer.PARAM_GET_PRESET_NAME:
                    // The second int is the preset index. The name's bytes are in the default
                    // charset, with no terminator.
                    answer = ByteBuffer.wrap(PRESETS[key.getInt(4)].getBytes());
                    break;
                default:
                    // An empty answer leaves the parameter to the superclass.
                    return Optional.empty();
            }
            // Rewound so the reader starts at the first byte written.
            return Optional.of(answer.rewind());
        }

        private static ByteBuffer buffer(int size) {
            return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        }
    }
}
