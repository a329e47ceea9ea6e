package com.solrinix.genstockrun.control;

import android.content.Context;
import android.util.Log;

import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * UROVO built-in RFID (UHF) reader adapter, using the vendor SDK.
 *
 * Runs short inventory "burst" scans on demand (see triggerScan()/stopScan()) rather than
 * one long continuous session. Each read tag is reported through the listener.
 *
 * The reader is asked to beep after each read.
 *
 * Deduplicates repeated reads of the same tag within a short window.
 */
public class UrovoRfidScanner implements RfidReaderScanner {
    /**
     * Log tag shared by every message from this adapter.
     */
    private static final String TAG = "UrovoRfidScanner";

    /** Match area passed to RfidManager.setInventoryMatchData(). */
    private static final int MATCH_AREA = 1;

    /**
     * Length of one inventory burst, passed as seconds to startInventoryWithTimeout().
     */
    private static final int SCAN_BURST_SECONDS = 3;

    /** Ignore repeat reads of the same EPC within this window, to reject double reads. */
    private static final long DUPLICATE_READ_WINDOW_MS = 1500;

    private static UrovoRfidScanner instance;

    private RfidManager rfidManager;
    /** Set by connect() and cleared by disconnect(), so a late init callback attaches nothing. */
    private boolean connectWanted;
    private RfidReaderScanner.OnRfidScan listener;

    /**
     * Single callback instance kept for this adapter's lifetime, so the same object is
     * registered and unregistered.
     */
    private final IRfidCallback callback = new IRfidCallback() {
        @Override
        public void onInventoryTag(String epc, String fastTid, int freq) {
            // Deduplication and the listener see the decoded text, not the raw hex. An EPC whose
            // first byte is 00 decodes to "" and is dropped in notifyTag().
            String asciiBarcode = hexToAscii(epc);
            Log.d(TAG, "Scanned tag EPC=" + epc + " decoded=\"" + asciiBarcode + "\"");
            notifyTag(asciiBarcode, null);
        }

        @Override
        public void onInventoryTagEnd() {
            // No-op: scans are started per burst via triggerScan().
        }
    };

    private String lastTag = "";
    private long lastReadAtMs = 0;

    private UrovoRfidScanner() {
    }

    /**
     * Synchronized so concurrent first calls still create only one adapter.
     */
    public static synchronized UrovoRfidScanner getInstance() {
        if (instance == null) {
            instance = new UrovoRfidScanner();
        }
        return instance;
    }

    @Override
    public void setListener(RfidReaderScanner.OnRfidScan listener) {
        this.listener = listener;
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public boolean isConnected() {
        try {
            // Any SDK exception counts as not connected rather than reaching the caller.
            return rfidManager != null && rfidManager.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public synchronized void connect(Context context) {
        if (isConnected()) {
            return;
        }
        connectWanted = true;
        try {
            // Reuse a reader the SDK already has connected.
            RfidManager existing = RFIDSDKManager.getInstance().getRfidManager();
            if (existing != null && existing.isConnected()) {
                existing.registerCallback(callback);
                existing.setBeepEnable(true);
                rfidManager = existing;
                Log.i(TAG, "UROVO RFID reader already connected, reusing");
                return;
            }

            // First connect: init() reports through its callback whether the module opened.
            RFIDSDKManager.getInstance().init(context.getApplicationContext(), isSuccess -> {
                if (!isSuccess) {
                    Log.w(TAG, "UROVO RFID module failed to open");
                    return;
                }
                try {
                    RfidManager connectedManager = RFIDSDKManager.getInstance().getRfidManager();
                    if (connectedManager == null) {
                        Log.i(TAG, "No onboard UHF RFID module found");
                        return;
                    }
                    synchronized (UrovoRfidScanner.this) {
                        if (!connectWanted) {
                            return;
                        }
                        connectedManager.registerCallback(callback);
                        connectedManager.setBeepEnable(true);
                        rfidManager = connectedManager;
                    }
                    Log.i(TAG, "UROVO RFID reader connected");
                } catch (Exception e) {
                    Log.w(TAG, "Error finishing RFID connect after init", e);
                    rfidManager = null;
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "RFID reader unavailable, continuing without it", e);
            rfidManager = null;
        }
    }

    /**
     * Starts one short inventory burst. Deduplication of the same tag still happens in
     * notifyTag().
     */
    @Override
    public synchronized void triggerScan() {
        if (rfidManager == null) {
            return;
        }
        try {
            rfidManager.startInventoryWithTimeout(SCAN_BURST_SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "Error starting RFID scan burst", e);
        }
    }

    @Override
    public synchronized void stopScan() {
        if (rfidManager == null) {
            return;
        }
        try {
            rfidManager.stopInventory();
        } catch (Exception e) {
            Log.w(TAG, "Error stopping RFID scan burst", e);
        }
    }

    @Override
    public synchronized void disconnect() {
        connectWanted = false;
        if (rfidManager == null) {
            return;
        }
        try {
            rfidManager.stopInventory();
            rfidManager.unregisterCallback(callback);
        } catch (Exception e) {
            Log.w(TAG, "Error disconnecting RFID reader", e);
        } finally {
            // Cleared even if stopping or unregistering fails, so later calls return early.
            rfidManager = null;
        }
    }

    /**
     * Restricts inventory replies to the given tags, hex-encoding each non-empty entry.
     */
    @Override
    public synchronized void setEpcFilter(List<String> acceptedEpcs) {
        if (rfidManager == null) {
            return;
        }
        try {
            List<String> hexEpcPrefixes = new ArrayList<>();
            if (acceptedEpcs != null) {
                for (String epc : acceptedEpcs) {
                    if (epc != null && !epc.isEmpty()) {
                        // Converted to the same hex form the reader reports, e.g. "AB" becomes
                        // "4142".
                        hexEpcPrefixes.add(asciiToHex(epc));
                    }
                }
            }
            rfidManager.setInventoryMatchData(MATCH_AREA, hexEpcPrefixes);
        } catch (Exception e) {
            Log.w(TAG, "Error setting RFID EPC filter", e);
        }
    }

    /**
     * The tid argument is always null from this class; only the decoded tag is passed.
     */
    private void notifyTag(String tag, String tid) {
        if (tag == null || tag.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();

        // Ignore a re-read of the same tag almost immediately after it was already reported.
        if (tag.equals(lastTag) && (now - lastReadAtMs) < DUPLICATE_READ_WINDOW_MS) {
            return;
        }
        lastTag = tag;
        lastReadAtMs = now;

        // Read once into a local so clearListener() on another thread cannot null it between the
        // check and the call.
        RfidReaderScanner.OnRfidScan currentListener = listener;
        if (currentListener != null) {
            currentListener.onRfidScan(tag, tid);
        }
    }

    /**
     * Hex-decodes the raw EPC string into plain ASCII, stopping at the first NUL byte.
     */
    private String hexToAscii(String hex) {
        if (hex == null || hex.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Reads two characters at a time; a trailing odd character is ignored. "41420043" gives
        // "AB" because reading stops at the 00 byte.
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            int code = Integer.parseInt(hex.substring(i, i + 2), 16);
            if (code == 0) {
                break;
            }
            out.append((char) code);
        }
        // trim() also strips spaces or control characters at either end of the decoded text.
        return out.toString().trim();
    }

    private String asciiToHex(String ascii) {
        StringBuilder hex = new StringBuilder();
        // getBytes() uses the platform default charset; "%02X" prints each byte as two unsigned
        // hex digits.
        for (byte b : ascii.getBytes()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
