/*
 * Binds dialog_samba_setup, giving typed fields for its close and action buttons, its message and
 * title texts, and five text input fields: txtDomain, txtHost, txtPassword, txtShareName and
 * txtUsername. inflate creates the layout and defers to bind. bind resolves the children in field
 * order and builds the binding only when none is missing. The binding holds view references only
 * and does not read or store any field's text itself.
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

public final class DialogSambaSetupBinding implements ViewBinding {
  /**
   * Shared with dback: both come from the single root view given to bind.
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
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText txtDomain;

  @NonNull
  public final TextInputEditText txtHost;

  @NonNull
  public final TextInputEditText txtPassword;

  @NonNull
  public final TextInputEditText txtShareName;

  @NonNull
  public final TextInputEditText txtUsername;

  private DialogSambaSetupBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull Button button, @NonNull LinearLayout dback, @NonNull TextView message,
      @NonNull TextView title, @NonNull TextInputEditText txtDomain,
      @NonNull TextInputEditText txtHost, @NonNull TextInputEditText txtPassword,
      @NonNull TextInputEditText txtShareName, @NonNull TextInputEditText txtUsername) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.button = button;
    this.dback = dback;
    this.message = message;
    this.title = title;
    this.txtDomain = txtDomain;
    this.txtHost = txtHost;
    this.txtPassword = txtPassword;
    this.txtShareName = txtShareName;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root detached with no parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static DialogSambaSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSambaSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that inflate returns the layout's root rather than the
    // parent. The manual addView then attaches it when requested, and that needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_samba_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSambaSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      // The search covers only descendants of rootView, so a root without children fails at this
      // first check and reports btnClose.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // This is a cast of the root, not a lookup. The missing-view exception therefore never
      // reports dback, and a ViewGroup root that is not a LinearLayout throws ClassCastException
      // here.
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

      id = R.id.txtDomain;
      // Each text field lookup sets id first, so whichever of the five is absent first in this
      // order is the one named. For example, with txtHost and txtUsername both absent, txtHost is
      // reported.
      TextInputEditText txtDomain = ViewBindings.findChildViewById(rootView, id);
      if (txtDomain == null) {
        break missingId;
      }

      id = R.id.txtHost;
      TextInputEditText txtHost = ViewBindings.findChildViewById(rootView, id);
      if (txtHost == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      TextInputEditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtShareName;
      TextInputEditText txtShareName = ViewBindings.findChildViewById(rootView, id);
      if (txtShareName == null) {
        break missingId;
      }

      id = R.id.txtUsername;
      TextInputEditText txtUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      return new DialogSambaSetupBinding((LinearLayout) rootView, btnClose, button, dback, message,
          title, txtDomain, txtHost, txtPassword, txtShareName, txtUsername);
    }
    // Converts the failing numeric id to its resource name so the exception text identifies the
    // view, for instance a name ending in id/txtShareName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
