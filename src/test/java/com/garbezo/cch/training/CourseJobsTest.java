/*
 * Drives the app's course screens under Robolectric against the local TrainingServer. Each test
 * opens a course, either from the Classify tab into CourseDetailNewActivity or from the
 * collections list into CourseDetailsActivity, then checks views, player state, the local database
 * and the requests the server recorded. setUp calls reset before every test because the server,
 * the database and the App singleton would otherwise carry state from earlier tests in the same
 * JVM. The helpers wait through AppHost.idleUntil, which takes a condition and a time limit and
 * returns a boolean; tests assert that result wherever the wait is itself the check.
 */
package com.garbezo.cch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbezo.cch.training.activity.CollectActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CourseClassify;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.course.activity.CourseDetailsActivity;
import com.garbezo.cch.training.course.activity.OpenFileResourcesActivity;
import com.garbezo.cch.training.course.activity.WebViewActivity;
import com.garbezo.cch.training.course.view.FileResourcesView;
import com.garbezo.cch.training.db.CoursePlayRecord;
import com.garbezo.cch.training.db.VideoAndAudioRecord;
import com.garbezo.cch.training.live.activity.LiveActivity;
import com.garbezo.cch.training.server.TrainingServer;
import com.garbezo.cch.training.video.CustomizeControlVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The course screens, their player and catalog, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseJobsTest {
    /**
     * URL prefix for the files the server serves. The media info keys and the expected intent
     * extras are built from it so they match the URLs in the server's replies.
     */
    static final String FILES = TrainingServer.BASE + "files/";

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before each test. reset is static so it can also be called without an
        // instance of this class.
        reset();
    }

    /** A fresh server and what a fresh install has. */
    static void reset() throws Exception {
        // Stopping before starting replaces any server left running, so its recorded visits,
        // statistics and collections begin empty.
        TrainingServer.stop();
        TrainingServer.start();
        // the host's part: what the media files hold (Robolectric plays no media)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "v1.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay. That short length
        // is what lets the end-of-video check see v2 finish within its 15 s wait.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "v2.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the database outlives a test in this JVM; a fresh install has no records
        App.getDbManager().delete(CoursePlayRecord.class);
        // Both record tables are emptied, so the first VideoAndAudioRecord that a play test reads
        // is one that test wrote.
        App.getDbManager().delete(VideoAndAudioRecord.class);
        // Clears the current video ID on the App singleton, so a getPlayerVideoID assertion
        // reflects only plays in this test.
        App.app.setPlayerVideoID(null);
    }

    /** The login prefs as LoginActivity leaves them, with a token the server issued. */
    static void logIn(int id, String mobile) {
        // The token comes from TrainingServer.loginToken, so requests that carry it are accepted.
        // commit() writes synchronously, so the values are in place before the app starts.
        // defaultOID "1" is the oid that shows up later in the exercises URL.
        App.getSharedPreferences().edit().putBoolean("isLogin", true).putString("userToken", TrainingServer.loginToken(mobile))
                .putInt("userID", id).putString("userMobile", mobile).putString("defaultOID", "1").commit();
    }

    /** Starts the app, goes to the Classify tab and taps the course there. */
    static ActivityController<CourseDetailNewActivity> openFromClassify(int courseId) {
        // Tests call logIn before this, so the first screen already sees the logged-in user.
        MainActivity main = AppHost.startApp().get();
        ((RadioButton) main.findViewById(R.id.main_classify_rb)).performClick();
        // The click on the Classify radio button has to come first, because the course list only
        // exists under that tab.
        return tapInClassify(main, courseId);
    }

    static ActivityController<CourseDetailNewActivity> tapInClassify(MainActivity main, int courseId) {
        // The list view appears only once the Classify page is attached. This wait is not
        // asserted; the next lookup depends on it.
        AppHost.idleUntil(() -> main.findViewById(R.id.calssify_course_lv) != null, 5000);
        ListView list = main.findViewById(R.id.calssify_course_lv);
        // The adapter fills only when the server's catalog reply arrives, so the wait runs up to
        // 10 s.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        // Matches on the bean id rather than the position, so the order of courses in the server's
        // reply does not matter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CourseClassify.ResListBean) list.getAdapter().getItem(i)).getId() == courseId) {
                // Clicks with no view, passing position i and id i, which goes through the list's
                // item click listener.
                list.performItemClick(null, i, i);
                // Returns a controller for the CourseDetailNewActivity that the click started.
                return AppHost.follow(CourseDetailNewActivity.class);
            }
        }
        // Fails with the missing id when no row carries it.
        throw new AssertionError("course " + courseId + " not listed");
    }

    static CustomizeControlVideo player(android.app.Activity activity) {
        // Both detail screens use the same detail_player id, so this works for
        // CourseDetailNewActivity and for CourseDetailsActivity.
        return activity.findViewById(R.id.detail_player);
    }

    /** The catalog once it lists more than the given number of groups. */
    static ExpandableListView catalog(android.app.Activity activity, int groups) {
        // Waits until the group count exceeds groups, so index groups exists. For example,
        // catalog(activity, 1) needs at least two groups. The view is looked up on every check
        // because it may not exist yet.
        assertTrue(AppHost.idleUntil(() -> {
            ExpandableListView c = activity.findViewById(R.id.catalog_expendablelistview);
            return c != null && c.getExpandableListAdapter() != null && c.getExpandableListAdapter().getGroupCount() > groups;
        }, 10000));
        return activity.findViewById(R.id.catalog_expendablelistview);
    }

    /** Waits for the catalog and taps the child (or, with child -1, the group). */
    static void tapCatalog(android.app.Activity activity, int group, int child) {
        // Passing group as the threshold guarantees that the tapped group exists.
        ExpandableListView catalog = catalog(activity, group);
        // Expanding first gives the group's children rows in the flat list.
        catalog.expandGroup(group);
        // Uses an always-true condition with a 100 ms limit as a short settle step after the
        // expand.
        AppHost.idleUntil(() -> true, 100);
        // A child of -1 selects the group row. With group 0 expanded, tapCatalog(detail, 0, 1)
        // maps to flat position 2: group 0 is 0, child 0 is 1, child 1 is 2.
        int flat = catalog.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
        catalog.performItemClick(null, flat, 0);
    }

    static String groupName(android.app.Activity activity, int group) {
        ExpandableListView catalog = catalog(activity, group);
        // Builds the group row straight from the adapter with no convertView, so the name can be
        // read even if that row is not laid out on screen.
        View row = catalog.getExpandableListAdapter().getGroupView(group, false, null, catalog);
        return ((TextView) row.findViewById(R.id.catalog_outer_section_tv)).getText().toString();
    }

    /**
     * Returns the first recorded visit whose course equals the given id string, or null. The ids
     * are compared as strings, such as "101".
     */
    static Map<String, Object> visit(String course) {
        for (Map<String, Object> v : TrainingServer.visits()) {
            if (course.equals(v.get("course"))) {
                return v;
            }
        }
        return null;
    }

    /** Waits until the app has started an activity of the type; returns its intent. */
    static Intent started(Class<?> type) {
        // Peeking leaves the intent queued, so the condition can be checked repeatedly. Only the
        // head of the queue is examined, so an earlier unrelated start would make the wait time
        // out.
        assertTrue(AppHost.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
        }, 5000));
        // Consumes the intent, so a later call to started sees the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int iconRes(ImageView view) {
        // Reads the resource ID the icon's bitmap was decoded from, which tells the two collect
        // mipmaps apart. The drawable must be a BitmapDrawable.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void courseDetailShowsCoverDetailsLecturersCatalogAudioAndTheSubscribersHintAndKeepsTheVisit() {
        // User 7, which the visit's uid checks against below.
        logIn(7, "13800000001");
        ActivityController<CourseDetailNewActivity> controller = openFromClassify(101);
        CourseDetailNewActivity detail = controller.get();
        AppHost.idleUntil(() -> detail.findViewById(R.id.course_name_tv) != null, 10000); // the details page comes with the reply
        TextView name = detail.findViewById(R.id.course_name_tv);
        assertTrue(AppHost.idleUntil(() -> "高效沟通".equals(name.getText().toString()), 10000));
        ListView lecturers = detail.findViewById(R.id.details_lv);
        // One lecturer row for course 101.
        assertEquals(1, lecturers.getAdapter().getCount());
        assertEquals("01 沟通基础", groupName(detail, 0));
        assertEquals("02 沟通进阶", groupName(detail, 1));
        CustomizeControlVideo player = player(detail);
        // The thumb container holds one child, the cover.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.thumb)).getChildCount());
        assertEquals(View.VISIBLE, player.getPlay_audio_rl().getVisibility());
        assertEquals("播放音频", player.getPlay_audio_tv().getText().toString());
        assertEquals(View.VISIBLE, player.getSubscribe_course_ll().getVisibility());
        // The subscriber hint names the chapter and the section to continue from.
        assertEquals("继续学习 : 第一章", player.getSubscribe_course_group_name_tv().getText().toString());
        assertEquals("第二节 : 表达", player.getSubscribe_course_child_name_tv().getText().toString());
        // The visit is posted when the page opens. outTime stays absent until the page is left.
        assertTrue(AppHost.idleUntil(() -> visit("101") != null, 5000));
        assertEquals("7", visit("101").get("uid"));
        assertNull(visit("101").get("outTime"));
        // Going back posts the visit's outTime and finishes the activity.
        detail.onBackPressed();
        assertTrue(AppHost.idleUntil(() -> visit("101").get("outTime") != null, 5000));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void startPlaysTheDefaultVideoACatalogTapPlaysThatOneAndTheEndPlaysTheNext() throws Exception {
        ActivityController<CourseDetailNewActivity> controller = openFromClassify(101); // logged out: the server allows play
        CourseDetailNewActivity detail = controller.get();
        CustomizeControlVideo player = player(detail);
        // The start control is enabled only after the server's reply allows play.
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 10000));
        player.getStart_rl().performClick();
        assertTrue(AppHost.idleUntil(() -> player.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_PLAYING, 10000));
        // Without a catalog tap, the default video 10101 plays.
        assertEquals("10101", App.app.getPlayerVideoID());
        assertTrue(AppHost.idleUntil(() -> !TrainingServer.statistics().isEmpty(), 5000));
        // Starting play posts a statistics entry of type "3".
        assertEquals("3", TrainingServer.statistics().get(0).get("type"));
        List<VideoAndAudioRecord> records = App.getDbManager().findAll(VideoAndAudioRecord.class);
        // Playing also writes a local record keyed by the video ID.
        assertEquals("10101", records.get(0).getRecordID());

        tapCatalog(detail, 0, 1); // 表达
        assertTrue(AppHost.idleUntil(() -> "10102".equals(App.app.getPlayerVideoID())
                && player.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_PLAYING, 10000));
        // v2 ends after 3 s: the next video item, the first of chapter 2, plays
        assertTrue(AppHost.idleUntil(() -> "10201".equals(App.app.getPlayerVideoID())
                && player.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_PLAYING, 15000));
        // One statistics post for each video started, three in all: 10101, 10102 and 10201.
        assertTrue(AppHost.idleUntil(() -> TrainingServer.statistics().size() == 3, 5000));
    }

    @Test
    public void webItemsOpenTheWebPageAndDocumentsAskForStorageThenDownloadAndShow() {
        ActivityController<CourseDetailNewActivity> controller = openFromClassify(101);
        CourseDetailNewActivity detail = controller.get();
        tapCatalog(detail, 0, 2); // 讲义, type 1
        // A type 1 item starts WebViewActivity with the item's name and URL as extras.
        Intent web = started(WebViewActivity.class);
        assertEquals("讲义", web.getStringExtra("fileName"));
        assertEquals(FILES + "notes.html", web.getStringExtra("fileUrl"));

        String[] storage = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With storage denied, the document tap only requests permission, under request code
        // 10086.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        tapCatalog(detail, 0, 3); // 练习资料, type 2 pdf
        assertEquals(10086, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The same tap again, with the permissions granted, now opens the document screen.
        tapCatalog(detail, 0, 3);
        OpenFileResourcesActivity file = AppHost.follow(OpenFileResourcesActivity.class).get();
        assertEquals("练习资料", ((TextView) file.findViewById(R.id.file_resources_name_tv)).getText().toString());
        View loading = file.findViewById(R.id.open_file_message_loding_ll);
        // The loading row hides once the download has finished.
        assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE, 10000));
        FileResourcesView view = file.findViewById(R.id.mFileResourcesView);
        // Two levels down inside FileResourcesView is the container for the shown pages.
        ViewGroup pages = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        // the downloaded file reached the view (Robolectric has no PDF engine, so the view names it)
        assertTrue(((TextView) pages.getChildAt(0)).getText().toString().contains("_guide.pdf"));
    }

    @Test
    public void theCollectIconAddsAndRemovesTheCourseAndLoggedOutOpensLogin() {
        // User 8 has no collections on a fresh server, so collectedCourses(8) starts empty.
        logIn(8, "13800000002");
        CourseDetailNewActivity detail = openFromClassify(102).get();
        AppHost.idleUntil(() -> detail.findViewById(R.id.course_name_tv) != null, 10000); // the details page comes with the reply
        TextView name = detail.findViewById(R.id.course_name_tv);
        assertTrue(AppHost.idleUntil(() -> "表格入门".equals(name.getText().toString()), 10000));
        ImageView collect = detail.findViewById(R.id.course_collec_iv);
        collect.performClick();
        // Waits for the server's set and for the icon to be clickable again, so the second tap is
        // not ignored while the first is still pending.
        assertTrue(AppHost.idleUntil(() -> TrainingServer.collectedCourses(8).contains(102) && collect.isClickable(), 5000));
        assertEquals(R.mipmap.btn_collection_s, iconRes(collect));
        collect.performClick();
        assertTrue(AppHost.idleUntil(() -> TrainingServer.collectedCourses(8).isEmpty() && collect.isClickable(), 5000));
        assertEquals(R.mipmap.btn_collection_n, iconRes(collect));

        // Only isLogin is cleared; the token stays. The click still sends the user to login.
        App.getSharedPreferences().edit().putBoolean("isLogin", false).commit();
        collect.performClick();
        Intent login = started(LoginActivity.class);
        // loginFlag true is the extra the collect icon passes to LoginActivity.
        assertTrue(login.getBooleanExtra("loginFlag", false));
    }

    @Test
    public void liveCoursesShowTheirStateAndALiveOneOpensLiveActivityUnderTheVisitItPosted() {
        logIn(7, "13800000001");
        MainActivity main = AppHost.startApp().get();
        ((RadioButton) main.findViewById(R.id.main_classify_rb)).performClick();
        // 202 comes last so the page that stays open is the live one, which the start control then
        // launches.
        int[] live = {201, 203, 204, 202};
        String[] state = {"直播未开始", "直播已结束", "调试中", "直播中"};
        CourseDetailNewActivity detail = null;
        for (int i = 0; i < live.length; i++) {
            detail = tapInClassify(main, live[i]).get();
            TextView hint = player(detail).getLive_hint_live_state_tv();
            assertEquals(state[i], hint.getText().toString());
            // The start control shows only for the last two states, index 2 and index 3.
            assertEquals(i >= 2 ? View.VISIBLE : View.GONE, player(detail).getStart_rl().getVisibility());
            // Each page except the last is closed so the next tap starts from the Classify list.
            if (i < live.length - 1) {
                detail.onBackPressed();
            }
        }
        CourseDetailNewActivity page = detail; // a live course has no chapters
        assertTrue(AppHost.idleUntil(() -> page.findViewById(R.id.catalog_message_hint_tv) != null
                && "暂无目录数据".equals(AudioJobsTest.text(page, R.id.catalog_message_hint_tv)), 5000));
        player(detail).getStart_rl().performClick();
        // Starting a live course opens LiveActivity instead of playing in place.
        Intent intent = started(LiveActivity.class);
        assertEquals(202, intent.getIntExtra("liveID", 0));
        assertEquals("直播：领导力公开课", intent.getStringExtra("liveTheme"));
        assertEquals(FILES + "v2.mp4", intent.getStringExtra("liveUrl"));
        assertTrue(AppHost.idleUntil(() -> visit("202") != null, 5000));
        // The UUID extra equals the one on the visit the server recorded for course 202, tying the
        // live session to that visit.
        assertEquals(visit("202").get("uuid"), intent.getStringExtra("UUID"));
    }

    /** Collects a course for the user as the collect icon does, over HTTP. */
    static void collect(String token, int course) throws Exception {
        // Posts the same form the collect icon sends. uid is fixed at 7, so it matches logIn(7,
        // ...).
        HttpURLConnection c = (HttpURLConnection) new URL(TrainingServer.BASE + "user/collect?version=1").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("token=" + token + "&uid=7&resid=" + course + "&type=1&status=0&oid=1").getBytes(StandardCharsets.UTF_8));
        }
        // Anything other than 200 fails the test before the app starts.
        assertEquals(200, c.getResponseCode());
        // Closes the response stream so the connection is released.
        c.getInputStream().close();
    }

    @Test
    public void theOlderScreenFromCollectionsShowsItsTabsTogglesCoursewareFullScreenAndPlays() throws Exception {
        logIn(7, "13800000001");
        // Collecting before the app starts puts course 101 into the collections list.
        collect(App.getSharedPreferences().getString("userToken", ""), 101);
        MainActivity main = AppHost.startApp().get();
        ((RadioButton) main.findViewById(R.id.main_person_rb)).performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.user_collect_rl) != null, 5000);
        main.findViewById(R.id.user_collect_rl).performClick();
        CollectActivity collections = AppHost.follow(CollectActivity.class).get();
        ListView list = collections.findViewById(R.id.collect_lv);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        // The first row is the only collected course, 101.
        list.performItemClick(null, 0, 0);
        CourseDetailsActivity detail = AppHost.follow(CourseDetailsActivity.class).get();
        ViewPager pager = detail.findViewById(R.id.vp_content);
        assertTrue(AppHost.idleUntil(() -> pager.getAdapter() != null, 10000));
        // Four tabs; index 1 is the catalog, index 2 the courseware and index 3 the exercises.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("目录", pager.getAdapter().getPageTitle(1).toString());
        AppHost.idleUntil(() -> detail.findViewById(R.id.course_name_tv) != null, 10000); // the details page comes with the reply
        TextView name = detail.findViewById(R.id.course_name_tv);
        assertTrue(AppHost.idleUntil(() -> "高效沟通".equals(name.getText().toString()), 10000));
        assertEquals("01 沟通基础", groupName(detail, 0));

        pager.setCurrentItem(2); // 课件
        AppHost.idleUntil(() -> detail.findViewById(R.id.course_full_screen_iv) != null, 3000);
        View loading = detail.findViewById(R.id.courseware_message_loding_ll);
        // Full screen is toggled only after the courseware loading row hides.
        assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE, 10000));
        // Full screen hides both the player and the tab layout.
        detail.findViewById(R.id.course_full_screen_iv).performClick();
        AppHost.idleUntil(() -> true, 200);
        assertEquals(View.GONE, player(detail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tab_layout).getVisibility());
        detail.onBackPressed(); // leaves the courseware full screen only
        AppHost.idleUntil(() -> true, 200);
        assertEquals(View.VISIBLE, player(detail).getVisibility());
        assertFalse(detail.isFinishing());

        pager.setCurrentItem(3); // 习题
        AppHost.idleUntil(() -> detail.findViewById(R.id.exercises_webVeiw) != null, 3000);
        WebView exercises = detail.findViewById(R.id.exercises_webVeiw);
        // The exercises page loads a URL that carries oid 1 from defaultOID and the course's
        // warehouse.
        assertEquals("http://training-portal.example/exam/index.html?oid=1&warehouse=5", shadowOf(exercises).getLastLoadedUrl());

        CustomizeControlVideo player = player(detail);
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 5000));
        // This screen plays from the subscriber's saved place, not from the first video.
        player.getStart_rl().performClick();
        assertTrue(AppHost.idleUntil(() -> player.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_PLAYING, 10000));
        assertEquals("10102", App.app.getPlayerVideoID()); // the subscriber's place
    }
}
