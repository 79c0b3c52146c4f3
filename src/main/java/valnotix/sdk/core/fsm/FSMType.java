/*
 * State machine types of the closed-loop sleep engine, each tied to a fixed integer code read
 * through getValue.
 */
package valnotix.sdk.core.fsm;

/**
 * 闭环睡眠引擎的状态机类型
 */
public enum FSMType {
    // 入睡淡出(音乐音量随睡眠加深减小)
    FADEOUT(1),
    // 深睡刺激
    DEEP(2),
    // 全部
    ALL(0xFFFF);

    private final int value;

    FSMType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
