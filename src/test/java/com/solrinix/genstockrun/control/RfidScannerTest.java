package com.solrinix.genstockrun.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Zebra reader, as RfidScannerFactory gives it on a device that is no UROVO. */
@RunWith(RobolectricTestRunner.class)
public class RfidScannerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private final List<String> reads = new ArrayList<>();
    private RfidReaderScanner scanner;

    @Before
    public void freshScanner() throws Exception {
        for (Class<?> type : new Class<?>[] {RfidScannerFactory.class, RfidScanner.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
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

        System.setProperty("rfid.tags", "41420000:E2801");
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
        System.setProperty("rfid.tags", "41420000:E2801");
        scanner.connect(context);
        scanner.triggerScan();
        looper.idleFor(Duration.ofMillis(2800));
        // a tag that comes at 2.8 s is read, one that comes at 3.1 s is not
        System.setProperty("rfid.tags", "41420000:E2801,43440000:E2802");
        looper.idleFor(Duration.ofMillis(300));
        System.setProperty("rfid.tags", "45460000:E2803");
        looper.idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("AB|E2801", "CD|E2802"), reads);

        scanner.triggerScan();
        scanner.stopScan();
        looper.idle();
        assertEquals(2, reads.size());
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
        System.setProperty("rfid.tags", "41423100:E2801,43440000:E2802,58414200:E2803");
        scanner.connect(context);
        scanner.setEpcFilter(List.of("AB"));
        scanner.triggerScan();
        looper.idle();
        assertEquals(List.of("AB1|E2801"), reads);

        scanner.stopScan();
        scanner.setEpcFilter(null);
        scanner.triggerScan();
        looper.idle();
        assertEquals(List.of("AB1|E2801", "CD|E2802", "XAB|E2803"), reads);
    }
}
