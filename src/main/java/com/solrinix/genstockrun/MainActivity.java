/*
 * Main screen of the stock app. It looks up stock by a typed, scanned or history-picked keyword,
 * opens a single match in the stock screen and shows several matches in a browser dialog. It also
 * hosts setup dialogs for a network share folder, the printer and the price-label template.
 * onCreate builds the session and local database, then wires the header, footer and main controls,
 * and the main controls end with SetupPage, whose background parameter load gates the first
 * history refresh. Background work runs as RxJava Observables on the io scheduler with results
 * delivered on the main thread, and every subscription is held in one CompositeDisposable cleared
 * in onDestroy. Child screens all open through one result launcher, whose returned Status extra
 * decides the follow-up.
 */
package com.solrinix.genstockrun;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.ConnectionsActivity;
import com.solrinix.genesis_core.SettingsActivity;
import com.solrinix.genesis_core.control.ActionListenerCallback;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.ComboItem;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.SysPrintTemplate;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.StockItemAdapter2;
import com.solrinix.genesis_core.view.spBTDevices;
import com.solrinix.genesis_core.view.spSysPrintTemplateAdapter;
import com.solrinix.genesis_core.view.spUsbDevices;
import com.solrinix.genstockrun.control.SQLliteDB;
import com.solrinix.genstockrun.control.Samba2FileSystem;
import com.solrinix.genstockrun.view.StockActivity;
import com.solrinix.genstockrun.view.ViewItemsActivity;
import com.solrinix.genstockrun.view.widget.RecyclerSearchAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Helpers called here without a definition, such as StatusView, ErrorDialog, SuccessDialog,
 * FatalError, BlockDialog, publishStatus, setOnScanListner, Binding, msgDialog, myPrinter,
 * woyouService and callback, come from the MyAppActivity superclass chain.
 */
public class MainActivity extends MyAppActivity {
    //CONTROLS
    private FloatingActionMenu vwTools;
    /**
     * Built in onCreate and rebuilt on every RESULT_OK return from a child screen; supplies
     * USERNAME for the header, USERCODE for SetupPage and APP_ID for DB_INI, so it must exist
     * before any of those run.
     */
    private LOCAL_SESSION session;
    //variables
    private MyAppActivity curActivity = null;
    /**
     * Keyword most recently sent to ScanRecords. The key listener, the scan listener, history taps
     * and a returned Text extra all write it before starting a search.
     */
    private String query = "";
    /**
     * Each dialog is kept in a field so its opener can return early while the previous instance is
     * still showing, which stops repeated taps from stacking duplicate dialogs; a fresh instance
     * is created on each opening otherwise.
     */
    private BoldDialog exitConfirmDialog,pfiSetupDialog,printerSetupDialog,priceTemplateDialog;
    /**
     * Unlike the other dialogs this one is created once and reused, with its layout reset on every
     * StockBrowser call.
     */
    BoldDialog dialog_browser;
    private BoldDialog templatePreviewDialog;
    /**
     * Every Observer's onSubscribe adds its Disposable here, so onDestroy can cancel all in-flight
     * background work at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Assigned in loadHeader_Controls during onCreate; the receiver writes to it, and it is only
     * registered in onResume, which runs after onCreate, so the field is set by then.
     */
    private ImageView imgLogo;
    /**
     * Swaps the header logo between the connected and crossed cloud icons according to each
     * network_status broadcast.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an intent or action is ignored, so the action check below cannot
            // throw on a null action.
            if (intent == null || intent.getAction()==null){return;}

            if (intent.getAction().equalsIgnoreCase("network_status")){
                boolean isServerOk;
                // A broadcast that lacks the server_reachable extra reads as false and therefore
                // shows the crossed cloud icon.
                isServerOk=intent.getBooleanExtra("server_reachable",false);
                Drawable logo_wrong;

                logo_wrong = ContextCompat.getDrawable(context, R.drawable.cloud_cross);
                imgLogo.setImageDrawable(isServerOk? ContextCompat.getDrawable(context, R.drawable.cloud):logo_wrong);

            }

        }
    };
    // Control to display Search Data
    private RecyclerView lstStock;
    /**
     * Local SQLite wrapper holding the search history that both ScanRecords and the launcher's
     * status "0" path update, and that RefreshMethod lists.
     */
    private SQLliteDB sDB;
    /**
     * Replaced on every RefreshMethod together with a new adapter built on the same list, so the
     * click handlers can index it by adapter position.
     */
    private List<ComboItem> resultItems=new ArrayList<>();
    private TextInputEditText edtStockcode;
    /**
     * Registered as a field initializer so registration happens during construction, before the
     * activity starts, as the Activity Result API requires. Every child screen here is launched
     * through it, so all returns share the handling below.
     */
    protected ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Check for the returned data
                            Intent dataIntent = result.getData();

                            // Here you can act on the returned data
                            if (result.getResultCode() == RESULT_OK) {
                                // Rebuilt on each successful return so values a child screen may
                                // have changed in the local session are re-read.
                                session =new LOCAL_SESSION(curActivity);
                                // requireNonNull throws NullPointerException when a child returns
                                // RESULT_OK without a data intent, and nothing in this callback
                                // catches it.
                                Bundle data = Objects.requireNonNull(dataIntent).getExtras();
                                String Status="";
                                String Message="";
                                String Format="";
                                String Text="";
                                //process data
                                if (data != null) {
                                    Status=data.getString("Status","");
                                    // Accepts the message under either key: "Message" is read
                                    // first and "MSG" is the fallback, which matches the MSG key
                                    // this screen itself sends back in the "x-1" case.
                                    Message=data.getString("Message",data.getString("MSG",""));
                                    Text= data.getString("Text","");
                                    Format=data.getString("Format","");
                                }

                                // A returned scan needs both Text and Format; it becomes a new
                                // search before the Status switch below runs, so a return can both
                                // search and act on its status.
                                if (!Text.isEmpty() && !Format.isEmpty()) {
                                    query = Text;
                                    if (!query.isEmpty()) {
                                        StatusView(true, "Getting Stock..");
                                        ScanRecords(query, false);
                                    }
                                }
                                // Status is lower-cased first, so "X" and "x" behave alike; any
                                // value not listed, including the empty default, does nothing
                                // more.
                                switch (Status.toLowerCase()){
                                    // "x" closes this main screen.
                                    case "x":
                                        curActivity.finish();
                                        break;
                                    // "xx" re-runs the global session setup, which DB_INI only
                                    // does when a restart is reported as needed.
                                    case "xx":
                                        DB_INI();
                                        break;
                                    // "0" with a returned STKMASTER records that stock in the
                                    // search history and opens it in the stock screen, then shows
                                    // any message and reloads the history list.
                                    case "0":
                                        if (data!=null && data.containsKey("STKMASTER")) {
                                            StkMaster stk=(StkMaster) data.get("STKMASTER");
                                            if (stk!=null) {
                                                String scann_stockcode ="";
                                                // The link code wins over the stock code when
                                                // present; for example, LinkCode "A1" with StockCode
                                                // "B2" saves "A1", while an empty LinkCode saves
                                                // "B2".
                                                if (!stk.LinkCode.isEmpty()) {
                                                    scann_stockcode = stk.LinkCode;
                                                } else {
                                                    scann_stockcode =stk.StockCode;
                                                }
                                                //SAVE TO HISTORY
                                                if (!scann_stockcode.isEmpty()) {
                                                    // Upsert of the history row: an existing row keeps
                                                    // its count and is bumped, a new one starts at zero;
                                                    // for example, count 3 becomes 4 and a new entry
                                                    // becomes 1, and the timestamp is refreshed each
                                                    // time.
                                                    ComboItem item = sDB.getSearchHistory(scann_stockcode);
                                                    if (item==null){
                                                        item=new ComboItem();
                                                        item.count=0;
                                                    }
                                                    item.title=scann_stockcode;
                                                    item.subtext1=scann_stockcode;
                                                    item.count++;
                                                    item.DTO= Utils.dateFullFormat.format(new Date());
                                                    sDB.updateSearchHistory(item);
                                                }
                                                //end save history

                                                ViewItem(stk);
                                            }
                                        }
                                        if (!Message.isEmpty()) {
                                            SuccessDialog(Message);
                                        }
                                        // Reloads the history list so the entry just saved appears
                                        // at once; RefreshMethod first checks the sign-in age and
                                        // may sign out instead.
                                        RefreshMethod();
                                        break;
                                    // "x-1" passes success upward: this screen finishes with
                                    // Status "0" and the message under MSG for whatever screen
                                    // launched it.
                                    case "x-1": {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "0");
                                        intent.putExtra("MSG", Message);
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                        break;
                                    }
                                    // "1" reports a failure from the child screen, shown only when
                                    // a message came back.
                                    case "1":
                                        if (!Message.isEmpty()) {
                                            ErrorDialog(Message);
                                        }
                                        break;
                                }
                            }


                        }
                    });

    /**
     * Closing choice dialog, opened by the power button and by the back key. Close only finishes
     * this screen, while Logout signs out and opens the splash screen with the current module and
     * app id.
     */
    void Out(){
        // A second request while the dialog is up is dropped.
        if (exitConfirmDialog!=null){
            if (exitConfirmDialog.isShowing()){return;}
        }
        exitConfirmDialog=new BoldDialog(curActivity, Gravity.CENTER);
        BoldDialog dialog=this.exitConfirmDialog;
        dialog.setContentView(R.layout.dialog_query);

        // set the custom dialog components - text, image and button
        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);

        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        // The header close button only dismisses, leaving the screen open.
        btnClose.setOnClickListener(view -> dialog.dismiss());

        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);

        // Labelled "[Close]" further down: finishes without signing out.
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
            curActivity.finish();
        });
        btnYes.setOnClickListener(v -> {
            try {
                // Both callbacks open the splash screen and finish this one, so the user ends up
                // on the splash screen whether sign-out succeeds or fails.
                GLOBAL_SESSION.SignOut(curActivity, GLOBAL_SESSION.CURRENT_APPID, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> obj) {
                        Intent _intent = new Intent(curActivity, SplashActivity.class);
                        _intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                        _intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                        startActivity(_intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        Intent _intent = new Intent(curActivity, SplashActivity.class);
                        _intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                        _intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                        startActivity(_intent);
                        curActivity.finish();
                    }
                });
            }catch (Exception ex){
                // A synchronous failure from SignOut is shown as a toast; the dialog below is
                // dismissed in either case.
                Toast.makeText(curActivity,"Button Close: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            dialog.dismiss();
        });

        // The labels are set after the listeners, so the Yes button carries Logout and the No
        // button carries Close.
        btnNo.setText("[Close]");
        btnYes.setText("[Logout]");
        title.setText(Utils.fromHtml("Closing"));
        message.setText(Utils.fromHtml("Select Closing Method:"));
        dialog.show();
    };
    /**
     * Re-initialises the global session with this app's id only when NeedsRestart reports it is
     * needed, so the calls from onCreate and from the "xx" return are cheap when nothing changed.
     * Needs session to be set first.
     */
    void DB_INI(){
        if(GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity,session.APP_ID);
        }
    };
    /**
     * The database button opens the connections screen through the shared launcher, so its return
     * is handled by the Status switch; a launch failure is shown as an error dialog.
     */
    void loadFooter_Controls() {
        ImageButton btnDB = findViewById(R.id.btnDB);
        btnDB.setOnClickListener(view -> {
            try {
                Intent _intent = new Intent(curActivity, ConnectionsActivity.class);
                launchActivity.launch(_intent);
            }catch (Exception ex){
                ErrorDialog(ex.getMessage());
            }
        });
    }
    /**
     * Fills the header with the bold user name and app name, wires the power button to the closing
     * dialog, and sets the logo's first icon.
     */
    void loadHeader_Controls() {
        ImageButton btnPower = findViewById(R.id.btnPower);
        TextView txtHeader=findViewById(R.id.txtHeader);
        txtHeader.setText( Utils.fromHtml( "<b>"+session.USERNAME+"</b>" + " - <b>"+getResources().getString(R.string.app_name)+"</b>" ));
        btnPower.setOnClickListener(view -> Out());
        imgLogo=findViewById(R.id.imgLogo);

        Drawable logo_wrong;

        logo_wrong = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);
        // This first icon reflects only whether the device has a network; the receiver later
        // replaces it based on server reachability.
        imgLogo.setImageDrawable(Utils.isNetworkConnected(curActivity)? ContextCompat.getDrawable(curActivity, R.drawable.cloud):logo_wrong);

        // Tapping the logo opens the about view.
        imgLogo.setOnClickListener(view -> Utils.OpenAbout(curActivity,""));
    };
    /**
     * Returns false, after starting sign-out, when there is no sign-in time or the value read from
     * index 2 of getSignInDuration is over 24; for example, 25 signs out while 24 stays signed in.
     * Any exception while checking is swallowed and the method returns true, so the session
     * carries on.
     */
    boolean ProcessSignInTimer(){
        try {
            Long hours= GLOBAL_SESSION.getSignInDuration().get(2);
            if (GLOBAL_SESSION.SIGNIN_TIME.isEmpty() || hours>24L){
                // Sign-out ends on the splash screen whichever callback fires, the same as Logout
                // in the closing dialog.
                GLOBAL_SESSION.SignOut(curActivity, GLOBAL_SESSION.CURRENT_APPID, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> obj) {
                        Intent _intent = new Intent(curActivity, SplashActivity.class);
                        _intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                        _intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                        startActivity(_intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        Intent _intent = new Intent(curActivity, SplashActivity.class);
                        _intent.putExtra("MODULE", GLOBAL_SESSION.CURRENT_MODULE);
                        _intent.putExtra("APPID", GLOBAL_SESSION.CURRENT_APPID);
                        startActivity(_intent);
                        curActivity.finish();
                    }
                });
                // False tells RefreshMethod to stop, so no history is loaded for a session that is
                // being closed.
                return  false;
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        return true;
    }
    /**
     * Reloads the search history into the list after the sign-in age check. A tap re-runs a normal
     * search on the item's subtext1, and a long press runs it with isdirect_id true. Called after
     * setup, after each search and after returns with status "0".
     */
    void RefreshMethod(){
        if (!ProcessSignInTimer()) return;

        // The field is replaced rather than updated in place, and the adapter below is built on
        // the same new list, so positions from clicks stay in step with it.
        resultItems=sDB.getSearchHistorys();
        RecyclerSearchAdapter lstadapter = new RecyclerSearchAdapter(curActivity, resultItems);
        lstStock.setAdapter(lstadapter);
        lstadapter.setOnEditClickListner(new RecyclerSearchAdapter.EditClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                ComboItem item =resultItems.get(pos);
                if (item!=null){
                    // subtext1 holds the keyword, since both history writers set title and
                    // subtext1 to the same string.
                    query=item.subtext1;
                    if (!query.isEmpty()) {
                        StatusView(true, "Getting Stock..");
                        ScanRecords(query, false);
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int pos) {
                ComboItem item =resultItems.get(pos);
                if (item!=null){
                    query=item.subtext1;
                    if (!query.isEmpty()) {
                        StatusView(true, "Getting Stock..");
                        // Long press passes true as isdirect_id, which ScanRecords hands on to
                        // SearchStkMaster; a plain tap passes false.
                        ScanRecords(query, true);
                    }
                }
            }
        });
        // Focus goes back to the stock code field so the next scan or typed code lands there.
        edtStockcode.requestFocus();
    }
    /**
     * Finds the main views, wires the tool menu, search field, browser button and hardware scan
     * listener, then starts SetupPage last so every control RefreshMethod needs already exists.
     */
    void loadMain_Controls() {
        ImageButton btnBrowser=findViewById(R.id.btnBrowser);
        edtStockcode=findViewById(R.id.edtStockcode);
        lstStock=findViewById(R.id.lstStock);
        vwTools =findViewById(R.id.vwTools);
        com.github.clans.fab.FloatingActionButton btnRef=findViewById(R.id.subPriceTemplateSettings);
        com.github.clans.fab.FloatingActionButton btnPrinterSetup=findViewById(R.id.subPrinterSettings);
        com.github.clans.fab.FloatingActionButton btnPFI=findViewById(R.id.subSharedPFIFolder);
        com.github.clans.fab.FloatingActionButton btnSettings=findViewById(R.id.subSettings);

        // Each tool item first collapses the menu inside its own handler before opening its
        // dialog.
        btnPFI.setOnClickListener(view -> actSettingPFI());
        btnRef.setOnClickListener(view -> actPriceTemplateSettings());
        btnPrinterSetup.setOnClickListener(view -> actSettingPrinter());

        // General settings open through the shared launcher, so their return also goes through the
        // Status switch.
        btnSettings.setOnClickListener(view -> {
            CloseTools();
            try {
                Intent _intent = new Intent(curActivity, SettingsActivity.class);
                launchActivity.launch(_intent);
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
        });

        // A RecyclerView shows nothing without a layout manager, so this must be set before
        // RefreshMethod attaches an adapter.
        lstStock.setLayoutManager(new LinearLayoutManager(this));
        lstStock.setItemAnimator(new DefaultItemAnimator());

        // Only the key-down of search, enter or numpad enter triggers a search. Those keys are
        // consumed even with empty text, so no newline is inserted, while every other key returns
        // false and types as normal.
        edtStockcode.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        // Trimmed, so a code of only spaces is treated as empty and starts no
                        // search.
                        query=Objects.requireNonNull(edtStockcode.getText()).toString().trim();
                        if (!query.isEmpty()){
                            StatusView(true,"Getting Stock..");
                            ScanRecords(query,false);
                        }
                        return true;
                }
            }
            return false;
        });
        // Opens the item browser with the current text as a starting word and selection enabled;
        // the field is cleared first, and the browser's return is handled by the shared launcher.
        btnBrowser.setOnClickListener(view -> {
            String word=Objects.requireNonNull(edtStockcode.getText()).toString().trim();
            edtStockcode.setText("");
            Intent _intent = new Intent(curActivity, ViewItemsActivity.class);
            _intent.putExtra("WORD",word);
            _intent.putExtra("SELECTABLE",true);
            launchActivity.launch(_intent);
        });

        //SCAN TRIGGER INTERFACE
        curActivity.setOnScanListner((txt, status) -> {
            if (!txt.isEmpty()) {
                this.query = txt;
                StatusView(true,"Getting Stock..");
                ScanRecords(query,false);
            }
        });

        // Must stay last: SetupPage's success path calls RefreshMethod, which uses lstStock and
        // edtStockcode assigned above.
        SetupPage();
    }
    /**
     * Shows several search matches in a list dialog titled with the keyword. Picking an entry with
     * a non-empty stock code opens it in the stock screen and closes the dialog; entries with an
     * empty code are ignored.
     */
    void StockBrowser(List<StkMaster> items, String txt){
        try {
            edtStockcode.setText("");
            // While the browser is still open a new result set is not shown; ScanRecords clears
            // the status indicator itself after calling this.
            if (dialog_browser!=null){
                if (dialog_browser.isShowing()){return;}
            }
            if (dialog_browser==null) {
                dialog_browser = new BoldDialog(curActivity, Gravity.CENTER);
            }
            // The layout is set again on each call, so the title, list and close button looked up
            // below are fresh views for this result set.
            dialog_browser.setContentView(R.layout.dialog_list);

            TextView title = dialog_browser.findViewById(R.id.title);
            ListView lstBrowser = dialog_browser.findViewById(R.id.lstResults);

            dialog_browser.findViewById(R.id.btnClose).setOnClickListener(view -> dialog_browser.dismiss());

            StockItemAdapter2 lstadapter = new StockItemAdapter2(curActivity, items);
            lstBrowser.setAdapter(lstadapter);
            lstadapter.setOnBtnClickListener((buttonView, position) -> {
                try {
                    StkMaster stk=items.get(position);
                    if (stk!=null){
                        if (!stk.StockCode.isEmpty()){
                            ViewItem(stk);
                            dialog_browser.dismiss();
                        }
                    }
                }catch (Exception ex){
                    ex.fillInStackTrace();
                }

            });
            title.setText(Utils.fromHtml("Stocks: <b>" + txt + "</b>"));
            StatusView(false,"");
            dialog_browser.show();

        }catch (Exception ex){
            // Any failure building the dialog shows a coded message dialog and clears the status
            // indicator.
            msgDialog= Utils.MessageDialog(curActivity,"Error:[E-0006]#002",ex.getMessage(),1);
            msgDialog.show();
            StatusView(false,"");
        }
    };
    /**
     * Opens the stock screen for one item, passing it under STKMASTER; its return comes back
     * through the shared launcher.
     */
    void ViewItem(StkMaster stk){
        Intent _intent = new Intent(curActivity, StockActivity.class);
        _intent.putExtra("STKMASTER",stk);
        launchActivity.launch(_intent);
    };

    //TOOLS
    void CloseTools(){
        vwTools.close(true);
    };
    /**
     * Network share setup. The fields are prefilled from settings keys 300 to 304 (host, username,
     * password, domain, share name), and saving first opens and closes the share in the
     * background. Only when that succeeds are the five values written back and the global session
     * reloaded; on failure the dialog stays open for correction.
     */
    void actSettingPFI(){
        CloseTools();
        if (pfiSetupDialog!=null){
            if (pfiSetupDialog.isShowing()){return;}
        }
        String host_def=Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,300);
        String username_def=Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,301);
        String password_def=Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,302);
        String domain_def=Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,303);
        String sharename_def=Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,304);

        // A new dialog on each opening, so the fields always start from the currently stored
        // settings.
        pfiSetupDialog = new BoldDialog(curActivity, Gravity.CENTER);
        BoldDialog dialog=pfiSetupDialog;
        dialog.setContentView(R.layout.dialog_samba_setup);

        // set the custom dialog components - text, image and button
        TextView title = dialog.findViewById(R.id.title);
        TextInputEditText edtHost=dialog.findViewById(R.id.txtHost);
        TextInputEditText edtShareName=dialog.findViewById(R.id.txtShareName);
        TextInputEditText edtUsername=dialog.findViewById(R.id.txtUsername);
        TextInputEditText edtPassword=dialog.findViewById(R.id.txtPassword);
        TextInputEditText edtDomain=dialog.findViewById(R.id.txtDomain);


        TextView message = dialog.findViewById(R.id.message);

        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog.dismiss());

        message.setText(Utils.fromHtml("Setup PFI Network Folder:"));
        Button btnYes = dialog.findViewById(R.id.button);
        edtHost.setText(host_def);
        edtShareName.setText(sharename_def);
        edtUsername.setText(username_def);
        edtPassword.setText(password_def);
        edtDomain.setText(domain_def);
        btnYes.setOnClickListener(v -> {
            try {
                // All field text is read here on the main thread, so the background callable only
                // works with captured strings and never touches views.
                String host,username,password,domain,sharename;
                host=Objects.requireNonNull(edtHost.getText()).toString();
                username=Objects.requireNonNull(edtUsername.getText()).toString();
                password=Objects.requireNonNull(edtPassword.getText()).toString();
                domain=Objects.requireNonNull(edtDomain.getText()).toString();
                sharename=Objects.requireNonNull(edtShareName.getText()).toString();

                StatusView(true,"Testing Connections..");
                Observable.fromCallable(() -> {
                    SparseArray<String> rets=new SparseArray<>();
                    String code="0";
                    String msg="Ready";
                    try {
                        Samba2FileSystem samba2FileSystem=new Samba2FileSystem(host, domain,username, password, sharename);
                        // Opening and closing at once is only a reachability and credentials test;
                        // if either throws, the catch returns code E-0006 and nothing is stored.
                        samba2FileSystem.open();
                        samba2FileSystem.close();

                        GLOBAL_SESSION.myDB.updateSetting( 300, host);
                        GLOBAL_SESSION.myDB.updateSetting( 301, username);
                        GLOBAL_SESSION.myDB.updateSetting( 302, password);
                        GLOBAL_SESSION.myDB.updateSetting( 303, domain);
                        GLOBAL_SESSION.myDB.updateSetting( 304, sharename);
                        // Reloading the global session refreshes SETTINGS, so the next opening of
                        // this dialog shows the values just saved.
                        GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);

                        code="0";
                        msg="Ready For "+host+"/"+sharename;

                        rets.put(0, code);
                        rets.put(1, msg);
                        return rets;
                    }catch (Exception ex){
                        ex.fillInStackTrace();

                        code="E-0006";
                        msg=ex.getMessage();

                        rets.put(0, code);
                        rets.put(1, msg);
                        return rets;
                    }
                }) .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> ret) {
                        StatusView(false,"");
                        try {
                            String code=Utils.Number_Map_String(ret,0);
                            String msg=Utils.Number_Map_String(ret,1);

                            // Code "0" closes the dialog and shows the success message, for
                            // example "Ready For host/share"; any other code keeps the dialog open
                            // and shows the error text.
                            if (code.equalsIgnoreCase("0")){
                                dialog.dismiss();
                                SuccessDialog(msg);
                            }else{
                                ErrorDialog(msg);
                            }
                        }catch (Exception ex){
                            ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        // An error reaching onError is passed to FatalError rather than an
                        // ordinary error dialog.
                        FatalError("EX",ex.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

            }catch (Exception ex){
                ErrorDialog(ex.getMessage());
                dialog.dismiss();
            }
        });

        title.setText(Utils.fromHtml("PFI Folder:"));
        // Asks for the soft keyboard to show when the dialog opens, since every field here is text
        // entry.
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        StatusView(false,"");
        dialog.show();

    };
    /**
     * Printer setup. The type spinner decides which input rows show, the saved printer settings
     * pre-select the controls, and saving runs a test print for the chosen type before storing
     * anything.
     */
    void actSettingPrinter(){
        CloseTools();

        if (printerSetupDialog!=null){
            if (printerSetupDialog.isShowing()){return;}
        }
        String[] permission={};
        // From API 31 reading bonded Bluetooth devices needs the runtime BLUETOOTH_CONNECT and
        // BLUETOOTH_SCAN permissions, so those are requested first; on older versions the array
        // stays empty and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) permission= new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
        if (permission.length > 0) Utils.workPermissions(curActivity,permission);

        printerSetupDialog = new BoldDialog(curActivity, Gravity.CENTER);
        BoldDialog dialog=printerSetupDialog;
        dialog.setContentView(R.layout.dialog_printer_setup);

        // set the custom dialog components - text, image and button
        TextView title = dialog.findViewById(R.id.title);
        TextInputEditText edtPrinterPort=dialog.findViewById(R.id.edtPrinterPort);
        TextInputEditText edtPrinterHost=dialog.findViewById(R.id.edtPrinterIP);
        Spinner spPrinterType=dialog.findViewById(R.id.spPrinterTypes);
        View vwPrinterIP=dialog.findViewById(R.id.vwPrinterIP);
        View vwPrinterPort=dialog.findViewById(R.id.vwPrinterPort);
        Spinner spBTPrinters=dialog.findViewById(R.id.edtBTPrinters);
        Spinner spUSBPrinters=dialog.findViewById(R.id.edtUSBPrinters);
        View vwBTPrinter=dialog.findViewById(R.id.vwBTPrinters);
        View vwUSBPrinter=dialog.findViewById(R.id.vwUSBPrinters);

        View vwCPCLPaperType=dialog.findViewById(R.id.vwCPCLPaperType);
        View vwCPCLPaperSize=dialog.findViewById(R.id.vwCPCLPaperSize);
        Spinner spCPCLPaperSize=dialog.findViewById(R.id.edtCPCLPaperSize);
        Spinner spCPCLPaperType=dialog.findViewById(R.id.edtCPCLPaperType);

        View vwPrintMethod=dialog.findViewById(R.id.vwPrintMethod);
        Spinner spPrintMethod=dialog.findViewById(R.id.edtPrintMethod);

        TextView message = dialog.findViewById(R.id.message);

        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog.dismiss());

        message.setText(Utils.fromHtml("Setup Printer:"));
        Button btnYes = dialog.findViewById(R.id.button);

        //create dataset printers
        Set<BluetoothDevice> pairedDevices=new HashSet<>();
        // A device without Bluetooth has no adapter, and a failing read such as a missing
        // permission leaves the set empty; either way the spinner then holds only the blank entry.
        BluetoothAdapter btAdapter=BluetoothAdapter.getDefaultAdapter();
        if (btAdapter!=null) {
            try {
                pairedDevices = btAdapter.getBondedDevices();
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
        }
        List<BluetoothDevice> bt_list=new ArrayList<>();
        // The leading null is the blank "no printer" choice; saving a Bluetooth-type printer with
        // it selected is refused.
        bt_list.add(null);
        bt_list.addAll(pairedDevices);
        spBTDevices arrBt=new spBTDevices(curActivity, R.layout.combo_item,R.id.txtTitle, bt_list);
        spBTPrinters.setAdapter(arrBt);

        // usb manager
        UsbManager usbManager = (UsbManager) curActivity.getSystemService(USB_SERVICE);
        // Without a USB service the map stays empty, leaving just the blank entry.
        HashMap<String, UsbDevice> devices;//List of all usb connected
        if (usbManager!=null) {
            devices = usbManager.getDeviceList();
        }else{
            devices = new HashMap<>();
        }
        // Both lists get the same entries in the same order: usblst is used to find the saved
        // device's position and usblst2 backs the spinner, so a position found in one matches the
        // other.
        List<UsbDevice> usblst=new ArrayList<>();
        List<UsbDevice> usblst2=new ArrayList<>();
        usblst.add(null);
        usblst2.add(null);
        for (Map.Entry<String, UsbDevice> entry : devices.entrySet()){
            UsbDevice device=entry.getValue();
            usblst.add(device);
            usblst2.add(device);
        }
        spUsbDevices arrUsb=new spUsbDevices(curActivity, R.layout.combo_item,R.id.txtTitle, usblst2);
        spUSBPrinters.setAdapter(arrUsb);

        //default value
        edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);
        // Paper size position 1 is "4 INCH", compared without case; anything else picks position
        // 0.
        if (GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE.equalsIgnoreCase("4 INCH")){
            spCPCLPaperSize.setSelection(0x01);
        }else{
            spCPCLPaperSize.setSelection(0);
        }
        // The saved device picks the type spinner position: CPCL_BT 0, CPCL_USB 1, CPCL_WIFI 2,
        // ZEB_NET 3, ZEB_BT 4, which assumes that order in the spinner's items. Other saved types
        // leave the spinner on its default position.
        switch (GLOBAL_SESSION.PRINTER_DEVICE){
            case "ZEB_NET":
                spPrinterType.setSelection(0x03);
                edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_IP);
                edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);
                // Print method position 1 when the saved method is "TT" in any case, otherwise
                // position 0.
                spPrintMethod.setSelection((GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT")?0x01:0x00));
                break;
            case "ZEB_BT":
                spPrinterType.setSelection(0x04);
                // Selects the bonded entry matching the device Utils.getBT_Device returns for the
                // saved address.
                spBTPrinters.setSelection(bt_list.lastIndexOf(Utils.getBT_Device(curActivity,GLOBAL_SESSION.PRINTER_MACID)));
                spPrintMethod.setSelection((GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT")?0x01:0x00));
                break;
            case "CPCL_WIFI":
                spPrinterType.setSelection(0x02);
                edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS);
                break;
            case "CPCL_USB":
                spPrinterType.setSelection(0x01);
                // The saved CPCL USB device is looked up by product and vendor id, then its
                // position is taken from usblst, which mirrors the spinner's list.
                spUSBPrinters.setSelection(usblst.lastIndexOf(Utils.getUSB_Device(curActivity,GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID,GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID)));
                break;
            case "CPCL_BT":
                spPrinterType.setSelection(0x00);
                spBTPrinters.setSelection(bt_list.lastIndexOf(Utils.getBT_Device(curActivity,GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS)));
                break;
        }

        //change onclick
        spPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // Utils.StripCode turns the selected label into the type key compared in the
                    // cases below and again when saving.
                    String printerType =Utils.StripCode(spPrinterType.getSelectedItem().toString());
                    vwPrintMethod.setVisibility(View.GONE);
                    switch (printerType){
                        case "WEB":
                        case "SUNMI":
                        case "HK716":
                        case "A4":
                            vwPrinterIP.setVisibility(View.GONE);
                            vwPrinterPort.setVisibility(View.GONE);
                            vwBTPrinter.setVisibility(View.GONE);
                            vwUSBPrinter.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            break;
                        case "USB":
                            vwPrinterIP.setVisibility(View.GONE);
                            vwPrinterPort.setVisibility(View.GONE);
                            vwBTPrinter.setVisibility(View.GONE);
                            vwUSBPrinter.setVisibility(View.VISIBLE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            break;
                        case "BT":
                            vwPrinterIP.setVisibility(View.GONE);
                            vwPrinterPort.setVisibility(View.GONE); 
                            vwBTPrinter.setVisibility(View.VISIBLE);
                            vwUSBPrinter.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            break;
                        case "ZEB_BT":
                            vwPrinterIP.setVisibility(View.GONE);
                            vwPrinterPort.setVisibility(View.GONE);
                            vwBTPrinter.setVisibility(View.VISIBLE);
                            vwUSBPrinter.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            vwPrintMethod.setVisibility(View.VISIBLE);
                            break;
                        case "NET":
                            vwPrinterIP.setVisibility(View.VISIBLE);
                            vwPrinterPort.setVisibility(View.VISIBLE);
                            vwBTPrinter.setVisibility(View.GONE);
                            vwUSBPrinter.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);

                            // Only blank fields are filled, so a saved or typed host and port are
                            // kept when switching types.
                            String netPort=Objects.requireNonNull(edtPrinterPort.getText()).toString();
                            String netHost=Objects.requireNonNull(edtPrinterHost.getText()).toString();
                            if (netPort.isEmpty()){edtPrinterPort.setText("9100");}
                            if (netHost.isEmpty()){edtPrinterHost.setText("192.168.100.206");}
                            break;
                        case "ZEB_NET":
                            vwPrinterIP.setVisibility(View.VISIBLE);
                            vwPrinterPort.setVisibility(View.VISIBLE);
                            vwBTPrinter.setVisibility(View.GONE);
                            vwUSBPrinter.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            vwPrintMethod.setVisibility(View.VISIBLE);

                            String zebPort=Objects.requireNonNull(edtPrinterPort.getText()).toString();
                            String zebHost=Objects.requireNonNull(edtPrinterHost.getText()).toString();
                            if (zebPort.isEmpty()){edtPrinterPort.setText("9100");}
                            if (zebHost.isEmpty()){edtPrinterHost.setText("192.168.100.206");}
                            break;
                        case "CPCL_WIFI":
                            vwPrinterIP.setVisibility(View.VISIBLE);
                            vwPrinterPort.setVisibility(View.GONE);
                            vwBTPrinter.setVisibility(View.GONE);
                            vwUSBPrinter.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.VISIBLE);
                            vwCPCLPaperSize.setVisibility(View.VISIBLE);
                            
                            // CPCL_WIFI always sets the port field, which stays hidden for this
                            // type, while the host is only filled when blank.
                            edtPrinterPort.setText("9100");
                            String cpclHost=Objects.requireNonNull(edtPrinterHost.getText()).toString();
                            if (cpclHost.isEmpty()){edtPrinterHost.setText("192.168.100.206");}
                            break;
                        case "CPCL_BT":
                            vwPrinterIP.setVisibility(View.GONE);
                            vwPrinterPort.setVisibility(View.GONE);
                            vwBTPrinter.setVisibility(View.VISIBLE);
                            vwCPCLPaperType.setVisibility(View.VISIBLE);
                            vwCPCLPaperSize.setVisibility(View.VISIBLE);
                            vwUSBPrinter.setVisibility(View.GONE);
                            break;
                        case "CPCL_USB":
                            vwPrinterIP.setVisibility(View.GONE);
                            vwPrinterPort.setVisibility(View.GONE);
                            vwBTPrinter.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.VISIBLE);
                            vwCPCLPaperSize.setVisibility(View.VISIBLE);
                            vwUSBPrinter.setVisibility(View.VISIBLE);
                            break;
                    }

                }catch (Exception ex){
                    ex.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Paper size chooses which paper type list fills the second spinner, then the saved paper
        // type is selected by its position in that list. For example, a saved "LABEL PAPER"
        // selects position 1 in either list, and an unknown type falls back to position 0.
        spCPCLPaperSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                if (spCPCLPaperSize.getSelectedItem().toString().toUpperCase().equals("4 INCH")){
                    // Positions in the switch below assume the order of the papertype_4inch array
                    // resource.
                    ArrayAdapter<String> paperTypes = new ArrayAdapter(curActivity, android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.papertype_4inch))));
                    paperTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCPCLPaperType.setAdapter(paperTypes);

                    switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()){
                        case "3 INCH BM PAPER":
                            spCPCLPaperType.setSelection(3);
                            break;
                        case "4 INCH BM PAPER":
                            spCPCLPaperType.setSelection(4);
                            break;
                        case "LABEL PAPER":
                            spCPCLPaperType.setSelection(1);
                            break;
                        case "2 INCH BM PAPER":
                            spCPCLPaperType.setSelection(2);
                            break;
                        default:
                            spCPCLPaperType.setSelection(0);
                    }
                }else{
                    // Positions in the switch below assume the order of the papertype array
                    // resource.
                    ArrayAdapter<String> paperTypes = new ArrayAdapter(curActivity, android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.papertype))));
                    paperTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCPCLPaperType.setAdapter(paperTypes);

                    switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()){
                        case "3 INCH LEFT BEL BM PAPER":
                            spCPCLPaperType.setSelection(3);
                            break;
                        case "2 INCH LEFT BEL BM PAPER":
                            spCPCLPaperType.setSelection(9);
                            break;
                        case "CENTRAL TOP BM PAPER":
                            spCPCLPaperType.setSelection(6);
                            break;
                        case "3 INCH LEFT TOP BM PAPER":
                            spCPCLPaperType.setSelection(2);
                            break;
                        case "2 INCH LEFT TOP BM PAPER":
                            spCPCLPaperType.setSelection(8);
                            break;
                        case "CENTRAL BEL BM PAPER":
                            spCPCLPaperType.setSelection(7);
                            break;
                        case "RIGHT BEL BM PAPER":
                            spCPCLPaperType.setSelection(5);
                            break;
                        case "RIGHT TOP BM PAPER":
                            spCPCLPaperType.setSelection(4);
                            break;
                        case "LABEL PAPER":
                            spCPCLPaperType.setSelection(1);
                            break;
                        default:
                            spCPCLPaperType.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Saving is two-phase. The background test below checks the chosen type, and only when it
        // reports code "0" does onNext store the settings. A Bluetooth or USB type with the blank
        // device entry selected is refused before any test.
        btnYes.setOnClickListener(v -> {
            try {
                // The bundled image is decoded up front because the WEB and NET tests print it.
                Bitmap img= BitmapFactory.decodeResource(curActivity.getResources(), R.drawable.genesis);
                UsbDevice usbPrinter= (UsbDevice) spUSBPrinters.getSelectedItem();
                BluetoothDevice btPrinter= (BluetoothDevice) spBTPrinters.getSelectedItem();
                String port=Objects.requireNonNull(edtPrinterPort.getText()).toString();
                String host=Objects.requireNonNull(edtPrinterHost.getText()).toString();
                String printer =Utils.StripCode(spPrinterType.getSelectedItem().toString());
                String printer_paper_size=spCPCLPaperSize.getSelectedItem()==null?"":spCPCLPaperSize.getSelectedItem().toString();
                String printer_paper_type=spCPCLPaperType.getSelectedItem()==null?"":spCPCLPaperType.getSelectedItem().toString();

                String printMethod=spPrintMethod.getSelectedItem()!=null?Utils.StripCode(spPrintMethod.getSelectedItem().toString()):"";
                // The suffix test covers several types: "BT" matches BT, ZEB_BT and CPCL_BT, and
                // "USB" matches USB and CPCL_USB.
                if ((printer.endsWith("BT") && btPrinter == null) || (printer.endsWith("USB") && usbPrinter == null)) { ErrorDialog("Please Select A Printer"); return; }

                StatusView(true,"Testing Printer..");
                // Runs the test print for the chosen type off the main thread and reduces it to a
                // SparseArray holding a code at key 0 and a message at key 1.
                Observable.fromCallable(() -> {
                    SparseArray<String> rets=new SparseArray<>();
                    HashMap<String,String> map;
                    try {
                        //Create Printer Instance
                        if (curActivity.myPrinter==null) {
                            // The printer object is created once and kept on the activity, so
                            // later tests reuse it.
                            curActivity.myPrinter = new MyPrinter(curActivity, woyouService, callback);
                        }

                        // Tests that return a map are normalised here to code "0" with "Done!!" or
                        // "X" with the map's MSG; the CPCL and Zebra tests already return the
                        // SparseArray and are passed straight through.
                        switch (printer){
                            case "SUNMI":
                                publishStatus("Printing Sunmi Printer Test...");
                                map=curActivity.myPrinter.TestPrint();
                                if (Utils.Map_String(map,"CODE").equalsIgnoreCase("0")) {
                                    rets.put(0, "0");
                                    rets.put(1, "Done!!");
                                }else{
                                    rets.put(0, "X");
                                    rets.put(1, Utils.Map_String(map,"MSG"));
                                }
                                return rets;
                            case "HK716":
                                publishStatus("Printing HK716 Printer Test...");
                                map=curActivity.myPrinter.TestPrint_HK716();
                                if (Utils.Map_String(map,"CODE").equalsIgnoreCase("0")) {
                                    rets.put(0, "0");
                                    rets.put(1, "Done!!");
                                }else{
                                    rets.put(0, "X");
                                    rets.put(1, Utils.Map_String(map,"MSG"));
                                }
                                return rets;
                            case "USB":
                                publishStatus("Printing Usb Printer Test...");
                                map=curActivity.myPrinter.TestPrint();
                                if (Utils.Map_String(map,"CODE").equalsIgnoreCase("0")) {
                                    rets.put(0, "0");
                                    rets.put(1, "Done!!");
                                }else{
                                    rets.put(0, "X");
                                    rets.put(1, Utils.Map_String(map,"MSG"));
                                }
                                return rets;
                            case "CPCL_USB":
                                publishStatus("Printing CPCL USB Printer Test...");
                                return curActivity.myPrinter.CPCL_USBPrintTest(usbPrinter,printer_paper_size,printer_paper_type);
                            case "ZEB_BT":
                                publishStatus("Printing Test Page...");
                                return curActivity.myPrinter.Zebra_BluetoothPrintTest(btPrinter.getAddress(),
                                        GLOBAL_SESSION.PRINTER_LANGUAGE,printMethod);
                            case "ZEB_NET":
                                publishStatus("Printing Test Page...");
                                return curActivity.myPrinter.Zebra_WifiPrintTest(host,Utils.String2Int(port),
                                        GLOBAL_SESSION.PRINTER_LANGUAGE,printMethod);
                            case "BT":
                                publishStatus("Printing Bluetooth Printer Test...");
                                map=curActivity.myPrinter.BTPrintTest(btPrinter.getAddress());
                                if (Utils.Map_String(map,"CODE").equalsIgnoreCase("0")) {
                                    rets.put(0, "0");
                                    rets.put(1, "Done!!");
                                }else{
                                    rets.put(0, "X");
                                    rets.put(1, Utils.Map_String(map,"MSG"));
                                }
                                return rets;
                            case "CPCL_BT":
                                publishStatus("Printing CPCL Bluetooth Printer Test...");
                                return curActivity.myPrinter.CPCL_BTPrintTest(btPrinter.getAddress(),printer_paper_size,printer_paper_type);
                            case "CPCL_WIFI":
                                publishStatus("Printing CPCL WIFI Printer Test...");
                                return curActivity.myPrinter.CPCL_WifiPrintTest(host,printer_paper_size,printer_paper_type);
                            case "WEB":
                                publishStatus("Printing A4 Web Test...");
                                map=curActivity.myPrinter.testPrint_Web(img);
                                if (Utils.Map_String(map,"CODE").equalsIgnoreCase("0")) {
                                    rets.put(0, "0");
                                    rets.put(1, "Done!!");
                                }else{
                                    rets.put(0, "X");
                                    rets.put(1, Utils.Map_String(map,"MSG"));
                                }
                                return rets;
                            case "NET":
                                publishStatus("Printing Test Page...");
                                map= curActivity.myPrinter.testPrint_RAW(host, port, img);
                                if (Utils.Map_String(map,"CODE").equalsIgnoreCase("0")) {
                                    rets.put(0, "0");
                                    rets.put(1, "Done!!");
                                }else{
                                    rets.put(0, "X");
                                    rets.put(1, Utils.Map_String(map,"MSG"));
                                }
                                return rets;
                            case "A4":
                                // A4 gets code "X" with "Not Supported!!" without printing
                                // anything.
                                rets.put(0, "X");
                                rets.put(1, "Not Supported!!");
                                return rets;
                        }
                        return rets;
                    }catch (Exception ex){
                        ex.fillInStackTrace();

                        // Any exception in a test becomes code E-0006 with the exception message,
                        // so onNext shows it as an ordinary error.
                        rets.put(0, "E-0006");
                        rets.put(1, ex.getMessage());
                        return rets;
                    }
                }) .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> ret) {
                                // On code "0" the dialog closes and the settings for the chosen
                                // type are stored, then the global session is reloaded so the new
                                // printer takes effect at once.
                                StatusView(false,"");
                                try {
                                String code=Utils.Number_Map_String(ret,0);
                                String msg=Utils.Number_Map_String(ret,1);

                                if (code.equalsIgnoreCase("0")){
                                    dialog.dismiss();

                                    // Keys as written here: 20 printer type, 21 host, 22 port, 23
                                    // Bluetooth address for BT and ZEB_BT, 24/25 USB product and
                                    // vendor id, 30/31 CPCL USB product and vendor id, 32 CPCL
                                    // wifi host, 33 CPCL Bluetooth address, 41 print method. Key
                                    // 20 is written last in every case.
                                    switch (printer){
                                        case "SUNMI":
                                        case "HK716":
                                        case "WEB":
                                        case "A4":
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        case "ZEB_NET":
                                            GLOBAL_SESSION.myDB.updateSetting( 22, port);
                                            GLOBAL_SESSION.myDB.updateSetting( 21, host);
                                            GLOBAL_SESSION.myDB.updateSetting( 41, printMethod);
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        case "NET":
                                            GLOBAL_SESSION.myDB.updateSetting( 22, port);
                                            GLOBAL_SESSION.myDB.updateSetting( 21, host);
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        case "ZEB_BT":
                                            GLOBAL_SESSION.myDB.updateSetting( 23, btPrinter.getAddress());
                                            GLOBAL_SESSION.myDB.updateSetting( 41, printMethod);
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        case "CPCL_USB":
                                            // The test print already ran in the background step
                                            // and went out (checked above).
                                            GLOBAL_SESSION.myDB.updateSetting(30,String.valueOf(usbPrinter.getProductId()));
                                            GLOBAL_SESSION.myDB.updateSetting(31,String.valueOf(usbPrinter.getVendorId()));
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        case "USB":
                                            GLOBAL_SESSION.myDB.updateSetting(24,String.valueOf(usbPrinter.getProductId()));
                                            GLOBAL_SESSION.myDB.updateSetting(25,String.valueOf(usbPrinter.getVendorId()));
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        case "CPCL_BT":
                                            GLOBAL_SESSION.myDB.updateSetting(33,btPrinter.getAddress());
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        case "BT":
                                            GLOBAL_SESSION.myDB.updateSetting(23,btPrinter.getAddress());
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                        case "CPCL_WIFI":
                                            GLOBAL_SESSION.myDB.updateSetting(32,host);
                                            GLOBAL_SESSION.myDB.updateSetting( 20, printer);
                                            GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                                            SuccessDialog("Printer Settings are saved!!");
                                            break;
                                    }

                                }else{
                                    // A failed test leaves the dialog open with its choices intact
                                    // so the user can correct them and try again.
                                    ErrorDialog(msg);
                                }
                            }catch (Exception ex){
                                ErrorDialog(ex.getMessage());
                            }
                        }

                            @Override
                            public void onError(@NonNull Throwable ex) {
                                // Errors that escape the callable are passed to FatalError.
                                FatalError("EX",ex.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }catch (Exception ex){
                ErrorDialog(ex.getMessage());
                dialog.dismiss();
            }
        });

        title.setText(Utils.fromHtml("Printer:"));
        // Keyboard shown on open for the host and port fields.
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        StatusView(false,"");
        dialog.show();
    };
    /**
     * Price label template choice. The spinner lists LABEL templates and pre-selects the saved
     * one; Save stores the chosen template's CODE under settings key 80 and reloads the session,
     * and Info renders a preview in the background and shows it in an image dialog.
     */
    void actPriceTemplateSettings(){
        CloseTools();
        if (priceTemplateDialog!=null){
            if (priceTemplateDialog.isShowing()){return;}
        }
        try {
            priceTemplateDialog = new BoldDialog(curActivity, Gravity.CENTER);
            BoldDialog dialog=priceTemplateDialog;
            dialog.setContentView(R.layout.dialog_set_template);

            // set the custom dialog components - text, image and button
            TextView title = dialog.findViewById(R.id.title);
            Spinner spPrinterType=dialog.findViewById(R.id.spPrinterTypes);

            TextView message = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());

            message.setText(Utils.fromHtml("Set Price label Template"));
            Button btnYes = dialog.findViewById(R.id.button);
            Button btnInfo = dialog.findViewById(R.id.btnInfo);

            //init template settings
            List<SysPrintTemplate> list=GLOBAL_SESSION.myDB.getSysPrintTemplates("LABEL");
            // With no LABEL templates stored, Setup_Default runs and the list is read again, so a
            // first-time user still gets choices.
            if (list.isEmpty()){
                GLOBAL_SESSION.Setup_Default();
                list=GLOBAL_SESSION.myDB.getSysPrintTemplates("LABEL");
            }
            spSysPrintTemplateAdapter spadap = new spSysPrintTemplateAdapter(curActivity, android.R.layout.simple_spinner_item,list);
            spPrinterType.setAdapter(spadap);
            // The saved template is matched through indexOf against a template built from the
            // saved code.
            spPrinterType.setSelection( list.indexOf(new SysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE)));

            btnYes.setOnClickListener(v -> {
                try {
                    //update template to db
                    SysPrintTemplate p=(SysPrintTemplate) spPrinterType.getSelectedItem();
                    // With nothing selected, Save does nothing and the dialog stays open.
                    if (p!=null){
                        GLOBAL_SESSION.myDB.updateSetting(80,p.CODE);
                        //recall all vars
                        GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);
                        dialog.dismiss();
                    }
                }catch (Exception ex){
                    ErrorDialog(ex.getMessage());
                    dialog.dismiss();
                }
            });

            btnInfo.setOnClickListener(view -> {
                try {
                    SysPrintTemplate p=(SysPrintTemplate) spPrinterType.getSelectedItem();
                    if (p!=null){
                        // The preview uses the template body, the global printer orientation, the
                        // lower-cased density and both sizes converted from centimetres with
                        // Utils.CM2INCH.
                        StatusView(true,"Please Wait...");
                        Observable.fromCallable(() -> {
                            try {
                                float scale_x=Utils.CM2INCH(p.CM_X);
                                float scale_y=Utils.CM2INCH(p.CM_Y);
                                String density=p.DENSITY.toLowerCase();
                                return Utils.LabelPreview(p.BODY,GLOBAL_SESSION.PRINTER_ORIENTATION,density,scale_x,scale_y);
                            } catch (Exception ex) {
                                // A failed render is swallowed and the callable returns null
                                // instead of a bitmap.
                                ex.fillInStackTrace();
                            }
                            return null;
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                        disposables.add(d);
                                    }

                                    @Override
                                    public void onNext(@NonNull Bitmap b) {
                                       StatusView(false,"");
                                       try {
                                           if (b!=null) {
                                               // One preview at a time: while a preview is still
                                               // showing, a new result is not shown.
                                               if (templatePreviewDialog!=null){
                                                   if (templatePreviewDialog.isShowing()){return;}
                                               }
                                               templatePreviewDialog = new BoldDialog(curActivity, Gravity.CENTER);
                                               BoldDialog dialog=templatePreviewDialog;
                                               dialog.setContentView(R.layout.dialog_img);

                                               // set the custom dialog components - text, image and button
                                               TextView title = dialog.findViewById(R.id.title);
                                               ImageView imgPreview=dialog.findViewById(R.id.imgPreview);

                                               ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                               btnClose.setOnClickListener(view -> dialog.dismiss());

                                               //draw image
                                               imgPreview.setImageBitmap(b);

                                               title.setText(Utils.fromHtml("Template: " + p.DESCRIPTION));
                                               dialog.show();
                                           }else {
                                               // A null bitmap is reported as "Failed To Get
                                               // Preview".
                                               ErrorDialog("Failed To Get Preview");
                                           }
                                       }catch (Exception ex){
                                           ErrorDialog(ex.getMessage());
                                       }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable ex) {
                                        ErrorDialog(ex.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                }catch (Exception ex){
                    ErrorDialog(ex.getMessage());
                    dialog.dismiss();
                }
            });

            title.setText(Utils.fromHtml("Price Label:"));
            Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            StatusView(false,"");
            dialog.show();

        }catch (Exception ex){
            // A failure while building the dialog, such as reading templates, shows an error and
            // leaves no dialog open.
            ErrorDialog(ex.getMessage());
        }
    }

    /**
     * The order matters. curActivity and session must be set before DB_INI (which uses APP_ID) and
     * the header (which uses USERNAME), and sDB before the main controls, whose setup ends in a
     * history refresh. An exception stops the rest of the setup and is shown as an error dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            // Binding is inherited and is given the splash screen class.
            Binding(SplashActivity.class);

            // SUPPRESS STATUS BAR
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Set before anything that builds intents, dialogs or adapters from curActivity.
            curActivity =this;
            session=new LOCAL_SESSION(curActivity);
            sDB=new SQLliteDB(curActivity);

            DB_INI();

            loadHeader_Controls();
            loadFooter_Controls();
            loadMain_Controls();


        }catch (Exception ex){
            ex.fillInStackTrace();
            ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Pairs with onPause: the network_status receiver and the network check service are active
     * only while this screen is in the foreground, and the receiver's extra drives the header
     * logo.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Create a filter for the custom action
            IntentFilter filter = new IntentFilter("network_status");

            // Register the receiver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the register call takes an export flag; this code passes
                // RECEIVER_EXPORTED, and older versions use the two-argument form.
                registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }

            // start service

            Intent nwIntent=new Intent(this, NetworkCheckService.class);
            // Started on every resume; the matching stop in onPause keeps it from running while
            // the screen is hidden.
            startService(nwIntent);

        }catch (Exception ex){
            ex.fillInStackTrace();
            ErrorDialog(ex.getMessage());
        }

    }
    /**
     * Unregisters the receiver that onResume registered and stops the service; an exception, for
     * example from unregistering a receiver that is not registered, is caught and shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregister in onPause
            unregisterReceiver(networkStatusReceiver);
            // stop service
            Intent nwIntent=new Intent(this, NetworkCheckService.class);
            stopService(nwIntent);
        }catch (Exception ex){
            ex.fillInStackTrace();
            ErrorDialog(ex.getMessage());
        }
    }
    /**
     * Clearing disposes every in-flight subscription so no onNext later touches this destroyed
     * screen's views; clear leaves the container usable, unlike dispose.
     */
    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Back goes to the closing choice dialog instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        Out();
    }
    /**
     * Loads this user's local parameters in the background and fills SHARE_BRANCH from the company
     * and branch when it is still null. Code "0" leads to the first history refresh, 707 and 808
     * call BlockDialog with false, 707.1 calls it with true, and an empty or other code shows the
     * message as an error.
     */
    private void SetupPage(){
        StatusView(true,"Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> res=new SparseArray<>();
            try {
                publishStatus("Getting Parameters...");
                // If LoadLocalParameters throws, res is still the fresh array and gets E-0006
                // below; if the later SHARE_BRANCH lookup throws, E-0006 overwrites keys 0 and 1
                // in the loaded array.
                res=GLOBAL_SESSION.LoadLocalParameters(curActivity,session.USERCODE);
                if (GLOBAL_SESSION.SHARE_BRANCH==null){
                    GLOBAL_SESSION.SHARE_BRANCH=GLOBAL_SESSION.myDB.getSYSBRSHARE(GLOBAL_SESSION.ACCOUNT_COMPANY,GLOBAL_SESSION.ACCOUNT_BRANCH);
                }
            }catch (Exception ex){
                ex.fillInStackTrace();
                res.put(0,"E-0006");
                res.put(1,ex.getMessage());
            }
            return res;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> ret) {
                        StatusView(false,"");
                        try {
                            String code=Utils.Number_Map_String(ret,0);
                            String msg=Utils.Number_Map_String(ret,1);

                            // An empty code is checked first, so missing parameters never reach
                            // the refresh.
                            if  (code.isEmpty()){
                                ErrorDialog(msg);
                            }else if (code.equalsIgnoreCase("0")){
                                RefreshMethod();
                            }else if (code.equalsIgnoreCase("707") || code.equalsIgnoreCase("808")){
                                BlockDialog(msg,false);
                            }else if (code.equalsIgnoreCase("707.1")){
                                BlockDialog(msg,true);
                            }else{
                                ErrorDialog(msg);
                            }
                        }catch (Exception ex){
                            ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        ErrorDialog(ex.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Searches the stock master for a keyword. The keyword is first saved to search history with
     * its count bumped, so even a search that finds nothing is recorded. One match opens the stock
     * screen, several open the browser dialog and none shows a not-found message; isdirect_id is
     * passed on to the search unchanged.
     */
    private void ScanRecords(String Word,boolean isdirect_id){
        StatusView(true,"*Scanning '"+Word+"'...");
        Observable.fromCallable(() -> {
            List<StkMaster> stks=new ArrayList<>();
            try {
                // Same upsert as the launcher's status "0" path: a new row starts at count 0 and
                // becomes 1, an existing one is bumped and re-dated.
                ComboItem item = sDB.getSearchHistory(Word);
                if (item==null){
                    item=new ComboItem();
                    item.count=0;
                }
                item.title=Word;
                item.subtext1=Word;
                item.count++;
                item.DTO=Utils.dateFullFormat.format(new Date());
                sDB.updateSearchHistory(item);

                // Any exception in the history update or the search leaves stks as the empty list
                // created above, which onNext reports as no products found.
                stks=GLOBAL_SESSION.connection.SearchStkMaster(Word,0,0,false,isdirect_id);
            }catch (Exception ex){
                // on failure an empty result is returned
            }
            return stks;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<StkMaster>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<StkMaster> stks) {
                        try {
                            // Refreshes history first so the keyword just recorded is listed;
                            // RefreshMethod may sign out instead if the sign-in has aged past its
                            // limit.
                            RefreshMethod();
                            edtStockcode.setText("");
                            if (stks ==null){
                                StatusView(false,"");
                                ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                                return;
                            }else{
                                // Size decides the path: exactly one goes straight to the stock
                                // screen, more than one opens the browser titled with the keyword,
                                // and zero shows the not-found message naming the keyword.
                                if (stks.size()==1){
                                    StkMaster stk = stks.get(0);
                                    ViewItem(stk);
                                }else if (stks.size()>1){
                                    StockBrowser(stks,Word);
                                    edtStockcode.requestFocus();
                                }else{
                                    edtStockcode.setText("");
                                    ErrorDialog("Sorry, No Products Found With Keyword: <b>"+Word+"</b>");
                                    edtStockcode.requestFocus();
                                }
                            }
                            //check error msg
                            if (!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()){
                                ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                            }
                            // The status indicator set at the start of the search is cleared on
                            // every path through onNext except the null branch, which clears it
                            // before returning.
                            StatusView(false,"");

                        }catch (Exception ex){
                            StatusView(false,"");
                            ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        // onError shows the message as an error dialog.
                        ErrorDialog(ex.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
