package com.solrinix.genstockrun.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.STKDailyStats;
import com.solrinix.genesis_core.model.STKMonthlyStats;
import com.solrinix.genesis_core.model.STKMstSizes;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import java.util.ArrayList;
import java.util.List;

public class StockActivity extends MyAppActivity {
    private StkMaster STOCK;

    private MyAppActivity curActivity = null;

    private ImageView picMain;

    private TextView lblInfo;
    private TextView lblSize;
    private TextView lblPrices;
    private TextView lblBalances;
    private TextView lblBarcodes;
    private TextView lblMonthlyStats;
    private TextView lblDailyStats;

    private View pnlSize;
    private View pnlPrices;
    private View pnlBalances;
    private View pnlBarcodes;
    private View pnlMonthlyStats;
    private View pnlDailyStats;

    FloatingActionButton subRolls;
    FloatingActionButton subScanRfid;

    List<STKMstSizes> stocksize = new ArrayList<>();
    List<STKAltBarcodes> barcodes = new ArrayList<>();
    List<STKBalance> balance = new ArrayList<>();
    List<STKPrice> prices = new ArrayList<>();
    List<STKPrice> promos = new ArrayList<>();

    List<STKDailyStats> dailyStats = new ArrayList<>();
    List<STKMonthlyStats> monthlyStats = new ArrayList<>();

    void RefreshMethod() {
        // Every panel and the fabric sub-buttons are hidden first, so each refresh starts from
        // nothing. A panel reappears only when its data is present, so a stock with no barcodes
        // (for example) never keeps the barcode panel of an earlier stock.
        pnlBarcodes.setVisibility(View.GONE);
        pnlPrices.setVisibility(View.GONE);
        pnlBalances.setVisibility(View.GONE);
        pnlDailyStats.setVisibility(View.GONE);
        pnlMonthlyStats.setVisibility(View.GONE);
        pnlSize.setVisibility(View.GONE);
        subRolls.setVisibility(View.GONE);
        subScanRfid.setVisibility(View.GONE);

        // With no STOCK loaded, the method returns with every panel and sub-button still hidden.
        if (STOCK != null) {
            // The app id, company and branch are upper-cased before being placed in the image URL.
            String URL = GLOBAL_SESSION.connection.ServerURL + "V1/LOCAL-IMAGE/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/STK/" +
                    STOCK.StockCode + "/" + STOCK.LinkCode;
            URL += "?h=300";
            URL += "&client=" + GLOBAL_SESSION.CurrentProfile.ServerCode;
            URL += "&co=" + GLOBAL_SESSION.ACCOUNT_COMPANY.toUpperCase();
            URL += "&branch=" + GLOBAL_SESSION.ACCOUNT_BRANCH.toUpperCase();

            // The lambda reads the STOCK field when the image is tapped, not when this line runs.
            // It therefore opens the images of whichever stock is current at tap time.
            picMain.setOnClickListener(view -> ViewStockImages(STOCK.StockCode, STOCK.LinkCode));

            // Only fabric items, flagged "Y" in any case, show the rolls and RFID scan
            // sub-buttons.
            if (STOCK.FabricItem.equalsIgnoreCase("Y")) {
                subRolls.setVisibility(View.VISIBLE);
                subScanRfid.setVisibility(View.VISIBLE);
            }

            Utils.DisplayImage(curActivity, URL, picMain);

            StringBuilder info = new StringBuilder();
            // Each field below is listed only when non-empty. A break goes before it only when
            // text already exists, so the first listed field never starts with a blank line.
            if (!STOCK.StockCode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Stock Code:<br>  \t\t<b>").append(STOCK.StockCode).append("</b>");
            }
            if (!STOCK.LinkCode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Link Code:<br>  \t\t<b>").append(STOCK.LinkCode).append("</b>");
            }
            if (!STOCK.Barcode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Barcode:<br>  \t\t<b>").append(STOCK.Barcode).append("</b>");
            }
            if (!STOCK.Description1.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Description #01:<br>  \t\t<b>").append(STOCK.Description1).append("</b>");
            }
            if (!STOCK.Description2.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Description #02:<br>  \t\t<b>").append(STOCK.Description2).append("</b>");
            }
            if (!STOCK.Supplier.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                // The supplier name is preferred; the supplier code is shown only when the name is
                // empty.
                if (!STOCK.SupplierName.isEmpty())
                    info.append("Supplier:<br>  \t\t<b>").append(STOCK.SupplierName).append("</b>");
                else
                    info.append("Supplier:<br>  \t\t<b>").append(STOCK.Supplier).append("</b>");
            }
            if (!STOCK.SupplierCode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Supplier Code:<br>  \t\t<b>").append(STOCK.SupplierCode).append("</b>");
            }
            if (!STOCK.Variant.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Variant:<br>  \t\t<b>").append(STOCK.Variant).append("</b>");
            }
            if (!STOCK.DefaultWH.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Default WH.:<br>  \t\t<b>").append(STOCK.DefaultWH).append("</b>");
            }
            if (!STOCK.VatCode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("VAT Code:<br>  \t\t<b>").append(STOCK.VatCode).append("</b>");
            }
            if (!STOCK.StockTakeDate.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Last Stock Take Date:<br>  \t\t<b>").append(STOCK.StockTakeDate).append("</b>");
            }
            // Pack Size is always added, even when zero, and always gets a leading break. If every
            // earlier field was empty, the text therefore starts with a break.
            info.append("<br/>Pack Size:<br>  \t\t<b>").append(STOCK.PackSize).append("</b>");
            if (!STOCK.TileSize.isEmpty()) {
                info.append("<br>Tile Size: <br>  \t\t<b>").append(STOCK.TileSize).append("</b>");
                // The estimated tile count is shown only when NumberOfTiles returns a positive
                // value. A zero or negative result leaves the line out.
                int et = Utils.NumberOfTiles(STOCK.SqmBox, STOCK.TileSize, "");
                if (et > 0) {
                    info.append("<br>Est. Tiles Per Box: <br>  \t\t<b>").append(et).append("</b>");
                }
            }
            if (info.length() > 0) info.append("<br/>");
            // Online Ranged is always listed. Any value other than "Y" in any case, including an
            // empty one, shows as NO.
            info.append("Online Ranged:<br>  \t\t<b>").append(STOCK.OnlineRange.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            if (!STOCK.ONLINEURL.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Online URL:<br>  \t\t<b>").append(STOCK.ONLINEURL).append("</b>");
            }

            // These flags are listed only when set. A non-empty value other than "Y" shows as NO.
            if (!STOCK.DispatchItem.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Dispatch Item:<br>  \t\t<b>").append(STOCK.DispatchItem.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            }
            if (!STOCK.ScaleItem.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Scale Item:<br>  \t\t<b>").append(STOCK.ScaleItem.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            }
            if (!STOCK.SaleItem.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Sale Item:<br>  \t\t<b>").append(STOCK.SaleItem.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            }
            if (!STOCK.SizeItem.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Size Item:<br>  \t\t<b>").append(STOCK.SizeItem.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            }
            // Sqm. Box is shown only for a positive value.
            if (STOCK.SqmBox > 0) {
                info.append("<br>Sqm. Box: <br>  \t\t<b>").append(STOCK.SqmBox).append("</b>");
            }
            lblInfo.setText(Utils.fromHtml(info.toString()));


            if (!stocksize.isEmpty()) {
                StringBuilder sizes = new StringBuilder();
                for (STKMstSizes itm : stocksize) {
                    if (sizes.length() > 0) sizes.append("<br/>");
                    // The separator is appended before the empty-code check, so an entry with no
                    // SizeCode is skipped but still leaves a line break behind. The barcode and
                    // balance loops below follow the same order.
                    if (itm.SizeCode.isEmpty()) continue;
                    sizes.append("<b>").append(itm.SizeCode).append("</b>");
                    sizes.append("<br/>\t\t Quantity    \t:  \t\t<b>").append(Utils.formatWeight(itm.Quantity)).append("</b>");
                    sizes.append("<br/>\t\t Sell Incl.  \t:  \t\t<b>").append(Utils.formatDecimal(itm.SellIncl)).append("</b>");
                    sizes.append("<br/>\t\t Sell Excl.  \t:  \t\t<b>").append(Utils.formatDecimal(itm.SellExcl)).append("</b>");
                    sizes.append("<br/>\t\t Cost Incl.  \t:  \t\t<b>").append(Utils.formatDecimal(itm.CostIncl)).append("</b>");
                    sizes.append("<br/>\t\t Cost Excl.  \t:  \t\t<b>").append(Utils.formatDecimal(itm.CostExcl)).append("</b>");
                }
                lblSize.setText(Utils.fromHtml(sizes.toString()));
                pnlSize.setVisibility(View.VISIBLE);
            }
            if (!barcodes.isEmpty()) {
                StringBuilder sizes = new StringBuilder();
                for (STKAltBarcodes itm : barcodes) {
                    if (sizes.length() > 0) sizes.append("<br/>");
                    if (itm.BARCODE.isEmpty()) continue;
                    sizes.append("<b>").append(itm.BARCODE).append("</b>");
                }
                lblBarcodes.setText(Utils.fromHtml(sizes.toString()));
                pnlBarcodes.setVisibility(View.VISIBLE);
            }
            if (!balance.isEmpty()) {
                StringBuilder sizes = new StringBuilder();
                for (STKBalance itm : balance) {
                    if (sizes.length() > 0) sizes.append("<br/>");
                    if (itm.WH.isEmpty()) continue;

                    // The warehouse name is shown when present, otherwise the code. The code
                    // always follows in brackets.
                    sizes.append("<b>").append(itm.WHName.isEmpty() ? itm.WH : itm.WHName).append(" - [<b>").append(itm.WH).append("</b>]</b>");
                    // Every balance quantity is divided by STOCK.Units before display, so OnHand
                    // 24 with Units 12 shows as 2. The available figure uses the same division, so
                    // both stay in the same unit.
                    sizes.append("<br/>\t\t OnHand        \t:  \t\t<b>").append(Utils.formatDecimal(itm.OnHand / STOCK.Units)).append("</b>");
                    sizes.append("<br/>\t\t S.Order       \t:  \t\t<b>").append(Utils.formatDecimal(itm.SalesOrder / STOCK.Units)).append("</b>");
                    sizes.append("<br/>\t\t Laybye        \t:  \t\t<b>").append(Utils.formatDecimal(itm.Laybye / STOCK.Units)).append("</b>");
                    sizes.append("<br/>\t\t Intransit     \t:  \t\t<b>").append(Utils.formatDecimal(itm.Intransit / STOCK.Units)).append("</b>");
                    sizes.append("<br/>\t\t Dispatch      \t:  \t\t<b>").append(Utils.formatDecimal(itm.Dispatch / STOCK.Units)).append("</b>");

                    // Module parameters decide which committed quantities reduce the available stock
                    float available = itm.OnHand / STOCK.Units;
                    if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 138).equalsIgnoreCase("Y")) {
                        available -= itm.SalesOrder / STOCK.Units;
                    }
                    if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 139).equalsIgnoreCase("Y")) {
                        available -= itm.Laybye / STOCK.Units;
                    }
                    if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 140).equalsIgnoreCase("Y")) {
                        available -= itm.Intransit / STOCK.Units;
                    }
                    if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 142).equalsIgnoreCase("Y")) {
                        available -= itm.Dispatch / STOCK.Units;
                    }

                    // Worked example: OnHand 10, SalesOrder 3, Laybye 2, Units 1, with only
                    // parameters 138 and 139 set to "Y", gives 10 - 3 - 2 = 5, shown in green. Any
                    // result below zero is shown in red.
                    if (available < 0)
                        sizes.append("<br/><h3><font color='#FF0000'>Available\t\t:  \t\t<b>").append(Utils.formatDecimal(available)).append("</b></font></h3><hr/>");
                    else
                        sizes.append("<br/><h3><font color='#00FF00'>Available\t\t:  \t\t<b>").append(Utils.formatDecimal(available)).append("</b></font></h3><hr/>");
                }
                lblBalances.setText(Utils.fromHtml(sizes.toString()));
                pnlBalances.setVisibility(View.VISIBLE);
            }

            StringBuilder prce = new StringBuilder();
            // The cost block appears only when module parameter 78 is "Y". Selling prices and
            // promotions do not depend on it.
            if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 78).equalsIgnoreCase("Y")) {
                prce.append("<h3><font color='#0000FF'>Costs:</font></h3>");
                prce.append("AVG. COST         \t:<br>  \t\t<b>").append(Utils.formatDecimal(STOCK.AvgCostExcl)).append("</b> excl. <b>").append(Utils.formatDecimal(STOCK.AvgCostIncl)).append("</b> incl.<br/>");
                prce.append(" LAST COST         \t:<br>  \t\t<b>").append(Utils.formatDecimal(STOCK.CostExcl)).append("</b> excl. <b>").append(Utils.formatDecimal(STOCK.CostIncl)).append("</b> incl.<br/>");
                prce.append(" BUY COST          \t:<br>  \t\t<b>").append(Utils.formatDecimal(STOCK.BuyCostExcl)).append("</b> excl. <b>").append(Utils.formatDecimal(STOCK.BuyCostIncl)).append("</b> incl.<br/>");
                prce.append(" SUPPLIER LIST COST\t:<br>  \t\t<b>").append(Utils.formatDecimal(STOCK.LISTCOSTEXCL)).append("</b> excl. <b>").append(Utils.formatDecimal(STOCK.LISTCOSTINCL)).append("</b> incl.<br/> ");
            }


            if (!prices.isEmpty()) {
                prce.append("<h3><font color='#00FF00'>Selling Prices:</font></h3>");
                for (STKPrice itm : prices) {
                    prce.append(itm.Description).append(": <br>  \t\t<b>").append(Utils.formatDecimal(itm.Excl)).append("</b>  \t excl. <b>").append(Utils.formatDecimal(itm.Incl)).append("</b> incl.<br/> \t\t<b>");
                    prce.append(Utils.formatDecimal(itm.GP)).append("</b>% GP  \t <b>").append(Utils.formatDecimal(itm.MUP)).append("</b>% Mark Up<br/> ");
                }
            }

            if (!promos.isEmpty()) {
                prce.append("<h3><font color='#FF0000'>Promotions:</font></h3>");
                for (STKPrice itm : promos) {
                    prce.append(itm.Description).append(":<br> \t\t<b>").append(Utils.formatDecimal(itm.Excl)).append("</b> excl. <b>").append(Utils.formatDecimal(itm.Incl)).append("</b> incl. <br/>");
                }
            }
            // The prices panel is shown if the cost block, the selling prices or the promotions
            // added any text. It stays hidden only when all three are absent.
            if (prce.length() > 0) {
                lblPrices.setText(Utils.fromHtml(prce.toString()));
                pnlPrices.setVisibility(View.VISIBLE);
            }

            if (!dailyStats.isEmpty()) {
                StringBuilder sizes = new StringBuilder();
                for (STKDailyStats itm : dailyStats) {
                    if (sizes.length() > 0) sizes.append("<br/>");
                    // Each daily entry is headed by its period with the day number in brackets.
                    // Monthly entries below carry only the period.
                    sizes.append(itm.Period).append(" - [<b>").append(itm.DayNo).append("</b>]<br/>");
                    sizes.append("\t\tSale Qty. <b>").append(Utils.formatDecimal(itm.SaleQty)).append("</b><br/>");
                    sizes.append("\t\tSale Excl. <b>").append(Utils.formatDecimal(itm.SaleExcl)).append("</b><br/>");
                    sizes.append("\t\tSale Cost Excl. <b>").append(Utils.formatDecimal(itm.SaleCostex)).append("</b><br/>");
                }
                lblDailyStats.setText(Utils.fromHtml(sizes.toString()));
                pnlDailyStats.setVisibility(View.VISIBLE);
            }

            if (!monthlyStats.isEmpty()) {
                StringBuilder sizes = new StringBuilder();
                for (STKMonthlyStats itm : monthlyStats) {
                    if (sizes.length() > 0) sizes.append("<br/>");
                    sizes.append(itm.Period).append("<br/>");
                    sizes.append("\t\tSale Qty. <b>").append(Utils.formatDecimal(itm.SaleQty)).append("</b><br/>");
                    sizes.append("\t\tSale Excl. <b>").append(Utils.formatDecimal(itm.SaleExcl)).append("</b><br/>");
                    sizes.append("\t\tSale Cost Excl. <b>").append(Utils.formatDecimal(itm.SaleCostex)).append("</b><br/>");
                }
                lblMonthlyStats.setText(Utils.fromHtml(sizes.toString()));
                pnlMonthlyStats.setVisibility(View.VISIBLE);
            }
        }
    }
}
