package com.solrinix.genstockrun.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** The UROVO reader, as RfidScannerFactory gives it on a UROVO device. */
@RunWith(RobolectricTestRunner.class)
public class UrovoRfidScannerTest extends RfidReaderScannerTestBase {

    @Override
    protected Class<?> readerType() {
        return UrovoRfidScanner.class;
    }

    @Override
    protected void pickReader() {
        ShadowBuild.setManufacturer("UROVO");
    }

    /** The onboard module's tags are given by EPC alone. */
    @Override
    protected String tag(String epcHex, String tidHex) {
        return epcHex;
    }

    /** The module reports no TID. */
    @Override
    protected String read(String epc, String tidHex) {
        return epc + "|null";
    }

    @Test
    public void eachTagIsReportedOnceAsTextWithinTheWindow() throws Exception {
        // "CD" padded with spaces, an EPC that starts with 00 and so decodes to nothing
        System.setProperty("rfid.tags", "41420000:E2801,20434420:E2802,0041:E2803");
        scanner.connect(context);
        scanner.triggerScan();
        looper.idle();
        assertEquals(List.of("AB|null", "CD|null"), reads);

        // only the last tag reported is remembered, so a repeat of it is dropped
        System.setProperty("rfid.tags", "20434420:E2802");
        scanner.stopScan();
        scanner.triggerScan();
        looper.idle();
        assertEquals(2, reads.size());

        Thread.sleep(1600);
        scanner.stopScan();
        scanner.triggerScan();
        looper.idle();
        assertEquals(List.of("AB|null", "CD|null", "CD|null"), reads);
    }

    @Test
    public void epcFilterLetsOnlyMatchingTagsThrough() {
        // AB1 comes again: only the last tag reported (EF) is remembered
        readThroughFilterThenWithout("41423100,43440000,45460000,58414200", List.of("AB", "EF"),
                List.of("AB1|null", "EF|null"), List.of("AB1|null", "EF|null", "AB1|null", "CD|null", "EF|null", "XAB|null"));
    }
}
