// Stand-in for ShareSDK's SinaWeibo platform class: only NAME, the platform key the app
// hands to ThirdPlatformUtils.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
