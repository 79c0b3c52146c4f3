package unnamed;

import android.content.Context;

import com.cyteria.common.base.BaseApplication;

import java.io.File;

/**
 * Where recorded audio is kept: one raw PCM file per day in the app's "audio" folder.
 */
public class FilePathUtil {

    public static final String AUDIO_DIR = "audio";

    /**
     * The PCM file for the given day name (e.g. "2024-05-01"); the folder is created if needed.
     */
    public static String getAudioFilePath(String dayName) {
        Context context = BaseApplication.getAppContext();
        File dir = context.getExternalFilesDir(AUDIO_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), AUDIO_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, dayName + ".pcm").getAbsolutePath();
    }
}
