/*
 * Shows the license screen, locked to portrait or landscape according to a boolean resource.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class License extends Activity {

 
	
	
	@Override
	   protected void onCreate(Bundle savedInstanceState) {
	       // The orientation is requested before super.onCreate and setContentView.
	       if (getResources().getBoolean(R.bool.portrait_only)) {
	    	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	       } else {
	    	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	       }
	       super.onCreate(savedInstanceState);

	       setContentView(R.layout.activity_license);
		
		
		
	}
}
