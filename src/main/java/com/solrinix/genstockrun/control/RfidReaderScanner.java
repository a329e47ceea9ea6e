/*
 * Common contract for the RFID back ends that RfidScannerFactory picks: connect, start and stop
 * scans, filter by EPC prefix, and report reads to one OnRfidScan listener.
 */
package com.solrinix.genstockrun.control;

import android.content.Context;

import java.util.List;

public interface RfidReaderScanner {

    interface OnRfidScan {
        void onRfidScan(String epc, String tid);
    }

    void setListener(OnRfidScan listener);

    void clearListener();

    boolean isConnected();

    void connect(Context context);

    void triggerScan();

    void stopScan();

    void disconnect();

    void setEpcFilter(List<String> epcList);
}
