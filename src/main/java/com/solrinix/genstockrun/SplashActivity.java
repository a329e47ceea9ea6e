/*
 * Startup screen that stores the app id and module in private preferences, seeds the global auth
 * state, and passes three network permissions to Utils.workPermissions. After permissions come
 * back granted, Refresh checks registration. An unregistered app goes to SetupActivity, and a
 * registered one goes to CheckUser, which opens MainActivity for a signed-in user or AuthActivity
 * otherwise. Setup and auth screens open through the single launchActivity launcher. Its callback
 * reads a Status extra to decide whether to retry routing, reopen login, show an error or close.
 * session and curActivity are reassigned on create, on resume and at each routing step.
 */
package com.solrinix.genstockrun;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrinix.genesis_core.AuthActivity;
import com.solrinix.genesis_core.SetupActivity;
import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.LOCAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

public class SplashActivity extends MyAppActivity {

    /**
     * MODULE and APPID are written to preferences in onCreate and passed to every
     * GLOBAL_SESSION.SetAuth call; MODULE is also the module that Utils.isSigned checks.
     */
    private final String MODULE = "STK";
    private final String APPID = "genStockRun";
    /**
     * Set to this activity in onCreate and onResume; DBini, CheckUser and the result callback read
     * it, so they rely on one of those having run first.
     */
    private MyAppActivity curActivity = null;
    private LOCAL_SESSION session;

    /**
     * Passes the current activity and APPID to GLOBAL_SESSION.ini; it runs on every resume and
     * again before each registration check in Refresh and in the XX result branch.
     */
    void DBini() {
        GLOBAL_SESSION.ini(curActivity, APPID);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, so it runs ahead of
        // super.onCreate and setContentView; calling it afterwards makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            Binding(SplashActivity.class);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            curActivity = this;
            session = new LOCAL_SESSION(this);
            // The preferences file is named after the app_name resource; apply writes
            // asynchronously, so the keys can be read at once but may reach disk later.
            SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("APP_ID", APPID);
            editor.putString("APP_MODULE", MODULE);
            editor.apply();
            // Auth state is seeded from whatever LOCAL_SESSION holds at launch; CheckUser repeats
            // this with a freshly built session once the user is known to be signed in.
            GLOBAL_SESSION.SetAuth(APPID, MODULE, session.USERCODE, session.USERID, session.CO, session.BRANCH);

            // Routing does not start here: Refresh runs from onRequestPermissionsResult when
            // request code 1 returns with nothing denied.
            Utils.workPermissions(this, new  String[] {
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE
            });

            RunInApp_Update();

        } catch (Exception ex) {
            // Any setup failure only shows a toast; the activity stays on the splash layout, and
            // routing still depends on a later permission result.
            ex.fillInStackTrace();
            Toast.makeText(this, "Splash: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        // Session and global init are rebuilt on every resume, including returns from Setup, Auth
        // or the app settings screen.
        super.onResume();
        try {
            curActivity = this;
            session = new LOCAL_SESSION(this);
            DBini();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(this, "[onResume]: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registration gate: an unregistered app goes to SetupActivity through launchActivity so its
     * result comes back to the callback below; a registered one moves on to the sign-in check.
     */
    private void Refresh() {
        DBini();
        if (Utils.is_registerd(APPID))
            CheckUser();
        else {
            try {
                Intent intent = new Intent(SplashActivity.this, SetupActivity.class);
                launchActivity.launch(intent);
            } catch (Exception ex) {
                ex.fillInStackTrace();
                Toast.makeText(SplashActivity.this, "[Refresh]" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens MainActivity when Utils.isSigned accepts the fresh session for MODULE; otherwise it
     * launches AuthActivity with BY_PASS_LIC set to N and waits for its result.
     */
    void CheckUser() {
        session = new LOCAL_SESSION(curActivity);
        if (Utils.isSigned(session, MODULE)) {
            GLOBAL_SESSION.SetAuth(APPID, MODULE, session.USERCODE, session.USERID, session.CO, session.BRANCH);
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // finish removes the splash, so going back from MainActivity does not return here.
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, AuthActivity.class);
            intent.putExtra("BY_PASS_LIC","N");
            launchActivity.launch(intent);
        }
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires. Results other than RESULT_OK, or with no data, are
     * ignored and leave the splash open.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

                @Override
                public void onActivityResult(ActivityResult activityResult) {
                    session = new LOCAL_SESSION(curActivity);
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = activityResult.getData();
                        if (intent != null) {
                            String status_result = "";
                            String ReLoad_data = "";
                            String Return_data = "";
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                status_result = extras.getString("Status", "");
                                ReLoad_data = extras.getString("RELOAD", "");
                                // MSG takes priority; Message is used only when MSG is absent, and
                                // both default to empty.
                                Return_data = extras.getString("MSG", extras.getString("Message", ""));
                            }
                            // Status is trimmed and upper-cased first, so " x " matches X. Unknown
                            // values fall through and nothing happens, and a missing extras bundle
                            // leaves Status empty, which matches no case either.
                            switch (status_result.trim().toUpperCase()) {
                                // A non-empty RELOAD reruns the full registration check, otherwise
                                // only the sign-in check runs.
                                case "0":
                                    if (!ReLoad_data.isEmpty()) {
                                        Refresh();
                                    } else
                                        CheckUser();
                                    break;
                                // Closes the app, showing MSG first when one was returned; the
                                // dialog closes the activity whether it is dismissed or fails.
                                case "1":
                                    if (!Return_data.isEmpty())
                                        ErrorDialog(Return_data, new DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                curActivity.finish();
                                            }
                                        });
                                    else
                                        curActivity.finish();
                                    break;
                                // Leaves the splash open with no further navigation.
                                case "77":
                                    break;
                                case "X":
                                    curActivity.finish();
                                    break;
                                // Reopens the login screen, again through launchActivity, so its
                                // result loops back here.
                                case "Z":
                                    Intent intent2 = new Intent(curActivity, AuthActivity.class);
                                    intent2.putExtra("BY_PASS_LIC","N");
                                    launchActivity.launch(intent2);
                                    break;
                                // Repeats the Refresh steps inline: global init, then Setup or the
                                // sign-in check depending on registration.
                                case "XX":
                                    DBini();
                                    if (Utils.is_registerd(APPID))
                                        CheckUser();
                                    else {
                                        try {
                                            Intent intent3 = new Intent(SplashActivity.this, SetupActivity.class);
                                            launchActivity.launch(intent3);
                                        } catch (Exception ex) {
                                            ex.fillInStackTrace();
                                            Toast.makeText(SplashActivity.this, "Button OK: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            });

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; other codes only reach the superclass.
        switch (requestCode) {
            case 1:
                try {
                    StringBuilder perms_list = new StringBuilder();
                    int ndx = 0;
                    boolean granted_all = true;
                    // Each denied permission is appended as a numbered HTML line; with only
                    // ACCESS_WIFI_STATE denied the list is "1 -
                    // <b>android.permission.ACCESS_WIFI_STATE</b><br>". An empty grantResults
                    // array, as when the request is interrupted, leaves granted_all true and goes
                    // straight to Refresh.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ndx++;
                            granted_all = false;
                            perms_list.append(ndx).append(" - <b>").append(permissions[i]).append("</b><br>");
                        }
                    }
                    if (granted_all)
                        Refresh();
                    else {
                        String crtMessage = "<h2><font color='#ff0000'>Permission Required!</font></h2><br/>" + perms_list;
                        // Closing the dialog opens this app's system settings page so the
                        // permissions can be granted there, then finishes the splash; a dialog
                        // error does nothing and leaves the splash open.
                        ErrorDialog(crtMessage, new DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                curActivity.finish();
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });
                    }
                } catch (Exception ex) {
                    // A failure while building the message shows its text in a plain error dialog
                    // and routing goes no further.
                    ErrorDialog(ex.getMessage());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
