/*
 * Lets Glide write a BitmapDrawable to disk by handing its underlying bitmap to another bitmap
 * encoder. Both the encode strategy and the actual write are delegated to that wrapped encoder, so
 * this class only adapts the resource type and adds no encoding of its own.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;

/**
 * An {@link ResourceEncoder} for {@link android.graphics.drawable.BitmapDrawable}s that writes
 * the drawable's underlying bitmap to disk.
 */
public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {
    public final BitmapPool bitmapPool;
    public final ResourceEncoder<Bitmap> encoder;

    public BitmapDrawableEncoder(BitmapPool bitmapPool, ResourceEncoder<Bitmap> wrapped) {
        this.bitmapPool = bitmapPool;
        this.encoder = wrapped;
    }

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        return encoder.getEncodeStrategy(options);
    }

    @Override
    public boolean encode(@NonNull Resource<BitmapDrawable> resource, @NonNull File file, @NonNull Options options) {
        // Wraps the drawable's bitmap in a BitmapResource tied to the shared pool so the wrapped
        // encoder sees a Bitmap resource; its boolean result is returned unchanged.
        return encoder.encode(new BitmapResource(resource.get().getBitmap(), bitmapPool), file, options);
    }
}
