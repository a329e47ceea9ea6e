/*
 * Adapter that shows STKPrice entries in a spinner, displaying each entry's Description in the
 * combo_item layout for both the closed view and the dropdown list.
 */
package com.solrinix.genstockrun.view.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genstockrun.R;

import java.util.List;
import java.util.Objects;

public class SpPriceAdapter extends ArrayAdapter<STKPrice> {

  LayoutInflater inflater;
  public SpPriceAdapter(Activity context, int resource, int textViewResourceId, List<STKPrice> objects )
  {
    // The resource and text view ids go to ArrayAdapter, but both overrides below inflate
    // combo_item themselves.
    super(context, resource, textViewResourceId, objects);
    inflater = context.getLayoutInflater();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    STKPrice rowItem = getItem(position);
    // A fresh row is inflated on every call instead of reusing convertView; a null item makes
    // requireNonNull throw.
    View rowview = inflater.inflate(R.layout.combo_item,null,true);

    TextView txtTitle = rowview.findViewById(R.id.txtTitle);
    txtTitle.setText(Objects.requireNonNull(rowItem).Description);
    return rowview;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    STKPrice rowItem = getItem(position);
    // Same steps as getView, so the open list and the closed spinner show identical rows.
    View rowview = inflater.inflate(R.layout.combo_item,null,true);
    TextView txtTitle = rowview.findViewById(R.id.txtTitle);
    txtTitle.setText(Objects.requireNonNull(rowItem).Description);
    return rowview;
  }
}
