package com.solrinix.genesis_core.model;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.solrinix.genesis_core.R;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.view.BoldDialog;

import appstore.AppStore;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import woyou.ICallback;
import woyou.IWoyouService;
import woyou.InnerPrinter;

/**
 * Base of every screen: the busy and message dialogs, the printer, and hardware scans.
 */
public class MyAppActivity extends ComponentActivity {
    /** The handheld scanner broadcasts each read with this action and the text in SCAN_EXTRA. */
    public static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
    public static final String SCAN_EXTRA = "barcode_string";

    public MyPrinter myPrinter;
    public IWoyouService woyouService;
    public ICallback callback;
    public Dialog msgDialog;
    public BoldDialog StatusDialog;
    private TextView statusText;
    private Class<?> homeActivity;
    private OnScanListener scanListener;

    public interface DialogListenerCallback {
        void onClose();

        void onError(Throwable error);
    }

    public interface OnScanListener {
        void onScan(String text, String status);
    }

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra(SCAN_EXTRA);
            if (scanListener != null) scanListener.onScan(text == null ? "" : text.trim(), "0");
        }
    };

    /**
     * Common set-up of a screen, called after setContentView: binds the inner printer and creates
     * the printer. home is the screen a hard block returns to (null: just close).
     */
    public void Binding(Class<?> home) {
        homeActivity = home;
        woyouService = InnerPrinter.bind();
        callback = (ok, message) -> publishStatus(message);
        myPrinter = new MyPrinter(this, woyouService, callback);
    }

    public void setOnScanListner(OnScanListener listener) {
        scanListener = listener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanListener == null) return;
        IntentFilter filter = new IntentFilter(SCAN_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(scanReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(scanReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanListener != null) unregisterReceiver(scanReceiver);
    }

    /** Shows or hides the busy dialog with an HTML message. */
    public void StatusView(boolean show, String htmlMsg) {
        if (show) {
            if (StatusDialog == null) {
                StatusDialog = new BoldDialog(this, Gravity.CENTER);
                StatusDialog.setContentView(R.layout.dialog_status);
                StatusDialog.setCancelable(false);
                statusText = StatusDialog.findViewById(R.id.message);
            }
            statusText.setText(Utils.fromHtml(htmlMsg));
            if (!StatusDialog.isShowing() && !isFinishing()) StatusDialog.show();
        } else if (StatusDialog != null && StatusDialog.isShowing()) {
            StatusDialog.dismiss();
        }
    }

    /** Changes the busy dialog's text; may be called from any thread. */
    public void publishStatus(String msg) {
        runOnUiThread(() -> {
            if (statusText != null) statusText.setText(Utils.fromHtml(msg));
        });
    }

    public void ErrorDialog(String htmlMsg) {
        ErrorDialog(htmlMsg, null);
    }

    /** Shows the error; cb.onClose runs when it is dismissed. */
    public void ErrorDialog(String htmlMsg, DialogListenerCallback cb) {
        showMessage("Error", htmlMsg, cb);
    }

    public void SuccessDialog(String htmlMsg) {
        showMessage("Success", htmlMsg, null);
    }

    /** An error with its code as the title; the screen stays open. */
    public void FatalError(String code, String msg) {
        showMessage(code, msg, null);
    }

    /**
     * A licence or parameter block. canPass true is a warning; false closes the screen when
     * dismissed and returns to the home screen given to Binding.
     */
    public void BlockDialog(String msg, boolean canPass) {
        if (canPass) {
            showMessage("Warning", msg, null);
            return;
        }
        showMessage("Blocked", msg, new DialogListenerCallback() {
            @Override
            public void onClose() {
                if (homeActivity != null) {
                    startActivity(new Intent(MyAppActivity.this, homeActivity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                finish();
            }

            @Override
            public void onError(Throwable error) {
                finish();
            }
        });
    }

    /** Asks the app store whether an update is due and says so. */
    public void RunInApp_Update() {
        Observable.fromCallable(() -> AppStore.isUpdateAvailable(getPackageName(),
                        getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(due -> {
                    if (due) SuccessDialog("A new version of the app is available in the store.");
                }, Throwable::fillInStackTrace);
    }

    private void showMessage(String title, String htmlMsg, DialogListenerCallback cb) {
        try {
            BoldDialog dialog = new BoldDialog(this, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);
            ((TextView) dialog.findViewById(R.id.title)).setText(Utils.fromHtml(title));
            ((TextView) dialog.findViewById(R.id.message)).setText(Utils.fromHtml(htmlMsg));
            Button ok = dialog.findViewById(R.id.btnYes);
            ok.setText("OK");
            ok.setOnClickListener(v -> dialog.dismiss());
            dialog.findViewById(R.id.btnNo).setVisibility(View.GONE);
            dialog.findViewById(R.id.btnClose).setOnClickListener(v -> dialog.dismiss());
            if (cb != null) dialog.setOnDismissListener(d -> cb.onClose());
            msgDialog = dialog;
            dialog.show();
        } catch (Exception ex) {
            if (cb != null) cb.onError(ex);
        }
    }
}
