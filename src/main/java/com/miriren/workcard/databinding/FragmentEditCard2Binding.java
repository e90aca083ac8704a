/*
 * Binds the card editing screen: a PhotoEditView canvas, a send button, a settings image and
 * panel, two text views, a test image and two RelativeLayouts, all under a FrameLayout root.
 * inflate loads fragment_edit_card2 and passes the root to bind. bind resolves the nine child
 * views in a fixed order and either builds the holder or throws for the first view it cannot find.
 * All fields are final, so a holder always refers to the tree it was bound against.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import miriren.tnepd.photoedit.PhotoEditView;

import com.miriren.workcard.R;

public final class FragmentEditCard2Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout bar;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView imSetting;

  @NonNull
  public final LinearLayout layoutSetting;

  /**
   * Comes from the miriren.tnepd.photoedit package. The lookup casts to this type, so the layout
   * must declare PhotoEditView or a subclass under this ID, or bind throws ClassCastException.
   */
  @NonNull
  public final PhotoEditView photoEditView;

  @NonNull
  public final ImageView test;

  @NonNull
  public final TextView tvGuild;

  @NonNull
  public final TextView tvWarn;

  /**
   * Stores the views exactly as passed, in bind's lookup order, with no validation of its own.
   */
  public FragmentEditCard2Binding(@NonNull FrameLayout rootView, @NonNull RelativeLayout bar,
      @NonNull Button btnSend, @NonNull RelativeLayout content, @NonNull ImageView imSetting,
      @NonNull LinearLayout layoutSetting, @NonNull PhotoEditView photoEditView,
      @NonNull ImageView test, @NonNull TextView tvGuild, @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.bar = bar;
    this.btnSend = btnSend;
    this.content = content;
    this.imSetting = imSetting;
    this.layoutSetting = layoutSetting;
    this.photoEditView = photoEditView;
    this.test = test;
    this.tvGuild = tvGuild;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditCard2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to supply
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCard2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching inside inflate would return the parent rather than the root, so the root is added
    // by hand. That requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_card2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCard2Binding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the missing view. With nine views
    // checked in sequence, only the earliest missing one appears in the message.
    missingId: {
      id = R.id.bar;
      RelativeLayout bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      // R.id.content is also looked up by LayoutDialogImageSetBinding, where it is a LinearLayout.
      // Each bind searches only its own rootView, so the two uses do not interfere.
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.imSetting;
      ImageView imSetting = ViewBindings.findChildViewById(rootView, id);
      if (imSetting == null) {
        break missingId;
      }

      id = R.id.layoutSetting;
      LinearLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      id = R.id.photoEditView;
      PhotoEditView photoEditView = ViewBindings.findChildViewById(rootView, id);
      if (photoEditView == null) {
        break missingId;
      }

      id = R.id.test;
      ImageView test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.tvGuild;
      TextView tvGuild = ViewBindings.findChildViewById(rootView, id);
      if (tvGuild == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // Assumes the root is a FrameLayout; any other root type throws ClassCastException here.
      return new FragmentEditCard2Binding((FrameLayout) rootView, bar, btnSend, content, imSetting,
          layoutSetting, photoEditView, test, tvGuild, tvWarn);
    }
    // Resolves the failed ID to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
