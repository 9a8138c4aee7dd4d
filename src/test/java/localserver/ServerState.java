package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * For tests: what the server's stand-in recorded, where the app has no screen that reads it back, and
 * the changes made to its data from elsewhere (another device, a new release).
 */
public final class ServerState {

    private ServerState() {
    }

    /** The feedback it stored, oldest first. */
    public static List<Map<String, String>> feedback(RecipeServer server) {
        synchronized (server.data) {
            return new ArrayList<>(server.data.feedback);
        }
    }

    /** The pai_uploadPai requests it recorded (account deletion among them), oldest first. */
    public static List<Map<String, String>> requests(RecipeServer server) {
        synchronized (server.data) {
            return new ArrayList<>(server.data.requests);
        }
    }

    /** How many times the banner's activity_url was posted to. */
    public static int bannerClicks(RecipeServer server, String adid) {
        synchronized (server.data) {
            return server.data.adClicks.getOrDefault(adid, 0);
        }
    }

    /** A new release: the version code the server offers. */
    public static void release(RecipeServer server, int versionCode) {
        synchronized (server.data) {
            server.data.version.coding = String.valueOf(versionCode);
        }
    }

    /** The user changes their signature on another device. */
    public static void setSign(RecipeServer server, String uid, String sign) {
        synchronized (server.data) {
            server.data.user(uid).plug_sign = sign;
        }
    }
}
