/*
 * Sale totals for one DayNo within a Period, all zero until filled.
 */
package com.solrinix.genesis_core.model;

public class STKDailyStats {
    public String Period = "";
    public String DayNo = "";
    public float SaleQty;
    public float SaleExcl;
    public float SaleCostex;
}
