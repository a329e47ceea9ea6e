package com.solrinix.genesis_core.model;

/**
 * A roll of a fabric item; the roll number is also the EPC written to its RFID label.
 */
public class STKMstRolls {
    public String StockCode = "";
    public String RollNo = "";
    public float RollOnhand;
    public float RollQty;
}
