package unnamed;

/**
 * Options passed to AudioRecorder's constructor; the recorder ignores them and always records
 * 16 kHz mono 16-bit PCM.
 */
public class RecorderOptions {
}
