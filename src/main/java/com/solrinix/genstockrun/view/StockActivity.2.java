package com.solrinix.genstockrun.view;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.STKMstRolls;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.SysPrintTemplate;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.control.PrintUtil;
import com.solrinix.genstockrun.view.widget.RfidRollsAdapter;
import com.solrinix.genstockrun.view.widget.SpPriceAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class StockActivity extends MyAppActivity {
    private StkMaster STOCK;
    BoldDialog dialog_;
    private BoldDialog rfidRollsDialog;
    private String cost_parameter = "A";
    private MyAppActivity curActivity = null;
    List<STKPrice> prices = new ArrayList<STKPrice>();
    float VATRATE = 0;

    /**
     * Only one roll list may be open at a time. A repeat call while it is showing is ignored.
     */
    private void ShowRfidRollsDialog(List<STKMstRolls> listOfRolls, Map<String, Integer> rolls, Set<String> fiscalised) {
        // Check if the rfidRollsDialog is already created and showing, if not then instantiate and show it
        if (rfidRollsDialog != null && rfidRollsDialog.isShowing()) {
            return;
        }

        final BoldDialog dialog = new BoldDialog(curActivity, 17);
        rfidRollsDialog = dialog;
        dialog.setContentView(R.layout.dialog_list);
        // Find views from the dialog layout
        TextView title = dialog.findViewById(R.id.title);
        ListView list = dialog.findViewById(R.id.lstResults);
        ImageButton close = dialog.findViewById(R.id.btnClose);
        close.setOnClickListener(view -> dialog.dismiss());

        // Set up the adapter for the list of rolls
        RfidRollsAdapter adapter = new RfidRollsAdapter(curActivity, listOfRolls, rolls, fiscalised);
        list.setAdapter(adapter);

        // The position indexes listOfRolls, so the adapter's row order must match that list. The
        // list dialog is closed before the confirmation opens.
        adapter.setOnBtnClickListener((view, pos) -> {
            try {
                final STKMstRolls rolls1 = listOfRolls.get(pos);
                dialog.dismiss();
                actPrintRollLabel(rolls1);
            } catch (Exception e) {
                ErrorDialog(e.getMessage());
            }
        });

        title.setText(Utils.fromHtml("Scanned Rolls (RFID):"));
        StatusView(false, "");
        dialog.show();
    }

    void actPrintRollLabel(STKMstRolls mstRolls) {
        // dialog_ is shared with the price dialog and reused. Its layout is replaced on each call,
        // so nothing opens while it is already showing.
        if (dialog_ != null && dialog_.isShowing()) return;
        if (dialog_ == null) dialog_ = new BoldDialog(curActivity, 17);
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
                // The confirm dialog is dismissed only if starting the print does not throw.
                // Otherwise it stays open behind the error.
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
        // 4 is SOFT_INPUT_STATE_VISIBLE, which requests the keyboard when the dialog shows.
        Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(4);
        StatusView(false, "");
        dialog_.show();
    }

    private void PrintRollLabel(STKMstRolls mstRolls) {
        try {
            // Only the first price in the list feeds the label. With no prices, every price
            // placeholder prints "0.00".
            STKPrice price = !prices.isEmpty() ? prices.get(0) : null;
            String pCode = mstRolls.RollNo + ("");
            final String Barcode = mstRolls.RollNo + ("");

            SysPrintTemplate sysTemplate = GLOBAL_SESSION.myDB.getSysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE);

            if (null != sysTemplate) {
                final String body = sysTemplate.BODY;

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
                // Falls back to the roll number when the stock item has no barcode.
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
                    // Per-unit price is the pack price divided by Units, so Incl 120.00 with Units
                    // 12 gives 10.00. When Units is 0, the pack price is used unchanged.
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
                String body_ = body;
                // Replacement order follows HashMap iteration and is unspecified. No key contains
                // another key, so the result does not depend on that order unless a value itself
                // contains a placeholder.
                for ( Map.Entry<String, String> entry  : values.entrySet() )
                    body_ = body_.replace (entry.getKey(), entry.getValue());

                // Upper-cased so the switch matches regardless of case. Any device other than the
                // two Zebra types asks for printer setup instead.
                String PRINTER_DEVICE_ = GLOBAL_SESSION.PRINTER_DEVICE.toUpperCase();
                switch (PRINTER_DEVICE_) {
                    case "ZEB_NET":
                    case "ZEB_BT":
                        StatusView(true, "Please Wait...");
                        final String finalBody1 = body_;
                        Observable.fromCallable(() -> {
                                    SparseArray<String> map_ = new SparseArray<>();
                                    try {
                                        // For Bluetooth, any existing connection is dropped before
                                        // reconnecting, and the finally block always disconnects
                                        // afterwards. Network connections are not disconnected
                                        // here.
                                        if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) {
                                            myPrinter.Zebra_Disconnect();
                                            map_ = myPrinter.Zebra_BTConnect(GLOBAL_SESSION.PRINTER_MACID);
                                        } else
                                            map_ = myPrinter.Zebra_NetConnect(GLOBAL_SESSION.PRINTER_IP, Utils.String2Int(GLOBAL_SESSION.PRINTER_PORT));
                                        // Key 0 holds the status, where "0" means success.
                                        // Printing is attempted only after a successful connect;
                                        // otherwise the connect result is passed on as is.
                                        if (Utils.Number_Map_String(map_, 0).equalsIgnoreCase("0")) {
                                            map_ = PrintUtil.Price_Label_CPCL(myPrinter, finalBody1);
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                        // Overwrites keys 0 and 1 with error code "E-0006" and the
                                        // exception message, so onNext reports it as a failure.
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

    void actChangePrice() {
        // Open actions are closed first. The shared dialog_ guard then blocks a second dialog.
        CloseActions();
        if (dialog_ != null && dialog_.isShowing()) return;
        // Access slot 72 must be "Y" before the price dialog opens.
        String access = Utils.Number_Map_String(GLOBAL_SESSION.MOD_Access, 72);
        if (access.equalsIgnoreCase("Y")) {
            if (dialog_ == null) dialog_ = new BoldDialog(curActivity, 17);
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
                    // CalcPrice mutates the list element itself, so merely selecting a price type
                    // changes its stored Incl, Excl, MUP and GP.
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

            // Leaving Incl zeroes Excl so that CalcPrice takes the Incl path. No recalculation
            // happens when VATRATE is 0, unless the VAT code is "Z".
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

            // Leaving Excl zeroes Incl so that CalcPrice derives Incl from the typed Excl.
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
                        // Both fields are read back, and because Incl is positive CalcPrice
                        // re-derives Excl from it. A typed Excl that disagrees with Incl is
                        // discarded.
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
            Objects.requireNonNull(dialog_.getWindow()).setSoftInputMode(4);
            StatusView(false, "");
            dialog_.show();
        } else
            ErrorDialog("You Don't Have Permission To Update Prices.\nAccess No: 72\nModule: STK");
    }

    /**
     * Fills in whichever side of the price is missing and re-derives markup and GP. It mutates the
     * passed price and returns that same object, or null if any step throws. Precedence: a
     * positive Incl wins, then Excl, then MUP, then GP.
     */
    STKPrice CalcPrice(STKPrice price) {
        try {
            // Cost is AvgCostExcl for "A" (the default), CostExcl for "L", and 0 for any other
            // parameter.
            float cost = 0;
            if (cost_parameter.equalsIgnoreCase("L")) cost = STOCK.CostExcl;
            if (cost_parameter.equalsIgnoreCase("A")) cost = STOCK.AvgCostExcl;

            // Incl wins whenever it is positive, and any Excl passed in is overwritten. At VATRATE
            // 15, Incl 115.00 gives Excl 115 / 1.15 = 100.00.
            if (price.Incl > 0)
                price.Excl = Utils.sg_RoundTo(price.Incl / (1 + VATRATE / 100), STOCK.SellDecimal);
            if (price.Excl > 0 && price.Incl == 0)
                price.Incl = Utils.sg_RoundTo(price.Excl * (1 + VATRATE / 100), STOCK.SellDecimal);
            // Used only when no price was typed. For example, cost 80 with MUP 25 gives Excl 80 *
            // 1.25 = 100.00 and Incl 100 + 15 = 115.00 at 15% VAT.
            if (price.Excl == 0 && price.Incl == 0 && price.MUP > 0) {
                price.Excl = cost * ((price.MUP + 100) / 100);
                price.Excl = Utils.sg_RoundTo(price.Excl, 2);
                price.Incl = price.Excl + Utils.sg_RoundTo(price.Excl * VATRATE / 100, STOCK.SellDecimal);
            }
            // MUP takes precedence, so GP is used only when MUP is 0. For example, cost 80 with GP
            // 20 gives Excl 80 / 80 * 100 = 100.00.
            if (price.Excl == 0 && price.Incl == 0 && price.MUP == 0 && price.GP > 0) {
                price.Excl = cost / (100 - price.GP) * 100;
                price.Excl = Utils.sg_RoundTo(price.Excl, 2);
                price.Incl = price.Excl + Utils.sg_RoundTo(price.Excl * VATRATE / 100, STOCK.SellDecimal);
            }


            // The final Incl is rounded to 2 places and then to the price's Rounding rule. Excl is
            // then recomputed from that final Incl, so the two always agree after rounding.
            price.Incl = Utils.sg_RoundTo(price.Incl, 2);
            price.Incl = Utils.sld_Price_Rounding(price.Incl, price.Rounding);
            price.Excl = Utils.sg_RoundTo(price.Incl / (1 + VATRATE / 100), STOCK.SellDecimal);

            float PROFIT = price.Excl - cost;
            // MUP is left unchanged when cost is 0 or the profit is exactly 0. GP likewise keeps
            // its old value unless there is profit and Excl is positive.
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

}
