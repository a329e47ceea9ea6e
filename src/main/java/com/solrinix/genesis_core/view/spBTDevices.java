package com.solrinix.genesis_core.view;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Paired Bluetooth devices for a spinner; a null item is the blank choice.
 */
public class spBTDevices extends ArrayAdapter<BluetoothDevice> {
    private final int layout;
    private final int textViewId;

    public spBTDevices(Context context, int layout, int textViewId, List<BluetoothDevice> devices) {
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

    @SuppressLint("MissingPermission")
    private View label(View row, BluetoothDevice device) {
        String text = "";
        if (device != null) {
            try {
                text = device.getName() + " - " + device.getAddress();
            } catch (SecurityException ex) {
                text = device.getAddress();
            }
        }
        ((TextView) row.findViewById(textViewId)).setText(text);
        return row;
    }
}
