/*
 * Stand-in for the device vendor's serial port class (com.android.hw.SerialPort), which only the
 * vendor's firmware ships. It opens the given device path as a plain file, so a tty or any file
 * on this machine works as the port; line settings are kept but not applied.
 */
package com.android.hw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private String path = "";
    private int baudRate;
    private FileInputStream in;
    private FileOutputStream out;

    public void open(String path, int baudRate, char parity, int dataBits, int stopBits) throws IOException {
        close();
        File device = new File(path);
        this.path = path;
        this.baudRate = baudRate;
        in = new FileInputStream(device);
        out = new FileOutputStream(device, true);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() throws IOException {
        if (in != null) in.close();
        if (out != null) out.close();
        in = null;
        out = null;
    }

    public String getSerialValue() {
        return path;
    }

    public int getBaudRatesValue() {
        return baudRate;
    }
}
