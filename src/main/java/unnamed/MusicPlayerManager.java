/*
 * Keeps a pool of six PlayerSlot instances and plays NewMusicBean tracks on the first idle slot.
 * Each slot is tagged with the bean id, so stopPlay and updateMusicVolume can find it again.
 * addMusicPlay sets the slot volume from the bean's getMusicNum string and starts a single
 * VolumeFadeThread. That thread alternately runs the slots' VolumeShapers forward and in reverse.
 * stopAll ends the thread and stops every slot. The pool is built lazily by addMusicPlay or
 * startPlay, or rebuilt by initPlayers.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.VolumeShaper;
import android.text.TextUtils;

import com.cyteria.net.bean.NewMusicBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayerManager {
    /**
     * A slot counts as idle when it is not playing.
     */
    public List<PlayerSlot> players = new ArrayList<>();
    public List<NewMusicBean> pendingBeans = new ArrayList<>();
    public boolean paused = false;
    /**
     * Created by addMusicPlay after a successful play when this is null. stopAll clears it.
     */
    public VolumeFadeThread playerThread;

    /**
     * Holder idiom: the JVM initializes this class, and so creates INSTANCE, once and
     * thread-safely on the first getInstance call.
     */
    public static class SingletonHolder {

        public static final MusicPlayerManager INSTANCE = new MusicPlayerManager();

        public static MusicPlayerManager get() {
            return INSTANCE;
        }
    }

    public static MusicPlayerManager getInstance() {
        return MusicPlayerManager.SingletonHolder.get();
    }

    public MusicPlayerManager() {
    }

    public void initPlayers() {
        if (players == null) {
            players = new ArrayList<>();
        }

        // Stops current playback before clearing, so no slot dropped from the list keeps playing.
        if (players.size() > 0) {
            stopAll();
            players.clear();
        }

        // The pool size is fixed at six, so at most six tracks play at once.
        players.add(new PlayerSlot());
        players.add(new PlayerSlot());
        players.add(new PlayerSlot());
        players.add(new PlayerSlot());
        players.add(new PlayerSlot());
        players.add(new PlayerSlot());
    }

    public void addMusicPlay(NewMusicBean bean) {
        if (players == null || players.isEmpty()) {
            initPlayers();
        }

        try {
            PlayerSlot slot = findIdlePlayer();
            if (slot == null) {
                // All six slots are busy, so the track is dropped without notice.
                return;
            }

            new StringBuilder().append("addMusicPlay: ").append(bean.getMusicNum());
            if (TextUtils.isEmpty(bean.getMusicNum())) {
                slot.setVolume(1.0f);
            } else {
                // A non-numeric string throws NumberFormatException, which the catch below
                // absorbs. Values outside 0..1 become full volume: "1.5" and "-0.2" both give 1.0,
                // while "0.4" stays 0.4.
                float v = Float.parseFloat(bean.getMusicNum());
                if (v < 0 || v > 1.0f) {
                    v = 1.0f;
                }

                slot.setVolume(v);
            }

            // The volume was already set, so a bean without a path still changes the chosen idle
            // slot's volume.
            if (TextUtils.isEmpty(bean.getMusicPath())) {
                return;
            }
            slot.play(bean.getMusicPath(), "" + bean.getId());
            if (playerThread == null) {
                playerThread = new VolumeFadeThread();
                playerThread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays without setting the volume or starting the fade thread. Looping is applied after play
     * begins.
     */
    public void startPlay(NewMusicBean bean, boolean loop) {
        if (players == null || players.isEmpty()) {
            initPlayers();
        }

        try {
            PlayerSlot slot = findIdlePlayer();
            // A null slot means every slot is playing, and the request is dropped.
            if (slot != null) {
                slot.play(bean.getMusicPath(), "" + bean.getId());
                slot.setLooping(loop);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-playing slot in list order, or null.
     */
    public PlayerSlot findIdlePlayer() {
        for (PlayerSlot slot : players) {
            if (!slot.isPlaying()) {
                return slot;
            }
        }

        return null;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Sets the flag, which only isPaused reads, then starts the bean looping on an idle slot.
     */
    public void pausePlay(NewMusicBean bean) {
        paused = true;
        startPlay(bean, true);
    }

    /**
     * Clears the flag, then stops every slot and the fade thread through stopAll.
     */
    public void resumeAll() {
        paused = false;
        stopAll();
    }

    /**
     * The fade thread only sees the flag after its current 10-second sleep. It then makes one more
     * pass before exiting; the next addMusicPlay starts a new one.
     */
    public void stopAll() {
        if (playerThread != null) {
            playerThread.stopThread();
            playerThread = null;
        }
        if (!players.isEmpty()) {
            for (PlayerSlot slot : players) {
                slot.stop();
            }
        }
    }

    /**
     * Every slot whose hasTag accepts the id string is stopped, so several slots carrying the same
     * id all stop.
     */
    public void stopPlay(NewMusicBean bean) {
        for (PlayerSlot player : players) {
            if (player.hasTag("" + bean.getId())) {
                new StringBuilder().append("stopPlay: ").append(bean.getId());
                player.stop();
            }
        }
    }

    /**
     * The same volume goes to every slot that has a shaper, whether or not it is playing. replace
     * with join false switches to the new curve without blending from the current one.
     */
    public void updateVolume(float volume) {
        new StringBuilder().append("updateVolume: ").append(volume);

        for (PlayerSlot slot : players) {
            if (slot.getVolumeShaper() != null) {
                slot.getVolumeShaper().replace(
                        VolumeShapers.buildConfiguration(volume),
                        VolumeShaper.Operation.PLAY, false);
            }
        }
    }

    public void updateMusicVolume(NewMusicBean bean) {
        if (bean == null) {
            return;
        }

        PlayerSlot slot = null;
        for (PlayerSlot player : players) {
            // If several slots carry the tag, the last match in list order is kept.
            if (player.hasTag("" + bean.getId())) {
                slot = player;
            }
        }

        if (slot == null || !slot.isPlaying()) {
            return;
        }

        // An empty value leaves the volume unchanged here, unlike addMusicPlay, which uses 1.0.
        if (TextUtils.isEmpty(bean.getMusicNum())) {
            return;
        }
        float v = Float.parseFloat(bean.getMusicNum());
        if (v < 0 || v > 1.0f) {
            v = 1.0f;
        }
        new StringBuilder().append("updateVolume: ").append(v);
        if (slot.getVolumeShaper() != null) {
            slot.getVolumeShaper().replace(
                    VolumeShapers.buildConfiguration(v),
                    VolumeShaper.Operation.PLAY, false);
        }
    }

    /**
     * Inner class that reads the outer players list on its own thread.
     */
    public class VolumeFadeThread extends Thread {
        public volatile boolean running = true;
        /**
         * Only run reads and flips this flag, so it stays on this thread.
         */
        public boolean fadeIn = true;

        public void stopThread() {
            running = false;
        }

        /**
         * Both helpers skip a stopped player or a missing shaper. PLAY runs the shaper forward,
         * and REVERSE runs it backward.
         */
        public final void fadeInShaper(MediaPlayer player, VolumeShaper shaper) {
            if (!player.isPlaying()) {
                return;
            }

            if (shaper == null) {
                return;
            }

            shaper.apply(VolumeShaper.Operation.PLAY);
        }

        public final void fadeOutShaper(MediaPlayer player, VolumeShaper shaper) {
            if (!player.isPlaying()) {
                return;
            }

            if (shaper == null) {
                return;
            }

            shaper.apply(VolumeShaper.Operation.REVERSE);
        }

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        @Override
        public void run() {
            super.run();
            // Every 10 seconds, alternate between fading the playing slots in and out
            while (running) {
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                for (PlayerSlot slot : players) {
                    if (!slot.isPlaying()) continue;
                    if (slot.getVolumeShaper() == null) continue;

                    if (fadeIn) {
                        fadeInShaper(slot.getMediaPlayer(),
                                slot.getVolumeShaper());
                    } else {
                        fadeOutShaper(slot.getMediaPlayer(),
                                slot.getVolumeShaper());
                    }
                }

                // The first pass after 10 seconds fades in, the next fades out, and so on in turn.
                fadeIn = !fadeIn;
            }
        }
    }
}
