/*
 * Opens SelectConditionsActivity, checks the default flavour, picks another and saves with the
 * banner's right button. Reopening with the same intent shows the saved flavour checked, so the
 * choice outlives the screen that made it.
 */
package com.solvalor.sprite.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing search conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectConditionsActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    /**
     * Returns the radio button the flavour group reports as checked, looked up inside that group.
     */
    private static RadioButton checkedFlavour(AppDriver app) {
        RadioGroup flavours = app.find(R.id.select_condition_flavor_layout);
        return flavours.findViewById(flavours.getCheckedRadioButtonId());
    }

    @Test
    public void chosenFlavourIsCheckedWhenTheScreenReopens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectConditionsActivity.class);
        AppDriver app = AppDriver.open(intent);
        // With nothing chosen yet, the checked flavour is 任意.
        assertEquals("任意", checkedFlavour(app).getText());
        ((RadioGroup) app.find(R.id.select_condition_flavor_layout)).getChildAt(3).performClick();
        app.find(R.id.base_banner_right_button).performClick();
        // Saving closes the screen.
        assertTrue(app.runUntil(() -> app.current() == null, 5000));

        // The same intent opens a new screen, which must restore the saved flavour.
        assertEquals("辣", checkedFlavour(AppDriver.open(intent)).getText());
    }
}
