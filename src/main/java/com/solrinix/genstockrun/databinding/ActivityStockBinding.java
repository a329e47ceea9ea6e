/*
 * Wraps the R.layout.activity_stock view tree in an object whose public final fields hold its
 * named child views, so callers reach them directly instead of calling findViewById again. inflate
 * builds the tree, adds it to a parent if asked, and hands the root to bind. bind can also run on
 * a tree that already exists: it looks up every child by id in a fixed order and throws on the
 * first one it cannot find. The finished binding holds only references, so its fields and getRoot
 * point at the live views of that one tree.
 */
package com.solrinix.genstockrun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.solrinix.genstockrun.R;

public final class ActivityStockBinding implements ViewBinding {
  /**
   * Reached only through getRoot. Typed RelativeLayout because bind casts the view it receives to
   * that class before storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field below is final and set once in the constructor. bind passes each value only
   * after its null check, so no field of a constructed binding is null.
   */
  @NonNull
  public final FloatingActionButton btnHistory;

  @NonNull
  public final TextView lblBalanceTitle;

  @NonNull
  public final TextView lblBalances;

  @NonNull
  public final TextView lblBarcodes;

  @NonNull
  public final TextView lblBarcodesTitle;

  @NonNull
  public final TextView lblDailyStats;

  @NonNull
  public final TextView lblDailyStatsTitle;

  @NonNull
  public final TextView lblDetails;

  @NonNull
  public final TextView lblInfo;

  @NonNull
  public final TextView lblMonthlyStats;

  @NonNull
  public final TextView lblMonthlyStatsTitle;

  @NonNull
  public final TextView lblPriceTitle;

  @NonNull
  public final TextView lblPrices;

  @NonNull
  public final TextView lblSize;

  @NonNull
  public final TextView lblSizeTitle;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final ImageView picMain;

  @NonNull
  public final RelativeLayout pnlBalances;

  @NonNull
  public final RelativeLayout pnlBarcodes;

  @NonNull
  public final RelativeLayout pnlDailyStats;

  @NonNull
  public final RelativeLayout pnlMonthlyStats;

  @NonNull
  public final RelativeLayout pnlPrices;

  @NonNull
  public final RelativeLayout pnlSize;

  @NonNull
  public final FloatingActionButton subChangePrice;

  @NonNull
  public final FloatingActionButton subPFIFile;

  @NonNull
  public final FloatingActionButton subPriceTemplateSettings;

  @NonNull
  public final FloatingActionButton subPrintPriceLabel;

  @NonNull
  public final FloatingActionButton subPrinterSettings;

  @NonNull
  public final FloatingActionButton subRolls;

  @NonNull
  public final FloatingActionButton subScanRfid;

  @NonNull
  public final FloatingActionButton subSharedPFIFolder;

  /**
   * FloatingActionMenu and FloatingActionButton come from the imported com.github.clans.fab
   * library. If the layout puts another widget class under one of these ids, bind fails with a
   * cast error instead of binding it.
   */
  @NonNull
  public final FloatingActionMenu vwActions;

  @NonNull
  public final FloatingActionMenu vwTools;

  /**
   * Private, so bind is the only way in, and bind calls it only after every lookup has succeeded.
   * It stores references and does no checks of its own.
   */
  private ActivityStockBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton btnHistory, @NonNull TextView lblBalanceTitle,
      @NonNull TextView lblBalances, @NonNull TextView lblBarcodes,
      @NonNull TextView lblBarcodesTitle, @NonNull TextView lblDailyStats,
      @NonNull TextView lblDailyStatsTitle, @NonNull TextView lblDetails, @NonNull TextView lblInfo,
      @NonNull TextView lblMonthlyStats, @NonNull TextView lblMonthlyStatsTitle,
      @NonNull TextView lblPriceTitle, @NonNull TextView lblPrices, @NonNull TextView lblSize,
      @NonNull TextView lblSizeTitle, @NonNull LinearLayout pageTop, @NonNull ImageView picMain,
      @NonNull RelativeLayout pnlBalances, @NonNull RelativeLayout pnlBarcodes,
      @NonNull RelativeLayout pnlDailyStats, @NonNull RelativeLayout pnlMonthlyStats,
      @NonNull RelativeLayout pnlPrices, @NonNull RelativeLayout pnlSize,
      @NonNull FloatingActionButton subChangePrice, @NonNull FloatingActionButton subPFIFile,
      @NonNull FloatingActionButton subPriceTemplateSettings,
      @NonNull FloatingActionButton subPrintPriceLabel,
      @NonNull FloatingActionButton subPrinterSettings, @NonNull FloatingActionButton subRolls,
      @NonNull FloatingActionButton subScanRfid,
      @NonNull FloatingActionButton subSharedPFIFolder, @NonNull FloatingActionMenu vwActions,
      @NonNull FloatingActionMenu vwTools) {
    this.rootView = rootView;
    this.btnHistory = btnHistory;
    this.lblBalanceTitle = lblBalanceTitle;
    this.lblBalances = lblBalances;
    this.lblBarcodes = lblBarcodes;
    this.lblBarcodesTitle = lblBarcodesTitle;
    this.lblDailyStats = lblDailyStats;
    this.lblDailyStatsTitle = lblDailyStatsTitle;
    this.lblDetails = lblDetails;
    this.lblInfo = lblInfo;
    this.lblMonthlyStats = lblMonthlyStats;
    this.lblMonthlyStatsTitle = lblMonthlyStatsTitle;
    this.lblPriceTitle = lblPriceTitle;
    this.lblPrices = lblPrices;
    this.lblSize = lblSize;
    this.lblSizeTitle = lblSizeTitle;
    this.pageTop = pageTop;
    this.picMain = picMain;
    this.pnlBalances = pnlBalances;
    this.pnlBarcodes = pnlBarcodes;
    this.pnlDailyStats = pnlDailyStats;
    this.pnlMonthlyStats = pnlMonthlyStats;
    this.pnlPrices = pnlPrices;
    this.pnlSize = pnlSize;
    this.subChangePrice = subChangePrice;
    this.subPFIFile = subPFIFile;
    this.subPriceTemplateSettings = subPriceTemplateSettings;
    this.subPrintPriceLabel = subPrintPriceLabel;
    this.subPrinterSettings = subPrinterSettings;
    this.subRolls = subRolls;
    this.subScanRfid = subScanRfid;
    this.subSharedPFIFolder = subSharedPFIFolder;
    this.vwActions = vwActions;
    this.vwTools = vwTools;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view object bind received, so whatever displays it shows the same views
    // the fields point at.
    return rootView;
  }

  /**
   * Passes a null parent. With no container the inflater cannot build layout parameters for the
   * root, so the root element's layout_ attributes take effect only once the caller places it.
   */
  @NonNull
  public static ActivityStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false. When attachToParent is true,
   * parent.addView is called on it.
   */
  @NonNull
  public static ActivityStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when attaching, because with true the inflater would return the
    // parent and not the layout root that bind needs. A non-null parent is still passed so the
    // inflater can create the root's layout parameters from it.
    View root = inflater.inflate(R.layout.activity_stock, parent, false);
    // Attaching by hand after inflation keeps root pointing at the layout root while giving the
    // same placement as the inflater's own attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout holding all the ids below. Lookups stop at
   * the first miss, so only that one id is named, even when several are absent.
   */
  @NonNull
  public static ActivityStockBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // The labeled block serves as a forward jump. Each break missingId skips the return and lands
    // on the error path, with id still holding the id of the lookup that failed.
    missingId: {
      id = R.id.btnHistory;
      // findChildViewById returns a generic type, so assigning it to a typed local inserts a cast.
      // A view that has this id but a different class throws ClassCastException here, not the
      // missing-view exception.
      FloatingActionButton btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.lblBalanceTitle;
      TextView lblBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblBalanceTitle == null) {
        break missingId;
      }

      id = R.id.lblBalances;
      TextView lblBalances = ViewBindings.findChildViewById(rootView, id);
      if (lblBalances == null) {
        break missingId;
      }

      id = R.id.lblBarcodes;
      TextView lblBarcodes = ViewBindings.findChildViewById(rootView, id);
      if (lblBarcodes == null) {
        break missingId;
      }

      id = R.id.lblBarcodesTitle;
      TextView lblBarcodesTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblBarcodesTitle == null) {
        break missingId;
      }

      id = R.id.lblDailyStats;
      TextView lblDailyStats = ViewBindings.findChildViewById(rootView, id);
      if (lblDailyStats == null) {
        break missingId;
      }

      id = R.id.lblDailyStatsTitle;
      TextView lblDailyStatsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblDailyStatsTitle == null) {
        break missingId;
      }

      id = R.id.lblDetails;
      TextView lblDetails = ViewBindings.findChildViewById(rootView, id);
      if (lblDetails == null) {
        break missingId;
      }

      id = R.id.lblInfo;
      TextView lblInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblInfo == null) {
        break missingId;
      }

      id = R.id.lblMonthlyStats;
      TextView lblMonthlyStats = ViewBindings.findChildViewById(rootView, id);
      if (lblMonthlyStats == null) {
        break missingId;
      }

      id = R.id.lblMonthlyStatsTitle;
      TextView lblMonthlyStatsTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblMonthlyStatsTitle == null) {
        break missingId;
      }

      id = R.id.lblPriceTitle;
      TextView lblPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblPriceTitle == null) {
        break missingId;
      }

      id = R.id.lblPrices;
      TextView lblPrices = ViewBindings.findChildViewById(rootView, id);
      if (lblPrices == null) {
        break missingId;
      }

      id = R.id.lblSize;
      TextView lblSize = ViewBindings.findChildViewById(rootView, id);
      if (lblSize == null) {
        break missingId;
      }

      id = R.id.lblSizeTitle;
      TextView lblSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblSizeTitle == null) {
        break missingId;
      }

      // The same type rule applies to pageTop, which must be a LinearLayout. The lookups are
      // independent of each other, so their order only decides which missing id gets reported
      // first.
      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.picMain;
      ImageView picMain = ViewBindings.findChildViewById(rootView, id);
      if (picMain == null) {
        break missingId;
      }

      id = R.id.pnlBalances;
      RelativeLayout pnlBalances = ViewBindings.findChildViewById(rootView, id);
      if (pnlBalances == null) {
        break missingId;
      }

      id = R.id.pnlBarcodes;
      RelativeLayout pnlBarcodes = ViewBindings.findChildViewById(rootView, id);
      if (pnlBarcodes == null) {
        break missingId;
      }

      id = R.id.pnlDailyStats;
      RelativeLayout pnlDailyStats = ViewBindings.findChildViewById(rootView, id);
      if (pnlDailyStats == null) {
        break missingId;
      }

      id = R.id.pnlMonthlyStats;
      RelativeLayout pnlMonthlyStats = ViewBindings.findChildViewById(rootView, id);
      if (pnlMonthlyStats == null) {
        break missingId;
      }

      id = R.id.pnlPrices;
      RelativeLayout pnlPrices = ViewBindings.findChildViewById(rootView, id);
      if (pnlPrices == null) {
        break missingId;
      }

      id = R.id.pnlSize;
      RelativeLayout pnlSize = ViewBindings.findChildViewById(rootView, id);
      if (pnlSize == null) {
        break missingId;
      }

      id = R.id.subChangePrice;
      FloatingActionButton subChangePrice = ViewBindings.findChildViewById(rootView, id);
      if (subChangePrice == null) {
        break missingId;
      }

      id = R.id.subPFIFile;
      FloatingActionButton subPFIFile = ViewBindings.findChildViewById(rootView, id);
      if (subPFIFile == null) {
        break missingId;
      }

      id = R.id.subPriceTemplateSettings;
      FloatingActionButton subPriceTemplateSettings = ViewBindings.findChildViewById(rootView, id);
      if (subPriceTemplateSettings == null) {
        break missingId;
      }

      id = R.id.subPrintPriceLabel;
      FloatingActionButton subPrintPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (subPrintPriceLabel == null) {
        break missingId;
      }

      id = R.id.subPrinterSettings;
      FloatingActionButton subPrinterSettings = ViewBindings.findChildViewById(rootView, id);
      if (subPrinterSettings == null) {
        break missingId;
      }

      id = R.id.subRolls;
      FloatingActionButton subRolls = ViewBindings.findChildViewById(rootView, id);
      if (subRolls == null) {
        break missingId;
      }

      id = R.id.subScanRfid;
      FloatingActionButton subScanRfid = ViewBindings.findChildViewById(rootView, id);
      if (subScanRfid == null) {
        break missingId;
      }

      id = R.id.subSharedPFIFolder;
      FloatingActionButton subSharedPFIFolder = ViewBindings.findChildViewById(rootView, id);
      if (subSharedPFIFolder == null) {
        break missingId;
      }

      // The lookup searches the subtrees of rootView's children, so a view nested inside another
      // container is still found by id.
      id = R.id.vwActions;
      FloatingActionMenu vwActions = ViewBindings.findChildViewById(rootView, id);
      if (vwActions == null) {
        break missingId;
      }

      id = R.id.vwTools;
      FloatingActionMenu vwTools = ViewBindings.findChildViewById(rootView, id);
      if (vwTools == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. The cast throws ClassCastException if the root is
      // not a RelativeLayout. Arguments must follow the constructor's parameter order: many share
      // a type, so a swap would compile but bind the wrong views.
      return new ActivityStockBinding((RelativeLayout) rootView, btnHistory, lblBalanceTitle,
          lblBalances, lblBarcodes, lblBarcodesTitle, lblDailyStats, lblDailyStatsTitle, lblDetails,
          lblInfo, lblMonthlyStats, lblMonthlyStatsTitle, lblPriceTitle, lblPrices, lblSize,
          lblSizeTitle, pageTop, picMain, pnlBalances, pnlBarcodes, pnlDailyStats, pnlMonthlyStats,
          pnlPrices, pnlSize, subChangePrice, subPFIFile, subPriceTemplateSettings,
          subPrintPriceLabel, subPrinterSettings, subRolls, subScanRfid, subSharedPFIFolder,
          vwActions, vwTools);
    }
    // Turns the numeric id into its resource name for the message. For example, if every view
    // through lblDetails is found but lblInfo is not, id holds R.id.lblInfo and the name ends in
    // id/lblInfo.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, and the binding is never partly built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
