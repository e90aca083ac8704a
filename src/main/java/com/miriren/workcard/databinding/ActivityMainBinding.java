/*
 * Binds the main screen layout. Its root FrameLayout serves as both rootView and content, so bind
 * looks up no child views.
 */
package com.miriren.workcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.miriren.workcard.R;

public final class ActivityMainBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout content;

    public ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent; otherwise the inflater uses parent only
        // for layout params.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Rejects a null root explicitly and names the parameter in the exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            // content is the same object as rootView, so views added to content go directly under
            // the root. The cast throws if the layout root is not a FrameLayout.
            FrameLayout content = (FrameLayout)rootView;
            return new ActivityMainBinding((FrameLayout)rootView, content);
        }
    }
}
