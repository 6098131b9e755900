/*
 * Shows every external audio file flagged as a ringtone in MediaStore and lets the user pick one
 * to become the ringtone. onCreate fixes the orientation, asks the media scanner to scan external
 * storage, inflates the layout and then calls getRingtoneSongs. getRingtoneSongs hands the query
 * cursor straight to a SimpleCursorAdapter on the ListView. A tap opens a confirmation dialog, and
 * YES passes that row's _ID to AddRingTone.setRingtone.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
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

public class ManageRingtone1 extends Activity {

    ListView listView;

    /**
     * Receives each row's title while getRingtoneSongs walks the cursor.
     */
    ArrayList<String> songsList;
    /**
     * Keeps the cursor that the confirmation handler reads back by position.
     */
    SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);

        // If the orientation lock or the scan request throws, the exception is reported and setup
        // continues below.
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

        // Must precede getRingtoneSongs, which finds the ListView in this layout.
        setContentView(R.layout.manageringtone);

        getRingtoneSongs();
    }

    public void getRingtoneSongs() {

        // Only rows whose IS_RINGTONE column equals 1 are returned.
        String selection = MediaStore.Audio.Media.IS_RINGTONE + "=1";
        // _ID is needed both by SimpleCursorAdapter, which requires an _id column, and by the YES
        // handler. TITLE is at index 1 for the loop.
        String[] columns = new String[] { MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA };
        // the query
        Cursor c = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                selection, null, null);

        songsList = new ArrayList<String>();

        // After this loop the cursor sits past its end. That is harmless, because the adapter
        // positions the cursor for each row it draws.
        while (c.moveToNext()) {
            String songName = c.getString(1);
            songsList.add(songName);
        }

        // The activity deactivates, requeries and closes this cursor along with its own lifecycle.
        startManagingCursor(c);
        listView = (ListView) findViewById(R.id.listView);
        String[] from = { MediaStore.Audio.Media.TITLE };
        int[] to = { R.id.allsongslistitemtitle };
        adapter = new SimpleCursorAdapter(this, R.layout.allsongslistitem, c,
                from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(myOnItemClickListener);
        listView.setLongClickable(true);

    }

    /**
     * position is final so the dialog's YES handler can return to the tapped row.
     */
    AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {

            final android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(ManageRingtone1.this);

            // Setting Dialog Title
            alertDialog.setTitle("Confirm Set as Ringtone...");

            // Setting Dialog Message
            alertDialog.setMessage("Are you sure you Set this as Ringtone?");

            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Reads _ID at the tapped position and parses it; "57" becomes 57L for
                            // AddRingTone.setRingtone.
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
                            // Cancelling leaves the ringtone unchanged.
                            dialog.cancel();
                        }
                    });

            // Showing Alert Message
            alertDialog.show();

        }

    };

}
