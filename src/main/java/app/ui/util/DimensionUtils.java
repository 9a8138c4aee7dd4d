/*
 * Pixel and bitmap helpers: converting dp to pixels with the display density, decoding a file
 * subsampled toward a target size, and cutting a circle out of the centered square of a bitmap.
 */
package app.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 尺寸换算与图片解码
 */
public class DimensionUtils {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按不超过 width x height 的大小解码图片
     */
    public static Bitmap decodeBitmap(String path, int width, int height) throws FileNotFoundException {
        // A missing file raises FileNotFoundException. A file that exists but isn't an image
        // leaves outWidth at -1, so the loop doesn't run, and decodeFile returns null.
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles while halving once more still covers the target on both sides.
        // For a 4000x3000 source and a 1000x1000 target, it becomes 2 (2000x1500 still covers the
        // target) and stops there because 1000x750 would not, so the decoded bitmap is 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // The second pass decodes the pixels at that power-of-two reduction.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 居中裁成正方形后画成圆形
     */
    public static Bitmap getCenterCropCircleBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets center the square; a 300x200 source gives size 200 and a crop starting at x
        // 50, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader fills the drawn circle with the square's pixels; the area outside the circle
        // stays transparent in the ARGB_8888 result.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
