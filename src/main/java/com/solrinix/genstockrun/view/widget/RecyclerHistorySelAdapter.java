/*
 * Shows a RecyclerView list of RunHistory entries, each a logged stock change such as a purchase
 * order, barcode or price update. onBindViewHolder picks a title and an HTML body from the entry's
 * TXTP code, appends the user and time, and sets a leading icon from STATUS. Taps are passed with
 * the bound position to the ClickListener given to setOnClickListner.
 */
package com.solrinix.genstockrun.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genstockrun.R;

import java.util.List;

public class RecyclerHistorySelAdapter extends RecyclerView.Adapter<RecyclerHistorySelAdapter.CustomViewHolder> {
    /**
     * Held by reference; getItemCount treats a null list as empty.
     */
    private final List<RunHistory> feedItemList;
    private final Context mContext;
    /**
     * Null until setOnClickListner is called; a tap before then throws inside the click handler,
     * where it is caught and ignored.
     */
    private ClickListener clickListener;


    public RecyclerHistorySelAdapter(Context context, List<RunHistory> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView edtTitle;
        protected TextView edtBody;

        public CustomViewHolder(View view) {
            super(view);
            this.edtTitle = view.findViewById(R.id.txtTitle);
            this.edtBody = view.findViewById(R.id.txtBody);
        }
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the next line sets the layout params by hand to make each
        // row fill the width and wrap its height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stock_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {

        try {

            final RunHistory item = feedItemList.get(i);
            // Default icon, replaced by the ok icon below when STATUS is 9.
            int IMGID=R.drawable.icons8_delete_bin_32px;
            // Unknown codes keep the raw TXTP as the title, and their body gets only the user and
            // time footer.
            String sTitle=item.TXTP;
            StringBuilder sBody=new StringBuilder();

            // Matching uses the upper-cased code, so "stkbar" hits the STKBAR case, while the
            // title still shows the code as stored, as in "Barcode Update - stkbar".
            switch(item.TXTP.toUpperCase()) {
                case "PURORD":
                    sTitle="Place Purchase Order - " + item.TXTP;
                    // A zero value is treated as not set and left out of the body; the same rule
                    // applies to each VALUE1 and VALUE2 check below.
                    if(item.VALUE1!=0){
                        sBody.append("Purchase Order Quantity. <b>").append(Utils.formatDecimal(item.VALUE1));
                        sBody.append("</b><br>");
                    }
                    break;
                case "STKBAR":
                    sTitle="Barcode Update - " + item.TXTP;
                    if(!item.TEXT1.isEmpty()){
                        sBody.append("New Barcode. <b>").append(item.TEXT1);
                        sBody.append("</b><br>");
                    }
                    break;
                case "STKBCU":
                    sTitle="Buying Cost Update - " + item.TXTP;
                    if(item.VALUE1!=0){
                        sBody.append("New Buying Cost Incl. <b>").append(Utils.formatDecimal(item.VALUE1));
                        sBody.append("</b><br>");
                    }
                    if(item.VALUE2!=0){
                        sBody.append("New Buying Cost Excl. <b>").append(Utils.formatDecimal(item.VALUE2));
                        sBody.append("</b><br>");
                    }
                    break;
                case "STKLBL":
                    sTitle="Print Price Label - "  + item.TXTP;
                    // Only a fixed Print Label line is added; the TEXT1 content itself is not
                    // shown.
                    if(!item.TEXT1.isEmpty()){
                        sBody.append("<b>Print Label</b><br>");
                    }
                    break;
                case "STKLCU":
                    sTitle="Last Cost Update - " + item.TXTP;
                    if(item.VALUE1!=0){
                        sBody.append("New Last Cost Incl. <b>").append(Utils.formatDecimal(item.VALUE1));
                        sBody.append("</b><br>");
                    }
                    if(item.VALUE2!=0){
                        sBody.append("New Last Cost Excl. <b>").append(Utils.formatDecimal(item.VALUE2));
                        sBody.append("</b><br>");
                    }
                    break;
                case "STKSLU":
                    sTitle="Supplier List Cost Update - " + item.TXTP;
                    if(item.VALUE1!=0){
                        sBody.append("New Supplier List Cost Incl. <b>").append(Utils.formatDecimal(item.VALUE1));
                        sBody.append("</b><br>");
                    }
                    if(item.VALUE2!=0){
                        sBody.append("New Supplier List Cost Excl. <b>").append(Utils.formatDecimal(item.VALUE2));
                        sBody.append("</b><br>");
                    }
                    break;
                case "STKSPU":
                    sTitle="Change Selling Price - " + item.TXTP;
                    // The price code is always shown for a selling price change, even when both
                    // values are zero.
                    sBody.append("Price Code <b>").append(item.PriceCode);
                    sBody.append("</b><br>");
                    if(item.VALUE1!=0){
                        sBody.append("New Selling Price Incl. <b>").append(Utils.formatDecimal(item.VALUE1));
                        sBody.append("</b><br>");
                    }
                    if(item.VALUE2!=0){
                        sBody.append("New Selling Price Excl. <b>").append(Utils.formatDecimal(item.VALUE2));
                        sBody.append("</b><br>");
                    }
                    break;
                default:
            }

            // Footer added for every code, known or not: user and time in a smaller bold font.
            sBody.append("<br/><strong><font  size=2>").append(item.DTOUSER);
            sBody.append(" ").append(item.DTO).append(" </font> </strong>");

            customViewHolder.edtBody.setText(Utils.fromHtml(sBody.toString()));
            customViewHolder.edtTitle.setText(Utils.fromHtml("<b>" + sTitle + "<b>"));


            // The position i is captured at bind time; the catch keeps a missing listener from
            // crashing the app.
            customViewHolder.itemView.setOnClickListener(v -> {
                try {
                    clickListener.onItemClick(v, i);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Drawable img = mContext.getResources().getDrawable(IMGID);
            // The comparison ignores case, but only the exact text 9 switches to the ok icon.
            if(item.STATUS.equalsIgnoreCase("9"))
            {
                img = mContext.getResources().getDrawable(R.drawable.ok_32px);
            }

            customViewHolder.edtTitle.setCompoundDrawablesWithIntrinsicBounds(img,null,null,null);

        }catch (Exception e){
            // Errors while binding are swallowed, leaving the row as far as it was filled.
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

    public interface ClickListener {
        void onItemClick(View view, int position);
    }
}
