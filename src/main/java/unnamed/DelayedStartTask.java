/*
 * Holds the arguments of one recording start so that they can be handed to a thread as a Runnable.
 * run passes every stored value unchanged, in constructor order, to the static
 * EdfRecorder.runStartRecording, which receives the delay and start time itself.
 */
package unnamed;

/**
 * Starts an EdfRecorder recording on its own thread once the delay to the next whole second has
 * passed.
 */
public class DelayedStartTask implements Runnable {
    private final EdfRecorder recorder;
    private final long delay;
    private final long startTime;
    private final String path;
    private final int totalChannelCount;
    /**
     * The array is kept by reference, so changes the caller makes to it before run executes are
     * seen by the recording.
     */
    private final int[] sampleRates;
    private final String[] signalNames;
    private final String userName;
    private final String recordingDate;
    private final int recordType;
    private final String keyResult;

    public DelayedStartTask(EdfRecorder recorder, long delay, long startTime, String path, int totalChannelCount, int[] sampleRates,
                            String[] signalNames, String userName, String recordingDate, int recordType, String keyResult) {
        this.recorder = recorder;
        this.delay = delay;
        this.startTime = startTime;
        this.path = path;
        this.totalChannelCount = totalChannelCount;
        this.sampleRates = sampleRates;
        this.signalNames = signalNames;
        this.userName = userName;
        this.recordingDate = recordingDate;
        this.recordType = recordType;
        this.keyResult = keyResult;
    }

    @Override
    public void run() {
        // Each call of run forwards the same arguments again.
        EdfRecorder.runStartRecording(recorder, delay, startTime, path, totalChannelCount, sampleRates, signalNames,
                userName, recordingDate, recordType, keyResult);
    }
}
