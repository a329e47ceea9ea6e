/*
 * Takes a user code and password and runs the sign-in and licence calls off the main thread
 * through GLOBAL_SESSION.connection. The caller gets a Status (and MSG) in the result Intent. Only
 * a sign-in answering "0" reaches the licence check, and only a granted licence stores the
 * session. SaveSession therefore runs before GLOBAL_SESSION.ini, and the new sign-in time is
 * already in the prefs when ini reads it.
 */
package com.solrinix.genesis_core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.EditText;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Sign-in: the user code and password are checked against the company server's users (a wrong
 * one is refused here), then the licence server is always asked. A refused licence answers
 * Status "1" with the refusal in MSG; a granted one saves the signed-in session and the user's
 * rights and answers Status "0". Back answers Status "X" (close).
 */
public class AuthActivity extends MyAppActivity {
    private EditText txtUser;
    private EditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        Binding(null);
        txtUser = findViewById(R.id.txtUser);
        txtPassword = findViewById(R.id.txtPassword);
        findViewById(R.id.btnSignIn).setOnClickListener(v -> SignIn());
    }

    /**
     * The code is trimmed and upper-cased, but the password is sent as typed, so surrounding
     * spaces in it count.
     */
    void SignIn() {
        String user = txtUser.getText().toString().trim().toUpperCase();
        String password = txtPassword.getText().toString();
        if (user.isEmpty() || password.isEmpty()) {
            ErrorDialog("Please Enter Your <b>User Code</b> And <b>Password</b>.");
            return;
        }
        // These are read here on the main thread, so the background call and the saved rights use
        // the module and company as they were when the button was pressed.
        String appId = GLOBAL_SESSION.CURRENT_APPID;
        String module = GLOBAL_SESSION.CURRENT_MODULE;
        String co = GLOBAL_SESSION.ACCOUNT_COMPANY;

        StatusView(true, "Signing In <b>" + user + "</b>...");
        Observable.fromCallable(() -> {
                    SparseArray<String> res = GLOBAL_SESSION.connection.SignIn(co, user, password, module);
                    // A sign-in answer other than "0" goes back unchanged. Its key 1 text is then
                    // shown by the default branch below, and the activity stays open.
                    if (!Utils.Number_Map_String(res, 0).equals("0")) return res;
                    SparseArray<String> licence = GLOBAL_SESSION.connection.CheckLicence(appId, GLOBAL_SESSION.DEVICEID, co, user);
                    // SaveSession runs on the io thread before the result is delivered. If it
                    // throws (bad user JSON, no UserCode), the error handler shows the message
                    // instead of closing.
                    if (Utils.Number_Map_String(licence, 0).equals("0")) SaveSession(res, module);
                    else licence.put(0, "LICENCE");
                    return licence;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    StatusView(false, "");
                    switch (Utils.Number_Map_String(res, 0)) {
                        case "0":
                            // Reloads the session from the store after SaveSession wrote
                            // SIGNIN_TIME, so GLOBAL_SESSION.SIGNIN_TIME holds the new time.
                            GLOBAL_SESSION.ini(this, appId);
                            Out("0", "");
                            break;
                        // This marker is set in the background step, so a refused licence closes
                        // with Status "1" and the licence server's key 1 text as MSG.
                        case "LICENCE":
                            Out("1", Utils.Number_Map_String(res, 1));
                            break;
                        default:
                            ErrorDialog(Utils.Number_Map_String(res, 1));
                    }
                }, ex -> {
                    StatusView(false, "");
                    ErrorDialog(ex.getMessage());
                });
    }

    /** The signed-in user into the prefs that LOCAL_SESSION reads, the rights into the local store. */
    private void SaveSession(SparseArray<String> res, String module) throws Exception {
        // Key 2 of the sign-in answer is the user as a JSON object. UserCode is required
        // (getString throws without it), while the other fields fall back to empty strings.
        JSONObject user = new JSONObject(Utils.Number_Map_String(res, 2));
        String userCode = user.getString("UserCode");
        SharedPreferences.Editor edit = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit();
        edit.putString("USERCODE", userCode);
        edit.putString("USERID", user.optString("UserID"));
        edit.putString("USERNAME", user.optString("UserName"));
        edit.putString("CO", GLOBAL_SESSION.ACCOUNT_COMPANY);
        edit.putString("BRANCH", GLOBAL_SESSION.ACCOUNT_BRANCH);
        edit.putString("ACCOUNT", user.optString("Account"));
        edit.putString("ACCOUNT_PRICECODE", user.optString("AccountPriceCode"));
        edit.putString("VATINDICATOR", user.optString("VatIndicator"));
        edit.putString("SIGNIN_TIME", Utils.dateFullFormat.format(new Date()));
        edit.commit();
        // Module rights are owned by "user/module" and till rights by the user alone, the same
        // owners LoadLocalParameters asks for; e.g. user ABC in module M1 gives "ABC/M1".
        SaveRights("MODACC", userCode + "/" + module, Utils.Number_Map_String(res, 3));
        SaveRights("TILACC", userCode, Utils.Number_Map_String(res, 4));
    }

    private void SaveRights(String kind, String owner, String rows) throws Exception {
        // An empty answer counts as no rows. Each row is written by AccessNo, replacing a stored
        // value with the same number, while numbers missing from the answer stay stored.
        JSONArray array = new JSONArray(rows.isEmpty() ? "[]" : rows);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            GLOBAL_SESSION.myDB.saveParameter(kind, owner, row.getInt("AccessNo"), row.getString("Value"));
        }
    }

    private void Out(String status, String msg) {
        setResult(RESULT_OK, new Intent().putExtra("Status", status).putExtra("MSG", msg));
        finish();
    }

    @Override
    public void onBackPressed() {
        Out("X", "");
    }
}
