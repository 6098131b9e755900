/*
 * Shows nine settings entries as a list and turns a chosen position into an action. onCreate fixes
 * the screen orientation from a boolean resource, builds the titles and icons arrays in matching
 * order and hands both to SettingsListViewAdapter. ActvityManager maps positions 0 to 8 to a
 * media-scan broadcast, an activity launch or a Play Store page, so its numbering must follow the
 * order of the titles array.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Toast;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.circulartime.CircleVolume;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.colorpicker.ColorpickerMain;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.sleeptimer.AlarmActivity;

public class settingsActivity extends Activity {
	SettingsListViewAdapter adapter;
	ListView list;
	// Declare Variables
	String[] titles;
	int[] icons = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When portrait_only is false the screen is locked to landscape rather than left free, so
		// each device gets exactly one orientation.
		if (getResources().getBoolean(R.bool.portrait_only)) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_listview_main);

		// Settings entry labels
		titles = new String[] { "Scan",
				  "Volume",
				  "Theme", "Sleep Timer",
				  "Ringtones created",
				  "License",
				  "shake",
				  "More Apps",
				  "Rate us" };

			// Each icon pairs with the title at the same index; for example, index 3 is "Sleep
			// Timer" with the clock icon, and ActvityManager opens AlarmActivity for it.
			// Reordering one array means reordering the other and the position checks.
			icons = new int[] {
					R.drawable.ic_remove_red_eye_white_24dp,
					R.drawable.ic_volume_up_white_24dp,
					R.drawable.ic_color_lens_white_24dp,
					R.drawable.ic_access_time_white_24dp,
					R.drawable.ic_music_note_white,
					R.drawable.ic_format_list_numbered_white_24dp,
					R.drawable.ic_smartphone_white_24dp,
					R.drawable.ic_more_white,
					R.drawable.ic_star_border_white };

		// Locate the ListView
		list = (ListView) findViewById(R.id.listview);

		// A null divider removes the separator lines between rows.
		list.setDivider(null);

		adapter = new SettingsListViewAdapter(this, titles, icons);

               list.setAdapter(adapter);

	}


	// Opens the settings entry at the given list position
	public void ActvityManager(int ActivityValue)
	{

		// The scan request covers the external storage root. An exception while sending goes to
		// trackException, and the toast appears either way because it sits outside the try.
		if (ActivityValue ==0) {
			try {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} catch (Exception e) {

				MyApplication.getInstance().trackException(e);
			}
			Toast.makeText(settingsActivity.this, "Searching for new Files.", Toast.LENGTH_SHORT).show();



		}
		// The checks are independent ifs, but the positions are distinct, so at most one branch
		// runs; a value outside 0 to 8 does nothing.
		if (ActivityValue ==1) {

			Intent Volume = new Intent(settingsActivity.this, CircleVolume.class);
			startActivity(Volume);

		}
		if (ActivityValue ==2) {

			Intent color = new Intent(settingsActivity.this, ColorpickerMain.class);
			startActivity(color);

		}
		if (ActivityValue ==3) {


			Intent timer = new Intent(settingsActivity.this, AlarmActivity.class);
			startActivity(timer);
		}
		if (ActivityValue ==4) {

			Intent ringtones = new Intent(settingsActivity.this, ManageRingtone.class);
			startActivity(ringtones);

		}
		if (ActivityValue ==5) {


			Intent license = new Intent(settingsActivity.this, License.class);
			startActivity(license);
		}
		if (ActivityValue ==6) {


			Intent launch = new Intent(settingsActivity.this, shakemanager.class);
			startActivity(launch);
		}
		if (ActivityValue ==7) {
			// Play Store page listing the developer's other apps

			String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
			// ACTION_VIEW with an https URI lets the system pick whichever installed app handles
			// the link.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		if (ActivityValue ==8) {
			String url = "https://play.google.com/store/apps/details?id=com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
	}


}
