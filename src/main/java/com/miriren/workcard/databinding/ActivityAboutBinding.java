/*
 * Binds the about screen layout. inflate builds the view tree from R.layout.activity_about, and
 * bind looks up its thirteen required child views by id, wrapping them with the root LinearLayout
 * in one instance. bind stops at the first id it cannot find and throws with that resource's name,
 * so every instance holds all thirteen views.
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

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * The inflated root itself, cast from the view given to bind; every field below is one of its
   * descendants.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView seekLocation;

  @NonNull
  public final TextView softPolicy;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvApiVer;

  @NonNull
  public final TextView tvAppVer;

  @NonNull
  public final TextView tvCrash;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvPublicTime;

  @NonNull
  public final TextView tvTel1;

  @NonNull
  public final TextView userBook;

  @NonNull
  public final TextView userPrivacyPolicy;

  /**
   * Stores the views as given without checking them; only bind guarantees that none is null.
   */
  public ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView seekLocation, @NonNull TextView softPolicy, @NonNull Toolbar toolbar,
      @NonNull TextView tv3, @NonNull TextView tvApiVer, @NonNull TextView tvAppVer,
      @NonNull TextView tvCrash, @NonNull TextView tvDes, @NonNull TextView tvPublicTime,
      @NonNull TextView tvTel1, @NonNull TextView userBook,
      @NonNull TextView userPrivacyPolicy) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.seekLocation = seekLocation;
    this.softPolicy = softPolicy;
    this.toolbar = toolbar;
    this.tv3 = tv3;
    this.tvApiVer = tvApiVer;
    this.tvAppVer = tvAppVer;
    this.tvCrash = tvCrash;
    this.tvDes = tvDes;
    this.tvPublicTime = tvPublicTime;
    this.tvTel1 = tvTel1;
    this.userBook = userBook;
    this.userPrivacyPolicy = userPrivacyPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes get no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching. Attaching is done by hand just below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so that, after a break, the error path can name the view that
    // was missing.
    int id;
    // Each lookup breaks out of this labelled block on its first null, which skips the remaining
    // lookups and the constructor.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the views below rootView, not rootView itself.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.seek_location;
      TextView seekLocation = ViewBindings.findChildViewById(rootView, id);
      if (seekLocation == null) {
        break missingId;
      }

      id = R.id.softPolicy;
      TextView softPolicy = ViewBindings.findChildViewById(rootView, id);
      if (softPolicy == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tvApiVer;
      TextView tvApiVer = ViewBindings.findChildViewById(rootView, id);
      if (tvApiVer == null) {
        break missingId;
      }

      id = R.id.tvAppVer;
      TextView tvAppVer = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVer == null) {
        break missingId;
      }

      id = R.id.tvCrash;
      TextView tvCrash = ViewBindings.findChildViewById(rootView, id);
      if (tvCrash == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvPublicTime;
      TextView tvPublicTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicTime == null) {
        break missingId;
      }

      // The resource id is tv_tel1 while the field is tvTel1; renaming the id in the layout
      // requires changing this lookup.
      id = R.id.tv_tel1;
      TextView tvTel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTel1 == null) {
        break missingId;
      }

      id = R.id.userBook;
      TextView userBook = ViewBindings.findChildViewById(rootView, id);
      if (userBook == null) {
        break missingId;
      }

      id = R.id.userPrivacyPolicy;
      TextView userPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacyPolicy == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAboutBinding((LinearLayout) rootView, appBarLayout, seekLocation,
          softPolicy, toolbar, tv3, tvApiVer, tvAppVer, tvCrash, tvDes, tvPublicTime, tvTel1,
          userBook, userPrivacyPolicy);
    }
    // Example: if tvAppVer is absent, id is R.id.tvAppVer here and the message ends with its full
    // resource name, in the form package:id/tvAppVer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
