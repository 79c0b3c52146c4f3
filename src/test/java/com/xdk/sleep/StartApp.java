package com.xdk.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.valnotix.sleep.service.BlePillowHotService;
import com.xdk.sleep.device.FakeAroma;
import com.xdk.sleep.device.FakeBed;
import com.xdk.sleep.device.FakePillow;
import com.xdk.sleep.device.PatchSimulator;
import com.xdk.sleep.device.PatchUi;

import valnotix.sdk.core.bleDeviceSdk.sdklib.ble.BleEEGService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host under Robolectric: launches the manifest's launcher activity, follows the activities it starts (a
 * singleTask one already open takes the new intent) and finishes, starts the services it starts, and walks the steps
 * given in -Dsteps (space separated):
 * tap:ID, type:ID=TEXT, link:ID=TEXT (a link inside a text), sms:ID (types the SMS code the server made last),
 * item:ID=N[/CHILD] (row N of a list), text:TEXT (the view showing TEXT, its spaces left out), swipe:ID (a
 * slide-to-end control, from end to start), patch:STATE, charging:true|false, restart, back, wait:MS, shot:FILE.png.
 * After each step it prints the toasts shown since the last step and the texts on screen. The server stand-in runs
 * beside it on a loopback port (its log shows the SMS codes it makes); the phone has Bluetooth on, the app's
 * permissions granted, and the patch, a pillow, a bed and an aroma device switched on beside it; -Dsim=NUMBER gives it
 * a SIM number, -Dmic=FILE.wav plays that sound (16 kHz, 16 bit, mono) to its microphone; its gallery holds three
 * photos. Its clock moves only with the time that passes.
 * Started by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The server stand-in, started first; the app's settings point at it. */
    @Rule
    public final AppServer server = new AppServer();

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code of each activity started for a result, to hand its result back when it finishes. */
    private final Map<Activity, Integer> requests = new HashMap<>();
    /** The services that the app started or binds, one instance each (by class name), as the system keeps them. */
    private final Map<String, Service> services = new HashMap<>();
    private int startId;
    private final Application app = ApplicationProvider.getApplicationContext();
    private Intent main;
    private PatchSimulator patch;
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        // the clock moves only with the time that passes, not by itself while an animation runs
        ShadowChoreographer.setPaused(true);
        preparePhone();
        main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, launchers.get(0).activityInfo.name);
        open(main);
        String steps = System.getProperty("steps", "wait:3000 shot:target/start.png");
        for (String step : steps.trim().split("\\s+")) {
            run(step);
            follow();
            System.out.println("== " + step + " -> " + (top() == null ? "(no activity)" : top().getClass().getSimpleName()));
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) System.out.println("  toast: " + toastText(toasts.get(toastsSeen)));
            System.out.println(texts());
        }
    }

    /** The phone: Bluetooth on, the app's permissions granted, the devices switched on, SIM, microphone, sounds. */
    private void preparePhone() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        PatchSimulator.preparePhone(app);
        // the patch's and the pillow's services bind to the instance that a start of them reaches too
        for (Class<?> cls : new Class<?>[]{BleEEGService.class, BlePillowHotService.class}) {
            Intent intent = new Intent(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    service(intent).onBind(intent));
        }
        patch = new PatchSimulator(app, PatchUi.NAME, PatchUi.MAC, "BM05BF");
        patch.powerOn();
        new FakePillow("C4:7F:0E:00:00:C1", "hotup-00C1");
        new FakeBed("C4:7F:0E:00:00:B1", "JZTZMC-00B1");
        new FakeAroma("C4:7F:0E:00:00:A1", "scent-00A1");
        if (System.getProperty("sim") != null) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(System.getProperty("sim"));
        }
        if (System.getProperty("mic") != null) {
            byte[] wav = Files.readAllBytes(new File(System.getProperty("mic")).toPath());
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                private int at = 44; // after the WAV header

                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    try {
                        Thread.sleep(Math.max(1, size / 32)); // at the sound's pace: 32 bytes a millisecond
                    } catch (InterruptedException e) {
                        return 0;
                    }
                    for (int i = 0; i < size; i++) {
                        if (at >= wav.length) at = 44; // the sound starts again
                        data[offset + i] = wav[at++];
                    }
                    return size;
                }
            });
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The phone's gallery (MediaStore): three photos in DCIM/Camera, listed in a table that queries are run on. */
    public static class Gallery extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                    + " media_type INTEGER, width INTEGER, height INTEGER, _size INTEGER, duration INTEGER, orientation INTEGER,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER)");
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            camera.mkdirs();
            int[] colors = {Color.rgb(230, 120, 40), Color.rgb(40, 140, 220), Color.rgb(60, 170, 90)};
            for (int i = 0; i < colors.length; i++) {
                File photo = new File(camera, "IMG_" + (i + 1) + ".jpg");
                Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colors[i]);
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                ContentValues row = new ContentValues();
                row.put("_data", photo.getAbsolutePath());
                row.put("_display_name", photo.getName());
                row.put("mime_type", "image/jpeg");
                row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                row.put("width", 640);
                row.put("height", 480);
                row.put("_size", photo.length());
                row.put("duration", 0);
                row.put("orientation", 0);
                row.put("bucket_id", camera.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                row.put("bucket_display_name", camera.getName());
                row.put("date_added", System.currentTimeMillis() / 1000 - 3600 * (i + 1));
                row.put("date_modified", System.currentTimeMillis() / 1000 - 3600 * (i + 1));
                db.insert("files", null, row);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                    args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                    args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return select(uri, projection, selection, selectionArgs, sortOrder, null);
        }

        /** Media (files, images) as MediaStore answers them; other tables (thumbnails) it has none of. */
        private Cursor select(Uri uri, String[] projection, String selection, String[] args, String sortOrder, String limit) {
            List<String> path = uri.getPathSegments();
            if (!path.contains("file") && !path.contains("media")) return null;
            List<String> where = new ArrayList<>();
            List<String> values = new ArrayList<>(args == null ? List.of() : Arrays.asList(args));
            if (selection != null) where.add("(" + selection + ")");
            if (path.contains("images")) where.add("media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            if (uri.getLastPathSegment().matches("\\d+")) {
                where.add("_id = ?");
                values.add(uri.getLastPathSegment());
            }
            return db.rawQuery("SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM files"
                    + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where))
                    + (sortOrder == null ? "" : " ORDER BY " + sortOrder) + (limit == null ? "" : " LIMIT " + limit),
                    values.toArray(new String[0]));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor c = select(uri, new String[]{"_data"}, null, null, null, null)) {
                if (c == null || !c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private void run(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "tap": view(arg).performClick(); break;
            case "type": ((TextView) view(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1)); break;
            case "link": clickLink((TextView) view(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1)); break;
            case "sms": ((TextView) view(arg)).setText(server.store().lastCode()); break;
            case "item": item(arg); break;
            case "text": tapText(arg); break;
            case "swipe": swipe(view(arg)); break;
            case "patch": patch(arg); break;
            case "charging": charging(Boolean.parseBoolean(arg)); break;
            case "restart": restart(); break;
            case "back": top().onBackPressed(); break;
            case "wait": pass(Long.parseLong(arg)); break;
            case "shot": shot(new File(arg)); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time (Timer threads, the network) and the main looper's clock run together. */
    private void pass(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
    }

    private static <T> Class<? extends T> named(Intent intent, Class<T> type) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(named(intent, Activity.class), intent);
        stack.push(c);
        // its first frame at once, as on a phone: what arrives while it opens waits until it is laid out
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int barrier = queue.postSyncBarrier();
        c.setup().visible();
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        View decor = c.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        queue.removeSyncBarrier(barrier);
    }

    /** The one instance of the service that INTENT names, created at its first start or bind. */
    private Service service(Intent intent) {
        return services.computeIfAbsent(intent.getComponent().getClassName(),
                name -> Robolectric.buildService(named(intent, Service.class), intent).create().get());
    }

    /** The open screen that takes INTENT through onNewIntent (its launchMode is singleTask), else null. */
    private ActivityController<? extends Activity> singleTask(Intent intent) throws PackageManager.NameNotFoundException {
        if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
            return null;
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass().getName().equals(intent.getComponent().getClassName()) && !c.get().isFinishing()) return c;
        }
        return null;
    }

    /** Starts the services that were started, opens what was started, drops what finished. */
    private void follow() throws PackageManager.NameNotFoundException {
        boolean moved = true;
        while (moved) {
            moved = false;
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                service(started).onStartCommand(started, 0, ++startId);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(next.getAction())) {
                // the phone's own dialog, answered "allow"
                shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
            }
            ActivityController<? extends Activity> task = next == null || next.getComponent() == null ? null : singleTask(next);
            if (task != null) {
                // the screens above it finish, and it takes the new intent
                boolean onTop = stack.peek() == task;
                while (stack.peek() != task) {
                    ActivityController<? extends Activity> c = stack.pop();
                    requests.remove(c.get());
                    c.get().finish();
                    if (c.get().isResumed()) c.pause().stop();
                    c.destroy();
                }
                if (onTop) {
                    task.pause().newIntent(next).resume();
                } else {
                    task.newIntent(next).restart().resume();
                }
                moved = true;
            } else if (next != null && next.getComponent() != null) {
                ShadowActivity.IntentForResult asked = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
                if (top() != null && !top().isFinishing()) stack.peek().pause().stop();
                open(next);
                if (asked != null && asked.intent.filterEquals(next)) requests.put(top(), asked.requestCode);
                moved = true;
            }
            while (!stack.isEmpty() && (top().isFinishing() || top().isDestroyed())) {
                ActivityController<? extends Activity> c = stack.pop();
                Integer request = requests.remove(c.get());
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                if (!stack.isEmpty() && !top().isFinishing()) {
                    if (request != null) {
                        shadowOf(top()).callOnActivityResult(request, shadowOf(c.get()).getResultCode(),
                                shadowOf(c.get()).getResultIntent());
                    }
                    stack.peek().restart().resume();
                }
                moved = true;
            }
        }
    }

    /** Closes every screen and starts the app again from its launcher, with the same app data and server. */
    private void restart() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        requests.clear();
        shadowOf(app).clearNextStartedActivities();
        open(main);
    }

    /** Taps row N of a list (its own click), or the view CHILD inside that row. */
    private void item(String arg) {
        View list = view(arg.substring(0, arg.indexOf('=')));
        String[] row = arg.substring(arg.indexOf('=') + 1).split("/");
        int n = Integer.parseInt(row[0]);
        View rowView = list instanceof AdapterView
                ? ((AdapterView<?>) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition())
                : ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView;
        if (row.length > 1) {
            rowView.findViewById(app.getResources().getIdentifier(row[1], "id", app.getPackageName())).performClick();
        } else if (list instanceof AdapterView) {
            ((AdapterView<?>) list).performItemClick(rowView, n, ((AdapterView<?>) list).getItemIdAtPosition(n));
        } else {
            rowView.performClick();
        }
    }

    /** Taps the view that shows TEXT: the first clickable one around it, or its row in a list. */
    private void tapText(String text) {
        View v = find(root(), text);
        if (v == null) throw new IllegalArgumentException("no text " + text + " on " + top().getClass().getSimpleName());
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int n = list.getPositionForView(p);
                list.performItemClick(p, n, list.getItemIdAtPosition(n));
                return;
            }
            if (p.isClickable()) {
                p.performClick();
                return;
            }
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().replaceAll("\\s", "").equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Slides the thumb of a slide-to-end control from its end to its start, as a finger does. */
    private static void swipe(View v) {
        // drawn once, as on the screen, so the thumb sits at its end
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        float r = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - r, r, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, r, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0, r, 0));
    }

    /** What the patch stand-in offers: worn, unworn, good, flat, saturated, deep_sleep, away, back, off, on. */
    private void patch(String state) {
        switch (state) {
            case "worn": patch.setWorn(true); break;
            case "unworn": patch.setWorn(false); break;
            case "away": patch.leaveRange(); break;
            case "back": patch.enterRange(); break;
            case "off": patch.powerOff(); break;
            case "on": patch.powerOn(); break;
            default: patch.setSignal(PatchSimulator.Signal.valueOf(state.toUpperCase(Locale.ROOT)));
        }
    }

    private void charging(boolean charging) {
        app.removeStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The dialog that the top screen shows last, else the top screen. */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        if (dialog != null && dialog.isShowing() && owner == top()) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = root().findViewById(id);
        if (v == null) v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    private static void clickLink(TextView view, String text) {
        Spanned s = (Spanned) view.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().contains(text)) {
                span.onClick(view);
                return;
            }
        }
        throw new IllegalArgumentException("no link " + text);
    }

    private void shot(File file) throws Exception {
        View v = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file.getAbsolutePath());
    }

    private String texts() {
        StringBuilder sb = new StringBuilder();
        if (top() != null) collect(root(), sb);
        return sb.toString();
    }

    /** The text of a toast, or of the texts in its own layout (ToastUtil's). */
    private static String toastText(Toast toast) {
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        StringBuilder sb = new StringBuilder();
        collect(toast.getView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // an empty field shows its hint, in parentheses
        CharSequence shown = !(v instanceof TextView) ? null : ((TextView) v).getText().length() > 0 ? ((TextView) v).getText()
                : ((TextView) v).getHint() == null ? null : "(" + ((TextView) v).getHint() + ")";
        if (shown != null && shown.length() > 0) {
            sb.append("  [").append(v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()))
                    .append("] ").append(shown.toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
