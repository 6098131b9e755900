/*
 * Translates AudioManager focus callbacks into the two calls a MusicFocusable understands: focus
 * gained, or focus lost with a flag saying whether playback may only lower its volume.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Hands audio focus changes on to the MusicFocusable that owns playback.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Receives every translated focus change; it is fixed at construction.
     */
    private final MusicFocusable mFocusable;

    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mFocusable = focusable;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            // Permanent and transient loss are treated alike, both reported without permission to
            // duck.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mFocusable.onLostAudioFocus(true);
                break;
            // Any other focus code is ignored and makes no call.
            default:
        }
    }
}
