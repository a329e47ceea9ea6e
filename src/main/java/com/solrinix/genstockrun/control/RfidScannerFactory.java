/*
 * Picks the RFID back end once per process: UrovoRfidScanner when the device manufacturer or brand
 * mentions urovo, otherwise the Zebra RfidScanner. The choice is cached, so later calls return the
 * same object without checking the device again.
 */
package com.solrinix.genstockrun.control;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

public final class RfidScannerFactory {

    private static final String TAG = "RfidScannerFactory";

    private static RfidReaderScanner instance;

    private RfidScannerFactory() {}

    public static synchronized RfidReaderScanner getInstance() {
        if (instance == null) {
            boolean useUrovo = isUrovoDevice();
            instance = useUrovo
                    ? UrovoRfidScanner.getInstance()
                    : RfidScanner.getInstance();
            Log.i(TAG, "Using " + (useUrovo ? "UROVO" : "Zebra") + " RFID scanner (manufacturer="
                    + Build.MANUFACTURER + ", brand=" + Build.BRAND + ")");
        }
        return instance;
    }

    /**
     * Case-insensitive substring test in which a null manufacturer or brand counts as empty; a
     * brand of "UROVO" matches, and two nulls do not.
     */
    private static boolean isUrovoDevice() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        return manufacturer.contains("urovo") || brand.contains("urovo");
    }
}
