/*
 * Cuts a ringtone out of an MP3 file. onCreate reads the whole file into mBytes, and readFrames
 * lists every Layer III audio frame in mFrames; the summed frame durations give the length shown
 * on screen. On Save, saveRingtone copies the bytes of every frame that lies wholly inside the
 * entered times into one buffer. It writes that buffer as a new .mp3, registers it in MediaStore
 * as a ringtone and closes the screen. The static helpers read header fields at a given offset and
 * serve both the frame scan and the info-frame test. saveRingtone depends on readFrames having
 * filled mFrames and mBytes.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ringdroid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.MyApplication;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Ringtone maker: saves the whole MP3 frames between a start and an end (in seconds) of the song
 * in the intent data as a new file in the ringtones folder, adds it to MediaStore as a ringtone and
 * returns its Uri.
 */
public class RingdroidEditActivity extends Activity {

	// kbit/s by bitrate index, Layer III: MPEG-1, then MPEG-2 and 2.5
	private static final int[][] BITRATES = {
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
	/**
	 * MPEG-1 rates by the two-bit rate index. sampleRate halves them for MPEG-2 and quarters them
	 * for MPEG-2.5, and frameLength rejects index 3.
	 */
	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };

	/**
	 * Plain path of the source file, taken from the intent data. readFrames opens it, and the
	 * MediaStore lookup matches it against the DATA column.
	 */
	String mFilename;
	/**
	 * Starts as the file name without its extension and is replaced by the MediaStore title when a
	 * row matches; the saved file is named after it.
	 */
	String mTitle;
	String mArtist;
	/**
	 * The whole source file, read once by readFrames. saveRingtone copies frames out of it by
	 * offset and length.
	 */
	byte[] mBytes;
	// each frame as { offset, length, samples, sample rate }
	ArrayList<int[]> mFrames = new ArrayList<int[]>();
	/**
	 * Start and end in seconds, parsed only when Save is tapped.
	 */
	EditText mStartText;
	EditText mEndText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringdroid_edit);

		// The callers pass the plain file path as the data Uri.
		mFilename = getIntent().getData().toString();
		File file = new File(mFilename);
		// Strips the last dot and what follows it: "My Song.v2.mp3" becomes "My Song.v2", and a
		// name with no dot stays whole.
		mTitle = file.getName().replaceFirst("\\.[^.]*$", "");

		// If a row's DATA equals the path, its title and artist override the file-name title; with
		// no match, mArtist stays null.
		Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST },
				MediaStore.Audio.Media.DATA + "=?", new String[] { mFilename }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				mTitle = c.getString(0);
				mArtist = c.getString(1);
			}
			c.close();
		}

		// When the file cannot be read, mFrames stays empty, so the length shows 0 and
		// saveRingtone reports a non-MP3 file.
		try {
			readFrames();
		} catch (IOException e) {
			MyApplication.getInstance().trackException(e);
		}

		// Each frame adds samples over sample rate: an MPEG-1 frame at 44100 Hz adds 1152/44100 ≈
		// 0.0261 s.
		double seconds = 0;
		for (int[] f : mFrames) {
			seconds += (double) f[2] / f[3];
		}
		// Truncated for the minutes:seconds part, so 125.7 s shows as 2:05 (125.7 seconds).
		int whole = (int) seconds;
		((TextView) findViewById(R.id.ringdroidFileName)).setText(file.getName());
		((TextView) findViewById(R.id.ringdroidLength)).setText(
				String.format("Length: %d:%02d (%.1f seconds)", whole / 60, whole % 60, seconds));

		mStartText = (EditText) findViewById(R.id.ringdroidStart);
		mEndText = (EditText) findViewById(R.id.ringdroidEnd);
		Button save = (Button) findViewById(R.id.ringdroidSave);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRingtone();
			}
		});
	}

	/**
	 * Finds the Layer III frames after any ID3v2 tag. Out of sync, a header counts only when
	 * another follows it (or the file ends with it); a Xing/Info header frame holds no audio.
	 */
	void readFrames() throws IOException {
		RandomAccessFile file = new RandomAccessFile(mFilename, "r");
		byte[] b = mBytes = new byte[(int) file.length()];
		file.readFully(b);
		file.close();

		int pos = 0;
		// The ID3v2 size in bytes 6–9 is syncsafe, with 7 bits per byte, and flag 0x10 in byte 5
		// adds a 10-byte footer. Size bytes 00 00 02 01 give 2·128+1 = 257, so the scan starts at
		// 10+257 = 267.
		if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
			pos = 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | (b[9] & 0x7F))
					+ ((b[5] & 0x10) != 0 ? 10 : 0);
		}
		// True once the previous header was accepted, so the next one needs no look-ahead.
		boolean synced = false;
		while (pos < b.length) {
			int length = frameLength(b, pos);
			// A candidate counts only if it fits in the file and either follows an accepted frame,
			// ends exactly at end of file, or is followed by another valid header. This way a lone
			// byte pair that merely looks like a header is skipped.
			if (length > 0 && pos + length <= b.length
					&& (synced || pos + length == b.length || frameLength(b, pos + length) > 0)) {
				// Xing/Info frames are stepped over but not recorded, so they add no time and are
				// never copied into a ringtone.
				if (!isInfoFrame(b, pos)) {
					mFrames.add(new int[] { pos, length, samplesPerFrame(b, pos), sampleRate(b, pos) });
				}
				pos += length;
				synced = true;
			} else {
				// With no valid frame here, the scan moves one byte on and must regain sync
				// through the look-ahead.
				pos++;
				synced = false;
			}
		}
	}

	// MPEG version bits: 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5, 1 reserved
	static int version(byte[] b, int i) {
		// Bits 4–3 of byte 1. Sign extension from the signed byte does not matter because only two
		// bits are kept.
		return (b[i + 1] >> 3) & 3;
	}

	static int samplesPerFrame(byte[] b, int i) {
		return version(b, i) == 3 ? 1152 : 576;
	}

	static int sampleRate(byte[] b, int i) {
		// The rate index is bits 3–2 of byte 2, and the base rate is shifted right by 0, 1 or 2
		// for MPEG-1, 2 or 2.5. Index 0 thus gives 44100, 22050 or 11025 Hz.
		return SAMPLE_RATES[(b[i + 2] >> 2) & 3] >> (version(b, i) == 3 ? 0 : version(b, i) == 2 ? 1 : 2);
	}

	/** Length in bytes of the Layer III frame whose header starts at i, or 0 if none does. */
	static int frameLength(byte[] b, int i) {
		// Needs four header bytes and the sync pattern: 0xFF, then a byte whose top three bits are
		// set.
		if (i + 4 > b.length || (b[i] & 0xFF) != 0xFF || (b[i + 1] & 0xE0) != 0xE0) {
			return 0;
		}
		int layer = (b[i + 1] >> 1) & 3, bitrateIndex = (b[i + 2] >> 4) & 15, rateIndex = (b[i + 2] >> 2) & 3;
		// Rejects the reserved version, any layer other than III (layer bits 01), free-format
		// bitrate index 0, index 15 and the reserved rate index.
		if (version(b, i) == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		int bitrate = BITRATES[version(b, i) == 3 ? 0 : 1][bitrateIndex] * 1000;
		// The size is samples/8 × bitrate / sample rate, plus the padding bit. For MPEG-1 at 128
		// kbit/s and 44100 Hz: 144 × 128000 / 44100 = 417 bytes, or 418 when padded.
		return samplesPerFrame(b, i) / 8 * bitrate / sampleRate(b, i) + ((b[i + 2] >> 1) & 1);
	}

	// The tag follows the side information: 17 or 32 bytes for MPEG-1, 9 or 17 otherwise (mono or not).
	static boolean isInfoFrame(byte[] b, int i) {
		// Channel mode 3 in bits 7–6 of byte 3 means a single channel, which shortens the side
		// information.
		boolean mono = ((b[i + 3] >> 6) & 3) == 3;
		int at = i + 4 + (version(b, i) == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
		String tag = new String(b, at, 4);
		return tag.equals("Xing") || tag.equals("Info");
	}

	void saveRingtone() {
		double start, end;
		// Checks run in order — unparsable text, no frames, then an empty or reversed range — and
		// each one toasts and returns without saving.
		try {
			start = Double.parseDouble(mStartText.getText().toString().trim());
			end = Double.parseDouble(mEndText.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Enter the start and the end in seconds", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mFrames.isEmpty()) {
			Toast.makeText(this, "This file is not an MP3 file", Toast.LENGTH_SHORT).show();
			return;
		}
		if (end <= start) {
			Toast.makeText(this, "The end must come after the start", Toast.LENGTH_SHORT).show();
			return;
		}

		ByteArrayOutputStream part = new ByteArrayOutputStream();
		double time = 0, seconds = 0;
		for (int[] f : mFrames) {
			double length = (double) f[2] / f[3];
			// Keeps only frames lying wholly inside the range, with 1e-6 s slack for rounding. For
			// MPEG-1 at 44100 Hz, start 0 and end 1 keep 38 frames (0.9927 s); the 39th would end
			// at 1.0188 s.
			if (time >= start - 1e-6 && time + length <= end + 1e-6) {
				part.write(mBytes, f[0], f[1]);
				seconds += length;
			}
			// Advances for every frame, kept or not, so it always tracks the position in the
			// source.
			time += length;
		}
		// Empty when the range lies past the end or covers no whole frame, e.g. start 0.01 and end
		// 0.03.
		if (part.size() == 0) {
			Toast.makeText(this, "No audio between these times", Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
			dir.mkdirs();
			// Characters not allowed in file names become underscores, so "Rock/Pop: Live" gives
			// "Rock_Pop_ Live Ringtone".
			String name = (mTitle + " Ringtone").replaceAll("[\\\\/:*?\"<>|]", "_");
			File out = new File(dir, name + ".mp3");
			// Existing files are never overwritten: after "X Ringtone.mp3" it tries "X Ringtone
			// 2.mp3", then 3, and so on.
			for (int n = 2; out.exists(); n++) {
				out = new File(dir, name + " " + n + ".mp3");
			}
			FileOutputStream os = new FileOutputStream(out);
			part.writeTo(os);
			os.close();

			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.DATA, out.getAbsolutePath());
			// The file name minus its four-character ".mp3", so a numbered copy keeps its number
			// in the title.
			values.put(MediaStore.Audio.Media.TITLE, out.getName().substring(0, out.getName().length() - 4));
			values.put(MediaStore.Audio.Media.ARTIST, mArtist);
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
			values.put(MediaStore.Audio.Media.SIZE, part.size());
			// Milliseconds summed from the copied frames, which can be shorter than end minus
			// start.
			values.put(MediaStore.Audio.Media.DURATION, Math.round(seconds * 1000));
			values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
			values.put(MediaStore.Audio.Media.IS_MUSIC, 0);
			Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

			Toast.makeText(this, "Ringtone saved", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK, new Intent().setData(uri));
			finish();
		} catch (IOException e) {
			MyApplication.getInstance().trackException(e);
			Toast.makeText(this, "The ringtone could not be saved", Toast.LENGTH_SHORT).show();
		}
	}
}
