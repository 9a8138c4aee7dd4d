/*
 * Opens WatchImageActivity on two pictures from the server at index 1 and waits for the shown
 * picture to finish loading. It then long-presses the gallery, confirms the save dialog, and
 * checks that one file appears in recipeapp/photo on external storage. That file must equal the
 * cached download of the second picture, and the toast must name its path.
 */
package com.solvalor.imagewatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.AppDriver;
import com.solvalor.image.UrlImageViewHelper;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The image viewer: the pictures it is given, and a long press that saves the one showing.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchImageActivityTest {

    /**
     * The base URL is kept so the picture URLs can point at the same server.
     */
    private static String base;

    @BeforeClass
    public static void startServer() {
        base = RecipeServer.start("127.0.0.1", 0).getBaseUrl();
        System.setProperty("sprite.server", base);
    }

    @Test
    public void longPressSavesThePictureShowing() throws Exception {
        // Saving writes to external storage, so its state is set to mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> pictures = new ArrayList<>(List.of(base + "/img/report/7001.png", base + "/img/report/7002.png"));
        // The index extra of 1 makes the viewer open on the second picture, 7002.png.
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), WatchImageActivity.class)
                .putStringArrayListExtra(WatchImageActivity.INTENT_EXTRA_BIG_IMAGE_LIST, pictures)
                .putExtra(WatchImageActivity.INTENT_EXTRA_INDEX, 1));
        // the layout's fragment: its view is the gallery
        PicGallery gallery = (PicGallery) ((WatchImageActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("picture_view_fragment").getView();
        // The picture counts as loaded once the selected item's progress view is GONE.
        assertTrue(app.runUntil(() -> gallery.getSelectedView() != null
                && gallery.getSelectedView().findViewById(R.id.picture_view_item_progress).getVisibility() == View.GONE, 10000));

        long now = SystemClock.uptimeMillis();
        // Only the down event is sent at first, and the dialog must appear while the finger is
        // still held; the up event follows with the same down time.
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("确定要保存这张图片吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button confirms the save.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), "recipeapp/photo");
        // Exactly one file is expected in the folder once the save has run.
        assertTrue(app.runUntil(() -> folder.list() != null && folder.list().length == 1, 3000));
        File[] saved = folder.listFiles();
        assertTrue(app.runUntil(() -> ("图片保存到 " + saved[0].getPath()).equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The saved file must match, byte for byte, the cached file for the second picture's URL,
        // so the save copies the picture that is showing.
        assertArrayEquals(Files.readAllBytes(new File(UrlImageViewHelper.getImagePathForUrl(pictures.get(1))).toPath()),
                Files.readAllBytes(saved[0].toPath()));
    }
}
