package com.solrinix.genesis_core.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * While started, runs check() on a worker thread at once on each start and then every few
 * seconds, until the service is stopped.
 */
abstract class PollingService extends Service {
    private final int seconds;
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> checks;

    PollingService(int seconds) {
        this.seconds = seconds;
    }

    abstract void check();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) timer = Executors.newSingleThreadScheduledExecutor();
        if (checks != null) checks.cancel(false);
        checks = timer.scheduleWithFixedDelay(this::check, 0, seconds, TimeUnit.SECONDS);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
