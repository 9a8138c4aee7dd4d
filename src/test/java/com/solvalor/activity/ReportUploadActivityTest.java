/*
 * Logs in user 1004 and writes two solid-colour PNGs to the cache. It opens the upload screen for
 * recipe 3007 with the first PNG, then replaces that photo with the second through a simulated
 * album result. An empty description is rejected with a toast; after text is entered the upload
 * succeeds and the screen finishes. The test then reads recipe 3007's reports back through
 * SpriteApi and compares the newest report's user, note and image bytes with what was picked.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.bean.ReportListBean;
import com.solvalor.bean.ReportListItemBean;
import com.solvalor.core.MSCApp;
import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.imageselector.ImageSelectorActivity;
import com.solvalor.sprite.R;

import app.runtime.AppRuntime;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploading a photo report on a recipe: the description may not be empty; the photo picked in the
 * album and the description reach the server as a report of the recipe.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportUploadActivityTest {

    @BeforeClass
    public static void startServer() {
        // Sets sprite.server to the local server's base URL once for the class.
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /**
     * Writes a 60×40 PNG of one colour. Red and blue give different bytes, so the final comparison
     * tells which photo was uploaded.
     */
    private static File photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pickedPhotoAndDescriptionAreUploadedAsAReport() throws Exception {
        ((MSCApp) RuntimeEnvironment.getApplication()).loadUserInfo(false, "1004");
        // A fresh AppDriver only pumps the looper until the session id set by the login appears.
        assertTrue(new AppDriver().runUntil(AppRuntime::hasSessionId, 10000));
        // The camera and storage permissions are granted before the upload screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File taken = photo("taken.png", Color.RED);
        File picked = photo("picked.png", Color.BLUE);
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ReportUploadActivity.class)
                .putExtra("id", "3007").putExtra("name", "糖醋排骨").putExtra("photo", taken));
        Activity screen = app.current();

        // another photo from the album, handed back as Android would
        app.find(R.id.report_upload_image).performClick();
        // Item 1 of the image dialog must start the album picker; the next two lines confirm this
        // by checking the started activity's class.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Robolectric records started activities instead of running them, so the album intent is
        // taken from the shadow.
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), album.getComponent().getClassName());
        // Delivers RESULT_OK with the picked path as though ImageSelectorActivity had returned it,
        // which replaces the taken photo.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(List.of(picked.getPath()))));

        // The right banner button submits the report; with no description it must only show the
        // toast.
        app.find(R.id.base_banner_right_button).performClick();
        assertTrue(app.runUntil(() -> "描述不能为空".equals(ShadowToast.getTextOfLatestToast()), 3000));
        ((TextView) app.find(R.id.report_upload_edit_text)).setText("第一次做糖醋排骨，酸甜正好");
        app.find(R.id.base_banner_right_button).performClick();
        // Success requires both the toast and the upload screen finishing.
        assertTrue(app.runUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing(), 10000));

        // A one-element array lets the anonymous callback store its result, since a captured local
        // variable cannot be reassigned.
        ReportListBean[] reports = new ReportListBean[1];
        // Requests page "1" with up to "20" reports of recipe 3007; index 0 is taken as the
        // newest.
        SpriteApi.requestReportListData(RuntimeEnvironment.getApplication(), "3007", "1", "20", new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                reports[0] = (ReportListBean) obj;
            }

            @Override
            public void onFailer(int error_code) {
            }
        });
        assertTrue(app.runUntil(() -> reports[0] != null, 10000));
        ReportListItemBean newest = reports[0].report_getRecipeReportList.get(0);
        // The server names uid 1004 "xinshou", the user that loadUserInfo logged in.
        assertEquals("xinshou", newest.username);
        assertEquals("第一次做糖醋排骨，酸甜正好", newest.note);
        // Downloads the stored picture and compares it byte for byte with the picked file. This
        // shows the upload sent the blue album photo unchanged and not the red one.
        try (InputStream in = new URL(newest.pic).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
    }
}
