/*
 * Shows the folder tree above external storage as a list, keeping only entries under which the
 * MediaStore holds music. `file` is the folder being shown, and `myList` holds the names of its
 * visible entries, so every list position is turned back into a path through these two fields.
 * Tapping a file asks the MediaStore for the music in that file's folder and starts PlayService at
 * that track; tapping a folder opens it in place. Long-pressing a file opens songManagerDialog
 * with the track's details. Long-pressing a folder sends the folder's song ids to SongMainManager,
 * and the back key climbs one level through Pressva.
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

public class FolderFragment06012017 extends ListFragment implements AdapterView.OnItemClickListener {

	/**
	 * Names of entries in the current folder that have at least one music record; list positions
	 * index into it and are resolved against `file`.
	 */
	private List<String> myList;
	/**
	 * Collects the absolute path of every accepted entry, with or without music, appended at each
	 * listing.
	 */
	private List<String> DataList;
	/**
	 * The folder currently shown; clicks, long-clicks and Pressva resolve names against it and
	 * move it down or up.
	 */
	private File file;
	/**
	 * Both request codes are only forwarded as extras to songManagerDialog.
	 */
	private static final int REQUEST_CODE_EDIT = 1;
	private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
	/**
	 * Replaced by the long-click handler, cur and getfolderdetails; onItemClick uses local lists
	 * of the same names instead.
	 */
	ArrayList SongsList;
	ArrayList PathList;
	/**
	 * Not assigned in this class, so the extra built from it carries the default false.
	 */
	private boolean mWasGetContentIntent;
	View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		View view = inflater.inflate(R.layout.array_list_fragment, container, false);

		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		myList = new ArrayList<String>();
		DataList = new ArrayList<String>();
		// Listing starts one level above external storage: if storage is /a/b, the first folder
		// shown is /a.
		String root_sd =  Environment.getExternalStorageDirectory().getParent().toString();
		file = new File( root_sd );
		
		// listFiles returns null when the folder can't be read; the loop then throws, the catch
		// records it, and the list stays empty.
		File[] list = file.listFiles(new AudioFilter());
		try
	        {
		for( int i=0; i < list.length; i++ )
		{
			String name = list[i].getName();
			String DataName = list[i].getAbsolutePath();
			// The count is a prefix match on stored paths, so audio files and folders with music
			// at any depth both pass, and /a/Music also counts tracks in /a/Music2.
			int count = getAudioFileCount( list[i].getAbsolutePath() );					          
			if(count!=0){

				myList.add( name );
			}
			DataList.add(DataName);
			
		}

	        }catch(Exception e){
	        	
	        	MyApplication.getInstance().trackException(e);
	        }
		
		try{
			
			// The adapter wraps myList; later listings clear and refill the same list and then set
			// a new adapter.
			setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.folderlistitem, myList));
		}catch (Exception e){
			MyApplication.getInstance().trackException(e);		
		}

		getListView().setOnItemClickListener(this );
		getListView().setOnItemLongClickListener(myOnItemLongClickListener);
		getListView().setDivider(null);
		
		// The view must be focusable and focused to receive key events at all.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() 
		{
		      @Override
		      public boolean onKey( View v, int keyCode, KeyEvent event )
		      {
		        // Only the key-down is consumed, so the key-up of the same press falls through and
		        // returns false.
		        if( event.getAction() == KeyEvent.ACTION_DOWN )
		        {
		          switch( keyCode )
		          {
		            case KeyEvent.KEYCODE_BACK:  
		            	Pressva();           		
		              return true;
		          }
		        }
		        return false;
		      }
		}); 
		
	}
	 /**
	  * For a file, queries the music in its folder sorted by title, finds the file's row and sends
	  * its details to songManagerDialog; anything that isn't a file goes to getfolderdetails.
	  */
	 AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
		       File temp_file = new File( file, myList.get( position ) );		       		       
		       if( temp_file.isFile() ){
		    	   String dir = temp_file.getParent(); 
		    	   Intent ServiceIntent=new Intent(getActivity(),PlayService.class); 
			    		// The LIKE pattern dir/% matches the folder and all its subfolders, e.g.
			    		// /a/Music/% matches /a/Music/x.mp3 and /a/Music/sub/y.mp3.
			    		String d = dir+"/%";
			    		String[] projection = new String[] {MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.TITLE };
			    		String categoryFilter = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "+MediaStore.Audio.Media.DATA+" like ?";
			    		String[] categoryValueArray = {d}; 
			    		Cursor cursor1 = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
			    				categoryFilter,categoryValueArray, MediaStore.Audio.Media.TITLE);
			    		
			    		SongsList =  new ArrayList();
			    		PathList =  new ArrayList();

			    		try{
			    			while(cursor1.moveToNext()) {
			    				SongsList.add(cursor1.getString(0));
			    				PathList.add(cursor1.getString(1));
			    			}
			    			}catch(Exception e){
			    				MyApplication.getInstance().trackException(e);
			    			}
			    		
			    		// The tapped file's row in cursor order replaces the list position; if its
			    		// path isn't among the results, the list position is used unchanged as the
			    		// cursor row.
			    		if (  PathList.contains( temp_file.toString() ) )
			    		{
			    			position = PathList.indexOf( temp_file.toString() );	
			    		}
						
			    		// PathList was filled in cursor order in one pass, so its index is the
			    		// same row in the cursor.
			    		cursor1.moveToPosition(position);
			    		String _id=cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media._ID));  
			    		String Title=cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.TITLE)); 
			    		
			    		// In this projection DATA is column 1.
			    		final int dataIndex = cursor1.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
			             // The projection holds only _ID, DATA and TITLE, none named after the
			             // content URI, so this yields -1 here.
			             final int uriIndex = getUriIndex( cursor1);
			    		
			    		final String ID           =  cursor1.getString(cursor1.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			             final String filename     =  cursor1.getString(dataIndex);
			    		
			    		Long RingTone_Id = Long.parseLong(_id);
			    		String Data= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.DATA)); 
			    		
		    			   Intent i = new Intent(getActivity().getApplicationContext(), songManagerDialog.class);
		    			   // cur rereads the cursor from its first row, so SongsList holds every
		    			   // id of the folder; that list is the one sent as QListAll and SongsList.
		    			   cur(cursor1);
		    			   // Closed only after cur, which still has to read every row.
		    			   cursor1.close();
		    			   i.putExtra("Data", Data);
		    			   i.putExtra("_id", _id);   
		    			   i.putStringArrayListExtra("QListAll",SongsList);
		    			   i.putExtra("Title", Title);
		    			  
		    			   i.putExtra("RingTone_Id",  RingTone_Id);
		    			   
		    			   i.putStringArrayListExtra("SongsList",SongsList);   
		    			   i.putExtra("was_get_content_intent", mWasGetContentIntent);
	 					   i.putExtra("dataIndex", dataIndex);
	 					   i.putExtra("uriIndex", uriIndex);
	 					   i.putExtra("ID", ID);
	 					   i.putExtra("filename", filename);
		    			   
		    			   String FragmentType= "FolderFragment";
	 					   i.putExtra("FragmentType",FragmentType);
	 		        	 
	 					   i.putExtra("REQUEST_CODE_EDIT", REQUEST_CODE_EDIT);
	 					   i.putExtra("REQUEST_CODE_CHOOSE_CONTACT", REQUEST_CODE_CHOOSE_CONTACT);
		    			   getActivity().startActivity(i); 
		    	     	
		    	   
		       }
		       
		       // Folders, and any path that is not a regular file, open the folder's song manager
		       // instead.
		       if( !temp_file.isFile() ){
		    	   getfolderdetails(position);
		    	   
		       
			       
				   }
		    	   
		    	
		       
			// Returning true consumes the long press, so onItemClick does not fire for it as well.
			return true;
			}
		};
		
		/**
		 * Replaces SongsList with the ids of all rows of the cursor, rewinding it first.
		 */
		public void cur(Cursor c){
			
			
			SongsList =  new ArrayList();
			// Position -1 sits before the first row, so moveToNext starts at row 0 instead of
			// after the row the caller left selected.
			c.moveToPosition(-1);
			try{
			while(c.moveToNext()) {
			
				SongsList.add(c.getString(0));
			
				}
			}catch(Exception e){

	        	MyApplication.getInstance().trackException(e);	
			}
		
		
		}
	   
	  
	  /**
	   * Returns the index of a column named after the external audio URI, tried bare and then in
	   * double quotes, or -1 when neither exists.
	   */
	  private int getUriIndex( Cursor c )
	   {
	     // URI could be "external" or "internal", we only deal
	     // with external
	     String[] columnNames = {
	       MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()};
	     for( String columnName : Arrays.asList( columnNames ) )
	     {
	       int columnIndex = c.getColumnIndex( columnName );
	       if( columnIndex >= 0 )
	       {
	         return  columnIndex ;
	       }
	       columnIndex = c.getColumnIndex( "\"" + columnName + "\"" );
	       if( columnIndex >= 0 )
	       {
	         return  columnIndex ;
	       }
	     }
	     return  -1 ;
	   }
	  
	/**
	 * Plays a tapped file within its folder's music, or opens a tapped folder and relists it.
	 */
	@Override
	public void onItemClick( AdapterView<?> l, View v, int position, long id )
	{
		 
			
		   File temp_file = new File( file, myList.get( position ) );
		   if( temp_file.isFile() ){
			   
			   String dir = temp_file.getParent(); 
			   
			   Intent ServiceIntent=new Intent(getActivity(),PlayService.class);              	       	       	      
			   String totalvalue="";
	    		String d = dir+"/%";
	    		String[] projection = new String[] {MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA};        		        	    		
	    		String categoryFilter = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "+MediaStore.Audio.Media.DATA+" like ?";
	    		String[] categoryValueArray = {d};
	    		Cursor cursor1 = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
	    				categoryFilter,categoryValueArray, totalvalue);
	    		
	    		// Both lists follow the cursor's row order, so the same index names the same track
	    		// in each.
	    		final ArrayList SongsList =  new ArrayList();
	    		final ArrayList PathList =  new ArrayList();
	    		
	    		try{
	    		while(cursor1.moveToNext()) {
	    			SongsList.add(cursor1.getString(0));
	    			PathList.add(cursor1.getString(1));
	    			}
	    		}catch(Exception e){
	    		
	        	MyApplication.getInstance().trackException(e);	
	    		}
	    		cursor1.close();
	    		
	    		// The position sent to PlayService becomes the file's index in SongsList; if the
	    		// path isn't found, the list position is sent as is.
	    		if (  PathList.contains( temp_file.toString() ) )
	    		{
	    			 position = PathList.indexOf( temp_file.toString() );	
	    		}
	    		
			       
			    ServiceIntent.putExtra("position", position);
			    ServiceIntent.putStringArrayListExtra("SongsList",SongsList);
			    ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
			    this.getActivity().startService(ServiceIntent);  		
		
		      
		   }
		
		
		if( !temp_file.isFile() ){
		try 
	        {
					// `file` moves into the folder before listing; the null check below moves it
					// back if the folder can't be read.
					file = new File( file, myList.get( position ) );
					 String toastText = Environment.getExternalStorageDirectory().toString();
					File[] list = file.listFiles(new AudioFilter());
					// A folder that cannot be listed leaves the current one shown.
					if (list == null) {
						file = file.getParentFile();
						return;
					}
					// Cleared only once the new listing exists, so a failed listing keeps the old
					// names.
					myList.clear();
					for( int i=0; i < list.length; i++ )
					{
						String name = list[i].getName();
						String DataName = list[i].getAbsolutePath();
						int count = getAudioFileCount( list[i].getAbsolutePath() );					          
						if(count!=0){
						
							
						
						myList.add( name );	
						}
						DataList.add(DataName);
						
					}
				
					// A new adapter over the refilled myList redraws the list.
					setListAdapter( new ArrayAdapter<String>( getActivity(), R.layout.folderlistitem, myList ) );
	        } 
	        catch( Exception e )
	        {
	          
	        }
		}
	}
	/**
	 * Collects the ids of music anywhere under the folder at position p and opens SongMainManager
	 * with them, the LIKE pattern and the selection text.
	 */
	public  void getfolderdetails(int p){
		

	        
	       File temp_file = new File( file, myList.get( p) );
  		   String dir = temp_file.toString();    			   
  		   String totalvalue="";
  		   String d = dir+"/%";
  		   String[] projection = new String[] {MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA};        		        	    		
  		   String categoryFilter = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "+MediaStore.Audio.Media.DATA+" like ?";
  		   String[] categoryValueArray = {d};
  		   Cursor cursor1 = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
  				categoryFilter,categoryValueArray, totalvalue);
  		   
  		// Replaces the shared SongsList field; the same list goes out under both QListAll and
  		// SongsList.
  		SongsList =  new ArrayList();
  		
  		try{
  		while(cursor1.moveToNext()) {
  			SongsList.add(cursor1.getString(0));
  			}
  		}catch(Exception e){
  		
    	MyApplication.getInstance().trackException(e);	
  		}
  		cursor1.close();
  		Intent i = new Intent(getActivity().getApplicationContext(), SongMainManager.class);
		
		String FragmentType= "FolderFragment";
		i.putExtra("FragmentType",FragmentType);
		
		 i.putExtra("categoryValue",d);   
		 i.putStringArrayListExtra("QListAll",  SongsList); 
		 i.putStringArrayListExtra("SongsList",  SongsList);
		 i.putExtra("Path",  MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "+MediaStore.Audio.Media.DATA+" like ?");
		 i.putExtra("TypeValue","");
		 startActivity(i);
	
		
		
		
	}
	
	
	
	/**
	 * Goes up one level. When the new folder is the parent of the first folder shown, that folder
	 * was just left and the activity finishes, though the relisting below still runs.
	 */
	public void Pressva()
	{
		try 
        {
			// At the filesystem root getParent returns null, so this throws and the catch below
			// records it.
			String parent = file.getParent().toString();
			file = new File( parent);
			File[] list = file.listFiles(new AudioFilter());
			myList.clear();
			for( int i=0; i < list.length; i++ )
			{
				String name = list[i].getName();
				String DataName = list[i].getAbsolutePath();
				int count = getAudioFileCount( list[i].getAbsolutePath() );					          
				if(count!=0){
					 			
				
				myList.add( name );
				} 
				DataList.add(DataName);			
			}
			// Two levels above external storage: with storage /s/e/0 the first folder is /s/e and
			// this is /s, so backing out of /s/e finishes the activity.
			String root_sd =  Environment.getExternalStorageDirectory().getParentFile().getParent();
			  if(root_sd.equals(parent)){
				  getActivity().finish(); 
				 
			  }
			
			
			setListAdapter( new ArrayAdapter<String>( getActivity(), R.layout.folderlistitem, myList ) );
        } 
        catch( Exception e )
        {
        	MyApplication.getInstance().trackException(e);	
          
        }
		
	}
	/**
	 * Counts MediaStore music rows whose path starts with dirPath; a zero count hides the entry
	 * from the list.
	 */
	private int getAudioFileCount(String dirPath)
	{
		String selection = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "+MediaStore.Audio.Media.DATA+" like ?";
		String[] projection = new String[] {MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA};
		String[] selectionArgs = {dirPath+"%"};

		// managedQuery hands the cursor to the activity to manage, so it isn't closed here.
		Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		return cursor.getCount();
	}   
	
	public class AudioFilter implements FileFilter
	{
		/**
		 * Extensions are checked only for entries that are hidden or neither file nor folder;
		 * names are lowercased first, so a hidden ".x.MP3" passes while a hidden ".cache" folder
		 * does not.
		 */
		private String[] extension = new String[] { ".aac", ".mp3", ".wav", ".ogg", ".midi", ".3gp", ".mp4", ".m4a", ".amr", ".flac" };
		@Override
		public boolean accept( File pathname )
		{
			// visible files and folders are always accepted, anything else only by extension
			if ( ( pathname.isDirectory() || pathname.isFile() ) && !pathname.isHidden() )
			{
				return true;
			}
			for ( String ext : extension )
			{
				if ( pathname.getName().toLowerCase().endsWith( ext ) )
				{
					return true;
				}
			}
			return false;
		}
	}
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Reports the screen name to the application's tracker each time the fragment resumes.
		MyApplication.getInstance().trackScreenView("folderFragment");
		
		
	
	}

	
	
}
