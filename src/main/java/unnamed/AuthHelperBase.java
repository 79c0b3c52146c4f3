package unnamed;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Sets up the one-key login page of the carrier auth SDK for a host activity. Subclasses give the
 * page its look in configure().
 */
public abstract class AuthHelperBase {

    public final Activity activity;
    public final Context context;
    public final PhoneNumberAuthHelper authHelper;

    public AuthHelperBase(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.authHelper = authHelper;
    }

    /**
     * The page configuration for a UI type. CustomLoginConfigurator (the full-screen XML page,
     * type 6) is the only one the app has, so every type gets it.
     */
    public static AuthHelperBase create(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        return new CustomLoginConfigurator(activity, authHelper);
    }

    public abstract void configure();

    public void setupAuthPage() {
        configure();
    }

    /**
     * Called from the host's onResume. An XML-configured page has nothing to restart.
     */
    public void resume() {
    }
}
