package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

/** A convenience {@link Target} which allows you to specify the size in the constructor. */
public abstract class SizedTarget<T> implements Target<T> {
    public final int width;
    public final int height;
    @Nullable
    public Request request;

    /**
     * Passes Integer.MIN_VALUE for both sides, which must pass the same dimension check as
     * explicit sizes.
     */
    public SizedTarget() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizedTarget(int width, int height) {
        // Invalid sizes fail at construction, so getSize can always report these values.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL,"
                            + " but given width: "
                            + width
                            + " and height: "
                            + height);
        }

        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        cb.onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(@NonNull SizeReadyCallback cb) {
        // Do nothing, we don't retain a reference to our callback.
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Do nothing by default.
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Do nothing by default.
    }

    @Nullable
    @Override
    public final Request getRequest() {
        return request;
    }

    @Override
    public final void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

}
