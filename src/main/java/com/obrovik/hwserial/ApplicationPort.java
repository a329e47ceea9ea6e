/*
 * Holds one reusable serial port object: getSerialPort creates it on first use and opens the given
 * path at the given baud rate, closeSerialPort releases it, and the two getters read from the port
 * currently held.
 */
package com.obrovik.hwserial;

import com.android.hw.SerialPort;
import com.obrovik.serial.utils.SerialPortFinder;

import java.io.IOException;
import java.security.InvalidParameterException;

public class ApplicationPort {
      public SerialPortFinder mSerialPortFinder = new SerialPortFinder();
      private SerialPort mSerialPort = null;
      private String path;


    public SerialPort getSerialPort(String path,int baudRate) throws SecurityException,
            IOException, InvalidParameterException {
        this.path=path;
        if (mSerialPort == null) {
            mSerialPort = new SerialPort();
        }
        // Open runs on every call, even when the port object already exists, with the framing
        // values fixed at 'N', 8, 1.
        mSerialPort.open(this.path,baudRate,'N',8,1);
        return mSerialPort;
    }

    public void closeSerialPort() throws Exception {
        if (mSerialPort != null) {
            if(mSerialPort.getInputStream()!=null||
                    mSerialPort.getOutputStream()!=null) {
                mSerialPort.close();
            }
            // Cleared even when neither stream existed, so the next getSerialPort builds a new
            // port object.
            mSerialPort = null;
        }
    }

    public String getSerialValue(){
            return mSerialPort.getSerialValue();
    }
    public int getBaudRatesValue(){
        return mSerialPort.getBaudRatesValue();
    }
}
