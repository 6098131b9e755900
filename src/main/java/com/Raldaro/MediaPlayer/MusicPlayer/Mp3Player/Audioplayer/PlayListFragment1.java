/*
 * Lists the MediaStore audio playlists by name through a CursorLoader and an inner CursorAdapter,
 * and attaches both click listeners once loading finishes. A tap opens GetAllSongs with the row's
 * playlist _ID. A long press reads the member file paths, then queries the audio library with one
 * bound placeholder per path. It opens PlayListManager with the resulting media IDs and the
 * playlist id. Both handlers first call Deletemultiselected, which stores a fixed marker string in
 * private preferences.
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

public class PlayListFragment1 extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    private LayoutInflater mInflator;
    private listBuilder mListBuilder;
    private int LOADER_ID = 1000;
    /**
     * Holds the last clicked playlist _ID as a string; the long press parses it with Long.valueOf
     * for the members URI.
     */
    String categoryValue;
    ArrayList<String> SongsList;

    AdapterView.OnItemLongClickListener myOnItemLongClickListener = new PlayListFragment1.MyOnItemLongClickListener();

    /**
     * Returns true whatever happens inside, so the long press is always reported as consumed.
     */
    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                Intent i = new Intent(PlayListFragment1.this.getActivity().getApplicationContext(), PlayListManager.class);
                Deletemultiselected();
                Cursor cursor = mListBuilder.getCursor();
                cursor.moveToPosition(position);
                categoryValue = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                i.putExtra("FragmentType", "PlayListFragment");
                i.putExtra("categoryValue", categoryValue);
                i.putExtra("Path", categoryValue);
                // CursorAdapter takes the row id from the _id column, so this id is the playlist
                // ID that PlayListManager deletes.
                i.putExtra("playlist_id", id);
                i.putExtra("TypeValue", "title");

                String TypeValue = "title";
                String[] proj = {MediaStore.Audio.Playlists.Members._ID,
                        MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.TITLE,
                        MediaStore.Audio.Playlists.Members.ALBUM_ID,
                        MediaStore.Audio.Playlists.Members.DATA};
                // Member rows sorted by title; only DATA, at projection index 4, is used.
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
                // Builds "IS_MUSIC = 1 AND DATA IN(?, ?, ...)" with one placeholder per member
                // path, so the paths are bound as arguments and never spliced into the SQL.
                // Example: with two members the loop leaves "IN(?, ?, ". Trimming the last two
                // characters and appending ")" gives "IN(?, ?)".
                String selection2 = MediaStore.Audio.AudioColumns.IS_MUSIC + " = 1 AND " +
                        MediaStore.Audio.AudioColumns.DATA + " IN(";
                for (int i1 = 0; i1 < memberPaths.size(); i1++) {
                    selection2 += "?, ";
                }
// Remove the last occurrence of ", "
                if (!memberPaths.isEmpty()) {
                    // Skipped for an empty playlist, which leaves "IN()" with an empty argument
                    // array.
                    selection2 = selection2.substring(0, selection2.length() - 2);
                }
// Close the parenthesis
                selection2 += ")";
// Add each song into the String array which is used as the selectionArgs parameter
                String[] selctionArgs2 = new String[memberPaths.size()];
                // The array is already sized to the list, so toArray fills it in place and returns
                // it; argument order matches placeholder order.
                selctionArgs2 = memberPaths.toArray(selctionArgs2);
                // Rows come back sorted by title. Members not flagged IS_MUSIC are dropped, and a
                // path that matches several library rows contributes every one of their IDs.
                Cursor cursor1 = getActivity().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                        selection2, selctionArgs2, TypeValue);
                while (cursor1.moveToNext()) {

                    // Index 0 is _ID, so SongsList holds media IDs as strings.
                    SongsList.add(cursor1.getString(0));

                }
                cursor1.close();
                // Both extras carry the same list; PlayListManager plays from one and enqueues the
                // other.
                i.putStringArrayListExtra("QListAll", SongsList);
                i.putStringArrayListExtra("SongsList", SongsList);
                startActivity(i);

            } catch (UnsupportedOperationException e) {
                // Each catch only reports through trackException; PlayListManager is not started
                // once anything before startActivity throws.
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
        // Loads all columns of every playlist, unfiltered and in the provider's default order.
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
        // A new adapter is built for each load result. Both click handlers read mListBuilder's
        // cursor, so they depend on this having run.
        mListBuilder = new listBuilder(getActivity(), cursor);
        this.setListAdapter(mListBuilder);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(myOnItemLongClickListener);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    /**
     * Shows the NAME column of each playlist row in SongTitleName.
     */
    class listBuilder extends CursorAdapter {
        public listBuilder(Context context, Cursor c) {
            super(context, c);
            // Sets the fragment-level mInflator that newView uses.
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
            // Inflated without a parent; the list divider is cleared again for every new row view.
            View customListView = mInflator.inflate(R.layout.fragmentlist, null);
            PlayListFragment1.this.getListView().setDivider(null);
            return customListView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Cursor cursor = mListBuilder.getCursor();
            cursor.moveToPosition(position);
            // The playlist _ID string, passed to GetAllSongs as both categoryValue and Path.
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
     * Writes the fixed value gaDeletemultiselectedValue under key gastoremultiselectedValue in a
     * private preferences file of the same name. apply updates memory at once and saves to disk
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
