/*
 * Fills one list row per STKBalance entry. The title names the warehouse, and the body lists five
 * quantities as HTML rendered through Utils.fromHtml, each divided by the item's Units.
 */
package com.solrinix.genesis_core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.StkMaster;

import java.util.List;

/**
 * One row per warehouse with the item's balances in its selling units.
 */
public class StockBalanceAdapter extends BaseAdapter {
    private final Context context;
    private final List<STKBalance> MyList;
    private final StkMaster stock;

    public StockBalanceAdapter(Context context, List<STKBalance> MyList, StkMaster stock) {
        this.context = context;
        this.MyList = MyList;
        this.stock = stock;
    }

    @Override
    public int getCount() {
        return MyList.size();
    }

    @Override
    public Object getItem(int i) {
        return MyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. A recycled row has both of
            // its texts overwritten below, so nothing from its earlier item remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.stock_list, parent, false);
        }
        // The title falls back to the warehouse code when WHName is empty, so such a row reads W1
        // [W1].
        STKBalance itm = MyList.get(position);
        // Each quantity is divided by stock.Units before formatting, so OnHand 24 with Units 12
        // shows as 2, in whatever form Utils.formatDecimal gives it.
        String body = "OnHand <b>" + Utils.formatDecimal(itm.OnHand / stock.Units) + "</b>"
                + "<br>S.Order <b>" + Utils.formatDecimal(itm.SalesOrder / stock.Units) + "</b>"
                + "<br>Laybye <b>" + Utils.formatDecimal(itm.Laybye / stock.Units) + "</b>"
                + "<br>Intransit <b>" + Utils.formatDecimal(itm.Intransit / stock.Units) + "</b>"
                + "<br>Dispatch <b>" + Utils.formatDecimal(itm.Dispatch / stock.Units) + "</b>";
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(Utils.fromHtml(
                "<b>" + (itm.WHName.isEmpty() ? itm.WH : itm.WHName) + "</b> [" + itm.WH + "]"));
        ((TextView) convertView.findViewById(R.id.txtBody)).setText(Utils.fromHtml(body));
        return convertView;
    }
}
