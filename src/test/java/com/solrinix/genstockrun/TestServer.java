package com.solrinix.genstockrun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.solrinix.genesis_core.control.ConnectionProfile;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import companyserver.CompanyServer;

/**
 * The company server's stand-in started in-process, and the states the tests start a device
 * from: new (nothing saved), registered with the stand-in (as SetupActivity leaves it) and
 * signed in as ANNA (as a granted licence would leave her; the licence stand-in never grants).
 */
public final class TestServer {
    public static final String APPID = "genStockRun";
    public static final String MODULE = "STK";
    public static final String CO = "SHOP";
    public static final String BRANCH = "MAIN";
    public static final String USER = "ANNA";
    public static final String PASSWORD = "anna123";

    /** A rule that starts a fresh stand-in on a free port of 127.0.0.1 before each test and stops it after; the device is left as it is. */
    public static Running running() {
        return running(server -> { });
    }

    /** The same, with the device then set up against the stand-in, e.g. by TestServer::signIn. */
    public static Running running(Consumer<CompanyServer> device) {
        return new Running(device);
    }

    /** The stand-in of one test, as a JUnit rule: started and the device set up before the test, stopped after. */
    public static final class Running extends ExternalResource {
        private final Consumer<CompanyServer> device;
        private CompanyServer server;

        private Running(Consumer<CompanyServer> device) {
            this.device = device;
        }

        @Override
        protected void before() throws Exception {
            server = CompanyServer.start(0);
            device.accept(server);
        }

        @Override
        protected void after() {
            try {
                stop();
            } catch (Exception ex) {
                throw new IllegalStateException("the company server stand-in did not stop", ex);
            }
        }

        public CompanyServer get() {
            return server;
        }

        /** Stops the stand-in now, for a test of what the app does without it; after() then has nothing to stop. */
        public void stop() throws Exception {
            if (server == null) return;
            server.stop();
            server = null;
        }
    }

    /** A device with nothing saved, after the splash stored the app and ran ini. */
    public static void newDevice() {
        GLOBAL_SESSION.myDB = null;
        app().getSharedPreferences(app().getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("APP_ID", APPID).putString("APP_MODULE", MODULE).commit();
        GLOBAL_SESSION.SetAuth(APPID, MODULE, "", "", "", "");
        GLOBAL_SESSION.ini(app(), APPID);
    }

    /** A new device registered with the server at SHOP / MAIN, with its branch parameters. */
    public static void register(CompanyServer server) {
        newDevice();
        ConnectionProfile profile = new ConnectionProfile();
        profile.APPID = APPID;
        profile.ServerCode = "SHOPCL";
        profile.ServerURL = server.baseUrl();
        profile.CO = CO;
        profile.BRANCH = BRANCH;
        GLOBAL_SESSION.myDB.saveProfile(profile);
        GLOBAL_SESSION.myDB.saveParameter("BR", CO + "/" + BRANCH, 1, "01");
        GLOBAL_SESSION.myDB.saveParameter("BR", CO + "/" + BRANCH, 6, "01");
        GLOBAL_SESSION.ini(app(), APPID);
    }

    /** A registered device with ANNA signed in just now, allowed to see all stores (till right 85). */
    public static void signIn(CompanyServer server) {
        register(server);
        app().getSharedPreferences(app().getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("USERCODE", USER).putString("USERID", "7").putString("USERNAME", "Anna Mokoena")
                .putString("CO", CO).putString("BRANCH", BRANCH).putString("ACCOUNT", "").putString("ACCOUNT_PRICECODE", "")
                .putString("VATINDICATOR", "I").putString("SIGNIN_TIME", Utils.dateFullFormat.format(new Date())).commit();
        GLOBAL_SESSION.myDB.saveParameter("TILACC", USER, 85, "Y");
        GLOBAL_SESSION.ini(app(), APPID);
        GLOBAL_SESSION.SetAuth(APPID, MODULE, USER, "7", CO, BRANCH);
        GLOBAL_SESSION.LoadLocalParameters(app(), USER);
    }

    /** Runs the main looper (where RxJava results arrive) until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    /** Forgets the singleton (static field instance) of each RFID scanner class, so getInstance() makes a new one. */
    public static void forgetRfidScanners(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
