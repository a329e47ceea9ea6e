/*
 * Stand-in for Zebra's RFID API3 RFIDReader (a device SDK that can't be had here). Its field holds
 * the tags named by the system property rfid.tags: comma-separated EPCHEX[:TIDHEX] entries, read
 * afresh every 100 ms while an inventory runs. An inventory reads each tag once that passes the
 * pre-filters, keeps it for Actions.getReadTags and, with tag read events on, tells the listeners;
 * it runs from Inventory.perform() (a handheld trigger press) until Inventory.stop() (its release).
 * All of it runs on the main looper.
 */
package com.zebra.rfid.api3;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RFIDReader {
    private static final long ROUND_MS = 100;

    public final ReaderEvents Events = new ReaderEvents();
    public final ReaderConfig Config = new ReaderConfig();
    public final ReaderActions Actions = new ReaderActions();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    /**
     * Here connect only sets a flag and never fails, unlike the Zebra SDK, whose connect can throw
     * InvalidUsageException or OperationFailureException when the reader cannot be reached.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        Actions.Inventory.stop();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    private void tellStatus(String status) {
        if (!Events.handheldEvent) return;
        for (RfidEventsListener listener : new ArrayList<>(Events.listeners)) {
            listener.eventStatusNotify(new RfidStatusEvents(status));
        }
    }

    public class ReaderEvents {
        private final List<RfidEventsListener> listeners = new ArrayList<>();
        private boolean tagReadEvent;
        private boolean handheldEvent;

        public void addEventsListener(RfidEventsListener listener) {
            listeners.add(listener);
        }

        public void removeEventsListener(RfidEventsListener listener) {
            listeners.remove(listener);
        }

        public void setTagReadEvent(boolean tagReadEvent) {
            this.tagReadEvent = tagReadEvent;
        }

        public void setAttachTagDataWithReadEvent(boolean attach) {
            // read events never carry tags here; Actions.getReadTags gives them
        }

        public void setHandheldEvent(boolean handheldEvent) {
            this.handheldEvent = handheldEvent;
        }
    }

    public class ReaderConfig {
        private TriggerInfo.Start startTrigger;
        private TriggerInfo.Stop stopTrigger;
        private TagStorageSettings tagStorageSettings = new TagStorageSettings();

        public void setStartTrigger(TriggerInfo.Start startTrigger) {
            this.startTrigger = startTrigger;
        }

        public void setStopTrigger(TriggerInfo.Stop stopTrigger) {
            this.stopTrigger = stopTrigger;
        }

        public TagStorageSettings getTagStorageSettings() {
            return tagStorageSettings;
        }

        public void setTagStorageSettings(TagStorageSettings tagStorageSettings) {
            this.tagStorageSettings = tagStorageSettings;
        }
    }

    public class ReaderActions {
        public final InventoryAction Inventory = new InventoryAction();
        public final PreFilters PreFilters = new PreFilters();
        private final List<TagData> readTags = new ArrayList<>();

        public TagData[] getReadTags(int count) {
            List<TagData> batch = readTags.subList(0, Math.min(count, readTags.size()));
            TagData[] tags = batch.toArray(new TagData[0]);
            batch.clear();
            return tags;
        }
    }

    public class InventoryAction {
        private final Set<String> inventoried = new HashSet<>();
        private boolean running;

        /**
         * Reading starts at once here and a handheld start trigger only causes a reported press,
         * whereas the Zebra SDK waits for the physical trigger before it reads.
         */
        public void perform() {
            handler.removeCallbacksAndMessages(null);
            inventoried.clear();
            running = true;
            TriggerInfo.Start trigger = Config.startTrigger;
            if (trigger != null && trigger.type == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD) {
                tellStatus("HANDHELD_TRIGGER_PRESSED");
            }
            handler.post(this::readRound);
        }

        public void stop() {
            if (!running) return;
            handler.removeCallbacksAndMessages(null);
            running = false;
            TriggerInfo.Stop trigger = Config.stopTrigger;
            if (trigger != null && trigger.type == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT) {
                tellStatus("HANDHELD_TRIGGER_RELEASED");
            }
        }

        private void readRound() {
            boolean withTid = Config.tagStorageSettings.fields.contains(TAG_FIELD.TID);
            int before = Actions.readTags.size();
            for (String entry : System.getProperty("rfid.tags", "").toUpperCase(Locale.ROOT).split(",")) {
                String[] tag = entry.trim().split(":");
                if (tag[0].isEmpty() || !Actions.PreFilters.selects(tag[0])) continue;
                if (!inventoried.add(entry.trim())) continue;
                Actions.readTags.add(new TagData(tag[0], withTid && tag.length > 1 ? tag[1] : null));
            }
            if (Actions.readTags.size() > before && Events.tagReadEvent) {
                for (RfidEventsListener listener : new ArrayList<>(Events.listeners)) {
                    listener.eventReadNotify(new RfidReadEvents());
                }
            }
            handler.postDelayed(this::readRound, ROUND_MS);
        }
    }
}
