package com.solrinix.genesis_core.control;

import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.STKMstRolls;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.genchat_CHATS;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * The company server (GLOBAL_SESSION.connection). Each typed call builds SQL with "?" values and
 * posts {"SQL": text, "PARAMS": [values]} to the server's one SQL route, ServerURL + "V1/SQL",
 * which answers {"CODE":"0","RESULT":[rows]} or {"CODE":"1","MSG":text}. ErrorMessage,
 * TOTAL_PAGES and PAGE_NUM describe the last call. The company and branch are those of the
 * session (GLOBAL_SESSION.ACCOUNT_COMPANY / ACCOUNT_BRANCH) unless a call names them.
 */
public class ServerConnection {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Base address of the server, ending in "/". */
    public String ServerURL;
    /** The server's message from the last call; "" when it went well. */
    public StringBuilder ErrorMessage = new StringBuilder();
    /** Page count of the last paged call (0 = not paged) and the page it returned. */
    public int TOTAL_PAGES;
    public int PAGE_NUM;
    private OkHttpClient client;

    /** The item with its price for one price code and its stock on hand in the branch. */
    private static final String STOCK_SELECT = "SELECT m.*, COALESCE(p.Excl, 0) AS Excl, COALESCE(p.Incl, 0) AS Incl,"
            + " COALESCE(b.OnHand, 0) AS OnHand";
    private static final String STOCK_FROM = "FROM STKMaster m"
            + " LEFT JOIN STKPrices p ON p.CO = m.CO AND p.StockCode = m.StockCode AND p.LinkCode = m.LinkCode AND p.PriceCode = ?"
            + " LEFT JOIN (SELECT CO, StockCode, SUM(Onhand) AS OnHand FROM STKBalance WHERE Branch = ? AND (? = 1 OR WH = ?)"
            + " GROUP BY CO, StockCode) b ON b.CO = m.CO AND b.StockCode = m.StockCode"
            + " WHERE m.CO = ? AND ";

    public ServerConnection(ConnectionProfile profile) {
        ServerURL = profile.ServerURL;
    }

    /** Clears what the last call left in ErrorMessage, TOTAL_PAGES and PAGE_NUM. */
    public void ResetGlobals() {
        ErrorMessage.setLength(0);
        TOTAL_PAGES = 0;
        PAGE_NUM = 0;
    }

    /**
     * Finds items by code, link code, barcode or alternative barcode; when none has the word as a
     * code (and isDirectId is false), by a part of the code or description. When the server can't
     * be asked, ErrorMessage tells why and it throws.
     */
    public List<StkMaster> SearchStkMaster(String word, int page, int pageMax, boolean b1, boolean isDirectId) throws Exception {
        ResetGlobals();
        String code = word.trim();
        String priceCode = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 6);
        List<StkMaster> list = stock(priceCode.isEmpty() ? "01" : priceCode, "", true,
                isDirectId ? "(m.StockCode = ? OR m.LinkCode = ?)"
                        : "(m.StockCode = ? OR m.LinkCode = ? OR m.Barcode = ? OR EXISTS (SELECT 1 FROM STKAltBarcodes a"
                        + " WHERE a.CO = m.CO AND a.StockCode = m.StockCode AND a.LinkCode = m.LinkCode AND a.BARCODE = ?))",
                isDirectId ? new Object[]{code, code} : new Object[]{code, code, code, code}, page, pageMax);
        if (list.isEmpty() && !isDirectId) {
            String like = "%" + code + "%";
            list = stock(priceCode.isEmpty() ? "01" : priceCode, "", true,
                    "(m.StockCode LIKE ? OR m.LinkCode LIKE ? OR m.Description1 LIKE ?)", new Object[]{like, like, like}, page, pageMax);
        }
        return list;
    }

    /**
     * A page of the items whose code, link code, barcode or description holds the query (all
     * items for ""), priced with priceCode, with the stock on hand in warehouse wh or, with
     * viewAllStores, in all the branch's warehouses. Sets TOTAL_PAGES and PAGE_NUM.
     */
    public List<StkMaster> SearchStock(String account, String priceCode, String wh, String query, boolean b1, boolean b2,
                                       boolean b3, boolean b4, boolean viewAllStores, boolean b5, int page, int pageMax,
                                       boolean b6) throws Exception {
        ResetGlobals();
        String like = "%" + query.trim() + "%";
        return stock(priceCode, wh, viewAllStores,
                "(m.StockCode LIKE ? OR m.LinkCode LIKE ? OR m.Barcode LIKE ? OR m.Description1 LIKE ?)",
                new Object[]{like, like, like, like}, page, pageMax);
    }

    private List<StkMaster> stock(String priceCode, String wh, boolean allStores, String where, Object[] whereParams,
                                  int page, int pageMax) throws Exception {
        Object[] params = join(new Object[]{priceCode, GLOBAL_SESSION.ACCOUNT_BRANCH, allStores || wh.isEmpty() ? 1 : 0, wh,
                GLOBAL_SESSION.ACCOUNT_COMPANY}, whereParams);
        JSONArray rows = paged(STOCK_SELECT, STOCK_FROM + where, "ORDER BY m.StockCode, m.LinkCode", page, pageMax, params);
        List<StkMaster> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) list.add(JSONObjectConvert.JSON2Model(rows.getJSONObject(i), new StkMaster()));
        return list;
    }

    /**
     * Key 0 code, key 1 message; JSON arrays (or "" when none) at 2 alternative barcodes, 3
     * balances per warehouse (wh alone unless wh is "" or viewAllStores), 4 prices (priceCode
     * alone unless ""), 5 current promotions, 6 daily and 7 monthly sales, 11 sizes.
     */
    public SparseArray<String> GetStockDetails(String wh, String priceCode, boolean viewAllStores, StkMaster stk) {
        ResetGlobals();
        return status(res -> {
            String co = GLOBAL_SESSION.ACCOUNT_COMPANY;
            String branch = GLOBAL_SESSION.ACCOUNT_BRANCH;
            res.put(2, array("SELECT BARCODE FROM STKAltBarcodes WHERE CO = ? AND StockCode = ? AND LinkCode = ? ORDER BY BARCODE",
                    co, stk.StockCode, stk.LinkCode));
            res.put(3, array("SELECT b.WH, COALESCE(w.WHName, '') AS WHName, b.Onhand AS OnHand, b.SalesOrder, b.Laybye, b.Intransit,"
                            + " b.Dispatch FROM STKBalance b LEFT JOIN STKWarehouse w ON w.CO = b.CO AND w.Branch = b.Branch AND w.WH = b.WH"
                            + " WHERE b.CO = ? AND b.Branch = ? AND b.StockCode = ? AND (? = 1 OR b.WH = ?) ORDER BY b.WH",
                    co, branch, stk.StockCode, viewAllStores || wh.isEmpty() ? 1 : 0, wh));
            res.put(4, array("SELECT p.StockCode, p.LinkCode, p.PriceCode, COALESCE(c.Description, p.PriceCode) AS Description,"
                            + " p.Excl, p.Incl, p.MUP, p.GP, p.Rounding FROM STKPrices p"
                            + " LEFT JOIN PriceCodes c ON c.CO = p.CO AND c.PriceCode = p.PriceCode"
                            + " WHERE p.CO = ? AND p.StockCode = ? AND p.LinkCode = ? AND (? = '' OR p.PriceCode = ?) ORDER BY p.PriceCode",
                    co, stk.StockCode, stk.LinkCode, priceCode, priceCode));
            String today = Utils.dateFullFormat.format(new Date()).substring(0, 10);
            res.put(5, array("SELECT StockCode, LinkCode, PriceCode, Description, Excl, Incl, FromDate FROM STKPromotions"
                            + " WHERE CO = ? AND Branch = ? AND StockCode = ? AND LinkCode = ? AND FromDate <= ? AND ToDate >= ?"
                            + " ORDER BY FromDate",
                    co, branch, stk.StockCode, stk.LinkCode, today, today));
            res.put(6, array("SELECT Period, DayNo, SaleQty, SaleExcl, SaleCostex FROM STKDailyStats"
                    + " WHERE CO = ? AND Branch = ? AND StockCode = ? ORDER BY Period DESC, DayNo DESC", co, branch, stk.StockCode));
            res.put(7, array("SELECT Period, SaleQty, SaleExcl, SaleCostex FROM STKMonthlyStats"
                    + " WHERE CO = ? AND Branch = ? AND StockCode = ? ORDER BY Period DESC", co, branch, stk.StockCode));
            res.put(11, array("SELECT SizeCode, Quantity, SellIncl, SellExcl, CostIncl, CostExcl FROM STKMstSizes"
                    + " WHERE CO = ? AND Branch = ? AND StockCode = ? ORDER BY SizeCode", co, branch, stk.StockCode));
            res.put(0, "0");
            res.put(1, "Ready!!");
        });
    }

    /** The addresses of the item's pictures, in their order, asked at the given height. */
    public List<String> GetStockImages_URL(String stockCode, String linkCode, int height) throws Exception {
        ResetGlobals();
        JSONArray rows = rows("SELECT ImageName FROM STKImages WHERE CO = ? AND StockCode = ? AND LinkCode = ? ORDER BY SortNo",
                GLOBAL_SESSION.ACCOUNT_COMPANY, stockCode, linkCode);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(ServerURL + "V1/IMAGE/STK/" + rows.getJSONObject(i).getString("ImageName") + "?h=" + height);
        }
        return list;
    }

    /** The item's selling prices for priceCode (all for ""), paged. */
    public List<STKPrice> GetStockPrices(String stockCode, String linkCode, String priceCode, int page, int pageMax,
                                         boolean b1) throws Exception {
        ResetGlobals();
        JSONArray rows = paged("SELECT p.StockCode, p.LinkCode, p.PriceCode, COALESCE(c.Description, p.PriceCode) AS Description,"
                        + " p.Excl, p.Incl, p.MUP, p.GP, p.Rounding",
                "FROM STKPrices p LEFT JOIN PriceCodes c ON c.CO = p.CO AND c.PriceCode = p.PriceCode"
                        + " WHERE p.CO = ? AND p.StockCode = ? AND p.LinkCode = ? AND (? = '' OR p.PriceCode = ?)",
                "ORDER BY p.PriceCode", page, pageMax, GLOBAL_SESSION.ACCOUNT_COMPANY, stockCode, linkCode, priceCode, priceCode);
        List<STKPrice> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) list.add(JSONObjectConvert.JSON2STOCKPRICE(rows.getJSONObject(i)));
        return list;
    }

    /**
     * A page of the fabric rolls of an item in a branch whose number holds the query; with
     * getBalance only the rolls that still have stock. Sets TOTAL_PAGES and PAGE_NUM.
     */
    public List<STKMstRolls> GetStockRolls(boolean getBalance, String co, String branch, String stockCode, String query,
                                           int page, int pageMax, boolean b1) throws Exception {
        ResetGlobals();
        JSONArray rows = paged("SELECT StockCode, RollNo, RollOnhand, RollQty",
                "FROM STKMstRolls WHERE CO = ? AND Branch = ? AND StockCode = ? AND RollNo LIKE ? AND (? = 0 OR RollOnhand > 0)",
                "ORDER BY RollNo", page, pageMax, co, branch, stockCode, "%" + query.trim() + "%", getBalance ? 1 : 0);
        List<STKMstRolls> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) list.add(JSONObjectConvert.JSON2Model(rows.getJSONObject(i), new STKMstRolls()));
        return list;
    }

    /** Loads the company's VAT codes and rates into the local table that Utils.sld_GetVATRate reads. */
    public SparseArray<String> GetTAXes(int page, int pageMax, boolean b1) {
        ResetGlobals();
        return status(res -> {
            JSONArray rows = rows("SELECT VatCode, Rate FROM Taxes WHERE CO = ? ORDER BY VatCode", GLOBAL_SESSION.ACCOUNT_COMPANY);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                GLOBAL_SESSION.myDB.saveVATRate(row.getString("VatCode"), Utils.JSON_Float(row, "Rate"));
            }
            res.put(0, "0");
            res.put(1, rows.length() + " Taxes Loaded");
        });
    }

    /**
     * Saves a new selling price (Incl, Excl, MUP, GP of price.PriceCode) for the item and keeps
     * the change in the local run history as a sent "STKSPU" action.
     */
    public SparseArray<String> UpdatePrice(String description1, String variant, String costParameter, String alwaysOnline,
                                           String discountName, int sellDecimal, float vatRate, float supplierCost, STKPrice price) {
        ResetGlobals();
        return status(res -> {
            JSONObject out = exec("UPDATE STKPrices SET Excl = ?, Incl = ?, MUP = ?, GP = ?"
                            + " WHERE CO = ? AND StockCode = ? AND LinkCode = ? AND PriceCode = ?",
                    price.Excl, price.Incl, price.MUP, price.GP, GLOBAL_SESSION.ACCOUNT_COMPANY, price.StockCode, price.LinkCode,
                    price.PriceCode);
            if (out.optInt("ROWS") == 0) {
                res.put(0, "1");
                res.put(1, "Price " + price.PriceCode + " Not Found For " + price.StockCode);
                return;
            }
            RunHistory h = new RunHistory();
            h.CO = GLOBAL_SESSION.ACCOUNT_COMPANY;
            h.BRANCH = GLOBAL_SESSION.ACCOUNT_BRANCH;
            h.MODCODE = GLOBAL_SESSION.CURRENT_MODULE;
            h.STOCKCODE = price.StockCode;
            h.LINKCODE = price.LinkCode;
            h.TXTP = "STKSPU";
            h.ACTION = "STKSPU";
            h.PriceCode = price.PriceCode;
            h.VALUE1 = price.Incl;
            h.VALUE2 = price.Excl;
            h.Description1 = description1;
            h.DTOUSER = GLOBAL_SESSION.CURRENT_USERCODE;
            h.DTO = Utils.dateFullFormat.format(new Date());
            h.STATUS = "9";
            GLOBAL_SESSION.myDB.updateRunHistory(h);
            res.put(0, "0");
            res.put(1, "Selling Price <b>" + price.PriceCode + "</b> Of <b>" + description1 + "</b> Is Now <b>"
                    + Utils.formatDecimal(price.Incl, sellDecimal) + "</b>");
        });
    }

    /** Sends a stock action queued on this device (never null). */
    public SparseArray<String> SavePOSDeviceTxans(RunHistory h) {
        ResetGlobals();
        return status(res -> {
            exec("INSERT INTO DeviceTxans (CO, Branch, DeviceID, ModCode, StockCode, LinkCode, TxTp, Text1, Text2, Text3, Text4,"
                            + " Text5, Value1, Value2, Value3, Value4, Value5, Account, PriceCode, DtoUser, Dto)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    h.CO, h.BRANCH, GLOBAL_SESSION.DEVICEID, h.MODCODE, h.STOCKCODE, h.LINKCODE, h.TXTP, h.TEXT1, h.TEXT2, h.TEXT3,
                    h.TEXT4, h.TEXT5, h.VALUE1, h.VALUE2, h.VALUE3, h.VALUE4, h.VALUE5, h.Account, h.PriceCode, h.DTOUSER, h.DTO);
            res.put(0, "0");
            res.put(1, "Query <b>" + h.TXTP + "</b> Sent For <b>" + h.STOCKCODE + "</b>");
        });
    }

    /** Increments the session branch's number of the series and returns it (the first is "1"). */
    public String GENERATE_NUMBER(String modCode, String txTp) throws Exception {
        ResetGlobals();
        Object[] key = {GLOBAL_SESSION.ACCOUNT_COMPANY, GLOBAL_SESSION.ACCOUNT_BRANCH, modCode, txTp};
        JSONObject out = exec("UPDATE SysNumbers SET [Number] = [Number] + 1 WHERE CO = ? AND Branch = ? AND ModCode = ? AND TxTp = ?", key);
        if (out.optInt("ROWS") == 0) {
            exec("INSERT INTO SysNumbers (CO, Branch, ModCode, TxTp, [Number]) VALUES (?, ?, ?, ?, 1)", key);
        }
        JSONArray rows = rows("SELECT [Number] FROM SysNumbers WHERE CO = ? AND Branch = ? AND ModCode = ? AND TxTp = ?", key);
        return rows.getJSONObject(0).getString("Number");
    }

    /** Runs the SQL as written; the server's answer {"CODE","RESULT"} or {"CODE","MSG"}. */
    public JSONObject GetSQLResult(String sql) throws Exception {
        ResetGlobals();
        return send(sql);
    }

    public JSONObject ExecuteSQLResult(String sql) throws Exception {
        return GetSQLResult(sql);
    }

    /**
     * Registers the device for the app at a company branch. Key 0 code, key 1 message; on success
     * key 2 the server's client code and JSON arrays of the company (3), branch (4) and module (5,
     * with ModCode) parameters as {ParamNo, Value}, and the branch whose stock this one shares at
     * 6 (company) and 7 (branch), "" when none.
     */
    public SparseArray<String> RegisterDevice(String appId, String deviceId, String co, String branch) {
        ResetGlobals();
        return status(res -> {
            JSONArray found = rows("SELECT c.ClientCode, b.ShareCO, b.ShareBranch FROM Branches b JOIN Companies c ON c.CO = b.CO"
                    + " WHERE b.CO = ? AND b.Branch = ?", co, branch);
            if (found.length() == 0) {
                res.put(0, "1");
                res.put(1, "Unknown Company <b>" + co + "</b> Branch <b>" + branch + "</b>");
                return;
            }
            exec("DELETE FROM Devices WHERE CO = ? AND Branch = ? AND AppID = ? AND DeviceID = ?", co, branch, appId, deviceId);
            exec("INSERT INTO Devices (CO, Branch, AppID, DeviceID, RegisteredOn) VALUES (?, ?, ?, ?, ?)",
                    co, branch, appId, deviceId, Utils.dateFullFormat.format(new Date()));
            JSONObject row = found.getJSONObject(0);
            res.put(2, row.optString("ClientCode"));
            res.put(3, rows("SELECT ParamNo, [Value] FROM CoParams WHERE CO = ?", co).toString());
            res.put(4, rows("SELECT ParamNo, [Value] FROM BrParams WHERE CO = ? AND Branch = ?", co, branch).toString());
            res.put(5, rows("SELECT ModCode, ParamNo, [Value] FROM ModParams WHERE CO = ?", co).toString());
            res.put(6, row.optString("ShareCO"));
            res.put(7, row.optString("ShareBranch"));
            res.put(0, "0");
            res.put(1, "Registered");
        });
    }

    /**
     * Checks the user's password at the company. Key 0 code ("1" wrong user or password), key 1
     * message; on success key 2 the user as a JSON object (UserCode, UserID, UserName, Branch,
     * Account, AccountPriceCode, VatIndicator) and JSON arrays of the user's rights
     * {AccessNo, Value} in the module (3) and at the till (4).
     */
    public SparseArray<String> SignIn(String co, String userCode, String password, String module) {
        ResetGlobals();
        return status(res -> {
            JSONArray user = rows("SELECT UserCode, UserID, UserName, Branch, Account, AccountPriceCode, VatIndicator FROM Users"
                    + " WHERE CO = ? AND UserCode = ? AND Password = ?", co, userCode, password);
            if (user.length() == 0) {
                res.put(0, "1");
                res.put(1, "Wrong User Code Or Password");
                return;
            }
            res.put(2, user.getJSONObject(0).toString());
            res.put(3, rows("SELECT AccessNo, [Value] FROM UserModAccess WHERE CO = ? AND UserCode = ? AND ModCode = ?",
                    co, userCode, module).toString());
            res.put(4, rows("SELECT AccessNo, [Value] FROM UserTillAccess WHERE CO = ? AND UserCode = ?", co, userCode).toString());
            res.put(0, "0");
            res.put(1, "Signed In");
        });
    }

    /** Asks the licence server (ServerURL + "V1/LICENCE") for the app on this device; key 0 "0" = granted, key 1 its message. */
    public SparseArray<String> CheckLicence(String appId, String deviceId, String co, String userCode) {
        return status(res -> {
            JSONObject body = new JSONObject();
            body.put("APPID", appId);
            body.put("DEVICEID", deviceId);
            body.put("CO", co);
            body.put("USERCODE", userCode);
            JSONObject out = post("V1/LICENCE", body);
            res.put(0, out.optString("CODE"));
            res.put(1, out.optString("MSG"));
        });
    }

    /** Opens a support chat ticket for this device. Key 0 code, key 1 message, key 2 the new ticket's number. */
    public SparseArray<String> GenerateGenChatTicket(String cell, String name) {
        ResetGlobals();
        return status(res -> {
            exec("INSERT INTO ChatTickets (DeviceID, Cell, Name, Status, OpenedOn) VALUES (?, ?, ?, 'O', ?)",
                    GLOBAL_SESSION.DEVICEID, cell, name, Utils.dateFullFormat.format(new Date()));
            res.put(2, rows("SELECT MAX(Ticket) AS Ticket FROM ChatTickets WHERE DeviceID = ? AND Cell = ?",
                    GLOBAL_SESSION.DEVICEID, cell).getJSONObject(0).getString("Ticket"));
            res.put(0, "0");
            res.put(1, "Ticket Opened");
        });
    }

    /**
     * The ticket's messages in the order they were sent, leaving out the first `from` and giving at
     * most `max` (0 = all). When the server can't be asked, ErrorMessage tells why and it throws.
     */
    public List<genchat_CHATS> Get_GenChat_Chats(String ticket, int from, int max, String s1) throws Exception {
        JSONArray rows = rows("SELECT CODE, TICKET, [FROM], MSG_TEXT, [TIMESTAMP] FROM ChatMessages WHERE TICKET = ?"
                + " ORDER BY MsgID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", ticket, from, max > 0 ? max : Integer.MAX_VALUE);
        List<genchat_CHATS> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) list.add(JSONObjectConvert.JSON2GENCHAT_CHAT(rows.getJSONObject(i)));
        return list;
    }

    /** The ticket's status ("O" open, "C" closed, "" no such ticket); null when the server could not be asked. */
    public String GenChat_TicketStatus(String ticket) {
        try {
            JSONObject out = send("SELECT Status FROM ChatTickets WHERE Ticket = ?", ticket);
            if (!out.optString("CODE").equals("0")) return null;
            JSONArray rows = out.getJSONArray("RESULT");
            return rows.length() == 0 ? "" : rows.getJSONObject(0).getString("Status");
        } catch (Exception ex) {
            return null;
        }
    }

    /** Adds a message to its ticket. */
    public SparseArray<String> GenChat_SendMessage(genchat_CHATS msg, String cell, String name) {
        ResetGlobals();
        return status(res -> {
            exec("INSERT INTO ChatMessages (TICKET, CODE, [FROM], MSG_TEXT, [TIMESTAMP]) VALUES (?, ?, ?, ?, ?)",
                    msg.TICKET, msg.CODE, msg.FROM, msg.MSG_TEXT, msg.TIMESTAMP);
            res.put(0, "0");
            res.put(1, "Message Sent");
        });
    }

    /**
     * Uploads a file to the ticket (ServerURL + "V1/CHAT-FILE"); the server keeps it and adds a
     * message from `from` whose text is the file's address. Closes the stream.
     */
    public SparseArray<String> GenChat_SendFile(InputStream in, String mimeType, String from, String ticket) {
        ResetGlobals();
        return status(res -> {
            try (InputStream stream = in) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                HttpUrl url = HttpUrl.parse(ServerURL + "V1/CHAT-FILE").newBuilder().addQueryParameter("ticket", ticket)
                        .addQueryParameter("from", from).addQueryParameter("ext", ext == null ? "" : ext).build();
                JSONObject out = post(url.toString(),
                        RequestBody.create(MediaType.parse(mimeType), Okio.buffer(Okio.source(stream)).readByteArray()));
                res.put(0, out.optString("CODE"));
                res.put(1, out.optString("MSG"));
            }
        });
    }

    /** Closes the ticket. */
    public SparseArray<String> GenChat_EndTicket(String ticket) {
        ResetGlobals();
        return status(res -> {
            if (exec("UPDATE ChatTickets SET Status = 'C' WHERE Ticket = ?", ticket).optInt("ROWS") == 0) {
                res.put(0, "1");
                res.put(1, "Ticket Not Found");
                return;
            }
            res.put(0, "0");
            res.put(1, "Ticket Closed");
        });
    }

    /** True when the server answers a query; leaves the last call's fields alone. */
    public boolean Ping() {
        try {
            return send("SELECT 1 AS Ready").optString("CODE").equals("0");
        } catch (Exception ex) {
            return false;
        }
    }

    /** What a call that answers a status does: fills key 0 (code), key 1 (message) and others. */
    private interface StatusCall {
        void run(SparseArray<String> res) throws Exception;
    }

    /** A new status filled by the call; when it throws, key 0 is "E-0006" and key 1 its message. */
    private static SparseArray<String> status(StatusCall call) {
        SparseArray<String> res = new SparseArray<>();
        try {
            call.run(res);
        } catch (Exception ex) {
            res.put(0, "E-0006");
            res.put(1, ex.getMessage());
        }
        return res;
    }

    /** Rows of a SELECT with its values, as JSON text, "" when there are none. */
    private String array(String sql, Object... params) throws Exception {
        JSONArray rows = rows(sql, params);
        return rows.length() == 0 ? "" : rows.toString();
    }

    /** COUNT(*) first to set TOTAL_PAGES/PAGE_NUM, then the page; all rows when pageMax is 0. */
    private JSONArray paged(String select, String from, String order, int page, int pageMax, Object... params) throws Exception {
        if (pageMax <= 0) return rows(select + " " + from + " " + order, params);
        int total = rows("SELECT COUNT(*) AS Total " + from, params).getJSONObject(0).getInt("Total");
        TOTAL_PAGES = (total + pageMax - 1) / pageMax;
        PAGE_NUM = Math.max(page, 1);
        return rows(select + " " + from + " " + order + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
                join(params, new Object[]{(PAGE_NUM - 1) * pageMax, pageMax}));
    }

    /** The rows of a statement; on an error answer ErrorMessage takes the server's message and it throws. */
    private JSONArray rows(String sql, Object... params) throws Exception {
        return exec(sql, params).getJSONArray("RESULT");
    }

    private JSONObject exec(String sql, Object... params) throws Exception {
        try {
            JSONObject out = send(sql, params);
            if (!out.optString("CODE").equals("0")) throw new Exception(out.optString("MSG", "Server Error"));
            return out;
        } catch (Exception ex) {
            ErrorMessage.setLength(0);
            ErrorMessage.append(ex.getMessage());
            throw ex;
        }
    }

    private JSONObject send(String sql, Object... params) throws Exception {
        JSONArray values = new JSONArray();
        for (Object value : params) values.put(value);
        JSONObject body = new JSONObject();
        body.put("SQL", sql);
        body.put("PARAMS", values);
        return post("V1/SQL", body);
    }

    private JSONObject post(String route, JSONObject body) throws Exception {
        return post(ServerURL + route, RequestBody.create(JSON, body.toString()));
    }

    private JSONObject post(String url, RequestBody body) throws Exception {
        OkHttpClient http;
        synchronized (this) {
            if (client == null) client = Utils.getUnsafeOkHttpClient(GLOBAL_SESSION.NET_TIMEOUT);
            http = client;
        }
        Request request = new Request.Builder().url(url).post(body).build();
        try (Response response = http.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new Exception("Server answered " + response.code() + " " + response.message());
            return new JSONObject(response.body().string());
        }
    }

    private static Object[] join(Object[] a, Object[] b) {
        Object[] all = new Object[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
