package com.bumptech.glide.load.p.g;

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
public final class h implements ResourceDecoder<GifDecoder, Bitmap> {

    private final BitmapPool a;

    public h(BitmapPool bitmapPool) {
        this.a = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder source, int width, int height, @NonNull Options options) {
        Resource<Bitmap> bitmapResource = BitmapResource.obtain(source.getNextFrame(), a);
        return bitmapResource;
    }

    @Override
    public boolean handles(@NonNull GifDecoder source, @NonNull Options options) {
        // Accepts every source regardless of options.
        return true;
    }

}
