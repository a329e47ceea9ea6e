/*
 * Stand-in for the handheld's inner (built-in) printer service, a device service that can't be
 * had here. MyAppActivity.woyouService holds it; InnerPrinter is the stand-in that keeps what it
 * is asked to print.
 */
package woyou;

import android.graphics.Bitmap;

public interface IWoyouService {
    void printText(String text, ICallback callback);

    void printBitmap(Bitmap bitmap, ICallback callback);
}
