/*
 * Shows bulk actions for the songs of one artist, album, genre or folder. onCreate reads the
 * intent extras, runs one of four MediaStore queries chosen by FragmentType, and fills songsList
 * with song ids and songsDataList with file paths at matching indices. The click handlers read
 * those lists: play hands songsList to PlayService from position 0, add-to-queue broadcasts the
 * caller's QListAll, add-to-playlist opens a picker with the ids, and delete removes each file in
 * songsDataList after a confirmation dialog. In folder mode the delete controls are hidden.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongMainManager extends Activity{
	private static final int REQUEST_RUNTIME_PERMISSION = 123;
	Long playlist_id;
	String Data;
	String Path;
	/**
	 * Queue list from the caller's QListAll extra. It is created empty in onCreate, so btAddQAll
	 * has a list to send when the extra is absent.
	 */
	ArrayList<String> QListAll;
	ImageButton btPlayAll,btDelete,btaddtoplaylist,btAddQAll;
	TextView PlayAll,DeleteAll,addtoplaylisttext,AddQAll;
	/**
	 * MediaStore _ID of each song from the last query. songsDataList holds the DATA path of the
	 * same row at the same index.
	 */
	ArrayList<String> songsList;
	ArrayList<String> songsDataList;
	/**
	 * Bound as the only ? argument: an artist id, an album id, or a LIKE pattern in folder mode.
	 */
	String categoryValue;
	String FragmentType;
	/**
	 * Sort order for every query. Null leaves the order to the content provider.
	 */
	String TypeValue;
	List<String> MultilistArray = new ArrayList<String>();
	/**
	 * Set to true before a delete run. DeleteAll shows its toast only while this is true and then
	 * clears it, so a batch shows at most one toast.
	 */
	boolean showtoast =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is fixed by a resource flag: portrait when portrait_only is true, landscape
		// otherwise.
		if(getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		 QListAll = new ArrayList<String>();
		
        setContentView(R.layout.songmainmanagerlayout);
        btDelete = (ImageButton) findViewById(R.id.btDelete);
        DeleteAll = (TextView) findViewById(R.id.DeleteAll);
       
        btPlayAll = (ImageButton) findViewById(R.id.btPlayAll );
        PlayAll = (TextView) findViewById(R.id.PlayAll);
        btaddtoplaylist=(ImageButton)findViewById(R.id.btaddtoplaylist);
        addtoplaylisttext = (TextView)findViewById(R.id.addtoplaylisttext);
        btAddQAll = (ImageButton)findViewById(R.id.btAddQAll);
        AddQAll = (TextView)findViewById(R.id.AddQAllText);
        
        final Intent intent = getIntent();
    	Bundle b = intent.getExtras();
    	// Bundle.getLong returns 0 when the key is absent.
    	playlist_id = b.getLong("playlist_id");
    	// Each string extra below overwrites its field only when the extra is present.
    	if(b.getString("Data") != null){
    		Data = b.getString("Data");
    	}
    	if(intent.getStringArrayListExtra("QListAll")!=null){
            QListAll = intent.getStringArrayListExtra("QListAll");
           } 
    	  if(b.getString("FragmentType") != null){
    		FragmentType = b.getString("FragmentType");
    	 }
    	 if(b.getString("Path") != null){
    		Path = b.getString("Path");
    	 }
    	 if(b.getString("categoryValue") != null){
     		categoryValue = b.getString("categoryValue");
     		}
    	 
    	 if(b.getString("TypeValue")!=null){
       		TypeValue = b.getString("TypeValue");}
        else{
       		TypeValue = null;
       	}
    	
    	// The branch matching FragmentType creates new songsList and songsDataList objects,
    	// replacing both lists.
    	if(FragmentType.equals("ArtistFragment")){
    		getArtistSongs();
    	}
    	if(FragmentType.equals("AlbumFragment")){
    		getAlbumSongs();
    	}
    	if(FragmentType.equals("GenreFragment")){
    		getGenreSongs();
    	}
    	if(FragmentType.equals("FolderFragment")){
    		getFolderSongs();
    	}
        super.onCreate(savedInstanceState);
        
        btDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On YES, each path in songsDataList goes to DeleteAll, followed by a media-scan
				// broadcast for the external storage root. A failed broadcast is passed to
				// trackException and the loop moves on to the next file.
				if(songsDataList.isEmpty()&&songsDataList.size()==0){
 					Toast.makeText(SongMainManager.this, " Songs List is Empty", Toast.LENGTH_SHORT).show();
 				}
 				else{
 					AlertDialog.Builder alertDialog = new AlertDialog.Builder(SongMainManager.this);
 					alertDialog.setTitle("Confirm Delete...");
 					alertDialog.setMessage("Are you sure you want delete ?");
 					alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog,int which) {
 							showtoast = true;
 							Iterator<String> itr1 =songsDataList.iterator();
 				            while(itr1.hasNext()){
 				            	String x = itr1.next();
 				            	DeleteAll(x);
 				            	try{
 				            	 sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse("file://" + Environment.getExternalStorageDirectory())));
 				            }
 				            	catch(Exception e){
 				            	   MyApplication.getInstance().trackException(e);
 				               }
 				            }
 					       }
 					});
 					alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog, int which) {
 						// Choosing NO cancels the dialog and also closes this screen.
 						dialog.cancel();
 						finish();
 					}
 					});
 					alertDialog.show();
 				}
 			}
		});
        
        // Same confirm-and-delete flow as btDelete, bound to the text label.
        DeleteAll.setOnClickListener(new View.OnClickListener() {	
			@Override 
			public void onClick(View v) {
				if(songsDataList.isEmpty()&&songsDataList.size()==0){
 					Toast.makeText(SongMainManager.this, " Songs List is Empty", Toast.LENGTH_SHORT).show();
 				}
 				else{
 					AlertDialog.Builder alertDialog = new AlertDialog.Builder(SongMainManager.this);
 					alertDialog.setTitle("Confirm Delete...");
 					alertDialog.setMessage("Are you sure you want delete ?");
 					alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() { 
 						public void onClick(DialogInterface dialog,int which) {
 							showtoast = true;
 							Iterator<String> itr1 =songsDataList.iterator();
 				            while(itr1.hasNext()){
 				            	String x = itr1.next();
 				            	DeleteAll(x);
 				            	try{
 				            	 sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse("file://" + Environment.getExternalStorageDirectory())));
 				            }
 				            	catch(Exception e){
 				            	   MyApplication.getInstance().trackException(e);
 				               }
 				            }
 					       }
 					});
 					alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog, int which) {
 						dialog.cancel();
 						finish();
 					}
 					});
 					alertDialog.show();
 				}
			}
		});
        
        btPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override

                public void onClick(View v) {
            	if(songsList.isEmpty()&&songsList.size()==0){
 					Toast.makeText(SongMainManager.this, " Songs List is Empty", Toast.LENGTH_SHORT).show();
 				}
 				else{
                 // PlayService gets the whole id list, starts at index 0, and receives the
                 // clearhistorylist marker. This screen then closes.
                 Intent ServiceIntent = new Intent(SongMainManager.this,PlayService.class);
                 ServiceIntent.putExtra("position", 0);
                 ServiceIntent.putStringArrayListExtra("SongsList", songsList);
                 ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
                 startService(ServiceIntent);
                 finish();
            	}
              }
        });
        
        // Same as btPlayAll, bound to the text label.
        PlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
            	if(songsList.isEmpty()&&songsList.size()==0){
 					Toast.makeText(SongMainManager.this, " Songs List is Empty", Toast.LENGTH_SHORT).show();
 				}
 				else{
                 Intent ServiceIntent = new Intent(SongMainManager.this,PlayService.class);
                 ServiceIntent.putExtra("position", 0);
                 ServiceIntent.putStringArrayListExtra("SongsList", songsList);
                 ServiceIntent.putExtra("clearhistorylist", "clearhistorylist");
                 startService(ServiceIntent);
                 finish();
            	}
              }
        });
        
        btaddtoplaylist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addtoplaylist();
				}
		});
        
        addtoplaylisttext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addtoplaylist();
			}
		});
        
        btAddQAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(songsList.isEmpty()&&songsList.size()==0){
 					Toast.makeText(SongMainManager.this, " Songs List is Empty", Toast.LENGTH_SHORT).show();
 				}
 				else{
 					// Broadcasts ADD_TO_Q_All with the QListAll field, the Title extra of the
 					// launching intent, and the AddtoQ marker. FragmentType is fixed to none.
 					Intent intent = getIntent();
 					Intent i = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All");
 				    i.putExtra("AddtoQ", "AddtoQ");
 				    String Title = intent.getStringExtra("Title");
 				    i.putExtra("Title", Title);
 			        i.putStringArrayListExtra("QListAll",QListAll);
 			        i.putExtra("FragmentType", "none");
 			        sendBroadcast(i);
 				}
			}
		});
        
AddQAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(songsList.isEmpty()&&songsList.size()==0){
 					Toast.makeText(SongMainManager.this, " Songs List is Empty", Toast.LENGTH_SHORT).show();
 				}
 				else{
 					Intent intent = getIntent();
 					// Re-reads QListAll from the launching intent and replaces the field. The
 					// broadcast then carries only the list and FragmentType none, without Title or
 					// AddtoQ.
 					QListAll = intent.getStringArrayListExtra("QListAll");
 					Iterator<String> itr1 =QListAll.iterator();
 			        while(itr1.hasNext()){
 			        	String s = itr1.next();
 			        }
 					Intent i = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All");
 			        i.putStringArrayListExtra("QListAll",QListAll);
 			        i.putExtra("FragmentType", "none");
 			        sendBroadcast(i);
 				}
			}
		});
    }
    
/**
 * Opens the playlist picker with every song id. MultilistArray is a field, so it is emptied first
 * and a second tap hands the picker the same ids once more, not twice over.
 */
public void addtoplaylist(){

	
		if(songsList.isEmpty()&&songsList.size()==0){
			Toast.makeText(this, " Songs List is Empty", Toast.LENGTH_SHORT).show();
		}
		else{	
	    MultilistArray.clear();
	    Iterator<String> itr1 =songsList.iterator();
        while(itr1.hasNext()){
        	String x = itr1.next();
        	MultilistArray.add(x);
        }
        // The picker always opens at position 0. It is started only when at least one id was
        // copied, along with fixed markers for a multi-song add.
        int position = 0;
        Intent i1 = new Intent(SongMainManager.this,getMultiSongFromPlaylistDialog1.class);
        i1.putExtra("position", position);
	    i1.putStringArrayListExtra("multilist", (ArrayList<String>) MultilistArray);
		if(!MultilistArray.isEmpty()||MultilistArray.size()!=0){
		i1.putExtra("multilsectedPlaylist", "multilsectedPlaylist");
		i1.putExtra("Path", "multi");
        i1.putExtra("FragName", "none");
        startActivity(i1);
			}
		}
}


/**
 * Queries external audio for music rows whose ARTIST_ID equals categoryValue, sorted by TypeValue.
 */
public void getArtistSongs(){
	String [] proj = {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST_ID,
			MediaStore.Audio.Media.DATA 
		};
		String whereVal[]={categoryValue};
		// IS_MUSIC = 1 keeps only rows that MediaStore flags as music.
		String where = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "+ MediaStore.Audio.Media.ARTIST_ID+"=?";	
		Cursor c =	 this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				proj,
				where,
				whereVal,
				TypeValue);
		   songsList = new ArrayList<String>();
		   songsDataList = new ArrayList<String>();
		// Column 0 is _ID, which goes to songsList, and column 4 is DATA (the file path), which
		// goes to songsDataList. The two lists stay index-aligned.
		while(c.moveToNext()){
			songsList.add(c.getString(0));
			songsDataList.add(c.getString(4));
		}
		c.close();
}



/**
 * Same as getArtistSongs, but it matches ALBUM_ID. Column 4 is again DATA and column 0 is _ID.
 */
public void getAlbumSongs(){
	String [] proj={
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.DATA};

		String whereVal[]={categoryValue};
		String where = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "+ MediaStore.Audio.Media.ALBUM_ID+"=?";

		Cursor c =	 this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,proj,where,whereVal,TypeValue);
		   songsList = new ArrayList<String>();
		   songsDataList = new ArrayList<String>();
		while(c.moveToNext()){
			songsList.add(c.getString(0));
			songsDataList.add(c.getString(4));
		}
		c.close();
}


/**
 * Reads the members of one genre through the genre members URI, with no where clause and no
 * IS_MUSIC filter. Path must hold a numeric genre id, because Long.valueOf throws
 * NumberFormatException otherwise.
 */
public void getGenreSongs(){
	  String [] proj={
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DATA 
			};
		 String whereVal [] = {categoryValue};
			
		
		Cursor c =	 this.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", Long.valueOf(Path)), proj, null, null, TypeValue);
		   songsList = new ArrayList<String>();
		   songsDataList = new ArrayList<String>();
		while(c.moveToNext()){
			songsList.add(c.getString(0));
			songsDataList.add(c.getString(4));
		}
		c.close();
}


/**
 * Hides both delete controls, then matches DATA against categoryValue with LIKE. For example, a
 * value ending in % matches every file whose path starts with the text before it.
 */
public void getFolderSongs(){

	btDelete.setVisibility(View.GONE);
 	DeleteAll.setVisibility(View.GONE);
	String [] proj = {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST_ID,
			MediaStore.Audio.Media.DATA 
		};
		String whereVal[]={categoryValue};
		String where = MediaStore.Audio.Media.IS_MUSIC + " = 1 AND "+ MediaStore.Audio.Media.DATA+" like ?";	
		Cursor c =	 this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				proj,
				where,
				whereVal, 
				TypeValue);
		   songsList = new ArrayList<String>();
		   songsDataList = new ArrayList<String>();
		while(c.moveToNext()){
			songsList.add(c.getString(0));
			songsDataList.add(c.getString(4));
		}
		c.close();
}
/**
 * Deletes one file by path. Only when File.delete returns true does it show the toast (if
 * showtoast is set) and broadcast a scan of that file's URI so MediaStore can drop the row. A
 * false return does nothing; exceptions go to trackException.
 */
public void DeleteAll(String DeleteData){
	try{
		File file = new  File(DeleteData);
		if(file.exists()){}
		if(file!=null){
			if (file.exists()) {}}
			// The URI is built before the delete because the scan broadcast after it needs it.
			Uri contentUri = Uri.fromFile(file);
			boolean deleted = file.delete();
			if(deleted){
				if(showtoast){
				Toast.makeText(this, "Successfully Deleted", Toast.LENGTH_LONG).show();
				showtoast = false;
				}
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
			}
			}catch(Exception e){
				MyApplication.getInstance().trackException(e);
		}
}
@Override
public void onBackPressed() {  // Overriding The Back Press Key
	super.onBackPressed();
}

}
