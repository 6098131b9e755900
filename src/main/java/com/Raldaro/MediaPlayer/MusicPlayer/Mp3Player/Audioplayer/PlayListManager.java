/*
 * Offers play, enqueue and delete actions for one playlist, whose ID and song lists arrive as
 * extras from the launching intent. onCreate reads the extras, locks the orientation and then
 * inflates the playlistmanagerdialog layout. Each action has an icon button and a text label with
 * their own listeners. Delete asks for confirmation, removes the playlist row by ID, requests a
 * media scan and closes. Play All hands SongsList to PlayService and closes. Add to queue
 * broadcasts QListAll under a custom action and leaves the screen open.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PlayListManager extends Activity {
    String FragmentType, Path, categoryValue;
    ArrayList<String> SongsList, QListAll;
    ImageButton btPlayAll, btAddQAll, btDelete;
    TextView PlayAll, AddQAll, Delete;
    String TypeValue;
    /**
     * Playlist row ID used by both delete confirmations; Bundle.getLong gives 0 when the extra is
     * absent.
     */
    Long playlist_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts empty so QListAll is non-null even without a QListAll extra. SongsList has no
        // default, so the play and enqueue handlers need the SongsList extra to be present.
        QListAll = new ArrayList<String>();
        Intent i = getIntent();
        //Get the bundle
        Bundle b = i.getExtras();
        //Extract the data
        playlist_id = b.getLong("playlist_id");
        // Each string extra replaces its field only when present; onCreate needs the intent to
        // carry extras at all, because b is used directly.
        if (b.getString("FragmentType") != null) {
            FragmentType = b.getString("FragmentType");
        }
        if (b.getString("Path") != null)
            Path = b.getString("Path");
        if (b.getString("categoryValue") != null)
            categoryValue = b.getString("categoryValue");
        if (b.getString("TypeValue") != null) {
            TypeValue = b.getString("TypeValue");
        } else
            TypeValue = null;
        if (getIntent().getStringArrayListExtra("SongsList") != null)
            SongsList = getIntent().getStringArrayListExtra("SongsList");
        if (i.getStringArrayListExtra("QListAll") != null)
            QListAll = i.getStringArrayListExtra("QListAll");
        // Locks to portrait when the portrait_only boolean resource is true, and to landscape
        // otherwise.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlistmanagerdialog);
        btPlayAll = (ImageButton) findViewById(R.id.btPlayAll);
        PlayAll = (TextView) findViewById(R.id.PlayAll);
        btDelete = (ImageButton) findViewById(R.id.btDelete);
        Delete = (TextView) findViewById(R.id.Delete);
        btAddQAll = (ImageButton) findViewById(R.id.btAddQAll);
        AddQAll = (TextView) findViewById(R.id.AddQAllText);
        // The icon button and its text label each get their own listener; both listeners have the
        // same confirm-and-delete behavior.
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PlayListManager.this);
                // Setting Dialog Title
                alertDialog.setTitle("Confirm Delete...");
                // Setting Dialog Message
                alertDialog.setMessage("Are you sure you want delete this?");
                // Setting Icon to Dialog
                alertDialog.setIcon(R.drawable.ic_delete_white_24dp);
                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = ContentUris.withAppendedId(
                                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist_id);
                        getContentResolver()
                                .delete(uri, null, null);
                        Toast.makeText(PlayListManager.this, "deleted", Toast.LENGTH_SHORT).show();
                        //Send the Broadcast
                        try {
                            // Asks the media scanner to rescan the external storage root. A
                            // failure is only reported, and the activity still finishes.
                            PlayListManager.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                        }
                        // Closes the manager only after a confirmed delete; NO just cancels the
                        // dialog and keeps the screen open.
                        finish();
                    }
                });
                // Setting Negative "NO" Button
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // Showing Alert Message
                alertDialog.show();


            }
        });
        // Same confirm-and-delete flow as btDelete, except the toast is shown after the scan
        // broadcast.
        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PlayListManager.this);
                // Setting Dialog Title
                alertDialog.setTitle("Confirm Delete...");
                // Setting Dialog Message
                alertDialog.setMessage("Are you sure you want delete this?");
                // Setting Icon to Dialog
                alertDialog.setIcon(R.drawable.ic_delete_white_24dp);
                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = ContentUris.withAppendedId(
                                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist_id);
                        getContentResolver()
                                .delete(uri, null, null);
                        //Send the Broadcast
                        try {
                            PlayListManager.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        } catch (Exception e) {
                            MyApplication.getInstance().trackException(e);
                        }
                        Toast.makeText(PlayListManager.this, "deleted", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                // Setting Negative "NO" Button
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // Showing Alert Message
                alertDialog.show();


            }
        });
        btPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when SongsList has entries; with an empty list the tap does nothing
                // and the screen stays open.
                if (!SongsList.isEmpty() || SongsList.size() != 0) {
                    // PlayService gets the whole list, start index 0 and the clearhistorylist
                    // marker; the manager closes right after starting it.
                    Intent ServiceIntent = new Intent(PlayListManager.this, PlayService.class);
                    ServiceIntent.putExtra("position", 0);
                    ServiceIntent.putStringArrayListExtra("SongsList", SongsList);
                    ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
                    startService(ServiceIntent);
                    finish();

                }
            }
        });
        // Same behavior as btPlayAll's handler.
        PlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SongsList.isEmpty() || SongsList.size() != 0) {
                    Intent ServiceIntent = new Intent(PlayListManager.this, PlayService.class);
                    ServiceIntent.putExtra("position", 0);
                    ServiceIntent.putStringArrayListExtra("SongsList", SongsList);
                    ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
                    startService(ServiceIntent);
                    finish();

                }
            }
        });

        btAddQAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty SongsList only shows a toast. Otherwise the queue broadcast is sent,
                // and the manager stays open in both cases.
                if (SongsList.isEmpty() || SongsList.size() == 0) {
                    Toast.makeText(PlayListManager.this, " Songs List is Empty", Toast.LENGTH_SHORT).show();

                } else {
                    // Title comes from the launching intent and is null when that extra is absent.
                    // The list sent is the QListAll field filled in onCreate.
                    Intent intent = getIntent();
                    // Sent as a broadcast with a custom action string; any receiver registered for
                    // that action gets the list, with FragmentType set to none.
                    final Intent i = new Intent(
                            "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All");
                    i.putExtra("AddtoQ", "AddtoQ");
                    String Title = intent.getStringExtra("Title");
                    i.putExtra("Title", Title);
                    i.putStringArrayListExtra("QListAll", QListAll);
                    i.putExtra("FragmentType", "none");
                    PlayListManager.this.sendBroadcast(i);
                }
            }
        });
        AddQAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SongsList.isEmpty() || SongsList.size() == 0) {
                    Toast.makeText(PlayListManager.this, " Songs List is Empty", Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent = getIntent();
                    // Re-reads QListAll from the launching intent instead of using the field, and
                    // this broadcast carries no Title extra.
                    QListAll = intent.getStringArrayListExtra("QListAll");

                    final Intent i = new Intent(
                            "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All");
                    i.putStringArrayListExtra("QListAll", QListAll);
                    i.putExtra("FragmentType", "none");
                    PlayListManager.this.sendBroadcast(i);
                }
            }
        });
    }
}
