package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import java.util.ArrayList;

/**
 * The playlist picker for the single song of the "_id" extra.
 */
public class getSongFromPlaylistDialog extends getMultiSongFromPlaylistDialog1 {

    /**
     * Wraps the one id in a list so the shared append code handles it like many.
     */
    @Override
    ArrayList<String> getSongIds() {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(getIntent().getStringExtra("_id"));
        return ids;
    }
}
