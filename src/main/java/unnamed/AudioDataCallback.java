package unnamed;

/**
 * Receives each buffer that AudioRecorder reads (16-bit little-endian PCM, 16 kHz mono). The array
 * is reused for the next read, so keep a copy of what is needed.
 */
public interface AudioDataCallback {

    void onAudioData(byte[] data);
}
