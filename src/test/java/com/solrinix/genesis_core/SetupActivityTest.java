/*
 * Drives the setup screen under Robolectric against a TestServer rule whose start hook calls
 * TestServer.newDevice, filling in server address, company and branch and pressing Save. One test
 * checks three refusals, each read from the latest dialog. Afterwards the profile for
 * TestServer.APPID and the stored company parameters must show that none of the three attempts
 * saved anything.
 */
package com.solrinix.genesis_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genstockrun.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    @Rule
    public final TestServer.Running server = TestServer.running(started -> TestServer.newDevice());
    private SetupActivity setup;

    @Before
    public void setUp() {
        setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    private void register(String address, String co, String branch) {
        ((EditText) setup.findViewById(R.id.txtServer)).setText(address);
        ((EditText) setup.findViewById(R.id.txtCompany)).setText(co);
        ((EditText) setup.findViewById(R.id.txtBranch)).setText(branch);
        setup.findViewById(R.id.btnSave).performClick();
    }

    /**
     * Each call reads the latest shown dialog afresh, so after each register it sees the newest
     * message.
     */
    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** An empty address, one where nothing answers and an unknown branch are refused; nothing is saved. */
    @Test
    public void refusesWhatDoesNotRegister() {
        register("", "SHOP", "MAIN");
        // The message itself is the failure text, so a mismatch reports what the dialog said; this
        // first refusal is asserted at once, the later two through waitFor.
        assertTrue(shownMessage(), shownMessage().contains("Server Address"));

        register("http://127.0.0.1:1/", "SHOP", "MAIN");
        TestServer.waitFor("refusal", () -> shownMessage().contains("Not Registered"));

        register(server.get().baseUrl(), "SHOP", "WEST");
        TestServer.waitFor("unknown branch", () -> shownMessage().contains("Unknown Company"));

        assertFalse(setup.isFinishing());
        assertTrue(GLOBAL_SESSION.myDB.getProfile(TestServer.APPID).ServerURL.isEmpty());
        assertEquals(0, GLOBAL_SESSION.myDB.getParameters("CO", "SHOP").size());
    }
}
