package com.solrinix.genstockrun.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solrinix.genstockrun.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs that both RFID readers do alike, each run against the reader that RfidScannerFactory
 * gives on the subclass's device; the subclasses add the jobs whose reads differ between readers.
 */
public abstract class RfidReaderScannerTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    protected final List<String> reads = new ArrayList<>();
    protected RfidReaderScanner scanner;

    /** The reader's class, whose singleton is forgotten with the factory's before each test. */
    protected abstract Class<?> readerType();

    /** Makes the device one on which the factory picks this reader. */
    protected abstract void pickReader();

    /** The rfid.tags entry of a tag with this EPC and TID, as the tests give it to this reader. */
    protected abstract String tag(String epcHex, String tidHex);

    /** The read that this reader reports for a tag: its EPC as text and the TID it passes on. */
    protected abstract String read(String epc, String tidHex);

    @Before
    public void freshScanner() throws Exception {
        TestServer.forgetRfidScanners(RfidScannerFactory.class, readerType());
        pickReader();
        scanner = RfidScannerFactory.getInstance();
        scanner.setListener((epc, tid) -> reads.add(epc + "|" + tid));
    }

    @After
    public void noReader() {
        scanner.disconnect();
        System.clearProperty("rfid.tags");
    }

    @Test
    public void connectsOnlyToAReaderThatIsThereAndDisconnects() {
        scanner.connect(context);
        assertFalse(scanner.isConnected());

        System.setProperty("rfid.tags", tag("41420000", "E2801"));
        scanner.connect(context);
        assertTrue(scanner.isConnected());

        scanner.disconnect();
        assertFalse(scanner.isConnected());
        scanner.triggerScan();
        looper.idle();
        assertEquals(List.of(), reads);
    }

    @Test
    public void scanBurstLastsThreeSecondsUnlessStopped() {
        System.setProperty("rfid.tags", tag("41420000", "E2801"));
        scanner.connect(context);
        scanner.triggerScan();
        looper.idleFor(Duration.ofMillis(2800));
        // a tag that comes at 2.8 s is read, one that comes at 3.1 s is not
        System.setProperty("rfid.tags", tag("41420000", "E2801") + "," + tag("43440000", "E2802"));
        looper.idleFor(Duration.ofMillis(300));
        System.setProperty("rfid.tags", tag("45460000", "E2803"));
        looper.idleFor(Duration.ofMillis(1000));
        assertEquals(List.of(read("AB", "E2801"), read("CD", "E2802")), reads);

        scanner.triggerScan();
        scanner.stopScan();
        looper.idle();
        assertEquals(2, reads.size());
    }

    /** Reads the tags once through the EPC filter, then once more with the filter off. */
    protected void readThroughFilterThenWithout(String tags, List<String> filter, List<String> filtered, List<String> all) {
        System.setProperty("rfid.tags", tags);
        scanner.connect(context);
        scanner.setEpcFilter(filter);
        scanner.triggerScan();
        looper.idle();
        assertEquals(filtered, reads);

        scanner.stopScan();
        scanner.setEpcFilter(null);
        scanner.triggerScan();
        looper.idle();
        assertEquals(all, reads);
    }
}
