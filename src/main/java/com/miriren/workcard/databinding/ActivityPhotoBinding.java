/*
 * Binds the photo screen layout. inflate builds R.layout.activity_photo, and bind finds four
 * required children under the root ConstraintLayout: a content frame, a crop view and two text
 * views. The first id not found stops binding with a NullPointerException naming that id.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;

import com.miriren.workcard.R;

public final class ActivityPhotoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Unlike ActivityMainBinding, content here is a separate child found by R.id.content, not the
   * root.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvOk;

  public ActivityPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout content,
      @NonNull CropImageView cropImageView, @NonNull TextView tvBack, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.content = content;
    this.cropImageView = cropImageView;
    this.tvBack = tvBack;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; otherwise parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block on the first null lookup leaves id holding that lookup's id for
    // the message below.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.tvBack;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      // The resource id is tvOK while the field is tvOk, so a case-only rename in the layout needs
      // this line changed too.
      id = R.id.tvOK;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityPhotoBinding((ConstraintLayout) rootView, content, cropImageView, tvBack,
          tvOk);
    }
    // Example: with no tvBack view, the lookups stop after cropImageView and the message names the
    // tvBack resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
