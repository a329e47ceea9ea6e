package com.solrinix.genstockrun.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solrinix.genstockrun.SambaServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Samba2FileSystemTest {
    private static SambaServer samba;

    @BeforeClass
    public static void startSamba() throws Exception {
        samba = SambaServer.start();
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        samba.stop();
    }

    /** As StockActivity's price-file export writes each file: PrintWriter, then the stream closed again. */
    @Test
    public void writesFileToShare() throws Exception {
        Samba2FileSystem share = new Samba2FileSystem(SambaServer.HOST, "", SambaServer.USER, SambaServer.PASSWORD, SambaServer.SHARE);
        share.open();
        OutputStream out = share.createFile("PS0001.I1");
        PrintWriter writer = new PrintWriter(out);
        writer.write("ADD,0001,STK001\n");
        writer.flush();
        writer.close();
        out.close();
        assertTrue(share.exists("PS0001.I1"));
        share.close();
        share.close();
        assertEquals("ADD,0001,STK001\n", Files.readString(new File(samba.shareDir, "PS0001.I1").toPath()));
    }

    @Test
    public void wrongPasswordFailsOpen() {
        Samba2FileSystem share = new Samba2FileSystem(SambaServer.HOST, "", SambaServer.USER, "wrong", SambaServer.SHARE);
        try {
            share.open();
            fail("open() accepted a wrong password");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("STATUS_LOGON_FAILURE"));
        }
    }
}
