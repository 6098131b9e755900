/*
 * Presents a preference screen whose color picker entry, keyed "color2", updates its own summary
 * and a stored color. Each accepted change is converted to an ARGB string and kept in colorvlaue.
 * ColorValue then reduces it to "#" plus the last six hex digits and saves it in the "ColorValue"
 * preferences file under the same key.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.colorpicker;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.R;

public class ColorpickerMain extends PreferenceActivity {
	 String colorvlaue;	
	
	public void onCreate(Bundle savedInstanceState) {
        
		if (getResources().getBoolean(R.bool.portrait_only)){
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }else{
	        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        ColorPickerPreference cpPref = (ColorPickerPreference) findPreference("color2");

        cpPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference,Object newValue) {
                // newValue arrives as an Object, so it goes through String and then Integer before
                // conversion.
                preference.setSummary(ColorPickerPreference.convertToARGB(Integer.valueOf(String.valueOf(newValue))));
                colorvlaue=ColorPickerPreference.convertToARGB(Integer.valueOf(String.valueOf(newValue)));
               ColorValue();
                // Returning true accepts the change, so the preference keeps the new value.
                return true;
            }
        });

        // Any alpha chosen here shows in the summary but is not kept in the saved value.
        cpPref.setAlphaSliderEnabled(true);

    }  
	
	public void ColorValue()
	{
	// colorvlaue stays null until the first change, so nothing is written before then.
	if(colorvlaue!=null)
	{	    
		// keep only the RGB part, dropping alpha
		String hex6 = colorvlaue.substring(colorvlaue.length() - 6);
		hex6 = "#" + hex6;
		SharedPreferences myfile = getSharedPreferences("ColorValue", MODE_PRIVATE);
		SharedPreferences.Editor myprefsEditor = myfile.edit();
		myprefsEditor.putString("ColorValue", hex6);
		// apply writes the value to disk in the background rather than blocking the UI.
		myprefsEditor.apply();
	}
	}
}
