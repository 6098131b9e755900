/*
 * Browses the file system from the parent of the external storage directory, listing folders that
 * hold indexed music and audio files. The field file is the folder on screen, and myList holds its
 * entry names in list-view order, so a tapped row position maps to a name. Tapping a file queries
 * MediaStore for music under that file's folder and starts PlayService with the ids and the file's
 * index; tapping a folder descends into it. Long-pressing a file opens songManagerDialog with that
 * track's details, and long-pressing a folder opens SongMainManager with the folder's tracks. The
 * back key climbs one level through Pressva and finishes the activity when leaving the starting
 * folder.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderFragment extends ListFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Absolute paths appended alongside myList; it is never cleared, so it is not index-aligned
	 * with myList after navigation.
	 */
	private List<String> DataList;
	
	/**
	 * Display names for the current folder, in the same order as the rows of the list adapter.
	 */
	private List<String> myList;

	/**
	 * The folder currently listed; descending, climbing and the long-click handler all resolve
	 * names against it.
	 */
	private File file;

	View v;
	   private static final int REQUEST_CODE_EDIT = 1;
	    private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
	    /**
	     * Never assigned in this class, so the forwarded extra is always false.
	     */
	    private boolean mWasGetContentIntent;
	   
	/**
	 * Song ids, rebuilt by the long-click handler, cur and getfolderdetails before each launch
	 * that forwards them.
	 */
	ArrayList SongsList;
	ArrayList PathList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Defines the xml file for the fragment
		View view = inflater.inflate(R.layout.array_list_fragment, container, false);
		return view;
	}

	// This event is fired 2nd, immediately after onCreateView
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		myList = new ArrayList<String>();
		DataList = new ArrayList<String>();

		// The first folder shown is the parent of the external storage directory; Pressva compares
		// against one level above it.
		String root_sd = Environment.getExternalStorageDirectory().getParent()
				.toString();
		file = new File(root_sd);

		// listFiles returns null for a folder that cannot be read; the loop's exception is caught
		// and the list stays empty.
		File[] list = file.listFiles(new AudioFilter());

	    try {
	    	for (int i = 0; i < list.length; i++) {
	    		
					String name = list[i].getName();
					String DataName = list[i].getAbsolutePath();
					
					// Entries whose path prefix matches no indexed music are left out of the list.
					int count = getAudioFileCount(list[i].getAbsolutePath());
					if (count == 0) {

					} else {
						myList.add(name);

					}	
					DataList.add(DataName);
				}
				
			} catch (Exception e) {
				MyApplication.getInstance().trackException(e);
		}

		

		try {
			setListAdapter(new ArrayAdapter(getActivity(),
					R.layout.folderlistitem, myList));
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
			
		}

		getListView().setOnItemClickListener(this);
		
		getListView().setOnItemLongClickListener(myOnItemLongClickListener);
		
		getListView().setDivider(null);

		// The view must be focusable and hold focus to receive the back key through this listener.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only on key down; every other key event returns false to the
				// default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Pressva();
						return true;
					}
				}
				return false;
			}
		});

	}
	

	AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@SuppressWarnings("unused")
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			
			// Rebuilds the tapped path from the current folder and the row's name.
			File temp_file = new File(file, myList.get(position));
			
			if (temp_file.isFile()) {
			String dir = temp_file.getParent();
			Intent ServiceIntent = new Intent(getActivity(),
					PlayService.class);
			

		 	// The trailing /% makes the LIKE match every indexed track under this folder,
		 	// including subfolders.
		 	String d = dir + "/%";
		
				// Column order matters: cur and the loop below read index 0 as the id and index 1
				// as the path.
				String[] projection = {MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE};
		 	String categoryValueArray[] = {d};
		 	Cursor cursor1 = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				"is_music = 1 AND _data like ?", categoryValueArray, "title");
		 	
		 	SongsList = new ArrayList();
		 	PathList = new ArrayList();
			try {
				while (cursor1.moveToNext()) {
					SongsList.add(cursor1.getString(0));

					PathList.add(cursor1.getString(1));

				}
			} catch (Exception e) {
				MyApplication.getInstance().trackException(e);
			}
			// The tapped position counts rows in the folder list, so it is replaced by the file's
			// index in the query result; a file missing there has no song to act on.
			if (PathList.contains(temp_file.toString())) {
				// Example: if the file is the third row of the title-sorted result, position
				// becomes 2 and the cursor is moved to that row.
				position = PathList.indexOf(temp_file.toString());
			} else {
				cursor1.close();
				return true;
			}
			cursor1.moveToPosition(position);
			final String _id = cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media._ID));
			final String Title = cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.TITLE));
			
			int dataIndex = cursor1.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			int uriIndex = getUriIndex(cursor1);
			String ID = cursor1.getString(cursor1.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			String filename = cursor1.getString(dataIndex);
		
			
	    	// MediaStore ids are numeric, so the id string parses as a long for the RingTone_Id
	    	// extra.
	    	Long RingTone_Id = Long.parseLong(_id);
	    	final String Data = cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.DATA));
			Intent i = new Intent(getActivity().getApplicationContext(), songManagerDialog.class);
			
			// Rereads the cursor from its first row, so SongsList holds every id of the folder.
			cur(cursor1);
			cursor1.close();
		  	i.putExtra("Data", Data);
			i.putExtra(MediaStore.Audio.Media._ID,_id );
			// The same id list is sent under both QListAll and SongsList.
			i.putStringArrayListExtra("QListAll", SongsList);
			i.putExtra("Title",Title);
			i.putExtra("RingTone_Id", RingTone_Id);
			i.putStringArrayListExtra("SongsList", SongsList);
			i.putExtra("was_get_content_intent", mWasGetContentIntent);
			i.putExtra("dataIndex",dataIndex);
			i.putExtra("uriIndex",uriIndex);
			i.putExtra("ID", ID);
			i.putExtra("filename", filename);
			String FragmentType = "FolderFragment";
			i.putExtra("FragmentType", FragmentType);
			i.putExtra("REQUEST_CODE_EDIT",REQUEST_CODE_EDIT );
			i.putExtra("REQUEST_CODE_CHOOSE_CONTACT", REQUEST_CODE_CHOOSE_CONTACT);
			
			
			getActivity().startActivity(i);
			}
			if (!temp_file.isFile()) {
				// For a folder, position is still the row index, since only the file branch remaps
				// it.
				getfolderdetails(position);
			}
		       return true;
		   }
		  };
	
	
	  /**
	   * Rebuilds SongsList from all rows of the cursor, rewinding it first.
	   */
	  public void cur(Cursor cursor){
		  SongsList = new ArrayList();
		  cursor.moveToPosition(-1);
		  try {
				while (cursor.moveToNext()) {
					SongsList.add(cursor.getString(0));
				}
			} catch (Exception e) {
				MyApplication.getInstance().trackException(e);
			}

	  }
	  
	    /**
	     * Looks for a column named after the external content URI string, bare or double-quoted,
	     * returning its index or -1 when neither exists in the cursor.
	     */
	    private int getUriIndex(Cursor c) {
	        String[] potentialUriColumnNames = new String[] {
	                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()
	        };

	        for (String columnName : Arrays.asList(potentialUriColumnNames)) {
	            int columnIndex = c.getColumnIndex(columnName);
	            if (columnIndex >= 0) {
	                return columnIndex;
	            }

	            columnIndex = c.getColumnIndex("\"" + columnName + "\"");
	            if (columnIndex >= 0) {
	                return columnIndex;
	            }
	        }

	        return -1;
	    }

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		File temp_file = new File(file, myList.get(position));
		
		
		if (temp_file.isFile()) {
			String dir = temp_file.getParent();
			

			Intent ServiceIntent = new Intent(getActivity(),
					PlayService.class);
			String totalvalue = "";

			// The LIKE pattern matches every indexed music file whose path starts with this
			// folder, including subfolders.
			String d = dir + "/%";

			String[] projection = { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA };
			String categoryValueArray[] = { d };

			Cursor cursor1 = getActivity().getContentResolver()
					.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							projection,
							"is_music = 1 AND _data like ?",
							categoryValueArray, totalvalue);

			// SongsList and PathList are filled row by row, so an index into one is the same track
			// in the other.
			ArrayList<String> SongsList = new ArrayList<String>();
			ArrayList PathList = new ArrayList();
			try {
				while (cursor1.moveToNext()) {
					SongsList.add(cursor1.getString(0));

					PathList.add(cursor1.getString(1));

				}
			} catch (Exception e) {
				MyApplication.getInstance().trackException(e);
			}
			cursor1.close();
			// A file missing from the query result has no song id to play.
			if (PathList.contains(temp_file.toString())) {
				// The index forwarded to PlayService points into SongsList, not into the folder's
				// list rows.
				position = PathList.indexOf(temp_file.toString());
			} else {
				return;
			}

			ServiceIntent.putExtra("position", position);
			ServiceIntent.putStringArrayListExtra("SongsList", SongsList);
			ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
			getActivity().startService(ServiceIntent);

		}
		if (!temp_file.isFile()) {
			try {
				file = new File(file, myList.get(position));
				
					Environment.getExternalStorageDirectory().toString();
					// A tapped folder becomes the current one before listing; on failure the next
					// step restores its parent.
					File[] list = file.listFiles(new AudioFilter());
					// A folder that cannot be listed leaves the current one shown.
					if (list == null) {
						file = file.getParentFile();
						return;
					}

					// Two passes rebuild the list: first subfolders containing indexed music, then
					// audio files, so folders always appear above files.
					myList.clear();

					for (int i = 0; i < list.length; i++) {
						
							String name = list[i].getName();
							String DataName = list[i].getAbsolutePath();
							
							File TempFileName = new File(file, name);
							if (!TempFileName.isFile()) {
								int count = getAudioFileCount(list[i].getAbsolutePath());
								if (count == 0) {
								} else {
									myList.add(name);
									DataList.add(DataName);
								}
							}
						}
					for (int i = 0; i < list.length; i++) {
						              String name = list[i].getName();
							String DataName = list[i].getAbsolutePath();
							
							File TempFileName = new File(file, name);
							if (TempFileName.isFile()) {
								// This suffix set is narrower than AudioFilter's: files ending in
								// 3gp, mp4 or m4a pass the filter but are not listed.
								if (name.toLowerCase().endsWith("mp3") || name.toLowerCase().endsWith("aac") || name.toLowerCase().endsWith("wav") || name.toLowerCase().endsWith("ogg") || name.toLowerCase().endsWith("midi") || name.toLowerCase().endsWith("amr") || name.toLowerCase().endsWith("flac")) {
									myList.add(name);
									DataList.add(DataName);
								}
							}
						}
				        setListAdapter(new ArrayAdapter(getActivity(), R.layout.folderlistitem, myList));
				
			} catch (Exception e) {
				
					}
		}
	}

	public void getfolderdetails(int p) {
		File temp_file = new File(file, myList.get(p));
		
		String dir = temp_file.toString();
		
		String totalvalue = "";

		// The folder's own path with "/%" selects its tracks and those of all subfolders.
		String d = dir + "/%";

		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA };
		String categoryValueArray[] = { d };

		Cursor cursor1 = getActivity().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				"is_music = 1 AND _data like ?", categoryValueArray, totalvalue);

		SongsList = new ArrayList();
		try {
			while (cursor1.moveToNext()) {
				SongsList.add(cursor1.getString(0));
			}
		} catch (Exception e) {
			MyApplication.getInstance().trackException(e);
		}
		cursor1.close();
		

		Intent i = new Intent(getActivity().getApplicationContext(), SongMainManager.class);
		String FragmentType = "FolderFragment";
		i.putExtra("FragmentType", FragmentType);
		// The selection string and its argument are sent separately, so the receiver can rerun the
		// same query.
		i.putExtra("categoryValue", d);
		i.putStringArrayListExtra("QListAll", SongsList);
		i.putStringArrayListExtra("SongsList", SongsList);
		i.putExtra("Path", "is_music = 1 AND _data like ?");
		i.putExtra("TypeValue", "");
		startActivity(i);

	}

	public void Pressva() {

		try {

			// Climbs one level and relists the parent, using the same folder-then-file ordering as
			// onItemClick.
			String parent = file.getParent().toString();
			file = new File(parent);
			
			File[] list = file.listFiles(new AudioFilter());

			myList.clear();

			for (int i = 0; i < list.length; i++) {

				String name = list[i].getName();
				String DataName = list[i].getAbsolutePath();
				
				File TempFileName = new File(file, name);

				if (!TempFileName.isFile()) {
					int count = getAudioFileCount(list[i].getAbsolutePath());
					if (count == 0) {

					} else {
						myList.add(name);
						DataList.add(DataName);
					}
				}
			}

			for (int i = 0; i < list.length; i++) {

				String name = list[i].getName();
				String DataName = list[i].getAbsolutePath();
				
				File TempFileName = new File(file, name);

				if (TempFileName.isFile()) {
					if (name.toLowerCase().endsWith("mp3")
							|| name.toLowerCase().endsWith("aac")
							|| name.toLowerCase().endsWith("wav")
							|| name.toLowerCase().endsWith("ogg")
							|| name.toLowerCase().endsWith("midi")
							 || name.toLowerCase().endsWith("amr") || name.toLowerCase().endsWith("flac")) {
						myList.add(name);
						DataList.add(DataName);
					}

				}
			}

			
			 // When the new directory is the parent of the first folder shown, that folder was
			 // just left, and the activity closes instead of climbing further.
			 String root_sd = Environment.getExternalStorageDirectory().getParentFile().getParent(); if
			 (root_sd.equals(parent)) {
			   getActivity().finish(); }
			 

			setListAdapter(new ArrayAdapter(getActivity(),
					R.layout.folderlistitem, myList));
		} catch (Exception e) {
			
			MyApplication.getInstance().trackException(e);
		}
	}

	public class AudioFilter implements FileFilter { // Visible files and folders; hidden entries only with an audio extension

		/**
		 * Matched against the lower-cased end of the name, and only for hidden entries, since
		 * visible ones are accepted first.
		 */
		private String extension[] = { ".aac", ".mp3", ".wav", ".ogg", ".midi",
				".3gp", ".mp4", ".m4a", ".amr", ".flac" };

		public boolean accept(File pathname) {
			
			if ((pathname.isDirectory() || pathname.isFile()) && !pathname.isHidden()) {
				return true;
			}
			for (String ext : extension) {
				if (pathname.getName().toLowerCase().endsWith(ext)) {
					return true;
				}
			}
			return false;
		}

	}

	private int getAudioFileCount(String dirPath) {
		String where = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "
				+ MediaStore.Audio.Media.DATA + " like ?";
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA };
		// The pattern has no slash before %, so it matches any path with this prefix: "/x/Music%"
		// also matches "/x/Music2/a.mp3".
		String categoryValueArray[] = { dirPath + "%" };
		// managedQuery hands the cursor to the activity to manage, so it is not closed here;
		// callers only test whether the count is zero.
		Cursor cursor = getActivity().managedQuery(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where,
				categoryValueArray, null);
		return cursor.getCount();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        // Records a screen view labelled folderFragment each time the fragment resumes.
        MyApplication.getInstance().trackScreenView("folderFragment");
       
    }
}
