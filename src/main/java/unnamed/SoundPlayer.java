package unnamed;

import android.media.MediaPlayer;

import com.cyteria.common.base.BaseApplication;

/**
 * Loops one raw sound for as long as a session runs (the execute screen plays its silent clip so
 * audio output stays awake). A new play() replaces the previous sound.
 */
public class SoundPlayer {
    private static MediaPlayer mediaPlayer;

    public static synchronized void play(int rawRes) {
        stop();
        MediaPlayer player = MediaPlayer.create(BaseApplication.getContext(), rawRes);
        if (player == null) {
            return;
        }
        player.setLooping(true);
        player.start();
        mediaPlayer = player;
    }

    public static synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static synchronized boolean isPlaying() {
        return mediaPlayer != null;
    }
}
