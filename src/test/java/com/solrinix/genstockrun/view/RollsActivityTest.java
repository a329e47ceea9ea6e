package com.solrinix.genstockrun.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class RollsActivityTest {
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::signIn);
    private PrinterStandIn printer;
    private RollsActivity rolls;

    @Before
    public void setUp() throws Exception {
        printer = new PrinterStandIn(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RollsActivity.class)
                .putExtra("STOCK", GLOBAL_SESSION.connection.SearchStkMaster("FB200", 1, 1, false, true).get(0));
        rolls = Robolectric.buildActivity(RollsActivity.class, intent).setup().get();
        // 14 rolls at 12 per page give two pages, so the footer starts at 1/2.
        waitForFooter("1/2");
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    private void waitForFooter(String footer) {
        TextView txtFooter = rolls.findViewById(R.id.txtFooter);
        TestServer.waitFor("footer " + footer, () -> txtFooter.getText().toString().equals(footer));
    }

    private RecyclerView list() {
        return rolls.findViewById(R.id.lstEvents);
    }

    /**
     * Assumes every child of the pager is a Button. It returns the first one whose label matches
     * and fails the test when none does.
     */
    private Button pagerButton(String text) {
        ViewGroup pager = rolls.findViewById(R.id.pagePager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((Button) pager.getChildAt(i)).getText().toString().equals(text)) return (Button) pager.getChildAt(i);
        }
        throw new AssertionError("no pager button " + text);
    }

    /** The first roll's Label button, then YES on the confirm dialog. */
    private void printFirstRoll() {
        // A RecyclerView has no holder for a position until it has laid that row out, so the click
        // waits for one at position 0.
        TestServer.waitFor("row laid out", () -> list().findViewHolderForAdapterPosition(0) != null);
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnSelect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    }

    /**
     * Reads the dialog's message view. Callers use it on the latest dialog to tell which step the
     * flow has reached.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** The item's rolls by pages of 12, pager buttons, a word, a swipe (rolls with stock only), power. */
    @Test
    public void listsSearchesAndPagesRollsThenLeaves() throws Exception {
        assertEquals("Select FABRIC LINEN RED's Rolls", ((TextView) rolls.findViewById(R.id.txtHeader)).getText().toString());
        assertEquals(12, list().getAdapter().getItemCount());
        pagerButton("2").performClick();
        waitForFooter("2/2");
        // The second page holds the remaining 14 - 12 = 2 rolls.
        assertEquals(2, list().getAdapter().getItemCount());
        pagerButton("<<").performClick();
        waitForFooter("1/2");

        EditText words = rolls.findViewById(R.id.edtWords);
        words.setText("R0003");
        // Enter runs the word search. Only R0003 matches, which leaves one page holding one roll.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForFooter("1/1");
        assertEquals(1, list().getAdapter().getItemCount());

        // R0003 has nothing on hand: the swipe, which asks for balances, finds no roll
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(rolls.findViewById(R.id.swiperefresh))).onRefresh();
        waitForFooter("Records 0");
        assertEquals(View.VISIBLE, rolls.findViewById(R.id.EmptyForm).getVisibility());

        rolls.findViewById(R.id.btnPower).performClick();
        assertTrue(rolls.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rolls).getResultCode());
        // Power finishes the screen with RESULT_OK and a Status extra of "0" for the caller.
        assertEquals("0", shadowOf(rolls).getResultIntent().getStringExtra("Status"));
    }

    /** The roll label from the template, with the RFID write, to the ZEB_NET printer. */
    @Test
    public void labelButtonPrintsRollLabel() throws Exception {
        GLOBAL_SESSION.Setup_Default();
        GLOBAL_SESSION.myDB.updateSetting(80, "PRICE5030");
        GLOBAL_SESSION.myDB.updateSetting(20, "ZEB_NET");
        GLOBAL_SESSION.myDB.updateSetting(21, "127.0.0.1");
        GLOBAL_SESSION.myDB.updateSetting(22, String.valueOf(printer.port()));
        // ini must follow the updates, because the session fields the print uses are loaded from
        // the stored settings at that point.
        GLOBAL_SESSION.ini(rolls, TestServer.APPID);

        printFirstRoll();
        TestServer.waitFor("label printed", () -> message(ShadowDialog.getLatestDialog()).equals("Label Printed!"));
        String job = printer.jobs().get(0);
        // The job opens with the RFID write for the first roll, R0001, and then the item
        // description from the template.
        assertTrue(job, job.startsWith("^XA^RFW,A,0^FDR0001^FS^CI28\n^FO16,12^A0N,28,28^FDFABRIC LINEN RED^FS\n"));
        assertTrue(job, job.contains("^FDR0001^FS\n^FO16,78^BCN,60,Y,N,N^FDR0001^FS\n^FO16,176^A0N,44,44^FD112.13^FS\n^XZ"));
    }

    /** No printer set, so printer setup opens; CPCL_BT without a device is refused; ZEB_NET with the stand-in's address test-prints and is saved. */
    @Test
    public void noPrinterOpensSetupWhoseChoiceIsSaved() throws Exception {
        GLOBAL_SESSION.Setup_Default();
        GLOBAL_SESSION.myDB.updateSetting(80, "PRICE5030");
        // Only the template is stored and no printer, so the Label button ends in the setup prompt
        // instead of a print.
        GLOBAL_SESSION.ini(rolls, TestServer.APPID);

        printFirstRoll();
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Please Setup Printer!!", message(error));
        error.findViewById(R.id.btnYes).performClick();
        TestServer.waitFor("printer setup", () -> message(ShadowDialog.getLatestDialog()).equals("Setup Printer:"));
        Dialog setup = ShadowDialog.getLatestDialog();
        // CPCL_BT with the blank device entry: asked for a printer, the setup stays open
        setup.findViewById(R.id.button).performClick();
        assertEquals("Please Select A Printer", message(ShadowDialog.getLatestDialog()));
        assertTrue(setup.isShowing());
        ((Spinner) setup.findViewById(R.id.spPrinterTypes)).setSelection(3);
        ((EditText) setup.findViewById(R.id.edtPrinterIP)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.edtPrinterPort)).setText(String.valueOf(printer.port()));
        setup.findViewById(R.id.button).performClick();
        TestServer.waitFor("settings saved", () -> message(ShadowDialog.getLatestDialog()).equals("Printer Settings are saved!!"));

        assertTrue(printer.jobs().get(0).contains("^FDPrinter Test^FS"));
        // Blanking the device and reloading proves the three values come back from the stored
        // settings, not from fields left in memory.
        GLOBAL_SESSION.PRINTER_DEVICE = "";
        GLOBAL_SESSION.ini(rolls, TestServer.APPID);
        assertEquals("ZEB_NET", GLOBAL_SESSION.PRINTER_DEVICE);
        assertEquals("127.0.0.1", GLOBAL_SESSION.PRINTER_IP);
        assertEquals(String.valueOf(printer.port()), GLOBAL_SESSION.PRINTER_PORT);
    }
}
