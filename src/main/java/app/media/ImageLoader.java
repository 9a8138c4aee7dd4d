/*
 * Static helpers that load an image URL into an ImageView through Glide, scoped to a Context,
 * BaseActivity or BaseFragment. Each public display method fills in fixed arguments and calls a
 * scope-specific apply method, which drops the request when its owner is null or gone.
 * applyRequest then sets the placeholder background, listener, cross-fade and shape options before
 * loading. Option objects are built on first use and cached in static fields.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solvalor.activity.BaseActivity;
import com.solvalor.activity.BaseFragment;
import com.solvalor.sprite.R;

/**
 * 图片下载工具类
 */
public class ImageLoader {

    private static RequestBuilder<Drawable> loadWithContext(Context context, String url) {
        return Glide.with(context).load(url);
    }

    private static RequestBuilder<Drawable> loadWithActivity(BaseActivity activity, String url) {
        return Glide.with(activity).load(url);
    }

    private static RequestBuilder<Drawable> loadWithFragment(BaseFragment fragment, String url) {
        return Glide.with(fragment).load(url);
    }


    private static RequestOptions defaultOptions;

    /**
     * Builds rounded-corner options once, with argument 3, and caches them in the transformOptions
     * field; applyRequest uses them for non-circle images.
     */
    public static RequestOptions getDefaultOptions() {
        if (transformOptions == null) {
            transformOptions = RequestOptions.bitmapTransform(new RoundedCornersTransform(3));
        }
        return transformOptions;
    }

    /**
     * The int is used as an error drawable resource: applyRequest passes errorImg here, and
     * errorOf shows it when the load fails.
     */
    public static RequestOptions overrideOptions(int size) {
        return RequestOptions.errorOf(size);
    }

    /**
     * Forces the decoded size; applyRequest passes override as the width and overrideWidth as the
     * height.
     */
    public static RequestOptions overrideOptions(int width, int height) {
        return RequestOptions.overrideOf(width, height);
    }

    /**
     * 普通图
     */
    public static void displayPlain(Context context, String url, ImageView imageView, int errorImg) {
        applyToContext(context, url, imageView, errorImg, 0, 0, false, 0, 0);
    }

    private static void applyToContext(Context context, String url, ImageView imageView, int errorImg, int override, int overrideWidth, boolean showCircle, int borderWidth, int borderColor) {
        if (context == null) return;

        RequestBuilder<Drawable> request = loadWithContext(context, url);
        applyRequest(request, imageView, errorImg, override, overrideWidth, showCircle, borderWidth, borderColor);
    }

    @SuppressLint("CheckResult")
    private static void applyRequest(RequestBuilder<Drawable> request, final ImageView imageView, int errorImg, int override, int overrideWidth, boolean showCircle, int borderWidth, int borderColor) {
        //占位图
        if (!showCircle) {
            // Non-circle images get a rounded background that stays until the load succeeds.
            imageView.setBackgroundResource(R.drawable.image_bg_radius);
        }

        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide continue its normal handling, such as showing the
                // error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resive, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // 加载成功后去掉占位背景
                imageView.setBackground(null);
                return false;
            }
        });
        request.transition(getCrossFadeTransition());

        RequestOptions options;
        // Every display method here passes borderWidth 0, so circle images take the circle-crop
        // branch, which also applies center-crop options first. Only a positive border uses
        // CircleBorderTransform.
        if (showCircle) {
            if (borderWidth > 0) {
                options = RequestOptions.bitmapTransform(new CircleBorderTransform(borderWidth, borderColor));
            } else {
                options = getTransformOptions();
                request.apply(getSecondaryOptions());
            }
        } else {
            options = getDefaultOptions();
        }

        request.apply(options);


        // The size override applies only when both values are positive; every display method here
        // passes 0 and 0.
        if (override > 0 && overrideWidth > 0) {
            request.apply(overrideOptions(override, overrideWidth));
        }

        // An errorImg of 0 means no error image is set.
        if (errorImg > 0) {
            request.apply(overrideOptions(errorImg));
        }

        request.into(imageView);
    }


    public static void displayRounded(BaseActivity activity, String url, ImageView imageView, int errorImg) {
        applyToActivity(activity, url, imageView, errorImg, 0, 0, true, 0, 0);
    }

    private static void applyToActivity(BaseActivity activity, String url, ImageView imageView, int errorImg, int override, int overrideWidth, boolean showCircle, int borderWidth, int borderColor) {
        if (activity == null) return;
        // isDestroyed exists only from API 17, so on older devices a destroyed activity is not
        // detected here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return;
        }

        RequestBuilder<Drawable> request = loadWithActivity(activity, url);
        applyRequest(request, imageView, errorImg, override, overrideWidth, showCircle, borderWidth, borderColor);
    }

    public static void displayPlain(BaseFragment fragment, String url, ImageView imageView) {
        applyToFragment(fragment, url, imageView, 0, 0, 0, false, 0, 0);
    }

    public static void displayRounded(BaseFragment fragment, String url, ImageView imageView, int errorImg) {
        applyToFragment(fragment, url, imageView, errorImg, 0, 0, true, 0, 0);
    }

    private static void applyToFragment(BaseFragment fragment, String url, ImageView imageView, int errorImg, int override, int overrideWidth, boolean showCircle, int borderWidth, int borderColor) {
        // Skips fragments that are not attached to an activity.
        if (fragment == null || fragment.getActivity() == null) return;
        RequestBuilder<Drawable> request = loadWithFragment(fragment, url);
        applyRequest(request, imageView, errorImg, override, overrideWidth, showCircle, borderWidth, borderColor);
    }


    private static RequestOptions transformOptions, secondaryOptions;

    /**
     * Builds circle-crop options once and caches them in the defaultOptions field.
     */
    public static RequestOptions getTransformOptions() {
        if (defaultOptions == null) {
            defaultOptions = RequestOptions.circleCropTransform();
        }
        return defaultOptions;
    }

    public static void displayPlain(BaseActivity activity, String url, ImageView imageView, int errorImg) {
        applyToActivity(activity, url, imageView, errorImg, 0, 0, false, 0, 0);
    }


    private static TransitionOptions<?, ? super Drawable> crossFadeTransition;

    /**
     * The cross-fade is built once and shared by every request.
     */
    public static TransitionOptions<?, ? super Drawable> getCrossFadeTransition() {
        if (crossFadeTransition == null) {
            crossFadeTransition = DrawableTransitionOptions.withCrossFade();
        }
        return crossFadeTransition;
    }

    public static RequestOptions getSecondaryOptions() {
        if (secondaryOptions == null) {
            secondaryOptions = RequestOptions.centerCropTransform();
        }
        return secondaryOptions;
    }

}
