/*
 * Logs in as a test user, then drives the recipe detail and comment screens against the local
 * server. It covers loading every page of comments, the different actions a tap gives on another
 * user's comment and on one's own, deleting and re-counting, replying, and attaching a picture
 * through a faked image selector. Helpers are shared: row scrolls rows into being before reading
 * them, pick answers the selector, and previewHolds downloads an upload to compare its bytes.
 */
package com.solvalor.activity;

import static com.solvalor.activity.RecipeDetailLandActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import localserver.RecipeServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A recipe's comments: paging, deleting my own, replying to another's, and a comment with a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @BeforeClass
    public static void startServer() {
        // Port 0 takes any free port; previewHolds checks picture addresses against the base URL
        // stored here.
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** xiaochu (uid 1001) logs in on the login screen; the agreement was accepted on an earlier start. */
    @Before
    public void logIn() {
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        UserCenterFragmentTest.logIn("xiaochu", "123456");
    }

    /** From the recipe's detail, 全部评论, until the comments show with the server's count. */
    private static AppDriver openComments(String recipe, String count) {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra("id", recipe));
        // A non-empty title marks the detail as loaded before its comments button is used.
        assertTrue(app.runUntil(() -> text(app, R.id.recipe_detail_port_title).length() > 0, 10000));
        app.find(R.id.recipe_detail_port_all_comment_button).performClick();
        // find returns null until the comment screen's views exist, so each null check comes
        // before the text read it guards. At least one item row must also be present.
        assertTrue(app.runUntil(() -> app.current() instanceof CommentListActivity
                && app.find(R.id.comment_list_header_all_comment) != null
                && text(app, R.id.comment_list_header_all_comment).equals(count)
                && app.find(R.id.comment_list_item_content) != null, 10000));
        return app;
    }

    /** The row showing the comment's text, scrolled into the list's view. */
    private static View row(AppDriver app, String message) {
        ListView list = app.find(R.id.comment_list_id);
        // A ListView only has child views for rows on screen, so each position is selected and
        // given 50 ms to lay out before the attached rows are searched.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            app.run(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView content = row.findViewById(R.id.comment_list_item_content);
                if (content != null && content.getText().toString().equals(message)) {
                    return row;
                }
            }
        }
        fail(message);
        return null;
    }

    private static void tap(AppDriver app, String message) {
        ListView list = app.find(R.id.comment_list_id);
        View row = row(app, message);
        int position = list.getPositionForView(row);
        // Clicks through the list with the row's position and adapter id, as a tap would, so the
        // item click listener runs.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void commentsPageToTheEndMyOwnIsDeletedAndAnothersOffersAReply() {
        AppDriver app = openComments("3001", "29");
        ListView list = app.find(R.id.comment_list_id);
        // the pull-to-refresh header, the count header and the load-more footer around the first page
        assertEquals(20 + 3, list.getAdapter().getCount());
        // Selecting the last row, the load-more footer, makes the list fetch the remaining 9
        // comments.
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 29 + 3, 10000));
        app.run(500);
        // Once all 29 are loaded, the list shows its no-data text.
        assertTrue(app.visibleTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.list_no_data_text)));

        // laozhang's newest comment offers a reply, and no dialog
        tap(app, "可以提前准备，放冰箱冷藏。");
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // An earlier dialog may still be the latest one recorded, so only a dialog that is showing
        // fails this.
        assertTrue(shown == null || !shown.isShowing());
        assertEquals("回复laozhang", ((EditText) app.find(R.id.comment_bottom_edit_text)).getHint().toString());

        // my own comment offers to delete it, and the server no longer counts it
        tap(app, "换成了空气炸锅也可以。");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除吗?", shadowOf(confirm).getMessage().toString());
        // Confirms the deletion; the list then drops to 28 comment rows and the header to 28.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 28 + 3, 10000));
        assertEquals("28", text(app, R.id.comment_list_header_all_comment));
        // Closing and reopening the comments reloads them from the server, which shows the
        // deletion was stored there and not only removed from the list.
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailActivity, 5000));
        app.find(R.id.recipe_detail_port_all_comment_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof CommentListActivity
                && app.find(R.id.comment_list_header_all_comment) != null
                && text(app, R.id.comment_list_header_all_comment).equals("28"), 10000));
    }

    /** A picture in the phone's gallery, as the image selector lists it. */
    static File picture(String name, int color) throws IOException {
        // A 60x40 PNG of one color under DCIM on external storage. The folder is created first
        // because a fresh test storage may not have it.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the file in the image selector that the current screen has just opened. */
    static void pick(AppDriver app, File file) {
        // The driver leaves the selector unstarted and hands back its intent. The result goes back
        // with the chosen path as the only entry under select_result.
        Intent selector = app.takeStartedForResult();
        ArrayList<String> paths = new ArrayList<>(List.of(file.getPath()));
        shadowOf(app.current()).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void replyKeepsItsTargetAndAPictureReachesTheServer() throws IOException {
        // Recipe 3013 starts with 5 comments; each post below must raise the header count by one.
        AppDriver app = openComments("3013", "5");
        // Tapping another user's comment makes the next post a reply to it.
        tap(app, "手残党也学会了。");
        ((EditText) app.find(R.id.comment_bottom_edit_text)).setText("周末我也做");
        app.find(R.id.comment_bottom_edit_button).performClick();
        assertTrue(app.runUntil(() -> text(app, R.id.comment_list_header_all_comment).equals("6"), 10000));
        View reply = row(app, "周末我也做");
        // the comment it answers, with that comment's picture
        assertEquals("zaocan: 手残党也学会了。", text(reply, R.id.comment_list_item_original_content));
        // The answered comment carries a picture, so its image area shows inside the reply row.
        assertTrue(reply.findViewById(R.id.comment_list_item_original_image_layout).isShown());

        File photo = picture("comment.png", Color.RED);
        // The file's bytes are kept before upload so the server's copy can be compared exactly.
        byte[] picked = Files.readAllBytes(photo.toPath());
        app.find(R.id.comment_bottom_edit_image).performClick();
        pick(app, photo);
        ((EditText) app.find(R.id.comment_bottom_edit_text)).setText("成品图");
        app.find(R.id.comment_bottom_edit_button).performClick();
        assertTrue(app.runUntil(() -> text(app, R.id.comment_list_header_all_comment).equals("7"), 10000));
        View withPicture = row(app, "成品图");
        assertTrue(withPicture.findViewById(R.id.comment_list_item_image_layout).isShown());
        // The new comment's own picture must be the upload, stored under the comment kind.
        previewHolds(app, withPicture.findViewById(R.id.comment_list_item_image), "comment", picked);
    }

    /** Taps the picture: the preview opens at its address, an upload on the server that holds the bytes. */
    static void previewHolds(AppDriver app, View picture, String kind, byte[] bytes) throws IOException {
        picture.performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof ImagePreviewActivity, 5000));
        // The preview gets its picture addresses in the paths extra, and the first one is checked.
        String address = app.current().getIntent().getStringArrayListExtra("paths").get(0);
        assertTrue(address, address.startsWith(System.getProperty("sprite.server") + "/upload/" + kind + "/"));
        // Downloading the address from the server and comparing the bytes shows the upload arrived
        // unchanged.
        try (InputStream in = new URL(address).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // Waits until the preview is gone so callers continue on the screen below it.
        app.current().finish();
        assertTrue(app.runUntil(() -> !(app.current() instanceof ImagePreviewActivity), 5000));
    }
}
