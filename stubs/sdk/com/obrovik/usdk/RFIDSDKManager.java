/*
 * Stand-in for the UROVO UHF SDK's RFIDSDKManager (a device SDK that can't be had here): opens the
 * onboard UHF module. The module is there while the system property rfid.tags is set (the tags in
 * its field, see RfidManager); init reports whether it opened, and getRfidManager() is null without it.
 */
package com.obrovik.usdk;

import android.content.Context;

import com.obrovik.usdk.rfid.RfidManager;

public class RFIDSDKManager {
    private static RFIDSDKManager instance;
    private RfidManager rfidManager;

    public interface InitCallback {
        void onInit(boolean isSuccess);
    }

    public static synchronized RFIDSDKManager getInstance() {
        if (instance == null) {
            instance = new RFIDSDKManager();
        }
        return instance;
    }

    public void init(Context context, InitCallback callback) {
        boolean opened = System.getProperty("rfid.tags") != null;
        if (opened && rfidManager == null) {
            rfidManager = new RfidManager();
        }
        callback.onInit(opened);
    }

    public RfidManager getRfidManager() {
        return System.getProperty("rfid.tags") != null ? rfidManager : null;
    }
}
