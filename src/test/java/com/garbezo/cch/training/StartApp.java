package com.garbezo.cch.training;

import android.app.Activity;
import android.content.Context;

import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.SplashNewActivity;
import com.garbezo.cch.training.server.TrainingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app in its host, Robolectric, as Android would start it from the launcher,
 * grants the storage permission when asked, follows the app to MainActivity and writes a PNG of each screen under
 * target/screens. Not part of the normal test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TrainingServer.start();
        // the chat room's address setting points at this machine, never at the code's fixed address
        RuntimeEnvironment.getApplication().getSharedPreferences("AVCTraining", Context.MODE_PRIVATE).edit()
                .putString("roomUrl", "wss://localhost:8849").commit();
        ActivityController<SplashNewActivity> splash = AppHost.startSplash();
        AppHost.screenshot(splash.get(), "1-splash");
        AppHost.answerStoragePermission(splash.get(), true);
        Activity main = AppHost.follow(MainActivity.class).get();
        AppHost.idleUntil(() -> false, 3000);
        System.out.println("screen: " + AppHost.screenshot(main, "2-main").getAbsolutePath());
    }
}
