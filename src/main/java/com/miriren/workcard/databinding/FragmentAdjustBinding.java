/*
 * Binds the adjustment panel: three LinearLayouts, three SeekBars and three TextViews, named for
 * brightness, contrast and red range, under a LinearLayout root. There is no inflate here, so the
 * tree must already exist when bind is called. LayoutDialogImageSetBinding calls bind on one of
 * its sub-views to expose these controls as a nested holder. bind resolves the nine views in a
 * fixed order and throws on the first one that is absent.
 */
package com.miriren.workcard.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miriren.workcard.R;

public final class FragmentAdjustBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBright;

  @NonNull
  public final LinearLayout llContrast;

  @NonNull
  public final LinearLayout llRedrange;

  @NonNull
  public final SeekBar seekbarBrightness;

  @NonNull
  public final SeekBar seekbarContrast;

  @NonNull
  public final SeekBar seekbarRedrange;

  @NonNull
  public final TextView stickerViewBright;

  @NonNull
  public final TextView stickerViewContrast;

  @NonNull
  public final TextView stickerViewRedrange;

  /**
   * Takes the views in the order bind resolves them and stores them without checks; only bind
   * ensures they share one tree.
   */
  public FragmentAdjustBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBright,
      @NonNull LinearLayout llContrast, @NonNull LinearLayout llRedrange,
      @NonNull SeekBar seekbarBrightness, @NonNull SeekBar seekbarContrast,
      @NonNull SeekBar seekbarRedrange, @NonNull TextView stickerViewBright,
      @NonNull TextView stickerViewContrast, @NonNull TextView stickerViewRedrange) {
    this.rootView = rootView;
    this.llBright = llBright;
    this.llContrast = llContrast;
    this.llRedrange = llRedrange;
    this.seekbarBrightness = seekbarBrightness;
    this.seekbarContrast = seekbarContrast;
    this.seekbarRedrange = seekbarRedrange;
    this.stickerViewBright = stickerViewBright;
    this.stickerViewContrast = stickerViewContrast;
    this.stickerViewRedrange = stickerViewRedrange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must itself be a LinearLayout with all nine IDs among its descendants.
   * When called from LayoutDialogImageSetBinding, an exception thrown here passes straight out of
   * that class's bind.
   */
  @NonNull
  public static FragmentAdjustBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the view that was missing. The
    // three rows are checked first, then the three seek bars, then the three text views, and only
    // the first gap is reported.
    missingId: {
      id = R.id.ll_bright;
      LinearLayout llBright = ViewBindings.findChildViewById(rootView, id);
      if (llBright == null) {
        break missingId;
      }

      id = R.id.ll_contrast;
      LinearLayout llContrast = ViewBindings.findChildViewById(rootView, id);
      if (llContrast == null) {
        break missingId;
      }

      id = R.id.ll_redrange;
      LinearLayout llRedrange = ViewBindings.findChildViewById(rootView, id);
      if (llRedrange == null) {
        break missingId;
      }

      id = R.id.seekbar_brightness;
      SeekBar seekbarBrightness = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBrightness == null) {
        break missingId;
      }

      id = R.id.seekbar_contrast;
      SeekBar seekbarContrast = ViewBindings.findChildViewById(rootView, id);
      if (seekbarContrast == null) {
        break missingId;
      }

      id = R.id.seekbar_redrange;
      SeekBar seekbarRedrange = ViewBindings.findChildViewById(rootView, id);
      if (seekbarRedrange == null) {
        break missingId;
      }

      id = R.id.sticker_view_bright;
      TextView stickerViewBright = ViewBindings.findChildViewById(rootView, id);
      if (stickerViewBright == null) {
        break missingId;
      }

      id = R.id.sticker_view_contrast;
      TextView stickerViewContrast = ViewBindings.findChildViewById(rootView, id);
      if (stickerViewContrast == null) {
        break missingId;
      }

      id = R.id.sticker_view_redrange;
      TextView stickerViewRedrange = ViewBindings.findChildViewById(rootView, id);
      if (stickerViewRedrange == null) {
        break missingId;
      }

      // Assumes the given view is a LinearLayout. If an including layout points seekbarContent at
      // another view type, this cast throws ClassCastException.
      return new FragmentAdjustBinding((LinearLayout) rootView, llBright, llContrast, llRedrange,
          seekbarBrightness, seekbarContrast, seekbarRedrange, stickerViewBright, stickerViewContrast,
          stickerViewRedrange);
    }
    // Reports the missing view by its resource name, taken from the ID left in id when the block
    // was exited.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
