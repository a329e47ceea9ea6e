/*
 * Stand-in for Zebra's RFID API3 enum FILTER_ACTION (a device SDK that can't be had here).
 * Only the action RfidScanner gives its pre-filters.
 */
package com.zebra.rfid.api3;

public enum FILTER_ACTION {
    FILTER_ACTION_STATE_UNAWARE
}
