/*
 * Opens the report list of recipe 3001 against the local server and waits for its rows, each
 * holding two reports. It checks that the recipe name and the reporting users are visible. Tapping
 * the left cell of the first data row must open the newest report's detail.
 */
package com.solvalor.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalor.AppDriver;
import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A recipe's photo reports, two to a row, newest first; a cell opens the report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("sprite.server", RecipeServer.start("127.0.0.1", 0).getBaseUrl());
    }

    @Test
    public void recipesReportsShowAndACellOpensItsReport() {
        AppDriver app = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ReportListActivity.class)
                .putExtra("id", "3001").putExtra("name", "番茄炒蛋"));
        ListView list = app.find(R.id.report_list_layout_id);
        // 8 reports in 4 rows, between the pull-to-refresh header and the load-more footer
        assertTrue(app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + 2, 10000));
        // Lets the list lay out its rows before visibleTexts is read.
        app.run(300);
        assertTrue(app.visibleTexts().containsAll(List.of("番茄炒蛋", "wanfan", "chihuo", "xiaochu")));

        // the first row's left cell: the newest report
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // Cell id 0 is the left cell of the row.
        row.findViewById(0).findViewById(R.id.report_list_item_click_image).performClick();
        // The newest report is identified by its message text.
        assertTrue(app.runUntil(() -> app.current() instanceof ReportDetailActivity
                && ((TextView) app.find(R.id.report_detail_message_id)).getText().toString().equals("第一次做，卖相一般但味道很好。"), 10000));
    }
}
