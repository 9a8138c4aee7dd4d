/*
 * One Robolectric test against a local RecipeServer that works with two AppDrivers. The first
 * opens recipe 3007's detail directly and saves its ingredients twice; the second tap must report
 * the recipe as already saved. The second launches the app, opens the user centre's shopping-list
 * page (pager item 5) and checks its single entry against
 * RecipeDetailLandActivityTest.INGREDIENTS. It then opens the recipe from that entry and, once
 * back, deletes it. The test ends by reading RecipeMaterialStore directly to confirm nothing is
 * left stored.
 */
package com.solvalor.activity;

import static com.solvalor.activity.RecipeDetailLandActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import app.telrolor.RecipeMaterialStore;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Saving a recipe's ingredients from its detail, and the shopping-list page of the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void ingredientsAreSavedOnceAndTheShoppingListOpensAndDeletesThem() {
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        // Uses UserCenterFragmentTest's helper, which logs in on its own login screen and waits
        // for the session.
        UserCenterFragmentTest.logIn("xiaochu", "123456");
        AppDriver detail = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class)
                .putExtra("id", "3007"));
        assertTrue(detail.runUntil(() -> text(detail, R.id.recipe_detail_port_title).equals("糖醋排骨"), 10000));
        detail.find(R.id.recipe_detail_port_baocun_material_button).performClick();
        assertTrue(detail.runUntil(() -> "已添加至购物清单".equals(ShadowToast.getTextOfLatestToast()), 5000));
        detail.find(R.id.recipe_detail_port_baocun_material_button).performClick();
        assertTrue(detail.runUntil(() -> "您已经保存过了".equals(ShadowToast.getTextOfLatestToast()), 5000));

        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.main_tab04).performClick();
        assertTrue(app.runUntil(() -> app.find(R.id.user_center_page_main_bottom_material_num) != null
                && text(app, R.id.user_center_page_main_bottom_material_num).equals("1个"), 10000));
        app.find(R.id.user_center_page_main_bottom_material_button).performClick();
        ViewPager pager = app.find(R.id.user_layout_viewpager);
        // Page 5 is the shopping list, because the count rows open pages 1 to 5 in order, as
        // UserCenterFragmentTest's ROWS shows. getItem returns that page's fragment, whose view
        // holds the list.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(5).getView();
        ListView list = page.findViewById(R.id.user_center_page_material_list_lv);
        // the pull-to-refresh header and the load-more footer around the one saved recipe
        assertTrue(app.runUntil(() -> pager.getCurrentItem() == 5 && list.getAdapter() != null
                && list.getAdapter().getCount() == 1 + 2
                && list.findViewById(R.id.user_center_page_material_list_item_title) != null, 10000));
        assertEquals("糖醋排骨", text(list, R.id.user_center_page_material_list_item_title));
        ViewGroup table = list.findViewById(R.id.user_center_page_material_list_item_middle_container);
        Map<String, String> saved = new HashMap<>();
        // Only the even-indexed children are read for a name and a value; the odd ones are
        // skipped. Each name maps to its value, and a repeated name would keep only the last
        // value.
        for (int i = 0; i < table.getChildCount(); i += 2) {
            saved.put(text(table.getChildAt(i), R.id.user_center_page_material_item_item_name),
                    text(table.getChildAt(i), R.id.user_center_page_material_item_item_value));
        }
        assertEquals(RecipeDetailLandActivityTest.INGREDIENTS, saved);

        // Kept in order to tell by identity when the page has replaced its adapter.
        ListAdapter loaded = list.getAdapter();
        list.findViewById(R.id.user_center_page_material_list_item_top_rl).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailActivity
                && text(app, R.id.recipe_detail_port_title).equals("糖醋排骨"), 10000));
        app.current().finish();
        // back on the page, it reloads the list from the store
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity && list.getAdapter() != loaded, 5000));

        list.findViewById(R.id.user_center_page_material_list_item_delete_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two rows left means only the header and footer remain. The page's header count must drop
        // to "0个".
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 2
                && text(page, R.id.user_center_page_top_header_num).equals("0个"), 5000));
        // A new store over the application context reads what is saved, so the ingredients are
        // removed from storage and not only from the screen.
        assertEquals(0, new RecipeMaterialStore(RuntimeEnvironment.getApplication()).getCount());
    }
}
