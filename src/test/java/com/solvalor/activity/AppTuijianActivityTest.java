package com.solvalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * The recommended apps, with the ad apps above them; 下载 saves an app's APK and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTuijianActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void appsShowAndDownloadSavesTheApkAndOpensTheInstaller() throws Exception {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), AppTuijianActivity.class));
        ListView list = app.find(R.id.app_tuijian_listview_id);
        // 6 apps under the pull-to-refresh header and the ad header, above the load-more footer
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6 + 3, 10000));
        app.run(300);
        assertTrue(app.visibleTexts().containsAll(List.of("推荐应用", "厨友社区", "海量菜谱与美食交流", "厨房计时器")));
        assertEquals(3, ((ViewGroup) app.find(R.id.app_adview_viewflipper)).getChildCount());

        View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        first.findViewById(R.id.app_tuijian_app_install).performClick();
        // the installer is another app's screen, which the driver hands back instead of starting
        Intent installer = app.runUntilStarted(10000);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/Download/1.apk"));
        File apk = new File(app.current().getExternalFilesDir(null), "Download/1.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("README.txt") != null);
        }
    }
}
