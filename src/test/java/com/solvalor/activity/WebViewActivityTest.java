/*
 * Launches the app to its agreement screen and clicks the link span whose text is 《隐私政策》. It then
 * checks that the web view loaded the privacy page under the server's base URL, and fetches that
 * page over HTTP to compare it byte for byte with the app's bundled privacy.html asset.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

/**
 * The agreement's links open the help pages, which the server setting points at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The base URL is kept so the test can build the exact URL it expects the web view to load.
     */
    private static String server;

    @BeforeClass
    public static void startServer() {
        server = RecipeServer.start("127.0.0.1", 0).getBaseUrl();
        System.setProperty("sprite.server", server);
    }

    @Test
    public void agreementsPrivacyLinkShowsThePageTheServerServes() throws Exception {
        AppDriver app = AppDriver.launch();
        // No agreement flag is stored, so the launch stops at the agreement screen; a short run
        // lets its message lay out.
        app.run(300);
        TextView message = app.find(R.id.activity_checkagreement_message);
        Spanned text = (Spanned) message.getText();
        // Every clickable span in the message is examined, and each one whose text is exactly
        // 《隐私政策》 gets onClick called directly, as a tap would.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals("《隐私政策》")) {
                link.onClick(message);
            }
        }
        assertTrue(app.runUntil(() -> app.current() instanceof WebViewActivity, 5000));
        String url = shadowOf((WebView) app.find(R.id.base_webview_id)).getLastLoadedUrl();
        assertEquals(server + "/v6/help/privacy_sprite.html", url);
        // The page is read from the live server and the bundled copy from assets, so the two
        // sources must serve the same bytes.
        try (InputStream page = new URL(url).openStream();
             InputStream bundled = RuntimeEnvironment.getApplication().getAssets().open("privacy.html")) {
            assertArrayEquals(bundled.readAllBytes(), page.readAllBytes());
        }
    }
}
