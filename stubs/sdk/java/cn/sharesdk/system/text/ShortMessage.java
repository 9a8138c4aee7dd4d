// Stand-in for ShareSDK's ShortMessage platform class: only NAME, the platform key the app
// hands to ThirdPlatformUtils.
package cn.sharesdk.system.text;

public final class ShortMessage {

    public static final String NAME = "ShortMessage";

    private ShortMessage() {
    }
}
