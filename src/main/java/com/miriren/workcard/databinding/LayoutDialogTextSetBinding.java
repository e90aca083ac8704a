/*
 * Binds the text-setting dialog layout: an EditText, ImageViews textBold, textItalics,
 * textUnderline and imClose, LinearLayouts viewBlack, viewRed, viewWhite and llText, and an OK
 * TextView, all under a ConstraintLayout root. Each inflate overload inflates
 * R.layout.layout_dialog_text_set and calls bind. bind looks up the ten children in turn and
 * builds the binding, or throws a NullPointerException naming the first one missing.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.workcard.R;

public final class LayoutDialogTextSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Field names are camelCase while several layout ids use underscores (btn_ok for btnOk,
   * text_bold for textBold, view_red for viewRed); bind maps each id to its field.
   */
  @NonNull
  public final TextView btnOk;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView imClose;

  @NonNull
  public final LinearLayout llText;

  @NonNull
  public final ImageView textBold;

  @NonNull
  public final ImageView textItalics;

  @NonNull
  public final ImageView textUnderline;

  @NonNull
  public final LinearLayout viewBlack;

  @NonNull
  public final LinearLayout viewRed;

  @NonNull
  public final LinearLayout viewWhite;

  public LayoutDialogTextSetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOk,
      @NonNull EditText editText, @NonNull ImageView imClose, @NonNull LinearLayout llText,
      @NonNull ImageView textBold, @NonNull ImageView textItalics, @NonNull ImageView textUnderline,
      @NonNull LinearLayout viewBlack, @NonNull LinearLayout viewRed,
      @NonNull LinearLayout viewWhite) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.editText = editText;
    this.imClose = imClose;
    this.llText = llText;
    this.textBold = textBold;
    this.textItalics = textItalics;
    this.textUnderline = textUnderline;
    this.viewBlack = viewBlack;
    this.viewRed = viewRed;
    this.viewWhite = viewWhite;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attachment, so the inflated root carries no parent layout
   * params.
   */
  @NonNull
  public static LayoutDialogTextSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Because the inflater is told not to attach, it returns the new root itself. Attaching is then
   * a separate addView on parent, so attachToParent true with a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static LayoutDialogTextSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_text_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A failed lookup breaks out with id still set to that view's id, so a tree lacking view_white
   * gives a message ending in a resource name of the form package:id/view_white. Children are
   * found anywhere below rootView, not only among its direct children.
   */
  @NonNull
  public static LayoutDialogTextSetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.imClose;
      ImageView imClose = ViewBindings.findChildViewById(rootView, id);
      if (imClose == null) {
        break missingId;
      }

      id = R.id.llText;
      LinearLayout llText = ViewBindings.findChildViewById(rootView, id);
      if (llText == null) {
        break missingId;
      }

      id = R.id.text_bold;
      ImageView textBold = ViewBindings.findChildViewById(rootView, id);
      if (textBold == null) {
        break missingId;
      }

      id = R.id.text_italics;
      ImageView textItalics = ViewBindings.findChildViewById(rootView, id);
      if (textItalics == null) {
        break missingId;
      }

      id = R.id.text_underline;
      ImageView textUnderline = ViewBindings.findChildViewById(rootView, id);
      if (textUnderline == null) {
        break missingId;
      }

      id = R.id.view_black;
      LinearLayout viewBlack = ViewBindings.findChildViewById(rootView, id);
      if (viewBlack == null) {
        break missingId;
      }

      id = R.id.view_red;
      LinearLayout viewRed = ViewBindings.findChildViewById(rootView, id);
      if (viewRed == null) {
        break missingId;
      }

      id = R.id.view_white;
      LinearLayout viewWhite = ViewBindings.findChildViewById(rootView, id);
      if (viewWhite == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; any other root type makes this cast throw
      // ClassCastException after all lookups have succeeded.
      return new LayoutDialogTextSetBinding((ConstraintLayout) rootView, btnOk, editText, imClose,
          llText, textBold, textItalics, textUnderline, viewBlack, viewRed, viewWhite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
