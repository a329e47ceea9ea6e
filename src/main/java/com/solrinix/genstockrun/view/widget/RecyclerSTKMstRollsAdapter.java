/*
 * Lists STKMstRolls entries in a RecyclerView using the select_item_button layout, titled by roll
 * number, with on-hand and total quantity in the body. There are two callbacks: a tap on the row
 * goes to ClickListener and a press on the row's Label button goes to ViewListener, each with the
 * bound position. Each must be set through setOnClickListner or setOnViewListner first; otherwise
 * the tap throws inside its handler, the exception is caught, and nothing happens.
 */
package com.solrinix.genstockrun.view.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.STKMstRolls;
import com.solrinix.genstockrun.R;

import java.util.List;

public class RecyclerSTKMstRollsAdapter extends RecyclerView.Adapter<RecyclerSTKMstRollsAdapter.CustomViewHolder> {
    private final List<STKMstRolls> feedItemList;
    private final String VAT_Indicator;
    private ClickListener clickListener;
    private ViewListener viewListener;

    public RecyclerSTKMstRollsAdapter(List<STKMstRolls> feedItemList, String VAT_Indicator) {
        this.feedItemList = feedItemList;
        this.VAT_Indicator = VAT_Indicator;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView edtTitle;
        protected TextView edtBody;
        protected Button btnSelect;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = view.findViewById(R.id.txtTitle);
            this.edtBody = view.findViewById(R.id.txtBody);
            btnSelect = view.findViewById(R.id.btnSelect);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item_button, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {

        try {
            final STKMstRolls item = feedItemList.get(i);
            StringBuilder sBody = new StringBuilder();

            // Both quantities go through Utils.formatWeight, unlike the decimal formatting used by
            // the other list adapters here.
            sBody.append("On hand. <b>").append(Utils.formatWeight(item.RollOnhand)).append("</b>");
            sBody.append("<br>");
            sBody.append("Qty. <b>").append(Utils.formatWeight(item.RollQty)).append("</b>");
            sBody.append("<br>");

            customViewHolder.edtBody.setText(Utils.fromHtml(sBody.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml("<b>#" + item.RollNo + "<b>"));

            // The row handler captures the position at bind time and swallows any failure,
            // including a listener not yet set.
            customViewHolder.itemView.setOnClickListener(v -> {
                try {
                    clickListener.onItemClick(v, i);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            // Visibility, icon and text are set on every bind because holders are recycled between
            // rows; the stock selection adapter uses the same layout but hides this button.
            customViewHolder.btnSelect.setVisibility(View.VISIBLE);
            customViewHolder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.send_to_print_32, 0, 0);
            customViewHolder.btnSelect.setText("Label");

            // The button has its own listener, so a press on it reaches ViewListener and not the
            // row's ClickListener.
            customViewHolder.btnSelect.setOnClickListener(v -> {
                try {
                    viewListener.onItemView(v, i);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

        } catch (Exception e) {
            // Binding errors are swallowed, leaving the row partly filled.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnViewListner(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

    public interface ViewListener {
        void onItemView(View view, int position);
    }

}
