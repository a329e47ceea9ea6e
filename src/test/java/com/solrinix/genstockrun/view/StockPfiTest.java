package com.solrinix.genstockrun.view;

import static com.solrinix.genstockrun.view.StockActivityTest.dialogWith;
import static com.solrinix.genstockrun.view.StockActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genstockrun.MainActivity;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.SambaServer;
import com.solrinix.genstockrun.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The network share for Pricer price files, set up from the main and stock screens, on a real Samba share. */
@RunWith(RobolectricTestRunner.class)
public class StockPfiTest {
    private static SambaServer samba;
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::signIn);

    @BeforeClass
    public static void startSamba() throws Exception {
        samba = SambaServer.start();
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        samba.stop();
    }

    /** Types the share into the open setup form and saves it. */
    private static void fillShare(Dialog form, String password) {
        ((EditText) form.findViewById(R.id.txtHost)).setText(SambaServer.HOST);
        ((EditText) form.findViewById(R.id.txtShareName)).setText(SambaServer.SHARE);
        ((EditText) form.findViewById(R.id.txtUsername)).setText(SambaServer.USER);
        ((EditText) form.findViewById(R.id.txtPassword)).setText(password);
        form.findViewById(R.id.button).performClick();
    }

    private static String setting(int n) {
        return Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, n);
    }

    /** A share that refuses the sign-in is not saved; one that opens is saved as settings 300-304. */
    @Test
    public void folderSetupSavesTheShareThatOpens() throws Exception {
        StockActivity screen = open("SH100");
        screen.findViewById(R.id.subSharedPFIFolder).performClick();
        Dialog form = dialogWith("Setup PFI Network Folder:");
        fillShare(form, "wrong");
        dialogWith("STATUS_LOGON_FAILURE").findViewById(R.id.btnYes).performClick();
        assertEquals("", setting(300));

        fillShare(form, SambaServer.PASSWORD);
        dialogWith("Ready For 127.0.0.1/pfi");
        assertEquals("127.0.0.1|root|pfi-Test1||pfi", setting(300) + "|" + setting(301) + "|" + setting(302) + "|"
                + setting(303) + "|" + setting(304));
    }

    /** The main screen's folder setup saves the share once it opens, and says which share is ready. */
    @Test
    public void mainFolderSetupSavesTheShareThatOpens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.subSharedPFIFolder).performClick();
        fillShare(dialogWith("Setup PFI Network Folder:"), SambaServer.PASSWORD);
        dialogWith("Ready For 127.0.0.1/pfi");
        assertEquals("127.0.0.1|root|pfi", setting(300) + "|" + setting(301) + "|" + setting(304));
    }

    /** Without a share the export asks for one first; the picked price goes out as I1 and M1 files with the next PFI number. */
    @Test
    public void exportWritesThePriceFilesToTheShare() throws Exception {
        StockActivity screen = open("SH100");
        screen.findViewById(R.id.subPFIFile).performClick();
        fillShare(dialogWith("Setup PFI Network Folder:"), SambaServer.PASSWORD);
        ListView prices = dialogWith("Prices:").findViewById(R.id.lstResults);
        assertEquals("pfi", setting(304));
        assertEquals(2, prices.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        prices.getChildAt(0).findViewById(R.id.btnSelect).performClick();
        dialogWith("PFI Files Extracted To 127.0.0.1/pfi");

        File[] i1 = samba.shareDir.listFiles((dir, name) -> name.endsWith(".I1"));
        File[] m1 = samba.shareDir.listFiles((dir, name) -> name.endsWith(".M1"));
        assertEquals(1, i1.length);
        assertEquals(1, m1.length);
        String stem = i1[0].getName().replace(".I1", "");
        assertTrue(stem, stem.matches("PS\\d{6}"));
        // number 41 of SHOP/MAIN comes next as 42; 32.5 on hand in MAIN; retail 207.00 incl. 180.00 excl.
        assertEquals("0042 SH100  7 0 |SHIRT COTTON BLUE| 4 0 |6001234500017| 6 0 |CLOTH| 12 0 |EACH| 44 0 |33|"
                + " 23 0 |20700| 28 0 |2700| 81 0 || 85 0 |18000| 121 0 |NORMAL| ,", Files.readString(i1[0].toPath()));
        assertEquals("UPDATE,0042,,C:\\Pricer\\PFIFiles\\DataFiles\\" + stem + ".I1,C:\\Pricer\\PFIFiles\\Resultfiles\\" + stem + ".R1,",
                Files.readString(m1[0].toPath()));
    }
}
