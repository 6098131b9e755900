package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

/**
 * Formats a position in milliseconds as m:ss, or h:mm:ss from one hour on (65000 gives 1:05).
 */
public class TimeUtilities {

    public String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the remainder, so 1999 ms shows 0:01; hours are not capped, so
        // 90000000 ms gives 25:00:00.
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
