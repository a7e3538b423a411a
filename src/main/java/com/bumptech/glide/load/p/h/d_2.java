package com.bumptech.glide.load.p.h;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.n.Resource;
import com.bumptech.glide.load.p.d.BytesResource;
import com.bumptech.glide.load.p.g.GifDrawable;

public class d_2 implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> a(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable drawable = toTranscode.get();
        // The output bytes come from drawable.c() passed through a_2.c. Options are ignored.
        return new BytesResource(b.a.a.s.a_2.c(drawable.c()));
    }

}
