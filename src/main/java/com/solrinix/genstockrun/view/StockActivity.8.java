package com.solrinix.genstockrun.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.JSONObjectConvert;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.STKBalance;
import com.solrinix.genesis_core.model.STKDailyStats;
import com.solrinix.genesis_core.model.STKMonthlyStats;
import com.solrinix.genesis_core.model.STKMstSizes;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.SysPrintTemplate;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.spSysPrintTemplateAdapter;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.SplashActivity;
import com.solrinix.genstockrun.control.RfidScannerFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stock detail screen. The lists below are filled by SetupPage on a background thread and read
 * after RefreshMethod runs on the main thread.
 */
public class StockActivity extends MyAppActivity {
    /**
     * Stays "A" until SetupPage reads the costing parameter from GLOBAL_SESSION.CO_Param.
     */
    private String cost_parameter = "A";
    private MyAppActivity curActivity = null;
    List<STKMstSizes> stocksize = new ArrayList<>();
    List<STKAltBarcodes> barcodes = new ArrayList<>();
    List<STKBalance> balance = new ArrayList<>();
    List<STKPrice> prices = new ArrayList<>();
    List<STKPrice> promos = new ArrayList<>();
    List<STKDailyStats> dailyStats = new ArrayList<>();
    List<STKMonthlyStats> monthlyStats = new ArrayList<>();
    /**
     * Stays 0 until SetupPage has looked up the rate for STOCK.VatCode.
     */
    float VATRATE = 0;
    private StkMaster STOCK;
    private BoldDialog priceTemplateDialog;
    private BoldDialog templatePreviewDialog;
    /**
     * Guarded by its own monitor, as in onPause. Any other access must lock the same set.
     */
    private final Set<String> rfidTagBuffer = new HashSet<>();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread. onPause drops all of
     * them.
     */
    private final Handler rfidDebounceHandler = new Handler(Looper.getMainLooper());
    private boolean manualRfidScanPending = false;
    private LOCAL_SESSION session;
    /**
     * Opens the price label template picker. CloseTools runs first, and a second call while the
     * dialog is showing does nothing, so dialogs never stack.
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
            // With no LABEL templates, the defaults are set up once and the list is read again. If
            // it is still empty, the spinner has no items and OK does nothing, because
            // getSelectedItem returns null.
            if (list.isEmpty()){
                GLOBAL_SESSION.Setup_Default();
                list = (GLOBAL_SESSION.myDB.getSysPrintTemplates("LABEL"));
            }
            spSysPrintTemplateAdapter printTemplateAdapter = new spSysPrintTemplateAdapter(curActivity, android.R.layout.simple_spinner_item, list);
            spPrinterTypes.setAdapter(printTemplateAdapter);
            // The probe template is built from the stored code only. It matches only through
            // SysPrintTemplate's own equality.
            spPrinterTypes.setSelection(list.indexOf(new SysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE)));
            btnOk.setOnClickListener((View.OnClickListener) view -> {
                try {
                    SysPrintTemplate template = (SysPrintTemplate) spPrinterTypes.getSelectedItem();
                    if (template != null) {
                        // setting 80 holds the price label template
                        GLOBAL_SESSION.myDB.updateSetting(80, template.CODE);
                        // Re-initialisation runs after the write, so it starts with the new
                        // setting already stored.
                        GLOBAL_SESSION.ini(curActivity, GLOBAL_SESSION.CURRENT_APPID);
                        priceTemplateDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ErrorDialog(ex.getMessage());
                    priceTemplateDialog.dismiss();
                }
            });


            // Renders a preview of the template that is selected at click time. The render runs on
            // an io thread and the dialog is shown on the main thread.
            btnInfo.setOnClickListener((View.OnClickListener) view -> {
                try {
                    SysPrintTemplate template = (SysPrintTemplate) spPrinterTypes.getSelectedItem();
                    if (template != null) {
                        StatusView(true,"Please Wait...");
                        Observable.fromCallable(() -> {
                            Bitmap result;
                            try {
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
                                                // If a preview is already open, the new bitmap is
                                                // discarded.
                                                if (templatePreviewDialog != null && templatePreviewDialog.isShowing()) return;
                                                templatePreviewDialog = new BoldDialog(curActivity, Gravity.CENTER);
                                                templatePreviewDialog.setContentView(R.layout.dialog_img);
                                                TextView title = templatePreviewDialog.findViewById(R.id.title);
                                                ImageView te = templatePreviewDialog.findViewById(R.id.imgPreview);
                                                ImageButton btnClose = templatePreviewDialog.findViewById(R.id.btnClose);
                                                btnClose.setOnClickListener(p -> templatePreviewDialog.dismiss());

                                                te.setImageBitmap(result);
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
            // Opens the soft keyboard together with the dialog.
            Objects.requireNonNull(priceTemplateDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            StatusView(false,"");
            priceTemplateDialog.show();
        } catch (Exception e) {
            ErrorDialog(e.getMessage());
        }

    }
    /**
     * setContentView must come before the control loaders, which look up views in this layout.
     * curActivity is set before DB_INI and the loaders so they can use it. Any failure is shown as
     * a toast and the activity stays open.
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
     * Every registration here is paired with unregisterReceiver in onPause. On every resume the
     * receiver is registered and the network check service is started again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter networkStatusFilter = new IntentFilter("network_status");
            // From API 33 the registration takes an export flag. RECEIVER_EXPORTED also accepts
            // "network_status" broadcasts sent from outside the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkStatusReceiver, networkStatusFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, networkStatusFilter);
            }
            startService(new Intent(StockActivity.this, NetworkCheckService.class));
            // The RFID scanner is connected only for a loaded fabric item, that is FabricItem "Y".
            // A null STOCK skips it.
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
     * Teardown runs whether or not the scanner was connected. The listener is cleared before
     * disconnect so no callback reaches this activity once it is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(StockActivity.this, NetworkCheckService.class));
            RfidScannerFactory.getInstance().clearListener();
            // Passing null clears the EPC filter on the shared scanner instance.
            RfidScannerFactory.getInstance().setEpcFilter(null);
            RfidScannerFactory.getInstance().disconnect();
            // Drops pending debounce runs, so no buffered tags are processed after the pause.
            rfidDebounceHandler.removeCallbacksAndMessages(null);
            manualRfidScanPending = false;
            synchronized (rfidTagBuffer) {
                rfidTagBuffer.clear();
            }
        }catch (Exception e){
            e.fillInStackTrace();
            Toast.makeText(this, "[onPause]: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to Out(). The default finish is never called here.
        Out();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hardware scan keys trigger an RFID roll scan
        if ((keyCode == 515 || keyCode == 523) && event.getRepeatCount() == 0) {
            actScanRfidRolls();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consume the scan key release
        if (keyCode == 515 || keyCode == 523) return true;
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Loads VAT, stock details and the costing parameter off the main thread, then reports on the
     * main thread. Exceptions inside the callable become status "E-0006" with the message, so
     * onError sees only failures outside it.
     */
    protected void SetupPage(){
        StatusView(true,"Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                VATRATE = Utils.sld_GetVATRate(STOCK.VatCode);
                // A zero rate is taken as final only for VAT code "Z". For any other code the
                // taxes are fetched once and the rate is read again. If it is still zero, it stays
                // zero.
                if (VATRATE == 0 && !STOCK.VatCode.equalsIgnoreCase("Z")) {
                    GLOBAL_SESSION.connection.GetTAXes(0, 0, false);
                    VATRATE = Utils.sld_GetVATRate(STOCK.VatCode);
                }
                SparseArray<String> details = GLOBAL_SESSION.connection.GetStockDetails("", "", false, STOCK);
                String mainStatus = Utils.Number_Map_String(details, 0);
                // Sections are parsed only when status is "0". Each index holds a JSON array, and
                // an empty string skips that section. Index 11 holds sizes, 2 barcodes, 3
                // balances, 4 prices, 5 promos, 6 daily stats and 7 monthly stats.
                if (mainStatus.equalsIgnoreCase("0")) {
                    if (!Utils.Number_Map_String(details, 11).isEmpty()) {
                        JSONArray arrn = new JSONArray(Utils.Number_Map_String(details, 11));
                        for (int i = 0; i < arrn.length(); i++) {
                            JSONObject obj = arrn.getJSONObject(i);
                            if (obj != null) {
                                // Entries are appended, and the lists are not cleared here.
                                stocksize.add(JSONObjectConvert.JSON2STKSIZE(obj));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 2).isEmpty()) {
                        JSONArray arrn = new JSONArray(Utils.Number_Map_String(details, 2));
                        for (int i = 0; i < arrn.length(); i++) {
                            JSONObject obj = arrn.getJSONObject(i);
                            if (obj != null) {
                                barcodes.add(JSONObjectConvert.JSON2STOCKBARCODE(obj));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 3).isEmpty()) {
                        JSONArray arrn = new JSONArray(Utils.Number_Map_String(details, 3));
                        for (int i = 0; i < arrn.length(); i++) {
                            JSONObject obj = arrn.getJSONObject(i);
                            if (obj != null) {
                                balance.add(JSONObjectConvert.JSON2STOCKBALANCE(obj));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 4).isEmpty()) {
                        JSONArray arrn = new JSONArray(Utils.Number_Map_String(details, 4));
                        for (int i = 0; i < arrn.length(); i++) {
                            JSONObject obj = arrn.getJSONObject(i);
                            if (obj != null) {
                                prices.add(JSONObjectConvert.JSON2STOCKPRICE(obj));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 5).isEmpty()) {
                        JSONArray arrn = new JSONArray(Utils.Number_Map_String(details, 5));
                        for (int i = 0; i < arrn.length(); i++) {
                            JSONObject obj = arrn.getJSONObject(i);
                            if (obj != null) {
                                promos.add(JSONObjectConvert.JSON2STOCKPROMOS(obj));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 6).isEmpty()) {
                        JSONArray arrn = new JSONArray(Utils.Number_Map_String(details, 6));
                        for (int i = 0; i < arrn.length(); i++) {
                            JSONObject obj = arrn.getJSONObject(i);
                            if (obj != null) {
                                dailyStats.add(JSONObjectConvert.JSON2STOCKDAILYSTATS(obj));
                            }
                        }
                    }

                    if (!Utils.Number_Map_String(details, 7).isEmpty()) {
                        JSONArray arrn = new JSONArray(Utils.Number_Map_String(details, 7));
                        for (int i = 0; i < arrn.length(); i++) {
                            JSONObject obj = arrn.getJSONObject(i);
                            if (obj != null) {
                                monthlyStats.add(JSONObjectConvert.JSON2STOCKMONTHLYSTATS(obj));
                            }
                        }
                    }
                }
                // costing parameter
                cost_parameter = Utils.Number_Map_String(GLOBAL_SESSION.CO_Param, 3);
                // This is reached whatever the detail status was. Only an exception changes the
                // reported status.
                result.put(0, "0");
                result.put(1, "Ready!!");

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
                            // An empty status is shown as an error with whatever message came
                            // back.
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
     * Sends HEADER to the server off the main thread, then stores the outcome locally. Success
     * sets STATUS "9", and any other reply sets "0". In both cases updateRunHistory writes the
     * record.
     */
    protected void SaveRecord(RunHistory HEADER) {
        StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // A null reply here is sent by RxJava to onError as a
                        // NullPointerException. In that case the run history is not updated.
                        return GLOBAL_SESSION.connection.SavePOSDeviceTxans(HEADER);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        // The result map is filled only on this exception path.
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

}
