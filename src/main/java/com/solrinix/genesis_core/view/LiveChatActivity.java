/*
 * Runs a live support chat screen: it registers the user for a chat ticket, loads and shows that
 * ticket's messages, sends text and file messages, and downloads attachments. Startup runs
 * onCreate, then the header and main controls, then SetupPage, which fetches a background image
 * and then calls GenerateTicket. GenerateTicket either asks for a phone number and name to get a
 * new ticket, or goes straight to RefreshMethod, which loads the chat list into a fresh
 * RecyclerChatsAdapter. The ticket, phone and name live in local_session and are mirrored in
 * shared preferences under GENCHAT_* keys, so every path that starts, ends or resets a ticket
 * writes both. While the screen is visible, GenChatService runs and pushes updates back through
 * chatsReceiver. Network calls run on the RxJava io scheduler, and their results are handled on
 * the main thread.
 */
package com.solrinix.genesis_core.view;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.JSONObjectConvert;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.UserMessage;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.genchat_CHATS;
import com.solrinix.genesis_core.services.GenChatService;
import com.solrinix.genesis_core.view.widget.RecyclerChatsAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for one live chat session. Most callbacks catch their own exceptions and report them
 * through ErrorDialog or UserMessage instead of letting them propagate.
 */
@SuppressWarnings({"ConstantConditions", "deprecation"})
public class LiveChatActivity extends MyAppActivity {
    // Holds this activity, set first thing in onCreate; every later method uses it as the Context,
    // so none of them may run before onCreate.
    private MyAppActivity curActivity;
    // End-conversation button. It is hidden while no ticket exists and shown once a ticket is
    // present.
    private Button btnEnd;
    TextView txtHeader;
    // Wraps the chat list; its visibility is switched together with btnEnd and pageBottom as the
    // ticket state changes.
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listDoc;
    private View pageMain, pageBottom;
    // Replaced with a new instance on each RefreshMethod load. It stays null until the first load
    // succeeds, so code that touches it earlier fails.
    private RecyclerChatsAdapter chatsAdapter;
    private TextInputEditText txtMSG;
    // Current ticket, phone and name. It is rebuilt from a new LOCAL_SESSION whenever the stored
    // ticket is cleared, and its fields are assigned directly when a new ticket is issued.
    private LOCAL_SESSION local_session;
    // DownloadManager IDs queued by DownloadFile. downloadReceiver only reacts to completions
    // whose ID is in this list, then removes it.
    private final List<Long> DownloadIDs = new ArrayList<>();

    // Receives the broadcasts registered in onResume. view_chats merges pushed messages into the
    // list, and header_chats resets the session when the ticket status is not open.
    private final BroadcastReceiver chatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Drops broadcasts that arrive before the first chat load has created the adapter,
                // and intents with no action.
                if (chatsAdapter == null || intent == null || intent.getAction() == null) {
                    return;
                }

                // The action is lower-cased before matching, and the cases compare against
                // lower-case names, so both match regardless of the sender's casing.
                switch (intent.getAction().toLowerCase()) {
                    case "view_chats": {
                        // The chats extra must hold a JSON array of message objects. A missing or
                        // malformed extra throws, and the outer catch swallows it.
                        JSONArray MsgArray = new JSONArray(intent.getStringExtra("chats"));
                        for (int i = 0; i < MsgArray.length(); i++) {
                            JSONObject jMsg = MsgArray.getJSONObject(i);
                            if (jMsg != null) {
                                chatsAdapter.updateItem(JSONObjectConvert.JSON2GENCHAT_CHAT(jMsg));
                                // Scrolls after each merged message so the newest one stays in
                                // view. updateItem's return value is not used, so the scroll runs
                                // even if the item was already present.
                                listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);
                            }
                        }
                        break;
                    }
                    case "header_chats": {
                        // Any status other than O, compared ignoring case, wipes the stored phone,
                        // name, ticket and polling markers. A missing status extra throws a
                        // NullPointerException, which the outer catch absorbs.
                        if (!intent.getStringExtra("status").equalsIgnoreCase("O")) {
                            SharedPreferences.Editor edit = getSharedPreferences(context.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                            edit.putString("GENCHAT_CELL", "");
                            edit.putString("GENCHAT_NAME", "");
                            edit.putString("GENCHAT_TICKET", "");
                            edit.putLong("GENCHAT_LASTID", 0);
                            edit.putLong("GENCHAT_LAST_TIME", 0);
                            edit.apply();
                        }
                        // A fresh LOCAL_SESSION is built even when the status is O. An empty
                        // ticket then reopens the registration dialog through GenerateTicket.
                        local_session = new LOCAL_SESSION(curActivity);
                        if (local_session.GENCHAT_TICKET.isEmpty()) {
                            GenerateTicket();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };

    // Registered in onCreate and unregistered in onDestroy rather than in onPause, so a download
    // that finishes while the screen is paused still opens its file.
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // get the refid from the download manager
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Downloads started elsewhere have IDs not in DownloadIDs and are ignored.
            if (DownloadIDs.contains(referenceId)) {
                openDownloadedFile(ctxt, referenceId);
                // The long argument cannot narrow to int, so this call resolves to remove(Object)
                // with a boxed Long and removes the ID by value, not by index.
                DownloadIDs.remove(referenceId);
            }
        }
    };

    // Returns Status 9 to the caller in the result intent and closes the screen. The back button,
    // the header back button and RefreshMethod with no ticket all exit through here.
    void Out() {
        Intent intent = new Intent();
        intent.putExtra("Status", "9");
        setResult(RESULT_OK, intent);
        curActivity.finish();
    }

    // Loads the global settings only when none are loaded yet, so calling it again is harmless
    // once SETTINGS has entries.
    void DB_INI() {
        if (GLOBAL_SESSION.SETTINGS.size() == 0) {
            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
        }
    }

    // Must run before anything reaches GenerateTicket or RefreshMethod, because both set txtHeader
    // and btnEnd.
    void loadHeader_Controls() {
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Live Chat: <b>#NEW</b>"));

        btnEnd = findViewById(R.id.btnDone);
        btnEnd.setCompoundDrawablesWithIntrinsicBounds(null, null,
                curActivity.getResources().getDrawable(R.drawable.close_48px), null);
        // Hidden at first because no ticket is known yet; GenerateTicket and RefreshMethod show it
        // once a ticket exists.
        btnEnd.setVisibility(View.GONE);
        btnEnd.setText("End");
        btnEnd.setOnClickListener(v -> {
            EndTicket();
        });
        Button back = findViewById(R.id.btnBack);
        back.setOnClickListener(v -> {
            Out();
        });
    }

    // Wires the chat list, message box and buttons, then calls SetupPage as its last step, after
    // every view that the ticket flow touches has been found.
    void loadMain_Controls() {
        listDoc = findViewById(R.id.lstEvents);
        txtMSG = findViewById(R.id.txtMessage);
        ImageButton btnSend = findViewById(R.id.btnSend);
        ImageButton btnAttach = findViewById(R.id.btnAttach);

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        pageBottom = findViewById(R.id.pageBottom);
        pageMain = findViewById(R.id.pageMain);

        // Pulling down only stops the spinner straight away; it does not reload the chats.
        swipeRefreshLayout.setOnRefreshListener(() -> swipeRefreshLayout.setRefreshing(false));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom of the list, next to the
        // input box.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setReverseLayout(false);

        listDoc.setLayoutManager(mLayoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        btnSend.setOnClickListener(v -> {
            SendTextMessage();
        });
        btnAttach.setOnClickListener(v -> {
            SendFile();
        });

        // Enter on key-down sends the message and consumes the key. Any other key, and Enter on
        // key-up, pass through.
        txtMSG.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                SendTextMessage();
                return true;
            }
            return false;
        });

        // SetupPage fetches the background and then starts the ticket flow.
        SetupPage();
    }

    // With a ticket, shows the chat UI and reloads the whole message list for that ticket in the
    // background. With no ticket, it leaves the screen through Out.
    void RefreshMethod() {
        if (!local_session.GENCHAT_TICKET.isEmpty()) {
            btnEnd.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            pageBottom.setVisibility(View.VISIBLE);
            // Example: ticket 42 shows the header as Live Chat: #42 in bold.
            txtHeader.setText(Utils.fromHtml("Live Chat: <b>#" + local_session.GENCHAT_TICKET + "</b>"));
            StatusView(true, "Loading...");
            Observable
                    .fromCallable(() -> {
                        List<genchat_CHATS> chats = new ArrayList<>();
                        try {
                            // Clears the connection's shared state, including ErrorMessage, before
                            // the fetch, so the check in onNext only sees errors from this load.
                            GLOBAL_SESSION.connection.ResetGlobals();
                            publishStatus("Loading Chats...");
                            // The ticket is passed with zero and empty-string arguments. An
                            // exception here is swallowed and the empty list created above is
                            // returned, which shows an empty chat.
                            chats = GLOBAL_SESSION.connection.Get_GenChat_Chats(local_session.GENCHAT_TICKET, 0, 0, "");
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        return chats;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull List<genchat_CHATS> chats) {
                            StatusView(false, "");
                            try {
                                if (chats != null) {
                                    // A new adapter replaces any earlier one, so pushed items
                                    // merged into the old adapter are dropped in favour of the
                                    // freshly loaded list.
                                    chatsAdapter = new RecyclerChatsAdapter(curActivity, chats);
                                    // set the constructed adapter to your list
                                    listDoc.setAdapter(chatsAdapter);

                                    // Only the download callback does anything: it hands the
                                    // attachment URL and name to DownloadFile.
                                    chatsAdapter.setOnClickListner(new RecyclerChatsAdapter.ClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {

                                        }

                                        @Override
                                        public void onDownload(String url, String Filename) {
                                            DownloadFile(url, Filename);
                                        }
                                    });
                                    // Jumps to the last message; on an empty list this passes -1.
                                    listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);

                                    // The load can return chats and still leave an error text on
                                    // the connection; that text is shown after the list is
                                    // displayed.
                                    if (!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()) {
                                        ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                                    }
                                } else {
                                    StatusView(false, "");
                                    ErrorDialog("That record could not be found.<br>Retrieving Issue.");
                                }

                            } catch (Exception e) {
                                StatusView(false, "");
                                ErrorDialog(UserMessage.friendly(e));
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            ErrorDialog(UserMessage.friendly(e));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            // With no ticket there is nothing to show, so the screen closes instead of staying
            // empty.
            Out();
        }
    }

    // With no ticket, hides the chat UI and opens a registration dialog that requests a new
    // ticket. With an existing ticket, shows the chat UI, resets the stored polling markers and
    // loads the chats.
    void GenerateTicket() {
        if (local_session.GENCHAT_TICKET.isEmpty()) {
            // The chat area and input bar stay hidden until registration succeeds, so no message
            // can be sent without a ticket.
            btnEnd.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            pageBottom.setVisibility(View.GONE);
            txtHeader.setText(Utils.fromHtml("Live Chat: <b>#NEW</b>"));

            // The dialog offers two ways to submit, Enter in the name field and the submit button,
            // and both run the same validation and request.
            final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_genchat_reg);

            TextView message = dialog.findViewById(R.id.message);
            TextInputEditText txtCell = dialog.findViewById(R.id.txtCell);
            TextInputEditText txtName = dialog.findViewById(R.id.txtName);
            ImageView logo = dialog.findViewById(R.id.logo);
            Button submit = dialog.findViewById(R.id.button);

            Button btnClose = dialog.findViewById(R.id.btnClose);
            Utils.DisplayImage(curActivity, "https://chat.example/FILE/COMPANY/ACME/LOGO?h=64", logo);

            // Closing the dialog fires the dismiss listener set below, which runs RefreshMethod.
            // With the ticket still empty, that exits through Out.
            btnClose.setOnClickListener(v -> dialog.dismiss());

            // Enter on key-down in the name field submits the form. It returns false when
            // validation fails, so the key still reaches the field, and true once the request has
            // started.
            txtName.setOnKeyListener((v, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    txtCell.setError(null);
                    txtName.setError(null);
                    String txtCellNumber = Objects.requireNonNull(txtCell.getText()).toString();
                    String txtNameValue = Objects.requireNonNull(txtName.getText()).toString();

                    if (txtCellNumber.isEmpty()) {
                        txtCell.setError("Please enter your phone number.");
                        // Each field is checked in order, and only the first empty one gets an
                        // error, so a missing phone hides a missing name until the next attempt.
                        return false;
                    }
                    if (txtNameValue.isEmpty()) {
                        txtName.setError("Please enter your name.");
                        return false;
                    }
                    // Shows the busy indicator; onNext hides it on every result path.
                    StatusView(true, "Please wait...");
                    Observable
                            .fromCallable(() -> {
                                SparseArray<String> TICKET = new SparseArray<>();
                                try {
                                    // The reply is read by index: 0 is the status code, where 0
                                    // means success; 1 is the message; 2 is the new ticket.
                                    TICKET = GLOBAL_SESSION.connection.GenerateGenChatTicket(txtCellNumber, txtNameValue);
                                    if (Utils.Number_Map_String(TICKET, 0).equalsIgnoreCase("0")) {
                                        // A success code with no ticket at index 2 is turned into
                                        // an E-0006 failure, so the main-thread handler treats it
                                        // as an error.
                                        String gen_ticket = Utils.Number_Map_String(TICKET, 2);
                                        if (!gen_ticket.isEmpty()) {
                                            // The session and preferences are written on the io
                                            // thread, before onNext runs, so RefreshMethod on the
                                            // main thread already sees the new ticket.
                                            local_session.GENCHAT_TICKET = gen_ticket;
                                            local_session.GENCHAT_CELL = txtCellNumber;
                                            local_session.GENCHAT_NAME = txtNameValue;

                                            SharedPreferences.Editor edit = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                                            edit.putString("GENCHAT_CELL", txtCellNumber);
                                            edit.putString("GENCHAT_NAME", txtNameValue);
                                            edit.putString("GENCHAT_TICKET", gen_ticket);
                                            edit.putLong("GENCHAT_LASTID", 0);
                                            edit.putLong("GENCHAT_LAST_TIME", 0);
                                            // A new ticket resets the last-seen ID and time to
                                            // zero and clears GENCHAT_READY.
                                            edit.putBoolean("GENCHAT_READY", false);
                                            edit.apply();
                                        } else {
                                            TICKET.put(0, "E-0006");
                                            TICKET.put(1, "Ticket Not Found");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                    // Any exception becomes an E-0006 result with the exception
                                    // message at index 1, which onNext shows in the error dialog.
                                    TICKET.put(0, "E-0006");
                                    TICKET.put(1, e.getMessage());
                                }
                                return TICKET;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> TICKET) {
                                    StatusView(false, "");
                                    try {
                                        if (TICKET != null) {
                                            // On success the dialog is dismissed and the chats are
                                            // loaded. On failure the dialog stays open so the user
                                            // can correct the input and retry.
                                            if (Utils.Number_Map_String(TICKET, 0).equalsIgnoreCase("0")) {
                                                dialog.dismiss();
                                                RefreshMethod();
                                            } else {
                                                ErrorDialog(Utils.Number_Map_String(TICKET, 1));
                                                StatusView(false, "");
                                            }
                                        } else {
                                            ErrorDialog("The server returned no data. Please try again.");
                                            StatusView(false, "");
                                        }

                                    } catch (Exception e) {
                                        ErrorDialog(UserMessage.friendly(e));
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    ErrorDialog(UserMessage.friendly(e));
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                    return true;
                }
                return false;
            });


            // Same validation, request and result handling as the Enter-key path above.
            submit.setOnClickListener(v -> {
                txtCell.setError(null);
                txtName.setError(null);
                String txtCellNumber = Objects.requireNonNull(txtCell.getText()).toString();
                String txtNameValue = Objects.requireNonNull(txtName.getText()).toString();

                if (txtCellNumber.isEmpty()) {
                    txtCell.setError("Please enter your phone number.");
                    return;
                }
                if (txtNameValue.isEmpty()) {
                    txtName.setError("Please enter your name.");
                    return;
                }
                StatusView(true, "Please wait...");
                Observable
                        .fromCallable(() -> {
                            SparseArray<String> TICKET = new SparseArray<>();
                            try {
                                TICKET = GLOBAL_SESSION.connection.GenerateGenChatTicket(txtCellNumber, txtNameValue);
                                if (Utils.Number_Map_String(TICKET, 0).equalsIgnoreCase("0")) {
                                    String gen_ticket = Utils.Number_Map_String(TICKET, 2);
                                    if (!gen_ticket.isEmpty()) {
                                        local_session.GENCHAT_TICKET = gen_ticket;
                                        local_session.GENCHAT_CELL = txtCellNumber;
                                        local_session.GENCHAT_NAME = txtNameValue;

                                        SharedPreferences.Editor edit = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                                        edit.putString("GENCHAT_CELL", txtCellNumber);
                                        edit.putString("GENCHAT_NAME", txtNameValue);
                                        edit.putString("GENCHAT_TICKET", gen_ticket);
                                        edit.putLong("GENCHAT_LASTID", 0);
                                        edit.putLong("GENCHAT_LAST_TIME", 0);
                                        edit.putBoolean("GENCHAT_READY", false);
                                        edit.apply();
                                    } else {
                                        TICKET.put(0, "E-0006");
                                        TICKET.put(1, "Ticket Not Found");
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                TICKET.put(0, "E-0006");
                                TICKET.put(1, e.getMessage());
                            }
                            return TICKET;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> TICKET) {
                                StatusView(false, "");
                                try {
                                    if (TICKET != null) {
                                        if (Utils.Number_Map_String(TICKET, 0).equalsIgnoreCase("0")) {
                                            dialog.dismiss();
                                            RefreshMethod();
                                        } else {
                                            ErrorDialog(Utils.Number_Map_String(TICKET, 1));
                                            StatusView(false, "");
                                        }
                                    } else {
                                        ErrorDialog("The server returned no data. Please try again.");
                                        StatusView(false, "");
                                    }

                                } catch (Exception e) {
                                    ErrorDialog(UserMessage.friendly(e));
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                ErrorDialog(UserMessage.friendly(e));
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            });

            message.setText(Utils.fromHtml("Please Supply With Your Details:"));
            // Runs RefreshMethod whenever the dialog goes away, whether it closed after success or
            // by the close button.
            dialog.setOnDismissListener(dialog1 -> RefreshMethod());
            dialog.show();
        } else {
            // An existing ticket skips registration, and its chat UI is shown at once.
            btnEnd.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            pageBottom.setVisibility(View.VISIBLE);
            SharedPreferences.Editor edit = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
            // Zeroing the last-seen ID and time before the full reload starts the stored polling
            // markers over from the beginning.
            edit.putLong("GENCHAT_LASTID", 0);
            edit.putLong("GENCHAT_LAST_TIME", 0);
            edit.apply();
            RefreshMethod();
        }
    }

    // Asks for confirmation, then ends the current ticket on the server. On success, the stored
    // session is cleared and registration opens again.
    void EndTicket() {
        final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        ImageButton close = dialog.findViewById(R.id.btnClose);
        close.setOnClickListener(v -> dialog.dismiss());
        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(v -> dialog.dismiss());
        // The dialog is dismissed right after the request is started, without waiting for its
        // result; the busy indicator covers the wait.
        btnYes.setOnClickListener(v -> {
            try {
                StatusView(true, "Please wait...");
                Observable
                        .fromCallable(() -> {
                            SparseArray<String> status = new SparseArray<>();
                            try {
                                // An exception becomes an E-0006 result carrying the exception
                                // message, just like the other requests.
                                status = GLOBAL_SESSION.connection.GenChat_EndTicket(local_session.GENCHAT_TICKET);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                status.put(0, "E-0006");
                                status.put(1, e.getMessage());
                            }
                            return status;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> array) {
                                StatusView(false, "");
                                try {
                                    if (array != null) {
                                        // Only status 0 clears the stored ticket; any other code
                                        // shows its message and leaves the ticket in place.
                                        if (Utils.Number_Map_String(array, 0).equalsIgnoreCase("0")) {
                                            StatusView(false, "");
                                            // The same keys as the non-open status branch of
                                            // chatsReceiver are cleared here.
                                            SharedPreferences.Editor edit = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                                            edit.putString("GENCHAT_CELL", "");
                                            edit.putString("GENCHAT_NAME", "");
                                            edit.putString("GENCHAT_TICKET", "");
                                            edit.putLong("GENCHAT_LASTID", 0);
                                            edit.putLong("GENCHAT_LAST_TIME", 0);
                                            edit.apply();
                                            // The new session has an empty ticket, so
                                            // GenerateTicket opens the registration dialog
                                            // straight away.
                                            local_session = new LOCAL_SESSION(curActivity);
                                            if (local_session.GENCHAT_TICKET.isEmpty()) {
                                                GenerateTicket();
                                            }
                                        } else {
                                            ErrorDialog(Utils.Number_Map_String(array, 1));
                                            StatusView(false, "");
                                        }
                                    } else {
                                        ErrorDialog("The server returned no data. Please try again.");
                                        StatusView(false, "");
                                    }

                                } catch (Exception e) {
                                    ErrorDialog(UserMessage.friendly(e));
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                ErrorDialog(UserMessage.friendly(e));
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } catch (Exception e) {
                UserMessage.showError(curActivity, "load the conversation", e);
            }
            // Runs right after the asynchronous call is set up, not after it finishes.
            dialog.dismiss();
        });
        btnNo.setText("[NO]");
        btnYes.setText("[YES]");
        title.setText(Utils.fromHtml("Closing"));
        message.setText(Utils.fromHtml("Are You Sure You Want To End Conversation?"));
        dialog.show();
    }

    // Appends the typed message to the list at once, then sends it in the background. If the send
    // fails, the item is removed again, and on success the input box is cleared.
    void SendTextMessage() {
        try {
            txtMSG.setError(null);
            String msgText = Objects.requireNonNull(txtMSG.getText()).toString();

            // Empty text is rejected on the field itself and nothing is sent.
            if (!msgText.isEmpty()) {
                final genchat_CHATS new_msg = new genchat_CHATS();
                new_msg.MSG_TEXT = msgText;
                new_msg.TICKET = local_session.GENCHAT_TICKET;
                new_msg.CODE = GLOBAL_SESSION.DEVICEID;
                new_msg.FROM = GLOBAL_SESSION.DEVICEID;
                // Timestamp in whole seconds, set five seconds in the past. Example: a clock of
                // 12345 ms gives 7345 ms, which is 7 seconds.
                new_msg.TIMESTAMP = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - 5000);

                // Appends the message before the server confirms it. If the adapter is still null
                // because no load has finished, this throws, and the outer catch shows the error.
                chatsAdapter.updateItem(new_msg);
                listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);
                StatusView(true, "Please wait...");
                Observable
                        .fromCallable(() -> {
                            SparseArray<String> status = new SparseArray<>();
                            try {
                                // Sends the message together with the stored phone and name.
                                status = GLOBAL_SESSION.connection.GenChat_SendMessage(new_msg, local_session.GENCHAT_CELL, local_session.GENCHAT_NAME);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                status.put(0, "E-0006");
                                status.put(1, e.getMessage());
                            }
                            return status;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> array) {
                                StatusView(false, "");
                                try {
                                    if (array != null) {
                                        if (Utils.Number_Map_String(array, 0).equalsIgnoreCase("0")) {
                                            StatusView(false, "");
                                            // Only a successful send clears the box, so the text
                                            // survives a failure for another try.
                                            txtMSG.setText("");
                                        } else {
                                            // Each failure path removes the optimistic item so the
                                            // list matches what the server has.
                                            chatsAdapter.deleteItem(new_msg);
                                            ErrorDialog(Utils.Number_Map_String(array, 1));
                                            StatusView(false, "");
                                        }
                                    } else {
                                        chatsAdapter.deleteItem(new_msg);
                                        ErrorDialog("The server returned no data. Please try again.");
                                        StatusView(false, "");
                                    }

                                } catch (Exception e) {
                                    chatsAdapter.deleteItem(new_msg);
                                    ErrorDialog(UserMessage.friendly(e));
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                chatsAdapter.deleteItem(new_msg);
                                ErrorDialog(UserMessage.friendly(e));
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            } else {
                txtMSG.setError("Please type a message before sending.");
            }
        } catch (Exception e) {
            // Reports errors raised before the request starts, such as a null adapter or null
            // text.
            ErrorDialog(UserMessage.friendly(e));
        }
    }

    // Opens the system picker for any openable file; the chosen file comes back through
    // launchActivity.
    void SendFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        launchActivity.launch(intent);
    }

    // Registered as a field initializer so registration happens before the activity starts. The
    // same launcher is also passed to Utils.OpenFolder, so a result may carry a picked file URI,
    // status extras, or both.
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult data) {

                    // A cancelled or failed result skips this block but still reaches the
                    // RefreshMethod call at the end.
                    if (data.getResultCode() == MyAppActivity.RESULT_OK) {
                        Intent intent = data.getData();
                        if (intent != null) {
                            Bundle extras = intent.getExtras();
                            String Status = "";
                            String Message = "";
                            // A picked file arrives as the intent's data URI and is uploaded even
                            // when no status extras are present.
                            Uri fileUri = intent.getData();
                            if (extras != null) {
                                if (extras.containsKey("Status")) {
                                    Status = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    Message = extras.getString("Message");
                                }
                                // MSG is read after Message, so when both are present the MSG
                                // value wins.
                                if (extras.containsKey("MSG")) {
                                    Message = extras.getString("MSG");
                                }
                            }

                            if (fileUri != null) {
                                taskSendFile(fileUri);
                            }

                            // Status 0 shows any message and reloads, x closes the screen, 1 shows
                            // the message, and xx reloads global settings. An empty or unknown
                            // status does nothing here.
                            switch (Objects.requireNonNull(Status).toLowerCase()) {
                                case "0": {
                                    if (!Message.isEmpty()) {
                                        ErrorDialog(Message);
                                    }
                                    RefreshMethod();
                                    break;
                                }
                                case "x": {
                                    curActivity.finish();
                                    break;
                                }
                                case "1": {
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        ErrorDialog(Message);
                                    }
                                    break;
                                }
                                case "xx": {
                                    DB_INI();
                                    break;
                                }
                            }
                        }
                    }
                    // Runs after every result, including cancel, so the chat list is always
                    // reloaded when the launched activity returns.
                    RefreshMethod();
                }
            });

    // Queues a download of the attachment URL with the DownloadManager and records its ID, so
    // downloadReceiver opens the file once it finishes.
    public void DownloadFile(String FileUrl, String Filename) {
        try {
            DownloadManager downloadManager = (DownloadManager) curActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(FileUrl));
            request.setDescription("Downloading file...");
            request.setTitle(Filename);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved under the given name in the public Downloads folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Filename);
            // enqueue returns the download ID; only IDs listed here are handled on completion.
            DownloadIDs.add(downloadManager.enqueue(request));
        } catch (Exception e) {
            UserMessage.showError(curActivity, "download the file", e);
        }
    }

    // Opens a finished download in an app that can view its type, or falls back to showing the
    // Downloads folder.
    private void openDownloadedFile(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager returns no URI for a download that did not succeed, which leads to
        // the error message below.
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getMimeType(uri));
            // Read permission lets the viewer open the content URI, and NO_HISTORY keeps the
            // viewer out of the back stack.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // Used when no installed app accepts the file's type; the folder view returns
                // through launchActivity.
                Utils.OpenFolder(curActivity, Environment.DIRECTORY_DOWNLOADS, launchActivity);
            }
        } else {
            UserMessage.showError(context, "The download did not finish. Check your connection and try again.");
        }
    }

    // Works out a MIME type for a URI and may return null when none is known.
    private String getMimeType(Uri uri) {
        String mimeType = null;
        // Content URIs are asked of the content resolver directly.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = getContentResolver().getType(uri);
        } else {
            // Other URIs use the file extension, lower-cased before the lookup. Example: a name
            // ending in .PDF yields pdf and then application/pdf.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    // Uploads a picked file to the current ticket, with a placeholder message shown while it is
    // sent. Errors raised before the upload starts are only logged.
    private void taskSendFile(Uri fileUri) {
        try {
            final String type = Utils.getMimeType(curActivity, fileUri);
            // The stream is opened on the main thread and handed to the background upload.
            InputStream stream = getContentResolver().openInputStream(fileUri);

            final genchat_CHATS new_msg = new genchat_CHATS();
            // Placeholder text for the file item shown in the list until the request finishes.
            new_msg.MSG_TEXT = "...";
            new_msg.TICKET = local_session.GENCHAT_TICKET;
            new_msg.CODE = GLOBAL_SESSION.DEVICEID;
            new_msg.FROM = GLOBAL_SESSION.DEVICEID;
            new_msg.TIMESTAMP = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - 5000);

            chatsAdapter.updateItem(new_msg);
            listDoc.scrollToPosition(chatsAdapter.getItemCount() - 1);
            StatusView(true, "Please wait...");
            Observable
                    .fromCallable(() -> {
                        SparseArray<String> status = new SparseArray<>();
                        try {
                            // Sends the stream with its MIME type, the sender ID and the ticket
                            // taken from the placeholder message.
                            status = GLOBAL_SESSION.connection.GenChat_SendFile(stream, type, new_msg.FROM, new_msg.TICKET);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            status.put(0, "E-0006");
                            status.put(1, e.getMessage());
                        }
                        return status;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> array) {
                            StatusView(false, "");
                            try {
                                if (array != null) {
                                    if (Utils.Number_Map_String(array, 0).equalsIgnoreCase("0")) {
                                        StatusView(false, "");
                                        // A successful upload also clears the text box, wiping
                                        // anything typed while the upload ran.
                                        txtMSG.setText("");
                                    } else {
                                        chatsAdapter.deleteItem(new_msg);
                                        ErrorDialog(Utils.Number_Map_String(array, 1));
                                        StatusView(false, "");
                                    }
                                } else {
                                    chatsAdapter.deleteItem(new_msg);
                                    ErrorDialog("The server returned no data. Please try again.");
                                    StatusView(false, "");
                                }

                            } catch (Exception e) {
                                chatsAdapter.deleteItem(new_msg);
                                ErrorDialog(UserMessage.friendly(e));
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            chatsAdapter.deleteItem(new_msg);
                            ErrorDialog(UserMessage.friendly(e));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            // Failures here, such as an unreadable URI or a null adapter, are logged and not shown
            // to the user.
            Log.e("TAG", e.toString());
        }
    }

    // Sets up the screen. curActivity and local_session are set before any of the helpers, because
    // each of them uses those fields.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat);
        try {
            Binding(null);

            // Must come before DB_INI and the control loaders, which use curActivity.
            curActivity = this;
            local_session = new LOCAL_SESSION(curActivity);

            DB_INI();
            loadHeader_Controls();
            // Header controls are loaded first, because this call ends in SetupPage, which leads
            // into the ticket flow that updates the header.
            loadMain_Controls();

            String[] storagePermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // Asks for the storage permissions used for downloads.
            Utils.workPermissions(this, storagePermissions);

            // API 33 and later require an explicit export flag. It is set to exported here because
            // the download-complete broadcast comes from the system DownloadManager, outside this
            // app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
            } else {
                registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            UserMessage.showError(this, "load this screen", e);
        }
    }

    // Registers chatsReceiver and starts GenChatService while the screen is visible; onPause
    // undoes both, so live updates only run in the foreground.
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter Filter = new IntentFilter();
            Filter.addAction("view_chats");
            Filter.addAction("header_chats");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(chatsReceiver, Filter, RECEIVER_NOT_EXPORTED);
            } else {
                // Before API 33 there is no export flag, so the receiver is guarded by a
                // package-specific permission that a sender must hold.
                registerReceiver(chatsReceiver, Filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            // The service is started on each resume and stopped on each pause.
            startService(new Intent(this, GenChatService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
            UserMessage.logInternal("onResume", e);
        }
    }

    // Mirrors onResume; unregistering a receiver that was never registered throws and is only
    // logged.
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(chatsReceiver);
            stopService(new Intent(this, GenChatService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
            UserMessage.logInternal("onPause", e);
        }
    }

    // Unregisters the download receiver that onCreate registered.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.fillInStackTrace();
            UserMessage.logInternal("onDestroy", e);
        }
    }

    // Sets the Status 9 result and finishes before the default back handling runs.
    @Override
    public void onBackPressed() {
        Out();
        super.onBackPressed();
    }

    // Fetches the screen's background image in the background, then starts the ticket flow on the
    // main thread whether or not the image loaded.
    private void SetupPage() {
        final String url = "https://chat.example/FILE/BACKGROUND/ACME";
        StatusView(true, "Please wait...");
        Observable
                .fromCallable(() -> {
                    try {
                        // Both the connect and read timeouts use GLOBAL_SESSION.NET_TIMEOUT in
                        // seconds.
                        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(GLOBAL_SESSION.NET_TIMEOUT, TimeUnit.SECONDS)
                                .readTimeout(GLOBAL_SESSION.NET_TIMEOUT, TimeUnit.SECONDS).build();
                        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder().build();
                        Request httpRequest = new Request.Builder()
                                .url(httpUrl.toString())
                                .header("User-Agent", GLOBAL_SESSION.CURRENT_APPID + "/" + GLOBAL_SESSION.APP_VERSION)
                                .build();
                        try (Response httpResponse = client.newCall(httpRequest).execute()) {
                            if (httpResponse.body() != null) {
                                // Decodes the body into a Drawable. try-with-resources closes the
                                // response once decoding returns.
                                return Drawable.createFromStream(httpResponse.body().byteStream(), "ACME_BACKGROUND");
                            }
                        }
                    } catch (IOException e) {
                        e.fillInStackTrace();
                    }
                    // A null return from the callable is not a valid item in RxJava 3, so it
                    // reaches onError instead of onNext.
                    return null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    // On success the background is set after GenerateTicket has been called.
                    @Override
                    public void onNext(@NonNull Drawable drawable) {
                        StatusView(false, "");
                        // The ticket flow starts only after the background fetch finishes, so
                        // registration or chat loading waits on this request.
                        GenerateTicket();
                        pageMain.setBackground(drawable);
                    }

                    // Failure still starts the ticket flow, then shows the error. The page keeps
                    // its layout background.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        StatusView(false, "");
                        GenerateTicket();
                        ErrorDialog(UserMessage.friendly(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
