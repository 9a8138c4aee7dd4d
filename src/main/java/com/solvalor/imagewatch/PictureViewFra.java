/*
 * Hosts the image gallery inside WatchImageActivity and wires gestures onto it. Once its view
 * exists it builds a GalleryAdapter from the activity's big and small path lists and jumps to the
 * activity's starting index. It hands the gallery a GestureDetector built on MySimpleGesture. A
 * double tap toggles zoom, and a confirmed single tap closes the activity once the current page's
 * spinner is gone. A long press offers to copy the current image into a photo folder on external
 * storage.
 */
package com.solvalor.imagewatch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solvalor.image.UrlImageViewHelper;
import app.ui.util.UiUtils;
import com.solvalor.sdk.utils.FileUtils;
import com.solvalor.sprite.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PictureViewFra extends Fragment {
    private static final String TAG = "PictureViewFra";
    private WatchImageActivity mActivity;
    private GalleryAdapter mAdapter;
    private boolean mTweetShow = false;

    private PicGallery gallery;

    public GalleryAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a WatchImageActivity; its lists and index are read in onViewCreated.
        mActivity = (WatchImageActivity) getActivity();
        View view = inflater.inflate(R.layout.picture_view,
                null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gallery = (PicGallery) view.findViewById(R.id.pic_gallery);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);

        // The gesture callbacks below fire only for touch events the gallery passes into this
        // detector.
        gallery.setDetector(new GestureDetector(getActivity(),
                new MySimpleGesture()));
        mAdapter = new GalleryAdapter(getActivity());
        // The adapter stores these list references as given, so it shows exactly what the activity
        // collected in onCreate.
        mAdapter.setData(mActivity.big_image_path_list);
        mAdapter.setSmallData(mActivity.small_image_path_list);
        gallery.setAdapter(mAdapter);
        // Returning false leaves the long click unconsumed; saving is driven by onLongPress in the
        // gesture listener instead.
        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                return false;
            }
        });
        // Starts on the page named by the activity's index extra, which is 0 when none was given.
        gallery.setSelection(mActivity.index);
    }


    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        // 按两下的第二下Touch down时触发
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Toggles between zoom extremes: a view zoomed past its minimum returns to it,
            // otherwise it jumps to maximum; non-MyImageView selections are ignored and the tap is
            // consumed either way.
            View view = gallery.getSelectedView();
            if (view instanceof MyImageView) {
                MyImageView imageView = (MyImageView) view;
                if (imageView.getScale() > imageView.getMiniZoom()) {
                    imageView.zoomTo(imageView.getMiniZoom());
                } else {
                    imageView.zoomTo(imageView.getMaxZoom());
                }
            }
            return true;
        }

        // 单击确认后触发（不是双击的第一下）
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The spinner is looked up through the selected view's parent; only when it exists and
            // is GONE, meaning loading ended, does the tap close the activity with the exit
            // animation.
            View view = gallery.getSelectedView();
            View probar = null;
            if (view != null)
                probar = ((View) view.getParent())
                        .findViewById(R.id.picture_view_item_progress);
            if (probar != null && probar.getVisibility() == View.GONE) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, R.anim.watch_activity_out_anim);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            View view = gallery.getSelectedView();
            if (view != null) {
                final MyImageView imageView = (MyImageView) ((View) view.getParent())
                        .findViewById(R.id.picture_view_item_image);
                // Saving is silently refused when the page has no source tag or external storage
                // is not mounted.
                if (imageView.getTag() == null
                        || imageView.getTag().equals("")
                        || !Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage("确定要保存这张图片吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The target folder recipeapp/photo under external storage is
                                // created on demand before each save.
                                File file = new File(Environment
                                        .getExternalStorageDirectory().getPath()
                                        + "/recipeapp/photo");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }

                                // Remote tags are mapped to the file the URL helper caches them
                                // under, so only images already downloaded can be saved; a missing
                                // source file gives the failure toast.
                                String sourcePath = (String) imageView.getTag();
                                if (sourcePath.contains("http://") || sourcePath.contains("https://")) {
                                    sourcePath = UrlImageViewHelper.getImagePathForUrl(sourcePath);
                                }
                                File sourceFile = new File(sourcePath);
                                if (sourceFile.exists()) {
                                    // Names are IMG- plus year, month, day, hour, minute and
                                    // second, then .jpg, so two saves within the same second
                                    // target the same file name.
                                    SimpleDateFormat formatter = new SimpleDateFormat(
                                            "yyyyMMddHHmmss", Locale.CHINA);
                                    String fileName = "IMG-"
                                            + formatter.format(new Date())
                                            + ".jpg";
                                    File targetFile = new File(Environment.getExternalStorageDirectory().getPath() + "/recipeapp/photo/"
                                            + fileName);
                                    try {
                                        // Copy errors are caught and reported with a failure
                                        // toast.
                                        FileUtils.copyFile(sourceFile, targetFile);
                                        UiUtils.showToast(mActivity,
                                                "图片保存到 " + targetFile.getPath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        UiUtils.showToast(mActivity,
                                                "保存图片失败");
                                    }
                                } else {
                                    UiUtils.showToast(mActivity,
                                            "保存图片失败");
                                }
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }

}
