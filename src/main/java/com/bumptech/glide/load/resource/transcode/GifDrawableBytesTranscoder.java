/*
 * Copies the bytes backing a GifDrawable into a byte-array resource without re-encoding, so the
 * output matches the buffer the drawable holds.
 */
package com.bumptech.glide.load.resource.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        // The input resource is not recycled here and stays with the caller.
        GifDrawable drawable = toTranscode.get();
        // The output bytes are the drawable's buffer. Options are ignored.
        return new BytesResource(ByteBufferUtil.toBytes(drawable.getBuffer()));
    }

}
