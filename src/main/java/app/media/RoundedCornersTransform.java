/*
 * Glide transformation that center-crops the image to the requested size and then redraws it
 * inside a rounded rectangle. The corner radius lives in a static field, so the most recent
 * constructor call sets the radius used by every instance. applyRoundCorners paints the cropped
 * bitmap through a shader onto a new ARGB bitmap, leaving the corner areas outside the rounded
 * shape undrawn.
 */
package app.media;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * GlideImage变换实现类
 * 图片四角圆角
 */
public class RoundedCornersTransform extends BitmapTransformation {
    //圆角半径
    private static float radius;

    public RoundedCornersTransform(int radiusDp) {
        // Converts dp to pixels with the system display density, e.g. radiusDp 8 at density 2.0
        // gives a 16 px radius.
        float density = Resources.getSystem().getDisplayMetrics().density;
        radius = radiusDp * density;
    }

    private static Bitmap applyRoundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // A pooled bitmap of the same size is reused when available; ARGB_8888 keeps an alpha
        // channel for the corners.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rectangle matches the source size, so the shader maps source pixels one to one and
        // CLAMP never stretches edge pixels.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Crops to outWidth by outHeight first, so the corners are rounded at the final display
        // size.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return applyRoundCorners(pool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
