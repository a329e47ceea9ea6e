/*
 * Stand-in for the CPCL label printer SDK's static helper (cpcl.PrinterHelper), a vendor library
 * that can't be had here. Each call adds its CPCL line to a buffer; Print() sends the buffer over
 * the port that was opened: Wi-Fi is TCP to "host[:port]" (port 9100 when none is given),
 * Bluetooth an RFCOMM serial port socket, USB a bulk transfer through UsbManager.
 */
package cpcl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PrinterHelper {
    public static final String CENTER = "CENTER";
    public static final String TEXT = "TEXT";
    public static final String BARCODE = "BARCODE";

    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final StringBuilder buffer = new StringBuilder();
    private static String paper = "";
    private static Closeable port;
    private static OutputStream out;

    /** Opens a TCP link to "host[:port]"; 0 = opened. */
    public static int portOpenWIFI(Context ctx, String address) {
        portClose();
        try {
            String[] part = address.trim().split(":");
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(part[0], part.length > 1 ? Integer.parseInt(part[1]) : 9100), 3000);
            return opened(socket, socket.getOutputStream());
        } catch (Exception ex) {
            return -1;
        }
    }

    @SuppressLint("MissingPermission")
    public static int portOpenBT(Context ctx, String macAddress) {
        portClose();
        try {
            BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress)
                    .createRfcommSocketToServiceRecord(SPP);
            socket.connect();
            return opened(socket, socket.getOutputStream());
        } catch (Exception ex) {
            return -1;
        }
    }

    /** Opens the device's first bulk OUT endpoint; non-zero when there is no device or no permission. */
    public static int portOpenUSB(Context ctx, UsbDevice device) {
        portClose();
        try {
            UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface face = device.getInterface(i);
                for (int e = 0; e < face.getEndpointCount(); e++) {
                    UsbEndpoint end = face.getEndpoint(e);
                    if (end.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK || end.getDirection() != UsbConstants.USB_DIR_OUT) continue;
                    UsbDeviceConnection link = manager.openDevice(device);
                    if (link == null || !link.claimInterface(face, true)) return -2;
                    OutputStream usb = new OutputStream() {
                        @Override
                        public void write(int b) throws IOException {
                            write(new byte[]{(byte) b}, 0, 1);
                        }

                        @Override
                        public void write(byte[] b, int off, int len) throws IOException {
                            if (link.bulkTransfer(end, b, off, len, 5000) < 0) throw new IOException("USB transfer failed");
                        }

                        @Override
                        public void close() {
                            link.releaseInterface(face);
                            link.close();
                        }
                    };
                    return opened(usb, usb);
                }
            }
        } catch (Exception ex) {
            return -1;
        }
        return -1;
    }

    public static int portClose() {
        try {
            if (port != null) port.close();
        } catch (IOException ex) {
            ex.fillInStackTrace();
        }
        port = null;
        out = null;
        buffer.setLength(0);
        return 0;
    }

    /** Page width in dots and media sensing line, written after each label's header. */
    public static int Paper(String widthDots, String sense) {
        paper = "PAGE-WIDTH " + widthDots + "\r\n" + (sense.isEmpty() ? "" : sense + "\r\n");
        return 0;
    }

    public static int printAreaSize(String offset, String hRes, String vRes, String height, String qty) {
        buffer.setLength(0);
        line("! " + offset + " " + hRes + " " + vRes + " " + height + " " + qty);
        buffer.append(paper);
        return 0;
    }

    public static int SetBold(String bold) {
        return line("SETBOLD " + bold);
    }

    public static int Align(String align) {
        return line(align);
    }

    public static int Text(String command, String font, String size, String x, String y, String data) {
        return line(command + " " + font + " " + size + " " + x + " " + y + " " + data);
    }

    public static int Barcode(String command, String type, String width, String ratio, String height, String x, String y,
                              boolean textUnder, String textFont, String textSize, String textOffset, String data) {
        if (textUnder) line("BARCODE-TEXT " + textFont + " " + textSize + " " + textOffset);
        line(command + " " + type + " " + width + " " + ratio + " " + height + " " + x + " " + y + " " + data);
        return textUnder ? line("BARCODE-TEXT OFF") : 0;
    }

    public static int Postfeed(String dots) {
        return line("POSTFEED " + dots);
    }

    public static int Form() {
        return line("FORM");
    }

    /** Ends the label and sends it; the number of bytes sent, or -1 when nothing went out. */
    public static int Print() {
        line("PRINT");
        byte[] job = buffer.toString().getBytes(StandardCharsets.UTF_8);
        buffer.setLength(0);
        try {
            out.write(job);
            out.flush();
            return job.length;
        } catch (Exception ex) {
            return -1;
        }
    }

    private static int opened(Closeable link, OutputStream stream) {
        port = link;
        out = stream;
        buffer.setLength(0);
        return 0;
    }

    private static int line(String text) {
        buffer.append(text).append("\r\n");
        return 0;
    }
}
