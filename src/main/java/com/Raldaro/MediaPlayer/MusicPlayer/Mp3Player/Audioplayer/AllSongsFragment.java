/*
 * Lists the device's music files from MediaStore through a CursorLoader into a title-only
 * SimpleCursorAdapter. The fragment switches between four headers: plain, sort spinner, search and
 * multi-select. The flags isSearchvalue and isOrdervalue, plus the sort column in TypeValue,
 * decide the filter and order that onCreateLoader builds. Tapping a row re-queries the list into
 * SongsList and starts PlayService at that position. A long press opens songManagerDialog, and
 * multi-select sends the chosen IDs to PlayService or a playlist dialog. Spinner visibility, sort
 * choice, multi-select mode and header color live in SharedPreferences and are reapplied on
 * creation and resume.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own LoaderCallbacks, and every load in this class uses loader id 0, so each
 * restartLoader call discards the previous query and runs onCreateLoader again with the current
 * flags.
 */
public class AllSongsFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	public View layoutView;
	/**
	 * Each of these headers occupies the top bar, and each click handler makes one visible and the
	 * previous one GONE.
	 */
	RelativeLayout Header, spinnerHeader, searchHeader, MultiplayHeader;
	/**
	 * Each header has a blank strip and a circle; setlayoutbackgroundcolor tints whichever of them
	 * is visible with the stored color.
	 */
	LinearLayout colorlayout, headerblank, headercircle, spinnerheaderblank,
			spinnerheadercircle, searchheaderblank, searchheadercircle;
	LinearLayout multiheaderblank, multiheadercircle;
	EditText inputSearch;
	Spinner spinner;
	ImageButton viewlist, shuffle, check, share, search, settings,
			multiclear;
	ImageButton spinnerbackbutton, searchbackbutton, hidemenu, showmenu;
	ImageButton Multiplaybackbutton, Multiplay;
	ImageButton addtoplaylist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view starts with no toggled song IDs; multiorderclicklistener fills alist and
		// showSelectedItemIds reads it.
		alist = new ArrayList<String>();
		layoutView = inflater.inflate(R.layout.allsongsfragment, container,
				false);
		Header = (RelativeLayout) layoutView.findViewById(R.id.header);
		spinnerHeader = (RelativeLayout) layoutView
				.findViewById(R.id.spinnerHeader);
		// The spinner, search and multi-select headers start hidden; ShowSpinnerMethod and
		// MultiSelectManager in onActivityCreated may reveal them again from stored preferences.
		spinnerHeader.setVisibility(View.GONE);
		searchHeader = (RelativeLayout) layoutView
				.findViewById(R.id.searchheader);
		searchHeader.setVisibility(View.GONE);
		MultiplayHeader = (RelativeLayout) layoutView.findViewById(R.id.Multiplayheader);
		MultiplayHeader.setVisibility(View.GONE);
		colorlayout = (LinearLayout) layoutView
				.findViewById(R.id.colorlayout);
		headerblank = (LinearLayout) layoutView.findViewById(R.id.headerblank);
		headercircle = (LinearLayout) layoutView
				.findViewById(R.id.headercircle);
		spinnerheaderblank = (LinearLayout) layoutView
				.findViewById(R.id.spinnerheaderblank);
		spinnerheadercircle = (LinearLayout) layoutView
				.findViewById(R.id.spinnerheadercircle);
		searchheaderblank = (LinearLayout) layoutView
				.findViewById(R.id.searchheaderblank);
		searchheadercircle = (LinearLayout) layoutView
				.findViewById(R.id.searchheadercircle);
		multiheaderblank = (LinearLayout) layoutView
				.findViewById(R.id.Multiplayheaderblank);
		multiheadercircle = (LinearLayout) layoutView
				.findViewById(R.id.Multiplayheadercircle);

		// Must run after all the blank and circle views above are found, because it dereferences
		// each of them; it also needs the fragment attached, since it reads the activity window
		// and preferences.
		setlayoutbackgroundcolor();
		inputSearch = (EditText) layoutView.findViewById(R.id.inputSearch);
		spinner = (Spinner) layoutView.findViewById(R.id.spinner);
		viewlist = (ImageButton) layoutView.findViewById(R.id.viewlist);
		check = (ImageButton) layoutView.findViewById(R.id.check);
		share = (ImageButton) layoutView.findViewById(R.id.share);
		search = (ImageButton) layoutView.findViewById(R.id.search);
		settings = (ImageButton) layoutView.findViewById(R.id.settings);
		spinnerbackbutton = (ImageButton) layoutView
				.findViewById(R.id.spinnerbackbutton);
		searchbackbutton = (ImageButton) layoutView
				.findViewById(R.id.searchbackbutton);
		Multiplaybackbutton = (ImageButton) layoutView.findViewById(R.id.Multiplaybackbutton);
		Multiplay = (ImageButton) layoutView.findViewById(R.id.Multiplay);
		addtoplaylist = (ImageButton) layoutView.findViewById(R.id.addtoplaylist);
		// Registers listeners on the fields assigned above, so it must come last; it also restarts
		// loader 0 before the adapter exists.
		ButtonclickManager();
		return layoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int[] listeitems = new int[] { R.id.allsongslistitemtitle };
		// The adapter starts without a cursor and maps only the TITLE column to the row text view;
		// onLoadFinished and goback supply the cursor later.
		mAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.allsongslistitem, null,
				new String[] { MediaStore.Audio.Media.TITLE }, listeitems, 0);
		// An exception anywhere in this block is reported through trackException and skips the
		// remaining setup steps, but the loader below is still initialised.
		try {
			setListAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			getListView().setDivider(null);
			getListView().setFastScrollEnabled(true);
			getListView().setOnItemClickListener(myOnItemClickListener);
			getListView().setOnItemLongClickListener(myOnItemLongClickListener);
			getListView().setLongClickable(true);
			// Order matters: ShowSpinnerMethod sets isOrdervalue, LoadSpinnerValue selects the
			// stored sort item (firing the spinner listener, which sets TypeValue), then
			// MultiSelectManager restores multi-select mode if it was left on.
			ShowSpinnerMethod();
			LoadSpinnerValue();
			MultiSelectManager();
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}
		// Because loader 0 may already exist from ButtonclickManager's restartLoader, initLoader
		// reuses it rather than creating a second query.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * Both request codes are forwarded as extras to songManagerDialog by the long-click listener.
	 */
	private static final int REQUEST_CODE_EDIT = 1;
	private boolean mWasGetContentIntent;
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
	String categoryValue;
	String SearchVlaue;
	String TypeValue;
	String OrderValue;
	/**
	 * Search mode wins over order mode wherever both are tested, namely in onCreateLoader and the
	 * item click listener.
	 */
	private boolean isSearchvalue = false;
	private boolean isOrdervalue = false;
	String SpinnerValue;
	String showspinnertext;
	ArrayList<String> SongsList;
	String FragmentType;
	String position1;
	int idx;
	int idx1;
	/**
	 * Holds the checked list positions gathered by showSelectedItemIds; SongsToPlayslistdxlist
	 * does the same for addMultipleSongsToPlayslist.
	 */
	List<Integer> idxlist;
	List<Integer> SongsToPlayslistdxlist;
	String SearchName;
	String multiselectedComparevlaue;
	/**
	 * The order here must match the indexes 0 to 5 handled in the spinner listener and in
	 * LoadSpinnerValue; reordering one without the others would sort by the wrong column.
	 */
	String[] SpinnerTypes = new String[] { "TITLE", "ALBUM", "ARTIST",
			"COMPOSER", "DATE_ADDED", "DURATION" };
	private SimpleCursorAdapter mAdapter;
	ArrayList<String> alist;
	Uri datauri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

	// Called when a new Loader needs to be created
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Now create and return a CursorLoader that will takeare of
		// creating a Cursor for the data being displayed.
		CursorLoader loader = null;
		// Search mode binds the typed text as a LIKE argument and sorts by title; for example,
		// typing "love" binds "%love%" and keeps only music rows whose title contains that text.
		if (isSearchvalue) {
			SearchName = inputSearch.getText().toString();
			TypeValue = "title";
			loader = new CursorLoader(getActivity(), datauri, projection,
					MediaStore.Audio.Media.IS_MUSIC + " = 1 AND title like ?",
					new String[] { "%" + SearchName + "%" }, TypeValue);
		} else if (isOrdervalue) {
			// With an empty SearchName the pattern becomes '%%', so the effective filter is
			// IS_MUSIC = 1, and the rows come back ordered by the column the spinner put into
			// TypeValue.
			SearchName = "";
			loader = new CursorLoader(getActivity(), datauri, projection,
					MediaStore.Audio.Media.IS_MUSIC + " = 1 AND title like '%" + SearchName + "%'",
					null, TypeValue);
		} else {
			SearchName = "";
			// The default branch resets TypeValue to title, so a sort chosen earlier does not
			// persist once order mode is off.
			TypeValue = "title";
			loader = new CursorLoader(getActivity(), datauri, projection,
					MediaStore.Audio.Media.IS_MUSIC + " = 1 AND title like '%" + SearchName + "%'",
					null, TypeValue);
		}
		return loader;
		
	}

	/**
	 * Column 0 is _ID, which onLoadFinished and cur read with getString(0) to build SongsList;
	 * DATA is read by the long-click listener.
	 */
	String[] projection = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DATA };

	// Called when a previously created loader has finished loading
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Swap the new cursor in. (The framework will take care of closing the
		// old cursor once we return.)
		mAdapter.swapCursor(cursor);
		// SongsList is rebuilt with IDs in cursor order, so index n holds the ID of the nth
		// visible row; an exception leaves it holding only the IDs read so far.
		SongsList = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				SongsList.add(cursor.getString(0));
			}
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}
	}

	// Called when a previously created loader is reset, making the data
	// unavailable
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed. We need to make sure we are no
		// longer using it.
		mAdapter.swapCursor(null);
	}

	String[] from;
	List<String> MultilistArray = new ArrayList<String>();
	/**
	 * Rebuilds the same filter and sort as onCreateLoader for the current mode, so the synchronous
	 * query below yields IDs in the order shown on screen.
	 */
	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isSearchvalue) {
				SearchName = inputSearch.getText().toString();
				SearchVlaue = MediaStore.Audio.Media.IS_MUSIC
						+ " = 1 AND title like '%" + SearchName + "%'";
				TypeValue = "title";
			} else if (isOrdervalue) {
				SearchName = "";
				SearchVlaue = MediaStore.Audio.Media.IS_MUSIC
						+ " = 1 AND title like '%" + SearchName + "%'";
			} else {
				SearchName = "";
				TypeValue = "title";
				SearchVlaue = MediaStore.Audio.Media.IS_MUSIC
						+ " = 1 AND title like '" + SearchName + "%'";
			}
			try {
				Intent ServiceIntent = new Intent(getActivity()
						.getApplicationContext(), PlayService.class);
				// The query is sorted by TypeValue; for example, with the album sort active,
				// tapping the third row passes position 2, and SongsList.get(2) is that row's ID.
				Cursor cursor1 = (getActivity().getContentResolver().query(datauri,
						projection, MediaStore.Audio.Media.IS_MUSIC + " = 1 AND title like ?",
						new String[] { "%" + SearchName + "%" }, TypeValue));
				// cur copies the IDs into a new SongsList before the cursor is closed, so the list
				// stays valid after close.
				cur(cursor1);
				cursor1.close();
				ServiceIntent.putExtra("position", position);
				ServiceIntent.putStringArrayListExtra("SongsList", SongsList);
				ServiceIntent.putExtra("position", position);
				ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
				// PlayService receives the tapped position, the ordered ID list and the
				// clearhistorylist marker.
				getActivity().startService(ServiceIntent);
			} catch (Exception e) {
				MyApplication.getInstance().trackException(e);
			}
			// Unchecks every row and empties MultilistArray, so no selection outlives a normal
			// play.
			clearSelection();
		}
	};

	/**
	 * Writes the marker that MultiSelectManager tests for; this value turns multi-select mode on
	 * whenever that method next runs, including after the fragment is recreated.
	 */
	public void storemultiselected() {
		SharedPreferences CheckPrefs = getActivity().getSharedPreferences(
				"storemultiselected", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = CheckPrefs.edit();
		String value1 = "storemultiselectedValue";
		editor1.putString("storemultiselected", value1);
		editor1.apply();
	}
	
	/**
	 * Detaches the row click listener and forgets toggled IDs before writing the marker that
	 * MultiSelectManager treats as multi-select off.
	 */
	public void Deletemultiselected() {
		getListView().setOnItemClickListener(null);
		alist.clear();
		SharedPreferences CheckPrefs = getActivity().getSharedPreferences(
				"storemultiselected", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = CheckPrefs.edit();
		String value1 = "DeletemultiselectedValue";
		editor1.putString("storemultiselected", value1);
		editor1.apply();
	}

	public void Loadmultiselected() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"storemultiselected", Context.MODE_PRIVATE);
		// When nothing was ever stored, "N/A" matches neither branch of MultiSelectManager, so the
		// listeners set in onActivityCreated stay as they are.
		multiselectedComparevlaue = settings.getString("storemultiselected",
				"N/A");
	}

	/**
	 * Toggles the tapped row's song ID in alist: tapping a row with ID 42 adds "42", and tapping
	 * it again removes it. The list therefore keeps the order in which rows were turned on.
	 */
	AdapterView.OnItemClickListener multiorderclicklistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, final long id) {
			Cursor cursormultiorder = mAdapter.getCursor();
			cursormultiorder.moveToPosition(position);
			String songId = cursormultiorder.getString(cursormultiorder
					.getColumnIndex(android.provider.MediaStore.Audio.Media._ID));
			// The contains check keeps each ID at most once; remove takes a String here, so it
			// removes by value rather than by index.
			if (!alist.contains(songId)) {
				alist.add(songId);
			} else {
				alist.remove(songId);
			}
		}
	};

	/**
	 * Queries synchronously on the calling thread and swaps the result straight into the adapter,
	 * bypassing the loader, to show all music by title; TypeValue is reset to title as a side
	 * effect.
	 */
	public void goback() {
		SearchName = "";
		TypeValue = "title";
		Cursor cursor1 = (getActivity().getContentResolver().query(datauri, projection,
				MediaStore.Audio.Media.IS_MUSIC + " = 1 AND title like '%" + SearchName + "%'",
				null, TypeValue));
		mAdapter.swapCursor(cursor1);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Unchecks each row position; MultilistArray is emptied, but alist is left untouched.
	 */
	private void clearSelection() {
		ListView getLis = getListView();
		final int itemCount = getLis.getCount();
		for (int i = 0; i < itemCount; i++) {
			getLis.setItemChecked(i, false);
			MultilistArray.clear();
		}
	}

	AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Reads the long-pressed row from the adapter's cursor, which must first be moved to
			// that position.
			Cursor cursor = mAdapter.getCursor();
			cursor.moveToPosition(position);

			final String _id = cursor.getString(cursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media._ID));
			final String Title = cursor.getString(cursor
					.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE));

			final int dataIndex = cursor
					.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DATA);
			// With this fragment's projection no column is named after the content URI, so this
			// yields -1.
			final int uriIndex = getUriIndex(cursor);
			final String ID = cursor
					.getString(cursor
							.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media._ID));
			final String filename = cursor.getString(dataIndex);
			Long RingTone_Id = Long.parseLong(_id);
			String Data = cursor
					.getString(cursor
							.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA));
			Intent i = new Intent(getActivity().getApplicationContext(),
					songManagerDialog.class);
			String[] Qlistall = { categoryValue };
			// Refreshes SongsList with the same query the item click uses, so the dialog receives
			// IDs in visible order.
			Cursor cursor1 = (getActivity().getContentResolver().query(datauri,
					projection, MediaStore.Audio.Media.IS_MUSIC + " = 1 AND title like ?",
					new String[] { "%" + SearchName + "%" }, TypeValue));
			cur(cursor1);
			cursor1.close();
			i.putExtra("Data", Data);
			i.putExtra("_id", _id);
			i.putStringArrayListExtra("QListAll", SongsList);
			i.putExtra("Title", Title);
			i.putExtra("RingTone_Id", RingTone_Id);
			i.putStringArrayListExtra("SongsList", SongsList);
			i.putExtra("was_get_content_intent", mWasGetContentIntent);
			i.putExtra("dataIndex", dataIndex);
			i.putExtra("uriIndex", uriIndex);
			i.putExtra("ID", ID);
			i.putExtra("filename", filename);
			i.putExtra("REQUEST_CODE_EDIT", REQUEST_CODE_EDIT);
			i.putExtra("REQUEST_CODE_CHOOSE_CONTACT",
					REQUEST_CODE_CHOOSE_CONTACT);

			getActivity().startActivity(i);
			// Returning true consumes the long press, so the normal item click does not also start
			// playback.
			return true;
		}
	};

	/**
	 * Wires every header button, the search box and the sort spinner; each handler also reports an
	 * analytics event.
	 */
	public void ButtonclickManager() {

		viewlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viewlist) {
				// apply updates the in-memory preferences at once, so ShowSpinnerMethod
				// immediately reads back "show" and switches to order mode before the loader
				// restarts.
				SaveSpinnerMethod("show");
				ShowSpinnerMethod();
				LoadSpinnerValue();
				getLoaderManager().restartLoader(0, null, AllSongsFragment.this);

				MyApplication.getInstance().trackEvent("viewlist", "clicked",
						"buttonclick");

			}
		});
		spinnerbackbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View spinnerbackbutton) {
				fadeOutAnimation(spinnerHeader);
				fadeInAnimator(Header);
				
				// The visibility change takes effect right away, so the fade-out of spinnerHeader
				// is not seen and only Header's fade-in is visible.
				Header.setVisibility(View.VISIBLE);
				spinnerHeader.setVisibility(View.GONE);
				// goback shows the title-sorted list, and the stored "dontshow" and "TITLE" make
				// the next launch start in the plain header with title order.
				goback();
				isOrdervalue = false;
				isSearchvalue = false;
				SaveSpinnerMethod("dontshow");
				SaveSpinnerValueMethod("TITLE");

				MyApplication.getInstance().trackEvent("spinnerbackbutton",
						"clicked", "buttonclick");

			}
		});

		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View settings) {
				Intent SettingsIntent = new Intent(getActivity(),
						settingsActivity.class);
				// The color chosen there is applied on return, when onResume calls
				// setlayoutbackgroundcolor.
				startActivity(SettingsIntent);

				MyApplication.getInstance().trackEvent("settings", "clicked",
						"buttonclick");
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View share) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Try new Music App on Android https://play.google.com/store/apps/details?id=com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer";
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share using"));

				MyApplication.getInstance().trackEvent("share", "clicked",
						"buttonclick");
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View search) {
				fadeInAnimator(searchHeader);
				fadeOutAnimation(Header);
				Header.setVisibility(View.GONE);
				searchHeader.setVisibility(View.VISIBLE);
				// Only the flag changes here; the list is filtered when the text watcher restarts
				// the loader on the first keystroke.
				isSearchvalue = true;

				MyApplication.getInstance().trackEvent("search", "clicked",
						"buttonclick");
			}
		});

		searchbackbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View searchback) {
				fadeInAnimator(Header);
				fadeOutAnimation(searchHeader);
				Header.setVisibility(View.VISIBLE);
				searchHeader.setVisibility(View.GONE);
				// Reloads the full title list and clears both flags, so later loads use the
				// default branch.
				goback();
				isOrdervalue = false;
				isSearchvalue = false;
				MyApplication.getInstance().trackEvent("searchbackbutton",
						"clicked", "buttonclick");
			}
		});

		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View checkbutton) {
				Header.setVisibility(View.GONE);
				MultiplayHeader.setVisibility(View.VISIBLE);
				// Clears old checks, stores the on marker, then MultiSelectManager reads it back
				// and switches the list to multiple choice with the toggle listener.
				clearSelection();
				storemultiselected();
				MultiSelectManager();
				getListView().setOnItemClickListener(multiorderclicklistener);
				MyApplication.getInstance().trackEvent("check", "clicked",
						"buttonclick");
			};
		});
		
		Multiplaybackbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View Multiplaybackbutton) {
				// Must run before MultiSelectManager below, because the marker it writes makes
				// that call take the branch that restores the normal click and long-click
				// listeners.
				Deletemultiselected();
				fadeInAnimator(MultiplayHeader);
				fadeInAnimator(Header);
				Header.setVisibility(View.VISIBLE);
				MultiplayHeader.setVisibility(View.GONE);
				isOrdervalue = false;
				isSearchvalue = false;
				MultiSelectManager();
				getListView().setOnItemClickListener(myOnItemClickListener);
				getListView().setOnItemLongClickListener(
						myOnItemLongClickListener);
				clearSelection();
				MultilistArray.clear();
				goback();
				MyApplication.getInstance().trackEvent("Multiplaybackbutton",
						"clicked", "buttonclick");
			}
		});
		
		Multiplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View Multiplay) {
				showSelectedItemIds();
				MyApplication.getInstance().trackEvent("Multiplay", "clicked",
						"buttonclick");
			}
		});

		addtoplaylist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View Multiplay) {
				// Unlike Multiplay, this gathers IDs from the list's checked positions rather than
				// from alist.
				addMultipleSongsToPlayslist();
				MyApplication.getInstance().trackEvent("addtoplaylist", "clicked",
						"buttonclick");
			}
		});

		inputSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Each keystroke restarts loader 0; onCreateLoader reads the box only in search
				// mode, otherwise the current mode's list simply reloads.
				getLoaderManager().restartLoader(0, null, AllSongsFragment.this);
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});

		ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, SpinnerTypes);
		spinner.setAdapter(ad);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				int index = parent.getSelectedItemPosition();
				// The spinner's first child is the selected-item view; if it is not a TextView the
				// cast fails, and the exception is reported and ignored.
				try {
					((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
					((TextView) parent.getChildAt(0)).setTextSize(12.0f);
				} catch (Exception e) {
					MyApplication.getInstance().trackException(e);
				}
				// Each index sets TypeValue to a MediaStore column name used as the sort order,
				// restarts the loader and stores the label; for example index 2 stores "ARTIST",
				// which LoadSpinnerValue maps back to 2.
				if (index == 0) {
					SearchName = "";
					TypeValue = "title";
					getLoaderManager().restartLoader(0, null, AllSongsFragment.this);
					SaveSpinnerValueMethod("TITLE");
				} else if (index == 1) {
					SearchName = "";
					TypeValue = "album";
					getLoaderManager().restartLoader(0, null, AllSongsFragment.this);
					SaveSpinnerValueMethod("ALBUM");
				} else if (index == 2) {
					SearchName = "";
					TypeValue = "artist";
					getLoaderManager().restartLoader(0, null, AllSongsFragment.this);
					SaveSpinnerValueMethod("ARTIST");
				} else if (index == 3) {
					SearchName = "";
					TypeValue = "composer";
					getLoaderManager().restartLoader(0, null, AllSongsFragment.this);
					SaveSpinnerValueMethod("COMPOSER");
				}else if (index == 4) {
					SearchName = "";
					TypeValue = "date_added";
					getLoaderManager().restartLoader(0, null, AllSongsFragment.this);
					SaveSpinnerValueMethod("DATE_ADDED");
				}else if (index == 5) {
					SearchName = "";
					TypeValue = "duration";
					getLoaderManager().restartLoader(0, null, AllSongsFragment.this);
					SaveSpinnerValueMethod("DURATION");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
			}

		});
		// Restarting loader 0 here gives the list its first load when this runs from onCreateView.
		getLoaderManager().restartLoader(0, null, AllSongsFragment.this);
	}

	/**
	 * Reapplies the stored multi-select marker. The on value shows the multi-select header, drops
	 * long click, sets CHOICE_MODE_MULTIPLE and installs the toggle listener. The off value clears
	 * checks and restores the normal click and long-click listeners.
	 */
	public void MultiSelectManager() {
		Loadmultiselected();
		if (multiselectedComparevlaue.equals("storemultiselectedValue")) {
			fadeOutAnimation(Header);
			fadeInAnimator(MultiplayHeader);
			Header.setVisibility(View.GONE);
			MultiplayHeader.setVisibility(View.VISIBLE);

			// Listeners are removed before the toggle listener is set, so a long press does
			// nothing in this mode.
			getListView().setOnItemClickListener(null);
			getListView().setOnItemLongClickListener(null);
			getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			getListView().setOnItemClickListener(multiorderclicklistener);
		} else if (multiselectedComparevlaue.equals("DeletemultiselectedValue")) {
			clearSelection();
			getListView().setOnItemClickListener(null);
			getListView().setOnItemClickListener(myOnItemClickListener);
			getListView().setOnItemLongClickListener(myOnItemLongClickListener);
		}
	}


	/**
	 * Replaces SongsList with the column-0 IDs of the given cursor from its current position to
	 * the end; callers close the cursor afterwards.
	 */
	public void cur(Cursor cursor) {
		SongsList = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				SongsList.add(cursor.getString(0));
			}
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}
	}

	private void showSelectedItemIds() {
		StringBuffer sb = new StringBuffer("Selection showSelectedItemIds second: ");
		ListView getLi = getListView();
		// Checked positions come back with keys in ascending order, so idxlist holds positions
		// from top to bottom.
		long[] itemIds = getLi.getCheckItemIds();
		SparseBooleanArray checkedItems = getLi.getCheckedItemPositions();
		boolean first = true;
		idxlist = new ArrayList<Integer>();
		for (int i = 0; i < checkedItems.size(); i++) {
			if (checkedItems.valueAt(i)) {
				idx = checkedItems.keyAt(i);
				idxlist.add(checkedItems.keyAt(i));
				position1 = mAdapter.getItem(checkedItems.keyAt(0)).toString();
				if (sb.length() > 0) {
					sb.append(", ");
				}
				String s = mAdapter.getItem(idx).toString();
				if (!first) {
					sb.append(s);
				}
				first = false;
			}
		}
		// With at least one checked row, the IDs read from the cursor are discarded and
		// MultilistArray becomes a copy of alist, so playback follows the order in which rows were
		// toggled on.
		if (!idxlist.isEmpty()) {
			for (int i = 0; i < idxlist.size(); i++) {
				int idxactualselected = idxlist.get(i);
				Cursor cursor = mAdapter.getCursor();
				cursor.moveToPosition(idxactualselected);
				from = new String[] { android.provider.MediaStore.Audio.Media.DATA };
				MultilistArray
						.add(cursor
								.getString(cursor
										.getColumnIndex(android.provider.MediaStore.Audio.Media._ID)));
			}
			MultilistArray.clear();
			for (int i = 0; i < alist.size(); i++) {
				MultilistArray.add(alist.get(i));
			}
		} else {
			MultilistArray.clear();
			Toast.makeText(getActivity(), "please select some files to play",
					Toast.LENGTH_SHORT).show();
		}
		// The intent is built either way, but it is only started when MultilistArray is non-empty;
		// playback starts at index 0 of the selection.
		Intent ServiceIntent = new Intent(getActivity(), PlayService.class);
		FragmentType = "MultiSelect";
		categoryValue = "Null";
		ServiceIntent.putExtra("position", 0);
		ServiceIntent.putExtra("FragmentType", FragmentType);
		ServiceIntent.putStringArrayListExtra("SongsList",
				(ArrayList<String>) MultilistArray);
		// For three IDs the loop appends "?, " three times, and the substring drops the trailing
		// ", ", ending the string with "IN(?, ?, ?)".
		String selection1 = MediaStore.Audio.Media.IS_MUSIC
				+ " = 1 AND _id=? IN(";
		for (int i = 0; i < MultilistArray.size(); i++) {
			selection1 += "?, ";
		}
		selection1 = selection1.substring(0, selection1.length() - 2) + ")";
		String[] selectionArgs = MultilistArray.toArray(new String[MultilistArray
				.size()]);
		if (MultilistArray.isEmpty() && MultilistArray.size() == 0) {
			Toast.makeText(getActivity(), "please select some files to play",
					Toast.LENGTH_SHORT).show();
		} else {
			Iterator itr = MultilistArray.iterator();
			while (itr.hasNext()) {
				itr.next().toString();
			}
			ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
			getActivity().startService(ServiceIntent);
		}
	}

	/**
	 * Looks for a column named after the external content URI, first plain and then wrapped in
	 * double quotes, and returns the first index found or -1.
	 */
	private int getUriIndex(Cursor c) {
		String[] uri_aliases = new String[] { MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
				.toString() };
		int index;
		for (String s : Arrays.asList(uri_aliases)) {
			index = c.getColumnIndex(s);
			if (index >= 0) {
				return index;
			}
			index = c.getColumnIndex("\"" + s + "\"");
			if (index >= 0) {
				return index;
			}
		}
		return -1;
	}

	public void setlayoutbackgroundcolor() {
		@SuppressWarnings("deprecation")
		Window window = getActivity().getWindow();
		// Dithering and a 32-bit window format reduce visible banding in the tinted gradient
		// backgrounds.
		window.getDecorView().getBackground().setDither(true);
		window.setFormat(PixelFormat.RGBA_8888);
		SharedPreferences settings = getActivity().getSharedPreferences(
				"ColorValue", Context.MODE_PRIVATE);
		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color, and the caller receives that exception.
		String ColorValue = settings.getString("ColorValue", "#ff9933");
		colorlayout.setBackgroundColor(Color.parseColor(ColorValue));

		// Only strips and circles that are visible at call time are tinted; the circle backgrounds
		// must be GradientDrawables or the casts throw ClassCastException.
		if (headerblank.getVisibility() == View.VISIBLE) {
			headerblank.setBackgroundColor(Color.parseColor(ColorValue));
		}
		if (headercircle.getVisibility() == View.VISIBLE) {
			final GradientDrawable backgroundGradient = (GradientDrawable) headercircle
					.getBackground();
			backgroundGradient.setColor(Color.parseColor(ColorValue));
			headercircle.getBackground().setDither(true);
		}

		if (spinnerheaderblank.getVisibility() == View.VISIBLE) {
			spinnerheaderblank.setBackgroundColor(Color.parseColor(ColorValue));
		}
		if (spinnerheadercircle.getVisibility() == View.VISIBLE) {
			final GradientDrawable backgroundGradient = (GradientDrawable) spinnerheadercircle
					.getBackground();
			backgroundGradient.setColor(Color.parseColor(ColorValue));
			spinnerheadercircle.getBackground().setDither(true);
		}

		if (searchheaderblank.getVisibility() == View.VISIBLE) {
			searchheaderblank.setBackgroundColor(Color.parseColor(ColorValue));
		}
		if (searchheadercircle.getVisibility() == View.VISIBLE) {
			final GradientDrawable background = (GradientDrawable) searchheadercircle
					.getBackground();
			background.setColor(Color.parseColor(ColorValue));
			searchheadercircle.getBackground().setDither(true);
		}
		
		if (multiheaderblank.getVisibility() == View.VISIBLE) {
			multiheaderblank.setBackgroundColor(Color.parseColor(ColorValue));
		}
		if (multiheadercircle.getVisibility() == View.VISIBLE) {
			final GradientDrawable background = (GradientDrawable) multiheadercircle
					.getBackground();
			background.setColor(Color.parseColor(ColorValue));
			multiheadercircle.getBackground().setDither(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-tinting on every resume picks up a color changed in settingsActivity.
		setlayoutbackgroundcolor();

		MyApplication.getInstance().trackScreenView("AllSongsFragment");

	}

	private void onrestart() {
		setlayoutbackgroundcolor();
	}

	/**
	 * Collects IDs from the checked positions in ascending position order, so checking row 5 and
	 * then row 1 yields row 1's ID first; the IDs then go to getMultiSongFromPlaylistDialog1.
	 */
	private void addMultipleSongsToPlayslist() {
		StringBuffer sb1 = new StringBuffer("Selection showSelectedItemIds second: ");
		ListView getLi1 = getListView();
		long[] itemIds1 = getLi1.getCheckItemIds();
		if (itemIds1 == null) {

		} else {
			SparseBooleanArray checkedItems1 = getLi1.getCheckedItemPositions();
			boolean first = true;
			SongsToPlayslistdxlist = new ArrayList<Integer>();
			for (int i = 0; i < checkedItems1.size(); i++) {
				if (checkedItems1.valueAt(i)) {
					idx1 = checkedItems1.keyAt(i);
					SongsToPlayslistdxlist.add(checkedItems1.keyAt(i));
					position1 = mAdapter.getItem(checkedItems1.keyAt(0))
							.toString();
					if (sb1.length() > 0) {
						sb1.append(", ");
					}
					String s = mAdapter.getItem(idx1).toString();
					if (!first) {
						sb1.append(s);
					}
					first = false;
				}
			}
			// With nothing checked, a toast is shown, MultilistArray is emptied, and the dialog
			// below is not started.
			if (SongsToPlayslistdxlist.isEmpty() && SongsToPlayslistdxlist.size() == 0) {
				// MultilistArray is cleared in both branches, so leftovers from Multiplay are not
				// sent with the playlist request.
				MultilistArray.clear();
				Toast.makeText(getActivity(), "please select some files to add to playlist",
						Toast.LENGTH_SHORT).show();
			} else {
				MultilistArray.clear();
	        	for (int i = 0; i < SongsToPlayslistdxlist.size(); i++) {
	    			int SongsToPlayslistidxactualselected = SongsToPlayslistdxlist.get(i);
	    			Cursor cursor1 = mAdapter.getCursor();
	    			cursor1.moveToPosition(SongsToPlayslistidxactualselected);
	    			from = new String[] { android.provider.MediaStore.Audio.Media.DATA };
	    			MultilistArray.add(cursor1.getString(cursor1.getColumnIndex(android.provider.MediaStore.Audio.Media._ID)));
	    		}
			}
			int position=0;
				// The dialog is started only when MultilistArray is non-empty, together with
				// extras marking a multi-selection request.
				Intent i1 = new Intent(getActivity(), getMultiSongFromPlaylistDialog1.class);
				i1.putExtra("position", position);
				i1.putStringArrayListExtra("multilist", (ArrayList<String>) MultilistArray);
	    		if (MultilistArray != null) {
	    		}
	    		if (MultilistArray.isEmpty() && MultilistArray.size()==0) {
					
				}else{
					i1.putExtra("multilsectedPlaylist", "multilsectedPlaylist");
		    		i1.putExtra("Path", "multi");
		    		i1.putExtra("FragName", "none");
					String selection = android.provider.MediaStore.Audio.Media._ID + "=? IN(";
					for (int i = 0; i < MultilistArray.size(); i++) {
						selection += "?, ";
					}
					selection = selection.substring(0, selection.length() - 2)
							+ ")";
					String[] selectionArgs = MultilistArray.toArray(new String[MultilistArray.size()]);
					startActivity(i1);
				}
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void ShowSpinnerMethod() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"showspinner", Context.MODE_PRIVATE);
		showspinnertext = settings.getString("showspinner", "dontshow");
		if (showspinnertext.equals("show")) {
			fadeOutAnimation(Header);
			fadeInAnimator(spinnerHeader);
			Header.setVisibility(View.GONE);
			spinnerHeader.setVisibility(View.VISIBLE);
			isOrdervalue = true;
		} else {
			Header.setVisibility(View.VISIBLE);
			spinnerHeader.setVisibility(View.GONE);
			goback();
			isOrdervalue = false;
			isSearchvalue = false;
		}
	}

	/**
	 * Stores the value ShowSpinnerMethod reads; callers pass "show" or "dontshow".
	 */
	public void SaveSpinnerMethod(String save) {
		SharedPreferences CheckPrefs = getActivity().getSharedPreferences(
				"showspinner", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = CheckPrefs.edit();
		editor.putString("showspinner", save);
		editor.apply();
	}

	/**
	 * Stores the sort label that LoadSpinnerValue maps back to a spinner index.
	 */
	public void SaveSpinnerValueMethod(String Value) {
		SharedPreferences CheckPrefs = getActivity().getSharedPreferences(
				"SpinnerValue", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = CheckPrefs.edit();
		editor.putString("SpinnerValue", Value);
		editor.apply();
	}

	/**
	 * An unknown label leaves the spinner unchanged. Changing the selection fires the spinner
	 * listener, which sets TypeValue, restarts the loader and stores the same label again.
	 */
	public void LoadSpinnerValue() {
		SharedPreferences settings = getActivity().getSharedPreferences("SpinnerValue", Context.MODE_PRIVATE);
		SpinnerValue = settings.getString("SpinnerValue", "TITLE");
		if (SpinnerValue.equals("TITLE")) {
			spinner.setSelection(0);
		} else if (SpinnerValue.equals("ALBUM")) {
			spinner.setSelection(1);
		} else if (SpinnerValue.equals("ARTIST")) {
			spinner.setSelection(2);
		} else if (SpinnerValue.equals("COMPOSER")) {
			spinner.setSelection(3);
		} else if (SpinnerValue.equals("DATE_ADDED")) {
			spinner.setSelection(4);
		} else if (SpinnerValue.equals("DURATION")) {
			spinner.setSelection(5);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void fadeOutAnimation(View v) {
		ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(v, View.ALPHA, 1.0f, 0.0f);
		fadeOutAnimation.setDuration(750);
		fadeOutAnimation.start();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void fadeInAnimator(final View v) {
		ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, 0.2f, 1.0f);
		fadeInAnimator.setDuration(750);
		fadeInAnimator.start();
	}
}
