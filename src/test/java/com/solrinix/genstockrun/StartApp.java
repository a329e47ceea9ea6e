/*
 * Starts the company server on the port set by the server.port system property, then walks the app
 * from SplashActivity by building, one after another, each activity the current screen starts. The
 * screen at the end of the walk is printed text by text, along with any dialog still showing. It
 * is then drawn offscreen under NATIVE graphics mode, which renders real pixels, and saved as a
 * PNG.
 */
package com.solrinix.genstockrun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Arrays;

import companyserver.CompanyServer;

/**
 * The README's start command (not a test): brings up the company server's stand-in, launches the
 * app at SplashActivity under Robolectric, grants the permissions it asks for as a user would,
 * follows the screens the app opens, then prints the screen it reached (activity and visible
 * texts) and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger gives 0 when the property is unset, and port 0 makes the server pick
        // a free one.
        CompanyServer server = CompanyServer.start(Integer.getInteger("server.port", 0));
        System.out.println("Company server stand-in at " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Null when the splash asked for no permissions, in which case nothing is answered.
        if (request != null) {
            // Grants in the shadow application as well, so later permission checks agree with the
            // answers passed to the splash.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Each pass replaces screen with the newly built activity; the walk stops at the first
        // screen that started no activity of the app.
        for (Intent next; (next = nextScreen(screen)) != null; ) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        // The condition holds at once, so this only idles the main looper a single time to run any
        // work still posted before the screen is read.
        TestServer.waitFor("the screen to settle", () -> true);

        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The window is never laid out to a screen size here, so it is measured and laid out to
        // exactly 720 by 1280, the size of the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist relative to the working directory, or the stream
        // cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
        server.stop();
    }

    /** The next screen of this app that the current one started, skipping system requests. */
    private static Intent nextScreen(Activity screen) {
        // Intents without a component, such as the permission prompt, which carries only an
        // action, are skipped.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A TextInputLayout's hint is printed as a label ending in a colon, before the field it
        // holds.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  " + ((TextInputLayout) view).getHint() + ":");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            // An empty EditText is printed as its hint in brackets; any other empty text prints
            // nothing.
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) shown = "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
