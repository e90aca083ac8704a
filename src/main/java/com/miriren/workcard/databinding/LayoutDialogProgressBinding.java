/*
 * Exposes a LinearLayout as the ViewBinding root; rootView is public and mutable, and getRoot
 * returns whatever was last stored in it.
 */
package com.miriren.workcard.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutDialogProgressBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
