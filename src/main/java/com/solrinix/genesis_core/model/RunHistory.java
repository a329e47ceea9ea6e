/*
 * Holds one queued stock action as public fields that callers read and assign directly: codes,
 * five text values, five float values, a user, a date string and STATUS.
 */
package com.solrinix.genesis_core.model;

/**
 * A stock action queued on the device (STATUS "0") and sent to the server (STATUS "9").
 */
public class RunHistory {
    public int RecID;
    public String CO = "";
    public String BRANCH = "";
    public String MODCODE = "";
    public String STOCKCODE = "";
    public String LINKCODE = "";
    public String TXTP = "";
    public String ACTION = "";
    public String TEXT1 = "";
    public String TEXT2 = "";
    public String TEXT3 = "";
    public String TEXT4 = "";
    public String TEXT5 = "";
    public float VALUE1;
    public float VALUE2;
    public float VALUE3;
    public float VALUE4;
    public float VALUE5;
    public String DTOUSER = "";
    public String DTO = "";
    /**
     * STATUS starts as "", so a new object is neither queued nor sent until a caller sets it.
     */
    public String STATUS = "";
    public String Description1 = "";
    public String Description2 = "";
    public String Account = "";
    public String PriceCode = "";
}
