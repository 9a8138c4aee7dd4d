// Stand-in for ShareSDK's Wechat platform class: only NAME, the platform key the app
// hands to ThirdPlatformUtils.
package cn.sharesdk.wechat.friends;

public final class Wechat {

    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
