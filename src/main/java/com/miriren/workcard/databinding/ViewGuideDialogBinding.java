/*
 * Presents a FrameLayout as the ViewBinding root, reading it from a public non-final field on each
 * getRoot call.
 */
package com.miriren.workcard.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewGuideDialogBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
