// Stand-in for the device's media scanner: ACTION_MEDIA_SCANNER_SCAN_FILE on a file: path drops the
// rows of a path that is gone and adds the audio files under an existing path that have no row yet.
package mediastub;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class MediaScanner extends BroadcastReceiver {

    private static final String[] EXTENSIONS = {".mp3", ".wav", ".ogg", ".m4a", ".aac", ".flac", ".amr", ".mid"};
    private static final String[] MIME_TYPES = {"audio/mpeg", "audio/x-wav", "audio/ogg", "audio/mp4", "audio/aac",
            "audio/flac", "audio/amr", "audio/midi"};

    // Index lines by the absolute path of the copy: relative path, title, artist, album, genre, duration.
    private final Map<String, String[]> index;

    MediaScanner(Map<String, String[]> index) {
        this.index = index;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        File file = new File(intent.getData().getPath());
        if (file.exists()) {
            scan(context.getContentResolver(), file);
        } else {
            String path = file.getPath();
            context.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, "_data = ? OR substr(_data, 1, ?) = ?",
                    new String[] {path, String.valueOf(path.length() + 1), path + "/"});
        }
    }

    void scan(ContentResolver resolver, File file) {
        File[] children = file.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                scan(resolver, child);
            }
            return;
        }
        int type = audioType(file);
        if (type < 0) {
            return;
        }
        try (Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[] {Media._ID}, "_data = ?",
                new String[] {file.getPath()}, null)) {
            if (c.moveToFirst()) {
                return;
            }
        }
        String name = file.getName();
        String path = file.getPath().toLowerCase(Locale.ROOT);
        boolean ringtone = path.contains("/ringtones/");
        boolean alarm = path.contains("/alarms/");
        boolean notification = path.contains("/notifications/");
        // Title, artist, album, genre and duration come from the index map passed to the
        // constructor, not from tags inside the file as the device's media scanner reads them; a
        // file with no index line gets its name without the extension as title and no artist,
        // album, genre or duration.
        String[] entry = index.get(file.getPath());
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getPath());
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.SIZE, file.length());
        values.put(Media.MIME_TYPE, MIME_TYPES[type]);
        values.put(Media.TITLE, entry != null ? entry[1] : name.substring(0, name.lastIndexOf('.')));
        values.put(Media.IS_MUSIC, ringtone || alarm || notification ? 0 : 1);
        values.put(Media.IS_RINGTONE, ringtone ? 1 : 0);
        values.put(Media.IS_ALARM, alarm ? 1 : 0);
        values.put(Media.IS_NOTIFICATION, notification ? 1 : 0);
        if (entry != null) {
            values.put(Media.ARTIST, entry[2]);
            values.put(Media.ALBUM, entry[3]);
            values.put("genre", entry[4]);
            values.put(Media.DURATION, Long.parseLong(entry[5]));
        }
        resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    static int audioType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (name.endsWith(EXTENSIONS[i])) {
                return i;
            }
        }
        return -1;
    }
}
