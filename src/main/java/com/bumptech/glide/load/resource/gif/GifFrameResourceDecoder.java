/*
 * Takes a GIF decoder and returns the frame it gives from getNextFrame as a pool-backed Bitmap
 * resource, one frame per decode call. The frame returned therefore depends on where the decoder
 * stands when decode is called.
 */
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * Wraps the Bitmap from source.getNextFrame() with the pool. Width, height and options are ignored, so no
 * scaling happens here.
 */
public final class GifFrameResourceDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    /**
     * Passed to each BitmapResource so the frame's Bitmap can go back to this pool when the
     * resource is recycled.
     */
    private final BitmapPool bitmapPool;

    public GifFrameResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
        // BitmapResource.obtain returns null for a null bitmap, so a decoder that yields no frame
        // gives a null resource.
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }

    @Override
    public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
        // Accepts every source whatever the options, with no header or type check.
        return true;
    }

}
