-- Stands in for the company server's data: one company with two branches, its parameters, two
-- users, taxes, number series and a small stock file (14 floor tiles, a shirt with sizes and
-- barcodes, a fabric sold by the roll, a paint on promotion) and an open support chat ticket.
-- Loaded by CompanyServer after schema.sql.

INSERT INTO Companies VALUES ('SHOP', 'Shop Company', 'SHOPCL');
INSERT INTO Branches VALUES ('SHOP', 'MAIN', 'Main Street', '', ''), ('SHOP', 'EAST', 'East Mall', 'SHOP', 'MAIN');

-- company 3 costing (A average, L last), 49 always-online
INSERT INTO CoParams VALUES ('SHOP', 3, 'A'), ('SHOP', 49, 'Y');
-- branch 1 default WH, 6 default price code, 125/126 PFI paths, 134 discount name
INSERT INTO BrParams VALUES ('SHOP', 'MAIN', 1, '01'), ('SHOP', 'MAIN', 6, '01'), ('SHOP', 'MAIN', 125, 'PFI/DATA'),
    ('SHOP', 'MAIN', 126, 'PFI/RESULTS'), ('SHOP', 'MAIN', 134, 'STAFF'),
    ('SHOP', 'EAST', 1, '01'), ('SHOP', 'EAST', 6, '02');
-- stock module 78 show costs, 138/139/140/142 subtract sales orders / lay-byes / in transit / dispatch
INSERT INTO ModParams VALUES ('SHOP', 'STK', 78, 'Y'), ('SHOP', 'STK', 138, 'Y'), ('SHOP', 'STK', 139, 'Y'),
    ('SHOP', 'STK', 140, 'N'), ('SHOP', 'STK', 142, 'N');

INSERT INTO Users (CO, UserCode, UserID, UserName, Password, Branch, Account, AccountPriceCode, VatIndicator) VALUES
    ('SHOP', 'ANNA', '7', 'Anna Mokoena', 'anna123', 'MAIN', '', '', 'I'),
    ('SHOP', 'BEN', '8', 'Ben Naidoo', 'ben456', 'MAIN', 'TRADE01', '02', 'E');
-- module right 72 change selling prices; till right 85 see all stores
INSERT INTO UserModAccess VALUES ('SHOP', 'ANNA', 'STK', 72, 'Y'), ('SHOP', 'BEN', 'STK', 72, 'N');
INSERT INTO UserTillAccess VALUES ('SHOP', 'ANNA', 85, 'Y'), ('SHOP', 'BEN', 85, 'N');

INSERT INTO Taxes VALUES ('SHOP', '1', 15), ('SHOP', '2', 0), ('SHOP', 'Z', 0);
INSERT INTO SysNumbers VALUES ('SHOP', 'MAIN', 'STK', 'STKPFI', 41), ('SHOP', 'EAST', 'STK', 'STKPFI', 9);

INSERT INTO PriceCodes VALUES ('SHOP', '01', 'RETAIL'), ('SHOP', '02', 'TRADE');
INSERT INTO STKWarehouse VALUES ('SHOP', 'MAIN', '01', 'Shop Floor'), ('SHOP', 'MAIN', '02', 'Back Store'),
    ('SHOP', 'EAST', '01', 'Shop Floor');

INSERT INTO STKMaster (CO, StockCode, Barcode, Description1, PackSize, TileSize, TileGrade, SqmBox, Supplier, SupplierName,
    CostExcl, CostIncl, AvgCostExcl, AvgCostIncl, LISTCOSTEXCL, LISTCOSTINCL, DeptCode) VALUES
    ('SHOP', 'TL001', '6009000000011', 'FLOOR TILE GREY 60X60', 'BOX', '60X60', 'A', 1.44, 'TIL01', 'Tile Works', 180, 207, 175, 201.25, 190, 218.5, 'TILES'),
    ('SHOP', 'TL002', '6009000000028', 'FLOOR TILE WHITE 60X60', 'BOX', '60X60', 'A', 1.44, 'TIL01', 'Tile Works', 180, 207, 175, 201.25, 190, 218.5, 'TILES'),
    ('SHOP', 'TL003', '6009000000035', 'FLOOR TILE BLACK 60X60', 'BOX', '60X60', 'A', 1.44, 'TIL01', 'Tile Works', 190, 218.5, 185, 212.75, 200, 230, 'TILES'),
    ('SHOP', 'TL004', '6009000000042', 'FLOOR TILE BEIGE 60X60', 'BOX', '60X60', 'B', 1.44, 'TIL01', 'Tile Works', 150, 172.5, 150, 172.5, 160, 184, 'TILES'),
    ('SHOP', 'TL005', '6009000000059', 'FLOOR TILE SLATE 40X40', 'BOX', '40X40', 'A', 1.6, 'TIL01', 'Tile Works', 140, 161, 138, 158.7, 150, 172.5, 'TILES'),
    ('SHOP', 'TL006', '6009000000066', 'FLOOR TILE SAND 40X40', 'BOX', '40X40', 'A', 1.6, 'TIL01', 'Tile Works', 140, 161, 138, 158.7, 150, 172.5, 'TILES'),
    ('SHOP', 'TL007', '6009000000073', 'FLOOR TILE OAK 20X120', 'BOX', '20X120', 'A', 1.44, 'TIL02', 'Wood Look', 260, 299, 255, 293.25, 270, 310.5, 'TILES'),
    ('SHOP', 'TL008', '6009000000080', 'FLOOR TILE ASH 20X120', 'BOX', '20X120', 'A', 1.44, 'TIL02', 'Wood Look', 260, 299, 255, 293.25, 270, 310.5, 'TILES'),
    ('SHOP', 'TL009', '6009000000097', 'WALL TILE WHITE 25X40', 'BOX', '25X40', 'A', 1.5, 'TIL01', 'Tile Works', 120, 138, 118, 135.7, 125, 143.75, 'TILES'),
    ('SHOP', 'TL010', '6009000000103', 'WALL TILE BLUE 25X40', 'BOX', '25X40', 'A', 1.5, 'TIL01', 'Tile Works', 125, 143.75, 122, 140.3, 130, 149.5, 'TILES'),
    ('SHOP', 'TL011', '6009000000110', 'WALL TILE GREEN 25X40', 'BOX', '25X40', 'B', 1.5, 'TIL01', 'Tile Works', 110, 126.5, 110, 126.5, 115, 132.25, 'TILES'),
    ('SHOP', 'TL012', '6009000000127', 'WALL TILE MOSAIC 30X30', 'BOX', '30X30', 'A', 0.9, 'TIL03', 'Mosaic Co', 300, 345, 290, 333.5, 310, 356.5, 'TILES'),
    ('SHOP', 'TL013', '6009000000134', 'POOL TILE BLUE 30X30', 'BOX', '30X30', 'A', 0.9, 'TIL03', 'Mosaic Co', 320, 368, 315, 362.25, 330, 379.5, 'TILES'),
    ('SHOP', 'TL014', '6009000000141', 'OUTDOOR TILE GREY 50X50', 'BOX', '50X50', 'A', 1.5, 'TIL01', 'Tile Works', 200, 230, 198, 227.7, 210, 241.5, 'TILES');
INSERT INTO STKMaster (CO, StockCode, Barcode, Description1, Description2, PackSize, Supplier, SupplierName, SizeItem, FabricItem,
    CostExcl, CostIncl, AvgCostExcl, AvgCostIncl, LISTCOSTEXCL, LISTCOSTINCL, SellDecimal, Units, DeptCode) VALUES
    ('SHOP', 'SH100', '6001234500017', 'SHIRT COTTON BLUE', 'LONG SLEEVE', 'EACH', 'GAR01', 'Garment Makers', 'Y', 'N', 120, 138, 118, 135.7, 125, 143.75, 2, 1, 'CLOTH'),
    ('SHOP', 'FB200', '6001234500031', 'FABRIC LINEN RED', 'PER METRE', 'METRE', 'FAB01', 'Linen Mills', 'N', 'Y', 65, 74.75, 62, 71.3, 70, 80.5, 2, 1, 'CLOTH'),
    ('SHOP', 'PT300', '6001234500048', 'PAINT WHITE 5L', 'WASHABLE', 'TIN', 'PNT01', 'Paint Co', 'N', 'N', 300, 345, 295, 339.25, 310, 356.5, 2, 1, 'PAINT');

INSERT INTO STKAltBarcodes (CO, StockCode, BARCODE) VALUES ('SHOP', 'SH100', '6001234500024'), ('SHOP', 'SH100', '2000000001002'),
    ('SHOP', 'FB200', '2000000002009');
INSERT INTO STKMstSizes VALUES ('SHOP', 'MAIN', 'SH100', 'S', 4, 229.99, 199.99, 138, 120),
    ('SHOP', 'MAIN', 'SH100', 'M', 7, 229.99, 199.99, 138, 120), ('SHOP', 'MAIN', 'SH100', 'L', 2, 249.99, 217.38, 138, 120);
INSERT INTO STKImages (CO, StockCode, SortNo, ImageName) VALUES ('SHOP', 'TL001', 1, 'tile.png'), ('SHOP', 'SH100', 1, 'shirt.png'),
    ('SHOP', 'SH100', 2, 'fabric.png'), ('SHOP', 'FB200', 1, 'fabric.png');

-- retail at cost + 50 %, trade at cost + 30 %, incl. 15 % VAT
INSERT INTO STKPrices (CO, StockCode, LinkCode, PriceCode, Excl, Incl, MUP, GP, Rounding)
    SELECT CO, StockCode, LinkCode, '01', ROUND(CostExcl * 1.5, 2), ROUND(CostExcl * 1.5 * 1.15, 2), 50, 33.33, '' FROM STKMaster;
INSERT INTO STKPrices (CO, StockCode, LinkCode, PriceCode, Excl, Incl, MUP, GP, Rounding)
    SELECT CO, StockCode, LinkCode, '02', ROUND(CostExcl * 1.3, 2), ROUND(CostExcl * 1.3 * 1.15, 2), 30, 23.08, '' FROM STKMaster;
INSERT INTO STKPromotions VALUES ('SHOP', 'MAIN', 'PT300', '', '01', 'WINTER SPECIAL', 391.30, 450, '2024-06-01', '2099-12-31'),
    ('SHOP', 'MAIN', 'SH100', '', '01', 'LAST SEASON', 150, 172.5, '2020-01-01', '2020-02-01');

-- two warehouses in MAIN, one in EAST
INSERT INTO STKBalance (CO, Branch, WH, StockCode, Onhand, PurOrder, SalesOrder, Dispatch, Laybye, Intransit)
    SELECT CO, 'MAIN', '01', StockCode, 20, 5, 2, 0, 1, 0 FROM STKMaster;
INSERT INTO STKBalance (CO, Branch, WH, StockCode, Onhand, PurOrder, SalesOrder, Dispatch, Laybye, Intransit)
    SELECT CO, 'MAIN', '02', StockCode, 12.5, 0, 0, 1, 0, 3 FROM STKMaster;
INSERT INTO STKBalance (CO, Branch, WH, StockCode, Onhand) SELECT CO, 'EAST', '01', StockCode, 6 FROM STKMaster;

INSERT INTO STKMstRolls VALUES ('SHOP', 'MAIN', 'FB200', 'R0001', 25.5, 50), ('SHOP', 'MAIN', 'FB200', 'R0002', 50, 50),
    ('SHOP', 'MAIN', 'FB200', 'R0003', 0, 50), ('SHOP', 'MAIN', 'FB200', 'R0004', 12.25, 30), ('SHOP', 'EAST', 'FB200', 'R0101', 40, 40);
-- more rolls in MAIN, so that the rolls screen has a second page of 12
INSERT INTO STKMstRolls VALUES ('SHOP', 'MAIN', 'FB200', 'R0005', 30, 30), ('SHOP', 'MAIN', 'FB200', 'R0006', 30, 30),
    ('SHOP', 'MAIN', 'FB200', 'R0007', 30, 30), ('SHOP', 'MAIN', 'FB200', 'R0008', 30, 30), ('SHOP', 'MAIN', 'FB200', 'R0009', 30, 30),
    ('SHOP', 'MAIN', 'FB200', 'R0010', 30, 30), ('SHOP', 'MAIN', 'FB200', 'R0011', 30, 30), ('SHOP', 'MAIN', 'FB200', 'R0012', 30, 30),
    ('SHOP', 'MAIN', 'FB200', 'R0013', 30, 30), ('SHOP', 'MAIN', 'FB200', 'R0014', 30, 30);

INSERT INTO STKDailyStats VALUES ('SHOP', 'MAIN', 'SH100', '202412', 1, 3, 599.97, 360), ('SHOP', 'MAIN', 'SH100', '202412', 2, 1, 199.99, 120),
    ('SHOP', 'MAIN', 'SH100', '202412', 3, 4, 799.96, 480), ('SHOP', 'MAIN', 'TL001', '202412', 2, 10, 2700, 1800),
    ('SHOP', 'MAIN', 'FB200', '202412', 3, 12.5, 1218.75, 812.5);
INSERT INTO STKMonthlyStats VALUES ('SHOP', 'MAIN', 'SH100', '202410', 30, 5999.7, 3600), ('SHOP', 'MAIN', 'SH100', '202411', 26, 5199.74, 3120),
    ('SHOP', 'MAIN', 'SH100', '202412', 8, 1599.92, 960), ('SHOP', 'MAIN', 'TL001', '202412', 40, 10800, 7200),
    ('SHOP', 'MAIN', 'FB200', '202412', 75, 7312.5, 4875);

-- an open chat ticket (1001) of an earlier device, with a question and the support desk's answer
INSERT INTO ChatTickets (DeviceID, Cell, Name, Status, OpenedOn) VALUES ('DEV-7', '0821234567', 'Anna', 'O', '2024-12-02 09:15:00');
INSERT INTO ChatMessages (TICKET, CODE, [FROM], MSG_TEXT, [TIMESTAMP]) VALUES
    (1001, 'DEV-7', 'DEV-7', 'The label printer prints blank labels.', 1733130900),
    (1001, 'SUPPORT', 'SUPPORT', 'Which paper type is set on the handheld?', 1733131020);
