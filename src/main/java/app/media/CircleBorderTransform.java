/*
 * A Glide bitmap transformation that crops an image to a centered circle and strokes a colored
 * ring around its edge. transform passes each bitmap to cropCircle, which cuts a centered square,
 * paints it through a shader as a filled circle on a pooled bitmap, then draws the border.
 * updateDiskCacheKey folds the width and color into the cache key, so results with different
 * borders are cached apart.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 带边框的圆型头像
 */
public class CircleBorderTransform extends BitmapTransformation {

    private Paint borderPaint;
    private float borderWidth;


    public CircleBorderTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The square side is the shorter edge minus half the border width, truncated. For example,
        // a 200x300 source with width 4 gives 198, offset 1 and 51.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        //绘制边框
        if (borderPaint != null) {
            // A stroke is centered on its path, so shrinking the radius by half the stroke width
            // keeps the whole ring inside the bitmap.
            float borderRadius = r - borderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("app.media.CircleBorderTransform" + borderWidth + "_" + borderPaint.getColor()).getBytes(Key.CHARSET));
    }
}
