package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class SharesongDialog extends Activity {

    String  NewName, extension, Data, _id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileeditordialog);
        Intent intent = getIntent();
        // The "_id" and "Data" extras are supplied by the caller; "Data" is the path of
        // the shared file.
        _id = intent.getStringExtra("_id");
        Data = intent.getStringExtra("Data");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("Share...");
        alertDialog.setMessage("Are you sure you want Share ?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        // A null "Data" extra makes new File throw when YES is pressed.
                        Uri songUri = Uri.fromFile(new File(Data));

                        sharingIntent.setType("audio/*");
                        // The file is attached as EXTRA_STREAM, and the chooser lets the user pick
                        // the receiving app.
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, songUri);
                        startActivity(Intent.createChooser(sharingIntent, "Share file using"));
                        // The activity finishes right after the chooser starts, so returning from
                        // the share does not land back on this screen.
                        finish();

                    }
                });
        // on pressing cancel button
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling dismisses only the dialog, and the activity with the
                        // fileeditordialog layout stays until the user leaves it.
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }
}
