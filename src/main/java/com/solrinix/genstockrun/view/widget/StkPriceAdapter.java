/*
 * Lists STKPrice items through a BaseAdapter: each row shows the price code followed by the bold
 * description. Each row's select button reports its position to the listener set through
 * setOnBtnClickListener. Positions index straight into the list passed to the constructor, which
 * the adapter keeps as given.
 */
package com.solrinix.genstockrun.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.view.StockItemAdapter2;
import com.solrinix.genstockrun.R;

import java.util.List;

public class StkPriceAdapter extends BaseAdapter {

    public interface BtnClickListener
    {
        public abstract void OnBtnClickListener(View view, int pos);
    }

    /**
     * This is typed as StockItemAdapter2's listener, not the nested one. It must be set before any
     * button is tapped, because the click lambda calls it without a null check.
     */
    private StockItemAdapter2.BtnClickListener onBtnClickListener;

    private final List<STKPrice> MyList;
    private final Context context;
    public StkPriceAdapter(Context context, List<STKPrice> MyList) {
        this.context = context;
        this.MyList = MyList;
    }

    @Override
    public int getCount() {
        return MyList.size();
    }

    @Override
    public Object getItem(int position) {
        return MyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            // A recycled row keeps its layout and only has its contents rebound below.
            if (vi == null) {
                vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.trolley_item_row, null);

            }

            View viewMain = vi.findViewById(R.id.viewMain);
            TextView txtDesc = vi.findViewById(R.id.txtDesc);
            TextView txtSub = vi.findViewById(R.id.txtSub);
            Button btn = vi.findViewById(R.id.btnSelect);

            STKPrice item = (STKPrice) getItem(position);

            // A fresh listener is set on each bind, so the captured position matches the row's
            // current item.
            btn.setOnClickListener(v -> onBtnClickListener.OnBtnClickListener(v,position));

            String priceCode = item.PriceCode;
            txtSub.setText(Utils.fromHtml(""));
            txtDesc.setText(Utils.fromHtml(priceCode + " - <b>"+item.Description+"</b>"));

            viewMain.setPadding(10,10,10,10);

        } catch (Exception ex) { ex.fillInStackTrace();  }

        // Any exception while binding is swallowed, so a row may come back only partly filled.
        return vi;
    }

    public void setOnBtnClickListener(StockItemAdapter2.BtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }
}
