/*
 * Shows a searchable, paged list of stock items fetched through the shared server connection, and
 * lets the user either pick one to return to the caller or open a details dialog with barcodes,
 * balances and images. Startup reads intent extras and session parameters into the search
 * settings, binds the views and runs the first search for page 1. Each search, detail or image
 * request runs on an I/O thread through RxJava and updates views on the main thread. Paging state
 * is split between this activity (last_page, query) and GLOBAL_SESSION.connection, whose page
 * counts and error text are read after each search. A broadcast receiver, active between onResume
 * and onPause, swaps the header cloud icon as server reachability changes.
 */
package com.solrinix.genstockrun.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.JSONObjectConvert;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.STKAltBarcodes;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.ImageAdapter;
import com.solrinix.genesis_core.view.StockBalanceAdapter;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.SplashActivity;
import com.solrinix.genstockrun.view.widget.RecyclerStockSelAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stock picker or viewer screen; whether a tap returns an item depends on the SELECTABLE extra
 * read in DB_INI.
 */
public class ViewItemsActivity extends MyAppActivity {
    /**  control  **/
    private ImageView imgLogo=null;
    private TextInputEditText edtWords;
    private RecyclerView  listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Horizontal container for the page buttons; RefreshMethod clears and refills it after every
     * search.
     */
    private LinearLayout vwPager;
    /**
     * Shows "page/total" when the connection reports pages, otherwise the number of items
     * returned.
     */
    TextView txtFooter;

    /**
     * Shown in place of listDoc by ShowRecords when a search returns no items.
     */
    private View EmptyView;
    private TextView MessageEmpty;

    private MyAppActivity curActivity=null;
    /**
     * dialog_view is created once and reused for every stock detail; imageSliderDialog only
     * remembers the latest slider so a second one is not opened over one that is still showing.
     */
    private BoldDialog dialog_view,imageSliderDialog;

    /**  variables   **/
    private LOCAL_SESSION session;
    /**
     * When false, tapping an item does nothing and the header reads "View Stock"; set from the
     * SELECTABLE extra.
     */
    private boolean SELECTABLE=true;
    /**
     * Page size sent with each search request.
     */
    private final int pagemax=12;
    /**
     * Search words; seeded from the WORD extra and replaced, trimmed, whenever Enter or Search is
     * pressed in edtWords.
     */
    private String query="";
    /**
     * Empty means the caller gave none; DB_INI then fills it from BR_Param or "01".
     */
    private String PRICECODE="";
    /**
     * Warehouse code sent with both the search and the details request; same empty-means-default
     * rule as PRICECODE.
     */
    private String WH="";
    /**
     * Passed to both the search and the details request; true only when entry 85 of TIL_Access
     * reads "Y".
     */
    private boolean ViewAllStores=false;
    private final boolean GetBalance=true;
    /**
     * Page of the most recent search request, reused by pull-to-refresh so the same page reloads.
     */
    private int last_page=1;
    /**  control [recycler]   **/
    private RecyclerStockSelAdapter objAdapter;

    /**
     * Ends the screen with RESULT_OK and Status "0" but no STKMASTER extra, which is how this
     * result differs from an item selection.
     */
    void Out(){
        Intent returnIntent=new Intent();
        returnIntent.putExtra("Status","0");
        setResult(RESULT_OK , returnIntent);
        curActivity.finish();
    }

    /**
     * Must run after session is set, because a session restart uses its APP_ID and USERCODE. Each
     * extra only overrides its setting when its key is present.
     */
    void DB_INI(){
        Bundle extras=getIntent().getExtras();
        if (extras!=null){
            if (extras.containsKey("WORD"))
                query=extras.getString("WORD");

            if (extras.containsKey("PRICECODE"))
                PRICECODE=extras.getString("PRICECODE");

            if (extras.containsKey("WH"))
                WH=extras.getString("WH");

            if (extras.containsKey("SELECTABLE"))
                SELECTABLE=extras.getBoolean("SELECTABLE");
        }

        // Reloads the global session before its BR_Param and TIL_Access maps are read below.
        if (GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE);
        }

        // Fallback order is caller extra, then entry 6 of BR_Param, then "01"; for example with no
        // PRICECODE extra and an empty entry 6 the price code becomes "01".
        if (PRICECODE.isEmpty()) {
            PRICECODE = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 6);
            if (PRICECODE.isEmpty()) {
                PRICECODE = "01";
            }
        }

        // Same fallback chain as the price code, using entry 1 of BR_Param.
        if (WH.isEmpty()) {
            WH = Utils.Number_Map_String(GLOBAL_SESSION.BR_Param, 1);
            if (WH.isEmpty()) {
                WH = "01";
            }
        }

        // The comparison ignores case, so "y" also enables it; any other value, including empty,
        // leaves it false.
        ViewAllStores=Utils.Number_Map_String(GLOBAL_SESSION.TIL_Access,85).equalsIgnoreCase("Y");
    }

    /**  function: controls  **/
    void loadFooter_Controls(){
        txtFooter=findViewById(R.id.txtFooter);
    }

    void loadHeader_Controls(){
        ImageButton btnPower=findViewById(R.id.btnPower);
        TextView txtHeader=findViewById(R.id.txtHeader);

        // Header text depends on SELECTABLE, so DB_INI must have run before this.
        txtHeader.setText(Utils.fromHtml((SELECTABLE ? "Select" : "View").concat(" Stock")));
        btnPower.setOnClickListener(v->{
            Out();
        });

        imgLogo=findViewById(R.id.imgLogo);
        // Starts with the offline icon and switches to the online one only if the device reports a
        // network connection; the receiver later updates it from server reachability.
        Drawable cloudIcon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);

        if (Utils.isNetworkConnected(curActivity)) {
            cloudIcon=ContextCompat.getDrawable(curActivity, R.drawable.cloud);
        }

        imgLogo.setImageDrawable(cloudIcon);
        imgLogo.setOnClickListener(v -> {
            Utils.OpenAbout(curActivity, "");
        });
    }

    void loadEmpty_Controls(){
        EmptyView=findViewById(R.id.EmptyForm);
        MessageEmpty=findViewById(R.id.txtEmpty);
        ImageView imgEmpty=findViewById(R.id.imgEmpty);
        // Loads the picture for the empty view from the session's image URL.
        Utils.DisplayImage(curActivity,GLOBAL_SESSION.Full_IMAGE_URL_360, imgEmpty);
    }

    /**
     * Toggles between the list and the empty view; ok is true when the search returned at least
     * one item.
     */
    private void ShowRecords(boolean ok){
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));

        if (ok) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    void loadMain_Controls(){
        edtWords=findViewById(R.id.edtWords);
        listDoc =findViewById(R.id.lstEvents);
        vwPager=findViewById(R.id.pagePager);
        swipeRefreshLayout =findViewById(R.id.swiperefresh);
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The swipe spinner is stopped at once; the reload of last_page shows its own loading
        // status instead.
        swipeRefreshLayout.setOnRefreshListener(()-> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        edtWords.setOnKeyListener((v, keyCode, event) -> {
            //If the event is a key-down event on an "enter" or "search" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER || keyCode== KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode== KeyEvent.KEYCODE_SEARCH)) {
                // requireNonNull makes a null editor text throw here instead of searching with it;
                // a new search always restarts at page 1.
                query=Objects.requireNonNull(edtWords.getText()).toString().trim();

                RefreshMethod(1);
                // Returning true consumes the key event; other keys fall through to normal
                // handling.
                return true;
            } return false;
        });

        // Shows the caller's initial words and runs the first search before any key press.
        edtWords.setText(query);
        RefreshMethod(1);
        edtWords.requestFocus();
    }

    /** Life cycle of the window**/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in the loaders below.
        setContentView(R.layout.activity_view_items);

        // Any exception during setup is reported as a toast, leaving the screen open in whatever
        // state it reached.
        try {
            Binding(SplashActivity.class);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // curActivity and session are set before DB_INI and the control loaders, which both
            // depend on them.
            curActivity     =this;
            session         =new LOCAL_SESSION(this);
            DB_INI();

            // The empty view and footer are bound before loadMain_Controls starts the first
            // search, whose result writes to both.
            loadEmpty_Controls();
            loadHeader_Controls();
            loadFooter_Controls();
            loadMain_Controls();

        }
        catch (Exception ee){
            ee.fillInStackTrace();
            Toast.makeText(this,"Window Error: " + ee.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        try{
            // Listens only for the "network_status" action, which the receiver also checks.
            IntentFilter net_status_filter=new IntentFilter("network_status");

            // From Android 13 a runtime-registered receiver must declare whether it is exported;
            // older versions use the two-argument form.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                registerReceiver(networkStatusReceiver,net_status_filter,RECEIVER_EXPORTED);
            }
            else {
                registerReceiver(networkStatusReceiver, net_status_filter);
            }

            // The service is started here and stopped in onPause, so status updates arrive only
            // while the screen is in the foreground.
            startService(new Intent(this, NetworkCheckService.class));

        }
        catch (Exception ee){
            ee.fillInStackTrace();
            Toast.makeText(this,"[onResume]: " + ee.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        try{
            // Pairs with the registration in onResume; unregistering a receiver that is not
            // registered throws IllegalArgumentException, which the catch turns into a toast.
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(this, NetworkCheckService.class));
        }
        catch (Exception ee){
            ee.fillInStackTrace();
            Toast.makeText(this,"[onPause]: " + ee.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    //Network Event Detection
    private final BroadcastReceiver networkStatusReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            // Ignores null intents and other actions; a missing server_reachable extra counts as
            // unreachable.
            if (intent!=null && intent.getAction()!=null && intent.getAction().equalsIgnoreCase("network_status")){
                boolean isServerReachable=intent.getBooleanExtra("server_reachable",false);

                // Update the cloud icon to the server status
                Drawable cloudIcon = ContextCompat.getDrawable(context, R.drawable.cloud_cross);

                if (isServerReachable) {
                    cloudIcon=ContextCompat.getDrawable(context, R.drawable.cloud);
                }

                // imgLogo is bound in onCreate, which runs before onResume registers this
                // receiver.
                imgLogo.setImageDrawable(cloudIcon);
            }
        }
    };

    @Override
    public void onBackPressed(){
        // Sets the cancel result before the default back handling runs.
        Out();
        super.onBackPressed();
    }

    /** Remote Interface Controls [Recycler]**/
    private void RefreshMethod(int page) {
        // Runs the search for one page; the page is stored first so a pull-to-refresh reloads it.
        last_page=page;
        StatusView(true, "Loading Records...");

        // A failure inside SearchStock is swallowed and an empty list returned, so the user sees
        // "No Record Found" plus any text the connection left in ErrorMessage.
        Observable.fromCallable(()->{
            List<StkMaster> objListA=new ArrayList<>();
            try{

                // The account's own price code wins over PRICECODE whenever it is non-empty; page
                // and pagemax are passed through unchanged.
                return GLOBAL_SESSION.connection.SearchStock(session.ACCOUNT, session.ACCOUNT_PRICECODE.isEmpty() ? PRICECODE : session.ACCOUNT_PRICECODE,
                        WH,query,true,false,true,
                        false,ViewAllStores,true,page,pagemax,true);
            }
            catch (Exception ee){
                ee.fillInStackTrace();
            }
            return objListA;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<StkMaster>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<StkMaster> objList) {
                        // Hides the loading status before building views, so it is cleared even if
                        // a later step throws.
                        StatusView(false,"");
                        try{
                            // Old page buttons are removed so each search rebuilds the pager from
                            // scratch.
                            vwPager.removeAllViews();

                            // TOTAL_PAGES and PAGE_NUM are read from the shared connection as this
                            // search left them; the footer shows PAGE_NUM, not the requested page.
                            if (GLOBAL_SESSION.connection.TOTAL_PAGES>0) {
                                txtFooter.setText(Utils.fromHtml("<b>".concat(String.valueOf(GLOBAL_SESSION.connection.PAGE_NUM)).concat("/").concat(String.valueOf(GLOBAL_SESSION.connection.TOTAL_PAGES)).concat("</b>")));

                                // Every pager button shares these 200-pixel-wide params.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(10, 5, 10, 5);

                                // A single page gets no buttons, only the footer. Otherwise the
                                // row holds "<<" when not on page 1, the previous page, the
                                // current page, the next page and ">>" when not on the last: page
                                // 3 of 5 gives << 2 3 4 >>, page 1 of 5 gives 1 2 >>, and page 5
                                // of 5 gives << 4 5.
                                if (GLOBAL_SESSION.connection.TOTAL_PAGES > 0 &&
                                        GLOBAL_SESSION.connection.TOTAL_PAGES != 1 &&
                                        page <= GLOBAL_SESSION.connection.TOTAL_PAGES){
                                    // Exclusive upper bound of the next-page loop, so at most one
                                    // page after the current one is offered.
                                    int pageLimiter=page+2;

                                    if (page>1){
                                        Button btnFirst=new Button(curActivity);
                                        btnFirst.setLayoutParams(layoutParams);
                                        btnFirst.setBackground(curActivity.getResources().getDrawable(R.drawable.button_white));
                                        // Each button stores its target page in its tag and the
                                        // click handler reads it back, so the lambda needs no
                                        // captured loop variable.
                                        btnFirst.setTag(1);
                                        btnFirst.setText("<<");
                                        btnFirst.setHint("First Page");

                                        btnFirst.setOnClickListener(v->{
                                            int targetPage=(int) v.getTag();
                                            RefreshMethod(targetPage);
                                        });
                                        vwPager.addView(btnFirst);

                                        // Adds a button for the page just before the current one.
                                        for (int xPage=page-1;xPage<page;xPage++){
                                            if (xPage>0){
                                                Button btnPrevPage=new Button(curActivity);
                                                btnPrevPage.setLayoutParams(layoutParams);
                                                btnPrevPage.setBackground(curActivity.getResources().getDrawable(R.drawable.button_white));
                                                btnPrevPage.setTag(xPage);
                                                btnPrevPage.setText(String.valueOf(xPage));
                                                btnPrevPage.setHint("Page ".concat(String.valueOf(xPage)));

                                                btnPrevPage.setOnClickListener(v->{
                                                    int targetPage=(int) v.getTag();
                                                    RefreshMethod(targetPage);
                                                });
                                                vwPager.addView(btnPrevPage);
                                            }
                                        }

                                        // The current page uses the button_normal background and
                                        // gets no click listener.
                                        if (page==GLOBAL_SESSION.connection.TOTAL_PAGES){
                                            Button btnCur=new Button(curActivity);
                                            btnCur.setLayoutParams(layoutParams);
                                            btnCur.setBackground(curActivity.getResources().getDrawable(R.drawable.button_normal));
                                            btnCur.setTag(page);
                                            btnCur.setText(String.valueOf(page));
                                            btnCur.setHint("Page ".concat(String.valueOf(page)));
                                            vwPager.addView(btnCur);
                                        }
                                        else{
                                            Button btnCur=new Button(curActivity);
                                            btnCur.setLayoutParams(layoutParams);
                                            btnCur.setBackground(curActivity.getResources().getDrawable(R.drawable.button_normal));
                                            btnCur.setTag(page);
                                            btnCur.setText(String.valueOf(page));
                                            btnCur.setHint("Page ".concat(String.valueOf(page)));
                                            vwPager.addView(btnCur);
                                        }
                                    } else{
                                        Button btnCur=new Button(curActivity);
                                        btnCur.setLayoutParams(layoutParams);
                                        btnCur.setBackground(curActivity.getResources().getDrawable(R.drawable.button_normal));
                                        btnCur.setTag(page);
                                        btnCur.setText(String.valueOf(page));
                                        btnCur.setHint("Page ".concat(String.valueOf(page)));
                                        vwPager.addView(btnCur);
                                    }

                                    // Adds the page after the current one only when it does not
                                    // exceed TOTAL_PAGES.
                                    for (int xPage=page+1;xPage<pageLimiter;xPage++) {
                                        if (xPage<=GLOBAL_SESSION.connection.TOTAL_PAGES){
                                            Button btnNextPage=new Button(curActivity);
                                            btnNextPage.setLayoutParams(layoutParams);
                                            btnNextPage.setBackground(curActivity.getResources().getDrawable(R.drawable.button_white));
                                            btnNextPage.setTag(xPage);
                                            btnNextPage.setText(String.valueOf(xPage));
                                            btnNextPage.setHint("Page ".concat(String.valueOf(xPage)));

                                            btnNextPage.setOnClickListener(v->{
                                                int targetPage=(int) v.getTag();
                                                RefreshMethod(targetPage);
                                            });
                                            vwPager.addView(btnNextPage);
                                        }
                                    }

                                    // ">>" jumps straight to TOTAL_PAGES, taken from its tag.
                                    if (page<GLOBAL_SESSION.connection.TOTAL_PAGES){
                                        Button btnLast=new Button(curActivity);
                                        btnLast.setLayoutParams(layoutParams);
                                        btnLast.setBackground(curActivity.getResources().getDrawable(R.drawable.button_white));
                                        btnLast.setTag(GLOBAL_SESSION.connection.TOTAL_PAGES);
                                        btnLast.setText(">>");
                                        btnLast.setHint("Last Page");

                                        btnLast.setOnClickListener(v->{
                                            int targetPage=(int) v.getTag();
                                            RefreshMethod(targetPage);
                                        });
                                        vwPager.addView(btnLast);
                                    }
                                }
                            }
                            else {
                                // Without page information the footer shows how many items came
                                // back.
                                txtFooter.setText(Utils.fromHtml("Records <b>".concat(String.valueOf(objList.size())) + "</b>"));
                            }

                            //Load data in recycler view
                            objAdapter =new RecyclerStockSelAdapter(objList,session.VATINDICATOR);
                            // A new adapter is built for each result instead of updating the old
                            // one; session.VATINDICATOR is handed to it with the list.
                            listDoc.setAdapter(objAdapter);

                            // Tapping an item returns it only in selection mode, with the whole
                            // StkMaster in STKMASTER and Status "0". In view mode a valid tap does
                            // nothing; a null item or empty StockCode shows "Invalid Stock!!".
                            objAdapter.setOnClickListner((v, pos)-> {
                                StkMaster opt=objList.get(pos);

                                try{
                                    if (opt!=null && !opt.StockCode.isEmpty()){
                                        if (SELECTABLE){
                                            Intent returnIntent=new Intent();
                                            returnIntent.putExtra("Status","0");
                                            returnIntent.putExtra("STKMASTER",opt);
                                            setResult(RESULT_OK , returnIntent);
                                            curActivity.finish();
                                        }
                                    }
                                    else{
                                        StatusView(false,"");
                                        ErrorDialog("Invalid Stock!!");
                                    }
                                }
                                catch (Exception ex){
                                    StatusView(false,"");
                                    ErrorDialog(ex.getMessage());
                                }
                            });

                            // The view action opens StockInfo for valid items; the loading status
                            // set here is cleared when that request's result arrives.
                            objAdapter.setOnViewListner((v, pos)-> {
                                StkMaster opt=objList.get(pos);

                                try{
                                    if (opt!=null && !opt.StockCode.isEmpty()) {
                                        StatusView(true,"Loading...");

                                        StockInfo(opt);
                                    } else{
                                        StatusView(false,"");
                                        ErrorDialog("Invalid Stock!!");
                                    }
                                }
                                catch (Exception ex){
                                    StatusView(false,"");
                                    ErrorDialog(ex.getMessage());
                                }
                            });

                            // Shows the empty view when the list is empty, including when the
                            // search failed and returned the empty fallback.
                            ShowRecords(!objList.isEmpty());

                            // Errors recorded on the shared connection are shown even when some
                            // records did come back.
                            if (!GLOBAL_SESSION.connection.ErrorMessage.toString().isEmpty()){
                                ErrorDialog(GLOBAL_SESSION.connection.ErrorMessage.toString());
                            }
                        }
                        catch (Exception ee){
                            // A failure while building the views hides the list and reports the
                            // message.
                            ShowRecords(false);
                            StatusView(false,"");
                            ErrorDialog(ee.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for failures outside the callable's own try, such as a null
                        // result from SearchStock, which RxJava's fromCallable rejects.
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches one item's details and shows them in the reusable detail dialog. The result map uses
     * key 0 for the status ("0" on success), key 1 for an error message, key 2 for a JSON array of
     * extra barcodes and key 3 for a JSON array of balances.
     */
    private void StockInfo(StkMaster STK) {
        StatusView(true,"Loading <b>Stock Information</b>...");

        // Both lists are filled on the I/O thread and read in onNext on the main thread, which
        // runs only after the callable has returned.
        List<STKAltBarcodes> ListBarcodes=new ArrayList<>();
        // Raw list of whatever JSON2STOCKBALANCE returns, handed as is to StockBalanceAdapter.
        List ListBAL=new ArrayList<>();

        Observable.fromCallable(()-> {
            SparseArray<String> outArray=new SparseArray<>();

            try{
                // Uses PRICECODE directly, unlike the search, which prefers the account price
                // code.
                outArray=GLOBAL_SESSION.connection.GetStockDetails(WH, PRICECODE,ViewAllStores, STK);

                if (Utils.Number_Map_String(outArray,0).equalsIgnoreCase("0")){ //SUCCESS
                    // An empty entry skips parsing and leaves the list empty, so the barcode
                    // section is left out of the dialog text.
                    if (!Utils.Number_Map_String(outArray,2).isEmpty()) {
                        JSONArray jsonBarcodes = new JSONArray(Utils.Number_Map_String(outArray,2));

                        for (int xIndex = 0; xIndex < jsonBarcodes.length(); xIndex++) {
                            // optJSONObject yields null for elements that are not JSON objects,
                            // and those are skipped.
                            JSONObject json = jsonBarcodes.optJSONObject(xIndex);
                            if (json != null) {
                                ListBarcodes.add(JSONObjectConvert.JSON2STOCKBARCODE(json));
                            }
                        }
                    }

                    // An empty entry leaves the balance list empty, which later hides the balance
                    // view.
                    if (!Utils.Number_Map_String(outArray,3).isEmpty()) {
                        JSONArray jsonBalances = new JSONArray(Utils.Number_Map_String(outArray,3));

                        for (int xIndex = 0; xIndex < jsonBalances.length(); xIndex++) {
                            JSONObject json = jsonBalances.optJSONObject(xIndex);
                            if (json != null) {
                                ListBAL.add(JSONObjectConvert.JSON2STOCKBALANCE(json));
                            }
                        }
                    }
                }

            }
            catch (Exception eX){
                // Any failure, including malformed JSON, sets status "E-0006" and the exception
                // message, so onNext shows that message in the error dialog instead of opening the
                // details.
                eX.fillInStackTrace();

                outArray.put(0,"E-0006");
                outArray.put(1,eX.getMessage());
            }
            return outArray;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> arrayOut) {
                        StatusView(false,"");
                        try{
                            // Guards against a null map before reading its status.
                            if (arrayOut==null){
                                ErrorDialog("Null Result!!");
                                return;
                            }

                            if (Utils.Number_Map_String(arrayOut,0).equalsIgnoreCase("0")) {
                                // Builds the dialog only if it is not already showing, so a
                                // repeated tap while it is open does nothing; the same dialog
                                // object is reused and its content view reset each time.
                                if (dialog_view == null || !dialog_view.isShowing()) {
                                    if (dialog_view==null)
                                        dialog_view= new BoldDialog(curActivity, Gravity.CENTER);
                                    dialog_view.setContentView(R.layout.dialog_info_stock);

                                    TextView title = dialog_view.findViewById(R.id.title);
                                    TextView tvMessage = dialog_view.findViewById(R.id.message);

                                    View vwBalance=dialog_view.findViewById(R.id.vwBalance);
                                    ListView lstBalance=dialog_view.findViewById(R.id.lstBalance);

                                    ImageButton diag_btnClose = dialog_view.findViewById(R.id.btnClose);
                                    ImageView diag_imgView=dialog_view.findViewById(R.id.picMain);
                                    diag_btnClose.setOnClickListener(v-> dialog_view.dismiss());
                                    // Tapping the picture loads the full image set for this item.
                                    diag_imgView.setOnClickListener(v->ViewStockImages(STK.StockCode,STK.LinkCode));

                                    // Image address is built from the server URL, the upper-cased
                                    // app id and the item's stock and link codes, with the h=300
                                    // query value.
                                    String imgURL=GLOBAL_SESSION.connection.ServerURL + "V1/LOCAL-IMAGE/" + GLOBAL_SESSION.CURRENT_APPID.toUpperCase()
                                            + "/STK/" + STK.StockCode + "/" + STK.LinkCode + "?h=300";


                                    // Adds client, company and branch query values, with company
                                    // and branch upper-cased.
                                    imgURL=imgURL + "&client=" + GLOBAL_SESSION.CurrentProfile.ServerCode + "&co=" + GLOBAL_SESSION.ACCOUNT_COMPANY.toUpperCase()
                                            + "&branch=" + GLOBAL_SESSION.ACCOUNT_BRANCH.toUpperCase();

                                    Utils.DisplayImage(curActivity,imgURL, diag_imgView);

                                    // HTML text for the message: stock code, description and units
                                    // always appear; link code, barcode and supplier code only
                                    // when non-empty.
                                    StringBuilder OUT=new StringBuilder();

                                    OUT.append("Stock Code: <b>").append(STK.StockCode).append("</b><br>");

                                    if (!STK.LinkCode.isEmpty())
                                        OUT.append("Link Code: <b>").append(STK.LinkCode).append("</b><br>");

                                    if (!STK.Barcode.isEmpty())
                                        OUT.append("Barcode: <b>").append(STK.Barcode).append("</b><br>");

                                    if (!STK.SupplierCode.isEmpty())
                                        OUT.append("Supplier Code: <b>").append(STK.SupplierCode).append("</b><br>");

                                    OUT.append("Description: <b>").append(STK.Description1).append("</b><br/>");
                                    OUT.append("Units: <b>").append(STK.Units).append("</b><br/>");

                                    // Each extra barcode gets its own line followed by a
                                    // horizontal rule.
                                    if (!ListBarcodes.isEmpty()){
                                        OUT.append("<h3>Barcodes:</h3>");

                                        for(STKAltBarcodes B: ListBarcodes){
                                            OUT.append("Barcode*: <b>").append(B.BARCODE) .append("</b><br/><hr/>");
                                        }
                                    }

                                    // The balance list is shown only when balances came back.
                                    if (!ListBAL.isEmpty()) {
                                        vwBalance.setVisibility(View.VISIBLE);
                                        lstBalance.setAdapter(new StockBalanceAdapter(curActivity,ListBAL, STK));
                                    } else vwBalance.setVisibility(View.GONE);

                                    // Html.fromHtml renders the b, br, hr and h3 tags built above.
                                    tvMessage.setText(Html.fromHtml(OUT.toString()));
                                    title.setText(Html.fromHtml(curActivity.getResources().getString(R.string.app_name)));
                                    dialog_view.show();
                                }
                            }
                            else {
                                // A status other than "0" shows the message from key 1, such as
                                // the exception text set in the callable.
                                ErrorDialog(Utils.Number_Map_String(arrayOut,1));
                            }
                        }
                        catch (Exception ee){
                            // Failures while building the dialog are reported without closing the
                            // screen.
                            ErrorDialog(ee.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the image URLs for one item and shows them in a paged slider dialog. A failure in the
     * request yields an empty list, which ends as "No Images Found!!".
     */
    private void ViewStockImages(String stock_code,String link_code){
        StatusView(true,"Loading <b>Images</b>...");

        Observable.fromCallable(()->{
            List<String> objListA=new ArrayList<>();
            try{
                return GLOBAL_SESSION.connection.GetStockImages_URL(stock_code, link_code,800);
            }
            catch (Exception ee){
                ee.fillInStackTrace();
            }
            return objListA;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> objList) {
                        StatusView(false,"");
                        try{
                            if (!objList.isEmpty()){
                                // A new dialog is made each time, but only when the previous
                                // slider is not still showing.
                                if (imageSliderDialog == null || !imageSliderDialog.isShowing()) {
                                    final BoldDialog diag=new BoldDialog(curActivity, Gravity.CENTER);

                                    // Kept so the next call can tell whether this slider is still
                                    // open.
                                    imageSliderDialog=diag;
                                    diag.setContentView(R.layout.dialog_imageslider);

                                    TextView title = diag.findViewById(R.id.title);
                                    ViewPager imagePager=diag.findViewById(R.id.viewPage);

                                    ImageButton btnCancel = diag.findViewById(R.id.btnClose);
                                    btnCancel.setOnClickListener(v-> diag.dismiss());

                                    // Each URL in the list becomes one page of the slider.
                                    imagePager.setAdapter(new ImageAdapter(curActivity, objList));

                                    // Title prefers the link code and falls back to the stock
                                    // code.
                                    if (!link_code.isEmpty())
                                        title.setText(Utils.fromHtml("CODE: " + link_code));
                                    else
                                        title.setText(Utils.fromHtml("CODE: " + stock_code));


                                    diag.show();
                                }
                            }
                            else
                                ErrorDialog("No Images Found!!");
                        }
                        catch (Exception ex){
                            ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
