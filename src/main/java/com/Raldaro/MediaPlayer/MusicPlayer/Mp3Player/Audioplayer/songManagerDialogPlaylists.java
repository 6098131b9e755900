/*
 * Shows a menu of actions for one track inside a playlist, and builds it from extras that the
 * launching Intent carries. onCreate copies those extras into fields, hides the add-to-playlist
 * row and relabels the delete entry. It then wires each action to both its icon button and its
 * text label, so each pair does the same thing. Queue actions go out as broadcasts, share and edit
 * open other activities, and the ringtone action calls AddRingTone. Removal goes through
 * deletePlaylistTracks, which asks for confirmation before it deletes a playlist member row from
 * MediaStore, and each click also logs an event through MyApplication.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ringdroid.RingdroidEditActivity;

import java.util.ArrayList;

public class songManagerDialogPlaylists extends Activity {

    ImageButton btAddToPlayList, btSetAsRingTone, btShare, btDelete, btEdit;

    ImageButton btAddQ, btAddQAll;

    /**
     * Text labels that pair with the buttons above: playlist, Ringtone, Share, create and Delete
     * run the same code as btAddToPlayList, btSetAsRingTone, btShare, btEdit and btDelete.
     */
    TextView playlist, Ringtone, Share, create, Delete;
    TextView AddQ, AddQAll;

    private static final int PERMISSION_REQUEST_CODE = 1;

    int REQUEST_CODE_CHOOSE_CONTACT;
    /**
     * Sent by the caller and used as the request code when RingdroidEditActivity is started for a
     * result.
     */
    int REQUEST_CODE_EDIT;
    boolean mWasGetContentIntent;
    String filename;
    int dataIndex;
    int uriIndex;
    String ID;
    /**
     * Holds the playlist id as a decimal string, which the delete handlers pass to Long.parseLong.
     */
    String path;
    /**
     * Decimal id of the playlist member to remove, which the delete handlers also parse to a long.
     */
    String _id;
    /**
     * Set by the YES handler in deletePlaylistTracks to the number of rows the resolver deleted.
     */
    int countDel = 0;
    String Data;
    /**
     * Id that the single-track queue broadcast sends under the key "_id".
     */
    String AddtoQ;
    ArrayList<String> QListAll;


    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested from a resource flag before super.onCreate, so the layout is
        // inflated in the chosen orientation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.songmanagerdialog);

        Intent intent = getIntent();
        // Precondition: the activity must be started with extras, or getExtras returns null and
        // the getInt call below throws.
        Bundle b = intent.getExtras();
        REQUEST_CODE_EDIT=b.getInt("REQUEST_CODE_EDIT");
        REQUEST_CODE_CHOOSE_CONTACT=b.getInt("REQUEST_CODE_CHOOSE_CONTACT");
        dataIndex=b.getInt("dataIndex");
        // The field is copied only when true, and it otherwise keeps its default of false, so the
        // result matches the extra either way.
        if (b.getBoolean("was_get_content_intent")){
            mWasGetContentIntent = b.getBoolean("was_get_content_intent");
        }
        // These null checks leave each field null when its extra is absent.
        if (b.getString("filename")!= null){
            filename = b.getString("filename");
        }

        if (b.getString("ID")!= null){
            ID = b.getString("ID");
        }

        if (b.getString("path")!= null){
            path = b.getString("path");
        }

        // Read from the Intent rather than the bundle, but both give the same extras.
        if (intent.getStringArrayListExtra("QListAll")!= null){
            QListAll = intent.getStringArrayListExtra("QListAll");
        }

        if (b.getString("AddtoQ")!= null){
            AddtoQ = b.getString("AddtoQ");
        }



        _id = intent.getStringExtra("_id");

        Data = intent.getStringExtra("Data");
        btAddToPlayList = (ImageButton) findViewById(R.id.btAddToPlayList);
        btSetAsRingTone = (ImageButton) findViewById(R.id.btSetAsRingTone);
        btShare = (ImageButton) findViewById(R.id.btShare);
        btDelete = (ImageButton) findViewById(R.id.btDelete);
        btEdit = (ImageButton) findViewById(R.id.btEdit);

        playlist = (TextView) findViewById(R.id.playlist);
        Ringtone = (TextView) findViewById(R.id.Ringtone);
        Share = (TextView) findViewById(R.id.Share);
        create = (TextView) findViewById(R.id.create);
        Delete = (TextView) findViewById(R.id.Delete);

        // The add-to-playlist row is hidden, so its listeners below are attached to views the user
        // cannot see.
        btAddToPlayList.setVisibility(View.GONE);
        playlist.setVisibility(View.GONE);
        Delete.setText("Remove from Playlist");

        btAddQ = (ImageButton) findViewById(R.id.btAddQ);
        btAddQAll = (ImageButton) findViewById(R.id.btAddQAll);

        AddQ = (TextView) findViewById(R.id.AddQ);
        AddQAll = (TextView) findViewById(R.id.AddQAllText);

        btAddQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding happens in whatever receives this broadcast, and this activity only sends
                // the id.
                Intent i = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q");
                i.putExtra("_id", AddtoQ);
                sendBroadcast(i);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists btAddQ", "clicked", "buttonclick");

            }
        });

        AddQ.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent i = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q");
                i.putExtra("_id", AddtoQ);
                sendBroadcast(i);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists AddQ", "clicked", "buttonclick");

            }
        });

        btAddQAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field QListAll, which is null if the extra was absent, and adds no
                // FragmentType extra.
                Intent i = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All");
                i.putStringArrayListExtra("QListAll", QListAll);
                sendBroadcast(i);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists btAddQAll", "clicked", "buttonclick");


            }
        });

        AddQAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike btAddQAll, this handler reads the list from the Intent again and tags the
                // broadcast with FragmentType "none", so the two entry points send different
                // payloads.
                Intent intent = getIntent();
                QListAll = intent.getStringArrayListExtra("QListAll");
                Intent i = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All");
                i.putStringArrayListExtra("QListAll", QListAll);
                i.putExtra("FragmentType", "none");
                sendBroadcast(i);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists AddQAll", "clicked", "buttonclick");


            }
        });

        btAddToPlayList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local copy hides the field of the same name but reads the same extra.
                String _id = getIntent().getStringExtra("_id");
                Intent i = new Intent(songManagerDialogPlaylists.this, getSongFromPlaylistDialog.class);
                i.putExtra("_id", _id);
                startActivity(i);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists btAddToPlayList", "clicked", "buttonclick");

            }
        });

        playlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String _id = getIntent().getStringExtra("_id");
                Intent i = new Intent(songManagerDialogPlaylists.this, getSongFromPlaylistDialog.class);
                i.putExtra("_id", _id);
                startActivity(i);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists playlist", "clicked", "buttonclick");

            }
        });

        btSetAsRingTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 try {
                    // RingTone_Id falls back to 0 when the extra is missing. The toast appears
                    // only if setRingtone returns normally, because an exception skips it and is
                    // only reported to MyApplication.
                    long RingTone_Id = getIntent().getLongExtra("RingTone_Id", 0);
                    AddRingTone.setRingtone(getApplicationContext(), RingTone_Id);
                    Toast.makeText(getApplicationContext(), "Ringtone set", Toast.LENGTH_LONG).show();
                    MyApplication.getInstance().trackEvent("songManagerDialogPlaylists btSetAsRingTone", "clicked", "buttonclick");
                } catch (Exception e) {
                     MyApplication.getInstance().trackException(e);
                }


            }
        });

        Ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    long RingTone_Id = getIntent().getLongExtra("RingTone_Id", 0);
                    AddRingTone.setRingtone(getApplicationContext(), RingTone_Id);
                    Toast.makeText(getApplicationContext(), "Ringtone set", Toast.LENGTH_LONG).show();
                    MyApplication.getInstance().trackEvent("songManagerDialogPlaylists Ringtone", "clicked", "buttonclick");

                }
                catch (Exception e)
                {
                    MyApplication.getInstance().trackException(e);

                }

            }
        });

        btShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(songManagerDialogPlaylists.this, SharesongDialog.class);
                i.putExtra("Data", Data);
                startActivity(i);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists btShare", "clicked", "buttonclick");

            }
        });

        Share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(songManagerDialogPlaylists.this, SharesongDialog.class);
                i.putExtra("Data", Data);
                startActivity(i);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists Share", "clicked", "buttonclick");

            }
        });

        btDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both strings must be decimal numbers, because Long.parseLong throws
                // NumberFormatException on null or non-numeric text and this handler does not
                // catch it.
                long playlistId = Long.parseLong(path);
                long longid = Long.parseLong(_id);
                deletePlaylistTracks(songManagerDialogPlaylists.this, playlistId, longid);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists btDelete", "clicked", "buttonclick");

            }
        });

        Delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long playlistId = Long.parseLong(path);
                long longid = Long.parseLong(_id);
                deletePlaylistTracks(songManagerDialogPlaylists.this, playlistId, longid);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists Delete", "clicked", "buttonclick");
            }
        });

        btEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filename becomes the data Uri of an ACTION_EDIT Intent. setClass sends the
                // Intent straight to RingdroidEditActivity, so no app chooser appears, and
                // REQUEST_CODE_EDIT tags the result.
                Intent intent = new Intent(
                        Intent.ACTION_EDIT, Uri.parse(filename));
                intent.putExtra("was_get_content_intent", mWasGetContentIntent);
                intent.setClass(songManagerDialogPlaylists.this, RingdroidEditActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists btEdit", "clicked", "buttonclick");

            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_EDIT, Uri.parse(filename));
                intent.putExtra("was_get_content_intent", mWasGetContentIntent);
                intent.setClass(songManagerDialogPlaylists.this, RingdroidEditActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
                MyApplication.getInstance().trackEvent("songManagerDialogPlaylists create", "clicked", "buttonclick");

            }
        });

    }

    /**
     * Builds and shows a YES/NO dialog, and the deletion runs only in the YES callback. The method
     * returns straight after show(), so the value it returns is whatever countDel holds at that
     * moment: 0 on the first call, or the count from an earlier confirmed delete.
     */
    public int deletePlaylistTracks(final Context context, final long playlistId, final long audioId) {

        // Taken once and held final so the YES listener can use it after this method has returned.
        final ContentResolver resolver = context.getContentResolver();
        try
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle("Confirm Delete...");

            // Setting Dialog Message
            alertDialog.setMessage("Are you sure you want delete this?");


            // Setting Positive "Yes" Button
            alertDialog.setIcon(R.drawable.ic_delete_white_24dp);
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Targets the members table of this playlist on the external volume. The
                    // filter compares audioId against the member row's _ID column, so playlistId 7
                    // and audioId 42 delete the row with _ID 42 from the members of playlist 7.
                    final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
                    final String where = MediaStore.Audio.Playlists.Members._ID + "=?";
                    final String audioId1 = Long.toString(audioId);
                    final String[] whereVal = {audioId1};
                    // delete returns the number of rows removed, which is 0 when nothing matches,
                    // and the toast below is shown whatever that count is.
                    countDel = resolver.delete(uri, where, whereVal);
                    Toast.makeText(songManagerDialogPlaylists.this, "tracks deleted", Toast.LENGTH_LONG).show();
                    MyApplication.getInstance().trackEvent("songManagerDialogPlaylists tracks deleted", "clicked", "buttonclick");


                }
            });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getApplicationContext(), "You clicked  NO", Toast.LENGTH_SHORT).show();
                    MyApplication.getInstance().trackEvent("songManagerDialogPlaylists tracks deleted NO", "clicked", "buttonclick");
                    // cancel closes the dialog and leaves countDel unchanged.
                    dialog.cancel();
                }
            });

            // Showing Alert Message
            alertDialog.show();


        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            e.printStackTrace();
        }
        // Read before either button can be pressed, since show() does not wait for the user.
        return countDel;
    }

}
