package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.app.Application;
import android.util.Log;

/**
 * The application object; screens reach it through getInstance() to record screens, events and
 * caught exceptions, which are written to the log.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service, so screens find the instance
        // set; getInstance returns null before this.
        mInstance = this;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void trackException(Exception e) {
        // The exception is passed as the throwable, so its stack trace is logged too.
        Log.e(TAG, "exception", e);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }
}
