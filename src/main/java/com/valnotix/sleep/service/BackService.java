/*
 * Runs the watchdog and a background task on a fixed pool of three threads for the life of the
 * service. On destroy it stops both and, if AppState.exitOnDestroy is set, ends the whole process.
 */
package com.valnotix.sleep.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppState;
import unnamed.BackgroundTask;
import unnamed.EventLogger;
import unnamed.Watchdog;

public class BackService extends Service {

    public BackgroundTask task;
    public ExecutorService executor;

    public class LocalBinder extends Binder {

    }

    public void startExecutor() {
        task = new BackgroundTask();
        executor = Executors.newFixedThreadPool(3);
        executor.execute(Watchdog.getInstance());
        executor.execute(task);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that exposes no methods, so binding only keeps the service
        // alive.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventLogger.getInstance().log("BackService", "onCreate: ");
        startExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Watchdog.getInstance().stop();
        if (task != null) {
            task.stop();
            task = null;
        }
        if (executor != null) {
            // shutdown refuses new submissions but does not interrupt running work, so the tasks
            // end through the stop calls above.
            executor.shutdown();
            executor = null;
        }
        if (AppState.exitOnDestroy) {
            int p = android.os.Process.myPid();
            android.os.Process.killProcess(p);
            System.exit(0);
        }
    }
}
