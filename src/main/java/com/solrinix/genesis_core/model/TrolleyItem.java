/*
 * Holds one trolley line as private fields behind getter and setter pairs for identity, quantity,
 * price, promotion, discount, cost, VAT, line total, stock, split, pin, free-stock, tile, dispatch
 * and supervisor values. No method here computes or checks anything. Each setter stores its
 * argument as given and each getter returns what was stored, so any total or derived figure holds
 * whatever a caller last set. Strings start empty and numbers at zero, so a newly built line reads
 * as zero quantity at zero price until something fills it.
 */
package com.solrinix.genesis_core.model;

/**
 * One line of the local trolley, as SQLliteDB stores it.
 */
public class TrolleyItem {
    /**
     * String fields here start as empty strings rather than null, so reading one from a new line
     * is safe to compare or concatenate. A setter called with null replaces that default, after
     * which the getter returns null.
     */
    private String Group = "";
    /**
     * The promotion quantity bounds are two independent floats, and nothing checks that
     * PromoFromQty is at most PromoToQty. Setting From to 10 and To to 5 stores both as given.
     */
    private float PromoFromQty;
    private float PromoToQty;
    private String Editable = "";
    private String ScaleLine = "";
    private float ScaleValue;
    private String ScaleItem = "";
    private String ScaleType = "";
    /**
     * OnLaybye, OnDispatch, OnAvailable and OnHand are separate fields, and OnAvailable is not
     * worked out from the others. OnHand 10 with OnLaybye 3 still reads OnAvailable 0 until it is
     * set.
     */
    private float OnLaybye;
    private float OnDispatch;
    private float OnAvailable;
    /**
     * Singles, OrdItemUnits, Units and the other int fields start at zero and cannot hold
     * fractions, unlike the float quantity fields beside them.
     */
    private int Singles;
    private String KitFunction = "";
    private int OrdItemUnits;
    /**
     * The Old price fields are kept apart from Price, Excl and Incl. Setting a new price leaves
     * them untouched, so they keep whatever was stored earlier.
     */
    private float OldPrice;
    private float OldExcl;
    private float OldIncl;
    private float VarPromCount;
    private float VarPromMulti;
    /**
     * SplitRemQty is a float while SplitQty and SplitUnits are ints. A fractional remainder fits
     * here, but a split quantity such as 2.5 has to be converted to an int before setSplitQty
     * accepts it.
     */
    private float SplitRemQty;
    private String PriceChange = "";
    private String CO = "";
    private String Branch = "";
    /**
     * RecID is 0 on a new line until a caller sets it; nothing in this class assigns it.
     */
    private int RecID;
    private String StockCode = "";
    private String Barcode = "";
    private String Description1 = "";
    private String Description2 = "";
    /**
     * Units defaults to 0 here, whereas StkMaster starts Units at 1, so a line built from an item
     * keeps 0 unless setUnits is called.
     */
    private int Units;
    /**
     * Quantity is a float holding roughly seven significant digits, so a value such as 1234567.89
     * is stored as 1234567.875. The same limit applies to each float price, cost and total in this
     * class.
     */
    private float Quantity;
    private float Incl;
    private float Excl;
    private String PackSize = "";
    private String PriceCode = "";
    private String StockType = "";
    private String LinkCode = "";
    /**
     * FreeQuantity is stored on its own and is not derived from FreeStockQty or FreePerQty.
     */
    private float FreeQuantity;
    private String WH = "";
    private float MUP;
    private float GP;
    /**
     * Discount fields and their limits are plain values. DiscP is not compared with MaxDiscP,
     * DiscV is not compared with MaxDiscV, and GP is not compared with MinGP, so a DiscP of 20 is
     * stored as given beside a MaxDiscP of 10.
     */
    private float DiscP;
    private float DiscV;
    private float MaxDiscP;
    private float MaxDiscV;
    private float MinGP;
    private String Rounding = "";
    private float CostExcl;
    private float CostIncl;
    /**
     * Setting the Promo prices does not replace Excl or Incl; both pairs keep their own values.
     */
    private float PromoExcl;
    private float PromoIncl;
    private float DiscountValue;
    private String DiscountType = "";
    private String Promotion = "";
    private String PromotionCode = "";
    private String PromotionType = "";
    private float RebAmnt;
    private String Status = "";
    /**
     * MaxQuantity does not limit Quantity: with MaxQuantity 5, setQuantity(8) still stores 8.
     */
    private float MaxQuantity;
    private String Pin = "";
    private String PinType = "";
    private String Serial = "";
    private String Reference = "";
    private String PinHeader = "";
    private String PinBody = "";
    private String PinFooter = "";
    private String PinHelp = "";
    private String SalesRep = "";
    /**
     * Line totals, LineVAT and Profit are not calculated from Quantity, Excl, Incl or the cost
     * fields. With Quantity 3 and Excl 10, getLineTotalExcl still returns 0 until
     * setLineTotalExcl(30) is called.
     */
    private float LineVAT;
    private float LineTotalExcl;
    private float LineTotalIncl;
    private float LineTotalCostExcl;
    private float LineTotalCostIncl;
    private float Profit;
    private float AvgCostIncl;
    private float AvgCostExcl;
    private float LineTotal;
    /**
     * The decimal counts are not applied to any stored value. With QtyDecimal 0, setQuantity(2.5f)
     * keeps 2.5, and SellDecimal does not round Price. SellDecimal starts at 0 here but at 2 in
     * StkMaster.
     */
    private int QtyDecimal;
    private int CostDecimal;
    private int SellDecimal;
    /**
     * QTYInvoice, QTYBalance and QTYRETURNED are independent floats; QTYBalance is not recomputed
     * when the other two change.
     */
    private float QTYInvoice;
    private float Price;
    private String PromotionNo = "";
    private String DEBDeal = "";
    private String SellBelow = "";
    private String TrueMiscItem = "";
    private String Dept = "";
    private String SubDept = "";
    private float MiscGP;
    /**
     * Excl01, Incl01 and Price01 are independent of Excl, Incl and Price, and none is copied from
     * the other.
     */
    private float Excl01;
    private float Incl01;
    private float Price01;
    /**
     * VATCode, VATRate and CustomVATRate are separate: setting one leaves the others as they were,
     * and VATRate does not change LineVAT.
     */
    private String VATCode = "";
    private float VATRate;
    private String SaleGroup = "";
    private float DIMENSIONS;
    private String DRCR = "";
    /**
     * The packing fields mix types: SQMBOX, CASES and PALETTES are floats, while NOOFBOX is an int
     * and cannot hold a fraction.
     */
    private float SQMBOX;
    private String TILESIZE = "";
    private String TILEGRADE = "";
    private int NOOFBOX;
    private float CASES;
    private float PALETTES;
    private float WEIGHT;
    /**
     * LineWEIGHT is not derived from WEIGHT. With WEIGHT 2.5 and Quantity 4 it stays 0, not 10,
     * until setLineWEIGHT is called.
     */
    private float LineWEIGHT;
    private int SplitCode;
    private int LoyaltyPnts;
    private int SplitQty;
    private int SplitUnits;
    private float SplitPriceExcl;
    private float SplitPriceIncl;
    private float PickQty;
    private int PickBox;
    private String SerialTrack = "";
    private String Variant = "";
    /**
     * SerialCount is a plain int kept apart from Serial, so storing a serial does not count it.
     */
    private int SerialCount;
    private float OnHand;
    private String NegativeQty = "";
    /**
     * The Free stock fields are plain values; setting them changes neither StockCode, LinkCode nor
     * any quantity of this line.
     */
    private String FreeStockCode = "";
    private String FreeLinkCode = "";
    private String FreeDescription01 = "";
    private float FreeStockQty;
    private float FreePerQty;
    private String BinLocation = "";
    private float RebAvgAmnt;
    private int DispatchBox;
    private String DispatchBranch = "";
    private float QTYBalance;
    private float QTYRETURNED;
    /**
     * These are two separate supervisor strings, and setting one leaves the other as it is.
     */
    private String SUPERVISOR = "";
    private String Supervisor2 = "";
    /**
     * The Base fields are set on their own: BasePrice does not follow Price, and BasePriceCode
     * does not follow PriceCode.
     */
    private String BaseType = "";
    private String BaseRef = "";
    private String BasePriceCode = "";
    private float BasePrice;
    private String ChangeSelling = "";
    /**
     * DebDealExcl and DebDealIncl are stored apart from DEBDeal and from Excl and Incl, and
     * setting any of them leaves the rest unchanged.
     */
    private float DebDealExcl;
    private float DebDealIncl;
    private String AuthoriseCode = "";
    private float CustomVATRate;

    public String getGroup() {
        return Group;
    }

    /**
     * Like every setter in this class, this one only assigns its argument, with no check or side
     * effect, and each getter returns the field as stored.
     */
    public void setGroup(String Group) {
        this.Group = Group;
    }

    public float getPromoFromQty() {
        return PromoFromQty;
    }

    public void setPromoFromQty(float PromoFromQty) {
        this.PromoFromQty = PromoFromQty;
    }

    public float getPromoToQty() {
        return PromoToQty;
    }

    public void setPromoToQty(float PromoToQty) {
        this.PromoToQty = PromoToQty;
    }

    public String getEditable() {
        return Editable;
    }

    public void setEditable(String Editable) {
        this.Editable = Editable;
    }

    public String getScaleLine() {
        return ScaleLine;
    }

    public void setScaleLine(String ScaleLine) {
        this.ScaleLine = ScaleLine;
    }

    public float getScaleValue() {
        return ScaleValue;
    }

    public void setScaleValue(float ScaleValue) {
        this.ScaleValue = ScaleValue;
    }

    public String getScaleItem() {
        return ScaleItem;
    }

    public void setScaleItem(String ScaleItem) {
        this.ScaleItem = ScaleItem;
    }

    public String getScaleType() {
        return ScaleType;
    }

    public void setScaleType(String ScaleType) {
        this.ScaleType = ScaleType;
    }

    public float getOnLaybye() {
        return OnLaybye;
    }

    public void setOnLaybye(float OnLaybye) {
        this.OnLaybye = OnLaybye;
    }

    public float getOnDispatch() {
        return OnDispatch;
    }

    public void setOnDispatch(float OnDispatch) {
        this.OnDispatch = OnDispatch;
    }

    public float getOnAvailable() {
        return OnAvailable;
    }

    public void setOnAvailable(float OnAvailable) {
        this.OnAvailable = OnAvailable;
    }

    public int getSingles() {
        return Singles;
    }

    public void setSingles(int Singles) {
        this.Singles = Singles;
    }

    public String getKitFunction() {
        return KitFunction;
    }

    public void setKitFunction(String KitFunction) {
        this.KitFunction = KitFunction;
    }

    public int getOrdItemUnits() {
        return OrdItemUnits;
    }

    public void setOrdItemUnits(int OrdItemUnits) {
        this.OrdItemUnits = OrdItemUnits;
    }

    public float getOldPrice() {
        return OldPrice;
    }

    public void setOldPrice(float OldPrice) {
        this.OldPrice = OldPrice;
    }

    public float getOldExcl() {
        return OldExcl;
    }

    public void setOldExcl(float OldExcl) {
        this.OldExcl = OldExcl;
    }

    public float getOldIncl() {
        return OldIncl;
    }

    public void setOldIncl(float OldIncl) {
        this.OldIncl = OldIncl;
    }

    public float getVarPromCount() {
        return VarPromCount;
    }

    public void setVarPromCount(float VarPromCount) {
        this.VarPromCount = VarPromCount;
    }

    public float getVarPromMulti() {
        return VarPromMulti;
    }

    public void setVarPromMulti(float VarPromMulti) {
        this.VarPromMulti = VarPromMulti;
    }

    public float getSplitRemQty() {
        return SplitRemQty;
    }

    public void setSplitRemQty(float SplitRemQty) {
        this.SplitRemQty = SplitRemQty;
    }

    public String getPriceChange() {
        return PriceChange;
    }

    public void setPriceChange(String PriceChange) {
        this.PriceChange = PriceChange;
    }

    public String getCO() {
        return CO;
    }

    public void setCO(String CO) {
        this.CO = CO;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String Branch) {
        this.Branch = Branch;
    }

    public int getRecID() {
        return RecID;
    }

    public void setRecID(int RecID) {
        this.RecID = RecID;
    }

    public String getStockCode() {
        return StockCode;
    }

    /**
     * A null here makes getStockCode return null, so a later getStockCode().equals(x) throws
     * NullPointerException.
     */
    public void setStockCode(String StockCode) {
        this.StockCode = StockCode;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String Barcode) {
        this.Barcode = Barcode;
    }

    public String getDescription1() {
        return Description1;
    }

    public void setDescription1(String Description1) {
        this.Description1 = Description1;
    }

    public String getDescription2() {
        return Description2;
    }

    public void setDescription2(String Description2) {
        this.Description2 = Description2;
    }

    public int getUnits() {
        return Units;
    }

    /**
     * Any int, including 0 or a negative count, is stored as given.
     */
    public void setUnits(int Units) {
        this.Units = Units;
    }

    public float getQuantity() {
        return Quantity;
    }

    /**
     * Setting Quantity alone leaves LineTotal, LineTotalExcl, LineTotalIncl, LineVAT, LineWEIGHT
     * and Profit at their previous values.
     */
    public void setQuantity(float Quantity) {
        this.Quantity = Quantity;
    }

    public float getIncl() {
        return Incl;
    }

    /**
     * Incl and Excl are set separately, and neither is recomputed from VATRate. VATRate 15 and
     * Excl 100 leave Incl at 0 until it is set.
     */
    public void setIncl(float Incl) {
        this.Incl = Incl;
    }

    public float getExcl() {
        return Excl;
    }

    public void setExcl(float Excl) {
        this.Excl = Excl;
    }

    public String getPackSize() {
        return PackSize;
    }

    public void setPackSize(String PackSize) {
        this.PackSize = PackSize;
    }

    public String getPriceCode() {
        return PriceCode;
    }

    public void setPriceCode(String PriceCode) {
        this.PriceCode = PriceCode;
    }

    public String getStockType() {
        return StockType;
    }

    public void setStockType(String StockType) {
        this.StockType = StockType;
    }

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String LinkCode) {
        this.LinkCode = LinkCode;
    }

    public float getFreeQuantity() {
        return FreeQuantity;
    }

    public void setFreeQuantity(float FreeQuantity) {
        this.FreeQuantity = FreeQuantity;
    }

    public String getWH() {
        return WH;
    }

    public void setWH(String WH) {
        this.WH = WH;
    }

    public float getMUP() {
        return MUP;
    }

    public void setMUP(float MUP) {
        this.MUP = MUP;
    }

    public float getGP() {
        return GP;
    }

    public void setGP(float GP) {
        this.GP = GP;
    }

    public float getDiscP() {
        return DiscP;
    }

    public void setDiscP(float DiscP) {
        this.DiscP = DiscP;
    }

    public float getDiscV() {
        return DiscV;
    }

    public void setDiscV(float DiscV) {
        this.DiscV = DiscV;
    }

    public float getMaxDiscP() {
        return MaxDiscP;
    }

    /**
     * Lowering this limit leaves a larger stored DiscP as it is.
     */
    public void setMaxDiscP(float MaxDiscP) {
        this.MaxDiscP = MaxDiscP;
    }

    public float getMaxDiscV() {
        return MaxDiscV;
    }

    public void setMaxDiscV(float MaxDiscV) {
        this.MaxDiscV = MaxDiscV;
    }

    public float getMinGP() {
        return MinGP;
    }

    public void setMinGP(float MinGP) {
        this.MinGP = MinGP;
    }

    public String getRounding() {
        return Rounding;
    }

    public void setRounding(String Rounding) {
        this.Rounding = Rounding;
    }

    public float getCostExcl() {
        return CostExcl;
    }

    public void setCostExcl(float CostExcl) {
        this.CostExcl = CostExcl;
    }

    public float getCostIncl() {
        return CostIncl;
    }

    public void setCostIncl(float CostIncl) {
        this.CostIncl = CostIncl;
    }

    public float getPromoExcl() {
        return PromoExcl;
    }

    public void setPromoExcl(float PromoExcl) {
        this.PromoExcl = PromoExcl;
    }

    public float getPromoIncl() {
        return PromoIncl;
    }

    public void setPromoIncl(float PromoIncl) {
        this.PromoIncl = PromoIncl;
    }

    public float getDiscountValue() {
        return DiscountValue;
    }

    public void setDiscountValue(float DiscountValue) {
        this.DiscountValue = DiscountValue;
    }

    public String getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(String DiscountType) {
        this.DiscountType = DiscountType;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String Promotion) {
        this.Promotion = Promotion;
    }

    public String getPromotionCode() {
        return PromotionCode;
    }

    public void setPromotionCode(String PromotionCode) {
        this.PromotionCode = PromotionCode;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String PromotionType) {
        this.PromotionType = PromotionType;
    }

    public float getRebAmnt() {
        return RebAmnt;
    }

    public void setRebAmnt(float RebAmnt) {
        this.RebAmnt = RebAmnt;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public float getMaxQuantity() {
        return MaxQuantity;
    }

    /**
     * This does not trim a stored Quantity that exceeds the new maximum.
     */
    public void setMaxQuantity(float MaxQuantity) {
        this.MaxQuantity = MaxQuantity;
    }

    public String getPin() {
        return Pin;
    }

    public void setPin(String Pin) {
        this.Pin = Pin;
    }

    public String getPinType() {
        return PinType;
    }

    public void setPinType(String PinType) {
        this.PinType = PinType;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String Serial) {
        this.Serial = Serial;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String Reference) {
        this.Reference = Reference;
    }

    public String getPinHeader() {
        return PinHeader;
    }

    public void setPinHeader(String PinHeader) {
        this.PinHeader = PinHeader;
    }

    public String getPinBody() {
        return PinBody;
    }

    public void setPinBody(String PinBody) {
        this.PinBody = PinBody;
    }

    public String getPinFooter() {
        return PinFooter;
    }

    public void setPinFooter(String PinFooter) {
        this.PinFooter = PinFooter;
    }

    public String getPinHelp() {
        return PinHelp;
    }

    public void setPinHelp(String PinHelp) {
        this.PinHelp = PinHelp;
    }

    public String getSalesRep() {
        return SalesRep;
    }

    public void setSalesRep(String SalesRep) {
        this.SalesRep = SalesRep;
    }

    public float getLineVAT() {
        return LineVAT;
    }

    public void setLineVAT(float LineVAT) {
        this.LineVAT = LineVAT;
    }

    public float getLineTotalExcl() {
        return LineTotalExcl;
    }

    /**
     * The value is stored as given even if it disagrees with Quantity times Excl. For example, 30
     * stays 30 after Quantity changes from 3 to 4.
     */
    public void setLineTotalExcl(float LineTotalExcl) {
        this.LineTotalExcl = LineTotalExcl;
    }

    public float getLineTotalIncl() {
        return LineTotalIncl;
    }

    public void setLineTotalIncl(float LineTotalIncl) {
        this.LineTotalIncl = LineTotalIncl;
    }

    public float getLineTotalCostExcl() {
        return LineTotalCostExcl;
    }

    public void setLineTotalCostExcl(float LineTotalCostExcl) {
        this.LineTotalCostExcl = LineTotalCostExcl;
    }

    public float getLineTotalCostIncl() {
        return LineTotalCostIncl;
    }

    public void setLineTotalCostIncl(float LineTotalCostIncl) {
        this.LineTotalCostIncl = LineTotalCostIncl;
    }

    public float getProfit() {
        return Profit;
    }

    /**
     * Profit is not derived from the totals and costs. LineTotalExcl 30 with LineTotalCostExcl 20
     * still reads Profit 0 until it is set to 10.
     */
    public void setProfit(float Profit) {
        this.Profit = Profit;
    }

    public float getAvgCostIncl() {
        return AvgCostIncl;
    }

    public void setAvgCostIncl(float AvgCostIncl) {
        this.AvgCostIncl = AvgCostIncl;
    }

    public float getAvgCostExcl() {
        return AvgCostExcl;
    }

    public void setAvgCostExcl(float AvgCostExcl) {
        this.AvgCostExcl = AvgCostExcl;
    }

    public float getLineTotal() {
        return LineTotal;
    }

    public void setLineTotal(float LineTotal) {
        this.LineTotal = LineTotal;
    }

    public int getQtyDecimal() {
        return QtyDecimal;
    }

    /**
     * Changing the count does not re-round Quantity; the count is only stored.
     */
    public void setQtyDecimal(int QtyDecimal) {
        this.QtyDecimal = QtyDecimal;
    }

    public int getCostDecimal() {
        return CostDecimal;
    }

    public void setCostDecimal(int CostDecimal) {
        this.CostDecimal = CostDecimal;
    }

    public int getSellDecimal() {
        return SellDecimal;
    }

    public void setSellDecimal(int SellDecimal) {
        this.SellDecimal = SellDecimal;
    }

    public float getQTYInvoice() {
        return QTYInvoice;
    }

    public void setQTYInvoice(float QTYInvoice) {
        this.QTYInvoice = QTYInvoice;
    }

    public float getPrice() {
        return Price;
    }

    /**
     * Price, Price01 and BasePrice are independent fields, and setting Price changes none of the
     * others or the Old price fields.
     */
    public void setPrice(float Price) {
        this.Price = Price;
    }

    public String getPromotionNo() {
        return PromotionNo;
    }

    public void setPromotionNo(String PromotionNo) {
        this.PromotionNo = PromotionNo;
    }

    public String getDEBDeal() {
        return DEBDeal;
    }

    public void setDEBDeal(String DEBDeal) {
        this.DEBDeal = DEBDeal;
    }

    public String getSellBelow() {
        return SellBelow;
    }

    public void setSellBelow(String SellBelow) {
        this.SellBelow = SellBelow;
    }

    public String getTrueMiscItem() {
        return TrueMiscItem;
    }

    public void setTrueMiscItem(String TrueMiscItem) {
        this.TrueMiscItem = TrueMiscItem;
    }

    public String getDept() {
        return Dept;
    }

    public void setDept(String Dept) {
        this.Dept = Dept;
    }

    public String getSubDept() {
        return SubDept;
    }

    public void setSubDept(String SubDept) {
        this.SubDept = SubDept;
    }

    public float getMiscGP() {
        return MiscGP;
    }

    public void setMiscGP(float MiscGP) {
        this.MiscGP = MiscGP;
    }

    public float getExcl01() {
        return Excl01;
    }

    public void setExcl01(float Excl01) {
        this.Excl01 = Excl01;
    }

    public float getIncl01() {
        return Incl01;
    }

    public void setIncl01(float Incl01) {
        this.Incl01 = Incl01;
    }

    public float getPrice01() {
        return Price01;
    }

    public void setPrice01(float Price01) {
        this.Price01 = Price01;
    }

    public String getVATCode() {
        return VATCode;
    }

    public void setVATCode(String VATCode) {
        this.VATCode = VATCode;
    }

    public float getVATRate() {
        return VATRate;
    }

    public void setVATRate(float VATRate) {
        this.VATRate = VATRate;
    }

    public String getSaleGroup() {
        return SaleGroup;
    }

    public void setSaleGroup(String SaleGroup) {
        this.SaleGroup = SaleGroup;
    }

    public float getDIMENSIONS() {
        return DIMENSIONS;
    }

    public void setDIMENSIONS(float DIMENSIONS) {
        this.DIMENSIONS = DIMENSIONS;
    }

    public String getDRCR() {
        return DRCR;
    }

    public void setDRCR(String DRCR) {
        this.DRCR = DRCR;
    }

    public float getSQMBOX() {
        return SQMBOX;
    }

    public void setSQMBOX(float SQMBOX) {
        this.SQMBOX = SQMBOX;
    }

    public String getTILESIZE() {
        return TILESIZE;
    }

    public void setTILESIZE(String TILESIZE) {
        this.TILESIZE = TILESIZE;
    }

    public String getTILEGRADE() {
        return TILEGRADE;
    }

    public void setTILEGRADE(String TILEGRADE) {
        this.TILEGRADE = TILEGRADE;
    }

    public int getNOOFBOX() {
        return NOOFBOX;
    }

    /**
     * This takes an int only, so a float such as 3.4 needs a cast, which gives 3.
     */
    public void setNOOFBOX(int NOOFBOX) {
        this.NOOFBOX = NOOFBOX;
    }

    public float getCASES() {
        return CASES;
    }

    public void setCASES(float CASES) {
        this.CASES = CASES;
    }

    public float getPALETTES() {
        return PALETTES;
    }

    public void setPALETTES(float PALETTES) {
        this.PALETTES = PALETTES;
    }

    public float getWEIGHT() {
        return WEIGHT;
    }

    public void setWEIGHT(float WEIGHT) {
        this.WEIGHT = WEIGHT;
    }

    public float getLineWEIGHT() {
        return LineWEIGHT;
    }

    public void setLineWEIGHT(float LineWEIGHT) {
        this.LineWEIGHT = LineWEIGHT;
    }

    public int getSplitCode() {
        return SplitCode;
    }

    public void setSplitCode(int SplitCode) {
        this.SplitCode = SplitCode;
    }

    public int getLoyaltyPnts() {
        return LoyaltyPnts;
    }

    public void setLoyaltyPnts(int LoyaltyPnts) {
        this.LoyaltyPnts = LoyaltyPnts;
    }

    public int getSplitQty() {
        return SplitQty;
    }

    /**
     * The int parameter means a float quantity must be cast first, which drops the fraction: (int)
     * 2.7f gives 2.
     */
    public void setSplitQty(int SplitQty) {
        this.SplitQty = SplitQty;
    }

    public int getSplitUnits() {
        return SplitUnits;
    }

    public void setSplitUnits(int SplitUnits) {
        this.SplitUnits = SplitUnits;
    }

    public float getSplitPriceExcl() {
        return SplitPriceExcl;
    }

    public void setSplitPriceExcl(float SplitPriceExcl) {
        this.SplitPriceExcl = SplitPriceExcl;
    }

    public float getSplitPriceIncl() {
        return SplitPriceIncl;
    }

    public void setSplitPriceIncl(float SplitPriceIncl) {
        this.SplitPriceIncl = SplitPriceIncl;
    }

    public float getPickQty() {
        return PickQty;
    }

    public void setPickQty(float PickQty) {
        this.PickQty = PickQty;
    }

    public int getPickBox() {
        return PickBox;
    }

    public void setPickBox(int PickBox) {
        this.PickBox = PickBox;
    }

    public String getSerialTrack() {
        return SerialTrack;
    }

    public void setSerialTrack(String SerialTrack) {
        this.SerialTrack = SerialTrack;
    }

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String Variant) {
        this.Variant = Variant;
    }

    public int getSerialCount() {
        return SerialCount;
    }

    public void setSerialCount(int SerialCount) {
        this.SerialCount = SerialCount;
    }

    public float getOnHand() {
        return OnHand;
    }

    /**
     * Any float is stored, negative included, and nothing here reads NegativeQty to reject it.
     */
    public void setOnHand(float OnHand) {
        this.OnHand = OnHand;
    }

    public String getNegativeQty() {
        return NegativeQty;
    }

    public void setNegativeQty(String NegativeQty) {
        this.NegativeQty = NegativeQty;
    }

    public String getFreeStockCode() {
        return FreeStockCode;
    }

    public void setFreeStockCode(String FreeStockCode) {
        this.FreeStockCode = FreeStockCode;
    }

    public String getFreeLinkCode() {
        return FreeLinkCode;
    }

    public void setFreeLinkCode(String FreeLinkCode) {
        this.FreeLinkCode = FreeLinkCode;
    }

    public String getFreeDescription01() {
        return FreeDescription01;
    }

    public void setFreeDescription01(String FreeDescription01) {
        this.FreeDescription01 = FreeDescription01;
    }

    public float getFreeStockQty() {
        return FreeStockQty;
    }

    public void setFreeStockQty(float FreeStockQty) {
        this.FreeStockQty = FreeStockQty;
    }

    public float getFreePerQty() {
        return FreePerQty;
    }

    public void setFreePerQty(float FreePerQty) {
        this.FreePerQty = FreePerQty;
    }

    public String getBinLocation() {
        return BinLocation;
    }

    public void setBinLocation(String BinLocation) {
        this.BinLocation = BinLocation;
    }

    public float getRebAvgAmnt() {
        return RebAvgAmnt;
    }

    public void setRebAvgAmnt(float RebAvgAmnt) {
        this.RebAvgAmnt = RebAvgAmnt;
    }

    public int getDispatchBox() {
        return DispatchBox;
    }

    public void setDispatchBox(int DispatchBox) {
        this.DispatchBox = DispatchBox;
    }

    public String getDispatchBranch() {
        return DispatchBranch;
    }

    public void setDispatchBranch(String DispatchBranch) {
        this.DispatchBranch = DispatchBranch;
    }

    public float getQTYBalance() {
        return QTYBalance;
    }

    /**
     * With QTYInvoice 5 and QTYRETURNED 2, QTYBalance stays 0 until this sets it to 3.
     */
    public void setQTYBalance(float QTYBalance) {
        this.QTYBalance = QTYBalance;
    }

    public float getQTYRETURNED() {
        return QTYRETURNED;
    }

    public void setQTYRETURNED(float QTYRETURNED) {
        this.QTYRETURNED = QTYRETURNED;
    }

    public String getSUPERVISOR() {
        return SUPERVISOR;
    }

    public void setSUPERVISOR(String SUPERVISOR) {
        this.SUPERVISOR = SUPERVISOR;
    }

    public String getSupervisor2() {
        return Supervisor2;
    }

    public void setSupervisor2(String Supervisor2) {
        this.Supervisor2 = Supervisor2;
    }

    public String getBaseType() {
        return BaseType;
    }

    public void setBaseType(String BaseType) {
        this.BaseType = BaseType;
    }

    public String getBaseRef() {
        return BaseRef;
    }

    public void setBaseRef(String BaseRef) {
        this.BaseRef = BaseRef;
    }

    public String getBasePriceCode() {
        return BasePriceCode;
    }

    public void setBasePriceCode(String BasePriceCode) {
        this.BasePriceCode = BasePriceCode;
    }

    public float getBasePrice() {
        return BasePrice;
    }

    public void setBasePrice(float BasePrice) {
        this.BasePrice = BasePrice;
    }

    public String getChangeSelling() {
        return ChangeSelling;
    }

    public void setChangeSelling(String ChangeSelling) {
        this.ChangeSelling = ChangeSelling;
    }

    public float getDebDealExcl() {
        return DebDealExcl;
    }

    public void setDebDealExcl(float DebDealExcl) {
        this.DebDealExcl = DebDealExcl;
    }

    public float getDebDealIncl() {
        return DebDealIncl;
    }

    public void setDebDealIncl(float DebDealIncl) {
        this.DebDealIncl = DebDealIncl;
    }

    public String getAuthoriseCode() {
        return AuthoriseCode;
    }

    public void setAuthoriseCode(String AuthoriseCode) {
        this.AuthoriseCode = AuthoriseCode;
    }

    public float getCustomVATRate() {
        return CustomVATRate;
    }

    /**
     * CustomVATRate is stored as given and leaves VATRate untouched.
     */
    public void setCustomVATRate(float CustomVATRate) {
        this.CustomVATRate = CustomVATRate;
    }
}
