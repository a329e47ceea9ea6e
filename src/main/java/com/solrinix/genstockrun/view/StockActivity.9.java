package com.solrinix.genstockrun.view;

import android.hardware.usb.UsbDevice;
import android.util.SparseArray;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.STKPrice;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.model.SysPrintTemplate;
import com.solrinix.genstockrun.control.PrintUtil;

import cpcl.PrinterHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.HashMap;
import java.util.Map;

public class StockActivity extends MyAppActivity {

    private MyAppActivity curActivity = null;
    private StkMaster STOCK;


    /**
     * Fills the label price template placeholders from STOCK and PRICE, then prints using the
     * configured printer type. A missing template, a connection failure or any exception ends in
     * an error dialog.
     */
    private void PrintLabelPrice(STKPrice PRICE) {

        try {
            // A null LinkCode or Barcode throws here or below, and the outer catch shows the
            // message.
            boolean flag = STOCK.LinkCode.isEmpty();

            // Use the stock code when there is no link code
            String itemCode = STOCK.StockCode;
            if (!flag) {
                itemCode = STOCK.LinkCode;
            }

            SysPrintTemplate template = GLOBAL_SESSION.myDB.getSysPrintTemplate(GLOBAL_SESSION.LABEL_PRICE_TEMPLATE);
            if (template != null) {
                String template_body = template.BODY;

                // This is the link code when one is set, otherwise the stock code.
                String finalItemCode = itemCode;

                Map<String, String> myMap = new HashMap<>();
                myMap.put("@TITLE", STOCK.Description1);
                myMap.put("@DESCRIPTION2", STOCK.Description2);
                myMap.put("@DESCRIPTION1", STOCK.Description1);
                myMap.put("@DESCRIPTION3", STOCK.Description3);
                myMap.put("@STOCKCODE", STOCK.StockCode);
                myMap.put("@LINKCODE", STOCK.LinkCode);
                myMap.put("@PACKSIZE", STOCK.PackSize);
                myMap.put("@VARIANT", STOCK.Variant);

                // With no barcode set, the item code is used as the barcode.
                String mbarcode = STOCK.Barcode.isEmpty() ? finalItemCode : STOCK.Barcode;

                myMap.put("@BARCODE", mbarcode);
                myMap.put("@PRICECODE", STOCK.PriceCode);
                myMap.put("@CODE", finalItemCode);
                myMap.put("@BINLOCATION", STOCK.Binlocation);
                myMap.put("@SUPPLIERCODE", STOCK.SupplierCode);

                myMap.put("@SELLINGPRICE", Utils.formatDecimal(PRICE.Incl));
                myMap.put("@INCL", Utils.formatDecimal(PRICE.Incl));
                myMap.put("@EXCL", Utils.formatDecimal(PRICE.Excl));

                myMap.put("@UNITSIZE", String.valueOf(STOCK.Units));
                // Price per unit, falling back to the full price when Units is 0 to avoid dividing
                // by zero. For example, Incl 120.00 with Units 12 gives 10.00.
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

                // The replacement order follows HashMap iteration, which is unspecified, so a
                // field value that itself contains a placeholder token may or may not be replaced
                // again. A null value makes replace throw, and the outer catch shows that as an
                // error dialog.
                for (Map.Entry<String, String> entry : myMap.entrySet()) {
                    template_body = template_body.replace(entry.getKey(), entry.getValue());
                }

                // Only the Zebra cases send the filled template. The CPCL cases print just
                // Description1, the item code and the inclusive price, and ignore template_body.
                // Any device name not listed asks the user to set up a printer.
                switch (GLOBAL_SESSION.PRINTER_DEVICE.toUpperCase()) {

                    case "CPCL_WIFI": {
                        // A return of 0 means the port opened. Any other value is reported as a
                        // connection failure.
                        if (PrinterHelper.portOpenWIFI(curActivity, GLOBAL_SESSION.PRINTER_CPCL_WIFI_ADDRESS) == 0) {
                            curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);

                            SparseArray<String> results = PrintUtil.Price_Label_CPCL(STOCK.Description1, finalItemCode, PRICE.Incl);

                            // Slot 0 holds the result code, where "0" means success, and slot 1
                            // holds the message shown on failure.
                            if (Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                // A form feed is sent only when the paper type contains "LABEL".
                                if (GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE.contains("LABEL")) {
                                    PrinterHelper.Form();
                                }
                                PrinterHelper.Postfeed("1");
                                int print_result = PrinterHelper.Print();
                                // Only a positive return from Print counts as printed.
                                if (print_result > 0) {
                                    SuccessDialog("Label Printed!");
                                } else {
                                    ErrorDialog("Failed To Print");
                                }
                            } else {
                                ErrorDialog("Oops" + Utils.Number_Map_String(results, 1));
                            }
                            // Closes the port once the label step finishes, whether it printed or
                            // not.
                            PrinterHelper.portClose();
                        } else {
                            ErrorDialog("Failed To Connect To The Printer");
                        }
                    }
                    break;

                    case "CPCL_USB": {
                        // The USB printer is found by the configured product and vendor ids.
                        UsbDevice myhara = Utils.getUSB_Device(curActivity, GLOBAL_SESSION.PRINTER_CPCL_USB_PRODUCTID, GLOBAL_SESSION.PRINTER_CPCL_USB_VENDORID);
                        if (PrinterHelper.portOpenUSB(curActivity, myhara) == 0) {
                            curActivity.myPrinter.SetCPCL_PaperSize(GLOBAL_SESSION.PRINTER_CPCL_PAPER_TYPE, GLOBAL_SESSION.PRINTER_CPCL_PAPER_SIZE);
                            SparseArray<String> results = PrintUtil.Price_Label_CPCL(STOCK.Description1, finalItemCode, PRICE.Incl);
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
                            SparseArray<String> results = PrintUtil.Price_Label_CPCL(STOCK.Description1, finalItemCode, PRICE.Incl);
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
                        // The status view is shown before the background work starts and hidden
                        // when a result arrives.
                        StatusView(true, "Please Wait...");

                        // template_body is reassigned in the loop above, so it is not effectively
                        // final and the lambda needs this copy.
                        String TEMPLATE = template_body;
                        // Connecting and printing run on the io scheduler. The result comes back
                        // on the main thread, where the dialogs and status view can be touched.
                        Observable.fromCallable(() -> {

                            SparseArray<String> resX = new SparseArray<>();

                            try {
                                if (GLOBAL_SESSION.PRINTER_DEVICE.equalsIgnoreCase("ZEB_BT")) {
                                    // Drops any earlier Bluetooth connection before connecting
                                    // again.
                                    myPrinter.Zebra_Disconnect();
                                    resX = myPrinter.Zebra_BTConnect(GLOBAL_SESSION.PRINTER_MACID);
                                } else {
                                    resX = myPrinter.Zebra_NetConnect(GLOBAL_SESSION.PRINTER_IP, Utils.String2Int(GLOBAL_SESSION.PRINTER_PORT));
                                }
                                if (Utils.Number_Map_String(resX, 0).equalsIgnoreCase("0")) {
                                    // Prints only when the connect result is "0". Otherwise resX
                                    // keeps the connect error for onNext to show.
                                    resX = PrintUtil.Price_Label_CPCL(myPrinter, TEMPLATE);
                                }

                            } catch (Exception e) {
                                e.fillInStackTrace();
                                // A thrown exception becomes the result code "E-0006" plus its
                                // message, so the failure reaches onNext as an ordinary error
                                // result rather than onError.
                                resX.put(0, "E-0006");
                                resX.put(1, e.getMessage());
                                return resX;
                            } finally {
                                // Only the Bluetooth connection is dropped after each attempt. The
                                // network connection is not disconnected here.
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
                    default: {
                        // Closing this dialog opens the printer settings.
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
