/*
 * Keeps one shared binding to a Bluetooth pillow service and forwards calls to it. bind starts an
 * Android service binding, and the connection callback stores the service, initializes it, marks
 * the controller bound and tells the listener. Every other method checks the stored service first
 * and does nothing, or returns false, until that callback has run or after the system reports the
 * service gone.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.cyteria.common.util.MyLog;
import com.valnotix.sleep.service.BlePillowHotService;

public class BlePillowController {

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static BlePillowController getInstance() {
        if (instance == null) {
            instance = new BlePillowController();
        }
        return instance;
    }

    public static BlePillowController instance;

    public BlePillowHotService service = null;
    public boolean bound = false;

    public Listener listener;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            // The cast expects the binder handed back by BlePillowHotService; any other binder
            // type throws ClassCastException.
            BlePillowHotService.ServiceBinder binder = (BlePillowHotService.ServiceBinder) serviceBinder;
            service = binder.getService();

            if (service != null) {
                service.initialize();

                // bound becomes true only after initialize returns, so a later bind call skips
                // rebinding and reports connected at once.
                bound = true;
                if (listener != null) {
                    listener.onConnected();
                }
            } else if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            bound = false;
        }
    };

    public void bind(Context context, Listener listener) {
        // When already bound the new listener is called right away but not stored, so the earlier
        // listener stays registered.
        if (bound) {
            if (listener != null) {
                listener.onConnected();
            }
            return;
        }

        // With a null context nothing is bound and the listener is not kept.
        if (context != null) {
            this.listener = listener;
            Intent intent = new Intent(context, BlePillowHotService.class);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void stop() {
        if (service != null) {
            service.disconnect();
        }
    }

    public void sendCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }

        if (service != null) {
            service.connect(command);
        }
    }

    public boolean isActive() {
        if (service != null) {
            return service.isConnected();
        }
        return false;
    }

    public void powerOff() {
        if (service != null) {
            MyLog.d(AppPaths.LOG_TAG, "Pillow power off");
            service.startSleepMonitor();
        }
    }

    public void powerOn() {
        if (service != null) {
            MyLog.d(AppPaths.LOG_TAG, "Pillow power on");
            service.stopSleepMonitor();
        }
    }

    public interface Listener {
        void onConnected();

        void onDisconnected();
    }

}
