package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.sleeptimer;

import android.app.IntentService;
import android.content.Intent;

/**
 * Runs after AlarmReceiver has paused playback and releases the wake lock it holds.
 */
public class AlarmService extends IntentService {

	public AlarmService() {
		super("AlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Must run for every intent the receiver started, or its wake lock stays held.
		AlarmReceiver.completeWakefulIntent(intent);
	}
}
