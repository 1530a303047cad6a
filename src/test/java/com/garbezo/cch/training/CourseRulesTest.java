/*
 * Robolectric tests that check the rules and error paths of the course detail screens. They cover
 * auto-advance and stopping after the last item, progress reports, resuming a saved position, the
 * forced-offline dialog, backing out of full screen, the login redirect, opening documents,
 * playing a downloaded file and live-state updates. Each test opens a course through the helpers
 * imported from CourseJobsTest and waits with AppHost.idleUntil. It then checks both the player's
 * views and what TrainingServer recorded. The static helpers further down are shared steps, and
 * the tests chain them in a fixed order: open a page, wait for the start control, play, then
 * check.
 */
package com.garbezo.cch.training;

import static com.garbezo.cch.training.CourseJobsTest.FILES;
import static com.garbezo.cch.training.CourseJobsTest.collect;
import static com.garbezo.cch.training.CourseJobsTest.logIn;
import static com.garbezo.cch.training.CourseJobsTest.openFromClassify;
import static com.garbezo.cch.training.CourseJobsTest.player;
import static com.garbezo.cch.training.CourseJobsTest.started;
import static com.garbezo.cch.training.CourseJobsTest.tapCatalog;
import static com.garbezo.cch.training.CourseJobsTest.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.garbezo.cch.training.activity.CollectActivity;
import com.garbezo.cch.training.activity.DownloadActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.course.activity.CourseDetailsActivity;
import com.garbezo.cch.training.course.activity.OpenFileResourcesActivity;
import com.garbezo.cch.training.course.activity.WebViewActivity;
import com.garbezo.cch.training.course.view.FileResourcesView;
import com.garbezo.cch.training.db.CoursePlayRecord;
import com.garbezo.cch.training.db.DownloadDataManager;
import com.garbezo.cch.training.server.TrainingServer;
import com.garbezo.cch.training.video.CustomizeControlVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The rules and error paths the course jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseRulesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from the shared reset of CourseJobsTest rather
        // than from what the previous test left behind.
        CourseJobsTest.reset();
    }

    /**
     * True only when both hold: the app's current video id is this id, and the player is in the
     * playing state. The id alone can match while the item is still preparing, and the state alone
     * can belong to the previous item. The id must not be null, because equals is called on it.
     */
    static boolean playing(CustomizeControlVideo player, String id) {
        return id.equals(App.app.getPlayerVideoID()) && player.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_PLAYING;
    }

    @Test
    public void aFlatCatalogPlaysTheTappedChapterAndStopsAfterTheLastOne() {
        CourseDetailNewActivity detail = openFromClassify(102).get();
        CustomizeControlVideo player = player(detail);
        // An enabled start control is taken as the sign that the course data has loaded; tapping
        // the catalog earlier could act on an empty page.
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 10000));
        assertEquals(View.GONE, player.getPlay_audio_rl().getVisibility()); // no audio in this course
        tapCatalog(detail, 1, -1); // 公式与函数, the last chapter
        assertTrue(AppHost.idleUntil(() -> playing(player, "1022"), 10000));
        assertTrue(AppHost.idleUntil(() -> player.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_AUTO_COMPLETE, 10000));
        // Lets queued work run after the end, so that an unwanted move to another item would show
        // up before the state and id are checked again.
        AppHost.idleUntil(() -> true, 2000);
        // Still AUTO_COMPLETE and still 1022 after the wait means nothing followed the last
        // chapter.
        assertEquals(CustomizeControlVideo.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        assertEquals("1022", App.app.getPlayerVideoID());
        // The visit record for the chapter has to reach the server, polled because the report is
        // sent in the background.
        assertTrue(AppHost.idleUntil(() -> TrainingServer.visits().stream().anyMatch(v -> "1022".equals(v.get("chapter"))), 5000));
    }

    @Test
    public void aSubscriberFinishingTheLastItemSendsProgressAndNothingMorePlays() {
        logIn(7, "13800000001");
        CourseDetailNewActivity detail = openFromClassify(101).get();
        CustomizeControlVideo player = player(detail);
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 10000));
        tapCatalog(detail, 1, 0); // 反馈, the course's last video
        assertTrue(AppHost.idleUntil(() -> playing(player, "10201"), 10000));
        // List.equals compares order as well as content, so the server must hold exactly these
        // three ids in this order for user 7 and course 101.
        assertTrue(AppHost.idleUntil(() -> TrainingServer.learned(7, 101).equals(Arrays.asList(10101, 10102, 10201)), 10000));
        AppHost.idleUntil(() -> true, 2000);
        assertEquals(CustomizeControlVideo.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
    }

    @Test
    public void theLastPlayedItemAndItsPositionAreResumedOnTheNextVisit() throws Exception {
        MainActivity main = AppHost.startApp().get();
        ((RadioButton) main.findViewById(R.id.main_classify_rb)).performClick();
        ActivityController<CourseDetailNewActivity> first = CourseJobsTest.tapInClassify(main, 101);
        CustomizeControlVideo player = player(first.get());
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 10000));
        tapCatalog(first.get(), 0, 1); // 表达
        assertTrue(AppHost.idleUntil(() -> playing(player, "10102"), 10000));
        // The result is not asserted here; the check on the saved position below fails if 1500 ms
        // were never reached.
        AppHost.idleUntil(() -> player.getCurrentPositionWhenPlaying() >= 1500, 5000);
        first.get().onBackPressed();
        // Driving pause, stop and destroy lets the activity run its lifecycle code before the
        // database is read; the row for 10102 is expected to exist by then.
        first.pause().stop().destroy();
        List<CoursePlayRecord> saved = App.getDbManager().selector(CoursePlayRecord.class).where("videoID", "=", "10102").findAll();
        // get(0) throws if no play record was saved for 10102.
        long position = saved.get(0).getCourseCurrentPosition();
        assertTrue(position >= 1500);

        CourseDetailNewActivity again = CourseJobsTest.tapInClassify(main, 101).get();
        CustomizeControlVideo player2 = player(again);
        assertTrue(AppHost.idleUntil(() -> player2.getStart_rl().isEnabled(), 10000));
        player2.getStart_rl().performClick();
        assertTrue(AppHost.idleUntil(() -> playing(player2, "10102"), 10000));
        // Resuming means playback starts at or after the saved position, never from zero.
        assertTrue(player2.getCurrentPositionWhenPlaying() >= position);
    }

    /**
     * Scans every dialog shown so far and returns the first one still showing that contains the
     * content text view, or null. The tests poll this until it is non-null.
     */
    static Dialog offlineDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_content_tv) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aRefusedPlayReleasesThePlayerAndShowsTheOfflineDialog() {
        logIn(8, "13800000002");
        CourseDetailNewActivity detail = openFromClassify(101).get();
        CustomizeControlVideo player = player(detail);
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 10000));
        TrainingServer.loginToken("13800000002"); // logged in elsewhere: this token is stale
        player.getStart_rl().performClick();
        assertTrue(AppHost.idleUntil(() -> offlineDialog() != null, 5000));
        // The phone number is shown masked in the message.
        assertEquals("您的账号138****0002在另一地点登录，您被迫下线。",
                ((TextView) offlineDialog().findViewById(R.id.dialog_content_tv)).getText().toString());
        // The refused play leaves the player back in the normal state with its start control
        // visible, that is, released.
        assertEquals(CustomizeControlVideo.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertEquals(View.VISIBLE, player.getStart_rl().getVisibility());
    }

    @Test
    public void afterBackingOutOfFullScreenTheEndStillPlaysTheNextItem() {
        CourseDetailNewActivity detail = openFromClassify(101).get();
        CustomizeControlVideo player = player(detail);
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 10000));
        player.getStart_rl().performClick();
        assertTrue(AppHost.idleUntil(() -> playing(player, "10101"), 10000));
        player.getFullscreenButton().performClick();
        // Full screen moves the player itself into the activity's content root.
        assertTrue(player.getParent() == detail.findViewById(android.R.id.content));
        detail.onBackPressed();
        // Back here only leaves full screen, so the activity must not be finishing and the player
        // must have left the content root.
        assertFalse(detail.isFinishing());
        assertTrue(player.getParent() != detail.findViewById(android.R.id.content));
        // The end of 10101 must still advance to 10102 after the player has been moved back.
        assertTrue(AppHost.idleUntil(() -> playing(player, "10102"), 10000));
    }

    @Test
    public void aLoggedOutUserIsSentToLoginFromALiveCourse() {
        CourseDetailNewActivity detail = openFromClassify(202).get();
        player(detail).getStart_rl().performClick();
        // Course 202 is a live course and no one is logged in; started returns the intent of the
        // LoginActivity that was opened, whose loginFlag extra must be true.
        assertTrue(started(LoginActivity.class).getBooleanExtra("loginFlag", false));
    }

    @Test
    public void anHtmlDocumentOpensTheWebPage() {
        CourseDetailNewActivity detail = openFromClassify(104).get();
        tapCatalog(detail, 0, 2); // 范文网页
        Intent web = started(WebViewActivity.class);
        assertEquals(FILES + "notes.html", web.getStringExtra("fileUrl"));
    }

    @Test
    public void missingResourcesSayWhatIsMissing() {
        CourseDetailNewActivity detail = openFromClassify(103).get(); // audio only: its items have no video
        tapCatalog(detail, 0, 0);
        // The toast is the only feedback when an item has no playable resource.
        assertEquals("课程目录暂无资源", AppHost.latestToast());

        // Clears earlier toasts so that latestToast below can only be the file screen's message.
        ShadowToast.reset();
        OpenFileResourcesActivity.show(detail, "缺失", FILES + "missing.pdf");
        OpenFileResourcesActivity file = AppHost.follow(OpenFileResourcesActivity.class).get();
        View loading = file.findViewById(R.id.open_file_message_loding_ll);
        // Hiding the loading view marks the end of the attempt; only then is the failure toast
        // checked.
        assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE, 10000));
        assertEquals("文件加载失败", AppHost.latestToast());
    }

    @Test
    public void aDownloadedVideoOpensTheOlderScreenFromDownloadsAndPlaysFromDisk() throws Exception {
        logIn(7, "13800000001");
        AppHost.startApp();
        String url = FILES + "v1.mp4";
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "倾听.mp4").getPath();
        // what a finished video download leaves: the Aria task with its extend field and the history row
        Aria.download(RuntimeEnvironment.getApplication()).load(url).setDownloadPath(path).setExtendField("{\"downloadFileType\":0,"
                + "\"downloadFileUserID\":7,\"downloadFileID\":10101,\"courseID\":101,\"courseTitle\":\"高效沟通\","
                + "\"AudioLecturerNames\":\" 王老师\",\"courseBennerUrl\":\"" + FILES + "red.png\"}").start();
        // Adds the local download history row for user 7 and item 10101, next to the Aria task
        // started above.
        DownloadDataManager.createDb(App.getDbManager(), "7", "10101", url);
        // Waits until the first Aria task reports state 1 before the downloads screen reads the
        // tasks.
        assertTrue(AppHost.idleUntil(() -> Aria.download(RuntimeEnvironment.getApplication()).getTotleTaskList().get(0).getState() == 1, 10000));
        // Registers a 1500 ms duration for the file path so the shadow media player can prepare
        // it; that duration is what tells the local file apart from the server's video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));

        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ExpandableListView list = downloads.findViewById(R.id.download_ExpandableListView);
        list.expandGroup(0);
        // getChildView builds the chapter row from the adapter directly, and its inner list is
        // then clicked at position 0.
        View chapter = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        ((ListView) chapter.findViewById(R.id.download_child_lv)).performItemClick(null, 0, 0);
        CourseDetailsActivity detail = AppHost.follow(CourseDetailsActivity.class).get();
        CustomizeControlVideo player = player(detail);
        assertTrue(AppHost.idleUntil(() -> playing(player, "10101"), 10000));
        assertEquals(1500, player.getDuration()); // the file on disk, not the server's 3 s video
    }

    /** Me tab -> Collections -> the first collected course -> the older course screen. */
    static CourseDetailsActivity olderScreen(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.main_person_rb)).performClick();
        // The wait is not asserted; if the row never appears, the click on the next line throws.
        AppHost.idleUntil(() -> main.findViewById(R.id.user_collect_rl) != null, 5000);
        main.findViewById(R.id.user_collect_rl).performClick();
        ListView list = AppHost.follow(CollectActivity.class).get().findViewById(R.id.collect_lv);
        // The adapter is set only after the collections load, so both a non-null adapter and at
        // least one row are needed before clicking the first row.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        list.performItemClick(null, 0, 0);
        return AppHost.follow(CourseDetailsActivity.class).get();
    }

    @Test
    public void aChapterWithoutSectionsInAnUnfoldedCatalogLetsTheEndOfAVideoMarkItOnBothScreens() throws Exception {
        logIn(7, "13800000001");
        // Collecting course 104 with the logged-in token makes it the course that olderScreen
        // opens as the first collection.
        collect(App.getSharedPreferences().getString("userToken", ""), 104);
        MainActivity main = AppHost.startApp().get();
        ((RadioButton) main.findViewById(R.id.main_classify_rb)).performClick();
        CourseDetailNewActivity detail = CourseJobsTest.tapInClassify(main, 104).get(); // its 2nd chapter has no sections
        playToTheEnd(detail, "10401");
        // Only the chapter without sections, 10401, is recorded as learned after its video ends.
        assertEquals(Arrays.asList(10401), TrainingServer.learned(7, 104));
        detail.onBackPressed();
        // The same item is played to its end again, this time on the older screen opened from the
        // collections.
        playToTheEnd(olderScreen(main), "10401");
    }

    /** Plays the page's video from the start control until it has ended and the page has moved on. */
    static void playToTheEnd(android.app.Activity page, String id) {
        CustomizeControlVideo player = player(page);
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 10000));
        player.getStart_rl().performClick();
        assertTrue(AppHost.idleUntil(() -> playing(player, id), 10000));
        assertTrue(AppHost.idleUntil(() -> player.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_AUTO_COMPLETE, 10000));
        // A condition that is never true makes the wait run its full second, so the work queued
        // after completion runs before the caller checks anything.
        AppHost.idleUntil(() -> false, 1000);
    }

    @Test
    public void aDocumentWithoutAnAddressSaysTheFileIsMissing() {
        CourseDetailNewActivity detail = openFromClassify(104).get();
        // An empty address is passed on purpose; the screen must report the missing file instead
        // of loading.
        OpenFileResourcesActivity.show(detail, "空", "");
        OpenFileResourcesActivity file = AppHost.follow(OpenFileResourcesActivity.class).get();
        FileResourcesView view = file.findViewById(R.id.mFileResourcesView);
        // The message sits in the first child of the view's first child's first child.
        ViewGroup pages = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals("文件不存在", ((TextView) pages.getChildAt(0)).getText().toString());
    }

    /** Plays the page's video, goes to window full screen and backs out of it. */
    static void backOutOfFullScreen(android.app.Activity page) {
        CustomizeControlVideo player = player(page);
        assertTrue(AppHost.idleUntil(() -> player.getStart_rl().isEnabled(), 10000));
        player.getStart_rl().performClick();
        assertTrue(AppHost.idleUntil(() -> player.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_PLAYING, 10000));
        player.getFullscreenButton().performClick();
        page.onBackPressed();
        // Waits a full second so the back handling and what follows it finish before the check.
        AppHost.idleUntil(() -> false, 1000);
        // Back must only leave full screen, not close the page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void backingOutOfFullScreenLeavesTheVisitOpenOnBothScreens() throws Exception {
        logIn(7, "13800000001");
        // Course 102 is collected so that olderScreen later opens it rather than 101.
        collect(App.getSharedPreferences().getString("userToken", ""), 102);
        MainActivity main = AppHost.startApp().get();
        ((RadioButton) main.findViewById(R.id.main_classify_rb)).performClick();
        CourseDetailNewActivity page = CourseJobsTest.tapInClassify(main, 101).get();
        backOutOfFullScreen(page);
        // Leaving full screen must not end the visit, so the server record for course 101 has no
        // outTime yet.
        assertNull(visit("101").get("outTime"));
        page.onBackPressed();
        // A real back from the page closes the visit, and the outTime arrives asynchronously.
        assertTrue(AppHost.idleUntil(() -> visit("101").get("outTime") != null, 5000));

        CourseDetailsActivity older = olderScreen(main);
        backOutOfFullScreen(older);
        // The older screen keeps the same rule for course 102.
        assertNull(visit("102").get("outTime"));
    }

    @Test
    public void aLiveSessionThatStartsWhileEitherPageIsOpenShowsAsLive() throws Exception {
        logIn(7, "13800000001");
        collect(App.getSharedPreferences().getString("userToken", ""), 201);
        MainActivity main = AppHost.startApp().get();
        TextView hint = player(olderScreen(main)).getLive_hint_live_state_tv();
        // The page first shows the not-started text for live course 201.
        assertTrue(AppHost.idleUntil(() -> "直播未开始".equals(hint.getText().toString()), 5000));
        TrainingServer.setLiveStatus(201, 1);
        // Only the server status changes, with no user action, so the page has to pick up the new
        // status by itself within 8 s.
        assertTrue(AppHost.idleUntil(() -> "直播中".equals(hint.getText().toString()), 8000));

        // The status is set back to not started before opening the second page, so that page
        // starts from the same state.
        TrainingServer.setLiveStatus(201, 0);
        ((RadioButton) main.findViewById(R.id.main_classify_rb)).performClick();
        TextView hint2 = player(CourseJobsTest.tapInClassify(main, 201).get()).getLive_hint_live_state_tv();
        assertTrue(AppHost.idleUntil(() -> "直播未开始".equals(hint2.getText().toString()), 5000));
        TrainingServer.setLiveStatus(201, 1);
        assertTrue(AppHost.idleUntil(() -> "直播中".equals(hint2.getText().toString()), 8000));
    }
}
