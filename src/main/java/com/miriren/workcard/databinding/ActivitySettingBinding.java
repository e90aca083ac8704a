/*
 * Holds typed references to the settings screen's views: an app bar, a toolbar and two switches
 * under a LinearLayout root. Callers can inflate the activity_setting layout through either
 * inflate method, which ends in bind. They can also call bind on a view tree they already have.
 * bind looks up each child by ID and builds the holder, or throws as soon as one is absent.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.workcard.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Switch switchCompress;

  @NonNull
  public final Switch switchResponse;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Stores the given views as they are, without checking that they come from one tree; bind is the
   * path that guarantees they do.
   */
  public ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull Switch switchCompress, @NonNull Switch switchResponse,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.switchCompress = switchCompress;
    this.switchResponse = switchResponse;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout's root gets no layout params from a container and its
    // layout_ attributes have nothing to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, because attaching here would make LayoutInflater return
    // the parent instead of the layout's root, and bind needs the root. The root is added by hand
    // below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the ID that was not found.
    // Lookups run in a fixed order, and only the first missing view is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.switch_compress;
      Switch switchCompress = ViewBindings.findChildViewById(rootView, id);
      if (switchCompress == null) {
        break missingId;
      }

      id = R.id.switch_response;
      Switch switchResponse = ViewBindings.findChildViewById(rootView, id);
      if (switchResponse == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Assumes the layout's root is a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new ActivitySettingBinding((LinearLayout) rootView, appBarLayout, switchCompress,
          switchResponse, toolbar);
    }
    // Converts the numeric ID to its resource name in package:type/entry form, so the message
    // names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
