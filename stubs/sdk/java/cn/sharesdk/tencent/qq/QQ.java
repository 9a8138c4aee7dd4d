// Stand-in for ShareSDK's QQ platform class: only NAME, the platform key the app
// hands to ThirdPlatformUtils.
package cn.sharesdk.tencent.qq;

public final class QQ {

    public static final String NAME = "QQ";

    private QQ() {
    }
}
