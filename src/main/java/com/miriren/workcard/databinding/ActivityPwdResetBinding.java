/*
 * Binds the password reset layout. inflate builds R.layout.activity_pwd_reset, and bind finds five
 * children below the root LinearLayout: the app bar, the text view massage, the two password input
 * fields and the toolbar. An instance exists only once all five are found. The first missing one
 * raises a NullPointerException with its resource name.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.workcard.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityPwdResetBinding implements ViewBinding {
  /**
   * The inflated root as passed to bind, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView massage;

  @NonNull
  public final TextInputEditText pwdNew;

  @NonNull
  public final TextInputEditText pwdOld;

  @NonNull
  public final Toolbar toolbar;

  public ActivityPwdResetBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView massage,
      @NonNull TextInputEditText pwdNew, @NonNull TextInputEditText pwdOld,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.massage = massage;
    this.pwdNew = pwdNew;
    this.pwdOld = pwdOld;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPwdResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPwdResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; otherwise parent only supplies layout params
    // to the inflater.
    View root = inflater.inflate(R.layout.activity_pwd_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPwdResetBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id so the error path can name it after a break.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The resource id is spelled massage; a layout that uses another spelling makes bind throw
      // here.
      id = R.id.massage;
      TextView massage = ViewBindings.findChildViewById(rootView, id);
      if (massage == null) {
        break missingId;
      }

      id = R.id.pwdNew;
      TextInputEditText pwdNew = ViewBindings.findChildViewById(rootView, id);
      if (pwdNew == null) {
        break missingId;
      }

      id = R.id.pwdOld;
      TextInputEditText pwdOld = ViewBindings.findChildViewById(rootView, id);
      if (pwdOld == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // pwdNew and pwdOld share one type and are passed in constructor order, so swapping them
      // here would compile and silently exchange the two fields.
      return new ActivityPwdResetBinding((LinearLayout) rootView, appBarLayout, massage, pwdNew,
          pwdOld, toolbar);
    }
    // Example: if pwdOld is missing, the first three lookups succeed, id is R.id.pwdOld and the
    // message ends with package:id/pwdOld.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
