/*
 * Stand-in for the handheld's inner printer (a device): it keeps each job it is asked to print,
 * in order, and answers success.
 */
package woyou;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class InnerPrinter implements IWoyouService {
    private static final InnerPrinter SERVICE = new InnerPrinter();
    /** Printed text, and one "[bitmap WxH]" line per printed picture. */
    public static final List<String> JOBS = new ArrayList<>();

    public static IWoyouService bind() {
        return SERVICE;
    }

    @Override
    public void printText(String text, ICallback callback) {
        JOBS.add(text);
        callback.onResult(true, "Printed");
    }

    @Override
    public void printBitmap(Bitmap bitmap, ICallback callback) {
        JOBS.add("[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        callback.onResult(true, "Printed");
    }
}
