/*
 * Checks the recipe shopping-list store under Robolectric: entries saved by recipe id can be
 * found, counted, read back in pages with the newest first, and deleted by id.
 */
package app.telrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvalor.sprite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RecipeMaterialStoreTest {

    @Test
    public void savedShoppingListEntryIsReadBackNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms the app's resources are loaded before the store is used.
        assertEquals("菜谱精灵", context.getString(R.string.app_name));

        RecipeMaterialStore store = new RecipeMaterialStore(context);
        assertFalse(store.exists("12"));
        store.saveMaterial("11", "清蒸鱼", "鲈鱼 1条");
        store.saveMaterial("12", "红烧肉", "五花肉 500克");

        assertTrue(store.exists("12"));
        assertEquals(2, store.getCount());
        // Page 1, with one row per page, holds the last-saved recipe, id 12.
        ArrayList<HashMap<String, String>> page = store.queryPage(1, 1);
        assertEquals(1, page.size());
        assertEquals("红烧肉", page.get(0).get("recipeName"));
        assertEquals("五花肉 500克", page.get(0).get("material"));
        // Page 2 holds the earlier one, so page numbers start at 1.
        assertEquals("11", store.queryPage(2, 1).get(0).get("recipeId"));

        store.deleteByRecipeId("12");
        assertFalse(store.exists("12"));
    }
}
