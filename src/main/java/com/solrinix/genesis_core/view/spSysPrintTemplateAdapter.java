package com.solrinix.genesis_core.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solrinix.genesis_core.model.SysPrintTemplate;

import java.util.List;

/**
 * Print templates for a spinner, each shown by its description.
 */
public class spSysPrintTemplateAdapter extends ArrayAdapter<SysPrintTemplate> {
    public spSysPrintTemplateAdapter(Context context, int layout, List<SysPrintTemplate> templates) {
        super(context, layout, templates);
    }
}
