/*
 * Holds process-wide app state in static fields. init stores the Application, storage type and log
 * flag, then reads the screen size. Most getters use isNotReady as a guard and return null or a
 * negative code until init has run with storageType 1 or 2. Package and device values are read
 * lazily from PackageManager or Build, URL-encoded as UTF-8 and cached in their fields; a failed
 * lookup leaves the field unset, so the next call tries again. setBridge stores an object and
 * session strings, and getFieldValue/setFieldValue read or write that object's declared fields by
 * name through reflection.
 */
package app.runtime;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

public class AppRuntime {
    /**
     * Set only by init; every isNotReady check starts by testing this for null.
     */
    private static Application application;//上下文

    private static int screenHeight;//手机屏幕高度
    private static int screenWidth;//手机屏幕宽度
    /**
     * 0 doubles as "not read yet", so getVersionCode asks PackageManager again on each call while
     * the stored code is 0.
     */
    private static int versionCode = 0;
    /**
     * Only 1 or 2 passes isNotReady, and the directory arrays are indexed with it directly.
     */
    private static int storageType;//应用类型：1 msc，2 精灵

    private static String platform;//平台：sprite_android
    private static String appId;//应用ID
    private static String osVersion;//客户端os的版本
    private static String deviceModel;//设备型号
    private static String sessionId;//sessionID
    private static String sessionName;//session name

    private static String versionName;//版本名称
    private static String metaValue;//元数据
    /**
     * The key whose lookup produced metaValue; getMetaData changes both together.
     */
    private static String metaKey;
    private static String packageName;//包名
    public static String defaultSeed = "1234567890";
    private static boolean isLogDebug = true;//调试模式开关
    private static String downloadDir = "cookbook/download/apk/";

    /**
     * The object handed to setBridge; getFieldValue and setFieldValue reflect on its runtime
     * class.
     */
    private static Object reflectTarget;

    /**
     * getCameraPath reads only slot 1 or 2, since isNotReady has already rejected any other
     * storageType, and appends the entry to the external storage root.
     */
    public static final String cameraDirs[] = {
            "",
            "/cookbook/msc/camera/",
            "/cookbook/sprite/camera/"
    };


    // 按应用类型索引，其长度也决定应用类型的有效范围
    private static final byte[][] keyBytes = {
            {},
            new byte[16],//msc
            new byte[16]//精灵
    };

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Only the value of the last key asked for is cached. A missing key leaves metaValue null, so
     * the next call looks it up again.
     */
    public static String getMetaData(String key) {
        if (isNotReady()) {
            return null;
        }
        if (metaValue == null || !key.equals(metaKey)) {
            // metaKey is recorded before the lookup, so a key that is missing or fails still
            // leaves metaValue null and the next call repeats the lookup.
            metaKey = key;
            metaValue = null;
            try {
                PackageManager pm = application.getPackageManager();
                ApplicationInfo applicationInfo;
                applicationInfo = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares no meta-data, so that case yields
                // null instead of throwing.
                Object value = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
                if (value != null) {
                    // toString turns non-string values into text, e.g. an integer 42 in the
                    // manifest comes back as "42".
                    metaValue = value.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaValue;
    }

    /***
     * @param application 上下文
     */
    public static void init(Application application, int storageType, boolean isRelease) {
        AppRuntime.application = application;
        AppRuntime.storageType = storageType;
        // Release builds switch logging off; debug builds keep it on.
        AppRuntime.isLogDebug = !isRelease;
        // Runs last because initScreen checks isNotReady, which needs application and storageType
        // already stored; with an invalid storageType the screen size stays 0.
        initScreen();
    }


    /**
     * Needs no init, but hasSessionId still answers false until init has stored the Application.
     */
    public static void setBridge(Object bridge, String id, String name) {
        AppRuntime.reflectTarget = bridge;
        AppRuntime.sessionId = id;
        AppRuntime.sessionName = name;
    }

    /**
     * Returns true only when a field declared directly on the bridge's runtime class exists and
     * accepts the value; getDeclaredField does not see inherited fields. A value of the wrong
     * type, such as a String for an int field, raises IllegalArgumentException and gives false.
     */
    public static boolean setFieldValue(String fieldName, Object fieldValue) {
        if (fieldName == null || fieldName.equals("")) {
            return false;
        }
        Field field = null;
        if (reflectTarget == null) {
            return false;
        }
        Class<?> targetClass = reflectTarget.getClass();
        if (targetClass == null) {
            return false;
        }
        try {
            field = targetClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field == null) {
            return false;
        }
        try {
            field.set(reflectTarget, fieldValue);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Null comes back both for every failure and for a field that really holds null, so callers
     * cannot tell them apart; a primitive field comes back boxed, e.g. an int 5 as Integer 5.
     */
    public static Object getFieldValue(String fieldName) {
        Object fieldValue = null;
        if (fieldName == null || fieldName.equals("")) {
            return null;
        }
        Field field = null;
        if (reflectTarget == null) {
            return null;
        }
        Class<?> targetClass = reflectTarget.getClass();
        if (targetClass == null) {
            return null;
        }
        try {
            field = targetClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field == null) {
            return null;
        }
        try {
            fieldValue = field.get(reflectTarget);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    public static String getPackageName() {
        if (isNotReady()) {
            return null;
        }
        // Cached after the first success; URLEncoder keeps letters, digits, '.' and '_', so a
        // normal package name comes back unchanged.
        if (packageName == null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo;
                packageInfo = packageManager.getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                packageName = URLEncoder.encode(packageInfo.packageName, "utf-8");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }

    /**
     * app版本号
     *
     * @return
     */
    public static int getVersionCode() {
        // No isNotReady guard here, so init must already have stored the Application.
        if (versionCode == 0) {
            try {
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo;
                packageInfo = packageManager.getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    /**
     * app版本名称
     *
     * @return
     */
    public static String getVersionName() {
        if (isNotReady()) {
            return null;
        }
        if (versionName == null) {
            try {
                PackageManager packageManager = application.getPackageManager();
                PackageInfo packageInfo;
                packageInfo = packageManager.getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                // Spaces become '+', e.g. "2.1 beta" is returned as "2.1+beta".
                versionName = URLEncoder.encode(packageInfo.versionName, "utf-8");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * 获取手机网络类型
     *
     * @return
     */
    public static int getNetworkType() {
        if (isNotReady()) {
            return -1; //"请在application中执行AppRuntime.init"
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return -2;//"系统没有这个对象(ConnectivityManager)"
        }
        NetworkInfo activeNetworkInfo = null;
        try {
            // getActiveNetworkInfo throws SecurityException without the network-state permission,
            // which lands in the generic branch as -4.
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -3;//"空指针异常"
        } catch (Exception e) {
            e.printStackTrace();
            return -4;//"未知异常"
        }
        if (activeNetworkInfo == null) {
            return -5;//"网络连接对象为空(没有网络)"
        }
        // A connected mobile link returns TYPE_MOBILE (0) and Wi-Fi returns TYPE_WIFI (1); every
        // other outcome, including -999, is negative, so a result of 0 or more means a usable
        // connection.
        if (activeNetworkInfo.isConnected()) {
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE://表示当前网络类型是移动
                    return ConnectivityManager.TYPE_MOBILE;
                case ConnectivityManager.TYPE_WIFI://表示当前网络类型是WIFI
                    return ConnectivityManager.TYPE_WIFI;
                default:
                    return -999;//"未知网络类型"
            }
        } else {
            return -6;//"当前无网络连接"
        }
    }

    /**
     * 手机型号
     *
     * @return
     */
    public static String getDeviceModel() {
        // Needs no init; Build.MODEL "Model X 1" is cached as "Model+X+1".
        if (deviceModel == null) {
            try {
                deviceModel = URLEncoder.encode(Build.MODEL, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceModel;
    }

    public static Object getBridge() {
        return reflectTarget;
    }

    /**
     * 手机版本号
     *
     * @return
     */
    public static String getOsVersion() {
        // Needs no init; a release string such as "13" passes through encoding unchanged.
        if (osVersion == null) {
            try {
                osVersion = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return osVersion;
    }

    public static String getBaiduFrom() {
        // Reads key "from" from a private SharedPreferences file and gives "" when it is absent;
        // there is no isNotReady guard, so init must have run.
        return application.getSharedPreferences("open_from_baidu_applink", Context.MODE_PRIVATE).getString("from", "");
    }

    public static String getSeed() {
        // Both getters read the public defaultSeed, so reassigning that field changes what each
        // returns.
        return getDefaultSeed();
    }

    public static String getSessionId() {
        // An unset session comes back as "" so callers need no null check; getSessionName does the
        // same.
        return sessionId != null ? sessionId : "";
    }

    public static String getSessionName() {
        return sessionName != null ? sessionName : "";
    }

    public static String getDefaultSeed() {
        return defaultSeed;
    }




    public static final String getAppId() {
        if (isNotReady()) {
            return null;//"请在application中执行AppRuntime.init"
        }
        // A fixed string is cached on the first call after init; before init this returns null.
        if (appId == null) {
            appId = "YOUR_APP_ID";
        }
        return appId;
    }

    public static final String getPlatform() {
        if (isNotReady()) {
            return null;
        }
        if (platform == null) {
            platform = "sprite_android";
        }
        return platform;
    }

    /**
     * Relative suffixes indexed by storageType and returned by getCacheDir as they are; nothing
     * joins them to a storage root.
     */
    private static final String cacheDirs[] = {
            "",
            "/cookbook/cookbook/cache/",
            "/cookbook/sprite/cache/"
    };

    /**
     * Indexed by storageType and returned by getCameraDir.
     */
    private static final String cacheDirsAlt[] = {
            "",
            "/cookbook/cookbook_cache/",
            "/sprite/sprite_cache/"
    };

    public static final String getCameraDir() {
        if (isNotReady()) {
            return null;
        }
        // e.g. storageType 2 gives "/sprite/sprite_cache/".
        return cacheDirsAlt[storageType];
    }

    public static final String getCacheDir() {
        if (isNotReady()) {
            return null;
        }
        // e.g. storageType 1 gives "/cookbook/cookbook/cache/".
        return cacheDirs[storageType];
    }


    /**
     * 相机文件保存路径（外部存储根目录下）
     *
     * @return
     */
    public static final String getCameraPath() {
        if (isNotReady()) {
            return null;
        }
        String dir = null;
        // With storage unmounted dir stays null, so null comes back without creating anything.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // e.g. storageType 2 gives the external storage root followed by
            // "/cookbook/sprite/camera/", created if it is absent.
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + cameraDirs[storageType];
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                if (!fileDir.mkdirs()) {//创建文件夹
                    return null;
                }
            }
        }
        return dir;
    }

    /**
     * apk下载根目录
     *
     * @return
     */
    public static String getCachePath() {
        // Needs init(). The result is the app's own external files folder plus
        // "/cookbook/download/apk/", ending with a slash. Returns null if storage is unmounted or
        // mkdirs fails.
        String dir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = application.getExternalFilesDir(null).getAbsolutePath() + "/" + downloadDir;
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                if (!fileDir.mkdirs()) {
                    return null;
                }
            }
        }
        return dir;
    }


    private static void initScreen() {
        if (isNotReady()) {
            return;
        }
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Read once at init; getScreenWidth and getScreenHeight return this snapshot in pixels.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        float xInches = metrics.xdpi;
        float yInches = metrics.ydpi;
    }


    public static boolean isLogEnabled() {
        // True until init is called with isRelease true, because the field starts as true.
        return isLogDebug;
    }

    public static boolean isFeatureOff() {
        // Always returns false.
        return false;
    }

    public static boolean isNotReady() {
        // keyBytes has three rows, so only storageType 1 or 2 passes; init(app, 0, ...) leaves
        // every guarded getter returning null.
        return application == null || (storageType <= 0 || storageType >= keyBytes.length);

    }

    public static boolean hasSessionId() {
        // False before init even if setBridge stored an id; an empty id also counts as absent.
        return application == null ? false : sessionId != null && !sessionId.equals("");
    }
}
