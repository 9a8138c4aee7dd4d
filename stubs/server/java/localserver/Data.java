// Stand-in for the app's server (not the real one): the data model, loaded from seed.json and
// changed in memory while the server runs. Callers synchronise on the Data instance.
package localserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Data {

    static final class User {
        String uid, username, password, email, avatar, plug_bg, plug_sign, resideprovince, residecity;
        int sex;
        boolean locked;
        List<String> favRecipes = new ArrayList<>();   // newest first
        List<String> favCollects = new ArrayList<>();  // newest first
        String openKey;              // "qq:openid", "weixin:unionid", ... for third-party users
        long lastLogin;
        boolean deletionRequested;
    }

    static final class Step {
        String pic, bigpic, note;
    }

    static final class Recipe {
        String id, uid, title, cover, message, mainingredient, cuisine, technics, during, level, tips, seasons;
        Map<String, String> cookers = new LinkedHashMap<>();
        Map<String, String> ingredient1 = new LinkedHashMap<>();
        Map<String, String> ingredient2 = new LinkedHashMap<>();
        Map<String, String> ingredient3 = new LinkedHashMap<>();
        List<Step> steps = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        long dateline;
        int viewnum;
        int collnum;   // favourites by people outside the seeded users; seeded users' favourites are added on top
        int week;      // rank in the weekly recommendation, 0 = not recommended
    }

    static final class Collection {
        String id, uid, title, subject, stitle, message, cover;
        long dateline;
        int viewnum, collnum;
        boolean recommend;
        List<String> recipes = new ArrayList<>();
    }

    static final class Comment {
        String cid, idtype, id, authorid, message, pic, ccid, cuid, cmessage, befrom;
        long dateline;
    }

    static final class Report {
        String reportid, id, uid, pic, note;
        long dateline;
        int viewnum;
        List<String> likes = new ArrayList<>();   // newest first
    }

    static final class Notice {
        String uid, rid, icon, type, authorid, note1, note2;
        long dateline;
    }

    static final class Banner {
        String adid, cover, subject, descr, type, typetext, subid, url, uid;
    }

    static final class AdForm {
        String type, adid, cover, title, url;
    }

    static final class App {
        String id, appname, appimg, adimg, appintroce, downloadurl, linetime, appplatform, type;
        boolean ad;
    }

    static final class Version {
        String version_number, coding, minversion, message, url, times, expired_time, access_token;
    }

    static final class Category {
        int recordId, categoryId, level, parentId, type, sort, count;
        String name, subject, pinyin;
    }

    static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    // seeded content
    List<User> users = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Recipe> recipes = new ArrayList<>();
    List<Collection> collections = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    List<Notice> notifications = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<AdForm> adForms = new ArrayList<>();
    List<App> apps = new ArrayList<>();
    Map<String, Set<String>> downloads;    // uid -> recipe ids synced for offline use
    Version version;

    // state that only exists while the server runs
    transient Map<String, Upload> uploads;
    transient List<Map<String, String>> feedback;
    transient List<Map<String, String>> requests;      // pai_uploadPai posts (account deletion etc.)
    transient List<List<String>> devices;
    transient Map<String, Integer> adClicks;
    transient Map<String, Map<String, byte[]>> drives;  // access token -> its cloud drive: path -> file
    private transient int lastId;

    static Data load() {
        try (InputStream in = RecipeServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found on the class path");
            Data d = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            d.uploads = new ConcurrentHashMap<>();
            d.feedback = new ArrayList<>();
            d.requests = new ArrayList<>();
            d.devices = new ArrayList<>();
            d.adClicks = new HashMap<>();
            d.drives = new HashMap<>();
            d.lastId = 100000;
            return d;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A fresh id for anything created at run time (users, comments, reports, uploads). */
    String newId() {
        return String.valueOf(++lastId);
    }

    User user(String uid) {
        if (uid == null || uid.isEmpty()) return null;
        for (User u : users) if (u.uid.equals(uid)) return u;
        return null;
    }

    User userByName(String name) {
        for (User u : users) if (u.username.equalsIgnoreCase(name) || (u.email != null && !u.email.isEmpty() && u.email.equalsIgnoreCase(name))) return u;
        return null;
    }

    Recipe recipe(String id) {
        for (Recipe r : recipes) if (r.id.equals(id)) return r;
        return null;
    }

    Collection collection(String id) {
        for (Collection c : collections) if (c.id.equals(id)) return c;
        return null;
    }

    Report report(String id) {
        for (Report r : reports) if (r.reportid.equals(id)) return r;
        return null;
    }

    Comment comment(String cid) {
        for (Comment c : comments) if (c.cid.equals(cid)) return c;
        return null;
    }

    Category categoryById(String categoryId) {
        for (Category c : categories) if (String.valueOf(c.categoryId).equals(categoryId) && c.type != 0) return c;
        return null;
    }

    Banner banner(String adid) {
        for (Banner b : banners) if (b.adid.equals(adid)) return b;
        for (AdForm f : adForms) {
            if (f.adid.equals(adid)) {
                Banner b = new Banner();
                b.adid = f.adid;
                b.subject = f.title;
                b.descr = "";
                return b;
            }
        }
        return null;
    }

    int recipeFavCount(Recipe r) {
        int n = r.collnum;
        for (User u : users) if (u.favRecipes.contains(r.id)) n++;
        return n;
    }

    int collectFavCount(Collection c) {
        int n = c.collnum;
        for (User u : users) if (u.favCollects.contains(c.id)) n++;
        return n;
    }

    int commentCount(String idtype, String id) {
        int n = 0;
        for (Comment c : comments) if (c.idtype.equals(idtype) && c.id.equals(id)) n++;
        return n;
    }

    List<Recipe> recipesOf(String uid) {
        List<Recipe> out = new ArrayList<>();
        for (Recipe r : recipes) if (r.uid.equals(uid)) out.add(r);
        return out;
    }

    List<Report> reportsOf(String uid) {
        List<Report> out = new ArrayList<>();
        for (Report r : reports) if (r.uid.equals(uid)) out.add(r);
        return out;
    }

    Set<String> downloadsOf(String uid) {
        return downloads.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    void notify(String toUid, String rid, String icon, String type, String fromUid, String note1, String note2, long when) {
        if (user(toUid) == null || toUid.equals(fromUid)) return;
        Notice n = new Notice();
        n.uid = toUid;
        n.rid = rid;
        n.icon = icon;
        n.type = type;
        n.authorid = fromUid;
        n.note1 = note1;
        n.note2 = note2 == null ? "" : note2;
        n.dateline = when;
        notifications.add(n);
    }
}
