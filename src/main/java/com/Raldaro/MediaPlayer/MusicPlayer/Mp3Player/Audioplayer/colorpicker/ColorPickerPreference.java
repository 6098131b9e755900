/*
 * Keeps a colour as a persisted int. A click builds a dialog in code with a swatch and one 0–255
 * slider per channel, and every slider move repaints the swatch from all sliders. OK saves the
 * combined colour only if the change listener accepts it. The alpha slider appears only if it was
 * enabled before the click.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A preference holding an int colour, picked in a dialog with a slider per channel and a swatch.
 */
public class ColorPickerPreference extends Preference {
	/**
	 * The current colour, black until an initial or persisted value is applied.
	 */
	int mValue = Color.BLACK;
	boolean mAlphaSliderEnabled = false;
	/**
	 * Rebuilt on each click; alphaBar stays null while the alpha slider is off, which currentColor
	 * checks.
	 */
	SeekBar alphaBar, redBar, greenBar, blueBar;
	View swatch;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The default is written as a colour string such as "#ffff9933".
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return Color.parseColor(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current mValue is the fallback if nothing is persisted; otherwise
		// the default parsed by onGetDefaultValue is used.
		mValue = restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue;
	}

	public void setAlphaSliderEnabled(boolean enable) {
		mAlphaSliderEnabled = enable;
	}

	/**
	 * Formats as # plus eight uppercase hex digits, alpha first; opaque red 0xFFFF0000 gives
	 * #FFFF0000.
	 */
	public static String convertToARGB(int color) {
		return String.format("#%08X", color);
	}

	@Override
	protected void onClick() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		// The swatch field is assigned before any slider exists, because every slider listener
		// paints it.
		swatch = new View(getContext());
		swatch.setBackgroundColor(mValue);
		// Three paddings tall, which is 48 dp.
		layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));

		// With the alpha slider off, the stored colour's alpha is kept rather than reset.
		alphaBar = mAlphaSliderEnabled ? addSlider(layout, "Alpha", Color.alpha(mValue)) : null;
		redBar = addSlider(layout, "Red", Color.red(mValue));
		greenBar = addSlider(layout, "Green", Color.green(mValue));
		blueBar = addSlider(layout, "Blue", Color.blue(mValue));

		new AlertDialog.Builder(getContext())
				.setTitle(getTitle())
				.setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int color = currentColor();
						// The owner can veto here. A rejected colour is neither stored nor
						// persisted, yet the dialog still closes.
						if (callChangeListener(Integer.valueOf(color))) {
							mValue = color;
							persistInt(color);
						}
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	int currentColor() {
		// Reads the slider positions rather than mValue, so the swatch previews unsaved edits. For
		// example, red 255, green 153 and blue 51 with a stored alpha of 255 give 0xFFFF9933.
		int alpha = alphaBar != null ? alphaBar.getProgress() : Color.alpha(mValue);
		return Color.argb(alpha, redBar.getProgress(), greenBar.getProgress(), blueBar.getProgress());
	}

	SeekBar addSlider(LinearLayout layout, String label, int value) {
		TextView text = new TextView(getContext());
		text.setText(label);
		layout.addView(text);
		SeekBar bar = new SeekBar(getContext());
		// Progress is set before the listener is attached, so filling this slider does not repaint
		// the swatch while later sliders are still null.
		bar.setMax(255);
		bar.setProgress(value);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				swatch.setBackgroundColor(currentColor());
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(bar);
		return bar;
	}
}
