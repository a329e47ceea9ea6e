/*
 * Shows one stock item passed in the launching Intent and runs actions on it from two floating
 * menus. onCreate reads the item and binds the views, then SetupPage fetches the VAT rate, sizes,
 * barcodes, balances, prices, promotions and sales statistics on an RxJava io thread, and
 * RefreshMethod draws them on the main thread. Price changes and PFI exports call the server
 * connection directly, while cost, barcode, order and label requests are queued as RunHistory
 * records through SaveRecord. Labels print through the printer type stored in GLOBAL_SESSION. For
 * fabric items, RFID reads are buffered under a lock, flushed after a quiet period and matched
 * against the item's rolls.
 */
package com.solrinix.genstockrun.view;

import android.Manifest;
import android.app.Activity;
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
import android.os.Handler;
import android.os.Looper;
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
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.JSONObjectConvert;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.STKDailyStats;
import com.solrinix.genesis_core.model.STKMonthlyStats;
import com.solrinix.genesis_core.model.STKMstRolls;
import com.solrinix.genesis_core.model.STKMstSizes;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.SysPrintTemplate;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.ImageAdapter;
import com.solrinix.genesis_core.view.spBTDevices;
import com.solrinix.genesis_core.view.spSysPrintTemplateAdapter;
import com.solrinix.genesis_core.view.spUsbDevices;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.SplashActivity;
import com.solrinix.genstockrun.control.PrintUtil;
import com.solrinix.genstockrun.control.RfidReaderScanner;
import com.solrinix.genstockrun.control.RfidScannerFactory;
import com.solrinix.genstockrun.control.Samba2FileSystem;
import com.solrinix.genstockrun.view.widget.RfidRollsAdapter;
import com.solrinix.genstockrun.view.widget.SpPriceAdapter;
import com.solrinix.genstockrun.view.widget.StkPriceAdapter;

import cpcl.PrinterHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stock detail screen. The lists below are filled by SetupPage on a background thread and read
 * after RefreshMethod runs on the main thread.
 * <p>
 * Screen for a single stock item (STOCK). Each action either sends a price update through the
 * connection or builds a RunHistory record and passes it to SaveRecord. All actions share one
 * dialog, dialog_.
 * <p>
 * Stock screen actions: printing a price label, and writing the I1/M1 price files for the selected
 * stock item to a configured network share.
 */
public class StockActivity extends MyAppActivity {
    //global vars.
    private static final int KEYCODE_UROVO_RFID_TRIGGER_1 = 515;
    /**
     * The two trigger keycodes are checked together in onKeyDown and onKeyUp, and either one
     * starts the same RFID roll scan as the menu button.
     */
    private static final int KEYCODE_UROVO_RFID_TRIGGER_2 = 523;
    /**
     * Quiet period after the latest tag read before the buffer is flushed. Each new read restarts
     * it, so reads at 0, 200 and 500 ms produce a single flush at 1400 ms.
     */
    private static final long RFID_DEBOUNCE_MS = 900L;
    /**
     * Kept as fields because RefreshMethod hides both roll actions and shows them again only when
     * the item's FabricItem is "Y".
     */
    FloatingActionButton subRolls;
    FloatingActionButton subScanRfid;
    /**
     * Shared by the price, cost, barcode, order, label-confirmation and PFI-setup actions. Each of
     * them returns early while it is showing and replaces its content view before showing it
     * again, so only one of these actions can be open at a time.
     */
    BoldDialog dialog_;
    /**
     * Each of these separate dialogs is checked with isShowing before a new one is built, so a
     * second tap while one is open does nothing.
     */
    private BoldDialog imageSliderDialog;
    private BoldDialog pfiBrowserDialog;
    private BoldDialog priceTemplateDialog;
    private BoldDialog printerSetupDialog;
    private BoldDialog rfidRollsDialog;
    private BoldDialog templatePreviewDialog;
    /**
     * Set once in DB_INI from the "STKMASTER" extra. Nearly every method reads it, and label
     * printing, price updates and RunHistory records all take their codes and descriptions from
     * it.
     */
    private StkMaster STOCK;
    /**
     * Built in onCreate and rebuilt in the launchActivity result callback. It supplies the user,
     * company and branch codes used for server calls and RunHistory records.
     */
    private LOCAL_SESSION session;
    /**
     * Selects which stock cost goes to UpdatePrice as SupplierCost. It defaults to average cost.
     * Stays "A" until SetupPage reads the costing parameter from GLOBAL_SESSION.CO_Param.
     */
    private String cost_parameter = "A";
    /**
     * Assigned in onCreate before DB_INI, because Out and GLOBAL_SESSION.ini use it. It also
     * serves as the Context for every dialog and adapter.
     */
    private MyAppActivity curActivity = null;
    /**
     * These lists are filled by SetupPage from the stock detail response. They are only ever
     * appended to and never cleared.
     */
    List<STKMstSizes> stocksize = new ArrayList<>();
     List<STKAltBarcodes> barcodes = new ArrayList<STKAltBarcodes>();
     List<STKBalance> balance = new ArrayList<STKBalance>();
     List<STKPrice> prices = new ArrayList<STKPrice>();
    List<STKPrice> promos = new ArrayList<STKPrice>();
    List<STKDailyStats> dailyStats = new ArrayList<>();
     List<STKMonthlyStats> monthlyStats = new ArrayList<>();
    /**
     * VAT percentage for the item's VatCode, set by SetupPage. CalcPrice divides by 1 +
     * VATRATE/100, so a rate of 15 turns Incl 115 into Excl 100. A value of 0 with a VatCode other
     * than "Z" disables the VAT recalculation in the price and cost dialogs.
     */
    float VATRATE = 0.0F;

    /**
     * Finishes the screen without setting a result. The power button, the back key and DB_INI
     * (when no item was passed) all call it.
     */
    void Out() {
        curActivity.finish();
    }

    /**
     * Reads the item from the extras and rebuilds the global session when it needs a restart. Out
     * only asks the activity to finish, so onCreate carries on with the calls that follow.
     */
    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("STKMASTER")) {
            STOCK = (StkMaster) extras.get("STKMASTER");
        }
        if (STOCK == null) {
            Out();
        }
        // When NeedsRestart is true, the global session is rebuilt from this screen's local
        // session (app id, then the user's parameters) before any server call is made.
        if (GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
        }
    }

     private ImageView imgLogo;
    private ImageView picMain;
    private TextView lblInfo,  lblBarcodes,lblBalances,lblPrices,lblDailyStats,lblMonthlyStats,lblSize;
    private View pnlBarcodes , pnlBalances , pnlPrices , pnlDailyStats , pnlMonthlyStats,pnlSize;
    /**
     * Swaps the header cloud icon when a "network_status" broadcast arrives while it is
     * registered, between onResume and onPause. A missing server_reachable extra counts as
     * unreachable and shows the crossed cloud.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null &&
                    intent.getAction().equalsIgnoreCase("network_status")) {
                // The icon defaults to the crossed cloud and changes only when the broadcast
                // reports the server as reachable.
                boolean serverReachable = intent.getBooleanExtra("server_reachable", false);
                Drawable img = ContextCompat.getDrawable(context, R.drawable.cloud_cross);

                if (serverReachable) {
                    img = ContextCompat.getDrawable(context, R.drawable.cloud);
                }

                imgLogo.setImageDrawable(img);
            }
        }
    };

    /**
     * Tag IDs are collected here during one scan session, then resolved in a single rolls lookup.
     * Guarded by its own monitor, as in onPause. Any other access must lock the same set.
     */
    private final Set<String> rfidTagBuffer = new HashSet<>();

    /** Read attempts per EPC; distinct identities, when present, take precedence per tag. */
    private final Map<String, Integer> rfidTagRawCounts = new HashMap<>();

    /** Distinct identities seen for each EPC. */
    private final Map<String, Set<String>> rfidTagIdentities = new HashMap<>();

    /**
     * Runs its callbacks on the main looper, so flushRfidScanBuffer and the no-tags timeout run on
     * the UI thread. A single removeCallbacksAndMessages(null) cancels both of them.
     */
    private final Handler rfidDebounceHandler = new Handler(Looper.getMainLooper());

    /** True while a manual scan burst is waiting for its results. */
    private boolean manualRfidScanPending;

    /**
     * Called by the scanner for each tag read. Blank IDs are dropped, and IDs are trimmed so they
     * compare equal to the trimmed roll numbers in FetchRfidRolls. Example: tag R1 read three
     * times with identity codes A, A and B leaves raw count 3 and identities {A, B}.
     */
    private final RfidReaderScanner.OnRfidScan rfidListener = (tagID, epidusCode) -> {
        if (tagID == null || tagID.isEmpty()) {
            return;
        }
        String normalizedTagId = tagID.trim();
        synchronized (rfidTagBuffer) {
            rfidTagBuffer.add(normalizedTagId);
            rfidTagRawCounts.merge(normalizedTagId, 1, Integer::sum);
            if (epidusCode != null && !epidusCode.isEmpty()) {
                rfidTagIdentities.computeIfAbsent(normalizedTagId, k -> new HashSet<>())
                        .add(epidusCode);
            }
        }
        // Drain the buffer a short while after the *last* scan so the reader can finish the read-session.
        rfidDebounceHandler.removeCallbacksAndMessages(null);
        // The reset removes every callback on this handler. The first read therefore also cancels
        // the 3300 ms no-tags timeout from beginRfidScanBurst, and after that only the flush ends
        // the burst.
        rfidDebounceHandler.postDelayed(this::flushRfidScanBuffer, RFID_DEBOUNCE_MS);
    };

    /**
     * Snapshots and clears all three collections inside one lock, so reads that arrive during the
     * server lookup start a new batch instead of being lost or counted twice. Clearing
     * manualRfidScanPending first stops the status-dialog dismiss handler from discarding results
     * that are already being resolved. An empty buffer returns without a lookup.
     */
    private void flushRfidScanBuffer() {
        manualRfidScanPending = false;
        Set<String> tags;
        Map<String, Integer> rawCounts;
        Map<String, Set<String>> identities;
        synchronized (rfidTagBuffer) {
            if (rfidTagBuffer.isEmpty()) {
                return;
            }
            // The identity map copy shares its inner sets, but clear drops them from the buffer
            // map, so later reads go into freshly created sets.
            tags = new HashSet<>(rfidTagBuffer);
            rawCounts = new HashMap<>(rfidTagRawCounts);
            identities = new HashMap<>(rfidTagIdentities);
            rfidTagBuffer.clear();
            rfidTagRawCounts.clear();
            rfidTagIdentities.clear();
        }
        FetchRfidRolls(tags, rawCounts, identities);
    }
    /**
     * Shows the user name and app name in bold. The cloud icon starts from
     * Utils.isNetworkConnected and is later replaced by networkStatusReceiver.
     */
    void loadHeader_Controls() {
        ImageButton btnPower = findViewById(R.id.btnPower);
        TextView lblHeader = this.findViewById(R.id.txtHeader);
         String HeaderText = "<b>" + session.USERNAME + "</b> - <b>" +
                getResources().getString(R.string.app_name) + "</b>";
        lblHeader.setText(Utils.fromHtml(HeaderText));

        btnPower.setOnClickListener(view -> Out());
        imgLogo = this.findViewById(R.id.imgLogo);
        Drawable img = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);
        if (Utils.isNetworkConnected(curActivity))
            img = ContextCompat.getDrawable(curActivity, R.drawable.cloud);
        imgLogo.setImageDrawable(img);
        // Tapping the connection icon opens the about screen.
        imgLogo.setOnClickListener(v -> Utils.OpenAbout(curActivity, ""));
    }

    private FloatingActionMenu vwActions, vwTools;

    /**
     * Binds the views and wires each floating action to its act* method, then starts SetupPage.
     * Binding must come first, because SetupPage's result calls RefreshMethod, which touches the
     * panels and the roll buttons.
     */
    void loadMain_Controls() {
        lblInfo = this.findViewById(R.id.lblInfo);
        picMain = this.findViewById(R.id.picMain);
        pnlBarcodes=this.findViewById(R.id.pnlBarcodes);
        lblBarcodes=this.findViewById(R.id.lblBarcodes);
        pnlBalances=this.findViewById(R.id.pnlBalances);
        lblBalances=this.findViewById(R.id.lblBalances);
        pnlPrices=this.findViewById(R.id.pnlPrices);
        lblPrices=this.findViewById(R.id.lblPrices);
        pnlDailyStats=this.findViewById(R.id.pnlDailyStats);
        lblDailyStats=this.findViewById(R.id.lblDailyStats);
        pnlMonthlyStats=this.findViewById(R.id.pnlMonthlyStats);
        lblMonthlyStats=this.findViewById(R.id.lblMonthlyStats);
        pnlSize=this.findViewById(R.id.pnlSize);
        lblSize=this.findViewById(R.id.lblSize);
        vwActions=this.findViewById(R.id.vwActions);
        subRolls=this.findViewById(R.id.subRolls);
        subScanRfid=this.findViewById(R.id.subScanRfid);
        FloatingActionButton btnHistory=this.findViewById(R.id.btnHistory);
        FloatingActionButton subChangePrice=this.findViewById(R.id.subChangePrice);
        FloatingActionButton subPrintPriceLabel=this.findViewById(R.id.subPrintPriceLabel);
        FloatingActionButton subPFIFile=this.findViewById(R.id.subPFIFile);
        vwTools=this.findViewById(R.id.vwTools);
        FloatingActionButton btnPriceTemplateSettings=this.findViewById(R.id.subPriceTemplateSettings);
        FloatingActionButton btnSettings=this.findViewById(R.id.subPrinterSettings);
        FloatingActionButton subSharedPFIFolder=this.findViewById(R.id.subSharedPFIFolder);

        btnPriceTemplateSettings.setOnClickListener(view -> actPriceTemplateSettings());
        btnSettings.setOnClickListener(view -> actSettingPrinter());
        subSharedPFIFolder.setOnClickListener(view -> actSettingPFI());
        subRolls.setOnClickListener(view -> actOpenRolls());
        subScanRfid.setOnClickListener(view -> actScanRfidRolls());
        subChangePrice.setOnClickListener(view -> actChangePrice());
        subPrintPriceLabel.setOnClickListener(view -> actPrintPriceLabel());
        subPFIFile.setOnClickListener(view -> actExtractPFIFile());
        // History opens through launchActivity, so the Status that RunHistoryActivity returns is
        // handled by the result callback below.
        btnHistory.setOnClickListener(v -> {
            CloseActions();
            Intent intent = new Intent(curActivity, RunHistoryActivity.class);
            intent.putExtra("STKMASTER", STOCK);
            launchActivity.launch(intent);
        });

        SetupPage();
    }

    /**
     * Collapses the action menu before an action opens its dialog.
     */
    void CloseActions() {
        vwActions.close(true);
    }

    /**
     * Only fabric items open RollsActivity. For any other item the tap just closes the menu.
     */
    void actOpenRolls() {
        CloseActions();
        if (STOCK.FabricItem.equalsIgnoreCase("Y")) {
            Intent intent = new Intent(curActivity, RollsActivity.class);
            intent.putExtra("STOCK", STOCK);
            launchActivity.launch(intent);
        }
    }

    /**
     * Starts a manual scan. It requests the Bluetooth connect and scan permissions from API level
     * S on, connects the reader with rfidListener and loads the item's rolls. It then limits the
     * reader to their numbers as EPCs and begins a scan burst. The menu button and the hardware
     * trigger keys both lead here, and non-fabric items return at once.
     */
    void actScanRfidRolls() {
        CloseActions();
        if (!STOCK.FabricItem.equalsIgnoreCase("Y")) {
            return;
        }
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,}: new String[]{};
        if (perms.length > 0) Utils.workPermissions(this, perms);
        RfidScannerFactory.getInstance().setListener(rfidListener);
        RfidScannerFactory.getInstance().connect(curActivity);
        StatusView(true, "Scanning RFID Tags...");
        Observable.fromCallable(() -> {
                    List<STKMstRolls> rolls = new ArrayList<>();
                    try {
                        // A failing call is caught here and yields an empty list, so onNext still
                        // runs and starts the burst.
                        rolls = GLOBAL_SESSION.connection.GetStockRolls(true, session.CO, session.BRANCH, STOCK.StockCode, "", 1, 9999, true);

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    return rolls;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMstRolls>>() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onComplete() {}
                    @Override
                    public void onNext(List<STKMstRolls> rollsList) {
                        try {
                            List<String> epcList = new ArrayList<>();
                            for (STKMstRolls roll : rollsList) {
                                // Roll numbers are trimmed the same way as tag IDs in
                                // rfidListener, so the filter and the later matching use the same
                                // strings.
                                epcList.add(String.valueOf(roll.RollNo).trim());
                            }
                            RfidScannerFactory.getInstance().setEpcFilter(epcList);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        // The burst starts whether or not the filter could be set.
                        beginRfidScanBurst();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // onError clears the filter with null and still starts the burst.
                        RfidScannerFactory.getInstance().setEpcFilter(null);
                        beginRfidScanBurst();
                    }
                });
    }

    /** Starts a scan burst; reports an error when no tags arrive within the scan window. */
    private void beginRfidScanBurst() {
        // The pending flag ties three paths together. flushRfidScanBuffer clears it when tags are
        // resolved, the dismiss listener cancels the scan only while it is set, and the timeout
        // reports "no tags" only while it is set.
        manualRfidScanPending = true;
        RfidScannerFactory.getInstance().triggerScan();
        // Closing the status dialog while the scan is still pending stops the reader, cancels the
        // debounce and drops every buffered read.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StatusDialog != null) {
                StatusDialog.setOnDismissListener(dialogInterface -> {
                    if (manualRfidScanPending) {
                        manualRfidScanPending = false;
                        rfidDebounceHandler.removeCallbacksAndMessages(null);
                        RfidScannerFactory.getInstance().stopScan();
                        synchronized (rfidTagBuffer) {
                            rfidTagBuffer.clear();
                            rfidTagRawCounts.clear();
                            rfidTagIdentities.clear();
                        }
                    }
                });
            }
        });
        // When no flush has run after 3300 ms and the buffer is empty, the status view closes and
        // "No RFID Tags Detected" is shown. If any tag arrived, the listener's reset has already
        // removed this callback.
        rfidDebounceHandler.postDelayed(() -> {
            if (!manualRfidScanPending) return;
            manualRfidScanPending = false;
            synchronized (rfidTagBuffer) { if (rfidTagBuffer.isEmpty()) { StatusView(false, ""); ErrorDialog("No RFID Tags Detected!!"); } return; }
        }, 3300L);
    }

    /**
     * Reloads all rolls for the item and keeps those whose trimmed roll number was scanned. Each
     * match gets a quantity: the count of distinct identity codes when any were reported,
     * otherwise the raw read count (default 1), and tags of the second kind are flagged count-only
     * for the adapter. Example: R1 read 5 times with codes {A, B} gets 2, and R2 read 3 times with
     * no codes gets 3 and is count-only. Scanned tags with no roll are ignored.
     */
    private void FetchRfidRolls(Set<String> tagIds,
                                Map<String, Integer> rawTagCounts,
                                Map<String, Set<String>> epidusIdentitiesByTag) {
        StatusView(true, "Loading Rolls...");
        Observable.fromCallable(() -> {
                    List<STKMstRolls> rolls = new ArrayList<>();
                    try {
                        rolls = GLOBAL_SESSION.connection.GetStockRolls(true, session.CO, session.BRANCH, STOCK.StockCode, "", 1, 9999, true);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    } return rolls;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMstRolls>>() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onComplete() {}
                    @Override
                    public void onNext(List<STKMstRolls> rollsList) {
                        StatusView(false, "");
                        try {
                            List<STKMstRolls> matched = new ArrayList<>();
                            Map<String, Integer> matchedItemQuantities = new HashMap<>();
                            Set<String> countOnlyTagIds = new HashSet<>();
                            for (STKMstRolls roll : rollsList) {
                                String rollTagId = String.valueOf(roll.RollNo).trim();
                                if (tagIds.contains(rollTagId)) {
                                    matched.add(roll);
                                    Set<String> identities = epidusIdentitiesByTag.get(rollTagId);
                                    if (identities != null && !identities.isEmpty()) {
                                        matchedItemQuantities.put(rollTagId, identities.size());
                                    } else {
                                        matchedItemQuantities.put(rollTagId,
                                                rawTagCounts.getOrDefault(rollTagId, 1));
                                        countOnlyTagIds.add(rollTagId);
                                    }
                                }
                            }
                            // When no scanned tag matches a roll, an error is shown instead of an
                            // empty list.
                            if (matched.isEmpty()) { ErrorDialog("No Matching Rolls Found For Scanned Tags!!"); return; }
                            ShowRfidRollsDialog(matched, matchedItemQuantities, countOnlyTagIds);
                        } catch (Exception e) { ErrorDialog(e.getMessage()); }
                    }
                    @Override public void onError(Throwable e) { StatusView(false, ""); ErrorDialog(e.getMessage()); }
                });
    }

    /**
     * Handles results from RollsActivity and RunHistoryActivity. Only RESULT_OK is processed, and
     * its data Intent must be present, because requireNonNull throws otherwise. A "MSG" extra
     * overrides "Message".
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            Intent gotActivityResult = activityResult.getData();
            if (activityResult.getResultCode() != Activity.RESULT_OK) return;
            session = new LOCAL_SESSION(curActivity);
             String RetStatus = "", RetMSG = "";
            Bundle extras = Objects.requireNonNull(gotActivityResult).getExtras();
            if (extras != null) {
                RetStatus = extras.containsKey("Status") ? extras.getString("Status") : "";
                RetMSG = extras.containsKey("Message") ? extras.getString("Message") : "";
                RetMSG = extras.containsKey("MSG") ? extras.getString("MSG") : RetMSG;
            }
            // "0" shows any message and redraws; "1" only shows the message; "x-1" passes status
            // "0" and the message to this screen's caller and closes; "x" closes; "xx" reruns
            // DB_INI. Any other status does nothing.
            switch (Objects.requireNonNull(RetStatus).toLowerCase()) {
                case "0":
                    if (!Objects.requireNonNull(RetMSG).isEmpty())
                        FatalError("SUB_FORM", RetMSG);
                    RefreshMethod();
                    break;
                case "1":
                    if (!Objects.requireNonNull(RetMSG).isEmpty())
                        FatalError("SUB_FORM", RetMSG);
                    break;
                case "x-1":
                    Intent outint = new Intent();
                    outint.putExtra("Status", "0");
                    outint.putExtra("MSG", RetMSG);
                    setResult(Activity.RESULT_OK, outint);
                    curActivity.finish();
                    break;
                case "x":
                    curActivity.finish();
                    break;
                case "xx":
                    DB_INI();
                    break;

            }
        }
    });

    /**
     * Lists the matched rolls with their quantities. While an earlier results dialog is still
     * open, new results are dropped.
     */
    private void ShowRfidRollsDialog(List<STKMstRolls> listOfRolls, Map<String, Integer> tagCountByRoll, Set<String> countOnlyTagIds) {
        // Check if the rfidRollsDialog is already created and showing, if not then instantiate and show it
        if (rfidRollsDialog != null && rfidRollsDialog.isShowing()) {
            return;
        }

        // The final local lets the lambdas below close this instance even after the field is
        // reassigned.
        final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
        rfidRollsDialog = dialog;
        dialog.setContentView(R.layout.dialog_list);
        // Find views from the dialog layout
        TextView title = dialog.findViewById(R.id.title);
        ListView list = dialog.findViewById(R.id.lstResults);
        ImageButton close = dialog.findViewById(R.id.btnClose);
        close.setOnClickListener(view -> dialog.dismiss());

        // Set up the adapter for the list of rolls
        RfidRollsAdapter adapter = new RfidRollsAdapter(curActivity, listOfRolls, tagCountByRoll, countOnlyTagIds);
        list.setAdapter(adapter);

        // A row's button closes the list and asks for confirmation before printing that roll's
        // label.
        adapter.setOnBtnClickListener((view, pos) -> {
            try {
                final STKMstRolls roll = listOfRolls.get(pos);
                dialog.dismiss();
                actPrintRollLabel(roll);
            } catch (Exception e) {
                ErrorDialog(e.getMessage());
            }
        });

        title.setText(Utils.fromHtml("Scanned Rolls (RFID):"));
        StatusView(false, "");
        dialog.show();
    }

    /**
     * Confirms and prints a label for one roll using the shared dialog_. It does nothing while
     * dialog_ is showing.
     */
    void actPrintRollLabel(STKMstRolls mstRolls) {
        if (dialog_ != null && dialog_.isShowing()) return;
        if (dialog_ == null) dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        String message = "Are You Sure,You Want To Print Roll Label For <b>#" + mstRolls.RollNo + "</b>?<br>";

        dialog_.setContentView(R.layout.dialog_query);
        TextView title = dialog_.findViewById(R.id.title);
        TextView txt = dialog_.findViewById(R.id.message);
        ImageButton close = dialog_.findViewById(R.id.btnClose);
        close.setOnClickListener(view -> dialog_.dismiss());
        Button btnYes = dialog_.findViewById(R.id.btnYes);
        Button btnNo = dialog_.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view -> dialog_.dismiss());
        btnYes.setOnClickListener(view -> {
            try {
                PrintRollLabel(mstRolls);
                dialog_.dismiss();
            } catch (Exception e) {
                ErrorDialog(e.getMessage());
            }
        });
        btnNo.setText("[NO]");
        btnYes.setText("[YES]");
        txt.setText(Utils.fromHtml(message));
        title.setText(Utils.fromHtml("Print Roll Label:"));
        // SOFT_INPUT_STATE_VISIBLE requests the keyboard when the dialog shows.
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false, "");
        dialog_.show();
    }

    /**
     * Fills the price-label template with item fields and the roll number, then prints it. Only
     * ZEB_NET and ZEB_BT are handled; any other device shows a setup error whose close opens the
     * printer settings. Prices come from the first entry in prices, and all six price placeholders
     * become "0.00" when the list is empty.
     */
    private void PrintRollLabel(STKMstRolls mstRolls) {
        try {
            STKPrice price = !prices.isEmpty() ? prices.get(0) : null;
            // The roll number fills @RFID and @CODE, and also @BARCODE when the item itself has no
            // barcode.
            String pCode = mstRolls.RollNo + ("");
            final String Barcode = mstRolls.RollNo + ("");

            // This is the template chosen in actPriceTemplateSettings. When it is missing, the
            // method ends with an error before any printer is contacted.
            SysPrintTemplate sysTemplate = GLOBAL_SESSION.myDB.getSysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE);

            if (null != sysTemplate) {
                HashMap<String, String> values = new HashMap<>();
                values.put("@RFID", pCode);
                values.put("@TITLE", STOCK.Description1);
                values.put("@DESCRIPTION2", STOCK.Description2);
                values.put("@DESCRIPTION1", STOCK.Description1);
                values.put("@DESCRIPTION3", STOCK.Description3);
                values.put("@STOCKCODE", STOCK.StockCode);
                values.put("@LINKCODE", STOCK.LinkCode);
                values.put("@PACKSIZE", STOCK.PackSize);
                values.put("@VARIANT", STOCK.Variant);
                values.put("@BARCODE", !STOCK.Barcode.isEmpty() ? STOCK.Barcode : Barcode);
                values.put("@PRICECODE", STOCK.PriceCode);
                values.put("@CODE", Barcode);
                values.put("@BINLOCATION", STOCK.Binlocation);
                values.put("@SUPPLIERCODE", STOCK.SupplierCode);
                values.put("@WEIGHT", String.valueOf(STOCK.Weight));
                values.put("@BREADTH", String.valueOf(STOCK.ItemBreadth));
                values.put("@HEIGHT", String.valueOf(STOCK.ItemHeight));
                values.put("@LENGTH", String.valueOf(STOCK.ItemLength));
                values.put("@SQMBOX", String.valueOf(STOCK.SqmBox));
                values.put("@TAREWEIGHT", String.valueOf(STOCK.TareWeight));
                values.put("@TILESIZE", STOCK.TileSize);
                values.put("@TILEGRADE", STOCK.TileGrade);
                values.put("@UNITSIZE", String.valueOf(STOCK.Units));

                if (null != price) {
                    values.put("@SELLINGPRICE", Utils.formatDecimal(price.Incl));
                    values.put("@INCL", Utils.formatDecimal(price.Incl));
                    values.put("@EXCL", Utils.formatDecimal(price.Excl));
                    // Unit values divide by Units when it is non-zero, so Incl 10.00 with Units 4
                    // gives 2.50. With Units 0 the full price is used.
                    values.put("@UNITPRICE", STOCK.Units != 0 ? Utils.formatDecimal(price.Incl / STOCK.Units) : Utils.formatDecimal(price.Incl));
                    values.put("@UNITINCL", STOCK.Units != 0 ? Utils.formatDecimal(price.Incl / STOCK.Units) : Utils.formatDecimal(price.Incl));
                    values.put("@UNITEXCL", STOCK.Units != 0 ? Utils.formatDecimal(price.Excl / STOCK.Units) : Utils.formatDecimal(price.Excl));
                } else {
                    values.put("@SELLINGPRICE", "0.00");
                    values.put("@INCL", "0.00");
                    values.put("@EXCL", "0.00");
                    values.put("@UNITPRICE", "0.00");
                    values.put("@UNITINCL", "0.00");
                    values.put("@UNITEXCL", "0.00");
                }

                // Prepare the body with values
                String body_ = sysTemplate.BODY;
                // Placeholders are replaced as plain text in HashMap order. None of these keys
                // occurs inside another key, so the order does not change the result; adding a key
                // that is contained in another would make it order-dependent.
                for ( Map.Entry<String, String> entry  : values.entrySet() )
                    body_ = body_.replace (entry.getKey(), entry.getValue());

                // Because the device type is upper-cased, a stored type matches the cases
                // regardless of its letter case.
                switch (GLOBAL_SESSION.PRINTER_DEVICE.toUpperCase()) {
                    case "ZEB_NET":
                    case "ZEB_BT":
                        StatusView(true, "Please Wait...");
                        final String finalBody1 = body_;
                        Observable.fromCallable(() -> {
                                    SparseArray<String> map_ = new SparseArray<>();
                                    try {
                                        // For Bluetooth, any existing connection is closed first,
                                        // and the finally block closes it again after printing.
                                        // The network path has no disconnect here.
                                        if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) {
                                            myPrinter.Zebra_Disconnect();
                                            map_ = myPrinter.Zebra_BTConnect(GLOBAL_SESSION.PRINTER_MACID);
                                        } else
                                            map_ = myPrinter.Zebra_NetConnect(GLOBAL_SESSION.PRINTER_IP, Utils.String2Int(GLOBAL_SESSION.PRINTER_PORT));
                                        // The label is sent only when the connect result code is
                                        // "0". Otherwise the connect result itself is reported in
                                        // onNext.
                                        if (Utils.Number_Map_String(map_, 0).equalsIgnoreCase("0")) {
                                            map_ = PrintUtil.Price_Label_CPCL(myPrinter, finalBody1);
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                        // Exceptions come back as code E-0006 with the exception
                                        // message, the same shape as the printer results, so
                                        // onNext handles both.
                                        map_.put(0, "E-0006");
                                        map_.put(1, e.getMessage());
                                        return map_;
                                    } finally {
                                        if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) {
                                            myPrinter.Zebra_Disconnect();
                                        }
                                    }
                                    return map_;
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(SparseArray<String> map) {
                                        StatusView(false, "");
                                        try {
                                            boolean status = Utils.Number_Map_String(map, 0).equalsIgnoreCase("0");
                                            if (status) {
                                                SuccessDialog("Label Printed!");
                                            } else {
                                                ErrorDialog("Oops" + Utils.Number_Map_String(map, 1));
                                            }
                                        } catch (Exception e) {
                                            ErrorDialog(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ErrorDialog(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        break;
                    default:
                        ErrorDialog("Please Setup Printer!!", new DialogListenerCallback() {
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
            } else {
                ErrorDialog("Please Setup Printing Template!");
            }
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }
    }

    /**
     * Opens the price editor only when MOD_Access entry 72 is "Y". The spinner lists the objects
     * in prices, and CalcPrice writes into those same STKPrice objects, so edits show in prices
     * before the server confirms them. Save completes the price with CalcPrice and sends it
     * through ProcessPriceChange.
     */
    void actChangePrice() {
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) return;
        String access = Utils.Number_Map_String(GLOBAL_SESSION.MOD_Access, 72);
        if (access.equalsIgnoreCase("Y")) {
            if (dialog_ == null) dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
            StringBuilder message = new StringBuilder();
            message.append("<b>").append(STOCK.Description1).append("</b><br>");
            dialog_.setContentView(R.layout.dialog_change_price);
            TextView title = dialog_.findViewById(R.id.title);
            final TextInputEditText txtIncl = dialog_.findViewById(R.id.txtIncl);
            final TextInputEditText txtExcl = dialog_.findViewById(R.id.txtExcl);
            Spinner spinner = dialog_.findViewById(R.id.spPriceCode);
            TextView txt = dialog_.findViewById(R.id.message);
            ImageButton close = dialog_.findViewById(R.id.btnClose);
            close.setOnClickListener(view -> dialog_.dismiss());

            txt.setText(Utils.fromHtml(message.toString()));
            Button button = dialog_.findViewById(R.id.button);

            spinner.setAdapter(new SpPriceAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, prices));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a price type runs CalcPrice on the stored entry, which rounds Incl
                    // and recomputes Excl, MUP and GP before the fields are filled.
                    STKPrice price = prices.get(position);
                    if (price != null) {
                        price = CalcPrice(price);
                        txtIncl.setText(Utils.formatDecimal(price.Incl));
                        txtExcl.setText(Utils.formatDecimal(price.Excl));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Leaving Incl zeroes Excl so that CalcPrice derives Excl from the new Incl. This runs
            // only when a VAT rate is known or the item is zero-rated ("Z").
            txtIncl.setOnFocusChangeListener((view, b) -> {
                if (!b && (VATRATE != 0 || STOCK.VatCode.equalsIgnoreCase("Z"))) {
                    STKPrice price = (STKPrice) spinner.getSelectedItem();
                    if (price != null) {
                        price.Incl = Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                        price.Excl = 0f;
                        price = CalcPrice(price);
                        txtIncl.setText(Utils.formatDecimal(price.Incl));
                        txtExcl.setText(Utils.formatDecimal(price.Excl));
                    }
                }
            });

            // Leaving Excl zeroes Incl so that CalcPrice takes its Excl branch. For example, Excl
            // 100 at 15% gives Incl 115, and the final rounding step then recomputes Excl from
            // that Incl.
            txtExcl.setOnFocusChangeListener((view, b) -> {
                if (!b && (VATRATE != 0 || STOCK.VatCode.equalsIgnoreCase("Z"))) {
                    STKPrice price = (STKPrice) spinner.getSelectedItem();
                    if (price != null) {
                        price.Incl = 0f;
                        price.Excl = Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                        price = CalcPrice(price);
                        txtIncl.setText(Utils.formatDecimal(price.Incl));
                        txtExcl.setText(Utils.formatDecimal(price.Excl));
                    }
                }
            });

            button.setOnClickListener(view -> {
                try {
                    STKPrice price = (STKPrice) spinner.getSelectedItem();
                    if (price != null) {
                        // Both fields are read back, but CalcPrice gives Incl priority whenever it
                        // is above zero, so the typed Excl only counts when Incl is 0.
                        price.Excl = Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                        price.Incl = Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                        price = CalcPrice(price);
                        ProcessPriceChange(price);
                        dialog_.dismiss();
                    } else {
                        ErrorDialog("Please Select Valid Price Type");
                    }
                } catch (Exception e) {
                    ErrorDialog(e.getMessage());
                    dialog_.dismiss();
                }
            });
            title.setText(Utils.fromHtml("Change Selling Price:"));
            Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            StatusView(false, "");
            dialog_.show();
        } else
            ErrorDialog("You Don't Have Permission To Update Prices.\nAccess No: 72\nModule: STK");
    }

    /**
     * Completes a price from whichever of Incl, Excl, MUP or GP is set, in that priority order. It
     * then rounds Incl with sld_Price_Rounding and the price's Rounding value, takes Excl back
     * from Incl and updates MUP and GP against cost. Cost is CostExcl for cost_parameter "L",
     * AvgCostExcl for "A", and 0 otherwise. It returns the object it was given after changing it,
     * or null when anything throws.
     */
    STKPrice CalcPrice(STKPrice price) {
        try {
            float cost = 0;
            if (cost_parameter.equalsIgnoreCase("L")) cost = STOCK.CostExcl;
            if (cost_parameter.equalsIgnoreCase("A")) cost = STOCK.AvgCostExcl;

            if (price.Incl > 0)
                price.Excl = Utils.sg_RoundTo(price.Incl / (1 + VATRATE / 100), STOCK.SellDecimal);
            if (price.Excl > 0 && price.Incl == 0)
                price.Incl = Utils.sg_RoundTo(price.Excl * (1 + VATRATE / 100), STOCK.SellDecimal);
            // Markup path: with cost 80 and MUP 25, Excl = 80 * 125 / 100 = 100.00, and at 15% VAT
            // Incl = 100 + 15 = 115.
            if (price.Excl == 0 && price.Incl == 0 && price.MUP > 0) {
                price.Excl = cost * ((price.MUP + 100) / 100);
                price.Excl = Utils.sg_RoundTo(price.Excl, 2);
                price.Incl = price.Excl + Utils.sg_RoundTo(price.Excl * VATRATE / 100, STOCK.SellDecimal);
            }
            // Gross-profit path, used only when MUP is 0: with cost 80 and GP 20, Excl = 80 / 80 *
            // 100 = 100.00.
            if (price.Excl == 0 && price.Incl == 0 && price.MUP == 0 && price.GP > 0) {
                price.Excl = cost / (100 - price.GP) * 100;
                price.Excl = Utils.sg_RoundTo(price.Excl, 2);
                price.Incl = price.Excl + Utils.sg_RoundTo(price.Excl * VATRATE / 100, STOCK.SellDecimal);
            }


            // Every path ends here. Incl is rounded to 2 places and by the price's rounding rule,
            // then Excl is taken back from it, so Excl always follows the final Incl.
            price.Incl = Utils.sg_RoundTo(price.Incl, 2);
            price.Incl = Utils.sld_Price_Rounding(price.Incl, price.Rounding);
            price.Excl = Utils.sg_RoundTo(price.Incl / (1 + VATRATE / 100), STOCK.SellDecimal);

            // Example with VAT 15, cost 80, Incl 115 and SellDecimal 2, where the rounding rule
            // leaves 115.00: Excl is 100.00 and profit is 20, so MUP = 20/80 = 25.00 and GP =
            // 20/100 = 20.00. When profit is zero, or cost is zero for MUP, the earlier values are
            // kept.
            float PROFIT = price.Excl - cost;
            if (cost > 0 && PROFIT != 0) {
                price.MUP = Utils.sg_RoundTo((PROFIT / cost) * 100, STOCK.SellDecimal);
            }
            if (PROFIT != 0 && price.Excl > 0) {
                price.GP = Utils.sg_RoundTo((PROFIT / price.Excl) * 100, STOCK.SellDecimal);
            }
            return price;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the edited price to UpdatePrice on an io thread, together with the description,
     * variant, costing flag, decimals, VAT rate and supplier cost. On code "0" it shows the server
     * message and calls RefreshMethod, which redraws from the in-memory lists. Otherwise it shows
     * the message, and exceptions arrive as E-0006.
     */
    void ProcessPriceChange(STKPrice PRICE){
        StatusView(true,"Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> result =new SparseArray<>();
            try {
                PRICE.StockCode=STOCK.StockCode;
                PRICE.LinkCode=STOCK.LinkCode;
                // AlwaysOnline is "Y" only when CO_Param entry 49 is "Y" and the item is online
                // ranged.
                String AlwaysOnline=Utils.Number_Map_String(GLOBAL_SESSION.CO_Param,49).equalsIgnoreCase("Y")&&STOCK.OnlineRange.equalsIgnoreCase("Y")?"Y":"N";
                String DiscountName=Utils.Number_Map_String(GLOBAL_SESSION.BR_Param,134);
                float SupplierCost=0.f;
                // Supplier cost follows cost_parameter: LISTCOSTEXCL for "L", AvgCostExcl for "A",
                // and 0 for any other value.
                if(cost_parameter.equalsIgnoreCase("L"))SupplierCost=STOCK.LISTCOSTEXCL;
                if(cost_parameter.equalsIgnoreCase("A"))SupplierCost=STOCK.AvgCostExcl;
                result=GLOBAL_SESSION.connection.UpdatePrice(STOCK.Description1,STOCK.Variant,cost_parameter,AlwaysOnline,DiscountName,STOCK.SellDecimal,VATRATE,SupplierCost,PRICE);
                return result;
            }catch (Exception ex){
                ex.fillInStackTrace();
                result.put(0,"E-0006");
                result.put(1,ex.getMessage());
                return result;
            }
        }).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        StatusView(false,"");
                        try {
                            if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                SuccessDialog(Utils.Number_Map_String(result,1));
                                RefreshMethod();
                            }else{
                                ErrorDialog(Utils.Number_Map_String(result,1));
                            }
                        }catch (Exception ex){
                            ErrorDialog(ex.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //------------------------------------------------------
    //CHANGE STOCK COST
    //-------------------------------------------------------------------
    void actChangeCost(){
        // Edits one of three costs (buy, last or supplier list) and queues the change as a
        // RunHistory record through SaveRecord, rather than calling the server directly. The
        // spinner fills both fields from the matching STOCK costs. On focus loss, one field is
        // recomputed from the other with the VAT rate.
        StringBuilder Info = new StringBuilder();
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) {return;}
        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }
        Info.append("<b>").append(STOCK.Description1).append("</b><br>");
        dialog_.setContentView(R.layout.dialog_change_price);
        TextView dTitle = dialog_.findViewById(R.id.title);
        TextInputEditText txtIncl = dialog_.findViewById(R.id.txtIncl);
        TextInputEditText  txtExcl= dialog_.findViewById(R.id.txtExcl);
        Spinner PriceList=dialog_.findViewById(R.id.spPriceCode);
        TextView dMessage = dialog_.findViewById(R.id.message);
        TextView lblHeader=dialog_.findViewById(R.id.lblPriceCode);
        lblHeader.setText("Cost Type");
        ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        dMessage.setText(Utils.fromHtml(Info.toString()));
        Button btnOk = dialog_.findViewById(R.id.button);
        // Entries are parsed with StripCode, and both switches below expect it to return the
        // leading B, C or S.
        String[] COST_TYPES={"B - BUY COST","C - LAST COST","S - SUPPLIER LIST COST"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,COST_TYPES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PriceList.setAdapter(adapter);
        PriceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String ValueStrings=COST_TYPES[position];
                if(ValueStrings==null)return;
                String ValueString=Utils.StripCode(ValueStrings);
                switch (ValueString) {
                    case "B":
                        txtIncl.setText(Utils.formatDecimal(STOCK.BuyCostIncl));
                        txtExcl.setText(Utils.formatDecimal(STOCK.BuyCostExcl));
                        break;
                    case "C":
                        txtIncl.setText(Utils.formatDecimal(STOCK.CostIncl));
                        txtExcl.setText(Utils.formatDecimal(STOCK.CostExcl));
                        break;
                    case "S":
                        txtIncl.setText(Utils.formatDecimal(STOCK.LISTCOSTINCL));
                        txtExcl.setText(Utils.formatDecimal(STOCK.LISTCOSTEXCL));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        txtIncl.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                //when a VAT rate is set or the item is zero-rated, recalc the excl amount
                if(VATRATE!=0||STOCK.VatCode.equalsIgnoreCase("Z")){
                    float Incl=Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                    float Excl=Utils.CalculateExcl(Incl,VATRATE);
                    txtIncl.setText(Utils.formatDecimal(Incl));
                    txtExcl.setText(Utils.formatDecimal(Excl));
                }
            }
        });
        txtExcl.setOnFocusChangeListener((v, hasFocus) -> {
            if(!hasFocus){
                //when a VAT rate is set or the item is zero-rated, recalc the incl amount
                if(VATRATE!=0||STOCK.VatCode.equalsIgnoreCase("Z")){
                    float Excl=Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                    float Incl=Utils.CalculateIncl(Excl,VATRATE);
                    txtExcl.setText(Utils.formatDecimal(Excl));
                    txtIncl.setText(Utils.formatDecimal(Incl));
                }
            }
        });
        btnOk.setOnClickListener(view -> {
            try{
                String ValueString=(String)PriceList.getSelectedItem();
                if(ValueString!=null){
                       RunHistory HEADER= new RunHistory();
                       HEADER.BRANCH=session.BRANCH;
                       HEADER.CO=session.CO;
                       HEADER.MODCODE=GLOBAL_SESSION.CURRENT_MODULE;
                       HEADER.STOCKCODE=STOCK.StockCode;
                       HEADER.LINKCODE=STOCK.LinkCode;
                    // TXTP picks the cost being changed: STKBCU for buy, STKLCU for last and
                    // STKSLU for supplier list. ACTION copies it just below.
                    switch (Utils.StripCode(ValueString)) {
                        case "B":
                            HEADER.TXTP="STKBCU";
                            break;
                        case "C":
                            HEADER.TXTP="STKLCU";
                            break;
                        case "S":
                            HEADER.TXTP="STKSLU";
                            break;
                    }
                        HEADER.ACTION=HEADER.TXTP;
                        float Incl=Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString());
                        float Excl=Utils.String2Float(Objects.requireNonNull(txtExcl.getText()).toString());
                        // VALUE1 carries Incl and VALUE2 Excl exactly as typed; no range check is
                        // applied.
                        HEADER.VALUE1=Incl;
                        HEADER.VALUE2=Excl;
                        HEADER.VALUE3=0f;
                        HEADER.VALUE4=0f;
                        HEADER.VALUE5=0f;
                        HEADER.TEXT1="";
                        HEADER.TEXT2="";
                        HEADER.TEXT3="";
                        HEADER.TEXT4="";
                        HEADER.TEXT5="";
                        HEADER.DTOUSER=session.USERCODE;
                        HEADER.DTO=Utils.dateFullFormat.format(new Date());
                        // STATUS starts at "0", and SaveRecord changes it to "9" once the server
                        // accepts the record.
                        HEADER.STATUS="0";
                        HEADER.Description1=STOCK.Description1;
                        HEADER.Description2=STOCK.Description2;
                        HEADER.Account=STOCK.Supplier;
                        HEADER.PriceCode="";
                        StatusView(true,"Saving Query....");
                        SaveRecord(HEADER);
                        dialog_.dismiss();
                }else {
                    msgDialog=Utils.MessageDialog(curActivity,"Error","Please Select Valid Cost Type",1);
                    msgDialog.show();
                }
            }catch (Exception e){
                msgDialog=Utils.MessageDialog(curActivity,"Error",e.getMessage(),1);
                msgDialog.show();
                dialog_.dismiss();
            }
        });
        dTitle.setText(Utils.fromHtml("Change Cost:"));
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog_.show();
    }
    //------------------------------------------------------
    //CHANGE BARCODE
    //-------------------------------------------------------------------
    void actChangeBarcodes(){
        // Queues a barcode change (TXTP STKBAR) with the new barcode in TEXT1. The field is
        // pre-filled with the current barcode.
        StringBuilder Info = new StringBuilder();
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) {return;}
        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }
        Info.append("<b>").append(STOCK.Description1).append("</b><br>");
        dialog_.setContentView(R.layout.dialog_change_barcode);
        TextView dTitle = dialog_.findViewById(R.id.title);
        TextInputEditText txtCode = dialog_.findViewById(R.id.txtCode);
        txtCode.setText(STOCK.Barcode);
        TextView dMessage = dialog_.findViewById(R.id.message);
        ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        dMessage.setText(Utils.fromHtml(Info.toString()));
        Button btnOk = dialog_.findViewById(R.id.button);
        btnOk.setOnClickListener(view -> {
            try{
                RunHistory HEADER= new RunHistory();
                HEADER.BRANCH=session.BRANCH;
                HEADER.CO=session.CO;
                HEADER.MODCODE=GLOBAL_SESSION.CURRENT_MODULE;
                HEADER.STOCKCODE=STOCK.StockCode;
                HEADER.LINKCODE=STOCK.LinkCode;
                HEADER.TXTP="STKBAR";
                HEADER.ACTION=HEADER.TXTP;
                HEADER.VALUE1=0f;
                HEADER.VALUE2=0f;
                HEADER.VALUE3=0f;
                HEADER.VALUE4=0f;
                HEADER.VALUE5=0f;
                HEADER.TEXT1=Objects.requireNonNull(txtCode.getText()).toString();
                HEADER.TEXT2="";
                HEADER.TEXT3="";
                HEADER.TEXT4="";
                HEADER.TEXT5="";
                HEADER.DTOUSER=session.USERCODE;
                HEADER.DTO=Utils.dateFullFormat.format(new Date());
                HEADER.STATUS="0";
                HEADER.Description1=STOCK.Description1;
                HEADER.Description2=STOCK.Description2;
                HEADER.Account=STOCK.Supplier;
                HEADER.PriceCode="";
                // An empty barcode is refused with a message, and the dialog stays open for
                // correction.
                if(!HEADER.TEXT1.isEmpty()){
                    StatusView(true,"Saving Query....");
                    SaveRecord(HEADER);
                    dialog_.dismiss();
                }else{
                    msgDialog=Utils.MessageDialog(curActivity,"Error","Please Enter Barcode",1);
                    msgDialog.show();
                }
            }catch (Exception e){
                msgDialog=Utils.MessageDialog(curActivity,"Error",e.getMessage(),1);
                msgDialog.show();
                dialog_.dismiss();
            }
        });
        dTitle.setText(Utils.fromHtml("Barcode Update:"));
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog_.show();
    }
    /**
     * Queues a purchase order request (TXTP PURORD) with the typed quantity in VALUE1.
     */
    void actPlacePurchaseOrder(){
        StringBuilder Info = new StringBuilder();
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) {return;}
        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }
        Info.append("<b>").append(STOCK.Description1).append("</b><br>");
        dialog_.setContentView(R.layout.dialog_place_order);
        TextView dTitle = dialog_.findViewById(R.id.title);
        TextInputEditText txtQuantity = dialog_.findViewById(R.id.txtQuantity);
        TextView dMessage = dialog_.findViewById(R.id.message);
        dMessage.setText(Utils.fromHtml(Info.toString()));
        Button btnOk = dialog_.findViewById(R.id.button);
        btnOk.setOnClickListener(view -> {
            try{
                RunHistory HEADER= new RunHistory();
                HEADER.BRANCH=session.BRANCH;
                HEADER.CO=session.CO;
                HEADER.MODCODE=GLOBAL_SESSION.CURRENT_MODULE;
                HEADER.STOCKCODE=STOCK.StockCode;
                HEADER.LINKCODE=STOCK.LinkCode;
                HEADER.TXTP="PURORD";
                HEADER.ACTION=HEADER.TXTP;
                HEADER.VALUE1=Utils.String2Float(Objects.requireNonNull(txtQuantity.getText()).toString());
                HEADER.VALUE2=0f;
                HEADER.VALUE3=0f;
                HEADER.VALUE4=0f;
                HEADER.VALUE5=0f;
                HEADER.TEXT1="";
                HEADER.TEXT2="";
                HEADER.TEXT3="";
                HEADER.TEXT4="";
                HEADER.TEXT5="";
                HEADER.DTOUSER=session.USERCODE;
                HEADER.DTO=Utils.dateFullFormat.format(new Date());
                HEADER.STATUS="0";
                HEADER.Description1=STOCK.Description1;
                HEADER.Description2=STOCK.Description2;
                HEADER.Account=STOCK.Supplier;
                HEADER.PriceCode="";
                // A quantity of 0 or less is refused, and the dialog stays open.
                if(HEADER.VALUE1>0){
                    StatusView(true,"Saving Query....");
                    SaveRecord(HEADER);
                    dialog_.dismiss();
                }else{
                    msgDialog=Utils.MessageDialog(curActivity,"Error","Please Enter Quantity",1);
                    msgDialog.show();
                }
            }catch (Exception e){
                msgDialog=Utils.MessageDialog(curActivity,"Error",e.getMessage(),1);
                msgDialog.show();
                dialog_.dismiss();
            }
        });
        dTitle.setText(Utils.fromHtml("Place Purchase Order:"));
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog_.show();
    }
    /**
     * After confirmation, queues a label print request (TXTP STKLBL with TEXT1 "Y") through
     * SaveRecord instead of printing on this device.
     */
    void actQueryPriceLabel(){
        StringBuilder Info = new StringBuilder();
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) {return;}
        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }
        Info.append("Are You Sure,You Want To Query Print Label For <b>").append(STOCK.Description1).append("</b>?<br>");
        dialog_.setContentView(R.layout.dialog_query);
        TextView dTitle = dialog_.findViewById(R.id.title);
        TextView dMessage = dialog_.findViewById(R.id.message);
        ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        Button btnYes = dialog_.findViewById(R.id.btnYes);
        Button btnNo = dialog_.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view -> dialog_.dismiss());
        btnYes.setOnClickListener(view -> {
            try{
                RunHistory HEADER= new RunHistory();
                HEADER.BRANCH=session.BRANCH;
                HEADER.CO=session.CO;
                HEADER.MODCODE=GLOBAL_SESSION.CURRENT_MODULE;
                HEADER.STOCKCODE=STOCK.StockCode;
                HEADER.LINKCODE=STOCK.LinkCode;
                HEADER.TXTP="STKLBL";
                HEADER.ACTION=HEADER.TXTP;
                HEADER.VALUE1=0f;
                HEADER.VALUE2=0f;
                HEADER.VALUE3=0f;
                HEADER.VALUE4=0f;
                HEADER.VALUE5=0f;
                HEADER.TEXT1="Y";
                HEADER.TEXT2="";
                HEADER.TEXT3="";
                HEADER.TEXT4="";
                HEADER.TEXT5="";
                HEADER.DTOUSER=session.USERCODE;
                HEADER.DTO=Utils.dateFullFormat.format(new Date());
                HEADER.STATUS="0";
                HEADER.Description1=STOCK.Description1;
                HEADER.Description2=STOCK.Description2;
                HEADER.Account=STOCK.Supplier;
                HEADER.PriceCode="";
                StatusView(true,"Saving Query....");
                SaveRecord(HEADER);
                dialog_.dismiss();
            }catch (Exception e){
                ErrorDialog(e.getMessage());
            }
        });
        btnNo.setText("[NO]");
        btnYes.setText("[YES]");
        dMessage.setText(Utils.fromHtml(Info.toString()));
        dTitle.setText(Utils.fromHtml("Query Print Price Label:"));
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog_.show();
    }

    /**
     * Confirms and then prints a label for the first entry in prices through PrintLabelPrice. With
     * an empty list, get(0) throws, the catch shows its message and the dialog stays open.
     */
    void actPrintPriceLabel() {
        CloseActions();

        if (dialog_ != null) {
            if (dialog_.isShowing()) {
                return;
            }
        }

        if (dialog_ == null) {
            dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
        }

        String message = "Are You Sure,You Want To Print Label For <b>" + STOCK.Description1 + "</b>?<br>";
        dialog_.setContentView(R.layout.dialog_query);
        TextView title = dialog_.findViewById(R.id.title);
        TextView txtMessage = dialog_.findViewById(R.id.message);
        ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(view -> dialog_.dismiss());
        Button btnYes = dialog_.findViewById(R.id.btnYes);
        Button btnNo = dialog_.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view -> dialog_.dismiss());
        btnYes.setOnClickListener(view -> {
            try {
                PrintLabelPrice(prices.get(0));
                dialog_.dismiss();

            } catch (Exception e) {
                ErrorDialog(e.getMessage());
            }
        });
        btnNo.setText("[NO]");
        btnYes.setText("[YES]");
        txtMessage.setText(Utils.fromHtml(message));
        title.setText(Utils.fromHtml("Print Price Label:"));
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false, "");
        dialog_.show();
    }

    /**
     * Exports one selected price as a pair of I1/M1 files to the SMB share described by settings
     * 300 to 304. Without a host or share name it shows the setup form first; a successful test
     * saves the settings, reloads GLOBAL_SESSION and calls this method again, which then takes the
     * export branch. The export branch lists the prices, and tapping one builds both files on an
     * io thread and copies them to the share.
     */
    void actExtractPFIFile() {
        CloseActions();


        if (dialog_ != null) {
            if (dialog_.isShowing()) {
                return;
            }
        }
        if (pfiBrowserDialog != null) {
            if (pfiBrowserDialog.isShowing()) {
                return;
            }
        }

        // Settings 300 to 304 hold, in order, host, user, password, domain and share name. The
        // same keys are written by the save handlers.
        String smbHost = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 300);
        String smbUser = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 301);
        String smbPassword = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 302);
        String smbDomain = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 303);
        String smbShareName = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 304);
        // Only host and share name are required to skip setup; user, password and domain may be
        // empty.
        if (smbHost.isEmpty() || smbShareName.isEmpty()) {
            if (dialog_ == null) {
                dialog_ = new BoldDialog(curActivity, Gravity.CENTER);
            }
            dialog_.setContentView(R.layout.dialog_samba_setup);
            TextView title = dialog_.findViewById(R.id.title);
            TextInputEditText smbHostTxt = dialog_.findViewById(R.id.txtHost);
            TextInputEditText smbShareNameTxt = dialog_.findViewById(R.id.txtShareName);
            TextInputEditText smbUserTxt = dialog_.findViewById(R.id.txtUsername);
            TextInputEditText smbPasswordTxt = dialog_.findViewById(R.id.txtPassword);
            TextInputEditText smbDomainTxt = dialog_.findViewById(R.id.txtDomain);
            TextView Message = dialog_.findViewById(R.id.message);
            ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog_.dismiss());
            Message.setText(Utils.fromHtml("Setup PFI Network Folder:"));
            Button btnSave = dialog_.findViewById(R.id.button);
            smbHostTxt.setText(smbHost);
            smbShareNameTxt.setText(smbShareName);
            smbUserTxt.setText(smbUser);
            smbPasswordTxt.setText(smbPassword);
            smbDomainTxt.setText(smbDomain);
            btnSave.setOnClickListener(view -> {
                try {
                    String smbHost_ = Objects.requireNonNull(smbHostTxt.getText()).toString();
                    String smbUser_ = Objects.requireNonNull(smbUserTxt.getText()).toString();
                    String smbPassword_ = Objects.requireNonNull(smbPasswordTxt.getText()).toString();
                    String smbDomain_ = Objects.requireNonNull(smbDomainTxt.getText()).toString();
                    String smbShareName_ = Objects.requireNonNull(smbShareNameTxt.getText()).toString();
                    StatusView(true, "Testing Connections..");
                    Observable.fromCallable(() -> {
                        SparseArray<String> lcReturn = new SparseArray<>();
                        try {
                            // Only an open followed by a close is attempted. The settings are
                            // saved after that succeeds, so a failed test leaves the stored values
                            // as they were.
                            Samba2FileSystem samba2FileSystem = new Samba2FileSystem(smbHost_, smbDomain_, smbUser_, smbPassword_, smbShareName_);
                            samba2FileSystem.open();
                            samba2FileSystem.close();
                            GLOBAL_SESSION.myDB.updateSetting(300, smbHost_);
                            GLOBAL_SESSION.myDB.updateSetting(301, smbUser_);
                            GLOBAL_SESSION.myDB.updateSetting(302, smbPassword_);
                            GLOBAL_SESSION.myDB.updateSetting(303, smbDomain_);
                            GLOBAL_SESSION.myDB.updateSetting(304, smbShareName_);
                            GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                            lcReturn.put(0, "0");
                            lcReturn.put(1, "Ready For " + smbHost + "/" + smbShareName);
                            return lcReturn;

                        } catch (Exception e) {
                            e.fillInStackTrace();
                            lcReturn.put(0, "E-0006");
                            lcReturn.put(1, e.getMessage());
                            return lcReturn;
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> response) {
                                    StatusView(false, "");
                                    try {
                                        String code = Utils.Number_Map_String(response, 0);
                                        String status = Utils.Number_Map_String(response, 1);
                                        if (code.equalsIgnoreCase("0")) {
                                            // dialog_ is dismissed first so that the recursive
                                            // call passes its isShowing guard and opens the price
                                            // browser.
                                            dialog_.dismiss();
                                            actExtractPFIFile();
                                        } else {
                                            ErrorDialog(status);
                                        }
                                    } catch (Exception e) {
                                        ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    FatalError("EX", e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } catch (Exception e) {
                    ErrorDialog(e.getMessage());
                    dialog_.dismiss();
                }
            });
            title.setText(Utils.fromHtml("PFI Folder:"));
            Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            StatusView(false, "");
            dialog_.show();
        } else {
            // Both files are built in the app-private genesis_logs directory and read back from
            // there for the copy to the share.
            final String ActivityFolder = curActivity.getDir("genesis_logs", Context.MODE_PRIVATE).getAbsolutePath();
            Utils.check_dir(ActivityFolder, true);
            pfiBrowserDialog = new BoldDialog(curActivity, Gravity.CENTER);
            BoldDialog browser = pfiBrowserDialog;
            browser.setContentView(R.layout.dialog_list);
            TextView title = browser.findViewById(R.id.title);
            ListView lstResults = browser.findViewById(R.id.lstResults);
            ImageButton btnClose = browser.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> browser.dismiss());
            // Lists the same prices that the screen shows. Each row's button exports that one
            // price.
            StkPriceAdapter adapter = new StkPriceAdapter(curActivity, prices);
            lstResults.setAdapter(adapter);
            adapter.setOnBtnClickListener((view, position) -> {
                try {
                    STKPrice price = prices.get(position);
                    if (price != null) {
                        Date curDate = new Date();
                        // The shared name stem comes from getTimeInSeconds of the current time,
                        // passed through FullSizeString with "0" and width 6. The M1 file names
                        // its I1 and R1 partners by this stem. Exports within the same second
                        // reuse names, and the local copies are deleted before writing.
                        String timeStamp = Utils.FullSizeString("" + Utils.getTimeInSeconds(Utils.timeFormat.format(curDate)), "0", 6);
                        final String M1FileName = "PS" + timeStamp + ".M1";
                        final String I1FileName = "PS" + timeStamp + ".I1";
                        final String R1FileName = "PS" + timeStamp + ".R1";
                        StatusView(true, "Please Wait...");
                        Observable.fromCallable(() -> {
                            SparseArray<String> lcReturn = new SparseArray<>();
                            try {
                                publishStatus("Getting Onhand...");
                                String onhandSQL = "SELECT  SUM(Onhand) AS Onhand, "
                                        + " SUM(PurOrder) AS PurOrder, "
                                        + " SUM(SalesOrder) AS SalesOrder, "
                                        + " SUM(Dispatch) AS Dispatch, "
                                        + " SUM(Laybye) AS Laybye ";

                                onhandSQL = onhandSQL + " FROM STKBalance WITH (NOLOCK) ";
                                onhandSQL = onhandSQL + " WHERE CO = '" + GLOBAL_SESSION.ACCOUNT_COMPANY + "' ";
                                onhandSQL = onhandSQL + " AND Branch = '" + GLOBAL_SESSION.ACCOUNT_BRANCH + "' ";
                                // Quotes in the stock code are doubled so they stay inside the SQL literal
                                onhandSQL = onhandSQL + " AND StockCode = '" + String.valueOf(STOCK.StockCode).replace("'", "''") + "'";

                                float stkOnhand = 0;
                                // Only the Onhand of the last result row is kept; with this single
                                // aggregated row, that is the total. No result or a non-zero CODE
                                // leaves 0.
                                JSONObject objON = GLOBAL_SESSION.connection.GetSQLResult(onhandSQL);
                                if (objON != null) {
                                    if (objON.getString("CODE").equalsIgnoreCase("0")) {
                                        if (objON.get("RESULT") instanceof JSONArray) {
                                            JSONArray jsonResults = objON.getJSONArray("RESULT");
                                            for (int iTxtCursor = 0; iTxtCursor < jsonResults.length(); iTxtCursor++) {
                                                JSONObject obData = jsonResults.getJSONObject(iTxtCursor);
                                                if (obData != null) {
                                                    stkOnhand = Utils.JSON_Float(obData, "Onhand");
                                                }
                                            }

                                        }
                                    }
                                }
                                // Negative on-hand is written as 0.
                                if (stkOnhand < 0) {
                                    stkOnhand = 0;
                                }

                                publishStatus("Getting Paths...");
                                Utils.check_dir(ActivityFolder, true);
                                // These default paths apply unless BR_Param entries 125 and 126
                                // are set. They are only written into the M1 file and are not used
                                // on this device.
                                String pfiDataPath = "C:\\Pricer\\PFIFiles\\DataFiles\\";
                                String pfiResultsPath = "C:\\Pricer\\PFIFiles\\Resultfiles\\";
                                if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 125).isEmpty()) {
                                    pfiDataPath = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 125);
                                }
                                if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 126).isEmpty()) {
                                    pfiResultsPath = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 126);
                                }
                                publishStatus("Getting PFI Sign...");
                                // Signature from the STK/STKPFI counter. Above 9999 the counter
                                // row is reset to 0 and this export uses 1, keeping the value
                                // within the four-character field written below.
                                int CurrentPFISignature = Utils.String2Int(GLOBAL_SESSION.connection.GENERATE_NUMBER("STK", "STKPFI"));
                                if (CurrentPFISignature > 9999) {
                                    String modSQL = "UPDATE SysNumbers SET " +
                                            " [Number] = 0 ";
                                    modSQL = modSQL + " WHERE CO = '" + GLOBAL_SESSION.ACCOUNT_COMPANY + "' ";
                                    modSQL = modSQL + " AND Branch = '" + GLOBAL_SESSION.ACCOUNT_BRANCH + "' ";
                                    modSQL = modSQL + " AND ModCode = 'STK'";
                                    modSQL = modSQL + " AND TxTp = 'STKPFI'";
                                    GLOBAL_SESSION.connection.ExecuteSQLResult(modSQL);
                                    CurrentPFISignature = 1;

                                }
                                // ------------------------------------------------------------------------------------------------------------------
                                // Writing Local Files For Sync:
                                // ------------------------------------------------------------------------------------------------------------------

                                File m1File = new File(ActivityFolder, M1FileName);
                                File i1File = new File(ActivityFolder, I1FileName);
                                StringBuilder error = new StringBuilder();
                                publishStatus("Getting Pricer Contents...");
                                StringBuilder i1Output = new StringBuilder();
                                // Prices are written as whole cents: 100 times the value rounded to
                                // 2 places. For example, Incl 11.50 and Excl 10.00 give PRICE
                                // 1150, GST 150 and cash 1000.
                                String priceCash = String.valueOf(Math.round(100 * Utils.sg_RoundTo(price.Excl, 2)));
                                String pricePRICE = String.valueOf(Math.round(100 * Utils.sg_RoundTo(price.Incl, 2)));
                                String priceGST = String.valueOf(Math.round(100 * Utils.sg_RoundTo(price.Incl - price.Excl, 2)));
                                // The item is identified by its link code when present, otherwise
                                // by the stock code.
                                String stkLinkCode = STOCK.StockCode;
                                if (!STOCK.LinkCode.isEmpty()) {
                                    stkLinkCode = STOCK.LinkCode;
                                }
                                // One I1 record: the signature through FullSizeString to 4
                                // characters, the item code, then tagged pipe-delimited values,
                                // ending with " ,".
                                i1Output.append(Utils.FullSizeString(String.valueOf(CurrentPFISignature), "0", 4)).append(" ");
                                i1Output.append(stkLinkCode).append(" ");
                                i1Output.append(" 7 0 |").append(STOCK.Description1.trim()).append("|");
                                i1Output.append(" 4 0 |").append(STOCK.Barcode.trim()).append("|");
                                i1Output.append(" 6 0 |").append(STOCK.DeptCode.trim()).append("|");
                                i1Output.append(" 12 0 |").append(STOCK.PackSize.trim()).append("|");
                                i1Output.append(" 44 0 |").append(Math.round(stkOnhand)).append("|");
                                i1Output.append(" 23 0 |").append(pricePRICE).append("|");
                                i1Output.append(" 28 0 |").append(priceGST).append("|");
                                // FromDate is written as the STKPrice holds it, without
                                // reformatting.
                                i1Output.append(" 81 0 |").append(price.FromDate).append("|");
                                i1Output.append(" 85 0 |").append(priceCash).append("|");
                                i1Output.append(" 121 0 |NORMAL|");

                                i1Output.append(" ,");
                                publishStatus("Writing I1 File...");
                                // An earlier local file with the same name is deleted before the
                                // new one is written.
                                if (i1File.exists()) {
                                    i1File.delete();
                                }
                                FileOutputStream myI1OP = new FileOutputStream(i1File);
                                PrintWriter writerI1 = new PrintWriter(myI1OP);
                                writerI1.write(i1Output.toString());
                                writerI1.flush();
                                writerI1.close();
                                myI1OP.close();

                                // ------------------------------------------------------------------------------------------------------------------
                                // M1
                                // ------------------------------------------------------------------------------------------------------------------
                                publishStatus("Writing M1 File...");
                                if (m1File.exists()) {
                                    m1File.delete();
                                }
                                FileOutputStream myM1OP = new FileOutputStream(m1File);
                                PrintWriter writerM1 = new PrintWriter(myM1OP);
                                StringBuilder M1Output = new StringBuilder();
                                // The M1 file holds a single UPDATE line. It carries the same
                                // signature, the I1 file under the data path and the R1 file under
                                // the results path.
                                M1Output.append("UPDATE,").append(Utils.FullSizeString(String.valueOf(CurrentPFISignature), "0", 4)).append(",,").append(pfiDataPath).append(I1FileName).append(",").append(pfiResultsPath).append(R1FileName).append(",");
                                writerM1.write(M1Output.toString());
                                writerM1.flush();
                                writerM1.close();
                                myM1OP.close();

                                // The share connection uses the settings read when the dialog
                                // opened. Any exception during the export lands in the outer catch
                                // as E-0006.
                                Samba2FileSystem samba2FileSystem = new Samba2FileSystem(smbHost, smbDomain, smbUser, smbPassword, smbShareName);
                                samba2FileSystem.open();

                                // Copy For DataFiles
                                String i1Contents = Utils.getFileContent(i1File, "");
                                OutputStream opI1File = samba2FileSystem.createFile(I1FileName);
                                PrintWriter wrI1file = new PrintWriter(opI1File);
                                wrI1file.write(i1Contents);
                                wrI1file.flush();
                                wrI1file.close();
                                opI1File.close();
                                // Each file is checked on the share after writing (a write the
                                // writer failed counts as missing). Both copies are always
                                // attempted, and any failure message is collected into one error
                                // result.
                                if (wrI1file.checkError() || !samba2FileSystem.exists(I1FileName)) {
                                    error.append("Failed To Create File[").append(I1FileName).append("].<br/>");
                                }

                                String m1Contents = Utils.getFileContent(m1File, "");
                                OutputStream opM1File = samba2FileSystem.createFile(M1FileName);
                                PrintWriter wrM1file = new PrintWriter(opM1File);
                                wrM1file.write(m1Contents);
                                wrM1file.flush();
                                wrM1file.close();
                                opM1File.close();
                                if (wrM1file.checkError() || !samba2FileSystem.exists(M1FileName)) {
                                    error.append("Failed To Create File[").append(M1FileName).append("].<br/>");
                                }

                                samba2FileSystem.close();
                                if (error.toString().isEmpty()) {
                                    lcReturn.put(0, "0");
                                    lcReturn.put(1, "PFI Files Extracted To " + smbHost + "/" + smbShareName);
                                } else {
                                    lcReturn.put(0, "E-0006");
                                    lcReturn.put(1, error.toString());
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                lcReturn.put(0, "E-0006");
                                lcReturn.put(1, e.getMessage());
                            }
                            return lcReturn;
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {
                                    }

                                    @Override
                                    public void onNext(@NonNull SparseArray<String> response) {

                                        StatusView(false, "");
                                        try {
                                            String code = Utils.Number_Map_String(response, 0);
                                            String status = Utils.Number_Map_String(response, 1);
                                            // The browser closes only on success. After a failure
                                            // it stays open, so another price can be tried.
                                            if (code.equalsIgnoreCase("0")) {
                                                browser.dismiss(); // Closes the price list
                                                SuccessDialog(status);
                                            } else {
                                                ErrorDialog(status);
                                            }
                                        } catch (Exception e) {
                                            ErrorDialog(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        ErrorDialog(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            title.setText(Utils.fromHtml("Prices:"));
            StatusView(false, "");
            browser.show();
        }
    }

    /**
     * Redraws the screen from STOCK and the lists that SetupPage filled; apart from the main image
     * it fetches nothing. Every panel and both roll actions are hidden first, and each is shown
     * again only when it has content, so repeated calls give the same layout.
     */
    void RefreshMethod() {
        pnlBarcodes.setVisibility(View.GONE);
        pnlPrices.setVisibility(View.GONE);
        pnlBalances.setVisibility(View.GONE);
        pnlDailyStats.setVisibility(View.GONE);
        pnlMonthlyStats.setVisibility(View.GONE);
        pnlSize.setVisibility(View.GONE);
        subRolls.setVisibility(View.GONE);
        subScanRfid.setVisibility(View.GONE);

        if (STOCK != null) {
            // The image URL combines the connection's server URL, the current app id, stock and
            // link codes, plus h, client, co and branch query values. Utils.DisplayImage then
            // loads it into picMain.
            String URL = GLOBAL_SESSION.connection.ServerURL + "V1/LOCAL-IMAGE/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase() + "/STK/" +
                    STOCK.StockCode + "/" + STOCK.LinkCode;
            URL += "?h=300";
            URL += "&client=" + GLOBAL_SESSION.CurrentProfile.ServerCode;
            URL += "&co=" + GLOBAL_SESSION.ACCOUNT_COMPANY.toUpperCase();
            URL += "&branch=" + GLOBAL_SESSION.ACCOUNT_BRANCH.toUpperCase();

            picMain.setOnClickListener(view -> ViewStockImages(STOCK.StockCode, STOCK.LinkCode));

            // The roll list and RFID scan actions are offered only for fabric items.
            if (STOCK.FabricItem.equalsIgnoreCase("Y")) {
                subRolls.setVisibility(View.VISIBLE);
                subScanRfid.setVisibility(View.VISIBLE);
            }

            Utils.DisplayImage(curActivity, URL, picMain);

            // Each info line is added only for a non-empty field, with a break before it whenever
            // text already exists. Pack Size and Online Ranged are always shown.
            StringBuilder info = new StringBuilder();
            if (!STOCK.StockCode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Stock Code:<br>  \t\t<b>").append(STOCK.StockCode).append("</b>");
            }
            if (!STOCK.LinkCode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Link Code:<br>  \t\t<b>").append(STOCK.LinkCode).append("</b>");
            }
            if (!STOCK.Barcode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Barcode:<br>  \t\t<b>").append(STOCK.Barcode).append("</b>");
            }
            if (!STOCK.Description1.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Description #01:<br>  \t\t<b>").append(STOCK.Description1).append("</b>");
            }
            if (!STOCK.Description2.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Description #02:<br>  \t\t<b>").append(STOCK.Description2).append("</b>");
            }
            if (!STOCK.Supplier.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                if (!STOCK.SupplierName.isEmpty())
                    info.append("Supplier:<br>  \t\t<b>").append(STOCK.SupplierName).append("</b>");
                else
                    info.append("Supplier:<br>  \t\t<b>").append(STOCK.Supplier).append("</b>");
            }
            if (!STOCK.SupplierCode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Supplier Code:<br>  \t\t<b>").append(STOCK.SupplierCode).append("</b>");
            }
            if (!STOCK.Variant.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Variant:<br>  \t\t<b>").append(STOCK.Variant).append("</b>");
            }
            if (!STOCK.DefaultWH.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Default WH.:<br>  \t\t<b>").append(STOCK.DefaultWH).append("</b>");
            }
            if (!STOCK.VatCode.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("VAT Code:<br>  \t\t<b>").append(STOCK.VatCode).append("</b>");
            }
            if (!STOCK.StockTakeDate.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Last Stock Take Date:<br>  \t\t<b>").append(STOCK.StockTakeDate).append("</b>");
            }
            info.append("<br/>Pack Size:<br>  \t\t<b>").append(STOCK.PackSize).append("</b>");
            if (!STOCK.TileSize.isEmpty()) {
                info.append("<br>Tile Size: <br>  \t\t<b>").append(STOCK.TileSize).append("</b>");
                // The tile estimate comes from Utils.NumberOfTiles on SqmBox and TileSize and is
                // shown only when it is positive.
                int estTiles = Utils.NumberOfTiles(STOCK.SqmBox, STOCK.TileSize, "");
                if (estTiles > 0) {
                    info.append("<br>Est. Tiles Per Box: <br>  \t\t<b>").append(estTiles).append("</b>");
                }
            }
            if (info.length() > 0) info.append("<br/>");
            info.append("Online Ranged:<br>  \t\t<b>").append(STOCK.OnlineRange.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            if (!STOCK.ONLINEURL.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Online URL:<br>  \t\t<b>").append(STOCK.ONLINEURL).append("</b>");
            }

            if (!STOCK.DispatchItem.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Dispatch Item:<br>  \t\t<b>").append(STOCK.DispatchItem.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            }
            if (!STOCK.ScaleItem.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Scale Item:<br>  \t\t<b>").append(STOCK.ScaleItem.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            }
            if (!STOCK.SaleItem.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Sale Item:<br>  \t\t<b>").append(STOCK.SaleItem.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            }
            if (!STOCK.SizeItem.isEmpty()) {
                if (info.length() > 0) info.append("<br/>");
                info.append("Size Item:<br>  \t\t<b>").append(STOCK.SizeItem.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b>");
            }
            if (STOCK.SqmBox > 0) {
                info.append("<br>Sqm. Box: <br>  \t\t<b>").append(STOCK.SqmBox).append("</b>");
            }
            lblInfo.setText(Utils.fromHtml(info.toString()));


            // Sizes with an empty SizeCode contribute no detail lines.
            if (!stocksize.isEmpty()) {
                StringBuilder sizes = new StringBuilder();
                for (STKMstSizes itm : stocksize) {
                    if (sizes.length() > 0) sizes.append("<br/>");
                    if (itm.SizeCode.isEmpty()) continue;
                    sizes.append("<b>").append(itm.SizeCode).append("</b>");
                    sizes.append("<br/>\t\t Quantity    \t:  \t\t<b>").append(Utils.formatWeight(itm.Quantity)).append("</b>");
                    sizes.append("<br/>\t\t Sell Incl.  \t:  \t\t<b>").append(Utils.formatDecimal(itm.SellIncl)).append("</b>");
                    sizes.append("<br/>\t\t Sell Excl.  \t:  \t\t<b>").append(Utils.formatDecimal(itm.SellExcl)).append("</b>");
                    sizes.append("<br/>\t\t Cost Incl.  \t:  \t\t<b>").append(Utils.formatDecimal(itm.CostIncl)).append("</b>");
                    sizes.append("<br/>\t\t Cost Excl.  \t:  \t\t<b>").append(Utils.formatDecimal(itm.CostExcl)).append("</b>");
                }
                lblSize.setText(Utils.fromHtml(sizes.toString()));
                pnlSize.setVisibility(View.VISIBLE);
            }
            if (!barcodes.isEmpty()) {
                StringBuilder barcodeText = new StringBuilder();
                for (STKAltBarcodes itm : barcodes) {
                    if (barcodeText.length() > 0) barcodeText.append("<br/>");
                    if (itm.BARCODE.isEmpty()) continue;
                    barcodeText.append("<b>").append(itm.BARCODE).append("</b>");
                }
                lblBarcodes.setText(Utils.fromHtml(barcodeText.toString()));
                pnlBarcodes.setVisibility(View.VISIBLE);
            }
            // All balance quantities are divided by Units, so 24 on hand with Units 12 shows as
            // 2.00.
            if (!balance.isEmpty()) {
                StringBuilder balanceText = new StringBuilder();
                for (STKBalance itm : balance) {
                    if (balanceText.length() > 0) balanceText.append("<br/>");
                    if (itm.WH.isEmpty()) continue;

                    balanceText.append("<b>").append(itm.WHName.isEmpty() ? itm.WH : itm.WHName).append(" - [<b>").append(itm.WH).append("</b>]</b>");
                    balanceText.append("<br/>\t\t OnHand        \t:  \t\t<b>").append(Utils.formatDecimal(itm.OnHand / STOCK.Units)).append("</b>");
                    balanceText.append("<br/>\t\t S.Order       \t:  \t\t<b>").append(Utils.formatDecimal(itm.SalesOrder / STOCK.Units)).append("</b>");
                    balanceText.append("<br/>\t\t Laybye        \t:  \t\t<b>").append(Utils.formatDecimal(itm.Laybye / STOCK.Units)).append("</b>");
                    balanceText.append("<br/>\t\t Intransit     \t:  \t\t<b>").append(Utils.formatDecimal(itm.Intransit / STOCK.Units)).append("</b>");
                    balanceText.append("<br/>\t\t Dispatch      \t:  \t\t<b>").append(Utils.formatDecimal(itm.Dispatch / STOCK.Units)).append("</b>");

                    // Module parameters decide which committed quantities reduce the available stock
                    float available = itm.OnHand / STOCK.Units;
                    if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 138).equalsIgnoreCase("Y")) {
                        available -= itm.SalesOrder / STOCK.Units;
                    }
                    if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 139).equalsIgnoreCase("Y")) {
                        available -= itm.Laybye / STOCK.Units;
                    }
                    if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 140).equalsIgnoreCase("Y")) {
                        available -= itm.Intransit / STOCK.Units;
                    }
                    if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 142).equalsIgnoreCase("Y")) {
                        available -= itm.Dispatch / STOCK.Units;
                    }

                    // Example: OnHand 12, SalesOrder 5, Laybye 2 and Units 1, with only entry 138
                    // set, gives available = 12 - 5 = 7 in green. Any result below zero is shown
                    // in red.
                    if (available < 0)
                        balanceText.append("<br/><h3><font color='#FF0000'>Available\t\t:  \t\t<b>").append(Utils.formatDecimal(available)).append("</b></font></h3><hr/>");
                    else
                        balanceText.append("<br/><h3><font color='#00FF00'>Available\t\t:  \t\t<b>").append(Utils.formatDecimal(available)).append("</b></font></h3><hr/>");
                }
                lblBalances.setText(Utils.fromHtml(balanceText.toString()));
                pnlBalances.setVisibility(View.VISIBLE);
            }

            StringBuilder priceText = new StringBuilder();
            // The cost block appears only when MOD_Param entry 78 is "Y".
            if (Utils.Number_Map_String(GLOBAL_SESSION.MOD_Param, 78).equalsIgnoreCase("Y")) {
                priceText.append("<h3><font color='#0000FF'>Costs:</font></h3>");
                priceText.append("AVG. COST         \t:<br>  \t\t<b>").append(Utils.formatDecimal(STOCK.AvgCostExcl)).append("</b> excl. <b>").append(Utils.formatDecimal(STOCK.AvgCostIncl)).append("</b> incl.<br/>");
                priceText.append(" LAST COST         \t:<br>  \t\t<b>").append(Utils.formatDecimal(STOCK.CostExcl)).append("</b> excl. <b>").append(Utils.formatDecimal(STOCK.CostIncl)).append("</b> incl.<br/>");
                priceText.append(" BUY COST          \t:<br>  \t\t<b>").append(Utils.formatDecimal(STOCK.BuyCostExcl)).append("</b> excl. <b>").append(Utils.formatDecimal(STOCK.BuyCostIncl)).append("</b> incl.<br/>");
                priceText.append(" SUPPLIER LIST COST\t:<br>  \t\t<b>").append(Utils.formatDecimal(STOCK.LISTCOSTEXCL)).append("</b> excl. <b>").append(Utils.formatDecimal(STOCK.LISTCOSTINCL)).append("</b> incl.<br/> ");
            }


            if (!prices.isEmpty()) {
                priceText.append("<h3><font color='#00FF00'>Selling Prices:</font></h3>");
                for (STKPrice itm : prices) {
                    priceText.append(itm.Description).append(": <br>  \t\t<b>").append(Utils.formatDecimal(itm.Excl)).append("</b>  \t excl. <b>").append(Utils.formatDecimal(itm.Incl)).append("</b> incl.<br/> \t\t<b>");
                    priceText.append(Utils.formatDecimal(itm.GP)).append("</b>% GP  \t <b>").append(Utils.formatDecimal(itm.MUP)).append("</b>% Mark Up<br/> ");
                }
            }

            if (!promos.isEmpty()) {
                priceText.append("<h3><font color='#FF0000'>Promotions:</font></h3>");
                for (STKPrice itm : promos) {
                    priceText.append(itm.Description).append(":<br> \t\t<b>").append(Utils.formatDecimal(itm.Excl)).append("</b> excl. <b>").append(Utils.formatDecimal(itm.Incl)).append("</b> incl. <br/>");
                }
            }
            // The prices panel is shown when costs, prices or promotions produced any text.
            if (priceText.length() > 0) {
                lblPrices.setText(Utils.fromHtml(priceText.toString()));
                pnlPrices.setVisibility(View.VISIBLE);
            }

            if (!dailyStats.isEmpty()) {
                StringBuilder dailyText = new StringBuilder();
                for (STKDailyStats itm : dailyStats) {
                    if (dailyText.length() > 0) dailyText.append("<br/>");
                    dailyText.append(itm.Period).append(" - [<b>").append(itm.DayNo).append("</b>]<br/>");
                    dailyText.append("\t\tSale Qty. <b>").append(Utils.formatDecimal(itm.SaleQty)).append("</b><br/>");
                    dailyText.append("\t\tSale Excl. <b>").append(Utils.formatDecimal(itm.SaleExcl)).append("</b><br/>");
                    dailyText.append("\t\tSale Cost Excl. <b>").append(Utils.formatDecimal(itm.SaleCostex)).append("</b><br/>");
                }
                lblDailyStats.setText(Utils.fromHtml(dailyText.toString()));
                pnlDailyStats.setVisibility(View.VISIBLE);
            }

            if (!monthlyStats.isEmpty()) {
                StringBuilder monthlyText = new StringBuilder();
                for (STKMonthlyStats itm : monthlyStats) {
                    if (monthlyText.length() > 0) monthlyText.append("<br/>");
                    monthlyText.append(itm.Period).append("<br/>");
                    monthlyText.append("\t\tSale Qty. <b>").append(Utils.formatDecimal(itm.SaleQty)).append("</b><br/>");
                    monthlyText.append("\t\tSale Excl. <b>").append(Utils.formatDecimal(itm.SaleExcl)).append("</b><br/>");
                    monthlyText.append("\t\tSale Cost Excl. <b>").append(Utils.formatDecimal(itm.SaleCostex)).append("</b><br/>");
                }
                lblMonthlyStats.setText(Utils.fromHtml(monthlyText.toString()));
                pnlMonthlyStats.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Collapses the tools menu before a settings dialog opens.
     */
    void CloseTools() {
        vwTools.close(true);
    }

    /**
     * Fetches image URLs for the item on an io thread and shows them in a ViewPager dialog. The
     * title uses the link code, or the stock code when there is none. A dialog that is already
     * showing blocks a second load.
     */
    private void ViewStockImages(final String stockcode, final String linkcode) {

        if(imageSliderDialog != null) {
            if(imageSliderDialog.isShowing()) {
                return;
            }
        }

        StatusView(true,"Loading <b>Images</b>...");

        Observable.fromCallable(() -> {

                    List<String> list = new ArrayList<>();

                    try {

                        list = GLOBAL_SESSION.connection.GetStockImages_URL(stockcode,linkcode,800);

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                    return list;

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(final List<String> imageUrls) {

                        StatusView(false,"");

                        try {

                            // A failed fetch was caught in the background step and returns an
                            // empty list, which lands here as "No Images Found".
                            if(imageUrls.isEmpty()) {

                                ErrorDialog("No Images Found!!");

                            } else {

                                final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                imageSliderDialog = dialog;

                                dialog.setContentView(R.layout.dialog_imageslider);

                                final TextView title = dialog.findViewById(R.id.title);
                                final ViewPager viewPage = dialog.findViewById(R.id.viewPage);
                                ImageButton imageButton = dialog.findViewById(R.id.btnClose);

                                imageButton.setOnClickListener(v -> dialog.dismiss());

                                ImageAdapter adp = new ImageAdapter(curActivity,imageUrls);

                                viewPage.setAdapter(adp);

                                if(!linkcode.isEmpty()){
                                    title.setText(Utils.fromHtml("CODE: " + linkcode));
                                } else {
                                    title.setText(Utils.fromHtml("CODE: " + stockcode));
                                }

                                dialog.show();
                            }

                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
                        }

                    }
                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }
                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Edits the SMB share settings 300 to 304 from the tools menu. Like the setup branch of
     * actExtractPFIFile, it tests the connection with open and close, saves and reloads
     * GLOBAL_SESSION. On success it only confirms and does not start an export. It is blocked
     * while any action is using dialog_.
     */
    void actSettingPFI() {

        CloseTools();

        if(dialog_ != null) {
            if(dialog_.isShowing()){return;}
        }

        final String host = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,300);
        final String username = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,301);
        final String password = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,302);
        final String domain = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,303);
        final String sharename = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,304);

        // Reuses dialog_ when it exists and stores the new one otherwise, keeping this form on the
        // shared dialog.
        final BoldDialog dialog = dialog_ != null ? dialog_ : new BoldDialog(curActivity,Gravity.CENTER);
        dialog_ = dialog;

        dialog.setContentView(R.layout.dialog_samba_setup);

        final TextView title = dialog.findViewById(R.id.title);

        final TextInputEditText txtHost = dialog.findViewById(R.id.txtHost);
        final TextInputEditText txtShareName = dialog.findViewById(R.id.txtShareName);
        final TextInputEditText txtUserName = dialog.findViewById(R.id.txtUsername);
        final TextInputEditText txtPass = dialog.findViewById(R.id.txtPassword);
        final TextInputEditText txtDomain = dialog.findViewById(R.id.txtDomain);

        final TextView txtMessage = dialog.findViewById(R.id.message);

        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog_.dismiss());

        txtMessage.setText(Utils.fromHtml("Setup PFI Network Folder:"));

        final Button button = dialog.findViewById(R.id.button);

        txtHost.setText(host);
        txtShareName.setText(sharename);
        txtUserName.setText(username);
        txtPass.setText(password);
        txtDomain.setText(domain);

        button.setOnClickListener(v -> {

            try {

                final String newHost = Objects.requireNonNull(txtHost.getText()).toString();
                final String newShareName = Objects.requireNonNull(txtShareName.getText()).toString();
                final String newUserName = Objects.requireNonNull(txtUserName.getText()).toString();
                final String newPassword = Objects.requireNonNull(txtPass.getText()).toString();
                final String newDomain = Objects.requireNonNull(txtDomain.getText()).toString();

                StatusView(true,"Testing Connections..");

                Observable.fromCallable(() -> {

                            SparseArray<String> value = new SparseArray<>();

                            try {

                                Samba2FileSystem samba2FileSystem = new Samba2FileSystem(newHost,newDomain,newUserName,newPassword,newShareName);
                                samba2FileSystem.open();
                                samba2FileSystem.close();

                                GLOBAL_SESSION.myDB.updateSetting(300,newHost);
                                GLOBAL_SESSION.myDB.updateSetting(301,newUserName);
                                GLOBAL_SESSION.myDB.updateSetting(302,newPassword);
                                GLOBAL_SESSION.myDB.updateSetting(303,newDomain);
                                GLOBAL_SESSION.myDB.updateSetting(304,newShareName);

                                GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);

                                value.put(0,"0");
                                value.put(1,"Ready For " + newHost + "/" + newShareName);

                            } catch (Exception e) {
                                e.fillInStackTrace();
                                value.put(0,"E-0006");
                                value.put(1,e.getMessage());
                            }

                            return value;

                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> stringSparseArray) {

                                StatusView(false,"");

                                try {

                                    String status = Utils.Number_Map_String(stringSparseArray,0);
                                    String message = Utils.Number_Map_String(stringSparseArray,1);
                                    boolean done = status.equalsIgnoreCase("0");

                                    if(done) {

                                        dialog_.dismiss();
                                        SuccessDialog(message);

                                    } else {
                                        ErrorDialog(message);
                                    }

                                } catch (Exception e) {
                                    ErrorDialog(e.getMessage());
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                FatalError("EX",e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } catch (Exception e) {
                ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }

        });

        title.setText(Utils.fromHtml("PFI Folder:"));
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog.show();


    }

	/**
	 * Builds the printer setup dialog. It lists paired Bluetooth and attached USB devices,
	 * preselects the saved type and shows only the fields that type needs. OK runs a test print
	 * for the chosen type on an io thread. The settings are saved only when the test returns code
	 * "0", and GLOBAL_SESSION is then reloaded so PRINTER_DEVICE and the related values take
	 * effect.
	 */
	void actSettingPrinter(){

		CloseTools();
		//show a settings form for printer
		if(printerSetupDialog != null) { if (printerSetupDialog.isShowing()) return; }


		List<String> permissionList = new ArrayList<>();
		// The Bluetooth connect and scan permissions are requested only from API level S on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
			permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
			permissionList.add(Manifest.permission.BLUETOOTH_SCAN);
		}

		String[] allPermission = new String[permissionList.size()];

		allPermission = permissionList.toArray(allPermission);

		if(allPermission.length > 0) {
			Utils.workPermissions(curActivity, allPermission);
		}

		printerSetupDialog = new BoldDialog(curActivity, Gravity.CENTER);
		// the listeners below act on this dialog instance, not on whatever the field holds later
		final BoldDialog dialog = printerSetupDialog;
		printerSetupDialog.setContentView(R.layout.dialog_printer_setup);

		TextView title = printerSetupDialog.findViewById(R.id.title);
		TextInputEditText edtPrinterPort = printerSetupDialog.findViewById(R.id.edtPrinterPort);
		TextInputEditText edtPrinterHost = printerSetupDialog.findViewById(R.id.edtPrinterIP);
		Spinner spPrinterType = printerSetupDialog.findViewById(R.id.spPrinterTypes);
		final View vwPrinterHost_Cover = printerSetupDialog.findViewById(R.id.vwPrinterIP);
		final View vwPrinterPort_Cover = printerSetupDialog.findViewById(R.id.vwPrinterPort);

		final Spinner edtBTPrinters = printerSetupDialog.findViewById(R.id.edtBTPrinters);
		final Spinner edtUSBPrinters = printerSetupDialog.findViewById(R.id.edtUSBPrinters);

		final View vwBTPrinters = printerSetupDialog.findViewById(R.id.vwBTPrinters);
		final View vwUSBPrinters = printerSetupDialog.findViewById(R.id.vwUSBPrinters);

		final View vwCPCLPaperType = printerSetupDialog.findViewById(R.id.vwCPCLPaperType);
		final View vwCPCLPaperSize = printerSetupDialog.findViewById(R.id.vwCPCLPaperSize);
		Spinner edtCPCLPaperSize = printerSetupDialog.findViewById(R.id.edtCPCLPaperSize);
		Spinner edtCPCLPaperType = printerSetupDialog.findViewById(R.id.edtCPCLPaperType);

		final View vwPrintMethod = printerSetupDialog.findViewById(R.id.vwPrintMethod);
		final Spinner edtPrintMethod = printerSetupDialog.findViewById(R.id.edtPrintMethod);

		TextView message = printerSetupDialog.findViewById(R.id.message);
		ImageButton btnClose = printerSetupDialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(v -> dialog.dismiss());

		message.setText(Utils.fromHtml("Setup Printer:"));

		Button btnOK = printerSetupDialog.findViewById(R.id.button);
		//do the action
		{
			Set<BluetoothDevice> pairedDevices = new HashSet<>();
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null) {
				try {
					// getBondedDevices can throw, for example when the permission is missing. The
					// list then stays empty, leaving only the blank entry.
					pairedDevices = mBluetoothAdapter.getBondedDevices();
				} catch (Exception ex) {
					ex.fillInStackTrace();
				}
			}


			List<BluetoothDevice> myPrinterList;
			myPrinterList   = new ArrayList<>();

			// The null first entry means "no device selected". OK checks for it before testing.
			myPrinterList.add(null);

			myPrinterList.addAll(pairedDevices);
			edtBTPrinters.setAdapter(new spBTDevices(curActivity, R.layout.combo_item, R.id.txtTitle, myPrinterList));

			UsbManager usbManager = (UsbManager) curActivity.getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = new HashMap<>();
			if(usbManager != null) {
				deviceList = usbManager.getDeviceList();
			}
			List<UsbDevice> mUsbPrinterList2;
			List<UsbDevice> mUsbPrinterList;
			mUsbPrinterList2 = new ArrayList<>();
			mUsbPrinterList  = new ArrayList<>();

			// The USB list gets the same leading null entry, so index 0 means no device.
			mUsbPrinterList2.add(null);
			mUsbPrinterList.add(null);

			for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
				mUsbPrinterList2.add(entry.getValue());
				mUsbPrinterList.add(entry.getValue());
			}

			edtUSBPrinters.setAdapter(new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, mUsbPrinterList));

			edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);

			// Paper size index 1 is selected for "4 INCH" and index 0 for anything else.
			if(GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE.equalsIgnoreCase("4 INCH")) {
				edtCPCLPaperSize.setSelection(1);
			}else{
				edtCPCLPaperSize.setSelection(0);
			}


			// Preselection assumes the type spinner order CPCL_BT, CPCL_USB, CPCL_WIFI, ZEB_NET,
			// ZEB_BT at indexes 0 to 4; other saved types keep the default selection. Saved
			// devices are located with lastIndexOf in the lists built above.
			switch (GLOBAL_SESSION.PRINTER_DEVICE) {
				case "CPCL_BT":
					spPrinterType.setSelection(0);
					edtBTPrinters.setSelection(myPrinterList.lastIndexOf(Utils.getBT_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS)));
					break;
				case "CPCL_USB":
					spPrinterType.setSelection(1);
					edtUSBPrinters.setSelection(mUsbPrinterList.lastIndexOf(Utils.getUSB_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID, GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID)));
					break;
				case "CPCL_WIFI":
					spPrinterType.setSelection(2);
					edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS);
					break;
				case "ZEB_BT":
					spPrinterType.setSelection(4);
					edtBTPrinters.setSelection(myPrinterList.lastIndexOf(Utils.getBT_Device(curActivity, GLOBAL_SESSION.PRINTER_MACID)));
					edtPrintMethod.setSelection((GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT")) ? 1 : 0);
					break;
				case "ZEB_NET":
					spPrinterType.setSelection(3);
					edtPrinterHost.setText(GLOBAL_SESSION.PRINTER_IP);
					edtPrinterPort.setText(GLOBAL_SESSION.PRINTER_PORT);
					edtPrintMethod.setSelection((GLOBAL_SESSION.PRINTER_METHOD.equalsIgnoreCase("TT")) ? 1 : 0);
					break;
			}


			// Shows host, port, device lists, paper fields and print method only for the type
			// selected. The print method row appears only for ZEB_NET and ZEB_BT. The network
			// types fill in a default port and host when the fields are empty.
			spPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
					try {
						String PrinterType = Utils.StripCode(spPrinterType.getSelectedItem().toString());
						vwPrintMethod.setVisibility(View.GONE);
						switch (PrinterType) {
							case "NET":
								vwPrinterHost_Cover.setVisibility(View.VISIBLE);
								vwPrinterPort_Cover.setVisibility(View.VISIBLE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								if (Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty()) {
									edtPrinterPort.setText("9100");
								}
								if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) {
									edtPrinterHost.setText("192.168.100.206");
								}
								break;
							case "BT":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.VISIBLE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								break;
							case "USB":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.VISIBLE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								break;
							case "A4":
							case "HK716":
							case "SUNMI":
							case "WEB":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								break;
							case "CPCL_BT":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.VISIBLE);
								vwCPCLPaperType.setVisibility(View.VISIBLE);
								vwCPCLPaperSize.setVisibility(View.VISIBLE);
								vwUSBPrinters.setVisibility(View.GONE);
								break;
							case "CPCL_USB":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.VISIBLE);
								vwCPCLPaperSize.setVisibility(View.VISIBLE);
								vwUSBPrinters.setVisibility(View.VISIBLE);
								break;
							case "CPCL_WIFI":
								vwPrinterHost_Cover.setVisibility(View.VISIBLE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.VISIBLE);
								vwCPCLPaperSize.setVisibility(View.VISIBLE);
								// For CPCL_WIFI the port field is hidden and its text is always
								// overwritten.
								edtPrinterPort.setText("9100");
								if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) {
									edtPrinterHost.setText("192.168.100.206");
								}
								break;
							case "ZEB_NET":
								vwPrinterHost_Cover.setVisibility(View.VISIBLE);
								vwPrinterPort_Cover.setVisibility(View.VISIBLE);
								vwBTPrinters.setVisibility(View.GONE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								vwPrintMethod.setVisibility(View.VISIBLE);

								if (Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty()) {
									edtPrinterPort.setText("9100");
								}
								if (Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) {
									edtPrinterHost.setText("192.168.100.206");
								}
								break;
							case "ZEB_BT":
								vwPrinterHost_Cover.setVisibility(View.GONE);
								vwPrinterPort_Cover.setVisibility(View.GONE);
								vwBTPrinters.setVisibility(View.VISIBLE);
								vwUSBPrinters.setVisibility(View.GONE);
								vwCPCLPaperType.setVisibility(View.GONE);
								vwCPCLPaperSize.setVisibility(View.GONE);
								vwPrintMethod.setVisibility(View.VISIBLE);
								break;
						}
					} catch (Exception ex) {
						ex.fillInStackTrace();
					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// Changing the paper size swaps the paper type list between the 4 inch array and the
			// standard array, then reselects the saved paper type by name. The indexes used must
			// follow the order of those resource arrays.
			edtCPCLPaperSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					String curVal   = edtCPCLPaperSize.getSelectedItem().toString();
					if(curVal.toUpperCase().equals("4 INCH")){
						ArrayList<String> papertype = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.papertype_4inch)));
						ArrayAdapter<String> ptypeAdapter = new ArrayAdapter<String>(curActivity, android.R.layout.simple_spinner_item, papertype);
						ptypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						edtCPCLPaperType.setAdapter(ptypeAdapter);
						switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()) {
							case "3 INCH BM PAPER":
								edtCPCLPaperType.setSelection(3);
								break;
							case "4 INCH BM PAPER":
								edtCPCLPaperType.setSelection(4);
								break;
							case "2 INCH BM PAPER":
								edtCPCLPaperType.setSelection(2);
								break;
							case "LABEL PAPER":
								edtCPCLPaperType.setSelection(1);//set to label
								break;
							default:
								edtCPCLPaperType.setSelection(0);
								break;
						}
					}
					else{
						ArrayList<String> papertype = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.papertype)));
						ArrayAdapter<String> ptypeAdapter = new ArrayAdapter<String>(curActivity, android.R.layout.simple_spinner_item, papertype);
						ptypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						edtCPCLPaperType.setAdapter(ptypeAdapter);

						switch (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.toUpperCase()) {
							case "CENTRAL BEL BM PAPER":
								edtCPCLPaperType.setSelection(7);
								break;
							case "RIGHT BEL BM PAPER":
								edtCPCLPaperType.setSelection(5);//set to right bottom.
								break;
							case "RIGHT TOP BM PAPER":
								edtCPCLPaperType.setSelection(4);
								break;
							case "LABEL PAPER":
								edtCPCLPaperType.setSelection(1);//set to label
								break;
							case "CENTRAL TOP BM PAPER":
								edtCPCLPaperType.setSelection(6);
								break;
							case "2 INCH LEFT BEL BM PAPER":
								edtCPCLPaperType.setSelection(9);
								break;
							case "2 INCH LEFT TOP BM PAPER":
								edtCPCLPaperType.setSelection(8);
								break;
							case "3 INCH LEFT BEL BM PAPER":
								edtCPCLPaperType.setSelection(3);
								break;
							case "3 INCH LEFT TOP BM PAPER":
								edtCPCLPaperType.setSelection(2);
								break;
							default:
								edtCPCLPaperType.setSelection(0);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});


			// Reads every field, requires a device where the type needs one, then runs the test
			// print in the background.
			btnOK.setOnClickListener(v -> {
				try {
					Bitmap bitmap = BitmapFactory.decodeResource(curActivity.getResources(), R.drawable.genesis);
					// Either cast yields null when the blank entry at index 0 is selected; a
					// Bluetooth or USB type then asks for a printer below.
					UsbDevice printer = ((UsbDevice) edtUSBPrinters.getSelectedItem());
					BluetoothDevice btPrinter = ((BluetoothDevice) edtBTPrinters.getSelectedItem());
					final String pPort = Objects.requireNonNull(edtPrinterPort.getText()).toString();
					final String pHost = Objects.requireNonNull(edtPrinterHost.getText()).toString();
					final String pPrinter = Utils.StripCode(spPrinterType.getSelectedItem().toString());
					final String pPaperSize = (edtCPCLPaperSize.getSelectedItem() == null) ? "" : edtCPCLPaperSize.getSelectedItem().toString();
					final String pPaperType = (edtCPCLPaperType.getSelectedItem() == null) ? "" : edtCPCLPaperType.getSelectedItem().toString();
					final String pPrintMethod = (edtPrintMethod.getSelectedItem() == null) ? "" : Utils.StripCode(edtPrintMethod.getSelectedItem().toString());
					// Types ending in BT or USB need a selected device, because the test and the
					// saved settings read its address or ids.
					if ((pPrinter.endsWith("BT") && btPrinter == null) || (pPrinter.endsWith("USB") && printer == null)) {
						ErrorDialog("Please Select A Printer");
						return;
					}

					StatusView(true,"Testing Printer..");
					Observable.fromCallable(() -> {
						SparseArray<String> result = new SparseArray<>();
						try {
							// The printer helper is created on first use if the activity has none
							// yet.
							if(myPrinter == null){ myPrinter = new MyPrinter(curActivity, woyouService, callback);}
							switch (pPrinter){
								case "ZEB_BT":
									this.publishStatus("Printing Test Page...");
									return curActivity.myPrinter.Zebra_BluetoothPrintTest(btPrinter.getAddress(), GLOBAL_SESSION.PRINTER_LANGUAGE, pPrintMethod);
								case "NET":
									this.publishStatus("Printing Test Page...");
									HashMap<String, String> mapRaw = myPrinter.testPrint_RAW(pHost, pPort, bitmap);
									if(Utils.Map_String(mapRaw, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(mapRaw, "MSG"));
									}
									return result;
								case "ZEB_NET":
									this.publishStatus("Printing Test Page...");
									return curActivity.myPrinter.Zebra_WifiPrintTest(pHost, Utils.String2Int(pPort), GLOBAL_SESSION.PRINTER_LANGUAGE, pPrintMethod);
								case "WEB":
									this.publishStatus("Printing A4 Web Test...");
									HashMap<String, String> mapWeb = myPrinter.testPrint_Web(bitmap);
									if(Utils.Map_String(mapWeb, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(mapWeb, "MSG"));
									}
									return result;
								// The CPCL types and BT print their test page here too; onNext
								// saves the settings when it went out.
								case "CPCL_BT":
									this.publishStatus("Printing CPCL Bluetooth Printer Test...");
									return myPrinter.CPCL_BTPrintTest(btPrinter.getAddress(), pPaperSize, pPaperType);
								case "CPCL_USB":
									this.publishStatus("Printing CPCL USB Printer Test...");
									return myPrinter.CPCL_USBPrintTest(printer, pPaperSize, pPaperType);
								case "CPCL_WIFI":
									this.publishStatus("Printing CPCL WIFI Printer Test...");
									return myPrinter.CPCL_WifiPrintTest(pHost, pPaperSize, pPaperType);
								case "BT":
									this.publishStatus("Printing Bluetooth Printer Test...");
									HashMap<String, String> mapBT = myPrinter.BTPrintTest(btPrinter.getAddress());
									if(Utils.Map_String(mapBT, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(mapBT, "MSG"));
									}
									return result;
								case "USB":
									this.publishStatus("Printing Usb Printer Test...");
									HashMap<String, String> mapUsb = myPrinter.TestPrint();
									if(Utils.Map_String(mapUsb, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(mapUsb, "MSG"));
									}
									return result;
								case "SUNMI":
									this.publishStatus("Printing Sunmi Printer Test...");
									HashMap<String, String> mapSunmi = myPrinter.TestPrint();
									if(Utils.Map_String(mapSunmi, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(mapSunmi, "MSG"));
									}
									return result;
								case "HK716":
									this.publishStatus("Printing HK716 Printer Test...");
									HashMap<String, String> mapHK716 = myPrinter.TestPrint_HK716();
									if(Utils.Map_String(mapHK716, "CODE").equalsIgnoreCase("0")){
										result.put(0, "0");
										result.put(1, "Done!!");
									}else{
										result.put(0, "X");
										result.put(1, Utils.Map_String(mapHK716, "MSG"));
									}
									return result;
								// A4 always returns code X with "Not Supported" and gets no test
								// page.
								case "A4":
									result.put(0, "X");
									result.put(1, "Not Supported!!");
									return result;
							}

						} catch (Exception ex) {
							ex.fillInStackTrace();
							result.put(0, "E-0006");
							result.put(1, ex.getMessage());
						}
						return result;
					}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
						@Override
						public void onNext(@NonNull SparseArray<String> result) {
							StatusView(false, "");
							try {
								String code = Utils.Number_Map_String(result, 0);
								String msg = Utils.Number_Map_String(result, 1);

								// The dialog closes once the test page went out.
								if (code.equalsIgnoreCase("0")) {
									// Settings written per type: 20 holds the type for every case,
									// 21/22 host and port, 23 the Bluetooth address for BT and
									// ZEB_BT, 24/25 the USB product and vendor ids, 30/31 the CPCL
									// USB ids, 32 the CPCL Wi-Fi host, 33 the CPCL Bluetooth
									// address and 41 the print method.
									dialog.dismiss();
									switch (pPrinter) {
										case "BT":
											GLOBAL_SESSION.myDB.updateSetting(23, btPrinter.getAddress());
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);

											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "A4":
										case "HK716":
										case "SUNMI":
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "WEB":
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "CPCL_BT":
											GLOBAL_SESSION.myDB.updateSetting(33, btPrinter.getAddress());
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "CPCL_USB":
											GLOBAL_SESSION.myDB.updateSetting(30, String.valueOf(printer.getProductId()));
											GLOBAL_SESSION.myDB.updateSetting(31, String.valueOf(printer.getVendorId()));
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "CPCL_WIFI":
											GLOBAL_SESSION.myDB.updateSetting(32, pHost);
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");

											break;
										case "NET":
											GLOBAL_SESSION.myDB.updateSetting(22, pPort);
											GLOBAL_SESSION.myDB.updateSetting(21, pHost);
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);

											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "ZEB_NET":
											GLOBAL_SESSION.myDB.updateSetting(22, pPort);
											GLOBAL_SESSION.myDB.updateSetting(21, pHost);
											GLOBAL_SESSION.myDB.updateSetting(41, pPrintMethod);
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "ZEB_BT":
											GLOBAL_SESSION.myDB.updateSetting(23, btPrinter.getAddress());
											GLOBAL_SESSION.myDB.updateSetting(41, pPrintMethod);
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
										case "USB":
											GLOBAL_SESSION.myDB.updateSetting(24, String.valueOf(printer.getProductId()));
											GLOBAL_SESSION.myDB.updateSetting(25, String.valueOf(printer.getVendorId()));
											GLOBAL_SESSION.myDB.updateSetting(20, pPrinter);
											GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
											SuccessDialog("Printer Settings are saved!!");
											break;
									}
								} else {
									ErrorDialog(msg);
								}
							} catch (Exception ex) {
								ErrorDialog(ex.getMessage());
							}
						}

						@Override
						public void onError(@NonNull Throwable e) {
							FatalError("EX", e.getMessage());
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onSubscribe(@NonNull Disposable d) {

						}
					});

				} catch(Exception ex){
					ErrorDialog(ex.getMessage());
					dialog.dismiss();
				}

			});
		}

		title.setText(Utils.fromHtml("Printer:"));

		Objects.requireNonNull(printerSetupDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		StatusView(false,"");

		printerSetupDialog.show();
	}

    /**
     * Picks the label template used by PrintLabelPrice and PrintRollLabel. Templates of type LABEL
     * come from the local database, which is seeded with Setup_Default when empty. Info renders a
     * preview bitmap on an io thread from the template body, orientation, density and size
     * converted from centimetres to inches.
     */
    void actPriceTemplateSettings(){
        CloseTools();
        if (priceTemplateDialog != null && priceTemplateDialog.isShowing()) return;
        try {
            priceTemplateDialog = new BoldDialog(curActivity, Gravity.CENTER);
            priceTemplateDialog.setContentView(R.layout.dialog_set_template);
            TextView title = priceTemplateDialog.findViewById(R.id.title);
            Spinner spPrinterTypes = priceTemplateDialog.findViewById(R.id.spPrinterTypes);
            TextView message = priceTemplateDialog.findViewById(R.id.message);
            ImageButton btnClose = priceTemplateDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(p -> priceTemplateDialog.dismiss());
            message.setText(Utils.fromHtml("Set Price label Template"));
            Button btnOk = priceTemplateDialog.findViewById(R.id.button);
            Button btnInfo = priceTemplateDialog.findViewById(R.id.btnInfo);
            List<SysPrintTemplate> list = GLOBAL_SESSION.myDB.getSysPrintTemplates("LABEL");
            // An empty template list triggers Setup_Default once, and then the list is read again.
            if (list.isEmpty()){
                GLOBAL_SESSION.Setup_Default();
                list = (GLOBAL_SESSION.myDB.getSysPrintTemplates("LABEL"));
            }
            spSysPrintTemplateAdapter printTemplateAdapter = new spSysPrintTemplateAdapter(curActivity, android.R.layout.simple_spinner_item, list);
            spPrinterTypes.setAdapter(printTemplateAdapter);
            // indexOf depends on SysPrintTemplate equality against an instance built from the
            // saved template code.
            spPrinterTypes.setSelection(list.indexOf(new SysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE)));
            btnOk.setOnClickListener(view -> {
                try {
                    SysPrintTemplate template = (SysPrintTemplate) spPrinterTypes.getSelectedItem();
                    if (template != null) {
                        // setting 80 holds the price label template
                        GLOBAL_SESSION.myDB.updateSetting(80, template.CODE);
                        GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                        priceTemplateDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ErrorDialog(ex.getMessage());
                    priceTemplateDialog.dismiss();
                }
            });


            btnInfo.setOnClickListener(view -> {
                try {
                    SysPrintTemplate template = (SysPrintTemplate) spPrinterTypes.getSelectedItem();
                    if (template != null) {
                        StatusView(true,"Please Wait...");
                        Observable.fromCallable(() -> {
                            Bitmap result;
                            try {
                                // The label size is stored in centimetres and converted before
                                // rendering; the density is passed in lower case.
                                float labelWidth = Utils.CM2INCH(template.CM_X);
                                float labelHeight = Utils.CM2INCH(template.CM_Y);
                                String darkness = template.DENSITY.toLowerCase();
                                result = Utils.LabelPreview(template.BODY, GLOBAL_SESSION.PRINTER_ORIENTATION, darkness, labelWidth, labelHeight);
                            }catch (Exception ex){
                                ex.fillInStackTrace();
                                result = null;
                            }
                            return result;
                        })     .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Bitmap>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {}
                                    @Override
                                    public void onNext(Bitmap result) {
                                        StatusView(false,"");
                                        try {
                                            if (result != null) {
                                                // While a preview is already open, the new bitmap is
                                                // not shown.
                                                if (templatePreviewDialog != null && templatePreviewDialog.isShowing()) return;
                                                templatePreviewDialog = new BoldDialog(curActivity, Gravity.CENTER);
                                                templatePreviewDialog.setContentView(R.layout.dialog_img);
                                                TextView title = templatePreviewDialog.findViewById(R.id.title);
                                                ImageView imgPreview = templatePreviewDialog.findViewById(R.id.imgPreview);
                                                ImageButton btnClose = templatePreviewDialog.findViewById(R.id.btnClose);
                                                btnClose.setOnClickListener(p -> templatePreviewDialog.dismiss());

                                                imgPreview.setImageBitmap(result);
                                                title.setText(Utils.fromHtml("Template: " + template.DESCRIPTION));
                                                templatePreviewDialog.show();
                                            }else{
                                                ErrorDialog("Failed To Get Preview");
                                            }
                                        }catch (Exception e){
                                            ErrorDialog(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ErrorDialog(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }
                } catch (Exception ex) {
                    ErrorDialog(ex.getMessage());
                    priceTemplateDialog.dismiss();
                }

            });
            title.setText(Utils.fromHtml("Price Label:"));
            Objects.requireNonNull(priceTemplateDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            StatusView(false,"");
            priceTemplateDialog.show();
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }

    }
    /**
     * Order matters: curActivity and session are set before DB_INI, which uses both, and
     * loadMain_Controls starts SetupPage once all views are bound. Any exception is shown as a
     * Toast, and the screen stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        try {
            Binding( SplashActivity.class);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            curActivity = this;
session = new LOCAL_SESSION(this);
            DB_INI();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception w) {
            w.fillInStackTrace();
            Toast.makeText(this, "Window Error: " + w.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers the network receiver (with RECEIVER_EXPORTED from API level TIRAMISU on), starts
     * NetworkCheckService and reconnects the RFID reader for fabric items. onPause undoes each of
     * these steps.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter networkStatusFilter = new IntentFilter("network_status");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkStatusReceiver, networkStatusFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, networkStatusFilter);
            }
            startService(new Intent(StockActivity.this, NetworkCheckService.class));
            if (STOCK != null && STOCK.FabricItem.equalsIgnoreCase("Y")) {
                RfidScannerFactory.getInstance().setListener(rfidListener);
                RfidScannerFactory.getInstance().connect(this);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "[onResume]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops the service, detaches and disconnects the reader, cancels any pending flush or timeout
     * and drops buffered reads, so a scan interrupted by leaving the screen is discarded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(StockActivity.this, NetworkCheckService.class));
            RfidScannerFactory.getInstance().clearListener();
            RfidScannerFactory.getInstance().setEpcFilter(null);
            RfidScannerFactory.getInstance().disconnect();
            rfidDebounceHandler.removeCallbacksAndMessages(null);
            manualRfidScanPending = false;
            synchronized (rfidTagBuffer) {
                rfidTagBuffer.clear();
                rfidTagRawCounts.clear();
                rfidTagIdentities.clear();
            }
        }catch (Exception e){
            e.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back closes the screen through Out, without setting a result.
     */
    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * A repeat count of 0 makes a held trigger start one scan instead of one per key repeat.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hardware scan keys trigger an RFID roll scan
        if ((keyCode == KEYCODE_UROVO_RFID_TRIGGER_1 || keyCode == KEYCODE_UROVO_RFID_TRIGGER_2) && event.getRepeatCount() == 0) {
            actScanRfidRolls();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consume the scan key release
        if (keyCode == KEYCODE_UROVO_RFID_TRIGGER_1 || keyCode == KEYCODE_UROVO_RFID_TRIGGER_2) return true;
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Loads everything RefreshMethod needs on an io thread. GetStockDetails returns the status in
     * slot 0 and the message in slot 1. Slots 2 to 7 hold JSON arrays for barcodes, balances,
     * prices, promotions, daily and monthly stats, and slot 11 holds sizes; each is parsed into
     * its list when non-empty. The lists are appended to, so this expects to run once per screen.
     */
    protected void SetupPage(){
        StatusView(true,"Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                VATRATE = Utils.sld_GetVATRate(STOCK.VatCode);
                // When the local lookup gives 0 for an item not coded "Z", the taxes are fetched
                // from the server and the lookup is repeated.
                if (VATRATE == 0 && !STOCK.VatCode.equalsIgnoreCase("Z")) {
                    GLOBAL_SESSION.connection.GetTAXes(0, 0, false);
                    VATRATE = Utils.sld_GetVATRate(STOCK.VatCode);
                }
                SparseArray<String> details = GLOBAL_SESSION.connection.GetStockDetails("", "", false, STOCK);
                String mainStatus = Utils.Number_Map_String(details, 0);
                if (mainStatus.equalsIgnoreCase("0")) {
                    if (!Utils.Number_Map_String(details, 11).isEmpty()) {
                        JSONArray rows = new JSONArray(Utils.Number_Map_String(details, 11));
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            if (row != null) {
                                stocksize.add(JSONObjectConvert.JSON2STKSIZE(row));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 2).isEmpty()) {
                        JSONArray rows = new JSONArray(Utils.Number_Map_String(details, 2));
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            if (row != null) {
                                barcodes.add(JSONObjectConvert.JSON2STOCKBARCODE(row));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 3).isEmpty()) {
                        JSONArray rows = new JSONArray(Utils.Number_Map_String(details, 3));
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            if (row != null) {
                                balance.add(JSONObjectConvert.JSON2STOCKBALANCE(row));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 4).isEmpty()) {
                        JSONArray rows = new JSONArray(Utils.Number_Map_String(details, 4));
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            if (row != null) {
                                prices.add(JSONObjectConvert.JSON2STOCKPRICE(row));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 5).isEmpty()) {
                        JSONArray rows = new JSONArray(Utils.Number_Map_String(details, 5));
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            if (row != null) {
                                promos.add(JSONObjectConvert.JSON2STOCKPROMOS(row));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 6).isEmpty()) {
                        JSONArray rows = new JSONArray(Utils.Number_Map_String(details, 6));
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            if (row != null) {
                                dailyStats.add(JSONObjectConvert.JSON2STOCKDAILYSTATS(row));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 7).isEmpty()) {
                        JSONArray rows = new JSONArray(Utils.Number_Map_String(details, 7));
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            if (row != null) {
                                monthlyStats.add(JSONObjectConvert.JSON2STOCKMONTHLYSTATS(row));
                            }
                        }
                    }
                }
                // costing parameter
                cost_parameter = Utils.Number_Map_String(GLOBAL_SESSION.CO_Param, 3);
                // The detail status and message are reported as they came back.
                result.put(0, mainStatus);
                result.put(1, Utils.Number_Map_String(details, 1));

            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0, "E-0006");
                result.put(1, e.getMessage());
            }

            return result;
        })     .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(SparseArray<String> result) {
                        StatusView(false,"");
                        try {
                            String sts = Utils.Number_Map_String(result, 0);
                            String inf = Utils.Number_Map_String(result, 1);
                            // An empty status shows the message, and "0" draws the screen. "707"
                            // and "808" open BlockDialog with false, "707.1" opens it with true,
                            // and anything else shows an error.
                            if (sts.isEmpty()) {
                                ErrorDialog(inf);
                            } else {
                                if (sts.equalsIgnoreCase("0")) {
                                    RefreshMethod();
                                }else if (sts.equalsIgnoreCase("707") || sts.equalsIgnoreCase("808")) {
                                    BlockDialog(inf, false);
                                } else if(sts.equalsIgnoreCase("707.1")){
                                    BlockDialog(inf, true);
                                }else {
                                    ErrorDialog(inf);
                                }
                            }
                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }
    /**
     * Sends a RunHistory record with SavePOSDeviceTxans on an io thread. When onNext runs, the
     * record is also stored locally through updateRunHistory, with STATUS "9" if the server
     * returned "0" and "0" otherwise. An exception from the call becomes code E-0006.
     */
    protected void SaveRecord(RunHistory HEADER) {
        StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        return GLOBAL_SESSION.connection.SavePOSDeviceTxans(HEADER);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        return result;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        StatusView(false, "");
                        try {
                            boolean success = Utils.Number_Map_String(result, 0).equalsIgnoreCase("0");

                            // The local copy is updated in both branches, so a rejected record
                            // stays stored with STATUS "0".
                            if (success) {HEADER.STATUS = "9";SuccessDialog(Utils.Number_Map_String(result, 1));} else { HEADER.STATUS = "0" ;ErrorDialog(Utils.Number_Map_String(result, 1));}
                            GLOBAL_SESSION.myDB.updateRunHistory(HEADER);
                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Prints a price label for the given price on the configured printer. A template must exist
     * for every printer type, but only ZEB_BT and ZEB_NET send the filled template body, on an io
     * thread. The CPCL types print synchronously from the description, item code and Incl through
     * PrintUtil, then close their port.
     */
    private void PrintLabelPrice(STKPrice PRICE) {

        try {
            boolean noLinkCode = STOCK.LinkCode.isEmpty();

            // Use the stock code when there is no link code
            String itemCode = STOCK.StockCode;
            if (!noLinkCode) {
                itemCode = STOCK.LinkCode;
            }

            SysPrintTemplate template = GLOBAL_SESSION.myDB.getSysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE);
            if (template != null) {
                String template_body = template.BODY;

                Map<String, String> myMap = new HashMap<>();
                myMap.put("@TITLE", STOCK.Description1);
                myMap.put("@DESCRIPTION2", STOCK.Description2);
                myMap.put("@DESCRIPTION1", STOCK.Description1);
                myMap.put("@DESCRIPTION3", STOCK.Description3);
                myMap.put("@STOCKCODE", STOCK.StockCode);
                myMap.put("@LINKCODE", STOCK.LinkCode);
                myMap.put("@PACKSIZE", STOCK.PackSize);
                myMap.put("@VARIANT", STOCK.Variant);

                // The item code doubles as the barcode when the item has none.
                String mbarcode = STOCK.Barcode.isEmpty() ? itemCode : STOCK.Barcode;

                myMap.put("@BARCODE", mbarcode);
                myMap.put("@PRICECODE", STOCK.PriceCode);
                myMap.put("@CODE", itemCode);
                myMap.put("@BINLOCATION", STOCK.Binlocation);
                myMap.put("@SUPPLIERCODE", STOCK.SupplierCode);

                myMap.put("@SELLINGPRICE", Utils.formatDecimal(PRICE.Incl));
                myMap.put("@INCL", Utils.formatDecimal(PRICE.Incl));
                myMap.put("@EXCL", Utils.formatDecimal(PRICE.Excl));

                myMap.put("@UNITSIZE", String.valueOf(STOCK.Units));
                // Example: Incl 12.00 with Units 3 gives a unit price of 4.00. Units 0 uses the
                // full price.
                double newPrice = STOCK.Units != 0 ? PRICE.Incl / STOCK.Units : PRICE.Incl;
                double newPriceExcl = STOCK.Units != 0 ? PRICE.Excl / STOCK.Units : PRICE.Excl;
                myMap.put("@UNITPRICE", Utils.formatDecimal(newPrice));
                myMap.put("@UNITINCL", Utils.formatDecimal(newPrice));
                myMap.put("@UNITEXCL", Utils.formatDecimal(newPriceExcl));
                myMap.put("@WEIGHT", String.valueOf(STOCK.Weight));
                myMap.put("@BREADTH", String.valueOf(STOCK.ItemBreadth));
                myMap.put("@HEIGHT", String.valueOf(STOCK.ItemHeight));
                myMap.put("@LENGTH", String.valueOf(STOCK.ItemLength));
                myMap.put("@SQMBOX", String.valueOf(STOCK.SqmBox));
                myMap.put("@TAREWEIGHT", String.valueOf(STOCK.TareWeight));
                myMap.put("@TILESIZE", STOCK.TileSize);
                myMap.put("@TILEGRADE", STOCK.TileGrade);

                // Same replacement as in PrintRollLabel, without @RFID. No key occurs inside
                // another, so the iteration order does not matter.
                for (Map.Entry<String, String> entry : myMap.entrySet()) {
                    template_body = template_body.replace(entry.getKey(), entry.getValue());
                }

                switch (GLOBAL_SESSION.PRINTER_DEVICE.toUpperCase()) {

                    case "CPCL_WIFI": {
                        // An open result of 0 is treated as connected. Paper type and size are
                        // applied before the label is built.
                        if (PrinterHelper.portOpenWIFI(curActivity, GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS) == 0) {
                            curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);

                            SparseArray<String> results = PrintUtil.Price_Label_CPCL(STOCK.Description1, itemCode, PRICE.Incl);

                            if (Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                // A form feed is sent only when the saved paper type contains
                                // "LABEL".
                                if (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.contains("LABEL")) {
                                    PrinterHelper.Form();
                                }
                                PrinterHelper.Postfeed("1");
                                // Only a positive Print result counts as printed, and the port is
                                // closed in both cases.
                                int print_result = PrinterHelper.Print();
                                if (print_result > 0) {
                                    SuccessDialog("Label Printed!");
                                } else {
                                    ErrorDialog("Failed To Print");
                                }
                            } else {
                                ErrorDialog("Oops" + Utils.Number_Map_String(results, 1));
                            }
                            PrinterHelper.portClose();
                        } else {
                            ErrorDialog("Failed To Connect To The Printer");
                        }
                    }
                    break;

                    case "CPCL_USB": {
                        UsbDevice usbPrinter = Utils.getUSB_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID, GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID);
                        if (PrinterHelper.portOpenUSB(curActivity, usbPrinter) == 0) {
                            curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);
                            SparseArray<String> results = PrintUtil.Price_Label_CPCL(STOCK.Description1, itemCode, PRICE.Incl);
                            if (Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                if (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.contains("LABEL")) {
                                    PrinterHelper.Form();
                                }
                                PrinterHelper.Postfeed("1");
                                int print_result = PrinterHelper.Print();
                                if (print_result > 0) {
                                    SuccessDialog("Label Printed!");
                                } else {
                                    ErrorDialog("Failed To Print");
                                }
                            } else {
                                ErrorDialog("Oops" + Utils.Number_Map_String(results, 1));
                            }
                            PrinterHelper.portClose();
                        } else {
                            ErrorDialog("Failed To Connect To The Printer");
                        }
                    }
                    break;

                    case "CPCL_BT": {
                        if (PrinterHelper.portOpenBT(curActivity, GLOBAL_SESSION.PRINTER_CPCL_BT_ADDRESS) == 0) {
                            curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);
                            SparseArray<String> results = PrintUtil.Price_Label_CPCL(STOCK.Description1, itemCode, PRICE.Incl);
                            if (Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                if (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.contains("LABEL")) {
                                    PrinterHelper.Form();
                                }
                                PrinterHelper.Postfeed("1");
                                int print_result = PrinterHelper.Print();
                                if (print_result > 0) {
                                    SuccessDialog("Label Printed!");
                                } else {
                                    ErrorDialog("Failed To Print");
                                }
                            } else {
                                ErrorDialog("Oops" + Utils.Number_Map_String(results, 1));
                            }
                            PrinterHelper.portClose();
                        } else {
                            ErrorDialog("Failed To Connect To The Printer");
                        }
                    }
                    break;

                    case "ZEB_BT":
                    case "ZEB_NET": {
                        StatusView(true, "Please Wait...");

                        // The filled body is held in a local for the background lambda. The
                        // connect, print and disconnect steps mirror PrintRollLabel.
                        String TEMPLATE = template_body;
                        Observable.fromCallable(() -> {

                            SparseArray<String> resX = new SparseArray<>();

                            try {
                                if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) {
                                    myPrinter.Zebra_Disconnect();
                                    resX = myPrinter.Zebra_BTConnect(GLOBAL_SESSION.PRINTER_MACID);
                                } else {
                                    resX = myPrinter.Zebra_NetConnect(GLOBAL_SESSION.PRINTER_IP, Utils.String2Int(GLOBAL_SESSION.PRINTER_PORT));
                                }
                                if (Utils.Number_Map_String(resX, 0).equalsIgnoreCase("0")) {
                                    resX = PrintUtil.Price_Label_CPCL(myPrinter, TEMPLATE);
                                }

                            } catch (Exception e) {
                                e.fillInStackTrace();
                                resX.put(0, "E-0006");
                                resX.put(1, e.getMessage());
                                return resX;
                            } finally {
                                if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) {
                                    myPrinter.Zebra_Disconnect();
                                }
                            }
                            return resX;

                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(SparseArray<String> result) {
                                        StatusView(false, "");
                                        try {
                                            if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                                SuccessDialog("Label Printed!");
                                            } else {
                                                ErrorDialog("Oops" + Utils.Number_Map_String(result, 1));
                                            }

                                        } catch (Exception e) {
                                            ErrorDialog(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ErrorDialog(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                    }
                    break;
                    // Any other device type shows a setup error whose close opens the printer
                    // settings.
                    default: {
                        ErrorDialog("Please Setup Printer!!", new DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                actSettingPrinter();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    }
                    break;
                }
            } else {
                ErrorDialog("Please Setup Printing Template!");
            }
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }
    }
}
