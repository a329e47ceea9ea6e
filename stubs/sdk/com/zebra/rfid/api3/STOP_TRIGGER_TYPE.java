/*
 * Stand-in for Zebra's RFID API3 enum STOP_TRIGGER_TYPE (a device SDK that can't be had here).
 * Only the trigger RfidScanner sets: the inventory stops on trigger release or timeout.
 */
package com.zebra.rfid.api3;

public enum STOP_TRIGGER_TYPE {
    STOP_TRIGGER_TYPE_HANDHELD_WITH_TIMEOUT
}
