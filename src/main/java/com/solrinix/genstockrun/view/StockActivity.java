package com.solrinix.genstockrun.view;
import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.STKDailyStats;
import com.solrinix.genesis_core.model.STKMonthlyStats;
import com.solrinix.genesis_core.model.STKMstRolls;
import com.solrinix.genesis_core.model.STKMstSizes;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.control.RfidReaderScanner;
import com.solrinix.genstockrun.control.RfidScannerFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class StockActivity extends MyAppActivity {
    private static final int KEYCODE_UROVO_RFID_TRIGGER_1 = 515;
    private static final int KEYCODE_UROVO_RFID_TRIGGER_2 = 523;
    /**
     * Quiet period after the last tag read before the buffered tags are resolved. Every new read
     * restarts it.
     */
    private static final long RFID_DEBOUNCE_MS = 900L;
    FloatingActionButton subRolls;
    FloatingActionButton subScanRfid;
    BoldDialog dialog_;
    private BoldDialog imageSliderDialog;
    private BoldDialog pfiBrowserDialog;
    private BoldDialog priceTemplateDialog;
    private BoldDialog printerSetupDialog;
    private BoldDialog rfidRollsDialog;
    private BoldDialog templatePreviewDialog;
    private StkMaster STOCK;
    private LOCAL_SESSION session;
    private String cost_parameter = "A";
    private MyAppActivity curActivity = null;
    List<STKMstSizes> stocksize = new ArrayList<>();
     List<STKAltBarcodes> barcodes = new ArrayList<STKAltBarcodes>();
     List<STKBalance> balance = new ArrayList<STKBalance>();
     List<STKPrice> prices = new ArrayList<STKPrice>();
    List<STKPrice> promos = new ArrayList<STKPrice>();
    List<STKDailyStats> dailyStats = new ArrayList<>();
     List<STKMonthlyStats> monthlyStats = new ArrayList<>();
    float VATRATE = 0.0F;

    void Out() {
        curActivity.finish();
    }

    /**
     * Reads the stock item passed under "STKMASTER" and reinitialises the global session when it
     * needs a restart.
     */
    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("STKMASTER")) {
            STOCK = (StkMaster) extras.get("STKMASTER");
        }
        // Out() only asks the activity to finish; execution continues into the session check
        // below.
        if (STOCK == null) {
            Out();
        }
        if (GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
        }
    }

     private ImageView imgLogo;
    private ImageView picMain;
    private TextView lblInfo,  lblBarcodes,lblBalances,lblPrices,lblDailyStats,lblMonthlyStats,lblSize;
    private View pnlBarcodes , pnlBalances , pnlPrices , pnlDailyStats , pnlMonthlyStats,pnlSize;
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched ignoring case. A missing "server_reachable" extra counts as
            // unreachable and keeps the crossed-cloud icon.
            if (intent != null && intent.getAction() != null &&
                    intent.getAction().equalsIgnoreCase("network_status")) {
                boolean serverReachable = intent.getBooleanExtra("server_reachable", false);
                Drawable img = ContextCompat.getDrawable(context, R.drawable.cloud_cross);

                if (serverReachable) {
                    img = ContextCompat.getDrawable(context, R.drawable.cloud);
                }

                // imgLogo must already be bound by loadHeader_Controls before a broadcast arrives
                // here.
                imgLogo.setImageDrawable(img);
            }
        }
    };

    /** Tag IDs are collected here during one scan session, then resolved in a single rolls lookup. */
    private final Set<String> rfidTagBuffer = new HashSet<>();

    /** Read attempts per EPC; distinct identities, when present, take precedence per tag. */
    private final Map<String, Integer> rfidTagRawCounts = new HashMap<>();

    /** Distinct identities seen for each EPC. */
    private final Map<String, Set<String>> rfidTagIdentities = new HashMap<>();

    private final Handler rfidDebounceHandler = new Handler(Looper.getMainLooper());

    /** True while a manual scan burst is waiting for its results. */
    private boolean manualRfidScanPending;

    /**
     * Called for each tag read, possibly off the main thread, so the lock on rfidTagBuffer also
     * guards both maps. Empty IDs are dropped, and IDs are trimmed so they compare equal to the
     * trimmed roll numbers used in FetchRfidRolls.
     */
    private final RfidReaderScanner.OnRfidScan rfidListener = (tagID, epidusCode) -> {
        if (tagID == null || tagID.isEmpty()) {
            return;
        }
        String normalizedTagId = tagID.trim();
        synchronized (rfidTagBuffer) {
            rfidTagBuffer.add(normalizedTagId);
            // Counts every read, so a tag seen three times with no identity ends up with quantity
            // 3.
            rfidTagRawCounts.merge(normalizedTagId, 1, Integer::sum);
            if (epidusCode != null && !epidusCode.isEmpty()) {
                rfidTagIdentities.computeIfAbsent(normalizedTagId, k -> new HashSet<>())
                        .add(epidusCode);
            }
        }
        // Drain the buffer a short while after the *last* scan so the reader can finish the read-session.
        rfidDebounceHandler.removeCallbacksAndMessages(null);
        // Removing all callbacks also cancels the 3300 ms no-tag timeout posted by
        // beginRfidScanBurst. Once any tag arrives, only this flush reports results.
        rfidDebounceHandler.postDelayed(this::flushRfidScanBuffer, RFID_DEBOUNCE_MS);
    };

    /**
     * Runs on the main thread through rfidDebounceHandler. Clearing the pending flag marks the
     * burst as answered, so the no-tag timeout and the dismiss listener both skip their branches.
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
            // Snapshot and clear under one lock, so reads that arrive during the lookup start a
            // new batch. The identity sets stay shared with the snapshot and are not emptied; new
            // reads get fresh sets through computeIfAbsent.
            tags = new HashSet<>(rfidTagBuffer);
            rawCounts = new HashMap<>(rfidTagRawCounts);
            identities = new HashMap<>(rfidTagIdentities);
            rfidTagBuffer.clear();
            rfidTagRawCounts.clear();
            rfidTagIdentities.clear();
        }
        // An empty buffer returns early above, so a lookup only ever runs with at least one tag.
        FetchRfidRolls(tags, rawCounts, identities);
    }
    void loadHeader_Controls() {
        ImageButton btnPower = ((ImageButton)findViewById(R.id.btnPower));
        TextView lblHeader = ((TextView)this.findViewById(R.id.txtHeader));
         String HeaderText = "<b>" + session.USERNAME + "</b> - <b>" +
                getResources().getString(R.string.app_name) + "</b>";
        lblHeader.setText(Utils.fromHtml(HeaderText));

        btnPower.setOnClickListener(view -> Out());
        imgLogo = this.findViewById(R.id.imgLogo);
        Drawable md = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);
        if (Utils.isNetworkConnected(curActivity))
            md = ContextCompat.getDrawable(curActivity, R.drawable.cloud);
        imgLogo.setImageDrawable(md);
        imgLogo.setOnClickListener(v -> Utils.OpenAbout(curActivity, ""));
    }

    private FloatingActionMenu vwActions, vwTools;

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
        vwActions=(FloatingActionMenu)this.findViewById(R.id.vwActions);
        subRolls=(FloatingActionButton)this.findViewById(R.id.subRolls);
        subScanRfid=(FloatingActionButton)this.findViewById(R.id.subScanRfid);
        FloatingActionButton btnHistory=(FloatingActionButton)this.findViewById(R.id.btnHistory);
        FloatingActionButton subChangePrice=(FloatingActionButton)this.findViewById(R.id.subChangePrice);
        FloatingActionButton subPrintPriceLabel=(FloatingActionButton)this.findViewById(R.id.subPrintPriceLabel);
        FloatingActionButton subPFIFile=(FloatingActionButton)this.findViewById(R.id.subPFIFile);
        vwTools=(FloatingActionMenu)this.findViewById(R.id.vwTools);
        FloatingActionButton btnPriceTemplateSettings=(FloatingActionButton)this.findViewById(R.id.subPriceTemplateSettings);
        FloatingActionButton btnSettings=(FloatingActionButton)this.findViewById(R.id.subPrinterSettings);
        FloatingActionButton subSharedPFIFolder=(FloatingActionButton)this.findViewById(R.id.subSharedPFIFolder);

        btnPriceTemplateSettings.setOnClickListener(view -> actPriceTemplateSettings());
        btnSettings.setOnClickListener(view -> actSettingPrinter());
        subSharedPFIFolder.setOnClickListener(view -> actSettingPFI());
        subRolls.setOnClickListener(view -> actOpenRolls());
        subScanRfid.setOnClickListener(view -> actScanRfidRolls());
        subChangePrice.setOnClickListener(view -> actChangePrice());
        subPrintPriceLabel.setOnClickListener(view -> actPrintPriceLabel());
        subPFIFile.setOnClickListener(view -> actExtractPFIFile());
        btnHistory.setOnClickListener(v -> {
            CloseActions();
            Intent intent = new Intent(curActivity, RunHistoryActivity.class);
            // Passed under the same key that DB_INI reads.
            intent.putExtra("STKMASTER", STOCK);
            launchActivity.launch(intent);
        });

        // Runs after every view above is bound.
        SetupPage();
    }

    void CloseActions() {
        vwActions.close(true);
    }

    void actOpenRolls() {
        CloseActions();
        // Rolls apply only to fabric items, flagged "Y" in any case. Other items do nothing here.
        if (STOCK.FabricItem.equalsIgnoreCase("Y")) {
            Intent intent = new Intent(curActivity, RollsActivity.class);
            // This screen receives the item under "STOCK", not "STKMASTER".
            intent.putExtra("STOCK", STOCK);
            launchActivity.launch(intent);
        }
    }

    void actScanRfidRolls() {
        CloseActions();
        if (!STOCK.FabricItem.equalsIgnoreCase("Y")) {
            return;
        }
        // Bluetooth runtime permissions exist only from Android 12 (S); older versions request
        // none.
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
                        // Exceptions are swallowed and an empty list is returned, so a failed
                        // lookup reaches onNext, not onError.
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
                            for (STKMstRolls rolls : rollsList) {
                                // Filter entries use the same trimmed RollNo as the matching in
                                // FetchRfidRolls.
                                epcList.add(String.valueOf(rolls.RollNo).trim());
                            }
                            RfidScannerFactory.getInstance().setEpcFilter(epcList);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        beginRfidScanBurst();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The burst still starts when the roll list fails; the filter is reset
                        // with null.
                        RfidScannerFactory.getInstance().setEpcFilter(null);
                        beginRfidScanBurst();
                    }
                });
    }

    /** Starts a scan burst; reports an error when no tags arrive within the scan window. */
    private void beginRfidScanBurst() {
        // Set before triggering, so reads from this burst count as answering it.
        manualRfidScanPending = true;
        RfidScannerFactory.getInstance().triggerScan();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (StatusDialog != null) {
                StatusDialog.setOnDismissListener(dialogInterface -> {
                    // Dismissing while still pending is a cancel: the scan stops, any scheduled
                    // flush or timeout is dropped and buffered reads are discarded.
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
        // Fires only if no tag read cancelled it first, and reports an error when the buffer is
        // still empty.
        rfidDebounceHandler.postDelayed(() -> {
            if (!manualRfidScanPending) return;
            manualRfidScanPending = false;
            synchronized (rfidTagBuffer) { if (rfidTagBuffer.isEmpty()) { StatusView(false, ""); ErrorDialog("No RFID Tags Detected!!"); } return; }
        }, 3300L);
    }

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
                            // Quantity per matched roll is the number of distinct identities when
                            // any were seen, otherwise the raw read count. For example, a tag read
                            // 5 times with identities {A, B} gives 2. A tag read 3 times with none
                            // gives 3 and is marked count-only. Tags matching no roll are ignored.
                            for (STKMstRolls rolls : rollsList) {
                                String rollTagId = String.valueOf(rolls.RollNo).trim();
                                if (tagIds.contains(rollTagId)) {
                                    matched.add(rolls);
                                    Set<String> identities = epidusIdentitiesByTag.get(rollTagId);
                                    if (identities != null && !identities.isEmpty()) {
                                        // A duplicate RollNo adds the roll to matched twice but
                                        // keeps only one quantity entry.
                                        matchedItemQuantities.put(rollTagId, identities.size());
                                    } else {
                                        matchedItemQuantities.put(rollTagId,
                                                rawTagCounts.getOrDefault(rollTagId, 1));
                                        countOnlyTagIds.add(rollTagId);
                                    }
                                }
                            }
                            // Also reached when the roll lookup failed, since the callable then
                            // returns an empty list.
                            if (matched.isEmpty()) { ErrorDialog("No Matching Rolls Found For Scanned Tags!!"); return; }
                            ShowRfidRollsDialog(matched, matchedItemQuantities, countOnlyTagIds);
                        } catch (Exception e) { ErrorDialog(e.getMessage()); }
                    }
                    @Override public void onError(Throwable e) { StatusView(false, ""); ErrorDialog(e.getMessage()); }
                });
    }

    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            Intent gotActivityResult = activityResult.getData();
            // Anything but RESULT_OK is ignored. With RESULT_OK, a null data Intent throws in
            // requireNonNull below.
            if (activityResult.getResultCode() != Activity.RESULT_OK) return;
            // The session is rebuilt before any status is handled.
            session = new LOCAL_SESSION(curActivity);
             String RetStatus = "", RetMSG = "";
            Bundle extras = Objects.requireNonNull(gotActivityResult).getExtras();
            if (extras != null) {
                RetStatus = extras.containsKey("Status") ? extras.getString("Status") : "";
                RetMSG = extras.containsKey("Message") ? extras.getString("Message") : "";
                // "MSG" overrides "Message" when both are present.
                RetMSG = extras.containsKey("MSG") ? extras.getString("MSG") : RetMSG;
            }
            // Status is lowercased, so "X" and "XX" match too. Unknown statuses do nothing.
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
                // Passes success with the child's message up to this activity's caller, then
                // closes.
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
                // Re-reads the stock extra and reinitialises the global session if needed.
                case "xx":
                    DB_INI();
                    break;

            }
        }
    });


}
