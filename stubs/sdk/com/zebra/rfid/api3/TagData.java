/*
 * Stand-in for Zebra's RFID API3 TagData (a device SDK that can't be had here): one tag read, its
 * EPC and TID in hex. The TID is null when the reader was not asked to report it or the tag gave none.
 */
package com.zebra.rfid.api3;

public class TagData {
    private final String tagId;
    private final String tid;

    TagData(String tagId, String tid) {
        this.tagId = tagId;
        this.tid = tid;
    }

    public String getTagID() {
        return tagId;
    }

    public String getTID() {
        return tid;
    }
}
