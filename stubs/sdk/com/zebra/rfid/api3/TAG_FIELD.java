/*
 * Stand-in for Zebra's RFID API3 enum TAG_FIELD (a device SDK that can't be had here).
 * Only the field RfidScanner asks the reader to report.
 */
package com.zebra.rfid.api3;

public enum TAG_FIELD {
    TID
}
