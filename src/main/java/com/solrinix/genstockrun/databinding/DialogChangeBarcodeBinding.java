/*
 * Binds the R.layout.dialog_change_barcode tree into public final fields for its buttons, text
 * views and code input. inflate feeds bind, which throws on the first missing id. The root itself
 * is also exposed as the dback field.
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

public final class DialogChangeBarcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button button;

  /**
   * Refers to the same LinearLayout as the root, not to a separate child view.
   */
  @NonNull
  public final LinearLayout dback;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText txtCode;

  private DialogChangeBarcodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button button, @NonNull LinearLayout dback,
      @NonNull TextView message, @NonNull TextView title, @NonNull TextInputEditText txtCode) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.button = button;
    this.dback = dback;
    this.message = message;
    this.title = title;
    this.txtCode = txtCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that root is the layout root bind expects. Attaching, if
    // asked, happens by hand next and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_change_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeBarcodeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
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

      // dback is the root itself, so it is taken by cast rather than looked up, because the child
      // search never examines rootView itself. id is not reassigned here, so a later failure still
      // reports the right view.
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

      id = R.id.txtCode;
      TextInputEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      // This cast and the one for dback both require a LinearLayout root, after which getRoot and
      // dback return the same object.
      return new DialogChangeBarcodeBinding((LinearLayout) rootView, btnClose, button, dback,
          message, title, txtCode);
    }
    // Only btnClose, button, message, title or txtCode can be named here, since dback is never
    // looked up by id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
