/*
 * Asks its BindManager to bind the app to the current device, skipping when no device is set or
 * the server URL is empty, and printing any exception so it never escapes run.
 */
package unnamed;

import android.text.TextUtils;

public class BindAppRunnable implements Runnable {
    public BindAppRunnable(BindManager owner) {
        this.owner = owner;
    }

    public final BindManager owner;

    @Override
    public void run() {
        try {
            if (owner.device == null) return;
            if (TextUtils.isEmpty(owner.getServerUrl())) return;
            BindManager.getLogger(owner).log("mTryStartServiceRunnable bindApp");
            owner.bindApp(owner.device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
