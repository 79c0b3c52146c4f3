/*
 * Callbacks a transfer reports to: progress per item, errors, delays, completion and whether to
 * retry.
 */
package unnamed;

public interface TransferCallback {
    void onProgress(TransferItem pos, long current, long total);
    void onError(Exception e);
    void onFatalError(Exception e);
    void onDelay(long delay);
    boolean shouldRetry(Exception e);
    void onComplete();
}
