// Stand-in for the device's media library as a whole: registers the MediaStore provider and the
// media scanner, and puts a folder of songs on external storage, seeded and playable.
package mediastub;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class MediaLibrary {

    public static final String PLAYLIST = "Favourites";

    private MediaLibrary() {
    }

    /**
     * Copies the audio files of folder (with its subfolders) to external storage's Music folder,
     * seeds the library from the copies and folder/index.tsv, adds the playlist PLAYLIST holding the
     * first two songs, and returns the Music folder. Call it in a Robolectric test before any
     * activity starts.
     */
    public static File install(File folder) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        Map<String, String[]> index = new HashMap<>();
        File tsv = new File(folder, "index.tsv");
        if (tsv.exists()) {
            for (String line : Files.readAllLines(tsv.toPath(), StandardCharsets.UTF_8)) {
                String[] entry = line.split("\t");
                if (entry.length == 6) {
                    index.put(new File(music, entry[0]).getPath(), entry);
                }
            }
        }
        copy(folder, music);
        MediaScanner scanner = new MediaScanner(index);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        app.registerReceiver(scanner, filter);
        ContentResolver resolver = app.getContentResolver();
        scanner.scan(resolver, music);

        ContentValues playlist = new ContentValues();
        playlist.put(Audio.Playlists.NAME, PLAYLIST);
        Uri members = Audio.Playlists.Members.getContentUri("external",
                ContentUris.parseId(resolver.insert(Audio.Playlists.EXTERNAL_CONTENT_URI, playlist)));
        try (Cursor c = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, new String[] {Audio.Media._ID},
                null, null, Audio.Media._ID)) {
            for (int order = 1; order <= 2 && c.moveToNext(); order++) {
                ContentValues member = new ContentValues();
                member.put(Audio.Playlists.Members.AUDIO_ID, c.getLong(0));
                member.put(Audio.Playlists.Members.PLAY_ORDER, order);
                resolver.insert(members, member);
            }
        }
        return music;
    }

    private static void copy(File from, File to) throws IOException {
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copy(child, target);
            } else if (MediaScanner.audioType(child) >= 0) {
                to.mkdirs();
                Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
