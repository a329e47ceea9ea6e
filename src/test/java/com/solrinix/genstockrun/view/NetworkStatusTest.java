/*
 * Checks that the cloud logo on the main, items and run-history screens follows whether
 * NetworkCheckService reaches the company server. The rule signs in a device against a fresh
 * server before each test. The screens first show the crossed cloud, then switch to the cloud once
 * the service runs, and back to the crossed cloud when a later run finds the server stopped.
 */
package com.solrinix.genstockrun.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genstockrun.MainActivity;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::signIn);

    private static boolean shows(Activity screen, int drawable) {
        ImageView logo = screen.findViewById(R.id.imgLogo);
        // Compares the resource the logo's drawable was loaded from, which tells the two cloud
        // images apart.
        return shadowOf(logo.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** The screens show the cloud while NetworkCheckService finds the stand-in answering, the crossed cloud once it stops. */
    @Test
    public void screensFollowTheServersReachability() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network reported, the screens start out showing the crossed cloud before
        // any check reaches the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StkMaster stock = new StkMaster();
        stock.StockCode = "SH100";
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity browser = Robolectric.buildActivity(ViewItemsActivity.class).setup().get();
        // The run-history screen needs a stock item in the STKMASTER extra; only its stock code is
        // set.
        Activity history = Robolectric.buildActivity(RunHistoryActivity.class,
                new Intent(app, RunHistoryActivity.class).putExtra("STKMASTER", stock)).setup().get();
        TestServer.waitFor("crossed clouds offline", () -> shows(main, R.drawable.cloud_cross) && shows(browser, R.drawable.cloud_cross) && shows(history, R.drawable.cloud_cross));

        // Uses the service intent the items screen started, so the service runs with whatever that
        // screen put in it.
        Intent started = shadowOf(browser).getNextStartedService();
        // Each startCommand call runs one check; the start ids 1 and 2 keep the two commands
        // distinct.
        ServiceController<NetworkCheckService> service = Robolectric.buildService(NetworkCheckService.class, started).create().startCommand(0, 1);
        TestServer.waitFor("clouds", () -> shows(main, R.drawable.cloud) && shows(browser, R.drawable.cloud) && shows(history, R.drawable.cloud));

        // With the server stopped, the next command's check gets no answer, which should flip all
        // three screens back.
        server.stop();
        service.startCommand(0, 2);
        TestServer.waitFor("crossed clouds", () -> shows(main, R.drawable.cloud_cross) && shows(browser, R.drawable.cloud_cross) && shows(history, R.drawable.cloud_cross));
        service.destroy();
    }
}
