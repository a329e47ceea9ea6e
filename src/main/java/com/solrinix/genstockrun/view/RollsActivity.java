/*
 * Shows the rolls of one stock item in a paged, searchable list and prints an RFID roll label for
 * a chosen roll. onCreate reads the stock, search word, price code and warehouse from the intent,
 * builds the header, empty panel, footer and list, then loads page 1. RefreshMethod fetches one
 * page of rolls on an io thread, caching the stock's first price on the way, and rebuilds the
 * footer, pager buttons and adapter on the main thread. A row's view action opens a confirm
 * dialog; its yes button fills the saved label template, inserts an RFID write command and sends
 * the result to a Zebra printer over the network or Bluetooth. Printer and template dialogs test
 * or pick a choice, write it to the settings store and re-initialize the global session so later
 * prints read it.
 */
package com.solrinix.genstockrun.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.STKMstRolls;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.SysPrintTemplate;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.spBTDevices;
import com.solrinix.genesis_core.view.spSysPrintTemplateAdapter;
import com.solrinix.genesis_core.view.spUsbDevices;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.SplashActivity;
import com.solrinix.genstockrun.control.PrintUtil;
import com.solrinix.genstockrun.view.widget.RecyclerSTKMstRollsAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The fields hold views found once in onCreate, the filter values settled in DB_INI, and dialogs
 * kept between calls so that a second tap while one is showing does nothing.
 */
public class RollsActivity extends MyAppActivity{
    /**
     * Set in RefreshMethod's onNext to either "page/total pages" or a record count, depending on
     * whether the connection reports a positive page count.
     */
    TextView txtFooter;
    private View EmptyView;
    /**
     * Page size passed to GetStockRolls, so each RefreshMethod call asks for at most twelve rolls
     * of the requested page.
     */
    private final int pagemax=12;
    private TextView MessageEmpty;
    /**
     * Assigned to this at the start of onCreate and used as the context by every helper, so no
     * helper may run before that assignment.
     */
    private MyAppActivity  curActivity = null;
    private ImageView imgLogo;
    /**
     * Never reassigned in this class, so the header title always begins with "Select".
     */
    private boolean SELECTABLE = true;
    /**
     * Filled by the first RefreshMethod that gets a non-empty price list and then reused by later
     * loads; while it is null, PrintLabel prints every price token as "0.00".
     */
    private STKPrice mPrice;

    /**
     * Created in onCreate before DB_INI, which needs its APP_ID and USERCODE when the global
     * session must be restarted; RefreshMethod reads its CO and BRANCH.
     */
    private LOCAL_SESSION session;

    /**
     * printLabelDialog is created on the first print request and reused; dialog_view is declared
     * but not assigned in this class.
     */
    private BoldDialog printLabelDialog,dialog_view;

    private RecyclerView listDoc;
    private RecyclerSTKMstRollsAdapter objAdapter;
    private TextInputEditText edtWords;
    /**
     * All three start empty; DB_INI may replace them from intent extras or session defaults, and
     * the enter or search key on edtWords rewrites query before a reload.
     */
    private String query="",PRICECODE="",WH="";
    /**
     * The stock whose rolls are listed, taken only from the STOCK extra; RefreshMethod and
     * PrintLabel read its fields directly, so without it the load returns an empty list and a
     * print ends in the error dialog.
     */
    private StkMaster STOCK;

    /**
     * Set only by DB_INI from the till access map and not read again in this class.
     */
    private boolean ViewAllStores = false;
    private BoldDialog printerSetupDialog,templatePreviewDialog,priceTemplateDialog;
    private final boolean GetBalance = true;
    private LinearLayout vwPager;
    private SwipeRefreshLayout swipeRefreshLayout;

    //local methods
    void Out(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "0");
        setResult(RESULT_OK, returnIntent);
        curActivity.finish();
    }

    /**
     * Reads the launch extras first, then fills any still-empty price code or warehouse from the
     * branch parameters, so extras always win over session defaults.
     */
    void DB_INI(){
        Bundle objBundle = this.getIntent().getExtras();
        if (objBundle != null) {

            // Each value is overwritten only when its key is present, so an absent key leaves the
            // empty default for the fallback steps below.
            if (objBundle.containsKey("WORD")) query = objBundle.getString("WORD");
            if (objBundle.containsKey("PRICECODE")) PRICECODE = objBundle.getString("PRICECODE");
            if (objBundle.containsKey("WH")) WH = objBundle.getString("WH");
            if (objBundle.containsKey("STOCK")) STOCK = (StkMaster) objBundle.get("STOCK");
        }

        //retrieve stored parameters
        if (GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity,session.APP_ID);//set/initialize session parameters
            GLOBAL_SESSION.LoadLocalParameters(curActivity,session.USERCODE);
        }
        // Fallback order for the price code: extra, then entry 6 of the branch parameters, then
        // "01". For example, with no extra and an empty entry 6 the price code becomes "01".
        if (PRICECODE.isEmpty()) {
            PRICECODE = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 6);
            if (PRICECODE.isEmpty()) PRICECODE = "01";
        }
        // The warehouse follows the same three-step fallback as the price code, using entry 1 of
        // the branch parameters.
        if (WH.isEmpty()) {
            WH = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 1);
            if (WH.isEmpty()) WH = "01";
        }
        // Only a case-insensitive "Y" at entry 85 of the till access map turns this on; any other
        // value, including an empty one, leaves it false.
        ViewAllStores = Utils.Number_Map_String(GLOBAL_SESSION.TIL_Access, 85).equalsIgnoreCase("Y");
    }


    void loadFooter_Controls(){
        // Looked up here once; RefreshMethod's onNext writes to it, so this must run before the
        // first load completes.
        txtFooter = findViewById(R.id.txtFooter);

    }
    void loadHeader_Controls(){
        // The power button leaves the screen through Out, the same exit as the back key.
        ImageButton btnPower = findViewById(R.id.btnPower);
        TextView lblTitle= findViewById(R.id.txtHeader);

        // With a stock whose Description1 is "Cable" the title reads "Select Cable's Rolls"; with
        // no stock it falls back to a generic "Select  Rolls" heading.
        if (STOCK != null) {lblTitle.setText(Utils.fromHtml((SELECTABLE ? "Select " : "View ")+STOCK.Description1 + "'s Rolls"));} else
            lblTitle.setText(Utils.fromHtml((SELECTABLE ? "Select " : "View ") + " Rolls"));

        btnPower.setOnClickListener(v -> {
            Out();
        });

        imgLogo = this.findViewById(R.id.imgLogo);
        // The crossed cloud is the default and is swapped for the plain cloud only when Utils
        // reports a connection; networkStatusReceiver updates the same imgLogo later, so imgLogo
        // must be set before onResume registers the receiver.
        Drawable cloudIcon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);
        if (Utils.isNetworkConnected(curActivity))
            cloudIcon = ContextCompat.getDrawable(curActivity, R.drawable.cloud);
        imgLogo.setImageDrawable(cloudIcon);
        // Tapping the logo opens the about screen through Utils with an empty second argument.
        imgLogo.setOnClickListener(v -> Utils.OpenAbout(curActivity,""));
    }
    void loadEmpty_Controls(){
        // EmptyView and MessageEmpty must be found before ShowRecords runs, since ShowRecords
        // writes to both without null checks.
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);

        ImageView imgEmpty = this.findViewById(R.id.imgEmpty);

        // The empty-state picture is loaded from the session's image address into imgEmpty by
        // Utils.DisplayImage.
        Utils.DisplayImage(curActivity, GLOBAL_SESSION.Full_IMAGE_URL_360, imgEmpty);
    }
    private void ShowRecords(boolean action)
    {
        // The message is reset on every call, whether or not the empty panel ends up visible.
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!") );
        // true shows the list and hides the empty panel; false does the reverse, so exactly one of
        // the two is visible after each call.
        if (action)
        {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else
        {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);

        }
    }
    //main methods
    void loadMain_Controls()
    {

        // Wires search, swipe refresh and the list, then starts the first load; it runs last in
        // onCreate because the load's onNext needs the footer, pager and empty panel already
        // found.
        edtWords= findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        // A vertical LinearLayoutManager is set before any adapter, because RecyclerView lays out
        // nothing without a layout manager.
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // The spinner is stopped at once rather than when the load finishes; the status view shown
        // by RefreshMethod covers the wait instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false); // Stop the refresh animation
            // A swipe reloads last_page with getBalance true, while every other caller in this
            // class passes false.
            RefreshMethod(last_page,true); // Reload the current page
        });
        // Only a key-down of enter, numpad enter or search triggers a search; returning true
        // consumes that key so the field does not also act on it, while any other key returns
        // false and is handled normally.
        edtWords.setOnKeyListener((v, keyCode, event) -> {
            // If the event is a key-down event on the "enter" or "search" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)))
            {
                // The trimmed text becomes the new query and the list restarts at page 1, since
                // the old page number may not exist for the new result set.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1, false);
                return true;
            }
            return false;
        });
        // The query from the WORD extra is shown in the field and used for the first page-1 load.
        edtWords.setText(query);
        RefreshMethod(1,false);
        edtWords.requestFocus();
    }


    /**
     * Page of the latest load request, updated at the start of RefreshMethod so a swipe refresh
     * reloads whatever page was last asked for.
     */
    private int last_page = 1;
    /**
     * Asks the user to confirm printing the label for one roll; the yes button runs PrintLabel and
     * closes the dialog, and any exception from PrintLabel is shown in an error dialog.
     */
    void actPrintLabel(STKMstRolls objItem)
    {
        // A second request while the confirmation is open is ignored; the dialog object is created
        // once and reused afterwards.
        if(printLabelDialog != null && printLabelDialog.isShowing()){ return; }
        if(printLabelDialog==null){ printLabelDialog = new BoldDialog(curActivity, Gravity.CENTER); }

        String _message = "Are You Sure,You Want To Print Roll Label" +
                " For <b>#" + objItem.RollNo + "</b>?<br>";
        // The content view is set again on each call, so the buttons found below are fresh and
        // their listeners capture the roll passed in this time, not an earlier one.
        printLabelDialog.setContentView(R.layout.dialog_query);

        TextView dialogTitle = printLabelDialog.findViewById(R.id.title);
        TextView dialogMessage = printLabelDialog.findViewById(R.id.message);

        ImageButton btnClose = printLabelDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> printLabelDialog.dismiss());

        Button btnYes = printLabelDialog.findViewById(R.id.btnYes);
        Button btnNo = printLabelDialog.findViewById(R.id.btnNo);


        btnNo.setOnClickListener(v -> printLabelDialog.dismiss());

        //Select Event
        btnYes.setOnClickListener(v -> {
            // PrintLabel runs first and the dialog closes only if it returns; the network and
            // Bluetooth paths in PrintLabel return at once and report their outcome later in their
            // own dialogs.
            try {
                PrintLabel(objItem);
                printLabelDialog.dismiss();
            }catch (Exception ex){ ErrorDialog(ex.getMessage()); }
        });

        btnNo.setText("[NO]");
        btnYes.setText("[YES]");

        dialogMessage.setText(Utils.fromHtml(_message));
        dialogTitle.setText(Utils.fromHtml("Print Roll Label:"));

        // getWindow is wrapped in requireNonNull, so a dialog without a window stops here with a
        // NullPointerException instead of failing later.
        Objects.requireNonNull(printLabelDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // StatusView is called with false before the dialog shows, so a status left from an
        // earlier step does not stay behind the dialog.
        StatusView(false,"");
        printLabelDialog.show();
    }
    /**
     * Builds the label text from the saved price label template and the current STOCK and mPrice,
     * inserts an RFID write of the roll number, then sends it by printer type; every failure ends
     * in an error dialog rather than an exception to the caller.
     */
    private void PrintLabel(STKMstRolls objItem)
    {
        int lastLabelStart;
        try {
            // The roll number, turned to text, is both the printed barcode and the value written
            // to the RFID tag.
            String barcode = objItem.RollNo + "", body = "";
            // The template code is read from the session each time, so a template chosen in
            // actPriceTemplateSettings applies to the next print.
            SysPrintTemplate template = GLOBAL_SESSION.myDB.getSysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE);

            // Without a template nothing is printed and no printer connection is opened.
            if(template==null){ ErrorDialog("Please Setup Printing Template!"); return; }

            body = template.BODY;

            // Every key starts with "@" and none is a prefix of another, so no key matches inside
            // a longer token whatever order the HashMap yields. String.replace throws on a null
            // value, so any null text field of STOCK sends the print to the outer catch and its
            // error dialog.
            Map<String, String> replacements = new HashMap<>();
            replacements.put("@TITLE", STOCK.Description1);
            replacements.put("@DESCRIPTION2", STOCK.Description2);
            replacements.put("@DESCRIPTION1", STOCK.Description1);
            replacements.put("@DESCRIPTION3", STOCK.Description3);
            replacements.put("@STOCKCODE", STOCK.StockCode);
            replacements.put("@LINKCODE", STOCK.LinkCode);
            replacements.put("@PACKSIZE", STOCK.PackSize);
            replacements.put("@VARIANT", STOCK.Variant);
            replacements.put("@BARCODE", barcode);
            replacements.put("@PRICECODE", STOCK.PriceCode);
            replacements.put("@CODE", barcode);
            replacements.put("@BINLOCATION", STOCK.Binlocation);
            replacements.put("@SUPPLIERCODE", STOCK.SupplierCode);
            replacements.put("@WEIGHT", String.valueOf(STOCK.Weight));
            replacements.put("@BREADTH", String.valueOf(STOCK.ItemBreadth));
            replacements.put("@HEIGHT", String.valueOf(STOCK.ItemHeight));
            replacements.put("@LENGTH", String.valueOf(STOCK.ItemLength));
            replacements.put("@SQMBOX", String.valueOf(STOCK.SqmBox));
            replacements.put("@TAREWEIGHT", String.valueOf(STOCK.TareWeight));
            replacements.put("@TILESIZE", STOCK.TileSize);
            replacements.put("@TILEGRADE", STOCK.TileGrade);
            replacements.put("@UNITSIZE", String.valueOf(STOCK.Units));

            // With a price, the selling price and INCL both use the inclusive amount; without one,
            // all six price tokens print "0.00".
            if (mPrice != null) {
                replacements.put("@SELLINGPRICE", Utils.formatDecimal(mPrice.Incl));
                replacements.put("@INCL", Utils.formatDecimal(mPrice.Incl));
                replacements.put("@EXCL", Utils.formatDecimal(mPrice.Excl));
                // Unit prices divide by STOCK.Units unless it is zero. For example, Incl 120 and
                // Units 12 give formatDecimal(10.0); Units 0 gives the full 120 to avoid dividing
                // by zero.
                replacements.put("@UNITPRICE", Utils.formatDecimal(STOCK.Units != 0 ? mPrice.Incl / STOCK.Units : mPrice.Incl));
                replacements.put("@UNITINCL", Utils.formatDecimal(STOCK.Units != 0 ? mPrice.Incl / STOCK.Units : mPrice.Incl));
                replacements.put("@UNITEXCL", Utils.formatDecimal(STOCK.Units != 0 ? mPrice.Excl / STOCK.Units : mPrice.Excl));
            } else {
                replacements.put("@SELLINGPRICE", "0.00");
                replacements.put("@INCL", "0.00");
                replacements.put("@EXCL", "0.00");
                replacements.put("@UNITPRICE", "0.00");
                replacements.put("@UNITINCL", "0.00");
                replacements.put("@UNITEXCL", "0.00");
            }

            // Replaces every occurrence of each token in the template body; tokens not in the map
            // stay in the text as written.
            for (Map.Entry<String, String> entry : replacements.entrySet()) {
                body = body.replace(entry.getKey(), entry.getValue());
            }

            // RFID write command placed right after the last label start
            String RFID_WRITE = "^RFW,A,0^FD" + barcode + "^FS",
                    ZEBRA_CMD_INITIALIZE = "^XA",
                    LABEL = "",
                    TYPE = GLOBAL_SESSION.PRINTER_DEVICE.toUpperCase();

            // Finds the start of the last label in the body, which is the "^XA" command that opens
            // a Zebra label format.
            lastLabelStart = body.lastIndexOf(ZEBRA_CMD_INITIALIZE);

            // The RFID write goes right after the last "^XA". For example, body "^XA^FDX^FS^XZ"
            // with roll 123 gives "^XA^RFW,A,0^FD123^FS^FDX^FS^XZ"; a body with no "^XA" gets the
            // command in front of everything.
            if (lastLabelStart >= 0)
                LABEL = body.substring(0, lastLabelStart + ZEBRA_CMD_INITIALIZE.length()) + RFID_WRITE + body.substring(lastLabelStart + ZEBRA_CMD_INITIALIZE.length());
            else
                LABEL = RFID_WRITE + body;

            // TYPE is the upper-cased printer device from the session; only ZEB_NET and ZEB_BT
            // print here, and every other type, including an empty one, goes to the printer setup
            // prompt.
            switch (TYPE) {
                case "ZEB_NET":
                    // StatusView is called with true before the background work and with false in
                    // onNext when the result arrives.
                    StatusView(true,"Please Wait...");
                    // The label is copied to a local that is never reassigned, so the lambda
                    // running on the io thread can capture it.
                    String finalLABEL1 = LABEL;
                    //Zebra Format
                    Observable.fromCallable(() ->
                            {
                                SparseArray<String> res = new SparseArray<String>();

                                try
                                {
                                    // Since TYPE matched ZEB_NET, these checks on PRINTER_DEVICE
                                    // take the network path: Zebra_NetConnect with the saved IP
                                    // and with the saved port turned to an int by String2Int.
                                    if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) myPrinter.Zebra_Disconnect();

                                    if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT"))
                                        res = myPrinter.Zebra_BTConnect(GLOBAL_SESSION.PRINTER_MACID);
                                    else res = myPrinter.Zebra_NetConnect(GLOBAL_SESSION.PRINTER_IP,Utils.String2Int(GLOBAL_SESSION.PRINTER_PORT));

                                    // Code "0" at key 0 marks a good connection; only then is the
                                    // label sent, and the print result replaces the connection
                                    // result in res.
                                    if(Utils.Number_Map_String(res,0).equalsIgnoreCase("0")) {
                                        res = PrintUtil.Price_Label_CPCL(myPrinter,finalLABEL1);
                                    }
                                }
                                catch (Exception ex)
                                {
                                    ex.fillInStackTrace();
                                    // Any exception becomes code "E-0006" with its message, so
                                    // onNext sees a failure result instead of onError receiving
                                    // the exception.
                                    res.put(0,"E-0006");res.put(1,ex.getMessage());
                                }
                                finally {if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) myPrinter.Zebra_Disconnect();}
                                return res;
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onNext(SparseArray<String> dt) {
                                    StatusView(false,"");
                                    boolean success = false;
                                    try{
                                        // Only code "0" counts as printed; any other code shows
                                        // "Oops" followed by the message from key 1 of the result.
                                        success = Utils.Number_Map_String(dt,0).equalsIgnoreCase("0");

                                        if(success) SuccessDialog("Label Printed!");
                                        else ErrorDialog("Oops"+Utils.Number_Map_String(dt,1));
                                    }catch (Exception ex){ ErrorDialog(ex.getMessage()); }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Reached only if the stream itself fails, since the callable
                                    // catches its own exceptions; StatusView is not reset on this
                                    // path.
                                    ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                }
                            });

                    break;
                // Same flow as the network case, but here the checks take the Bluetooth path: any
                // earlier Zebra connection is dropped, the saved MAC address is connected, and the
                // finally block disconnects after a print or a failure.
                case "ZEB_BT":
                    StatusView(true,"Please Wait...");
                    String finalLABEL = LABEL;
                    //Zebra Format
                    Observable.fromCallable(() ->
                            {
                                SparseArray<String> res = new SparseArray<String>();

                                try
                                {
                                    // Dropping any earlier Zebra connection first means the
                                    // connect below starts from a closed state.
                                    if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) myPrinter.Zebra_Disconnect();

                                    if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) res = myPrinter.Zebra_BTConnect(GLOBAL_SESSION.PRINTER_MACID);
                                    else res = myPrinter.Zebra_NetConnect(GLOBAL_SESSION.PRINTER_IP,Utils.String2Int(GLOBAL_SESSION.PRINTER_PORT));

                                    if(Utils.Number_Map_String(res,0).equalsIgnoreCase("0")) {
                                        // Sends the label only after the Bluetooth connect
                                        // returned code "0"; otherwise res keeps the connection
                                        // failure for onNext.
                                        res = PrintUtil.Price_Label_CPCL(myPrinter,finalLABEL);
                                    }
                                }
                                catch (Exception ex)
                                {
                                    ex.fillInStackTrace();
                                    res.put(0,"E-0006");res.put(1,ex.getMessage());
                                }
                                finally {if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) myPrinter.Zebra_Disconnect();}
                                return res;
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onNext(SparseArray<String> dt) {
                                    StatusView(false,"");
                                    boolean success = false;
                                    try{
                                        // The result handling matches the network case: "0" shows
                                        // the success dialog, anything else the error message from
                                        // key 1.
                                        success = Utils.Number_Map_String(dt,0).equalsIgnoreCase("0");

                                        if(success) SuccessDialog("Label Printed!");
                                        else ErrorDialog("Oops"+Utils.Number_Map_String(dt,1));
                                    }catch (Exception ex){ ErrorDialog(ex.getMessage()); }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                }
                            });
                    break;
                // Any other printer type shows an error dialog whose close callback opens
                // actSettingPrinter, so the user can pick a Zebra printer and retry the print.
                default:
                    ErrorDialog("Please Setup Printer!!", new MyAppActivity.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            actSettingPrinter();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                    break;

            }
        }catch (Exception ex){ ErrorDialog(ex.getMessage()); }

    }

    /**
     * Printer setup dialog: lists paired Bluetooth and attached USB devices, restores the saved
     * printer type, shows only the fields that type needs, and the test button runs a test print
     * on an io thread, saving the settings only if the test succeeds.
     */
    void actSettingPrinter()
    {
        // A second request while the setup dialog is open is ignored, but a closed dialog is
        // replaced by a new one each time.
        if(printerSetupDialog !=null && printerSetupDialog.isShowing() ){ return; }
        final String[] permissions;
        // On Android 12 and later, Bluetooth connect and scan permissions are requested through
        // Utils before the paired device list is read; older versions request nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
            };
        } else permissions = new String[]{};
        if(permissions.length>0) Utils.workPermissions(curActivity, permissions);
        BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
        printerSetupDialog = dialog;

        dialog.setContentView(R.layout.dialog_printer_setup);

        TextView dialogTitle = dialog.findViewById(R.id.title);

        TextInputEditText edtPrinterPort = dialog.findViewById(R.id.edtPrinterPort);
        TextInputEditText edtPrinterHost = dialog.findViewById(R.id.edtPrinterIP);
        Spinner spPrinterType = dialog.findViewById(R.id.spPrinterTypes);

        final View vwPrinterHost_Cover = dialog.findViewById(R.id.vwPrinterIP);
        final View vwPrinterPort_Cover = dialog.findViewById(R.id.vwPrinterPort);

        final Spinner spBTPrinters = dialog.findViewById(R.id.edtBTPrinters);
        final Spinner spUSBPrinters = dialog.findViewById(R.id.edtUSBPrinters);

        final View vwBTPrinters = dialog.findViewById(R.id.vwBTPrinters);
        final View vwUSBPrinters = dialog.findViewById(R.id.vwUSBPrinters);
        final View vwCPCLPaperType = dialog.findViewById(R.id.vwCPCLPaperType);
        final View vwCPCLPaperSize = dialog.findViewById(R.id.vwCPCLPaperSize);
        final Spinner edtCPCLPaperSize = dialog.findViewById(R.id.edtCPCLPaperSize);
        final Spinner edtCPCLPaperType = dialog.findViewById(R.id.edtCPCLPaperType);
        final View vwPrintMethod = dialog.findViewById(R.id.vwPrintMethod);
        final Spinner spPrintMethod = dialog.findViewById(R.id.edtPrintMethod);

        TextView messageTxt = dialog.findViewById(R.id.message);

        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        messageTxt.setText(Utils.fromHtml("Setup Printer:"));

        final Button btnTest = dialog.findViewById(R.id.button);
        BluetoothAdapter mBluetoothAdapter;
        // Starts as an empty set so the list below stays valid when there is no adapter or reading
        // the paired devices throws.
        Set<BluetoothDevice> DEVICES = new HashSet<>();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter != null) {
            try{ DEVICES = mBluetoothAdapter.getBondedDevices(); } catch (Exception ex){ex.fillInStackTrace();}
        }
        // A null first entry stands for "no device", so spinner position 0 never maps to a real
        // printer and the test button refuses it for Bluetooth types.
        List<BluetoothDevice> BT_D = new ArrayList<>();
        BT_D.add(null);
        BT_D.addAll(DEVICES);

        spBTPrinters.setAdapter(new spBTDevices(curActivity,R.layout.combo_item, R.id.txtTitle, BT_D));

        // USB devices come from UsbManager's map of attached devices; with no manager the empty
        // map leaves just the null entry.
        UsbManager manager = (UsbManager) curActivity.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> deviceList = new HashMap<>();
        if(manager!=null) deviceList = manager.getDeviceList();
        List<UsbDevice> devices = new ArrayList<>();
        List<UsbDevice> USB_D = new ArrayList<>();
        // devices and USB_D receive the same entries in the same order, so an index found in
        // devices is the same position in the adapter built from USB_D.
        devices.add(null);
        USB_D.add(null);
        for(Map.Entry<String, UsbDevice> entry : deviceList.entrySet()){
            devices.add(entry.getValue());
            USB_D.add(entry.getValue());
        }
        spUSBPrinters.setAdapter(new spUsbDevices(curActivity,R.layout.combo_item, R.id.txtTitle, USB_D));

        // The saved port is filled in before the type is restored, so the network branches below
        // only supply a default port when none was saved.
        edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);

        // Spinner position 1 is taken when the saved paper size is "4 INCH" in any case, and
        // position 0 for any other value; these positions assume the order of entries in the paper
        // size spinner.
        if(GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE.equalsIgnoreCase("4 INCH")){  edtCPCLPaperSize.setSelection(1); } else    edtCPCLPaperSize.setSelection(0);

        // Restores the saved printer type and its device fields. The type positions (CPCL_BT 0,
        // CPCL_USB 1, CPCL_WIFI 2, ZEB_NET 3, ZEB_BT 4) assume the order of the type spinner's
        // entries, and lastIndexOf gives -1 when the saved device is not in the current list.
        switch (GLOBAL_SESSION.PRINTER_DEVICE)
        {
            case "ZEB_BT":spPrinterType.setSelection(4);spBTPrinters.setSelection(BT_D.lastIndexOf(Utils.getBT_Device(curActivity,GLOBAL_SESSION.PRINTER_MACID)));spPrintMethod.setSelection(GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT") ? 1:0);break;
            case "CPCL_WIFI":spPrinterType.setSelection(2);edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS);break;
            case "ZEB_NET":spPrinterType.setSelection(3);edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_IP);edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);spPrintMethod.setSelection(GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT") ? 1:0);break;
            case "CPCL_USB":spPrinterType.setSelection(1);spUSBPrinters.setSelection(devices.lastIndexOf(Utils.getUSB_Device(curActivity,GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID, GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID)));break;
            case "CPCL_BT":spPrinterType.setSelection(0);spBTPrinters.setSelection(BT_D.lastIndexOf(Utils.getBT_Device(curActivity,GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS)));break;
            default:break;
        }

        // On every type change the print method row is hidden first and then shown again only for
        // the two Zebra types, so switching away from a Zebra type always hides it.
        spPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // StripCode turns the spinner's display text into the type code matched by the
                    // cases below.
                    String type = Utils.StripCode(spPrinterType.getSelectedItem().toString());
                    vwPrintMethod.setVisibility(View.GONE);

                    switch (type)
                    {
                        case "A4":
                            vwPrinterHost_Cover.setVisibility(View.GONE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.GONE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE); break;
                        case "WEB":
                            vwPrinterHost_Cover.setVisibility(View.GONE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.GONE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE); break;
                        case "BT":
                            vwPrinterHost_Cover.setVisibility(View.GONE);vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.VISIBLE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE); break;
                        case "NET":
                            vwPrinterHost_Cover.setVisibility(View.VISIBLE); vwPrinterPort_Cover.setVisibility(View.VISIBLE);vwBTPrinters.setVisibility(View.GONE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE);

                            // The network type fills port 9100 and a default host only when the
                            // fields are empty, so restored or typed values are kept.
                            if (Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty()) edtPrinterPort.setText("9100");
                            if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) edtPrinterHost.setText("192.168.100.206");

                            break;
                        case "USB":
                            vwPrinterHost_Cover.setVisibility(View.GONE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.GONE);vwUSBPrinters.setVisibility(View.VISIBLE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE); break;
                        case "HK716":
                            vwPrinterHost_Cover.setVisibility(View.GONE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.GONE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE); break;
                        case "SUNMI":
                            vwPrinterHost_Cover.setVisibility(View.GONE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.GONE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE); break;
                        case "CPCL_USB":
                            vwPrinterHost_Cover.setVisibility(View.GONE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.VISIBLE);vwCPCLPaperSize.setVisibility(View.VISIBLE);vwUSBPrinters.setVisibility(View.VISIBLE);break;
                        case "CPCL_BT":
                            vwPrinterHost_Cover.setVisibility(View.GONE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.VISIBLE);vwCPCLPaperType.setVisibility(View.VISIBLE);vwCPCLPaperSize.setVisibility(View.VISIBLE);vwUSBPrinters.setVisibility(View.GONE);break;
                        case "CPCL_WIFI":
                            // CPCL over Wi-Fi hides the port field but still sets it to 9100,
                            // overwriting any port that was there, and fills a default host only
                            // if the host is empty.
                            vwPrinterHost_Cover.setVisibility(View.VISIBLE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.GONE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.VISIBLE);vwCPCLPaperSize.setVisibility(View.VISIBLE);edtPrinterPort.setText("9100");
                            if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty())  edtPrinterHost.setText("192.168.100.206");
                            break;
                        case "ZEB_NET":
                            // The network Zebra type shows host, port and print method, and fills
                            // the same defaults as the plain network type when fields are empty.
                            vwPrinterHost_Cover.setVisibility(View.VISIBLE); vwPrinterPort_Cover.setVisibility(View.VISIBLE);vwBTPrinters.setVisibility(View.GONE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE);vwPrintMethod.setVisibility(View.VISIBLE);
                            if (Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty()) edtPrinterPort.setText("9100");
                            if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) edtPrinterHost.setText("192.168.100.206");
                            break;
                        case "ZEB_BT":
                            vwPrinterHost_Cover.setVisibility(View.GONE); vwPrinterPort_Cover.setVisibility(View.GONE);vwBTPrinters.setVisibility(View.VISIBLE);vwUSBPrinters.setVisibility(View.GONE);vwCPCLPaperType.setVisibility(View.GONE);vwCPCLPaperSize.setVisibility(View.GONE);vwPrintMethod.setVisibility(View.VISIBLE);break;
                        default:break;
                    }

                }catch (Exception ex){ ex.fillInStackTrace(); }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        // Changing the paper size swaps the paper type list for the matching resource array and
        // re-selects the saved paper type; each new adapter starts from its own list, so the old
        // selection never carries over.
        edtCPCLPaperSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(edtCPCLPaperSize.getSelectedItem().toString().toUpperCase().equals("4 INCH"))
                {
                    List<String> PR_SIZE_LIST = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.papertype_4inch)));
                    ArrayAdapter<String> dataAdapterBU = new ArrayAdapter<String>(curActivity,android.R.layout.simple_spinner_item, PR_SIZE_LIST);
                    dataAdapterBU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    edtCPCLPaperType.setAdapter(dataAdapterBU);
                    // For the 4 inch list, saved types map to positions 1 to 4 and any unknown or
                    // empty value to position 0; these positions assume the order of the 4 inch
                    // paper type array.
                    switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()){
                        case "3 INCH BM PAPER": edtCPCLPaperType.setSelection(3);break;
                        case "4 INCH BM PAPER": edtCPCLPaperType.setSelection(4);break;
                        case "2 INCH BM PAPER": edtCPCLPaperType.setSelection(2);break;
                        case "LABEL PAPER": edtCPCLPaperType.setSelection(1);break;
                        default:edtCPCLPaperType.setSelection(0);break;
                    }
                }
                else{
                    List<String> PR_SIZE_LIST = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.papertype)));
                    ArrayAdapter<String> dataAdapterBU = new ArrayAdapter<String>(curActivity,android.R.layout.simple_spinner_item, PR_SIZE_LIST);
                    dataAdapterBU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    edtCPCLPaperType.setAdapter(dataAdapterBU);
                    // For the standard list, each of nine known saved types maps to positions 1 to
                    // 9 and anything else to 0, again by the order of that resource array.
                    switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()){
                        case "CENTRAL TOP BM PAPER": edtCPCLPaperType.setSelection(6);break;
                        case "RIGHT BEL BM PAPER": edtCPCLPaperType.setSelection(5);break;
                        case "RIGHT TOP BM PAPER": edtCPCLPaperType.setSelection(4);break;
                        case "3 INCH LEFT BEL BM PAPER": edtCPCLPaperType.setSelection(3);break;
                        case "2 INCH LEFT BEL BM PAPER": edtCPCLPaperType.setSelection(9);break;
                        case "3 INCH LEFT TOP BM PAPER": edtCPCLPaperType.setSelection(2);break;
                        case "2 INCH LEFT TOP BM PAPER": edtCPCLPaperType.setSelection(8);break;
                        case "LABEL PAPER": edtCPCLPaperType.setSelection(1);break;
                        case "CENTRAL BEL BM PAPER": edtCPCLPaperType.setSelection(7);break;
                        default:edtCPCLPaperType.setSelection(0);break;
                    }
                    }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    // The test button reads every field on the main thread, checks that a Bluetooth or USB type
    // has a device chosen, then runs the test for the chosen type on an io thread.
    btnTest.setOnClickListener(v ->{
        try
        {
            Bitmap bitmap = BitmapFactory.decodeResource(curActivity.getResources(), R.drawable.genesis);
            UsbDevice usbprinter = (UsbDevice) spUSBPrinters.getSelectedItem();
            BluetoothDevice btprinter = (BluetoothDevice) spBTPrinters.getSelectedItem();
            // The values are copied into locals before the background step, so the io thread never
            // touches the views and later edits do not change a test already running.
            String port = Objects.requireNonNull(edtPrinterPort.getText()).toString();
            String ip = Objects.requireNonNull(edtPrinterHost.getText()).toString();
            String pPrinter = Utils.StripCode(spPrinterType.getSelectedItem().toString());
            String pPaperSize = String.valueOf((edtCPCLPaperSize.getSelectedItem() == null ? "" : edtCPCLPaperSize.getSelectedItem().toString()));
            String pPaperType = String.valueOf((edtCPCLPaperType.getSelectedItem() == null ? "" : edtCPCLPaperType.getSelectedItem().toString()));
            String pPrintMethod = String.valueOf((spPrintMethod.getSelectedItem() == null ? "" :  Utils.StripCode(spPrintMethod.getSelectedItem().toString())));
            // endsWith catches BT, CPCL_BT and ZEB_BT, and USB and CPCL_USB. For example, ZEB_BT
            // with the null first entry selected stops here with "Please Select A Printer".
            if ((pPrinter.endsWith("BT") && btprinter == null) || (pPrinter.endsWith("USB") && usbprinter == null)) { ErrorDialog("Please Select A Printer"); return; }

            // StatusView is set to true here and reset only in onNext; the onError path ends
            // through FatalError instead.
            StatusView(true,"Testing Printer..");
            Observable.fromCallable(() -> {
                SparseArray<String> dt = new SparseArray<>();
                try {
                    // The shared printer object is created on first use with the activity's
                    // service and callback, so later tests and prints in this activity reuse it.
                    if (myPrinter == null) myPrinter = new MyPrinter(curActivity, woyouService, callback);
                    switch (pPrinter) {
                        case "WEB":
                            publishStatus("Printing A4 Web Test...");
                            HashMap<String, String> objWeb = myPrinter.testPrint_Web(bitmap);
                            // Every branch that calls a test method maps its "CODE" of "0" to
                            // result code "0" with "Done!!", and any other code to "X" with that
                            // method's "MSG".
                            if (Utils.Map_String(objWeb, "CODE").equalsIgnoreCase("0")) {
                                dt.put(0, "0");
                                dt.put(1, "Done!!");
                            } else {
                                dt.put(0, "X");
                                dt.put(1, Utils.Map_String(objWeb, "MSG"));
                            }
                            break;

                        // For BT and the CPCL types the real test print also runs in this
                        // background step; onNext saves on its answer.
                        case "BT":
                            publishStatus("Printing Bluetooth Printer Test...");
                            HashMap<String, String> objBT = myPrinter.BTPrintTest(btprinter.getAddress());
                            if (Utils.Map_String(objBT, "CODE").equalsIgnoreCase("0")) {
                                dt.put(0, "0");
                                dt.put(1, "Done!!");
                            } else {
                                dt.put(0, "X");
                                dt.put(1, Utils.Map_String(objBT, "MSG"));
                            }
                            break;
                        case "USB":
                            publishStatus("Printing Usb Printer Test...");
                            HashMap<String, String> objUSB = myPrinter.TestPrint();
                            if (Utils.Map_String(objUSB, "CODE").equalsIgnoreCase("0")) {
                                dt.put(0, "0");
                                dt.put(1, "Done!!");
                            } else {
                                dt.put(0, "X");
                                dt.put(1, Utils.Map_String(objUSB, "MSG"));
                            }
                            break;
                        case "SUNMI":
                            publishStatus("Printing Sunmi Printer Test...");
                            HashMap<String, String> objSunmi = myPrinter.TestPrint();
                            if (Utils.Map_String(objSunmi, "CODE").equalsIgnoreCase("0")) {
                                dt.put(0, "0");
                                dt.put(1, "Done!!");
                            } else {
                                dt.put(0, "X");
                                dt.put(1, Utils.Map_String(objSunmi, "MSG"));
                            }
                            break;
                        case "HK716":
                            publishStatus("Printing HK716 Printer Test...");
                            HashMap<String, String> objHK716 = myPrinter.TestPrint_HK716();
                            if (Utils.Map_String(objHK716, "CODE").equalsIgnoreCase("0")) {
                                dt.put(0, "0");
                                dt.put(1, "Done!!");
                            } else {
                                dt.put(0, "X");
                                dt.put(1, Utils.Map_String(objHK716, "MSG"));
                            }
                            break;
                        case "NET":
                            publishStatus("Printing Test Page...");
                            HashMap<String, String> objNet = myPrinter.testPrint_RAW(ip, port, bitmap);
                            if (Utils.Map_String(objNet, "CODE").equalsIgnoreCase("0")) {
                                dt.put(0, "0");
                                dt.put(1, "Done!!");
                            } else {
                                dt.put(0, "X");
                                dt.put(1, Utils.Map_String(objNet, "MSG"));
                            }
                            break;
                        case "ZEB_NET":
                            publishStatus("Printing Test Page...");
                            // Both Zebra tests return their own result array, which replaces dt,
                            // and pass the session's printer language and the chosen print method.
                            dt = curActivity.myPrinter.Zebra_WifiPrintTest(ip, Utils.String2Int(port), GLOBAL_SESSION.PRINTER_LANGUAGE, pPrintMethod);
                            break;
                        case "ZEB_BT":
                            publishStatus("Printing Test Page...");
                            // The empty first Bluetooth entry is refused before this step, so
                            // btprinter is set here.
                            dt = curActivity.myPrinter.Zebra_BluetoothPrintTest(btprinter.getAddress(), GLOBAL_SESSION.PRINTER_LANGUAGE, pPrintMethod);
                            break;
                        // A4 is refused with code "X", so onNext shows "Not Supported!!" and saves
                        // nothing for it.
                        case "A4":
                            dt.put(0, "X");
                            dt.put(1, "Not Supported!!");
                            break;

                        // The CPCL tests return their result at once and so skip the shared return
                        // at the end; an exception from them still falls into the catch below.
                        case "CPCL_USB":
                            publishStatus("Printing CPCL USB Printer Test...");
                            return myPrinter.CPCL_USBPrintTest(usbprinter, pPaperSize, pPaperType);
                        case "CPCL_BT":
                            publishStatus("Printing CPCL Bluetooth Printer Test...");
                            return myPrinter.CPCL_BTPrintTest(btprinter.getAddress(), pPaperSize, pPaperType);

                        case "CPCL_WIFI":
                            publishStatus("Printing CPCL WIFI Printer Test...");
                            return myPrinter.CPCL_WifiPrintTest(ip, pPaperSize, pPaperType);
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    // Any exception in the background step becomes code "E-0006" with its message,
                    // so onNext shows it through the normal failure path.
                    dt.put(0, "E-0006");
                    dt.put(1, ex.getMessage());
                }
                return dt;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onNext(SparseArray<String> dt) {
                            // Runs on the main thread. A code other than "0" leaves the dialog
                            // open with the error message, so the user can change a field and test
                            // again.
                            StatusView(false,"");
                            try {
                                String code = Utils.Number_Map_String(dt, 0), msg = Utils.Number_Map_String(dt, 1);
                                // Settings are saved only when the test returned "0"; for BT and
                                // CPCL types that is their real test print from the background step.
                                // Every branch stores the printer type in setting 20 and then
                                // re-initializes the session so the new values are read.
                                if (code.equalsIgnoreCase("0")) {
                                    // On success the setup dialog closes before the settings are
                                    // written, and each write below uses the values captured when
                                    // the test began.
                                    dialog.dismiss();
                                    switch (pPrinter){
                                        // The Zebra Bluetooth type stores the device address in
                                        // setting 23 and the print method in setting 41, besides
                                        // the type.
                                        case "ZEB_BT": GLOBAL_SESSION.myDB.updateSetting(23,btprinter.getAddress()); GLOBAL_SESSION.myDB.updateSetting(41,pPrintMethod); GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);SuccessDialog("Printer Settings are saved!!");break;
                                        case "BT": {
                                            GLOBAL_SESSION.myDB.updateSetting(23,btprinter.getAddress());GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);SuccessDialog("Printer Settings are saved!!");
                                        }
                                            break;
                                        case "CPCL_BT":
                                            // CPCL Bluetooth keeps its address in setting 33,
                                            // apart from setting 23 used by the other Bluetooth
                                            // types.
                                            GLOBAL_SESSION.myDB.updateSetting(33,btprinter.getAddress());GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        // Both network types store the port in setting 22 and the
                                        // host in setting 21; the Zebra one also stores the print
                                        // method in setting 41.
                                        case "NET":GLOBAL_SESSION.myDB.updateSetting(22,port);GLOBAL_SESSION.myDB.updateSetting(21,ip);GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);SuccessDialog("Printer Settings are saved!!");break;
                                        case "ZEB_NET":GLOBAL_SESSION.myDB.updateSetting(22,port);GLOBAL_SESSION.myDB.updateSetting(21,ip);GLOBAL_SESSION.myDB.updateSetting(41,pPrintMethod);GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);SuccessDialog("Printer Settings are saved!!");break;
                                        // USB types store the device's product id and vendor id as
                                        // text: settings 24 and 25 for USB, 30 and 31 for
                                        // CPCL_USB.
                                        case "USB":GLOBAL_SESSION.myDB.updateSetting(24,String.valueOf(usbprinter.getProductId()));GLOBAL_SESSION.myDB.updateSetting(25,String.valueOf(usbprinter.getVendorId()));GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);SuccessDialog("Printer Settings are saved!!");break;
                                        case "CPCL_USB": {
                                            GLOBAL_SESSION.myDB.updateSetting(30,String.valueOf(usbprinter.getProductId()));GLOBAL_SESSION.myDB.updateSetting(31,String.valueOf(usbprinter.getVendorId()));GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);SuccessDialog("Printer Settings are saved!!");
                                        }
                                            break;
                                        case "A4":
                                        case "HK716":
                                        case "SUNMI":
                                        // These types have no device details, so only the type
                                        // itself is stored.
                                        case "WEB":GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);SuccessDialog("Printer Settings are saved!!");break;
                                        case "CPCL_WIFI":{
                                            // CPCL over Wi-Fi stores only the host, in setting 32;
                                            // its port is not saved here.
                                            GLOBAL_SESSION.myDB.updateSetting(32,ip);
                                            GLOBAL_SESSION.myDB.updateSetting(20,pPrinter);GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        }
                                    }

                                }
                                else ErrorDialog(msg);
                            } catch (Exception ex) {ErrorDialog(ex.getMessage());}
                        }
                        @Override
                        public void onError(Throwable e) {
                            // A stream failure goes to FatalError rather than the error dialog;
                            // the callable's own exceptions never reach here, as they become
                            // "E-0006" results.
                            FatalError("EX",e.getMessage());
                        }
                        @Override
                        public void onComplete() { }
                        @Override
                        public void onSubscribe(Disposable d) { }
                    });
        }
        catch (Exception ex){ ErrorDialog(ex.getMessage());dialog.dismiss(); }
    });
        // The title and message are set after the listeners, so the texts are in place before show
        // at the end.
        dialogTitle.setText(Utils.fromHtml("Printer:") );

        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        StatusView(false,"");
        dialog.show();
    }
    /**
     * Price label template dialog: lists LABEL templates, the first button saves the chosen
     * template code, and the info button renders a preview image on an io thread and shows it in
     * its own dialog.
     */
    void actPriceTemplateSettings()
    {
        // A second request while the template dialog is open is ignored.
        if(priceTemplateDialog !=null && priceTemplateDialog.isShowing() ){ return; }

        try
        {
            BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
            priceTemplateDialog = dialog;

            dialog.setContentView(R.layout.dialog_set_template);

            TextView dialogTitle = dialog.findViewById(R.id.title);

            Spinner spTemplates = dialog.findViewById(R.id.spPrinterTypes);


            TextView messageTxt = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            messageTxt.setText(Utils.fromHtml("Set Price label Template"));

            Button btnTest = dialog.findViewById(R.id.button);
            Button btnInfo = dialog.findViewById(R.id.btnInfo);

            // If no LABEL template exists, the session's defaults are set up and the list is read
            // once more; if that read is still empty the spinner has no entries.
            List<SysPrintTemplate> TEMPLATES = GLOBAL_SESSION.myDB.getSysPrintTemplates("LABEL");

            if(TEMPLATES.isEmpty()){ GLOBAL_SESSION.Setup_Default(); TEMPLATES = GLOBAL_SESSION.myDB.getSysPrintTemplates("LABEL"); }

            spTemplates.setAdapter(new spSysPrintTemplateAdapter(curActivity,android.R.layout.simple_spinner_item, TEMPLATES));

            // indexOf uses SysPrintTemplate.equals against a probe built from the saved template
            // code; if nothing in the list equals the probe, it returns -1.
            spTemplates.setSelection(TEMPLATES.indexOf(new SysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE)));

            btnTest.setOnClickListener(v ->{
                try
                {
                    // With no selection the button does nothing and the dialog stays open.
                    SysPrintTemplate sel = ((SysPrintTemplate) spTemplates.getSelectedItem());
                    if(sel!=null) {
                        // The chosen code is written to setting 80 and the session re-initialized,
                        // so the next PrintLabel looks up the new template.
                        GLOBAL_SESSION.myDB.updateSetting(80,sel.CODE);
                        GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                        dialog.dismiss();
                    }
                }
                catch (Exception ex){ ErrorDialog(ex.getMessage());dialog.dismiss(); }
            });

            btnInfo.setOnClickListener(v ->{
                try
                {
                    SysPrintTemplate sel = ((SysPrintTemplate) spTemplates.getSelectedItem());
                    if(sel!=null) {
                        // StatusView is set to true for the preview and reset to false in both
                        // onNext and onError.
                        StatusView(true,"Please Wait...");
                        Observable.fromCallable(() -> {
                                    try {
                                        // The template's size in centimetres is converted to
                                        // inches with the lower-cased density, and
                                        // Utils.LabelPreview renders the body with the session's
                                        // printer orientation.
                                        float w = Utils.CM2INCH(sel.CM_X), h = Utils.CM2INCH(sel.CM_Y);
                                        String density = sel.DENSITY.toLowerCase();
                                        return Utils.LabelPreview(sel.BODY, GLOBAL_SESSION.PRINTER_ORIENTATION, density, w, h);
                                    }catch (Exception ex){ex.fillInStackTrace();}
                                    // Any exception in the preview is swallowed by the catch above
                                    // and replaced by this one, so onError always shows the same
                                    // "Failed To Get Preview" text.
                                    throw new Exception("Failed To Get Preview");
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Bitmap>() {
                                    @Override
                                    public void onNext(Bitmap preview) {
                                        StatusView(false,"");
                                        try{
                                            if(preview!=null){
                                                // If a preview dialog is already open the new image
                                                // is dropped; otherwise a fresh dialog is built for
                                                // each preview.
                                                if (templatePreviewDialog != null && templatePreviewDialog.isShowing()) {
                                                    return;
                                                }
                                                BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                                templatePreviewDialog = dialog;

                                                dialog.setContentView(R.layout.dialog_img);

                                                TextView dialogTitle = dialog.findViewById(R.id.title);
                                                ImageView imgPreview = dialog.findViewById(R.id.imgPreview);
                                                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                                btnClose.setOnClickListener(v -> dialog.dismiss());
                                                imgPreview.setImageBitmap(preview);

                                                // The preview title uses the description of the
                                                // template chosen when the info button was pressed.
                                                dialogTitle.setText(Utils.fromHtml("Template: " + sel.DESCRIPTION));

                                                dialog.show();

                                            }
                                            else ErrorDialog("Failed To Get Preview");
                                        }catch (Exception ex){ErrorDialog(ex.getMessage());}
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        StatusView(false,"");
                                        ErrorDialog(e.getMessage());
                                    }
                                    @Override
                                    public void onComplete() { }
                                    @Override
                                    public void onSubscribe(Disposable d) { }
                                });
                    }
                }
                catch (Exception ex){ ErrorDialog(ex.getMessage());dialog.dismiss(); }
            });
            dialogTitle.setText(Utils.fromHtml("Price Label:") );

            Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            StatusView(false,"");
            dialog.show();
        }catch (Exception ex){ ErrorDialog(ex.getMessage()); }
    }


    public RollsActivity()
    {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // The layout is set before the try, so the screen still exists if any setup step below
        // throws.
        super.onCreate(savedInstanceState);
        // Set View to created xml file.
        setContentView(R.layout.activity_rolls);

        try {

            Binding(SplashActivity.class);
            // FLAG_FULLSCREEN hides the status bar while this window is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide status bar

            // The order matters: curActivity and session are needed by DB_INI, DB_INI fills STOCK
            // and the filters used by the header and the first load, and loadMain_Controls must
            // come last because it starts that load.
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DB_INI();
            loadEmpty_Controls();
            loadHeader_Controls();
            loadFooter_Controls();
            loadMain_Controls();

        }
        catch(Exception e){
            e.fillInStackTrace();
            // A setup failure is shown only as a long toast and the screen stays open, possibly
            // half built.
            Toast.makeText(this,"Window Error: "+e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }
    // Register the receiver and start the service
    @Override
    protected void onResume() {
        // Registration here and removal in onPause are paired, so the receiver and the network
        // check service only run while the screen is in the foreground.
        super.onResume();
        try {
            IntentFilter filter = new IntentFilter("network_status");
            // From Android 13 a runtime-registered receiver must state whether it is exported, so
            // RECEIVER_EXPORTED is passed there and the older two-argument call is used below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkStatusReceiver, filter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }
            // Start the service
            startService(new Intent(this, NetworkCheckService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "[onResume]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // Unregister the receiver and stop the service
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that was never registered throws, which the catch below
            // turns into a toast.
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(this, NetworkCheckService.class));
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // When a broadcast is received
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "network_status" broadcasts change the icon; a missing intent or action is
            // ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                // A missing extra counts as not reachable, so the crossed cloud is shown.
                boolean isServerReachable = intent.getBooleanExtra("server_reachable", false);
                Drawable cloudIcon = ContextCompat.getDrawable(context, R.drawable.cloud_cross);
                if (isServerReachable)
                    cloudIcon = ContextCompat.getDrawable(context, R.drawable.cloud);
                imgLogo.setImageDrawable(cloudIcon);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Out sets the result and finishes before super runs, so the caller receives Status "0"
        // instead of a cancelled result.
        Out();
        super.onBackPressed();
    }

    /**
     * Loads one page of rolls on an io thread and rebuilds the footer, pager buttons and list on
     * the main thread; a failed fetch yields an empty list and the "No Record Found" panel, plus
     * the connection's error message if it has one.
     */
    private void RefreshMethod(int page,boolean getBalance) {

        // Recorded before the load starts, so a swipe during a slow load repeats this same page.
        last_page = page;
        StatusView(true,"Loading Records...");

        Observable.fromCallable(() -> {
                            List<STKMstRolls> result= new ArrayList<>();
                            try{
                                // The price is fetched only while mPrice is null and the first
                                // entry of the returned list is kept; an empty list leaves it
                                // null, so the next load asks again.
                                if(mPrice==null){

                                    List<STKPrice> lst = GLOBAL_SESSION.connection.GetStockPrices(STOCK.StockCode,STOCK.LinkCode,PRICECODE,1,100,false);

                                    if(!lst.isEmpty()) mPrice = lst.get(0);
                                }

                                // The search word, company, branch and page size go to
                                // GetStockRolls; any exception, including a missing STOCK, is
                                // swallowed and the empty list is returned.
                                result = GLOBAL_SESSION.connection.GetStockRolls(getBalance,session.CO,session.BRANCH,STOCK.StockCode,query,page,pagemax,true);
                            }catch (Exception ex){ex.fillInStackTrace();}

                            return result;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<STKMstRolls>>() {
                            @Override
                            public void onNext(List<STKMstRolls> res) {
                                StatusView(false, "");
                                try{
                                    // Page controls are rebuilt only when the connection reports a
                                    // positive page count; otherwise the footer shows "Records N"
                                    // with the size of the returned list and the pager is left as
                                    // it was.
                                    if(GLOBAL_SESSION.connection.TOTAL_PAGES > 0) {
                                        txtFooter.setText(Utils.fromHtml("<b>" + GLOBAL_SESSION.connection.PAGE_NUM + "/" + GLOBAL_SESSION.connection.TOTAL_PAGES + "</b>"));
                                        vwPager.removeAllViews();
                                        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        buttonLayoutParams.setMargins(10, 5, 10, 5);

                                        // With a single page the footer shows "1/1" and no buttons
                                        // are added. For example, page 3 of 5 builds "<<", 2, 3, 4
                                        // and ">>".
                                        if (GLOBAL_SESSION.connection.TOTAL_PAGES > 0 && GLOBAL_SESSION.connection.TOTAL_PAGES != 1 && page <= GLOBAL_SESSION.connection.TOTAL_PAGES) {

                                            // From page 2 on, a "<<" button tagged 1 jumps back to
                                            // the first page, and the loop below adds only the
                                            // page just before the current one.
                                            if (page > 1) {
                                                Button prevBtn = new Button(curActivity);
                                                prevBtn.setLayoutParams(buttonLayoutParams);
                                                prevBtn.setBackground(getResources().getDrawable(R.drawable.button_white));
                                                prevBtn.setTag(1);
                                                prevBtn.setText("<<");
                                                prevBtn.setHint("First Page");
                                                prevBtn.setOnClickListener(c -> {
                                                    int targetPage = (int) c.getTag();
                                                    RefreshMethod(targetPage,false);
                                                });
                                                vwPager.addView(prevBtn);

                                                for (int i = (page - 1); i < page; i++) {
                                                    if (i > 0) {
                                                        Button pageBtn = new Button(curActivity);
                                                        pageBtn.setLayoutParams(buttonLayoutParams);
                                                        pageBtn.setBackground(getResources().getDrawable(R.drawable.button_white));
                                                        pageBtn.setTag(i);
                                                        pageBtn.setText(String.valueOf(i));
                                                        pageBtn.setHint("Page " + i);
                                                        pageBtn.setOnClickListener(c -> {
                                                            int targetPage = (int) c.getTag();
                                                            RefreshMethod(targetPage,false);
                                                        });
                                                        vwPager.addView(pageBtn);
                                                    }
                                                }

                                                // Both branches add the same current-page button; it
                                                // has no click listener, so tapping the page already
                                                // shown does nothing.
                                                if(page==GLOBAL_SESSION.connection.TOTAL_PAGES){
                                                    Button pageBtn = new Button(curActivity);
                                                    pageBtn.setLayoutParams(buttonLayoutParams);
                                                    pageBtn.setBackground(getResources().getDrawable(R.drawable.button_normal));
                                                    pageBtn.setTag(page);
                                                    pageBtn.setText(String.valueOf(page));
                                                    pageBtn.setHint("Page " + String.valueOf(page));
                                                    vwPager.addView(pageBtn);
                                                }
                                                else {
                                                    Button pageBtn = new Button(curActivity);
                                                    pageBtn.setLayoutParams(buttonLayoutParams);
                                                    pageBtn.setBackground(getResources().getDrawable(R.drawable.button_normal));
                                                    pageBtn.setTag(page);
                                                    pageBtn.setText(String.valueOf(page));
                                                    pageBtn.setHint("Page " + String.valueOf(page));
                                                    vwPager.addView(pageBtn);
                                                }


                                            } else {
                                                // On page 1 only the current-page button is added
                                                // before the next-page button, and no "<<" button
                                                // appears.
                                                Button pageBtn = new Button(curActivity);
                                                pageBtn.setLayoutParams(buttonLayoutParams);
                                                pageBtn.setBackground(getResources().getDrawable(R.drawable.button_normal));
                                                pageBtn.setTag(page);
                                                pageBtn.setText(String.valueOf(page));
                                                pageBtn.setHint("Page " + String.valueOf(page));
                                                vwPager.addView(pageBtn);
                                            }

                                            // Adds only the page right after the current one, and
                                            // only if it exists; on page 5 of 5 nothing is added
                                            // here.
                                            for (int i = page + 1; i < page + 2; i++) {
                                                if (i <= GLOBAL_SESSION.connection.TOTAL_PAGES) {
                                                    Button pageBtn = new Button(curActivity);
                                                    pageBtn.setLayoutParams(buttonLayoutParams);
                                                    pageBtn.setBackground(getResources().getDrawable(R.drawable.button_white));
                                                    pageBtn.setTag(i);
                                                    pageBtn.setText(String.valueOf(i));
                                                    pageBtn.setHint("Page " + i);
                                                    pageBtn.setOnClickListener(c -> {
                                                        int targetPage = (int) c.getTag();
                                                        RefreshMethod(targetPage,false);
                                                    });
                                                    vwPager.addView(pageBtn);
                                                }
                                            }
                                            // ">>" is tagged with the total page count, so it
                                            // jumps to the last page, and it is left out when
                                            // already on the last page.
                                            if (page < GLOBAL_SESSION.connection.TOTAL_PAGES) {
                                                Button NextBtn = new Button(curActivity);
                                                NextBtn.setLayoutParams(buttonLayoutParams);
                                                NextBtn.setBackground(getResources().getDrawable(R.drawable.button_white));
                                                NextBtn.setTag(GLOBAL_SESSION.connection.TOTAL_PAGES);
                                                NextBtn.setText(">>");
                                                NextBtn.setHint("Last Page");
                                                NextBtn.setOnClickListener(c -> {
                                                    int targetPage = (int) c.getTag();
                                                    RefreshMethod(targetPage,false);
                                                });
                                                vwPager.addView(NextBtn);
                                            }
                                        }

                                    }
                                    else txtFooter.setText(Utils.fromHtml("Records <b>" +res.size()+"</b>"));

                                    // A new adapter is built for each load with the session's VAT
                                    // indicator, and the listeners below capture this load's res,
                                    // so positions always index the list now shown.
                                    objAdapter =new RecyclerSTKMstRollsAdapter(res,session.VATINDICATOR); //like a listview

                                    listDoc.setAdapter(objAdapter);


                                    // A plain row tap only validates the roll and shows "Invalid
                                    // Stock!!" for a null roll or an empty stock code; it starts
                                    // no other action.
                                    objAdapter.setOnClickListner((v, position) -> {
                                        final STKMstRolls item = res.get(position);

                                        try{

                                            if(item==null||item.StockCode.isEmpty()) { StatusView(false,""); ErrorDialog("Invalid Stock!!"); return;}

                                        }catch (Exception ex){StatusView(false,"");ErrorDialog(ex.getMessage());}
                                    });

                                    // The row's view action opens the print confirmation for that
                                    // roll.
                                    objAdapter.setOnViewListner((view, position) -> {
                                        final STKMstRolls item = res.get(position);

                                        try{
                                            actPrintLabel(item);
                                        }catch (Exception ex){StatusView(false,"");ErrorDialog(ex.getMessage());}
                                    });

                                    // An empty page shows the empty panel with "No Record Found!!"
                                    // instead of the list.
                                    ShowRecords(!res.isEmpty());

                                    // A non-empty error message left by the connection is shown
                                    // even when rows were returned.
                                    if(!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()) ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());

                                }catch (Exception ex){ ShowRecords(false);StatusView(false,"");ErrorDialog(ex.getMessage());}
                            }
                            @Override
                            public void onError(Throwable e) {
                                // The callable catches its own exceptions, so this runs only if
                                // the stream itself fails; StatusView is not reset on this path.
                                ErrorDialog(e.getMessage());
                            }
                            @Override
                            public void onComplete() { }
                            @Override
                            public void onSubscribe(Disposable d) { }
                        });
    }


}
