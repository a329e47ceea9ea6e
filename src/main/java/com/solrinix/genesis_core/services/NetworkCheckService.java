package com.solrinix.genesis_core.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * While started, asks the company server every few seconds whether it answers (at once on each
 * start) and broadcasts "network_status" with the boolean extra "server_reachable". The screens
 * register their receivers in onResume and start the service; they stop it in onPause.
 */
public class NetworkCheckService extends Service {
    private static final int CHECK_SECONDS = 5;
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> checks;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) timer = Executors.newSingleThreadScheduledExecutor();
        if (checks != null) checks.cancel(false);
        checks = timer.scheduleWithFixedDelay(this::check, 0, CHECK_SECONDS, TimeUnit.SECONDS);
        return START_STICKY;
    }

    private void check() {
        boolean reachable = GLOBAL_SESSION.connection.Ping();
        sendBroadcast(new Intent("network_status").putExtra("server_reachable", reachable));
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
