package com.solrinix.genesis_core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Devices for a spinner, each shown by label(); a null item is the blank choice. ArrayAdapter's
 * own rows call toString on the item, which the blank choice has not, so the rows are made here.
 */
abstract class spDevices<T> extends ArrayAdapter<T> {
    private final int layout;
    private final int textViewId;

    spDevices(Context context, int layout, int textViewId, List<T> devices) {
        super(context, layout, textViewId, devices);
        this.layout = layout;
        this.textViewId = textViewId;
    }

    /** The text of a device that is not null. */
    abstract String label(T device);

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(convertView, parent, getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return row(convertView, parent, getItem(position));
    }

    private View row(View convertView, ViewGroup parent, T device) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ((TextView) row.findViewById(textViewId)).setText(device == null ? "" : label(device));
        return row;
    }
}
