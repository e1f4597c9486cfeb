/*
 * Wraps Glide to load a URL into an ImageView through a bitmap transformation. It also builds a
 * rounded-corner transformation that redraws the source through a clamped shader.
 */
package com.alsavo.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载(Glide)
 */
public class DDImageLoader {

    /**
     * 圆角变换
     */
    public static Transformation<Bitmap> getCornerTransform(Context context, final int radius) {
        return new BitmapTransformation(context) {
            @Override
            protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
                // The output keeps the source size, ignores outWidth and outHeight, and is created
                // directly rather than taken from the pool.
                Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
                // Only the rounded rectangle is painted with the source pixels, so the corners
                // stay transparent in the new ARGB_8888 bitmap.
                new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                return result;
            }

            @Override
            public String getId() {
                // Glide uses this id in its cache key, so different radii cache separately; radius
                // 8 gives "corner8".
                return "corner" + radius;
            }
        };
    }

    public static void loadImage(Context context, String url, ImageView imageView, Transformation<Bitmap> transform) {
        Glide.with(context).load(url).bitmapTransform(transform).into(imageView);
    }
}
