/*
 * Drives SplashActivity under Robolectric from a device with nothing signed in, through its
 * permission request, the setup and sign-in screens it opens for a result, and the dialog or
 * screen it ends on. Each test gets its own company server from the TestServer rule, and setUp
 * clears the shared database handle first. The start helper checks the permission request and
 * feeds back the user's answers. The child helper runs each opened screen as a real activity and
 * returns its result to the splash, so calls to it must follow the order in which the splash opens
 * screens.
 */
package com.solrinix.genstockrun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinix.genesis_core.AuthActivity;
import com.solrinix.genesis_core.SetupActivity;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The order must match the splash's request, because assertArrayEquals compares by position
     * and the answers passed to start line up with these entries.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * No device setup is passed, so each test begins from whatever state setUp and the splash
     * itself leave.
     */
    @Rule
    public final TestServer.Running server = TestServer.running();

    @Before
    public void setUp() {
        // GLOBAL_SESSION is static and outlives each test's application, so its database handle is
        // cleared here rather than reused from an earlier test.
        GLOBAL_SESSION.myDB = null;
    }

    /** Starts the splash and answers its permission request as the user would. */
    private static SplashActivity start(int... answers) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request code is checked here because the same code, 1, is what the answers are sent
        // back with.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Robolectric records the system permission prompt as a started activity; reading it here
        // takes it off the queue, so later getNextStartedActivity calls see only screens the
        // splash opens afterwards.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Answers are matched to PERMISSIONS by position: start(granted, PERMISSION_DENIED,
        // granted) refuses ACCESS_WIFI_STATE alone.
        splash.onRequestPermissionsResult(1, PERMISSIONS, answers);
        return splash;
    }

    /** Runs the screen the splash started for a result and hands its result back. */
    private static <T extends Activity> T child(SplashActivity splash, Class<T> type, java.util.function.Consumer<T> use) {
        // Takes the oldest pending start-for-result; checking its class fails the test if the
        // splash opens its screens in another order.
        Intent started = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The screen is built from the splash's own intent, so extras such as BY_PASS_LIC reach
        // it.
        T screen = Robolectric.buildActivity(type, started).setup().get();
        use.accept(screen);
        // The screen's work completes on the main looper, so waitFor idles it, up to 10 s, until
        // the screen calls finish.
        TestServer.waitFor(type.getSimpleName() + " result", screen::isFinishing);
        // Passes the child's result code and data to the splash, which is what moves it on to its
        // next step.
        shadowOf(splash).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    private static String dialogText() {
        // Reads the message view of the most recent dialog on any window, so it works only for
        // dialogs whose layout has R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /**
     * From a new device: the splash stores the app, asks for the network permissions,
     * registers with the server through SetupActivity and goes on to the sign-in, whose licence
     * refusal it shows before it closes.
     */
    @Test
    public void newDeviceRegistersThenSignInEndsAtTheLicenceRefusal() {
        int granted = PackageManager.PERMISSION_GRANTED;
        SplashActivity splash = start(granted, granted, granted);
        // The splash saves APP_ID in the preferences named after the app_name string.
        assertEquals("genStockRun", splash.getSharedPreferences(splash.getString(R.string.app_name), Context.MODE_PRIVATE)
                .getString("APP_ID", ""));

        // The port differs from test to test, so the address typed into setup must be read from
        // the running server.
        String address = server.get().baseUrl();
        child(splash, SetupActivity.class, setup -> {
            ((EditText) setup.findViewById(com.solrinix.genesis_core.R.id.txtServer)).setText(address);
            ((EditText) setup.findViewById(com.solrinix.genesis_core.R.id.txtCompany)).setText("shop");
            ((EditText) setup.findViewById(com.solrinix.genesis_core.R.id.txtBranch)).setText("main");
            setup.findViewById(com.solrinix.genesis_core.R.id.btnSave).performClick();
        });
        // These values come from the server's registration reply; the indexes and values are those
        // the server sends back.
        assertTrue(Utils.is_registerd("genStockRun"));
        assertEquals("SHOPCL", GLOBAL_SESSION.CurrentProfile.ServerCode);
        GLOBAL_SESSION.LoadLocalParameters(splash, "");
        assertEquals("A", GLOBAL_SESSION.CO_Param.get(3));
        assertEquals("01", GLOBAL_SESSION.BR_Param.get(6));
        assertEquals("Y", GLOBAL_SESSION.MOD_Param.get(78));

        AuthActivity auth = child(splash, AuthActivity.class, screen -> {
            // "N" means the splash asks the sign-in screen to check the licence instead of
            // bypassing it.
            assertEquals("N", screen.getIntent().getStringExtra("BY_PASS_LIC"));
            ((EditText) screen.findViewById(com.solrinix.genesis_core.R.id.txtUser)).setText(TestServer.USER);
            ((EditText) screen.findViewById(com.solrinix.genesis_core.R.id.txtPassword)).setText(TestServer.PASSWORD);
            screen.findViewById(com.solrinix.genesis_core.R.id.btnSignIn).performClick();
        });
        // The sign-in itself succeeds, but the test server never grants a licence, so the splash
        // shows the refusal and the module stays unsigned.
        assertEquals("1", shadowOf(auth).getResultIntent().getStringExtra("Status"));
        assertTrue(dialogText(), dialogText().startsWith("Licence refused"));
        assertFalse(Utils.isSigned(new LOCAL_SESSION(splash), "STK"));
        // Dismissing the refusal dialog is what makes the splash finish.
        ShadowDialog.getLatestDialog().dismiss();
        TestServer.waitFor("splash to close", splash::isFinishing);
    }

    /** A signed-in user goes straight to the main screen and the splash closes. */
    @Test
    public void signedInUserOpensTheMainScreen() {
        // Saves a registered profile and a fresh sign-in before the splash starts, so it skips
        // setup and sign-in.
        TestServer.signIn(server.get());
        int granted = PackageManager.PERMISSION_GRANTED;
        SplashActivity splash = start(granted, granted, granted);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // No waiting is needed here: the splash finishes as soon as it opens the main screen.
        assertTrue(splash.isFinishing());
    }

    /** A refused permission is listed; closing the message opens the app's settings and ends. */
    @Test
    public void refusedPermissionIsExplained() {
        int granted = PackageManager.PERMISSION_GRANTED;
        // Only the second answer is refused, so the dialog must name ACCESS_WIFI_STATE.
        SplashActivity splash = start(granted, PackageManager.PERMISSION_DENIED, granted);

        assertTrue(dialogText(), dialogText().contains("Permission Required!"));
        assertTrue(dialogText(), dialogText().contains(Manifest.permission.ACCESS_WIFI_STATE));
        ShadowDialog.getLatestDialog().dismiss();
        TestServer.waitFor("splash to close", splash::isFinishing);
        // The settings screen opens only after the dialog is dismissed.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }
}
