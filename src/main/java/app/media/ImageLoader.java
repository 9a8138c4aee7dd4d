package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.j;
import com.bumptech.glide.l;
import com.bumptech.glide.n.o.p;
import com.bumptech.glide.q.i.h;
import com.solvalor.activity.BaseActivity;
import com.solvalor.activity.BaseFragment;
import com.solvalor.sprite.R;

/**
 * 图片下载工具类
 */
public class ImageLoader {

    private static j loadWithContext(Context context, String url) {
        return com.bumptech.glide.c.e(context).a(url);
    }

    private static j loadWithActivity(BaseActivity activity, String url) {
        return com.bumptech.glide.c.a(activity).a(url);
    }

    private static j loadWithFragment(BaseFragment fragment, String url) {
        return com.bumptech.glide.c.a(fragment).a(url);
    }


    private static com.bumptech.glide.q.e defaultOptions;

    public static com.bumptech.glide.q.e getDefaultOptions() {
        if (transformOptions == null) {
            transformOptions = com.bumptech.glide.q.e.b(new RoundedCornersTransform(3));
        }
        return transformOptions;
    }

    public static com.bumptech.glide.q.e overrideOptions(int size) {
        return com.bumptech.glide.q.e.c(size);
    }

    public static com.bumptech.glide.q.e overrideOptions(int width, int height) {
        return com.bumptech.glide.q.e.c(width, height);
    }

    /**
     * 普通图
     */
    public static void displayPlain(Context context, String url, ImageView imageView, int errorImg) {
        applyToContext(context, url, imageView, errorImg, 0, 0, false, 0, 0);
    }

    private static void applyToContext(Context context, String url, ImageView imageView, int errorImg, int override, int overrideWidth, boolean showCircle, int borderWidth, int borderColor) {
        if (context == null) return;

        j request = loadWithContext(context, url);
        applyRequest(request, imageView, errorImg, override, overrideWidth, showCircle, borderWidth, borderColor);
    }

    @SuppressLint("CheckResult")
    private static void applyRequest(j request, final ImageView imageView, int errorImg, int override, int overrideWidth, boolean showCircle, int borderWidth, int borderColor) {
        //占位图
        if (!showCircle) {
            imageView.setBackgroundResource(R.drawable.image_bg_radius);
        }

        request.a(new com.bumptech.glide.q.d() {
            @Override
            public boolean a(p e, Object model, h target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean a(Object resive, Object model, h target, com.bumptech.glide.n.a dataSource, boolean isFirstResource) {
                // 加载成功后去掉占位背景
                imageView.setBackground(null);
                return false;
            }
        });
        request.a(getCrossFadeTransition());

        com.bumptech.glide.q.e options;
        if (showCircle) {
            if (borderWidth > 0) {
                options = com.bumptech.glide.q.e.b(new CircleBorderTransform(borderWidth, borderColor));
            } else {
                options = getTransformOptions();
                request.a(getSecondaryOptions());
            }
        } else {
            options = getDefaultOptions();
        }

        request.a(options);


        if (override > 0 && overrideWidth > 0) {
            request.a(overrideOptions(override, overrideWidth));
        }

        if (errorImg > 0) {
            request.a(overrideOptions(errorImg));
        }

        request.a(imageView);
    }


    public static void displayRounded(BaseActivity activity, String url, ImageView imageView, int errorImg) {
        applyToActivity(activity, url, imageView, errorImg, 0, 0, true, 0, 0);
    }

    private static void applyToActivity(BaseActivity activity, String url, ImageView imageView, int errorImg, int override, int overrideWidth, boolean showCircle, int borderWidth, int borderColor) {
        if (activity == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return;
        }

        j request = loadWithActivity(activity, url);
        applyRequest(request, imageView, errorImg, override, overrideWidth, showCircle, borderWidth, borderColor);
    }

    public static void displayPlain(BaseFragment fragment, String url, ImageView imageView) {
        applyToFragment(fragment, url, imageView, 0, 0, 0, false, 0, 0);
    }

    public static void displayRounded(BaseFragment fragment, String url, ImageView imageView, int errorImg) {
        applyToFragment(fragment, url, imageView, errorImg, 0, 0, true, 0, 0);
    }

    private static void applyToFragment(BaseFragment fragment, String url, ImageView imageView, int errorImg, int override, int overrideWidth, boolean showCircle, int borderWidth, int borderColor) {
        if (fragment == null || fragment.getActivity() == null) return;
        j request = loadWithFragment(fragment, url);
        applyRequest(request, imageView, errorImg, override, overrideWidth, showCircle, borderWidth, borderColor);
    }


    private static com.bumptech.glide.q.e transformOptions, secondaryOptions;

    public static com.bumptech.glide.q.e getTransformOptions() {
        if (defaultOptions == null) {
            defaultOptions = com.bumptech.glide.q.e.I();
        }
        return defaultOptions;
    }

    public static void displayPlain(BaseActivity activity, String url, ImageView imageView, int errorImg) {
        applyToActivity(activity, url, imageView, errorImg, 0, 0, false, 0, 0);
    }


    private static l crossFadeTransition;

    public static l getCrossFadeTransition() {
        if (crossFadeTransition == null) {
            crossFadeTransition = com.bumptech.glide.n.q.e.c.c();
        }
        return crossFadeTransition;
    }

    public static com.bumptech.glide.q.e getSecondaryOptions() {
        if (secondaryOptions == null) {
            secondaryOptions = com.bumptech.glide.q.e.H();
        }
        return secondaryOptions;
    }

}
