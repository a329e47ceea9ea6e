package com.obrovik.hwserial;

/**
 * CRC-16/XMODEM (initial value 0, no reflection, no final xor) as FN appends it to each command.
 */
public class CRC16 {

    public static short CRC16XModem(byte[] data, int offset, int length, short polynomial) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ (polynomial & 0xFFFF) : crc << 1;
            }
        }
        return (short) crc;
    }
}
