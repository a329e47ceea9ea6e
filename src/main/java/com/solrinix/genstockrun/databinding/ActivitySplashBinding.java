/*
 * Binds the activity_splash layout's five views, a status form and message, a logo image, a
 * LinearLayout and a ProgressBar, to final fields. Both inflate overloads inflate the layout and
 * call bind. bind checks the ids in name order, capitalised ones first, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.solrinix.genstockrun.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrinix.genstockrun.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot; bind casts it to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout StatusForm;

  @NonNull
  public final TextView StatusMessage;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LinearLayout pro;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so instances exist only after bind has found all five views.
   */
  private ActivitySplashBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout StatusForm, @NonNull TextView StatusMessage,
      @NonNull ImageView imgLogo, @NonNull LinearLayout pro, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.StatusForm = StatusForm;
    this.StatusMessage = StatusMessage;
    this.imgLogo = imgLogo;
    this.pro = pro;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays unattached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its id.
    int id;
    // id is set before each lookup, so a break leaves the failing id. For example, if StatusForm
    // and StatusMessage exist but imgLogo does not, id is R.id.imgLogo.
    missingId: {
      id = R.id.StatusForm;
      RelativeLayout StatusForm = ViewBindings.findChildViewById(rootView, id);
      if (StatusForm == null) {
        break missingId;
      }

      id = R.id.StatusMessage;
      TextView StatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (StatusMessage == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.pro;
      LinearLayout pro = ViewBindings.findChildViewById(rootView, id);
      if (pro == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all five views exist. The cast needs the root to be a RelativeLayout, or
      // it throws ClassCastException.
      return new ActivitySplashBinding((RelativeLayout) rootView, StatusForm, StatusMessage,
          imgLogo, pro, progressBar);
    }
    // Converts the id to its package:type/entry resource name, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
