/*
 * Holds only the LinearLayout root of the text input dialog layout; getRoot returns the public
 * rootView field as it stands.
 */
package com.miriren.workcard.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutDialogInputTextBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
