package com.solrinix.genstockrun.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.STKMstRolls;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.TestServer;
import com.solrinix.genstockrun.control.PrintUtil;
import com.solrinix.genstockrun.control.RfidScanner;
import com.solrinix.genstockrun.control.RfidScannerFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::signIn);

    @After
    public void tearDown() {
        System.clearProperty("rfid.tags");
    }

    /** The item as the search gives it, on its stock screen once the details are shown. */
    static StockActivity open(String code) throws Exception {
        StkMaster stock = GLOBAL_SESSION.connection.SearchStkMaster(code, 0, 0, false, true).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("STKMASTER", stock);
        StockActivity screen = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        TestServer.waitFor("details", () -> text(screen, R.id.lblInfo).contains(code));
        return screen;
    }

    static String text(Object from, int id) {
        View view = from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((android.app.Activity) from).findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Waits for a new dialog whose message (or title) holds the text. */
    static Dialog dialogWith(String text) {
        return dialogWith(text, Duration.ZERO);
    }

    /** The same while the clock runs on by tick each round, for the RFID reader's timers. */
    static Dialog dialogWith(String text, Duration tick) {
        TestServer.waitFor("dialog " + text, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && (text(d, R.id.title) + text(d, R.id.message)).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject row(String sql) throws Exception {
        return GLOBAL_SESSION.connection.GetSQLResult(sql).getJSONArray("RESULT").getJSONObject(0);
    }

    /** VAT, sizes, barcodes, balances less the orders that module parameters 138-142 name, prices, stats. */
    @Test
    public void detailsFillThePanels() throws Exception {
        for (int n : new int[]{78, 138, 139, 140}) GLOBAL_SESSION.myDB.saveParameter("MOD", "STK", n, "Y");
        GLOBAL_SESSION.LoadLocalParameters(RuntimeEnvironment.getApplication(), TestServer.USER);
        StockActivity screen = open("SH100");

        assertEquals(15f, screen.VATRATE, 0f);
        assertTrue(text(screen, R.id.lblInfo).contains("SHIRT COTTON BLUE"));
        String sizes = text(screen, R.id.lblSize);
        assertTrue(sizes, sizes.startsWith("L\n") && sizes.contains("Sell Incl. \t: \t\t249.99") && sizes.contains("\nS\n"));
        assertEquals("2000000001002\n6001234500024", text(screen, R.id.lblBarcodes));
        // 01: 20 on hand - 2 sales order - 1 lay-bye; 02: 12.5 - 3 in transit (142 off: dispatch 1 stays)
        String balances = text(screen, R.id.lblBalances);
        assertTrue(balances, balances.startsWith("Shop Floor - [01]") && balances.contains("Available\t\t: \t\t17.00")
                && balances.contains("Back Store - [02]") && balances.contains("Available\t\t: \t\t9.50"));
        String prices = text(screen, R.id.lblPrices);
        assertTrue(prices, prices.contains("AVG. COST \t:\n\t\t118.00 excl. 135.70 incl.")
                && prices.contains("RETAIL: \n\t\t180.00 \t excl. 207.00 incl.") && prices.contains("TRADE: \n\t\t156.00 \t excl. 179.40 incl."));
        assertTrue(text(screen, R.id.lblDailyStats).startsWith("202412 - [3]\n\t\tSale Qty. 4.00"));
        assertTrue(text(screen, R.id.lblMonthlyStats).startsWith("202412\n\t\tSale Qty. 8.00\n\t\tSale Excl. 1,599.92"));
        assertEquals(View.GONE, screen.findViewById(R.id.subRolls).getVisibility());
    }

    /** Details that the server can't give show its error, not empty panels. */
    @Test
    public void detailsWithTheServerAwayShowTheError() throws Exception {
        StkMaster stock = GLOBAL_SESSION.connection.SearchStkMaster("SH100", 0, 0, false, true).get(0);
        server.stop();
        Robolectric.buildActivity(StockActivity.class, new Intent(RuntimeEnvironment.getApplication(), StockActivity.class)
                .putExtra("STKMASTER", stock)).setup();
        dialogWith("Failed to connect");
    }

    /** The picture opens the item's images from the server; an item without any says so. */
    @Test
    public void imageSliderShowsTheItemsImages() throws Exception {
        StockActivity shirt = open("SH100");
        shirt.findViewById(R.id.picMain).performClick();
        Dialog slider = dialogWith("CODE: SH100");
        assertEquals(2, ((ViewPager) slider.findViewById(R.id.viewPage)).getAdapter().getCount());

        open("PT300").findViewById(R.id.picMain).performClick();
        dialogWith("No Images Found!!");
    }

    /** History opens the item's query history; Rolls opens the rolls of a fabric. */
    @Test
    public void historyAndRollsOpenTheirScreens() throws Exception {
        StockActivity fabric = open("FB200");
        assertNotEquals(View.GONE, fabric.findViewById(R.id.subRolls).getVisibility());
        fabric.findViewById(R.id.btnHistory).performClick();
        Intent history = shadowOf(fabric).getNextStartedActivity();
        assertEquals(RunHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("FB200", ((StkMaster) history.getSerializableExtra("STKMASTER")).StockCode);

        fabric.findViewById(R.id.subRolls).performClick();
        Intent rolls = shadowOf(fabric).getNextStartedActivity();
        assertEquals(RollsActivity.class.getName(), rolls.getComponent().getClassName());
        assertEquals("FB200", ((StkMaster) rolls.getSerializableExtra("STOCK")).StockCode);
    }

    /** Without access 72 the price stays; with it the new retail price reaches the server with its mark-up and GP. */
    @Test
    public void changesTheSellingPriceWithTheRight() throws Exception {
        GLOBAL_SESSION.myDB.saveParameter("CO", TestServer.CO, 3, "A");
        GLOBAL_SESSION.LoadLocalParameters(RuntimeEnvironment.getApplication(), TestServer.USER);
        StockActivity screen = open("SH100");
        screen.findViewById(R.id.subChangePrice).performClick();
        dialogWith("You Don't Have Permission To Update Prices. Access No: 72");

        GLOBAL_SESSION.myDB.saveParameter("MODACC", TestServer.USER + "/STK", 72, "Y");
        GLOBAL_SESSION.LoadLocalParameters(RuntimeEnvironment.getApplication(), TestServer.USER);
        screen.findViewById(R.id.subChangePrice).performClick();
        Dialog change = dialogWith("Change Selling Price:");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) change.findViewById(R.id.txtIncl)).setText("229.99");
        change.findViewById(R.id.button).performClick();
        dialogWith("Is Now 229.99");

        // excl 229.99 / 1.15; average cost 118: mark-up 81.99 / 118, GP 81.99 / 199.99
        JSONObject price = row("SELECT Incl, Excl, MUP, GP FROM STKPrices WHERE CO = 'SHOP' AND StockCode = 'SH100' AND PriceCode = '01'");
        assertEquals(229.99, price.getDouble("Incl"), 0.001);
        assertEquals(199.99, price.getDouble("Excl"), 0.001);
        assertEquals(69.48, price.getDouble("MUP"), 0.001);
        assertEquals(41.0, price.getDouble("GP"), 0.001);
        assertTrue(text(screen, R.id.lblPrices).contains("RETAIL: \n\t\t199.99 \t excl. 229.99 incl."));
    }

    /** A queued price-label query reaches the server and its history row is marked sent. */
    @Test
    public void queuedQueryIsSentAndMarked() throws Exception {
        StockActivity screen = open("SH100");
        screen.actQueryPriceLabel();
        dialogWith("Query Print Price Label:").findViewById(R.id.btnYes).performClick();
        dialogWith("Query STKLBL Sent For SH100");

        JSONObject sent = row("SELECT StockCode, TxTp, Text1, DtoUser FROM DeviceTxans");
        assertEquals("SH100|STKLBL|Y|ANNA", sent.getString("StockCode") + "|" + sent.getString("TxTp") + "|"
                + sent.getString("Text1") + "|" + sent.getString("DtoUser"));
        List<RunHistory> history = GLOBAL_SESSION.myDB.getRunHistories(TestServer.CO, TestServer.BRANCH, "SH100", "", "");
        assertEquals(1, history.size());
        assertEquals("STKLBL", history.get(0).TXTP);
        assertEquals("9", history.get(0).STATUS);
    }

    /** A scan lists the fabric's rolls whose tags were read, with the tags counted per roll; no tag, no list. */
    @Test
    public void rfidScanListsTheReadRolls() throws Exception {
        TestServer.forgetRfidScanners(RfidScannerFactory.class, RfidScanner.class);
        // R0001 once, R0004 on two tags, R0003 (no stock left) and a stranger's tag
        System.setProperty("rfid.tags", "5230303031:E2801,5230303034:E2802,5230303034:E2803,5230303033:E2804,4142:E2805");
        StockActivity fabric = open("FB200");
        fabric.findViewById(R.id.subScanRfid).performClick();
        Dialog rolls = dialogWith("Scanned Rolls (RFID):", Duration.ofMillis(100));
        ListView list = rolls.findViewById(R.id.lstResults);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("R0001", ((STKMstRolls) list.getAdapter().getItem(0)).RollNo);
        assertEquals("R0004", ((STKMstRolls) list.getAdapter().getItem(1)).RollNo);
        View r0004 = list.getAdapter().getView(1, null, list);
        assertTrue(text(r0004), text(r0004).contains("Tags scanned. 2\n"));
        assertFalse(text(r0004).contains("+"));

        rolls.findViewById(R.id.btnClose).performClick();
        // A read that a pause cut off before its rolls were looked up doesn't count in the next scan:
        // one tag of R0001 read before the pause, another after it (once the first burst ended).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.setProperty("rfid.tags", "5230303031:E2806");
        fabric.findViewById(R.id.subScanRfid).performClick();
        Field buffer = StockActivity.class.getDeclaredField("rfidTagBuffer");
        buffer.setAccessible(true);
        TestServer.waitFor("the read", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                return !((Set<?>) buffer.get(fabric)).isEmpty();
            } catch (IllegalAccessException ex) {
                throw new AssertionError(ex);
            }
        });
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(fabric);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(fabric);
        System.setProperty("rfid.tags", "5230303031:E2807");
        fabric.findViewById(R.id.subScanRfid).performClick();
        ListView again = dialogWith("Scanned Rolls (RFID):", Duration.ofMillis(100)).findViewById(R.id.lstResults);
        View r0001 = again.getAdapter().getView(0, null, again);
        assertTrue(text(r0001), text(r0001).contains("Tags scanned. 1\n"));
        assertFalse(text(r0001).contains("+"));

        System.setProperty("rfid.tags", "");
        fabric.findViewById(R.id.subScanRfid).performClick();
        dialogWith("No RFID Tags Detected!!", Duration.ofMillis(100));
    }

    /** The price label reaches a Zebra network printer as the filled template, a CPCL Wi-Fi printer as CPCL on the paper set up. */
    @Test
    public void printsThePriceLabel() throws Exception {
        try (PrinterStandIn printer = new PrinterStandIn(0)) {
            GLOBAL_SESSION.Setup_Default();
            saveSettings(80, "PRICE5030", 20, "ZEB_NET", 21, "127.0.0.1", 22, String.valueOf(printer.port()), 41, "TT");
            StockActivity screen = open("SH100");
            screen.findViewById(R.id.subPrintPriceLabel).performClick();
            dialogWith("Print Price Label:").findViewById(R.id.btnYes).performClick();
            dialogWith("Label Printed!").findViewById(R.id.btnYes).performClick();
            job(printer, "^XA^MTT^XZ", "^FDSHIRT COTTON BLUE^FS", "^FDSH100^FS", "^FD6001234500017^FS", "^FD207.00^FS");

            // A label that can't go out (the link isn't open) is an error, not "Ready".
            screen.myPrinter.Zebra_Disconnect();
            assertEquals("EX", PrintUtil.Price_Label_CPCL(screen.myPrinter, "^XA^FDSH100^FS^XZ").get(0));

            // The 4 INCH LABEL PAPER of the CPCL printer's test page is the paper of the next label.
            screen.findViewById(R.id.subPrinterSettings).performClick();
            Dialog setup = dialogWith("Setup Printer:");
            ((Spinner) setup.findViewById(R.id.spPrinterTypes)).setSelection(2);
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) setup.findViewById(R.id.edtPrinterIP)).setText("127.0.0.1:" + printer.port());
            ((Spinner) setup.findViewById(R.id.edtCPCLPaperSize)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            ((Spinner) setup.findViewById(R.id.edtCPCLPaperType)).setSelection(1);
            setup.findViewById(R.id.button).performClick();
            dialogWith("Printer Settings are saved!!").findViewById(R.id.btnYes).performClick();
            screen.findViewById(R.id.subPrintPriceLabel).performClick();
            dialogWith("Print Price Label:").findViewById(R.id.btnYes).performClick();
            dialogWith("Label Printed!");
            job(printer, "PAGE-WIDTH 812\r\nGAP-SENSE\r\n", "TEXT 8 0 0 10 SHIRT COTTON BLUE\r\n", "BARCODE 128 2 1 50 0 60 SH100\r\n",
                    "TEXT 8 0 0 160 207.00\r\n", "FORM\r\nPOSTFEED 1\r\nPRINT\r\n");
        }
    }

    /** A Zebra network printer that isn't there is not saved, one whose test page printed is; the label template is saved. */
    @Test
    public void printerAndTemplateSetupsSaveTheirChoices() throws Exception {
        try (PrinterStandIn printer = new PrinterStandIn(0)) {
            StockActivity screen = open("SH100");
            screen.findViewById(R.id.subPrinterSettings).performClick();
            Dialog setup = dialogWith("Setup Printer:");
            // A Bluetooth type (CPCL_BT comes first) with the blank device entry asks for a printer.
            setup.findViewById(R.id.button).performClick();
            dialogWith("Please Select A Printer").findViewById(R.id.btnYes).performClick();
            assertTrue(setup.isShowing());
            ((Spinner) setup.findViewById(R.id.spPrinterTypes)).setSelection(3);
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) setup.findViewById(R.id.edtPrinterIP)).setText("127.0.0.1");
            ((Spinner) setup.findViewById(R.id.edtPrintMethod)).setSelection(1);
            ((EditText) setup.findViewById(R.id.edtPrinterPort)).setText("1");
            setup.findViewById(R.id.button).performClick();
            dialogWith("Failed To Connect To The Printer 127.0.0.1:1").findViewById(R.id.btnYes).performClick();
            ((EditText) setup.findViewById(R.id.edtPrinterPort)).setText(String.valueOf(printer.port()));
            setup.findViewById(R.id.button).performClick();
            dialogWith("Printer Settings are saved!!").findViewById(R.id.btnYes).performClick();
            job(printer, "^XA^MTT^XZ", "^FDPrinter Test^FS");
            assertEquals("ZEB_NET 127.0.0.1 " + printer.port() + " TT", GLOBAL_SESSION.PRINTER_DEVICE + " "
                    + GLOBAL_SESSION.PRINTER_IP + " " + GLOBAL_SESSION.PRINTER_PORT + " " + GLOBAL_SESSION.PRINTER_METHOD);

            screen.findViewById(R.id.subPriceTemplateSettings).performClick();
            Dialog template = dialogWith("Price Label:");
            assertEquals("Price Label 50 x 30 mm", ((Spinner) template.findViewById(R.id.spPrinterTypes)).getSelectedItem().toString());
            template.findViewById(R.id.button).performClick();
            assertFalse(template.isShowing());
            assertEquals("PRICE5030", GLOBAL_SESSION.LABEL_PRICE_TEMPLATE);
        }
    }

    /** Saves settings as (number, value) pairs, then reloads the session as the setup screens do. */
    private static void saveSettings(Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) GLOBAL_SESSION.myDB.updateSetting((Integer) pairs[i], (String) pairs[i + 1]);
        GLOBAL_SESSION.ini(RuntimeEnvironment.getApplication(), TestServer.APPID);
    }

    /** Waits for a printer job that holds every part. */
    private static void job(PrinterStandIn printer, String... parts) {
        TestServer.waitFor("job with " + String.join(", ", parts), () -> printer.jobs().stream()
                .anyMatch(job -> Arrays.stream(parts).allMatch(job::contains)));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.txtBody)).getText().toString();
    }
}
