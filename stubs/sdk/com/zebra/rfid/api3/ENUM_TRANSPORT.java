/*
 * Stand-in for Zebra's RFID API3 enum ENUM_TRANSPORT (a device SDK that can't be had here).
 * Only the transport RfidScanner asks for.
 */
package com.zebra.rfid.api3;

public enum ENUM_TRANSPORT {
    SERVICE_SERIAL
}
