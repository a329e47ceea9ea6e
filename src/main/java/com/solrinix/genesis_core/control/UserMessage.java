/*
 * Turns a failure into short user-facing text and shows it as a long toast, logging the throwable
 * under one tag first. The three-argument showError logs through logInternal, wraps friendly's
 * text as "Could not <whatFailed>: <text>", and then passes it to the two-argument showError.
 */
package com.solrinix.genesis_core.control;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

/**
 * Turns failures into short texts for the user, and logs the details.
 */
public class UserMessage {
    private static final String TAG = "genesis_core";

    public static String friendly(Throwable t) {
        // Every IOException subclass gets the network text, whatever its own message says; a null
        // throwable falls through to the generic text.
        if (t instanceof IOException) return "The server could not be reached. Check the network and try again.";
        String msg = t == null ? null : t.getMessage();
        return msg == null || msg.isEmpty() ? "Something went wrong. Please try again." : msg;
    }

    public static void showError(Context ctx, String whatFailed, Throwable t) {
        logInternal(whatFailed, t);
        showError(ctx, "Could not " + whatFailed + ": " + friendly(t));
    }

    public static void showError(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }

    public static void logInternal(String where, Throwable t) {
        Log.e(TAG, where, t);
    }
}
