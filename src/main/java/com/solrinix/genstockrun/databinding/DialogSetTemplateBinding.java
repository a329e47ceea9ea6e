/*
 * Holds typed references to the set-template dialog's views: the close image button, the btnInfo
 * and action buttons, the message and title texts and the spPrinterTypes spinner. The inflate
 * overloads produce dialog_set_template and call bind. bind checks each child in declaration order
 * and builds the binding only when all six are present. Otherwise it throws with the name of the
 * first one missing.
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

import com.solrinix.genstockrun.R;

public final class DialogSetTemplateBinding implements ViewBinding {
  /**
   * The same view as dback, since bind passes the root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnInfo;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView message;

  @NonNull
  public final Spinner spPrinterTypes;

  @NonNull
  public final TextView title;

  private DialogSetTemplateBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button btnInfo, @NonNull Button button, @NonNull LinearLayout dback,
      @NonNull TextView message, @NonNull Spinner spPrinterTypes, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnInfo = btnInfo;
    this.button = button;
    this.dback = dback;
    this.message = message;
    this.spPrinterTypes = spPrinterTypes;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the returned root is detached and must be placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view the layout root for bind. Attaching afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_set_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      // btnInfo is checked between btnClose and button, so if btnInfo and button are both absent
      // the exception names btnInfo.
      Button btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root doubles as dback, so a ViewGroup root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout dback = (LinearLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.spPrinterTypes;
      Spinner spPrinterTypes = ViewBindings.findChildViewById(rootView, id);
      if (spPrinterTypes == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached once all six lookups have returned non-null views.
      return new DialogSetTemplateBinding((LinearLayout) rootView, btnClose, btnInfo, button, dback,
          message, spPrinterTypes, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
