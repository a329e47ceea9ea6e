/*
 * Exercises the live chat screen under Robolectric with a TestServer rule started through
 * TestServer::signIn. Each test seeds the chat state in the app's shared preferences, builds the
 * screen, and then acts both on the screen and directly on the server through
 * GLOBAL_SESSION.connection. Server-side changes such as replies, files or a closed ticket reach
 * the screen only when poll runs a GenChatService command.
 */
package com.solrinix.genesis_core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.genchat_CHATS;
import com.solrinix.genesis_core.services.GenChatService;
import com.solrinix.genstockrun.TestServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The chat screen against the company server's stand-in; the chat.example background fails, as it does here. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest {
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::signIn);
    private LiveChatActivity chat;
    private ServiceController<GenChatService> service;
    /**
     * Start id counter: each poll passes the next value, 1, 2 and so on, as a repeated start
     * would.
     */
    private int starts;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file named after the app_name string, in private mode; the tests write
        // the chat state here before the screen is built and read back what the screen stored.
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /** The screen opened with the ticket saved (or none), once its messages are in. */
    private void open(String ticket) {
        // commit writes synchronously, so the values are in place when the screen reads them
        // during setup.
        prefs().edit().putString("GENCHAT_TICKET", ticket).putString("GENCHAT_CELL", "0821234567").putString("GENCHAT_NAME", "Anna").commit();
        chat = Robolectric.buildActivity(LiveChatActivity.class).setup().get();
        // With a ticket, the test waits for at least two rows, the ticket's existing messages;
        // without one nothing is waited for, since the registration dialog should show instead.
        if (!ticket.isEmpty()) TestServer.waitFor("messages", () -> rows() >= 2);
    }

    /** One poll of GenChatService, built from the intent the screen started it with. */
    private void poll() {
        // Only the first poll takes the service intent the screen started; later polls reuse the
        // same controller, so that intent is consumed once.
        if (service == null) service = Robolectric.buildService(GenChatService.class, shadowOf(chat).getNextStartedService()).create();
        service.startCommand(0, ++starts);
    }

    private Dialog registration() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.txtCell) != null) return dialog;
        }
        return null;
    }

    private int rows() {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) chat.findViewById(R.id.lstEvents)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private View row(int position) {
        RecyclerView list = chat.findViewById(R.id.lstEvents);
        // A view holder exists only once the list has bound that position, so the row is waited
        // for before it is read.
        TestServer.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String body(View row) {
        return ((TextView) row.findViewById(R.id.txtBody)).getText().toString();
    }

    /** Ticket 1001's messages on the server, leaving out the first `from`. */
    private static List<genchat_CHATS> serverChats(int from) {
        try {
            return GLOBAL_SESSION.connection.Get_GenChat_Chats("1001", from, 0, "");
        } catch (Exception ex) {
            // Checked exceptions are rethrown as AssertionError so this helper can run inside
            // waitFor conditions and fail the test directly.
            throw new AssertionError(ex);
        }
    }

    /** Without a ticket the registration dialog refuses an empty cell, then opens a ticket for the cell and name. */
    @Test
    public void registrationOpensATicket() {
        open("");
        TestServer.waitFor("registration dialog", () -> registration() != null);
        Dialog dialog = registration();
        EditText cell = dialog.findViewById(R.id.txtCell);
        // With the cell still empty, the press only sets the field's error text, which is checked
        // right after.
        dialog.findViewById(R.id.button).performClick();
        assertEquals("Please enter your phone number.", cell.getError().toString());

        cell.setText("0831112222");
        ((EditText) dialog.findViewById(R.id.txtName)).setText("Ben");
        dialog.findViewById(R.id.button).performClick();
        TextView header = chat.findViewById(R.id.txtHeader);
        // The new ticket's number appears in the header and the list is empty, since a fresh
        // ticket has no messages yet.
        TestServer.waitFor("ticket 1002", () -> header.getText().toString().equals("Live Chat: #1002") && rows() == 0);
        assertEquals("1002", prefs().getString("GENCHAT_TICKET", ""));
        assertEquals("0831112222", prefs().getString("GENCHAT_CELL", ""));
        // The server reports status "O" for the ticket just opened, against "C" after one is ended
        // in endingTheTicketAndLeaving.
        assertEquals("O", GLOBAL_SESSION.connection.GenChat_TicketStatus("1002"));
    }

    /** The ticket's messages load, support's replies arrive through GenChatService, and a ticket the desk closed is let go. */
    @Test
    public void messagesLoadAndRepliesArrive() {
        open("1001");
        assertEquals("Which paper type is set on the handheld?", body(row(1)));

        genchat_CHATS reply = new genchat_CHATS();
        reply.TICKET = "1001";
        // Code and sender are both SUPPORT; the same object is sent twice with only the text
        // changed, so both replies carry one timestamp.
        reply.CODE = reply.FROM = "SUPPORT";
        reply.MSG_TEXT = "Please set it to LABEL.";
        reply.TIMESTAMP = 1733131300;
        GLOBAL_SESSION.connection.GenChat_SendMessage(reply, "", "");
        reply.MSG_TEXT = "Then print a test page.";
        GLOBAL_SESSION.connection.GenChat_SendMessage(reply, "", "");
        poll();
        // Two loaded rows plus both replies give four, which holds only if messages that share a
        // timestamp are each shown.
        TestServer.waitFor("both replies, sent in the same second", () -> rows() == 4);
        assertEquals("Please set it to LABEL.", body(row(2)));
        assertEquals("Then print a test page.", body(row(3)));

        // The desk ends the ticket on the server, and the next poll is what brings that change to
        // the screen.
        GLOBAL_SESSION.connection.GenChat_EndTicket("1001");
        poll();
        TestServer.waitFor("new ticket asked", () -> registration() != null);
        // The default "?" tells a removed key from a stored empty string: the screen must keep
        // GENCHAT_TICKET as an empty string.
        assertEquals("", prefs().getString("GENCHAT_TICKET", "?"));
    }

    /** A typed message and a picked file are sent, shown and kept; the file's row downloads it. */
    @Test
    public void sendsTextAndFileAndDownloads() throws Exception {
        open("1001");
        EditText text = chat.findViewById(R.id.txtMessage);
        text.setText("It is set to GAP.");
        chat.findViewById(R.id.btnSend).performClick();
        assertEquals(3, rows());
        // The field clearing is taken as the end of the send; only then is the server asked,
        // skipping the two earlier messages.
        TestServer.waitFor("sent", () -> text.getText().length() == 0);
        assertEquals("It is set to GAP.", serverChats(2).get(0).MSG_TEXT);

        File photo = new File(chat.getCacheDir(), "label.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        chat.findViewById(R.id.btnAttach).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the three known messages, exactly one new chat must appear, and its text is the
        // file's download address on the server.
        TestServer.waitFor("file on the server", () -> serverChats(3).size() == 1);
        String address = serverChats(3).get(0).MSG_TEXT;
        assertEquals(server.get().baseUrl() + "V1/CHAT-FILE/1/file1.png", address);
        // The file row reaches the screen only through a poll, as support's replies do.
        poll();
        TestServer.waitFor("file row", () -> rows() == 4);
        View row = row(3);
        assertEquals("file1.png", body(row));

        row.findViewById(R.id.btnSelect).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE));
        // Pressing the row's select button queues exactly one DownloadManager request, for the
        // server address and titled with the file name.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(address, request.getUri().toString());
        assertEquals("file1.png", request.getTitle().toString());
        // Done, with no viewer for the file here: the system's downloads screen opens, without a file:// address.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Completion is signalled by hand with the download-complete broadcast, carrying download
        // id 0.
        chat.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestServer.waitFor("downloads opened", () -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, opened.getAction());
        assertNull(opened.getData());
    }

    /** With the server away the chat load ends: the busy dialog goes and the connection error shows. */
    @Test
    public void loadingWithTheServerAwayShowsTheError() throws Exception {
        server.stop();
        // Only the ticket is seeded, and the server is already stopped, so the load at setup
        // cannot reach it.
        prefs().edit().putString("GENCHAT_TICKET", "1001").commit();
        chat = Robolectric.buildActivity(LiveChatActivity.class).setup().get();
        TestServer.waitFor("the error", () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && ((TextView) dialog.findViewById(R.id.message)).getText().toString().startsWith("Failed to connect")));
        assertFalse(chat.StatusDialog.isShowing());
    }

    /** Ending the ticket closes it on the server, clears the chat state and asks for a new one; Back leaves with Status 9. */
    @Test
    public void endingTheTicketAndLeaving() {
        open("1001");
        chat.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        TestServer.waitFor("new ticket asked", () -> registration() != null);
        assertEquals("C", GLOBAL_SESSION.connection.GenChat_TicketStatus("1001"));
        assertEquals("", prefs().getString("GENCHAT_TICKET", "?"));
        // Ticket and cell are both stored as empty strings, not removed, since "?" would come back
        // for a missing key.
        assertEquals("", prefs().getString("GENCHAT_CELL", "?"));

        chat.findViewById(R.id.btnBack).performClick();
        assertTrue(chat.isFinishing());
        assertEquals("9", shadowOf(chat).getResultIntent().getStringExtra("Status"));
    }
}
