/*
 * Logs a user in and marks a new message in AppPrefs before launching, then checks the user centre
 * shows the new-message marker. Opening the message list clears that flag; the test pages to the
 * end, opens the recipe the newest message names, and unwinds to MainActivity, where the marker
 * must be hidden. Adapter counts carry two entries besides the messages, so 15 + 2 and 22 + 2
 * stand for 15 and 22 messages.
 */
package com.solvalor.activity;

import static com.solvalor.activity.RecipeDetailLandActivityTest.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.solvalor.AppDriver;
import com.solvalor.core.AppPrefs;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My messages from the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void messagesPageToTheEndOpenARecipeAndClearTheNewFlag() {
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        // Logged in before launch so the app starts with a session.
        UserCenterFragmentTest.logIn("xiaochu", "123456");
        // a push notification came in
        AppPrefs.setMsgStatus(RuntimeEnvironment.getApplication(), true);
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab04).performClick();
        assertTrue(app.runUntil(() -> app.find(R.id.user_center_page_main_message_new) != null
                && app.find(R.id.user_center_page_main_message_new).isShown(), 10000));

        // Tapping the message row opens the list.
        app.find(R.id.user_center_page_main_message_layout).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof MsgListActivity, 5000));
        ListView list = app.find(R.id.msg_list_id);
        // the first page of 15, between the pull-to-refresh header and the load-more footer
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 15 + 2, 10000));
        // Loading the list clears the stored new-message flag.
        assertFalse(AppPrefs.getMsgStatus(RuntimeEnvironment.getApplication()));
        // Selecting the last entry, the load-more footer, asks for the next page; 22 messages in
        // all means the second page brings the remaining 7.
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 22 + 2, 10000));
        app.run(500);
        // Once the last page has loaded the list shows the no-data text.
        assertTrue(app.visibleTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.list_no_data_text)));

        // the newest: chihuo favoured my 蒜蓉西兰花
        list.setSelection(0);
        // Scrolling back to the top brings the newest message into view.
        assertTrue(app.runUntil(() -> app.visibleTexts().contains("chihuo 收藏了你的菜谱《蒜蓉西兰花》"), 5000));
        ((View) app.find(R.id.msg_list_item_content).getParent()).performClick();
        // The message's parent view carries the click that opens the recipe it names.
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailActivity
                && text(app, R.id.recipe_detail_port_title).equals("蒜蓉西兰花"), 10000));
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof MsgListActivity, 5000));
        // Two finishes unwind detail and list back to the main screen.
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 5000));
        // The marker is hidden once the messages have been read.
        assertFalse(app.find(R.id.user_center_page_main_message_new).isShown());
    }
}
