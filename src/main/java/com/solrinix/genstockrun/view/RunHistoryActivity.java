/*
 * Lists the stored run history records of one stock item, filtered by a search text, with a header
 * icon that shows whether the server can be reached. onCreate builds the session, reads the stock
 * item and initial query from the launching intent through DB_INI, then wires the empty view,
 * header, footer and list in that order, ending with a first load. RefreshMethod queries the local
 * database by company, branch, stock and link codes plus the query, then swaps in a new adapter
 * and toggles between the list and the empty view. While the page is resumed, a network check
 * service runs and its "network_status" broadcasts update the header icon. Results from launched
 * screens can reload, close or refresh the page.
 */
package com.solrinix.genstockrun.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.model.RunHistory;
import com.solrinix.genesis_core.model.StkMaster;
import com.solrinix.genesis_core.services.NetworkCheckService;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.SplashActivity;
import com.solrinix.genstockrun.view.widget.RecyclerHistorySelAdapter;

import java.util.List;
import java.util.Objects;

public class RunHistoryActivity  extends MyAppActivity  {

    /* Header Control */
    private ImageView imgLogo;

    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextInputEditText edtWords;
    private View EmptyView;
    private TextView MessageEmpty;
    TextView txtFooter;

    /* Session Controls */
    private LOCAL_SESSION session;
    /**
     * Stock item passed in the STKMASTER extra; the header title and every history query read its
     * fields.
     */
    private StkMaster STOCK;
    private MyAppActivity curActivity = null;
    /**
     * Current search text, seeded from the WORD extra and replaced when Enter or Search is pressed
     * in edtWords.
     */
    private String query="";


    //-----------------------------------------------------------------------------
    void Out() { curActivity.finish(); }
    /**
     * Reads the launch extras, restores the global session from the local one when it asks for a
     * restart, and closes the page when no stock item was passed. It needs session and curActivity
     * set first, and it runs again when a result comes back with status "xx".
     */
    void DB_INI() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD")) {  query = extras.getString("WORD"); }
            if (extras.containsKey("STKMASTER")) { STOCK = (StkMaster) extras.get("STKMASTER"); }
        }
        if(GLOBAL_SESSION.NeedsRestart()) {
            GLOBAL_SESSION.ini(curActivity, session.APP_ID);
            GLOBAL_SESSION.LoadLocalParameters(curActivity, session.USERCODE); }
        if(STOCK==null) { Out(); }
    }
    void loadFooter_Controls() { txtFooter = findViewById(R.id.txtFooter);  }
    void loadHeader_Controls() {
        ImageButton btnOut = findViewById(R.id.btnPower);
        TextView txtTitle = findViewById(R.id.txtHeader);
        txtTitle.setText(Utils.fromHtml(STOCK.Description1 +"'s Query History"));
        btnOut.setOnClickListener(v -> { Out(); });

        imgLogo = findViewById(R.id.imgLogo);
        Drawable logoOffline = ContextCompat.getDrawable(curActivity, R.drawable.cloud_cross);
        Drawable logoOnline = ContextCompat.getDrawable(curActivity, R.drawable.cloud);
        // The icon starts from the device's own connectivity check; later broadcasts from the
        // network service replace it with the server reachability result.
        boolean isReachable = Utils.isNetworkConnected(curActivity);
        imgLogo.setImageDrawable((isReachable) ? logoOnline : logoOffline);
        imgLogo.setOnClickListener(v -> {
            Utils.OpenAbout(curActivity, "");
        });
    }
    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
        ImageView imgEmpty = findViewById(R.id.imgEmpty);
        Utils.DisplayImage(curActivity, GLOBAL_SESSION.Full_IMAGE_URL_360, imgEmpty);
    }
    /**
     * Uses the list and empty-view fields, so it can only run after loadEmpty_Controls and
     * loadMain_Controls have found their views.
     */
    private void ShowRecords(boolean isVisible){
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if(isVisible) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the query on the calling thread and builds a fresh adapter each time rather than
     * updating the old one; an empty result shows the empty view instead of the list.
     */
    void RefreshMethod() {
        List<RunHistory> DATA = GLOBAL_SESSION.myDB.getRunHistories(session.CO, session.BRANCH, STOCK.StockCode, STOCK.LinkCode, query);
        RecyclerHistorySelAdapter adapter = new RecyclerHistorySelAdapter(curActivity, DATA);
        listDoc.setAdapter(adapter);
        ShowRecords(!DATA.isEmpty());
    }
    void loadMain_Controls() {
        edtWords = findViewById(R.id.edtWords);

        listDoc = findViewById(R.id.lstEvents);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // The spinner is stopped at once because the reload below runs synchronously.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        edtWords.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down event starts a search, so one press runs one query; returning true
            // consumes the key so the Enter press does not also reach the field.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    ((keyCode == KeyEvent.KEYCODE_ENTER)  || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod();
                return true;
            }
            return false;
        });

        // Shows the query that came with the intent and loads the first results.
        edtWords.setText(query);
        RefreshMethod();
    }

    //------------------------	  ON CREATION -----------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_history);
        // Any failure during setup is shown as a toast and does not end the activity.
        try {
            Binding(SplashActivity.class);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            curActivity = this;
            session = new LOCAL_SESSION(this);
            // Order matters: DB_INI needs session and curActivity, the header reads STOCK, and
            // loadMain_Controls ends with a load that uses the empty-view fields, so the empty
            // controls are found before it.
            DB_INI();
            loadEmpty_Controls();
            loadHeader_Controls();
            loadFooter_Controls();
            loadMain_Controls();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this,"Window Error: "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //-----------------------------------------------------------------------------
    protected void onResume(){
        super.onResume();
        try {
            // The receiver is registered here and unregistered in onPause, and the network service
            // runs over the same span, so icon updates arrive only while the page is in the
            // foreground.
            IntentFilter filter = new IntentFilter("network_status");
            // From Android 13 the registration takes an explicit export flag; older versions use
            // the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(networkStatusReceiver, filter);
            }
            startService(new Intent(RunHistoryActivity.this,  NetworkCheckService.class));
        } catch (Exception e) { e.fillInStackTrace(); Toast.makeText(this,"[onResume]: "+  e.getMessage(), Toast.LENGTH_LONG).show(); }
    }
    protected void onPause(){
        super.onPause();
        try {
            unregisterReceiver(networkStatusReceiver);
            stopService(new Intent(RunHistoryActivity.this,  NetworkCheckService.class));
        } catch (Exception e) {  e.fillInStackTrace(); Toast.makeText(this,"[onPause]: "+ e.getMessage(), Toast.LENGTH_LONG).show(); }
    }
    /**
     * Back closes the page the same way as the power button.
     */
    public void onBackPressed() { Out(); }
    //-----------------------------------------------------------------------------
    /* Redirections */
    //-----------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // Only request code 1 with an OK result is handled; all other results are ignored.
        if ((requestCode == 1) && (result == RESULT_OK)) {
            try {
                String sCase = "";
                String sMsg = "";
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey("Status")) { sCase = extras.getString("Status"); }
                    if (extras.containsKey("Message")) { sMsg = extras.getString("Message"); }
                    // When both Message and MSG are present, MSG wins because it is read last.
                    if (extras.containsKey("MSG")) {sMsg =  extras.getString("MSG"); }
                }

                // Status is matched case-insensitively: "xx" reruns DB_INI, "x" closes, "0" shows
                // any message as success and reloads, and "1" shows any message as an error; other
                // values do nothing. A null status or message throws and is reported by the toast
                // in the catch block.
                switch(Objects.requireNonNull(sCase).toLowerCase()) {
                    case "xx": DB_INI(); break;
                    case "x": finish(); break;
                    case "0":
                        if(!Objects.requireNonNull(sMsg).isEmpty()) { SuccessDialog(sMsg); }
                        RefreshMethod();
                        break;
                    case "1": if(!Objects.requireNonNull(sMsg).isEmpty()) { ErrorDialog(sMsg);} break;
                }

            } catch (Exception e) {StatusView(false,""); e.fillInStackTrace(); Toast.makeText(this,"Error:"+ e.getMessage(), Toast.LENGTH_LONG).show(); }
        }

    }

    /**
     * Sets the header icon from the server_reachable extra and falls back to the offline icon when
     * the extra is missing; imgLogo is set in loadHeader_Controls, which runs before the receiver
     * is registered.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && (intent.getAction() != null)) {
                if (intent.getAction().equalsIgnoreCase("network_status")) {
                    Drawable logoServer = ContextCompat.getDrawable(context, R.drawable.cloud_cross);
                    final boolean isReachable = intent.getBooleanExtra("server_reachable", false);
                    if(isReachable) { logoServer = ContextCompat.getDrawable(context, R.drawable.cloud); }
                    imgLogo.setImageDrawable(logoServer);
                }
            }
        }
    };
}
