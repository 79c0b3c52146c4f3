package unnamed;

import android.content.Context;

import com.cyteria.common.base.BaseApplication;

import java.io.File;

/**
 * The app's directories, under the app's external files directory (internal files directory when
 * there is no external storage): dataDir for night recordings, edfDir for meditation recordings,
 * LOG_DIR for log files. init(Context) sets them again from a context.
 */
public class AppPaths {
    public static final String LOG_TAG = "XdkSleep";
    public static String rootDir;
    public static String dataDir;
    public static String edfDir;
    public static String LOG_DIR;

    static {
        init(BaseApplication.getAppContext());
    }

    public static synchronized void init(Context context) {
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"), "xdk_sleep");
        }
        rootDir = base.getAbsolutePath();
        dataDir = rootDir + File.separator + "edf";
        edfDir = dataDir;
        LOG_DIR = rootDir + File.separator + "log";
        new File(dataDir).mkdirs();
        new File(LOG_DIR).mkdirs();
    }
}
