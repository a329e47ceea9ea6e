/*
 * Stand-in for Zebra's RFID API3 exception OperationFailureException (a device SDK that can't be had here).
 * RfidScanner only declares it.
 */
package com.zebra.rfid.api3;

public class OperationFailureException extends Exception {
}
