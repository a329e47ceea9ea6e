/*
 * Receives an action's result map on success, or its error otherwise.
 */
package com.solrinix.genesis_core.control;

import android.util.SparseArray;

public interface ActionListenerCallback {
    void onActionComplete(SparseArray<String> obj);

    void onActionError(Throwable ex);
}
