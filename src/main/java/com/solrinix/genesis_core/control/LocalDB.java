/*
 * Wraps one SQLite file through SQLiteOpenHelper, whose onCreate builds seven tables on first
 * open. Each save method upserts by the table's primary key with CONFLICT_REPLACE and reports
 * through result as a key 0 code and a key 1 row id or message. Reads return number-keyed
 * SparseArray maps, lists of models, a single profile or share, or a rate. GLOBAL_SESSION.ini
 * loads settings and the profile from here, while the activities write parameters, rights,
 * profiles and settings.
 */
package com.solrinix.genesis_core.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.SysPrintTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own store (GLOBAL_SESSION.myDB): settings by number, the connection profile, the
 * company, branch, module and user parameters saved at registration and sign-in, the VAT table,
 * print templates, the branch share and the history of stock actions run from this device.
 */
public class LocalDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "genesis_core.db";
    /**
     * This is the schema version passed to SQLiteOpenHelper. onCreate runs only for a new file, so
     * the tables are built once per install.
     */
    private static final int DATABASE_VERSION = 1;

    public LocalDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Settings are keyed only by number; what each number means is decided by its readers,
        // such as ini.
        db.execSQL("CREATE TABLE SETTINGS (NUM INTEGER PRIMARY KEY, VALUE TEXT)");
        db.execSQL("CREATE TABLE PROFILE (APPID TEXT PRIMARY KEY, SERVERCODE TEXT, SERVERURL TEXT, CO TEXT, BRANCH TEXT)");
        // One table holds every parameter kind. The (KIND, OWNER, NUM) key keeps one value per
        // number for each kind and owner.
        db.execSQL("CREATE TABLE PARAMS (KIND TEXT, OWNER TEXT, NUM INTEGER, VALUE TEXT, PRIMARY KEY (KIND, OWNER, NUM))");
        // Rates are stored as REAL, one per VAT code.
        db.execSQL("CREATE TABLE TAXES (VATCODE TEXT PRIMARY KEY, RATE REAL)");
        db.execSQL("CREATE TABLE PRINT_TEMPLATES (CODE TEXT PRIMARY KEY, TYPE TEXT, DESCRIPTION TEXT, BODY TEXT, DENSITY TEXT, CM_X REAL, CM_Y REAL)");
        // There is one share per company and branch, so saving another share for the same pair
        // replaces it.
        db.execSQL("CREATE TABLE BRSHARE (CO TEXT, BRANCH TEXT, SHARE_CO TEXT, SHARE_BRANCH TEXT, PRIMARY KEY (CO, BRANCH))");
        // RECID AUTOINCREMENT gives each new action a higher id than any before, which
        // getRunHistories uses for newest-first order.
        db.execSQL("CREATE TABLE RUN_HISTORY (RECID INTEGER PRIMARY KEY AUTOINCREMENT, CO TEXT, BRANCH TEXT, MODCODE TEXT,"
                + " STOCKCODE TEXT, LINKCODE TEXT, TXTP TEXT, ACTION TEXT, TEXT1 TEXT, TEXT2 TEXT, TEXT3 TEXT, TEXT4 TEXT, TEXT5 TEXT,"
                + " VALUE1 REAL, VALUE2 REAL, VALUE3 REAL, VALUE4 REAL, VALUE5 REAL, DTOUSER TEXT, DTO TEXT, STATUS TEXT,"
                + " DESCRIPTION1 TEXT, DESCRIPTION2 TEXT, ACCOUNT TEXT, PRICECODE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SparseArray<String> updateSetting(int num, String value) {
        ContentValues values = new ContentValues();
        values.put("NUM", num);
        values.put("VALUE", value);
        // CONFLICT_REPLACE deletes a row with the same NUM and inserts the new one, so saving
        // number 5 twice leaves only the second value.
        return result(getWritableDatabase().insertWithOnConflict("SETTINGS", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    public SparseArray<String> getSettings() {
        SparseArray<String> settings = new SparseArray<>();
        // Rows arrive in table order, but SparseArray keeps keys sorted, so SettingsActivity lists
        // numbers in ascending order.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT NUM, VALUE FROM SETTINGS", null)) {
            while (cursor.moveToNext()) settings.put(cursor.getInt(0), cursor.getString(1));
        }
        return settings;
    }

    public ConnectionProfile getProfile(String appId) {
        ConnectionProfile profile = new ConnectionProfile();
        // Only the first matching row is read; since APPID is the primary key, there is at most
        // one.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT APPID, SERVERCODE, SERVERURL, CO, BRANCH FROM PROFILE WHERE APPID = ?", new String[]{appId})) {
            // With no row, every field keeps the empty-string default of ConnectionProfile.
            if (cursor.moveToFirst()) {
                profile.APPID = cursor.getString(0);
                profile.ServerCode = cursor.getString(1);
                profile.ServerURL = cursor.getString(2);
                profile.CO = cursor.getString(3);
                profile.BRANCH = cursor.getString(4);
            }
        }
        return profile;
    }

    /**
     * Replaces the whole row for the app id; columns of the old row are not merged.
     */
    public SparseArray<String> saveProfile(ConnectionProfile profile) {
        ContentValues values = new ContentValues();
        values.put("APPID", profile.APPID);
        values.put("SERVERCODE", profile.ServerCode);
        values.put("SERVERURL", profile.ServerURL);
        values.put("CO", profile.CO);
        values.put("BRANCH", profile.BRANCH);
        return result(getWritableDatabase().insertWithOnConflict("PROFILE", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /**
     * Kinds: "CO" (owner = company), "BR" (company/branch), "MOD" (module), "MODACC" (user/module)
     * and "TILACC" (user).
     */
    public SparseArray<String> getParameters(String kind, String owner) {
        SparseArray<String> params = new SparseArray<>();
        // Kind and owner must both match exactly, so an owner saved as "C1/B1" is not found under
        // "c1/b1". No rows give an empty map.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT NUM, VALUE FROM PARAMS WHERE KIND = ? AND OWNER = ?", new String[]{kind, owner})) {
            while (cursor.moveToNext()) params.put(cursor.getInt(0), cursor.getString(1));
        }
        return params;
    }

    public SparseArray<String> saveParameter(String kind, String owner, int num, String value) {
        ContentValues values = new ContentValues();
        values.put("KIND", kind);
        values.put("OWNER", owner);
        values.put("NUM", num);
        values.put("VALUE", value);
        return result(getWritableDatabase().insertWithOnConflict("PARAMS", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    public SparseArray<String> saveVATRate(String vatCode, float rate) {
        ContentValues values = new ContentValues();
        values.put("VATCODE", vatCode);
        values.put("RATE", rate);
        return result(getWritableDatabase().insertWithOnConflict("TAXES", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /** The rate in percent, 0 when the code is not in the table. */
    public float getVATRate(String vatCode) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT RATE FROM TAXES WHERE VATCODE = ?", new String[]{vatCode})) {
            // An unknown code and a stored zero rate both give 0.
            return cursor.moveToFirst() ? cursor.getFloat(0) : 0;
        }
    }

    public SparseArray<String> saveSysPrintTemplate(SysPrintTemplate template) {
        ContentValues values = new ContentValues();
        values.put("CODE", template.CODE);
        values.put("TYPE", template.TYPE);
        values.put("DESCRIPTION", template.DESCRIPTION);
        values.put("BODY", template.BODY);
        values.put("DENSITY", template.DENSITY);
        values.put("CM_X", template.CM_X);
        values.put("CM_Y", template.CM_Y);
        return result(getWritableDatabase().insertWithOnConflict("PRINT_TEMPLATES", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    public List<SysPrintTemplate> getSysPrintTemplates(String type) {
        // Results are sorted by code, so the seeded PRICE5030 template sits among the other LABEL
        // templates alphabetically.
        return templates("TYPE = ?", type);
    }

    /** Null when no template has the code. */
    public SysPrintTemplate getSysPrintTemplate(String code) {
        // CODE is the primary key, so the list holds at most one template.
        List<SysPrintTemplate> list = templates("CODE = ?", code);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The where clause is concatenated into the SQL while the value goes in as a bound argument.
     * Both callers pass a fixed clause with one placeholder.
     */
    private List<SysPrintTemplate> templates(String where, String arg) {
        List<SysPrintTemplate> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT CODE, TYPE, DESCRIPTION, BODY, DENSITY, CM_X, CM_Y FROM PRINT_TEMPLATES WHERE " + where + " ORDER BY CODE",
                new String[]{arg})) {
            while (cursor.moveToNext()) {
                SysPrintTemplate template = new SysPrintTemplate(cursor.getString(0));
                template.TYPE = cursor.getString(1);
                template.DESCRIPTION = cursor.getString(2);
                template.BODY = cursor.getString(3);
                template.DENSITY = cursor.getString(4);
                template.CM_X = cursor.getFloat(5);
                template.CM_Y = cursor.getFloat(6);
                list.add(template);
            }
        }
        return list;
    }

    /**
     * Called at registration only when the server names a share for the branch.
     */
    public SparseArray<String> saveSYSBRSHARE(String co, String branch, String shareCo, String shareBranch) {
        ContentValues values = new ContentValues();
        values.put("CO", co);
        values.put("BRANCH", branch);
        values.put("SHARE_CO", shareCo);
        values.put("SHARE_BRANCH", shareBranch);
        return result(getWritableDatabase().insertWithOnConflict("BRSHARE", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /** The company (key 0) and branch (key 1) whose stock this branch shares, or null when none. */
    public SparseArray<String> getSYSBRSHARE(String co, String branch) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT SHARE_CO, SHARE_BRANCH FROM BRSHARE WHERE CO = ? AND BRANCH = ?", new String[]{co, branch})) {
            // Returns null, not an empty map, when the branch has no share, so callers must check
            // before reading keys 0 and 1.
            if (!cursor.moveToFirst()) return null;
            SparseArray<String> share = new SparseArray<>();
            share.put(0, cursor.getString(0));
            share.put(1, cursor.getString(1));
            return share;
        }
    }

    /** Inserts a new action (RecID 0) or replaces the stored one; sets RecID on insert. */
    public SparseArray<String> updateRunHistory(RunHistory h) {
        // Every column is written, so the model must carry all values to keep; unset fields
        // replace the stored ones.
        ContentValues values = new ContentValues();
        // With a RecID, the row of that id is replaced in full; without one, SQLite assigns the
        // next id.
        if (h.RecID > 0) values.put("RECID", h.RecID);
        values.put("CO", h.CO);
        values.put("BRANCH", h.BRANCH);
        values.put("MODCODE", h.MODCODE);
        values.put("STOCKCODE", h.STOCKCODE);
        values.put("LINKCODE", h.LINKCODE);
        values.put("TXTP", h.TXTP);
        values.put("ACTION", h.ACTION);
        values.put("TEXT1", h.TEXT1);
        values.put("TEXT2", h.TEXT2);
        values.put("TEXT3", h.TEXT3);
        values.put("TEXT4", h.TEXT4);
        values.put("TEXT5", h.TEXT5);
        values.put("VALUE1", h.VALUE1);
        values.put("VALUE2", h.VALUE2);
        values.put("VALUE3", h.VALUE3);
        values.put("VALUE4", h.VALUE4);
        values.put("VALUE5", h.VALUE5);
        values.put("DTOUSER", h.DTOUSER);
        values.put("DTO", h.DTO);
        values.put("STATUS", h.STATUS);
        values.put("DESCRIPTION1", h.Description1);
        values.put("DESCRIPTION2", h.Description2);
        values.put("ACCOUNT", h.Account);
        values.put("PRICECODE", h.PriceCode);
        // insertWithOnConflict returns -1 on failure, which leaves RecID unchanged and becomes
        // E-0001 through result.
        long row = getWritableDatabase().insertWithOnConflict("RUN_HISTORY", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (row > 0) h.RecID = (int) row;
        return result(row);
    }

    /**
     * The item's actions, newest first. A non-empty query keeps the rows whose action, texts,
     * user or date contain it.
     */
    public List<RunHistory> getRunHistories(String co, String branch, String stockCode, String linkCode, String query) {
        List<RunHistory> list = new ArrayList<>();
        // LIKE treats % and _ in the query as wildcards. An empty query gives "%%", which matches
        // any non-null value in the searched columns.
        String like = "%" + query + "%";
        // Searches TXTP, TEXT1, TEXT2, DTOUSER and DTO. A row where all five are NULL fails every
        // LIKE and is left out even for an empty query.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM RUN_HISTORY WHERE CO = ? AND BRANCH = ?"
                        + " AND STOCKCODE = ? AND LINKCODE = ? AND (TXTP LIKE ? OR TEXT1 LIKE ? OR TEXT2 LIKE ?"
                        + " OR DTOUSER LIKE ? OR DTO LIKE ?) ORDER BY RECID DESC",
                new String[]{co, branch, stockCode, linkCode, like, like, like, like, like})) {
            while (cursor.moveToNext()) {
                RunHistory h = new RunHistory();
                // Columns are found by name because SELECT * returns the table's column order, and
                // text maps NULL text columns to an empty string.
                h.RecID = cursor.getInt(cursor.getColumnIndexOrThrow("RECID"));
                h.CO = text(cursor, "CO");
                h.BRANCH = text(cursor, "BRANCH");
                h.MODCODE = text(cursor, "MODCODE");
                h.STOCKCODE = text(cursor, "STOCKCODE");
                h.LINKCODE = text(cursor, "LINKCODE");
                h.TXTP = text(cursor, "TXTP");
                h.ACTION = text(cursor, "ACTION");
                h.TEXT1 = text(cursor, "TEXT1");
                h.TEXT2 = text(cursor, "TEXT2");
                h.TEXT3 = text(cursor, "TEXT3");
                h.TEXT4 = text(cursor, "TEXT4");
                h.TEXT5 = text(cursor, "TEXT5");
                h.VALUE1 = cursor.getFloat(cursor.getColumnIndexOrThrow("VALUE1"));
                h.VALUE2 = cursor.getFloat(cursor.getColumnIndexOrThrow("VALUE2"));
                h.VALUE3 = cursor.getFloat(cursor.getColumnIndexOrThrow("VALUE3"));
                h.VALUE4 = cursor.getFloat(cursor.getColumnIndexOrThrow("VALUE4"));
                h.VALUE5 = cursor.getFloat(cursor.getColumnIndexOrThrow("VALUE5"));
                h.DTOUSER = text(cursor, "DTOUSER");
                h.DTO = text(cursor, "DTO");
                h.STATUS = text(cursor, "STATUS");
                h.Description1 = text(cursor, "DESCRIPTION1");
                h.Description2 = text(cursor, "DESCRIPTION2");
                h.Account = text(cursor, "ACCOUNT");
                h.PriceCode = text(cursor, "PRICECODE");
                list.add(h);
            }
        }
        return list;
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // Keeps the model's text fields non-null.
        return value == null ? "" : value;
    }

    private static SparseArray<String> result(long row) {
        SparseArray<String> res = new SparseArray<>();
        // Any row id of 0 or more counts as success. -1, the failure value of SQLite inserts,
        // becomes E-0001 with the message "Failed To Save".
        res.put(0, row >= 0 ? "0" : "E-0001");
        res.put(1, row >= 0 ? String.valueOf(row) : "Failed To Save");
        return res;
    }
}
