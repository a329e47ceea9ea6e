/*
 * Shows a scanning page that collects RFID tag values from the shared scanner, lists each distinct
 * value newest first, and prints a label for a chosen or typed value. The scanner from
 * RfidScannerFactory is bound to this activity only while it is resumed: onResume sets the
 * listener and connects, and onPause clears the listener and disconnects. Scans arrive through
 * onRfidScan, are moved onto the main thread and put at the front of scannedTags, which backs the
 * list adapter. Printing reads the text field, hex-encodes it and runs the printer call on an I/O
 * thread, then reports the result in a dialog.
 */
package com.solrinix.genstockrun.view;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.control.RfidReaderScanner;
import com.solrinix.genstockrun.control.RfidScannerFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** Dedicated RFID reader scan page. */
public class RfidScanActivity extends MyAppActivity implements RfidReaderScanner.OnRfidScan {
    /**
     * Backing list of tagsAdapter, so every change must be followed by notifyDataSetChanged; it
     * holds no duplicates and the newest scan sits at index 0.
     */
    private final List<String> scannedTags = new ArrayList<>();
    private MyAppActivity curActivity;
    private TextView txtRfidStatus;
    private EditText txtLabelText;
    private ArrayAdapter<String> tagsAdapter;
    /**
     * Last tapped tag; printing reads the text field instead, so any edit made after a tap is what
     * gets printed.
     */
    private String selectedTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid_scan);
        curActivity = this;
        Binding(null);

        // The Bluetooth connect and scan permissions are runtime permissions only from Android 12
        // on, so older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Utils.workPermissions(this, new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
            });
        }

        ((TextView) findViewById(R.id.txtHeader)).setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name) + "/RFID"));
        ((ImageButton) findViewById(R.id.btnPower)).setOnClickListener(v -> curActivity.finish());

        txtRfidStatus = findViewById(R.id.txtRfidStatus);
        ListView lstRfidTags = findViewById(R.id.lstRfidTags);
        txtLabelText = findViewById(R.id.txtLabelText);
        Button btnPrint = findViewById(R.id.btnPrintRfidLabel);
        Button btnClear = findViewById(R.id.btnClearRfidTags);
        tagsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, scannedTags);
        lstRfidTags.setAdapter(tagsAdapter);
        // Tapping a row copies its value into the label field, ready for printing.
        lstRfidTags.setOnItemClickListener((parent, view, position, id) -> {
            selectedTag = scannedTags.get(position);
            txtLabelText.setText(selectedTag);
        });
        btnClear.setOnClickListener(v -> {
            scannedTags.clear();
            tagsAdapter.notifyDataSetChanged();
            selectedTag = "";
            txtLabelText.setText("");
        });
        btnPrint.setOnClickListener(v -> PrintRfidLabel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set before connecting so that scans reported once the link is up reach
        // this activity; onPause undoes both steps.
        RfidScannerFactory.getInstance().setListener(this);
        RfidScannerFactory.getInstance().connect(this);
        updateStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RfidScannerFactory.getInstance().clearListener();
        RfidScannerFactory.getInstance().disconnect();
    }

    private void updateStatus() {
        txtRfidStatus.setText(RfidScannerFactory.getInstance().isConnected() ? "Connected" : "Not connected");
    }

    @Override
    public void onRfidScan(String code, String source) {
        // runOnUiThread keeps the list, adapter and status changes on the main thread, whatever
        // thread delivers the scan.
        runOnUiThread(() -> {
            updateStatus();
            // Null, empty and already listed values are dropped, but the status text is still
            // refreshed on every callback, including these.
            if (code != null && !code.isEmpty() && !scannedTags.contains(code)) {
                scannedTags.add(0, code);
                tagsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void PrintRfidLabel() {
        String plain = txtLabelText.getText().toString().trim();
        if (plain.isEmpty()) {
            ErrorDialog("Enter or select a tag value to print.");
            return;
        }
        // The printer receives the value both as hex of its bytes and as plain text; for example
        // "AB" becomes "4142".
        String hex = asciiToHex(plain);
        StatusView(true, "Printing RFID label...");
        // The printer call blocks, so it runs on an I/O thread and its result is handled back on
        // the main thread; the progress view shown above is hidden in both onNext and onError.
        Observable
                .fromCallable(() -> curActivity.myPrinter.Zebra_PrintRfidLabel(hex, plain))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> props) {
                        StatusView(false, "");
                        String status = Utils.Number_Map_String(props, 0);
                        String message = Utils.Number_Map_String(props, 1);
                        // Entry 0 holds a status where "0" means success; for any other status,
                        // entry 1 is shown as the error text.
                        if (status.equalsIgnoreCase("0")) {
                            SuccessDialog("Label sent to the printer.");
                        } else {
                            ErrorDialog(message);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        StatusView(false, "");
                        ErrorDialog(error.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Encodes each byte of the string in the platform default charset as two uppercase hex digits,
     * so a character outside ASCII may yield more than two digits; negative bytes still print as
     * two digits, such as 0xC3 as "C3".
     */
    private String asciiToHex(String value) {
        StringBuilder builder = new StringBuilder();
        for (byte current : value.getBytes()) {
            builder.append(String.format("%02X", current));
        }
        return builder.toString();
    }
}
