/*
 * Gathers static helpers used across screens: null-tolerant lookups and lenient parsing that
 * return "" or 0 instead of throwing, US-locale number formats, price rounding and VAT conversion,
 * Bluetooth and USB device lookup, image loading, dialogs, and file and cursor access. Several
 * helpers read shared state from GLOBAL_SESSION (CurrentProfile, NET_TIMEOUT, myDB), so that
 * session must be set up before they are called. String2Int and String2Float do the parsing, and
 * the price, tile, time, label and JSON helpers reuse them, so they all share the same fallback to
 * 0.
 */
package com.solrinix.genesis_core.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zpl.ZplRenderer;

/**
 * Helpers shared by every screen: result maps, number and date formats, prices and VAT, devices,
 * images and dialogs.
 */
public class Utils {

    /**
     * One formatter instance is shared by all callers in the default locale; SimpleDateFormat
     * keeps mutable state while it works, so concurrent use needs outside synchronization.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public static Spanned fromHtml(String html) {
        // A null input renders as empty text instead of throwing.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** The value at the key, or "" when there is none. */
    public static String Number_Map_String(SparseArray<String> map, int key) {
        // A null map and a missing key both give "", so callers never see null.
        if (map == null) return "";
        String value = map.get(key);
        return value == null ? "" : value;
    }

    /**
     * Same contract as Number_Map_String, for string keys.
     */
    public static String Map_String(HashMap<String, String> map, String key) {
        if (map == null) return "";
        String value = map.get(key);
        return value == null ? "" : value;
    }

    /** Asks for the permissions with request code 1; the answer reaches onRequestPermissionsResult. */
    public static void workPermissions(Activity activity, String[] permissions) {
        // Every caller gets the same request code, so onRequestPermissionsResult has to tell
        // requests apart by their permissions.
        activity.requestPermissions(permissions, 1);
    }

    /** True when ini loaded a registered server profile for the app. */
    public static boolean is_registerd(String appId) {
        ConnectionProfile profile = GLOBAL_SESSION.CurrentProfile;
        // The app id is compared ignoring case, and the profile must also hold a non-empty
        // ServerURL.
        return profile.APPID.equalsIgnoreCase(appId) && !profile.ServerURL.isEmpty();
    }

    public static boolean isSigned(LOCAL_SESSION session, String module) {
        // Signed in means both USERCODE and SIGNIN_TIME on the session are non-empty.
        return !session.USERCODE.isEmpty() && !session.SIGNIN_TIME.isEmpty();
    }

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void OpenAbout(Context ctx, String text) {
        String version = "";
        // If the version can't be read, the dialog still opens with an empty version.
        try {
            version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // The title is the app's label; text follows a line break and is parsed as HTML, so any
        // markup in it is rendered.
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()))
                .setMessage(fromHtml("Version <b>" + version + "</b><br/>" + text))
                .setPositiveButton("OK", null)
                .show();
    }

    /** Loads the image off the main thread and shows it; a failed load leaves the view as it was. */
    public static void DisplayImage(Context ctx, String url, ImageView view) {
        if (url == null || url.isEmpty()) return;
        // The download and decode run on the io scheduler, and only setImageBitmap runs on the
        // main thread, as views require.
        Observable.fromCallable(() -> {
                    Request request = new Request.Builder().url(url).build();
                    // Each call builds a new client with GLOBAL_SESSION.NET_TIMEOUT;
                    // try-with-resources closes the response and stream even when decoding throws.
                    // An undecodable body makes decodeStream return null, which fromCallable turns
                    // into an error, so the view is left alone.
                    try (Response response = getUnsafeOkHttpClient(GLOBAL_SESSION.NET_TIMEOUT).newCall(request).execute();
                         InputStream in = response.body().byteStream()) {
                        return BitmapFactory.decodeStream(in);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setImageBitmap, Throwable::fillInStackTrace);
    }

    /** A message popup, not yet shown; kind 1 marks an error. */
    public static Dialog MessageDialog(Context ctx, String title, String msg, int kind) {
        // The message is parsed as HTML; any kind other than 1 gets no icon.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(fromHtml(msg))
                .setPositiveButton("OK", null);
        if (kind == 1) builder.setIcon(android.R.drawable.ic_dialog_alert);
        // create() instead of show() leaves the timing of display to the caller.
        return builder.create();
    }

    /** The code part of an entry such as "B - BUY COST". */
    public static String StripCode(String entry) {
        // "B - BUY COST" gives "B"; an entry without " - " is returned whole but trimmed.
        int dash = entry.indexOf(" - ");
        return (dash < 0 ? entry : entry.substring(0, dash)).trim();
    }

    public static int String2Int(String value) {
        try {
            // Parsing as a double lets "12.7" give 12, truncated toward zero; null, blank or
            // non-numeric text gives 0. Commas are not removed here, so "1,200" gives 0.
            return (int) Double.parseDouble(value.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    public static float String2Float(String value) {
        try {
            // Grouping commas are removed first, so "1,234.50" gives 1234.5; null or unparsable
            // text gives 0.
            return Float.parseFloat(value.trim().replace(",", ""));
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String formatDecimal(double value) {
        return formatDecimal(value, 2);
    }

    public static String formatDecimal(double value, int decimals) {
        // Locale.US fixes comma grouping and a dot decimal whatever the device locale, e.g.
        // (1234.5, 2) gives "1,234.50".
        return String.format(Locale.US, "%,." + decimals + "f", value);
    }

    public static String formatWeight(double value) {
        // Weights always show three decimals, e.g. 0.5 gives "0.500".
        return String.format(Locale.US, "%,.3f", value);
    }

    /** Rounds half up to the given number of decimals. */
    public static float sg_RoundTo(float value, int decimals) {
        // Going through Float.toString uses the float's shortest decimal form, so 2.675f rounds to
        // 2.68 instead of down from its binary value 2.67499…
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    /** Rounds the price to the nearest multiple of the rounding step ("0.10", "1"); none when empty. */
    public static float sld_Price_Rounding(float price, String rounding) {
        // The step is parsed leniently, so an empty or non-numeric rounding gives 0 and the price
        // comes back unchanged.
        float step = String2Float(rounding);
        if (step <= 0) return price;
        // E.g. price 12.34 with step "0.10": 12.34 / 0.1 rounds to 123, times 0.1 gives about
        // 12.3, and the two-decimal rounding removes the float noise; with step "1" the result is
        // 12.
        return sg_RoundTo(Math.round(price / step) * step, 2);
    }

    /** The VAT rate in percent from the table that GetTAXes fills; 0 when unknown. */
    public static float sld_GetVATRate(String vatCode) {
        return GLOBAL_SESSION.myDB.getVATRate(vatCode);
    }

    public static float CalculateExcl(float incl, float vatRate) {
        // E.g. 121 including 21 % VAT gives 121 / 1.21 = 100; CalculateIncl reverses it.
        return incl / (1 + vatRate / 100);
    }

    public static float CalculateIncl(float excl, float vatRate) {
        return excl * (1 + vatRate / 100);
    }

    public static float CM2INCH(float cm) {
        // E.g. 10 cm gives about 3.94 inches.
        return cm / 2.54f;
    }

    /** Draws the label's text fields on a white bitmap of the label's size; null on failure. */
    public static Bitmap LabelPreview(String zpl, String orientation, String density, float widthInch, float heightInch) {
        // Only the digits of the density are kept, e.g. "12 dpmm" gives 12; text with no digits
        // gives 0, which is replaced by 8 dots per mm.
        int dotsPerMm = String2Int(density.replaceAll("[^0-9]", ""));
        return ZplRenderer.render(zpl, orientation, dotsPerMm == 0 ? 8 : dotsPerMm, widthInch, heightInch);
    }

    /**
     * Tiles in a box from the box's square metres and a tile size such as "60X60"; the size is in
     * centimetres unless unit is "MM".
     */
    public static int NumberOfTiles(float sqmBox, String tileSize, String unit) {
        // Upper-casing first lets "60x60" split too; anything that isn't exactly two parts gives
        // 0.
        String[] sides = tileSize.toUpperCase(Locale.ROOT).split("X");
        if (sides.length != 2) return 0;
        // Dividing by 1000 for MM and by 100 otherwise turns each side into metres.
        float divisor = unit.equalsIgnoreCase("MM") ? 1000 : 100;
        float tileSqm = String2Float(sides[0]) / divisor * (String2Float(sides[1]) / divisor);
        // E.g. 1.44 m² with "60X60" cm: a tile is 0.6 × 0.6 = 0.36 m², so 4 tiles; a zero or
        // unparsable side gives 0.
        return tileSqm > 0 ? Math.round(sqmBox / tileSqm) : 0;
    }

    @SuppressLint("MissingPermission")
    public static BluetoothDevice getBT_Device(Context ctx, String address) {
        try {
            // Only paired devices are searched, matched on address ignoring case; no adapter, no
            // match or any exception gives null.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return null;
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getAddress().equalsIgnoreCase(address)) return device;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return null;
    }

    public static UsbDevice getUSB_Device(Context ctx, int productId, int vendorId) {
        // Returns the first attached device matching both product id and vendor id, or null when
        // none matches or there is no USB service.
        UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        if (manager == null) return null;
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getProductId() == productId && device.getVendorId() == vendorId) return device;
        }
        return null;
    }

    /** Pads the value on the left to len characters, e.g. ("42", "0", 4) gives "0042". */
    public static String FullSizeString(String value, String pad, int len) {
        StringBuilder out = new StringBuilder(value);
        while (out.length() < len) out.insert(0, pad);
        return out.toString();
    }

    /** Seconds since midnight of a "HH:mm:ss" time. */
    public static int getTimeInSeconds(String hhmmss) {
        // E.g. "01:02:03" gives 3723; fewer than three parts throws
        // ArrayIndexOutOfBoundsException, while non-numeric parts count as 0.
        String[] parts = hhmmss.split(":");
        return String2Int(parts[0]) * 3600 + String2Int(parts[1]) * 60 + String2Int(parts[2]);
    }

    /** The whole file as text in the given charset ("" for UTF-8). */
    public static String getFileContent(File file, String charset) throws Exception {
        // An unknown charset name throws from Charset.forName; the whole file is read into memory
        // at once.
        Charset cs = charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
        return new String(Files.readAllBytes(file.toPath()), cs);
    }

    public static boolean check_dir(String path, boolean create) {
        File dir = new File(path);
        // The result is whether a directory exists afterwards, so it is false when the path is
        // missing and create is false, or when the path is a file.
        if (!dir.exists() && create) dir.mkdirs();
        return dir.isDirectory();
    }

    public static float JSON_Float(JSONObject obj, String key) {
        // A missing key reads as "0", and a JSON number is read through its string form;
        // non-numeric values give 0.
        return String2Float(obj.optString(key, "0"));
    }

    public static int getCursorINT(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives 0 instead of reading index -1.
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public static String getMimeType(Context ctx, Uri uri) {
        // The content resolver's type wins; otherwise the URI's extension is looked up, and an
        // unknown type falls back to application/octet-stream.
        String type = ctx.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        }
        return type == null ? "application/octet-stream" : type;
    }

    /** A client that trusts every certificate, for company servers with their own certificates. */
    public static OkHttpClient getUnsafeOkHttpClient(int timeoutSeconds) {
        try {
            X509TrustManager trustAll = new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            // Both the connect timeout and the read timeout are timeoutSeconds.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(ssl.getSocketFactory(), trustAll)
                    .hostnameVerifier((host, session) -> true)
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        } catch (Exception ex) {
            // Failures while setting up SSLContext are rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(ex);
        }
    }

    /** Opens the downloads (the one public folder its callers open, dir) in the system's downloads screen. */
    public static void OpenFolder(Context ctx, String dir, ActivityResultLauncher<Intent> launcher) {
        // The launcher must already be registered by the caller; any result comes back through its
        // callback.
        launcher.launch(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }
}
