/*
 * Collects typed references to the refresh dialog's views: two ConstraintLayouts, four ImageViews,
 * two ProgressBars, a SignalLight, a plain View line1 and two TextViews. Both inflate overloads
 * create the tree from R.layout.layout_dialog_refresh and hand it to bind. bind finds each child
 * by id and calls the constructor. A missing child stops binding with a NullPointerException
 * carrying its resource name. The root is stored twice, as rootView and as container.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.workcard.R;
import com.miriren.workcard.view.SignalLight;

public final class LayoutDialogRefreshBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout childLayout;

  @NonNull
  public final ImageView imClose;

  @NonNull
  public final ImageView imGif;

  @NonNull
  public final ImageView imSuccess;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View line1;

  @NonNull
  public final ProgressBar progressBarH;

  @NonNull
  public final ProgressBar progressCircle;

  /**
   * SignalLight is this app's own view class; a view of another type under id signalLight would
   * fail the cast when bind assigns the lookup result.
   */
  @NonNull
  public final SignalLight signalLight;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public LayoutDialogRefreshBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout childLayout,
      @NonNull ImageView imClose, @NonNull ImageView imGif, @NonNull ImageView imSuccess,
      @NonNull ImageView image, @NonNull View line1, @NonNull ProgressBar progressBarH,
      @NonNull ProgressBar progressCircle, @NonNull SignalLight signalLight,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.childLayout = childLayout;
    this.imClose = imClose;
    this.imGif = imGif;
    this.imSuccess = imSuccess;
    this.image = image;
    this.line1 = line1;
    this.progressBarH = progressBarH;
    this.progressCircle = progressCircle;
    this.signalLight = signalLight;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the returned view is the layout root that bind needs. When
   * attachToParent is true the root is added to parent afterwards, and parent then must not be
   * null.
   */
  @NonNull
  public static LayoutDialogRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogRefreshBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // container comes from a cast rather than findChildViewById, because that lookup skips the
      // view it is given and could never return the root itself. A root that is not a
      // ConstraintLayout throws ClassCastException here, before any lookup runs.
      ConstraintLayout container = (ConstraintLayout) rootView;
      id = R.id.childLayout;
      ConstraintLayout childLayout = ViewBindings.findChildViewById(rootView, id);
      if (childLayout == null) {
        break missingId;
      }

      id = R.id.imClose;
      ImageView imClose = ViewBindings.findChildViewById(rootView, id);
      if (imClose == null) {
        break missingId;
      }

      id = R.id.imGif;
      ImageView imGif = ViewBindings.findChildViewById(rootView, id);
      if (imGif == null) {
        break missingId;
      }

      id = R.id.imSuccess;
      ImageView imSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imSuccess == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      // The layout id is progressBar_h while the field is progressBarH; renaming the id in the
      // layout means changing this reference too.
      id = R.id.progressBar_h;
      ProgressBar progressBarH = ViewBindings.findChildViewById(rootView, id);
      if (progressBarH == null) {
        break missingId;
      }

      id = R.id.progressCircle;
      ProgressBar progressCircle = ViewBindings.findChildViewById(rootView, id);
      if (progressCircle == null) {
        break missingId;
      }

      id = R.id.signalLight;
      SignalLight signalLight = ViewBindings.findChildViewById(rootView, id);
      if (signalLight == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutDialogRefreshBinding((ConstraintLayout) rootView, container, childLayout,
          imClose, imGif, imSuccess, image, line1, progressBarH, progressCircle, signalLight,
          tvSubTitle, tvTitle);
    }
    // id still holds the last id tried when the block was left. For example, a layout lacking only
    // tvSubTitle gives a message ending in a resource name of the form package:id/tvSubTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
