/*
 * Lists the external audio files that MediaStore marks as ringtones and lets the user set one as
 * the ringtone. onCreate fixes the orientation, asks the media scanner to scan external storage,
 * inflates the layout and then calls getRingtoneSongs. That method queries MediaStore and binds
 * the titles to a ListView through a SimpleCursorAdapter. Tapping a row opens a YES/NO dialog; YES
 * reads that row's _ID from the adapter's cursor and passes it to AddRingTone.setRingtone.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import java.util.ArrayList;

public class ManageRingtone extends Activity {

    ListView listView;

    /**
     * Filled with each row's title by getRingtoneSongs.
     */
    ArrayList<String> songsList;
    /**
     * Holds the cursor that the YES handler reads back by list position.
     */
    SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);

        // The orientation lock and the scan request share one try. On failure the exception is
        // reported, and the layout is still set up below.
        try {
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // ask the media scanner to rescan external storage
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }

        // Must come before getRingtoneSongs, which looks up the ListView in this layout.
        setContentView(R.layout.manageringtone);

        getRingtoneSongs();
    }

    public void getRingtoneSongs() {

        // SimpleCursorAdapter needs an _id column, and the click handler reads _ID too. TITLE sits
        // at index 1 for the loop below.
        String[] proj = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
        };

        //Return only audio files marked as ringtones.
        String selection = MediaStore.Audio.Media.IS_RINGTONE+"=1";

        Cursor EXTERNALc = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
                selection, null, null);

        songsList = new ArrayList<String>();

        // Leaves the cursor past its last row. The adapter moves the cursor to each row itself, so
        // every item still shows.
        while (EXTERNALc.moveToNext()) {
            String songName = EXTERNALc.getString(1);
            songsList.add(songName);
        }

        // A MergeCursor over a single cursor exposes the same rows. startManagingCursor ties its
        // deactivate, requery and close to this activity's lifecycle.
        Cursor c = new MergeCursor(new Cursor[] { EXTERNALc });
        startManagingCursor(c);
        listView = (ListView) findViewById(R.id.listView);
        // Binds each row's TITLE to the item's title text view.
        String[] from = { MediaStore.Audio.Media.TITLE };
        int[] to = { R.id.allsongslistitemtitle };
        adapter = new SimpleCursorAdapter(this, R.layout.allsongslistitem, c,
                from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(myOnItemClickListener);

        listView.setLongClickable(true);

    }

    /**
     * Builds a new dialog for each tap. position is final so the YES handler can find the same row
     * later.
     */
    AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {

            final android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(ManageRingtone.this);

            // Setting Dialog Title
            alertDialog.setTitle("Confirm Set as Ringtone...");

            // Setting Dialog Message
            alertDialog.setMessage("Are you sure you Set this as Ringtone?");

            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Moves the adapter's cursor to the tapped row and parses its _ID; for
                            // example, "57" becomes 57L before it is handed to AddRingTone.
                            Cursor cursor = adapter.getCursor();
                            cursor.moveToPosition(position);
                            String _id = cursor.getString(cursor
                                    .getColumnIndex(MediaStore.Audio.Media._ID));
                            Long RingTone_Id = Long.parseLong(_id);
                            AddRingTone.setRingtone(getApplicationContext(),
                                    RingTone_Id);
                            Toast.makeText(getApplicationContext(),
                                    "Ringtone set", Toast.LENGTH_LONG).show();

                        }
                    });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // NO only closes the dialog; nothing is changed.
                            dialog.cancel();
                        }
                    });

            // Showing Alert Message
            alertDialog.show();

        }

    };

}
