package unnamed;

/**
 * A state machine that StateMachineRunner can drive: it names its transition table and runs its
 * states and conditions by name.
 */
public interface FsmExecutor {
    /**
     * @return TRUE or FALSE, or null when the condition could not be run
     */
    Boolean executeCondition(String condition);

    /**
     * @return 0 when the state ran, -1 otherwise
     */
    int executeState(String state);

    /**
     * The transition table, in the xml format StateMachineRunner reads.
     */
    String getFsmXml();
}
