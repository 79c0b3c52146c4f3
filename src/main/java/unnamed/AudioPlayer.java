/*
 * A synchronized singleton. loadSources hands the five URLs to a single-thread executor, which
 * caches the files and publishes them into files[] only if no newer load has started. players[] is
 * indexed by the track constants and opened from files[] on demand; volumes[] keeps each track's
 * volume so a player opened later starts at it. guidePlayer is a separate player streamed from a
 * URL. pause records which of the ending and guide players were playing so resume can restart just
 * those.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.cyteria.common.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The sound of a meditation course: a background track, three tracks whose volumes follow the
 * meditation index, an ending guide, and the start guide streamed by URL. loadSources downloads
 * the course tracks into the cache; the session plays them from there.
 */
public class AudioPlayer {
    /**
     * Volume of the three change tracks when intervention is off or not yet applied.
     */
    public static final float DEFAULT_VOLUME = 0.5f;

    /**
     * BACKGROUND..CHANGE_3 is the contiguous range that the music loops walk; ENDING is handled on
     * its own.
     */
    private static final int BACKGROUND = 0;
    private static final int CHANGE_1 = 1;
    private static final int CHANGE_2 = 2;
    private static final int CHANGE_3 = 3;
    private static final int ENDING = 4;
    private static final int TRACKS = 5;

    private static AudioPlayer instance;

    /**
     * A single thread runs the downloads one at a time, in the order they were submitted.
     */
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final String[] urls = new String[TRACKS];
    private final File[] files = new File[TRACKS];
    private final MediaPlayer[] players = new MediaPlayer[TRACKS];
    /**
     * Volumes are kept even while no player exists, so open can apply them later.
     */
    private final float[] volumes = {1.0f, DEFAULT_VOLUME, DEFAULT_VOLUME, DEFAULT_VOLUME, 1.0f};
    private MediaPlayer guidePlayer;
    private MediaPlayer pausedGuide;
    private MediaPlayer pausedEnding;
    private volatile boolean downloaded = false;
    /**
     * Raised by each loadSources call; a download publishes its files only if it still matches.
     */
    private int loadGeneration = 0;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    private AudioPlayer() {
    }

    /**
     * Downloads the five course tracks (null or empty URLs are skipped); isDownloaded turns true
     * when all are in the cache.
     */
    public synchronized void loadSources(String background, String change1, String change2, String change3, String ending) {
        String[] newUrls = {background, change1, change2, change3, ending};
        System.arraycopy(newUrls, 0, urls, 0, TRACKS);
        // Cleared at once, so isDownloaded does not report the previous set while the new one
        // loads.
        downloaded = false;
        final int generation = ++loadGeneration;
        downloader.execute(() -> download(newUrls, generation));
    }

    private void download(String[] sourceUrls, int generation) {
        File dir = new File(getContext().getCacheDir(), "meditation");
        // If the directory cannot be created, the load ends and downloaded stays false.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        File[] result = new File[TRACKS];
        for (int i = 0; i < TRACKS; i++) {
            String url = sourceUrls[i];
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // The cache name is the hex hash of the URL plus the cleaned last path segment, so the
            // same URL maps to the same file and is reused; for example, ".../a/bg.mp3?x=1"
            // becomes "<hash>_bg.mp3".
            File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + lastSegment(url));
            if (!file.exists() || file.length() == 0) {
                if (!fetch(client, url, file)) {
                    // A single failed fetch abandons the whole load: files[] keeps its old entries
                    // and downloaded stays false.
                    return;
                }
            }
            result[i] = file;
        }
        synchronized (this) {
            // A newer loadSources began meanwhile; its result takes precedence.
            if (generation != loadGeneration) {
                return;
            }
            // Tracks with empty URLs stay null here, so open returns null and those tracks stay
            // silent.
            System.arraycopy(result, 0, files, 0, TRACKS);
            downloaded = true;
        }
    }

    private static String lastSegment(String url) {
        // With no '/', lastIndexOf returns -1 and the whole URL is used. The query is cut off, and
        // every other character outside [A-Za-z0-9._-] becomes '_'.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static boolean fetch(OkHttpClient client, String url, File target) {
        // The data is written to ".part" and renamed only when complete, so an interrupted
        // download never leaves a non-empty file under the name that the exists/length check
        // accepts.
        File part = new File(target.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Previews the course: background at full volume and the three change tracks at v1, v2, v3.
     */
    public synchronized void playWithVolumes(float v1, float v2, float v3) {
        // stop releases every player, so startMusic reopens them at the new volumes.
        stop();
        volumes[CHANGE_1] = v1;
        volumes[CHANGE_2] = v2;
        volumes[CHANGE_3] = v3;
        startMusic();
    }

    /**
     * Stops every track and the guide, keeping the downloaded files.
     */
    public synchronized void stop() {
        stopMusic();
        stopTrack(ENDING);
        stopGuide();
    }

    /**
     * The background track alone, looped, while the signal is being checked.
     */
    public synchronized void startCheckPlayback() {
        stopTrack(BACKGROUND);
        // When the file is missing, open returns null and startPlayer ignores it.
        players[BACKGROUND] = open(files[BACKGROUND], true, 1.0f);
        startPlayer(players[BACKGROUND]);
    }

    public synchronized void stopCheckPlayback() {
        stopTrack(BACKGROUND);
    }

    /**
     * Readies the session tracks at their default volumes.
     */
    public synchronized void prepare() {
        stopMusic();
        stopTrack(ENDING);
        volumes[CHANGE_1] = DEFAULT_VOLUME;
        volumes[CHANGE_2] = DEFAULT_VOLUME;
        volumes[CHANGE_3] = DEFAULT_VOLUME;
        for (int i = BACKGROUND; i <= CHANGE_3; i++) {
            // The players are prepared but not started; play() starts them.
            players[i] = open(files[i], true, volumes[i]);
        }
        players[ENDING] = open(files[ENDING], false, 1.0f);
    }

    /**
     * Streams one guide (e.g. the course's start guide) from its URL.
     */
    public synchronized void play(String url, boolean loop) {
        stopGuide();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setLooping(loop);
            // Playback starts once the asynchronous prepare finishes. Returning true from the
            // error listener marks the error as handled.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnErrorListener((mp, what, extra) -> true);
            player.prepareAsync();
            // Set only after prepareAsync has been called without throwing; on failure the player
            // is released and guidePlayer stays null from stopGuide.
            guidePlayer = player;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            player.release();
        }
    }

    /**
     * Starts the session music: background and the three change tracks, looped.
     */
    public synchronized void play() {
        startMusic();
    }

    private void startMusic() {
        for (int i = BACKGROUND; i <= CHANGE_3; i++) {
            // An existing player is reused, so a paused track continues from where it stopped.
            if (players[i] == null) {
                players[i] = open(files[i], true, volumes[i]);
            }
            startPlayer(players[i]);
        }
    }

    public synchronized void pause() {
        // Recorded before pausing, because isPlaying is false once a player is paused.
        pausedEnding = players[ENDING] != null && players[ENDING].isPlaying() ? players[ENDING] : null;
        pausedGuide = guidePlayer != null && guidePlayer.isPlaying() ? guidePlayer : null;
        for (MediaPlayer player : players) {
            pausePlayer(player);
        }
        pausePlayer(guidePlayer);
    }

    public synchronized void resume() {
        // The music tracks restart whether or not they were playing before pause.
        for (int i = BACKGROUND; i <= CHANGE_3; i++) {
            startPlayer(players[i]);
        }
        // An identity check: the ending or guide player restarts only if the same player is still
        // in place, so one stopped or replaced since pause is not restarted.
        if (pausedEnding == players[ENDING]) {
            startPlayer(pausedEnding);
        }
        if (pausedGuide == guidePlayer) {
            startPlayer(pausedGuide);
        }
        pausedEnding = null;
        pausedGuide = null;
    }

    /**
     * Volumes (0..1) of the three change tracks.
     */
    public synchronized void setVolume(float v1, float v2, float v3) {
        setTrackVolume(CHANGE_1, v1);
        setTrackVolume(CHANGE_2, v2);
        setTrackVolume(CHANGE_3, v3);
    }

    public synchronized void resetVolume() {
        setVolume(DEFAULT_VOLUME, DEFAULT_VOLUME, DEFAULT_VOLUME);
    }

    public synchronized void playEndingGuide() {
        // Opened here when prepare has not already done so.
        if (players[ENDING] == null) {
            players[ENDING] = open(files[ENDING], false, 1.0f);
        }
        startPlayer(players[ENDING]);
    }

    public synchronized void stopGuide() {
        if (guidePlayer != null) {
            releasePlayer(guidePlayer);
            guidePlayer = null;
        }
        // The ending track is released along with the streamed guide.
        stopTrack(ENDING);
    }

    public synchronized void stopMusic() {
        for (int i = BACKGROUND; i <= CHANGE_3; i++) {
            stopTrack(i);
        }
    }

    public synchronized void release() {
        stopMusic();
        stopGuide();
    }

    public synchronized float getVolume(int track) {
        // track takes the track constants 0..4; any other index throws
        // ArrayIndexOutOfBoundsException.
        return volumes[track];
    }

    public synchronized boolean isPlaying() {
        for (MediaPlayer player : players) {
            if (player != null && player.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    private void setTrackVolume(int track, float volume) {
        // Clamped into 0..1, for example 1.4 becomes 1.0. The value is stored even with no player,
        // so open uses it later.
        volume = Math.max(0f, Math.min(1f, volume));
        volumes[track] = volume;
        if (players[track] != null) {
            players[track].setVolume(volume, volume);
        }
    }

    private MediaPlayer open(File file, boolean loop, float volume) {
        if (file == null || !file.exists()) {
            return null;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.setLooping(loop);
            player.setVolume(volume, volume);
            // A synchronous prepare of a local file, run while the singleton's lock is held.
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            player.release();
            return null;
        }
    }

    private static void startPlayer(MediaPlayer player) {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    private static void pausePlayer(MediaPlayer player) {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void stopTrack(int track) {
        if (players[track] != null) {
            releasePlayer(players[track]);
            players[track] = null;
        }
    }

    private static void releasePlayer(MediaPlayer player) {
        // stop throws IllegalStateException in states that do not allow it, such as a streamed
        // guide still preparing; it is ignored so that release always runs.
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        player.release();
    }

    private static Context getContext() {
        return BaseApplication.getContext();
    }
}
