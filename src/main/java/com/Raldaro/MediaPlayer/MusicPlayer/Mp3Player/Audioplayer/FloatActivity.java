/*
 * Plays the audio URI that launched this activity in a small, transparent, title-less window with
 * a play/pause button and a seek bar. The MediaPlayer is a static field, so it outlives any one
 * instance: a launch that carries a URI stops and releases the previous player before building its
 * own. A background thread copies the playback position onto the seek bar every 500 ms, and
 * releasing the seek bar seeks the player to the chosen millisecond. onDestroy interrupts that
 * thread, then stops, releases and nulls the shared player.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class FloatActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Shared by every instance of the activity; onDestroy releases it and sets it to null, which
	 * the polling thread checks before each read.
	 */
	static MediaPlayer mp;
Uri encodedUri;

	Uri data ;
	String path ;
	int columnIndex;
	ImageButton imgbtn;
	SeekBar sb;
	Thread updateSeekBar;
	TextView textView8;
	ArrayList<String> songs;

	
	@Override
	 protected void onCreate(Bundle savedInstanceState){
		 
		 // The orientation comes from a resource boolean and is requested before super.onCreate
		 // runs.
		 boolean isPortrait = getResources().getBoolean(R.bool.portrait_only);
			if (isPortrait) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		 super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView adds content, otherwise the
		 // framework throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.floatactvity);
		 getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);


		 WindowManager.LayoutParams params = getWindow().getAttributes();
		 params.x = -10;
		 // Converts the 320 x 170 dp window to pixels; at density 2.0 that gives 640 x 340 px,
		 // offset by the small negative x and y set here.
		 params.height = Math.round(170 * metrics.density);
		 params.width = Math.round(320 * metrics.density);
		 params.y = -5;

		 this.getWindow().setAttributes(params);
		 textView8= (TextView)findViewById(R.id.textView8);
		 sb = (SeekBar)findViewById(R.id.seekBar1);
		 imgbtn = (ImageButton)findViewById(R.id.imgbtn);
   	  imgbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause_circle_filled_black_18dp));

   	  imgbtn.setOnClickListener(this);
		 
		 
		 // Null when the activity is started without a URI, and every later step guards or catches
		 // for that case.
		 data = getIntent().getData();
		 
		 
		 if(data !=null){
			 if (mp!= null){
				 mp.stop();
				 mp.release();
			 }
		 }
	
		try {
			 // With null data the toString call throws and is swallowed, so the label keeps its
			 // layout text; getFilename reads the URI from the intent again rather than using
			 // encodedUri.
			 encodedUri = Uri.parse(Uri.encode(data.toString()));
			 textView8.setText(getFilename());
		} catch (Exception e) {
		}
		
		 updateSeekBar = new Thread()
	        {
	            @Override
	            public void run()
	            {
	            	
	                // The duration is read once; the loop ends when the polled position reaches
	                // it, and while paused the position is not advanced, so polling continues.
	                int totalDuration = mp.getDuration();
	                int currentPosition = 0;
	                 while(currentPosition<totalDuration)
	                {
	                    try
	                    {
	                        sleep(500);
	                        if (mp != null) {
	                            if (mp.isPlaying()) {

	                        currentPosition = mp.getCurrentPosition();
	                        sb.setProgress(currentPosition);
	                    }
	                        }

	                    } catch (InterruptedException e) {
	                    	MyApplication.getInstance().trackException(e);
	                        e.printStackTrace();
	                        return;
	                    } 
	                    catch (IllegalStateException e) {
	            
	                    	MyApplication.getInstance().trackException(e);
							e.printStackTrace();
						}catch (Exception e) {
							MyApplication.getInstance().trackException(e);
							e.printStackTrace();
						}
	                }

	            }
	        };
		 
			// Without data the old player is left as it is and no new one is made.
			if (data != null) try {
				// prepare is synchronous, so the duration is known right after it; the seek bar's
				// max is that duration in milliseconds, matching the positions written by the
				// polling thread.
				mp = new MediaPlayer();
				mp.reset();
				mp.setDataSource(data.toString());
			   mp.prepare();
				sb.setMax(mp.getDuration());
				mp.start();
				// The polling thread starts only after a successful prepare; if any step above
				// throws, it is never started.
				updateSeekBar.start();

			} catch (IllegalArgumentException e) {
				MyApplication.getInstance().trackException(e);
			} catch (SecurityException e) {
				MyApplication.getInstance().trackException(e);
			} catch (IllegalStateException e) {
				MyApplication.getInstance().trackException(e);
			} catch (IOException e) {
				MyApplication.getInstance().trackException(e);
			}
	        

			try {
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in milliseconds because the max was set to the duration, so it can
				// be passed straight to seekTo.
				mp.seekTo(seekBar.getProgress());
				

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
			
			
		});
			} catch (Exception e) {
			
			}
		
	 }
	 
	/**
	 * For file URIs this returns the last path segment; for content URIs it returns the TITLE
	 * column, "N/A" when the query finds no rows, and null if the lookup throws.
	 */
	public  String getFilename() {
		  Uri uri = this.getIntent().getData();
		  String filename = null;

		   Context context = getApplicationContext();
		  String scheme = uri.getScheme();
		  if (scheme.equals("file")) {
		   filename = uri.getLastPathSegment();
		  }
		  else if (scheme.equals("content")) {
		   String[] proj = { MediaStore.Audio.Media.TITLE };
		   
		   Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		   // A non-empty result yields the TITLE of the first row; an empty result yields "N/A";
		   // other URI schemes fall through and return null.
		   if (cursor != null && cursor.getCount() != 0) {
		    try {
		    columnIndex = cursor
			        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
		   cursor.moveToFirst();
		   filename = cursor.getString(columnIndex);
		    }catch (Exception e) {
		    	
		    }
		  
		   }else{
			   filename ="N/A";
		   
		   }
		   // The cursor is closed on both branches, including when reading the title failed.
		   if (cursor != null) cursor.close();
		  }
		  return filename;
		 }

	@Override
	public void onClick(View v) {
int id = v.getId();
		
		switch (id) {
		case R.id.imgbtn:
			
			// The icon shows the action the next tap will perform: the pause icon while playing,
			// the play icon while paused.
			if(mp.isPlaying())
			{
				imgbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play_circle_filled_black_18dp));
        	 	mp.pause();
			}else
			{
				imgbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause_circle_filled_black_18dp));
				mp.start();
			}
			break;



		}
	}
	
	@Override
	protected void onDestroy()
	  {
	    super.onDestroy();
	      // updateSeekBar is assigned in every onCreate, so it is never null here.
	      updateSeekBar.interrupt();
	      if(mp != null)
	      {
	          if(mp.isPlaying())
	          {
	              mp.stop();
	          }
	          mp.release();
	         // Nulling the static field lets the next launch skip the stop/release step and makes
	         // the polling thread stop touching the player.
	         mp = null;
	     }
}
	 }
