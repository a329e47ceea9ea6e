package com.solrinix.genesis_core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.solrinix.genesis_core.model.SysPrintTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalSessionTest {

    @Before
    public void freshStore() {
        GLOBAL_SESSION.myDB = null;
    }

    /** A saved setting reaches SETTINGS and its field after ini. */
    @Test
    public void savedSettingsAreReadBackByIni() {
        Application app = RuntimeEnvironment.getApplication();
        GLOBAL_SESSION.ini(app, "genStockRun");
        GLOBAL_SESSION.myDB.updateSetting(20, "ZEB_NET");
        GLOBAL_SESSION.myDB.updateSetting(22, "9100");
        GLOBAL_SESSION.myDB.updateSetting(80, "PRICE5030");
        GLOBAL_SESSION.ini(app, "genStockRun");

        assertEquals("ZEB_NET", GLOBAL_SESSION.SETTINGS.get(20));
        assertEquals("ZEB_NET", GLOBAL_SESSION.PRINTER_DEVICE);
        assertEquals("9100", GLOBAL_SESSION.PRINTER_PORT);
        assertEquals("PRICE5030", GLOBAL_SESSION.LABEL_PRICE_TEMPLATE);
    }

    /** Setup_Default seeds a label template once, found by type and by code. */
    @Test
    public void defaultLabelTemplateIsSeededOnce() {
        GLOBAL_SESSION.ini(RuntimeEnvironment.getApplication(), "genStockRun");
        GLOBAL_SESSION.Setup_Default();
        GLOBAL_SESSION.Setup_Default();

        List<SysPrintTemplate> labels = GLOBAL_SESSION.myDB.getSysPrintTemplates("LABEL");
        assertEquals(1, labels.size());
        assertFalse(labels.get(0).BODY.isEmpty());
        assertNotNull(GLOBAL_SESSION.myDB.getSysPrintTemplate(labels.get(0).CODE));
    }
}
