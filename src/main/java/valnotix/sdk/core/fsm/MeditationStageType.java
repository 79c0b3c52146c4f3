/*
 * Meditation stages, each carrying a Chinese display label returned by getMessage, running from
 * active to deep relaxation.
 */
package valnotix.sdk.core.fsm;

/**
 * 冥想阶段
 */
public enum MeditationStageType {
    Active("活跃"),
    Neural("平静"),
    Relax("放松"),
    Calm_in("深度放松");

    private final String message;

    MeditationStageType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
