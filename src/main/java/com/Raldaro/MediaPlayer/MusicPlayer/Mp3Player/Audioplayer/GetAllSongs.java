/*
 * Lists the songs of one artist, album, playlist or genre from the MediaStore, chosen by the
 * FragmentType extra. Each loader fills the list view from a cursor and builds SongsList, the
 * media ids in row order, so a tapped position plus that list is enough for PlayService to start
 * playback. A mini player bar sends transport broadcasts and is refreshed by a receiver that
 * onResume registers and onStop and onDestroy unregister. The sort spinner, its visibility and the
 * multi-select mode are kept in SharedPreferences and re-applied on creation. In multi-select mode
 * taps toggle ids in alist for Multiplay, while addtoplaylist takes the checked rows' ids.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GetAllSongs extends Activity implements View.OnClickListener
{
	/**
	 * Actions the receiver listens for: the first carries the current song's details for the mini
	 * player, the second carries an "_id" to drop from SongsList.
	 */
	public final static String GETALLSONGS_BROADCAST_SONG_DETAILS = "com.musicplayer.mp3player.getallsongs_broadcast_song_details";
	public final static String DELETE_GETALLSONGS_BROADCAST_SONG_DETAILS = "com.musicplayer.mp3player.getallsongs_broadcast_song_delete";
	/**
	 * Both request codes are only forwarded as extras to the song manager dialogs.
	 */
	private static final int REQUEST_CODE_EDIT = 1;
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
	/**
	 * Static, so it holds across instances; when true, showPlayerLayoutManager shows the player
	 * bar and registers the receiver.
	 */
	public static Boolean showPlayerLayout = false;
	/**
	 * Set by the receiver after an id is removed; the next row tap reloads the list through
	 * CategoryManager and clears it, so SongsList matches the cursor again before playback starts.
	 */
	public static boolean SongDeleted = false;
	/**
	 * Picks the transition in onCreate and onResume: "animateback" slides, any other non-null
	 * value enters from the left, and null keeps the default transition.
	 */
	static String animateback;
	/**
	 * Must be supplied in the extras, because onCreate and CategoryManager call equals on it
	 * without a null check.
	 */
	String FragmentType;
	/**
	 * Passed as the sortOrder of every query; null gives the provider's default order, and the
	 * spinner sets it to a column name such as "title".
	 */
	String TypeValue;
	public static Bitmap albumArt;
	public static ImageButton play, next, back, shuffle, repeat, eqaulize;
	ImageButton viewlist, check, share, settings, spinnerbackbutton,
			Multiplaybackbutton, Multiplay, addtoplaylist, multiclear, search,
			searchbackbutton;
	private ImageView album_art;
	ListView listView;
	TextView songtextname;
	TextView typename;
	LinearLayout Header;
	LinearLayout spinnerHeader;
	LinearLayout MultiplayHeader;

	LinearLayout playerLayout;
	/**
	 * Media ids as strings, one per list row in row order, so a list position indexes it directly;
	 * each loader replaces it.
	 */
	ArrayList<String> SongsList;

	/**
	 * Never assigned in this class, so the dialogs always receive false for
	 * was_get_content_intent.
	 */
	private boolean mWasGetContentIntent;
	/**
	 * Guards unregisterReceiver so that onStop and onDestroy do not both unregister.
	 */
	boolean mBroadcastIsRegsitered;
	String position1;
	Cursor cursor11;
	public int Song_id;
	long albumId;
	SimpleCursorAdapter adapter;
	String from[];
	private String SongName;
	private String AlbumName;
	private String song_artist_name;
	private String newsongname;
	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * screen.
	 */
	static GetAllSongs instance;

	private AdView mAdView;
	LinearLayout headercircle, spinnerheadercircle, multiheadercircle,
			colorlayout, searchheadercircle;

	/**
	 * A playlist or genre id as text; getPlayListSongs and getGenreSongs parse it with
	 * Long.valueOf.
	 */
	String Path;


	/**
	 * The order of steps matters: transitions are set before super.onCreate, and the extras are
	 * read before the layout. The list is loaded before the buttons are wired, and the stored sort
	 * and multi-select states are applied last.
	 */
	@Override
	protected void onCreate(Bundle icicle)
	{

		if (getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Created before any tap can reach multiorderclicklistener; it is rebuilt on every
		// creation, so toggled ids do not survive re-creation even though the stored multi-select
		// mode does.
		alist = new ArrayList<String>();
		if (animateback != null)
		{
			if (animateback.equals("animateback"))
			{
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			} else
			{
				overridePendingTransition(R.anim.enter_from_left,
						R.anim.exit_out_right);
			}
		}
		super.onCreate(icicle);
		instance = this;
		// The intent must carry extras; with none, b is null and the first getString throws.
		Bundle b = getIntent().getExtras();
		if (b.getString("FragmentType") != null)
		{
			FragmentType = b.getString("FragmentType");
		}
		if (b.getString("Path") != null)
		{
			Path = b.getString("Path");
		}
		if (b.getString("categoryValue") != null)
		{
			categoryValue = b.getString("categoryValue");
		}
		if (b.getString("TypeValue") != null)
		{
			TypeValue = b.getString("TypeValue");
		} else
		{
			TypeValue = null;
		}

		setContentView(R.layout.getallsongslayout);

		playerLayout = (LinearLayout) findViewById(R.id.iv_playermain);

		songtextname = (TextView) findViewById(R.id.song_name);
		songtextname.setSelected(true);
		songtextname.setSingleLine(true);

		album_art = (ImageView) findViewById(R.id.album_art);
		// Catching Error as well as Exception keeps a drawable or bitmap failure from ending
		// onCreate; the view keeps its previous background.
		try
		{
			if (PlayService.albumArt != null)
			{
				album_art.setBackgroundDrawable(new BitmapDrawable(
						PlayService.albumArt));
			} else
			{
				album_art.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.samlllogo));
			}
		} catch (Error | Exception e)
		{

		}

		play = (ImageButton) findViewById(R.id.btplay);
		next = (ImageButton) findViewById(R.id.btNxt);
		back = (ImageButton) findViewById(R.id.btPv);

		play.setOnClickListener(this);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		album_art.setOnClickListener(this);
		songtextname.setOnClickListener(this);

		typename = (TextView) findViewById(R.id.typename);
		Header = (LinearLayout) findViewById(R.id.getallsongsheader);
		spinnerHeader = (LinearLayout) findViewById(R.id.getallsongsspinnerHeader);
		spinnerHeader.setVisibility(View.GONE);
		MultiplayHeader = (LinearLayout) findViewById(R.id.getallsongsMultiplayheader);
		MultiplayHeader.setVisibility(View.GONE);
		colorlayout = (LinearLayout) findViewById(R.id.colorlayout);
		headercircle = (LinearLayout) findViewById(R.id.getallsongsheadercircle);
		spinnerheadercircle = (LinearLayout) findViewById(R.id.getallsongsspinnercircle);
		multiheadercircle = (LinearLayout) findViewById(R.id.getallsongsMulticircle);
		boxheaderrblank = (LinearLayout) findViewById(R.id.boxheaderrblank);
		// Needs the header circles and boxheaderrblank looked up first, because it reads their
		// visibility.
		setlayoutbackgroundcolor();
		spinner = (Spinner) findViewById(R.id.getallsongsspinner);
		viewlist = (ImageButton) findViewById(R.id.getallsongsviewlist);
		check = (ImageButton) findViewById(R.id.getallsongscheck);
		share = (ImageButton) findViewById(R.id.getallsongsshare);
		settings = (ImageButton) findViewById(R.id.getallsongssettings);
		spinnerbackbutton = (ImageButton) findViewById(R.id.getallsongsspinnerbackbutton);
		Multiplaybackbutton = (ImageButton) findViewById(R.id.getallsongsMultiplaybackbutton);
		Multiplay = (ImageButton) findViewById(R.id.getallsongsMultiplay);
		addtoplaylist = (ImageButton) findViewById(R.id.getallsongsaddtoplaylist);
		// Runs before ButtonclickManager, which calls listView.setDivider; listView is assigned
		// only inside the loader methods.
		CategoryManager();
		showPlayerLayoutManager();

		ButtonclickManager();
		Window window = getWindow();
		window.getDecorView().getBackground().setDither(true);
		window.setFormat(PixelFormat.RGBA_8888);
		// Matches the play button icon to the service's current state: play arrow when paused,
		// pause when playing.
		if (PlayService.mediaPlayer != null
				&& playerLayout.getVisibility() == View.VISIBLE)
		{
			if (!PlayService.mediaPlayer.isPlaying())
			{
				if (play != null)
				{
					play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
				}
			} else if (PlayService.mediaPlayer.isPlaying())
			{
				if (play != null)
				{
					play.setImageResource(R.drawable.ic_pause_white_24dp);
				}
			}

		}
		// Playlists skip the sort header; every other category restores the saved spinner
		// visibility and selection.
		if (!FragmentType.equals("PlayListFragment"))
		{
			// Runs after ButtonclickManager has attached the spinner listener, so the restored
			// selection goes through the same reload path as a user's choice.
			GAShowSpinnerMethod();
			GALoadSpinnerValue();
			adapter.notifyDataSetChanged();
		}
		try
		{
			// Runs after the spinner state so a stored multi-select flag can swap Header for
			// MultiplayHeader last.
			MultiSelectManager();
		} catch (Exception e)
		{

		}
		if (getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mAdView.loadAd(adRequest);

	}

	private boolean isSearchvalue = false, isOrdervalue = false;
	String GASpinnerValue, SearchVlaue;
	EditText inputSearch;
	Spinner spinner;
	/**
	 * Order matters: each index matches a branch in onItemSelected, and GALoadSpinnerValue maps
	 * the saved label back to that index.
	 */
	String SpinnerTypes[] =
			{ "TITLE", "ALBUM", "ARTIST", "COMPOSER", "DATE_ADDED",
					"DURATION" };

	/**
	 * Album art and song name open PlayerActivity; the three transport buttons only broadcast
	 * actions and leave the playback change to the receiving side.
	 */
	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.album_art:
				intent = new Intent(this, PlayerActivity.class);
				startActivity(intent);
				break;
			case R.id.song_name:
				intent = new Intent(this, PlayerActivity.class);
				startActivity(intent);
				break;
			case R.id.btPv:
				Intent intentprevious = new Intent(
						"com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PREVIOUS");
				sendBroadcast(intentprevious);
				break;
			case R.id.btplay:
				Intent intentplay = new Intent(
						"com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PLAY_PAUSE");
				sendBroadcast(intentplay);
				break;
			case R.id.btNxt:
				Intent intentnext = new Intent(
						"com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.NEXT");
				sendBroadcast(intentnext);
				// PlayerActivity.Play is static and stays null until that screen has created it,
				// hence the check.
				if (PlayerActivity.Play != null)
				{
					PlayerActivity.Play
							.setImageResource(R.drawable.ic_pause_white_36dp);
				}
				break;
			default:
				break;
		}
	}

	public Bitmap getAlbumart(Long album_id)
	{
		Bitmap bm = null;
		try
		{
			final Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");

			final Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

			final ParcelFileDescriptor pfd = this.getContentResolver()
					.openFileDescriptor(uri, "r");

			if (pfd != null)
			{
				final FileDescriptor fd = pfd.getFileDescriptor();
				bm = BitmapFactory.decodeFileDescriptor(fd);
				// The descriptor is no longer needed once the bitmap has been decoded.
				pfd.close();
			}
		} catch (Exception e)
		{

		}
		return bm;
	}

	/**
	 * The single reload entry point used by onCreate, the spinner, the back buttons and the
	 * post-delete tap. The FragmentType values are distinct, so at most one loader runs, and an
	 * unknown type leaves the list as it was.
	 */
	public void CategoryManager()
	{
		if (FragmentType.equals("ArtistFragment"))
		{
			getArtistSongs();
			typename.setText("Artist");
		}
		if (FragmentType.equals("AlbumFragment"))
		{
			getAlbumSongs();
			typename.setText("Album");
		}
		if (FragmentType.equals("PlayListFragment"))
		{
			getPlayListSongs();
			typename.setText("PlayList");
			// The playlist view hides the normal header because the sort and multi-select controls
			// live there.
			if (Header.getVisibility() == View.VISIBLE)
				Header.setVisibility(View.GONE);
			typename.setText("PlayList");
		}
		if (FragmentType.equals("GenreFragment"))
		{
			getGenreSongs();
			typename.setText("Genre");
		}
	}

	/**
	 * Both actions share one receiver; the flag lets StopPlayservicereciever know there is
	 * something to unregister.
	 */
	private void registerPlayservicereciever()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(GETALLSONGS_BROADCAST_SONG_DETAILS);
		intentFilter.addAction(DELETE_GETALLSONGS_BROADCAST_SONG_DETAILS);
		registerReceiver(broadcastReceiver, intentFilter);
		mBroadcastIsRegsitered = true;
	}

	final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(GETALLSONGS_BROADCAST_SONG_DETAILS))
			{
				updatetextview(intent);
			} else if (intent.getAction().equals(
					DELETE_GETALLSONGS_BROADCAST_SONG_DETAILS))
			{
				Deletesongfromlist(intent);
			}
		}

		// Needs extras on the broadcast; Song_id and albumId default to 0 if absent.
		public void updatetextview(Intent intent)
		{
			SongName = intent.getExtras().getString("SongName");
			song_artist_name = intent.getExtras().getString("song_artist_name");
			Song_id = intent.getExtras().getInt("Song_id");
			albumId = intent.getExtras().getLong("albumId");
			newsongname = SongName;
			songtextname.setText(SongName);
			// Looked up again so the receiver updates the view of the current layout.
			album_art = (ImageView) findViewById(R.id.album_art);
			try
			{
				albumArt = getAlbumart(albumId);
				if (albumArt != null)
				{
					album_art.setBackgroundDrawable(new BitmapDrawable(
							albumArt));
				} else
				{
					album_art.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.samlllogo));
				}
			} catch (Error | Exception e)
			{

			}
		}

		public void Deletesongfromlist(Intent intent)
		{
			// Removes only the first occurrence of that id string; the list is reloaded before
			// the next tap.
			SongsList.remove(intent.getExtras().getString("_id"));
			SongDeleted = true;
			for (int i = 0; i < SongsList.size(); i++)
			{
			}
		}
	};

	/**
	 * Called from both onStop and onDestroy; once the first call clears the flag, the second does
	 * nothing. Failures go to the app's exception tracker instead of propagating.
	 */
	private void StopPlayservicereciever()
	{

		if (mBroadcastIsRegsitered)
		{
			try
			{
				unregisterReceiver(broadcastReceiver);
				mBroadcastIsRegsitered = false;
			} catch (Exception e)
			{
				MyApplication.getInstance().trackException(e);
			}
		}
	}

	public void showPlayerLayoutManager()
	{
		if (showPlayerLayout == true)
		{
			registerPlayservicereciever();
			playerLayout.setVisibility(View.VISIBLE);
		} else
		{
			playerLayout.setVisibility(View.GONE);
		}
	}

	String categoryValue;

	/**
	 * Registers the receiver on every resume to pair with the unregister in onStop. It also
	 * re-reads the header color so a color changed in settings applies on return.
	 */
	@Override
	protected void onResume()
	{

		if (animateback != null)
		{
			if (animateback.equals("animateback"))
			{
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			} else
			{
				overridePendingTransition(R.anim.enter_from_left,
						R.anim.exit_out_right);
			}
		}
		registerPlayservicereciever();
		showPlayerLayoutManager();
		setlayoutbackgroundcolor();
		if (PlayService.mediaPlayer != null
				&& playerLayout.getVisibility() == View.VISIBLE)
		{
			if (!PlayService.mediaPlayer.isPlaying())
			{
				if (play != null)
				{
					play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
				}
			} else if (PlayService.mediaPlayer.isPlaying())
			{
				if (play != null)
				{
					play.setImageResource(R.drawable.ic_pause_white_24dp);
				}
			}

		}

		super.onResume();
	}

	/**
	 * Needs PlayService.mediaPlayer to be non-null, since it is dereferenced without a check; uses
	 * the larger 36dp icons: the play arrow while playing, pause otherwise.
	 */
	public void buttonmanager()
	{
		if (PlayService.mediaPlayer.isPlaying())
		{
			if (play != null)
			{
				play.setImageResource(R.drawable.ic_play_arrow_white_36dp);
			}
		} else
		{
			if (play != null)
			{
				play.setImageResource(R.drawable.ic_pause_white_36dp);
			}
		}
	}

	/**
	 * Unregisters here so no broadcast reaches this screen while it is not visible.
	 */
	@Override
	protected void onStop()
	{
		StopPlayservicereciever();

		super.onStop();

	}

	@Override
	protected void onDestroy()
	{
		StopPlayservicereciever();
		super.onDestroy();
	}

	/**
	 * Queries the external audio table for music rows whose ARTIST_ID equals categoryValue,
	 * ordered by TypeValue. It binds TITLE into each row and leaves the cursor managed by the
	 * activity's lifecycle.
	 */
	public void getArtistSongs()
	{
		// Song informations you want to get from the media database
		String[] proj =
				{ MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST_ID,
						MediaStore.Audio.Media.DATA };
		// The cursor selection columns
		String selection = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "
				+ MediaStore.Audio.Media.ARTIST_ID + "=?";
		// The cursor selection arguments
		String[] categoryValueArray =
				{ categoryValue };

		// Request media in the main media database
		Cursor c;
		ContentResolver cr = getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		c = cr.query(uri, proj, selection, categoryValueArray, TypeValue);

		// Column 0 is _ID, so reading the cursor to the end gives ids in row order; e.g. rows with
		// ids 12, 7, 30 give ["12","7","30"], and a tap on row 1 sends position 1 and this list,
		// naming id 7. The adapter moves the cursor by position itself, so leaving it past the
		// last row is harmless.
		SongsList = new ArrayList<String>();
		while (c.moveToNext())
		{
			SongsList.add(c.getString(0));
		}
		// The activity now owns the cursor's lifecycle, which is why it is not closed here; the
		// adapter keeps reading it.
		GetAllSongs.this.startManagingCursor(c);
		listView = (ListView) findViewById(R.id.listView);
		String[] from = new String[] { MediaStore.Audio.Media.TITLE };
		int[] to = new int[] { R.id.allsongslistitemtitle };
		adapter = new SimpleCursorAdapter(this, R.layout.allsongslistitem, c,
				from, to);
		try
		{
			listView.setAdapter(adapter);
			listView.setDivider(null);
		} catch (Exception e)
		{

			MyApplication.getInstance().trackException(e);
		}
		// Reattached on every load because MultiSelectManager may have replaced these listeners.
		listView.setOnItemClickListener(myOnItemClickListener);
		listView.setOnItemLongClickListener(myOnItemLongClickListener);
		listView.setLongClickable(true);
		listView.setEmptyView(findViewById(R.id.emptyElement));

		// Called after the default listeners so a stored multi-select mode replaces them again.
		MultiSelectManager();
	}

	/**
	 * Same flow as getArtistSongs, filtered on ALBUM_ID equal to categoryValue.
	 */
	public void getAlbumSongs()
	{
		// Song informations you want to get from the media database
		String[] proj =
				{ MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ALBUM_ID,
						MediaStore.Audio.Media.DATA };
		// The cursor selection columns
		String selection = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "
				+ MediaStore.Audio.Media.ALBUM_ID + "=?";
		// The cursor selection arguments
		String[] categoryValueArray =
				{ categoryValue };
		Cursor c;
		ContentResolver cr = getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		c = cr.query(uri, proj, selection, categoryValueArray, TypeValue);

		SongsList = new ArrayList<String>();
		while (c.moveToNext())
		{
			SongsList.add(c.getString(0));
		}
		GetAllSongs.this.startManagingCursor(c);
		listView = (ListView) findViewById(R.id.listView);
		String[] from = new String[] { MediaStore.Audio.Media.TITLE };
		int[] to = new int[] { R.id.allsongslistitemtitle };
		adapter = new SimpleCursorAdapter(GetAllSongs.this,
				R.layout.allsongslistitem, c, from, to);
		try
		{
			listView.setAdapter(adapter);
			listView.setDivider(null);
		} catch (Exception e)
		{
			MyApplication.getInstance().trackException(e);

		}
		listView.setOnItemClickListener(myOnItemClickListener);
		listView.setOnItemLongClickListener(myOnItemLongClickListener);
		listView.setLongClickable(true);
		listView.setEmptyView(findViewById(R.id.emptyElement));

		MultiSelectManager();
	}

	/**
	 * Lists a playlist's members, with Path as the playlist id. The member cursor's own _ID is not
	 * the song id, so each member's file path is matched against the library to find the media id
	 * for SongsList. Any failure, such as a non-numeric Path, is reported and the list is left as
	 * it was.
	 */
	public void getPlayListSongs()
	{
		try
		{
			// Song informations you want to get from the media database
			String[] proj =
					{ MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ALBUM_ID,
							MediaStore.Audio.Media.DATA };
			String[] categoryValueArray =
					{ categoryValue };

			Cursor c;
			ContentResolver cr = getContentResolver();
			Uri uri1 = MediaStore.Audio.Playlists.Members.getContentUri(
					"external", Long.valueOf(Path));

			c = cr.query(uri1, proj, null, null, TypeValue);

			SongsList = new ArrayList<String>();
			memberPaths = new ArrayList<String>();
			while (c.moveToNext())
			{
				// Column 4 is DATA in this projection, so memberPaths holds file paths in playlist
				// row order.
				memberPaths.add(c.getString(4));
			}
			proj =
					new String[] { MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.ALBUM,
							MediaStore.Audio.Media.COMPOSER,
							MediaStore.Audio.Media.DURATION,
							MediaStore.Audio.Media.ALBUM_ID };

			libraryPaths = new ArrayList<String>();
			ArrayList<String> SongsListTemp = new ArrayList<String>();
			Cursor c1 = null;
			ContentResolver cr1 = getContentResolver();
			Uri uri1temp = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

			// No IS_MUSIC filter here, so a member can match any audio row in the library.
			c1 = cr1.query(uri1temp, proj, null, null, TypeValue);

			while (c1.moveToNext())
			{
				SongsListTemp.add(c1.getString(0));
				// Column 1 is DATA in this second projection, so libraryPaths and SongsListTemp stay
				// index-aligned, path to id.
				libraryPaths.add(c1.getString(1));
			}
			// Only the two lists are kept, so this cursor can be closed; cursor c stays open
			// because the adapter reads it.
			c1.close();

			// Map the playlist members to media ids by their file path
			try
			{
				// Example: memberPaths [a, b], libraryPaths [b, a] and SongsListTemp [5, 9] give
				// SongsList [9, 5].
				for (int i = 0; i < memberPaths.size(); i++)
				{
					if (libraryPaths.contains(memberPaths.get(i)))
					{
						// indexOf returns the first row with the same DATA path, so a path stored
						// twice in the media table always maps to the earlier id. SongsList
						// follows the rows of cursor c as the list view shows them, a member
						// listed twice included, so a tapped position names that song.
						SongsList.add(SongsListTemp.get(libraryPaths.indexOf(memberPaths.get(i))));
					}
				}
			} catch (Exception e)
			{
				MyApplication.getInstance().trackException(e);
			}

			GetAllSongs.this.startManagingCursor(c);
			listView = (ListView) findViewById(R.id.listView);
			String[] from = new String[] { MediaStore.Audio.Media.TITLE };
			int[] to = new int[] { R.id.allsongslistitemtitle };
			adapter = new SimpleCursorAdapter(this, R.layout.allsongslistitem,
					c, from, to);
			try
			{
				listView.setAdapter(adapter);
				listView.setDivider(null);
			} catch (Exception e)
			{
				MyApplication.getInstance().trackException(e);

			}
			// Only the click listener is set here; a long press is attached by MultiSelectManager
			// when the stored flag is the exit value, and its playlist branch handles these rows.
			listView.setOnItemClickListener(myOnItemClickListener);
			listView.setEmptyView(findViewById(R.id.emptyElement));

			MultiSelectManager();
		} catch (Exception e)
		{
			MyApplication.getInstance().trackException(e);
		}
	}

	/**
	 * Lists a genre's members, with Path as the genre id, ordered by TypeValue; ids are read by
	 * the "_id" column name, not by position.
	 */
	public void getGenreSongs()
	{
		// Song informations you want to get from the media database
		String[] proj =
				{ MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ALBUM_ID,
						MediaStore.Audio.Media.DATA };
		String[] categoryValueArray =
				{ categoryValue };

		Cursor c = null;
		ContentResolver cr = getContentResolver();
		Uri uri2 = MediaStore.Audio.Genres.Members.getContentUri("external",
				Long.valueOf(Path));

		c = cr.query(uri2, proj, null, null, TypeValue);

		SongsList = new ArrayList<String>();
		while (c.moveToNext())
		{
			SongsList.add(c.getString(c.getColumnIndex(MediaStore.Files.FileColumns._ID)));
		}
		GetAllSongs.this.startManagingCursor(c);
		listView = (ListView) findViewById(R.id.listView);
		String[] from = new String[] { MediaStore.Audio.Media.TITLE };
		int[] to = new int[] { R.id.allsongslistitemtitle };
		adapter = new SimpleCursorAdapter(this, R.layout.allsongslistitem, c,
				from, to);
		try
		{
			listView.setAdapter(adapter);
			listView.setDivider(null);
		} catch (Exception e)
		{
			MyApplication.getInstance().trackException(e);

		}
		listView.setOnItemClickListener(myOnItemClickListener);
		listView.setOnItemLongClickListener(myOnItemLongClickListener);
		listView.setLongClickable(true);
		listView.setEmptyView(findViewById(R.id.emptyElement));

		MultiSelectManager();
	}

	/**
	 * Starts playback of the tapped row: PlayService receives the position and the full SongsList,
	 * plus a marker string under "clearhistorylist".
	 */
	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{

			if (SongDeleted == true)
			{
				// The deletion removed an entry from SongsList but not from the cursor; reloading
				// first keeps positions and ids aligned.
				CategoryManager();
				SongDeleted = false;
			}

				Intent ServiceIntent = new Intent(GetAllSongs.this,
						PlayService.class);
				// Clears any checks left over from multi-select so a normal tap leaves no row
				// highlighted.
				listView.clearChoices();
				listView.setItemChecked(position, false);
				ServiceIntent.putExtra("position", position);

				ServiceIntent.putStringArrayListExtra("SongsList",SongsList);
				ServiceIntent.putExtra("clearhistorylist",
							"clearhistorylist");
				startService(ServiceIntent);
		}

	};
	/**
	 * Opens a song manager dialog for the held row, with its file path, ids and the whole
	 * SongsList as the queue. Returning true consumes the press, so no click follows it.
	 */
	AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener()
	{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id)
		{

			if (FragmentType.equals("PlayListFragment"))
			{
				// The adapter's cursor is moved to the held row so the reads below come from that
				// song.
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(position);

				int dataIndex = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				int uriIndex = getUriIndex(cursor);
				String filename = cursor.getString(dataIndex);
				String _id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				String ID = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				// _id is the playlist member row; the song's own id is its SongsList entry.
				Long RingTone_Id = Long.parseLong(SongsList.get(position));
				String Data = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

				Intent i = new Intent(getApplicationContext(),
						songManagerDialogPlaylists.class);
				i.putExtra("Data", Data);
				i.putExtra(MediaStore.Audio.Media._ID, _id);
				i.putExtra("RingTone_Id", RingTone_Id);
				i.putExtra("was_get_content_intent", mWasGetContentIntent);
				i.putExtra("dataIndex", Data);
				i.putExtra("uriIndex", uriIndex);
				i.putExtra("ID", ID);
				i.putExtra("filename", filename);
				i.putExtra("REQUEST_CODE_EDIT", REQUEST_CODE_EDIT);
				i.putExtra("REQUEST_CODE_CHOOSE_CONTACT",
						REQUEST_CODE_CHOOSE_CONTACT);
				i.putExtra("path", Path);
				i.putExtra("AddtoQ", SongsList.get(position));
				i.putStringArrayListExtra("QListAll", SongsList);

				startActivity(i);
			} else
			{

				// Outside playlists the cursor's _ID is the song's media id, so it serves both as
				// the id and as RingTone_Id.
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(position);

				String _id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				String SongName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				int dataIndex = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				int uriIndex = getUriIndex(cursor);
				String ID = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

				String filename = cursor.getString(dataIndex);
				Long RingTone_Id = Long.parseLong(_id);
				String Data = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

				Intent i = new Intent(getApplicationContext(),
						songManagerDialog.class);
				i.putExtra("Data", Data);
				i.putExtra(MediaStore.Audio.Media._ID, _id);
				i.putExtra("RingTone_Id", RingTone_Id);
				i.putExtra("was_get_content_intent", mWasGetContentIntent);
				i.putExtra("dataIndex", dataIndex);
				i.putExtra("uriIndex", uriIndex);
				i.putExtra("ID", ID);
				i.putExtra("filename", filename);
				i.putExtra("REQUEST_CODE_EDIT", REQUEST_CODE_EDIT);
				i.putExtra("REQUEST_CODE_CHOOSE_CONTACT",
						REQUEST_CODE_CHOOSE_CONTACT);
				i.putExtra("AddtoQ", _id);
				i.putStringArrayListExtra("QListAll", SongsList);
				startActivity(i);
			}

			return true;
		}
	};

	/**
	 * Looks for a column named after the external content URI string, bare or in double quotes,
	 * and returns -1 when neither is present. None of the projections in this class include such a
	 * column, so the dialogs receive -1 as uriIndex.
	 */
	private int getUriIndex(Cursor c)
	{
		String[] columnNames =
				{ MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString(),
				};
		for (String columnName : Arrays.asList(columnNames))
		{
			int columnIndex = c.getColumnIndex(columnName);
			if (columnIndex >= 0)
			{
				return columnIndex;
			}
			columnIndex = c.getColumnIndex("\"" + columnName + "\"");
			if (columnIndex >= 0)
			{
				return columnIndex;
			}

		}
		return -1;
	}

	public static GetAllSongs getInstance()
	{
		return instance;
	}

	int idx, idx1;
	String GAshowspinnertext;
	String multiselectedComparevlaue;
	LinearLayout boxheaderrblank;
	ArrayList<String> memberPaths, libraryPaths;
	String SearchName;
	String OrderValue;

	/**
	 * Writes the marker that MultiSelectManager treats as multi-select on; the preference file and
	 * its key share one name.
	 */
	public void storemultiselected()
	{
		SharedPreferences preferences1 = this.getSharedPreferences(
				"gastoremultiselectedValue", MODE_PRIVATE);
		SharedPreferences.Editor editor1 = preferences1.edit();
		editor1.putString("gastoremultiselectedValue", "gastoremultiselectedValue");
		editor1.apply();
	}

	/**
	 * Leaving multi-select: the tap listener is detached and the toggled ids dropped before the
	 * exit marker is stored, so MultiSelectManager then restores the normal listeners.
	 */
	public void Deletemultiselected()
	{
		listView.setOnItemClickListener(null);
		alist.clear();
		SharedPreferences preferences1 = this.getSharedPreferences(
				"gastoremultiselectedValue", MODE_PRIVATE);
		SharedPreferences.Editor editor1 = preferences1.edit();
		editor1.putString("gastoremultiselectedValue", "gaDeletemultiselectedValue");
		editor1.apply();
	}

	public void Loadmultiselected()
	{
		SharedPreferences preferences1 = this.getSharedPreferences(
				"gastoremultiselectedValue", MODE_PRIVATE);
		// "N/A" is the value when nothing was ever stored; it matches neither branch of
		// MultiSelectManager, so the list keeps its default listeners.
		multiselectedComparevlaue = preferences1.getString(
				"gastoremultiselectedValue", "N/A");
	}

	/**
	 * Ids handed to PlayService or the playlist dialog; refilled on each Multiplay or
	 * add-to-playlist press.
	 */
	List<String> MultilistArray = new ArrayList<String>();
	/**
	 * Ids toggled by taps in multi-select mode, in the order they were first added.
	 */
	ArrayList<String> alist;

	/**
	 * Unchecks every row. With zero rows the loop body never runs, so MultilistArray is left as it
	 * was; the Multiplay back button clears it separately.
	 */
	private void clearSelection()
	{
		int itemCount = listView.getCount();
		for (int i = 0; i < itemCount; i++)
		{
			listView.setItemChecked(i, false);
			MultilistArray.clear();
		}
	}

	/**
	 * Switches the list between multiple-choice mode, where a tap toggles the song in alist and
	 * long press is off, and normal mode, depending on the stored flag.
	 */
	public void MultiSelectManager()
	{
		try
		{
			Loadmultiselected();
			// Both listeners are removed before switching to multiple choice, so a long press
			// cannot open a dialog while rows are being picked.
			if (multiselectedComparevlaue
					.equals("gastoremultiselectedValue"))
			{
				fadeOutAnimation(Header);
				fadeInAnimator(MultiplayHeader);
				Header.setVisibility(View.GONE);
				MultiplayHeader.setVisibility(View.VISIBLE);
				listView.setOnItemClickListener(null);
				listView.setOnItemLongClickListener(null);

				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				listView.setOnItemClickListener(multiorderclicklistener);
			} else if (multiselectedComparevlaue
					.equals("gaDeletemultiselectedValue"))
			{
				clearSelection();
				listView.setOnItemClickListener(myOnItemClickListener);
				listView.setOnItemLongClickListener(myOnItemLongClickListener);
				listView.setEmptyView(findViewById(R.id.emptyElement));
			}

		} catch (Exception e)
		{
			MyApplication.getInstance().trackException(e);

		}
	}

	/**
	 * Wires the header buttons and the sort spinner. It needs listView from a loader, because it
	 * sets the divider on it.
	 */
	public void ButtonclickManager()
	{
		viewlist.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Saves "show" first, because GAShowSpinnerMethod reads the stored value rather
				// than a parameter.
				GASaveSpinnerMethod("GAshow");
				GAShowSpinnerMethod();
				GALoadSpinnerValue();
				adapter.notifyDataSetChanged();
				MyApplication.getInstance().trackEvent("getallsongs viewlist", "clicked", "buttonclick");
			}
		});

		spinnerbackbutton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				fadeOutAnimation(spinnerHeader);
				fadeInAnimator(Header);
				Header.setVisibility(View.VISIBLE);
				spinnerHeader.setVisibility(View.GONE);
				// Reloads with the current TypeValue; the saved sort is reset to TITLE only for
				// the next restore.
				CategoryManager();
				isOrdervalue = false;
				isSearchvalue = false;

				GASaveSpinnerMethod("GAdontshow");
				GASaveSpinnerValueMethod("TITLE");
				adapter.notifyDataSetChanged();
				MyApplication.getInstance().trackEvent("getallsongs spinnerbackbutton", "clicked", "buttonclick");
			}
		});

		settings.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent SettingsIntent = new Intent(GetAllSongs.this,
						settingsActivity.class);
				startActivity(SettingsIntent);
				MyApplication.getInstance().trackEvent("getallsongs settings", "clicked", "buttonclick");
			}
		});

		share.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Try new Music App on Android https://play.google.com/store/apps/details?id=com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer";
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share using"));
				MyApplication.getInstance().trackEvent("getallsongs share", "clicked", "buttonclick");
			}
		});

		check.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Header.setVisibility(View.GONE);
				MultiplayHeader.setVisibility(View.VISIBLE);
				// Unchecks rows from any earlier session before the flag is stored, so the new
				// selection starts empty.
				clearSelection();
				storemultiselected();
				MultiSelectManager();
				// Taps now toggle ids in alist instead of starting playback.
				listView.setOnItemClickListener(multiorderclicklistener);
				MyApplication.getInstance().trackEvent("getallsongs check", "clicked", "buttonclick");
			}
		});

		Multiplaybackbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Writes the exit marker first, so the MultiSelectManager call below takes its
				// restore branch.
				Deletemultiselected();
				fadeInAnimator(MultiplayHeader);
				fadeInAnimator(Header);
				Header.setVisibility(View.VISIBLE);
				MultiplayHeader.setVisibility(View.GONE);
				isOrdervalue = false;
				isSearchvalue = false;
				MultiSelectManager();
				listView.setOnItemClickListener(myOnItemClickListener);
				listView.setOnItemLongClickListener(myOnItemLongClickListener);
				listView.setEmptyView(findViewById(R.id.emptyElement));
				clearSelection();
				MultilistArray.clear();
				// Reloads the list so SongsList and the cursor match the normal view again.
				CategoryManager();
				MyApplication.getInstance().trackEvent("getallsongs Multiplaybackbutton", "clicked", "buttonclick");
			}
		});

		Multiplay.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Multiplay plays the ids toggled in alist.
				showSelectedItemIds();
				MyApplication.getInstance().trackEvent("getallsongs Multiplay", "clicked", "buttonclick");
			}
		});

		addtoplaylist.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The playlist button takes its ids from the checked rows instead of alist.
				addMultipleSongsToPlayslist();
			}
		});

		ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, SpinnerTypes);
		spinner.setAdapter(ad);
		listView.setDivider(null);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Each index sets the matching sort column, reloads through CategoryManager and
				// saves the label for the next restore. For example, index 5 sets "duration", so
				// the next query sorts ascending by duration and GALoadSpinnerValue later selects
				// 5 again.
				int index = arg0.getSelectedItemPosition();
				try
				{
					((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);
					((TextView) arg0.getChildAt(0)).setTextSize(12);
				} catch (Exception e)
				{
					MyApplication.getInstance().trackException(e);
				}

				if (index == 0)
				{
					SearchName = "";
					TypeValue = "title";
					CategoryManager();
					GASaveSpinnerValueMethod("TITLE");
					adapter.notifyDataSetChanged();
				} else if (index == 1)
				{
					SearchName = "";
					TypeValue = "album";
					GASaveSpinnerValueMethod("ALBUM");
					CategoryManager();
					adapter.notifyDataSetChanged();
				} else if (index == 2)
				{
					SearchName = "";
					TypeValue = "artist";
					GASaveSpinnerValueMethod("ARTIST");
					CategoryManager();
					adapter.notifyDataSetChanged();
				} else if (index == 3)
				{
					SearchName = "";
					TypeValue = "composer";
					GASaveSpinnerValueMethod("COMPOSER");
					CategoryManager();
					adapter.notifyDataSetChanged();
				} else if (index == 4)
				{
					SearchName = "";
					TypeValue = "date_added";
					GASaveSpinnerValueMethod("DATE_ADDED");
					CategoryManager();
					adapter.notifyDataSetChanged();
				} else if (index == 5)
				{
					SearchName = "";
					TypeValue = "duration";
					GASaveSpinnerValueMethod("DURATION");
					CategoryManager();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);
			}
		});

	}
	List<Integer> idxlist,SongsToPlayslistdxlist;

	/**
	 * Plays the songs picked in multi-select. Checked positions decide only whether anything was
	 * picked; the ids sent come from alist, as the earlier comment says. PlayService gets them as
	 * SongsList, starting at position 0, with FragmentType "MultiSelect" and the same
	 * clear-history marker as a single tap.
	 */
	private void showSelectedItemIds()
	{

		StringBuffer sb = new StringBuffer(
				"Selection showSelectedItemIds second: ");
		long[] selectedIds = listView.getCheckItemIds();
		boolean isFirstSelected = true;

		SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
		idxlist = new ArrayList<Integer>();
		for (int i = 0; i < checkedItems.size(); i++)
		{
			// valueAt can be false for a row that was checked and then unchecked, so only true
			// entries count.
			if (checkedItems.valueAt(i))
			{
				idx = checkedItems.keyAt(i);
				idxlist.add(checkedItems.keyAt(i));
				position1 = adapter.getItem(checkedItems.keyAt(0)).toString();

				if (sb.length() > 0)
				{
					sb.append(", ");
				}
				String s = adapter.getItem(idx).toString();
				if (!isFirstSelected)
				{
					sb.append(s);
				}
				isFirstSelected = false;
			}
		}
		if (!idxlist.isEmpty())
		{
			for (int i = 0; i < idxlist.size(); i++)
			{
				int idxactualselected = idxlist.get(i);
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(idxactualselected);

				from = new String[] { MediaStore.MediaColumns.DATA };

				MultilistArray.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
			}
			// The songs picked through the click listener take precedence
			MultilistArray.clear();
			for (int i = 0; i < alist.size(); i++)
			{
				MultilistArray.add(alist.get(i));
			}
		} else
		{
			MultilistArray.clear();
			// Nothing is checked, so the list stays empty and the check below also skips starting
			// the service.
			Toast.makeText(GetAllSongs.this, "please select some files to play",
					Toast.LENGTH_SHORT).show();
		}

		Intent ServiceIntent = new Intent(GetAllSongs.this, PlayService.class);
		// Kept local: CategoryManager reloads the list and the long press picks its dialog from
		// the screen's own FragmentType and categoryValue.
		String FragmentType = "MultiSelect";
		String categoryValue = "Null";

		ServiceIntent.putExtra("position", 0);
		ServiceIntent.putExtra("FragmentType", FragmentType);
		ServiceIntent.putStringArrayListExtra("SongsList",(ArrayList<String>)MultilistArray);

		String selection1 = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "
				+ MediaStore.Audio.Media._ID + "=? IN(";
		for (int m = 0; m < MultilistArray.size(); m++)
		{
			selection1 += "?, ";
		}
		selection1 = selection1.substring(0, selection1.length() - 2) + ")";
		String[] categoryValueArraymulti = {};
		categoryValueArraymulti = MultilistArray
				.toArray(new String[MultilistArray.size()]);
		// The service is only started when there is at least one id to play.
		if (MultilistArray.isEmpty() && MultilistArray.size() == 0)
		{
			Toast.makeText(GetAllSongs.this, "please select some files to play",
					Toast.LENGTH_SHORT).show();
		} else
		{
			for (Iterator itr = MultilistArray.iterator(); itr.hasNext();)
			{
				itr.next().toString();
			}
			ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
			startService(ServiceIntent);
		}

	}

	/**
	 * Sends the checked rows' media ids to the multi-song playlist dialog. SparseBooleanArray
	 * keeps its keys in ascending order, so the ids follow list order, not tap order. Path "multi"
	 * and FragName "none" travel with them; with nothing checked a toast is shown and no dialog
	 * opens.
	 */
	private void addMultipleSongsToPlayslist()
	{
		StringBuffer sb1 = new StringBuffer(
				"Selection showSelectedItemIds second: ");
		long[] selectedIds1 = listView.getCheckItemIds();
		if (selectedIds1 != null)
		{
			boolean isFirstSelected1 = true;

			SparseBooleanArray checkedItems1 = listView.getCheckedItemPositions();
			SongsToPlayslistdxlist = new ArrayList<Integer>();
			for (int i = 0; i < checkedItems1.size(); i++)
			{
				if (checkedItems1.valueAt(i))
				{
					idx1 = checkedItems1.keyAt(i);
					SongsToPlayslistdxlist.add(checkedItems1.keyAt(i));
					position1 = adapter.getItem(checkedItems1.keyAt(0)).toString();

					if (sb1.length() > 0)
					{
						sb1.append(", ");
					}
					String s1 = adapter.getItem(idx1).toString();
					if (!isFirstSelected1)
					{
						sb1.append(s1);
					}
					isFirstSelected1 = false;
				}
			}
			if (SongsToPlayslistdxlist.isEmpty()
					&& SongsToPlayslistdxlist.size() == 0)
			{
				MultilistArray.clear();
				Toast.makeText(GetAllSongs.this,
						"please select some files to add to playlist",
						Toast.LENGTH_SHORT).show();
			} else
			{
				MultilistArray.clear();
				for (int i = 0; i < SongsToPlayslistdxlist.size(); i++)
				{
					int SongsToPlayslistidxactualselected = SongsToPlayslistdxlist.get(i);
					Cursor cursor1 = adapter.getCursor();
					cursor1.moveToPosition(SongsToPlayslistidxactualselected);
					from = new String[] { MediaStore.MediaColumns.DATA };
					// Each checked position is read from the adapter's cursor, so the ids match
					// what the list currently shows.
					MultilistArray.add(cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media._ID)));
				}
			}

			int position = 0;
			Intent i = new Intent(GetAllSongs.this,
					getMultiSongFromPlaylistDialog1.class);
			i.putExtra("position", position);
			i.putStringArrayListExtra("multilist",(ArrayList<String>)MultilistArray);

			if (MultilistArray != null)
			{
			}
			// An empty list leaves the intent unsent, so the dialog opens only with at least one
			// id.
			if (MultilistArray.isEmpty() && MultilistArray.size() == 0)
			{
			} else
			{
				i.putExtra("multilsectedPlaylist",
						"multilsectedPlaylist");
				i.putExtra("Path", "multi");
				i.putExtra("FragName", "none");
				for (int m = 0; m < MultilistArray.size(); m++)
				{
				}

				String selection1 = MediaStore.Audio.Media._ID + "=? IN(";
				for (int m = 0; m < MultilistArray.size(); m++)
				{
					selection1 += "?, ";
				}
				selection1 = selection1.substring(0, selection1.length() - 2)
						+ ")";
				String[] categoryValueArraymulti = {};
				categoryValueArraymulti = MultilistArray
						.toArray(new String[MultilistArray.size()]);
				startActivity(i);
			}
		}
	}

	/**
	 * Toggles the tapped row's media id in alist. For example, taps on rows with ids 4, 9 and 4
	 * again leave alist as ["9"], so only that song is played by Multiplay.
	 */
	AdapterView.OnItemClickListener multiorderclicklistener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> recent, View v, int position,
				long id)
		{
			Cursor cursormultiorder = adapter.getCursor();
			cursormultiorder.moveToPosition(position);
			String songId = cursormultiorder.getString(cursormultiorder.getColumnIndex(MediaStore.Audio.Media._ID));
			if (alist.contains(songId))
			{
				alist.remove(songId);
			} else
			{
				alist.add(songId);
			}
		}
	};

	/**
	 * Reads the saved header color (default "#ff9933") and applies it to whichever header circles
	 * are visible, then to boxheaderrblank if visible and to colorlayout always. Each circle's
	 * background must be a GradientDrawable for the cast to succeed. Color.parseColor throws on a
	 * malformed stored string.
	 */
	public void setlayoutbackgroundcolor()
	{
		Window window = getWindow();
		window.getDecorView().getBackground().setDither(true);
		window.setFormat(PixelFormat.RGBA_8888);
		SharedPreferences saveSharedPreferenceCircle = getSharedPreferences(
				"ColorValue",
				MODE_PRIVATE);
		String ColorValue = saveSharedPreferenceCircle.getString(
				"ColorValue",
				"#ff9933");
		// Hidden circles are skipped, so a header that becomes visible later keeps its old color
		// until this runs again.
		if (headercircle.getVisibility() == View.VISIBLE)
		{
			GradientDrawable backgroundGradient = (GradientDrawable) headercircle
					.getBackground();
			backgroundGradient.setColor(Color.parseColor(ColorValue));
			headercircle.getBackground().setDither(true);
		}
		if (spinnerheadercircle.getVisibility() == View.VISIBLE)
		{
			GradientDrawable backgroundGradient = (GradientDrawable) spinnerheadercircle
					.getBackground();
			backgroundGradient.setColor(Color.parseColor(ColorValue));
			spinnerheadercircle.getBackground().setDither(true);
		}
		if (multiheadercircle.getVisibility() == View.VISIBLE)
		{
			GradientDrawable backgroundGradient = (GradientDrawable) multiheadercircle
					.getBackground();
			backgroundGradient.setColor(Color.parseColor(ColorValue));
			multiheadercircle.getBackground().setDither(true);
		}
		if (boxheaderrblank.getVisibility() == View.VISIBLE)
		{
			boxheaderrblank.setBackgroundColor(Color.parseColor(ColorValue));
		}
		colorlayout.setBackgroundColor(Color.parseColor(ColorValue));
	}

	/**
	 * Repeats the play-icon sync and color refresh from onResume.
	 */
	private void onrestart()
	{
		if (PlayService.mediaPlayer != null
				&& playerLayout.getVisibility() == View.VISIBLE)
		{
			if (!PlayService.mediaPlayer.isPlaying())
			{
				if (play != null)
				{
					play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
				}
			} else if (PlayService.mediaPlayer.isPlaying())
			{
				if (play != null)
				{
					play.setImageResource(R.drawable.ic_pause_white_24dp);
				}
			}

		}
		setlayoutbackgroundcolor();
	}

	/**
	 * With no stored value the default "GAdontshow" shows the normal header and clears both order
	 * flags.
	 */
	public void GAShowSpinnerMethod()
	{
		SharedPreferences saveSharedPreferenceCircle = getSharedPreferences(
				"GAshowspinner",
				MODE_PRIVATE);
		GAshowspinnertext = saveSharedPreferenceCircle.getString(
				"GAshowspinner",
				"GAdontshow");
		if (GAshowspinnertext.equals("GAshow"))
		{
			fadeOutAnimation(Header);
			fadeInAnimator(spinnerHeader);
			Header.setVisibility(View.GONE);
			spinnerHeader.setVisibility(View.VISIBLE);
			isOrdervalue = true;
		} else
		{
			Header.setVisibility(View.VISIBLE);
			spinnerHeader.setVisibility(View.GONE);
			isOrdervalue = false;
			isSearchvalue = false;
		}
	}

	/**
	 * Stores "GAshow" or "GAdontshow" for GAShowSpinnerMethod to read.
	 */
	public void GASaveSpinnerMethod(String save)
	{
		SharedPreferences preferences1 = this.getSharedPreferences(
				"GAshowspinner", MODE_PRIVATE);
		SharedPreferences.Editor editor1 = preferences1.edit();
		editor1.putString("GAshowspinner", save);
		editor1.apply();
	}

	public void GASaveSpinnerValueMethod(String Value)
	{
		SharedPreferences preferences1 = this.getSharedPreferences(
				"GASpinnerValue", MODE_PRIVATE);
		SharedPreferences.Editor editor1 = preferences1.edit();
		editor1.putString("GASpinnerValue", Value);
		editor1.apply();
	}

	/**
	 * Maps a saved label back to its spinner index; any other stored string leaves the selection
	 * unchanged.
	 */
	public void GALoadSpinnerValue()
	{
		SharedPreferences preferences2 = this.getSharedPreferences(
				"GASpinnerValue", MODE_PRIVATE);
		GASpinnerValue = preferences2.getString("GASpinnerValue", "TITLE");
		if (GASpinnerValue.equals("TITLE"))
		{
			spinner.setSelection(0);
		} else if (GASpinnerValue.equals("ALBUM"))
		{
			spinner.setSelection(1);
		} else if (GASpinnerValue.equals("ARTIST"))
		{
			spinner.setSelection(2);
		} else if (GASpinnerValue.equals("COMPOSER"))
		{
			spinner.setSelection(3);
		} else if (GASpinnerValue.equals("DATE_ADDED"))
		{
			spinner.setSelection(4);
		} else if (GASpinnerValue.equals("DURATION"))
		{
			spinner.setSelection(5);
		}
	}

	/**
	 * Animates alpha from 1 to 0 over 750 ms. The alpha stays at 0 afterwards, so showing the same
	 * view again needs fadeInAnimator to restore it.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void fadeOutAnimation(View v)
	{
		@SuppressWarnings("deprecation")
		ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(v,
				View.ALPHA, 1f, 0f);
		fadeOutAnimation.setDuration(750);
		fadeOutAnimation.start();
	}

	/**
	 * Animates alpha from 0.2 to 1 over 750 ms, restoring a view that fadeOutAnimation left
	 * transparent.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void fadeInAnimator(View v)
	{
		@SuppressWarnings("deprecation")
		ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(v,
				View.ALPHA, .2f, 1f);
		fadeInAnimator.setDuration(750);
		fadeInAnimator.start();
	}
}
