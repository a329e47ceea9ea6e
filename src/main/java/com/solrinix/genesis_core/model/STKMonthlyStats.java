/*
 * Sale quantity and value totals for one Period, zero until filled.
 */
package com.solrinix.genesis_core.model;

public class STKMonthlyStats {
    public String Period = "";
    public float SaleQty;
    public float SaleExcl;
    public float SaleCostex;
}
