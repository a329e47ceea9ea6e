/*
 * Tests SQLliteDB's search history and trolley totals on a database created in the Robolectric
 * application. Each test builds its own SQLliteDB, and the two helpers fill in just the fields
 * these queries use.
 */
package com.solrinix.genstockrun.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.TrolleyItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLliteDBTest {

    /**
     * The code goes into both title and subtext1, because the tests look up and read entries by
     * subtext1; DTO holds the time that orders the list.
     */
    private static ComboItem entry(String code, int count, String dto) {
        ComboItem item = new ComboItem();
        item.title = code;
        item.subtext1 = code;
        item.count = count;
        item.DTO = dto;
        return item;
    }

    private static TrolleyItem line(String group, String variant, float qty) {
        TrolleyItem item = new TrolleyItem();
        item.setGroup(group);
        item.setVariant(variant);
        item.setQuantity(qty);
        return item;
    }

    /** A code is kept once with its latest count and time; the list is newest first. */
    @Test
    public void searchHistoryKeepsEachCodeOnceNewestFirst() {
        SQLliteDB db = new SQLliteDB(RuntimeEnvironment.getApplication());
        // A code that was never stored gives null, not an empty item.
        assertNull(db.getSearchHistory("A100"));
        db.updateSearchHistory(entry("A100", 1, "2026-12-01 10:00:00"));
        db.updateSearchHistory(entry("B200", 1, "2026-12-01 11:00:00"));
        // The second entry for A100 replaces the first one, so the list has two rows. It also
        // brings A100's time past B200's, which puts A100 first.
        db.updateSearchHistory(entry("A100", 2, "2026-12-01 12:00:00"));

        assertEquals(2, db.getSearchHistory("A100").count);
        List<ComboItem> list = db.getSearchHistorys();
        assertEquals(2, list.size());
        assertEquals("A100", list.get(0).subtext1);
        assertEquals("B200", list.get(1).subtext1);
    }

    /** Every variant in the trolley comes back with its summed quantity; a group's weighed quantities keep their fraction. */
    @Test
    public void variantAndGroupQuantitiesAreSummedInFull() {
        SQLliteDB db = new SQLliteDB(RuntimeEnvironment.getApplication());
        // V1 sums to 2 + 1.5 = 3.5, and the whole group G1 to 3.5 + 0.25 = 3.75. These values are
        // exact in binary floating point, so a zero tolerance is enough.
        db.createTrolleyItem(line("G1", "V1", 2f));
        db.createTrolleyItem(line("G1", "V1", 1.5f));
        db.createTrolleyItem(line("G1", "V2", 0.25f));

        HashMap<String, Float> variants = db.getVariantTrolleyItems();
        assertEquals(2, variants.size());
        assertEquals(3.5f, variants.get("V1"), 0f);
        assertEquals(0.25f, variants.get("V2"), 0f);
        assertEquals(3.75f, db.getTrolleyGroup_Quantity("G1"), 0f);
    }
}
