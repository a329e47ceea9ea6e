/*
 * Wraps the dialog_change_price layout so callers reach its views through typed fields instead of
 * repeated findViewById calls: the close and action buttons, the label, message and title texts,
 * the spPriceCode spinner, and the txtExcl and txtIncl input fields. Either inflate method builds
 * the layout and hands its root to bind. bind resolves every required child by id in a fixed
 * order. It returns a binding only when all children are present, and otherwise throws naming the
 * first absent id, so a binding never holds a null view.
 */
package com.solrinix.genstockrun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genstockrun.R;

public final class DialogChangePriceBinding implements ViewBinding {
  /**
   * This is the same object as dback, because bind passes the one root view into both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView lblPriceCode;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spPriceCode;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText txtExcl;

  @NonNull
  public final TextInputEditText txtIncl;

  private DialogChangePriceBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull TextView lblPriceCode,
      @NonNull TextView message, @NonNull Spinner spPriceCode, @NonNull TextView title,
      @NonNull TextInputEditText txtExcl, @NonNull TextInputEditText txtIncl) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.button = button;
    this.dback = dback;
    this.lblPriceCode = lblPriceCode;
    this.message = message;
    this.spPriceCode = spPriceCode;
    this.title = title;
    this.txtExcl = txtExcl;
    this.txtIncl = txtIncl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the result is detached and the root's layout_ attributes have no
   * container to be resolved against.
   */
  @NonNull
  public static DialogChangePriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangePriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand, so bind always receives the layout's own root
    // while the parent still supplies layout params. Calling with attachToParent true and a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_change_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangePriceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      // findChildViewById searches beneath rootView, not rootView itself, so a root that is not a
      // ViewGroup fails here and is reported as a missing btnClose.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a ViewGroup root of another type throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.lblPriceCode;
      TextView lblPriceCode = ViewBindings.findChildViewById(rootView, id);
      if (lblPriceCode == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.spPriceCode;
      Spinner spPriceCode = ViewBindings.findChildViewById(rootView, id);
      if (spPriceCode == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtExcl;
      TextInputEditText txtExcl = ViewBindings.findChildViewById(rootView, id);
      if (txtExcl == null) {
        break missingId;
      }

      id = R.id.txtIncl;
      TextInputEditText txtIncl = ViewBindings.findChildViewById(rootView, id);
      if (txtIncl == null) {
        break missingId;
      }

      return new DialogChangePriceBinding((LinearLayout) rootView, btnClose, button, dback,
          lblPriceCode, message, spPriceCode, title, txtExcl, txtIncl);
    }
    // Reached with id still set to the lookup that broke out. If both spPriceCode and title are
    // absent, the message names spPriceCode because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
