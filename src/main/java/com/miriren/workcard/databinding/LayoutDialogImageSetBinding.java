/*
 * Binds the image settings dialog: a button, a close image, a LinearLayout and an embedded
 * adjustment panel under a ConstraintLayout root. inflate loads layout_dialog_image_set and calls
 * bind. bind resolves the direct children, then hands the panel's sub-tree to
 * FragmentAdjustBinding.bind. The dialog's holder therefore carries a nested holder whose fields
 * reach the seek bars and their labels.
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

public final class LayoutDialogImageSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView imClose;

  /**
   * Holds a nested holder, not a view; reach the panel's root through seekbarContent.getRoot().
   */
  @NonNull
  public final FragmentAdjustBinding seekbarContent;

  public LayoutDialogImageSetBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull LinearLayout content, @NonNull ImageView imClose,
      @NonNull FragmentAdjustBinding seekbarContent) {
    this.rootView = rootView;
    this.button = button;
    this.content = content;
    this.imClose = imClose;
    this.seekbarContent = seekbarContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogImageSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogImageSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout's root instead of the parent; attaching is
    // done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dialog_image_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogImageSetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.imClose;
      ImageView imClose = ViewBindings.findChildViewById(rootView, id);
      if (imClose == null) {
        break missingId;
      }

      id = R.id.seekbarContent;
      // Fetched as a plain View because FragmentAdjustBinding.bind checks its type later by
      // casting it to LinearLayout.
      View seekbarContent = ViewBindings.findChildViewById(rootView, id);
      if (seekbarContent == null) {
        break missingId;
      }
      // If a view inside the panel is missing, FragmentAdjustBinding.bind throws its own exception
      // naming that view. Only a missing seekbarContent itself reaches the fallback below.
      FragmentAdjustBinding binding_seekbarContent = FragmentAdjustBinding.bind(seekbarContent);

      // Assumes the dialog layout's root is a ConstraintLayout; any other type throws
      // ClassCastException.
      return new LayoutDialogImageSetBinding((ConstraintLayout) rootView, button, content, imClose,
          binding_seekbarContent);
    }
    // Names the missing direct child by resource name, using the ID left in id at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
