/*
 * Shows the songs of the SongsList extra as a list the user can reorder by dragging, and feeds the
 * new order back to playback. onCreate copies the ids into itemsID, savesongs fills items with a
 * title for each id, and CustomAdapter holds both lists by reference, so the move listener's edits
 * are what the adapter draws. When a drag ends, the ids in their new order go to
 * PlayService.sortedlist and SongsList, and a SORTEDLIST broadcast is sent. Tapping a row finishes
 * PlayerActivity, starts PlayService at that position and closes this screen.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.dragsortrecycler.DragSortRecycler;

import java.util.ArrayList;

public class SongsDragSort extends ActionBarActivity {
    RecyclerView recyclerView;
    ArrayList<String> items ;
    ArrayList<String> SongsList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The empty list is replaced at once by the extra. Every later step reads SongsList's
        // size.
        SongsList = new ArrayList<String>();
        SongsList = getIntent().getStringArrayListExtra("SongsList");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songsdragsort);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // itemsID is a separate copy of the ids, so drags reorder it while SongsList keeps the old
        // order until onDragStop.
        final ArrayList<String> itemsID = new ArrayList<>();
      items = new ArrayList<>();
        for (int n = 0; n < SongsList.size(); n++) {
            itemsID.add(SongsList.get(n));
        }
        // This fills items with titles for the ids; ids that are no longer in MediaStore get
        // "Not Available", so each row keeps matching its id in itemsID.
        savesongs();

        final CustomAdapter adapter = new CustomAdapter(items, itemsID, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        DragSortRecycler dragSortRecycler = new DragSortRecycler();
        // Only the row's imageView acts as the drag handle.
        dragSortRecycler.setViewHandleId(R.id.imageView);
        dragSortRecycler.setFloatingAlpha(0.4f);
        dragSortRecycler.setFloatingBgColor(0x80FF6600);
        dragSortRecycler.setAutoScrollSpeed(0.3f);
        dragSortRecycler.setAutoScrollWindow(0.1f);
        dragSortRecycler.setOnItemMovedListener(new DragSortRecycler.OnItemMovedListener() {
            @Override
            public void onItemMoved(int from, int to) {
                // Both lists move with the same from and to, so each title stays beside its id.
                // For example, from=0, to=2 turns [A,B,C] into [B,C,A].
                String item = items.remove(from);
                items.add(to, item);
                String itemID = itemsID.remove(from);
                itemsID.add(to, itemID);
                adapter.notifyDataSetChanged();
            }
        });
        dragSortRecycler.setOnDragStateChangedListener(new DragSortRecycler.OnDragStateChangedListener() {
            @Override
            public void onDragStart() {
                Log.d("MainActivity", "Drag Start");
            }

            @Override
            public void onDragStop() {
                // Rebuilds SongsList and a new PlayService.sortedlist from the adapter's ids in
                // their current order.
                SongsList.clear();
                PlayService.sortedlist = new ArrayList<String>();
                for(int i =0;i<adapter.itemsID.size();i++){
                    String songId = (adapter.itemsID.get(i).toString());
                    PlayService.sortedlist.add(songId);
                    SongsList.add(songId);

                }
                //********************************************************SEND BROADCAST OF SORTED LIST************************************
                Intent i = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.SORTEDLIST");
                sendBroadcast(i);
                //********************************************************SEND BROADCAST OF SORTED LIST************************************
            }
        });
        recyclerView.addItemDecoration(dragSortRecycler);
        recyclerView.addOnItemTouchListener(dragSortRecycler);
        recyclerView.setOnScrollListener(dragSortRecycler.getScrollListener());

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView , new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override public void onItemClick(View view, final int position) {
                for (int i = 0; i < adapter.itemsID.size(); i++) {
                    String x = adapter.itemsID.get(position).toString();
                }
                // Only the tapped index is sent. It is an index into the order after any drags,
                // with no list attached.
                Intent ServiceIntent = new Intent(SongsDragSort.this,PlayService.class);
                PlayerActivity.playerActivity.finish();
                ServiceIntent.putExtra("position", position);
                startService(ServiceIntent);
                finish();
            }
            @Override public void onItemLongClick(View view, final int position) {
            }
        }));


    }
    /**
     * Keeps the activity's items and itemsID lists, not copies, so notifyDataSetChanged shows
     * edits made to them.
     */
    public static class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

        private ArrayList<String> items ;
        private ArrayList<String> itemsID ;
        private Context context;

        public CustomAdapter(ArrayList<String> items, ArrayList<String> itemsID, Context context) {
            this.items = items;
            this.itemsID = itemsID;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_songsdragsort_items, parent, false);

            // Return a new holder instance
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.text.setText(items.get(position));
            // Converts 50 dp to pixels, rounding to nearest. For example, density 2.0 gives
            // 50*2.0+0.5 = 100.5, which becomes 100 px.
            float d = holder.iv.getResources().getDisplayMetrics().density;
            int h = (int)(50 * d + 0.5f);

            android.widget.LinearLayout.LayoutParams params =
                    (android.widget.LinearLayout.LayoutParams)holder.iv.getLayoutParams();
            params.height = h;

            holder.iv.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            TextView text ;
            ImageView iv;
            public ViewHolder(View itemView) {
                super(itemView);

                text = (TextView) itemView.findViewById(R.id.counter_textView);
                iv = (ImageView) itemView.findViewById(R.id.imageView);

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }

    }

    /**
     * Loads every external audio row once, then looks up each requested id. An exception stops the
     * fill, leaving items with the titles added so far.
     */
    public void savesongs(){
        try{

            ArrayList<String> TempItems = new ArrayList<String>();
            ArrayList<String> TempNames = new ArrayList<String>();

            Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM,MediaStore.Audio.Media.COMPOSER,MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID,MediaStore.Audio.Media._ID};

            Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
            while(cursor.moveToNext()){
                // Index 7 is _ID and index 1 is TITLE in the projection. TempItems and TempNames
                // therefore share indices.
                TempItems.add(cursor.getString(7));
                TempNames.add(cursor.getString(1));
            }
            cursor.close();
            // indexOf scans TempItems linearly for each id. A duplicate _ID would resolve to its
            // first row.
            for(int i =0; i<SongsList.size();i++){
                if(TempItems.contains(SongsList.get(i)))
                    items.add(TempNames.get(TempItems.indexOf(SongsList.get(i))));
                else
                    items.add("Not Available");
            }
        }
        catch(Exception e){

        }
    }
}
