/*
 * Full-screen image viewer that gathers its image sources from the launching intent and exposes
 * them as public fields for PictureViewFra and GalleryAdapter. Large and small sources each come
 * from a list extra plus an optional single-path extra appended to its end, and the start page
 * comes from an index extra. It also builds a row of page dots and repaints the selection when the
 * adapter reports a position.
 */
package com.solvalor.imagewatch;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvalor.sprite.R;

import java.util.ArrayList;
import java.util.List;

public class WatchImageActivity extends FragmentActivity {
    public static final String INTENT_EXTRA_BIG_IMAGE = "imagepath";
    public static final String INTENT_EXTRA_BIG_IMAGE_LIST = "imagepaths";
    public static final String INTENT_EXTRA_SMALL_IMAGE = "imagesmallpath";
    public static final String INTENT_EXTRA_SMALL_IMAGE_LIST = "imagesmallpaths";
    public static final String INTENT_EXTRA_INDEX = "index";

    /**
     * Static screen size written in initViews and shared across instances; 0 until initViews first
     * runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    public String big_image_path;
    public List<String> big_image_path_list;
    public String small_image_path;
    public List<String> small_image_path_list;
    public int index = 0;
    public LinearLayout pageIndexControlLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing list extras become empty lists so later adds and size checks never see null; a
        // two-path list extra plus a single path extra yields three large entries, the single path
        // last.
        big_image_path_list = getIntent().getStringArrayListExtra(INTENT_EXTRA_BIG_IMAGE_LIST);
        if (big_image_path_list == null) {
            big_image_path_list = new ArrayList<String>();
        }

        big_image_path = getIntent().getStringExtra(INTENT_EXTRA_BIG_IMAGE);
        if (big_image_path != null)
            big_image_path_list.add(big_image_path);

        small_image_path_list = getIntent().getStringArrayListExtra(INTENT_EXTRA_SMALL_IMAGE_LIST);
        if (small_image_path_list == null) {
            small_image_path_list = new ArrayList<String>();
        }
        small_image_path = getIntent().getStringExtra(INTENT_EXTRA_SMALL_IMAGE);
        if (small_image_path != null)
            small_image_path_list.add(small_image_path);

        // Defaults to page 0 when the index extra is absent.
        index = getIntent().getIntExtra(INTENT_EXTRA_INDEX, 0);
        // The layout must be set before initViews, which looks up the page-dot container.
        setContentView(R.layout.picture_view_activity);
        initViews();
    }

    private void initViews() {
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        pageIndexControlLayout = (LinearLayout) findViewById(R.id.picture_pageIndexControl);
        // Dots are built only when both lists have equal length above one; otherwise the row stays
        // empty and selectCurrentPagePoint has nothing to change. The first dot starts selected
        // regardless of index.
        if (big_image_path_list.size() == small_image_path_list.size()) {
            if (big_image_path_list.size() > 1) {
                //多张
                for (int i = 0; i < big_image_path_list.size(); i++) {
                    ImageView image = new ImageView(this);
                    if (i == 0) {
                        image.setImageResource(R.drawable.android_page_point_select);
                    } else {
                        image.setImageResource(R.drawable.android_page_point_normal);
                    }
                    image.setScaleType(ImageView.ScaleType.CENTER);
                    image.setPadding(5, 0, 5, 0);

                    pageIndexControlLayout.addView(image);
                }
            }
        }
    }

    /**
     * Marks the dot at whichPage as selected and every other dot normal; a position beyond the dot
     * count leaves all dots normal.
     */
    public void selectCurrentPagePoint(int whichPage) {
        for (int i = 0; i < pageIndexControlLayout.getChildCount(); i++) {
            ImageView point = (ImageView) pageIndexControlLayout.getChildAt(i);
            if (i == whichPage) {
                point.setImageResource(R.drawable.android_page_point_select);
            } else {
                point.setImageResource(R.drawable.android_page_point_normal);
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same exit animation as the single-tap close in PictureViewFra after the
        // default back handling.
        overridePendingTransition(0, R.anim.watch_activity_out_anim);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
