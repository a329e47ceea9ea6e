/*
 * Binds a list of STKDailyStats records to rows of the stock_list layout for an AdapterView.
 * getView reuses a recycled row when one is given and otherwise inflates a new one. It then fills
 * the title with the period and day number, and the body with HTML built from three formatted sale
 * figures, both rendered through Utils.fromHtml.
 */
package com.solrinix.genstockrun.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.STKDailyStats;
import com.solrinix.genstockrun.R;

import java.util.List;

public class DailyStatsItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so changes to the caller's list show after the host view refreshes; a
     * null list makes getCount throw.
     */
    private final List<STKDailyStats> MyList;

    public DailyStatsItemAdapter(Context context, List<STKDailyStats> MyList) {
        this.context = context;
        this.MyList = MyList;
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try{

            // A new row is inflated only when there is nothing to recycle; a recycled row gets
            // every field rewritten below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.stock_list, null);
            }

            View viewMain = convertView.findViewById(R.id.viewMain);
            TextView edtTitle = convertView.findViewById(R.id.txtTitle);
            TextView edtBody = convertView.findViewById(R.id.txtBody);

            STKDailyStats item = (STKDailyStats) getItem(position);
            // Each figure is bolded and separated by a line break, all inside one paragraph.
            StringBuilder itemsSum=new StringBuilder();
            // Item Total
            itemsSum.append("<p>Sale Qty. <b>");
            itemsSum.append(Utils.formatDecimal(item.SaleQty));
            itemsSum.append("</b><br/>");
            itemsSum.append("Sale Excl. <b>");
            itemsSum.append(Utils.formatDecimal(item.SaleExcl));
            itemsSum.append("</b>");
            itemsSum.append("<br/>");
            itemsSum.append("Sale Cost Excl. <b>");
            itemsSum.append(Utils.formatDecimal(item.SaleCostex));
            itemsSum.append("</b>");
            itemsSum.append("<br/>");
            itemsSum.append("</p>");

            edtBody.setText(Utils.fromHtml(itemsSum.toString()));
            // For Period P1 and DayNo 5 the title reads "P1 - " followed by a bold 5.
            edtTitle.setText(Utils.fromHtml(item.Period + " - <b>" +item.DayNo + "</b>"));

            viewMain.setPadding(10,10, 10,10);

        }catch (Exception e){
            // Any failure while binding is swallowed, and the row is returned as far as it was
            // filled.
            e.fillInStackTrace();
        }

        return convertView;
    }
}
