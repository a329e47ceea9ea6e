/*
 * Stand-in for a ZPL label renderer (a renderer is not rebuilt here). It puts the label's text
 * fields (^FO x,y ... ^FD text ^FS) at their positions on a white bitmap of the label's size, in
 * black; barcodes and graphics are drawn as their data text.
 */
package zpl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZplRenderer {
    private static final Pattern FIELD = Pattern.compile("\\^FO(\\d+),(\\d+)(.*?)\\^FD(.*?)\\^FS", Pattern.DOTALL);

    public static Bitmap render(String zpl, String orientation, int dotsPerMm, float widthInch, float heightInch) {
        int width = Math.max(1, Math.round(widthInch * 25.4f * dotsPerMm));
        int height = Math.max(1, Math.round(heightInch * 25.4f * dotsPerMm));
        if ("R".equalsIgnoreCase(orientation) || "B".equalsIgnoreCase(orientation)) {
            int swap = width;
            width = height;
            height = swap;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(3 * dotsPerMm);
        Matcher field = FIELD.matcher(zpl);
        while (field.find()) {
            float x = Float.parseFloat(field.group(1));
            float y = Float.parseFloat(field.group(2));
            canvas.drawText(field.group(4), x, y + paint.getTextSize(), paint);
        }
        return bitmap;
    }
}
