package com.solletix.ladress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletix.core.activities.MainActivity;
import com.solletix.core.library.preferences.DeveloperPreferences;
import com.solletix.stubs.storeserver.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (see the README): starts the store stand-in, launches the real app under
 * Robolectric, optionally opens a deep link (-Dopen=URI), prints what the shown screen holds and saves
 * a screenshot to target/screenshots/. Not part of the test run (the pom leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        StoreServer store = new StoreServer(Paths.get(StoreServer.DATA_FILE)).start(0);
        new DeveloperPreferences(RuntimeEnvironment.getApplication()).setApiBaseUrl(store.baseUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String open = System.getProperty("open", "");
        if (!open.isEmpty()) intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(open));
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        File screenshots = new File("target/screenshots");
        screenshots.mkdirs();
        File png = new File(screenshots, (open.isEmpty() ? "launch" : open.replaceAll("\\W+", "_")) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        store.stop();
    }

    /** Runs the main looper until the store's answers have arrived and the launch overlay is gone. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!(view instanceof ViewGroup) || !text.isEmpty() || view.isClickable()) {
            System.out.println(indent + view.getClass().getSimpleName() + text + (view.isClickable() ? " [tap]" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
