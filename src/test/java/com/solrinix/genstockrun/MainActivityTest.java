/*
 * Drives the main stock lookup screen under Robolectric with a TestServer rule started through
 * TestServer::signIn. Codes reach a search by typing and Enter, a scan broadcast, a history row or
 * the browser's result. Each search ends in a started StockActivity carrying the found StkMaster,
 * a picker dialog, or a message dialog, and openedItem consumes each started screen so that the
 * next check sees only what follows. Child screens are run by hand through child, and session
 * values in GLOBAL_SESSION and the SQLliteDB search history are checked after each action.
 */
package com.solrinix.genstockrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.ConnectionsActivity;
import com.solrinix.genesis_core.SettingsActivity;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genstockrun.control.SQLliteDB;
import com.solrinix.genstockrun.view.StockActivity;
import com.solrinix.genstockrun.view.ViewItemsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::signIn);
    private MainActivity main;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each test starts acting only once the history list has an adapter.
        TestServer.waitFor("the history list", () -> ((RecyclerView) main.findViewById(R.id.lstStock)).getAdapter() != null);
    }

    private RecyclerView history() {
        return main.findViewById(R.id.lstStock);
    }

    private void type(String code) {
        EditText field = main.findViewById(R.id.edtStockcode);
        field.setText(code);
        // Only a key-down Enter is dispatched; that alone must start the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The item screen the main screen opened, once the search has come back. */
    private StkMaster openedItem() {
        // Waits by peeking, then takes the intent with getNext so it is removed; a later call then
        // sees only screens started after this one.
        TestServer.waitFor("an item screen", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(StockActivity.class.getName(), started.getComponent().getClassName());
        return (StkMaster) started.getSerializableExtra("STKMASTER");
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** History shows; a typed, scanned or tapped code is searched, kept and opened. */
    @Test
    public void codesAreSearchedKeptAndOpened() {
        ComboItem kept = new ComboItem();
        kept.title = kept.subtext1 = "PT300";
        kept.count = 1;
        kept.DTO = "2026-12-01 10:00:00";
        // One search-history entry for PT300 with count 1 is stored before the screen opens, so
        // the history shows exactly one row.
        new SQLliteDB(RuntimeEnvironment.getApplication()).updateSearchHistory(kept);
        open();
        assertEquals("01", GLOBAL_SESSION.BR_Param.get(1));
        assertEquals(1, history().getAdapter().getItemCount());

        type("");
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        type("sh100");
        // The lower-case code comes back as SH100, the server's own stock code.
        assertEquals("SH100", openedItem().StockCode);
        TestServer.waitFor("the code in history", () -> history().getAdapter().getItemCount() == 2);
        // A lookup by the typed lower-case text finds the new entry with count 1.
        assertEquals(1, new SQLliteDB(main).getSearchHistory("sh100").count);

        // A scan arrives as the app's SCAN_ACTION broadcast with the scanned text in SCAN_EXTRA,
        // and this barcode resolves to PT300.
        main.sendBroadcast(new Intent(MyAppActivity.SCAN_ACTION).putExtra(MyAppActivity.SCAN_EXTRA, "6001234500048"));
        assertEquals("PT300", openedItem().StockCode);

        history().measure(0, 0);
        // The list is measured and laid out by hand at 480 by 800 so its rows are bound and a view
        // holder exists for position 2.
        history().layout(0, 0, 480, 800);
        TestServer.waitFor("history rows", () -> history().findViewHolderForAdapterPosition(2) != null);
        history().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("PT300", openedItem().StockCode);
        // PT300 was seeded with count 1 and reads 2 by this point.
        assertEquals(2, new SQLliteDB(main).getSearchHistory("PT300").count);

        type("NOSUCHTHING");
        // A code with no match ends in the No Products Found message rather than in an item
        // screen.
        TestServer.waitFor("no products", () -> dialogText().contains("No Products Found"));
    }

    /** A search while the server is away ends: the busy dialog goes and the connection error shows. */
    @Test
    public void searchWithTheServerAwayShowsTheError() throws Exception {
        open();
        // The server stops after the screen has loaded, so only the search meets the missing
        // connection.
        server.stop();
        type("SH100");
        TestServer.waitFor("the error", () -> dialogText().startsWith("Failed to connect"));
        assertFalse(main.StatusDialog.isShowing());
    }

    /** Several hits open the picker; a pick opens that item. */
    @Test
    public void severalHitsOpenThePicker() {
        open();
        type("TILE");
        TestServer.waitFor("the picker", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lstResults) != null);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.lstResults);
        // TILE matches fourteen items; getView builds the third row straight from the adapter,
        // without laying out the list, and its select button picks TL003.
        assertEquals(14, picker.getAdapter().getCount());
        picker.getAdapter().getView(2, null, picker).findViewById(R.id.btnSelect).performClick();
        assertEquals("TL003", openedItem().StockCode);
    }

    /** Browse hands the typed word to the item browser; the item it returns opens. */
    @Test
    public void browsedItemComesBackAndOpens() throws Exception {
        open();
        ((EditText) main.findViewById(R.id.edtStockcode)).setText("shirt");
        main.findViewById(R.id.btnBrowser).performClick();
        Intent browse = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ViewItemsActivity.class.getName(), browse.getComponent().getClassName());
        // The typed word is passed on as it was typed, still in lower case, along with SELECTABLE
        // set to true.
        assertEquals("shirt", browse.getStringExtra("WORD"));
        assertTrue(browse.getBooleanExtra("SELECTABLE", false));

        // The item handed back is SH100 as the server itself returns it through SearchStkMaster.
        StkMaster shirt = GLOBAL_SESSION.connection.SearchStkMaster("SH100", 0, 0, false, true).get(0);
        // The browser's result is delivered by hand: RESULT_OK, Status "0" and the item.
        shadowOf(main).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("Status", "0").putExtra("STKMASTER", shirt));
        assertEquals("SH100", openedItem().StockCode);
        // An item chosen through the browser is kept in history as well, with count 1.
        assertEquals(1, new SQLliteDB(main).getSearchHistory("SH100").count);
    }

    /** The connections and settings screens open, and what they save is in the session after them. */
    @Test
    public void connectionsAndSettingsScreensChangeTheSession() {
        open();
        main.findViewById(R.id.btnDB).performClick();
        child(ConnectionsActivity.class, screen -> {
            ((EditText) screen.findViewById(com.solrinix.genesis_core.R.id.txtBranch)).setText("east");
            screen.findViewById(com.solrinix.genesis_core.R.id.btnSave).performClick();
        });
        // The branch typed as east is held in the session upper-cased.
        assertEquals("EAST", GLOBAL_SESSION.ACCOUNT_BRANCH);

        main.findViewById(R.id.subSettings).performClick();
        child(SettingsActivity.class, screen -> {
            ((EditText) screen.findViewById(com.solrinix.genesis_core.R.id.txtNumber)).setText("21");
            ((EditText) screen.findViewById(com.solrinix.genesis_core.R.id.txtValue)).setText("127.0.0.1");
            screen.findViewById(com.solrinix.genesis_core.R.id.btnSave).performClick();
            screen.onBackPressed();
        });
        // The value saved under setting number 21 ends up as the session's PRINTER_IP.
        assertEquals("127.0.0.1", GLOBAL_SESSION.PRINTER_IP);
    }

    /**
     * Runs the child screen that main has just started: it takes and checks the starting intent,
     * builds that screen from it, lets use act on it, and checks that it set Status "xx" in its
     * result. Because the two screens are built separately, the child's result code and intent are
     * then passed back to main with receiveResult.
     */
    private <T extends Activity> void child(Class<T> type, java.util.function.Consumer<T> use) {
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started).setup().get();
        use.accept(screen);
        assertEquals("xx", shadowOf(screen).getResultIntent().getStringExtra("Status"));
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Printer setup lists types and devices, test-prints to the chosen printer and saves it. */
    @Test
    public void printerSetupTestsAndSavesThePrinter() throws Exception {
        // One bonded Bluetooth device is registered before the screen opens, so the device list
        // can be checked against it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                java.util.Collections.singleton(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
        open();
        try (PrinterStandIn printer = new PrinterStandIn(0)) {
            main.findViewById(R.id.subPrinterSettings).performClick();
            Dialog setup = ShadowDialog.getLatestDialog();
            Spinner types = setup.findViewById(R.id.spPrinterTypes);
            assertEquals(12, types.getAdapter().getCount());
            // The device list holds two entries for the one bonded device, the other being the
            // blank entry the next test picks.
            assertEquals(2, ((Spinner) setup.findViewById(R.id.edtBTPrinters)).getAdapter().getCount());
            // Index 3 is a network type, whose IP and port fields are waited for as they appear
            // after the selection.
            types.setSelection(3);
            TestServer.waitFor("the network fields", () -> setup.findViewById(R.id.vwPrinterIP).getVisibility() == View.VISIBLE);
            ((EditText) setup.findViewById(R.id.edtPrinterIP)).setText("127.0.0.1");
            ((EditText) setup.findViewById(R.id.edtPrinterPort)).setText(String.valueOf(printer.port()));
            setup.findViewById(R.id.button).performClick();

            TestServer.waitFor("the saved printer", () -> "ZEB_NET".equals(GLOBAL_SESSION.PRINTER_DEVICE));
            assertEquals(String.valueOf(printer.port()), GLOBAL_SESSION.PRINTER_PORT);
            assertEquals("127.0.0.1", GLOBAL_SESSION.PRINTER_IP);
            // The test page is a ZPL job: it must contain ^XZ, the command that ends a ZPL label
            // format.
            TestServer.waitFor("the test page", () -> !printer.jobs().isEmpty() && printer.jobs().get(0).contains("^XZ"));
        }
    }

    /** A Bluetooth or USB type with the blank device entry is refused; the setup stays open and nothing is saved. */
    @Test
    public void printerSetupRefusesTheBlankDevice() {
        open();
        String saved = GLOBAL_SESSION.PRINTER_DEVICE;
        main.findViewById(R.id.subPrinterSettings).performClick();
        Dialog setup = ShadowDialog.getLatestDialog();
        Spinner types = setup.findViewById(R.id.spPrinterTypes);
        for (int type : new int[]{0, 6, 7}) {   // CPCL_BT, BT, USB
            types.setSelection(type);
            // The latest dialog is kept before each press, so the refusal waited for is a new
            // dialog and not the one from the previous round.
            Dialog before = ShadowDialog.getLatestDialog();
            setup.findViewById(R.id.button).performClick();
            TestServer.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != before
                    && dialogText().equals("Please Select A Printer"));
            assertTrue(setup.isShowing());
        }
        assertEquals(saved, GLOBAL_SESSION.PRINTER_DEVICE);
    }

    /** The label template is previewed and the chosen one saved as setting 80. */
    @Test
    public void labelTemplateIsPreviewedAndSaved() {
        open();
        main.findViewById(R.id.subPriceTemplateSettings).performClick();
        Dialog templates = ShadowDialog.getLatestDialog();
        ((Spinner) templates.findViewById(R.id.spPrinterTypes)).setSelection(0);
        templates.findViewById(R.id.btnInfo).performClick();
        TestServer.waitFor("the preview", () -> ShadowDialog.getLatestDialog().findViewById(R.id.imgPreview) != null);
        ImageView preview = ShadowDialog.getLatestDialog().findViewById(R.id.imgPreview);
        // The preview for the first template is rendered 400 pixels wide.
        assertEquals(400, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        templates.findViewById(R.id.button).performClick();
        assertEquals("PRICE5030", GLOBAL_SESSION.SETTINGS.get(80));
        assertEquals("PRICE5030", GLOBAL_SESSION.LABEL_PRICE_TEMPLATE);
    }

    /** The logo shows About; Close ends the screen and Logout signs out to the splash. */
    @Test
    public void aboutCloseAndLogout() {
        open();
        main.findViewById(R.id.imgLogo).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(about).getMessage().toString().contains("5.30.51"));

        main.findViewById(R.id.btnPower).performClick();
        // Pressing No on the power dialog still finishes the screen; signing out is the Yes path,
        // reached through Back below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertTrue(main.isFinishing());

        open();
        main.onBackPressed();
        // Back asks the same question; Yes signs out, so the screen finishes, starts the splash
        // and leaves USERCODE empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        TestServer.waitFor("the splash", main::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new LOCAL_SESSION(main).USERCODE.isEmpty());
    }

    /** A sign-in older than 24 hours signs out to the splash. */
    @Test
    public void expiredSignInGoesBackToTheSplash() {
        // 25 hours back is 90,000,000 ms before now, one hour past the 24-hour limit, formatted
        // with Utils.dateFullFormat.
        String yesterday = Utils.dateFullFormat.format(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("SIGNIN_TIME", yesterday).commit();
        // The session is set up after the older time is written and before the screen is built.
        GLOBAL_SESSION.ini(app, TestServer.APPID);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestServer.waitFor("the splash", main::isFinishing);
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("STK", splash.getStringExtra("MODULE"));
        assertNotNull(splash.getStringExtra("APPID"));
        assertTrue(new LOCAL_SESSION(main).USERCODE.isEmpty());
    }
}
