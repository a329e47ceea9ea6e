package com.solrinix.genstockrun.view;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;
import com.solrinix.genesis_core.view.BoldDialog;
import com.solrinix.genesis_core.view.ImageAdapter;
import com.solrinix.genstockrun.R;
import com.solrinix.genstockrun.control.Samba2FileSystem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StockActivity extends MyAppActivity {

    private FloatingActionMenu vwTools;

    void CloseTools() {
        vwTools.close(true);
    }

    BoldDialog dialog_;

    private BoldDialog imageSliderDialog;

    private MyAppActivity curActivity = null;

    private void ViewStockImages(final String stockcode, final String linkcode) {

        // Only one image slider may be open at a time; a repeated tap while it is showing does
        // nothing.
        if(imageSliderDialog != null) {
            if(imageSliderDialog.isShowing()) {
                return;
            }
        }

        StatusView(true,"Loading <b>Images</b>...");

        // The image list is fetched on an io thread and the dialog is built on the main thread.
        Observable.fromCallable(() -> {

                    List<String> list = new ArrayList<>();

                    // A failed fetch is swallowed and returns the empty list, so the user sees "No
                    // Images Found!!" rather than the error.
                    try {

                        list = GLOBAL_SESSION.connection.GetStockImages_URL(stockcode,linkcode,800);

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                    return list;

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(final List<String> obj) {

                        StatusView(false,"");

                        try {

                            if(obj.isEmpty()) {

                                ErrorDialog("No Images Found!!");

                            } else {

                                final BoldDialog dialog = new BoldDialog(curActivity, Gravity.CENTER);
                                imageSliderDialog = dialog;

                                dialog.setContentView(R.layout.dialog_imageslider);

                                final TextView title = dialog.findViewById(R.id.title);
                                final ViewPager viewPage = dialog.findViewById(R.id.viewPage);
                                ImageButton imageButton = dialog.findViewById(R.id.btnClose);

                                imageButton.setOnClickListener(v -> dialog.dismiss());

                                ImageAdapter adp = new ImageAdapter(curActivity,obj);

                                viewPage.setAdapter(adp);

                                // The title shows linkcode when it is non-empty, otherwise
                                // stockcode; a null linkcode throws here and is reported by the
                                // catch below.
                                if(!linkcode.isEmpty()){
                                    title.setText(Utils.fromHtml("CODE: " + linkcode));
                                } else {
                                    title.setText(Utils.fromHtml("CODE: " + stockcode));
                                }

                                dialog.show();
                            }

                        } catch (Exception e) {
                            ErrorDialog(e.getMessage());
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


    void actSettingPFI() {

        CloseTools();

        // Returns early if the setup dialog is already showing, so a second call cannot rebuild
        // its content under the user.
        if(dialog_ != null) {
            if(dialog_.isShowing()){return;}
        }

        // Settings keys 300 to 304 hold host, username, password, domain and share name; the same
        // keys are written back on save.
        final String host = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,300);
        final String username = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,301);
        final String password = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,302);
        final String domain = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,303);
        final String sharename = Utils.Number_Map_String(GLOBAL_SESSION.SETTINGS,304);

        // The dialog is created once and reused; setContentView replaces the layout and the
        // listeners are rebound on every call.
        final BoldDialog dialog = dialog_ != null ? dialog_ : new BoldDialog(curActivity,Gravity.CENTER);
        dialog_ = dialog;

        dialog.setContentView(R.layout.dialog_samba_setup);

        final TextView title = dialog.findViewById(R.id.title);

        final TextInputEditText txtHost = dialog.findViewById(R.id.txtHost);
        final TextInputEditText txtShareName = dialog.findViewById(R.id.txtShareName);
        final TextInputEditText txtUserName = dialog.findViewById(R.id.txtUsername);
        final TextInputEditText txtPass = dialog.findViewById(R.id.txtPassword);
        final TextInputEditText txtDomain = dialog.findViewById(R.id.txtDomain);

        final TextView messagex = dialog.findViewById(R.id.message);

        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog_.dismiss());

        messagex.setText(Utils.fromHtml("Setup PFI Network Folder:"));

        final Button button = dialog.findViewById(R.id.button);

        txtHost.setText(host);
        txtShareName.setText(sharename);
        txtUserName.setText(username);
        txtPass.setText(password);
        txtDomain.setText(domain);

        button.setOnClickListener(v -> {

            try {

                // requireNonNull throws on a null field text, which the outer catch reports and
                // then closes the dialog.
                final String experimentHost = Objects.requireNonNull(txtHost.getText()).toString();
                final String experimentShareName = Objects.requireNonNull(txtShareName.getText()).toString();
                final String experimentUserName = Objects.requireNonNull(txtUserName.getText()).toString();
                final String experimentPassword = Objects.requireNonNull(txtPass.getText()).toString();
                final String experimentDomain = Objects.requireNonNull(txtDomain.getText()).toString();

                StatusView(true,"Testing Connections..");

                Observable.fromCallable(() -> {

                            SparseArray<String> value = new SparseArray<>();

                            try {

                                Samba2FileSystem samba2FileSystem = new Samba2FileSystem(experimentHost,experimentDomain,experimentUserName,experimentPassword,experimentShareName);
                                samba2FileSystem.open();
                                // The share is opened and closed only as a connection test;
                                // nothing is saved unless this succeeds, so a failed test leaves
                                // settings 300 to 304 unchanged.
                                samba2FileSystem.close();

                                GLOBAL_SESSION.myDB.updateSetting(300,experimentHost);
                                GLOBAL_SESSION.myDB.updateSetting(301,experimentUserName);
                                GLOBAL_SESSION.myDB.updateSetting(302,experimentPassword);
                                GLOBAL_SESSION.myDB.updateSetting(303,experimentDomain);
                                GLOBAL_SESSION.myDB.updateSetting(304,experimentShareName);

                                // Re-initialises the session from the updated settings; this runs
                                // on the io thread, before the result reaches the main thread.
                                GLOBAL_SESSION.ini(curActivity,GLOBAL_SESSION.CURRENT_APPID);

                                // Key 0 holds the status ("0" for success, otherwise "E-0006") and
                                // key 1 holds the text shown to the user.
                                value.put(0,"0");
                                value.put(1,"Ready For " + experimentHost + "/" + experimentShareName);

                            } catch (Exception e) {
                                e.fillInStackTrace();
                                value.put(0,"E-0006");
                                value.put(1,e.getMessage());
                            }

                            return value;

                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> stringSparseArray) {

                                StatusView(false,"");

                                try {

                                    String status = Utils.Number_Map_String(stringSparseArray,0);
                                    String message = Utils.Number_Map_String(stringSparseArray,1);
                                    // Only an exact "0" (case-insensitive) counts as success;
                                    // anything else is shown as an error and the dialog stays open
                                    // for correction.
                                    boolean done = status.equalsIgnoreCase("0");

                                    if(done) {

                                        dialog_.dismiss();
                                        SuccessDialog(message);

                                    } else {
                                        ErrorDialog(message);
                                    }

                                } catch (Exception e) {
                                    ErrorDialog(e.getMessage());
                                }

                            }

                            // The callable catches every Exception itself, so this is reached only
                            // by other throwables.
                            @Override
                            public void onError(Throwable e) {
                                FatalError("EX",e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } catch (Exception e) {
                ErrorDialog(e.getMessage());
                dialog_.dismiss();
            }

        });

        title.setText(Utils.fromHtml("PFI Folder:"));
        // Opens the keyboard with the dialog so the prefilled fields can be edited at once.
        Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        StatusView(false,"");
        dialog.show();


    }

}
