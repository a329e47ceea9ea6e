/*
 * Reads each field once, in the constructor, from the app_name preferences file that AuthActivity
 * writes and GLOBAL_SESSION.SignOut clears. Keys never written read as empty strings. After
 * sign-out, USERCODE and SIGNIN_TIME are therefore empty while CO and BRANCH remain.
 */
package com.solrinix.genesis_core.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrinix.genesis_core.R;

/**
 * A snapshot of the signed-in user and the live-chat state, read from the preferences file named
 * by app_name. Build a new one to see later changes.
 */
public class LOCAL_SESSION {
    public String APP_ID;
    public String USERCODE;
    public String USERID;
    public String USERNAME;
    public String CO;
    public String BRANCH;
    public String ACCOUNT;
    public String ACCOUNT_PRICECODE;
    public String VATINDICATOR;
    public String SIGNIN_TIME;
    public String GENCHAT_TICKET;
    public String GENCHAT_CELL;
    public String GENCHAT_NAME;

    /**
     * Uses the app_name string as the file name, the same one AuthActivity and GLOBAL_SESSION use,
     * so all three see one file.
     */
    public LOCAL_SESSION(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE);
        APP_ID = prefs.getString("APP_ID", "");
        USERCODE = prefs.getString("USERCODE", "");
        USERID = prefs.getString("USERID", "");
        USERNAME = prefs.getString("USERNAME", "");
        CO = prefs.getString("CO", "");
        BRANCH = prefs.getString("BRANCH", "");
        ACCOUNT = prefs.getString("ACCOUNT", "");
        ACCOUNT_PRICECODE = prefs.getString("ACCOUNT_PRICECODE", "");
        VATINDICATOR = prefs.getString("VATINDICATOR", "");
        SIGNIN_TIME = prefs.getString("SIGNIN_TIME", "");
        GENCHAT_TICKET = prefs.getString("GENCHAT_TICKET", "");
        GENCHAT_CELL = prefs.getString("GENCHAT_CELL", "");
        GENCHAT_NAME = prefs.getString("GENCHAT_NAME", "");
    }
}
