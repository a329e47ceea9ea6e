/*
 * Stand-in for the UROVO UHF SDK's IRfidCallback (a device SDK that can't be had here): what the
 * module tells about an inventory, each tag read (EPC and TID in hex, channel frequency) and its end.
 */
package com.obrovik.usdk.rfid.aidl;

public interface IRfidCallback {
    void onInventoryTag(String epc, String fastTid, int freq);

    void onInventoryTagEnd();
}
