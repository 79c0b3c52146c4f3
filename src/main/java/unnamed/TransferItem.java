package unnamed;

/**
 * The item a transfer reports progress for (TransferCallback.onProgress); no member of it is called.
 */
public class TransferItem {
}
