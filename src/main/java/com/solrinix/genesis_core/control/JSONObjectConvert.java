/*
 * Maps a server JSON row onto a model by reflection. The row's keys are indexed by their
 * upper-cased form, then every public field of the model, inherited ones included, looks up its
 * own upper-cased name. The value found is converted to the field's type. Each typed JSON2 method
 * passes a fresh model, so it returns that model with whatever the row supplied.
 */
package com.solrinix.genesis_core.control;

import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.STKDailyStats;
import com.solrinix.genesis_core.model.STKMonthlyStats;
import com.solrinix.genesis_core.model.STKMstSizes;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.genchat_CHATS;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Fills the models from server rows: each public field takes the value of the key with its name,
 * compared without regard to case. Missing keys leave the field as it was.
 */
public class JSONObjectConvert {

    public static <T> T JSON2Model(JSONObject row, T model) throws Exception {
        Map<String, String> keys = new HashMap<>();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String key = it.next();
            // Locale.ROOT keeps the upper-casing the same on every device locale. Two keys
            // differing only in case map to one entry, and the later one in iteration wins.
            keys.put(key.toUpperCase(Locale.ROOT), key);
        }
        for (Field field : model.getClass().getFields()) {
            String key = keys.get(field.getName().toUpperCase(Locale.ROOT));
            // JSON null values and static fields are skipped as well, leaving the field unchanged.
            if (key == null || row.isNull(key) || Modifier.isStatic(field.getModifiers())) continue;
            Class<?> type = field.getType();
            // Strings are trimmed, e.g. " A1 " becomes "A1". Float and int go through the Utils
            // parsers from the text form. Long uses getLong, which throws on a non-numeric value.
            // Fields of any other type are left untouched.
            if (type == String.class) field.set(model, row.getString(key).trim());
            else if (type == float.class) field.setFloat(model, Utils.String2Float(row.getString(key)));
            else if (type == int.class) field.setInt(model, Utils.String2Int(row.getString(key)));
            else if (type == long.class) field.setLong(model, row.getLong(key));
        }
        return model;
    }

    public static STKAltBarcodes JSON2STOCKBARCODE(JSONObject row) throws Exception {
        return JSON2Model(row, new STKAltBarcodes());
    }

    public static STKBalance JSON2STOCKBALANCE(JSONObject row) throws Exception {
        return JSON2Model(row, new STKBalance());
    }

    public static STKMstSizes JSON2STKSIZE(JSONObject row) throws Exception {
        return JSON2Model(row, new STKMstSizes());
    }

    public static STKPrice JSON2STOCKPRICE(JSONObject row) throws Exception {
        return JSON2Model(row, new STKPrice());
    }

    /**
     * Promotions use the same STKPrice model, so they fill the same fields as prices.
     */
    public static STKPrice JSON2STOCKPROMOS(JSONObject row) throws Exception {
        return JSON2Model(row, new STKPrice());
    }

    public static STKDailyStats JSON2STOCKDAILYSTATS(JSONObject row) throws Exception {
        return JSON2Model(row, new STKDailyStats());
    }

    public static STKMonthlyStats JSON2STOCKMONTHLYSTATS(JSONObject row) throws Exception {
        return JSON2Model(row, new STKMonthlyStats());
    }

    public static genchat_CHATS JSON2GENCHAT_CHAT(JSONObject row) throws Exception {
        return JSON2Model(row, new genchat_CHATS());
    }
}
