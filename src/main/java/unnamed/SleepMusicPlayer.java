/*
 * Keeps at most one MediaPlayer in a static field guarded by the class lock. play() releases the
 * current player, then prepares a new one asynchronously and starts it once it is ready. Both
 * callbacks compare their player with the field, so a player that was replaced or stopped
 * meanwhile does nothing.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Previews one sleep-music track from its URL; a new play() or stop() ends the previous one.
 */
public class SleepMusicPlayer {
    private static MediaPlayer mediaPlayer;

    /**
     * After releasing the new player, rethrows any IOException or runtime exception from
     * setDataSource or prepareAsync.
     */
    public static synchronized void play(String url) throws IOException {
        stop();
        MediaPlayer player = new MediaPlayer();
        // Stored before preparing so that stop() can release a player that is still preparing.
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(mp -> {
            synchronized (SleepMusicPlayer.class) {
                if (mp == mediaPlayer) {
                    mp.start();
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer won't go on to call an
        // OnCompletionListener.
        player.setOnErrorListener((mp, what, extra) -> {
            synchronized (SleepMusicPlayer.class) {
                if (mp == mediaPlayer) {
                    stop();
                }
            }
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                // stop() throws IllegalStateException on a player that is not prepared yet;
                // release still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    public static synchronized boolean isPlaying() {
        // True from play() until stop() or an error, including while the track is still preparing.
        return mediaPlayer != null;
    }
}
