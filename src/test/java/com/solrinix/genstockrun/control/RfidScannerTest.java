package com.solrinix.genstockrun.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Zebra reader, as RfidScannerFactory gives it on a device that is no UROVO. */
@RunWith(RobolectricTestRunner.class)
public class RfidScannerTest extends RfidReaderScannerTestBase {

    @Override
    protected Class<?> readerType() {
        return RfidScanner.class;
    }

    @Override
    protected void pickReader() {
        // Robolectric's device is no UROVO
    }

    @Override
    protected String tag(String epcHex, String tidHex) {
        return epcHex + ":" + tidHex;
    }

    @Override
    protected String read(String epc, String tidHex) {
        return epc + "|" + tidHex;
    }

    @Test
    public void eachTagIsReportedOnceAsTextWithinTheWindow() throws Exception {
        // "CD" padded with spaces, an EPC that starts with 00 and so decodes to nothing, a tag
        // without TID
        System.setProperty("rfid.tags", "41420000:E2801,20434420:E2802,0041:E2803,4748");
        scanner.connect(context);
        scanner.triggerScan();
        looper.idle();
        List<String> once = List.of("AB|E2801", "CD|E2802", "GH|null");
        assertEquals(once, reads);

        scanner.stopScan();
        scanner.triggerScan();
        looper.idle();
        assertEquals(once, reads);

        Thread.sleep(1600);
        scanner.stopScan();
        scanner.triggerScan();
        looper.idle();
        assertEquals(6, reads.size());
    }

    @Test
    public void epcFilterLetsOnlyMatchingTagsThrough() {
        readThroughFilterThenWithout("41423100:E2801,43440000:E2802,58414200:E2803", List.of("AB"),
                List.of("AB1|E2801"), List.of("AB1|E2801", "CD|E2802", "XAB|E2803"));
    }
}
