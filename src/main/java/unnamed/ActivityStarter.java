package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens one activity from another.
 */
public class ActivityStarter {

    private final Activity activity;
    private final Class<?> target;

    public ActivityStarter(Activity activity, Class<?> target) {
        this.activity = activity;
        this.target = target;
    }

    /**
     * Starts the target activity. The saved state of the caller is handed on as extras when there
     * is one.
     */
    public void start(Bundle savedInstanceState) {
        Intent intent = new Intent(activity, target);
        if (savedInstanceState != null) {
            intent.putExtras(savedInstanceState);
        }
        activity.startActivity(intent);
    }
}
