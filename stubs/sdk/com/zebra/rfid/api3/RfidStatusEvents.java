/*
 * Stand-in for Zebra's RFID API3 RfidStatusEvents (a device SDK that can't be had here): a reader
 * status change, such as the handheld trigger being pressed or released.
 */
package com.zebra.rfid.api3;

public class RfidStatusEvents {
    private final String status;

    RfidStatusEvents(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return status;
    }
}
