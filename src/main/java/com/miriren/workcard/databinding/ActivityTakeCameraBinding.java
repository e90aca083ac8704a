/*
 * Binds the camera capture screen: a CameraRecordGLSurfaceView preview, a take button, back, flash
 * and shot images and a LinearLayout, all under a ConstraintLayout root. inflate loads
 * activity_take_camera and hands the new tree to bind. bind resolves the six child views by ID in
 * a set order and returns a holder whose final fields keep pointing at that tree. If any view is
 * missing, it throws and names the first one it could not find.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.workcard.R;

import org.wysaid.view.CameraRecordGLSurfaceView;

public final class ActivityTakeCameraBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnTake;

  @NonNull
  public final ImageView imBack;

  @NonNull
  public final ImageView imFlash;

  @NonNull
  public final ImageView imShot;

  @NonNull
  public final LinearLayout llTake;

  /**
   * Comes from the org.wysaid library. The lookup casts to this type at assignment, so if the
   * layout declares a different view class for this ID, bind fails with a ClassCastException.
   */
  @NonNull
  public final CameraRecordGLSurfaceView myGLSurfaceView;

  public ActivityTakeCameraBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnTake,
      @NonNull ImageView imBack, @NonNull ImageView imFlash, @NonNull ImageView imShot,
      @NonNull LinearLayout llTake, @NonNull CameraRecordGLSurfaceView myGLSurfaceView) {
    this.rootView = rootView;
    this.btnTake = btnTake;
    this.imBack = imBack;
    this.imFlash = imFlash;
    this.imShot = imShot;
    this.llTake = llTake;
    this.myGLSurfaceView = myGLSurfaceView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTakeCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTakeCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because attaching inside inflate would return the parent, not the
    // layout's root. Manual addView keeps the root for bind, but it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_take_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTakeCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before looking the view up, so a break leaves the missing view's ID in id.
    // For example, if btnTake and imFlash are both absent, the first check exits and only btnTake
    // is reported.
    missingId: {
      id = R.id.btnTake;
      Button btnTake = ViewBindings.findChildViewById(rootView, id);
      if (btnTake == null) {
        break missingId;
      }

      id = R.id.imBack;
      ImageView imBack = ViewBindings.findChildViewById(rootView, id);
      if (imBack == null) {
        break missingId;
      }

      id = R.id.imFlash;
      ImageView imFlash = ViewBindings.findChildViewById(rootView, id);
      if (imFlash == null) {
        break missingId;
      }

      id = R.id.imShot;
      ImageView imShot = ViewBindings.findChildViewById(rootView, id);
      if (imShot == null) {
        break missingId;
      }

      id = R.id.llTake;
      LinearLayout llTake = ViewBindings.findChildViewById(rootView, id);
      if (llTake == null) {
        break missingId;
      }

      id = R.id.myGLSurfaceView;
      CameraRecordGLSurfaceView myGLSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (myGLSurfaceView == null) {
        break missingId;
      }

      // Assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityTakeCameraBinding((ConstraintLayout) rootView, btnTake, imBack, imFlash,
          imShot, llTake, myGLSurfaceView);
    }
    // The resource name of the last ID tried goes into the exception message, so a missing view is
    // identified by name, not number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
