/*
 * Renders StkMaster stock items as RecyclerView rows in the select_item_button layout. The title
 * prefers LinkCode over StockCode. The body lists pack size, optional tile details, box area, a
 * price chosen by the VAT_Indicator passed in, and the floored on-hand count. Row taps go to
 * ClickListener, and the Information button is wired to ViewListener but hidden on every bind.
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
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genstockrun.R;

import java.util.List;

public class RecyclerStockSelAdapter extends RecyclerView.Adapter<RecyclerStockSelAdapter.CustomViewHolder> {
    private final List<StkMaster> feedItemList;
    /**
     * Compared with E ignoring case: E picks the Excl price and any other value picks the Incl
     * price.
     */
    private final String VAT_Indicator;
    private ClickListener clickListener;
    private ViewListener viewListener;

    public RecyclerStockSelAdapter(List<StkMaster> feedItemList, String VAT_Indicator) {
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

            final StkMaster item = feedItemList.get(i);
            String sTitle = item.StockCode;
            StringBuilder sBody = new StringBuilder();

            // An empty LinkCode falls back to StockCode; StockCode A1 with LinkCode L9 titles the
            // row L9.
            if (!item.LinkCode.isEmpty()) {
                sTitle = item.LinkCode;
            }

            sBody.append("Size. <b>").append(item.PackSize).append("</b>");

            if(!item.TileSize.isEmpty())
            {
                sBody.append("<br>Tile Size <b>").append(item.TileSize).append("</b>");
                // The estimate comes from Utils.NumberOfTiles using the box area and tile size; a
                // result of zero or less adds no line.
                int estTiles=Utils.NumberOfTiles(item.SqmBox,item.TileSize,"");
                if(estTiles>0){
                    sBody.append("<br>Est. Tiles Per Box <b>").append(estTiles).append("</b>");
                }
            }

            if(item.SqmBox>0){
                // The box area is appended as the raw number, without decimal formatting.
                sBody.append("<br>SQMBOX. <b>").append(item.SqmBox).append("</b>");
            }

            sBody.append("<br>");
            // With indicator e and an Excl of 0, no price line is added at all, since only a
            // positive value of the chosen price is shown.
            if (VAT_Indicator.equalsIgnoreCase("E")) {
                if (item.Excl > 0.0) {
                    sBody.append("Price. <b>").append(Utils.formatDecimal(item.Excl,item.SellDecimal)).append("</b>");
                }
            }else{
                if (item.Incl > 0.0) {
                    sBody.append("Price. <b>").append(Utils.formatDecimal(item.Incl,item.SellDecimal)).append("</b>");
                }
            }

            if (item.OnHand > 0.0) {
                // On hand is floored before formatting, so 12.7 is shown from 12; zero or negative
                // stock adds no line.
                sBody.append("<br><strong><font  size=2>** [").append(Utils.formatWeight(Math.floor(item.OnHand))).append("] **</font> ");
                sBody.append("</strong>");
            }

            customViewHolder.edtBody.setText(Utils.fromHtml(sBody.toString()));
            // The title shows the code, a dash, then the bolded first description.
            customViewHolder.edtTitle.setText(Utils.fromHtml(sTitle + " - <b>" + item.Description1 + "<b>"));

            customViewHolder.itemView.setOnClickListener(v -> {
                try {
                    clickListener.onItemClick(v, i);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            // Set to GONE on every bind, so recycled rows never show the button, although its
            // icon, text and listener are still configured.
            customViewHolder.btnSelect.setVisibility(View.GONE);
            customViewHolder.btnSelect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.info_48px, 0, 0);
            customViewHolder.btnSelect.setText("Information");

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
