/*
 * Connects to the first reader the Zebra SDK lists on its serial service transport, sets up the
 * handheld trigger and TID reporting, and registers itself as that reader's event listener. Scans
 * start from the configured handheld trigger or from triggerScan, which starts an inventory and
 * posts stopScan on the main looper after a fixed burst. Each read event pulls the buffered tags
 * and decodes the EPC hex into text. notifyTag then drops repeats within a short window before
 * calling the single listener. The reader field stays null until setup fully succeeds, and the
 * scan, filter, read and disconnect paths return early while it is null.
 */
package com.solrinix.genstockrun.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.FILTER_ACTION;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.MEMORY_BANK;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.PreFilters;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.START_TRIGGER_TYPE;
import com.zebra.rfid.api3.STATE_UNAWARE_ACTION;
import com.zebra.rfid.api3.STOP_TRIGGER_TYPE;
import com.zebra.rfid.api3.TAG_FIELD;
import com.zebra.rfid.api3.TagData;
import com.zebra.rfid.api3.TagStorageSettings;
import com.zebra.rfid.api3.TriggerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin Zebra RFID handheld trigger wrapper.
 *
 * <p>This class keeps the reader/API lifecycle, physical trigger handling, and duplicate-read
 * suppression in one place. Callers receive simple `(epc, tid)` callbacks.
 */
public class RfidScanner implements RfidEventsListener, RfidReaderScanner {

    private static final String TAG = "RfidScanner";
    /**
     * Single shared instance, created lazily under the class lock; the private constructor routes
     * every caller through getInstance.
     */
    private static RfidScanner instance;

    private RfidScanner() {}

    public static synchronized RfidScanner getInstance() {
        if (instance == null) {
            instance = new RfidScanner();
        }
        return instance;
    }

    /**
     * A triggerScan burst lasts 3000 ms unless another trigger restarts the timer; reads of the
     * same tag less than 1500 ms apart count as one.
     */
    private static final long SCAN_BURST_MS = 3000;
    private static final long DUPLICATE_READ_WINDOW_MS = 1500;

    private RFIDReader reader;
    private OnRfidScan listener;
    /**
     * Bound to the main thread's looper, so the delayed stopScan runs there whichever thread
     * called triggerScan.
     */
    private final Handler scanBurstHandler = new Handler(Looper.getMainLooper());
    /**
     * lastBarcode and lastReadAtMs track only the most recent tag without a TID;
     * lastSeenByIdentity keeps one timestamp per TID.
     */
    private String lastBarcode = "";
    private long lastReadAtMs = 0L;
    private final Map<String, Long> lastSeenByIdentity = new HashMap<>();

    public void setListener(OnRfidScan listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public boolean isConnected() {
        return reader != null && reader.isConnected();
    }

    /**
     * Synchronized, and a no-op once connected, so repeated calls do not open a second connection;
     * only the first device in the list is used.
     */
    public synchronized void connect(Context context) {
        if (isConnected()) return;
        RFIDReader connectingReader = null;
        try {
            Readers readers = new Readers(context, ENUM_TRANSPORT.SERVICE_SERIAL);
            ArrayList<ReaderDevice> devices = readers.GetAvailableRFIDReaderList();
            if (devices == null || devices.isEmpty()) {
                Log.i(TAG, "No paired RFID reader found");
                return;
            }

            connectingReader = devices.get(0).getRFIDReader();
            connectingReader.connect();
            configureHandheldTrigger(connectingReader);
            configureTidReporting(connectingReader);
            // The listener and event switches are set only after connect and both config steps
            // succeed. Tag data is not attached to read events, so eventReadNotify fetches the
            // tags itself.
            connectingReader.Events.addEventsListener(this);
            connectingReader.Events.setTagReadEvent(true);
            connectingReader.Events.setAttachTagDataWithReadEvent(false);
            connectingReader.Events.setHandheldEvent(true);
            // Assigning the reader last keeps isConnected false, and the other methods inert,
            // until the whole setup has succeeded.
            reader = connectingReader;
            Log.i(TAG, "RFID reader connected: " + devices.get(0).getName());
        } catch (Exception e) {
            Log.w(TAG, "RFID reader unavailable, continuing without it", e);
            reader = null;
            // A reader that connected before its setup failed is let go, so it isn't left attached.
            try {
                if (connectingReader != null && connectingReader.isConnected()) connectingReader.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    private void configureHandheldTrigger(RFIDReader reader) throws InvalidUsageException, OperationFailureException {
        TriggerInfo triggerInfo = new TriggerInfo();
        triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD);
        // Start and stop both follow the handheld trigger, and the stop also fires on a timeout.
        triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT);
        reader.Config.setStartTrigger(triggerInfo.StartTrigger);
        reader.Config.setStopTrigger(triggerInfo.StopTrigger);
    }

    /**
     * TID reporting is optional: on failure the reader stays connected and reads arrive without a
     * TID, so notifyTag falls back to the text-based path.
     */
    private void configureTidReporting(RFIDReader reader) {
        try {
            TagStorageSettings storageSettings = reader.Config.getTagStorageSettings();
            storageSettings.setTagFields(TAG_FIELD.TID);
            reader.Config.setTagStorageSettings(storageSettings);
        } catch (Exception e) {
            Log.w(TAG, "Reader doesn't support TID reporting, falling back to EPC-only dedup", e);
        }
    }

    public synchronized void triggerScan() {
        if (reader == null) return;
        try {
            reader.Actions.Inventory.perform();
            // Clearing pending callbacks before posting means a second trigger during a burst
            // moves the stop to 3000 ms after the latest call instead of stopping early. If
            // perform throws, no stop is scheduled.
            scanBurstHandler.removeCallbacksAndMessages(null);
            scanBurstHandler.postDelayed(this::stopScan, SCAN_BURST_MS);
        } catch (Exception e) {
            Log.w(TAG, "Error starting RFID scan burst", e);
        }
    }

    public synchronized void stopScan() {
        if (reader == null) return;
        try {
            reader.Actions.Inventory.stop();
        } catch (Exception e) {
            Log.w(TAG, "Error stopping RFID scan burst", e);
        }
    }

    /**
     * Cancels any scheduled stop first, and the finally block clears reader so the instance can
     * connect again even when disconnect throws.
     */
    public synchronized void disconnect() {
        if (reader == null) return;
        scanBurstHandler.removeCallbacksAndMessages(null);
        try {
            reader.Events.removeEventsListener(this);
            if (reader.isConnected()) {
                reader.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "Error disconnecting RFID reader", e);
        } finally {
            reader = null;
        }
    }

    // ignore epcs that aren't whitelisted
    public synchronized void setEpcFilter(List<String> epcPrefixes) {
        if (reader == null) return;
        try {
            PreFilters filters = reader.Actions.PreFilters;
            // Existing prefilters are removed first, so each call replaces the filter set: a null
            // list leaves it cleared, and null or empty prefixes are skipped.
            filters.deleteAll();
            if (epcPrefixes == null) return;

            for (String prefix : epcPrefixes) {
                if (prefix == null || prefix.isEmpty()) continue;
                // Each prefix is matched as the hex of its text bytes, with four bits per hex
                // digit, starting at bit 32 of the EPC bank; "AB" becomes 4142 with a bit count of
                // 16.
                String hexPrefix = asciiToHex(prefix);
                PreFilters.PreFilter filter = filters.new PreFilter();
                filter.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
                filter.setBitOffset(32);
                filter.setTagPattern(hexPrefix);
                filter.setTagPatternBitCount(hexPrefix.length() * 4);
                filter.setFilterAction(FILTER_ACTION.FILTER_ACTION_STATE_UNAWARE);
                filter.StateUnawareAction.setStateUnawareAction(STATE_UNAWARE_ACTION.STATE_UNAWARE_ACTION_SELECT_NOT_UNSELECT);
                filters.add(filter);
            }
        } catch (Exception e) {
            Log.w(TAG, "Error setting RFID EPC filter", e);
        }
    }

    @Override
    public void eventReadNotify(RfidReadEvents rfidReadEvents) {
        if (reader == null) return;
        try {
            // Tags whose EPC decodes to empty text are skipped, and an empty TID is passed on as
            // null so notifyTag takes the text path. An exception on any tag, such as a non-hex
            // EPC pair, ends the batch at that tag.
            TagData[] tags = reader.Actions.getReadTags(100);
            if (tags == null) return;
            for (TagData tag : tags) {
                String hexEpc = tag.getTagID();
                String barcode = hexToAscii(hexEpc);
                String tid = tag.getTID();
                Log.d(TAG, "Scanned tag EPC=" + hexEpc + " decoded=\"" + barcode + "\" TID=" + tid);
                if (!barcode.isEmpty()) {
                    notifyTag(barcode, (tid != null && !tid.isEmpty()) ? tid : null);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Error reading RFID tag data", e);
        }
    }

    @Override
    public void eventStatusNotify(RfidStatusEvents rfidStatusEvents) {
        Log.d(TAG, "RFID status event: " + rfidStatusEvents);
    }

    /**
     * With a TID, a tag seen at 0 ms is emitted, at 1000 ms is dropped and at 1600 ms is emitted,
     * because its timestamp changes only when a read is emitted. Without a TID only the last
     * emitted text is remembered, so alternating reads A, B, A within 1500 ms all pass.
     */
    private void notifyTag(String barcode, String tid) {
        long now = System.currentTimeMillis();
        boolean emit;
        if (tid != null) {
            pruneStaleIdentities(now);
            Long lastSeen = lastSeenByIdentity.get(tid);
            emit = lastSeen == null || now - lastSeen >= DUPLICATE_READ_WINDOW_MS;
            if (emit) lastSeenByIdentity.put(tid, now);
        } else {
            emit = !barcode.equals(lastBarcode) || now - lastReadAtMs >= DUPLICATE_READ_WINDOW_MS;
            if (emit) {
                lastBarcode = barcode;
                lastReadAtMs = now;
            }
        }
        // With no listener set, an emitted read still updates the timestamps but is not delivered.
        if (emit && listener != null) {
            listener.onRfidScan(barcode, tid);
        }
    }

    /**
     * Entries older than five windows (7500 ms) are dropped on each TID read, so the map holds
     * only recent tags; a pruned TID counts as new the next time it is read.
     */
    private void pruneStaleIdentities(long now) {
        lastSeenByIdentity.entrySet().removeIf(entry -> now - entry.getValue() > DUPLICATE_READ_WINDOW_MS * 5);
    }

    /**
     * Reads two hex digits per character, stops at the first 00 byte and ignores a trailing odd
     * digit, so "41420000" gives "AB". The result is trimmed, so an EPC of only spaces yields
     * empty text; a non-hex pair throws NumberFormatException.
     */
    private String hexToAscii(String hex) {
        if (hex == null || hex.isEmpty()) return "";
        StringBuilder output = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            int hexValue = Integer.parseInt(hex.substring(i, i + 2), 16);
            if (hexValue == 0) break;
            output.append((char) hexValue);
        }
        return output.toString().trim();
    }

    /**
     * getBytes uses the platform default charset, and each byte becomes two upper-case hex digits.
     */
    private String asciiToHex(String ascii) {
        StringBuilder hex = new StringBuilder();
        for (byte b : ascii.getBytes()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

}
