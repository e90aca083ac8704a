/*
 * Gives typed access to the text-card dialog layout: EditTexts etName and etDepartment, TextViews
 * tvName, tvDepartment and tvTitle, and tvOK and btnCancel, all under a ConstraintLayout root.
 * Both inflate overloads build R.layout.layout_dialog_text_card and delegate to bind. bind
 * resolves the seven child views by id in a fixed order and passes them with the root to the
 * constructor. The first child found missing is named in the thrown NullPointerException.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.workcard.R;

public final class LayoutDialogTextCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * btnCancel is typed as TextView, so the layout may place any TextView subclass under that id,
   * including Button.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final EditText etDepartment;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView tvDepartment;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOK;

  @NonNull
  public final TextView tvTitle;

  public LayoutDialogTextCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull EditText etDepartment, @NonNull EditText etName,
      @NonNull TextView tvDepartment, @NonNull TextView tvName, @NonNull TextView tvOK,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.etDepartment = etDepartment;
    this.etName = etName;
    this.tvDepartment = tvDepartment;
    this.tvName = tvName;
    this.tvOK = tvOK;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until it is added
   * to one.
   */
  @NonNull
  public static LayoutDialogTextCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is fixed at false, so inflate returns the dialog's own root rather than parent.
   * addView then attaches it when asked, which requires a non-null parent.
   */
  @NonNull
  public static LayoutDialogTextCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_text_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is btnCancel, etDepartment, etName, tvDepartment, tvName, tvOK, tvTitle. With
   * etName and tvOK both missing, the exception names only etName. The cast at the end requires
   * the root to be a ConstraintLayout.
   */
  @NonNull
  public static LayoutDialogTextCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.etDepartment;
      EditText etDepartment = ViewBindings.findChildViewById(rootView, id);
      if (etDepartment == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.tvDepartment;
      TextView tvDepartment = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartment == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOK;
      TextView tvOK = ViewBindings.findChildViewById(rootView, id);
      if (tvOK == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutDialogTextCardBinding((ConstraintLayout) rootView, btnCancel, etDepartment,
          etName, tvDepartment, tvName, tvOK, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
