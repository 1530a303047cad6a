/*
 * Drives the app's main screen jobs under Robolectric against the local TrainingServer, and checks
 * both what each action shows and which activity it starts. Each test seeds the shared preferences
 * (login state, stored ids), starts the app through AppHost, and then polls with AppHost.idleUntil
 * until the asynchronous server replies have reached the views. Started activities are read from
 * the application shadow's queue. startedBy and drain empty that queue first, so a test sees only
 * the starts its own action caused. The server is started before the class and before each test,
 * and the tests that stop it start it again.
 */
package com.garbezo.cch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.MyWebViewActivity;
import com.garbezo.cch.training.activity.NewsManageActivity;
import com.garbezo.cch.training.activity.SplashNewActivity;
import com.garbezo.cch.training.adapter.home.HomeListViewAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.course.activity.OpenFileResourcesActivity;
import com.garbezo.cch.training.dialog.CheckVersionDialog;
import com.garbezo.cch.training.server.TrainingServer;
import com.garbezo.cch.training.voice.activity.AudioActivity;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.model.OnlineMusic;
import com.garbezo.cch.training.voice.service.PlayService;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The main screen jobs (the start and the bottom tabs are in StartTest) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShellJobsTest {
    /**
     * The Robolectric application of the current test: its shadow holds the started-activity queue
     * and the permissions, and it sends the push broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** An App whose exitApp only counts: the real one ends in System.exit, which would end the test JVM. */
    public static class ExitCountingApp extends App {
        /**
         * Read through App.app after a cast, so the back tests only work when the application is
         * configured as this class.
         */
        int exits;

        @Override
        public void exitApp() {
            exits++;
        }
    }

    /** Up before the first test's App.onCreate, which asks for the app version. */
    @BeforeClass
    public static void startServerFirst() throws Exception {
        TrainingServer.start();
    }

    @Before
    public void startServer() throws Exception {
        // Runs before every test besides the class-level start, so each test begins with a start
        // call whatever the test before it did to the server.
        TrainingServer.start();
    }

    // ---- home tab ----

    @Test
    public void homeShowsTheSectionsOpensCoursesAndLiveCoursesAndTheNewsIconOpensMessages() {
        // The prefs are written before the app starts so MainActivity already reads a logged-in
        // user 7 whose token the server issued.
        logIn(TrainingServer.loginToken("13800000001"));
        MainActivity main = AppHost.startApp().get();
        ListView list = homeList(main);
        // Row 0 holds the first of the nine sections the server sends.
        assertEquals("推荐课程", ((TextView) list.getChildAt(0).findViewById(R.id.home_title_tv)).getText().toString());
        // Loading the home data is expected to store the organisation id "1".
        assertEquals("1", prefs().getString("defaultOID", ""));
        View badge = main.findViewById(R.id.img_news_unread);
        // The unread badge depends on a second request for the logged-in user, so it is polled for
        // up to 5 s rather than read at once.
        assertTrue(AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 5000));

        GridView grid = list.getChildAt(0).findViewById(R.id.home_item_gridView);
        // The first grid cell is clicked with item position 0 and id 0.
        Intent course = startedBy(() -> grid.performItemClick(grid.getChildAt(0), 0, 0));
        assertEquals(CourseDetailNewActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(101, course.getIntExtra("courseID", 0));
        // The same detail screen serves both rows: detailsType 1 goes with courseID 101, and
        // detailsType 2 goes with liveID 202 and a liveStatus.
        assertEquals(1, course.getIntExtra("detailsType", 0));

        // Row 1 is the live section; its items are in a nested ListView.
        ListView live = list.getChildAt(1).findViewById(R.id.home_banner_item);
        Intent liveCourse = startedBy(() -> live.performItemClick(live.getChildAt(0), 0, 0));
        assertEquals(CourseDetailNewActivity.class.getName(), liveCourse.getComponent().getClassName());
        assertEquals(202, liveCourse.getIntExtra("liveID", 0));
        assertEquals(2, liveCourse.getIntExtra("detailsType", 0));
        assertEquals(1, liveCourse.getIntExtra("liveStatus", -1));

        Intent news = startedBy(() -> main.findViewById(R.id.organization_icon_rl).performClick());
        assertEquals(NewsManageActivity.class.getName(), news.getComponent().getClassName());
    }

    @Test
    public void everyTempletRowShowsItsSectionAndTheNarrowTextBannerPutsTheNameInTheTitle() {
        ListView list = homeList(AppHost.startApp().get());
        // Titles in adapter order, so index p is both the adapter position and the expected title.
        String[] names = {"推荐课程", "直播", "精品专辑", "书架", "热门", "新课", "音频", "写作", "精选"};
        for (int p = 0; p < names.length; p++) {
            // setSelection scrolls row p into view. Its child index is p minus the first visible
            // position: with position 3 first and p = 5, the row is child 2.
            list.setSelection(p);
            // An always-true condition with a 100 ms limit lets pending layout work run before the
            // children are read.
            AppHost.idleUntil(() -> true, 100);
            View row = list.getChildAt(p - list.getFirstVisiblePosition());
            assertEquals(names[p], ((TextView) row.findViewById(R.id.home_title_tv)).getText().toString());
            if (p == 7) { // templet 8: course 104 first
                View item = ((ListView) row.findViewById(R.id.home_banner_item)).getChildAt(0);
                assertEquals("公文写作", text(item, R.id.home_narrow_banner_title_tv));
                assertEquals("陈老师", text(item, R.id.home_narrow_banner_lecturer_tv));
            }
        }
    }

    @Test
    public void homeReloadsAndTheNewsIconFollowsTheAccountAfterLogin() {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = AppHost.startApp();
        ListView list = homeList(controller.get());
        View badge = controller.get().findViewById(R.id.img_news_unread);
        // With no login, the badge stays hidden.
        assertEquals(View.GONE, badge.getVisibility());
        ((HomeListViewAdapter) list.getAdapter()).refresh(new ArrayList<>());
        logIn(TrainingServer.loginToken("13800000001"));
        App.app.setUserIsLogin(true); // as LoginActivity and PersonalActivity leave it
        // Pausing and resuming runs the resume path, which is expected to reload both the home
        // list and the badge for the new account.
        controller.pause().resume();
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 9, 10000));
        assertTrue(AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void homeShowsTheLoadFailureWhenTheServerCannotBeReached() throws Exception {
        // With the server down, every request fails; the finally block starts it again even when
        // an assertion throws.
        TrainingServer.stop();
        try {
            MainActivity main = AppHost.startApp().get();
            TextView hint = main.findViewById(R.id.home_data_hint_tv);
            assertTrue(AppHost.idleUntil(() -> hint.getVisibility() == View.VISIBLE, 10000));
            // The hint shows the app's own load-failure string.
            assertEquals(app.getString(R.string.fail_to_load), hint.getText().toString());
        } finally {
            TrainingServer.start(); // up again for the next test's App.onCreate
        }
    }

    // ---- ad dialog ----

    @Test
    public void adDialogShowsTheAdvertsAndEachModelOpensItsPage() {
        MainActivity main = AppHost.startApp().get();
        ViewPager pager = adPager(main);
        // The server sends three adverts.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false); // the pager then holds all three pages
        Intent file = null;
        Intent course = null;
        Intent url = null;
        // Each laid-out page is clicked and sorted by what it starts: the course detail screen, a
        // web page with type "file", or anything else as the url advert. This keeps the test
        // independent of the order of the pager's children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            Intent opened = startedBy(page::performClick);
            if (opened.getComponent().getClassName().equals(CourseDetailNewActivity.class.getName())) {
                course = opened;
            } else if ("file".equals(opened.getStringExtra("type"))) {
                file = opened;
            } else {
                url = opened;
            }
        }
        // The course advert opens course 101.
        assertEquals(101, course.getIntExtra("courseID", 0));
        assertEquals("url", url.getStringExtra("type"));
        // The url advert carries a full server address.
        assertEquals(TrainingServer.BASE + "files/notes.html", url.getStringExtra("fileUrl"));
        // The url intent is opened in a real MyWebViewActivity to check that its close control
        // finishes it.
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, url).setup().get();
        page.findViewById(R.id.exit_webView_Activity_rl).performClick(); // App.app.removeActivity(this)
        assertTrue(page.isFinishing());
        assertEquals(MyWebViewActivity.class.getName(), file.getComponent().getClassName());
        // The file advert passes "1" as fileUrl instead of an address.
        assertEquals("1", file.getStringExtra("fileUrl"));
        // Copied to a local that is never reassigned, because file itself is reassigned and so
        // cannot be captured by the lambda.
        Intent in = file;
        // Opening the file intent makes MyWebViewActivity start OpenFileResourcesActivity at once,
        // with the server's PDF address in place of the "1".
        Intent document = startedBy(() -> Robolectric.buildActivity(MyWebViewActivity.class, in).setup());
        assertEquals(OpenFileResourcesActivity.class.getName(), document.getComponent().getClassName());
        assertEquals(TrainingServer.BASE + "files/guide.pdf", document.getStringExtra("fileUrl"));
    }

    @Test
    public void adDialogShowsAgainOnlyWhenTheAdvertsChanged() {
        // The first start must show the dialog; adPager fails after 10 s otherwise.
        adPager(AppHost.startApp().get());
        MainActivity same = restartApp();
        homeList(same);
        // An always-false condition waits the full 1.5 s, giving an unwanted dialog time to
        // appear.
        AppHost.idleUntil(() -> false, 1500);
        assertNull(same.getSupportFragmentManager().findFragmentByTag("splashDialogFragment"));
        // A stored advert id that differs from the server's adverts makes the next start treat
        // them as changed, so the dialog must show again.
        prefs().edit().putString("advId", "ResListBean{cover='old', model=2, val='102'}").commit();
        adPager(restartApp());
    }

    @Test
    public void anAdvertThatComesWhileTheAppIsInTheBackgroundShowsWhenItReturns() {
        ActivityController<SplashNewActivity> splash = AppHost.startSplash();
        // Granting storage lets the splash screen move on to MainActivity.
        AppHost.answerStoragePermission(splash.get(), true);
        AppHost.idleUntil(() -> true, 200);
        ActivityController<MainActivity> controller;
        synchronized (TrainingServer.class) { // the server answers once the app is in the background
            // follow picks up the MainActivity that the splash started; it is then paused, its
            // state saved and stopped, as when the app goes to the background.
            controller = AppHost.follow(MainActivity.class).pause().saveInstanceState(new Bundle()).stop();
        }
        MainActivity main = controller.get();
        // The dialog fragment is expected to be added while the activity is still stopped.
        AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("splashDialogFragment") != null, 5000);
        // Bringing the activity back to the front must show the pending dialog with all three
        // adverts.
        controller.restart().resume();
        assertEquals(3, adPager(main).getAdapter().getCount());
    }

    // ---- logged-in refresh ----

    @Test
    public void loggedInStartRefreshesTheUserSendsThePushIdAndPostsStatistics() throws Exception {
        TrainingServer.stop();
        // The server is started afresh before the token below is issued.
        TrainingServer.start();
        logIn(TrainingServer.loginToken("13800000001"));
        // An old nickname is stored so the later check proves a refresh, and reg-7 is the push id
        // the start is expected to send for user 7.
        prefs().edit().putString("userNickName", "旧昵称").putString("RegistrationID", "reg-7").commit();
        // Granting these permissions up front means the start asks for none of them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        AppHost.startApp();
        assertTrue(AppHost.idleUntil(() -> "小明".equals(prefs().getString("userNickName", "")), 10000));
        // The server's birthday is stored as a long.
        assertEquals(631152000000L, prefs().getLong("userBirthday", 0));
        assertTrue(AppHost.idleUntil(() -> {
            // The server's record of user 7 must end up with jpushid "reg-7"; a missing or JSON
            // null value counts as not yet sent.
            JsonElement id = TrainingServer.user(7).get("jpushid");
            return id != null && !id.isJsonNull() && "reg-7".equals(id.getAsString());
        }, 5000));
        // The start is expected to post both statistic types 1 and 2 for user 7.
        assertTrue(AppHost.idleUntil(() -> statistic("1") && statistic("2"), 5000));
    }

    @Test
    public void aStaleTokenShowsTheOfflineDialogWhoseConfirmOpensLoginToLogInAgain() {
        String stale = TrainingServer.loginToken("13800000001");
        // A second login for the same account makes the first token stale.
        TrainingServer.loginToken("13800000001"); // the account logs in elsewhere
        logIn(stale);
        AppHost.startApp();
        assertTrue(AppHost.idleUntil(() -> offlineDialog() != null, 10000));
        // the home list's request gets the same reply: it shows no second dialog
        AppHost.idleUntil(() -> offlineDialogs() > 1, 3000);
        assertEquals(1, offlineDialogs());
        Dialog dialog = offlineDialog();
        // The dialog names the account by its masked mobile number.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_content_tv).contains("138****0001"));
        Intent login = startedBy(() -> dialog.findViewById(R.id.dialog_confirm_tv).performClick());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity gets type "reLogin".
        assertEquals("reLogin", login.getStringExtra("type"));
    }

    @Test
    public void aDeniedPermissionOpensTheSettingsAndTheReturnFromThemAsksNoMore() {
        ActivityController<MainActivity> controller = AppHost.startApp();
        MainActivity main = controller.get();
        // The request MainActivity made while starting.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // One PERMISSION_DENIED per requested permission, so the arrays match in length.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        Intent settings = startedBy(() -> main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        controller.pause().resume(); // back from the settings
        // The same request object is still the last one, so no new request was made after the
        // return.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    // ---- audio bar ----

    @Test
    public void audioBarShowsThePlayingLessonOpensTheAudioScreenAndCloseStopsIt() {
        ActivityController<MainActivity> controller = AppHost.startApp();
        MainActivity main = controller.get();
        // The lesson plays in the service before the activity resumes, and the resume shows the
        // bar.
        PlayService service = playLesson();
        controller.pause().resume();
        View bar = main.findViewById(R.id.audio_state_rl);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("第一讲 沟通的基础", text(main.getWindow().getDecorView(), R.id.main_play_audio_name_tv));
        ImageView cover = main.findViewById(R.id.main_audio_cover_iv);
        // The cover comes from the server's image, so it is polled for.
        assertTrue(AppHost.idleUntil(() -> cover.getDrawable() != null, 5000));

        Intent audio = startedBy(bar::performClick);
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        // The course id travels as the string "103", not as an int.
        assertEquals("103", audio.getStringExtra("courseID"));
        assertEquals("领导力音频课", audio.getStringExtra("courseTitle"));

        main.findViewById(R.id.main_exit_audio_iv).performClick();
        // Closing the bar leaves the service idle and hides the bar.
        assertTrue(service.isIdle());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void thePlayingNotificationOpensTheAudioScreenThroughMainActivity() {
        ActivityController<MainActivity> controller = AppHost.startApp();
        // The service's foreground notification is the one to tap.
        Notification notification = shadowOf(playLesson()).getLastForegroundNotification();
        // The tap intent targets MainActivity, not the audio screen directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Delivering that intent to the running MainActivity through newIntent must make it start
        // AudioActivity.
        Intent audio = startedBy(() -> controller.newIntent(tap));
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
    }

    // ---- version check ----

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloadHandsTheApkToTheInstaller() throws Exception {
        // App.onCreate fetches the version info, so the test waits for it before starting the main
        // screen.
        assertTrue(AppHost.idleUntil(() -> App.getCheckAppVersionBean() != null, 10000));
        AppHost.startApp();
        CheckVersionDialog dialog = versionDialog();
        assertEquals("1.1 版本更新内容", text(dialog.getWindow().getDecorView(), R.id.app_version_code_tv));
        // In a non-forced update, the cancel control stays visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_download_rl).getVisibility());
        Intent install = startedBy(() -> dialog.findViewById(R.id.download_app_tv).performClick());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is expected in the app's external downloads directory under this file name.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "training-1.1.apk");
        assertTrue(install.getData().toString().endsWith(apk.getName()));
        try (InputStream want = TrainingServer.class.getResourceAsStream("files/training-1.1.apk")) {
            // The saved file must match the server's resource byte for byte.
            assertTrue(Arrays.equals(want.readAllBytes(), Files.readAllBytes(apk.toPath())));
        }
    }

    @Test
    public void anUpToDateAppGetsOnlyTheHintAndAForcedUpdateHidesCancel() {
        // Raising the installed versionCode to 2 makes the check find nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        MainActivity main = AppHost.startApp().get();
        ((RadioButton) main.findViewById(R.id.main_person_rb)).performClick();
        AppHost.idleUntil(() -> true, 200);
        // Dialogs shown so far, so the click can be proven to add none.
        long dialogs = versionDialogs();
        main.findViewById(R.id.check_for_updates_rl).performClick();
        assertEquals("已是最新版本", AppHost.latestToast());
        assertEquals(dialogs, versionDialogs());

        // Built directly with 1 as the fourth argument; the assertion below expects this dialog to
        // hide its cancel control.
        CheckVersionDialog forced = new CheckVersionDialog(main, "1.1", "", 1, "1M");
        forced.show();
        assertEquals(View.GONE, forced.findViewById(R.id.cancel_download_rl).getVisibility());
    }

    // ---- push ----

    @Test
    public void pushStoresTheRegistrationIdAndAnOpenedNotificationOpensMain() {
        // The registration broadcast is expected to store its id under RegistrationID.
        app.sendBroadcast(push("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg-42"));
        AppHost.idleUntil(() -> true, 100);
        assertEquals("reg-42", prefs().getString("RegistrationID", ""));
        Intent main = startedBy(() -> app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 5)));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void anOpenedNotificationStartsNothingWhileTheAppIsInFront() {
        AppHost.startApp();
        assertTrue(App.app.isFront());
        // Starts made by the app's own start are dropped, so any start found later comes from the
        // broadcast.
        drain();
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 5));
        AppHost.idleUntil(() -> true, 300);
        // Opening a notification while the app is in front must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- exit ----

    @Test
    @Config(application = ExitCountingApp.class)
    public void backShowsTheExitToastAndASecondBackWithinTheIntervalExitsTheApp() throws Exception {
        MainActivity main = AppHost.startApp().get();
        // Clears the static flag another test may have left set.
        resetExitPress();
        pressBack(main);
        // The first back press only shows the toast.
        assertEquals(app.getString(R.string.exit_app), AppHost.latestToast());
        assertEquals(0, ((ExitCountingApp) App.app).exits);
        // The second press follows within 100 ms, so it exits.
        pressBack(main);
        assertEquals(1, ((ExitCountingApp) App.app).exits);
    }

    @Test
    @Config(application = ExitCountingApp.class)
    public void aSecondBackAfterTheIntervalOnlyShowsTheToastAgain() throws Exception {
        MainActivity main = AppHost.startApp().get();
        resetExitPress();
        pressBack(main);
        // 2.3 s separate the presses, so the second counts as a fresh first press.
        Thread.sleep(2300);
        pressBack(main);
        assertEquals(0, ((ExitCountingApp) App.app).exits);
    }

    // ---- helpers ----

    /** The app started again in the same process: storage is asked for again as after a denial. */
    private MainActivity restartApp() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starts left over from the first run are dropped before the restart.
        drain();
        return AppHost.startApp().get();
    }

    private static SharedPreferences prefs() {
        return App.getSharedPreferences();
    }

    /** User 7 logged in, the prefs as LoginActivity leaves them. */
    private static void logIn(String token) {
        // Keys and values match what the app reads for a logged-in user; the user ID 7 matches the
        // server's user.
        prefs().edit().putBoolean("isLogin", true).putString("userToken", token).putInt("userID", 7)
                .putString("userMobile", "13800000001").commit();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The home list once the server's nine sections are in it. */
    private static ListView homeList(MainActivity main) {
        ListView list = main.findViewById(R.id.home_listView);
        // Both conditions are needed: the tests read getChildAt(1), so at least two rows must be
        // laid out, not only nine items counted.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 9 && list.getChildCount() > 1, 10000));
        return list;
    }

    /** The pager of the ad dialog's banner, once the dialog shows. */
    private static ViewPager adPager(MainActivity main) {
        assertTrue(AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("splashDialogFragment") != null, 10000));
        // Gives the fragment's views a turn to lay out before they are looked up.
        AppHost.idleUntil(() -> true, 200);
        View banner = main.getSupportFragmentManager().findFragmentByTag("splashDialogFragment").getView()
                .findViewById(R.id.splash_banner);
        // The banner's first child is its pager.
        return (ViewPager) ((ViewGroup) banner).getChildAt(0);
    }

    private static Dialog offlineDialog() {
        // The offline dialog is found by its content view; the first shown dialog that has one is
        // returned, or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.dialog_content_tv) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static long offlineDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_content_tv) != null).count();
    }

    private static long versionDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CheckVersionDialog).count();
    }

    private static CheckVersionDialog versionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CheckVersionDialog) {
                return (CheckVersionDialog) dialog;
            }
        }
        throw new AssertionError("no CheckVersionDialog shown");
    }

    private static boolean statistic(String type) {
        for (Map<String, Object> s : TrainingServer.statistics()) {
            // The server keeps values as strings, so user and OS type are compared as "7" and "1".
            if (type.equals(s.get("type")) && "7".equals(s.get("userId")) && "1".equals(s.get("osType"))) {
                return true;
            }
        }
        return false;
    }

    /** A lesson of course 103 playing in the bound PlayService (media info set as the host's part). */
    private static PlayService playLesson() {
        // The service the app has bound and cached.
        PlayService service = AppCache.get().getPlayService();
        OnlineMusic lesson = new OnlineMusic();
        lesson.setCouserID("103");
        lesson.setCouserName("领导力音频课");
        lesson.setAudioID(1);
        lesson.setAudioTitle("第一讲 沟通的基础");
        lesson.setAudioLecturerName("王老师");
        lesson.setAudioPath(TrainingServer.BASE + "files/a1.mp3");
        lesson.setAudioCoverPath(TrainingServer.BASE + "files/red.png");
        // ShadowMediaPlayer can only prepare a data source with registered media info; here that
        // is 60000 ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson.getAudioPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The update callback is ignored.
        service.updateMusicList(param -> { }, Collections.singletonList(lesson));
        service.play(0);
        // Playback starts asynchronously, so it is polled for.
        assertTrue(AppHost.idleUntil(service::isPlaying, 5000));
        return service;
    }

    private Intent push(String action) {
        // Setting the package makes the broadcast explicit, so it reaches the app's own receivers.
        return new Intent(action).setPackage(app.getPackageName());
    }

    private void drain() {
        // Consumes the queue until it is empty; the loop body has nothing to do.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped: started before the action under test
        }
    }

    /** Runs the action and returns the last activity the app asked to start after it. */
    private Intent startedBy(Runnable action) {
        // Clears earlier starts so only the ones caused by the action are seen.
        drain();
        action.run();
        // Waits up to 10 s for the first start, because many actions start activities only after a
        // server reply.
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent last = null;
        // Takes every queued start and keeps the last: if an action starts A and then B, B is
        // returned.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    private static void pressBack(MainActivity main) {
        // Only a key-down event is sent.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idleUntil(() -> true, 100);
    }

    /** MainActivity's two-press flag is static: a fresh process starts with it false. */
    private static void resetExitPress() throws Exception {
        Field isExit = MainActivity.class.getDeclaredField("isExit");
        isExit.setAccessible(true);
        // The field is static, so it is set on a null instance.
        isExit.set(null, false);
    }
}
