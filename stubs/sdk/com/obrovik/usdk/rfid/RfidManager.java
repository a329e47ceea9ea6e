/*
 * Stand-in for the UROVO UHF SDK's RfidManager (a device SDK that can't be had here). Its field holds
 * the tags named by the system property rfid.tags: comma-separated EPCHEX[:TIDHEX] entries, read
 * afresh every 100 ms while an inventory runs. An inventory reads each tag once that matches the
 * match data, beeps for it if beeping is on (a log line here) and tells the callbacks; it ends after
 * its timeout or on stopInventory(), with onInventoryTagEnd(). All of it runs on the main looper.
 */
package com.obrovik.usdk.rfid;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obrovik.usdk.rfid.aidl.IRfidCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RfidManager {
    private static final String TAG = "RfidManager";
    private static final long ROUND_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IRfidCallback> callbacks = new ArrayList<>();
    private final Set<String> inventoried = new HashSet<>();
    private boolean beep;
    private boolean running;
    private int matchArea;
    private List<String> matchPrefixes = List.of();

    public boolean isConnected() {
        return System.getProperty("rfid.tags") != null;
    }

    public void registerCallback(IRfidCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(IRfidCallback callback) {
        callbacks.remove(callback);
    }

    public void setBeepEnable(boolean beep) {
        this.beep = beep;
    }

    /** Area 1 is the EPC bank and 2 the TID bank; a tag matches when that bank starts with a prefix. */
    public void setInventoryMatchData(int area, List<String> hexPrefixes) {
        matchArea = area;
        matchPrefixes = new ArrayList<>(hexPrefixes);
    }

    public void startInventoryWithTimeout(int seconds) {
        handler.removeCallbacksAndMessages(null);
        inventoried.clear();
        running = true;
        handler.post(this::readRound);
        handler.postDelayed(this::stopInventory, seconds * 1000L);
    }

    public void stopInventory() {
        if (!running) return;
        handler.removeCallbacksAndMessages(null);
        running = false;
        for (IRfidCallback callback : new ArrayList<>(callbacks)) {
            callback.onInventoryTagEnd();
        }
    }

    private void readRound() {
        for (String entry : System.getProperty("rfid.tags", "").toUpperCase(Locale.ROOT).split(",")) {
            String[] tag = entry.trim().split(":");
            String tid = tag.length > 1 ? tag[1] : "";
            if (tag[0].isEmpty() || !matches(matchArea == 2 ? tid : tag[0])) continue;
            if (!inventoried.add(entry.trim())) continue;
            if (beep) Log.i(TAG, "beep");
            for (IRfidCallback callback : new ArrayList<>(callbacks)) {
                // no radio here, so no channel frequency: 0
                callback.onInventoryTag(tag[0], tid, 0);
            }
        }
        handler.postDelayed(this::readRound, ROUND_MS);
    }

    private boolean matches(String bank) {
        if (matchPrefixes.isEmpty()) return true;
        for (String prefix : matchPrefixes) {
            if (bank.startsWith(prefix.toUpperCase(Locale.ROOT))) return true;
        }
        return false;
    }
}
