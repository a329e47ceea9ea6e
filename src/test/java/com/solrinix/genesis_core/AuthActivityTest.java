/*
 * Drives the sign-in screen under Robolectric against a TestServer rule whose start hook is
 * TestServer::register, and checks that a wrong password for TestServer.USER leaves the screen
 * open with the refusal dialog showing.
 */
package com.solrinix.genesis_core;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinix.genstockrun.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::register);
    private AuthActivity auth;

    @Before
    public void setUp() {
        // Before each test, setup() takes the screen through create, start and resume, with the
        // BY_PASS_LIC extra set to "N" on its starting intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("BY_PASS_LIC", "N");
        auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    private void signIn(String user, String password) {
        ((EditText) auth.findViewById(R.id.txtUser)).setText(user);
        ((EditText) auth.findViewById(R.id.txtPassword)).setText(password);
        auth.findViewById(R.id.btnSignIn).performClick();
    }

    /** A wrong password is refused on the screen, before the licence is asked. */
    @Test
    public void wrongPasswordIsRefusedBeforeTheLicence() {
        signIn(TestServer.USER, "anna124");
        // The refusal is read from the message view of the latest shown dialog and checked through
        // TestServer.waitFor rather than asserted at once.
        TestServer.waitFor("refusal", () -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message))
                .getText().toString().equals("Wrong User Code Or Password"));
        assertFalse(auth.isFinishing());
    }
}
