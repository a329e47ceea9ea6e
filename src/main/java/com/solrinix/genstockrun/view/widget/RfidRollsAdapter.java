/*
 * Binds STKMstRolls to rows of the select_item_button layout for an AdapterView, adding how many
 * RFID tags were scanned for each roll. The count is looked up in tagCountByRoll by the trimmed
 * roll number, and rolls listed in approxCountRolls get a trailing marker that the count is
 * approximate. Each row's Select button reports its position through the
 * StockItemAdapter2.BtnClickListener set with setOnBtnClickListener.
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
import com.solrinix.genesis_core.model.STKMstRolls;
import com.solrinix.genesis_core.view.StockItemAdapter2;
import com.solrinix.genstockrun.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RfidRollsAdapter extends BaseAdapter {
    private final Context context;
    private final List<STKMstRolls> MyList;
    /**
     * Tag counts keyed by roll number text; may be null, in which case no row shows a tag line.
     */
    private final Map<String, Integer> tagCountByRoll;
    /**
     * May be null, in which case no count is marked approximate.
     */
    private final Set<String> approxCountRolls; // reader conflated duplicate tags → count approximate
    private StockItemAdapter2.BtnClickListener onBtnClickListener;

    public RfidRollsAdapter(Context context, List<STKMstRolls> MyList, Map<String, Integer> tagCountByRoll, Set<String> approxCountRolls) {
        this.context = context;
        this.MyList = MyList;
        this.tagCountByRoll = tagCountByRoll;
        this.approxCountRolls = approxCountRolls;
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
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.select_item_button, null);
            }

            TextView edtMainTitle = convertView.findViewById(R.id.txtTitle);
            TextView edtMainBody = convertView.findViewById(R.id.txtBody);
            Button btnSelect = convertView.findViewById(R.id.btnSelect);
            STKMstRolls item = (STKMstRolls) getItem(position);

            StringBuilder sDesc = new StringBuilder();

            sDesc.append("On hand. <b>").append(Utils.formatWeight(item.RollOnhand)).append("</b>");
            sDesc.append("<br>");
            sDesc.append("Qty. <b>").append(Utils.formatWeight(item.RollQty)).append("</b>");
            sDesc.append("<br>");

            // The key is the roll number as text with surrounding spaces removed, so map and set
            // keys must be built the same way or the lookup misses.
            String key = String.valueOf(item.RollNo).trim();
            Integer tagCount = tagCountByRoll != null ? tagCountByRoll.get(key) : null;

            // A roll that is absent from the map gets no tag line at all, which is not the same as
            // a shown count of zero.
            if (tagCount != null) {
                boolean reconstructed = approxCountRolls != null && approxCountRolls.contains(key);
                sDesc.append("Tags scanned. <b>").append(tagCount);

                // For a count of 3 on a roll in the approximate set, the bold text reads 3+
                // followed by the reader note.
                sDesc.append(reconstructed ? "+ (reader can't tell duplicate tags apart)" : "");

                sDesc.append("</b><br>");
            }

            edtMainTitle.setText(Utils.fromHtml("<b>#" + item.RollNo+"</b>"));
            edtMainBody.setText(Utils.fromHtml(sDesc.toString()));
            btnSelect.setText("Select");

            // A new listener is set on each bind so that the captured position matches the row
            // shown; pressing before setOnBtnClickListener is called throws and is caught below.
            btnSelect.setOnClickListener(v -> onBtnClickListener.OnBtnClickListener(v, position));

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return convertView;
    }

    public void setOnBtnClickListener(StockItemAdapter2.BtnClickListener btnClickListener) {
        this.onBtnClickListener = btnClickListener;
    }
}
