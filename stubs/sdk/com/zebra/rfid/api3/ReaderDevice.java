/*
 * Stand-in for Zebra's RFID API3 ReaderDevice (a device SDK that can't be had here): a reader found
 * by Readers, with its name.
 */
package com.zebra.rfid.api3;

public class ReaderDevice {
    private final String name;
    private final RFIDReader reader;

    ReaderDevice(String name, RFIDReader reader) {
        this.name = name;
        this.reader = reader;
    }

    public String getName() {
        return name;
    }

    public RFIDReader getRFIDReader() {
        return reader;
    }
}
