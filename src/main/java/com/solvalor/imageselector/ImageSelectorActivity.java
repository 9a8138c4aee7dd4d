/*
 * Shows the device's media-store images in a grid and returns the chosen paths. start passes the
 * maximum count, the camera flag and any preselected paths, and onCreate reads them, loads every
 * image newest first into one Folder and builds the grid. The adapter shifts positions by one when
 * the camera cell is shown. A tap toggles selection within maxSelect, the done button returns the
 * current list, and a successful camera shot returns only that photo. The pending camera file's
 * path survives recreation through saved state.
 */
package com.solvalor.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvalor.activity.BaseActivity;
import com.solvalor.imageselector.entry.Folder;
import com.solvalor.imageselector.entry.Image;
import com.solvalor.sprite.R;
import com.solvalor.utils.ChoosePictureUtils;

import java.io.File;
import java.util.ArrayList;

import app.media.ImageLoader;
import app.ui.util.UiUtils;

/**
 * 图片选择器：列出媒体库中的图片（可带拍照入口），最多选 maxSelect 张，
 * 以 select_result（路径列表）返回给调用者
 */
public class ImageSelectorActivity extends BaseActivity {

    /**
     * Key under which the result Intent carries the ArrayList<String> of chosen paths.
     */
    public static final String EXTRA_RESULT = "select_result";
    private static final String EXTRA_MAX_SELECT = "max_select";
    private static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final String EXTRA_SELECTED = "selected";
    /**
     * Request code for the camera started from this screen; it is separate from the caller's
     * requestCode given to start.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * Saved-state key for the pending photo file, because the activity can be recreated while the
     * camera is in front.
     */
    private static final String KEY_CAMERA_FILE = "camera_file";

    private int maxSelect;
    private boolean showCamera;
    /**
     * The one folder that holds every loaded image; its constructor argument is the display name.
     */
    private final Folder allImages = new Folder("全部图片");
    /**
     * The paths currently chosen; the done button returns this same list object.
     */
    private ArrayList<String> selected;
    private File cameraFile;
    private Button doneButton;
    private ImageAdapter adapter;

    /**
     * The result reaches the caller's onActivityResult under requestCode, with RESULT_OK and
     * EXTRA_RESULT. A null selected list is accepted, and the screen then starts with nothing
     * chosen.
     */
    public static void start(Activity activity, int maxSelect, boolean showCamera, int requestCode, ArrayList<String> selected) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT, maxSelect);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putStringArrayListExtra(EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isBannerVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first, so that onActivityResult, which can arrive right after recreation, still
        // finds the photo file.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString(KEY_CAMERA_FILE);
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
        // Defaults are one image and no camera cell.
        maxSelect = getIntent().getIntExtra(EXTRA_MAX_SELECT, 1);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        // Preselected paths are kept even when they aren't in the media store, and they count
        // toward maxSelect.
        selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        setContentView(R.layout.image_selector_layout);

        ImageView backButton = (ImageView) findViewById(R.id.base_banner_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.base_banner_title_text)).setText("选择图片");
        doneButton = (Button) findViewById(R.id.base_banner_right_button);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setBackgroundResource(R.drawable.btn_red);
        // Returns the current selection as it stands, with RESULT_OK even when it is empty.
        doneButton.setOnClickListener(v -> finishWith(selected));
        updateDoneButton();

        // Loaded before the adapter is created, so the grid's first count already includes every
        // image.
        loadImages();
        GridView gridView = (GridView) findViewById(R.id.image_selector_grid);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell only when showCamera is set; any other position
                // maps to an image through getItem's offset.
                if (showCamera && position == 0) {
                    openCamera();
                    return;
                }
                String path = adapter.getItem(position).getPath();
                // Tapping a chosen path removes it. With maxSelect 1, a new tap replaces the
                // earlier choice. Otherwise paths are added up to the limit; with maxSelect 3 and
                // three already chosen, a fourth tap only shows a toast.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (maxSelect == 1) {
                    selected.clear();
                    selected.add(path);
                } else if (selected.size() < maxSelect) {
                    selected.add(path);
                } else {
                    UiUtils.showToast(ImageSelectorActivity.this, "最多选择" + maxSelect + "张图片");
                }
                updateDoneButton();
                // Redraws the grid so each cell's selected mark matches the list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 按添加时间倒序读取媒体库中的图片
     */
    private void loadImages() {
        // Only the path and date-added columns are read, newest first, so indexes 0 and 1 below
        // follow this projection.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows without a path, or whose file is gone from disk, are skipped.
            if (path != null && new File(path).exists()) {
                // DATE_ADDED is in seconds, so it is multiplied by 1000 to store milliseconds in
                // Image.
                allImages.addImage(new Image(path, cursor.getLong(1) * 1000));
            }
        }
        cursor.close();
    }

    private void updateDoneButton() {
        // Shows the selected count over the maximum, for example 2 of 9.
        doneButton.setText("完成(" + selected.size() + "/" + maxSelect + ")");
    }

    private void openCamera() {
        // A null file ends the attempt with a toast. Otherwise onActivityResult later looks for
        // the photo at this file.
        cameraFile = ChoosePictureUtils.newCameraFile();
        if (cameraFile == null) {
            UiUtils.showToast(this, "存储卡不可用");
            return;
        }
        Intent intent = ChoosePictureUtils.cameraIntent(this, cameraFile);
        // With no app able to handle the intent, startActivityForResult would throw, so a toast is
        // shown instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            UiUtils.showToast(this, "没有可用的相机");
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pending photo file is saved. On recreation the selection is rebuilt from the
        // starting Intent, so taps made before that are not kept.
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result bypasses the grid: a successful shot whose file exists returns a
        // one-item list, whatever the current selection or maxSelect. A cancel or a missing file
        // leaves the selector open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            ArrayList<String> result = new ArrayList<>();
            result.add(cameraFile.getAbsolutePath());
            finishWith(result);
        }
    }

    /**
     * Sets RESULT_OK with the path list under EXTRA_RESULT, then closes the activity.
     */
    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Adapter over allImages, with an optional camera cell in front.
     */
    class ImageAdapter extends BaseAdapter {

        private ArrayList<Image> images() {
            // An empty list stands in when the folder returns null, so counting and lookup still
            // work.
            return allImages.getImages() == null ? new ArrayList<Image>() : allImages.getImages();
        }

        @Override
        public int getCount() {
            // For example, 10 images with the camera cell give 11 cells.
            return images().size() + (showCamera ? 1 : 0);
        }

        @Override
        public Image getItem(int position) {
            // With the camera cell, position 1 maps to image 0. Position 0 would map to index -1,
            // so callers handle the camera cell before calling this.
            return images().get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new cell is inflated only when there is no recycled one to reuse; both
                // branches below reset the image and the label.
                convertView = getLayoutInflater().inflate(R.layout.image_selector_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image_selector_item_image);
            TextView label = (TextView) convertView.findViewById(R.id.image_selector_item_label);
            if (showCamera && position == 0) {
                // Clears any picture left over from a recycled cell.
                image.setImageDrawable(null);
                label.setText("拍照");
                label.setVisibility(View.VISIBLE);
            } else {
                String path = getItem(position).getPath();
                ImageLoader.displayPlain(ImageSelectorActivity.this, path, image, 0);
                label.setText("已选");
                // The label serves as the selection mark and is visible only for paths in
                // selected.
                label.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }
    }
}
