/*
 * Turns hardware media-button presses into the app's own playback broadcasts. On a key-down event,
 * the headset hook and play/pause send PLAY_PAUSE, next sends NEXT and previous sends PREVIOUS.
 * Key-up events, other keys and the becoming-noisy action do nothing beyond the debug log.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;
import android.view.KeyEvent;

public class MyRemoteControlEventReceiver extends
        WakefulBroadcastReceiver {

    private static final String TAG = "EFREE-RECV";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received: " + intent.getAction().toString());
        Intent intentplay;
        Intent intentnext;
        Intent intentprev;
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // nothing is done when audio becomes noisy
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // Media-button intents carry the pressed key in the EXTRA_KEY_EVENT extra.
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(
                    Intent.EXTRA_KEY_EVENT);
            // Each press arrives as a down event and an up event. Acting only on down makes one
            // press send one command.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            // Key codes not listed below are ignored.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    intentplay=new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PLAY_PAUSE");
                    context.sendBroadcast(intentplay);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    intentnext=new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.NEXT");
                    context.sendBroadcast(intentnext);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    intentprev=new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PREVIOUS");
                    context.sendBroadcast(intentprev);
                    break;
            }
        }
    }
}
