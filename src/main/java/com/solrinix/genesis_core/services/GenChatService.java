package com.solrinix.genesis_core.services;

import android.content.Intent;
import android.content.SharedPreferences;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.model.genchat_CHATS;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * While started, asks the company server every few seconds (at once on each start) for the new
 * messages of the open chat ticket (LOCAL_SESSION's GENCHAT_TICKET) and broadcasts them as
 * "view_chats" with the String extra "chats", a JSON array of messages whose keys are the fields of
 * genchat_CHATS; then "header_chats" with the ticket's status in the String extra "status" ("O"
 * while open). The prefs GENCHAT_LASTID (how many of the ticket's messages were broadcast) and
 * GENCHAT_LAST_TIME (the TIMESTAMP of the last of them) say where it stands; LiveChatActivity sets
 * both to 0 to have them all again. Without a ticket it stays silent.
 */
public class GenChatService extends PollingService {
    public GenChatService() {
        super(3);
    }

    @Override
    void check() {
        try {
            String ticket = new LOCAL_SESSION(this).GENCHAT_TICKET;
            if (ticket.isEmpty()) return;
            SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
            long lastId = prefs.getLong("GENCHAT_LASTID", 0);
            List<genchat_CHATS> chats = GLOBAL_SESSION.connection.Get_GenChat_Chats(ticket, (int) lastId, 0, "");
            if (!chats.isEmpty()) {
                JSONArray array = new JSONArray();
                for (genchat_CHATS chat : chats) {
                    array.put(new JSONObject().put("CODE", chat.CODE).put("TICKET", chat.TICKET).put("FROM", chat.FROM)
                            .put("MSG_TEXT", chat.MSG_TEXT).put("TIMESTAMP", chat.TIMESTAMP));
                }
                prefs.edit().putLong("GENCHAT_LASTID", lastId + chats.size())
                        .putLong("GENCHAT_LAST_TIME", chats.get(chats.size() - 1).TIMESTAMP).apply();
                sendBroadcast(new Intent("view_chats").putExtra("chats", array.toString()));
            }
            String status = GLOBAL_SESSION.connection.GenChat_TicketStatus(ticket);
            if (status != null) sendBroadcast(new Intent("header_chats").putExtra("status", status));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
