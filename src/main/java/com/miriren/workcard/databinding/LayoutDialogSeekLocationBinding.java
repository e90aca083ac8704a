/*
 * Only holds a ConstraintLayout as the ViewBinding root; the public, non-final rootView field is
 * set by callers, and getRoot returns its current value.
 */
package com.miriren.workcard.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutDialogSeekLocationBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
