/*
 * Binds the activity_rfid_scan layout's views, two buttons, a ListView, two LinearLayouts, an
 * EditText and a status TextView, to final fields. Both inflate overloads inflate the layout and
 * then call bind. bind checks all seven ids in name order and throws a NullPointerException naming
 * the first one absent, so a returned binding never holds a null view.
 */
package com.solrinix.genstockrun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrinix.genstockrun.R;

public final class ActivityRfidScanBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot; bind casts it to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClearRfidTags;

  @NonNull
  public final Button btnPrintRfidLabel;

  @NonNull
  public final ListView lstRfidTags;

  @NonNull
  public final LinearLayout pageTop;

  @NonNull
  public final LinearLayout panelPrint;

  @NonNull
  public final EditText txtLabelText;

  @NonNull
  public final TextView txtRfidStatus;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityRfidScanBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnClearRfidTags, @NonNull Button btnPrintRfidLabel,
      @NonNull ListView lstRfidTags, @NonNull LinearLayout pageTop,
      @NonNull LinearLayout panelPrint, @NonNull EditText txtLabelText,
      @NonNull TextView txtRfidStatus) {
    this.rootView = rootView;
    this.btnClearRfidTags = btnClearRfidTags;
    this.btnPrintRfidLabel = btnPrintRfidLabel;
    this.lstRfidTags = lstRfidTags;
    this.pageTop = pageTop;
    this.panelPrint = panelPrint;
    this.txtLabelText = txtLabelText;
    this.txtRfidStatus = txtRfidStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRfidScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is created unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRfidScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself; the parent only supplies layout
    // params, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_rfid_scan, parent, false);
    // When this is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRfidScanBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // Each lookup sets id first, so a break leaves the id that failed. For example, if the two
    // buttons, the list and both layouts exist but txtLabelText does not, id is R.id.txtLabelText.
    missingId: {
      id = R.id.btnClearRfidTags;
      Button btnClearRfidTags = ViewBindings.findChildViewById(rootView, id);
      if (btnClearRfidTags == null) {
        break missingId;
      }

      id = R.id.btnPrintRfidLabel;
      Button btnPrintRfidLabel = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintRfidLabel == null) {
        break missingId;
      }

      id = R.id.lstRfidTags;
      ListView lstRfidTags = ViewBindings.findChildViewById(rootView, id);
      if (lstRfidTags == null) {
        break missingId;
      }

      id = R.id.pageTop;
      LinearLayout pageTop = ViewBindings.findChildViewById(rootView, id);
      if (pageTop == null) {
        break missingId;
      }

      id = R.id.panelPrint;
      LinearLayout panelPrint = ViewBindings.findChildViewById(rootView, id);
      if (panelPrint == null) {
        break missingId;
      }

      id = R.id.txtLabelText;
      EditText txtLabelText = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelText == null) {
        break missingId;
      }

      id = R.id.txtRfidStatus;
      TextView txtRfidStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtRfidStatus == null) {
        break missingId;
      }

      // Runs only after all seven views are found. The cast needs the layout root to be a
      // RelativeLayout, or it throws ClassCastException.
      return new ActivityRfidScanBinding((RelativeLayout) rootView, btnClearRfidTags,
          btnPrintRfidLabel, lstRfidTags, pageTop, panelPrint, txtLabelText, txtRfidStatus);
    }
    // Resolves the id to its full package:type/entry resource name, so the message shows which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so neither inflate overload can hand back a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
