/*
 * Binds genchat_CHATS messages to chat_item rows and places each one by comparing its sender with
 * GLOBAL_SESSION.DEVICEID. updateItem either swaps an equal message in place or appends a new one,
 * and deleteItem removes one; each raises the matching notify call, so only the changed row is
 * redrawn. Taps and downloads go to the one listener set through setOnClickListner.
 */
package com.solrinix.genesis_core.view.widget;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.genchat_CHATS;

import java.util.Date;
import java.util.List;

/**
 * Chat messages of a ticket, this device's on the right. A message whose text is a web address
 * is an attachment and gets a Download button.
 */
public class RecyclerChatsAdapter extends RecyclerView.Adapter<RecyclerChatsAdapter.ViewHolder> {
    private final Context context;
    /**
     * Shared with the caller and changed in place by updateItem and deleteItem. Changes made to it
     * elsewhere need their own notify call.
     */
    private final List<genchat_CHATS> MyList;
    private ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(View v, int position);

        void onDownload(String url, String fileName);
    }

    public RecyclerChatsAdapter(Context context, List<genchat_CHATS> MyList) {
        this.context = context;
        this.MyList = MyList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final TextView txtBody;
        final Button btnDownload;

        ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtBody = view.findViewById(R.id.txtBody);
            btnDownload = view.findViewById(R.id.btnSelect);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        genchat_CHATS item = MyList.get(position);
        // The sender match ignores case, so a FROM equal to the device ID in any case counts as
        // this device's message.
        boolean mine = item.FROM.equalsIgnoreCase(GLOBAL_SESSION.DEVICEID);
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);
        // TIMESTAMP is multiplied by 1000 to give Date's milliseconds, so 1000 becomes 1000000 ms.
        holder.txtTitle.setText(Utils.fromHtml((mine ? "Me" : item.FROM) + " - "
                + Utils.dateFullFormat.format(new Date(item.TIMESTAMP * 1000))));
        boolean attachment = item.MSG_TEXT.startsWith("http://") || item.MSG_TEXT.startsWith("https://");
        // For an attachment, the row shows only the last path segment, so a URL ending in
        // /files/report.pdf shows report.pdf. The download still gets the full URL.
        String fileName = attachment ? Uri.parse(item.MSG_TEXT).getLastPathSegment() : "";
        holder.txtBody.setText(attachment ? fileName : item.MSG_TEXT);
        holder.btnDownload.setVisibility(attachment ? View.VISIBLE : View.GONE);
        holder.btnDownload.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onDownload(item.MSG_TEXT, fileName);
        });
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder at click time, because the bound position goes
            // stale once rows are inserted or removed.
            if (clickListener != null) clickListener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return MyList.size();
    }

    /** Replaces the same message (sender, time and text), or appends it. */
    public void updateItem(genchat_CHATS msg) {
        for (int i = 0; i < MyList.size(); i++) {
            genchat_CHATS old = MyList.get(i);
            // A match needs the same CODE, TIMESTAMP and MSG_TEXT, and the first match wins. A
            // message received twice therefore replaces its row instead of adding a second one.
            if (old.CODE.equals(msg.CODE) && old.TIMESTAMP == msg.TIMESTAMP && old.MSG_TEXT.equals(msg.MSG_TEXT)) {
                MyList.set(i, msg);
                notifyItemChanged(i);
                return;
            }
        }
        MyList.add(msg);
        notifyItemInserted(MyList.size() - 1);
    }

    public void deleteItem(genchat_CHATS msg) {
        // indexOf relies on equals, which genchat_CHATS does not override, so only the very same
        // object is found. A copy with equal fields is ignored.
        int i = MyList.indexOf(msg);
        if (i < 0) return;
        MyList.remove(i);
        notifyItemRemoved(i);
    }

    public void setOnClickListner(ClickListener listener) {
        this.clickListener = listener;
    }
}
