/*
 * Drives the stock search screen, opened with the word TILE and SELECTABLE set, against a
 * TestServer that signs in before each test. Each test first waits for the footer to show the
 * loaded page, because paging and search results arrive after the calls that start them. Row
 * counts come from the RecyclerView adapter, and pager buttons are found by their label. The tests
 * then check paging, a new search word, and what the screen returns when it finishes through a
 * picked row or through the power button.
 */
package com.solrinix.genstockrun.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewItemsActivityTest {
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::signIn);
    private ViewItemsActivity browser;

    @Before
    public void setUp() {
        // SELECTABLE true is the setting under which the first test's row tap finishes the screen
        // with the picked item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewItemsActivity.class)
                .putExtra("WORD", "TILE").putExtra("SELECTABLE", true);
        browser = Robolectric.buildActivity(ViewItemsActivity.class, intent).setup().get();
    }

    /**
     * The footer reads current page over total pages, as "2/2"; until it matches, rows() would
     * still count the previous page.
     */
    private void waitForPage(String footer) {
        TextView txtFooter = browser.findViewById(R.id.txtFooter);
        TestServer.waitFor("page " + footer, () -> txtFooter.getText().toString().equals(footer));
    }

    private int rows() {
        return ((RecyclerView) browser.findViewById(R.id.lstEvents)).getAdapter().getItemCount();
    }

    /**
     * Each pager child is cast to Button, so any other child view fails here with a
     * ClassCastException; a missing label fails with the AssertionError below.
     */
    private Button pagerButton(String text) {
        ViewGroup pager = browser.findViewById(R.id.pagePager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            Button button = (Button) pager.getChildAt(i);
            if (button.getText().toString().equals(text)) return button;
        }
        throw new AssertionError("no pager button " + text);
    }

    /** The word's pages of 12 from SearchStock, next and first page, a new word, a picked row returned. */
    @Test
    public void searchesPageByPageAndReturnsThePick() {
        // TILE matches 14 items: 12 on page one and 2 on page two, so TOTAL_PAGES is 2.
        waitForPage("1/2");
        assertEquals(12, rows());
        assertEquals(2, GLOBAL_SESSION.connection.TOTAL_PAGES);
        assertEquals(1, GLOBAL_SESSION.connection.PAGE_NUM);

        // Page two has the remaining 2 of the 14 items, and "<<" brings back page one.
        pagerButton("2").performClick();
        waitForPage("2/2");
        assertEquals(2, rows());
        pagerButton("<<").performClick();
        waitForPage("1/2");

        EditText words = browser.findViewById(R.id.edtWords);
        words.setText("shirt");
        // Enter in the word box starts a new search; "shirt" matches one item, so the footer
        // becomes "1/1".
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForPage("1/1");
        assertEquals(1, rows());

        RecyclerView list = browser.findViewById(R.id.lstEvents);
        // The adapter already counts the row, but it has no view holder until the RecyclerView
        // lays it out, so the click waits for that.
        TestServer.waitFor("row laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(browser.isFinishing());
        Intent result = shadowOf(browser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("0", result.getStringExtra("Status"));
        StkMaster picked = (StkMaster) result.getSerializableExtra("STKMASTER");
        assertEquals("SH100", picked.StockCode);
        assertEquals(207f, picked.Incl, 0.001f);   // retail price code 01
        assertEquals(32.5f, picked.OnHand, 0.001f); // both warehouses: ANNA may see all stores
    }

    /** The power button leaves with Status "0" and no item. */
    @Test
    public void powerButtonLeavesWithoutAnItem() {
        // The power press is made only after the first page has loaded, so the result cannot come
        // from a search still in flight.
        waitForPage("1/2");
        browser.findViewById(R.id.btnPower).performClick();

        assertTrue(browser.isFinishing());
        assertEquals("0", shadowOf(browser).getResultIntent().getStringExtra("Status"));
        assertFalse(shadowOf(browser).getResultIntent().hasExtra("STKMASTER"));
    }
}
