package com.solrinix.genstockrun.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.model.MyAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cpcl.PrinterHelper;
import printer.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    private PrinterStandIn printer;
    private MyAppActivity activity;

    @Before
    public void setUp() throws Exception {
        printer = new PrinterStandIn(0);
        activity = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        activity.Binding(null);
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
        GLOBAL_SESSION.PRINTER_DEVICE = "";
    }

    /** The job that holds every part, waited for up to 5 s. */
    private String job(String... parts) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String job : printer.jobs()) {
                boolean all = true;
                for (String part : parts) all &= job.contains(part);
                if (all) return job;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no job with all of " + String.join(", ", parts) + " in " + printer.jobs());
    }

    /** C7: the CPCL price label over Wi-Fi, as StockActivity prints it. */
    @Test
    public void cpclPriceLabelReachesPrinter() throws Exception {
        assertEquals(0, PrinterHelper.portOpenWIFI(activity, "127.0.0.1:" + printer.port()));
        activity.myPrinter.SetCPCL_PaperSize("LABEL PAPER", "3 INCH");
        SparseArray<String> res = PrintUtil.Price_Label_CPCL("Blue Denim", "6001234567890", 1299.5f);
        PrinterHelper.Form();
        int sent = PrinterHelper.Print();
        PrinterHelper.portClose();

        assertEquals("0", res.get(0));
        assertTrue(sent > 0);
        String job = job("PRINT");
        assertTrue(job, job.startsWith("! 0 200 200 203 1\r\nPAGE-WIDTH 609\r\nGAP-SENSE\r\n"));
        assertTrue(job, job.contains("TEXT 8 0 0 10 Blue Denim\r\n"));
        assertTrue(job, job.contains("BARCODE 128 2 1 50 0 60 6001234567890\r\n"));
        assertTrue(job, job.contains("TEXT 8 0 0 160 1,299.50\r\n"));
        assertTrue(job, job.endsWith("FORM\r\nPRINT\r\n"));
    }

    /** C6: a prebuilt ZPL label over the open Zebra network link. */
    @Test
    public void zplLabelReachesPrinter() throws Exception {
        MyPrinter zebra = activity.myPrinter;
        assertEquals("0", zebra.Zebra_NetConnect("127.0.0.1", printer.port()).get(0));
        SparseArray<String> res = PrintUtil.Price_Label_CPCL(zebra, "^XA^FO20,20^FDBlue Denim^FS^XZ");
        zebra.Zebra_Disconnect();

        assertEquals("0", res.get(0));
        job("^XA^FO20,20^FDBlue Denim^FS^XZ");
    }

    /** ZEB_NET test print reaches the printer; an address where nothing listens fails with a message. */
    @Test
    public void zebraTestPrintAndUnreachablePrinter() throws Exception {
        SparseArray<String> res = activity.myPrinter.Zebra_WifiPrintTest("127.0.0.1", printer.port(), "ZPL", "TT");
        assertEquals("0", res.get(0));
        job("^XA^MTT^XZ", "^FDPrinter Test^FS");

        // Port 1: nothing listens there, and unlike a just-closed free port a client can't be given it.
        SparseArray<String> failed = activity.myPrinter.Zebra_WifiPrintTest("127.0.0.1", 1, "ZPL", "TT");
        assertNotEquals("0", failed.get(0));
        assertTrue(failed.get(1), failed.get(1).startsWith("Failed To Connect To The Printer 127.0.0.1:1"));
    }

    /** The RFID label goes to the ZEB_NET printer of the session and writes the EPC to the tag. */
    @Test
    public void rfidLabelEncodesEpc() throws Exception {
        GLOBAL_SESSION.PRINTER_DEVICE = "ZEB_NET";
        GLOBAL_SESSION.PRINTER_IP = "127.0.0.1";
        GLOBAL_SESSION.PRINTER_PORT = String.valueOf(printer.port());

        SparseArray<String> res = activity.myPrinter.Zebra_PrintRfidLabel("524F4C4C3432", "ROLL42");

        assertEquals("0", res.get(0));
        job("^RFW,H^FD524F4C4C3432^FS", "^FDROLL42^FS");
    }
}
