/*
 * Hosts the main screen: a six-page ViewPager of library tabs supplied by MyAdaper, plus a mini
 * player bar shown only while the static showPlayerLayout flag is true. While the bar is in use, a
 * BroadcastReceiver listens for song-details broadcasts and fills the bar with the song name and
 * with album art decoded from the MediaStore album art provider. The bar's buttons do not drive
 * playback directly; they send play/pause, next and previous broadcasts, and tapping the art or
 * the name opens PlayerActivity. The tab strip color is read from SharedPreferences on create and
 * again on every resume.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileDescriptor;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

    public static Boolean ShowPlayerLayout=false;
    /**
     * Read by showPlayerLayoutManager. When true, the bar is shown and the receiver is registered;
     * when false, the bar is GONE and takes no space.
     */
    public static Boolean showPlayerLayout=false;

    /**
     * onResume compares this with the text "Splashscreen" to choose between two pairs of
     * transition animations.
     */
    static String Splashscreen;
    /**
     * Set to this instance at the start of onCreate. Because it is static, it refers to the most
     * recently created MainActivity.
     */
    public static Activity FinishActvity;

    TextView SongTextName;
    private ImageView album_art;
    public Bitmap albumArt;
    /**
     * These are static, so each SetView call overwrites them with the newest activity's views.
     * SetView binds Play, Next and Back and makes this activity their listener.
     */
    public static ImageButton Shuffle,Next,Play,Back,Repeat;
    public int Song_id;
    /**
     * Used both in the receiver's IntentFilter and in the check in onReceive. Senders attach the
     * extras SongName (String), Song_id (int) and albumId (long).
     */
    public static final String MAINACTIVITY_BROADCAST_SONG_DETAILS = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.MAINACTIVITY_BROADCAST_SONG_DETAILS";
    private String SongName;
    long albumId;

    /**
     * True from registerPlayservicereciever until a successful unregister, so
     * StopPlayservicereciever only unregisters when needed.
     */
    boolean mBroadcastIsRegsitered;
    LinearLayout PlayerLayout,RootView;
    ViewPager viewpager;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private AdView mAdView;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * A color string such as "#ff9933", loaded by LoadColorValue and passed to Color.parseColor
     * for the tab strip background.
     */
    String ColorValue;

    /**
     * Registered from onResume, and from showPlayerLayoutManager when the bar is shown. It is
     * unregistered on pause and destroy.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            // Any other action is ignored.
            if ( intent.getAction().equals(MAINACTIVITY_BROADCAST_SONG_DETAILS) ) {
                updatetextview(intent);
            } }

        // Missing extras fall back to Bundle defaults: a null name, id 0 and album id 0. Album id
        // 0 gives the art URI .../albumart/0.
        public void updatetextview(Intent intent) {
            SongName=intent.getExtras().getString("SongName");
            Song_id=intent.getExtras().getInt("Song_id");
            albumId=intent.getExtras().getLong("albumId");
            SongTextName.setText(SongName);
            album_art=(ImageView)findViewById(R.id.album_art);
            try {
                // Art is decoded only while the bar is visible, so no bitmap work happens while it
                // is GONE.
                if (PlayerLayout.getVisibility()==View.VISIBLE) {
                    albumArt = getAlbumart(albumId);
                    // getAlbumart returns null when no art can be opened or decoded, and the
                    // bundled small logo is shown instead.
                    if (albumArt != null) {
                        album_art.setBackgroundDrawable(new BitmapDrawable(albumArt));
                    } else {
                        album_art.setBackgroundDrawable(getResources().getDrawable (R.drawable.samlllogo));
                    }
                }
            } catch (Error e) {
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);
            }
        }
    };


    /**
     * The UI is built through SetView before super.onCreate, then analytics is set up, then the
     * banner ad loads. The AdView lookup must follow SetView because findViewById needs the
     * content view.
     */
    @Override
    protected void onCreate(Bundle savedInstancestate) {
        FinishActvity=this;
        SetView();

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("select_content", bundle);

        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: a session counts after 10000 ms (10 s) of engagement
        // and ends after 500 ms of inactivity.
        firebaseAnalytics.setMinimumSessionDuration(10000);
        firebaseAnalytics.setSessionTimeoutDuration(500);


        super.onCreate(savedInstancestate);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Inflates activity_main and fills every view field used elsewhere. showPlayerLayoutManager
     * and the receiver need PlayerLayout and SongTextName set here first.
     */
    public  void SetView(){

        setContentView(R.layout.activity_main);
        RootView=(LinearLayout)findViewById(R.id.fragment_container);
        PlayerLayout=(LinearLayout)findViewById(R.id.iv_playermain);
        SongTextName=(TextView)findViewById(R.id.song_name);
        SongTextName.setSelected(true);
        SongTextName.setSingleLine(true);
        album_art=(ImageView)findViewById(R.id.album_art);
        Play=(ImageButton)findViewById(R.id.btplay);
        Next=(ImageButton)findViewById(R.id.btNxt);
        Back=(ImageButton)findViewById(R.id.btPv);

        Play.setOnClickListener(this);
        Next.setOnClickListener(this);
        Back.setOnClickListener(this);
        album_art.setOnClickListener(this);
        SongTextName.setOnClickListener(this);

        viewpager=(ViewPager)findViewById(R.id.pager);
        // The true argument makes the pager draw its pages in reverse order while
        // DepthPageTransformer animates swipes.
        viewpager.setPageTransformer(true, new DepthPageTransformer());
        FragmentManager fragmentmanager=getSupportFragmentManager();
        MyAdaper ada= new MyAdaper(fragmentmanager);
        viewpager.setAdapter(ada);

        Window w=getWindow();
        // Dithering the window background and asking for a 32-bit RGBA format reduce color banding
        // in gradients.
        w.getDecorView().getBackground().setDither(true);
        w.setFormat(PixelFormat.RGBA_8888);
        // Runs after PlayerLayout is bound above and may register the song-details receiver.
        showPlayerLayoutManager();// show or hide player layout.

        // Must come before parseColor below, which needs a non-null color string.
        LoadColorValue();

        PagerTitleStrip pagerTitleStrip = (PagerTitleStrip)findViewById(R.id.pager_title_strip);
        pagerTitleStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Throws IllegalArgumentException if the stored string is not a form parseColor accepts,
        // such as "#ff9933".
        pagerTitleStrip.setBackgroundColor(Color.parseColor(ColorValue));

        // The portrait_only resource chooses the lock. When it is false, the screen is locked to
        // landscape rather than following the sensor.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void showPlayerLayoutManager() {
        if(showPlayerLayout) {
            registerPlayservicereciever();
            PlayerLayout.setVisibility(View.VISIBLE);
        }

        else{ PlayerLayout.setVisibility(View.GONE); }
    }

    /**
     * The preferences file and the key are both named ColorValue. With no saved value, the default
     * below is used.
     */
    public void LoadColorValue(){
        //loading ColorValue from sharedpreferences
        SharedPreferences sharedpreferences=getSharedPreferences("ColorValue", Context.MODE_PRIVATE);
        ColorValue=sharedpreferences.getString("ColorValue","#ff9933");//default orange color(#ff9933)
    }

    private void registerPlayservicereciever() {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(MAINACTIVITY_BROADCAST_SONG_DETAILS);
        registerReceiver(broadcastReceiver,intentFilter);
        mBroadcastIsRegsitered=true;
    }
    /**
     * The flag is cleared only after a successful unregister, and a failure is passed to
     * trackException.
     */
    private void StopPlayservicereciever() {
        if(mBroadcastIsRegsitered) {
            try {
                unregisterReceiver(broadcastReceiver);
                mBroadcastIsRegsitered=false;
            } catch (Exception e) {
                MyApplication.getInstance().trackException(e);

            }
        }
    }
    public Bitmap getAlbumart(Long album_id) {
        Bitmap bm = null;
        try {
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = getContentResolver()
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

    /**
     * Every return to the screen picks the transition, registers the receiver, refreshes the bar's
     * visibility and reloads the tab color; super.onResume runs last.
     */
    @Override
    protected  void onResume(){

        // Splashscreen is never assigned here; it is null when Android starts this screen again
        // without the splash, e.g. after ending the app's process in the background.
        if("Splashscreen".equals(Splashscreen)){
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        else{
            overridePendingTransition(R.anim.enter_from_left,R.anim.exit_out_right);
        }

        registerPlayservicereciever();
        showPlayerLayoutManager();

        // Reloaded so that a color saved to the preferences while this screen was away shows on
        // return.
        LoadColorValue();

        PagerTitleStrip pagerTitleStrip = (PagerTitleStrip)findViewById(R.id.pager_title_strip);
        pagerTitleStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        pagerTitleStrip.setBackgroundColor(Color.parseColor(ColorValue));

        super.onResume();
    }
    @Override
    protected  void onPause(){
        super.onPause();
        // Stops bar updates while the activity is out of the foreground; onResume registers again.
        StopPlayservicereciever();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // After onPause the flag is already false, so this is normally a no-op.
        StopPlayservicereciever();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_art:
            case R.id.song_name:
                Intent i = new Intent(MainActivity.this, PlayerActivity.class);
                startActivity(i);
                break;
            case R.id.btPv:
                // Playback commands go out as broadcasts with app-specific action names; this
                // activity does not handle them itself.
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
                // Shows the pause icon on PlayerActivity's static Play button, but only once that
                // button exists.
                if(PlayerActivity.Play!=null){PlayerActivity.Play.setImageResource(R.drawable.ic_pause_white_36dp);}
                break;
            default:
                break;
        }
    }


    private void showFinalAlert(CharSequence message){
        new AlertDialog.Builder(this).setTitle(	getResources().getText(R.string.alert_title_failure))
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                finish();
                                return;
                            }
                        }).setCancelable(false).show();
    }

}
