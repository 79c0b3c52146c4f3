/*
 * Runnable that may briefly move two services into the foreground and then stops one of them. It
 * reads the app's icon id through the context obtained from KernelService.a. When that id is
 * nonzero, it starts ChannelService.a() and KernelService.b() in the foreground with the same
 * notification id. It then removes the second service's notification. KernelService.b() is stopped
 * in every case, and any Throwable is logged rather than rethrown.
 */
package com.taobao.accs;

import android.app.Notification;
import android.app.Service;

import com.taobao.accs.utl.ALog;

public class c implements Runnable {
    public final ChannelService.KernelService a;

    public c(ChannelService.KernelService kernelService) {
        this.a = kernelService;
    }

    @Override
    public void run() {
        try {
            Service mainService = ChannelService.a();
            int icon = ChannelService.KernelService.a(this.a).getPackageManager()
                    .getPackageInfo(this.a.getPackageName(), 0).applicationInfo.icon;
            // A zero id means the package has no icon resource, so no notification is built and
            // control goes straight to stopSelf.
            if (icon != 0) {
                Notification.Builder builder = new Notification.Builder(ChannelService.KernelService.a(this.a));
                builder.setSmallIcon(icon);
                mainService.startForeground(9371, builder.build());

                builder = new Notification.Builder(ChannelService.KernelService.a(this.a));
                builder.setSmallIcon(icon);
                // Reuses id 9371 and a fresh builder with the same small icon for the second
                // service.
                ChannelService.KernelService.b().startForeground(9371, builder.build());

                ChannelService.KernelService.b().stopForeground(true);
            }

            // Runs whether or not the foreground branch was taken.
            ChannelService.KernelService.b().stopSelf();
        } catch (Throwable e) {
            ALog.c("ChannelService", " onStartCommand run", e);
        }

    }
}
