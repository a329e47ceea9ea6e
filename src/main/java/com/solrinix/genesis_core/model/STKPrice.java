package com.solrinix.genesis_core.model;

/**
 * A selling price (or promotion) of one price code of a stock item.
 */
public class STKPrice {
    public String StockCode = "";
    public String LinkCode = "";
    public String PriceCode = "";
    public String Description = "";
    public String Rounding = "";
    public String FromDate = "";
    public float Incl;
    public float Excl;
    public float MUP;
    public float GP;
}
