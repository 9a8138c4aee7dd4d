// Stand-in for Baidu Mobile Statistics' StatService: no statistics are collected, every call does
// nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void autoTrace(Context context, boolean enabled, boolean option) {
    }

    public static void setFeedTrack(MtjConfig.FeedTrackStrategy strategy) {
    }
}
