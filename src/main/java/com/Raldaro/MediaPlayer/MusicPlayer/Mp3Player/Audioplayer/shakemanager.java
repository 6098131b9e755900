/*
 * Lets the user pick what a shake does: None, Previous, Next or Pause. The choice is kept as a
 * string under the key "shakemanager" in the private preferences file of the same name. onCreate
 * loads the saved string through Loadshakemanager and preselects its spinner row. Each later
 * selection stores the matching label and sends a LOADSHAKEMANAGER broadcast so that receivers can
 * reload it.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class shakemanager extends Activity {


	/**
	 * Row order is the contract: positions 0 to 3 here must match the setSelection checks below
	 * and the index branches in onItemSelected.
	 */
	String SpinnerTypes[] = { "None","Previous", "Next",  "Pause" };
	Spinner ShakeSpinner;
	public String shakemanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shakemanagerlayout);

		ShakeSpinner = (Spinner) findViewById(R.id.ShakeSpinneritem);
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, SpinnerTypes);
		ShakeSpinner.setAdapter(ad);
		ShakeSpinner.setBackgroundColor(Color.BLACK);

		Loadshakemanager();


		// A stored string that matches none of the four labels selects nothing, which leaves the
		// spinner on its first row, "None".
		if(shakemanager.equals("None")){
			ShakeSpinner.setSelection(0);
		}else if(shakemanager.equals("Previous")){
			ShakeSpinner.setSelection(1);
		}else if(shakemanager.equals("Next")){
			ShakeSpinner.setSelection(2);
		}else if(shakemanager.equals("Pause")){
			ShakeSpinner.setSelection(3);
		}

		// The listener is attached after the preselection, yet a Spinner can still report its
		// initial selection once laid out. In that case the same label is written back and the
		// broadcast is sent once on opening.
		ShakeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			    int index = arg0.getSelectedItemPosition();
				Loadshakemanager();

				((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);

				// Every branch stores SpinnerTypes[index] verbatim; for example, index 2 saves
				// "Next". apply() updates the in-memory preferences at once and writes to disk in
				// the background, so a reader in the same process already sees the new value when
				// the broadcast goes out.
				if(index==0){
					SharedPreferences newSharedPreferences = getSharedPreferences("shakemanager", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = newSharedPreferences.edit();
					editor.putString("shakemanager", "None");
					editor.apply();
					Intent LoadshakemanagerIntent = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.LOADSHAKEMANAGER");
					sendBroadcast(LoadshakemanagerIntent);
				}else if(index==1){
					SharedPreferences newSharedPreferences = getSharedPreferences("shakemanager", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = newSharedPreferences.edit();
					editor.putString("shakemanager", "Previous");
					editor.apply();
					Intent LoadshakemanagerIntent = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.LOADSHAKEMANAGER");
					sendBroadcast(LoadshakemanagerIntent);
				}else if(index==2){
					SharedPreferences newSharedPreferences = getSharedPreferences("shakemanager", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = newSharedPreferences.edit();
					editor.putString("shakemanager", "Next");
					editor.apply();
					Intent LoadshakemanagerIntent = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.LOADSHAKEMANAGER");
					sendBroadcast(LoadshakemanagerIntent);
				}else if(index==3){
					SharedPreferences newSharedPreferences = getSharedPreferences("shakemanager", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = newSharedPreferences.edit();
					editor.putString("shakemanager", "Pause");
					editor.apply();
					Intent LoadshakemanagerIntent = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.LOADSHAKEMANAGER");
					sendBroadcast(LoadshakemanagerIntent);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);

			}
		});
	}

	public void Loadshakemanager() {

		final SharedPreferences newSharedPreferences = getSharedPreferences("shakemanager", Activity.MODE_PRIVATE);
		// A missing key yields "None", so a first run preselects row 0.
		shakemanager = newSharedPreferences.getString("shakemanager", "None");

	}
};
