/*
 * Calls SpriteApi.syncUploadRecipePDFToBaiduPcs directly for recipe 3007 with an access token, and
 * checks that the callback receives the remote path of the uploaded PDF from the local
 * RecipeServer.
 */
package com.solvalor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvalor.AppDriver;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server methods that no screen calls, against the server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteApiTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void recipePdfGoesToTheCloudDriveOfTheToken() {
        // Filled by whichever callback runs, so a non-null value means the call has finished.
        Object[] answer = new Object[1];
        SpriteApi.syncUploadRecipePDFToBaiduPcs(RuntimeEnvironment.getApplication(), "3007", "token-of-xiaochu", new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                answer[0] = obj;
            }

            @Override
            public void onFailer(int error_code) {
                answer[0] = error_code;
            }
        });
        // A bare AppDriver only pumps the app until the answer arrives, for up to 10 s.
        assertTrue(new AppDriver().runUntil(() -> answer[0] != null, 10000));
        // The expected path ends in the recipe's title followed by .pdf.
        assertEquals("/apps/sprite/糖醋排骨.pdf", answer[0]);
    }
}
