/*
 * Exposes only the ConstraintLayout root of the second agreement-note dialog layout; getRoot
 * returns whatever the public rootView field holds.
 */
package com.miriren.workcard.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutDialog2AgreementNoteBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
