/*
 * Edits GLOBAL_SESSION.SETTINGS through the local store. Each save writes one number and value,
 * then reloads the session so fields such as the printer settings read the new value. The list is
 * then redrawn from the reloaded array.
 */
package com.solrinix.genesis_core;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.solrinix.genesis_core.control.GLOBAL_SESSION;
import com.solrinix.genesis_core.control.Utils;
import com.solrinix.genesis_core.model.MyAppActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the local settings by number with their values; tapping one puts it in the fields, Save
 * stores the number and value. Leaving answers Status "xx" so the caller reloads the session.
 */
public class SettingsActivity extends MyAppActivity {
    private ListView lstSettings;
    private EditText txtNumber;
    private EditText txtValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Binding(null);
        lstSettings = findViewById(R.id.lstSettings);
        txtNumber = findViewById(R.id.txtNumber);
        txtValue = findViewById(R.id.txtValue);
        // The list position equals the SparseArray index because RefreshMethod adds rows in index
        // order, which is ascending by number.
        lstSettings.setOnItemClickListener((parent, view, position, id) -> {
            txtNumber.setText(String.valueOf(GLOBAL_SESSION.SETTINGS.keyAt(position)));
            txtValue.setText(GLOBAL_SESSION.SETTINGS.valueAt(position));
        });
        findViewById(R.id.btnSave).setOnClickListener(v -> Save());
        RefreshMethod();
    }

    void RefreshMethod() {
        SparseArray<String> settings = GLOBAL_SESSION.SETTINGS;
        List<String> rows = new ArrayList<>();
        // Each row reads "number - value", e.g. "5 - A".
        for (int i = 0; i < settings.size(); i++) rows.add(settings.keyAt(i) + " - " + settings.valueAt(i));
        lstSettings.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    void Save() {
        int number = Utils.String2Int(txtNumber.getText().toString());
        // Zero and negative numbers are refused. A new number adds a setting, and an existing one
        // has its value replaced.
        if (number <= 0) {
            ErrorDialog("Please Enter The Setting <b>Number</b>.");
            return;
        }
        GLOBAL_SESSION.myDB.updateSetting(number, txtValue.getText().toString().trim());
        // The reload replaces SETTINGS with a fresh array, which RefreshMethod then lists, keeping
        // tap positions in step with it.
        GLOBAL_SESSION.ini(this, GLOBAL_SESSION.CURRENT_APPID);
        RefreshMethod();
    }

    void Out() {
        setResult(RESULT_OK, new Intent().putExtra("Status", "xx"));
        finish();
    }

    @Override
    public void onBackPressed() {
        Out();
    }
}
