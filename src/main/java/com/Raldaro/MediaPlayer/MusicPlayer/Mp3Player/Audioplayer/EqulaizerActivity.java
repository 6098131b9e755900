package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.circulartime.CircularSeekBar;

import java.util.ArrayList;

/**
 * Builds one vertical seek bar per equalizer band, attached to the audio session of PlayService's
 * player, plus preset and reverb spinners.
 */
public class EqulaizerActivity extends Activity
{

	private MediaPlayer mMediaPlayer;
	private Equalizer mEqualizer;
	private LinearLayout mLinearLayout;
	private Visualizer mVisualizer;
	Virtualizer mVirtualizer;
	BassBoost mBassBoost;
	PresetReverb mPresetReverb;
	private static final float VISUALIZER_HEIGHT_DIP = 50f;

	private static final int PERMISSION_REQUEST_CODE = 1;
	static CircularSeekBar bassBoostSeekbar;
	static CircularSeekBar virtualizerSeekbar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eq);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setupEqualizerFxAndUI();
	}

	/**
	 * Fills the preset spinner from the device's presets and keeps the band seek bars in sync when
	 * a preset is chosen.
	 */
	private void equalizeSound()
	{
		final ArrayList<String> equalizerPresetNames = new ArrayList<String>();

		final ArrayList<String> prSpnNames = new ArrayList<String>();
		prSpnNames.add("None");
		prSpnNames.add("Small Room");
		prSpnNames.add("Medium Room");
		prSpnNames.add("Large Room");
		prSpnNames.add("Medium Hall");
		prSpnNames.add("Large Hall");
		prSpnNames.add("Plate Reverb");
		ArrayAdapter<String> equalizerPresetSpinnerAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, equalizerPresetNames);

		ArrayAdapter<String> prSpntSpinnerAdapter = new ArrayAdapter<String>
				(this, android.R.layout.simple_spinner_item, prSpnNames);

		equalizerPresetSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner equalizerPresetSpinner = (Spinner) findViewById(R.id.spinner);

		prSpntSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner spinner = (Spinner) findViewById(R.id.reverbSpn);
		spinner.setAdapter(prSpntSpinnerAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int itemIndex, long id)
			{
				// The names are PresetReverb's presets in order, from PRESET_NONE.
				mPresetReverb.setPreset((short) itemIndex);
				mPresetReverb.setEnabled(itemIndex > 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// get list of the device's equalizer presets
		for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++)
		{
			equalizerPresetNames.add(mEqualizer.getPresetName(i));
		}
		// set the adapter for the preset spinner
		equalizerPresetSpinner.setAdapter(equalizerPresetSpinnerAdapter);

		equalizerPresetSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{

					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int itemIndex, long id)
					{
						((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
						// The spinner index equals the preset index, because the names were added
						// in order from 0.
						mEqualizer.usePreset((short) itemIndex);
						// get the number of bands
						final short numberFrequencyBands = mEqualizer
								.getNumberOfBands();

						final short lowerEqualizerBandLevel = mEqualizer
								.getBandLevelRange()[0];

						for (short i = 0; i < numberFrequencyBands; i++)
						{
							final short equalizerBandIndex = i;
							// Band seek bars are found by ID, which works because each one got
							// setId(band index) when it was created.
							final SeekBar seekBar = (SeekBar) findViewById(equalizerBandIndex);

							// Progress is stored offset from the lowest level; for example, with a
							// range of -1500..1500 mB, a level of 0 gives progress 1500.
							seekBar.setProgress(mEqualizer
									.getBandLevel(equalizerBandIndex)
									- lowerEqualizerBandLevel);

						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{

					}
				});

	}

	private void setupEqualizerFxAndUI()
	{

		// Create the Equalizer object (an AudioEffect subclass) and attach it
		// to the playback service's audio session, with priority 1.
		try
		{
			// Priority 1 asks for control of the effect on the shared session; this throws if
			// PlayService.mediaPlayer is null or the effect is taken, and the catches below close
			// the activity.
			mEqualizer = new Equalizer(1, PlayService.mediaPlayer.getAudioSessionId());
			mEqualizer.setEnabled(true);
			mBassBoost = new BassBoost(1, PlayService.mediaPlayer.getAudioSessionId());
			mVirtualizer = new Virtualizer(1, PlayService.mediaPlayer.getAudioSessionId());
			mPresetReverb = new PresetReverb(1, PlayService.mediaPlayer.getAudioSessionId());

			mLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutEqual);

			// Rotating the whole column by 270 degrees turns the horizontal seek bars into
			// vertical sliders.
			mLinearLayout.setRotation(270);

			// set the layout parameters for the equalizer
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Set the margins (if needed)
			layoutParams.setMargins(10,10, 10, 10);

			mLinearLayout.setLayoutParams(layoutParams);

			// get the number of bands used by the equalizer engine
			final short numberFrequencyBands = mEqualizer.getNumberOfBands();

			// Get the level ranges to be used in setting the
			// band level
			// Lower limit of the band levels
			final short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];

			final short upperEqualizerBandLevel = mEqualizer.getBandLevelRange()[1];

			for (short i = 0; i < numberFrequencyBands; i++)
			{
				final short equalizerBandIndex = i;

				// In the loop, create one TextView to display the band
				// center freq.
				final TextView frequencyHeaderTextview = new TextView(this);
				// set layout parameters for the TextView
				frequencyHeaderTextview.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// set the gravity of the TextView to center
				// horizontal
				frequencyHeaderTextview.setGravity(Gravity.CENTER_HORIZONTAL);

				// set the text to Hz
				frequencyHeaderTextview.setText((mEqualizer
						.getCenterFreq(equalizerBandIndex) / 1000) + " Hz");

				// add the TextView to the LinearLayout
				mLinearLayout.addView(frequencyHeaderTextview);

				// In the loop, create one horizontal LinearLayout to
				// hold:
				// 1. One horizontal Seekbar
				// 2. One TextView for displaying min mB
				// 3. One TextView for displaying the max mB
				final LinearLayout seekBarRowLayout = new LinearLayout(this);
				seekBarRowLayout.setOrientation(LinearLayout.HORIZONTAL);

				// In the loop, create one TextView for displaying
				// the band
				// min level in dB
				final TextView lowerEqualizerBandLevelTextview = new TextView(this);
				// set the layout parameters for
				// lowerEqualizerbandleveltextview
				lowerEqualizerBandLevelTextview
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				// set lowerEqualizerBandLevelTextview text to the
				// lower band level
				lowerEqualizerBandLevelTextview.setText(lowerEqualizerBandLevel / 100 + " dB");
				lowerEqualizerBandLevelTextview.setVisibility(View.GONE);

				// In the loop, create one TextView for displaying
				// the band
				// max level in dB
				final TextView upperEqualizerBandLevelTextview = new TextView(this);
				// set the layout parameters for the text view
				upperEqualizerBandLevelTextview
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

				// set upEqualizerBandLeveltextview text to the max
				// band level
				upperEqualizerBandLevelTextview
						.setText((upperEqualizerBandLevel / 100) + " dB");

				upperEqualizerBandLevelTextview.setVisibility(View.GONE);

				// In the loop, create a SeekBar for each band and
				// set the LayoutParams.

				// layout parameters for the SeekBar
				final LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// Weight 1 lets the seek bar take the row's remaining width between the two
				// labels.
				seekBarLayoutParams.weight = 1;

				// Create a new SeekBar
				final SeekBar seekBar = new SeekBar(this);

				// The ID is the band index, which is how equalizeSound looks the seek bar up
				// later.
				seekBar.setId(i);
				// set the layout parameters
				seekBar.setLayoutParams(seekBarLayoutParams);
				// set the max value for the SeekBar
				seekBar.setMax(upperEqualizerBandLevel
						- lowerEqualizerBandLevel);

				// set the progress for the SeekBar
				seekBar.setProgress(mEqualizer
						.getBandLevel(equalizerBandIndex)
						- lowerEqualizerBandLevel);
				seekBar.getProgressDrawable().setColorFilter(
						new PorterDuffColorFilter(Color.RED,
								PorterDuff.Mode.MULTIPLY));
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{

					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser)
					{

						// change the equalizer band level
						mEqualizer.setBandLevel(equalizerBandIndex,
								(short) (lowerEqualizerBandLevel + progress));

					}
				});

				// add textviews and seekbars
				// lowerEqualizerBandLevelTextview
				seekBarRowLayout.addView(lowerEqualizerBandLevelTextview);
				// seekbar
				seekBarRowLayout.addView(seekBar);
				// upperEqualizerBandLevelTextview
				seekBarRowLayout.addView(upperEqualizerBandLevelTextview);
				// add the horizontal row layout to the equalizer layout
				mLinearLayout.addView(seekBarRowLayout);

				//SetEq
				equalizeSound();
				// Update Bassboost
				updateBassBoost();
				//Update virtualizer
				updateVirtualizer();
			}
		}
		catch (UnsupportedOperationException e)
		{
			MyApplication.getInstance().trackException(e);
			Toast.makeText(getApplicationContext(), "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_SHORT).show();
			finish();
		}
		catch (IllegalStateException e)
		{
			MyApplication.getInstance().trackException(e);
			Toast.makeText(getApplicationContext(), "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_SHORT).show();
			finish();
		}
		catch (IllegalArgumentException e)
		{
			MyApplication.getInstance().trackException(e);
			Toast.makeText(getApplicationContext(), "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_SHORT).show();
			finish();
		}
		catch (RuntimeException e)
		{
			MyApplication.getInstance().trackException(e);
			Toast.makeText(getApplicationContext(), "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_SHORT).show();
			finish();
		}
		catch (Exception e)
		{
			MyApplication.getInstance().trackException(e);
			Toast.makeText(getApplicationContext(), "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_SHORT).show();
			finish();
		}

	}




	public void updateBassBoost()
	{
		bassBoostSeekbar =(CircularSeekBar)findViewById(R.id.Bassboostseekbar);
		bassBoostSeekbar.setOnSeekBarChangeListener(new bassBoostSeekbarListener());

		// With no BassBoost instance the knob shows 0.
		if(mBassBoost!=null)
		{
			bassBoostSeekbar.setProgress(mBassBoost.getRoundedStrength());
		}
		else
		{
			bassBoostSeekbar.setProgress(0);
		}
	}

	public  class bassBoostSeekbarListener implements CircularSeekBar.OnCircularSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

			// The effect is disabled at 0 strength and enabled above it.
			mBassBoost.setEnabled(progress > 0);
			mBassBoost.setStrength((short) progress);

		}

		@Override
		public void onStopTrackingTouch(CircularSeekBar seekBar)
		{
			String selectedItemtext = ""+seekBar.getProgress();
		}

		@Override
		public void onStartTrackingTouch(CircularSeekBar seekBar) {

		}
	}

	public void updateVirtualizer()
	{

		virtualizerSeekbar =(CircularSeekBar)findViewById(R.id.Virtaulizerseekbar);
		virtualizerSeekbar.setOnSeekBarChangeListener(new virtualizerListener());


		if(mVirtualizer!= null)
		{
			virtualizerSeekbar.setProgress(mVirtualizer.getRoundedStrength());
		}
		else
		{
			virtualizerSeekbar.setProgress(0);
		}
	}


	public  class virtualizerListener implements CircularSeekBar.OnCircularSeekBarChangeListener
	{

		@Override
		public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser)
		{
			try
			{
				// Failures such as an unset or released virtualizer are reported and ignored, so
				// dragging the knob never throws.
				mVirtualizer.setEnabled(progress > 0);
				mVirtualizer.setStrength((short) progress);
			}catch (Exception e)
			{
				MyApplication.getInstance().trackException(e);
			}

		}

		@Override
		public void onStopTrackingTouch(CircularSeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(CircularSeekBar seekBar) {

		}
	}


	@Override
	protected void onPause()
	{
		super.onPause();

		// The effects on PlayService's session are released when the activity is finishing; a
		// visualizer or a player of its own, which it does not set today, would go with them.
		if (isFinishing())
		{
			if (mVisualizer != null) mVisualizer.release();
			mEqualizer.release();
			mVirtualizer.release();
			mBassBoost.release();
			mPresetReverb.release();

			if (mMediaPlayer != null)
			{
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}
}
