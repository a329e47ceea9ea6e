package com.solrinix.genesis_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genstockrun.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private CompanyServer server;
    private SetupActivity setup;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.newDevice();
        setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void register(String address, String co, String branch) {
        ((EditText) setup.findViewById(R.id.txtServer)).setText(address);
        ((EditText) setup.findViewById(R.id.txtCompany)).setText(co);
        ((EditText) setup.findViewById(R.id.txtBranch)).setText(branch);
        setup.findViewById(R.id.btnSave).performClick();
    }

    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** S3/S6: the stand-in's address registers the device (Status "0" + RELOAD) with its parameters. */
    @Test
    public void registersWithTheServer() {
        register(server.baseUrl().substring(0, server.baseUrl().length() - 1), "shop", "main");
        TestServer.waitFor("registration", setup::isFinishing);

        Intent result = shadowOf(setup).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals("0", result.getStringExtra("Status"));
        assertEquals("Y", result.getStringExtra("RELOAD"));
        GLOBAL_SESSION.ini(RuntimeEnvironment.getApplication(), TestServer.APPID);
        assertTrue(Utils.is_registerd(TestServer.APPID));
        assertEquals(server.baseUrl(), GLOBAL_SESSION.connection.ServerURL);
        assertEquals("SHOPCL", GLOBAL_SESSION.CurrentProfile.ServerCode);
        GLOBAL_SESSION.LoadLocalParameters(RuntimeEnvironment.getApplication(), "");
        assertEquals("A", GLOBAL_SESSION.CO_Param.get(3));
        assertEquals("01", GLOBAL_SESSION.BR_Param.get(6));
        assertEquals("Y", GLOBAL_SESSION.MOD_Param.get(78));
    }

    /** S6: an empty address, one where nothing answers and an unknown branch are refused; nothing is saved. */
    @Test
    public void refusesWhatDoesNotRegister() throws Exception {
        register("", "SHOP", "MAIN");
        assertTrue(shownMessage(), shownMessage().contains("Server Address"));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        register("http://127.0.0.1:" + closedPort + "/", "SHOP", "MAIN");
        TestServer.waitFor("refusal", () -> shownMessage().contains("Not Registered"));

        register(server.baseUrl(), "SHOP", "WEST");
        TestServer.waitFor("unknown branch", () -> shownMessage().contains("Unknown Company"));

        assertFalse(setup.isFinishing());
        assertTrue(GLOBAL_SESSION.myDB.getProfile(TestServer.APPID).ServerURL.isEmpty());
        assertEquals(0, GLOBAL_SESSION.myDB.getParameters("CO", "SHOP").size());
    }
}
