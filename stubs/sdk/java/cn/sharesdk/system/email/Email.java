// Stand-in for ShareSDK's Email platform class: only NAME, the platform key the app
// hands to ThirdPlatformUtils.
package cn.sharesdk.system.email;

public final class Email {

    public static final String NAME = "Email";

    private Email() {
    }
}
