/*
 * Quantity and four prices for one SizeCode; numbers start at zero.
 */
package com.solrinix.genesis_core.model;

public class STKMstSizes {
    public String SizeCode = "";
    public float Quantity;
    public float SellIncl;
    public float SellExcl;
    public float CostIncl;
    public float CostExcl;
}
