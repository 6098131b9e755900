/*
 * Serves as splash screen or exit point, locking orientation from the portrait_only resource
 * first. With the EXIT extra it finishes itself and, when MainActivity.Play is set,
 * MainActivity.FinishActvity too; otherwise it marks MainActivity.Splashscreen and shows the
 * splash layout.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

public class Blank extends Activity {
    TextView txtView1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The EXIT extra defaults to false, so a plain launch shows the splash.
        if(getIntent().getBooleanExtra("EXIT", false)){
            super.onCreate(savedInstanceState);
            finish();
            if (MainActivity.Play != null){
                MainActivity.FinishActvity.finish();
            }
        }else{
            MainActivity.Splashscreen = "Splashscreen";
            setContentView(R.layout.activity_splash);
            txtView1 =(TextView)findViewById(R.id.AppTitle);

            super.onCreate(savedInstanceState);
        }
    }
}
