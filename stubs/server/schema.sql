-- Stands in for the company server's database: the tables that genesis_core's ServerConnection
-- and the app's own SQL (StockActivity's STKBalance and SysNumbers statements) reach.
-- CompanyServer runs this file, then data.sql, into H2 in MSSQLServer mode.

CREATE TABLE Companies (CO VARCHAR(10) PRIMARY KEY, CompanyName VARCHAR(60), ClientCode VARCHAR(20));
CREATE TABLE Branches (CO VARCHAR(10), Branch VARCHAR(10), BranchName VARCHAR(60),
    ShareCO VARCHAR(10) DEFAULT '', ShareBranch VARCHAR(10) DEFAULT '', PRIMARY KEY (CO, Branch));
CREATE TABLE Devices (CO VARCHAR(10), Branch VARCHAR(10), AppID VARCHAR(30), DeviceID VARCHAR(64),
    RegisteredOn VARCHAR(19), PRIMARY KEY (CO, Branch, AppID, DeviceID));

-- parameters by number: company, branch, module; user rights per module and till
CREATE TABLE CoParams (CO VARCHAR(10), ParamNo INT, [Value] VARCHAR(100), PRIMARY KEY (CO, ParamNo));
CREATE TABLE BrParams (CO VARCHAR(10), Branch VARCHAR(10), ParamNo INT, [Value] VARCHAR(100), PRIMARY KEY (CO, Branch, ParamNo));
CREATE TABLE ModParams (CO VARCHAR(10), ModCode VARCHAR(10), ParamNo INT, [Value] VARCHAR(100), PRIMARY KEY (CO, ModCode, ParamNo));
CREATE TABLE Users (CO VARCHAR(10), UserCode VARCHAR(20), UserID VARCHAR(10), UserName VARCHAR(60), Password VARCHAR(60),
    Branch VARCHAR(10), Account VARCHAR(20) DEFAULT '', AccountPriceCode VARCHAR(10) DEFAULT '',
    VatIndicator VARCHAR(1) DEFAULT 'I', PRIMARY KEY (CO, UserCode));
CREATE TABLE UserModAccess (CO VARCHAR(10), UserCode VARCHAR(20), ModCode VARCHAR(10), AccessNo INT, [Value] VARCHAR(10),
    PRIMARY KEY (CO, UserCode, ModCode, AccessNo));
CREATE TABLE UserTillAccess (CO VARCHAR(10), UserCode VARCHAR(20), AccessNo INT, [Value] VARCHAR(10),
    PRIMARY KEY (CO, UserCode, AccessNo));

CREATE TABLE Taxes (CO VARCHAR(10), VatCode VARCHAR(5), Rate DECIMAL(9, 4), PRIMARY KEY (CO, VatCode));
CREATE TABLE SysNumbers (CO VARCHAR(10), Branch VARCHAR(10), ModCode VARCHAR(10), TxTp VARCHAR(10), [Number] INT,
    PRIMARY KEY (CO, Branch, ModCode, TxTp));

CREATE TABLE STKMaster (CO VARCHAR(10), StockCode VARCHAR(20), LinkCode VARCHAR(20) DEFAULT '', Barcode VARCHAR(20) DEFAULT '',
    Description1 VARCHAR(60), Description2 VARCHAR(60) DEFAULT '', Description3 VARCHAR(60) DEFAULT '',
    PackSize VARCHAR(20) DEFAULT '', Variant VARCHAR(20) DEFAULT '', Binlocation VARCHAR(20) DEFAULT '',
    SupplierCode VARCHAR(20) DEFAULT '', Supplier VARCHAR(20) DEFAULT '', SupplierName VARCHAR(60) DEFAULT '',
    DefaultWH VARCHAR(5) DEFAULT '01', VatCode VARCHAR(5) DEFAULT '1', StockTakeDate VARCHAR(10) DEFAULT '',
    TileSize VARCHAR(20) DEFAULT '', TileGrade VARCHAR(10) DEFAULT '', OnlineRange VARCHAR(1) DEFAULT 'N',
    ONLINEURL VARCHAR(100) DEFAULT '', DispatchItem VARCHAR(1) DEFAULT 'N', ScaleItem VARCHAR(1) DEFAULT 'N',
    SaleItem VARCHAR(1) DEFAULT 'Y', SizeItem VARCHAR(1) DEFAULT 'N', FabricItem VARCHAR(1) DEFAULT 'N',
    DeptCode VARCHAR(10) DEFAULT '',
    CostExcl DECIMAL(18, 4) DEFAULT 0, CostIncl DECIMAL(18, 4) DEFAULT 0, AvgCostExcl DECIMAL(18, 4) DEFAULT 0,
    AvgCostIncl DECIMAL(18, 4) DEFAULT 0, BuyCostExcl DECIMAL(18, 4) DEFAULT 0, BuyCostIncl DECIMAL(18, 4) DEFAULT 0,
    LISTCOSTEXCL DECIMAL(18, 4) DEFAULT 0, LISTCOSTINCL DECIMAL(18, 4) DEFAULT 0, SqmBox DECIMAL(18, 4) DEFAULT 0,
    Weight DECIMAL(18, 4) DEFAULT 0, ItemBreadth DECIMAL(18, 4) DEFAULT 0, ItemHeight DECIMAL(18, 4) DEFAULT 0,
    ItemLength DECIMAL(18, 4) DEFAULT 0, TareWeight DECIMAL(18, 4) DEFAULT 0,
    SellDecimal INT DEFAULT 2, Units INT DEFAULT 1, PRIMARY KEY (CO, StockCode, LinkCode));
CREATE TABLE STKAltBarcodes (CO VARCHAR(10), StockCode VARCHAR(20), LinkCode VARCHAR(20) DEFAULT '', BARCODE VARCHAR(20));
CREATE TABLE STKMstSizes (CO VARCHAR(10), Branch VARCHAR(10), StockCode VARCHAR(20), SizeCode VARCHAR(10),
    Quantity DECIMAL(18, 4), SellIncl DECIMAL(18, 4), SellExcl DECIMAL(18, 4), CostIncl DECIMAL(18, 4), CostExcl DECIMAL(18, 4));
CREATE TABLE STKImages (CO VARCHAR(10), StockCode VARCHAR(20), LinkCode VARCHAR(20) DEFAULT '', SortNo INT, ImageName VARCHAR(60));

CREATE TABLE PriceCodes (CO VARCHAR(10), PriceCode VARCHAR(5), Description VARCHAR(40), PRIMARY KEY (CO, PriceCode));
CREATE TABLE STKPrices (CO VARCHAR(10), StockCode VARCHAR(20), LinkCode VARCHAR(20) DEFAULT '', PriceCode VARCHAR(5),
    Excl DECIMAL(18, 4), Incl DECIMAL(18, 4), MUP DECIMAL(9, 4) DEFAULT 0, GP DECIMAL(9, 4) DEFAULT 0,
    Rounding VARCHAR(10) DEFAULT '', PRIMARY KEY (CO, StockCode, LinkCode, PriceCode));
CREATE TABLE STKPromotions (CO VARCHAR(10), Branch VARCHAR(10), StockCode VARCHAR(20), LinkCode VARCHAR(20) DEFAULT '',
    PriceCode VARCHAR(5), Description VARCHAR(40), Excl DECIMAL(18, 4), Incl DECIMAL(18, 4),
    FromDate VARCHAR(10), ToDate VARCHAR(10));

CREATE TABLE STKWarehouse (CO VARCHAR(10), Branch VARCHAR(10), WH VARCHAR(5), WHName VARCHAR(40), PRIMARY KEY (CO, Branch, WH));
CREATE TABLE STKBalance (CO VARCHAR(10), Branch VARCHAR(10), WH VARCHAR(5), StockCode VARCHAR(20),
    Onhand DECIMAL(18, 4) DEFAULT 0, PurOrder DECIMAL(18, 4) DEFAULT 0, SalesOrder DECIMAL(18, 4) DEFAULT 0,
    Dispatch DECIMAL(18, 4) DEFAULT 0, Laybye DECIMAL(18, 4) DEFAULT 0, Intransit DECIMAL(18, 4) DEFAULT 0,
    PRIMARY KEY (CO, Branch, WH, StockCode));
CREATE TABLE STKMstRolls (CO VARCHAR(10), Branch VARCHAR(10), StockCode VARCHAR(20), RollNo VARCHAR(20),
    RollOnhand DECIMAL(18, 4), RollQty DECIMAL(18, 4), PRIMARY KEY (CO, Branch, StockCode, RollNo));
CREATE TABLE STKDailyStats (CO VARCHAR(10), Branch VARCHAR(10), StockCode VARCHAR(20), Period VARCHAR(6), DayNo INT,
    SaleQty DECIMAL(18, 4), SaleExcl DECIMAL(18, 4), SaleCostex DECIMAL(18, 4));
CREATE TABLE STKMonthlyStats (CO VARCHAR(10), Branch VARCHAR(10), StockCode VARCHAR(20), Period VARCHAR(6),
    SaleQty DECIMAL(18, 4), SaleExcl DECIMAL(18, 4), SaleCostex DECIMAL(18, 4));

-- stock actions queued on a device (RunHistory rows sent by SavePOSDeviceTxans)
CREATE TABLE DeviceTxans (TxID INT IDENTITY(1, 1) PRIMARY KEY, CO VARCHAR(10), Branch VARCHAR(10), DeviceID VARCHAR(64),
    ModCode VARCHAR(10), StockCode VARCHAR(20), LinkCode VARCHAR(20), TxTp VARCHAR(10),
    Text1 VARCHAR(100), Text2 VARCHAR(100), Text3 VARCHAR(100), Text4 VARCHAR(100), Text5 VARCHAR(100),
    Value1 DECIMAL(18, 4), Value2 DECIMAL(18, 4), Value3 DECIMAL(18, 4), Value4 DECIMAL(18, 4), Value5 DECIMAL(18, 4),
    Account VARCHAR(20), PriceCode VARCHAR(5), DtoUser VARCHAR(20), Dto VARCHAR(19));

-- live chat: tickets opened from a device ('O' open, 'C' closed), their messages (an attachment's
-- MSG_TEXT is its download address) and the files sent in them
CREATE TABLE ChatTickets (Ticket INT IDENTITY(1001, 1) PRIMARY KEY, DeviceID VARCHAR(64), Cell VARCHAR(20), Name VARCHAR(60),
    Status VARCHAR(1), OpenedOn VARCHAR(19));
CREATE TABLE ChatMessages (MsgID INT IDENTITY(1, 1) PRIMARY KEY, TICKET INT, CODE VARCHAR(64), [FROM] VARCHAR(64),
    MSG_TEXT VARCHAR(2000), [TIMESTAMP] BIGINT);
CREATE TABLE ChatFiles (FileID INT IDENTITY(1, 1) PRIMARY KEY, Ticket INT, MimeType VARCHAR(100), Data BLOB);
