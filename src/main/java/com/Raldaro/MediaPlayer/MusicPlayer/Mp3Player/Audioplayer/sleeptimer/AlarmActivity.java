/*
 * Sleep-timer screen. Set schedules one wall-clock, device-waking alarm that broadcasts to
 * AlarmReceiver after the entered minutes, and Cancel removes it. Both buttons use the same
 * PendingIntent, built in onCreate with request code 0, so Cancel matches whatever Set scheduled.
 * Each onCreate records the screen in a static field read by instance().
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.sleeptimer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.R;

/**
 * Sleep timer: schedules AlarmReceiver after the entered number of minutes, or cancels it.
 */
public class AlarmActivity extends Activity {
	/**
	 * Assigned in onCreate; before any screen is created, instance() returns null.
	 */
	private static AlarmActivity inst;
	EditText minutesText;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;

	public static AlarmActivity instance() {
		return inst;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (getResources().getBoolean(R.bool.portrait_only)){
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }else{
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		inst = this;

		minutesText = (EditText) findViewById(R.id.alarmMinutes);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(AlarmActivity.this, AlarmReceiver.class);
		// Built from the same component and request code every time, so the PendingIntent from a
		// later onCreate still matches an alarm set earlier.
		pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, 0, intent, 0);

		Button setTimer = (Button) findViewById(R.id.alarmSet);
		setTimer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int minutes;
				try {
					minutes = Integer.parseInt(minutesText.getText().toString().trim());
				} catch (NumberFormatException e) {
					// Unparsable text is treated as 0, so it gets the same prompt as zero or
					// negative minutes.
					minutes = 0;
				}
				if (minutes <= 0) {
					Toast.makeText(getApplicationContext(), "Enter the minutes first", Toast.LENGTH_SHORT).show();
					return;
				}
				// The 60000L keeps the product in long arithmetic: 30 minutes fires 1,800,000 ms
				// from now. Setting again with the same PendingIntent replaces the earlier alarm.
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60000L, pendingIntent);
				Toast.makeText(getApplicationContext(), "Music stops in " + minutes + " minutes", Toast.LENGTH_SHORT).show();
			}
		});

		Button cancelTimer = (Button) findViewById(R.id.alarmCancel);
		cancelTimer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling when nothing is scheduled changes nothing, but the toast still shows.
				alarmManager.cancel(pendingIntent);
				Toast.makeText(getApplicationContext(), "Sleep timer cancelled", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
