package com.solrinix.genesis_core.control;

/**
 * The server this device is registered with (GLOBAL_SESSION.CurrentProfile), as SetupActivity
 * saved it.
 */
public class ConnectionProfile {
    public String APPID = "";
    /** Sent as the client code in image addresses. */
    public String ServerCode = "";
    /** Base address of the company server, ending in "/". */
    public String ServerURL = "";
    public String CO = "";
    public String BRANCH = "";
}
