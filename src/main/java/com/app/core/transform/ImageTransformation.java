/*
 * Centre-crops each bitmap that Glide passes to transform() to the requested output size, taking
 * reusable bitmaps from the pool. It also writes the class name into the disk cache key, so that
 * its cached results are kept apart from those of other transformations.
 */
package com.app.core.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Centre-crops a loaded image to the size that the request asks for.
 */
public class ImageTransformation extends BitmapTransformation {

    /**
     * Computed once from the class name; every call to updateDiskCacheKey feeds these same bytes
     * into the digest.
     */
    private static final byte[] KEY = ImageTransformation.class.getName().getBytes(CHARSET);

    public ImageTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(KEY);
    }
}
