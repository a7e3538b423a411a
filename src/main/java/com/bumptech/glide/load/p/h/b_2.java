package com.bumptech.glide.load.p.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.a.a.s.j;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.n.Resource;
import com.bumptech.glide.load.p.c.LazyBitmapDrawableResource;

public class b_2 implements ResourceTranscoder<Bitmap, BitmapDrawable> {

    private final Resources a;

    public b_2(@NonNull Resources resources) {
        this.a = j.d(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> a(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        // Every call uses the same Resources captured in the constructor, together with the given
        // bitmap resource.
        return LazyBitmapDrawableResource.b(a, toTranscode);
    }

}
