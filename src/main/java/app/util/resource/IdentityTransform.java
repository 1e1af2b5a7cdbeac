/*
 * Singleton Glide Transformation that hands every resource back as it came and adds nothing to the
 * disk cache key.
 */
package app.util.resource;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

/**
 * A simple transformation that returns the necessary resource unaltered.
 */
public final class IdentityTransform implements Transformation {
    private static final Transformation INSTANCE = new IdentityTransform();

    /**
     * The private constructor makes INSTANCE the only object, so the cast always succeeds.
     */
    public static IdentityTransform getInstance() {
        return (IdentityTransform) INSTANCE;
    }

    private IdentityTransform() {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth,
                            int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }
}
