package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an FsmExecutor on its own thread. The table from getFsmXml reads
 * <pre>
 * &lt;fsm start="init" end="finish"&gt;
 *   &lt;state name="init"&gt;&lt;transition condition="true" next="check"/&gt;&lt;/state&gt; ...
 * &lt;/fsm&gt;
 * </pre>
 * State x runs as "x_FSM", condition c as "c_FSMC". After a state has run, its transitions are
 * tried in order every POLL_MS; the first condition that holds picks the next state (which runs
 * again even when it is the same state). The run ends after the end state, on stop(), or when a
 * state has no transitions.
 */
public class StateMachineRunner implements Runnable {
    public static final long POLL_MS = 50;
    private static final Pattern FSM = Pattern.compile("<fsm\\s+start=\"([^\"]+)\"\\s+end=\"([^\"]+)\"");
    private static final Pattern STATE = Pattern.compile("<state\\s+name=\"([^\"]+)\"\\s*(/>|>(.*?)</state>)", Pattern.DOTALL);
    private static final Pattern TRANSITION = Pattern.compile("<transition\\s+condition=\"([^\"]+)\"\\s+next=\"([^\"]+)\"\\s*/>");

    private final Context context;
    private final FsmExecutor executor;
    private volatile boolean running = true;
    private volatile String currentState;

    public StateMachineRunner(Context context, FsmExecutor executor) {
        this.context = context;
        this.executor = executor;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public String getCurrentState() {
        return currentState;
    }

    @Override
    public void run() {
        String xml = executor.getFsmXml();
        Matcher fsm = FSM.matcher(xml == null ? "" : xml);
        if (!fsm.find()) {
            running = false;
            return;
        }
        String start = fsm.group(1);
        String end = fsm.group(2);
        Map<String, List<String[]>> table = new HashMap<>();
        Matcher state = STATE.matcher(xml);
        while (state.find()) {
            List<String[]> transitions = new ArrayList<>();
            if (state.group(3) != null) {
                Matcher t = TRANSITION.matcher(state.group(3));
                while (t.find()) {
                    transitions.add(new String[]{t.group(1), t.group(2)});
                }
            }
            table.put(state.group(1), transitions);
        }

        currentState = start;
        executor.executeState(start + "_FSM");
        while (running && !end.equals(currentState)) {
            List<String[]> transitions = table.get(currentState);
            if (transitions == null || transitions.isEmpty()) {
                break;
            }
            String next = null;
            for (String[] t : transitions) {
                if (Boolean.TRUE.equals(executor.executeCondition(t[0] + "_FSMC"))) {
                    next = t[1];
                    break;
                }
            }
            if (next != null) {
                if (!running) {
                    break;
                }
                currentState = next;
                executor.executeState(next + "_FSM");
            } else {
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        running = false;
    }
}
