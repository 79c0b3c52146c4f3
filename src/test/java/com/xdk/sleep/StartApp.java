package com.xdk.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host under Robolectric: launches the manifest's launcher activity, follows the activities it starts and
 * finishes, and walks the steps given in -Dsteps (space separated):
 * tap:ID, type:ID=TEXT, link:ID=TEXT (a link inside a text), back, wait:MS, shot:FILE.png.
 * After each step it prints the texts shown. The server stand-in runs beside it on a loopback port (its log shows the
 * SMS codes it makes). Started by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The server stand-in, started first; the app's settings point at it. */
    @Rule
    public final AppServer server = new AppServer();

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, launchers.get(0).activityInfo.name);
        open(main);
        String steps = System.getProperty("steps", "wait:3000 shot:target/start.png");
        for (String step : steps.trim().split("\\s+")) {
            run(step);
            follow();
            System.out.println("== " + step + " -> " + (top() == null ? "(no activity)" : top().getClass().getSimpleName()));
            System.out.println(texts());
        }
    }

    private void run(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "tap": view(arg).performClick(); break;
            case "type": ((TextView) view(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1)); break;
            case "link": clickLink((TextView) view(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1)); break;
            case "back": top().onBackPressed(); break;
            case "wait": pass(Long.parseLong(arg)); break;
            case "shot": shot(new File(arg)); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time (Timer threads, the network) and the main looper's clock run together. */
    private void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
    }

    private void open(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.push(c);
        c.setup().visible();
    }

    /** Opens what was started, drops what finished. */
    private void follow() {
        boolean moved = true;
        while (moved) {
            moved = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (top() != null && !top().isFinishing()) stack.peek().pause().stop();
                open(next);
                moved = true;
            }
            while (!stack.isEmpty() && (top().isFinishing() || top().isDestroyed())) {
                ActivityController<? extends Activity> c = stack.pop();
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                if (!stack.isEmpty() && !top().isFinishing()) stack.peek().restart().resume();
                moved = true;
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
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

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  [").append(v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()))
                    .append("] ").append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
