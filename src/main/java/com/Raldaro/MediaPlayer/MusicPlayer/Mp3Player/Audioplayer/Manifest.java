/*
 * Holds one permission name, C2D_MESSAGE, as a string constant under Manifest.permission.
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

public final class Manifest {

  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer.permission.C2D_MESSAGE";
  }
}
