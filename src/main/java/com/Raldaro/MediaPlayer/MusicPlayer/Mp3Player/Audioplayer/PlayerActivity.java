/*
 * Shows the now-playing screen for the track PlayService plays. It reads song details, shuffle and
 * repeat flags, the media player and album art straight from PlayService's static fields. User
 * actions go out as broadcasts: the buttons and album-art swipes send PREVIOUS, PLAY_PAUSE and
 * NEXT actions, and seek bar drags send the BROADCAST_SEEKBAR intent with a "seekpos" extra.
 * Updates come back through one receiver that listens for both song-details and seek-progress
 * actions and refreshes the labels, background art, time labels and seek bar. The receiver is
 * registered in onCreate and onResume and unregistered in onPause and onDestroy.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileDescriptor;
import java.util.ArrayList;

public class PlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Static so other classes can reach the current-time and total-time labels;
     * SetTextViewsdetails reassigns them each time it inflates the layout.
     */
    public static TextView timePos, timeDur;
    int startEqualizer = 0;
    public String AlbumName, SongName, song_artist_name;
    Intent intent;
    /*Equalizer and BassBoost */
    public android.media.audiofx.Equalizer eq;
    BassBoost mBassBoost;
    Virtualizer mVirtualizer;
    private TextView songtextname, album, artist;
    long albumId;
    public static Bitmap albumArt;
    ArrayList<String> SongsList;
    private TimeUtilities utils;
    Animation animSlide_Up, animSlideDown;
    public static final String BROADCAST_SEEKBAR = "com.Raldaro.MusicPlayer.MP3Player.sendseekbar";
    /*Seek bar*/
    private SeekBar seekBar;
    private int seekMax;
    public static final String BROADCAST_SONG_DETAILS = "com.Raldaro.MusicPlayer.MP3Player.broadcast_song_details";
    /*All Buttons */
    public static ImageButton Play;
    public ImageButton Next, Back, Eqaulize, Repeat, Shuffle;
    public ImageButton SettingsButton;
    public ImageButton Currentsong;
    /**
     * Parsed from the "song_ended" extra of each seek-progress broadcast in updateUI.
     */
    private static int songEnded = 0;
    private ImageView album_art;
    LinearLayout mainwala;
    /**
     * Points at the most recently created instance, set at the start of onCreate.
     */
    public static Activity playerActivity;
    Handler handler1;
    /*Broadcasts and handlers*/
    boolean mBroadcastIsRegsitered;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The orientation is requested before super.onCreate, chosen by a boolean resource.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        playerActivity = this;
        super.onCreate(savedInstanceState);
        intent = new Intent();
        SongsList = new ArrayList<String>();
        animSlide_Up = AnimationUtils.loadAnimation(this,
                R.anim.fade_in1);
        // Replaces the intent field with one carrying BROADCAST_SEEKBAR; onProgressChanged reuses
        // this same object for every drag and overwrites its "seekpos" extra each time.
        intent = new Intent(BROADCAST_SEEKBAR);
        registerPlayservicereciever();
        // Order matters: SetTextViewsdetails calls setContentView, and InitViews and setListeners
        // depend on it for their findViewById lookups.
        SetTextViewsdetails();
        InitViews();
        setListeners();
    }


    /*sets the details of the song in the textviews */
    public void SetTextViewsdetails()
    {
        // Inflating the layout here means this method must run before InitViews; a second call
        // would replace the views InitViews wired up.
        setContentView(R.layout.playeractivity);
        this.album = (TextView) findViewById(R.id.Album);
        this.artist = (TextView) findViewById(R.id.artist_name);
        this.songtextname = (TextView) findViewById(R.id.song_name);
        this.timePos = (TextView) findViewById(R.id.currenttime);
        this.timeDur = (TextView) findViewById(R.id.fulltime);
        // The initial text comes from PlayService's static fields, and later changes arrive
        // through the receiver.
        album.setText(PlayService.AlbumName);
        songtextname.setText(PlayService.SongName);
        artist.setText(PlayService.song_artist_name);
    }

    /**
     * Initializes all the views and calls the important methods
     */
    private void InitViews()
    {
        Play = (ImageButton) findViewById(R.id.btplay);
        Next = (ImageButton) findViewById(R.id.btNxt);
        Back = (ImageButton) findViewById(R.id.btPv);
        Eqaulize = (ImageButton) findViewById(R.id.btequalizer);
        Repeat = (ImageButton) findViewById(R.id.btrepeat);
        Shuffle = (ImageButton) findViewById(R.id.btshuffle);
        SettingsButton = (ImageButton) findViewById(R.id.playeractsettings);
        Currentsong = (ImageButton) findViewById(R.id.currentsong);

        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        // The shuffle icon is black when shuffle is on and white when it is off.
        if (PlayService.ShuffleOn) {
            Shuffle.setImageResource(R.drawable.ic_shuffle_black_24dp);
        } else if (PlayService.ShuffleOn == false) {
            Shuffle.setImageResource(R.drawable.ic_shuffle_white_24dp);
        }
        // The icon follows the first true flag, checked in the order None, Current, All; if no
        // flag is true the layout's default icon stays.
        if (PlayService.RepeateNone) {
            Repeat.setImageResource(R.drawable.ic_repeat_white_24dp);
        } else if (PlayService.RepeateCurrent) {
            Repeat.setImageResource(R.drawable.ic_repeat_one_white_24dp);
        } else if (PlayService.RepeateALL) {
            Repeat.setImageResource(R.drawable.ic_repeat_black_24dp);
        }
        // With no media player yet, the pause icon is shown, the same as while playing.
        if (PlayService.mediaPlayer != null) {
            if (PlayService.mediaPlayer.isPlaying()) {
                if (this.Play != null)
                    Play.setImageResource(R.drawable.ic_pause_white_36dp);
            } else if (PlayService.mediaPlayer.isPlaying() == false) {
                if (this.Play != null)
                    Play.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            }
        } else if (PlayService.mediaPlayer == null) {
            if (this.Play != null)
                Play.setImageResource(R.drawable.ic_pause_white_36dp);
        }

        // setListeners assigns the same listener to Play again, which just replaces it with
        // itself.
        Play.setOnClickListener(this);
        Next.setOnClickListener(this);
        Back.setOnClickListener(this);
        Eqaulize.setOnClickListener(this);
        SettingsButton.setOnClickListener(this);
        Currentsong.setOnClickListener(this);
        Repeat.setOnClickListener(this);
        Shuffle.setOnClickListener(this);
        album_art = (ImageView) findViewById(R.id.album_art);
        mainwala = (LinearLayout) findViewById(R.id.mainwala);
        // The same art is drawn behind both the album image view and the whole main layout, with
        // the playeract drawable as the fallback; onReceive repeats this choice on every
        // broadcast.
        if (PlayService.albumArt != null) {
            album_art.setBackgroundDrawable(new BitmapDrawable(
                    PlayService.albumArt));
            mainwala.setBackgroundDrawable(new BitmapDrawable(
                    PlayService.albumArt));
        } else {
            album_art.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.playeract));
            mainwala.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.playeract));

        }
        SwipeManager();
    }

    /**
     * Adds listener to the play button and the SeekBar.
     */
    private void setListeners()
    {
        Play.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /*register reciecer*/
    private void registerPlayservicereciever()
    {
        try
        {
            // Both actions share one receiver, and onReceive tells them apart by the action
            // string.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.Raldaro.MediaPlayer.MusicPlayer.seekprogress");
            intentFilter.addAction(BROADCAST_SONG_DETAILS);
            mBroadcastIsRegsitered = true;
            registerReceiver(broadcastReceiver, intentFilter);
        } catch (IllegalArgumentException e)
        {
            MyApplication.getInstance().trackException(e);
        }

    }

    private void StopPlayservicereciever() {
        // onPause and onDestroy both call this; after a successful unregister the flag makes the
        // second call do nothing.
        if (mBroadcastIsRegsitered) {
            try {
                unregisterReceiver(broadcastReceiver);
                mBroadcastIsRegsitered = false;
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }
        }
    }

    /*BroadcastReceiver*/
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A song-details broadcast overwrites the three name fields, and SongsList is kept
            // unchanged when the broadcast carries no list.
            if (intent.getAction().equals(BROADCAST_SONG_DETAILS)) {

                AlbumName = intent.getExtras().getString("AlbumName");
                SongName = intent.getExtras().getString("SongName");
                song_artist_name = intent.getExtras().getString("song_artist_name");
                if (intent.getStringArrayListExtra("SongsList") != null) {
                    SongsList = intent.getStringArrayListExtra("SongsList");
                }

            }
            // These updates run for both actions; on a seek-progress broadcast the name fields
            // keep their last values, so the labels are rewritten unchanged, and getLong gives 0
            // when no albumId extra is present.
            album.setText(AlbumName);
            songtextname.setText(SongName);
            artist.setText(song_artist_name);
            albumId = intent.getExtras().getLong("albumId");
            // The background art is rebuilt from PlayService.albumArt on every broadcast,
            // including each progress tick. Errors are swallowed silently, while other exceptions
            // are reported to the tracker.
            try {
                if (PlayService.albumArt != null) {
                    album_art
                            .setBackgroundDrawable(new BitmapDrawable(
                                    PlayService.albumArt));
                    mainwala.setBackgroundDrawable(new BitmapDrawable(
                            PlayService.albumArt));
                } else {
                    album_art.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.playeract));
                    mainwala.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.playeract));
                }
            } catch (Error e) {
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }


            // Only seek-progress broadcasts reach updateUI, which expects the counter, mediamax
            // and song_ended extras.
            if (intent.getAction().equals(
                    "com.Raldaro.MediaPlayer.MusicPlayer.seekprogress")) {
                PlayerActivity.this.updateUI(intent);
            }

        }
    };

    /**
     * Opens the album's art through the media album-art content URI, with album_id appended, and
     * decodes it. It returns null when no descriptor opens or anything throws, including a null
     * id, whose unboxing throws inside the try.
     */
    public Bitmap getAlbumart(Long album_id) {
        Bitmap bm = null;
        try {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = this.getContentResolver()
                    .openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd);
                pfd.close();
            }
        } catch (Exception e) {
        }
        return bm;
    }

    @Override
    /*Managing button clicks*/
    public void onClick(View v) {
        // Previous, play/pause and next are sent as broadcast actions rather than as calls on
        // PlayService.
        switch (v.getId()) {
            case R.id.btPv:
                Intent intentprevious = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PREVIOUS");
                sendBroadcast(intentprevious);
                break;
            case R.id.btplay:
                Intent intentplay = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PLAY_PAUSE");
                sendBroadcast(intentplay);
                break;
            case R.id.btNxt:
                Intent intentnext = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.NEXT");
                sendBroadcast(intentnext);
                break;
            case R.id.btshuffle:
                shufflemanager();
                break;
            case R.id.btrepeat:
                repeatmanager();
                break;
            case R.id.btequalizer:
                // nextactvity checks that an equalizer can attach to the playing session and opens
                // the equalizer screen only if it can.
                nextactvity();
                new EqulaizerActivity();
                break;
            case R.id.playeractsettings:
                Intent SettingsIntent = new Intent(this, settingsActivity.class);
                startActivity(SettingsIntent);
                break;
            case R.id.currentsong:
                // Passes the list from the last song-details broadcast, or the empty list made in
                // onCreate if none has arrived yet.
                Intent myIntent = new Intent(this, SongsDragSort.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putStringArrayListExtra("SongsList", SongsList);
                this.startActivity(myIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Turning shuffle on while repeat-one is set also switches repeat to none; turning shuffle off
     * leaves repeat alone.
     */
    public void shufflemanager() {
        if (PlayService.ShuffleOn) {
            PlayService.ShuffleOn = false;
            Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
            Shuffle.setImageResource(R.drawable.ic_shuffle_white_24dp);

        } else {
            PlayService.ShuffleOn = true;
            Toast.makeText(getApplicationContext(), "Shuffle is On", Toast.LENGTH_SHORT).show();
            Shuffle.setImageResource(R.drawable.ic_shuffle_black_24dp);
            if (PlayService.RepeateCurrent) {
                PlayService.RepeateNone = true;
                PlayService.RepeateALL = false;
                PlayService.RepeateCurrent = false;
                Repeat.setImageResource(R.drawable.ic_repeat_white_24dp);
            }

        }
    }


    /**
     * Cycles repeat through All, Current, None and back to All, and if no flag is true nothing
     * changes. Entering Current also turns shuffle off, which mirrors shufflemanager, so these two
     * methods keep shuffle and repeat-one from being on together.
     */
    public void repeatmanager() {
        if (PlayService.RepeateALL) {
            PlayService.RepeateALL = false;
            PlayService.RepeateNone = false;
            PlayService.RepeateCurrent = true;
            Repeat.setImageResource(R.drawable.ic_repeat_one_white_24dp);
            PlayService.ShuffleOn = false;
            Shuffle.setImageResource(R.drawable.ic_shuffle_white_24dp);
        } else if (PlayService.RepeateCurrent) {
            PlayService.RepeateCurrent = false;
            PlayService.RepeateALL = false;
            PlayService.RepeateNone = true;
            Repeat.setImageResource(R.drawable.ic_repeat_white_24dp);
        } else if (PlayService.RepeateNone) {
            PlayService.RepeateNone = false;
            PlayService.RepeateCurrent = false;
            PlayService.RepeateALL = true;
            Repeat.setImageResource(R.drawable.ic_repeat_black_24dp);
        }
    }

    /*Resume  Activity*/
    protected void onResume() {
        super.onResume();
        // Registers again because onPause unregisters; on first launch this runs right after
        // onCreate has already registered the same receiver.
        registerPlayservicereciever();
    }

    protected void onRestart() {
        super.onRestart();
    }

    /*Destroyed Activity*/
    @Override
    protected void onDestroy() {
        StopPlayservicereciever();
        super.onDestroy();

    }

    public void onBackPressed() {
        finish();
    }


    /**
     * Builds a probe Equalizer on PlayService's media player session to test whether effects can
     * attach. Any failure, including a null media player (a RuntimeException), is tracked and
     * toasted before returning, but the finally block still runs.
     */
    public void nextactvity()
    {
        try {
            // The first constructor argument is the effect priority and the second is the session
            // to attach to.
            eq = new android.media.audiofx.Equalizer(100000, PlayService.mediaPlayer.getAudioSessionId());

        } catch (IllegalStateException e) {
            MyApplication.getInstance().trackException(e);
            Toast.makeText(this, "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_LONG).show();
            return;
        } catch (IllegalArgumentException e) {
            MyApplication.getInstance().trackException(e);
            Toast.makeText(this, "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_LONG).show();
            return;
        } catch (UnsupportedOperationException e) {
            MyApplication.getInstance().trackException(e);
            Toast.makeText(this, "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_LONG).show();
            return;
        } catch (RuntimeException e) {
            MyApplication.getInstance().trackException(e);
            Toast.makeText(getApplicationContext(), "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_SHORT).show();
            return;
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
            Toast.makeText(getApplicationContext(), "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // The probe Equalizer is released before the equalizer screen starts, so this activity
            // holds no audio effect on the session; the screen starts only if the probe was made.
            boolean probed = eq != null;
            if (eq != null) {
                eq.release();
            }
            eq = null;
            // Any bass boost or virtualizer held by this activity is released and cleared along
            // with the probe.
            if (mBassBoost != null) {
                mBassBoost.release();
            }
            mBassBoost = null;
            if (mVirtualizer != null) {
                mVirtualizer.release();
            }
            mVirtualizer = null;
            Intent btequalizerIntent = new Intent(this, EqulaizerActivity.class);
            try {
                // The equalizer screen gets the session id as "AudioSessionId"; if reading it
                // fails, the intent goes without it but still only starts when the probe
                // succeeded.
                btequalizerIntent.putExtra("AudioSessionId", PlayService.mediaPlayer.getAudioSessionId());
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
                Toast.makeText(getApplicationContext(), "Music resources are occupied by other applications, please close other apps or restart your device, to try again", Toast.LENGTH_SHORT).show();
            }
            btequalizerIntent.putExtra("loadplease", "loadplease");
            if (probed)
                startActivity(btequalizerIntent);

        }
    }

    //swipe events in the album art
    public void SwipeManager() {
        // A right swipe on the album art sends the same PREVIOUS broadcast as the back button, and
        // a left swipe sends NEXT.
        album_art.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                Intent intent_previous = new Intent(
                        "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.PREVIOUS");
                sendBroadcast(intent_previous);
            }

            @Override
            public void onSwipeLeft() {
                Intent intent = new Intent("com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.NEXT");
                sendBroadcast(intent);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the gesture detector's result, so touches it does not handle are not
                // consumed.
                return gestureDetector.onTouchEvent(event);

            }

        });
    }

    /**
     * All three extras are parsed as integers, so a missing or non-numeric value throws
     * NumberFormatException.
     */
    private void updateUI(Intent serviceIntent) {
        utils = new TimeUtilities();
        String counter = serviceIntent.getStringExtra("counter");
        String mediamax = serviceIntent.getStringExtra("mediamax");
        String strSongEnded = serviceIntent.getStringExtra("song_ended");
        int seekProgress = Integer.parseInt(counter);
        seekMax = Integer.parseInt(mediamax);
        songEnded = Integer.parseInt(strSongEnded);
        timePos.setText("" + utils.milliSecondsToTimer(seekProgress));
        timeDur.setText("" + utils.milliSecondsToTimer(seekMax));
        // The max is set before the progress because setProgress clamps to the current max; with
        // an old max of 200000 and a new song at 250000 of 300000, reversing the order would leave
        // the bar at 200000.
        seekBar.setMax(seekMax);
        seekBar.setProgress(seekProgress);

        if (songEnded == 1) {
        }
    }

    @Override
    protected void onPause() {
        // Unregisters while hidden so no label or seek bar updates arrive in the background.
        StopPlayservicereciever();
        super.onPause();
    }

    /*SeekBar Stuff*/
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The setProgress calls in updateUI also fire this callback with fromUser false, so only
        // real drags are sent back as seek broadcasts.
        if (fromUser) {
            int seekPos = seekBar.getProgress();
            intent.putExtra("seekpos", seekPos);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


}
