/*
 * Shows a circular seek bar that both displays and sets the music stream volume. onCreate reads
 * the stream's maximum and current volume from AudioManager to set the bar's range and position.
 * It then attaches the inner listener, which writes every progress change back to the same stream
 * and to the label, so the bar, the label and the system volume stay in step.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.circulartime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.R;

@SuppressLint("NewApi")
public class CircleVolume extends Activity{
	CircularSeekBar circularSeekBar1;
	TextView textViewDemo2Progress;
	private final Handler handler = new Handler();
	private int count=0;
	String LoadStartTimer,LoadSaveTime;
	private int curVolume;
	private int maxVolume;
	private AudioManager audioManager;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The orientation is requested before super.onCreate and the layout are set up, and a
		// resource flag chooses between portrait and landscape.
		if (getResources().getBoolean(R.bool.portrait_only)){
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }else{
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volumecontrol);
		
		
		
		circularSeekBar1 = (CircularSeekBar) findViewById(R.id.circularSeekBar1);
		textViewDemo2Progress = (TextView) findViewById(R.id.textView1);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// The maximum is set before the progress so the current volume is measured on the stream's
		// own scale; for example, a max of 15 and a current volume of 7 put the thumb just under
		// halfway.
		circularSeekBar1.setMax(maxVolume);
		circularSeekBar1.setProgress(curVolume);
		textViewDemo2Progress.setText("Volume: "+ curVolume);
		
		circularSeekBar1
				.setOnSeekBarChangeListener(new CircleSeekBarListener());

		
	}

	

	public class CircleSeekBarListener implements
			CircularSeekBar.OnCircularSeekBarChangeListener{
		@Override
		public void onProgressChanged(CircularSeekBar circularSeekBar,int progress, boolean fromUser) {
		
			// fromUser is not checked, so every reported change updates both the label and the
			// stream volume.
			textViewDemo2Progress.setText("Volume: "+progress);
			
			
			 // Progress is passed straight through as the volume index because the bar's max
			 // equals the stream max; flags of 0 show no system volume panel.
			 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress , 0);
		     
		}

		@Override
		public void onStopTrackingTouch(CircularSeekBar seekBar) {
			
			String str = seekBar.getProgress() + "";

		}

		@Override
		public void onStartTrackingTouch(CircularSeekBar seekBar) {
			
		}

	}

}
