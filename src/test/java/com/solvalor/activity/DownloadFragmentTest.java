/*
 * Drives the download screen end to end against a local recipe server: user 1001 is loaded, a
 * DownloadFragment is attached to a bare FragmentActivity, and the banner's right button starts
 * the sync. The test then checks the count label, the database row and the files on disk for
 * recipe 3007. It opens that recipe's row, deletes it through the confirm dialog, and finally asks
 * the server which ids it still records. The steps share the driver, the host activity and the
 * table, so they must run in this order: each check relies on the state the one before left.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.core.MSCApp;
import com.solvalor.core.ResultCallback;
import com.solvalor.core.SpriteApi;
import com.solvalor.db.DownloadDadabaseService;
import com.solvalor.sprite.R;

import app.runtime.AppRuntime;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * My downloads: 同步 fetches the recipes the server records for the user onto the phone; a row
 * opens the recipe; delete removes the row, its files and the server's record.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

    /**
     * Port 0 lets the system choose a free port; the resulting base URL is published as the
     * sprite.server property once, before any test in the class runs.
     */
    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void syncFetchesTheUsersRecipesAndDeleteRemovesOne() throws Exception {
        // xiaochu downloaded 糖醋排骨 (3007) and 麻婆豆腐 (3003) on another phone
        ((MSCApp) RuntimeEnvironment.getApplication()).loadUserInfo(false, "1001");
        AppDriver driver = new AppDriver();
        // The fragment is attached only after a session id exists, so what it loads belongs to
        // user 1001.
        assertTrue(driver.runUntil(AppRuntime::hasSessionId, 10000));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DownloadFragment()).commitNow();
        TextView title = host.findViewById(R.id.base_banner_title_text);
        TextView count = host.findViewById(R.id.download_tab_recipe_num);
        ListView list = host.findViewById(R.id.download_tab_content_id);
        // Before the sync the label reads "0个", so the later "2个" proves the two rows came from
        // the sync and not from earlier state.
        assertEquals("0个", count.getText().toString());

        host.findViewById(R.id.base_banner_right_button).performClick();
        assertTrue(driver.runUntil(() -> title.getText().toString().equals("我的下载") && count.getText().toString().equals("2个"), 15000));
        DownloadDadabaseService table = new DownloadDadabaseService(host);
        // findFilePath maps a recipe id to the path of its stored JSON file; the pictures are
        // expected in the same directory.
        File recipe = new File(table.findFilePath("3007"));
        assertTrue(new String(Files.readAllBytes(recipe.toPath()), "UTF-8").contains("\"title\":\"糖醋排骨\""));
        // Every file in that directory except the recipe file itself counts as a picture.
        File[] pictures = recipe.getParentFile().listFiles((dir, name) -> !name.equals(recipe.getName()));
        assertEquals(2, pictures.length); // the cover and the author's avatar
        assertNotNull(BitmapFactory.decodeFile(pictures[0].getPath()));
        assertNotNull(table.findFilePath("3003"));

        // newest first: 麻婆豆腐, then 糖醋排骨
        int first = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        // first is the child index of the first data row: with one header view and nothing
        // scrolled away it is 1 - 0 = 1, so child first + 1 is the second, older recipe.
        assertEquals("糖醋排骨", ((TextView) list.getChildAt(first + 1).findViewById(R.id.download_list_item_recipe_title)).getText().toString());
        list.getChildAt(first + 1).performClick();
        // The row click starts the detail screen by intent; the intent is taken from the shadow
        // and opened in a driver of its own.
        Intent detail = shadowOf(host).getNextStartedActivity();
        AppDriver opened = AppDriver.open(detail);
        assertTrue(opened.runUntil(() -> ((TextView) opened.find(R.id.recipe_detail_port_title)).getText().toString().equals("糖醋排骨"), 10000));

        list.getChildAt(first + 1).findViewById(R.id.download_list_item_delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The expected adapter size is written as the one remaining recipe plus two further
        // entries; the "1个" label checked next confirms a single recipe.
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 1 + 2, 3000));
        assertEquals("1个", count.getText().toString());
        assertNull(table.findFilePath("3007"));
        // Deleting removes the recipe's whole directory, not just its JSON file.
        assertFalse(recipe.getParentFile().exists());
        driver.run(1000); // the delete goes to the server in the background
        List<String> server = new ArrayList<>();
        // Called with an empty id list and uid 1001; onSuccess receives the ids the server answers
        // with, cast to a list of strings.
        SpriteApi.recipeDownSyn(host, new ArrayList<>(), "1001", new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object ids) {
                server.addAll((List<String>) ids);
            }

            @Override
            public void onFailer(int error_code) {
            }
        });
        // The wait ends once any id arrives, so an empty answer from the server makes it time out
        // rather than pass.
        assertTrue(driver.runUntil(() -> !server.isEmpty(), 10000));
        assertEquals(List.of("3003"), server);
    }
}
