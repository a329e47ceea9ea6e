/*
 * Defines the SQLite schema for a local store named temp.db, plus the open helper that builds it.
 * Public string constants name three tables and their columns, and three DDL strings join those
 * names into CREATE text. The framework calls onCreate when the file is first created. It calls
 * onUpgrade when the stored version is below DATABASE_VERSION; that drops the two trolley tables
 * and reruns onCreate. Because of this, the column constants, the DDL strings and the version
 * number must be changed together.
 */
package com.solrinix.genstockrun.control;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Extends SQLiteOpenHelper, so callers reach the database through the inherited
 * getWritableDatabase or getReadableDatabase. The public constants let other code build queries
 * and ContentValues against the same identifiers the DDL uses.
 */
public class db extends SQLiteOpenHelper {
	
		/**
		 * Table names. Each is used once in its CREATE string and again in the index definitions
		 * and DROP statements, so a rename must go through these constants.
		 */
		public static final String TABLE_SEARCH_HISTORY = "my_search";	
		public static final String TABLE_Trolley="my_trolley";
		public static final String TABLE_Trolley_Group="my_group";
		/**
		 * Each constant's value is the real SQL column name, leading underscore included. Changing
		 * a value only affects tables created afterwards. An existing trolley or group table keeps
		 * the old name until a version bump recreates it. The search table is never recreated by
		 * onUpgrade, so it keeps the old name indefinitely.
		 */
		public static final String COLUMN_PRICE="_PRICE";
		public static final String COLUMN_VATRATE="_vatrate";
		public static final String COLUMN_VATCODE="_vatcode";
		
		public static final String COLUMN_MUP="_mup";
		public static final String COLUMN_GP="_gp";
		public static final String COLUMN_DiscP="_discp";
		public static final String COLUMN_DiscV="_discv";
		
		public static final String COLUMN_MaxDiscP="_maxdiscp";
		public static final String COLUMN_MaxDiscV="_maxdiscv";
		
		public static final String COLUMN_MinGP="_mingp";
		public static final String COLUMN_Rounding="_rounding";
		
		public static final String COLUMN_DiscountType="_discType";
		public static final String COLUMN_PromoType="_promoType";
		public static final String COLUMN_Promo="_promo";		
		public static final String COLUMN_PROMONO="_PROMONO";
		public static final String COLUMN_STATUS="_status";
		
		public static final String COLUMN_CUSTOM_VATRATE="_CUSTOM_VATRATE";		
		public static final String COLUMN_PackSize="_packsize";
		public static final String COLUMN_PackUnit="_packunit";		
		public static final String COLUMN_WH="_wh";
		
		public static final String COLUMN_PIN="_pin";		
		public static final String COLUMN_PINTYPE="_pintype";
		public static final String COLUMN_REFERENCE="_reference";
		public static final String COLUMN_SERIAL="_serial";
		
		public static final String COLUMN_PIN_Header="_textheader";		
		public static final String COLUMN_PIN_Body="_textbody";
		public static final String COLUMN_PIN_Help="_texthelp";
		public static final String COLUMN_PIN_Footer="_textfooter";
		
		public static final String COLUMN_DiscountValue="_discvalue";		
		public static final String COLUMN_PromoIncl="_promoincl";
		
		public static final String COLUMN_AuthoriseCode="_AuthoriseCode";
		public static final String COLUMN_ONLAYBYE="_ONLAYBYE";		
		public static final String COLUMN_ONDISPATCH="_ONDISPATCH";
		public static final String COLUMN_AVAILABLE="_AVAILABLE";
		
		public static final String COLUMN_Description1="_desc1";		
		public static final String COLUMN_Description2="_desc2";
		public static final String COLUMN_TrueMiscItem="_TrueMiscItem";
		public static final String COLUMN_OLD_PRICE ="_OLD_PRICE";
		
		public static final String COLUMN_OLD_EXCL="_OLD_EXCL";
		public static final String COLUMN_OLD_INCL="_OLD_INCL";
		public static final String COLUMN_SplitRemQty="_SplitRemQty";
		public static final String COLUMN_CHANGEPRICE="_CHANGEPRICE";
		
		public static final String COLUMN_SUPERVISOR="_SUPERVISOR";		
		public static final String COLUMN_Supervisor2="_Supervisor2";
		public static final String COLUMN_FreeStockQty="_FreeStockQty";
		public static final String COLUMN_FreePerQty="_FreePerQty";
		
		public static final String COLUMN_RebAvgAmnt="_RebAvgAmnt";
		public static final String COLUMN_BINLOCATION="_BINLOCATION";
		public static final String COLUMN_FreeStockCode="_FreeStockCode";
		public static final String COLUMN_FreeLinkCode="_FreeLinkCode";		
		public static final String COLUMN_FreeDescription01="_FreeDescription01";
		public static final String COLUMN_BaseType="_BaseType";
		public static final String COLUMN_BaseRef="_BaseRef";
		public static final String COLUMN_BasePriceCode="_BasePriceCode";
		/**
		 * Shares its value "_DebDealExcl" with COLUMN_DEBDEALEXCL further down; COLUMN_DebDealIncl
		 * likewise matches COLUMN_DEBDEALINCL. Either name addresses the same column.
		 */
		public static final String COLUMN_DebDealExcl="_DebDealExcl";
		public static final String COLUMN_DebDealIncl="_DebDealIncl";
		public static final String COLUMN_BasePrice="_BasePrice";		
		public static final String COLUMN_DispatchBox="_DispatchBox";
		public static final String COLUMN_DispatchBranch="_DispatchBranch";
		public static final String COLUMN_QTYBalance="_QTYBalance";	
		public static final String COLUMN_QTYRETURNED="_QTYRETURNED";
		
		public static final String COLUMN_PriceChange="_PriceChange";
		public static final String COLUMN_ScaleLine="_ScaleLine";
		public static final String COLUMN_ScaleItem="_scaleitem";
		public static final String COLUMN_ScaleType="_ScaleType";
		public static final String COLUMN_KIT_FUNCTION="_KIT_FUNCTION";
		public static final String COLUMN_OrdItemUnits="_OrdItemUnits";
		public static final String COLUMN_VarPromCount="_VarPromCount";
		public static final String COLUMN_VarPromMulti="_VarPromMulti";
		public static final String COLUMN_SINGLES="_SINGLES";
		public static final String COLUMN_OnHand="_OnHand";
		public static final String COLUMN_ScaleValue="_ScaleValue";
		public static final String COLUMN_EDITABLE="_EDITABLE";
		public static final String COLUMN_AVGCOSTINCL="_AvgCostIncl";
		public static final String COLUMN_AVGCOSTEXCL="_AvgCostExcl";
		public static final String COLUMN_LINETOTALEXCL="_LineTotalExcl";
		public static final String COLUMN_LINETOTALINCL="_LineTotalIncl";
		public static final String COLUMN_LINETOTALCOSTEXCL="_LineTotalCostExcl";
		public static final String COLUMN_LINETOTALCOSTINCL="_LineTotalCostIncl";
		public static final String COLUMN_LINETOTAL="_LineTotal";
		public static final String COLUMN_PROFIT="_Profit";
		public static final String COLUMN_LINEVAT="_LineVAT";
		public static final String COLUMN_SALESREP="_SalesRep";
		
		
		public static final String COLUMN_PROMOFROMQTY="_PromoFromQTY";
		public static final String COLUMN_PROMOTOQTY="_PromoToQTY";		
		public static final String COLUMN_PRICE01="_Price01";
		public static final String COLUMN_EXCL01="_Excl01";
		public static final String COLUMN_INCL01="_Incl01";
		public static final String COLUMN_MAX="_max";
		public static final String COLUMN_RebAmnt="_RebAmnt";		
		public static final String COLUMN_PriceIncl="_priceincl";
		public static final String COLUMN_PriceExcl="_priceexcl";
		public static final String COLUMN_CostExcl="_costexcl";
		public static final String COLUMN_CostIncl="_costincl";		
		public static final String COLUMN_PromoExcl="_promoexcl";
		public static final String COLUMN_KEYWORD="_keyword";		
		public static final String COLUMN_PromoCode="_promoCode";
		public static final String COLUMN_StockCode="_stockcode";
		public static final String COLUMN_Barcode="_barcode";		
		public static final String COLUMN_PriceCode="_pricecode";
		public static final String COLUMN_LinkCode="_linkcode";
		public static final String COLUMN_DTO="_dto";
		public static final String COLUMN_Quantity="_qty";
		public static final String COLUMN_FreeQuantity="_freeqty";
		public static final String COLUMN_StockType="_stocktype";
		public static final String COLUMN_COUNT="_count";		
		public static final String COLUMN_title="_title";
		public static final String COLUMN_subtext1="_subtext1";
		public static final String COLUMN_subtext2="_subtext2";
		public static final String COLUMN_subtext3="_subtext3";
		public static final String COLUMN_subtext4="_subtext4";
		public static final String COLUMN_subtext5="_subtext5";
		public static final String COLUMN_subtext6="_subtext6";
		public static final String COLUMN_subtext7="_subtext7";
		public static final String COLUMN_subtext8="_subtext8";
		public static final String COLUMN_subtext9="_subtext9";
		public static final String COLUMN_subtext10="_subtext10";
		/**
		 * Primary key of all three tables, declared INTEGER PRIMARY KEY AUTOINCREMENT. That makes
		 * it an alias of the SQLite rowid, filled in on insert. AUTOINCREMENT also stops ids of
		 * deleted rows from being handed out again.
		 */
		public static final String COLUMN_RECID="_recid";
		
		public static final String COLUMN_GROUP = "_group";
		
		public static final String COLUMN_QTYINVOICE= "_QTYInvoice";
		public static final String COLUMN_TILEGRADE = "_TILEGRADE";
		public static final String COLUMN_TILESIZE = "_TILESIZE";
		public static final String COLUMN_CASES = "_CASES";
		public static final String COLUMN_PALETTES = "_PALETTES";
		public static final String COLUMN_WEIGHT = "_WEIGHT";
		public static final String COLUMN_LINEWEIGHT = "_LINEWEIGHT";
		public static final String COLUMN_SQMBOX = "_SQMBOX";
		public static final String COLUMN_NOOFBOX = "_NOOFBOX";
		public static final String COLUMN_DIMENSIONS= "_DIMENSIONS";
		public static final String COLUMN_QTYDECIMAL= "_QtyDecimal";
		/**
		 * The DDL lists only COLUMN_DebDealExcl and COLUMN_DebDealIncl. These two uppercase names
		 * therefore add no columns of their own, and the table has no duplicate column names.
		 */
		public static final String COLUMN_DEBDEALEXCL = "_DebDealExcl";
		public static final String COLUMN_DEBDEALINCL = "_DebDealIncl";
		public static final String COLUMN_DEBDeal = "_DEBDeal";
		public static final String COLUMN_SellBelow = "_SellBelow";
		public static final String COLUMN_DRCR = "_DRCR";
		public static final String COLUMN_MiscGP = "_MiscGP";
		public static final String COLUMN_Dept = "_Dept";
		public static final String COLUMN_SubDept = "_SubDept";
		public static final String COLUMN_SaleGroup= "_SaleGroup";
		public static final String COLUMN_SPLITCODE= "_SplitCode";
		public static final String COLUMN_BRANCH= "_branch";
		public static final String COLUMN_CO= "_co";
		public static final String COLUMN_COSTDECIMAL = "_CostDecimal";
		public static final String COLUMN_SELLDECIMAL = "_SellDecimal";
		public static final String COLUMN_SplitQty = "_SplitQty";
		public static final String COLUMN_SplitUnits = "_SplitUnits";
		public static final String COLUMN_SplitPriceExcl = "_SplitPriceExcl";
		public static final String COLUMN_SplitPriceIncl = "_SplitPriceIncl";
		public static final String COLUMN_SerialTrack = "_SerialTrack";
		public static final String COLUMN_SerialCount = "_SerialCount";
		public static final String COLUMN_Variant = "_Variant";
		public static final String COLUMN_NegativeQty = "_NegativeQty";
		public static final String COLUMN_PickQty = "_PickQty";
		public static final String COLUMN_PickBox = "_PickBox";
		public static final String COLUMN_LoyaltyPnts = "_LoyaltyPnts";
		
		
		
		/**
		 * Search history table with keyword, title, count and _dto columns. SQLite gives
		 * VARCHAR(n) TEXT affinity and does not enforce the length, so values longer than 50 or
		 * 100 characters are stored whole. After the closing parenthesis the string carries index
		 * definitions on keyword, on keyword plus _dto, and on _dto.
		 */
		public static final String DATABASE_SEARCH = "create table if not exists "+TABLE_SEARCH_HISTORY+
				"("+COLUMN_RECID+" INTEGER  primary key AUTOINCREMENT, "
				+COLUMN_KEYWORD+" VARCHAR(50) ,"
				+COLUMN_title+" VARCHAR(100) ,"
				+COLUMN_COUNT+" INTEGER ,"
				+COLUMN_DTO+" VARCHAR(50) ); CREATE INDEX idx_my_search ON "+TABLE_SEARCH_HISTORY+" ("+COLUMN_KEYWORD
				+") CREATE INDEX idx_my_search1 ON "+TABLE_SEARCH_HISTORY +" ("+COLUMN_KEYWORD+","+COLUMN_DTO
				+") CREATE INDEX idx_my_search2 ON "+TABLE_SEARCH_HISTORY +" ("+COLUMN_DTO+");";
				
				
		/**
		 * Group table with ten _subtextN columns and a title, all VARCHAR(50). The trailing index
		 * definitions cover left prefixes of the subtext columns: subtext1, then subtext1 and 2,
		 * then subtext1 to 3. A lookup that filters on subtext2 alone does not match any of those
		 * prefixes.
		 */
		public static final String DATABASE_TrolleyGroup = "create table if not exists "+TABLE_Trolley_Group+
				"("+COLUMN_RECID+" INTEGER  primary key AUTOINCREMENT, "
				+COLUMN_subtext1+" VARCHAR(50) ,"
				+COLUMN_subtext2+" VARCHAR(50) ,"
				+COLUMN_subtext3+" VARCHAR(50) ,"
				+COLUMN_subtext4+" VARCHAR(50) ,"
				+COLUMN_subtext5+" VARCHAR(50) ,"
				+COLUMN_subtext6+" VARCHAR(50) ,"
				+COLUMN_subtext7+" VARCHAR(50) ,"
				+COLUMN_subtext8+" VARCHAR(50) ,"
				+COLUMN_subtext9+" VARCHAR(50) ,"
				+COLUMN_subtext10+" VARCHAR(50) ,"
				+COLUMN_title+" VARCHAR(50) ); CREATE INDEX idx_my_group ON "+TABLE_Trolley_Group+" ("+COLUMN_subtext1
				+") CREATE INDEX idx_my_group1 ON "+TABLE_Trolley_Group +" ("+COLUMN_subtext1+","+COLUMN_subtext2
				+") CREATE INDEX idx_my_group2 ON "+TABLE_Trolley_Group +" ("+COLUMN_subtext1+","+COLUMN_subtext2+","+COLUMN_subtext3+");";
		
		
		/**
		 * Trolley table. FLOAT and float columns get REAL affinity, INT and INTEGER get INTEGER
		 * affinity, and VARCHAR gets TEXT affinity. _qty is the last column and the only one
		 * without a trailing comma. A new column therefore belongs before the _qty line and must
		 * end with a comma; otherwise the CREATE text becomes invalid. The trailing index
		 * definitions cover company, branch, group and item codes, then company, branch and group,
		 * then stock code, link code and barcode.
		 */
		public static final String DATABASE_Trolley = "create table if not exists "+TABLE_Trolley+
				"("+COLUMN_RECID+" INTEGER  primary key AUTOINCREMENT, "
				+COLUMN_ScaleValue+" FLOAT ,"	
				+COLUMN_GROUP+" VARCHAR(10) ,"	
				+COLUMN_EDITABLE+" VARCHAR(10) ,"		
				+COLUMN_ScaleLine+" VARCHAR(10) ,"
				+COLUMN_ScaleItem+" VARCHAR(10) ,"
				+COLUMN_ScaleType+" VARCHAR(10) ,"
				+COLUMN_KIT_FUNCTION+" VARCHAR(10) ,"	
				+COLUMN_OrdItemUnits+" INTEGER ,"	
				+COLUMN_VarPromCount+" INTEGER ,"	
				+COLUMN_VarPromMulti+" INTEGER ,"	
				+COLUMN_SINGLES+" INTEGER ,"	
				+COLUMN_ONLAYBYE+" float ,"	
				+COLUMN_ONDISPATCH+" float ,"		
				+COLUMN_AVAILABLE+" float ,"	
				+COLUMN_OLD_PRICE+" float ,"	
				+COLUMN_OLD_EXCL+" float ,"	
				+COLUMN_OLD_INCL+" float ,"	
				+COLUMN_SplitRemQty+" float ,"	
				+COLUMN_PriceChange+" VARCHAR(10) ,"	
				+COLUMN_CO+" VARCHAR(10) ,"	
				+COLUMN_BRANCH+" VARCHAR(10) ,"	
				+COLUMN_AuthoriseCode+" VARCHAR(50) ,"
				+COLUMN_CHANGEPRICE+" VARCHAR(10) ,"
				+COLUMN_BaseType+" VARCHAR(50) ,"
				+COLUMN_BaseRef+" VARCHAR(50) ,"
				+COLUMN_BasePriceCode+" VARCHAR(50) ,"
				+COLUMN_DebDealExcl+" float ,"
				+COLUMN_DebDealIncl+" float ,"
				+COLUMN_BasePrice+" float ,"		
				+COLUMN_DispatchBox+" INTEGER ,"	
				+COLUMN_DispatchBranch+" VARCHAR(50) ,"
				+COLUMN_QTYBalance+" float ,"
				+COLUMN_QTYRETURNED+" float ,"
				+COLUMN_SUPERVISOR+" VARCHAR(50) ,"
				+COLUMN_Supervisor2+" VARCHAR(50) ,"
				+COLUMN_FreeStockQty+" float ,"
				+COLUMN_FreePerQty+" float ,"
				+COLUMN_RebAvgAmnt+" float ,"
				+COLUMN_BINLOCATION+" VARCHAR(50) ,"
				+COLUMN_FreeStockCode+" VARCHAR(20) ,"		
				+COLUMN_FreeLinkCode+" VARCHAR(20) ,"	
				+COLUMN_FreeDescription01+" VARCHAR(50) ,"	
				+COLUMN_PriceIncl+" float ,"
				+COLUMN_PriceExcl+" float ,"
				+COLUMN_PRICE+" float ,"
				+COLUMN_EXCL01+" float ,"
				+COLUMN_INCL01+" float ,"
				+COLUMN_PRICE01+" float ,"		
				+COLUMN_VATRATE+" float ,"
				+COLUMN_VATCODE+" VARCHAR(50) ,"
				+COLUMN_MAX+" float ,"
				+COLUMN_RebAmnt+" float ,"
				+COLUMN_CostExcl+" float ,"	
				+COLUMN_CostIncl+" float ,"	
				+COLUMN_PromoIncl+" float ,"	
				+COLUMN_PromoExcl+" float ,"		
				+COLUMN_CUSTOM_VATRATE+" float ,"
				+COLUMN_PROMOFROMQTY+" float ,"
				+COLUMN_PROMOTOQTY+" float ,"
				+COLUMN_DiscountValue+" float ,"
				+COLUMN_Description1+" VARCHAR(50) ,"	
				+COLUMN_Description2+" VARCHAR(50)  ,"		
				+COLUMN_StockType+" VARCHAR(1),"
				+COLUMN_StockCode+" VARCHAR(25),"				
				+COLUMN_Barcode+" VARCHAR(50)  ,"					
				+COLUMN_PriceCode+" VARCHAR(25)  ,"				
				+COLUMN_LinkCode+" VARCHAR(25) ,"				
				+COLUMN_WH+" VARCHAR(25)  ,"					
				+COLUMN_MUP+" float ,"	
				+COLUMN_GP+" float  ,"	
				+COLUMN_DiscP+" float  ,"	
				+COLUMN_DiscV+" float ,"	
				+COLUMN_MaxDiscP+" float ,"	
				+COLUMN_MaxDiscV+" float  ,"	
				+COLUMN_MinGP+" float  ,"	
				+COLUMN_Rounding+" VARCHAR(10)  ,"	
				+COLUMN_DiscountType+" VARCHAR(25) ,"	
				+COLUMN_PromoType+" VARCHAR(25)  ,"	
				+COLUMN_Promo+" VARCHAR(25) ,"	
				+COLUMN_PromoCode+" VARCHAR(25)   ,"	
				+COLUMN_PROMONO+" VARCHAR(25)   ,"	
				+COLUMN_STATUS+" VARCHAR(1)  ,"	
				+COLUMN_PackSize+" VARCHAR(25) ,"	
				+COLUMN_PackUnit+" float  ,"	
				+COLUMN_PIN+" VARCHAR(100)  ,"
				+COLUMN_PINTYPE+" VARCHAR(100)  ,"
				+COLUMN_REFERENCE+" VARCHAR(100)  ,"
				+COLUMN_SERIAL+" VARCHAR(100)  ,"
				+COLUMN_PIN_Header+" VARCHAR(100)  ,"
				+COLUMN_PIN_Body+" VARCHAR(100)  ,"
				+COLUMN_PIN_Help+" VARCHAR(100)  ,"
				+COLUMN_PIN_Footer+" VARCHAR(100)  ,"
				+COLUMN_SALESREP+" VARCHAR(100)  ,"
				+COLUMN_LINEVAT+" FLOAT  ,"
				+COLUMN_LINETOTALEXCL+" FLOAT  ,"
				+COLUMN_LINETOTALINCL+" FLOAT  ,"
				+COLUMN_LINETOTALCOSTEXCL+" FLOAT  ,"
				+COLUMN_LINETOTALCOSTINCL+" FLOAT  ,"
				+COLUMN_PROFIT+" FLOAT  ,"
				+COLUMN_AVGCOSTINCL+" FLOAT  ,"	
				+COLUMN_AVGCOSTEXCL+" FLOAT  ,"		
				+COLUMN_LINETOTAL+" FLOAT  ,"
				+COLUMN_QTYDECIMAL+" INT  ,"
				+COLUMN_COSTDECIMAL+" INT  ,"
				+COLUMN_SELLDECIMAL+" INT  ,"
				+COLUMN_QTYINVOICE+" FLOAT  ,"
				+COLUMN_DEBDeal+" VARCHAR(100)  ,"
				+COLUMN_SellBelow+" VARCHAR(100)  ,"
				+COLUMN_TrueMiscItem+" VARCHAR(100)  ,"
				+COLUMN_Dept+" VARCHAR(100)  ,"
				+COLUMN_SubDept+" VARCHAR(100)  ,"
				+COLUMN_SaleGroup+" VARCHAR(100)  ,"
				+COLUMN_DIMENSIONS+" FLOAT  ,"
				+COLUMN_DRCR+" VARCHAR(100)  ,"
				+COLUMN_SQMBOX+" FLOAT  ,"
				+COLUMN_TILESIZE+" VARCHAR(100)  ,"
				+COLUMN_TILEGRADE+" VARCHAR(100)  ,"
				+COLUMN_NOOFBOX+" INT  ,"
				+COLUMN_CASES+" FLOAT  ,"
				+COLUMN_PALETTES+" FLOAT  ,"
				+COLUMN_WEIGHT+" FLOAT  ,"
				+COLUMN_LINEWEIGHT+" FLOAT  ,"
				+COLUMN_MiscGP +" FLOAT  ,"
				+COLUMN_FreeQuantity+" float   ,"	
				+COLUMN_SPLITCODE+" INT   ,"	
				+COLUMN_LoyaltyPnts+" INT   ,"	
				+COLUMN_SplitQty+" INT   ,"	
				+COLUMN_SplitUnits+" INT   ,"	
				+COLUMN_SplitPriceExcl+" float   ,"	
				+COLUMN_SplitPriceIncl+" float   ,"	
				+COLUMN_PickQty+" float   ,"	
				+COLUMN_PickBox+" INT   ,"	
				+COLUMN_SerialTrack+"  VARCHAR(100)   ,"	
				+COLUMN_Variant+"  VARCHAR(100)   ,"	
				+COLUMN_SerialCount+" INT   ,"	
				+COLUMN_OnHand+" float   ,"
				+COLUMN_NegativeQty+"  VARCHAR(100)   ,"
				
				+COLUMN_Quantity+" float  ); CREATE INDEX idx_my_trolley ON "+TABLE_Trolley+" ("+COLUMN_CO+","
				+COLUMN_BRANCH+","				
				+COLUMN_GROUP+","
				+COLUMN_StockCode+","
				+COLUMN_LinkCode+","
				+COLUMN_Barcode
				+") CREATE INDEX idx_my_trolley1 ON "+TABLE_Trolley +" ("+COLUMN_CO+","
				+COLUMN_BRANCH+","				
				+COLUMN_GROUP
				+") CREATE INDEX idx_my_trolley2 ON "+TABLE_Trolley +" ("+COLUMN_StockCode+","
				+COLUMN_LinkCode+","
				+COLUMN_Barcode
				+")";
		
		/**
		 * The helper resolves this name inside the app's own databases directory, so each install
		 * has one temp.db.
		 */
		private static final String DATABASE_NAME = "temp.db";		
		/**
		 * SQLiteOpenHelper stores this number in the file. When the stored number is lower,
		 * onUpgrade runs and wipes trolley data. When it is higher, the default onDowngrade
		 * throws. Any change to the trolley or group DDL needs a bump here, because "create table
		 * if not exists" otherwise leaves the old table with its old columns.
		 */
		private static final int DATABASE_VERSION = 4;
			

	/**
	 * Passing a null factory gives the default cursor type. The file is not opened here; creation
	 * or upgrade happens on the first getReadableDatabase or getWritableDatabase call.
	 */
	public db(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	/**
	 * Also called from onUpgrade. Each CREATE uses "if not exists", so rerunning it leaves any
	 * table that survived the drop, together with its rows, as it was.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("PRAGMA TEMP_STORE  = MEMORY");
		// A positive cache_size counts pages, so this allows up to 100000 pages of cache. It only
		// covers the connection open while onCreate runs; connections opened later start with
		// SQLite's default.
		db.execSQL("PRAGMA CACHE_SIZE  = 100000");
		// No table references another and there are no foreign keys, so the order of these three
		// statements does not matter.
		db.execSQL(DATABASE_Trolley);
		db.execSQL(DATABASE_TrolleyGroup);
		db.execSQL(DATABASE_SEARCH);
		
	}

	// Drops the trolley tables and recreates all tables; the search history table is kept.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any oldVersion below the current version, with no step-by-step migration, so
		// every saved group row is lost.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_Trolley_Group);
		// Dropping a table also drops its indices. The next onCreate then rebuilds the trolley
		// table from the current DDL string, with no trolley rows.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_Trolley);
		onCreate(db);
		
	}

		
	
}
