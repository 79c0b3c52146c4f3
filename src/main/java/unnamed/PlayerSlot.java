package unnamed;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.VolumeShaper;
import android.os.Build;

import java.io.IOException;

/**
 * One track of MusicPlayerManager: a MediaPlayer, the tag (music id) of what it plays, and the
 * VolumeShaper that carries its volume once playback has started (API 26+). A slot counts as
 * playing from play() until stop() or a playback error, so a track still preparing is not handed
 * out twice.
 */
public class PlayerSlot {
    private MediaPlayer mediaPlayer;
    private VolumeShaper volumeShaper;
    private String tag;
    private float volume = 1.0f;
    private boolean looping = true;
    private boolean active = false;

    public PlayerSlot() {
    }

    /**
     * Applies to the current track and to the next one started in this slot.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null && volumeShaper == null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Streams url (a path or an http(s) address) and loops it unless setLooping(false) follows.
     */
    public void play(String url, String tag) throws IOException {
        stop();
        this.tag = tag;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        active = true;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setLooping(looping);
        player.setVolume(volume, volume);
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer || !active) {
                return;
            }
            mp.start();
            attachVolumeShaper(mp);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                stop();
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

    private void attachVolumeShaper(MediaPlayer mp) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            VolumeShaper shaper = mp.createVolumeShaper(VolumeShapers.buildConfiguration(volume));
            // The shaper now carries the volume, so the player itself plays at full scale.
            mp.setVolume(1.0f, 1.0f);
            shaper.apply(VolumeShaper.Operation.PLAY);
            volumeShaper = shaper;
        } catch (Throwable e) {
            // No shaper on this platform: the player keeps its plain volume.
            volumeShaper = null;
            mp.setVolume(volume, volume);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public boolean isPlaying() {
        return active;
    }

    public boolean hasTag(String tag) {
        return active && this.tag != null && this.tag.equals(tag);
    }

    public void stop() {
        active = false;
        tag = null;
        if (volumeShaper != null) {
            try {
                volumeShaper.close();
            } catch (Throwable ignored) {
            }
            volumeShaper = null;
        }
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // stopped before it was prepared
            }
            player.release();
        }
    }

    public VolumeShaper getVolumeShaper() {
        return volumeShaper;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
