/*
 * End-to-end Robolectric tests of the audio lessons and downloads: each test goes from the splash
 * screen into MainActivity through AppHost, taps real views, and follows each activity the app
 * starts, against a TrainingServer started fresh for it. The static AppCache music list and the
 * xUtils database tables persist between tests, so @Before empties them and registers the media
 * files that ShadowMediaPlayer will play. The helpers at the end hold the shared paths: click and
 * seek idle the looper after acting; row waits for the audio list's layout; openCourseAudio chains
 * the classify tab, the course page and its audio button; logIn solves the slider puzzle using the
 * server's answer; download seeds an Aria task and a history row as the app does.
 */
package com.garbezo.cch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.garbezo.cch.training.activity.DownloadActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.course.activity.CourseDetailsActivity;
import com.garbezo.cch.training.db.CoursePlayRecord;
import com.garbezo.cch.training.db.DownloadDataManager;
import com.garbezo.cch.training.db.DownloadHistory;
import com.garbezo.cch.training.db.VideoAndAudioRecord;
import com.garbezo.cch.training.server.TrainingServer;
import com.garbezo.cch.training.voice.activity.AudioActivity;
import com.garbezo.cch.training.video.CustomizeControlVideo;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.model.Music;
import com.garbezo.cch.training.voice.service.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Audio lessons, audio downloads, the downloads screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioJobsTest {
    static final String FILES = "https://training.example:9001/avctraining/files/";
    /**
     * Mobile number logged in by logIn and loggedInPrefs, and the key for the server's token and
     * SMS code lookups.
     */
    static final String MOBILE = "13800000001";

    /**
     * Runs before each test, so every test sees a new server, an empty music list and empty
     * download and record tables.
     */
    @Before
    public void freshServerAndMedia() throws Exception {
        // Stopping before starting lets a test that stopped the server, or left it running, still
        // begin with a new start.
        TrainingServer.stop();
        TrainingServer.start();
        // AppCache is static, so chapters queued by an earlier test would otherwise still be in
        // the list.
        AppCache.get().getMusicList().clear();
        // xUtils keeps the database open across tests: empty what a fresh install has empty
        App.getDbManager().delete(DownloadHistory.class);
        App.getDbManager().delete(VideoAndAudioRecord.class);
        App.getDbManager().delete(CoursePlayRecord.class);
        // MediaInfo(60000, 0) is a 60000 ms track with no preparation delay; this is why the
        // screen shows 01:00 as the duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "a1.mp3"), new MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "a2.mp3"), new MediaInfo(60000, 0));
    }

    /**
     * One long walk through playback: play, pause, seek, speed, next chapter, completion, closing
     * the screen and coming back by the audio bar.
     */
    @Test
    public void audioLessonsPlayFromTheCourseButtonAndGoOnWhenTheScreenCloses() {
        // The Me tab's favourites row sends a logged-out user to LoginActivity, which gives a full
        // UI login before the course is opened.
        ActivityController<MainActivity> main = AppHost.startApp();
        click(main.get(), R.id.main_person_rb);
        click(main.get(), R.id.user_collect_rl);
        logIn(AppHost.follow(LoginActivity.class).get());
        AudioActivity audio = openCourseAudio(main.get(), 103);
        // The audio screen covers MainActivity, so it is paused here and resumed at the audio bar
        // check.
        main.pause();
        PlayService service = AppCache.get().getPlayService();
        // Playback starts on its own once the screen has loaded the chapters.
        assertTrue(AppHost.idleUntil(service::isPlaying, 5000));
        assertEquals("角色认知", text(audio, R.id.audio_name_tv));
        assertEquals("01:00", text(audio, R.id.audio_duration));
        // First of two chapters: previous is disabled and next enabled.
        assertFalse(audio.findViewById(R.id.playing_pre).isEnabled());
        assertTrue(audio.findViewById(R.id.playing_next).isEnabled());

        click(audio, R.id.playing_play);
        assertTrue(service.isPausing());
        assertFalse(audio.findViewById(R.id.playing_play).isSelected());
        // A condition that never holds just runs the looper for the whole time, 100 ms of looper
        // time per pass.
        AppHost.idleUntil(() -> false, 600);
        click(audio, R.id.playing_play);
        assertTrue(service.isPlaying() && audio.findViewById(R.id.playing_play).isSelected());

        // 30000 ms is half of the 60000 ms track.
        seek(audio, 30000);
        assertTrue(service.getCurrentPosition() >= 30000);
        SeekBar bar = audio.findViewById(R.id.sb_progress);
        // Half of the 60000 ms track gives 30000 as the bar's secondary progress.
        service.onBufferingUpdate(null, 50); // the host's media player reports half of the file loaded
        assertEquals(30000, bar.getSecondaryProgress());
        AppHost.idleUntil(() -> false, 1200);
        assertTrue(bar.getProgress() >= 30000);
        // Only the first four characters are checked, since the seconds past 30 depend on how far
        // the clock ran.
        assertEquals("00:3", text(audio, R.id.audio_duration_played).substring(0, 4));

        // One tap sets 1.25X on both the label and the speed App stores, which the reopened screen
        // shows again at the end.
        click(audio, R.id.audio_player_speed_tv);
        assertEquals("1.25X", text(audio, R.id.audio_player_speed_tv));
        assertEquals(1.25f, App.app.getAudioSpeed(), 0f);

        // Moving to the last chapter swaps which of previous and next is enabled.
        click(audio, R.id.playing_next);
        assertTrue(AppHost.idleUntil(service::isPlaying, 5000));
        assertEquals("授权", text(audio, R.id.audio_name_tv));
        assertTrue(audio.findViewById(R.id.playing_pre).isEnabled());
        assertFalse(audio.findViewById(R.id.playing_next).isEnabled());
        // 59500 ms is half a second before the end, so the track completes within the wait and the
        // service goes idle.
        seek(audio, 59500);
        assertTrue(AppHost.idleUntil(service::isIdle, 5000));
        // Completion is reported to the server: the set for user 7 and course 103 must come to
        // contain chapter 10302.
        assertTrue(AppHost.idleUntil(() -> TrainingServer.learned(7, 103).contains(10302), 5000));
        assertEquals(View.VISIBLE, row(audio, 1).findViewById(R.id.audio_learning_tv).getVisibility());

        click(audio, R.id.playing_play);
        assertTrue(AppHost.idleUntil(service::isPlaying, 5000));
        // Leaving the screen finishes the activity but not the service; playback continues 500 ms
        // later.
        click(audio, R.id.exit_audio_Activity_rl);
        assertTrue(audio.isFinishing());
        AppHost.idleUntil(() -> false, 500);
        assertTrue(service.isPlaying());
        main.resume();
        click(main.get(), R.id.main_home_rb);
        // With playback running, the home tab shows the audio bar with the current chapter's name.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.audio_state_rl).getVisibility());
        assertEquals("授权", text(main.get(), R.id.main_play_audio_name_tv));
        click(main.get(), R.id.audio_state_rl);
        // The reopened screen lists both chapters and shows the chapter and speed set before.
        AudioActivity again = AppHost.follow(AudioActivity.class).get();
        assertTrue(AppHost.idleUntil(() -> ((ListView) again.findViewById(R.id.audio_lv)).getCount() == 2, 5000));
        assertEquals("授权", text(again, R.id.audio_name_tv));
        assertEquals("1.25X", text(again, R.id.audio_player_speed_tv));
    }

    /**
     * A logged-out download tap asks for a login; after it, the same row downloads, then
     * download-all adds the rest.
     */
    @Test
    public void downloadOneChapterThenAllAfterTheLoginTheRowAskedFor() throws Exception {
        ActivityController<MainActivity> main = AppHost.startApp();
        AudioActivity audio = openCourseAudio(main.get(), 103);
        row(audio, 0).findViewById(R.id.download_audio_iv).performClick();
        LoginActivity login = AppHost.follow(LoginActivity.class).get();
        // The row sets loginFlag on the login intent.
        assertTrue(login.getIntent().getBooleanExtra("loginFlag", false));
        logIn(login);
        // the login broadcast closes the audio screen (its playback stopped) and reopens the course page
        assertTrue(AppHost.idleUntil(audio::isFinishing, 3000));
        assertTrue(AppCache.get().getPlayService().isIdle());
        // Follows the course page the login broadcast reopened and presses its audio button again.
        AudioActivity again = audioButton(AppHost.follow(CourseDetailNewActivity.class).get());
        row(again, 0).findViewById(R.id.download_audio_iv).performClick();
        assertEquals("已加入下载队列", AppHost.latestToast());
        // Downloads are saved under DownloadFile/ plus the user ID, 7 here, on external storage,
        // named by chapter title.
        File folder = new File(Environment.getExternalStorageDirectory(), "DownloadFile/7");
        assertTrue(AppHost.idleUntil(() -> isShown(row(again, 0), R.id.audio_download_complete_iv), 5000));
        // 2010 bytes is the expected length of a1.mp3 as saved.
        assertEquals(2010, new File(folder, "角色认知.mp3").length());
        click(again, R.id.download_all_audio_tv);
        assertTrue(AppHost.idleUntil(() -> isShown(row(again, 1), R.id.audio_download_complete_iv), 5000));
        assertEquals(3010, new File(folder, "授权.mp3").length());
        // One history row per chapter, in download order, formatted as user, file ID, URL.
        assertEquals(List.of("7 10301 " + FILES + "a1.mp3", "7 10302 " + FILES + "a2.mp3"), history());
        assertEquals(2, Aria.download(again).getTotleTaskList().size());
    }

    /**
     * Downloads seeded by the helper, then the downloads screen: finished and waiting rows, start
     * and stop, playing audio, opening video, deleting a course.
     */
    @Test
    public void downloadsScreenFromTheMeTabOpensFinishedFilesAndDeletesACourse() throws Exception {
        ActivityController<MainActivity> main = AppHost.startApp();
        click(main.get(), R.id.main_person_rb);
        click(main.get(), R.id.user_download_rl);
        logIn(AppHost.follow(LoginActivity.class).get());
        // Type 1 files show as audio rows and type 0 as video rows on the downloads screen, as
        // checked further down.
        File audioFile = download(10301, 1, 103, "领导力音频课", "a1.mp3", "角色认知.mp3");
        download(10101, 0, 101, "高效沟通", "v1.mp4", "倾听.mp4");
        // Waits until both tasks reach Aria's complete state before the queue is held.
        assertTrue(AppHost.idleUntil(() -> Aria.download(main.get()).getTotleTaskList().stream().allMatch(e -> e.getState() == 1), 5000));
        // the host holds the download queue, so the third task waits where a user can pause it
        Aria.get(main.get()).getDownloadConfig().setMaxTaskNum(0);
        // With no task allowed to run, this chapter stays waiting on the screen.
        download(10302, 1, 103, "领导力音频课", "a2.mp3", "授权.mp3");
        click(main.get(), R.id.user_download_rl);
        DownloadActivity screen = AppHost.follow(DownloadActivity.class).get();
        ExpandableListView list = screen.findViewById(R.id.download_ExpandableListView);
        // One group per course: 103 with two chapters and 101 with one.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        list.expandGroup(1);
        // Expanded, the list lays out five children: course 103, its two chapters, course 101, its
        // chapter.
        AppHost.idleUntil(() -> list.getChildCount() == 5, 3000);
        assertEquals("领导力音频课", ((TextView) list.getChildAt(0).findViewById(R.id.download_course_title_tv)).getText().toString());
        assertEquals("共2个资源", ((TextView) list.getChildAt(0).findViewById(R.id.download_course_chapter_tv)).getText().toString());
        assertEquals("角色认知", ((TextView) list.getChildAt(1).findViewById(R.id.download_child_chapter_title_tv)).getText().toString());
        ListView audioFiles = list.getChildAt(1).findViewById(R.id.download_child_lv);
        assertEquals("音频 : ", ((TextView) audioFiles.getChildAt(0).findViewById(R.id.download_child_lv_type_tv)).getText().toString());
        assertTrue(isShown(audioFiles.getChildAt(0), R.id.download_child_lv_complete_iv));

        ListView waiting = list.getChildAt(2).findViewById(R.id.download_child_lv);
        assertTrue(isShown(waiting.getChildAt(0), R.id.download_child_lv_await_iv));
        // Tapping the waiting icon starts the task, which shows the progress view; tapping that
        // stops it again.
        waiting.getChildAt(0).findViewById(R.id.download_child_lv_await_iv).performClick();
        assertTrue(AppHost.idleUntil(() -> isShown(waiting.getChildAt(0), R.id.download_child_lv_file_dv), 3000));
        waiting.getChildAt(0).findViewById(R.id.download_child_lv_file_dv).performClick();
        assertTrue(AppHost.idleUntil(() -> isShown(waiting.getChildAt(0), R.id.download_child_lv_await_iv), 3000));
        // Raising the limit from 0 back to 3 lets the stopped task run to completion.
        Aria.get(screen).getDownloadConfig().setMaxTaskNum(3);
        assertTrue(AppHost.idleUntil(() -> isShown(waiting.getChildAt(0), R.id.download_child_lv_complete_iv), 5000));

        // A finished audio file plays in AudioActivity through the play service.
        audioFiles.performItemClick(audioFiles.getChildAt(0), 0, 0);
        AudioActivity audio = AppHost.follow(AudioActivity.class).get();
        PlayService service = AppCache.get().getPlayService();
        assertTrue(AppHost.idleUntil(service::isPlaying, 5000));
        assertEquals("角色认知", text(audio, R.id.audio_name_tv));
        ListView videoFiles = list.getChildAt(4).findViewById(R.id.download_child_lv);
        assertEquals("视频 : ", ((TextView) videoFiles.getChildAt(0).findViewById(R.id.download_child_lv_type_tv)).getText().toString());
        // A video file does not play here; it opens CourseDetailsActivity with the course and the
        // video to play.
        videoFiles.performItemClick(videoFiles.getChildAt(0), 0, 0);
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(101, course.getIntExtra("courseID", 0));
        assertEquals(10101, course.getIntExtra("videoAutoPlayID", 0));

        // Deleting course 103 removes both of its files and its history rows; only the video's row
        // and group remain.
        list.getChildAt(0).findViewById(R.id.download_course_delete_group_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 300);
        assertFalse(audioFile.exists());
        assertFalse(new File(audioFile.getParentFile(), "授权.mp3").exists());
        assertEquals(List.of("7 10101 " + FILES + "v1.mp4"), history());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    /**
     * Course 101 has a chapter with no audio; the audio list must hold only the three that have
     * one.
     */
    @Test
    public void aChapterWithoutAudioIsLeftOutOfTheAudioList() {
        AudioActivity audio = openCourseAudio(AppHost.startApp().get(), 101);
        ListView list = audio.findViewById(R.id.audio_lv);
        assertTrue(AppHost.idleUntil(() -> list.getCount() > 0, 5000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) row(audio, i).findViewById(R.id.audio_list_item_name_tv)).getText().toString());
        }
        assertEquals(List.of("倾听", "表达", "反馈"), names);
    }

    @Test
    public void aWaitingDownloadStopsAndResumesAndAFailedOneIsRetried() throws Exception {
        // Logged-in prefs let a download start without the login screen.
        loggedInPrefs();
        AudioActivity audio = openCourseAudio(AppHost.startApp().get(), 103);
        // the host holds the download queue, so the task waits where a user can stop it
        Aria.get(audio).getDownloadConfig().setMaxTaskNum(0);
        row(audio, 0).findViewById(R.id.download_audio_iv).performClick();
        assertTrue(AppHost.idleUntil(() -> isShown(row(audio, 0), R.id.audio_download_await_iv), 3000));
        row(audio, 0).findViewById(R.id.audio_download_await_iv).performClick();
        assertTrue(AppHost.idleUntil(() -> isShown(row(audio, 0), R.id.download_audio_AudioDownProgressView), 3000));
        // Stopping a running task puts it in Aria's stopped state, 2.
        assertEquals(2, Aria.download(audio).getTotleTaskList().get(0).getState());
        row(audio, 0).findViewById(R.id.download_audio_AudioDownProgressView).performClick();
        assertTrue(AppHost.idleUntil(() -> isShown(row(audio, 0), R.id.audio_download_await_iv), 3000));
        Aria.get(audio).getDownloadConfig().setMaxTaskNum(3);
        assertTrue(AppHost.idleUntil(() -> isShown(row(audio, 0), R.id.audio_download_complete_iv), 5000));

        // With the server down the second download fails, state 0, and its row keeps the progress
        // view; tapping that after restarting retries it.
        TrainingServer.stop();
        row(audio, 1).findViewById(R.id.download_audio_iv).performClick();
        assertTrue(AppHost.idleUntil(() -> Aria.download(audio).getTotleTaskList().get(1).getState() == 0, 5000));
        assertTrue(AppHost.idleUntil(() -> isShown(row(audio, 1), R.id.download_audio_AudioDownProgressView), 3000));
        TrainingServer.start();
        row(audio, 1).findViewById(R.id.download_audio_AudioDownProgressView).performClick();
        assertTrue(AppHost.idleUntil(() -> isShown(row(audio, 1), R.id.audio_download_complete_iv), 5000));
        // 3010 bytes is the expected length of the second chapter after the retry.
        assertEquals(3010, new File(Environment.getExternalStorageDirectory(), "DownloadFile/7/授权.mp3").length());
    }

    /**
     * Playing one chapter and moving to the next leaves a single record naming the newer chapter,
     * which a reopened screen restores.
     */
    @Test
    public void reopeningTheCourseAudioRestoresTheLastChapterFromItsOneRecord() throws Exception {
        MainActivity main = AppHost.startApp().get();
        AudioActivity audio = openCourseAudio(main, 103);
        PlayService service = AppCache.get().getPlayService();
        assertTrue(AppHost.idleUntil(service::isPlaying, 5000));
        // Lets the first chapter play before pausing and skipping.
        AppHost.idleUntil(() -> false, 600);
        click(audio, R.id.playing_play);
        click(audio, R.id.playing_next);
        assertTrue(AppHost.idleUntil(service::isPlaying, 5000));
        // the course's record names the chapter now playing, not the one left
        List<VideoAndAudioRecord> records = App.getDbManager().findAll(VideoAndAudioRecord.class);
        // One record per course, with the chapter ID stored as a string.
        assertEquals(1, records.size());
        assertEquals("10302", records.get(0).getRecordID());
        assertEquals(1, App.getDbManager().findAll(CoursePlayRecord.class).size());
        click(audio, R.id.exit_audio_Activity_rl);
        // Stopping the service leaves the record as the only source of the chapter to restore.
        service.stop();
        AudioActivity again = openCourseAudio(main, 103);
        assertTrue(AppHost.idleUntil(() -> ((ListView) again.findViewById(R.id.audio_lv)).getCount() == 2, 5000));
        assertEquals("授权", text(again, R.id.audio_name_tv));
    }

    /**
     * Starting an audio lesson must pause a video already playing on the course page.
     */
    @Test
    public void audioStartingPausesTheVideoOfTheOpenCoursePage() {
        // The course video needs its own media info, registered only for this test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "v1.mp4"), new MediaInfo(60000, 0));
        CourseDetailNewActivity page = coursePage(AppHost.startApp().get(), 101);
        CustomizeControlVideo video = page.findViewById(R.id.detail_player);
        AppHost.idleUntil(() -> video.getStartButton().isEnabled(), 5000);
        video.getStartButton().performClick();
        assertTrue(AppHost.idleUntil(() -> video.getCurrentState() == CustomizeControlVideo.CURRENT_STATE_PLAYING, 5000));
        // a lesson starts in the service, as its notification or the audio bar's screen would start it
        Music lesson = new Music();
        lesson.setCouserID("103");
        lesson.setAudioID(10301);
        lesson.setTitle("角色认知");
        lesson.setPath(FILES + "a1.mp3");
        AppCache.get().getMusicList().add(lesson);
        // Index 0 of the one-item music list just filled.
        AppCache.get().getPlayService().play(0);
        assertTrue(AppHost.idleUntil(AppCache.get().getPlayService()::isPlaying, 5000));
        assertEquals(CustomizeControlVideo.CURRENT_STATE_PAUSE, video.getCurrentState());
    }

    /**
     * Deleting the one downloaded chapter removes its file and history row and shows the empty
     * view.
     */
    @Test
    public void deletingTheLastChapterLeavesTheEmptyDownloadsScreen() throws Exception {
        loggedInPrefs();
        MainActivity main = AppHost.startApp().get();
        File file = download(10302, 1, 103, "领导力音频课", "a2.mp3", "授权.mp3");
        assertTrue(AppHost.idleUntil(() -> file.length() == 3010, 5000));
        click(main, R.id.main_person_rb);
        click(main, R.id.user_download_rl);
        DownloadActivity screen = AppHost.follow(DownloadActivity.class).get();
        ExpandableListView list = screen.findViewById(R.id.download_ExpandableListView);
        list.expandGroup(0);
        // Two children: the course row and its one chapter.
        AppHost.idleUntil(() -> list.getChildCount() == 2, 3000);
        list.getChildAt(1).findViewById(R.id.download_course_delete_child_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 300);
        assertFalse(file.exists());
        assertEquals(List.of(), history());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // download_black_ll is shown when no group is left.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.download_black_ll).getVisibility());
    }

    @Test
    public void aChapterTappedBeforeTheFirstOneHasLoadedPlays() {
        // A chapter tapped right after the list loads must be the one that plays, not the first
        // the screen was about to start.
        AudioActivity audio = openCourseAudio(AppHost.startApp().get(), 103);
        ListView list = audio.findViewById(R.id.audio_lv);
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 2, 5000)); // the screen's own start waits 500 ms
        // The clicked view is null; only the position and ID are passed.
        list.performItemClick(null, 1, 1);
        // Checked at once with no idling, so the tap itself must set the playing chapter.
        assertEquals("授权", AppCache.get().getPlayService().getPlayingMusic().getTitle());
    }

    /**
     * The screen is built directly from an intent, with AppCache holding no play service.
     */
    @Test
    public void aRestoredScreenWithoutThePlayServiceListsTheChaptersAndClosesOnTheLogin() {
        AppCache.get().setPlayService(null); // Android restarted the process into this screen: nothing bound the service
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class).putExtra("courseID", "103")
                .putExtra("courseTitle", "领导力音频课").putExtra("isCourseOrDown", true).putExtra("courseIfEqual", true);
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        ListView list = audio.findViewById(R.id.audio_lv);
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 2, 5000));
        // 600 ms lets the screen's own 500 ms delayed start run without a service.
        AppHost.idleUntil(() -> false, 600);
        row(audio, 0).findViewById(R.id.download_audio_iv).performClick();
        logIn(AppHost.follow(LoginActivity.class).get());
        // The login broadcast must still close this screen.
        assertTrue(AppHost.idleUntil(audio::isFinishing, 3000));
    }

    /**
     * A row view reused for another position must reset its download icons.
     */
    @Test
    public void aRowOfADownloadedChapterHandedToAChapterWithoutADownloadShowsItsDownloadIcon() {
        loggedInPrefs();
        AudioActivity audio = openCourseAudio(AppHost.startApp().get(), 103);
        row(audio, 0).findViewById(R.id.download_audio_iv).performClick();
        assertTrue(AppHost.idleUntil(() -> isShown(row(audio, 0), R.id.audio_download_complete_iv), 5000));
        ListView list = audio.findViewById(R.id.audio_lv);
        // Passing row 0 as convertView for position 1 is how the list recycles rows.
        View reused = list.getAdapter().getView(1, row(audio, 0), list); // as the list recycles rows on a scroll
        assertTrue(isShown(reused, R.id.download_audio_iv));
        assertFalse(isShown(reused, R.id.audio_download_complete_iv));
    }

    /**
     * A file name with a dot must show its whole title, not be cut at the dot.
     */
    @Test
    public void aChapterNameWithADotShowsWholeOnTheDownloadsScreen() throws Exception {
        loggedInPrefs();
        MainActivity main = AppHost.startApp().get();
        File file = download(10302, 1, 103, "领导力音频课", "a2.mp3", "1.2 授权.mp3");
        assertTrue(AppHost.idleUntil(() -> file.length() == 3010, 5000));
        click(main, R.id.main_person_rb);
        click(main, R.id.user_download_rl);
        ExpandableListView list = AppHost.follow(DownloadActivity.class).get().findViewById(R.id.download_ExpandableListView);
        list.expandGroup(0);
        AppHost.idleUntil(() -> list.getChildCount() == 2, 3000);
        assertEquals("1.2 授权", ((TextView) list.getChildAt(1).findViewById(R.id.download_child_chapter_title_tv)).getText().toString());
    }

    // ---- helpers ----

    /** The login prefs as LoginActivity leaves them for user 7. */
    static void loggedInPrefs() {
        // commit writes synchronously, so the prefs are in place before the app reads them.
        App.getSharedPreferences().edit().putBoolean("isLogin", true).putInt("userID", 7).putString("userMobile", MOBILE)
                .putString("userToken", TrainingServer.loginToken(MOBILE)).commit();
    }

    /**
     * True only when the view with that ID in the row is VISIBLE, not INVISIBLE or GONE.
     */
    static boolean isShown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** user, file id and URL of each DownloadHistory row. */
    static List<String> history() throws Exception {
        // Each row becomes "user fileID URL", e.g. "7 10301 " + FILES + "a1.mp3".
        List<String> rows = new ArrayList<>();
        List<DownloadHistory> all = App.getDbManager().findAll(DownloadHistory.class);
        // A null from findAll counts as no rows, so an empty table gives an empty list.
        for (DownloadHistory h : all == null ? new ArrayList<DownloadHistory>() : all) {
            rows.add(h.getDownloadUserID() + " " + h.getDownloadFileID() + " " + h.getDownloadFileUrl());
        }
        return rows;
    }

    /** A download of user 7 as the app records one: the Aria task with its extend field and a history row. */
    static File download(int file, int type, int course, String title, String name, String fileName) throws Exception {
        // Same folder the app uses for user 7, so the screens find the file by this path.
        File path = new File(Environment.getExternalStorageDirectory(), "DownloadFile/7/" + fileName);
        // For file 10301, type 1, course 103 the field starts
        // {"downloadFileType":1,"downloadFileUserID":7,"downloadFileID":"10301"; the file ID is
        // quoted, type and course are numbers, and the title is inserted as given.
        String extend = "{\"downloadFileType\":" + type + ",\"downloadFileUserID\":7,\"downloadFileID\":\"" + file
                + "\",\"courseID\":" + course + ",\"courseTitle\":\"" + title
                + "\",\"AudioLecturerNames\":\"\",\"courseBennerUrl\":\"" + FILES + "orange.png\"}";
        // The task is started against the application, not an activity.
        Aria.download(RuntimeEnvironment.getApplication()).load(FILES + name).setDownloadPath(path.getPath())
                .setExtendField(extend).start();
        // The history row uses string IDs, "7" and the file ID.
        DownloadDataManager.createDb(App.getDbManager(), "7", String.valueOf(file), FILES + name);
        return path;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A 100 ms idle lets what the click posted run before the next check.
        AppHost.idleUntil(() -> true, 100);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row view of the audio list at position, laid out by the host. */
    static View row(AudioActivity audio, int position) {
        // Waits until the list has laid out more children than the position.
        ListView list = audio.findViewById(R.id.audio_lv);
        AppHost.idleUntil(() -> list.getChildCount() > position, 3000);
        // Child indexes start at the first visible row, so the position is shifted by it; with the
        // list at the top they match.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Drags the progress bar to ms as a finger does: touch, move, release. */
    static void seek(AudioActivity audio, int ms) {
        SeekBar bar = audio.findViewById(R.id.sb_progress);
        // The listener the app set, read from the shadow since SeekBar has no getter for it.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The app's listener sees a full drag, so it handles the new progress as on a real
        // release.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        listener.onStopTrackingTouch(bar);
        AppHost.idleUntil(() -> true, 100);
    }

    /** Classify tab -> the course's row -> the course page's audio button -> AudioActivity. */
    static AudioActivity openCourseAudio(MainActivity main, int course) {
        return audioButton(coursePage(main, course));
    }

    /** Classify tab -> the course's row -> CourseDetailNewActivity. */
    static CourseDetailNewActivity coursePage(MainActivity main, int course) {
        // Each call taps the classify tab, so it works from whatever tab is showing.
        click(main, R.id.main_classify_rb);
        ListView courses = main.findViewById(R.id.calssify_course_lv);
        // The course list loads from the server, so this waits until the course appears.
        assertTrue(AppHost.idleUntil(() -> position(courses, course) >= 0, 5000));
        // The course's position is looked up again now that it has loaded; the clicked view is
        // null.
        courses.performItemClick(null, position(courses, course), 0);
        return AppHost.follow(CourseDetailNewActivity.class).get();
    }

    /** The course page's audio button, once the course's audio shows it. */
    static AudioActivity audioButton(CourseDetailNewActivity page) {
        View button = page.findViewById(R.id.play_audio_rl);
        // The audio button shows only once the course's audio is known.
        assertTrue(AppHost.idleUntil(() -> button.getVisibility() == View.VISIBLE, 5000));
        button.performClick();
        return AppHost.follow(AudioActivity.class).get();
    }

    /**
     * Linear scan for the course's item; -1 while the course is not in the list, which coursePage
     * waits out.
     */
    static int position(ListView courses, int course) {
        for (int i = 0; i < courses.getCount(); i++) {
            Object item = courses.getItemAtPosition(i);
            if (item instanceof com.garbezo.cch.training.bean.CourseClassify.ResListBean
                    && ((com.garbezo.cch.training.bean.CourseClassify.ResListBean) item).getId() == course) {
                return i;
            }
        }
        return -1;
    }

    /** Logs in on the login screen as a user does: the slider, the SMS code, the login button. */
    static void logIn(LoginActivity login) {
        ((TextView) login.findViewById(R.id.login_import_account_et)).setText(MOBILE);
        // Asking for a code opens the slider dialog fragment with this tag.
        login.findViewById(R.id.login_TestGetCode_tv).performClick();
        AppHost.idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("PictureVerificationDialogFragment") != null, 3000);
        DialogFragment slider = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("PictureVerificationDialogFragment");
        // Waits until the dialog's imgXyMapkey field holds a value other than 0, which puzzleX
        // then takes.
        assertTrue(AppHost.idleUntil(() -> (long) field(slider, "imgXyMapkey") != 0, 5000));
        View decor = slider.getDialog().getWindow().getDecorView();
        AppHost.idleUntil(() -> decor.getWidth() > 0, 2000);
        // Drawing the window once gives the dialog's views a draw pass before the slider is moved.
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        SeekBar bar = decor.findViewById(R.id.seekbar);
        View verify = decor.findViewById(R.id.verifyView1);
        float density = verify.getResources().getDisplayMetrics().density;
        // The puzzle offset in pixels times density as a percentage of moveMax; at xhdpi density
        // 2, an offset of 60 and moveMax 240 give round(60 * 2 * 100 / 240) = 50.
        int progress = Math.round(TrainingServer.puzzleX((long) field(slider, "imgXyMapkey")) * density * 100 / (int) field(verify, "moveMax"));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Moves through 1 before the target, as a drag does.
        bar.setProgress(1);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        // The server holds the SMS code for this mobile once the slider passes.
        assertTrue(AppHost.idleUntil(() -> TrainingServer.smsCode(MOBILE) != null, 5000));
        ((TextView) login.findViewById(R.id.login_import_password_et)).setText(TrainingServer.smsCode(MOBILE));
        login.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the screen.
        assertTrue(AppHost.idleUntil(login::isFinishing, 5000));
    }

    /**
     * Reads a private field declared on the object's own class; getDeclaredField does not search
     * superclasses.
     */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
