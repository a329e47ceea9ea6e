package com.solrinix.genesis_core.view;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Attached USB devices for a spinner; a null item is the blank choice.
 */
public class spUsbDevices extends ArrayAdapter<UsbDevice> {
    private final int layout;
    private final int textViewId;

    public spUsbDevices(Context context, int layout, int textViewId, List<UsbDevice> devices) {
        super(context, layout, textViewId, devices);
        this.layout = layout;
        this.textViewId = textViewId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(row(convertView, parent), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(row(convertView, parent), getItem(position));
    }

    /** ArrayAdapter's own rows call toString() on the item, which the blank (null) choice lacks. */
    private View row(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    private View label(View row, UsbDevice device) {
        String text = device == null ? "" : device.getDeviceName() + " (" + device.getVendorId() + ":" + device.getProductId() + ")";
        ((TextView) row.findViewById(textViewId)).setText(text);
        return row;
    }
}
