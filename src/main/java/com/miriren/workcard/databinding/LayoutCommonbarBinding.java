/*
 * Wraps a layout whose root may be any View type; getRoot returns the public, mutable rootView
 * field unchanged.
 */
package com.miriren.workcard.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutCommonbarBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
