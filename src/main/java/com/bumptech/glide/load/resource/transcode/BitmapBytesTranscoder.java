/*
 * Compresses a Bitmap resource into an in-memory byte array using a fixed format and quality, then
 * recycles the Bitmap resource. The encoded bytes come back wrapped in a byte-array resource.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    public BitmapBytesTranscoder() {
        // Default is JPEG at quality 100, the top of the 0 to 100 range that Bitmap.compress
        // takes.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(@NonNull Bitmap.CompressFormat compressFormat, int quality) {
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Lossless formats such as PNG ignore the quality value.
        toTranscode.get().compress(compressFormat, quality, os);
        // Recycled only after compress has read the pixels; the caller must not use toTranscode
        // after this call.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }

}
