/*
 * Holds a FrameLayout as the ViewBinding root in a public, reassignable field whose current value
 * getRoot returns.
 */
package com.miriren.workcard.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutGuideBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
