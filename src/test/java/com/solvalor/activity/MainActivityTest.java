/*
 * Launches the app to MainActivity and clicks its tabs, checking after each click which fragment
 * is visible and which tab view is selected. shownFragment scans the support FragmentManager for
 * the first visible fragment. Between a click and its check the driver runs 200 ms so the fragment
 * transaction can complete.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import app.media.DialogUtil;
import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The four tabs of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /**
     * Returns the first visible fragment's class, or null when none is visible; null entries in
     * the fragment list are skipped.
     */
    private static Class<?> shownFragment(AppDriver app) {
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    @Test
    public void eachTabOpensItsFragmentAndTheUserCentreNeedsALogin() {
        DialogUtil.putBoolean(RuntimeEnvironment.getApplication(), "CheckAgreement", "state", true);
        AppDriver app = AppDriver.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof MainActivity, 15000));
        assertTrue(shownFragment(app) == HomeFragment.class && app.find(R.id.main_tab01).isSelected());

        app.find(R.id.main_tab02).performClick();
        app.run(200);
        assertTrue(shownFragment(app) == ClassifyFragment.class && app.find(R.id.main_tab02).isSelected());

        // With nobody logged in, main_tab04 is expected to show SettingsFragment and select
        // main_tab05, while main_tab04 stays unselected.
        app.find(R.id.main_tab04).performClick();
        app.run(200);
        assertTrue(shownFragment(app) == SettingsFragment.class && app.find(R.id.main_tab05).isSelected());
        assertFalse(app.find(R.id.main_tab04).isSelected());

        // Returning to the first tab must bring HomeFragment back.
        app.find(R.id.main_tab01).performClick();
        app.run(200);
        assertTrue(shownFragment(app) == HomeFragment.class);
    }
}
