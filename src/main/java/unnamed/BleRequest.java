package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * One request on a GATT connection. execute starts it; a request that waits for the device calls
 * beginWait, which fails it with -1 after the timeout unless endWait comes first. finish reports
 * the result once.
 */
public abstract class BleRequest {

    public static final long WAIT_TIMEOUT_MS = 10000L;

    protected final GattConnection connection;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> finish(-1);
    private ResultCallback<Void> callback;
    private boolean finished;

    public BleRequest(GattConnection connection) {
        this.connection = connection;
    }

    public void setCallback(ResultCallback<Void> callback) {
        this.callback = callback;
    }

    public abstract void execute();

    public int getConnectState() {
        return connection != null ? connection.getConnectState() : 0;
    }

    /**
     * Switches notifications of the characteristic; a DescriptorWriteListener request hears the
     * descriptor write's completion.
     */
    public boolean configureCharacteristic(UUID service, UUID character, boolean enable) {
        if (connection == null) {
            return false;
        }
        if (this instanceof DescriptorWriteListener) {
            connection.setDescriptorWriteListener((DescriptorWriteListener) this);
        }
        return connection.setCharacteristicNotification(service, character, enable);
    }

    public void beginWait() {
        handler.postDelayed(timeout, WAIT_TIMEOUT_MS);
    }

    public void endWait() {
        handler.removeCallbacks(timeout);
    }

    public void finish(int code) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        endWait();
        if (connection != null && this instanceof DescriptorWriteListener) {
            connection.setDescriptorWriteListener(null);
        }
        if (callback != null) {
            callback.onResponse(code, null);
        }
    }
}
