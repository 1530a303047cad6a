package com.garbezo.cch.training;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.SplashNewActivity;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric: it creates and binds PlayService as Android would, answers the
 * permission request, starts the activities the app asks for, and draws screens to PNG files.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Runs the main looper until the condition holds or the deadline passes; true when it holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The text of the latest toast, plain or with the app's own TextView; null when none showed. */
    public static String latestToast() {
        idleUntil(() -> ShadowToast.getLatestToast() != null, 2000);
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Starts the launcher activity with PlayService ready to be bound; returns the splash controller. */
    public static ActivityController<SplashNewActivity> startSplash() {
        Application app = RuntimeEnvironment.getApplication();
        AppCache.get().setPlayService(null); // a fresh process: the cache is static and outlives a test
        ServiceController<PlayService> service = Robolectric.buildService(PlayService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.get().onBind(new Intent(app, PlayService.class)));
        return Robolectric.buildActivity(SplashNewActivity.class).setup();
    }

    /** Waits for the splash's permission request and answers it. */
    public static void answerStoragePermission(Activity splash, boolean grant) {
        ShadowActivity shadow = shadowOf(splash);
        idleUntil(() -> shadow.getLastRequestedPermission() != null, 5000);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Starts the activity that the app asked for last, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The start as a user sees it: splash, storage permission granted, MainActivity. */
    public static ActivityController<MainActivity> startApp() {
        ActivityController<SplashNewActivity> splash = startSplash();
        answerStoragePermission(splash.get(), true);
        idleUntil(() -> true, 200);
        return follow(MainActivity.class);
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        idleUntil(() -> true, 300);
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
