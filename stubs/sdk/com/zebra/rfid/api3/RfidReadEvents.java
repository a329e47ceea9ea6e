/*
 * Stand-in for Zebra's RFID API3 RfidReadEvents (a device SDK that can't be had here). It only says
 * that tags were read; they are fetched with RFIDReader.Actions.getReadTags.
 */
package com.zebra.rfid.api3;

public class RfidReadEvents {
}
