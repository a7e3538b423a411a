/*
 * Robolectric tests of Glide's transcoders and GIF frame decoder, run against a no-op bitmap pool.
 * noise builds a repeatable 64x64 opaque bitmap, and gif writes a two-pixel GIF through ImageIO.
 * decoder reads that GIF and advances to its first frame, which the drawable test and the frame
 * test need before a frame can be taken.
 */
package com.galmevo.readings.psychic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.BitmapDrawableTranscoder;
import com.bumptech.glide.load.resource.transcode.DrawableBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GlideCodecsTest {
    private final BitmapPoolAdapter pool = new BitmapPoolAdapter();
    private final Options options = new Options();

    private Bitmap noise() {
        int[] pixels = new int[64 * 64];
        // Seed 1 repeats the same pixels on each run, and OR-ing in 0xff000000 makes every pixel
        // opaque.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        return Bitmap.createBitmap(pixels, 64, 64, Bitmap.Config.ARGB_8888);
    }

    private byte[] bytes(BitmapBytesTranscoder transcoder) {
        // Wraps a fresh noise bitmap in a resource and returns the transcoded bytes.
        return transcoder.transcode(BitmapResource.obtain(noise(), pool), options).get();
    }

    /** A 2x1 GIF, red then blue. */
    private byte[] gif() throws Exception {
        // TYPE_INT_RGB with 0xff0000 and 0x0000ff gives pure red at x 0 and pure blue at x 1, the
        // colours the frame test reads back.
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xff0000);
        image.setRGB(1, 0, 0x0000ff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    private StandardGifDecoder decoder(byte[] gif) {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(pool));
        decoder.read(gif);
        // advance moves the decoder onto frame 0, so getNextFrame returns that frame.
        decoder.advance();
        return decoder;
    }

    @Test
    public void bitmapBytesTranscoderCompressesWithItsFormatAndQuality() {
        byte[] best = bytes(new BitmapBytesTranscoder()), low = bytes(new BitmapBytesTranscoder(Bitmap.CompressFormat.JPEG, 10));
        byte[] png = bytes(new BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100));
        // The quality-10 output starts with the JPEG start marker and comes out shorter than the
        // default transcoder's output.
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(low, 2));
        assertTrue(low.length < best.length);
        // The output starts with the PNG signature, and decoding it gives back the 64-pixel width.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertEquals(64, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    @Test
    public void bitmapDrawableTranscoderWrapsTheBitmap() {
        Bitmap bitmap = noise();
        Context context = RuntimeEnvironment.getApplication();
        BitmapDrawable drawable = new BitmapDrawableTranscoder(context.getResources())
                .transcode(BitmapResource.obtain(bitmap, pool), options).get();
        // The drawable holds the very bitmap passed in, not a copy.
        assertSame(bitmap, drawable.getBitmap());
    }

    @Test
    public void drawableBytesTranscoderRoutesBitmapsAndGifsAndGivesNullForOthers() throws Exception {
        byte[] gif = gif();
        StandardGifDecoder decoder = decoder(gif);
        Context context = RuntimeEnvironment.getApplication();
        // The 2x1 target size matches the GIF; the first frame comes from the decoder advanced in
        // decoder.
        Drawable gifDrawable = new GifDrawable(context, decoder, UnitTransformation.get(), 2, 1, decoder.getNextFrame());
        // The router sends a bitmap drawable to the PNG transcoder and a GIF drawable to the GIF
        // transcoder, and gives null for a ColorDrawable.
        DrawableBytesTranscoder router = new DrawableBytesTranscoder(pool, new BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100), new GifDrawableBytesTranscoder());
        byte[] png = router.transcode(new SimpleResource<Drawable>(new BitmapDrawable(context.getResources(), noise())), options).get();
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // A GIF drawable transcodes back to exactly the bytes it was read from.
        assertArrayEquals(gif, router.transcode(new SimpleResource<>(gifDrawable), options).get());
        assertNull(router.transcode(new SimpleResource<Drawable>(new ColorDrawable(Color.RED)), options));
    }

    @Test
    public void gifFrameDecoderWrapsTheNextFrameAndHandlesEverySource() throws Exception {
        StandardGifDecoder decoder = decoder(gif());
        GifFrameResourceDecoder frames = new GifFrameResourceDecoder(pool);
        assertTrue(frames.handles(decoder, options));
        // Asked for 1x1, the decoder still returns the full 2x1 frame, red then blue.
        Bitmap frame = frames.decode(decoder, 1, 1, options).get();
        assertEquals(2, frame.getWidth());
        assertEquals(Color.RED, frame.getPixel(0, 0));
        assertEquals(Color.BLUE, frame.getPixel(1, 0));
    }
}
