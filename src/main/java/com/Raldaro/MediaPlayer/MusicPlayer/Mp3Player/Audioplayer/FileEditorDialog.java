/*
 * Asks the user to confirm deleting one song file, given by path in the Data extra and by media id
 * in the _id extra. On YES it deletes the file and, on success, broadcasts the _id so song lists
 * can drop it, shows a toast and asks the media scanner to rescan the file and the external
 * storage root. Either button closes the dialog and finishes the activity.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class FileEditorDialog extends Activity {

    String extension,_id,Data;

    private static final int REQUEST_RUNTIME_PERMISSION = 123;

    Context context;
    String NewName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileeditordialog);

        Intent intent = getIntent();
        _id = intent.getStringExtra("_id");
        Data = intent.getStringExtra("Data");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Confirm Delete...");

        alertDialog.setMessage("Are you sure you want delete ?");

        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                try{
                    String selectedFile = Environment.getExternalStorageDirectory() + Data;
                    // Data is used as the full file path just as it arrived.
                    File file = new File(Data);
                    if(file.exists())
                    {
                    }else{
                    }
                    if( file != null && file.exists()) {
                    }
                    Uri uri = Uri.fromFile(file);

                    // delete returns false for a missing or undeletable file; then nothing is
                    // broadcast and the dialog simply closes.
                    boolean deleted = file.delete();
                    if(deleted)
                    {
                        // Carries the deleted song's _id to receivers registered for this action.
                        Intent intent_broad = new Intent("com.musicplayer.mp3player.getallsongs_broadcast_song_delete");
                        intent_broad.putExtra("_id", _id);
                        sendBroadcast(intent_broad);
                        Toast.makeText(FileEditorDialog.this,"Successfully Deleted from songs",Toast.LENGTH_LONG).show();
                        // Scanning the deleted path lets MediaStore drop its entry for the file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
                        try{
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }catch (Exception e){
                            MyApplication.getInstance().trackException(e);
                        }
                        finish();
                    }

                } catch(Exception e){
                    // Any failure is only reported; the dialog still closes below.
                    MyApplication.getInstance().trackException(e);
                }

                dialog.cancel();
                finish();
            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

}
