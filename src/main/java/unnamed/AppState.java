package unnamed;

/**
 * Process-wide state shared by the screens and services. Lost when the process ends; what must
 * survive is kept in MMKVUtil.
 */
public class AppState {

    /** Screen width relative to a 1080 px wide layout, set by HomeActivity. */
    public static float screenScale = 1.0f;
    /** Display density, set by HomeActivity. */
    public static float density = 1.0f;

    /** Login token and its expiry (epoch ms) as returned by the last login or binding. */
    public static String accessToken;
    public static long expiredAt;
    public static long userId;

    /** 2 = sleep mode on, 1 = off. */
    public static int sleepMode = 1;
    public static boolean isSaving;

    public static boolean isRecording;
    public static long recordStartTime = -1L;
    /** Why a recording stopped; -1 when none is pending. */
    public static int stopReason = -1;
    public static long reportId = -1L;
    public static long localReportId = -1L;
    public static String alarmTime;
    public static String edfFilePath;

    public static boolean deviceConnected;
    public static boolean autoReconnect;
    public static boolean onBed;
    public static boolean isChecking;
    public static boolean isSignalChecking;
    public static boolean isMeditating;
    public static boolean exitOnDestroy;
}
