/*
 * Hides the soft keyboard for touches outside a focused text field, makes the status and
 * navigation bars transparent, and measures or empties the app's internal and external cache
 * directories. The cache methods share cacheDirs, which supplies one or two roots. sizeOf sums
 * them recursively, and delete removes depth-first everything under them. Each method is static
 * and stateless, so callers need no set-up and no particular call order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyteria.common.base.BaseApplication;

import java.io.File;
import java.util.Locale;

/**
 * Window and keyboard helpers, and the app's cache size / clearing.
 */
public class WindowUtil {

    /**
     * Hides the soft keyboard when a touch lands outside the focused text field.
     */
    public static void hideKeyboardOnTouch(MotionEvent ev, View focused, Activity activity) {
        // Only an EditText counts as focused input; any other view, or a null view or activity,
        // leaves the keyboard as it is.
        if (activity == null || !(focused instanceof EditText)) {
            return;
        }
        Rect rect = new Rect();
        focused.getGlobalVisibleRect(rect);
        // Both the global visible rect and the raw event coordinates are in screen space, so the
        // test compares like with like. A touch inside the field keeps the keyboard open.
        if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Only API 21 and above take effect; older devices are left unchanged.
     */
    public static void setTransparentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The current UI visibility flags are ORed in rather than replaced, so flags set
            // elsewhere survive. The two layout flags let content draw under the now transparent
            // status bar.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the navigation bar colour to apply. Does nothing
     * below API 21.
     */
    public static void setTransparentNavigationBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Size of the app's cache directories in MB, two decimals, e.g. "0.00" or "1.25".
     */
    public static String getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        // Bytes are divided twice by 1024, so 1,310,720 bytes gives 1.25. Locale.US keeps the
        // decimal point a '.' whatever the device language.
        return String.format(Locale.US, "%.2f", size / 1024.0 / 1024.0);
    }

    /**
     * Deletes the contents of the app's cache directories.
     */
    public static void clearCache() {
        // Only the children are deleted, so the cache directories themselves remain. A directory
        // that can't be listed gives null and is skipped.
        for (File dir : cacheDirs()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static File[] cacheDirs() {
        Context context = BaseApplication.getContext();
        File external = context.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable, and then only the
        // internal cache is used.
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    /**
     * A missing path counts as 0. A file gives its length, and a directory gives the sum over its
     * children. Unlistable directories add nothing.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Children go first because File.delete does not remove a non-empty directory. Failures are
     * not reported.
     */
    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
