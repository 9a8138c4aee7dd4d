package com.solvalor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvalor.sprite.R;

import localserver.RecipeServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the app in Robolectric against the server's stand-in on 127.0.0.1,
 * from its launcher, prints the screen it reached with its visible texts and saves a PNG of it as
 * target/start.png. -Dstart.accept=true accepts the privacy agreement with the agreement's own button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startServer() {
        RecipeServer server = RecipeServer.start("127.0.0.1", Integer.getInteger("start.port", 0));
        System.setProperty("sprite.server", server.getBaseUrl());
        System.out.println("server: " + server.getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.launch();
        app.run(1000);
        View agree = app.find(R.id.activity_checkagreement_btn_right);
        if (agree != null && agree.isShown() && Boolean.getBoolean("start.accept")) {
            agree.performClick();
        }
        app.runUntil(() -> app.current().getClass().getSimpleName().equals("MainActivity"), 15000);
        app.run(Long.getLong("start.millis", 5000));

        System.out.println("screen: " + app.current().getClass().getName());
        for (String text : app.visibleTexts()) {
            System.out.println("  " + text.replace('\n', ' '));
        }
        View screen = app.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first drawing starts the images' cross-fades; the second shows them finished.
        screen.draw(new Canvas(bitmap));
        app.run(1000);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }
}
