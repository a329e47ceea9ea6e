/*
 * Stand-in for Zebra's RFID API3 enum STATE_UNAWARE_ACTION (a device SDK that can't be had here).
 * Only the action RfidScanner sets: select the matching tags, unselect the rest.
 */
package com.zebra.rfid.api3;

public enum STATE_UNAWARE_ACTION {
    STATE_UNAWARE_ACTION_SELECT_NOT_UNSELECT
}
