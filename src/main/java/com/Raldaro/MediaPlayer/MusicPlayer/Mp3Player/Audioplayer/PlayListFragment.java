/*
 * Lists the MediaStore audio playlists through a CursorLoader and shows each playlist's name with
 * the inner CursorAdapter. The adapter and both click listeners are installed only in
 * onLoadFinished, and both handlers read the playlist _ID from the adapter's cursor at the clicked
 * position. A tap opens GetAllSongs with that ID. A long press matches the playlist's member file
 * paths against the whole audio library and opens PlayListManager with the matching media IDs and
 * the playlist id. Each handler first calls Deletemultiselected, which writes a fixed marker
 * string into a private preferences file.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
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

public class PlayListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    private LayoutInflater mInflator;
    private listBuilder mListBuilder;
    private int LOADER_ID = 1000;
    /**
     * Set by each click handler to the clicked playlist's _ID as a string; it travels as a String
     * extra, and the long press parses it back with Long.valueOf to build the members URI.
     */
    String categoryValue;
    ArrayList<String> SongsList;

    AdapterView.OnItemLongClickListener myOnItemLongClickListener = new PlayListFragment.MyOnItemLongClickListener();

    /**
     * Returns true in every case, even after a caught exception, so the long press is always
     * reported as consumed.
     */
    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                Intent i = new Intent(PlayListFragment.this.getActivity().getApplicationContext(), PlayListManager.class);
                Deletemultiselected();
                Cursor cursor = mListBuilder.getCursor();
                cursor.moveToPosition(position);
                categoryValue = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                i.putExtra("FragmentType", "PlayListFragment");
                i.putExtra("categoryValue", categoryValue);
                i.putExtra("Path", categoryValue);
                // id is the adapter's row id, which CursorAdapter takes from the cursor's _id
                // column, so it equals the playlist ID that PlayListManager deletes.
                i.putExtra("playlist_id", id);
                i.putExtra("TypeValue", "title");

                String TypeValue = "title";
                String[] proj = {MediaStore.Audio.Playlists.Members._ID,
                        MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.TITLE,
                        MediaStore.Audio.Playlists.Members.ALBUM_ID,
                        MediaStore.Audio.Playlists.Members.DATA};
                // Member rows of the clicked playlist, sorted by title; only DATA, at projection
                // index 4, is read below.
                final Cursor c = getActivity().getContentResolver().query(
                        MediaStore.Audio.Playlists.Members.getContentUri("external",
                                Long.valueOf(categoryValue)), proj, null, null, TypeValue);
                SongsList = new ArrayList<>();

                String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM,
                        MediaStore.Audio.AudioColumns.COMPOSER,
                        MediaStore.Audio.AudioColumns.DURATION,
                        MediaStore.Audio.AudioColumns.ALBUM_ID};

                // file paths of the playlist members
                ArrayList<String> memberPaths = new ArrayList<String>();
                while (c.moveToNext()) {
                    memberPaths.add(c.getString(4));

                }
                c.close();
                ArrayList<String> libraryPaths = new ArrayList<String>();
                ArrayList<String> SongsListTemp = new ArrayList<String>();
                // Every audio row on external storage, sorted by title; the matching against
                // memberPaths is done in Java, not in the query.
                Cursor cursor1 = getActivity().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, TypeValue);

                // Index 0 is _ID and index 1 is DATA, so SongsListTemp and libraryPaths stay aligned
                // position by position.
                while (cursor1.moveToNext()) {
                    SongsListTemp.add(cursor1.getString(0));
                    libraryPaths.add(cursor1.getString(1));
                }
                cursor1.close();
                try {


                    // Keeps library rows whose file path is a playlist member, so SongsList
                    // follows library title order, not playlist order. Example: members [/a.mp3,
                    // /c.mp3] and library rows (5,/a.mp3), (6,/b.mp3), (7,/c.mp3) give SongsList
                    // [5, 7]. indexOf returns the first row with that path, which is i1 unless two
                    // rows share a path. contains is a linear scan, so the loop costs members
                    // times library rows.
                    for (int i1 = 0; i1 < libraryPaths.size(); i1++) {

                        if (memberPaths
                                .contains(libraryPaths.get(i1))) {

                            SongsList.add(SongsListTemp
                                    .get(libraryPaths.indexOf(libraryPaths
                                            .get(i1))));


                        }
                    }
                } catch (Exception e) {


                }
                // Both extras carry the same list; PlayListManager plays from SongsList and
                // enqueues from QListAll.
                i.putStringArrayListExtra("QListAll", SongsList);
                i.putStringArrayListExtra("SongsList", SongsList);
                startActivity(i);

            } catch (UnsupportedOperationException e) {
                // Each catch only reports through trackException; a failure anywhere before
                // startActivity means PlayListManager is not opened.
                MyApplication.getInstance().trackException(e);
            } catch (IllegalStateException e) {
                MyApplication.getInstance().trackException(e);
            } catch (IllegalArgumentException e) {
                MyApplication.getInstance().trackException(e);
            } catch (RuntimeException e) {
                MyApplication.getInstance().trackException(e);
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }
            return true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    private final Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection, selection or sort: every column of every playlist in the provider's
        // default order. bindView needs only NAME, and the handlers need only _ID.
        return new CursorLoader(
                getActivity(),
                uri,
                null,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        // A new adapter is built for every load result. mListBuilder must be set before either
        // click handler runs, because both read its cursor.
        mListBuilder = new listBuilder(getActivity(), cursor);
        this.setListAdapter(mListBuilder);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(myOnItemLongClickListener);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    /**
     * Binds each playlist row to the fragmentlist layout and shows only the playlist name in
     * SongTitleName.
     */
    class listBuilder extends CursorAdapter {
        public listBuilder(Context context, Cursor c) {
            super(context, c);
            // Sets the fragment's shared mInflator, which newView relies on.
            mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void bindView(View arg0, Context arg1, Cursor cursor) {
            String name = null;
            if (cursor != null) {
                name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
            }

            TextView heading = (TextView) arg0.findViewById(R.id.SongTitleName);
            heading.setText(name);
        }

        @Override
        public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
            // Inflated without a parent; the list divider is cleared again each time a row view is
            // created.
            View customListView = mInflator.inflate(R.layout.fragmentlist, null);
            PlayListFragment.this.getListView().setDivider(null);
            return customListView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Cursor cursor = mListBuilder.getCursor();
            cursor.moveToPosition(position);
            // The playlist _ID as a string; GetAllSongs receives it under both categoryValue and
            // Path.
            categoryValue = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            final Intent i = new Intent(getActivity().getApplicationContext(), GetAllSongs.class);
            Deletemultiselected();
            i.putExtra("FragmentType", "PlayListFragment");
            i.putExtra("categoryValue", categoryValue);
            i.putExtra("Path", categoryValue);
            i.putExtra("TypeValue", "title");
            startActivity(i);
        } catch (UnsupportedOperationException e) {
            MyApplication.getInstance().trackException(e);
        } catch (IllegalStateException e) {
            MyApplication.getInstance().trackException(e);
        } catch (IllegalArgumentException e) {
            MyApplication.getInstance().trackException(e);
        } catch (RuntimeException e) {
            MyApplication.getInstance().trackException(e);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
    }

    /**
     * Stores gaDeletemultiselectedValue under the key gastoremultiselectedValue in the private
     * preferences file of the same name. apply updates memory at once and writes to disk
     * asynchronously.
     */
    public void Deletemultiselected() {
        String SharedPreferencesCurrentPos = "gastoremultiselectedValue";
        SharedPreferences prefscurentsongIndex = getActivity().getSharedPreferences(SharedPreferencesCurrentPos, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefscurentsongIndex.edit();
        String valuestoremultiselectedValue = "gaDeletemultiselectedValue";
        editor1.putString("gastoremultiselectedValue", valuestoremultiselectedValue);
        editor1.apply();
    }

    public void deletePlaylist(Context context, long playlist_id) {

    }
}
