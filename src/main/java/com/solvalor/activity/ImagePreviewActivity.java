/*
 * Shows a full-screen, swipeable gallery of image paths passed in the launch intent, with a
 * one-based page counter and a top bar that any photo tap slides away or back. Callers use the
 * static open methods, which pack the paths and the start index into the intent. onCreate checks
 * both values and only then builds the pager. PhotoPagerAdapter draws PhotoViews from a pool
 * seeded with four, loads each path with Glide, and returns views to the pool when pages are
 * destroyed. Images taller in proportion than their view are center-cropped and shifted through
 * the PhotoView attacher. Bar toggling pairs its animations with the window's system UI flags.
 */
package com.solvalor.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.solvalor.sprite.R;
import com.solvalor.widget.MyViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before the adapter is built, because the pooled PhotoViews and the
     * Glide requests both need it.
     */
    private Activity activity;
    private MyViewPager pager;
    private TextView indicator;
    private ProgressBar progressBar;
    private PhotoPagerAdapter adapter;

    private ArrayList<String> paths;
    /**
     * Zero-based index of the first page shown; onCreate resets any value outside the path list to
     * 0.
     */
    private int startIndex = 0;

    /**
     * Pool of idle PhotoViews: filled with four in the adapter constructor, drained by
     * instantiateItem and refilled by destroyItem.
     */
    private List<PhotoView> recycledViews = new ArrayList<PhotoView>();
    /**
     * Tracks whether the top bar is meant to be visible; it flips at the start of each hide or
     * show, before the animation runs.
     */
    private boolean barShown = true;
    private View topBar;

    /**
     * Scales uniformly by the smaller of the two ratios so the result fits inside width by height.
     * For a 10000x5000 bitmap with 8192x8192 bounds the factor is min(0.8192, 1.6384) = 0.8192,
     * giving 8192x4096. A bitmap already inside the bounds would be enlarged by the same rule.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f * width / w, 1f * height / h);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        public PhotoPagerAdapter() {
            initPool();
        }

        private void initPool() {
            for (int i = 0; i < 4; i++) {
                ImageView imageView = new PhotoView(activity);
                imageView.setAdjustViewBounds(true);
                recycledViews.add((PhotoView) imageView);
            }
        }

        /**
         * Picks a scale type from the aspect ratios. A bitmap taller in proportion than the view
         * is center-cropped and moved by half its overflow; anything else is fit-centered. For a
         * 1000x3000 bitmap in a 1080x1920 view, 3.0 exceeds 1.78, the scaled height is 3240, and
         * the offset is (3240 - 1920) / 2 = 660. Any zero size, such as a view not yet laid out,
         * leaves the scale type unchanged.
         */
        private void showBitmap(final PhotoView photo, Bitmap b) {
            photo.setImageBitmap(b);
            if (b != null) {
                int width = b.getWidth();
                int height = b.getHeight();
                int viewWidth = photo.getWidth();
                int viewHeight = photo.getHeight();
                if (width != 0 && height != 0 && viewWidth != 0 && viewHeight != 0) {
                    if (1f * height / width > 1f * viewHeight / viewWidth) {
                        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        float offset = (1f * height * viewWidth / width - viewHeight) / 2;
                        shiftPhoto(photo, offset);
                    } else {
                        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the drawable before pooling drops the old bitmap, so a reused view starts
            // empty for its next page.
            if (object instanceof PhotoView) {
                PhotoView photo = (PhotoView) object;
                photo.setImageDrawable(null);
                recycledViews.add(photo);
                container.removeView(photo);
            }
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes the pager rebuild all pages whenever the adapter
            // signals a data change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page takes the first pooled view. The fresh token stored as its tag lets the
            // load callback tell whether the view still belongs to this page.
            final PhotoView photo = recycledViews.remove(0);
            final Object loadToken = new Object();
            photo.setTag(loadToken);
            String path = paths.get(position);
            container.addView(photo);
            // One progress bar serves all pages. Each new load shows it, and it is hidden by the
            // first completed load whose view still carries its token.
            progressBar.setVisibility(View.VISIBLE);
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(activity).asBitmap();
            bitmapRequestBuilder.load(path);
            bitmapRequestBuilder.into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (photo.getTag() != loadToken) {
                        // The view has been reused for another page since this load began.
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    if (resource != null) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // Bitmaps wider or taller than 8192 pixels are shrunk to fit an 8192
                        // square before display, keeping their aspect ratio.
                        if (width > 8192 || height > 8192) {
                            resource = scaleBitmap(resource, 8192, 8192);
                        }
                        showBitmap(photo, resource);
                    } else {
                        photo.setImageBitmap(null);
                    }
                }
            });
            // Tapping any photo toggles the top bar, and barShown picks the direction.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (barShown) {
                        hideTopBar();
                    } else {
                        showTopBar();
                    }
                }
            });
            return photo;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

    }

    // Translates the attacher's private matrix via reflection and reapplies it
    private void shiftPhoto(PhotoView photo, float offset) {
        PhotoViewAttacher attacher = photo.getAttacher();
        try {
            // Reads the attacher's declared field k as a Matrix, translates it vertically by
            // offset, then invokes the attacher's no-argument method o. Any reflective exception
            // is printed and not rethrown.
            Field field = PhotoViewAttacher.class.getDeclaredField("k");
            field.setAccessible(true);
            Matrix matrix = (Matrix) field.get(attacher);
            matrix.postTranslate(0, offset);

            Method method = PhotoViewAttacher.class.getDeclaredMethod("o");
            method.setAccessible(true);
            method.invoke(attacher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // true: layout extends under the status bar, which stays visible; false: the status bar is hidden as well
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    /**
     * Needs setContentView and paths to be in place already. The adapter is attached before
     * setCurrentItem so the pager has pages to move to.
     */
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.lay_image_preview_progressbar);
        pager = (MyViewPager) findViewById(R.id.lay_image_preview_viewpager);
        indicator = (TextView) findViewById(R.id.lay_image_preview_indicator);
        topBar = findViewById(R.id.lay_image_preview_top_bar);
        adapter = new PhotoPagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Turns the zero-based page into a one-based counter; page 2 of 5 paths shows 3/5.
                indicator.setText((i + 1) + "/" + paths.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pager.setCurrentItem(startIndex);
        // The counter for the start page is set directly rather than left to the listener.
        indicator.setText((startIndex + 1) + "/" + paths.size());
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        finish();
    }

    /**
     * Slides the bar up by its own height over 300 ms, then marks it GONE and hides the status bar
     * 5 ms later. barShown flips at once, so a second tap during the slide already calls
     * showTopBar.
     */
    private void hideTopBar() {
        barShown = false;
        ObjectAnimator anim = ObjectAnimator.ofFloat(topBar, "translationY",
                0f, -topBar.getHeight()).setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                    topBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setFullscreen(false);
                        }
                    }, 5l);
                }
            }

        });
        anim.start();
    }

    /**
     * Restores the status bar first. After 100 ms it animates the bar from its current translation
     * back to 0, making it visible when the animation starts.
     */
    private void showTopBar() {
        barShown = true;
        setFullscreen(true);
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topBar != null) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(topBar, "translationY",
                            topBar.getTranslationY(), 0f).setDuration(300);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (topBar != null) {
                                topBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    anim.start();
                }
            }
        }, 100l);
    }

    @Override
    public void onClick(View view) {
        // Only the back control is handled; other ids are ignored.
        if (view.getId() == R.id.lay_image_preview_back) {
            close();
        }
    }

    /**
     * Wraps one path in a one-item list and opens it at index 0 without delete mode.
     */
    public static void openSingle(Activity activity, final String path) {
        openActivity(activity, new ArrayList<String>() {{
            add(path);
        }}, 0, false, 0);
    }

    public static void openAt(Activity activity, ArrayList<String> paths, int index) {
        openActivity(activity, paths, index, false, 0);
    }

    /**
     * An empty list is rejected with the same NullPointerException as a null argument. The index
     * travels under the "indicator" key that onCreate reads. canDel chooses startActivityForResult
     * with reqCode; otherwise a plain start is used. The enter animation is applied right after
     * starting, with no exit animation for the caller.
     */
    public static void openActivity(Activity activity, ArrayList<String> paths, int index, boolean canDel, int reqCode) {
        if (activity == null || paths == null || paths.isEmpty()) {
            throw new NullPointerException("ImagePreviewActivity.openActivity param is null");
        }
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("paths", paths);
        intent.putExtra("indicator", index);
        intent.putExtra("can_delete", canDel);
        if (canDel) {
            activity.startActivityForResult(intent, reqCode);
        } else {
            activity.startActivity(intent);
        }
        activity.overridePendingTransition(R.anim.watch_activity_in_anim, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.paths = getIntent().getStringArrayListExtra("paths");
        // Without paths there is nothing to page through, so the screen closes before any view is
        // built.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        startIndex = getIntent().getIntExtra("indicator", 0);
        // An out-of-range index, such as 5 with three paths, falls back to the first image.
        if (startIndex < 0 || startIndex >= paths.size()) {
            startIndex = 0;
        }
        activity = this;

        // Translucent status needs API 19 or newer, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.lay_image_preview);
        // The layout must be inflated first because initViews looks up its views.
        setFullscreen(true);
        initViews();
    }

}
