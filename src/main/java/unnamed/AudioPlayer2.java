package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound once at a given volume (the stimulation burst) and releases itself when it
 * ends.
 */
public class AudioPlayer2 {
    private float volume = 1.0f;

    public AudioPlayer2() {
    }

    /**
     * 0..1; values outside are clamped.
     */
    public AudioPlayer2 setVolume(double volume) {
        this.volume = (float) Math.max(0, Math.min(1, volume));
        return this;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * @throws IllegalStateException when the sound cannot be opened
     */
    public void play(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            throw new IllegalStateException("cannot open sound " + rawRes);
        }
        player.setVolume(volume, volume);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
