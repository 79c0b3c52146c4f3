package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.valnotix.sleep.flex2.login.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities. Every BaseFragmentActivity adds itself in onCreate and removes
 * itself in onDestroy; the last one added is the current screen.
 */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    private final List<Activity> activityStack = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * Removes the activity from the stack and finishes it.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        finishOnMainThread(activity);
    }

    /**
     * Finishes the current (last added) activity. Callers use it right after starting the next
     * screen, or as "done"/"back".
     */
    public void finishCurrentActivity() {
        finishActivity(currentActivity());
    }

    public void onMainScreenOpened() {
        finishCurrentActivity();
    }

    public void onUserGuideOpened() {
        finishCurrentActivity();
    }

    public void logout() {
        finishCurrentActivity();
    }

    public void refresh() {
        finishCurrentActivity();
    }

    public void reset() {
        finishCurrentActivity();
    }

    public void clear() {
        finishCurrentActivity();
    }

    public void clearSession() {
        finishCurrentActivity();
    }

    public void closeAll() {
        finishCurrentActivity();
    }

    /**
     * Finishes every activity in the stack.
     */
    public void finishAll() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : all) {
            finishOnMainThread(activity);
        }
    }

    /**
     * Quits the app: closes every screen and ends the process.
     */
    public void exitApp() {
        finishAll();
        Process.killProcess(Process.myPid());
    }

    /**
     * Starts the app again from its launcher screen in a fresh task, e.g. after a language change.
     */
    public void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finishAll();
        activity.startActivity(intent);
    }

    /**
     * Closes every screen and opens the login screen. The callers clear the stored session first.
     */
    public void returnToLogin(Activity activity) {
        Context context = activity != null ? activity : com.cyteria.common.base.BaseApplication.getContext();
        openLogin(context);
    }

    public void exit(Context context) {
        openLogin(context);
    }

    public void logout(Context context) {
        openLogin(context);
    }

    private void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finishAll();
        context.startActivity(intent);
    }

    private void finishOnMainThread(Activity activity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } else {
            mainHandler.post(() -> {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            });
        }
    }
}
