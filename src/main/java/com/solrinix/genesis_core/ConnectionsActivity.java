/*
 * Edits the one profile row stored for the current app id and reloads GLOBAL_SESSION from it, so
 * the shared connection uses the new address at once. Unlike SetupActivity, nothing is checked
 * with the server.
 */
package com.solrinix.genesis_core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.solrinix.genesis_core.control.ConnectionProfile;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.MyAppActivity;

/**
 * Shows the saved connection profile (server address, client code, company, branch) and saves
 * an edited one. Leaving answers Status "xx" so the caller reloads the session.
 */
public class ConnectionsActivity extends MyAppActivity {
    private EditText txtServer;
    private EditText txtClient;
    private EditText txtCompany;
    private EditText txtBranch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections);
        Binding(null);
        txtServer = findViewById(R.id.txtServer);
        txtClient = findViewById(R.id.txtClient);
        txtCompany = findViewById(R.id.txtCompany);
        txtBranch = findViewById(R.id.txtBranch);
        ConnectionProfile profile = GLOBAL_SESSION.CurrentProfile;
        txtServer.setText(profile.ServerURL);
        txtClient.setText(profile.ServerCode);
        txtCompany.setText(profile.CO);
        txtBranch.setText(profile.BRANCH);
        findViewById(R.id.btnSave).setOnClickListener(v -> Save());
    }

    /**
     * Only the address is required. Company and branch are upper-cased as in SetupActivity, and
     * the client code, which SetupActivity takes from the server, is typed here.
     */
    void Save() {
        ConnectionProfile profile = new ConnectionProfile();
        profile.APPID = GLOBAL_SESSION.CURRENT_APPID;
        profile.ServerURL = txtServer.getText().toString().trim();
        profile.ServerCode = txtClient.getText().toString().trim();
        profile.CO = txtCompany.getText().toString().trim().toUpperCase();
        profile.BRANCH = txtBranch.getText().toString().trim().toUpperCase();
        if (profile.ServerURL.isEmpty()) {
            ErrorDialog("Please Enter The <b>Server Address</b>.");
            return;
        }
        // Keeps the profile rule that the address ends in "/", so "host/api" becomes "host/api/"
        // and paths such as the image address built in ini join correctly.
        if (!profile.ServerURL.endsWith("/")) profile.ServerURL += "/";
        GLOBAL_SESSION.myDB.saveProfile(profile);
        // saveProfile replaces the whole row for this app id; ini then rebuilds CurrentProfile and
        // the connection from it.
        GLOBAL_SESSION.ini(this, profile.APPID);
        Out();
    }

    void Out() {
        setResult(RESULT_OK, new Intent().putExtra("Status", "xx"));
        finish();
    }

    @Override
    public void onBackPressed() {
        Out();
    }
}
