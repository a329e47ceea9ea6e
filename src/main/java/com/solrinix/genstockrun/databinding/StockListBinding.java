/*
 * Binds the stock_list layout, whose RelativeLayout root is exposed both through getRoot and as
 * viewMain, together with the txtTitle and txtBody text views. bind looks up the two text views
 * and returns a binding only if both exist. Otherwise it throws with the missing id's resource
 * name.
 */
package com.solrinix.genstockrun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrinix.genstockrun.R;

public final class StockListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtBody;

  @NonNull
  public final TextView txtTitle;

  /**
   * Not looked up: bind assigns the root itself, so viewMain and getRoot() return the same view.
   */
  @NonNull
  public final RelativeLayout viewMain;

  private StockListBinding(@NonNull RelativeLayout rootView, @NonNull TextView txtBody,
      @NonNull TextView txtTitle, @NonNull RelativeLayout viewMain) {
    this.rootView = rootView;
    this.txtBody = txtBody;
    this.txtTitle = txtTitle;
    this.viewMain = viewMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StockListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StockListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so bind gets the layout root. A true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.stock_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StockListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // txtBody is checked before txtTitle, so when both are absent the message names txtBody. A
      // root with no children also fails here.
      id = R.id.txtBody;
      TextView txtBody = ViewBindings.findChildViewById(rootView, id);
      if (txtBody == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a ViewGroup root of another type passes both searches
      // and only then throws ClassCastException.
      RelativeLayout viewMain = (RelativeLayout) rootView;

      return new StockListBinding((RelativeLayout) rootView, txtBody, txtTitle, viewMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
