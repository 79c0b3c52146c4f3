package unnamed;

import android.content.Context;

import com.cyteria.common.base.BaseApplication;

import java.io.File;

/**
 * The app's own directories, under its external files directory (internal files when there is no
 * external storage).
 */
public class FilePath {

    public static String FILE_APP_DIR = appDir();
    public static String FILE_DOCUMENT_DIR = FILE_APP_DIR + File.separator + "document";
    public static String FILE_EXPRESSION_DIR = FILE_APP_DIR + File.separator + "expression";
    public static String FILE_USER_APK_DIR = FILE_APP_DIR + File.separator + "apk";

    public static float widthScale = 1.0f;

    private static String appDir() {
        Context context = BaseApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
