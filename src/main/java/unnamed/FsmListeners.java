package unnamed;

/**
 * Holds the listeners of the closed-loop sleep engine (NativeInterface.inputData reports through
 * them). One listener of each kind; setting null detaches it.
 */
public class FsmListeners {
    private static volatile EventListener eventListener;
    private static volatile StateListener stateListener;
    private static volatile AlarmListener alarmListener;

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public static void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public static void setAlarmListener(AlarmListener listener) {
        alarmListener = listener;
    }

    public static EventListener getEventListener() {
        return eventListener;
    }

    public static StateListener getStateListener() {
        return stateListener;
    }

    public static AlarmListener getAlarmListener() {
        return alarmListener;
    }
}
