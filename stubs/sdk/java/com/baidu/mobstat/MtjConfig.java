// Stand-in for Baidu Mobile Statistics' MtjConfig: only the strategy MSCApp hands to
// StatService.setFeedTrack.
package com.baidu.mobstat;

public final class MtjConfig {

    private MtjConfig() {
    }

    public enum FeedTrackStrategy {
        TRACK_SINGLE
    }
}
