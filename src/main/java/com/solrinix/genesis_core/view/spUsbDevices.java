package com.solrinix.genesis_core.view;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Attached USB devices for a spinner; a null item is the blank choice.
 */
public class spUsbDevices extends spDevices<UsbDevice> {

    public spUsbDevices(Context context, int layout, int textViewId, List<UsbDevice> devices) {
        super(context, layout, textViewId, devices);
    }

    @Override
    String label(UsbDevice device) {
        return device.getDeviceName() + " (" + device.getVendorId() + ":" + device.getProductId() + ")";
    }
}
