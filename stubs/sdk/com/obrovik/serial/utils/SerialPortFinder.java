/*
 * Stand-in for the serial port SDK's port finder (com.obrovik.serial.utils.SerialPortFinder).
 * ApplicationPort only creates one; nothing calls a member of it.
 */
package com.obrovik.serial.utils;

public class SerialPortFinder {
}
