/*
 * Lists the media store's playlists by name through a SimpleCursorAdapter and lets the user create
 * a named one. Choosing a row inserts each id from getSongIds as a member of that playlist,
 * numbered after its highest existing play order, and then closes the screen. Subclasses change
 * where the ids come from by overriding getSongIds.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Playlist picker: lists the playlists by name and can create one by name; choosing a playlist
 * appends the songs of the "multilist" extra to it, after its last play order.
 */
public class getMultiSongFromPlaylistDialog1 extends Activity implements AdapterView.OnItemClickListener {
    EditText playlistName;
    SimpleCursorAdapter adapter;
    /**
     * Read once in onCreate; each string must parse as a long audio id.
     */
    ArrayList<String> songIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlistpicker);
        songIds = getSongIds();
        playlistName = (EditText) findViewById(R.id.playlistName);
        ListView playlistList = (ListView) findViewById(R.id.playlistList);
        // SimpleCursorAdapter needs an _id column, which queryPlaylists includes; each playlist's
        // NAME goes into the row's title view.
        adapter = new SimpleCursorAdapter(this, R.layout.fragmentlist, queryPlaylists(),
                new String[]{MediaStore.Audio.Playlists.NAME}, new int[]{R.id.SongTitleName}, 0);
        playlistList.setAdapter(adapter);
        playlistList.setOnItemClickListener(this);
        findViewById(R.id.createPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPlaylist();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // changeCursor with null closes the current cursor when the screen goes away.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * The overridable source of song ids; here it is the "multilist" string list extra.
     */
    ArrayList<String> getSongIds() {
        return getIntent().getStringArrayListExtra("multilist");
    }

    private Cursor queryPlaylists() {
        return getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
    }

    private void createPlaylist() {
        String name = playlistName.getText().toString().trim();
        // A blank or whitespace-only name is rejected with a toast, and nothing is inserted.
        if (name.length() == 0) {
            Toast.makeText(this, "Please enter a playlist name", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        playlistName.setText("");
        // Queries again so the new playlist appears; changeCursor closes the old cursor.
        adapter.changeCursor(queryPlaylists());
        Toast.makeText(this, "Playlist " + name + " created", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Column 1 is NAME, following the projection order in queryPlaylists.
        String name = ((Cursor) adapter.getItem(position)).getString(1);
        ContentResolver cr = getContentResolver();
        // id is the row's _id from the adapter, that is, the playlist id.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        Cursor c = cr.query(uri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
        // The DESC sort puts the highest play order first, so new songs follow it. For example, an
        // existing maximum of 7 makes the first new song 8 and the next 9; an empty playlist
        // starts at 1.
        int playOrder = c.moveToFirst() ? c.getInt(0) + 1 : 1;
        c.close();
        for (String songId : songIds) {
            ContentValues values = new ContentValues();
            // Ids are inserted as given, so a song listed twice, or one already in the playlist,
            // gets another member row.
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.parseLong(songId));
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder++);
            cr.insert(uri, values);
        }
        // The count is the number of ids requested, not a count of confirmed inserts.
        Toast.makeText(this, songIds.size() + " song(s) added to " + name, Toast.LENGTH_SHORT).show();
        finish();
    }
}
