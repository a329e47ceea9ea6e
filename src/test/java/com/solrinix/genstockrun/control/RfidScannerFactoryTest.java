/*
 * Checks that RfidScannerFactory picks the UROVO reader when either the manufacturer or the brand
 * contains "urovo" in any case, picks the Zebra reader otherwise, and keeps its first choice.
 */
package com.solrinix.genstockrun.control;

import static org.junit.Assert.assertSame;

import com.solrinix.genstockrun.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RfidScannerFactoryTest {

    @Before
    public void forgetChoice() throws Exception {
        // Only the factory's remembered choice is cleared; each reader keeps its own singleton,
        // which assertSame relies on.
        TestServer.forgetRfidScanners(RfidScannerFactory.class);
    }

    @Test
    public void picksUrovoWhenManufacturerOrBrandSaysUrovo() throws Exception {
        ShadowBuild.setManufacturer("UROVO Technology");
        ShadowBuild.setBrand("alps");
        assertSame(UrovoRfidScanner.getInstance(), RfidScannerFactory.getInstance());

        // Clears the choice again so the next Build values are judged afresh rather than returning
        // the UROVO reader picked just before.
        forgetChoice();
        ShadowBuild.setManufacturer("alps");
        ShadowBuild.setBrand("Urovo");
        assertSame(UrovoRfidScanner.getInstance(), RfidScannerFactory.getInstance());
    }

    @Test
    public void picksZebraOtherwiseAndKeepsTheChoice() {
        ShadowBuild.setManufacturer("Zebra Technologies");
        ShadowBuild.setBrand("Zebra");
        assertSame(RfidScanner.getInstance(), RfidScannerFactory.getInstance());

        // The choice is kept: with the manufacturer now "urovo", the factory still returns the
        // Zebra reader it picked first.
        ShadowBuild.setManufacturer("urovo");
        assertSame(RfidScanner.getInstance(), RfidScannerFactory.getInstance());
    }
}
