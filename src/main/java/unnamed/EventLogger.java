package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Event log of the app (device, recording and check events): every entry goes to logcat and is
 * appended to LOG_DIR/event_yyyy-MM-dd.txt with its time.
 */
public class EventLogger {
    private static EventLogger instance;

    public static synchronized EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void init(Context context) {
        AppPaths.init(context);
    }

    public void log(String tag, String message) {
        write(tag, message, new Date());
    }

    public void log(String tag, String part, String message) {
        write(tag, part + " " + message, new Date());
    }

    /**
     * An event worth finding again (failed checks and the like), marked "EVENT".
     */
    public void logEvent(String tag, String message) {
        write(tag, "EVENT " + message, new Date());
    }

    /**
     * Logged with the time the event happened rather than now.
     */
    public void logWithDate(String tag, String message, Date date) {
        write(tag, message, date == null ? new Date() : date);
    }

    private synchronized void write(String tag, String message, Date date) {
        Log.i(tag == null ? AppPaths.LOG_TAG : tag, String.valueOf(message));
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
        File dir = new File(AppPaths.LOG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "event_" + day + ".txt");
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.append(time).append("  ").append(String.valueOf(tag)).append("  ").append(String.valueOf(message)).append('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
