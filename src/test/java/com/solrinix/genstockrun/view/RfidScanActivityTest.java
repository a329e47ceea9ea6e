package com.solrinix.genstockrun.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.TestServer;
import com.solrinix.genstockrun.control.RfidScanner;
import com.solrinix.genstockrun.control.RfidScannerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class RfidScanActivityTest {
    private ActivityController<RfidScanActivity> controller;
    private RfidScanActivity screen;
    private ListView tags;

    /** A Zebra reader holding tags "AB" and "CD", the screen started and resumed, then the trigger pressed. */
    @Before
    public void setUp() throws Exception {
        // Runs ahead of setting the property and building the screen, and the trigger below
        // reaches the scanner through the factory's shared instance.
        TestServer.forgetRfidScanners(RfidScannerFactory.class, RfidScanner.class);
        // Entries are comma-separated and split at a colon. The list shows the newest first, so
        // the second entry's tag ends at position 0 and the first entry's at position 1.
        System.setProperty("rfid.tags", "41420000:E2801,43440000:E2802");
        controller = Robolectric.buildActivity(RfidScanActivity.class).setup();
        screen = controller.get();
        tags = screen.findViewById(R.id.lstRfidTags);
        RfidScannerFactory.getInstance().triggerScan();
        // Running the main looper's queued work here lets each test assert on the filled list
        // without waiting itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // PRINTER_DEVICE is a static session field that the print test sets to ZEB_NET, so it is
        // blanked here along with the property.
        controller.pause().stop().destroy();
        System.clearProperty("rfid.tags");
        GLOBAL_SESSION.PRINTER_DEVICE = "";
    }

    /** The tags read, newest first; a tap picks one into the text field; Clear empties both. */
    @Test
    public void listsPicksAndClearsTags() {
        assertEquals("genStockRun/RFID", ((TextView) screen.findViewById(R.id.txtHeader)).getText().toString());
        assertEquals("Connected", ((TextView) screen.findViewById(R.id.txtRfidStatus)).getText().toString());
        assertEquals(2, tags.getAdapter().getCount());
        assertEquals("CD", tags.getAdapter().getItem(0));

        // Position 1 holds the older tag, AB, and picking it fills the label text with it.
        tags.performItemClick(null, 1, 1);
        EditText text = screen.findViewById(R.id.txtLabelText);
        assertEquals("AB", text.getText().toString());

        screen.findViewById(R.id.btnClearRfidTags).performClick();
        assertEquals(0, tags.getAdapter().getCount());
        assertEquals("", text.getText().toString());
    }

    /** The picked tag's label, with the EPC write in hex, reaches the ZEB_NET printer. */
    @Test
    public void printsPickedTagLabel() throws Exception {
        try (PrinterStandIn printer = new PrinterStandIn(0)) {
            GLOBAL_SESSION.PRINTER_DEVICE = "ZEB_NET";
            GLOBAL_SESSION.PRINTER_IP = "127.0.0.1";
            GLOBAL_SESSION.PRINTER_PORT = String.valueOf(printer.port());
            // Position 0 holds CD, the newest tag, so the job must carry CD's write and its text.
            tags.performItemClick(null, 0, 0);
            screen.findViewById(R.id.btnPrintRfidLabel).performClick();

            // Printing ends away from the test thread, so the job list is read only once the
            // success message shows.
            TestServer.waitFor("label sent", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message))
                    .getText().toString().equals("Label sent to the printer."));
            String job = printer.jobs().get(0);
            assertTrue(job, job.contains("^RFW,H^FD4344^FS") && job.contains("^FDCD^FS"));
        }
    }
}
