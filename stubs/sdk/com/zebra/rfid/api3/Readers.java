/*
 * Stand-in for Zebra's RFID API3 Readers (a device SDK that can't be had here): the list of
 * readers on a transport. One reader is there while the system property rfid.tags is set (the
 * tags in its field, see RFIDReader); without it the list is empty.
 */
package com.zebra.rfid.api3;

import android.content.Context;

import java.util.ArrayList;

public class Readers {
    private final ENUM_TRANSPORT transport;

    public Readers(Context context, ENUM_TRANSPORT transport) {
        this.transport = transport;
    }

    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() {
        ArrayList<ReaderDevice> devices = new ArrayList<>();
        if (System.getProperty("rfid.tags") != null) {
            devices.add(new ReaderDevice("RFID reader on " + transport, new RFIDReader()));
        }
        return devices;
    }
}
