/*
 * Handles the sleep-timer alarm broadcast. It pauses the shared media player and sends a STOP
 * action broadcast, then hands the intent to AlarmService as a wakeful service.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.sleeptimer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PlayService;

public class AlarmReceiver extends WakefulBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Failures here are swallowed so the service below is still started.
		try{
	
			AlarmActivity.instance();
			PlayService.mediaPlayer.pause();
			Intent i=new Intent();
			i.setAction("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.STOP");
			context.sendBroadcast(i);
		}
		catch (Exception e) {
		}

		ComponentName comp = new ComponentName(context.getPackageName(),
				AlarmService.class.getName());
		// Starting the service as wakeful holds a wake lock while it starts, so the device does
		// not sleep first.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);

	}
}
