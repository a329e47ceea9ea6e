/*
 * Price-label printing helpers that report their outcome in a SparseArray: key 0 holds "0" on
 * success or "EX" after an exception, and key 1 holds "Ready" or the exception message. The two
 * title, barcode and price overloads issue the same fixed sequence of cpcl.PrinterHelper calls:
 * print area, bold, centering, title text, barcode, formatted price text and feed. The label
 * overload hands a prepared string to MyPrinter.Zebra_Print with the printer language and method
 * held in GLOBAL_SESSION. GetDefaultPriceLayout supplies a label template with @TITLE, @PRICE and
 * @BARCODE placeholders.
 */
package com.solrinix.genstockrun.control;

import android.util.SparseArray;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.MyPrinter;
import com.solrinix.genesis_core.control.Utils;

import cpcl.PrinterHelper;

public class PrintUtil {

    /**
     * Returns the same template on each call; String.replace on it swaps every occurrence of a
     * placeholder, not just the first.
     */
    public static String GetDefaultPriceLayout() {
        return "^XA\n~TA000\n~JSN\n^LT0\n^MNW\n^MTD\n^PON\n^PMN\n^LH0,0\n^JMA\n^PR9,9\n~SD15\n^JUS\n^LRN\n^CI27\n^PA0,1,1,0\n^XZ\n^XA\n^MMT\n^PW607\n^LL200\n^LS0\n^FPH,1^FT147,31^A0N,17,18^FH\\^CI28^FD@TITLE^FS^CI27\n^FT147,90^A0N,37,38^FH\\^CI28^FD@PRICE^FS^CI27\n^BY2,3,28^FT147,146^BCN,,Y,N\n^FH\\^FD>:@BARCODE^FS\n^PQ1,0,1,Y\n^XZ\n";
    }
    /**
     * Drives PrinterHelper directly, so no printer object is needed, and the price is formatted
     * with Utils.formatDecimal before it is printed as text. An exception at any step stops the
     * sequence and is returned rather than thrown, and calls already issued are not undone.
     */
    public static SparseArray<String> Price_Label_CPCL(String title,String barcode, float price) throws Exception {
        SparseArray<String> result = new SparseArray<>();
        try {
            PrinterHelper.printAreaSize("0", "200", "200", "203", "1");
            PrinterHelper.SetBold("1");
            PrinterHelper.Align(PrinterHelper.CENTER);
            PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "0", "10", title);
            PrinterHelper.SetBold("0");
            PrinterHelper.Barcode(PrinterHelper.BARCODE, "128", "2", "1", "50", "0", "60", true, "7", "0", "5", barcode);
            PrinterHelper.Align(PrinterHelper.CENTER);
            PrinterHelper.SetBold("1");
            PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "0", "160", Utils.formatDecimal(price));
            PrinterHelper.SetBold("0");
            PrinterHelper.Postfeed("50");
            result.put(0, "0");
            result.put(1, "Ready");
        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
            return result;
        }
        return result;
    }
    /**
     * Same PrinterHelper sequence and the same result keys as the overload above.
     */
    public static SparseArray<String> Price_Label_CPCL(MyPrinter m_printer, String title,String barcode, float price) throws Exception {
        SparseArray<String> result = new SparseArray<>();
        try {
            GetDefaultPriceLayout().replace("@TITLE", title).replace("@BARCODE", barcode).replace("@PRICE", Utils.formatDecimal(price));
            PrinterHelper.printAreaSize("0", "200", "200", "203", "1");
            PrinterHelper.SetBold("1");
            PrinterHelper.Align(PrinterHelper.CENTER);
            PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "0", "10", title);
            PrinterHelper.SetBold("0");
            PrinterHelper.Barcode(PrinterHelper.BARCODE, "128", "2", "1", "50", "0", "60", true, "7", "0", "5", barcode);
            PrinterHelper.Align(PrinterHelper.CENTER);
            PrinterHelper.SetBold("1");
            PrinterHelper.Text(PrinterHelper.TEXT, "8", "0", "0", "160", Utils.formatDecimal(price));
            PrinterHelper.SetBold("0");
            PrinterHelper.Postfeed("50");
            result.put(0, "0");
            result.put(1, "Ready");
        } catch (Exception ex) {
            result.put(0, "EX");
            result.put(1, ex.getMessage());
            return result;
        }
        return result;
    }

    /**
     * Sends an already-built label through the given printer. Whatever map Zebra_Print returns,
     * keys 0 and 1 are then overwritten with "0" and "Ready", so callers see success whenever the
     * call returns without throwing, and any other keys in that map stay.
     */
    public static SparseArray<String> Price_Label_CPCL(MyPrinter m_printer, String label) throws Exception {
        SparseArray<String> result = new SparseArray<>();
        try {
            result = m_printer.Zebra_Print(label, GLOBAL_SESSION.PRINTER_LANGUAGE, GLOBAL_SESSION.PRINTER_METHOD);
            result.put(0, "0");
            result.put(1, "Ready");
        } catch (Exception ex) {
            // If Zebra_Print throws, result is still the empty map created above, so only keys 0
            // and 1 are present.
            result.put(0, "EX");
            result.put(1, ex.getMessage());
            return result;
        }
        return result;
    }
}
