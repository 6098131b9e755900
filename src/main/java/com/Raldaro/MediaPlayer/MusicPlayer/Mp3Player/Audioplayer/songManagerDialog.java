/*
 * Offers actions for one song: add it or a whole list to the queue, add it to a playlist, set it
 * as ringtone, share, delete or edit it. Each action has two controls, an icon button and a text
 * label, that run matching code, with the few differences noted at each handler. onCreate copies
 * song details from the launching intent's extras into fields, while several handlers re-read
 * extras from getIntent() at click time. Queue actions are broadcasts, while playlist, share,
 * delete and edit open other activities, and the dialog never closes itself after any of them.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ringdroid.RingdroidEditActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class songManagerDialog extends Activity {
	private static final int PERMISSION_REQUEST_CODE = 1;
	ImageButton btDelete;
	ImageButton btEdit;
	ImageButton btShare;
	ImageButton btSetAsRingTone;
	ImageButton btAddToPlayList;
	ImageButton btAddQ;
	ImageButton btAddQAll;

	TextView AddQ;
	TextView playlist;
	TextView Ringtone;
	TextView Share;
	TextView create;
	TextView Delete;
	TextView AddQAll;

	String Data;
	String ID;
	boolean mWasGetContentIntent;
	int dataIndex;
	int uriIndex;
	String _id;
	int REQUEST_CODE_EDIT;
	int REQUEST_CODE_CHOOSE_CONTACT;
	ArrayList<String> QListAll;

	String filename;
	String AddtoQ;
	String FragmentType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (getResources().getBoolean(R.bool.portrait_only)) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.songmanagerdialog);

		Intent intent = getIntent();
		// The launching intent must carry extras, because b is used without a null check. getInt
		// returns 0 for absent keys, so missing request codes and dataIndex become 0.
		Bundle b = intent.getExtras();

		REQUEST_CODE_EDIT = b.getInt("REQUEST_CODE_EDIT");
		REQUEST_CODE_CHOOSE_CONTACT = b.getInt("REQUEST_CODE_CHOOSE_CONTACT");
		dataIndex = b.getInt("dataIndex");

		// The flag is copied only when true; since a boolean field starts false, the outcome
		// matches reading it directly.
		if (b.getBoolean("was_get_content_intent")) {

			mWasGetContentIntent = b.getBoolean("was_get_content_intent");
		}

		// Each optional string is copied only when present, so absent extras leave filename,
		// AddtoQ, ID and QListAll null.
		if (b.getString("filename") != null) {
			filename = b.getString("filename");

		}
		if (b.getString("AddtoQ") != null) {
			AddtoQ = b.getString("AddtoQ");

		}

		if (b.getString("ID") != null) {
			ID= b.getString("ID");

		}


		if (intent.getStringArrayListExtra("QListAll") != null) {
			QListAll = intent.getStringArrayListExtra("QListAll");

		}


		// _id and Data are read without checks and stay null when the launcher omits them. The
		// delete and share handlers forward these fields as they are.
		_id = intent.getStringExtra("_id");

		Data = intent.getStringExtra("Data");





		btAddQ = (ImageButton) findViewById(R.id.btAddQ);
		btAddQAll = (ImageButton) findViewById(R.id.btAddQAll);
		btAddToPlayList = (ImageButton) findViewById(R.id.btAddToPlayList);
		btSetAsRingTone = (ImageButton) findViewById(R.id.btSetAsRingTone);
		btShare = (ImageButton) findViewById(R.id.btShare);
		btDelete = (ImageButton) findViewById(R.id.btDelete);
		btEdit = (ImageButton) findViewById(R.id.btEdit);

		AddQ = (TextView) findViewById(R.id.AddQ);
		AddQAll = (TextView) findViewById(R.id.AddQAllText);
		playlist = (TextView) findViewById(R.id.playlist);
		Ringtone = (TextView) findViewById(R.id.Ringtone);
		Share = (TextView) findViewById(R.id.Share);
		create = (TextView) findViewById(R.id.create);
		Delete = (TextView) findViewById(R.id.Delete);


		btAddQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// Title is never stored in a field, so both single-song queue handlers fetch it,
				// together with _id, from the launching intent when clicked.
				Intent intent = getIntent();
				String _id = intent.getStringExtra("_id");
				String Title = intent.getStringExtra("Title");

				Intent AddtoQ = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q");

				AddtoQ.putExtra("_id", _id);
				AddtoQ.putExtra("Title", Title);
				// Each queue broadcast from this dialog sets FragmentType to "none".
				AddtoQ.putExtra("FragmentType", "none");

				sendBroadcast(AddtoQ);

				// Every handler logs a trackEvent whose label names its control, so the button and
				// text versions of an action are counted separately.
				MyApplication.getInstance().trackEvent("songManagerDialog btAddQ", "clicked", "buttonclick");




			}
		});


		AddQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				Intent intent = getIntent();
				String _id = intent.getStringExtra("_id");
				String Title = intent.getStringExtra("Title");

				Intent AddtoQ = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q");

				AddtoQ.putExtra("_id", _id);
				AddtoQ.putExtra("Title", Title);
				AddtoQ.putExtra("FragmentType", "none");
				MyApplication.getInstance().trackEvent("songManagerDialog AddQ", "clicked", "buttonclick");


				sendBroadcast(AddtoQ);




			}
		});


		// Unlike the AddQAll label, this button also sends the marker AddtoQ, the _id field and
		// the song title along with the list. QListAll is sent as loaded in onCreate, so it is
		// null when that extra was absent.
		btAddQAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				Intent intent = getIntent();


				Intent Add_To_Q_All = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All");

				Add_To_Q_All.putExtra("AddtoQ", "AddtoQ");
				Add_To_Q_All.putExtra("_id",  _id);

				String Title = intent.getStringExtra("Title");

				Add_To_Q_All.putExtra("Title", Title);

				Add_To_Q_All.putStringArrayListExtra("QListAll", QListAll);

				Add_To_Q_All.putExtra("FragmentType", "none");
				MyApplication.getInstance().trackEvent("songManagerDialog btAddQAll", "clicked", "buttonclick");

				sendBroadcast(Add_To_Q_All);




			}
		});

		AddQAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				Intent intent = getIntent();
				// The label handler reloads QListAll from the intent, overwriting the field, and
				// then iterates it, so it needs the QListAll extra to be present.
				QListAll = intent.getStringArrayListExtra("QListAll");
				Iterator<String> itr1 = QListAll.iterator();

				while (itr1.hasNext()) {

					String s = itr1.next();


				}


				Intent Add_To_Q_All = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All");
				Add_To_Q_All.putStringArrayListExtra("QListAll", QListAll);

				Add_To_Q_All.putExtra("FragmentType", "none");
				MyApplication.getInstance().trackEvent("songManagerDialog AddQAll", "clicked", "buttonclick");

				sendBroadcast(Add_To_Q_All);




			}
		});
		btAddToPlayList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String _id;
				Intent intent = getIntent();

				_id = intent.getStringExtra("_id");

				// Both playlist controls pass only the song _id to getSongFromPlaylistDialog, read
				// fresh from the intent rather than from the field set in onCreate.
				Intent goToAddSongToPlayListActivity = new Intent(songManagerDialog.this, getSongFromPlaylistDialog.class);
				goToAddSongToPlayListActivity.putExtra("_id", _id);
				startActivity(goToAddSongToPlayListActivity);
				MyApplication.getInstance().trackEvent("songManagerDialog btAddToPlayList", "clicked", "buttonclick");


			}
		});


		playlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String _id;
				Intent intent = getIntent();

				_id = intent.getStringExtra("_id");

				Intent goToAddSongToPlayListActivity = new Intent(songManagerDialog.this, getSongFromPlaylistDialog.class);
				goToAddSongToPlayListActivity.putExtra("_id", _id);
				startActivity(goToAddSongToPlayListActivity);
				MyApplication.getInstance().trackEvent("songManagerDialog playlist", "clicked", "buttonclick");


			}
		});


		btSetAsRingTone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = getIntent();
					// RingTone_Id falls back to 0 when absent. The toast and tracking follow
					// setRingtone inside the try, so if it throws they are skipped and only
					// trackException runs.
					long RingTone_Id = intent.getLongExtra("RingTone_Id", 0);

					AddRingTone.setRingtone(getApplicationContext(), RingTone_Id);
					Toast.makeText(getApplicationContext(), "Ringtone set", Toast.LENGTH_LONG).show();
					MyApplication.getInstance().trackEvent("songManagerDialog btSetAsRingTone", "clicked", "buttonclick");

				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
				}
			}
		});


		Ringtone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Intent intent = getIntent();
					long RingTone_Id = intent.getLongExtra("RingTone_Id", 0);

					AddRingTone.setRingtone(getApplicationContext(), RingTone_Id);
					Toast.makeText(getApplicationContext(), "Ringtone set", Toast.LENGTH_LONG).show();
					MyApplication.getInstance().trackEvent("songManagerDialog Ringtone", "clicked", "buttonclick");

				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
				}
			}
		});


		btShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// Sharing hands only the Data string to SharesongDialog.
				Intent i = new Intent(songManagerDialog.this, SharesongDialog.class);
				i.putExtra("Data", Data);
				startActivity(i);
				MyApplication.getInstance().trackEvent("songManagerDialog btShare", "clicked", "buttonclick");


			}
		});

		Share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				Intent i = new Intent(songManagerDialog.this, SharesongDialog.class);
				i.putExtra("Data", Data);
				startActivity(i);
				MyApplication.getInstance().trackEvent("songManagerDialog Share", "clicked", "buttonclick");


			}
		});


		btDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// No file is touched in this class; the delete controls only open FileEditorDialog
				// with Data and _id.
				Intent i = new Intent(songManagerDialog.this, FileEditorDialog.class);
				i.putExtra("Data", Data);
				i.putExtra("_id", _id);
				startActivity(i);
				MyApplication.getInstance().trackEvent("songManagerDialog btDelete", "clicked", "buttonclick");


			}
		});


		Delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				Intent i = new Intent(songManagerDialog.this, FileEditorDialog.class);
				i.putExtra("Data", Data);
				i.putExtra("_id", _id);
				startActivity(i);
				MyApplication.getInstance().trackEvent("songManagerDialog Delete", "clicked", "buttonclick");


			}
		});


		btEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// filename becomes the data URI of an ACTION_EDIT intent. The editor is started
				// for a result under REQUEST_CODE_EDIT, which is 0 when that extra was missing.
				Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filename));


					intent.putExtra("was_get_content_intent", mWasGetContentIntent);
					// This targets the editor activity by explicit package and class name; where
					// that package is not installed, the editor bundled in this app opens instead.
					intent.setClassName("com.musicplayer.mp3player.ringdroid", "com.musicplayer.mp3player.ringdroid.RingdroidEditActivity");

					try {
						startActivityForResult(intent, REQUEST_CODE_EDIT);
					} catch (ActivityNotFoundException e) {
						// setClass replaces the component chosen by setClassName and keeps the
						// action, data and extras already added.
						startActivityForResult(intent.setClass(songManagerDialog.this, RingdroidEditActivity.class), REQUEST_CODE_EDIT);
					}
				MyApplication.getInstance().trackEvent("songManagerDialog btEdit", "clicked", "buttonclick");



			}
		});

		create.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike btEdit, this label skips the external package and always opens the
				// bundled RingdroidEditActivity.
				Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filename));


				intent.putExtra("was_get_content_intent", mWasGetContentIntent);

				intent.setClass(songManagerDialog.this, RingdroidEditActivity.class);

				startActivityForResult(intent, REQUEST_CODE_EDIT);
				MyApplication.getInstance().trackEvent("songManagerDialog create", "clicked", "buttonclick");



			}
		});

	}

}
