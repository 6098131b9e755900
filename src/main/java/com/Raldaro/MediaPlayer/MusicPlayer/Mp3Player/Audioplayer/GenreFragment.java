/*
 * Lists the MediaStore genres through a CursorLoader and shows each genre's name. Tapping a genre
 * opens GetAllSongs with the genre id and title as the sort column. Long-pressing a genre first
 * reads that genre's member ids, sorted by title, and passes them to SongMainManager along with
 * the same extras. Both handlers read the row from the adapter's cursor at the tapped position.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

public class GenreFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>,   AdapterView.OnItemClickListener{


	 /**
	  * Identifies this fragment's one loader to the LoaderManager.
	  */
	 private int LOADER_ID = 1000;		
	private listBuilder mListBuilder;
	private LayoutInflater mInflator;
	/**
	 * Replaced with the member ids of the genre on each long press.
	 */
	ArrayList SongsList;
	@Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	   super.onActivityCreated(savedInstanceState);
	   // initLoader reuses an existing loader with this id, so a rebuilt activity gets the loaded
	   // cursor back without a new query.
	   getLoaderManager().initLoader(LOADER_ID, null, this);
	
	 }
	@Override
    	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	
            // No projection, selection or sort order, so every column and row of the genres table
            // is loaded in the provider's order.
            return new CursorLoader(
    			getActivity(),									
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, 
                null, 
                null, 
                null, 
                null);
    		    
        	       
        
    	}

	@Override
    	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	
    		// A new adapter is built around each cursor the loader delivers.
    		mListBuilder = new listBuilder(getActivity(), data);
            try{
    		setListAdapter(mListBuilder);
    		
            }catch (Exception e){
    			MyApplication.getInstance().trackException(e);		
    		}
            
            // Listeners are attached after each load, when the list view and adapter both exist.
            getListView().setOnItemClickListener(this );
            getListView().setOnItemLongClickListener(myOnItemLongClickListener);
	      
        }

	@Override
    	public void onLoaderReset(Loader<Cursor> loader) {
    	     //Do nothing
		}
	
	 @Override
		public void onItemClick( AdapterView<?> l, View v, int position, long id )
		{
			 
			 // The adapter's cursor rows line up with list positions, so moving it to the position
			 // selects the tapped genre.
			 Cursor cur = mListBuilder.getCursor();
			 cur.moveToPosition(position);		
			 // The genre _ID goes out as both categoryValue and Path.
			 String categoryValue = cur.getString(cur.getColumnIndex(MediaStore.Audio.Genres._ID));
		    
		
		 	 Intent i = new Intent(getActivity().getApplicationContext(), GetAllSongs.class);
		 	String FragmentType= "GenreFragment";
		 	 i.putExtra("FragmentType",FragmentType);
		 	i.putExtra("categoryValue",categoryValue);
		 	i.putExtra("Path",categoryValue);
			i.putExtra("TypeValue",MediaStore.Audio.Media.TITLE);
			 startActivity(i);
		}
	 
	 AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
		        
		      
		    	  Cursor cur = mListBuilder.getCursor();
					cur.moveToPosition(position);		
					String categoryValue = cur.getString(cur.getColumnIndex(MediaStore.Audio.Genres._ID));
					
				

		    	 Intent i = new Intent(getActivity().getApplicationContext(), SongMainManager.class);
		    	
		    	 String FragmentType= "GenreFragment";
		    	 i.putExtra("FragmentType",FragmentType);
		    	 i.putExtra("categoryValue",categoryValue);
		    	 i.putExtra("Path",categoryValue);
		    	 i.putExtra("TypeValue",MediaStore.Audio.Media.TITLE);
			    		 
		    		String[] proj = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
			    				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM_ID,
			    				MediaStore.Audio.Media.DATA, };
		    		 
		    		String[] selectionArgs= new String[1];
		    		selectionArgs[0] = categoryValue;
		    		
		    		// Reads the members of the genre whose id was tapped, sorted by title;
		    		// Long.valueOf throws if the id is not numeric.
		    		Cursor c1 =getActivity().getContentResolver().query(
		    				MediaStore.Audio.Genres.Members.getContentUri("external",
		    	                    Long.valueOf(categoryValue).longValue()), proj, null, null, MediaStore.Audio.Media.TITLE);

		    		SongsList =  new ArrayList();
		    		try{
		    		while(c1.moveToNext()) {
		    			// Column 0 is _ID, the first entry of proj.
		    			SongsList.add(c1.getString(0));
		    			}
		    		}catch(Exception e){
		    		
		        	MyApplication.getInstance().trackException(e);	
		    		}
		    		c1.close();
		    		i.putStringArrayListExtra("QListAll",  SongsList);
			
				 
						 
						 startActivity(i);
						 
			
			return true;
			}
		};@Override
		public void onResume() {
			
			super.onResume();
			
			MyApplication.getInstance().trackScreenView("genreFragment");
			
			
		
		}

	
		 /**
		  * Binds each genre row to the fragmentlist layout, showing the genre name; its
		  * constructor also sets the fragment's shared inflater.
		  */
		 class listBuilder extends CursorAdapter {
		  public listBuilder(Context context, Cursor c) {
			  super(context, c);
			  mInflator = (LayoutInflater) context
				        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  
		  	}
		  
		  @Override
		    public void bindView(View view, Context context, Cursor cursor) {
		        
			  
			  String name = null;
			  	// With a null cursor the title is set to null.
			  	if(cursor!=null) { 
				  name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Genres.NAME));
				  }
			  
			  TextView heading;
				heading = (TextView) view.findViewById(R.id.SongTitleName);
				heading.setText(name);
			  
		    }

		    @Override
		    public View newView(Context context, Cursor cursor, ViewGroup parent) {
		    	
		    	// Inflated without a parent; the list divider is cleared again for every new row
		    	// view.
		    	final View customListView = mInflator.inflate(R.layout.fragmentlist, null);
		    	getListView().setDivider(null);
		        return customListView;
		    }
		  }

}
