package com.solrinix.genesis_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinix.genesis_core.control.LOCAL_SESSION;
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

import companyserver.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private CompanyServer server;
    private AuthActivity auth;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.register(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("BY_PASS_LIC", "N");
        auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void signIn(String user, String password) {
        ((EditText) auth.findViewById(R.id.txtUser)).setText(user);
        ((EditText) auth.findViewById(R.id.txtPassword)).setText(password);
        auth.findViewById(R.id.btnSignIn).performClick();
    }

    /** S4: a known user reaches the licence check; its refusal comes back as Status "1" with MSG, nobody signed in. */
    @Test
    public void knownUserIsRefusedByTheLicence() {
        signIn("anna", TestServer.PASSWORD);
        TestServer.waitFor("licence answer", auth::isFinishing);

        Intent result = shadowOf(auth).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("1", result.getStringExtra("Status"));
        assertTrue(result.getStringExtra("MSG"), result.getStringExtra("MSG").startsWith("Licence refused"));
        assertFalse(Utils.isSigned(new LOCAL_SESSION(auth), TestServer.MODULE));
    }

    /** S4: a wrong password is refused on the screen, before the licence is asked. */
    @Test
    public void wrongPasswordIsRefusedBeforeTheLicence() {
        signIn(TestServer.USER, "anna124");
        TestServer.waitFor("refusal", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message))
                .getText().toString().equals("Wrong User Code Or Password"));
        assertFalse(auth.isFinishing());
    }
}
