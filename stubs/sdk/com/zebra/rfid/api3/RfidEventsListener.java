/*
 * Stand-in for Zebra's RFID API3 RfidEventsListener (a device SDK that can't be had here): what a
 * reader tells about tag reads and status changes.
 */
package com.zebra.rfid.api3;

public interface RfidEventsListener {
    void eventReadNotify(RfidReadEvents rfidReadEvents);

    void eventStatusNotify(RfidStatusEvents rfidStatusEvents);
}
