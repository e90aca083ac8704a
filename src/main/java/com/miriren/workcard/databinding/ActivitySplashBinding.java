/*
 * Wraps the splash layout's ConstraintLayout root; getRoot returns whatever view the public
 * rootView field currently holds.
 */
package com.miriren.workcard.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
