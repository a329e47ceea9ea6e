/*
 * Shows ComboItem search results in a RecyclerView, each row giving subtext1 as the title and the
 * DTO time right-aligned in the body. Row taps and long presses are sent, with the bound position,
 * to one EditClickListener, which must be set with setOnEditClickListner before the user touches a
 * row.
 */
package com.solrinix.genstockrun.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genstockrun.R;

import java.util.List;

public class RecyclerSearchAdapter extends RecyclerView.Adapter<RecyclerSearchAdapter.CustomViewHolder> {
    /**
     * Held by reference; getItemCount treats null as an empty list.
     */
    private final List<ComboItem> feedItemList;
    private final Context mContext;
    private EditClickListener editClickListener;

    public RecyclerSearchAdapter(Context context, List<ComboItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtBody;

        CustomViewHolder(View view) {
            super(view);
            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtBody = view.findViewById(R.id.txtBody);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {

        try {

            // Binding is posted to the main thread's queue instead of run at once, so the text and
            // listeners appear on a later pass of the looper; the surrounding try covers only
            // creating and posting the message, not the work inside it.
            new Handler(Looper.getMainLooper()).post(() -> {

                final ComboItem item = feedItemList.get(i);

                customViewHolder.txtBody.setText(Utils.fromHtml("Time: <b>" + item.DTO + "</b>"));
                // Gravity is set on every bind because holders are reused across rows.
                customViewHolder.txtBody.setGravity(Gravity.END);

                customViewHolder.txtTitle.setText(Utils.fromHtml(item.subtext1));
                customViewHolder.itemView.setOnClickListener(v -> editClickListener.onItemClick(v, i));

                // Returning true consumes the long press, so no ordinary click fires after it.
                customViewHolder.itemView.setOnLongClickListener(v -> {
                    editClickListener.onItemLongClick(v, i);
                    return true;
                });
            });

        } catch (Exception e) {
            e.fillInStackTrace();
            // On a failure to post, the message is shown in a long toast using the adapter's
            // context.
            Toast.makeText(mContext, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    public void setOnEditClickListner(EditClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public interface EditClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
