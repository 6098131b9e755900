package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.ContentUris;
import android.content.Context;
import android.media.RingtoneManager;
import android.provider.MediaStore;

/**
 * Makes a media-store song the phone's default ringtone; callers show their own toast.
 */
public class AddRingTone {

    /**
     * audioId is the _ID of a row in the external audio table; the ringtone setting stores the
     * content URI built from it.
     */
    public static void setRingtone(Context context, long audioId) {
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId));
    }
}
