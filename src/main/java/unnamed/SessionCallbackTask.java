/*
 * A Runnable that notifies a session's registered callbacks of one event, passing along the
 * session, the event and the request data.
 */
package unnamed;

import java.util.Iterator;

public class SessionCallbackTask implements Runnable {
    public final SessionRequest data;
    public final Session session;
    public final int event;

    public SessionCallbackTask(Session session, int event, SessionRequest data) {
        this.session = session;
        this.event = event;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            if (this.session.callbacks != null) {
                Iterator<SessionCallback> iterator = this.session.callbacks.keySet().iterator();

                while (iterator.hasNext()) {
                    SessionCallback cb = iterator.next();
                    // only callbacks registered for this event type are notified
                    if (cb != null && (this.session.callbacks.get(cb).intValue() & this.event) != 0) {
                        try {
                            cb.onSessionEvent(this.session, this.event, this.data);
                        } catch (Exception e) {
                            Log.e("awcn.Session", e.toString(), this.session.seq);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside a callback, such as while iterating, are logged here and end the
            // rest of the dispatch.
            Log.d("awcn.Session", "handleCallbacks", this.session.seq, e);
        }

    }
}
