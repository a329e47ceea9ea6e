package com.solrinix.genstockrun.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.control.Samba2FileSystem;
import com.solrinix.genstockrun.view.widget.StkPriceAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stock screen actions: printing a price label, and writing the I1/M1 price files for the selected
 * stock item to a configured network share.
 */
public class StockActivity extends MyAppActivity {

    BoldDialog dialog_;

    private StkMaster STOCK;
    private MyAppActivity curActivity = null;

    private BoldDialog pfiBrowserDialog;

    /**
     * The adapter in the price list shares this list, and the label print always uses element 0.
     */
    List<STKPrice> prices = new ArrayList<>();

    void actPrintPriceLabel() {
        CloseActions();

        // A second call while the dialog is showing returns, so the dialog is not rebuilt under
        // the user.
        if (dialog_ != null) {
            if (dialog_.isShowing()) {
                return;
            }
        }

        // dialog_ is shared by the label query and the setup form. setContentView replaces
        // whatever layout it held.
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
        Button button = btnNo;
        button.setOnClickListener(view -> dialog_.dismiss());
        btnYes.setOnClickListener(view -> {
            try {
                // Only the first price is printed. With an empty list, get(0) throws, and the
                // message is shown in an error dialog.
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
        Window context = dialog_.getWindow();
        Objects.requireNonNull(context).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false, "");
        dialog_.show();
    }

    /**
     * Either asks for the network share settings or lists prices. Clicking a price writes its
     * files on a background thread.
     */
    void actExtractPFIFile() {
        CloseActions();


        // Neither dialog may stack on itself. A call while either one is showing does nothing.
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

        String smbHost = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 300);
        String smbUser = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 301);
        String smbPassword = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 302);
        String smbDomain = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 303);
        String smbShareName = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS, 304);
        // Without a host or share name there is nowhere to copy files, so the setup form opens
        // instead of the price list.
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
                    // Each field's text is read once on the main thread, before the background
                    // test starts.
                    String smbHost_ = Objects.requireNonNull(smbHostTxt.getText()).toString();
                    String smbUser_ = Objects.requireNonNull(smbUserTxt.getText()).toString();
                    String smbPassword_ = Objects.requireNonNull(smbPasswordTxt.getText()).toString();
                    String smbDomain_ = Objects.requireNonNull(smbDomainTxt.getText()).toString();
                    String smbShareName_ = Objects.requireNonNull(smbShareNameTxt.getText()).toString();
                    // The status view stays on until onNext clears it.
                    StatusView(true, "Testing Connections..");
                    Observable.fromCallable(() -> {
                        SparseArray<String> lcReturn = new SparseArray<>();
                        try {
                            // Opening and closing the share tests the connection. The settings are
                            // saved only if this succeeds, so a failed test leaves the stored
                            // values as they were.
                            Samba2FileSystem samba2FileSystem = new Samba2FileSystem(smbHost_, smbDomain_, smbUser_, smbPassword_, smbShareName_);
                            samba2FileSystem.open();
                            samba2FileSystem.close();
                            GLOBAL_SESSION.myDB.updateSetting(300, smbHost_);
                            GLOBAL_SESSION.myDB.updateSetting(301, smbUser_);
                            GLOBAL_SESSION.myDB.updateSetting(302, smbPassword_);
                            GLOBAL_SESSION.myDB.updateSetting(303, smbDomain_);
                            GLOBAL_SESSION.myDB.updateSetting(304, smbShareName_);
                            // The session is re-initialised after the five settings are stored.
                            // The re-entry in onNext reads them back from GLOBAL_SESSION.SETTINGS,
                            // not from this form.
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
                                        // The code in slot 0 is "0" on success. Any other code
                                        // shows the text from slot 1.
                                        if (code.equalsIgnoreCase("0")) {
                                            dialog_.dismiss();
                                            // Re-entering reads the settings again. If host and
                                            // share are now set, it skips this setup form and
                                            // opens the price list.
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
                                    // The connection test returns its own failures as E-0006, so
                                    // this is reached only when the stream itself fails.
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
            Window context = dialog_.getWindow();
            Objects.requireNonNull(context).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            StatusView(false, "");
            dialog_.show();
        } else {
            // The app-private genesis_logs folder holds the local copies before they go to the
            // share. It is checked again on the worker thread before writing.
            final String ActivityFolder = curActivity.getDir("genesis_logs", Context.MODE_PRIVATE).getAbsolutePath();
            Utils.check_dir(ActivityFolder, true);
            // A new list dialog is built on each call, bound to the current prices list.
            pfiBrowserDialog = new BoldDialog(curActivity, Gravity.CENTER);
            BoldDialog browser = pfiBrowserDialog;
            browser.setContentView(R.layout.dialog_list);
            TextView title = browser.findViewById(R.id.title);
            ListView lstResults = browser.findViewById(R.id.lstResults);
            ImageButton btnClose = browser.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> browser.dismiss());
            StkPriceAdapter adapter = new StkPriceAdapter(curActivity, prices);
            lstResults.setAdapter(adapter);
            BoldDialog dialog_browser = browser;
            adapter.setOnBtnClickListener((view, position) -> {
                try {
                    STKPrice price = prices.get(position);
                    // Null rows are ignored.
                    if (price != null) {
                        Date curDate = new Date();
                        // All three file names share one stem: PS plus the current time in
                        // seconds, sized to 6 characters with "0". Two extracts in the same second
                        // get the same names.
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
                                JSONObject objON = GLOBAL_SESSION.connection.GetSQLResult(onhandSQL);
                                if (objON != null) {
                                    if (objON.getString("CODE").equalsIgnoreCase("0")) {
                                        if (objON.get("RESULT") instanceof JSONArray) {
                                            JSONArray jsonResults = objON.getJSONArray("RESULT");
                                            // Each row overwrites stkOnhand, so the last row wins.
                                            // The SUM query returns one row. With no rows, a
                                            // non-zero CODE, a non-array RESULT or a null reply,
                                            // on-hand stays 0.
                                            for (int iTxtCursor = 0; iTxtCursor < jsonResults.length(); iTxtCursor++) {
                                                JSONObject obData = jsonResults.getJSONObject(iTxtCursor);
                                                if (obData != null) {
                                                    stkOnhand = Utils.JSON_Float(obData, "Onhand");
                                                }
                                            }

                                        }
                                    }
                                }
                                // Negative stock is written as 0. For example, -3.5 becomes 0, and
                                // 12.6 is later written as 13 by Math.round.
                                if (stkOnhand < 0) {
                                    stkOnhand = 0;
                                }

                                publishStatus("Getting Paths...");
                                Utils.check_dir(ActivityFolder, true);
                                // These default paths are only written into the M1 text and are
                                // never opened on this device. A configured value is joined
                                // straight to the file name, so it needs its own trailing
                                // separator.
                                String pfiDataPath = "C:\\Pricer\\PFIFiles\\DataFiles\\";
                                String pfiResultsPath = "C:\\Pricer\\PFIFiles\\Resultfiles\\";
                                // Branch parameters 125 and 126 replace the default data and
                                // results paths only when they are non-empty.
                                if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 125).isEmpty()) {
                                    pfiDataPath = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 125);
                                }
                                if (!Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 126).isEmpty()) {
                                    pfiResultsPath = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 126);
                                }
                                publishStatus("Getting PFI Sign...");
                                int CurrentPFISignature = Utils.String2Int(GLOBAL_SESSION.connection.GENERATE_NUMBER("STK", "STKPFI"));
                                // GENERATE_NUMBER's result goes into a field padded to 4
                                // characters, so it must stay at 9999 or below. For example, 10000
                                // sets the STK/STKPFI row in SysNumbers back to 0 for this company
                                // and branch, and this file uses 1.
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
                                // Prices are written as 100 times the value rounded to 2 places,
                                // with no further formatting. For example, Incl 11.50 and Excl
                                // 10.00 give PRICE from 1150, GST from 150 and cash from 1000.
                                String priceCash = String.valueOf((100 * Utils.sg_RoundTo(price.Excl, 2)));
                                String pricePRICE = String.valueOf((100 * Utils.sg_RoundTo(price.Incl, 2)));
                                String priceGST = String.valueOf((100 * Utils.sg_RoundTo(price.Incl - price.Excl, 2)));
                                String stkLinkCode = STOCK.StockCode;
                                // A non-empty LinkCode replaces the stock code as the item key in
                                // the I1 record.
                                if (!STOCK.LinkCode.isEmpty()) {
                                    stkLinkCode = STOCK.LinkCode;
                                }
                                // The signature must be the same 4-character value in I1 and M1,
                                // so both use the same padded CurrentPFISignature.
                                i1Output.append(Utils.FullSizeString(String.valueOf(CurrentPFISignature), "0", 4)).append(" ");
                                i1Output.append(stkLinkCode).append(" ");
                                // Text fields are trimmed and placed between bars. A bar inside a
                                // description or barcode is written as is.
                                i1Output.append(" 7 0 |").append(STOCK.Description1.trim()).append("|");
                                i1Output.append(" 4 0 |").append(STOCK.Barcode.trim()).append("|");
                                i1Output.append(" 6 0 |").append(STOCK.DeptCode.trim()).append("|");
                                i1Output.append(" 12 0 |").append(STOCK.PackSize.trim()).append("|");
                                i1Output.append(" 44 0 |").append(Math.round(stkOnhand)).append("|");
                                i1Output.append(" 23 0 |").append(pricePRICE).append("|");
                                i1Output.append(" 28 0 |").append(priceGST).append("|");
                                i1Output.append(" 81 0 |").append(price.FromDate).append("|");
                                i1Output.append(" 85 0 |").append(priceCash).append("|");
                                i1Output.append(" 121 0 |NORMAL|");

                                // The record ends with " ," and no newline.
                                i1Output.append(" ,");
                                publishStatus("Writing I1 File...");
                                // Local copies are deleted before writing, because a name can
                                // repeat within one second.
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
                                // The M1 line names the I1 file under the data path and an R1 file
                                // under the results path. For example: UPDATE,0042,,<data
                                // path>PS<stamp>.I1,<results path>PS<stamp>.R1, with a trailing
                                // comma. No R1 file is written here.
                                M1Output.append("UPDATE,").append(Utils.FullSizeString(String.valueOf(CurrentPFISignature), "0", 4)).append(",,").append(pfiDataPath).append(I1FileName).append(",").append(pfiResultsPath).append(R1FileName).append(",");
                                writerM1.write(M1Output.toString());
                                writerM1.flush();
                                writerM1.close();
                                myM1OP.close();

                                Samba2FileSystem samba2FileSystem = new Samba2FileSystem(smbHost, smbDomain, smbUser, smbPassword, smbShareName);
                                samba2FileSystem.open();

                                // Copy For DataFiles
                                String i1Contents = Utils.getFileContent(i1File, "");
                                // I1 reaches the share before the M1 that names it.
                                OutputStream opI1File = samba2FileSystem.createFile(I1FileName);
                                PrintWriter wrI1file = new PrintWriter(opI1File);
                                wrI1file.write(i1Contents);
                                wrI1file.flush();
                                wrI1file.close();
                                opI1File.close();
                                // Each file is checked on the share after writing. Both copies are
                                // always attempted, and any failure message is collected into one
                                // error result.
                                if (!samba2FileSystem.exists(I1FileName)) {
                                    error.append("Failed To Create File[").append(I1FileName).append("].<br/>");
                                }

                                String m1Contents = Utils.getFileContent(m1File, "");
                                OutputStream opM1File = samba2FileSystem.createFile(M1FileName);
                                PrintWriter wrM1file = new PrintWriter(opM1File);
                                wrM1file.write(m1Contents);
                                wrM1file.flush();
                                wrM1file.close();
                                opM1File.close();
                                if (!samba2FileSystem.exists(M1FileName)) {
                                    error.append("Failed To Create File[").append(M1FileName).append("].<br/>");
                                }

                                samba2FileSystem.close();
                                // Code "0" means both files exist on the share. Any collected
                                // error or exception is returned as E-0006 with its text.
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
                                            if (code.equalsIgnoreCase("0")) {
                                                // Only success closes the price list. On an error it
                                                // stays open, so another row can be tried.
                                                dialog_browser.dismiss(); // Closes the price list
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
                                        // The callable catches its own exceptions and returns them
                                        // as E-0006. This handler only sees failures outside it.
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
            dialog_browser.show();
        }
    }
}
