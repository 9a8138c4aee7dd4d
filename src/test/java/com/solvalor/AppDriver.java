package com.solvalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric as Android would: starts the launcher activity from its MAIN/LAUNCHER
 * intent, drives the main looper in step with real time (so the app's handlers, timers and network
 * callbacks run), and starts each activity the app asks for, pausing the one below it.
 */
public class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public static AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts the screen the intent names, as another screen of the app would.
     */
    public static AppDriver open(Intent intent) {
        setUpGraphics();
        // FileProvider keeps the storage roots it first resolved for the whole run, while each test
        // gets its own storage folders: it resolves them again for this test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        AppDriver driver = new AppDriver();
        driver.start(intent);
        return driver;
    }

    /**
     * Native graphics (the start command's mode) set up their JNI constants on the first decode from a
     * file, and two background decodes doing that at once race and abort the JVM; decoding one file on
     * the main thread first sets them up before the app's image loaders start.
     */
    private static void setUpGraphics() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "graphics-setup.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BitmapFactory.decodeFile(file.getPath());
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Drives the app until the condition holds or the time is up; returns whether it holds.
     */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        return condition.getAsBoolean();
    }

    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    private void step() {
        advance();
        follow();
    }

    /** Lets 20 ms pass, in real time and on the main looper. */
    private static void advance() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Starts what the current activity asked for and drops finished activities.
     */
    private void follow() {
        Activity top = current();
        if (top == null) {
            return;
        }
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null) {
            if (!top.isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            start(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                if (i == stack.size() - 1) {
                    controller.pause();
                }
                controller.stop().destroy();
                stack.remove(i);
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the driver from starting the screen that the current activity has just started for a result,
     * and returns its intent: the test answers as that screen would, with
     * shadowOf(current()).receiveResult(intent, resultCode, data), and Android hands the result back.
     */
    public Intent takeStartedForResult() {
        shadowOf(current()).getNextStartedActivity();
        return shadowOf(current()).getNextStartedActivityForResult().intent;
    }

    /**
     * The texts of the visible text views on the current screen, in layout order.
     */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public <T extends View> T find(int id) {
        return current().findViewById(id);
    }

    /**
     * Drives the app like runUntil until it asks to start a screen, and hands that intent back instead
     * of starting it (for another app's screen, which the driver can't start); null if none came.
     */
    public Intent runUntilStarted(long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next == null && System.currentTimeMillis() < end) {
            advance();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }
}
