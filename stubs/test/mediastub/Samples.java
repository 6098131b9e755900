// Stand-in for a user's music: four short silent MP3 files in two folders, with their index.tsv.
package mediastub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Samples {

    // Relative path, title, artist, album, genre, frame count.
    private static final String[][] SONGS = {
            {"morning.mp3", "Morning Light", "Ana Ray", "First Steps", "Pop", "120"},
            {"evening.mp3", "Evening Tide", "Ana Ray", "First Steps", "Jazz", "160"},
            {"live/drums.mp3", "Drum Circle", "The Beats", "Live Room", "Pop", "90"},
            {"live/encore.mp3", "Encore", "The Beats", "Live Room", "Jazz", "200"}};

    private Samples() {
    }

    /** Writes the sample songs and index.tsv into dir and returns dir. */
    public static File make(File dir) throws IOException {
        // MPEG-1 Layer III, 128 kbps, 44100 Hz, mono, no padding: 417 bytes, 1152 samples, silent.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        StringBuilder index = new StringBuilder();
        for (String[] song : SONGS) {
            File file = new File(dir, song[0]);
            file.getParentFile().mkdirs();
            int frames = Integer.parseInt(song[5]);
            try (OutputStream out = new FileOutputStream(file)) {
                for (int i = 0; i < frames; i++) {
                    out.write(frame);
                }
            }
            index.append(String.join("\t", song[0], song[1], song[2], song[3], song[4],
                    String.valueOf(frames * 1152L * 1000 / 44100))).append('\n');
        }
        Files.write(new File(dir, "index.tsv").toPath(), index.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }
}
