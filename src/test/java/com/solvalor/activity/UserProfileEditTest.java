/*
 * Edits the first test account's own profile through the user centre and then checks, as a second
 * account, that the server kept each change. The avatar is picked, answered with a crop whose
 * output the test writes itself, and uploaded; the background is picked and uploaded uncropped.
 * The location is chosen through a province list and then a city list, and the signature is saved
 * after one blank attempt is refused. myProfile and asAnotherUser set up the two viewpoints, and
 * choose taps a row of the location list by its name.
 */
package com.solvalor.activity;

import static com.solvalor.activity.RecipeDetailLandActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import app.runtime.AppRuntime;
import app.ui.util.UiUtils;
import localserver.RecipeServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Changing my avatar, background, location and signature from the user centre; another user sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileEditTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** On a phone with its storage mounted, xiaochu (uid 1001) logs in and opens 我的 from the launcher. */
    private static AppDriver myProfile() {
        // A mounted external storage is needed for the picture flows that the avatar and
        // background tests go through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        UserCenterFragmentTest.logIn("xiaochu", "123456");
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab04).performClick();
        assertTrue(app.runUntil(() -> app.visibleTexts().contains("xiaochu"), 10000));
        return app;
    }

    /** xinshou logs in and opens xiaochu's profile, as the server has it. */
    private static AppDriver asAnotherUser() {
        UserCenterFragmentTest.logIn("xinshou", "hello123");
        // A bare AppDriver is used only to pump the app until the session belongs to uid 1004, the
        // second account, so the profile below is loaded as that user and not as the previous one.
        assertTrue(new AppDriver().runUntil(() -> "1004".equals(AppRuntime.getSessionId()), 10000));
        AppDriver other = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                .putExtra("uid", "1001"));
        assertTrue(other.runUntil(() -> other.visibleTexts().contains("xiaochu"), 10000));
        return other;
    }

    @Test
    public void pickedAvatarIsCroppedAndBackgroundUploadedAndOthersSeeThem() throws IOException {
        AppDriver app = myProfile();
        app.find(R.id.user_center_layout_user_icon).performClick();
        // A blue avatar.png is handed to the picker through the shared helper, and the app answers
        // by asking for a crop.
        CommentListActivityTest.pick(app, CommentListActivityTest.picture("avatar.png", Color.BLUE));
        // the crop writes the square it cut where the app asked
        Intent crop = app.takeStartedForResult();
        // The crop is started for a result, and its EXTRA_OUTPUT URI is where the app expects the
        // cut square.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] cropped = Files.readAllBytes(CommentListActivityTest.picture("cropped.png", Color.CYAN).toPath());
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                .openOutputStream(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(cropped);
        }
        // The result intent is empty, so the app has to read the crop from the output URI it
        // chose; the success toast confirms the upload.
        shadowOf(app.current()).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertTrue(app.runUntil(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        File background = CommentListActivityTest.picture("background.png", Color.GREEN);
        // The background is not cropped, so the bytes the other user sees must equal the picked
        // file unchanged; they are read before the pick.
        byte[] picked = Files.readAllBytes(background.toPath());
        app.find(R.id.user_center_layout_top_bg).performClick();
        CommentListActivityTest.pick(app, background);
        assertTrue(app.runUntil(() -> "背景更新成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the toasts leave no thread behind them
        assertFalse(Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(UiUtils.class.getName()))));

        AppDriver other = asAnotherUser();
        // The avatar preview must hold the cropped bytes and the background preview the original
        // ones, which shows each upload went to its own slot.
        CommentListActivityTest.previewHolds(other, other.find(R.id.user_center_layout_user_icon), "avatar", cropped);
        CommentListActivityTest.previewHolds(other, other.find(R.id.user_center_layout_top_bg), "bg", picked);
    }

    /** Taps the row with the name in the location list. */
    private static void choose(AppDriver app, String name) {
        ListView list = app.find(R.id.user_modify_location_listivew_id);
        // Waits for an adapter with at least one row laid out; a list with no rows fails here
        // after 5 s.
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.user_modify_location_item_name).equals(name)) {
                // The child index counts from the first visible row, so the adapter position is
                // the first visible position plus i; for example, first visible 3 and child 2 give
                // position 5.
                int position = list.getFirstVisiblePosition() + i;
                // Passing the adapter's item id for that position makes the click match what a
                // real tap on the row would deliver.
                list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
                return;
            }
        }
        // Only rows on screen are searched; a name that is not shown fails the test with the name
        // as the message.
        throw new AssertionError(name);
    }

    @Test
    public void locationAndSignatureAreKeptByTheServerAndAnEmptySignatureIsRefused() {
        AppDriver app = myProfile();
        app.find(R.id.user_center_page_main_position_parent).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof UserModifiLocationActivity, 5000));
        // Keeping the province activity lets the test notice both when the city list is pushed
        // over it and when it is back on top.
        Activity provinces = app.current();
        choose(app, "广东");
        // Choosing a province opens a second location activity for its cities.
        assertTrue(app.runUntil(() -> app.current() != provinces, 5000));
        Activity cities = app.current();
        choose(app, "深圳");
        assertTrue(app.runUntil(() -> app.current() == provinces, 10000));
        // Android hands the city list's result back to the province list
        shadowOf(provinces).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(),
                shadowOf(cities).getResultIntent());
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity
                && app.visibleTexts().containsAll(List.of("广东", "深圳")), 5000));

        app.find(R.id.user_center_page_main_sign_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof UserModifiSignActivity, 5000));
        ((EditText) app.find(R.id.user_modify_sign_edittext)).setText("  ");
        app.find(R.id.base_banner_right_button).performClick();
        assertTrue(app.runUntil(() -> "请填写您的个性签名".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(app.current() instanceof UserModifiSignActivity);
        ((EditText) app.find(R.id.user_modify_sign_edittext)).setText("周末做饭最开心");
        app.find(R.id.base_banner_right_button).performClick();
        // After a real signature is saved, the screen closes and the user centre shows the new
        // text.
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity
                && app.visibleTexts().contains("周末做饭最开心"), 10000));

        AppDriver other = asAnotherUser();
        // No wait is needed here, because asAnotherUser already waited for the profile to load.
        assertTrue(other.visibleTexts().containsAll(List.of("广东", "深圳", "周末做饭最开心")));
    }
}
