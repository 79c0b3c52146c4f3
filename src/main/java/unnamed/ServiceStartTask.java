/*
 * Runnable that increments ServiceCounters.startCount. It then passes the service's resolved
 * application context, and the results of k() and j() on a(service), to BaseIntentService's static
 * b, c and d, in that order.
 */
package unnamed;

import org.android.agoo.control.BaseIntentService;

public class ServiceStartTask implements Runnable {
    public final BaseIntentService service;

    @Override
    public void run() {
        ServiceCounters.startCount.incrementAndGet();
        BaseIntentService.b(service, ServiceContextUtils.resolve(service.getApplicationContext()));
        BaseIntentService.c(service, BaseIntentService.a(service).k());
        BaseIntentService.d(service, BaseIntentService.a(service).j());
    }

    public ServiceStartTask(BaseIntentService service) {
        this.service = service;
    }
}
