/*
 * Labels each paired Bluetooth device by name and address. The base class draws the rows and
 * leaves the null item blank.
 */
package com.solrinix.genesis_core.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

/**
 * Paired Bluetooth devices for a spinner; a null item is the blank choice.
 */
public class spBTDevices extends spDevices<BluetoothDevice> {

    public spBTDevices(Context context, int layout, int textViewId, List<BluetoothDevice> devices) {
        super(context, layout, textViewId, devices);
    }

    @SuppressLint("MissingPermission")
    @Override
    String label(BluetoothDevice device) {
        // If reading the name is refused for lack of permission, only the address is shown.
        try {
            return device.getName() + " - " + device.getAddress();
        } catch (SecurityException ex) {
            return device.getAddress();
        }
    }
}
