/*
 * Stand-in for Zebra's RFID API3 enum START_TRIGGER_TYPE (a device SDK that can't be had here).
 * Only the trigger RfidScanner sets: the inventory starts on the handheld trigger.
 */
package com.zebra.rfid.api3;

public enum START_TRIGGER_TYPE {
    START_TRIGGER_TYPE_HANDHELD
}
