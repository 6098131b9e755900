package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mediastub.Samples;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test): mvn -q test -Dtest=Start [-Dmusic=FOLDER] [-Dpng=FILE].
 * Seeds the media library from FOLDER (a sample made on the fly when none is named), starts the
 * app from its launcher, prints the tabs and the Songs list and saves the screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // With no music property, the sample goes into a new temporary directory, which is left in
        // place afterwards.
        String music = System.getProperty("music", "");
        File folder = music.isEmpty() ? Samples.make(Files.createTempDirectory("music").toFile()) : new File(music);
        MainActivity main = AppStart.launch(folder);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        StringBuilder tabs = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(i == 0 ? "" : " | ").append(pager.getAdapter().getPageTitle(i));
        }
        System.out.println("Tabs: " + tabs);
        System.out.println("Songs:");
        ListFragment songs = (ListFragment) AppStart.page(main, 0);
        for (String row : AppStart.rows(songs.getListView(), R.id.allsongslistitemtitle)) {
            System.out.println("  " + row);
        }
        // The class's native graphics mode is what makes draw put rendered pixels into the bitmap.
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The default is relative to the working directory; it is made absolute so the printed
        // path is exact.
        File png = new File(System.getProperty("png", "target/main-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }
}
