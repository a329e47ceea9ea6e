/*
 * Binds the views of the activity_main layout to typed fields, so callers reach them without
 * repeated lookups. Callers either inflate the layout with one of the inflate overloads, which
 * both end in bind, or pass an existing root view straight to bind. bind looks up all thirteen
 * child views by id, in name order, and builds the object only once every one is found. The first
 * view that is absent stops the search and is reported in a NullPointerException. Every field is
 * final and set once, so a binding always points at the views of the one tree it was built from.
 */
package com.solrinix.genstockrun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genstockrun.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and returned only through getRoot; it is typed as
   * RelativeLayout because bind casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBrowser;

  @NonNull
  public final ImageButton btnDB;

  @NonNull
  public final TextInputEditText edtStockcode;

  @NonNull
  public final RecyclerView lstStock;

  @NonNull
  public final RelativeLayout pageBottom;

  @NonNull
  public final RelativeLayout pageSearch;

  @NonNull
  public final LinearLayout pageTop;

  /**
   * This and the other FloatingActionButton fields use the class from the com.github.clans.fab
   * library, the same package as vwTools, not the Material component of that name.
   */
  @NonNull
  public final FloatingActionButton subPriceTemplateSettings;

  @NonNull
  public final FloatingActionButton subPrinterSettings;

  @NonNull
  public final FloatingActionButton subSettings;

  @NonNull
  public final FloatingActionButton subSharedPFIFolder;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final FloatingActionMenu vwTools;

  /**
   * Private, so bind is the only way to create an instance, and bind has already checked every
   * argument for null.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBrowser,
      @NonNull ImageButton btnDB, @NonNull TextInputEditText edtStockcode,
      @NonNull RecyclerView lstStock, @NonNull RelativeLayout pageBottom,
      @NonNull RelativeLayout pageSearch, @NonNull LinearLayout pageTop,
      @NonNull FloatingActionButton subPriceTemplateSettings,
      @NonNull FloatingActionButton subPrinterSettings, @NonNull FloatingActionButton subSettings,
      @NonNull FloatingActionButton subSharedPFIFolder, @NonNull TextView txtTitle,
      @NonNull FloatingActionMenu vwTools) {
    this.rootView = rootView;
    this.btnBrowser = btnBrowser;
    this.btnDB = btnDB;
    this.edtStockcode = edtStockcode;
    this.lstStock = lstStock;
    this.pageBottom = pageBottom;
    this.pageSearch = pageSearch;
    this.pageTop = pageTop;
    this.subPriceTemplateSettings = subPriceTemplateSettings;
    this.subPrinterSettings = subPrinterSettings;
    this.subSettings = subSettings;
    this.subSharedPFIFolder = subSharedPFIFolder;
    this.txtTitle = txtTitle;
    this.vwTools = vwTools;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater itself never attaches the view. The parent is still
    // given so the root can take its layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Passing true needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so an inflated layout goes through the same id checks as a view
    // passed to bind directly.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // id is set before each lookup, so after a break it still holds the id that was not found. For
    // example, if btnBrowser and btnDB exist but edtStockcode does not, id is R.id.edtStockcode
    // when the block is left.
    missingId: {
      id = R.id.btnBrowser;
      // Returns the view under rootView already typed as ImageButton; null means no view with this
      // id was found there.
      ImageButton btnBrowser = ViewBindings.findChildViewById(rootView, id);
      if (btnBrowser == null) {
        break missingId;
      }

      id = R.id.btnDB;
      ImageButton btnDB = ViewBindings.findChildViewById(rootView, id);
      if (btnDB == null) {
        break missingId;
      }

      id = R.id.edtStockcode;
      TextInputEditText edtStockcode = ViewBindings.findChildViewById(rootView, id);
      if (edtStockcode == null) {
        break missingId;
      }

      id = R.id.lstStock;
      RecyclerView lstStock = ViewBindings.findChildViewById(rootView, id);
      if (lstStock == null) {
        break missingId;
      }

      id = R.id.pageBottom;
      RelativeLayout pageBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageBottom == null) {
        break missingId;
      }

      id = R.id.pageSearch;
      RelativeLayout pageSearch = ViewBindings.findChildViewById(rootView, id);
      if (pageSearch == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.subPriceTemplateSettings;
      FloatingActionButton subPriceTemplateSettings = ViewBindings.findChildViewById(rootView, id);
      if (subPriceTemplateSettings == null) {
        break missingId;
      }

      id = R.id.subPrinterSettings;
      FloatingActionButton subPrinterSettings = ViewBindings.findChildViewById(rootView, id);
      if (subPrinterSettings == null) {
        break missingId;
      }

      id = R.id.subSettings;
      FloatingActionButton subSettings = ViewBindings.findChildViewById(rootView, id);
      if (subSettings == null) {
        break missingId;
      }

      id = R.id.subSharedPFIFolder;
      FloatingActionButton subSharedPFIFolder = ViewBindings.findChildViewById(rootView, id);
      if (subSharedPFIFolder == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.vwTools;
      FloatingActionMenu vwTools = ViewBindings.findChildViewById(rootView, id);
      if (vwTools == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast requires the layout's root to be
      // a RelativeLayout, or it throws ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, btnBrowser, btnDB, edtStockcode,
          lstStock, pageBottom, pageSearch, pageTop, subPriceTemplateSettings, subPrinterSettings,
          subSettings, subSharedPFIFolder, txtTitle, vwTools);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so the message
    // names the view, such as one ending in id/edtStockcode.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails loudly instead of returning null, so callers of bind or inflate never receive a
    // binding with a null view field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
