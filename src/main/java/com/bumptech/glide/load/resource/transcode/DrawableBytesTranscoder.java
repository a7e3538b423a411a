/*
 * Converts a Drawable resource to bytes by picking a delegate from the drawable's runtime type. A
 * BitmapDrawable has its Bitmap wrapped in a pooled resource and goes through the Bitmap
 * transcoder. A GifDrawable goes to the GIF transcoder with the same resource recast. Any other
 * Drawable type gives null, so no bytes are produced.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder;
    private final BitmapPool bitmapPool;

    public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool, @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapBytesTranscoder = bitmapBytesTranscoder;
        this.gifDrawableBytesTranscoder = gifDrawableBytesTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The delegate needs a Resource<Bitmap>, so a new BitmapResource is built around the
            // drawable's own Bitmap with the shared pool. What gets recycled is then up to the
            // delegate, and it acts on this wrapper.
            Resource<Bitmap> bitmapResource = BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
            return bitmapBytesTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            // The instanceof check above is what makes the unchecked cast in
            // toGifDrawableResource hold.
            return gifDrawableBytesTranscoder.transcode(toGifDrawableResource(toTranscode), options);
        }
        // Reached for any Drawable that is neither a BitmapDrawable nor a GifDrawable; callers
        // must handle the null.
        return null;
    }

    @NonNull
    private static Resource<GifDrawable> toGifDrawableResource(@NonNull Resource<Drawable> resource) {
        // The cast through the raw type bypasses the generic check, so nothing verifies the
        // content at runtime.
        return (Resource<GifDrawable>) (Resource) resource;
    }

}
