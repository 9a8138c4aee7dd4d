// Stand-in for ShareSDK's TencentWeibo platform class: only NAME, the platform key the app
// hands to ThirdPlatformUtils.
package cn.sharesdk.tencent.weibo;

public final class TencentWeibo {

    public static final String NAME = "TencentWeibo";

    private TencentWeibo() {
    }
}
