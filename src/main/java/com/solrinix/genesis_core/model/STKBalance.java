package com.solrinix.genesis_core.model;

/**
 * Stock balance of one warehouse, in single units.
 */
public class STKBalance {
    public String WH = "";
    public String WHName = "";
    public float OnHand;
    public float SalesOrder;
    public float Laybye;
    public float Intransit;
    public float Dispatch;
}
