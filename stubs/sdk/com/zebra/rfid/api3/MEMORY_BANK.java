/*
 * Stand-in for Zebra's RFID API3 enum MEMORY_BANK (a device SDK that can't be had here).
 * Only the bank RfidScanner filters on.
 */
package com.zebra.rfid.api3;

public enum MEMORY_BANK {
    MEMORY_BANK_EPC
}
