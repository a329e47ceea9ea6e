/*
 * Gives typed access to the place-order dialog's views: a close image button, an action button,
 * the message and title texts and the txtQuantity input field. The inflate overloads build
 * dialog_place_order and delegate to bind. bind checks each child in field order and constructs
 * the binding only after every one is found. Otherwise it throws an exception carrying the
 * resource name of the first missing id.
 */
package com.solrinix.genstockrun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.solrinix.genstockrun.R;

public final class DialogPlaceOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button button;

  /**
   * Filled from the root view itself rather than by a child lookup, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText txtQuantity;

  private DialogPlaceOrderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull TextView message,
      @NonNull TextView title, @NonNull TextInputEditText txtQuantity) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.button = button;
    this.dback = dback;
    this.message = message;
    this.title = title;
    this.txtQuantity = txtQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaceOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaceOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params from it. Attach stays false so
    // the returned view is the root to bind, not the parent.
    View root = inflater.inflate(R.layout.dialog_place_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaceOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // This cast comes after the btnClose and button lookups. A root that is not a ViewGroup
      // finds no children, so it is reported as a missing btnClose before this cast can fail.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtQuantity;
      // This is the last check: if only txtQuantity is absent, the four earlier lookups still run
      // before the exception names it.
      TextInputEditText txtQuantity = ViewBindings.findChildViewById(rootView, id);
      if (txtQuantity == null) {
        break missingId;
      }

      return new DialogPlaceOrderBinding((LinearLayout) rootView, btnClose, button, dback, message,
          title, txtQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
