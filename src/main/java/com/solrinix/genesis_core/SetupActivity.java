/*
 * Collects the address, company and branch, then calls RegisterDevice on a ServerConnection built
 * from that typed profile, not the shared one. On a "0" answer it stores the returned parameters
 * and then the profile on the io thread before reporting on the main thread. Because the profile
 * is saved last, a throw while storing parameters leaves it unsaved and shows the error. The
 * answer's numbered keys are read as 2 client code, 3 company rows, 4 branch rows, 5 module rows,
 * and 6 and 7 the shared company and branch.
 */
package com.solrinix.genesis_core;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.EditText;

import com.solrinix.genesis_core.control.ConnectionProfile;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.ServerConnection;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Registers this device with the company server at an address, for a company and branch. When
 * the server answers and knows the branch, the connection profile and the company, branch and
 * module parameters (and the branch share) are saved, and the caller gets Status "0" with RELOAD.
 * Back answers Status "X" (close).
 */
public class SetupActivity extends MyAppActivity {
    private EditText txtServer;
    private EditText txtCompany;
    private EditText txtBranch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        Binding(null);
        txtServer = findViewById(R.id.txtServer);
        txtCompany = findViewById(R.id.txtCompany);
        txtBranch = findViewById(R.id.txtBranch);
        txtServer.setText(GLOBAL_SESSION.CurrentProfile.ServerURL);
        txtCompany.setText(GLOBAL_SESSION.CurrentProfile.CO);
        txtBranch.setText(GLOBAL_SESSION.CurrentProfile.BRANCH);
        findViewById(R.id.btnSave).setOnClickListener(v -> Register());
    }

    void Register() {
        ConnectionProfile profile = new ConnectionProfile();
        profile.APPID = GLOBAL_SESSION.CURRENT_APPID;
        profile.ServerURL = txtServer.getText().toString().trim();
        profile.CO = txtCompany.getText().toString().trim().toUpperCase();
        profile.BRANCH = txtBranch.getText().toString().trim().toUpperCase();
        // All three fields are required; nothing is stored or sent when one is empty.
        if (profile.ServerURL.isEmpty() || profile.CO.isEmpty() || profile.BRANCH.isEmpty()) {
            ErrorDialog("Please Enter The <b>Server Address</b>, <b>Company</b> And <b>Branch</b>.");
            return;
        }
        // The server address must end in "/", as ConnectionProfile requires.
        if (!profile.ServerURL.endsWith("/")) profile.ServerURL += "/";

        StatusView(true, "Registering With <b>" + profile.ServerURL + "</b>...");
        Observable.fromCallable(() -> {
                    SparseArray<String> res = new ServerConnection(profile)
                            .RegisterDevice(profile.APPID, GLOBAL_SESSION.DEVICEID, profile.CO, profile.BRANCH);
                    // Saving happens here in the background, so the store is written before the UI
                    // learns the result. A throw from Save reaches the error handler.
                    if (Utils.Number_Map_String(res, 0).equals("0")) Save(profile, res);
                    return res;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    StatusView(false, "");
                    if (Utils.Number_Map_String(res, 0).equals("0")) {
                        // ini loads the newly saved profile, so GLOBAL_SESSION.connection points
                        // at the registered server before the caller reloads.
                        GLOBAL_SESSION.ini(this, profile.APPID);
                        setResult(RESULT_OK, new Intent().putExtra("Status", "0").putExtra("RELOAD", "Y"));
                        finish();
                    } else {
                        ErrorDialog("This Device Was Not Registered With <b>" + profile.ServerURL + "</b>:<br>"
                                + Utils.Number_Map_String(res, 1));
                    }
                }, ex -> {
                    StatusView(false, "");
                    ErrorDialog(ex.getMessage());
                });
    }

    /** Saves what LoadLocalParameters reads, then the profile that makes the device registered. */
    private void Save(ConnectionProfile profile, SparseArray<String> res) throws Exception {
        SaveParameters("CO", profile.CO, Utils.Number_Map_String(res, 3));
        // Branch rows are owned by "company/branch"; e.g. C1 and B1 give "C1/B1", matching what
        // LoadLocalParameters reads with the session's company and branch.
        SaveParameters("BR", profile.CO + "/" + profile.BRANCH, Utils.Number_Map_String(res, 4));
        SaveParameters("MOD", null, Utils.Number_Map_String(res, 5));
        // The share is stored only when key 6 is non-empty; otherwise an earlier share row for
        // this branch is left as it was.
        if (!Utils.Number_Map_String(res, 6).isEmpty()) {
            GLOBAL_SESSION.myDB.saveSYSBRSHARE(profile.CO, profile.BRANCH, Utils.Number_Map_String(res, 6), Utils.Number_Map_String(res, 7));
        }
        // The client code comes from the server answer, not from the user.
        profile.ServerCode = Utils.Number_Map_String(res, 2);
        GLOBAL_SESSION.myDB.saveProfile(profile);
    }

    /** Rows {ParamNo, Value}; owner null takes each row's ModCode. */
    private void SaveParameters(String kind, String owner, String rows) throws Exception {
        // An empty string counts as no rows. ParamNo and Value are required in each row, and for
        // module rows ModCode too.
        JSONArray array = new JSONArray(rows.isEmpty() ? "[]" : rows);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            GLOBAL_SESSION.myDB.saveParameter(kind, owner == null ? row.getString("ModCode") : owner,
                    row.getInt("ParamNo"), row.getString("Value"));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("Status", "X"));
        finish();
    }
}
