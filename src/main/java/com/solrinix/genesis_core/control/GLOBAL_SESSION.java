/*
 * Holds the app's shared state in static fields. ini opens LocalDB once, loads the profile for an
 * app id, rebuilds the ServerConnection from it and reads printer and label values from the
 * numbered settings. SetAuth and LoadLocalParameters then fill the signed-in module, user and
 * parameter maps from the store, keyed the way AuthActivity and SetupActivity wrote them.
 * NeedsRestart tells callers when this state is gone, and ini has to run before anything touches
 * myDB.
 */
package com.solrinix.genesis_core.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.SparseArray;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.model.SysPrintTemplate;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide state: the local store, the registered server and its connection, the signed-in
 * user's app, module, company and branch, the loaded parameters and the printer settings. ini
 * reloads it from the local store after every change.
 */
public class GLOBAL_SESSION {
    public static LocalDB myDB;
    public static ConnectionProfile CurrentProfile = new ConnectionProfile();
    /**
     * The connection is built from the empty default profile until ini replaces both with the
     * stored ones.
     */
    public static ServerConnection connection = new ServerConnection(CurrentProfile);

    public static String CURRENT_APPID = "";
    public static String CURRENT_MODULE = "";
    public static String CURRENT_USERCODE = "";
    public static String ACCOUNT_COMPANY = "";
    public static String ACCOUNT_BRANCH = "";
    public static String APP_VERSION = "";
    public static String DEVICEID = "";
    public static int NET_TIMEOUT = 30;
    public static String Full_IMAGE_URL_360 = "";
    public static String SIGNIN_TIME = "";
    public static SparseArray<String> SHARE_BRANCH;

    public static SparseArray<String> SETTINGS = new SparseArray<>();
    public static SparseArray<String> BR_Param = new SparseArray<>();
    public static SparseArray<String> CO_Param = new SparseArray<>();
    public static SparseArray<String> MOD_Param = new SparseArray<>();
    public static SparseArray<String> MOD_Access = new SparseArray<>();
    public static SparseArray<String> TIL_Access = new SparseArray<>();

    public static String LABEL_PRICE_TEMPLATE = "";
    public static String PRINTER_DEVICE = "";
    public static String PRINTER_IP = "";
    public static String PRINTER_PORT = "";
    public static String PRINTER_MACID = "";
    public static String PRINTER_METHOD = "";
    public static String PRINTER_LANGUAGE = "ZPL";
    public static String PRINTER_ORIENTATION = "N";
    public static String PRINTER_CPCL_PAPER_SIZE = "";
    public static String PRINTER_CPCL_PAPER_TYPE = "";
    public static String PRINTER_CPCL_WIFI_ADDRESS = "";
    public static String PRINTER_CPCL_BT_ADDRESS = "";
    public static int PRINTER_CPCL_USB_PRODUCTID;
    public static int PRINTER_CPCL_USB_VENDORID;

    /** Opens the local store and reloads the profile, settings and sign-in time for the app. */
    public static synchronized void ini(Context ctx, String appId) {
        Context app = ctx.getApplicationContext();
        if (myDB == null) myDB = new LocalDB(app);
        CURRENT_APPID = appId;
        // A missing row gives a profile of empty strings, so the company, branch and image address
        // below are empty too.
        CurrentProfile = myDB.getProfile(appId);
        // The connection is rebuilt because it was made from the previous profile object, which
        // the line above has just replaced.
        connection = new ServerConnection(CurrentProfile);
        ACCOUNT_COMPANY = CurrentProfile.CO;
        ACCOUNT_BRANCH = CurrentProfile.BRANCH;
        // An address ending in "/" gets "V1/IMAGE/EMPTY?h=360" appended; with no address the image
        // address stays empty rather than a bare path.
        Full_IMAGE_URL_360 = CurrentProfile.ServerURL.isEmpty() ? "" : CurrentProfile.ServerURL + "V1/IMAGE/EMPTY?h=360";

        SETTINGS = myDB.getSettings();
        PRINTER_DEVICE = setting(20);
        PRINTER_IP = setting(21);
        PRINTER_PORT = setting(22);
        PRINTER_MACID = setting(23);
        PRINTER_CPCL_USB_PRODUCTID = Utils.String2Int(setting(30));
        PRINTER_CPCL_USB_VENDORID = Utils.String2Int(setting(31));
        PRINTER_CPCL_WIFI_ADDRESS = setting(32);
        PRINTER_CPCL_BT_ADDRESS = setting(33);
        PRINTER_CPCL_PAPER_SIZE = setting(34);
        PRINTER_CPCL_PAPER_TYPE = setting(35);
        PRINTER_METHOD = setting(41);
        LABEL_PRICE_TEMPLATE = setting(80);

        SIGNIN_TIME = prefs(app).getString("SIGNIN_TIME", "");
        // String.valueOf turns a null id into the text "null" instead of leaving the field null.
        DEVICEID = String.valueOf(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        // If the package lookup fails, APP_VERSION keeps its previous value.
        try {
            APP_VERSION = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    private static String setting(int num) {
        // Uses SparseArray.get with a default, so a number absent from the settings gives "".
        return SETTINGS.get(num, "");
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /** True when the process lost its state (or never had it) and ini must run again. */
    public static boolean NeedsRestart() {
        return myDB == null || CURRENT_APPID.isEmpty();
    }

    /**
     * An empty company or branch keeps the values ini took from the profile; e.g. co "" with
     * branch "B2" changes only the branch.
     */
    public static void SetAuth(String appId, String module, String userCode, String userId, String co, String branch) {
        CURRENT_APPID = appId;
        CURRENT_MODULE = module;
        CURRENT_USERCODE = userCode;
        if (!co.isEmpty()) ACCOUNT_COMPANY = co;
        if (!branch.isEmpty()) ACCOUNT_BRANCH = branch;
    }

    /**
     * Loads the company, branch and module parameters saved at registration and the user's rights
     * saved at sign-in. Key 0 is "0" when loaded.
     */
    public static SparseArray<String> LoadLocalParameters(Context ctx, String userCode) {
        SparseArray<String> res = new SparseArray<>();
        try {
            // ini runs only when the store is not open; it then also resets company and branch
            // from the stored profile for CURRENT_APPID.
            if (myDB == null) ini(ctx, CURRENT_APPID);
            // Owners are built the same way as at registration and sign-in. User ABC in module M1,
            // with company C1 and branch B1, reads "C1", "C1/B1", "M1", "ABC/M1" and "ABC". Owners
            // with no rows give empty maps, not errors.
            CO_Param = myDB.getParameters("CO", ACCOUNT_COMPANY);
            BR_Param = myDB.getParameters("BR", ACCOUNT_COMPANY + "/" + ACCOUNT_BRANCH);
            MOD_Param = myDB.getParameters("MOD", CURRENT_MODULE);
            MOD_Access = myDB.getParameters("MODACC", userCode + "/" + CURRENT_MODULE);
            TIL_Access = myDB.getParameters("TILACC", userCode);
            res.put(0, "0");
            res.put(1, "Parameters Loaded");
        } catch (Exception ex) {
            ex.fillInStackTrace();
            // A failure is returned as code E-0006 with the exception text instead of being
            // thrown. Maps assigned before the failure keep their new values.
            res.put(0, "E-0006");
            res.put(1, ex.getMessage());
        }
        return res;
    }

    /** Forgets the signed-in user, then reports on the main thread. */
    public static void SignOut(Context ctx, String appId, ActionListenerCallback cb) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            SharedPreferences.Editor edit = prefs(ctx).edit();
            // Company and branch stay in the prefs, so only the user part of a later LOCAL_SESSION
            // is emptied.
            for (String key : new String[]{"USERCODE", "USERID", "USERNAME", "ACCOUNT", "ACCOUNT_PRICECODE", "VATINDICATOR", "SIGNIN_TIME"}) {
                edit.remove(key);
            }
            edit.commit();
            SIGNIN_TIME = "";
            CURRENT_USERCODE = "";
            SparseArray<String> res = new SparseArray<>();
            res.put(0, "0");
            res.put(1, "Signed Out Of " + appId);
            // Both outcomes are posted to the main looper, so the callback may touch views even
            // when SignOut is called from a background thread.
            main.post(() -> cb.onActionComplete(res));
        } catch (Exception ex) {
            main.post(() -> cb.onActionError(ex));
        }
    }

    /** Seeds a price label template when the store has no "LABEL" template. */
    public static void Setup_Default() {
        // Needs ini first because it uses myDB. Any existing LABEL template, whatever its code,
        // stops the seeding.
        if (!myDB.getSysPrintTemplates("LABEL").isEmpty()) return;
        SysPrintTemplate template = new SysPrintTemplate("PRICE5030");
        template.TYPE = "LABEL";
        template.DESCRIPTION = "Price Label 50 x 30 mm";
        template.DENSITY = "8dpmm";
        // Size is in centimetres, 5 by 3, matching the 50 x 30 mm description. The body is ZPL
        // framed by ^XA and ^XZ.
        template.CM_X = 5;
        template.CM_Y = 3;
        template.BODY = "^XA^CI28\n"
                + "^FO16,12^A0N,28,28^FD@TITLE^FS\n"
                + "^FO16,48^A0N,22,22^FD@CODE^FS\n"
                + "^FO16,78^BCN,60,Y,N,N^FD@BARCODE^FS\n"
                + "^FO16,176^A0N,44,44^FD@SELLINGPRICE^FS\n"
                + "^XZ";
        myDB.saveSysPrintTemplate(template);
    }

    /** Time since sign-in as [seconds, minutes, hours, days]. */
    public static List<Long> getSignInDuration() {
        // Stays 0 when SIGNIN_TIME is empty or cannot be parsed, so a signed-out session reports
        // all zeros.
        long millis = 0;
        try {
            Date signedIn = Utils.dateFullFormat.parse(SIGNIN_TIME);
            millis = System.currentTimeMillis() - signedIn.getTime();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // Each entry is the whole span in that unit, not a remainder; 2 h 5 min gives [7500, 125,
        // 2, 0].
        return Arrays.asList(TimeUnit.MILLISECONDS.toSeconds(millis), TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toDays(millis));
    }
}
