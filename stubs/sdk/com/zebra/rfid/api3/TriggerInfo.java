/*
 * Stand-in for Zebra's RFID API3 TriggerInfo (a device SDK that can't be had here): what starts and
 * what stops an inventory.
 */
package com.zebra.rfid.api3;

public class TriggerInfo {
    public final Start StartTrigger = new Start();
    public final Stop StopTrigger = new Stop();

    public static class Start {
        START_TRIGGER_TYPE type;

        public void setTriggerType(START_TRIGGER_TYPE type) {
            this.type = type;
        }
    }

    public static class Stop {
        STOP_TRIGGER_TYPE type;

        public void setTriggerType(STOP_TRIGGER_TYPE type) {
            this.type = type;
        }
    }
}
