package com.solrinix.genesis_core.services;

import android.content.Intent;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;

/**
 * While started, asks the company server every few seconds whether it answers (at once on each
 * start) and broadcasts "network_status" with the boolean extra "server_reachable". The screens
 * register their receivers in onResume and start the service; they stop it in onPause.
 */
public class NetworkCheckService extends PollingService {
    public NetworkCheckService() {
        super(5);
    }

    @Override
    void check() {
        boolean reachable = GLOBAL_SESSION.connection.Ping();
        sendBroadcast(new Intent("network_status").putExtra("server_reachable", reachable));
    }
}
