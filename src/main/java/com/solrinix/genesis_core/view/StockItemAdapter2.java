/*
 * Backs a pick list of StkMaster items. Each row's button reports its list position to the single
 * listener set through setOnBtnClickListener, so the caller can look the item up with
 * getItem(pos).
 */
package com.solrinix.genesis_core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.StkMaster;

import java.util.List;

/**
 * Stock picker rows: code and description with a Select button.
 */
public class StockItemAdapter2 extends BaseAdapter {
    private final Context context;
    private final List<StkMaster> MyList;
    /**
     * This is read at click time rather than at bind time, so a listener set after the rows are
     * shown still gets their clicks. While it is null, clicks are dropped.
     */
    private BtnClickListener onBtnClickListener;

    public interface BtnClickListener {
        void OnBtnClickListener(View view, int pos);
    }

    public StockItemAdapter2(Context context, List<StkMaster> MyList) {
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
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_item_button, parent, false);
        }
        StkMaster item = MyList.get(position);
        // A non-empty LinkCode is shown in place of the StockCode, so LinkCode A1 with StockCode
        // STK9 shows A1.
        String code = item.LinkCode.isEmpty() ? item.StockCode : item.LinkCode;
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(Utils.fromHtml("<b>" + code + "</b>"));
        ((TextView) convertView.findViewById(R.id.txtBody)).setText(Utils.fromHtml(item.Description1 + "<br>" + item.PackSize));
        Button btnSelect = convertView.findViewById(R.id.btnSelect);
        // A new listener is set on every bind, so a recycled row's button reports its current
        // position and not the one it was first built for.
        btnSelect.setOnClickListener(v -> {
            if (onBtnClickListener != null) onBtnClickListener.OnBtnClickListener(v, position);
        });
        return convertView;
    }

    public void setOnBtnClickListener(BtnClickListener btnClickListener) {
        this.onBtnClickListener = btnClickListener;
    }
}
