/*
 * Backs the settings list. Row i shows titles[i] with icons[i], and tapping the row or its title
 * passes i to ActvityManager, which either broadcasts a media scan or starts the screen for that
 * position. The row count comes from titles, so icons must be at least as long, and the caller's
 * title order must match the position mapping in ActvityManager.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.circulartime.CircleVolume;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.colorpicker.ColorpickerMain;
import com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.sleeptimer.AlarmActivity;

public class SettingsListViewAdapter extends BaseAdapter {

    Context context;
    String[] titles;
    int[] icons;
    LayoutInflater inflater;

    public SettingsListViewAdapter(Context context, String[] titles,
                                   int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * Rows are served only by position through getView, so no item object or stable id is
     * provided.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declare Variables
        TextView txttitle;
        ImageView imgicon;

        // Each call inflates a new row and does not reuse convertView.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.settings_listview_item,
                parent, false);

        // Locate the TextView in settings_listview_item.xml
        txttitle = (TextView) itemView.findViewById(R.id.country);

        // Locate the ImageView in settings_listview_item.xml
        imgicon = (ImageView) itemView.findViewById(R.id.flag);

        // Capture position and set to the TextView
        txttitle.setText(titles[position]);

        // Capture position and set to the ImageView
        imgicon.setImageResource(icons[position]);
        //OnClickListener on text and icons starts here
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Intent to start new activity depending on list item selected
                ActvityManager(position);
            }
        });
        // The title gets its own copy of the handler, bound to the same position, so a tap on the
        // text reaches ActvityManager as well.
        txttitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Intent to start new activity depending on list item selected
                ActvityManager(position);
            }
        });

        return itemView;
    }

    /**
     * Positions 0 to 8 each map to one fixed action, and 5 is tested after 7 here; any other value
     * does nothing.
     */
    public void ActvityManager(int ActivityValue) {
        if (ActivityValue == 0) {
            try {
                // Position 0 asks the media scanner to scan the external storage root through a
                // file URI. A failure is tracked, and the toast shows either way.
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }
            Toast.makeText(context, "Searching for new Files.", Toast.LENGTH_SHORT).show();
        }
        if (ActivityValue == 1) {
            //volume controller intent
            Intent intent = new Intent(context, CircleVolume.class);
            context.startActivity(intent);
        }


        if (ActivityValue == 2) {
            //color picker intent
            Intent intent = new Intent(context, ColorpickerMain.class);
            context.startActivity(intent);
        }
        if (ActivityValue == 3) {
            //Alarmset intent
            Intent intent = new Intent(context, AlarmActivity.class);
            context.startActivity(intent);
        }
        if (ActivityValue == 4) {
            Intent intent = new Intent(context, ManageRingtone.class);
            context.startActivity(intent);

        }


        if (ActivityValue == 6) {
            Intent intent = new Intent(context, shakemanager.class);
            context.startActivity(intent);
        }
        // Positions 7 and 8 open web pages through ACTION_VIEW instead of starting an in-app
        // screen.
        if (ActivityValue == 7) {
            String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        }
        if (ActivityValue == 5) {
            Intent intent = new Intent(context, License.class);
            context.startActivity(intent);
        }
        if (ActivityValue == 8) {
            String url = "https://play.google.com/store/apps/details?id=com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        }

    }
}
