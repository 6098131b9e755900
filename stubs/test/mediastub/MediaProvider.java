// Stand-in for the device's MediaStore provider (authority "media"): the external volume's audio,
// artists, albums, genres and playlists, on SQLite.
package mediastub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MediaProvider extends ContentProvider {

    // Every cursor watches the volume root, so any write reloads every list.
    static final Uri ROOT = Uri.parse("content://media/external");

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int PLAYLIST_MEMBERS = 12;

    // By match code: the table or view read, the table written (null: read only), the filter the
    // uri's ids add (bound to path segments 3 and 5).
    private static final String[][] TABLES = {
            {"audio/media", "audio", "audio", null},
            {"audio/media/#", "audio", "audio", "_id=?"},
            {"audio/artists", "artists", null, null},
            {"audio/artists/#", "artists", null, "_id=?"},
            {"audio/albums", "albums", null, null},
            {"audio/albums/#", "albums", null, "_id=?"},
            {"audio/genres", "genres_used", null, null},
            {"audio/genres/#", "genres_used", null, "_id=?"},
            {"audio/genres/#/members", "audio", null, "genre_id=?"},
            {"audio/playlists", "playlists", "playlists", null},
            {"audio/playlists/#", "playlists", "playlists", "_id=?"},
            {"audio/playlists/#/members", "members", "playlist_map", "playlist_id=?"},
            {"audio/playlists/#/members/#", "members", "playlist_map", "playlist_id=? AND _id=?"}};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI("media", "external/" + TABLES[i][0], i + 1);
        }
    }

    private static final String KEYS = "INSERT OR IGNORE INTO artist_keys (artist) VALUES (new.artist);"
            + " INSERT OR IGNORE INTO album_keys (album) VALUES (new.album);"
            + " INSERT OR IGNORE INTO genres (name) SELECT new.genre WHERE new.genre IS NOT NULL;"
            + " UPDATE audio SET artist_id = (SELECT _id FROM artist_keys WHERE artist = new.artist),"
            + " album_id = (SELECT _id FROM album_keys WHERE album = new.album),"
            + " genre_id = (SELECT _id FROM genres WHERE name = new.genre) WHERE _id = new._id; END";
    private static final String[] SCHEMA = {
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                    + " _size INTEGER, mime_type TEXT, title TEXT, artist TEXT DEFAULT '<unknown>', artist_id INTEGER,"
                    + " album TEXT DEFAULT '<unknown>', album_id INTEGER, genre TEXT, genre_id INTEGER, composer TEXT,"
                    + " duration INTEGER, track INTEGER, year INTEGER, date_added INTEGER DEFAULT (strftime('%s','now')),"
                    + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                    + " is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0)",
            "CREATE TABLE artist_keys (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)",
            "CREATE TABLE album_keys (_id INTEGER PRIMARY KEY, album TEXT UNIQUE)",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT UNIQUE)",
            "CREATE TRIGGER audio_inserted AFTER INSERT ON audio BEGIN " + KEYS,
            "CREATE TRIGGER audio_updated AFTER UPDATE OF artist, album, genre ON audio BEGIN " + KEYS,
            "CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist AS artist_key,"
                    + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                    + " FROM audio WHERE is_music = 1 GROUP BY artist_id",
            "CREATE VIEW albums AS SELECT album_id AS _id, album_id, album, album AS album_key, MAX(artist) AS artist,"
                    + " MIN(artist_id) AS artist_id, MIN(year) AS minyear, MAX(year) AS maxyear, COUNT(*) AS numsongs,"
                    + " NULL AS album_art FROM audio WHERE is_music = 1 GROUP BY album_id",
            "CREATE VIEW genres_used AS SELECT _id, name FROM genres WHERE _id IN (SELECT genre_id FROM audio)",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                    + " date_added INTEGER DEFAULT (strftime('%s','now')), date_modified INTEGER)",
            "CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER NOT NULL,"
                    + " playlist_id INTEGER NOT NULL, play_order INTEGER)",
            "CREATE VIEW members AS SELECT m._id, m.audio_id, m.playlist_id, m.play_order, a.*"
                    + " FROM playlist_map m JOIN audio a ON a._id = m.audio_id",
            "CREATE TRIGGER audio_deleted AFTER DELETE ON audio BEGIN"
                    + " DELETE FROM playlist_map WHERE audio_id = old._id; END",
            "CREATE TRIGGER playlist_deleted AFTER DELETE ON playlists BEGIN"
                    + " DELETE FROM playlist_map WHERE playlist_id = old._id; END"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // With a null name, the helper keeps the database in memory, so this stub's library lasts
        // only as long as the provider. The device's media database, by contrast, is stored on
        // disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        if (sortOrder == null && match == PLAYLIST_MEMBERS) {
            sortOrder = MediaStore.Audio.Playlists.Members.PLAY_ORDER;
        }
        Cursor c = helper.getReadableDatabase().query(TABLES[match - 1][1], projection,
                where(match, selection), args(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), ROOT);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        values = new ContentValues(values);
        if (match == PLAYLIST_MEMBERS) {
            values.put("playlist_id", uri.getPathSegments().get(3));
        } else if (match == AUDIO && values.get("duration") == null) {
            values.put("duration", mp3Duration(new File(values.getAsString("_data"))));
        }
        long id = helper.getWritableDatabase().insert(writeTable(uri, match), null, values);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        if (match == AUDIO) {
            playable(new File(values.getAsString("_data")), values.getAsInteger("duration"), row);
        }
        changed(1);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        return changed(helper.getWritableDatabase().update(writeTable(uri, match), values,
                where(match, selection), args(uri, selectionArgs)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        return changed(helper.getWritableDatabase().delete(writeTable(uri, match),
                where(match, selection), args(uri, selectionArgs)));
    }

    @Override
    public String getType(Uri uri) {
        // In this stub only a single audio row gets a type, its stored mime_type. The platform's
        // media provider also answers directory URIs, giving vnd.android.cursor.dir/audio for
        // audio/media.
        if (match(uri) != AUDIO_ID) {
            return null;
        }
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    // An audio row opens its file; anything else, album art included, has no file.
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != AUDIO_ID) {
            throw new FileNotFoundException("No file for " + uri);
        }
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No row for " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static String writeTable(Uri uri, int match) {
        if (TABLES[match - 1][2] == null) {
            throw new UnsupportedOperationException("Read-only URI " + uri);
        }
        return TABLES[match - 1][2];
    }

    private static String where(int match, String selection) {
        String filter = TABLES[match - 1][3];
        if (selection == null || selection.isEmpty()) {
            return filter;
        }
        return filter == null ? selection : filter + " AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        int ids = segments.size() > 5 ? 2 : segments.size() > 3 ? 1 : 0;
        String[] args = new String[ids + (selectionArgs == null ? 0 : selectionArgs.length)];
        for (int i = 0; i < ids; i++) {
            args[i] = segments.get(3 + 2 * i);
        }
        for (int i = ids; i < args.length; i++) {
            args[i] = selectionArgs[i - ids];
        }
        return args;
    }

    private int changed(int rows) {
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(ROOT, null);
        }
        return rows;
    }

    // Robolectric's MediaPlayer plays only sources it has been told about: the path, the file uri
    // and the row's uri each play for the row's duration.
    private static void playable(File file, int duration, Uri row) {
        for (String source : new String[] {file.getPath(), Uri.fromFile(file).toString(), row.toString()}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
    }

    // Length of an MPEG audio Layer III file from its frame headers; 0 for anything else.
    static long mp3Duration(File file) {
        byte[] b;
        try {
            b = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return 0;
        }
        int i = b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3'
                ? 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | (b[9] & 0x7F)) : 0;
        long samples = 0;
        int rate = 0;
        while (i + 4 <= b.length && (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xE6) == 0xE2) {
            int version = (b[i + 1] >> 3) & 3;
            int kbps = (version == 3 ? new int[] {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}
                    : new int[] {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0})[(b[i + 2] >> 4) & 15];
            int rateIndex = (b[i + 2] >> 2) & 3;
            if (kbps == 0 || rateIndex == 3 || version == 1) {
                break;
            }
            rate = new int[] {44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int frameSamples = version == 3 ? 1152 : 576;
            i += frameSamples / 8 * kbps * 1000 / rate + ((b[i + 2] >> 1) & 1);
            samples += frameSamples;
        }
        return rate == 0 ? 0 : samples * 1000 / rate;
    }
}
