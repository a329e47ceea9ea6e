/*
 * Checks the query history screen using rows written straight to the local store. The screen gets
 * an item built in the test with only its code and description set, so the header shows the
 * description. The list should then hold only that item's rows, narrowed further by a typed word.
 */
package com.solrinix.genstockrun.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunHistoryActivityTest {
    @Rule
    public final TestServer.Running server = TestServer.running(TestServer::signIn);

    /**
     * Fills a row from the test server's company, branch, module and user, sets the action equal
     * to the transaction type, and saves it through the session's local store.
     */
    private static void saveAction(String stockCode, String txtp, String text1, float value1) {
        RunHistory h = new RunHistory();
        h.CO = TestServer.CO;
        h.BRANCH = TestServer.BRANCH;
        h.MODCODE = TestServer.MODULE;
        h.STOCKCODE = stockCode;
        h.TXTP = txtp;
        h.ACTION = txtp;
        h.TEXT1 = text1;
        h.VALUE1 = value1;
        h.DTOUSER = TestServer.USER;
        h.DTO = "2024-12-03 10:15:00";
        h.STATUS = "9";
        GLOBAL_SESSION.myDB.updateRunHistory(h);
    }

    /** The item's actions from the local store, filtered by a typed word; power closes. */
    @Test
    public void listsTheItemsHistoryFilteredByAWord() {
        saveAction("SH100", "PURORD", "", 6);
        saveAction("SH100", "STKBAR", "6001234500055", 0);
        // A row for another item, so the count of 2 rather than 3 shows that the list keeps only
        // SH100's rows.
        saveAction("TL001", "STKBAR", "6009000000999", 0);
        // Built in the test rather than fetched, with only StockCode and Description1 set, which
        // is what the screen's header and filter use here.
        StkMaster stock = new StkMaster();
        stock.StockCode = "SH100";
        stock.Description1 = "SHIRT COTTON BLUE";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunHistoryActivity.class).putExtra("STKMASTER", stock);
        RunHistoryActivity history = Robolectric.buildActivity(RunHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.lstEvents);

        assertEquals("SHIRT COTTON BLUE's Query History", ((TextView) history.findViewById(R.id.txtHeader)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        EditText words = history.findViewById(R.id.edtWords);
        words.setText("600123");
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The word 600123 appears only in the barcode text of SH100's STKBAR row, and the PURORD
        // row's text is empty, so one row stays. The count is checked right after the key event
        // with no wait.
        assertEquals(1, list.getAdapter().getItemCount());

        // Power finishes the screen.
        history.findViewById(R.id.btnPower).performClick();
        assertTrue(history.isFinishing());
    }
}
