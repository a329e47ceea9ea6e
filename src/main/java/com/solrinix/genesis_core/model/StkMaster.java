/*
 * Holds a stock item's codes, flags, costs, prices, sizes and on-hand figure as public fields that
 * callers assign directly. Strings start empty and numbers at zero, except SellDecimal at 2 and
 * Units at 1. Because it has only String and primitive fields, the whole object can be written
 * into an Intent extra.
 */
package com.solrinix.genesis_core.model;

import java.io.Serializable;

/**
 * A stock item as the server lists it; passed between screens in Intent extras.
 */
public class StkMaster implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's members, and adding or
     * removing a field changes it.
     */
    public String StockCode = "";
    public String LinkCode = "";
    public String Barcode = "";
    public String Description1 = "";
    public String Description2 = "";
    public String Description3 = "";
    public String PackSize = "";
    public String Variant = "";
    public String PriceCode = "";
    public String Binlocation = "";
    public String SupplierCode = "";
    public String Supplier = "";
    public String SupplierName = "";
    public String DefaultWH = "";
    public String VatCode = "";
    public String StockTakeDate = "";
    public String TileSize = "";
    public String TileGrade = "";
    public String OnlineRange = "";
    public String ONLINEURL = "";
    public String DispatchItem = "";
    public String ScaleItem = "";
    public String SaleItem = "";
    public String SizeItem = "";
    public String FabricItem = "";
    public String DeptCode = "";
    public float CostExcl;
    public float CostIncl;
    public float AvgCostExcl;
    public float AvgCostIncl;
    public float BuyCostExcl;
    public float BuyCostIncl;
    public float LISTCOSTEXCL;
    public float LISTCOSTINCL;
    public float SqmBox;
    public float Weight;
    public float ItemBreadth;
    public float ItemHeight;
    public float ItemLength;
    public float TareWeight;
    public float Excl;
    public float Incl;
    public float OnHand;
    public int SellDecimal = 2;
    public int Units = 1;
}
