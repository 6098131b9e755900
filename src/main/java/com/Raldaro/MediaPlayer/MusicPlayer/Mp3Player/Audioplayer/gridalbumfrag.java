/*
 * Loads the albums with a CursorLoader started in onActivityCreated; each delivered cursor gets a
 * new grid adapter. A tap or long press reads the album _id at that position from the adapter's
 * cursor and builds an intent carrying the album filter. A long press also queries the album's
 * song ids sorted by title and passes them along. Each cell decodes its art from the media store's
 * album art uri every time it is bound.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows every album in the media store as a grid of art and name, sorted by name; a tap opens
 * GetAllSongs for that album and a long press opens SongMainManager with the album's song list.
 */
public class gridalbumfrag extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    private GridView mGridView;
    private gridBuilder mGridBuilder;
    /**
     * Identifies this loader in the fragment's LoaderManager; initLoader reuses an existing loader
     * with the same id and delivers its last cursor again.
     */
    private int LOADER_ID = 1001;

    /**
     * Returning true consumes the long press, so the tap listener does not also fire.
     */
    AdapterView.OnItemLongClickListener myOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent,
                                       View view, int position, long id) {
            String categoryValue = albumId(position);
            Intent i = albumIntent(SongMainManager.class, categoryValue);

            //The album's songs sorted by Title.
            Cursor c1 = getActivity().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID},
                    MediaStore.Audio.Media.IS_MUSIC + " = 1 AND " + MediaStore.Audio.Media.ALBUM_ID + "=?",
                    new String[]{categoryValue}, MediaStore.Audio.Media.TITLE);
            // Ids in title order; an album with no music rows yields an empty list.
            ArrayList<String> SongsList = new ArrayList<String>();
            while (c1.moveToNext()) {
                SongsList.add(c1.getString(0));
            }
            c1.close();
            // Built with the same selection as the intent's "Path" extra, so the list and the
            // filter agree.
            i.putStringArrayListExtra("QListAll", SongsList);

            startActivity(i);
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.gridalbumfrag, container, false);
        mGridView = (GridView) layoutView.findViewById(R.id.albumGrid);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(myOnItemLongClickListener);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onCreateView, because onLoadFinished puts the adapter on mGridView.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // _ID is required by CursorAdapter and read by albumId; ALBUM labels each cell and sets
        // the sort order.
        return new CursorLoader(getActivity(),
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM},
                null, null, MediaStore.Audio.Albums.ALBUM);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A new adapter is built for each delivered cursor rather than swapping it into the old
        // one.
        mGridBuilder = new gridBuilder(getActivity(), cursor);
        mGridView.setAdapter(mGridBuilder);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor when the loader resets, so the adapter stops reading a cursor the
        // loader is releasing.
        mGridBuilder.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        startActivity(albumIntent(GetAllSongs.class, albumId(position)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged through the application object on every resume, including a return from an opened
        // album.
        MyApplication.getInstance().trackScreenView("gridalbumfrag");
    }

    /**
     * The grid position equals the cursor row, because the adapter is built straight on this
     * unfiltered cursor.
     */
    private String albumId(int position) {
        Cursor cursor = mGridBuilder.getCursor();
        // bindView also moves this shared cursor, so the id is read right after positioning.
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
    }

    /**
     * The album filter GetAllSongs and SongMainManager rebuild their song list from.
     */
    private Intent albumIntent(Class<?> target, String categoryValue) {
        Intent i = new Intent(getActivity(), target);
        // "FragmentType" marks the album source. "Path" is a selection whose single ? is filled by
        // "categoryValue", and "TypeValue" is the sort column.
        i.putExtra("FragmentType", "AlbumFragment");
        i.putExtra("categoryValue", categoryValue);
        i.putExtra("Path", MediaStore.Audio.Media.IS_MUSIC
                + " = 1 AND " + MediaStore.Audio.Media.ALBUM_ID + "=?");
        i.putExtra("TypeValue", MediaStore.Audio.Media.TITLE);
        return i;
    }

    /**
     * Each cell shows the album art, or the app logo when the album has none, and the album name.
     */
    class gridBuilder extends CursorAdapter {

        public gridBuilder(Context context, Cursor c) {
            // Flags 0 register no content observer here; fresh data comes from the loader
            // delivering a new cursor.
            super(context, c, 0);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView name = (TextView) view.findViewById(R.id.albumName);
            name.setText(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));
            ImageView art = (ImageView) view.findViewById(R.id.albumArt);
            // Art is read again on every bind, including for cells recycled while scrolling.
            Bitmap bm = getAlbumart(context, cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Albums._ID)));
            if (bm != null) {
                art.setImageBitmap(bm);
            } else {
                art.setImageResource(R.drawable.samlllogo);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.gridalbumitem, parent, false);
        }

        private Bitmap getAlbumart(Context context, long album_id) {
            Bitmap bm = null;
            // Any failure while opening or decoding leaves bm null, so the cell falls back to the
            // logo.
            try {
                Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"), album_id);
                // Opened read-only and closed after decoding; the decode gives null if the bytes
                // are not an image.
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    pfd.close();
                }
            } catch (Exception e) {
            }
            return bm;
        }
    }
}
