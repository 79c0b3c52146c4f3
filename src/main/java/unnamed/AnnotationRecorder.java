package unnamed;

import java.util.Date;

/**
 * Writes a marked event (e.g. a stimulation) into the EDF recording that is running.
 */
public class AnnotationRecorder {
    private static AnnotationRecorder instance;

    public static synchronized AnnotationRecorder getInstance() {
        if (instance == null) {
            instance = new AnnotationRecorder();
        }
        return instance;
    }

    private AnnotationRecorder() {
    }

    public void addAnnotation(Date start, Date end, String text) {
        DeviceController.getInstance().requestDataRange(start, end, text);
    }
}
