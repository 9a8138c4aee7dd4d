/*
 * Drives the shake screen from the launcher: each test goes through MainActivity and its 摇一摇
 * button until a recipe shows. One test gets new recipes from the refresh button and from
 * simulated accelerometer events. It then taps the heart, logs in, favours and unfavours the
 * recipe, and checks the heart drawable and the detail page's label each time. The other test
 * draws recipes until 11 distinct names have been seen, then checks that the history grid holds 10
 * with the newest first and that tapping it opens that recipe. setUp runs before each test, so
 * both tests start with a sensor and the stored agreement flag.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import app.runtime.AppRuntime;
import localserver.RecipeServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The shake screen: a random recipe, another on refresh or shake, favouring it, and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @BeforeClass
    public static void startServer() {
        // Sets sprite.server to the local server's base URL once for the class.
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /** The phone has an accelerometer, and the agreement was accepted on an earlier start. */
    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's SensorManager reports no sensors unless they are added, so without this
        // getDefaultSensor would return null in `shake`.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        DialogUtil.putBoolean(app, "CheckAgreement", "state", true);
    }

    /** From the launcher, Home → 摇一摇, until the first recipe shows. */
    private static AppDriver openShake() {
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        app.find(R.id.home_layout_yaoyao_bt).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof RecommendActivity && shown(app), 10000));
        return app;
    }

    /** A recipe is shown: its name is set and the panels that cover it during a round are gone. */
    private static boolean shown(AppDriver app) {
        // Both conditions are needed: a name can already be set while the left animation panel
        // still covers it during a round.
        return ((TextView) app.find(R.id.shake_recipe_name)).getText().length() > 0
                && !app.find(R.id.shake_anim_image_left).isShown();
    }

    private static String name(AppDriver app) {
        return ((TextView) app.find(R.id.shake_recipe_name)).getText().toString();
    }

    /** Waits out the app's 500 ms filter of repeated requests, then starts a round and waits for a new recipe. */
    private static boolean nextRecipe(AppDriver app, Runnable trigger) {
        String before = name(app);
        // Up to five tries. Each try first waits 600 ms, which is longer than the 500 ms filter,
        // so the trigger is not dropped as a repeat. A try counts as a miss if the same name is
        // still shown after 5 s, for example when the random draw returns the current recipe
        // again.
        for (int round = 0; round < 5; round++) {
            app.run(600);
            trigger.run();
            if (app.runUntil(() -> shown(app) && !name(app).equals(before), 5000)) {
                return true;
            }
        }
        return false;
    }

    private static void shake(SensorManager sensors) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A resting reading with gravity on z, followed by two readings that add 8 on x and y, so
        // consecutive events differ sharply.
        for (float[] values : new float[][] {{0, 0, 9.8f}, {8, 8, 9.8f}, {8, 8, 9.8f}}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
        }
    }

    @Test
    public void refreshAndShakeBringAnotherRecipeAndTheHeartFavoursIt() {
        AppDriver app = openShake();
        assertTrue(nextRecipe(app, () -> app.find(R.id.shake_update_button).performClick()));
        // Taken from the current activity, the same SensorManager that the setUp shadow registered
        // the accelerometer on.
        SensorManager sensors = (SensorManager) app.current().getSystemService(Context.SENSOR_SERVICE);
        assertTrue(nextRecipe(app, () -> shake(sensors)));

        // Without a session, tapping the heart leads to the login screen instead of favouring the
        // recipe.
        app.find(R.id.shake_recipe_collection).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof LoginActivity, 5000));
        ((EditText) app.find(R.id.login_user_name)).setText("xinshou");
        ((EditText) app.find(R.id.login_user_password)).setText("hello123");
        app.find(R.id.login_button).performClick();
        // The login returns to the shake screen, and the session id is polled because it is set
        // asynchronously.
        assertTrue(app.runUntil(() -> app.current() instanceof RecommendActivity && AppRuntime.hasSessionId(), 10000));

        // Kept so the detail page can be matched by title, and so the favourite state is read for
        // this same recipe.
        String recipe = name(app);
        app.find(R.id.shake_recipe_collection).performClick();
        // The drawable is identified by the resource id it was created from, which the Robolectric
        // shadow records.
        assertTrue(app.runUntil(() -> heart(app) == R.drawable.home_fav_select, 10000));
        // The detail page must agree with the favourite state that the heart just set on the
        // server.
        assertEquals("已收藏", detailCollectText(app, recipe));

        app.find(R.id.shake_recipe_collection).performClick();
        assertTrue(app.runUntil(() -> heart(app) == R.drawable.home_fav_normal, 10000));
        assertEquals("收藏", detailCollectText(app, recipe));
    }

    private static int heart(AppDriver app) {
        // getCreatedFromResId returns 0 for a drawable not made from a resource, which matches
        // neither heart id.
        return shadowOf(((android.widget.ImageView) app.find(R.id.shake_recipe_collection)).getDrawable())
                .getCreatedFromResId();
    }

    /** Taps the recipe: its detail opens; returns the detail's favourite label, then goes back. */
    private static String detailCollectText(AppDriver app, String recipe) {
        app.find(R.id.shake_recipe_content_layout).performClick();
        // Also waits for the title to equal the recipe, so an earlier detail screen's title is not
        // read by mistake.
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailActivity
                && ((TextView) app.find(R.id.recipe_detail_port_title)).getText().toString().equals(recipe), 10000));
        String text = ((TextView) app.find(R.id.recipe_detail_port_collect_text)).getText().toString();
        // Finishing the detail returns to the shake screen, so the next heart click finds its
        // views again.
        app.current().finish();
        assertTrue(app.runUntil(() -> app.current() instanceof RecommendActivity, 5000));
        return text;
    }

    @Test
    public void historyKeepsTheLastTenNewestFirst() {
        AppDriver app = openShake();
        Set<String> seen = new LinkedHashSet<>();
        seen.add(name(app));
        String newest = name(app);
        // Repeated names are not counted and do not update `newest`. With 11 distinct recipes the
        // history, capped at 10, must drop one.
        while (seen.size() < 11) {
            assertTrue(nextRecipe(app, () -> app.find(R.id.shake_update_button).performClick()));
            if (seen.add(name(app))) {
                newest = name(app);
            }
        }
        app.find(R.id.shake_history_button).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof RecommendHistoryActivity, 5000));
        GridView grid = app.find(R.id.record_recommend_gridview);
        app.run(200);
        // Eleven distinct recipes were drawn, but only 10 are kept.
        assertEquals(10, grid.getAdapter().getCount());
        TextView first = grid.getChildAt(0).findViewById(R.id.record_recommend_item_text);
        assertEquals(newest, first.getText().toString());

        // Position 0 is the newest entry, and clicking it opens that recipe's detail.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // A copy so the lambda captures an effectively final value.
        String opened = newest;
        assertTrue(app.runUntil(() -> app.current() instanceof RecipeDetailActivity
                && ((TextView) app.find(R.id.recipe_detail_port_title)).getText().toString().equals(opened), 10000));
    }
}
