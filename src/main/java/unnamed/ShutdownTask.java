/*
 * Runnable that shuts the owning SessionManager down and records "shut down" as the session's
 * close reason when a session exists. It then wakes every thread waiting on the manager's lock.
 */
package unnamed;

public class ShutdownTask implements Runnable {
   public final SessionManager owner;

   public ShutdownTask(SessionManager owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.shutdown();
      if (SessionManager.getSession(this.owner) != null) {
         SessionManager.getSession(this.owner).setCloseReason("shut down");
      }

      synchronized (SessionManager.getLock(this.owner)) {
         try {
            SessionManager.getLock(this.owner).notifyAll();
         } catch (Exception e) {
         }
      }
   }
}
