/*
 * Binds the seek-location layout. inflate builds R.layout.activity_seek_location, and bind finds
 * six required children below the root ConstraintLayout: two buttons, three image views and a
 * SeekLocationView. bind checks them in a fixed order and throws on the first missing one, naming
 * its resource.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.workcard.R;
import com.miriren.workcard.view.SeekLocationView;

public final class ActivitySeekLocationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final ImageView imBack;

  @NonNull
  public final ImageView imDown;

  @NonNull
  public final ImageView imTop;

  /**
   * findChildViewById is generic, so a view of another class under R.id.seekView fails with
   * ClassCastException in bind instead of returning null.
   */
  @NonNull
  public final SeekLocationView seekView;

  /**
   * Keeps the views as given; only bind checks that each exists.
   */
  public ActivitySeekLocationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnSend, @NonNull ImageView imBack, @NonNull ImageView imDown,
      @NonNull ImageView imTop, @NonNull SeekLocationView seekView) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnSend = btnSend;
    this.imBack = imBack;
    this.imDown = imDown;
    this.imTop = imTop;
    this.seekView = seekView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeekLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeekLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; otherwise the inflater only takes layout
    // params from parent.
    View root = inflater.inflate(R.layout.activity_seek_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeekLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labelled block, so later lookups and the constructor are
    // skipped and id keeps the id that failed.
    missingId: {
      // Resource ids use snake case, such as btn_clear, while fields use camel case, such as
      // btnClear; bind ties the two together.
      id = R.id.btn_clear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.im_back;
      ImageView imBack = ViewBindings.findChildViewById(rootView, id);
      if (imBack == null) {
        break missingId;
      }

      id = R.id.im_down;
      ImageView imDown = ViewBindings.findChildViewById(rootView, id);
      if (imDown == null) {
        break missingId;
      }

      id = R.id.im_top;
      ImageView imTop = ViewBindings.findChildViewById(rootView, id);
      if (imTop == null) {
        break missingId;
      }

      id = R.id.seekView;
      SeekLocationView seekView = ViewBindings.findChildViewById(rootView, id);
      if (seekView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivitySeekLocationBinding((ConstraintLayout) rootView, btnClear, btnSend,
          imBack, imDown, imTop, seekView);
    }
    // Example: with im_down absent, btnClear, btnSend and imBack are found, id is R.id.im_down and
    // the message ends with package:id/im_down.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
