/*
 * Shows a splash screen with a fading title, then opens MainActivity. When started with EXIT set
 * to true, it instead closes at once and, if MainActivity.Play is set, also finishes
 * MainActivity.FinishActvity. A Handler runs a Runnable that calls nextactvity, and the launched
 * flag stops MainActivity from being started twice.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class SplashScreen extends Activity{
	Handler handler1;
	TextView txtView1;
	 Animation animSlide_Up;
	 private static int SPLASH_TIME_OUT = 5000;
	 int launched=0;
	 private static final int PERMISSION_REQUEST_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		 // EXIT defaults to false, so a normal launch takes the splash branch.
		 boolean Exit = getIntent().getBooleanExtra("EXIT", false);
		  if (Exit){
			  finish();
			  if(MainActivity.Play!=null){
					MainActivity.FinishActvity.finish();
				}
		  }
		  else{
		  // Sets a static marker on MainActivity before the splash layout is shown.
		  MainActivity.Splashscreen="Splashscreen";
		 setContentView(R.layout.activity_splash);
                  
	            txtView1=(TextView)findViewById(R.id.AppTitle); 
	            //load the animation  
	            animSlide_Up = AnimationUtils.loadAnimation(this,R.anim.fade_in);
	            
	            //start animation
	            txtView1.startAnimation(animSlide_Up);
	            handler1 = new Handler();
	            Runnable r = new Runnable()
	            {
	              public void run()
	              {
	                  // launched stops a second start of MainActivity, and the Runnable posts
	                  // itself again only until MainActivity is started.
	                  if(launched==0){
	                nextactvity();
	                  }
	                  if(launched==0){
	                  handler1.postDelayed(this, 1000);
	                  }
	              }
	            };
	           
	            // The first run, 1000 ms after onCreate, starts MainActivity and sets launched to
	            // 1. The Runnable's second check then fails, so it is not posted again.
	            handler1.postDelayed(r, 1000);
	                          

	        if(getResources().getBoolean(R.bool.portrait_only)){
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }else{
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }
		} super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * Does the same steps as nextactvity: starts MainActivity, finishes this screen and sets
	 * launched to 1.
	 */
	public void init(){
		Intent i = new Intent (SplashScreen.this, MainActivity.class);

	    startActivity(i);
	    

	    SplashScreen.this.finish();
	    launched = 1;
	}
	
	
	/**
	 * Setting launched to 1 here is what stops the Handler loop in onCreate.
	 */
	public void nextactvity(){
		Intent i = new Intent (SplashScreen.this, MainActivity.class);
        startActivity(i);
         
        SplashScreen.this.finish();
        launched = 1;
		
	}
	

}
