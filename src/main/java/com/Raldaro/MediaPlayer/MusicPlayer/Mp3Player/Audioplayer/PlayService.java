/*
 * Runs the app's single shared MediaPlayer as a started Android service. A start intent carries a
 * list of MediaStore song ids and a position. The service maps the chosen id to a row of a
 * MediaStore cursor, plays that file, and shows the song in a foreground notification, the
 * home-screen widget, the lock-screen controls and broadcasts to screens. Later control comes in
 * as broadcasts from the notification, the widget and other components, and from track completion,
 * phone calls, headset unplugging and device shakes. Playback state lives in static fields that
 * other classes read and write. onCreate must run before onStartCommand, and InitNotification
 * before updatenotification.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Acts as its own listener for MediaPlayer callbacks, audio focus changes and the legacy
 * accelerometer SensorListener interface, so these callbacks all run against this service's
 * fields.
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener, MusicFocusable, SensorListener {
    /**
     * Sent as the "song_ended" extra of every seek broadcast, as a string.
     */
    private static int songEnded;
    /**
     * Static, so there is one player per process. Any class can reach it, and StaticNull together
     * with onDestroy ends its life along with the process.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Album art of the current song, or null when MediaStore has none. InitNotification and
     * AppWidgetUpdate read it to choose between the real art and the app logo.
     */
    public static Bitmap albumArt;
    /**
     * A view owned by some screen. SongPlayer sets its background inside a try block that swallows
     * every exception, so a null here only skips the art update.
     */
    public static ImageView album_art;
    /**
     * Title, album and artist of the current song, filled by PlaySong. Title and album are
     * replaced with "Not Available" when MediaStore returns null. Artist can stay null.
     */
    public static String SongName, AlbumName, song_artist_name;
    /**
     * True while playback is paused. The notification's play/pause buttons are chosen from this
     * flag, not from the player's own state.
     */
    public static boolean Paused = false;
    /**
     * Reordered queue supplied from outside. ReorderQueuedList copies it into SongsList when a
     * SORTEDLIST broadcast arrives.
     */
    public static ArrayList<String> sortedlist;
    /**
     * Repeat modes. onCompletion tests RepeateCurrent first, then RepeateNone, and treats any
     * other state as repeat-all. StaticNull restores the defaults: none on, all and current off.
     */
    public static boolean RepeateALL = false;
    public static boolean RepeateNone = true;
    public static boolean RepeateCurrent = false;
    /**
     * Combined with RepeateALL or RepeateNone, this selects the random-order paths in PlayNext and
     * PlayPrevious. Shuffle together with RepeateCurrent falls through to the sequential paths.
     */
    public static boolean ShuffleOn = false;
    /**
     * MediaStore album id of the current song. It builds the album-art content URI and goes out in
     * every song-details broadcast.
     */
    public static long albumId;
    /**
     * Action of the periodic progress intent built in onStartCommand and sent by LogMediaPosition.
     */
    public static final String BROADCAST_ACTION = "com.Raldaro.MediaPlayer.MusicPlayer.seekprogress";

    /**
     * Audio effects. They are only released and nulled here, in the STOP branch of
     * broadcastReceiver.
     */
    public Equalizer eq = null;
    Virtualizer mVirtualizer = null;
    BassBoost mBassBoost = null;
    Context context;
    //Intent get id to this.ID of selected song in listview
    long ID;
    //Intent get clear history list from Activity which called the service
    private String clearhistorylistValue;
    // repeatshufflehistorylist -> plays repeate all song
    // after shuffle comes in action
    ArrayList<String> RepeatAllShuffleOnHistorySongs, ShuffleOnHistorySongs,
    //this list contains id of cursor songs
    CursorSongsList, QListAll;
    /**
     * Choose which shuffle history IgnorePlayManager records into. PlayNext sets ignoreplay=false
     * for repeat-all+shuffle and ignoreplay=true, ignoreplay1=false for repeat-none+shuffle.
     */
    private boolean ignoreplay = false, ignoreplay1 = false;
    private final Handler handler = new Handler();
    /**
     * Time of the last accepted accelerometer sample. Starting at -1 lets the first sample pass
     * the 100 ms gap check.
     */
    private long lastUpdate = -1;
    /**
     * Compared against the computed shake speed in onSensorChanged.
     */
    private static final int SHAKE_THRESHOLD = 500000;
    private SensorManager sensorMgr;
    /**
     * Latest and previous accelerometer readings. The previous ones feed the speed estimate.
     */
    private float x, y, z, last_x, last_y, last_z;
    // pause status when service interrupted by network call or notification
    private boolean isPausedOnCall = false;
    /**
     * CurrentSongIndex is a row index into the cursor and into CursorSongsList, which share an
     * order. futureindex is the index into FutureSongs picked by Randomizer.
     */
    int CurrentSongIndex, futureindex;
    //Telephony priorities
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    //to pause on EARPHONES_RECIEVER
    private static int headsetSwitch = 1;
    public static boolean headsetconnected = false;
    //for RemoteControlClient
    RemoteControlClient myRemoteControlClient;
    ComponentName myEventReceiver;
    //Actions for Notification
    public static final int ACTION_PRE = 0;
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_NEXT = 2;
    public static final int ACTION_PAUSE = 3;

    //Action While call received
    AudioManager mAudioManager;
    //Used for PlayerActivity broadcast to update information
    Intent seekIntent;
    /**
     * TempPosition is the cursor row of the song now playing, recorded by PlaySong. position is
     * the index of that song in SongsList, kept in step by every next/previous/shuffle path.
     */
    int TempPosition, intSeekpos, position;
    String sntSeekpos;
    Intent widgetIntent;
    //Notification related variables
    private static final int NOTIFICATION_ID = 1;
    Notification notification;
    RemoteViews simpleContentView;
    //Broadcasted Action Related Variables
    public static final String BROADCAST_PLAYBACK_STOP = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.STOP",
            BROADCAST_PLAYBACK_PAUSE = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PAUSE",
            BROADCAST_PLAYBACK_PLAY_PAUSE = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PLAY_PAUSE",
            BROADCAST_PLAYBACK_PLAY = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PLAY",
            BROADCAST_PLAYBACK_NEXT = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.NEXT",
            BROADCAST_PLAYBACK_PREVIOUS = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PREVIOUS",
            BROADCAST_ADD_TO_Q_All = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q_All",
            BROADCAST_ADD_TO_Q = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.ADD_TO_Q",
            BROADCAST_SORTEDLIST = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.SORTEDLIST",
            LOADSHAKEMANAGER = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.LOADSHAKEMANAGER";
    //Actions for ACTION HEADSET_PLUG
    public BroadcastReceiver headsetReciever = new BroadcastReceiver() {
        // Receives both ACTION_HEADSET_PLUG, whose "state" extra is 0 for unplugged and 1 for
        // plugged, and ACTION_AUDIO_BECOMING_NOISY, which has no such extra.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Audio is about to switch to the loudspeaker, so the player is paused at once,
            // without touching Paused or the buttons.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                mediaPlayer.pause();
            }

            // Only real transitions change the flags. Example: headsetconnected is true and state
            // 0 arrives, so the flags become false and 0, and the switch below pauses. A repeated
            // state 0 leaves the switch at 0, which pauses again.
            if (intent.hasExtra("state")) {
                if (headsetconnected && intent.getIntExtra("state", 0) == 0) {
                    headsetconnected = false;
                    headsetSwitch = 0;
                } else if (!headsetconnected && intent.getIntExtra("state", 0) == 1) {
                    headsetconnected = true;
                    headsetSwitch = 1;
                }
            }

            // Runs on every broadcast, including the noisy one, using whatever headsetSwitch holds
            // after the update above.
            switch (headsetSwitch) {
                case (0):
                    headsetDisconnected();
                    break;
                case (1):
                    headsetConnected();
                    break;
            }
        }
    };

    /**
     * Unplugging goes through pausemedia, so Paused, the buttons, the notification and the widget
     * follow, unlike the bare pause for the noisy event.
     */
    private void headsetDisconnected() {
        pausemedia();
    }

    /**
     * Plugging a headset in does not resume playback.
     */
    private void headsetConnected() {
    }

    //BroadcastRecivers
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Dispatches every action registered in BroadCastDetails. The notification buttons, the
        // widget and other components control playback by sending these actions.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Several branches compare against literal strings equal to the BROADCAST_PLAYBACK_*
            // constants, so renaming a constant must also change those literals.
            if (action.equals(BROADCAST_PLAYBACK_PAUSE)) {
                pausemedia();
            } else if (action.equals(BROADCAST_PLAYBACK_PLAY)) {
                playmedia();
            } else if (action.equals("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PLAY_PAUSE")) {
                ManageRemoteControl();
            } else if (action.equals("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.NEXT")) {
                PlayNext();
            } else if (action.equals("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PREVIOUS")) {
                PlayPrevious();
            } else if (action.equals(BROADCAST_SORTEDLIST)) {
                ReorderQueuedList();
            } else if (action.equals("com.Raldaro.MusicPlayer.MP3Player.sendseekbar")) {
                updateSeekPos(intent);
            } else if (action.equals(LOADSHAKEMANAGER)) {
                Loadshakemanager();
            } else if (action.equals(BROADCAST_PLAYBACK_STOP)) {
                // Close button of the notification. Playback is paused and the widget shows play
                // before the process is torn down.
                pausemedia();
                Widgetshowplay = true;
                AppWidgetUpdate();

                allsongsfragmentDeletemultiselected();
                getallsongsDeletemultiselected();
                SaveSpinnerMethod();
                SaveSpinnerValueMethod();
                GASaveSpinnerMethod();
                GASaveSpinnerValueMethod();

                // Each effect is released before its reference is nulled, so it gives back its
                // native resources.
                if (eq != null) {
                    eq.release();
                }
                eq = null;
                if (mBassBoost != null) {
                    mBassBoost.release();
                }
                mBassBoost = null;
                if (mVirtualizer != null) {
                    mVirtualizer.release();
                }
                mVirtualizer = null;

                // The app is brought back to its splash screen as a fresh task with EXIT=true,
                // then the service stops itself.
                Paused = true;
                PlayButtonPlayAll();
                // The splash activity receives EXIT=true in a new, cleared task.
                Intent in = new Intent(getApplicationContext(), SplashScreen.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in.putExtra("EXIT", true);
                startActivity(in);
                stopSelf();

                // StaticNull resets shared statics and then kills this process.
                StaticNull();
                if (myRemoteControlClient != null) {
                    lockontrolsStopped();
                }
                if (myRemoteControlClient != null) {
                    unregisterRemoteClient();
                }

            } else if (action.equals(BROADCAST_ADD_TO_Q)) {
                // Adds one song id to the end of the play queue, skipping it with a toast if it is
                // already queued.
                if (intent.getExtras().getString("_id") != null) {
                    String x = intent.getStringExtra("_id");
                    if (SongsList.contains(x)) {
                        Toast.makeText(PlayService.this, "This Song already exists in the list ", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(PlayService.this, "added successfully", Toast.LENGTH_LONG).show();
                        SongsList.add(x);
                    }
                }
            } else if (action.equals(BROADCAST_ADD_TO_Q_All)) {
                // Replaces QListAll with the incoming list, then appends each id not yet in
                // SongsList. Only the first id decides the single toast. Example: with [a, b] and
                // a already queued, "Some songs already exists" shows and b is added silently.
                QListAll = intent.getStringArrayListExtra("QListAll");
                if (QListAll != null) {
                    // True until the first id has been looked at. After that, neither toast fires
                    // again.
                    boolean addnow = true;
                    for (Iterator<String> itr1 = QListAll.iterator(); itr1
                            .hasNext(); ) {
                        String x = itr1.next();
                        if (SongsList.contains(x)) {
                            if (addnow) {
                                Toast.makeText(PlayService.this, "Some songs already exists in the list ", Toast.LENGTH_LONG).show();
                            }
                            addnow = false;
                            continue;
                        }
                        if (addnow) {
                            Toast.makeText(PlayService.this, "added successfully", Toast.LENGTH_LONG).show();
                        }
                        addnow = false;
                        SongsList.add(x);
                    }
                }
            } else if (action.equals(ACTION)) { // AppWidget Receiver
                // Widget buttons send ACTION with an int extra. A missing extra yields -1, which
                // matches no branch.
                int widget_action = intent.getIntExtra(KEY_USR_ACTION, -1);
                if (widget_action == ACTION_PRE)
                    PlayPrevious();
                else if (widget_action == ACTION_NEXT)
                    PlayNext();
                else if (widget_action == ACTION_PLAY) {
                    playmedia();
                } else if (widget_action == ACTION_PAUSE) {
                    pausemedia();
                }
            }

        }

    };

    /**
     * AudioFocusHelper is given this object. Both focus callbacks leave playback untouched.
     */
    @Override
    public void onGainedAudioFocus() {
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
    }

    // Volume Duck Down Media player when any other tray comes in action
    enum AudioFocus {
        NoFocusNoDuck,   // we don't have audio focus, and can't duck
        NoFocusCanDuck,  // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused          // we have full audio focus
    }

    /**
     * Set to Focused only on platforms below FROYO, where no AudioFocusHelper is made.
     */
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Created in onCreate on FROYO and later.
     */
    AudioFocusHelper mAudioFocusHelper = null;

    /**
     * Creates and wires the player and registers the control receiver before any start command
     * arrives. onStartCommand depends on both.
     */
    @Override
    public void onCreate() {
        MediaPlayerVariables();
        BroadCastDetails();
        //manage volume down by other tray
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            // Receives this service as its MusicFocusable callback.
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            mAudioFocus = AudioFocus.Focused;
        }

        // Unplug and noisy events share the headset receiver.
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(headsetReciever, headsetFilter);
    }

    /**
     * Every start rebuilds the queue and history lists, reloads the song cursor, plays
     * SongsList[position], opens the player screen and (re)installs the call, lock-screen,
     * progress and shake handling.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // New lists on each start also empty both shuffle histories, so previous can't step back
        // past this start.
        RepeatAllShuffleOnHistorySongs = new ArrayList<String>();
        ShuffleOnHistorySongs = new ArrayList<String>();
        CursorSongsList = new ArrayList<String>();
        QListAll = new ArrayList<String>();

        // A null intent is what the system passes when it restarts a START_STICKY service, and
        // there is then no song to play.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // The "position" extra is the index into the SongsList extra of the song to start with. A
        // missing extra gives 0.
        Bundle b = intent.getExtras();
        position = b.getInt("position");
        if (b.getString("clearhistorylist") != null) {
            clearhistorylistValue = b.getString("clearhistorylist");
        }
        //this.SongsList are list carry songs, all songs and will be changed using setviewintent in activity
        LoadAllSongs();
        // With no SongsList extra, the queue and future list from an earlier start stay in use.
        if (intent.getStringArrayListExtra("SongsList") != null) {
            SongsList = new ArrayList<String>();
            FutureSongs = new ArrayList<String>();
            SongsList = intent.getStringArrayListExtra("SongsList");
            for (Iterator<String> itr1 = SongsList.iterator(); itr1
                    .hasNext(); ) {
                String x = itr1.next();
                FutureSongs.add(x);
            }
            // FutureSongs holds the songs not yet played in shuffle, so the starting song is left
            // out. Example: queue [a, b, c] at position 1 leaves [a, c].
            FutureSongs.remove(SongsList.get(position));
        }

        // Must run after LoadAllSongs, because it maps the id to a row of the freshly queried
        // cursor.
        PlayRecievedSong(CursorSongsList, SongsList, position);
        // Built only here, so the progress runnable started by setupHandler below needs
        // onStartCommand to have run first.
        seekIntent = new Intent(BROADCAST_ACTION);
        //Updating seekbar on playerActivity :service send intent and activity starts runnable


        StartPlayerActvity();
        //Action for music pause when other trey in open
        if (mAudioManager == null) {
            // Fetched once and reused by unregisterRemoteClient.
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        //Action for music pause when call received
        CallManager();
        //Lock Screen controls
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Lockscreencontrol();
        }
        // Each setup removes its runnable before posting it, so repeated starts keep a single 100
        // ms loop each.
        setupHandler();
        setupImageHandler();
        Loadshakemanager();
        // The system may recreate the service after killing it. The null-intent check above then
        // stops it.
        return START_STICKY;
    }

    /**
     * One player instance is created per process start. SongPlayer later resets it for each song
     * instead of making a new one.
     */
    private void MediaPlayerVariables() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        // Leaves the player idle, ready for setDataSource.
        mediaPlayer.reset();
    }

    /**
     * Every playback-control action is delivered to broadcastReceiver.
     */
    private void BroadCastDetails() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_PLAYBACK_STOP);
        intentFilter.addAction(BROADCAST_PLAYBACK_PAUSE);
        intentFilter.addAction(BROADCAST_PLAYBACK_PLAY_PAUSE);
        intentFilter.addAction(BROADCAST_PLAYBACK_PLAY);
        intentFilter.addAction(BROADCAST_PLAYBACK_NEXT);
        intentFilter.addAction(BROADCAST_PLAYBACK_PREVIOUS);
        intentFilter.addAction(BROADCAST_ADD_TO_Q_All);
        intentFilter.addAction(BROADCAST_ADD_TO_Q);
        intentFilter.addAction("com.Raldaro.MusicPlayer.MP3Player.sendseekbar");
        intentFilter.addAction(BROADCAST_SORTEDLIST);
        intentFilter.addAction(LOADSHAKEMANAGER);
        intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        intentFilter.addAction(ACTION);
        // Stays registered until onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Query over all external audio. Its row order is the order of CursorSongsList and the meaning
     * of CurrentSongIndex and TempPosition.
     */
    Cursor cursor;
    /**
     * SongsList is the play queue of MediaStore id strings, indexed by position. FutureSongs lists
     * the ids shuffle has not yet played in the current round.
     */
    ArrayList<String> SongsList, FutureSongs;

    /**
     * Requeries MediaStore and appends every row's _ID, in row order, to CursorSongsList. The list
     * and the cursor must come from the same query for index lookups to hold.
     */
    private void LoadAllSongs() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.COMPOSER,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM_ID,};
        // The old cursor is closed before being replaced, so repeated starts don't leak it.
        if (cursor != null)
            cursor.close();
        cursor = getContentResolver().
                query(uri, projection, null, null, null);
        // Column 0 is _ID, the first entry of the projection.
        while (cursor.moveToNext()) {
            CursorSongsList.add(cursor.getString(0));
        }
        // Any non-null "clearhistorylist" value, whatever its content, resets the shuffle flags
        // and empties both histories.
        if (clearhistorylistValue != null) {
            ignoreplay = false;
            ignoreplay1 = false;
            clearhistorylist();
        }
    }

    //Plays Received Songs

    private void PlayRecievedSong(ArrayList<String> cursorSongs,
                                  ArrayList<String> songs, int index) {
        // Reads the target id as songs[index]. The loop only repeats that assignment, and an empty
        // list leaves the id null.
        String songId = null;
        for (Iterator<String> itr1 = songs.iterator(); itr1.hasNext(); ) {
            String s = itr1.next();
            songId = songs.get(index);
        }
        // Maps the id to its cursor row. If the id is not found, CurrentSongIndex keeps its
        // previous value and that song plays again.
        for (Iterator<String> itr1 = cursorSongs.iterator(); itr1.hasNext(); ) {

            String cursorSongId = itr1.next();

            // With unique ids the last match equals indexOf. Example: the id "57" found at list
            // index 12 gives CurrentSongIndex 12, which is also cursor row 12.
            if (cursorSongId.equals(songId)) {
                this.CurrentSongIndex = cursorSongs.indexOf(cursorSongId);
            }
        }
        // Plays the resolved cursor row.
        PlaySong(CurrentSongIndex);
    }

    /**
     * Moves the shared cursor to the row, copies its metadata into the static fields and hands the
     * file path to SongPlayer. Nothing plays when the cursor is null or empty.
     */
    private void PlaySong(int PlaySongIndex) {
        String song_Path;

        if (cursor != null && cursor.getCount() > 0) {
            // Retrieve the index of every column

            cursor.moveToPosition(PlaySongIndex);

            // Column indexes are looked up by name, so they don't depend on the projection's
            // order.
            int Song_Data = cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            song_Path = cursor.getString(Song_Data);
            this.ID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            albumId = cursor
                    .getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            int Song_Album = cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
            AlbumName = cursor.getString(Song_Album);
            // Null album and title become "Not Available". A null artist is passed on as is.
            if (AlbumName == null) {
                AlbumName = "Not Available";
            }
            int song_text_name_value = cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            SongName = cursor.getString(song_text_name_value);
            if (SongName == null) {
                SongName = "Not Available";
            }
            int song_artist = cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            // The metadata must be in the statics before SongPlayer, which broadcasts and displays
            // them first.
            song_artist_name = cursor.getString(song_artist);

            // Uses the method's local path, so the file always belongs to the row just read.
            SongPlayer(albumId, song_Path);
        }
        // Recorded even when nothing was read, for IgnorePlayManager to log as the current song.
        this.TempPosition = PlaySongIndex;
    }

    //Plays Songs

    private void SongPlayer(long albumId, String song_Path) {

        {
            // Broadcasts the new song's details, updates the art view, notification, buttons and
            // lock screen, then plays the file synchronously. The widget is refreshed last.
            SongDetailsBroadcast();
            SongMainActivityBroadcast();
            SongGetAllsongsActivityBroadcast();

            // Any failure, including a null album_art view, is swallowed, and playback continues.
            try {
                albumArt = getAlbumart(albumId);
                if (albumArt != null) {
                    album_art.setBackgroundDrawable(new BitmapDrawable(albumArt));
                } else {
                    album_art.setBackgroundDrawable(new BitmapDrawable(
                            getDefaultAlbumArt()));
                }
            } catch (Exception e) {
            }
            // Must build the notification before PlayButtonPauseAll, which calls
            // updatenotification on it. Failures are reported through the app's exception tracker.
            try {
                InitNotification();
                updatenotification();
                PlayButtonPauseAll();
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }
            // Flags read by those screens, set before playback begins.
            MainActivity.showPlayerLayout = true;
            GetAllSongs.showPlayerLayout = true;
            // Only refreshes lock-screen metadata when a remote client already exists. The first
            // start's song is covered by the Lockscreencontrol call in onStartCommand.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2 && myRemoteControlClient != null) {
                Lockscreencontrol();
            }
            // reset returns the player to idle from any state, which setDataSource requires.
            try {
                mediaPlayer.reset();
                mediaPlayer
                        .setDataSource(song_Path);
                // prepare blocks until the file is ready, so onPrepared does nothing.
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Set only when start succeeded. A failure leaves Paused as the buttons set it.
                Paused = false;

            } catch (IllegalArgumentException e) {
                MyApplication.getInstance().trackException(e);
            } catch (SecurityException e) {
                MyApplication.getInstance().trackException(e);
            } catch (IllegalStateException e) {
                MyApplication.getInstance().trackException(e);
            } catch (IOException e) {
                MyApplication.getInstance().trackException(e);
                // A missing or unreadable file shows a toast and leaves the player idle with no
                // song.
                Toast.makeText(this, "File Not Found", Toast.LENGTH_LONG)
                        .show();
                Toast.makeText(this, "File Not Found", Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }
        }
        // Runs whether or not playback started, so the widget reflects isPlaying.
        AppWidgetUpdate();

    }

    //getting album art for  PlaySong(int PlaySongIndex)

    private Bitmap getAlbumart(Long album_id) {
        // Returns null when there is no art or on any failure, and callers then use the default
        // logo.
        Bitmap bm = null;
        try {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = getContentResolver()
                    .openFileDescriptor(uri, "r");

            // The descriptor is closed after decoding. An exception before close leaves it to the
            // catch.
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd);
                pfd.close();
            }
        } catch (Exception e) {
        }
        return bm;
    }

    //Setting default album_art.if no album art found

    private Bitmap getDefaultAlbumArt() {
        // Decodes the app logo at default options and scales it to 48×48 pixels for widget and
        // view use.
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.samlllogo,
                options);
        // Filtering is on (true) for a smoother downscale.
        bm = Bitmap.createScaledBitmap(bm, 48, 48, true);
        return bm;
    }

    //Broadcost the PlaySong(int PlaySongIndex) details to,MainActivity,PlayerActivity
    //Getallsongs
    private void SongDetailsBroadcast() {
        // The three song-details broadcasts carry identical extras under different actions, one
        // per listening screen. SongsList travels with them, so listeners see the current queue.
        Intent intent = new Intent("com.Raldaro.MusicPlayer.MP3Player.broadcast_song_details");
        intent.putExtra("AlbumName", AlbumName);
        intent.putExtra("SongName", SongName);
        intent.putExtra("song_artist_name", song_artist_name);
        intent.putExtra("albumId", albumId);
        intent.putStringArrayListExtra("SongsList", SongsList);
        sendBroadcast(intent);
    }

    /**
     * Same payload as SongDetailsBroadcast, under the main screen's action.
     */
    private void SongMainActivityBroadcast() {
        Intent intent = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.MAINACTIVITY_BROADCAST_SONG_DETAILS");
        intent.putExtra("AlbumName", AlbumName);
        intent.putExtra("SongName", SongName);
        intent.putExtra("song_artist_name", song_artist_name);
        intent.putExtra("albumId", albumId);
        intent.putStringArrayListExtra("SongsList", SongsList);
        sendBroadcast(intent);
    }

    /**
     * Same payload again, under the all-songs screen's action.
     */
    private void SongGetAllsongsActivityBroadcast() {
        Intent intent = new Intent("com.musicplayer.mp3player.getallsongs_broadcast_song_details");
        intent.putExtra("AlbumName", AlbumName);
        intent.putExtra("SongName", SongName);
        intent.putExtra("song_artist_name", song_artist_name);
        intent.putExtra("albumId", albumId);
        intent.putStringArrayListExtra("SongsList", SongsList);
        sendBroadcast(intent);
    }

    //Image updating
    private Runnable sendImageUpdatesToUI = new Runnable() {
        // Resends all three detail broadcasts every 100 ms, about ten times a second, until
        // onDestroy removes the callback.
        @Override
        public void run() {
            SongDetailsBroadcast();
            SongMainActivityBroadcast();
            SongGetAllsongsActivityBroadcast();
            // Reposting itself keeps the loop alive on the handler's thread.
            handler.postDelayed(this, 100);

        }
    };

    /**
     * Removing first keeps a second start from running two copies of the loop.
     */
    private void setupImageHandler() {
        handler.removeCallbacks(sendImageUpdatesToUI);
        handler.postDelayed(sendImageUpdatesToUI, 100);
    }

    //Updating seekbar on playerActivity :service send intent and activity starts runnable on it
    int mediaPosition, mediaMax;

    /**
     * Emits a progress broadcast every 100 ms while playing.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            LogMediaPosition();
            handler.postDelayed(this, 100);

        }
    };

    /**
     * Also restarted by updateSeekPos after a seek.
     */
    private void setupHandler() {
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 100);
    }

    /**
     * Sends nothing while paused or idle, so receivers keep their last values then.
     */
    private void LogMediaPosition() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPosition = mediaPlayer.getCurrentPosition();
            mediaMax = mediaPlayer.getDuration();
            // Position and duration travel as milliseconds in decimal strings, not ints.
            seekIntent.putExtra("counter", String.valueOf(mediaPosition));
            seekIntent.putExtra("mediamax", String.valueOf(mediaMax));
            seekIntent.putExtra("song_ended",
                    String.valueOf(songEnded));
            sendBroadcast(seekIntent);
        }
    }

    /**
     * Handles the seekbar broadcast. The target in "seekpos" is in milliseconds and defaults to 0.
     */
    public void updateSeekPos(Intent intent) {
        int seekPos = intent.getIntExtra("seekpos", 0);
        // Seeks only while playing, so a seek sent during pause is dropped. Progress updates stop
        // during the seek and restart afterwards.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.removeCallbacks(sendUpdatesToUI);
            mediaPlayer.seekTo(seekPos);
            setupHandler();
        }
    }

    //Opens PlayerActivity

    private void StartPlayerActvity() {
        // NEW_TASK is needed to start an activity from a service context.
        Intent myIntent = new Intent(this, PlayerActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
    }

    //Play Song Controls

    //Pause Song

    public void pausemedia() {
        // Pausing twice is avoided, but the state flags and UI are always set to paused.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        Paused = true;
        PlayButtonPlayAll();
        // RemoteControlClient is used only from API 14 through 20, matching where
        // Lockscreencontrol creates it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH && myRemoteControlClient != null) {
            myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
    }

    //Play Song

    public void playmedia() {
        // Starting an already playing player is avoided, but flags and UI are always set to
        // playing.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        Paused = false;
        PlayButtonPauseAll();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH && myRemoteControlClient != null) {
            myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
    }

    //Toggles Play and Pause for RemoteControls

    private void ManageRemoteControl() {

        // Toggles on the player's real state rather than on Paused, then brings the flag, buttons,
        // lock-screen state and notification in line.
        if (mediaPlayer.isPlaying()) {

            mediaPlayer.pause();
            PlayButtonPlayAll();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH && myRemoteControlClient != null) {
                myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            }
            Paused = true;

            updatenotification();
        } else {
            mediaPlayer.start();
            PlayButtonPauseAll();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH && myRemoteControlClient != null) {
                myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            }
            Paused = false;
            updatenotification();

        }

    }

    /**
     * In shuffle modes, steps back by popping the newest entry of the matching history and playing
     * it. An empty history only logs an event and leaves playback alone. Other modes step back
     * through SongsList.
     */
    private void PlayPrevious() {
        if (ShuffleOn && RepeateALL) {
            // Repeat-all shuffle keeps its own history, separate from repeat-none shuffle.
            if (RepeatAllShuffleOnHistorySongs.size() == 0) {
                MyApplication.getInstance().trackEvent(" Previous ShuffleOn && RepeateALL 0", "clicked", "buttonclick");

            } else {
                // The entry is played and its queue index taken before it is removed. Example:
                // history [x, y] plays y, sets position to y's index in SongsList and leaves [x].
                PlayRecievedSong(CursorSongsList,
                        RepeatAllShuffleOnHistorySongs,
                        RepeatAllShuffleOnHistorySongs.size() - 1);
                this.position = SongsList
                        .indexOf(RepeatAllShuffleOnHistorySongs
                                .get(RepeatAllShuffleOnHistorySongs.size() - 1));
                // Removal is by index, so only the popped entry goes even when an id repeats.
                RepeatAllShuffleOnHistorySongs
                        .remove(RepeatAllShuffleOnHistorySongs.size() - 1);
                PlayButtonPauseAll();
                MyApplication.getInstance().trackEvent(" Previous ShuffleOn && RepeateALL", "clicked", "buttonclick");

            }
        } else if (ShuffleOn && RepeateNone) {
            // Same pop-and-play order for the repeat-none shuffle history.
            if (ShuffleOnHistorySongs.size() == 0) {
                MyApplication.getInstance().trackEvent(" Previous SShuffleOn && RepeateNone 0", "clicked", "buttonclick");

            } else {

                PlayRecievedSong(CursorSongsList, ShuffleOnHistorySongs,
                        ShuffleOnHistorySongs.size() - 1);
                this.position = SongsList.indexOf(ShuffleOnHistorySongs
                        .get(ShuffleOnHistorySongs.size() - 1));
                ShuffleOnHistorySongs.remove(ShuffleOnHistorySongs.size() - 1);
                PlayButtonPauseAll();
                MyApplication.getInstance().trackEvent(" Previous ShuffleOn && RepeateNone ", "clicked", "buttonclick");

            }
        } else {
            // Reached when shuffle is off, or when shuffle is on with RepeateCurrent.
            MyApplication.getInstance().trackEvent(" PlayNormalPrevious ", "clicked", "buttonclick");
            PlayNormalPrevious();
            PlayButtonPauseAll();
        }


    }

    /**
     * Shuffle modes set the history flags and pick a random unplayed song. Other modes advance
     * sequentially with wrap-around.
     */
    private void PlayNext() {
        if (ShuffleOn && RepeateALL) {
            // These values make IgnorePlayManager log into RepeatAllShuffleOnHistorySongs.
            ignoreplay = false;
            ignoreplay1 = true;
            shufflemanager();
            MyApplication.getInstance().trackEvent("PlayNext ShuffleOn && RepeateALL", "clicked", "buttonclick");

        } else if (ShuffleOn && RepeateNone) {
            // These values make IgnorePlayManager log into ShuffleOnHistorySongs.
            ignoreplay1 = false;
            ignoreplay = true;
            shufflemanager();
            MyApplication.getInstance().trackEvent("PlayNext ShuffleOn && RepeateNone", "clicked", "buttonclick");

        } else {
            // Shuffle off, or shuffle with RepeateCurrent.
            MyApplication.getInstance().trackEvent("PlayNormalNext ", "clicked", "buttonclick");
            PlayNormalNext();
            PlayButtonPauseAll();
        }
    }

    //Toggling play button

    public void PlayButtonPauseAll() {
        // Each screen's play button is a static view that may be null when that screen is not
        // showing. Only live ones are changed, then the notification and widget follow.
        if (PlayerActivity.Play != null) {
            PlayerActivity.Play
                    .setImageResource(R.drawable.ic_pause_white_36dp);
        }
        //update On Mainactivity
        if (MainActivity.Play != null) {
            MainActivity.Play
                    .setImageResource(R.drawable.ic_pause_white_24dp);
        }
        //update On Getallsongs
        if (GetAllSongs.play != null) {
            GetAllSongs.play
                    .setImageResource(R.drawable.ic_pause_white_24dp);
        }
        Paused = false;
        updatenotification();
        AppWidgetUpdate();
    }

    /**
     * Mirror of PlayButtonPauseAll: shows play icons and sets Paused to true.
     */
    public void PlayButtonPlayAll() {

        if (PlayerActivity.Play != null) {
            PlayerActivity.Play
                    .setImageResource(R.drawable.ic_play_arrow_white_36dp);
        }
        if (MainActivity.Play != null) {
            MainActivity.Play
                    .setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
        if (GetAllSongs.play != null) {
            GetAllSongs.play
                    .setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
        Paused = true;
        updatenotification();
        AppWidgetUpdate();
    }

    /**
     * Advances through the queue, wrapping after the last song. Example: with 4 songs, position 3
     * plays index 0.
     */
    private void PlayNormalNext() {
        if (position < SongsList.size() - 1) {
            PlayRecievedSong(CursorSongsList, SongsList, position + 1);
            this.position = position + 1;
        } else {
            // Wrap-around is also what onCompletion relies on, since it pauses first when
            // repeat-none reaches the end.
            PlayRecievedSong(CursorSongsList, SongsList, 0);
            this.position = 0;
        }

    }

    /**
     * Steps back, wrapping from the first song to the last. Example: with 4 songs, position 0
     * plays index 3.
     */
    private void PlayNormalPrevious() {
        if (position > 0) {
            PlayRecievedSong(CursorSongsList, SongsList, position - 1);
            this.position = position - 1;
        } else {
            // The queue's last index becomes the new position.
            PlayRecievedSong(CursorSongsList, SongsList, SongsList.size() - 1);
            this.position = SongsList.size() - 1;
        }

    }

    /**
     * Logs the current song to history, picks a random song from FutureSongs, plays it and removes
     * it, so each song plays once per round. When FutureSongs is empty, it is refilled from the
     * whole queue first, which starts a new round.
     */
    private void shufflemanager() {
        // An emptied future list means every queued song has played this round.
        if (FutureSongs.size() == 0) {
            IgnorePlayManager();
            for (Iterator<String> itr1 = SongsList.iterator(); itr1
                    .hasNext(); ) {
                String x = itr1.next();
                FutureSongs.add(x);
            }
            if (ShuffleOn && RepeateNone) {
                Randomizer();
            }
            if (ShuffleOn && RepeateALL) {
                Randomizer();
            }
            // Removes by value, so the first equal id goes. Randomizer has just played and located
            // that id.
            FutureSongs.remove(FutureSongs.get(futureindex));
        } else if (FutureSongs.isEmpty()) {
        } else {

            // Logs the song that is ending before Randomizer replaces TempPosition.
            IgnorePlayManager();
            if (ShuffleOn && RepeateNone) {
                Randomizer();
            }
            if (ShuffleOn && RepeateALL) {
                Randomizer();
            }

            FutureSongs.remove(FutureSongs.get(futureindex));
        }

    }

    /**
     * Picks futureindex uniformly from 0 to size-1, plays that song and points position at its
     * place in the queue.
     */
    private void Randomizer() {
        Random rand = new Random();
        // The bound simplifies to FutureSongs.size(). Example: 5 remaining songs gives an index
        // from 0 to 4.
        this.futureindex = rand.nextInt(FutureSongs.size() - 1 - 0 + 1) + 0;
        PlayRecievedSong(CursorSongsList, FutureSongs, futureindex);
        // position comes from indexOf in SongsList, so sequential moves continue from the shuffled
        // song.
        this.position = SongsList.indexOf(FutureSongs
                .get(futureindex));
        PlayButtonPauseAll();
    }

    /**
     * Adds the id of the song now playing (cursor row TempPosition) to one history list. It must
     * run before the next song starts, which changes TempPosition.
     */
    private void IgnorePlayManager() {
        // Repeat-all shuffle leaves ignoreplay false, so its history gets the entry.
        if (!ignoreplay) {
            RepeatAllShuffleOnHistorySongs
                    .add(CursorSongsList.get(TempPosition));
        } else if (!ignoreplay1) {
            // Reached when ignoreplay is true and ignoreplay1 false, which is repeat-none shuffle.
            ShuffleOnHistorySongs.add(CursorSongsList.get(TempPosition));
        }
    }

    //Different Overridden methods

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound. Clients talk to the service through intents and broadcasts.
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Called at the end of a track and also after onError returns false. It chooses between
     * replaying, stopping and moving on.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Replays the queue entry at position.
        if (RepeateCurrent) {
            PlayRecievedSong(CursorSongsList, SongsList, position);
        } else if (RepeateNone && (ShuffleOn ? FutureSongs.isEmpty() : position == SongsList.size() - 1)) {
            // Repeat none stops after the last song of the list, or once shuffle has played every song.
            pausemedia();
        } else {
            // Every other case, including repeat-all, moves to the next song by the current
            // shuffle mode.
            PlayNext();
        }
    }

    /**
     * Replaces the queue with sortedlist while keeping the playing song selected by id. If the
     * playing id is not in sortedlist, position becomes -1.
     */
    public void ReorderQueuedList() {
        // The id is read before the clear, since clearing empties the list it comes from.
        String playingSongId = SongsList.get(position);
        SongsList.clear();
        for (int i = 0; i < sortedlist.size(); i++) {
            String item = sortedlist.get(i).toString();
            SongsList.add(item);
        }
        // Example: playing "9" at index 0, then sorted to [3, 9, 5], gives position 1.
        position = SongsList.indexOf(playingSongId);

    }

    /**
     * Shows a short toast for the known error codes.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Toast.makeText(this, "MEDIA_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Toast.makeText(this, "MEDIA_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Toast.makeText(this, "MEDIA_ERROR ", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(this, "MEDIA_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(this, "MEDIA_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(this, "MEDIA_ERROR", Toast.LENGTH_SHORT).show();
                break;
        }
        // Returning false tells MediaPlayer the error was not handled, so onCompletion is called
        // next.
        return false;
    }

    /**
     * Info events are not consumed.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    //Setting up notification for ui and its controls

    public void InitNotification() {
        // Builds a fresh custom notification view per song, wires its buttons, sets art and titles
        // and promotes the service to the foreground.
        simpleContentView = new RemoteViews(getApplicationContext()
                .getPackageName(), R.layout.custom_notification);
        notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.samlllogo)
                .setOngoing(true).setAutoCancel(false).setOngoing(true)
                .setContent(simpleContentView)
                .setContentTitle(SongName).build();
        // Binds the close, previous, pause, next and play buttons to the broadcasts
        // broadcastReceiver handles.
        setListeners(simpleContentView);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent;
        PendingIntent contentIntent;
        // Tapping the notification body opens the player screen.
        notificationIntent = new Intent(this, PlayerActivity.class);
        contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        notification.contentView = simpleContentView;
        // Only one of play and pause is visible, chosen from Paused.
        if (Paused) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        } else {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
        }
        // Falls back to the logo resource when there is no album art.
        if (albumArt != null) {
            notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
        } else {
            notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.samlllogo);
        }

        notification.contentView.setTextViewText(R.id.textSongName, SongName);
        notification.contentView.setTextViewText(R.id.textAlbumName, AlbumName);


        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // startForeground shows the notification and keeps the service in the foreground. Repeat
        // calls with the same id replace it.
        startForeground(NOTIFICATION_ID, notification);

    }

    //Updates Notification

    public void updatenotification() {

        // Reuses the notification built by InitNotification and only flips the play/pause buttons.
        // It must not run before InitNotification, since it reads notification.
        if (Paused) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        } else if (!Paused) {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
        }
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Reposting through startForeground is how the changed view reaches the shade.
        startForeground(NOTIFICATION_ID, notification);

    }

    //Notification RemoteViews onclick Listeners

    private void setListeners(RemoteViews view) {
        // Each button broadcasts its own action. Request code 0 is shared, but the actions differ,
        // so each PendingIntent stays distinct.
        Intent delete = new Intent(BROADCAST_PLAYBACK_STOP);
        Intent pause = new Intent(BROADCAST_PLAYBACK_PAUSE);
        Intent playpause = new Intent(BROADCAST_PLAYBACK_PLAY_PAUSE);
        Intent play = new Intent(BROADCAST_PLAYBACK_PLAY);
        Intent next = new Intent(BROADCAST_PLAYBACK_NEXT);
        Intent previous = new Intent(BROADCAST_PLAYBACK_PREVIOUS);

        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent instead of making
        // another.
        PendingIntent pDelete = PendingIntent.getBroadcast(
                getApplicationContext(), 0, delete,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btncolse, pDelete);
        PendingIntent pPrevious = PendingIntent.getBroadcast(
                getApplicationContext(), 0, previous,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPrevious, pPrevious);
        PendingIntent pPause = PendingIntent.getBroadcast(
                getApplicationContext(), 0, pause,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPause, pPause);
        PendingIntent pNext = PendingIntent.getBroadcast(
                getApplicationContext(), 0, next,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnNext, pNext);
        PendingIntent pPlay = PendingIntent.getBroadcast(
                getApplicationContext(), 0, play,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPlay, pPlay);

    }

    //use when task refresh in service
    public void clearhistorylist() {
        // Null checks let it run whether or not the history lists exist yet.
        if (this.ShuffleOnHistorySongs != null) {
            ShuffleOnHistorySongs.clear();
        }
        if (RepeatAllShuffleOnHistorySongs != null) {
            RepeatAllShuffleOnHistorySongs.clear();
        }
    }


    /**
     * Resets the shared playback statics to their defaults, then ends the whole process by its own
     * pid.
     */
    public void StaticNull() {
        SongName = null;
        AlbumName = null;
        song_artist_name = null;
        Paused = false;
        albumArt = null;
        album_art = null;
        RepeateALL = false;
        RepeateNone = true;
        RepeateCurrent = false;
        ShuffleOn = false;
        // Nothing after a call to this method, in it or in its callers, can be counted on to run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Pauses playback when a call rings or is in progress, and resumes afterwards only if this
     * listener did the pausing.
     */
    public void CallManager() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Removes the previous listener first, so repeated starts don't stack several.
        destroyCallManager();
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                // Ringing and off-hook pause the player directly, without touching Paused or the
                // buttons.
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            isPausedOnCall = true;
                        }
                        break;
                    // Resumes only when a call paused the music, so music the user paused stays
                    // paused.
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Start playing.
                        if (isPausedOnCall) {
                            isPausedOnCall = false;
                            mediaPlayer.start();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            isPausedOnCall = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Listens only for call-state changes.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * LISTEN_NONE detaches the listener. Nothing happens if none was made.
     */
    public void destroyCallManager() {
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }

    }

    /**
     * Routes hardware media buttons to the receiver component, sets up lock-screen controls on API
     * 14 through 20 with the current title, and requests music audio focus.
     */
    public void Lockscreencontrol() {

        myEventReceiver = new ComponentName(getApplicationContext().getPackageName(), MyRemoteControlEventReceiver.class.getName());
        AudioManager myAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Media button presses now go to the receiver component as ACTION_MEDIA_BUTTON broadcasts.
        myAudioManager.registerMediaButtonEventReceiver(myEventReceiver);

        Intent mediaButtonIntent = new Intent(
                Intent.ACTION_MEDIA_BUTTON);

        mediaButtonIntent.setComponent(myEventReceiver);

        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, mediaButtonIntent, 0);

        // RemoteControlClient lock-screen controls exist only in this API range.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            // The old client is dropped before a new one is made, as this method runs again for
            // each song.
            if (myRemoteControlClient != null)
                myAudioManager.unregisterRemoteControlClient(myRemoteControlClient);
            myRemoteControlClient = new RemoteControlClient(
                    mediaPendingIntent);

            int flags = RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                    | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS;
            myRemoteControlClient.setTransportControlFlags(flags);

            myAudioManager.registerRemoteControlClient(myRemoteControlClient);
            // editMetadata(true) clears old metadata before the new title is applied.
            myRemoteControlClient.editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, SongName).apply();
            myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

        }

        // Requests permanent focus for the music stream, with this service as the focus listener.
        int result = myAudioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

    }

    /**
     * Puts the lock-screen controls into the paused state before they are removed.
     */
    private void lockontrolsStopped() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            if (myRemoteControlClient != null) {
                myRemoteControlClient
                        .setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
            }
        }
    }

    /**
     * Undoes Lockscreencontrol's registrations through mAudioManager from onStartCommand, within
     * the same API range.
     */
    private void unregisterRemoteClient() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            if (myEventReceiver != null) {
                mAudioManager
                        .unregisterMediaButtonEventReceiver(myEventReceiver);
                if (myRemoteControlClient != null) {
                    mAudioManager
                            .unregisterRemoteControlClient(myRemoteControlClient);
                }
            }
        }

    }

    /**
     * Stops and releases the player, removes the notification, the receiver and both UI loops,
     * then ends the process through StaticNull.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();

        }

        // true also removes the ongoing notification.
        stopForeground(true);

        // Unregistered here because it was registered in onCreate.
        unregisterReceiver(broadcastReceiver);

        handler.removeCallbacks(sendUpdatesToUI);
        handler.removeCallbacks(sendImageUpdatesToUI);
        // Kills the process, so cleanup placed after this line may never run.
        StaticNull();
        if (myRemoteControlClient != null) {
            unregisterRemoteClient();
        }
        destroyCallManager();

    }

    //Callback while service is removed from recent tasks

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away drops the lock-screen controls, but playback itself keeps going.
        super.onTaskRemoved(rootIntent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            unregisterRemoteClient();
            if (myRemoteControlClient != null) {
                lockontrolsStopped();
            }
        }
        MyApplication.getInstance().trackEvent("taskremoved", "swiped", "task");
    }

    /**
     * Writes a fixed marker string into its own preferences file for another screen to read. The
     * close path calls it.
     */
    public void getallsongsDeletemultiselected() {
        SharedPreferences Spinner = getApplicationContext()
                .getSharedPreferences("gastoremultiselectedValue",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Spinner.edit();
        String value = "gaDeletemultiselectedValue";

        editor.putString("gastoremultiselectedValue", value);
        editor.apply();
    }

    /**
     * Same idea as getallsongsDeletemultiselected, for a different preferences file and key.
     */
    public void allsongsfragmentDeletemultiselected() {
        SharedPreferences Spinner = getApplicationContext()
                .getSharedPreferences("storemultiselected",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Spinner.edit();
        String value = "DeletemultiselectedValue";

        editor.putString("storemultiselected", value);
        editor.apply();
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }

    /**
     * Shake detection through the legacy SensorListener API. Samples are taken at most once per
     * 100 ms, and a strong sideways reading triggers the chosen shake action.
     */
    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
            long curTime = System.currentTimeMillis();
            // Samples within 100 ms of the last accepted one are dropped, so one shake can't fire
            // many times.
            if ((curTime - lastUpdate) > 100) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                x = values[SensorManager.DATA_X];
                y = values[SensorManager.DATA_Y];
                z = values[SensorManager.DATA_Z];

                // Only the x axis triggers, beyond ±10 after rounding to 4 decimals. Example:
                // 10.00004 rounds to 10.0 and does not trigger.
                if (Round(x, 4) > 10) {
                    shakecotrols();
                } else if (Round(x, 4) < -10) {
                    shakecotrols();
                }
                // Sum of changes over all three axes per millisecond, scaled by 10000.
                float speed = Math.abs(x + y + z - last_x - last_y - last_z)
                        / diffTime * 10000;

                if (speed > SHAKE_THRESHOLD) {
                }
                // Stored for the next sample's speed.
                last_x = x;
                last_y = y;
                last_z = z;

            }
        }
    }

    /**
     * Rounds to Rpl decimal places through scaling. Example: Round(3.14159f, 2) gives 314.159,
     * which rounds to 314, then 3.14.
     */
    public static float Round(float Rval, int Rpl) {
        float p = (float) Math.pow(10, Rpl);
        Rval = Rval * p;
        float tmp = Math.round(Rval);
        return tmp / p;
    }

    /**
     * Shake action read from preferences: "None", "Previous", "Next" or "Pause".
     */
    private String shakemanager;

    /**
     * Reloads the shake setting and, for any value other than "None", registers this service for
     * accelerometer samples at game rate.
     */
    public void Loadshakemanager() {
        SharedPreferences shakemanagerVariable = getSharedPreferences(
                "shakemanager", Context.MODE_PRIVATE);
        shakemanager = shakemanagerVariable.getString("shakemanager", "None");
        // Called on every start and on the LOADSHAKEMANAGER broadcast, so settings changes take
        // effect without a restart.
        if (!shakemanager.equals("None")) {
            sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
            boolean accelSupported = sensorMgr.registerListener(this,
                    SensorManager.SENSOR_ACCELEROMETER,
                    SensorManager.SENSOR_DELAY_GAME);
            // registerListener returns false when the device has no accelerometer.
            if (!accelSupported) {
                // no accelerometer on this device
                sensorMgr.unregisterListener(this,
                        SensorManager.SENSOR_ACCELEROMETER);

            }
        }
    }


    /**
     * Maps the shake setting to the same paths the buttons use. Any other value does nothing.
     */
    public void shakecotrols() {
        if (!shakemanager.equals("None")) {
            if (shakemanager.equals("Previous")) {
                PlayPrevious();
            } else if (shakemanager.equals("Next")) {
                PlayNext();
            } else if (shakemanager.equals("Pause")) {
                pausemedia();
            }
        }
    }

    /**
     * Stores "dontshow" under showspinner, called on close.
     */
    public void SaveSpinnerMethod() {
        SharedPreferences SpinnerValue = getSharedPreferences("showspinner",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SpinnerValue.edit();
        editor.putString("showspinner", "dontshow");
        editor.apply();
    }

    /**
     * Resets SpinnerValue to "TITLE" when the app closes.
     */
    public void SaveSpinnerValueMethod() {
        SharedPreferences Spinner = getSharedPreferences("SpinnerValue",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Spinner.edit();
        editor.putString("SpinnerValue", "TITLE");
        editor.apply();
    }

    /**
     * Stores "GAdontshow" under GAshowspinner, on close.
     */
    public void GASaveSpinnerMethod() {
        SharedPreferences SpinnerValue = getSharedPreferences("GAshowspinner",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SpinnerValue.edit();
        editor.putString("GAshowspinner", "GAdontshow");
        editor.apply();
    }

    /**
     * Resets GASpinnerValue to "TITLE" when the app closes.
     */
    public void GASaveSpinnerValueMethod() {
        SharedPreferences Spinner = getSharedPreferences("GASpinnerValue",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Spinner.edit();
        editor.putString("GASpinnerValue", "TITLE");
        editor.apply();
    }

    //Widgets Controls
    // Action for intent filter
    public static String ACTION = "to_service";
    // key for action data in intent extras
    public static String KEY_USR_ACTION = "key_usr_action";
    /**
     * Set true by the close path before the last widget update.
     */
    boolean Widgetshowplay = false;

    // widget UI operations
    public void AppWidgetUpdate() {
        // Builds a fresh widget view each time with song name, art and the right play/pause
        // button, and pushes it to every instance of the widget provider.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.layout_appwidget);
        //control for play and pause
        remoteViews.setViewVisibility(R.id.pause, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.play, View.GONE);
        // Using the provider's ComponentName updates all placed widgets together.
        ComponentName thisWidget = new ComponentName(this,
                MusicPlayerWidget.class);
        // set song name in widget
        remoteViews.setTextViewText(R.id.song_name, SongName);
        // Set album art to Widget

        if (albumArt != null) {
            remoteViews.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
        } else {
            remoteViews.setImageViewBitmap(R.id.imageViewAlbumArt, getDefaultAlbumArt());
        }
        // The visible button follows the player's real state, not Paused.
        if (mediaPlayer.isPlaying()) {
            remoteViews.setViewVisibility(R.id.pause, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.play, View.GONE);
        } else if (!mediaPlayer.isPlaying()) {
            remoteViews.setViewVisibility(R.id.pause, View.GONE);
            remoteViews.setViewVisibility(R.id.play, View.VISIBLE);
        } else {
            if (Widgetshowplay) {
                remoteViews.setViewVisibility(R.id.pause, View.GONE);
                remoteViews.setViewVisibility(R.id.play, View.VISIBLE);
            }
        }
        // Replaces the whole widget view with this one.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

}
