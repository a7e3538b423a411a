package com.bumptech.glide.load.p.g;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.n.Resource;
import com.bumptech.glide.load.n.a0.BitmapPool;
import com.bumptech.glide.load.p.c.BitmapResource;

/**
 * Wraps the Bitmap from source.b() with the pool. Width, height and options are ignored, so no
 * scaling happens here.
 */
public final class h implements ResourceDecoder<b.a.a.m.a_2, Bitmap> {

    private final BitmapPool a;

    public h(BitmapPool bitmapPool) {
        this.a = bitmapPool;
    }

    @Override
    public Resource<Bitmap> a(@NonNull b.a.a.m.a_2 source, int width, int height, @NonNull Options options) {
        Resource<Bitmap> bitmapResource = BitmapResource.b(source.b(), a);
        return bitmapResource;
    }

    @Override
    public boolean b(@NonNull b.a.a.m.a_2 source, @NonNull Options options) {
        // Accepts every source regardless of options.
        return true;
    }

}
