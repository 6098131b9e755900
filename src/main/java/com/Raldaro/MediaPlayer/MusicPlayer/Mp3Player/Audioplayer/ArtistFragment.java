/*
 * Lists every artist in MediaStore's external audio store, loaded by a CursorLoader sorted by
 * artist name and shown through the inner listBuilder adapter. A tap sends the artist's _ID, the
 * song selection and the title sort key to GetAllSongs. A long press sends the same extras plus
 * the _IDs of that artist's songs, queried on the spot, to SongMainManager. Both handlers read
 * rows from mListBuilder's cursor, which exists only after onLoadFinished, so the listeners are
 * attached there.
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

public class ArtistFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    /**
     * Rebuilt on each long press with the _ID strings of the chosen artist's songs, in title
     * order.
     */
    ArrayList SongsList;
    private listBuilder mListBuilder;
    private int LOADER_ID = 1000;
    private LayoutInflater mInflator;

    AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent,
                                       View view, int position, long id) {
            //Cursor over the artist list
            Cursor cursor = mListBuilder.getCursor();

            //cursor only list of Artist
            cursor.moveToPosition(position);
            // The list position equals the cursor row because the adapter is backed by this same
            // cursor; the artist _ID is read as a string so it can fill the ? of the selection.
            String categoryValue = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));


            Intent i = new Intent(getActivity().getApplicationContext(),
                    SongMainManager.class);

            //Songs of the selected artist
            String FragmentType = "ArtistFragment";
            i.putExtra("FragmentType", FragmentType);
            i.putExtra("categoryValue", categoryValue);
            // The selection has one ? placeholder that the receiver binds to categoryValue, the
            // same selection the query below runs.
            i.putExtra("Path", MediaStore.Audio.Media.IS_MUSIC
                    + " = 1 AND " + MediaStore.Audio.Media.ARTIST_ID + "=?");
            i.putExtra("TypeValue", MediaStore.Audio.Media.TITLE);

            //Set the whole songs list.
            String[] searchVal = {categoryValue};
            String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.DATA
            };
            //Song sorted by Title.
            String sortOrder = MediaStore.Audio.Media.TITLE;
            // Only rows flagged as music whose ARTIST_ID equals the chosen artist come back, with
            // searchVal binding the ? placeholder.
            Cursor c1 = getActivity().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.IS_MUSIC
                            + " = 1 AND " + MediaStore.Audio.Media.ARTIST_ID + "=?",
                    searchVal, sortOrder);
            SongsList = new ArrayList<String>();
            try {
                while (c1.moveToNext()) {
                    // Column 0 is _ID, the first entry of the projection.
                    SongsList.add(c1.getString(0));
                }
            } catch (Exception e) {
                // A failure partway through is only reported; the ids read so far are still sent.
                MyApplication.getInstance().trackException(e);
            }
            c1.close();
            i.putStringArrayListExtra("QListAll", SongsList);

            startActivity(i);
            // Returning true consumes the press, so onItemClick does not also fire for it.
            return true;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses a loader already registered under LOADER_ID, for example after a configuration
        // change, and otherwise calls onCreateLoader.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // A null projection and selection return every column of every artist row.
        return new CursorLoader(getActivity(),
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null,
                null, MediaStore.Audio.Artists.ARTIST);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each finished load wraps the new cursor in a fresh adapter, whose constructor also sets
        // mInflator.
        mListBuilder = new listBuilder(getActivity(), cursor);
        try {
            setListAdapter(mListBuilder);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        // The listeners are set here because both handlers need mListBuilder, which is null before
        // the first load finishes.
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(myOnItemLongClickListener);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        Cursor cursor = mListBuilder.getCursor();
        cursor.moveToPosition(position);
        String categoryValue = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));

        // Unlike the long press, no song id list is built here; GetAllSongs gets only the
        // selection and the artist id.
        Intent i = new Intent(getActivity().getApplicationContext(),
                GetAllSongs.class);
        String FragmentType = "ArtistFragment";
        i.putExtra("FragmentType", FragmentType);
        i.putExtra("categoryValue", categoryValue);
        i.putExtra("Path", MediaStore.Audio.Media.IS_MUSIC
                + " = 1 AND " + MediaStore.Audio.Media.ARTIST_ID + "=?");
        i.putExtra("TypeValue", MediaStore.Audio.Media.TITLE);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("ArtistFragment");
    }


    /**
     * Binds each artist row to the fragmentlist layout, showing the ARTIST column in
     * SongTitleName; its constructor stores the inflater in the fragment field that newView uses.
     */
    class listBuilder extends CursorAdapter {

        public listBuilder(Context context, Cursor c) {
            super(context, c);
            mInflator = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            String text = null;

            if (cursor != null) {
                text = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Artists.ARTIST));
            }
            TextView heading = (TextView) view.findViewById(R.id.SongTitleName);
            heading.setText(text);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View customListView = mInflator.inflate(R.layout.fragmentlist, null);
            // The divider is cleared each time a row view is created, not once for the list.
            getListView().setDivider(null);
            return customListView;
        }

    }
}
