/*
 * Stores a point-of-sale trolley, a list of combo groups and a search history in three local
 * SQLite tables (my_trolley, my_group and my_search), all through one shared SQLiteDatabase
 * handle. Nearly every data method calls open() first when that handle is missing, closed or held
 * by the calling thread, then runs a single query, insert, update or delete. Trolley lines are
 * written from TrolleyItem fields and read back through cursorToTrolleyItem. Group and search rows
 * use ComboItem the same way. Writing methods report through a SparseArray whose key 0 holds a
 * status code and key 1 a message, row count or row id. The upsert methods run a private check
 * query first, then either update the matching rows or hand the item to the matching create
 * method.
 */
package com.solrinix.genstockrun.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.TrolleyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The one database field is shared by every call, and no method is synchronized. Calls from
 * several threads therefore read and may replace the same handle, and a transaction begun with
 * BeginQuery belongs to the thread that began it.
 */
public class SQLliteDB {

    /**
     * Projection for my_search queries. cursorToSearchHistory looks up _recid, _title, _keyword,
     * _dto and _count by name. If any of them is dropped from this array, getColumnIndex returns
     * -1 for it and building the ComboItem fails.
     */
    private String[] allSearch = {
            "_recid" ,
            "_title" ,
            "_keyword" ,
            "_count" ,
            "_dto"
    };

    /**
     * Projection for my_group: the record id, a title and ten subtext columns.
     * cursorToTrolleyGroup maps these one to one onto ComboItem fields. checkTrolleyGroup also
     * passes this array, although it reads only the row count.
     */
    private String[] allTrolleyGroup = {
            "_recid" ,
            "_title" ,
            "_subtext1" ,
            "_subtext2",
            "_subtext3",
            "_subtext4",
            "_subtext5",
            "_subtext6",
            "_subtext7",
            "_subtext8",
            "_subtext9",
            "_subtext10"
    };

    /**
     * Full projection for my_trolley, used by every trolley query that builds TrolleyItems and by
     * the check methods. cursorToTrolleyItem finds each column by name, so a column read there but
     * missing here breaks every list and single-item getter. A new column must be added here, in
     * cursorToTrolleyItem, and in each ContentValues block of the create and update methods.
     */
    private String[] allTrolley = {
            "_recid" ,
            "_PromoToQTY",
            "_PromoFromQTY",
            "_CUSTOM_VATRATE",
            "_ScaleLine",
            "_EDITABLE",
            "_ScaleValue",
            "_scaleitem",
            "_ScaleType",
            "_KIT_FUNCTION",
            "_OrdItemUnits",
            "_OLD_PRICE",
            "_OLD_EXCL",
            "_OLD_INCL",
            "_VarPromCount",
            "_VarPromMulti",
            "_SplitRemQty",
            "_PriceChange",
            "_co",
            "_branch",
            "_stockcode",
            "_barcode",
            "_packunit",
            "_desc1",
            "_desc2",
            "_priceincl",
            "_priceexcl",
            "_qty",
            "_packsize",
            "_pricecode",
            "_linkcode",
            "_freeqty",
            "_wh",
            "_mup",
            "_gp",
            "_discp",
            "_discv",
            "_maxdiscp",
            "_maxdiscv",
            "_mingp",
            "_rounding",
            "_stocktype",
            "_costincl",
            "_costexcl",
            "_promoincl",
            "_promoexcl",
            "_discvalue",
            "_discType",
            "_promo",
            "_promoCode",
            "_promoType",
            "_RebAmnt",
            "_max",
            "_status",
            "_pin",
            "_pintype",
            "_reference",
            "_serial",
            "_textbody",
            "_textfooter",
            "_textheader",
            "_texthelp",
            "_SalesRep",
            "_LineVAT",
            "_LineTotalExcl",
            "_LineTotalIncl",
            "_LineTotalCostExcl",
            "_LineTotalCostIncl",
            "_Profit",
            "_AvgCostIncl",
            "_AvgCostExcl",
            "_LineTotal",
            "_QtyDecimal",
            "_CostDecimal",
            "_SellDecimal",
            "_QTYInvoice",
            "_PRICE",
            "_PROMONO",
            "_DEBDeal",
            "_SellBelow",
            "_TrueMiscItem",
            "_Dept",
            "_SubDept",
            "_MiscGP",
            "_Excl01",
            "_Incl01",
            "_Price01",
            "_vatcode",
            "_vatrate",
            "_SaleGroup",
            "_DIMENSIONS",
            "_DRCR",
            "_SQMBOX",
            "_TILESIZE",
            "_TILEGRADE",
            "_NOOFBOX",
            "_CASES",
            "_PALETTES",
            "_WEIGHT",
            "_LINEWEIGHT",
            "_SplitCode",
            "_LoyaltyPnts" ,
            "_SplitQty" ,
            "_SplitUnits" ,
            "_SplitPriceExcl" ,
            "_SplitPriceIncl" ,
            "_PickQty" ,
            "_PickBox" ,
            "_SerialTrack" ,
            "_Variant" ,
            "_SerialCount" ,
            "_OnHand" ,
            "_NegativeQty" ,
            "_FreeStockCode" ,
            "_FreeLinkCode" ,
            "_FreeDescription01" ,
            "_FreeStockQty" ,
            "_FreePerQty" ,
            "_BINLOCATION" ,
            "_RebAvgAmnt" ,
            "_DispatchBox" ,
            "_DispatchBranch" ,
            "_QTYBalance" ,
            "_QTYRETURNED" ,
            "_SUPERVISOR" ,
            "_Supervisor2" ,
            "_BaseType" ,
            "_BaseRef" ,
            "_BasePriceCode" ,
            "_BasePrice" ,
            "_CHANGEPRICE" ,
            "_DebDealExcl" ,
            "_DebDealIncl" ,
            "_AuthoriseCode" ,
            "_ONLAYBYE" ,
            "_ONDISPATCH" ,
            "_AVAILABLE" ,
            "_SINGLES" ,
            "_group"
    };

    /**
     * Null until the first open(). open() replaces it when it asks the helper again. Every data
     * method reads the field directly, so a replacement made by one call is seen by the next.
     */
    private SQLiteDatabase database;
    /**
     * Built once in the constructor. open() asks it for the writable database, and close() closes
     * it along with the handle.
     */
    private db dbHelper;
    private Context context;

    /**
     * Only builds the helper and keeps the context; no database is opened until the first data
     * call reaches open().
     */
    public SQLliteDB(Context context) {
        dbHelper = new db(context);
        this.context = context;
    }


    /**
     * Runs three checks in order. A null field is filled from the helper and the method returns at
     * once. A closed handle is replaced. Then, whether or not it was replaced, the helper is asked
     * again if the calling thread does not hold the handle's lock. If the handle is open and the
     * calling thread holds its lock, as after BeginQuery on that thread, no branch fires and the
     * handle is kept. A transaction in progress therefore stays on the handle it started on.
     */
    public void open() {
        // First use: there is no earlier handle whose open or lock state could matter, so the
        // method returns right after fetching.
        if(database==null){
            database = dbHelper.getWritableDatabase();
            return;
        }
        if(!database.isOpen()){
            database = dbHelper.getWritableDatabase();
        }
        // isDbLockedByCurrentThread is true inside a transaction that this thread began. Skipping
        // the fetch in that case keeps later calls on the same handle as the transaction.
        if(!database.isDbLockedByCurrentThread()){
            database = dbHelper.getWritableDatabase();
        }
    }


    /**
     * Closes the helper and then the handle, absorbing any exception, so a failing close does not
     * reach the caller. The field keeps the closed handle. The next data call sees isOpen() as
     * false and goes through open(), which fetches a fresh one.
     */
    public void close() {
        try {
            // Both null checks are needed: close() may run before any open(), while database is
            // still null.
            if(dbHelper!=null){ dbHelper.close(); }
            if(database!=null){ database.close(); }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }


    /**
     * Starts a transaction on the shared handle with beginTransactionNonExclusive, which takes
     * SQLite's write reservation at once. It must be paired with EndQuery on the same thread. Data
     * calls made in between see the handle as locked by their own thread, and open() leaves it in
     * place, so their writes join the transaction.
     */
    public void BeginQuery() {
        try {
            // If this thread already holds the lock, open() keeps the handle and the new
            // transaction nests inside the running one.
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            // A failure here is absorbed, so the caller cannot tell whether a transaction actually
            // began.
            database.beginTransactionNonExclusive();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }


    /**
     * Finishes the transaction started by BeginQuery. Marking it successful and then ending it
     * commits the work. Ending it without the mark, when setTransactionSuccessful throws, rolls
     * the work back. endTransaction sits in finally so the write reservation is released on both
     * paths.
     */
    public void EndQuery() {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            database.setTransactionSuccessful();
        }catch (Exception e){
            // the transaction is still ended below
        }finally {
            // This guards only against a handle that was never opened; a transaction must be
            // active on this thread for endTransaction to succeed.
            if(database!=null){
                database.endTransaction();
            }

        }
    }


    /**
     * Empties my_trolley; the null WHERE clause deletes every row. Failures are absorbed and
     * nothing is returned, so callers cannot tell whether the trolley was actually cleared.
     */
    public void clearTrolley() {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            database.delete("my_trolley" , null , null);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }


    /**
     * Deletes the trolley line with this record id and returns the number of rows removed. That is
     * 1 for a match, and 0 for no match, for an id of 0 or below, or when the delete throws.
     */
    public int deleteTrolley(int recid) {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            // Non-positive ids are turned away before any SQL is built. Past this test the id is a
            // positive int, so inlining it into the WHERE text yields digits only.
            if (recid>0){
                StringBuilder where=new StringBuilder();
                where.append("_recid="+recid+" ");
                return database.delete("my_trolley",  where.toString() , null);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }


    /**
     * Deletes every trolley line in the named group and returns how many rows went, or 0 when the
     * delete throws. String.valueOf turns a null group into the text "null", so a null argument
     * matches lines whose group is that word, not lines whose group is SQL NULL.
     */
    public int deleteTrolleyItem_ByGroup(String group) {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_group=? ");
            return database.delete("my_trolley" ,  where.toString() , new String[]{String.valueOf(group)});
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }


    /**
     * Looks for an editable trolley line that matches the item's stock code, link code, split
     * code, barcode and group. The result is "0" when at least one row matches and "1" when none
     * does. A null cursor gives "2", a null item "E-0004", and an exception "E-0006" with its
     * message. The upsert callers treat "0" as update, "1" as create, and pass anything else back
     * unchanged.
     */
    private SparseArray<String> checkTrolleyItem(TrolleyItem trolleyItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if (trolleyItem != null) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                // A row counts as editable when _EDITABLE is 'Y' or empty; any other value, or
                // NULL, hides it from this check. A caller that creates on "1" then adds a
                // separate line beside the locked one. The split code is inlined as a bare number
                // rather than bound, while the other four keys are bound to the ? marks in order.
                StringBuilder where=new StringBuilder();
                where.append("_stockcode= ? ");
                where.append("AND _linkcode=? ");
                where.append("AND _SplitCode="+trolleyItem.getSplitCode()+" ");
                where.append("AND _barcode=? ");
                where.append("AND _group=? ");
                where.append("AND _EDITABLE IN ('Y','') ");
                // Arguments follow the placeholders: stock code, link code, barcode, group. Each
                // goes through String.valueOf, so a null key is compared as the text "null".
                String[] args={String.valueOf(trolleyItem.getStockCode()), String.valueOf(trolleyItem.getLinkCode()),
                        String.valueOf(trolleyItem.getBarcode()), String.valueOf(trolleyItem.getGroup())};
                // Only getCount() is used; the full projection is requested but never read.
                Cursor cursor = database.query("my_trolley", allTrolley ,  where.toString(), args, null, null, null);
                if (cursor != null) {
                    // Several matching rows still give "0". Duplicates are neither reported nor
                    // merged, and the updaters that follow write to all of them.
                    if (cursor.getCount()>0) {
                        error.put(0, "0");error.put(1, "Item Found!!");
                    }else {
                        error.put(0, "1");error.put(1, "Item Not Found!!");
                    }
                    cursor.close();
                }else {
                    error.put(0, "2");error.put(1, "Item/Table Not Found!!");
                }
            } else {
                // A null item is turned away before open() runs, so no database work happens for
                // it.
                error.put(0, "E-0004");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            // The exception becomes a status instead of being rethrown. getMessage() may be null,
            // which leaves slot 1 null for the caller.
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }

    /**
     * Checks whether a trolley line with the item's record id exists, with no other filter. It
     * returns the same status codes as checkTrolleyItem. updateTrolleyItem(TrolleyItem) relies on
     * it to choose between overwriting that row and inserting a new one.
     */
    private SparseArray<String> checkTrolleyItemID(TrolleyItem trolleyItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if (trolleyItem != null) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                // The int record id is inlined between quotes rather than bound. Any row count
                // above zero counts as found.
                StringBuilder where=new StringBuilder();
                where.append("_recid= '"+trolleyItem.getRecID()+"' ");
                Cursor cursor = database.query("my_trolley", allTrolley ,  where.toString(), null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount()>0) {
                        error.put(0, "0");error.put(1, "Item Found!!");
                    }else {
                        error.put(0, "1");error.put(1, "Item Not Found!!");
                    }
                    cursor.close();
                }else {
                    error.put(0, "2");error.put(1, "Item/Table Not Found!!");
                }
            } else {
                error.put(0, "E-0004");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }


    /**
     * Same lookup as checkTrolleyItem but without the _EDITABLE filter, so a locked line with the
     * same keys also counts as found. updateTrolleyItem_CODE uses it and then writes every row
     * with those keys, whatever their editable flag.
     */
    private SparseArray<String> checkTrolleyItemNoEdit(TrolleyItem trolleyItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if (trolleyItem != null) {
                // Unlike the other checks, this one does not call open() when the calling thread
                // holds the lock. open() would keep the handle in that case anyway, so the outcome
                // is the same.
                if(database==null||!database.isOpen()){ open(); }
                StringBuilder where=new StringBuilder();
                where.append("_stockcode= ? ");
                where.append("AND _linkcode=? ");
                where.append("AND _SplitCode="+trolleyItem.getSplitCode()+" ");
                where.append("AND _group=? ");
                where.append("AND _barcode=? ");
                // Bound as stock code, link code, group, barcode, because this WHERE text lists
                // _group before _barcode, the reverse of checkTrolleyItem.
                String[] args={String.valueOf(trolleyItem.getStockCode()), String.valueOf(trolleyItem.getLinkCode()),
                        String.valueOf(trolleyItem.getGroup()), String.valueOf(trolleyItem.getBarcode())};
                Cursor cursor = database.query("my_trolley", allTrolley ,  where.toString(), args, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount()>0) {
                        error.put(0, "0");error.put(1, "Item Found!!");
                    }else {
                        error.put(0, "1");error.put(1, "Item Not Found!!");
                    }
                    cursor.close();
                }else {
                    error.put(0, "2");error.put(1, "Item/Table Not Found!!");
                }
            } else {
                error.put(0, "E-0004");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }



    /**
     * Resets the prices of the item's variant from the stored base price and clears their
     * promotions. It acts only when checkTrolleyItem finds an editable line for the item. It first
     * writes the whole item to its own row by record id, then runs one UPDATE whose price
     * expressions depend on the mode: "I" treats _OLD_PRICE as VAT-inclusive, "E" as
     * VAT-exclusive, and "N" applies no VAT. Every failure, including a failed pre-write, is
     * absorbed and nothing is returned.
     */
    @SuppressWarnings("ConstantConditions")
    private void VariantTrolleyItemUpdate(TrolleyItem trolleyItem , String mode) {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            SparseArray<String> error=checkTrolleyItem(trolleyItem);
            // Only the "0" status goes on. "1" or an error leaves the trolley untouched, so a
            // variant with no editable line matching this item's own keys is not repriced.
            if (Utils.Number_Map_String(error , 0).equalsIgnoreCase("0")) {
                // The item's current values, quantity included, are saved to its row first. Its
                // row then holds them when the bulk UPDATE recomputes prices and totals from each
                // row's own columns. The status returned by this write is not examined.
                updateTrolleyItem_ID(trolleyItem);
                StringBuilder set=new StringBuilder();
                // equalsIgnoreCase also accepts lower-case modes. A null mode throws here and is
                // absorbed, so no UPDATE runs.
                if(mode.equalsIgnoreCase("I")) {
                    // Worked example for "I": _OLD_PRICE 115 with _vatrate 15 gives _priceexcl
                    // ROUND(115 / 1.15, 2) = 100.0 and _priceincl 115. With _qty 3, _LineTotalIncl
                    // is 345 and _LineTotalExcl is 100.0 * 3 = 300. The exclusive total multiplies
                    // the already rounded unit price, so it can differ by cents from dividing the
                    // inclusive total.
                    set.append("_priceexcl=ROUND((_OLD_PRICE / (1 + (_vatrate/100))),2) , ");
                    set.append("_priceincl=_OLD_PRICE, ");
                    set.append("_LineTotalIncl=_OLD_PRICE * _qty, ");
                    set.append(" _LineTotalExcl=ROUND((_OLD_PRICE / (1 + (_vatrate/100))),2) * _qty ");
                }else if(mode.equalsIgnoreCase("E")){
                    set.append("_priceexcl=_OLD_PRICE , ");
                    set.append("_priceincl=ROUND((_OLD_PRICE * (1 + (_vatrate/100))),2), ");
                    set.append("_LineTotalIncl=ROUND((_OLD_PRICE * (1 + (_vatrate/100))),2) * _qty, ");
                    set.append(" _LineTotalExcl=_OLD_PRICE * _qty ");
                }
                // Mode "N" writes _OLD_PRICE to both unit prices and both totals. _OLD_PRICE 50
                // with _qty 4 gives 50 per unit and 200 per line, inclusive and exclusive alike.
                if(mode.equalsIgnoreCase("N")) {
                    set.append("_priceincl=_OLD_PRICE, ");
                    set.append("_priceexcl=_OLD_PRICE, ");
                    set.append(" _LineTotalExcl=_OLD_PRICE * _qty, _LineTotalIncl=_OLD_PRICE * _qty  ");
                }
                StringBuilder sql=new StringBuilder();
                // Each matched line gets _PRICE reset to _OLD_PRICE, its promotion flag set to 'N'
                // and its type and code blanked, followed by the mode's price columns. Every SET
                // expression reads the row's own _OLD_PRICE, _vatrate and _qty, so lines with
                // different quantities get their own totals.
                sql.append("UPDATE my_trolley SET _PRICE=_OLD_PRICE, _promo='N', _promoType='', _promoCode='', _promoCode='', "+set.toString()+" ");
                // Rows are matched by variant and group, not by stock code. Every editable line
                // that shares the variant in this group is repriced, not only the item passed in.
                sql.append("WHERE _Variant=? ");
                sql.append("AND _group=? ");
                sql.append("AND _EDITABLE IN ('Y','') ");
                // execSQL returns nothing, so neither this method nor its caller learns how many
                // lines were repriced.
                database.execSQL(sql.toString(), new Object[]{String.valueOf(trolleyItem.getVariant()), String.valueOf(trolleyItem.getGroup())});
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }



    /**
     * Overwrites the row whose _recid equals the item's record id with every field of the item,
     * without checking first that the row exists. Returns "0" with the affected row count,
     * "E-0001" when no row has that id, "E-0002" for a null item, and "E-0006" on an exception.
     * _recid itself is not among the values, so the row keeps its id.
     */
    public SparseArray<String> updateTrolleyItem_ID(TrolleyItem trolleyItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if ((trolleyItem != null)) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                // Every getter's value replaces the stored one, including the keys _stockcode,
                // _group and _SplitCode. An update through this method can therefore move a line
                // to another group or product.
                ContentValues values = new ContentValues();
                values.put("_group", trolleyItem.getGroup());
                values.put("_PromoFromQTY", trolleyItem.getPromoFromQty());
                values.put("_PromoToQTY", trolleyItem.getPromoToQty());
                values.put("_ScaleLine", trolleyItem.getScaleLine());
                values.put("_ScaleValue", trolleyItem.getScaleValue());
                values.put("_ONLAYBYE", trolleyItem.getOnLaybye());
                values.put("_ONDISPATCH", trolleyItem.getOnDispatch());
                values.put("_AVAILABLE", trolleyItem.getOnAvailable());
                values.put("_SINGLES", trolleyItem.getSingles());
                values.put("_scaleitem", trolleyItem.getScaleItem());
                values.put("_ScaleType", trolleyItem.getScaleType());
                values.put("_KIT_FUNCTION", trolleyItem.getKitFunction());
                values.put("_OrdItemUnits", trolleyItem.getOrdItemUnits());
                values.put("_OLD_PRICE", trolleyItem.getOldPrice());
                values.put("_OLD_EXCL", trolleyItem.getOldExcl());
                values.put("_OLD_INCL", trolleyItem.getOldIncl());
                values.put("_VarPromCount", trolleyItem.getVarPromCount());
                values.put("_VarPromMulti", trolleyItem.getVarPromMulti());
                values.put("_PriceChange", trolleyItem.getPriceChange());
                values.put("_SplitRemQty", trolleyItem.getSplitRemQty());
                values.put("_co", trolleyItem.getCO());
                values.put("_branch", trolleyItem.getBranch());
                values.put("_CHANGEPRICE", trolleyItem.getChangeSelling());
                values.put("_stocktype", trolleyItem.getStockType());
                values.put("_stockcode", trolleyItem.getStockCode());
                values.put("_packunit", trolleyItem.getUnits());
                values.put("_barcode", trolleyItem.getBarcode());
                values.put("_priceexcl", trolleyItem.getExcl());
                values.put("_priceincl", trolleyItem.getIncl());
                values.put("_qty", trolleyItem.getQuantity());
                values.put("_desc1", trolleyItem.getDescription1());
                values.put("_desc2", trolleyItem.getDescription2());
                values.put("_packsize", trolleyItem.getPackSize());
                values.put("_pricecode", trolleyItem.getPriceCode());
                values.put("_linkcode", trolleyItem.getLinkCode());
                values.put("_freeqty", trolleyItem.getFreeQuantity());
                values.put("_wh", trolleyItem.getWH());
                values.put("_mup", trolleyItem.getMUP());
                values.put("_gp", trolleyItem.getGP());
                values.put("_discp", trolleyItem.getDiscP());
                values.put("_discv", trolleyItem.getDiscV());
                values.put("_maxdiscp", trolleyItem.getMaxDiscP());
                values.put("_maxdiscv", trolleyItem.getMaxDiscV());
                values.put("_mingp", trolleyItem.getMinGP());
                values.put("_rounding", trolleyItem.getRounding());
                values.put("_costexcl", trolleyItem.getCostExcl());
                values.put("_costincl", trolleyItem.getCostIncl());
                values.put("_promoexcl", trolleyItem.getPromoExcl());
                values.put("_promoincl", trolleyItem.getPromoIncl());
                values.put("_discvalue", trolleyItem.getDiscountValue());
                values.put("_discType", trolleyItem.getDiscountType());
                values.put("_promo", trolleyItem.getPromotion());
                values.put("_promoCode", trolleyItem.getPromotionCode());
                values.put("_promoType", trolleyItem.getPromotionType());
                values.put("_RebAmnt", trolleyItem.getRebAmnt());
                values.put("_max", trolleyItem.getMaxQuantity());
                values.put("_status", trolleyItem.getStatus());
                values.put("_pin", trolleyItem.getPin());
                values.put("_pintype", trolleyItem.getPinType());
                values.put("_reference", trolleyItem.getReference());
                values.put("_serial", trolleyItem.getSerial());
                values.put("_textbody", trolleyItem.getPinBody());
                values.put("_textheader", trolleyItem.getPinHeader());
                values.put("_texthelp", trolleyItem.getPinHelp());
                values.put("_textfooter", trolleyItem.getPinFooter());
                values.put("_SalesRep", trolleyItem.getSalesRep());
                values.put("_LineVAT", trolleyItem.getLineVAT());
                values.put("_LineTotalExcl", trolleyItem.getLineTotalExcl());
                values.put("_LineTotalIncl", trolleyItem.getLineTotalIncl());
                values.put("_LineTotalCostExcl", trolleyItem.getLineTotalCostExcl());
                values.put("_LineTotalCostIncl", trolleyItem.getLineTotalCostIncl());
                values.put("_Profit", trolleyItem.getProfit());
                values.put("_AvgCostIncl", trolleyItem.getAvgCostIncl());
                values.put("_AvgCostExcl", trolleyItem.getAvgCostExcl());
                values.put("_LineTotal", trolleyItem.getLineTotal());
                values.put("_QtyDecimal", trolleyItem.getQtyDecimal());
                values.put("_CostDecimal", trolleyItem.getCostDecimal());
                values.put("_SellDecimal", trolleyItem.getSellDecimal());
                values.put("_QTYInvoice", trolleyItem.getQTYInvoice());
                values.put("_PRICE", trolleyItem.getPrice());
                values.put("_PROMONO", trolleyItem.getPromotionNo());
                values.put("_DEBDeal", trolleyItem.getDEBDeal());
                values.put("_SellBelow", trolleyItem.getSellBelow());
                values.put("_TrueMiscItem", trolleyItem.getTrueMiscItem());
                values.put("_Dept", trolleyItem.getDept());
                values.put("_SubDept", trolleyItem.getSubDept());
                values.put("_MiscGP", trolleyItem.getMiscGP());
                values.put("_Excl01", trolleyItem.getExcl01());
                values.put("_Incl01", trolleyItem.getIncl01());
                values.put("_Price01", trolleyItem.getPrice01());
                values.put("_vatrate", trolleyItem.getVATRate());
                values.put("_vatcode", trolleyItem.getVATCode());
                values.put("_SaleGroup", trolleyItem.getSaleGroup());
                values.put("_DIMENSIONS", trolleyItem.getDIMENSIONS());
                values.put("_DRCR", trolleyItem.getDRCR());
                values.put("_SQMBOX", trolleyItem.getSQMBOX());
                values.put("_TILESIZE", trolleyItem.getTILESIZE());
                values.put("_TILEGRADE", trolleyItem.getTILEGRADE());
                values.put("_NOOFBOX", trolleyItem.getNOOFBOX());
                values.put("_CASES", trolleyItem.getCASES());
                values.put("_PALETTES", trolleyItem.getPALETTES());
                values.put("_WEIGHT", trolleyItem.getWEIGHT());
                values.put("_LINEWEIGHT", trolleyItem.getLineWEIGHT());
                values.put("_LoyaltyPnts", trolleyItem.getLoyaltyPnts());
                values.put("_SplitQty", trolleyItem.getSplitQty());
                values.put("_SplitUnits", trolleyItem.getSplitUnits());
                values.put("_SplitPriceExcl", trolleyItem.getSplitPriceExcl());
                values.put("_SplitPriceIncl", trolleyItem.getSplitPriceIncl());
                values.put("_PickQty", trolleyItem.getPickQty());
                values.put("_PickBox", trolleyItem.getPickBox());
                values.put("_SerialTrack", trolleyItem.getSerialTrack());
                values.put("_Variant", trolleyItem.getVariant());
                values.put("_SerialCount", trolleyItem.getSerialCount());
                values.put("_SplitCode", trolleyItem.getSplitCode());
                values.put("_OnHand", trolleyItem.getOnHand());
                values.put("_NegativeQty", trolleyItem.getNegativeQty());
                values.put("_FreeStockCode", trolleyItem.getFreeStockCode());
                values.put("_FreeLinkCode", trolleyItem.getFreeLinkCode());
                values.put("_FreeDescription01", trolleyItem.getFreeDescription01());
                values.put("_FreeStockQty", trolleyItem.getFreeStockQty());
                values.put("_FreePerQty", trolleyItem.getFreePerQty());
                values.put("_BINLOCATION", trolleyItem.getBinLocation());
                values.put("_RebAvgAmnt", trolleyItem.getRebAvgAmnt());
                values.put("_DispatchBox", trolleyItem.getDispatchBox());
                values.put("_DispatchBranch", trolleyItem.getDispatchBranch());
                values.put("_QTYBalance", trolleyItem.getQTYBalance());
                values.put("_QTYRETURNED", trolleyItem.getQTYRETURNED());
                values.put("_SUPERVISOR", trolleyItem.getSUPERVISOR());
                values.put("_Supervisor2", trolleyItem.getSupervisor2());
                values.put("_BaseType", trolleyItem.getBaseType());
                values.put("_BaseRef", trolleyItem.getBaseRef());
                values.put("_BasePriceCode", trolleyItem.getBasePriceCode());
                values.put("_BasePrice", trolleyItem.getBasePrice());
                values.put("_DebDealExcl", trolleyItem.getDebDealExcl());
                values.put("_DebDealIncl", trolleyItem.getDebDealIncl());
                values.put("_AuthoriseCode", trolleyItem.getAuthoriseCode());
                values.put("_EDITABLE", trolleyItem.getEditable());
                values.put("_CUSTOM_VATRATE", trolleyItem.getCustomVATRate());
                // update() returns the number of rows changed, so a count of 0 is the only sign
                // that no row carries this id.
                long nRow = database.update("my_trolley", values, "_recid= '" + trolleyItem.getRecID() + "' ", null);
                if (nRow>0) {
                    error.put(0, "0");error.put(1, String.valueOf(nRow));
                } else {
                    error.put(0, "E-0001");error.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }


    /**
     * Overwrites every editable line that matches the item's stock code, link code, split code,
     * barcode and group with the item's full set of fields. It runs no check first and never
     * inserts, so a missing line ends as "E-0001". An empty stock code is turned away with
     * "E-0002". A null stock code makes isEmpty() throw, which is caught and reported as "E-0006".
     */
    public SparseArray<String> updateTrolleyItem_Editable(TrolleyItem trolleyItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if ((trolleyItem != null)&&(!trolleyItem.getStockCode().isEmpty())) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                ContentValues values = new ContentValues();
                values.put("_group", trolleyItem.getGroup());
                values.put("_PromoFromQTY", trolleyItem.getPromoFromQty());
                values.put("_PromoToQTY", trolleyItem.getPromoToQty());
                values.put("_ScaleLine", trolleyItem.getScaleLine());
                values.put("_ScaleValue", trolleyItem.getScaleValue());
                values.put("_ONLAYBYE", trolleyItem.getOnLaybye());
                values.put("_ONDISPATCH", trolleyItem.getOnDispatch());
                values.put("_AVAILABLE", trolleyItem.getOnAvailable());
                values.put("_SINGLES", trolleyItem.getSingles());
                values.put("_scaleitem", trolleyItem.getScaleItem());
                values.put("_ScaleType", trolleyItem.getScaleType());
                values.put("_KIT_FUNCTION", trolleyItem.getKitFunction());
                values.put("_OrdItemUnits", trolleyItem.getOrdItemUnits());
                values.put("_OLD_PRICE", trolleyItem.getOldPrice());
                values.put("_OLD_EXCL", trolleyItem.getOldExcl());
                values.put("_OLD_INCL", trolleyItem.getOldIncl());
                values.put("_VarPromCount", trolleyItem.getVarPromCount());
                values.put("_VarPromMulti", trolleyItem.getVarPromMulti());
                values.put("_PriceChange", trolleyItem.getPriceChange());
                values.put("_SplitRemQty", trolleyItem.getSplitRemQty());
                values.put("_co", trolleyItem.getCO());
                values.put("_branch", trolleyItem.getBranch());
                values.put("_CHANGEPRICE", trolleyItem.getChangeSelling());
                values.put("_stocktype", trolleyItem.getStockType());
                values.put("_stockcode", trolleyItem.getStockCode());
                values.put("_packunit", trolleyItem.getUnits());
                values.put("_barcode", trolleyItem.getBarcode());
                values.put("_priceexcl", trolleyItem.getExcl());
                values.put("_priceincl", trolleyItem.getIncl());
                values.put("_qty", trolleyItem.getQuantity());
                values.put("_desc1", trolleyItem.getDescription1());
                values.put("_desc2", trolleyItem.getDescription2());
                values.put("_packsize", trolleyItem.getPackSize());
                values.put("_pricecode", trolleyItem.getPriceCode());
                values.put("_linkcode", trolleyItem.getLinkCode());
                values.put("_freeqty", trolleyItem.getFreeQuantity());
                values.put("_wh", trolleyItem.getWH());
                values.put("_mup", trolleyItem.getMUP());
                values.put("_gp", trolleyItem.getGP());
                values.put("_discp", trolleyItem.getDiscP());
                values.put("_discv", trolleyItem.getDiscV());
                values.put("_maxdiscp", trolleyItem.getMaxDiscP());
                values.put("_maxdiscv", trolleyItem.getMaxDiscV());
                values.put("_mingp", trolleyItem.getMinGP());
                values.put("_rounding", trolleyItem.getRounding());
                values.put("_costexcl", trolleyItem.getCostExcl());
                values.put("_costincl", trolleyItem.getCostIncl());
                values.put("_promoexcl", trolleyItem.getPromoExcl());
                values.put("_promoincl", trolleyItem.getPromoIncl());
                values.put("_discvalue", trolleyItem.getDiscountValue());
                values.put("_discType", trolleyItem.getDiscountType());
                values.put("_promo", trolleyItem.getPromotion());
                values.put("_promoCode", trolleyItem.getPromotionCode());
                values.put("_promoType", trolleyItem.getPromotionType());
                values.put("_RebAmnt", trolleyItem.getRebAmnt());
                values.put("_max", trolleyItem.getMaxQuantity());
                values.put("_status", trolleyItem.getStatus());
                values.put("_pin", trolleyItem.getPin());
                values.put("_pintype", trolleyItem.getPinType());
                values.put("_reference", trolleyItem.getReference());
                values.put("_serial", trolleyItem.getSerial());
                values.put("_textbody", trolleyItem.getPinBody());
                values.put("_textheader", trolleyItem.getPinHeader());
                values.put("_texthelp", trolleyItem.getPinHelp());
                values.put("_textfooter", trolleyItem.getPinFooter());
                values.put("_SalesRep", trolleyItem.getSalesRep());
                values.put("_LineVAT", trolleyItem.getLineVAT());
                values.put("_LineTotalExcl", trolleyItem.getLineTotalExcl());
                values.put("_LineTotalIncl", trolleyItem.getLineTotalIncl());
                values.put("_LineTotalCostExcl", trolleyItem.getLineTotalCostExcl());
                values.put("_LineTotalCostIncl", trolleyItem.getLineTotalCostIncl());
                values.put("_Profit", trolleyItem.getProfit());
                values.put("_AvgCostIncl", trolleyItem.getAvgCostIncl());
                values.put("_AvgCostExcl", trolleyItem.getAvgCostExcl());
                values.put("_LineTotal", trolleyItem.getLineTotal());
                values.put("_QtyDecimal", trolleyItem.getQtyDecimal());
                values.put("_CostDecimal", trolleyItem.getCostDecimal());
                values.put("_SellDecimal", trolleyItem.getSellDecimal());
                values.put("_QTYInvoice", trolleyItem.getQTYInvoice());
                values.put("_PRICE", trolleyItem.getPrice());
                values.put("_PROMONO", trolleyItem.getPromotionNo());
                values.put("_DEBDeal", trolleyItem.getDEBDeal());
                values.put("_SellBelow", trolleyItem.getSellBelow());
                values.put("_TrueMiscItem", trolleyItem.getTrueMiscItem());
                values.put("_Dept", trolleyItem.getDept());
                values.put("_SubDept", trolleyItem.getSubDept());
                values.put("_MiscGP", trolleyItem.getMiscGP());
                values.put("_Excl01", trolleyItem.getExcl01());
                values.put("_Incl01", trolleyItem.getIncl01());
                values.put("_Price01", trolleyItem.getPrice01());
                values.put("_vatrate", trolleyItem.getVATRate());
                values.put("_vatcode", trolleyItem.getVATCode());
                values.put("_SaleGroup", trolleyItem.getSaleGroup());
                values.put("_DIMENSIONS", trolleyItem.getDIMENSIONS());
                values.put("_DRCR", trolleyItem.getDRCR());
                values.put("_SQMBOX", trolleyItem.getSQMBOX());
                values.put("_TILESIZE", trolleyItem.getTILESIZE());
                values.put("_TILEGRADE", trolleyItem.getTILEGRADE());
                values.put("_NOOFBOX", trolleyItem.getNOOFBOX());
                values.put("_CASES", trolleyItem.getCASES());
                values.put("_PALETTES", trolleyItem.getPALETTES());
                values.put("_WEIGHT", trolleyItem.getWEIGHT());
                values.put("_LINEWEIGHT", trolleyItem.getLineWEIGHT());
                values.put("_LoyaltyPnts", trolleyItem.getLoyaltyPnts());
                values.put("_SplitQty", trolleyItem.getSplitQty());
                values.put("_SplitUnits", trolleyItem.getSplitUnits());
                values.put("_SplitPriceExcl", trolleyItem.getSplitPriceExcl());
                values.put("_SplitPriceIncl", trolleyItem.getSplitPriceIncl());
                values.put("_PickQty", trolleyItem.getPickQty());
                values.put("_PickBox", trolleyItem.getPickBox());
                values.put("_SerialTrack", trolleyItem.getSerialTrack());
                values.put("_Variant", trolleyItem.getVariant());
                values.put("_SerialCount", trolleyItem.getSerialCount());
                values.put("_SplitCode", trolleyItem.getSplitCode());
                values.put("_OnHand", trolleyItem.getOnHand());
                values.put("_NegativeQty", trolleyItem.getNegativeQty());
                values.put("_FreeStockCode", trolleyItem.getFreeStockCode());
                values.put("_FreeLinkCode", trolleyItem.getFreeLinkCode());
                values.put("_FreeDescription01", trolleyItem.getFreeDescription01());
                values.put("_FreeStockQty", trolleyItem.getFreeStockQty());
                values.put("_FreePerQty", trolleyItem.getFreePerQty());
                values.put("_BINLOCATION", trolleyItem.getBinLocation());
                values.put("_RebAvgAmnt", trolleyItem.getRebAvgAmnt());
                values.put("_DispatchBox", trolleyItem.getDispatchBox());
                values.put("_DispatchBranch", trolleyItem.getDispatchBranch());
                values.put("_QTYBalance", trolleyItem.getQTYBalance());
                values.put("_QTYRETURNED", trolleyItem.getQTYRETURNED());
                values.put("_SUPERVISOR", trolleyItem.getSUPERVISOR());
                values.put("_Supervisor2", trolleyItem.getSupervisor2());
                values.put("_BaseType", trolleyItem.getBaseType());
                values.put("_BaseRef", trolleyItem.getBaseRef());
                values.put("_BasePriceCode", trolleyItem.getBasePriceCode());
                values.put("_BasePrice", trolleyItem.getBasePrice());
                values.put("_DebDealExcl", trolleyItem.getDebDealExcl());
                values.put("_DebDealIncl", trolleyItem.getDebDealIncl());
                values.put("_AuthoriseCode", trolleyItem.getAuthoriseCode());
                values.put("_EDITABLE", trolleyItem.getEditable());
                values.put("_CUSTOM_VATRATE", trolleyItem.getCustomVATRate());
                // The WHERE keys are the item's own values, which are also among the values
                // written. Matched rows therefore keep those keys after the update, and a repeat
                // call finds them again.
                StringBuilder where=new StringBuilder();
                where.append("_stockcode= ? ");
                where.append("AND _linkcode=? ");
                where.append("AND _SplitCode="+trolleyItem.getSplitCode()+" ");
                where.append("AND _barcode=? ");
                where.append("AND _group=? ");
                where.append("AND _EDITABLE IN ('Y','') ");
                // Bound as stock code, link code, barcode, group to follow the placeholders in the
                // WHERE text.
                String[] args={String.valueOf(trolleyItem.getStockCode()), String.valueOf(trolleyItem.getLinkCode()),
                        String.valueOf(trolleyItem.getBarcode()), String.valueOf(trolleyItem.getGroup())};
                // More than one editable row can match. nRow then counts them all, and each
                // receives the same values, quantity included.
                long nRow = database.update("my_trolley", values, where.toString(), args);
                if (nRow>0) {
                    error.put(0, "0");error.put(1, String.valueOf(nRow));
                } else {
                    error.put(0, "E-0001");error.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }




    /**
     * Upserts a trolley line by its product keys, whatever its editable flag. Scale items (scale
     * flag "Y") skip the lookup and go straight to insert, so each weighing becomes its own line.
     * Otherwise checkTrolleyItemNoEdit decides. A found line is overwritten. A missing line is
     * inserted when createIfNotFound is true, and otherwise status "1" is returned. Any other
     * check result is handed back unchanged.
     */
    public SparseArray<String> updateTrolleyItem_CODE(TrolleyItem trolleyItem , boolean createIfNotFound) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if ((trolleyItem != null)&&(!trolleyItem.getStockCode().isEmpty())) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                // getScaleItem() must not be null here; a null flag throws and is reported as
                // "E-0006".
                if (!trolleyItem.getScaleItem().equalsIgnoreCase("Y")) {
                    SparseArray<String> checkResult = checkTrolleyItemNoEdit(trolleyItem);
                    if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("0")) {
                        ContentValues values = new ContentValues();
                        values.put("_group", trolleyItem.getGroup());
                        values.put("_PromoFromQTY", trolleyItem.getPromoFromQty());
                        values.put("_PromoToQTY", trolleyItem.getPromoToQty());
                        values.put("_ScaleLine", trolleyItem.getScaleLine());
                        values.put("_ScaleValue", trolleyItem.getScaleValue());
                        values.put("_ONLAYBYE", trolleyItem.getOnLaybye());
                        values.put("_ONDISPATCH", trolleyItem.getOnDispatch());
                        values.put("_AVAILABLE", trolleyItem.getOnAvailable());
                        values.put("_SINGLES", trolleyItem.getSingles());
                        values.put("_scaleitem", trolleyItem.getScaleItem());
                        values.put("_ScaleType", trolleyItem.getScaleType());
                        values.put("_KIT_FUNCTION", trolleyItem.getKitFunction());
                        values.put("_OrdItemUnits", trolleyItem.getOrdItemUnits());
                        values.put("_OLD_PRICE", trolleyItem.getOldPrice());
                        values.put("_OLD_EXCL", trolleyItem.getOldExcl());
                        values.put("_OLD_INCL", trolleyItem.getOldIncl());
                        values.put("_VarPromCount", trolleyItem.getVarPromCount());
                        values.put("_VarPromMulti", trolleyItem.getVarPromMulti());
                        values.put("_PriceChange", trolleyItem.getPriceChange());
                        values.put("_SplitRemQty", trolleyItem.getSplitRemQty());
                        values.put("_co", trolleyItem.getCO());
                        values.put("_branch", trolleyItem.getBranch());
                        values.put("_CHANGEPRICE", trolleyItem.getChangeSelling());
                        values.put("_stocktype", trolleyItem.getStockType());
                        values.put("_stockcode", trolleyItem.getStockCode());
                        values.put("_packunit", trolleyItem.getUnits());
                        values.put("_barcode", trolleyItem.getBarcode());
                        values.put("_priceexcl", trolleyItem.getExcl());
                        values.put("_priceincl", trolleyItem.getIncl());
                        values.put("_qty", trolleyItem.getQuantity());
                        values.put("_desc1", trolleyItem.getDescription1());
                        values.put("_desc2", trolleyItem.getDescription2());
                        values.put("_packsize", trolleyItem.getPackSize());
                        values.put("_pricecode", trolleyItem.getPriceCode());
                        values.put("_linkcode", trolleyItem.getLinkCode());
                        values.put("_freeqty", trolleyItem.getFreeQuantity());
                        values.put("_wh", trolleyItem.getWH());
                        values.put("_mup", trolleyItem.getMUP());
                        values.put("_gp", trolleyItem.getGP());
                        values.put("_discp", trolleyItem.getDiscP());
                        values.put("_discv", trolleyItem.getDiscV());
                        values.put("_maxdiscp", trolleyItem.getMaxDiscP());
                        values.put("_maxdiscv", trolleyItem.getMaxDiscV());
                        values.put("_mingp", trolleyItem.getMinGP());
                        values.put("_rounding", trolleyItem.getRounding());
                        values.put("_costexcl", trolleyItem.getCostExcl());
                        values.put("_costincl", trolleyItem.getCostIncl());
                        values.put("_promoexcl", trolleyItem.getPromoExcl());
                        values.put("_promoincl", trolleyItem.getPromoIncl());
                        values.put("_discvalue", trolleyItem.getDiscountValue());
                        values.put("_discType", trolleyItem.getDiscountType());
                        values.put("_promo", trolleyItem.getPromotion());
                        values.put("_promoCode", trolleyItem.getPromotionCode());
                        values.put("_promoType", trolleyItem.getPromotionType());
                        values.put("_RebAmnt", trolleyItem.getRebAmnt());
                        values.put("_max", trolleyItem.getMaxQuantity());
                        values.put("_status", trolleyItem.getStatus());
                        values.put("_pin", trolleyItem.getPin());
                        values.put("_pintype", trolleyItem.getPinType());
                        values.put("_reference", trolleyItem.getReference());
                        values.put("_serial", trolleyItem.getSerial());
                        values.put("_textbody", trolleyItem.getPinBody());
                        values.put("_textheader", trolleyItem.getPinHeader());
                        values.put("_texthelp", trolleyItem.getPinHelp());
                        values.put("_textfooter", trolleyItem.getPinFooter());
                        values.put("_SalesRep", trolleyItem.getSalesRep());
                        values.put("_LineVAT", trolleyItem.getLineVAT());
                        values.put("_LineTotalExcl", trolleyItem.getLineTotalExcl());
                        values.put("_LineTotalIncl", trolleyItem.getLineTotalIncl());
                        values.put("_LineTotalCostExcl", trolleyItem.getLineTotalCostExcl());
                        values.put("_LineTotalCostIncl", trolleyItem.getLineTotalCostIncl());
                        values.put("_Profit", trolleyItem.getProfit());
                        values.put("_AvgCostIncl", trolleyItem.getAvgCostIncl());
                        values.put("_AvgCostExcl", trolleyItem.getAvgCostExcl());
                        values.put("_LineTotal", trolleyItem.getLineTotal());
                        values.put("_QtyDecimal", trolleyItem.getQtyDecimal());
                        values.put("_CostDecimal", trolleyItem.getCostDecimal());
                        values.put("_SellDecimal", trolleyItem.getSellDecimal());
                        values.put("_QTYInvoice", trolleyItem.getQTYInvoice());
                        values.put("_PRICE", trolleyItem.getPrice());
                        values.put("_PROMONO", trolleyItem.getPromotionNo());
                        values.put("_DEBDeal", trolleyItem.getDEBDeal());
                        values.put("_SellBelow", trolleyItem.getSellBelow());
                        values.put("_TrueMiscItem", trolleyItem.getTrueMiscItem());
                        values.put("_Dept", trolleyItem.getDept());
                        values.put("_SubDept", trolleyItem.getSubDept());
                        values.put("_MiscGP", trolleyItem.getMiscGP());
                        values.put("_Excl01", trolleyItem.getExcl01());
                        values.put("_Incl01", trolleyItem.getIncl01());
                        values.put("_Price01", trolleyItem.getPrice01());
                        values.put("_vatrate", trolleyItem.getVATRate());
                        values.put("_vatcode", trolleyItem.getVATCode());
                        values.put("_SaleGroup", trolleyItem.getSaleGroup());
                        values.put("_DIMENSIONS", trolleyItem.getDIMENSIONS());
                        values.put("_DRCR", trolleyItem.getDRCR());
                        values.put("_SQMBOX", trolleyItem.getSQMBOX());
                        values.put("_TILESIZE", trolleyItem.getTILESIZE());
                        values.put("_TILEGRADE", trolleyItem.getTILEGRADE());
                        values.put("_NOOFBOX", trolleyItem.getNOOFBOX());
                        values.put("_CASES", trolleyItem.getCASES());
                        values.put("_PALETTES", trolleyItem.getPALETTES());
                        values.put("_WEIGHT", trolleyItem.getWEIGHT());
                        values.put("_LINEWEIGHT", trolleyItem.getLineWEIGHT());
                        values.put("_LoyaltyPnts", trolleyItem.getLoyaltyPnts());
                        values.put("_SplitQty", trolleyItem.getSplitQty());
                        values.put("_SplitUnits", trolleyItem.getSplitUnits());
                        values.put("_SplitPriceExcl", trolleyItem.getSplitPriceExcl());
                        values.put("_SplitPriceIncl", trolleyItem.getSplitPriceIncl());
                        values.put("_PickQty", trolleyItem.getPickQty());
                        values.put("_PickBox", trolleyItem.getPickBox());
                        values.put("_SerialTrack", trolleyItem.getSerialTrack());
                        values.put("_Variant", trolleyItem.getVariant());
                        values.put("_SerialCount", trolleyItem.getSerialCount());
                        values.put("_SplitCode", trolleyItem.getSplitCode());
                        values.put("_OnHand", trolleyItem.getOnHand());
                        values.put("_NegativeQty", trolleyItem.getNegativeQty());
                        values.put("_FreeStockCode", trolleyItem.getFreeStockCode());
                        values.put("_FreeLinkCode", trolleyItem.getFreeLinkCode());
                        values.put("_FreeDescription01", trolleyItem.getFreeDescription01());
                        values.put("_FreeStockQty", trolleyItem.getFreeStockQty());
                        values.put("_FreePerQty", trolleyItem.getFreePerQty());
                        values.put("_BINLOCATION", trolleyItem.getBinLocation());
                        values.put("_RebAvgAmnt", trolleyItem.getRebAvgAmnt());
                        values.put("_DispatchBox", trolleyItem.getDispatchBox());
                        values.put("_DispatchBranch", trolleyItem.getDispatchBranch());
                        values.put("_QTYBalance", trolleyItem.getQTYBalance());
                        values.put("_QTYRETURNED", trolleyItem.getQTYRETURNED());
                        values.put("_SUPERVISOR", trolleyItem.getSUPERVISOR());
                        values.put("_Supervisor2", trolleyItem.getSupervisor2());
                        values.put("_BaseType", trolleyItem.getBaseType());
                        values.put("_BaseRef", trolleyItem.getBaseRef());
                        values.put("_BasePriceCode", trolleyItem.getBasePriceCode());
                        values.put("_BasePrice", trolleyItem.getBasePrice());
                        values.put("_DebDealExcl", trolleyItem.getDebDealExcl());
                        values.put("_DebDealIncl", trolleyItem.getDebDealIncl());
                        values.put("_AuthoriseCode", trolleyItem.getAuthoriseCode());
                        values.put("_EDITABLE", trolleyItem.getEditable());
                        values.put("_CUSTOM_VATRATE", trolleyItem.getCustomVATRate());
                        // No _EDITABLE term is used, consistent with checkTrolleyItemNoEdit, so
                        // locked lines with the same five keys are overwritten along with editable
                        // ones.
                        StringBuilder where=new StringBuilder();
                        where.append("_stockcode= ? ");
                        where.append("AND _linkcode=? ");
                        where.append("AND _SplitCode="+trolleyItem.getSplitCode()+" ");
                        where.append("AND _group=? ");
                        where.append("AND _barcode=? ");
                        // Group comes before barcode in these arguments because this WHERE text
                        // lists _group before _barcode.
                        String[] args={String.valueOf(trolleyItem.getStockCode()), String.valueOf(trolleyItem.getLinkCode()),
                                String.valueOf(trolleyItem.getGroup()), String.valueOf(trolleyItem.getBarcode())};
                        long nRow = database.update("my_trolley", values , where.toString(), args);
                        if (nRow>0) { error.put(0, "0");error.put(1, String.valueOf(nRow)); } else {
                            error.put(0, "E-0001");error.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                        }
                    } else if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("1")) {
                        // Insert path: createTrolleyItem's status, and on success the new row id
                        // in slot 1, are returned as they are.
                        if(createIfNotFound) {
                            return createTrolleyItem(trolleyItem);
                        }else{
                            // When creation is not allowed, a missing line comes back as status
                            // "1". The message text is fixed, so callers should branch on the code
                            // in slot 0, not on the text.
                            error.put(0, "1");error.put(1, "Already Exists!!");
                        }
                    }else{ return checkResult; }
                }else{
                    // Scale items never reach the existence check. With createIfNotFound false
                    // they return status "1" without touching the table.
                    if(createIfNotFound) {
                        return createTrolleyItem(trolleyItem);
                    }else{
                        error.put(0, "1");
                        error.put(1, "Already Exists!!");
                    }
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }





    /**
     * Upserts an editable trolley line matched by stock code, link code, split code, barcode and
     * group. When update_Quantity is false the stored _qty stays as it is while every other column
     * takes the item's values. The insert path always stores the item's quantity. Scale items and
     * unmatched lines go to createTrolleyItem when createIfNotFound is true, and otherwise return
     * status "1".
     */
    public SparseArray<String> updateTrolleyItem(TrolleyItem trolleyItem , boolean update_Quantity , boolean createIfNotFound) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if (trolleyItem != null) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                if (!trolleyItem.getScaleItem().equalsIgnoreCase("Y")) {
                    // This is the editable-only check. A locked line with the same keys is
                    // invisible here, and with createIfNotFound true a second line is inserted
                    // beside it.
                    SparseArray<String> checkResult = checkTrolleyItem(trolleyItem);
                    if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("0")) {
                        ContentValues values = new ContentValues();
                        values.put("_group", trolleyItem.getGroup());
                        values.put("_PromoFromQTY", trolleyItem.getPromoFromQty());
                        values.put("_PromoToQTY", trolleyItem.getPromoToQty());
                        values.put("_ScaleLine", trolleyItem.getScaleLine());
                        values.put("_ScaleValue", trolleyItem.getScaleValue());
                        values.put("_ONLAYBYE", trolleyItem.getOnLaybye());
                        values.put("_ONDISPATCH", trolleyItem.getOnDispatch());
                        values.put("_AVAILABLE", trolleyItem.getOnAvailable());
                        values.put("_SINGLES", trolleyItem.getSingles());
                        values.put("_scaleitem", trolleyItem.getScaleItem());
                        values.put("_ScaleType", trolleyItem.getScaleType());
                        values.put("_KIT_FUNCTION", trolleyItem.getKitFunction());
                        values.put("_OrdItemUnits", trolleyItem.getOrdItemUnits());
                        values.put("_OLD_PRICE", trolleyItem.getOldPrice());
                        values.put("_OLD_EXCL", trolleyItem.getOldExcl());
                        values.put("_OLD_INCL", trolleyItem.getOldIncl());
                        values.put("_VarPromCount", trolleyItem.getVarPromCount());
                        values.put("_VarPromMulti", trolleyItem.getVarPromMulti());
                        values.put("_PriceChange", trolleyItem.getPriceChange());
                        values.put("_SplitRemQty", trolleyItem.getSplitRemQty());
                        values.put("_co", trolleyItem.getCO());
                        values.put("_branch", trolleyItem.getBranch());
                        values.put("_CHANGEPRICE", trolleyItem.getChangeSelling());
                        values.put("_stocktype", trolleyItem.getStockType());
                        values.put("_stockcode", trolleyItem.getStockCode());
                        values.put("_packunit", trolleyItem.getUnits());
                        values.put("_barcode", trolleyItem.getBarcode());
                        values.put("_priceexcl", trolleyItem.getExcl());
                        values.put("_priceincl", trolleyItem.getIncl());
                        // Leaving the key out of ContentValues is what keeps the stored quantity.
                        // For example, with stored _qty 3 and item quantity 1, false keeps 3 and
                        // true writes 1.
                        if(update_Quantity) {
                            values.put("_qty", trolleyItem.getQuantity());
                        }
                        values.put("_desc1", trolleyItem.getDescription1());
                        values.put("_desc2", trolleyItem.getDescription2());
                        values.put("_packsize", trolleyItem.getPackSize());
                        values.put("_pricecode", trolleyItem.getPriceCode());
                        values.put("_linkcode", trolleyItem.getLinkCode());
                        values.put("_freeqty", trolleyItem.getFreeQuantity());
                        values.put("_wh", trolleyItem.getWH());
                        values.put("_mup", trolleyItem.getMUP());
                        values.put("_gp", trolleyItem.getGP());
                        values.put("_discp", trolleyItem.getDiscP());
                        values.put("_discv", trolleyItem.getDiscV());
                        values.put("_maxdiscp", trolleyItem.getMaxDiscP());
                        values.put("_maxdiscv", trolleyItem.getMaxDiscV());
                        values.put("_mingp", trolleyItem.getMinGP());
                        values.put("_rounding", trolleyItem.getRounding());
                        values.put("_costexcl", trolleyItem.getCostExcl());
                        values.put("_costincl", trolleyItem.getCostIncl());
                        values.put("_promoexcl", trolleyItem.getPromoExcl());
                        values.put("_promoincl", trolleyItem.getPromoIncl());
                        values.put("_discvalue", trolleyItem.getDiscountValue());
                        values.put("_discType", trolleyItem.getDiscountType());
                        values.put("_promo", trolleyItem.getPromotion());
                        values.put("_promoCode", trolleyItem.getPromotionCode());
                        values.put("_promoType", trolleyItem.getPromotionType());
                        values.put("_RebAmnt", trolleyItem.getRebAmnt());
                        values.put("_max", trolleyItem.getMaxQuantity());
                        values.put("_status", trolleyItem.getStatus());
                        values.put("_pin", trolleyItem.getPin());
                        values.put("_pintype", trolleyItem.getPinType());
                        values.put("_reference", trolleyItem.getReference());
                        values.put("_serial", trolleyItem.getSerial());
                        values.put("_textbody", trolleyItem.getPinBody());
                        values.put("_textheader", trolleyItem.getPinHeader());
                        values.put("_texthelp", trolleyItem.getPinHelp());
                        values.put("_textfooter", trolleyItem.getPinFooter());
                        values.put("_SalesRep", trolleyItem.getSalesRep());
                        values.put("_LineVAT", trolleyItem.getLineVAT());
                        values.put("_LineTotalExcl", trolleyItem.getLineTotalExcl());
                        values.put("_LineTotalIncl", trolleyItem.getLineTotalIncl());
                        values.put("_LineTotalCostExcl", trolleyItem.getLineTotalCostExcl());
                        values.put("_LineTotalCostIncl", trolleyItem.getLineTotalCostIncl());
                        values.put("_Profit", trolleyItem.getProfit());
                        values.put("_AvgCostIncl", trolleyItem.getAvgCostIncl());
                        values.put("_AvgCostExcl", trolleyItem.getAvgCostExcl());
                        values.put("_LineTotal", trolleyItem.getLineTotal());
                        values.put("_QtyDecimal", trolleyItem.getQtyDecimal());
                        values.put("_CostDecimal", trolleyItem.getCostDecimal());
                        values.put("_SellDecimal", trolleyItem.getSellDecimal());
                        values.put("_QTYInvoice", trolleyItem.getQTYInvoice());
                        values.put("_PRICE", trolleyItem.getPrice());
                        values.put("_PROMONO", trolleyItem.getPromotionNo());
                        values.put("_DEBDeal", trolleyItem.getDEBDeal());
                        values.put("_SellBelow", trolleyItem.getSellBelow());
                        values.put("_TrueMiscItem", trolleyItem.getTrueMiscItem());
                        values.put("_Dept", trolleyItem.getDept());
                        values.put("_SubDept", trolleyItem.getSubDept());
                        values.put("_MiscGP", trolleyItem.getMiscGP());
                        values.put("_Excl01", trolleyItem.getExcl01());
                        values.put("_Incl01", trolleyItem.getIncl01());
                        values.put("_Price01", trolleyItem.getPrice01());
                        values.put("_vatrate", trolleyItem.getVATRate());
                        values.put("_vatcode", trolleyItem.getVATCode());
                        values.put("_SaleGroup", trolleyItem.getSaleGroup());
                        values.put("_DIMENSIONS", trolleyItem.getDIMENSIONS());
                        values.put("_DRCR", trolleyItem.getDRCR());
                        values.put("_SQMBOX", trolleyItem.getSQMBOX());
                        values.put("_TILESIZE", trolleyItem.getTILESIZE());
                        values.put("_TILEGRADE", trolleyItem.getTILEGRADE());
                        values.put("_NOOFBOX", trolleyItem.getNOOFBOX());
                        values.put("_CASES", trolleyItem.getCASES());
                        values.put("_PALETTES", trolleyItem.getPALETTES());
                        values.put("_WEIGHT", trolleyItem.getWEIGHT());
                        values.put("_LINEWEIGHT", trolleyItem.getLineWEIGHT());
                        values.put("_LoyaltyPnts", trolleyItem.getLoyaltyPnts());
                        values.put("_SplitQty", trolleyItem.getSplitQty());
                        values.put("_SplitUnits", trolleyItem.getSplitUnits());
                        values.put("_SplitPriceExcl", trolleyItem.getSplitPriceExcl());
                        values.put("_SplitPriceIncl", trolleyItem.getSplitPriceIncl());
                        values.put("_PickQty", trolleyItem.getPickQty());
                        values.put("_PickBox", trolleyItem.getPickBox());
                        values.put("_SerialTrack", trolleyItem.getSerialTrack());
                        values.put("_Variant", trolleyItem.getVariant());
                        values.put("_SerialCount", trolleyItem.getSerialCount());
                        values.put("_SplitCode", trolleyItem.getSplitCode());
                        values.put("_OnHand", trolleyItem.getOnHand());
                        values.put("_NegativeQty", trolleyItem.getNegativeQty());
                        values.put("_FreeStockCode", trolleyItem.getFreeStockCode());
                        values.put("_FreeLinkCode", trolleyItem.getFreeLinkCode());
                        values.put("_FreeDescription01", trolleyItem.getFreeDescription01());
                        values.put("_FreeStockQty", trolleyItem.getFreeStockQty());
                        values.put("_FreePerQty", trolleyItem.getFreePerQty());
                        values.put("_BINLOCATION", trolleyItem.getBinLocation());
                        values.put("_RebAvgAmnt", trolleyItem.getRebAvgAmnt());
                        values.put("_DispatchBox", trolleyItem.getDispatchBox());
                        values.put("_DispatchBranch", trolleyItem.getDispatchBranch());
                        values.put("_QTYBalance", trolleyItem.getQTYBalance());
                        values.put("_QTYRETURNED", trolleyItem.getQTYRETURNED());
                        values.put("_SUPERVISOR", trolleyItem.getSUPERVISOR());
                        values.put("_Supervisor2", trolleyItem.getSupervisor2());
                        values.put("_BaseType", trolleyItem.getBaseType());
                        values.put("_BaseRef", trolleyItem.getBaseRef());
                        values.put("_BasePriceCode", trolleyItem.getBasePriceCode());
                        values.put("_BasePrice", trolleyItem.getBasePrice());
                        values.put("_DebDealExcl", trolleyItem.getDebDealExcl());
                        values.put("_DebDealIncl", trolleyItem.getDebDealIncl());
                        values.put("_AuthoriseCode", trolleyItem.getAuthoriseCode());
                        values.put("_EDITABLE", trolleyItem.getEditable());
                        values.put("_CUSTOM_VATRATE", trolleyItem.getCustomVATRate());

                        // The handle was already checked at entry. This second test reopens only
                        // if the handle became null or was closed in the meantime, for example by
                        // close() on another thread.
                        if(database==null||!database.isOpen()){ open(); }
                        StringBuilder where=new StringBuilder();
                        where.append("_stockcode= ? ");
                        where.append("AND _linkcode=? ");
                        where.append("AND _SplitCode="+trolleyItem.getSplitCode()+" ");
                        where.append("AND _barcode=? ");
                        where.append("AND _group=? ");
                        where.append("AND _EDITABLE IN ('Y','') ");
                        String[] args={String.valueOf(trolleyItem.getStockCode()), String.valueOf(trolleyItem.getLinkCode()),
                                String.valueOf(trolleyItem.getBarcode()), String.valueOf(trolleyItem.getGroup())};
                        // Every editable row with these keys is updated. Duplicate lines therefore
                        // end up identical, and nRow reports how many there were.
                        long nRow = database.update("my_trolley", values, where.toString(), args);
                        if (nRow>0) {
                            error.put(0, "0");error.put(1, String.valueOf(nRow));
                        } else {
                            error.put(0, "E-0001");error.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                        }
                    } else if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("1")) {
                        if(createIfNotFound) {
                            return createTrolleyItem(trolleyItem);
                        }else{
                            error.put(0, "1");error.put(1, "Already Exists!!");
                        }
                    }else{ return checkResult; }
                }else{
                    if(createIfNotFound) {
                        return createTrolleyItem(trolleyItem);
                    }else{
                        error.put(0, "1");
                        error.put(1, "Already Exists!!");
                    }
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }


    /**
     * Upserts a line by record id. checkTrolleyItemID looks the id up. A match is overwritten with
     * all of the item's fields, _qty included. A miss goes to createTrolleyItem, which gives the
     * new row its own id. Scale items are inserted without any lookup. This overload has no
     * createIfNotFound switch, so any miss inserts.
     */
    public SparseArray<String> updateTrolleyItem(TrolleyItem trolleyItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if (trolleyItem != null) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                    open();
                }
                if (!trolleyItem.getScaleItem().equalsIgnoreCase("Y")) {
                    SparseArray<String> checkResult = checkTrolleyItemID(trolleyItem);
                    if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("0")) {
                        ContentValues values = new ContentValues();
                        values.put("_group", trolleyItem.getGroup());
                        values.put("_PromoFromQTY", trolleyItem.getPromoFromQty());
                        values.put("_PromoToQTY", trolleyItem.getPromoToQty());
                        values.put("_ScaleLine", trolleyItem.getScaleLine());
                        values.put("_ScaleValue", trolleyItem.getScaleValue());
                        values.put("_ONLAYBYE", trolleyItem.getOnLaybye());
                        values.put("_ONDISPATCH", trolleyItem.getOnDispatch());
                        values.put("_AVAILABLE", trolleyItem.getOnAvailable());
                        values.put("_SINGLES", trolleyItem.getSingles());
                        values.put("_scaleitem", trolleyItem.getScaleItem());
                        values.put("_ScaleType", trolleyItem.getScaleType());
                        values.put("_KIT_FUNCTION", trolleyItem.getKitFunction());
                        values.put("_OrdItemUnits", trolleyItem.getOrdItemUnits());
                        values.put("_OLD_PRICE", trolleyItem.getOldPrice());
                        values.put("_OLD_EXCL", trolleyItem.getOldExcl());
                        values.put("_OLD_INCL", trolleyItem.getOldIncl());
                        values.put("_VarPromCount", trolleyItem.getVarPromCount());
                        values.put("_VarPromMulti", trolleyItem.getVarPromMulti());
                        values.put("_PriceChange", trolleyItem.getPriceChange());
                        values.put("_SplitRemQty", trolleyItem.getSplitRemQty());
                        values.put("_co", trolleyItem.getCO());
                        values.put("_branch", trolleyItem.getBranch());
                        values.put("_CHANGEPRICE", trolleyItem.getChangeSelling());
                        values.put("_stocktype", trolleyItem.getStockType());
                        values.put("_stockcode", trolleyItem.getStockCode());
                        values.put("_packunit", trolleyItem.getUnits());
                        values.put("_barcode", trolleyItem.getBarcode());
                        values.put("_priceexcl", trolleyItem.getExcl());
                        values.put("_priceincl", trolleyItem.getIncl());
                        values.put("_qty", trolleyItem.getQuantity());
                        values.put("_desc1", trolleyItem.getDescription1());
                        values.put("_desc2", trolleyItem.getDescription2());
                        values.put("_packsize", trolleyItem.getPackSize());
                        values.put("_pricecode", trolleyItem.getPriceCode());
                        values.put("_linkcode", trolleyItem.getLinkCode());
                        values.put("_freeqty", trolleyItem.getFreeQuantity());
                        values.put("_wh", trolleyItem.getWH());
                        values.put("_mup", trolleyItem.getMUP());
                        values.put("_gp", trolleyItem.getGP());
                        values.put("_discp", trolleyItem.getDiscP());
                        values.put("_discv", trolleyItem.getDiscV());
                        values.put("_maxdiscp", trolleyItem.getMaxDiscP());
                        values.put("_maxdiscv", trolleyItem.getMaxDiscV());
                        values.put("_mingp", trolleyItem.getMinGP());
                        values.put("_rounding", trolleyItem.getRounding());
                        values.put("_costexcl", trolleyItem.getCostExcl());
                        values.put("_costincl", trolleyItem.getCostIncl());
                        values.put("_promoexcl", trolleyItem.getPromoExcl());
                        values.put("_promoincl", trolleyItem.getPromoIncl());
                        values.put("_discvalue", trolleyItem.getDiscountValue());
                        values.put("_discType", trolleyItem.getDiscountType());
                        values.put("_promo", trolleyItem.getPromotion());
                        values.put("_promoCode", trolleyItem.getPromotionCode());
                        values.put("_promoType", trolleyItem.getPromotionType());
                        values.put("_RebAmnt", trolleyItem.getRebAmnt());
                        values.put("_max", trolleyItem.getMaxQuantity());
                        values.put("_status", trolleyItem.getStatus());
                        values.put("_pin", trolleyItem.getPin());
                        values.put("_pintype", trolleyItem.getPinType());
                        values.put("_reference", trolleyItem.getReference());
                        values.put("_serial", trolleyItem.getSerial());
                        values.put("_textbody", trolleyItem.getPinBody());
                        values.put("_textheader", trolleyItem.getPinHeader());
                        values.put("_texthelp", trolleyItem.getPinHelp());
                        values.put("_textfooter", trolleyItem.getPinFooter());
                        values.put("_SalesRep", trolleyItem.getSalesRep());
                        values.put("_LineVAT", trolleyItem.getLineVAT());
                        values.put("_LineTotalExcl", trolleyItem.getLineTotalExcl());
                        values.put("_LineTotalIncl", trolleyItem.getLineTotalIncl());
                        values.put("_LineTotalCostExcl", trolleyItem.getLineTotalCostExcl());
                        values.put("_LineTotalCostIncl", trolleyItem.getLineTotalCostIncl());
                        values.put("_Profit", trolleyItem.getProfit());
                        values.put("_AvgCostIncl", trolleyItem.getAvgCostIncl());
                        values.put("_AvgCostExcl", trolleyItem.getAvgCostExcl());
                        values.put("_LineTotal", trolleyItem.getLineTotal());
                        values.put("_QtyDecimal", trolleyItem.getQtyDecimal());
                        values.put("_CostDecimal", trolleyItem.getCostDecimal());
                        values.put("_SellDecimal", trolleyItem.getSellDecimal());
                        values.put("_QTYInvoice", trolleyItem.getQTYInvoice());
                        values.put("_PRICE", trolleyItem.getPrice());
                        values.put("_PROMONO", trolleyItem.getPromotionNo());
                        values.put("_DEBDeal", trolleyItem.getDEBDeal());
                        values.put("_SellBelow", trolleyItem.getSellBelow());
                        values.put("_TrueMiscItem", trolleyItem.getTrueMiscItem());
                        values.put("_Dept", trolleyItem.getDept());
                        values.put("_SubDept", trolleyItem.getSubDept());
                        values.put("_MiscGP", trolleyItem.getMiscGP());
                        values.put("_Excl01", trolleyItem.getExcl01());
                        values.put("_Incl01", trolleyItem.getIncl01());
                        values.put("_Price01", trolleyItem.getPrice01());
                        values.put("_vatrate", trolleyItem.getVATRate());
                        values.put("_vatcode", trolleyItem.getVATCode());
                        values.put("_SaleGroup", trolleyItem.getSaleGroup());
                        values.put("_DIMENSIONS", trolleyItem.getDIMENSIONS());
                        values.put("_DRCR", trolleyItem.getDRCR());
                        values.put("_SQMBOX", trolleyItem.getSQMBOX());
                        values.put("_TILESIZE", trolleyItem.getTILESIZE());
                        values.put("_TILEGRADE", trolleyItem.getTILEGRADE());
                        values.put("_NOOFBOX", trolleyItem.getNOOFBOX());
                        values.put("_CASES", trolleyItem.getCASES());
                        values.put("_PALETTES", trolleyItem.getPALETTES());
                        values.put("_WEIGHT", trolleyItem.getWEIGHT());
                        values.put("_LINEWEIGHT", trolleyItem.getLineWEIGHT());
                        values.put("_LoyaltyPnts", trolleyItem.getLoyaltyPnts());
                        values.put("_SplitQty", trolleyItem.getSplitQty());
                        values.put("_SplitUnits", trolleyItem.getSplitUnits());
                        values.put("_SplitPriceExcl", trolleyItem.getSplitPriceExcl());
                        values.put("_SplitPriceIncl", trolleyItem.getSplitPriceIncl());
                        values.put("_PickQty", trolleyItem.getPickQty());
                        values.put("_PickBox", trolleyItem.getPickBox());
                        values.put("_SerialTrack", trolleyItem.getSerialTrack());
                        values.put("_Variant", trolleyItem.getVariant());
                        values.put("_SerialCount", trolleyItem.getSerialCount());
                        values.put("_SplitCode", trolleyItem.getSplitCode());
                        values.put("_OnHand", trolleyItem.getOnHand());
                        values.put("_NegativeQty", trolleyItem.getNegativeQty());
                        values.put("_FreeStockCode", trolleyItem.getFreeStockCode());
                        values.put("_FreeLinkCode", trolleyItem.getFreeLinkCode());
                        values.put("_FreeDescription01", trolleyItem.getFreeDescription01());
                        values.put("_FreeStockQty", trolleyItem.getFreeStockQty());
                        values.put("_FreePerQty", trolleyItem.getFreePerQty());
                        values.put("_BINLOCATION", trolleyItem.getBinLocation());
                        values.put("_RebAvgAmnt", trolleyItem.getRebAvgAmnt());
                        values.put("_DispatchBox", trolleyItem.getDispatchBox());
                        values.put("_DispatchBranch", trolleyItem.getDispatchBranch());
                        values.put("_QTYBalance", trolleyItem.getQTYBalance());
                        values.put("_QTYRETURNED", trolleyItem.getQTYRETURNED());
                        values.put("_SUPERVISOR", trolleyItem.getSUPERVISOR());
                        values.put("_Supervisor2", trolleyItem.getSupervisor2());
                        values.put("_BaseType", trolleyItem.getBaseType());
                        values.put("_BaseRef", trolleyItem.getBaseRef());
                        values.put("_BasePriceCode", trolleyItem.getBasePriceCode());
                        values.put("_BasePrice", trolleyItem.getBasePrice());
                        values.put("_DebDealExcl", trolleyItem.getDebDealExcl());
                        values.put("_DebDealIncl", trolleyItem.getDebDealIncl());
                        values.put("_AuthoriseCode", trolleyItem.getAuthoriseCode());
                        values.put("_EDITABLE", trolleyItem.getEditable());
                        values.put("_CUSTOM_VATRATE", trolleyItem.getCustomVATRate());

                        if(database==null||!database.isOpen()){ open(); }
                        // The id is inlined between quotes exactly as in checkTrolleyItemID, so
                        // the update targets the row the check just found.
                        StringBuilder where=new StringBuilder();
                        where.append("_recid= '"+trolleyItem.getRecID()+"' ");

                        long nRow = database.update("my_trolley", values ,  where.toString() , null);
                        if (nRow>0) {
                            error.put(0, "0");error.put(1, String.valueOf(nRow));
                        } else {
                            error.put(0, "E-0001");error.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                        }
                    } else if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("1")) {
                        // An item whose id matches no row, such as one not yet stored, is added as
                        // a new line. createTrolleyItem does not write the item's record id, so
                        // the new row's id is assigned by the table.
                        return createTrolleyItem(trolleyItem);
                    }else{ return checkResult; }
                }else{
                    // Scale lines are added as new rows and never merged, even when the item
                    // carries the id of a stored row.
                    return createTrolleyItem(trolleyItem);
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }


    /**
     * An upsert like the three-argument updateTrolleyItem, with optional _qty and
     * createIfNotFound, but its UPDATE omits the _EDITABLE term. The check still needs an editable
     * match. Without one, the method inserts or returns status "1". Once one editable match
     * exists, every row with the same stock code, link code, split code, group and barcode is
     * overwritten, editable or not.
     */
    @SuppressWarnings("ConstantConditions")
    public SparseArray<String> updateTrolleyItem_NOedit(TrolleyItem trolleyItem, boolean update_Quantity ,  boolean createIfNotFound) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if (trolleyItem != null) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()) {
                    open();
                }
                if (!trolleyItem.getScaleItem().equalsIgnoreCase("Y")) {
                    SparseArray<String> checkResult = checkTrolleyItem(trolleyItem);
                    if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("0")) {
                        ContentValues values = new ContentValues();
                        values.put("_group", trolleyItem.getGroup());
                        values.put("_PromoFromQTY", trolleyItem.getPromoFromQty());
                        values.put("_PromoToQTY", trolleyItem.getPromoToQty());
                        values.put("_ScaleLine", trolleyItem.getScaleLine());
                        values.put("_ScaleValue", trolleyItem.getScaleValue());
                        values.put("_ONLAYBYE", trolleyItem.getOnLaybye());
                        values.put("_ONDISPATCH", trolleyItem.getOnDispatch());
                        values.put("_AVAILABLE", trolleyItem.getOnAvailable());
                        values.put("_SINGLES", trolleyItem.getSingles());
                        values.put("_scaleitem", trolleyItem.getScaleItem());
                        values.put("_ScaleType", trolleyItem.getScaleType());
                        values.put("_KIT_FUNCTION", trolleyItem.getKitFunction());
                        values.put("_OrdItemUnits", trolleyItem.getOrdItemUnits());
                        values.put("_OLD_PRICE", trolleyItem.getOldPrice());
                        values.put("_OLD_EXCL", trolleyItem.getOldExcl());
                        values.put("_OLD_INCL", trolleyItem.getOldIncl());
                        values.put("_VarPromCount", trolleyItem.getVarPromCount());
                        values.put("_VarPromMulti", trolleyItem.getVarPromMulti());
                        values.put("_PriceChange", trolleyItem.getPriceChange());
                        values.put("_SplitRemQty", trolleyItem.getSplitRemQty());
                        values.put("_co", trolleyItem.getCO());
                        values.put("_branch", trolleyItem.getBranch());
                        values.put("_CHANGEPRICE", trolleyItem.getChangeSelling());
                        values.put("_stocktype", trolleyItem.getStockType());
                        values.put("_stockcode", trolleyItem.getStockCode());
                        values.put("_packunit", trolleyItem.getUnits());
                        values.put("_barcode", trolleyItem.getBarcode());
                        values.put("_priceexcl", trolleyItem.getExcl());
                        values.put("_priceincl", trolleyItem.getIncl());
                        // Same quantity rule as updateTrolleyItem: false keeps the stored _qty of
                        // each matched row, including locked rows that the WHERE text also
                        // reaches.
                        if(update_Quantity) {
                            values.put("_qty", trolleyItem.getQuantity());
                        }
                        values.put("_desc1", trolleyItem.getDescription1());
                        values.put("_desc2", trolleyItem.getDescription2());
                        values.put("_packsize", trolleyItem.getPackSize());
                        values.put("_pricecode", trolleyItem.getPriceCode());
                        values.put("_linkcode", trolleyItem.getLinkCode());
                        values.put("_freeqty", trolleyItem.getFreeQuantity());
                        values.put("_wh", trolleyItem.getWH());
                        values.put("_mup", trolleyItem.getMUP());
                        values.put("_gp", trolleyItem.getGP());
                        values.put("_discp", trolleyItem.getDiscP());
                        values.put("_discv", trolleyItem.getDiscV());
                        values.put("_maxdiscp", trolleyItem.getMaxDiscP());
                        values.put("_maxdiscv", trolleyItem.getMaxDiscV());
                        values.put("_mingp", trolleyItem.getMinGP());
                        values.put("_rounding", trolleyItem.getRounding());
                        values.put("_costexcl", trolleyItem.getCostExcl());
                        values.put("_costincl", trolleyItem.getCostIncl());
                        values.put("_promoexcl", trolleyItem.getPromoExcl());
                        values.put("_promoincl", trolleyItem.getPromoIncl());
                        values.put("_discvalue", trolleyItem.getDiscountValue());
                        values.put("_discType", trolleyItem.getDiscountType());
                        values.put("_promo", trolleyItem.getPromotion());
                        values.put("_promoCode", trolleyItem.getPromotionCode());
                        values.put("_promoType", trolleyItem.getPromotionType());
                        values.put("_RebAmnt", trolleyItem.getRebAmnt());
                        values.put("_max", trolleyItem.getMaxQuantity());
                        values.put("_status", trolleyItem.getStatus());
                        values.put("_pin", trolleyItem.getPin());
                        values.put("_pintype", trolleyItem.getPinType());
                        values.put("_reference", trolleyItem.getReference());
                        values.put("_serial", trolleyItem.getSerial());
                        values.put("_textbody", trolleyItem.getPinBody());
                        values.put("_textheader", trolleyItem.getPinHeader());
                        values.put("_texthelp", trolleyItem.getPinHelp());
                        values.put("_textfooter", trolleyItem.getPinFooter());
                        values.put("_SalesRep", trolleyItem.getSalesRep());
                        values.put("_LineVAT", trolleyItem.getLineVAT());
                        values.put("_LineTotalExcl", trolleyItem.getLineTotalExcl());
                        values.put("_LineTotalIncl", trolleyItem.getLineTotalIncl());
                        values.put("_LineTotalCostExcl", trolleyItem.getLineTotalCostExcl());
                        values.put("_LineTotalCostIncl", trolleyItem.getLineTotalCostIncl());
                        values.put("_Profit", trolleyItem.getProfit());
                        values.put("_AvgCostIncl", trolleyItem.getAvgCostIncl());
                        values.put("_AvgCostExcl", trolleyItem.getAvgCostExcl());
                        values.put("_LineTotal", trolleyItem.getLineTotal());
                        values.put("_QtyDecimal", trolleyItem.getQtyDecimal());
                        values.put("_CostDecimal", trolleyItem.getCostDecimal());
                        values.put("_SellDecimal", trolleyItem.getSellDecimal());
                        values.put("_QTYInvoice", trolleyItem.getQTYInvoice());
                        values.put("_PRICE", trolleyItem.getPrice());
                        values.put("_PROMONO", trolleyItem.getPromotionNo());
                        values.put("_DEBDeal", trolleyItem.getDEBDeal());
                        values.put("_SellBelow", trolleyItem.getSellBelow());
                        values.put("_TrueMiscItem", trolleyItem.getTrueMiscItem());
                        values.put("_Dept", trolleyItem.getDept());
                        values.put("_SubDept", trolleyItem.getSubDept());
                        values.put("_MiscGP", trolleyItem.getMiscGP());
                        values.put("_Excl01", trolleyItem.getExcl01());
                        values.put("_Incl01", trolleyItem.getIncl01());
                        values.put("_Price01", trolleyItem.getPrice01());
                        values.put("_vatrate", trolleyItem.getVATRate());
                        values.put("_vatcode", trolleyItem.getVATCode());
                        values.put("_SaleGroup", trolleyItem.getSaleGroup());
                        values.put("_DIMENSIONS", trolleyItem.getDIMENSIONS());
                        values.put("_DRCR", trolleyItem.getDRCR());
                        values.put("_SQMBOX", trolleyItem.getSQMBOX());
                        values.put("_TILESIZE", trolleyItem.getTILESIZE());
                        values.put("_TILEGRADE", trolleyItem.getTILEGRADE());
                        values.put("_NOOFBOX", trolleyItem.getNOOFBOX());
                        values.put("_CASES", trolleyItem.getCASES());
                        values.put("_PALETTES", trolleyItem.getPALETTES());
                        values.put("_WEIGHT", trolleyItem.getWEIGHT());
                        values.put("_LINEWEIGHT", trolleyItem.getLineWEIGHT());
                        values.put("_LoyaltyPnts", trolleyItem.getLoyaltyPnts());
                        values.put("_SplitQty", trolleyItem.getSplitQty());
                        values.put("_SplitUnits", trolleyItem.getSplitUnits());
                        values.put("_SplitPriceExcl", trolleyItem.getSplitPriceExcl());
                        values.put("_SplitPriceIncl", trolleyItem.getSplitPriceIncl());
                        values.put("_PickQty", trolleyItem.getPickQty());
                        values.put("_PickBox", trolleyItem.getPickBox());
                        values.put("_SerialTrack", trolleyItem.getSerialTrack());
                        values.put("_Variant", trolleyItem.getVariant());
                        values.put("_SerialCount", trolleyItem.getSerialCount());
                        values.put("_SplitCode", trolleyItem.getSplitCode());
                        values.put("_OnHand", trolleyItem.getOnHand());
                        values.put("_NegativeQty", trolleyItem.getNegativeQty());
                        values.put("_FreeStockCode", trolleyItem.getFreeStockCode());
                        values.put("_FreeLinkCode", trolleyItem.getFreeLinkCode());
                        values.put("_FreeDescription01", trolleyItem.getFreeDescription01());
                        values.put("_FreeStockQty", trolleyItem.getFreeStockQty());
                        values.put("_FreePerQty", trolleyItem.getFreePerQty());
                        values.put("_BINLOCATION", trolleyItem.getBinLocation());
                        values.put("_RebAvgAmnt", trolleyItem.getRebAvgAmnt());
                        values.put("_DispatchBox", trolleyItem.getDispatchBox());
                        values.put("_DispatchBranch", trolleyItem.getDispatchBranch());
                        values.put("_QTYBalance", trolleyItem.getQTYBalance());
                        values.put("_QTYRETURNED", trolleyItem.getQTYRETURNED());
                        values.put("_SUPERVISOR", trolleyItem.getSUPERVISOR());
                        values.put("_Supervisor2", trolleyItem.getSupervisor2());
                        values.put("_BaseType", trolleyItem.getBaseType());
                        values.put("_BaseRef", trolleyItem.getBaseRef());
                        values.put("_BasePriceCode", trolleyItem.getBasePriceCode());
                        values.put("_BasePrice", trolleyItem.getBasePrice());
                        values.put("_DebDealExcl", trolleyItem.getDebDealExcl());
                        values.put("_DebDealIncl", trolleyItem.getDebDealIncl());
                        values.put("_AuthoriseCode", trolleyItem.getAuthoriseCode());
                        values.put("_EDITABLE", trolleyItem.getEditable());
                        values.put("_CUSTOM_VATRATE", trolleyItem.getCustomVATRate());

                        if(database==null||!database.isOpen()){ open(); }
                        // Order is stock code, link code, group, barcode, to follow the inline
                        // WHERE text. The check builds its own argument array in its own order, so
                        // the two arrays never mix.
                        String[] args={String.valueOf(trolleyItem.getStockCode()), String.valueOf(trolleyItem.getLinkCode()),
                                String.valueOf(trolleyItem.getGroup()), String.valueOf(trolleyItem.getBarcode())};
                        // update() counts every matched row, so nRow can exceed 1 when editable
                        // and locked copies share the keys.
                        long nRow = database.update("my_trolley", values, "_stockcode= ? AND _linkcode=? AND _SplitCode="+trolleyItem.getSplitCode()+" AND _group=? AND _barcode=?  ", args);
                        if (nRow>0) {
                            error.put(0, "0");error.put(1, String.valueOf(nRow));
                        } else {
                            error.put(0, "E-0001");error.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
                        }
                    } else if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("1")) {
                        if(createIfNotFound) {
                            return createTrolleyItem(trolleyItem);
                        }else{
                            error.put(0, "1");error.put(1, "Already Exists!!");
                        }
                    }else{ return checkResult; }
                }else{
                    if(createIfNotFound) {
                        return createTrolleyItem(trolleyItem);
                    }else{
                        error.put(0, "1");
                        error.put(1, "Already Exists!!");
                    }
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }


    /**
     * Moves every trolley line from oldgroup to newgroup in one UPDATE and returns "0" with the
     * number of lines moved. An old group with no lines is reported as "E-0001", not as success
     * with zero rows. Lines already in newgroup are untouched, so moving into an existing group
     * merges the two.
     */
    @SuppressWarnings("ConstantConditions")
    public SparseArray<String> updateTrolleyItemGroup(String oldgroup , String newgroup) {
        SparseArray<String> error = new SparseArray<>();
        try {
            ContentValues values = new ContentValues();
            values.put("_group", newgroup);
            if(database==null||!database.isOpen()){ open(); }
            // A null oldgroup is bound as the text "null" through String.valueOf, so it matches no
            // SQL NULL group. A null newgroup is stored as SQL NULL by ContentValues.
            long nRow = database.update("my_trolley", values, "_group=?  ", new String[]{String.valueOf(oldgroup)});
            if (nRow>0) {
                error.put(0, "0");error.put(1, String.valueOf(nRow));
            } else {
                error.put(0, "E-0001");error.put(1, "Failed To Update 'my_trolley',And I Don't Know Why.");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }


    /**
     * Inserts the item as a new trolley line and returns "0" with the new row id. Returns "E-0001"
     * when insert() reports failure, "E-0002" for a null item, and "E-0006" on an exception. This
     * method makes no duplicate check; the upsert methods call it after their own lookup. _recid
     * is not put, so the stored id comes from the table, not from the item.
     */
    public SparseArray<String> createTrolleyItem(TrolleyItem trolleyItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            // Unlike most of the update methods, this one checks the handle before the null-item
            // test, so a null item still opens the database.
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            if (trolleyItem != null) {
                ContentValues values = new ContentValues();
                values.put("_group", trolleyItem.getGroup());
                values.put("_PromoFromQTY", trolleyItem.getPromoFromQty());
                values.put("_PromoToQTY", trolleyItem.getPromoToQty());
                values.put("_ScaleLine", trolleyItem.getScaleLine());
                values.put("_ScaleValue", trolleyItem.getScaleValue());
                values.put("_scaleitem", trolleyItem.getScaleItem());
                values.put("_ScaleType", trolleyItem.getScaleType());
                values.put("_ONLAYBYE", trolleyItem.getOnLaybye());
                values.put("_ONDISPATCH", trolleyItem.getOnDispatch());
                values.put("_AVAILABLE", trolleyItem.getOnAvailable());
                values.put("_SINGLES", trolleyItem.getSingles());
                values.put("_KIT_FUNCTION", trolleyItem.getKitFunction());
                values.put("_OrdItemUnits", trolleyItem.getOrdItemUnits());
                values.put("_OLD_EXCL", trolleyItem.getOldExcl());
                values.put("_OLD_INCL", trolleyItem.getOldIncl());
                values.put("_OLD_PRICE", trolleyItem.getOldPrice());
                values.put("_VarPromCount", trolleyItem.getVarPromCount());
                values.put("_VarPromMulti", trolleyItem.getVarPromMulti());
                values.put("_PriceChange", trolleyItem.getPriceChange());
                values.put("_SplitRemQty", trolleyItem.getSplitRemQty());
                values.put("_co", trolleyItem.getCO());
                values.put("_branch", trolleyItem.getBranch());
                values.put("_CHANGEPRICE", trolleyItem.getChangeSelling());
                values.put("_stocktype", trolleyItem.getStockType());
                values.put("_stockcode", trolleyItem.getStockCode());
                values.put("_packunit", trolleyItem.getUnits());
                values.put("_barcode", trolleyItem.getBarcode());
                values.put("_priceexcl", trolleyItem.getExcl());
                values.put("_priceincl", trolleyItem.getIncl());
                values.put("_qty", trolleyItem.getQuantity());
                values.put("_desc1", trolleyItem.getDescription1());
                values.put("_desc2", trolleyItem.getDescription2());
                values.put("_packsize", trolleyItem.getPackSize());
                values.put("_pricecode", trolleyItem.getPriceCode());
                values.put("_linkcode", trolleyItem.getLinkCode());
                values.put("_freeqty", trolleyItem.getFreeQuantity());
                values.put("_wh", trolleyItem.getWH());
                values.put("_mup", trolleyItem.getMUP());
                values.put("_gp", trolleyItem.getGP());
                values.put("_discp", trolleyItem.getDiscP());
                values.put("_discv", trolleyItem.getDiscV());
                values.put("_maxdiscp", trolleyItem.getMaxDiscP());
                values.put("_maxdiscv", trolleyItem.getMaxDiscV());
                values.put("_mingp", trolleyItem.getMinGP());
                values.put("_rounding", trolleyItem.getRounding());
                values.put("_costexcl", trolleyItem.getCostExcl());
                values.put("_costincl", trolleyItem.getCostIncl());
                values.put("_promoexcl", trolleyItem.getPromoExcl());
                values.put("_promoincl", trolleyItem.getPromoIncl());
                values.put("_discvalue", trolleyItem.getDiscountValue());
                values.put("_discType", trolleyItem.getDiscountType());
                values.put("_promo", trolleyItem.getPromotion());
                values.put("_promoCode", trolleyItem.getPromotionCode());
                values.put("_promoType", trolleyItem.getPromotionType());
                values.put("_RebAmnt", trolleyItem.getRebAmnt());
                values.put("_max", trolleyItem.getMaxQuantity());
                values.put("_status", trolleyItem.getStatus());
                values.put("_pin", trolleyItem.getPin());
                values.put("_pintype", trolleyItem.getPinType());
                values.put("_reference", trolleyItem.getReference());
                values.put("_serial", trolleyItem.getSerial());
                values.put("_textbody", trolleyItem.getPinBody());
                values.put("_textheader", trolleyItem.getPinHeader());
                values.put("_texthelp", trolleyItem.getPinHelp());
                values.put("_textfooter", trolleyItem.getPinFooter());
                values.put("_SalesRep", trolleyItem.getSalesRep());
                values.put("_LineVAT", trolleyItem.getLineVAT());
                values.put("_LineTotalExcl", trolleyItem.getLineTotalExcl());
                values.put("_LineTotalIncl", trolleyItem.getLineTotalIncl());
                values.put("_LineTotalCostExcl", trolleyItem.getLineTotalCostExcl());
                values.put("_LineTotalCostIncl", trolleyItem.getLineTotalCostIncl());
                values.put("_Profit", trolleyItem.getProfit());
                values.put("_AvgCostIncl", trolleyItem.getAvgCostIncl());
                values.put("_AvgCostExcl", trolleyItem.getAvgCostExcl());
                values.put("_LineTotal", trolleyItem.getLineTotal());
                values.put("_QtyDecimal", trolleyItem.getQtyDecimal());
                values.put("_CostDecimal", trolleyItem.getCostDecimal());
                values.put("_SellDecimal", trolleyItem.getSellDecimal());
                values.put("_QTYInvoice", trolleyItem.getQTYInvoice());
                values.put("_PRICE", trolleyItem.getPrice());
                values.put("_PROMONO", trolleyItem.getPromotionNo());
                values.put("_DEBDeal", trolleyItem.getDEBDeal());
                values.put("_SellBelow", trolleyItem.getSellBelow());
                values.put("_TrueMiscItem", trolleyItem.getTrueMiscItem());
                values.put("_Dept", trolleyItem.getDept());
                values.put("_SubDept", trolleyItem.getSubDept());
                values.put("_MiscGP", trolleyItem.getMiscGP());
                values.put("_Excl01", trolleyItem.getExcl01());
                values.put("_Incl01", trolleyItem.getIncl01());
                values.put("_Price01", trolleyItem.getPrice01());
                values.put("_vatrate", trolleyItem.getVATRate());
                values.put("_vatcode", trolleyItem.getVATCode());
                values.put("_SaleGroup", trolleyItem.getSaleGroup());
                values.put("_DIMENSIONS", trolleyItem.getDIMENSIONS());
                values.put("_DRCR", trolleyItem.getDRCR());
                values.put("_SQMBOX", trolleyItem.getSQMBOX());
                values.put("_TILESIZE", trolleyItem.getTILESIZE());
                values.put("_TILEGRADE", trolleyItem.getTILEGRADE());
                values.put("_NOOFBOX", trolleyItem.getNOOFBOX());
                values.put("_CASES", trolleyItem.getCASES());
                values.put("_PALETTES", trolleyItem.getPALETTES());
                values.put("_WEIGHT", trolleyItem.getWEIGHT());
                values.put("_LINEWEIGHT", trolleyItem.getLineWEIGHT());
                values.put("_LoyaltyPnts", trolleyItem.getLoyaltyPnts());
                values.put("_SplitQty", trolleyItem.getSplitQty());
                values.put("_SplitUnits", trolleyItem.getSplitUnits());
                values.put("_SplitPriceExcl", trolleyItem.getSplitPriceExcl());
                values.put("_SplitPriceIncl", trolleyItem.getSplitPriceIncl());
                values.put("_PickQty", trolleyItem.getPickQty());
                values.put("_PickBox", trolleyItem.getPickBox());
                values.put("_SerialTrack", trolleyItem.getSerialTrack());
                values.put("_Variant", trolleyItem.getVariant());
                values.put("_SerialCount", trolleyItem.getSerialCount());
                values.put("_SplitCode", trolleyItem.getSplitCode());
                values.put("_FreeStockCode", trolleyItem.getFreeStockCode());
                values.put("_FreeLinkCode", trolleyItem.getFreeLinkCode());
                values.put("_FreeDescription01", trolleyItem.getFreeDescription01());
                values.put("_FreeStockQty", trolleyItem.getFreeStockQty());
                values.put("_FreePerQty", trolleyItem.getFreePerQty());
                values.put("_OnHand", trolleyItem.getOnHand());
                values.put("_NegativeQty", trolleyItem.getNegativeQty());
                values.put("_BINLOCATION", trolleyItem.getBinLocation());
                values.put("_RebAvgAmnt", trolleyItem.getRebAvgAmnt());
                values.put("_DispatchBox", trolleyItem.getDispatchBox());
                values.put("_DispatchBranch", trolleyItem.getDispatchBranch());
                values.put("_QTYBalance", trolleyItem.getQTYBalance());
                values.put("_QTYRETURNED", trolleyItem.getQTYRETURNED());
                values.put("_SUPERVISOR", trolleyItem.getSUPERVISOR());
                values.put("_Supervisor2", trolleyItem.getSupervisor2());
                values.put("_BaseType", trolleyItem.getBaseType());
                values.put("_BaseRef", trolleyItem.getBaseRef());
                values.put("_BasePriceCode", trolleyItem.getBasePriceCode());
                values.put("_BasePrice", trolleyItem.getBasePrice());
                values.put("_DebDealExcl", trolleyItem.getDebDealExcl());
                values.put("_DebDealIncl", trolleyItem.getDebDealIncl());
                values.put("_AuthoriseCode", trolleyItem.getAuthoriseCode());
                values.put("_EDITABLE", trolleyItem.getEditable());
                values.put("_CUSTOM_VATRATE", trolleyItem.getCustomVATRate());

                if(database==null||!database.isOpen()){ open(); }
                // insert() returns the new row id, or -1 on error. The nRow > 0 test treats -1,
                // and also a row id of 0, as failure.
                long nRow = database.insert("my_trolley", null,   values);
                if (nRow>0) {
                    error.put(0, "0");error.put(1, String.valueOf(nRow));
                } else {
                    error.put(0, "E-0001");error.put(1, "Failed To Insert Into 'my_trolley',And I Don't Know Why.");
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }



    /**
     * Builds a TrolleyItem from the cursor's current row. The caller positions the cursor and
     * remains responsible for closing it. Each column is found by name, so the projection must
     * include every column read here, as allTrolley does. Each numeric column is read as a float
     * or an int to match its setter.
     */
    private TrolleyItem cursorToTrolleyItem(Cursor cursor) {
        TrolleyItem trolleyItem = new TrolleyItem();
        trolleyItem.setGroup(cursor.getString(cursor.getColumnIndex("_group")));
        trolleyItem.setPromoFromQty(cursor.getFloat(cursor.getColumnIndex("_PromoFromQTY")));
        trolleyItem.setPromoToQty(cursor.getFloat(cursor.getColumnIndex("_PromoToQTY")));
        trolleyItem.setEditable(cursor.getString(cursor.getColumnIndex("_EDITABLE")));
        trolleyItem.setScaleLine(cursor.getString(cursor.getColumnIndex("_ScaleLine")));
        trolleyItem.setScaleValue(cursor.getFloat(cursor.getColumnIndex("_ScaleValue")));
        trolleyItem.setScaleItem(cursor.getString(cursor.getColumnIndex("_scaleitem")));
        trolleyItem.setScaleType(cursor.getString(cursor.getColumnIndex("_ScaleType")));
        trolleyItem.setOnLaybye(cursor.getFloat(cursor.getColumnIndex("_ONLAYBYE")));
        trolleyItem.setOnDispatch(cursor.getFloat(cursor.getColumnIndex("_ONDISPATCH")));
        trolleyItem.setOnAvailable(cursor.getFloat(cursor.getColumnIndex("_AVAILABLE")));
        trolleyItem.setSingles(cursor.getInt(cursor.getColumnIndex("_SINGLES")));
        trolleyItem.setKitFunction(cursor.getString(cursor.getColumnIndex("_KIT_FUNCTION")));
        trolleyItem.setOrdItemUnits(cursor.getInt(cursor.getColumnIndex("_OrdItemUnits")));
        trolleyItem.setOldPrice(cursor.getFloat(cursor.getColumnIndex("_OLD_PRICE")));
        trolleyItem.setOldExcl(cursor.getFloat(cursor.getColumnIndex("_OLD_EXCL")));
        trolleyItem.setOldIncl(cursor.getFloat(cursor.getColumnIndex("_OLD_INCL")));
        trolleyItem.setVarPromCount(cursor.getFloat(cursor.getColumnIndex("_VarPromCount")));
        trolleyItem.setVarPromMulti(cursor.getFloat(cursor.getColumnIndex("_VarPromMulti")));
        trolleyItem.setSplitRemQty(cursor.getFloat(cursor.getColumnIndex("_SplitRemQty")));
        trolleyItem.setPriceChange(cursor.getString(cursor.getColumnIndex("_PriceChange")));
        trolleyItem.setCO(cursor.getString(cursor.getColumnIndex("_co")));
        trolleyItem.setBranch(cursor.getString(cursor.getColumnIndex("_branch")));
        // _recid is copied into the item so that updateTrolleyItem_ID,
        // updateTrolleyItem(TrolleyItem) and deleteTrolley can later address this exact row.
        trolleyItem.setRecID(cursor.getInt(cursor.getColumnIndex("_recid")));
        trolleyItem.setStockCode(cursor.getString(cursor.getColumnIndex("_stockcode")));
        trolleyItem.setBarcode(cursor.getString(cursor.getColumnIndex("_barcode")));
        trolleyItem.setDescription1(cursor.getString(cursor.getColumnIndex("_desc1")));
        trolleyItem.setDescription2(cursor.getString(cursor.getColumnIndex("_desc2")));
        trolleyItem.setUnits(cursor.getInt(cursor.getColumnIndex("_packunit")));
        trolleyItem.setQuantity(cursor.getFloat(cursor.getColumnIndex("_qty")));
        trolleyItem.setIncl(cursor.getFloat(cursor.getColumnIndex("_priceincl")));
        trolleyItem.setExcl(cursor.getFloat(cursor.getColumnIndex("_priceexcl")));
        trolleyItem.setPackSize(cursor.getString(cursor.getColumnIndex("_packsize")));
        trolleyItem.setPriceCode(cursor.getString(cursor.getColumnIndex("_pricecode")));
        trolleyItem.setStockType(cursor.getString(cursor.getColumnIndex("_stocktype")));
        trolleyItem.setLinkCode(cursor.getString(cursor.getColumnIndex("_linkcode")));
        trolleyItem.setFreeQuantity(cursor.getFloat(cursor.getColumnIndex("_freeqty")));
        trolleyItem.setWH(cursor.getString(cursor.getColumnIndex("_wh")));
        trolleyItem.setMUP(cursor.getFloat(cursor.getColumnIndex("_mup")));
        trolleyItem.setGP(cursor.getFloat(cursor.getColumnIndex("_gp")));
        trolleyItem.setDiscP(cursor.getFloat(cursor.getColumnIndex("_discp")));
        trolleyItem.setDiscV(cursor.getFloat(cursor.getColumnIndex("_discv")));
        trolleyItem.setMaxDiscP(cursor.getFloat(cursor.getColumnIndex("_maxdiscp")));
        trolleyItem.setMaxDiscV(cursor.getFloat(cursor.getColumnIndex("_maxdiscv")));
        trolleyItem.setMinGP(cursor.getFloat(cursor.getColumnIndex("_mingp")));
        trolleyItem.setRounding(cursor.getString(cursor.getColumnIndex("_rounding")));
        trolleyItem.setCostExcl(cursor.getFloat(cursor.getColumnIndex("_costexcl")));
        trolleyItem.setCostIncl(cursor.getFloat(cursor.getColumnIndex("_costincl")));
        trolleyItem.setPromoExcl(cursor.getFloat(cursor.getColumnIndex("_promoexcl")));
        trolleyItem.setPromoIncl(cursor.getFloat(cursor.getColumnIndex("_promoincl")));
        trolleyItem.setDiscountValue(cursor.getFloat(cursor.getColumnIndex("_discvalue")));
        trolleyItem.setDiscountType(cursor.getString(cursor.getColumnIndex("_discType")));
        trolleyItem.setPromotion(cursor.getString(cursor.getColumnIndex("_promo")));
        trolleyItem.setPromotionCode(cursor.getString(cursor.getColumnIndex("_promoCode")));
        trolleyItem.setPromotionType(cursor.getString(cursor.getColumnIndex("_promoType")));
        trolleyItem.setRebAmnt(cursor.getFloat(cursor.getColumnIndex("_RebAmnt")));
        trolleyItem.setStatus(cursor.getString(cursor.getColumnIndex("_status")));
        trolleyItem.setMaxQuantity(cursor.getFloat(cursor.getColumnIndex("_max")));
        trolleyItem.setPin(cursor.getString(cursor.getColumnIndex("_pin")));
        trolleyItem.setPinType(cursor.getString(cursor.getColumnIndex("_pintype")));
        trolleyItem.setSerial(cursor.getString(cursor.getColumnIndex("_serial")));
        trolleyItem.setReference(cursor.getString(cursor.getColumnIndex("_reference")));
        trolleyItem.setPinHeader(cursor.getString(cursor.getColumnIndex("_textheader")));
        trolleyItem.setPinBody(cursor.getString(cursor.getColumnIndex("_textbody")));
        trolleyItem.setPinFooter(cursor.getString(cursor.getColumnIndex("_textfooter")));
        trolleyItem.setPinHelp(cursor.getString(cursor.getColumnIndex("_texthelp")));
        trolleyItem.setSalesRep(cursor.getString(cursor.getColumnIndex("_SalesRep")));
        trolleyItem.setLineVAT(cursor.getFloat(cursor.getColumnIndex("_LineVAT")));
        trolleyItem.setLineTotalExcl(cursor.getFloat(cursor.getColumnIndex("_LineTotalExcl")));
        trolleyItem.setLineTotalIncl(cursor.getFloat(cursor.getColumnIndex("_LineTotalIncl")));
        trolleyItem.setLineTotalCostExcl(cursor.getFloat(cursor.getColumnIndex("_LineTotalCostExcl")));
        trolleyItem.setLineTotalCostIncl(cursor.getFloat(cursor.getColumnIndex("_LineTotalCostIncl")));
        trolleyItem.setProfit(cursor.getFloat(cursor.getColumnIndex("_Profit")));
        trolleyItem.setAvgCostIncl(cursor.getFloat(cursor.getColumnIndex("_AvgCostIncl")));
        trolleyItem.setAvgCostExcl(cursor.getFloat(cursor.getColumnIndex("_AvgCostExcl")));
        trolleyItem.setLineTotal(cursor.getFloat(cursor.getColumnIndex("_LineTotal")));
        trolleyItem.setQtyDecimal(cursor.getInt(cursor.getColumnIndex("_QtyDecimal")));
        trolleyItem.setCostDecimal(cursor.getInt(cursor.getColumnIndex("_CostDecimal")));
        trolleyItem.setSellDecimal(cursor.getInt(cursor.getColumnIndex("_SellDecimal")));
        trolleyItem.setQTYInvoice(cursor.getFloat(cursor.getColumnIndex("_QTYInvoice")));
        trolleyItem.setPrice(cursor.getFloat(cursor.getColumnIndex("_PRICE")));
        trolleyItem.setPromotionNo(cursor.getString(cursor.getColumnIndex("_PROMONO")));
        trolleyItem.setDEBDeal(cursor.getString(cursor.getColumnIndex("_DEBDeal")));
        trolleyItem.setSellBelow(cursor.getString(cursor.getColumnIndex("_SellBelow")));
        trolleyItem.setTrueMiscItem(cursor.getString(cursor.getColumnIndex("_TrueMiscItem")));
        trolleyItem.setDept(cursor.getString(cursor.getColumnIndex("_Dept")));
        trolleyItem.setSubDept(cursor.getString(cursor.getColumnIndex("_SubDept")));
        trolleyItem.setMiscGP(cursor.getFloat(cursor.getColumnIndex("_MiscGP")));
        trolleyItem.setExcl01(cursor.getFloat(cursor.getColumnIndex("_Excl01")));
        trolleyItem.setIncl01(cursor.getFloat(cursor.getColumnIndex("_Incl01")));
        trolleyItem.setPrice01(cursor.getFloat(cursor.getColumnIndex("_Price01")));
        trolleyItem.setVATCode(cursor.getString(cursor.getColumnIndex("_vatcode")));
        trolleyItem.setVATRate(cursor.getFloat(cursor.getColumnIndex("_vatrate")));
        trolleyItem.setSaleGroup(cursor.getString(cursor.getColumnIndex("_SaleGroup")));
        trolleyItem.setDIMENSIONS(cursor.getFloat(cursor.getColumnIndex("_DIMENSIONS")));
        trolleyItem.setDRCR(cursor.getString(cursor.getColumnIndex("_DRCR")));
        trolleyItem.setSQMBOX(cursor.getFloat(cursor.getColumnIndex("_SQMBOX")));
        trolleyItem.setTILESIZE(cursor.getString(cursor.getColumnIndex("_TILESIZE")));
        trolleyItem.setTILEGRADE(cursor.getString(cursor.getColumnIndex("_TILEGRADE")));
        trolleyItem.setNOOFBOX(cursor.getInt(cursor.getColumnIndex("_NOOFBOX")));
        trolleyItem.setCASES(cursor.getFloat(cursor.getColumnIndex("_CASES")));
        trolleyItem.setPALETTES(cursor.getFloat(cursor.getColumnIndex("_PALETTES")));
        trolleyItem.setWEIGHT(cursor.getFloat(cursor.getColumnIndex("_WEIGHT")));
        trolleyItem.setLineWEIGHT(cursor.getFloat(cursor.getColumnIndex("_LINEWEIGHT")));
        trolleyItem.setSplitCode(cursor.getInt(cursor.getColumnIndex("_SplitCode")));
        trolleyItem.setLoyaltyPnts(cursor.getInt(cursor.getColumnIndex("_LoyaltyPnts")));
        trolleyItem.setSplitQty(cursor.getInt(cursor.getColumnIndex("_SplitQty")));
        trolleyItem.setSplitUnits(cursor.getInt(cursor.getColumnIndex("_SplitUnits")));
        trolleyItem.setSplitPriceExcl(cursor.getFloat(cursor.getColumnIndex("_SplitPriceExcl")));
        trolleyItem.setSplitPriceIncl(cursor.getFloat(cursor.getColumnIndex("_SplitPriceIncl")));
        trolleyItem.setPickQty(cursor.getFloat(cursor.getColumnIndex("_PickQty")));
        trolleyItem.setPickBox(cursor.getInt(cursor.getColumnIndex("_PickBox")));
        trolleyItem.setSerialTrack(cursor.getString(cursor.getColumnIndex("_SerialTrack")));
        trolleyItem.setVariant(cursor.getString(cursor.getColumnIndex("_Variant")));
        trolleyItem.setSerialCount(cursor.getInt(cursor.getColumnIndex("_SerialCount")));
        trolleyItem.setOnHand(cursor.getFloat(cursor.getColumnIndex("_OnHand")));
        trolleyItem.setNegativeQty(cursor.getString(cursor.getColumnIndex("_NegativeQty")));
        trolleyItem.setFreeStockCode(cursor.getString(cursor.getColumnIndex("_FreeStockCode")));
        trolleyItem.setFreeLinkCode(cursor.getString(cursor.getColumnIndex("_FreeLinkCode")));
        trolleyItem.setFreeDescription01(cursor.getString(cursor.getColumnIndex("_FreeDescription01")));
        trolleyItem.setFreeStockQty(cursor.getFloat(cursor.getColumnIndex("_FreeStockQty")));
        trolleyItem.setFreePerQty(cursor.getFloat(cursor.getColumnIndex("_FreePerQty")));
        trolleyItem.setBinLocation(cursor.getString(cursor.getColumnIndex("_BINLOCATION")));
        trolleyItem.setRebAvgAmnt(cursor.getFloat(cursor.getColumnIndex("_RebAvgAmnt")));
        trolleyItem.setDispatchBox(cursor.getInt(cursor.getColumnIndex("_DispatchBox")));
        trolleyItem.setDispatchBranch(cursor.getString(cursor.getColumnIndex("_DispatchBranch")));
        trolleyItem.setQTYBalance(cursor.getFloat(cursor.getColumnIndex("_QTYBalance")));
        trolleyItem.setQTYRETURNED(cursor.getFloat(cursor.getColumnIndex("_QTYRETURNED")));
        trolleyItem.setSUPERVISOR(cursor.getString(cursor.getColumnIndex("_SUPERVISOR")));
        trolleyItem.setSupervisor2(cursor.getString(cursor.getColumnIndex("_Supervisor2")));
        trolleyItem.setBaseType(cursor.getString(cursor.getColumnIndex("_BaseType")));
        trolleyItem.setBaseRef(cursor.getString(cursor.getColumnIndex("_BaseRef")));
        trolleyItem.setBasePriceCode(cursor.getString(cursor.getColumnIndex("_BasePriceCode")));
        trolleyItem.setBasePrice(cursor.getFloat(cursor.getColumnIndex("_BasePrice")));
        trolleyItem.setChangeSelling(cursor.getString(cursor.getColumnIndex("_CHANGEPRICE")));
        trolleyItem.setDebDealExcl(cursor.getFloat(cursor.getColumnIndex("_DebDealExcl")));
        trolleyItem.setDebDealIncl(cursor.getFloat(cursor.getColumnIndex("_DebDealIncl")));
        trolleyItem.setAuthoriseCode(cursor.getString(cursor.getColumnIndex("_AuthoriseCode")));
        trolleyItem.setCustomVATRate(cursor.getFloat(cursor.getColumnIndex("_CUSTOM_VATRATE")));
        return trolleyItem;
    }


    /**
     * Reprices the item's variant through VariantTrolleyItemUpdate, passing actualValue as the
     * mode ("I", "E" or "N"), then returns the total _qty of every trolley line with that variant.
     * The sum covers all groups and both editable and locked lines, while the repricing touched
     * only editable lines in the item's group. Any exception is absorbed and 0 is returned.
     */
    public float getVariantTrolleyItemQuantity(TrolleyItem trolleyItem , String actualValue) {
        float QTY=0f;
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            // The repricing runs first and, when the item is found, also saves the item's row with
            // its current quantity, so the sum includes that quantity. For example, a stored 2
            // changed to 5 on the item, plus another line of 3, returns 8.
            VariantTrolleyItemUpdate(trolleyItem,actualValue);// Updates same Variant In MyCart
            // An aggregate without GROUP BY yields exactly one row, so the loop that follows adds
            // a single value.
            Cursor cursor = database.query("my_trolley",new String[]{"SUM(_qty) AS _qty"},
              "_Variant=? ",new String[]{String.valueOf(trolleyItem.getVariant())},null,null,null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QTY=QTY+cursor.getFloat(cursor.getColumnIndex("_qty"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QTY;
    }


    /**
     * Returns each distinct variant code in the trolley with its summed _qty, across all groups
     * and editable states. GROUP BY _Variant gives one row per variant. For example, lines (V1,
     * 2), (V1, 3) and (V2, 1) give {V1=5.0, V2=1.0}. Lines with a NULL variant form one group of
     * their own.
     */
    public HashMap<String,Float> getVariantTrolleyItems() {
        HashMap<String,Float> variantList = new HashMap<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder sql=new StringBuilder();
            sql.append("DISTINCT(_Variant) AS _Variant,");
            sql.append("SUM(_qty) AS _qty");
            // The whole select list is passed as one projection string and placed into the SELECT
            // as written, so both aliases must match the names read in the loop.
            Cursor cursor = database.query("my_trolley",new String[]{sql.toString()},null, null,"_Variant",null,null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // HashMap.put replaces on a repeated key. With one row per group, each variant
                    // is written once.
                    variantList.put(cursor.getString(cursor.getColumnIndex("_Variant")),cursor.getFloat(cursor.getColumnIndex("_qty")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return variantList;
    }


    /**
     * Returns the first editable trolley line matching stock code, link code, split code and
     * barcode in any group; group is not part of the match. With an empty PROMONO any promotion
     * code matches. With a non-empty one, the line's _promoCode must equal PROMONO or be empty.
     * When nothing matches, or on any failure including a null PROMONO, a newly constructed
     * TrolleyItem comes back instead of null, so callers must inspect its fields to tell.
     */
    public TrolleyItem getTrolleyItemEditable(String stockCODE , String linkCODE , String barcode , int splitCODE ,  String PROMONO) {
        TrolleyItem trolleyItem = new TrolleyItem();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            if(PROMONO.isEmpty()) {
                StringBuilder where=new StringBuilder();
                where.append("_stockcode=? ");
                where.append("AND _linkcode=? ");
                where.append("AND _SplitCode="+splitCODE+" ");
                where.append("AND _barcode=? ");
                where.append("AND _EDITABLE IN ('Y','') ");
                String[] args={String.valueOf(stockCODE), String.valueOf(linkCODE), String.valueOf(barcode)};
                Cursor cursor = database.query("my_trolley", allTrolley,  where.toString(), args, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // Only the first row is mapped. The query has no ORDER BY, so among several
                    // matches which one comes first is not fixed.
                    if (!cursor.isAfterLast()) {
                        trolleyItem = cursorToTrolleyItem(cursor);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }else{
                StringBuilder where=new StringBuilder();
                where.append("_stockcode=? ");
                where.append("AND _linkcode=? ");
                where.append("AND _SplitCode="+splitCODE+" ");
                where.append("AND _barcode=? ");
                where.append("AND _EDITABLE IN ('Y','') ");
                where.append("AND _promoCode IN (?,'') ");
                // PROMONO is bound directly as the fourth argument for IN (?, ''). The empty
                // string in that list also lets a line with no promotion code be picked.
                String[] args={String.valueOf(stockCODE), String.valueOf(linkCODE), String.valueOf(barcode), PROMONO};
                Cursor cursor = database.query("my_trolley", allTrolley,  where.toString() , args, null,  null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        trolleyItem = cursorToTrolleyItem(cursor);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItem;
    }


     /**
      * Loads one trolley line by record id. Returns a blank TrolleyItem when the id is absent or
      * the query fails.
      */
     public TrolleyItem getTrolleyItem_ID(int recID) {
        TrolleyItem trolleyItem = new TrolleyItem();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor = database.query("my_trolley", allTrolley, "_recid='"+recID+"' ", null, null,  null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    trolleyItem = cursorToTrolleyItem(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItem;
    }

    
    /**
     * Same lookup as getTrolleyItemEditable but without the _EDITABLE filter, so a locked line can
     * be returned too. Group is again ignored, and a blank item stands for no match.
     */
    public TrolleyItem getTrolleyItem(String stockCODE , String linkCODE , String barcode , int splitCODE ,  String PROMONO) {
        TrolleyItem trolleyItem = new TrolleyItem();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            if(PROMONO.isEmpty()) {
                Cursor cursor = database.query("my_trolley", allTrolley, "_stockcode=? " +
                        "AND _linkcode=? " +
                        "AND _SplitCode="+splitCODE+" " +
                        "AND _barcode=? ",
                        new String[]{String.valueOf(stockCODE), String.valueOf(linkCODE), String.valueOf(barcode)},
                        null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        trolleyItem = cursorToTrolleyItem(cursor);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }else{
                // Promotion branch: the fourth bound value is PROMONO, and lines with an empty
                // _promoCode match as well.
                Cursor cursor = database.query("my_trolley", allTrolley, "_stockcode=? " +
                        "AND _linkcode=? " +
                        "AND _SplitCode="+splitCODE+" " +
                        "AND _barcode=? " +
                        "AND _promoCode IN (?,'') ",
                        new String[]{String.valueOf(stockCODE), String.valueOf(linkCODE), String.valueOf(barcode), PROMONO},
                        null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        trolleyItem = cursorToTrolleyItem(cursor);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItem;
    }


    /**
     * Returns trolley lines sorted by _recid, with order appended as the direction. "DESC" puts
     * the highest id first, and an empty string gives ascending. order is concatenated into ORDER
     * BY, so it must be a direction keyword or empty. With Filter true, only lines whose
     * _LineTotal is above zero are kept, which drops zero and negative totals.
     */
    public List<TrolleyItem> getTrolleyItems(String order , boolean Filter) {
        List<TrolleyItem> trolleyItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor;
            if(Filter) {
                cursor = database.query("my_trolley", allTrolley, "_LineTotal>0 ", null, null, null, "_recid " + order);
            }else {
                cursor = database.query("my_trolley", allTrolley,  null, null, null, null, "_recid " + order);
            }
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    trolleyItems.add(cursorToTrolleyItem(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItems;
    }


    /**
     * Returns every line in one group, highest _recid first, whatever its editable flag. An empty
     * list means either no lines or a failed query.
     */
    public List<TrolleyItem> getGroupTrolleyItems(String GROUPS) {
        List<TrolleyItem> trolleyItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_group=? ");
            // The group name is bound after String.valueOf, so a null GROUPS looks for the text
            // "null".
            Cursor cursor = database.query("my_trolley",allTrolley,where.toString(),new String[]{String.valueOf(GROUPS)}, null,  null, "_recid DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    trolleyItems.add(cursorToTrolleyItem(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItems;
    }


    /**
     * Returns the whole trolley ordered by group name and then by _recid ascending, so the lines
     * of each group are contiguous and in id order.
     */
    public List<TrolleyItem> getGroupTrolleyItems() {
        List<TrolleyItem> trolleyItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor = database.query("my_trolley", allTrolley, null, null, null,  null, "_group ASC,_recid ASC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    trolleyItems.add(cursorToTrolleyItem(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItems;
    }


    /**
     * Returns the editable lines of one variant across all groups, largest _qty first.
     */
    public List<TrolleyItem> getVariantTrolleyItems(String Variant) {
        List<TrolleyItem> trolleyItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_Variant=? ");
            where.append("AND _EDITABLE IN ('Y','') ");
            Cursor cursor = database.query("my_trolley",allTrolley,where.toString(),new String[]{String.valueOf(Variant)}, null,  null, "_qty DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    trolleyItems.add(cursorToTrolleyItem(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItems;
    }

    /**
     * Like getVariantTrolleyItems(String) but includes locked lines too, again sorted by _qty
     * descending.
     */
    public List<TrolleyItem> getVariantTrolleyItemsAll(String Variant) {
        List<TrolleyItem> trolleyItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor = database.query("my_trolley",allTrolley,"_Variant=? ",new String[]{String.valueOf(Variant)}, null,  null, "_qty DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    trolleyItems.add(cursorToTrolleyItem(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItems;
    }
    

    /**
     * Returns the editable lines of the variant whose _PriceChange differs from the given value. A
     * row whose _PriceChange is NULL is not returned, because NULL <> ? is never true in SQL.
     */
    public List<TrolleyItem> getVariantTrolleyItems(String Variant, String PriceChange) {
        List<TrolleyItem> trolleyItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_Variant=? ");
            where.append("AND _PriceChange<>? ");
            where.append("AND _EDITABLE IN ('Y','') ");
            String[] args={String.valueOf(Variant), String.valueOf(PriceChange)};
            Cursor cursor = database.query("my_trolley",allTrolley,where.toString(),args, null,  null, "_qty DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    trolleyItems.add(cursorToTrolleyItem(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItems;
    }


    /**
     * Sums quantity, not lines, over the editable variant lines whose _PriceChange differs from
     * PriceChange. Each quantity is rounded before it is added, so 1.4 and 1.6 give 1 + 2 = 3. A
     * full TrolleyItem is built per row only to read getQuantity().
     */
    public int getVariantTrolleyItems_Quantity(String Variant, String PriceChange) {
        int QTY=0;
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_Variant=? ");
            where.append("AND _PriceChange<>? ");
            where.append("AND _EDITABLE IN ('Y','') ");
            String[] args={String.valueOf(Variant), String.valueOf(PriceChange)};
            Cursor cursor = database.query("my_trolley",allTrolley,where.toString(),args, null,  null, "_qty DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TrolleyItem trolleyItem = cursorToTrolleyItem(cursor);
                    // Math.round on a float returns an int with halves rounded up, so 2.5 adds 3
                    // and -2.5 adds -2.
                    QTY=QTY+(Math.round(trolleyItem.getQuantity()));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QTY;
    }



    /**
     * Counts the lines in one group. GROUP BY over the single filtered group gives at most one
     * row, so an unknown group yields no row and returns 0.
     */
    public int getTrolleyGroup_Totals(String GROUPS) {
        int total=0;
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor = database.query("my_trolley",new String[]{"COUNT(_recid) AS 'TOT'"},"_group=? ",new String[]{String.valueOf(GROUPS)},"_group",null,null);
            if (cursor != null) {cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    total=total+Utils.getCursorINT(cursor,"TOT");
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return total;
    }


    /**
     * Sums _qty over one group. A group with no lines produces no row from the grouped query, so 0
     * is returned.
     */
    public float getTrolleyGroup_Quantity(String GROUPS) {
        float total=0;
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor = database.query("my_trolley",new String[]{"SUM(_qty) AS 'TOT'"},"_group=? ",new String[]{String.valueOf(GROUPS)},"_group",null,null);
            if (cursor != null) {cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    total=total+cursor.getFloat(cursor.getColumnIndex("TOT"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return total;
    }


    /**
     * COUNT(_qty) counts the group's lines whose _qty is not NULL. It matches
     * getTrolleyGroup_Totals unless a line's quantity is NULL, and the count is returned as a
     * float.
     */
    public float getTrolleyGroup_Items(String GROUPS) {
        float total=0;
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor = database.query("my_trolley",new String[]{"COUNT(_qty) AS 'TOT'"},"_group=? ",new String[]{String.valueOf(GROUPS)},"_group",null,null);
            if (cursor != null) {cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    total=total+Utils.getCursorINT(cursor,"TOT");
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return total;
    }


    /**
     * Same as getVariantTrolleyItems(Variant, PriceChange) without the editable filter, so locked
     * lines of the variant are included. NULL _PriceChange rows are still left out.
     */
    public List<TrolleyItem> getVariantTrolleyItems2(String Variant, String PriceChange) {
        List<TrolleyItem> trolleyItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_Variant=? ");
            where.append("AND _PriceChange<>? ");
            String[] args={String.valueOf(Variant), String.valueOf(PriceChange)};
            Cursor cursor = database.query("my_trolley",allTrolley,where.toString(),args, null,  null, "_qty DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    trolleyItems.add(cursorToTrolleyItem(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItems;
    }


    /**
     * Returns every editable line in the trolley, largest quantity first, across all groups.
     */
    public List<TrolleyItem> getNormalItems() {
        List<TrolleyItem> trolleyItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_EDITABLE IN ('Y','') ");
            Cursor cursor = database.query("my_trolley",allTrolley,where.toString(),null, null,  null, "_qty DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    trolleyItems.add(cursorToTrolleyItem(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return trolleyItems;
    }




    /**
     * Sums _qty over every line with these product keys in any group and editable state. The
     * aggregate returns one row, and the loop keeps that row's value.
     */
    public float getItemQuantity(String stockCODE , String linkCODE , String barcode , int splitCODE) {
        float QTYMAX=0;
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder sql=new StringBuilder();
            sql.append("SUM(_qty) AS _QTYMAX");
            StringBuilder where=new StringBuilder();
            where.append("_stockcode=? ");
            where.append("AND _linkcode=? ");
            where.append("AND _SplitCode="+splitCODE+" ");
            where.append("AND _barcode=? ");
            String[] args={String.valueOf(stockCODE), String.valueOf(linkCODE), String.valueOf(barcode)};
            Cursor cursor = database.query("my_trolley", new String[]{sql.toString()},  where.toString(), args, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QTYMAX = cursor.getFloat(cursor.getColumnIndex("_QTYMAX"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QTYMAX;
    }


    /**
     * Sums _qty over the lines of combo promotion promoNO, selected by _PROMONO together with
     * _promoCode 'COMBO'. Lines of the same promotion number with another code are not counted.
     */
    public float getComboQuantity(String promoNO) {
        float QTYMAX=0;
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder sql=new StringBuilder();
            sql.append("SUM(_qty) AS _QTYMAX");
            StringBuilder where=new StringBuilder();
            where.append("_PROMONO=? ");
            where.append("AND _promoCode='COMBO' ");
            Cursor cursor = database.query("my_trolley", new String[]{sql.toString()},  where.toString(), new String[]{String.valueOf(promoNO)}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QTYMAX = cursor.getFloat(cursor.getColumnIndex("_QTYMAX"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return QTYMAX;
    }


    // SQL FOR TABLE - "my_group" ****

    public void clearTrolleyGroup() {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            // Removes every my_group row. Failures are absorbed and nothing is returned.
            database.delete("my_group" , null , null);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }


    /**
     * Deletes the group row with this id and returns 1 or 0. Ids of 0 or below return 0 without
     * running a query. my_trolley is not touched.
     */
    public int deleteTrolleyGroup(int recid) {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            if (recid>0){
                StringBuilder where=new StringBuilder();
                where.append("_recid="+recid+" ");
                return database.delete("my_group",  where.toString() , null);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }


    /**
     * Deletes the group rows whose _subtext1 equals the argument and returns how many went;
     * several rows can share one subtext1.
     */
    public int deleteTrolleyGroup(String subtext1) {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_subtext1=? ");
            return database.delete("my_group" ,  where.toString() , new String[]{String.valueOf(subtext1)});
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }


    /**
     * Reports whether a my_group row with the combo's recid exists, using the same status codes as
     * the trolley checks.
     */
    private SparseArray<String> checkTrolleyGroup(ComboItem comboItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if (comboItem != null) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                StringBuilder where=new StringBuilder();
                where.append("_recid= '"+comboItem.recid+"'");
                Cursor cursor = database.query("my_group", allTrolleyGroup ,  where.toString(), null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount()>0) {
                        error.put(0, "0");error.put(1, "Item Found!!");
                    }else {
                        error.put(0, "1");error.put(1, "Item Not Found!!");
                    }
                    cursor.close();
                }else {
                    error.put(0, "2");error.put(1, "Item/Table Not Found!!");
                }
            } else {
                error.put(0, "E-0004");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }

    /**
     * Upserts a group row by recid. An existing row gets its title and all ten subtexts rewritten.
     * A missing one is inserted by createTrolleyGroup, so the stored id need not equal the combo's
     * recid.
     */
    @SuppressWarnings("ConstantConditions")
    public SparseArray<String> updateTrolleyGroup(ComboItem comboItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if ((comboItem != null)) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                SparseArray<String> checkResult=checkTrolleyGroup(comboItem);
                if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("0")) {
                    ContentValues values = new ContentValues();
                    values.put("_title" , comboItem.title);
                    values.put("_subtext1" , comboItem.subtext1);
                    values.put("_subtext2" , comboItem.subtext2);
                    values.put("_subtext3" , comboItem.subtext3);
                    values.put("_subtext4" , comboItem.subtext4);
                    values.put("_subtext5" , comboItem.subtext5);
                    values.put("_subtext6" , comboItem.subtext6);
                    values.put("_subtext7" , comboItem.subtext7);
                    values.put("_subtext8" , comboItem.subtext8);
                    values.put("_subtext9" , comboItem.subtext9);
                    values.put("_subtext10" , comboItem.subtext10);

                    if(database==null||!database.isOpen()){ open(); }
                    // recid is not among the values, so an updated row keeps its id.
                    long nRow = database.update("my_group", values, "_recid= '" + comboItem.recid + "'  ", null);
                    if (nRow>0) {
                        error.put(0, "0");error.put(1, String.valueOf(nRow));
                    } else {
                        error.put(0, "E-0001");error.put(1, "Failed To Update 'my_group',And I Don't Know Why.");
                    }
                }else if(Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("1")){
                    return createTrolleyGroup(comboItem);
                }else{
                    return checkResult;
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }

    /**
     * Inserts a group row from the combo's title and ten subtexts. Returns "0" with the new row id
     * in slot 1, or "E-0001" when insert() reports failure.
     */
    public SparseArray<String> createTrolleyGroup(ComboItem comboItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            if (comboItem != null) {
                ContentValues values = new ContentValues();
                values.put("_title" , comboItem.title);
                values.put("_subtext1" , comboItem.subtext1);
                values.put("_subtext2" , comboItem.subtext2);
                values.put("_subtext3" , comboItem.subtext3);
                values.put("_subtext4" , comboItem.subtext4);
                values.put("_subtext5" , comboItem.subtext5);
                values.put("_subtext6" , comboItem.subtext6);
                values.put("_subtext7" , comboItem.subtext7);
                values.put("_subtext8" , comboItem.subtext8);
                values.put("_subtext9" , comboItem.subtext9);
                values.put("_subtext10" , comboItem.subtext10);
                if(database==null||!database.isOpen()){ open(); }
                long nRow = database.insert("my_group", null, values);
                if (nRow>0) {
                    error.put(0, "0");error.put(1, String.valueOf(nRow));
                } else {
                    error.put(0, "E-0001");error.put(1, "Failed To Insert Into 'my_group',And I Don't Know Why.");
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Trolley Group...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }

    /**
     * Maps the current my_group row onto a new ComboItem. All twelve columns must be in the
     * cursor, as allTrolleyGroup provides.
     */
    private ComboItem cursorToTrolleyGroup(Cursor cursor) {
        ComboItem comboItem = new ComboItem();
        comboItem.recid=cursor.getInt(cursor.getColumnIndex("_recid"));
        comboItem.title=cursor.getString(cursor.getColumnIndex("_title"));
        comboItem.subtext1=cursor.getString(cursor.getColumnIndex("_subtext1"));
        comboItem.subtext2=cursor.getString(cursor.getColumnIndex("_subtext2"));
        comboItem.subtext3=cursor.getString(cursor.getColumnIndex("_subtext3"));
        comboItem.subtext4=cursor.getString(cursor.getColumnIndex("_subtext4"));
        comboItem.subtext5=cursor.getString(cursor.getColumnIndex("_subtext5"));
        comboItem.subtext6=cursor.getString(cursor.getColumnIndex("_subtext6"));
        comboItem.subtext7=cursor.getString(cursor.getColumnIndex("_subtext7"));
        comboItem.subtext8=cursor.getString(cursor.getColumnIndex("_subtext8"));
        comboItem.subtext9=cursor.getString(cursor.getColumnIndex("_subtext9"));
        comboItem.subtext10=cursor.getString(cursor.getColumnIndex("_subtext10"));
        return comboItem;
    }




    /**
     * Returns all group rows sorted by _subtext1, with order appended as the direction; an empty
     * string gives ascending.
     */
    public List<ComboItem> getTrolleyGroups(String order) {
        List<ComboItem> comboItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor = database.query("my_group", allTrolleyGroup, null, null, null,  null, "_subtext1 "+order);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    comboItems.add(cursorToTrolleyGroup(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return comboItems;
    }




    // SQL FOR TABLE - "my_search" ****

    public void clearSearchHistory() {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            // Empties the search history; failures are absorbed.
            database.delete("my_search" , null , null);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }


    /**
     * Deletes one history entry by id. Returns 1 when the entry existed, and 0 otherwise or for
     * ids of 0 or below.
     */
    public int deleteSearchHistory(int recid) {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            if (recid>0){
                StringBuilder where=new StringBuilder();
                where.append("_recid="+recid+" ");
                return database.delete("my_search",  where.toString() , null);
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }


    /**
     * Deletes the history rows whose _keyword equals the argument and returns how many were
     * removed.
     */
    public int deleteSearchHistory(String keyword) {
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            StringBuilder where=new StringBuilder();
            where.append("_keyword=? ");
            return database.delete("my_search" ,  where.toString() , new String[]{String.valueOf(keyword)});
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return 0;
    }


    /**
     * Looks up the history entry for the keyword held in the combo's subtext1, returning "0" when
     * found and "1" when not.
     */
    private SparseArray<String> checkSearchHistory(ComboItem comboItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if (comboItem != null) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                StringBuilder where=new StringBuilder();
                where.append("_keyword= ?");
                Cursor cursor = database.query("my_search", allSearch ,  where.toString(), new String[]{String.valueOf(comboItem.subtext1)}, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount()>0) {
                        error.put(0, "0");error.put(1, "Item Found!!");
                    }else {
                        error.put(0, "1");error.put(1, "Item Not Found!!");
                    }
                    cursor.close();
                }else {
                    error.put(0, "2");error.put(1, "Item/Table Not Found!!");
                }
            } else {
                error.put(0, "E-0004");error.put(1, "Invalid Trolley Item...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }



    /**
     * Upserts a search history entry keyed by keyword (subtext1). A known keyword gets its title,
     * _dto and _count replaced by the combo's values, and an unknown one is inserted. _count is
     * written as given, not incremented. A caller that wants a running count reads the entry
     * first, adds to it, and passes the new value.
     */
    @SuppressWarnings("ConstantConditions")
    public SparseArray<String> updateSearchHistory(ComboItem comboItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if ((comboItem != null)) {
                if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
                SparseArray<String> checkResult=checkSearchHistory(comboItem);
                if (Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("0")) {
                    ContentValues values = new ContentValues();
                    values.put("_title" , comboItem.title);
                    values.put("_keyword" , comboItem.subtext1);
                    values.put("_dto" , comboItem.DTO);
                    values.put("_count" , comboItem.count);

                    if(database==null||!database.isOpen()){ open(); }
                    // The update matches by keyword, not recid, so every row sharing the keyword
                    // takes the same values.
                    long nRow = database.update("my_search", values, "_keyword= ?  ", new String[]{String.valueOf(comboItem.subtext1)});
                    if (nRow>0) {
                        error.put(0, "0");error.put(1, String.valueOf(nRow));
                    } else {
                        error.put(0, "E-0001");error.put(1, "Failed To Update 'my_search',And I Don't Know Why.");
                    }
                }else if(Utils.Number_Map_String(checkResult , 0).equalsIgnoreCase("1")){
                    return createSearchHistory(comboItem);
                }else{
                    return checkResult;
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Search History...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }

    /**
     * Inserts a history entry, storing subtext1 as _keyword and DTO as _dto. This method makes no
     * duplicate check; updateSearchHistory does that before calling it.
     */
    public SparseArray<String> createSearchHistory(ComboItem comboItem) {
        SparseArray<String> error = new SparseArray<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            if (comboItem != null) {
                ContentValues values = new ContentValues();
                values.put("_title" , comboItem.title);
                values.put("_keyword" , comboItem.subtext1);
                values.put("_dto" , comboItem.DTO);
                values.put("_count" , comboItem.count);
                if(database==null||!database.isOpen()){ open(); }
                long nRow = database.insert("my_search", null, values);
                if (nRow>0) {
                    error.put(0, "0");error.put(1, String.valueOf(nRow));
                } else {
                    error.put(0, "E-0001");error.put(1, "Failed To Insert Into 'my_search',And I Don't Know Why.");
                }
            } else {
                error.put(0, "E-0002");error.put(1, "Invalid Search History...");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            error.put(0, "E-0006");error.put(1, e.getMessage());
        }
        return error;
    }

    /**
     * Maps a my_search row back onto ComboItem, putting _keyword into subtext1 to mirror how the
     * write methods store it.
     */
    private ComboItem cursorToSearchHistory(Cursor cursor) {
        ComboItem comboItem = new ComboItem();
        comboItem.recid=cursor.getInt(cursor.getColumnIndex("_recid"));
        comboItem.title=cursor.getString(cursor.getColumnIndex("_title"));
        comboItem.subtext1=cursor.getString(cursor.getColumnIndex("_keyword"));
        comboItem.DTO=cursor.getString(cursor.getColumnIndex("_dto"));
        comboItem.count=cursor.getInt(cursor.getColumnIndex("_count"));
        return comboItem;
    }


    /**
     * Returns the entry for a keyword, or null when none exists or the query fails. Unlike the
     * trolley getters, it gives no blank placeholder.
     */
    public ComboItem getSearchHistory(String keyword) {
        ComboItem comboItem = null;
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            Cursor cursor = database.query("my_search", allSearch, "_keyword=?", new String[]{String.valueOf(keyword)}, null,  null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    comboItem = cursorToSearchHistory(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return comboItem;
    }


    public List<ComboItem> getSearchHistorys() {
        List<ComboItem> comboItems = new ArrayList<>();
        try {
            if(database==null||!database.isOpen()||database.isDbLockedByCurrentThread()){ open(); }
            // The limit "0,100" means offset 0 and at most 100 rows. With _dto DESC, these are the
            // entries whose stored _dto values compare highest.
            Cursor cursor = database.query("my_search", allSearch, null, null, null,  null,"_dto DESC", "0,100");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    comboItems.add(cursorToSearchHistory(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return comboItems;
    }

}
