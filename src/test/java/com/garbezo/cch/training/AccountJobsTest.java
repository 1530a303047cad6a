/*
 * Drives the account features end to end under Robolectric. Each test opens a screen, usually by
 * tapping a row on MainActivity's Me tab, fills its views directly, and clicks. It then checks
 * toasts, SharedPreferences, started intents and what TrainingServer recorded. Before every test,
 * TrainingServer is stopped and started again and Glide's static state is reset. Tests that begin
 * logged in seed the prefs through loggedIn instead of logging in. A code by SMS is sent only
 * after a slider puzzle: passSlider reads the dialog's puzzle key by reflection, asks the server
 * for the hole's x, and dragTo turns that into touches on the SeekBar.
 */
package com.garbezo.cch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.garbezo.cch.training.activity.AboutUsActivity;
import com.garbezo.cch.training.activity.AppointManageActivity;
import com.garbezo.cch.training.activity.CollectActivity;
import com.garbezo.cch.training.activity.FeedbackActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.NewsManageActivity;
import com.garbezo.cch.training.activity.PersonalActivity;
import com.garbezo.cch.training.activity.SetAccountActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.dialog.BottomMenuFragment;
import com.garbezo.cch.training.listen.LoginMessageEvent;
import com.garbezo.cch.training.server.TrainingServer;
import com.garbezo.cch.training.utils.DateUtil;
import com.garbezo.cch.training.voice.activity.AudioActivity;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.model.Music;
import com.garbezo.cch.training.voice.service.PlayService;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The account jobs, from the Me tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {
    /**
     * The login test shows that this number signs in as user 7. The other tests pair it with ID 7
     * in loggedIn and logIn.
     */
    static final String MOBILE = "13800000001";
    /**
     * Collects the message of each LoginMessageEvent received while registered. Only the first
     * test registers, so the list stays empty in every other test.
     */
    final List<Object> events = new ArrayList<>();
    /**
     * Controller of the MainActivity that openMeTab starts. Tests resume it after a child screen
     * finishes and then read the Me tab again. It stays unset in tests that never call openMeTab.
     */
    ActivityController<MainActivity> main;

    @Before
    public void freshServerAndGlide() throws Exception {
        // The tests count uploads and feedback entries and read SMS codes, so each one expects the
        // server restarted here, not one an earlier test used.
        TrainingServer.stop();
        TrainingServer.start();
        // Glide and its disk cache are static and would keep an earlier test's cache folder
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // This static lives in DiskLruCacheWrapper itself, apart from what Glide.tearDown reaches,
        // so it is nulled separately. invoke(null) and set(null, null) work because both members
        // are static.
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
    }

    @After
    public void stopListening() {
        // Pairs with the register call in the login test, so the instance stops receiving events
        // once that test ends.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each LoginMessageEvent while the instance is registered. Only the
     * message text is kept.
     */
    @Subscribe
    public void onLogin(LoginMessageEvent event) {
        events.add(event.getMessage());
    }

    @Test
    public void logInFromTheMeTabWithTheSliderAndTheSmsCode() {
        // Registered before the login starts, so the event posted on success is caught.
        EventBus.getDefault().register(this);
        // When logged out, the personal-information row opens LoginActivity instead of
        // PersonalActivity.
        LoginActivity login = openFromMeTab(R.id.personal_information_rl, LoginActivity.class);
        type(login, R.id.login_import_account_et, MOBILE);
        // Asking for a code first shows the slider dialog. The code is sent only once the puzzle
        // is passed, as aWrongSliderPositionFailsAndResetTakesANewPuzzle shows.
        login.findViewById(R.id.login_TestGetCode_tv).performClick();
        SeekBar bar = slider(login).getDialog().findViewById(R.id.seekbar);
        assertTrue(bar.getThumb() != null && bar.getProgressDrawable() != null); // what to drag shows
        passSlider(login);
        // The server holds a code for the number once the passed slider has led to sending it.
        assertTrue(AppHost.idleUntil(() -> TrainingServer.smsCode(MOBILE) != null, 5000));
        assertEquals(login.getString(R.string.login_auth_code_getOk), AppHost.latestToast());
        // After sending, the button text becomes a countdown ending in this suffix.
        assertTrue(text(login, R.id.login_TestGetCode_tv).endsWith("秒后重发验证码"));
        // Typing the server's own code makes this the accepted-code path.
        // loginRefusesABadMobileAShortCodeAndAWrongCode covers a wrong one.
        type(login, R.id.login_import_password_et, TrainingServer.smsCode(MOBILE));
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppHost.idleUntil(login::isFinishing, 5000));
        // LoginActivity sets RESULT_CODE for the screen that started it before finishing.
        assertEquals(LoginActivity.RESULT_CODE, shadowOf(login).getResultCode());
        SharedPreferences prefs = App.getSharedPreferences();
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals(7, prefs.getInt("userID", 0));
        assertEquals("小明", prefs.getString("userNickName", ""));
        // Exactly one element, so the login posts its event once.
        assertEquals(List.of("登录"), events);
        // The nickname is read only after MainActivity resumes from behind the finished login
        // screen.
        main.resume();
        assertEquals("小明", text(main.get(), R.id.userNickName_tv));
    }

    @Test
    public void changePasswordWithACodeToTheStoredMobile() {
        loggedIn(7, MOBILE);
        SetAccountActivity screen = openFromMeTab(R.id.account_security_rl, SetAccountActivity.class);
        // No number is typed here: the code goes to the mobile stored by loggedIn.
        screen.findViewById(R.id.amend_TestGetCode_tv).performClick();
        passSlider(screen);
        assertTrue(AppHost.idleUntil(() -> TrainingServer.smsCode(MOBILE) != null, 5000));
        type(screen, R.id.amend_import_code_et, TrainingServer.smsCode(MOBILE));
        // Eight characters, inside the six-to-sixteen rule the screen enforces (see
        // passwordChangeChecksTheFieldsAndAWrongCodeFails). It is typed identically in both
        // fields.
        type(screen, R.id.amend_import_password_et, "secret88");
        type(screen, R.id.amend_import_affirm_password_et, "secret88");
        screen.findViewById(R.id.submit_new_password_bt).performClick();
        assertTrue(AppHost.idleUntil(screen::isFinishing, 5000));
        assertEquals(screen.getString(R.string.modify_successfully), AppHost.latestToast());
        // the server takes it: the new password logs in, the old one no longer does
        assertFalse(logIn("1234"));
        assertTrue(logIn("secret88"));
    }

    @Test
    public void editNicknameGenderAndBirthday() throws Exception {
        loggedIn(7, MOBILE);
        PersonalActivity screen = openFromMeTab(R.id.personal_information_rl, PersonalActivity.class);
        // User 7's stored gender shows as 男 before any edit.
        assertEquals("男", text(screen, R.id.personal_gender_tv));
        type(screen, R.id.person_nickName_et, "明明");
        screen.findViewById(R.id.personal_gender_rl).performClick();
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.pvPickView);
        // At this config's xhdpi density of 2, 40 dp is 80 px. The wheel is swiped down by that
        // much.
        swipe(wheel, 40 * wheel.getResources().getDisplayMetrics().density); // 男 -> 女
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sexdialog_sure).performClick();
        // DatePickerDialog counts months from 0, so month 4 is May, hence "1992-5-17" below.
        pickDate(screen, 1992, 4, 17);
        assertEquals("1992-5-17", text(screen, R.id.personal_birthday_tv));
        screen.findViewById(R.id.submit_message_tv).performClick();
        // The submit control is hidden again once the save has gone through, and the check waits
        // for that.
        assertTrue(AppHost.idleUntil(() -> screen.findViewById(R.id.submit_message_tv).getVisibility() == View.GONE, 5000));
        JsonObject user = TrainingServer.user(7);
        assertEquals("明明", user.get("nickName").getAsString());
        // The server keeps 女 as 0.
        assertEquals(0, user.get("gender").getAsInt());
        // Compared against DateUtil's own stamp for the shown date, so the expected value follows
        // that conversion.
        assertEquals(Long.parseLong(DateUtil.dateToStamp("1992-5-17")), user.get("birthday").getAsLong());
        assertEquals("女", text(screen, R.id.personal_gender_tv));
        main.resume();
        assertEquals("明明", text(main.get(), R.id.userNickName_tv));
    }

    @Test
    public void changeAvatarFromTheGalleryAndTheCrop() throws Exception {
        loggedIn(8, "13800000002"); // no avatar yet: the Me tab shows initials
        PersonalActivity screen = openFromMeTab(R.id.personal_information_rl, PersonalActivity.class);
        // userName_iv is the initials view. It is visible while no avatar is set and must be GONE
        // after the upload.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.userName_iv).getVisibility());
        screen.findViewById(R.id.personal_userAvatar_rl).performClick();
        // The condition is already true and the result is ignored. The call only comes before the
        // fragment lookup.
        AppHost.idleUntil(() -> true, 300);
        // The menu is found through getFragmentManager, not the support manager that slider uses.
        BottomMenuFragment menu = (BottomMenuFragment) screen.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ListView rows = menu.getDialog().findViewById(R.id.bottom_menu_lv);
        // Row 1 is the gallery entry. Row 0, the camera, is used in
        // theCameraPhotoIsCroppedFromTheFileTheCameraWrote.
        assertEquals("从相册选择照片", ((TextView) rows.getChildAt(1).findViewById(R.id.menu_item)).getText());
        rows.getChildAt(1).findViewById(R.id.menu_item).performClick();
        // the gallery and the crop are other apps: the host answers for them
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        // Answering the pick with a content Uri makes the screen start a crop on that same Uri
        // next.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        // The screen reads the cropped image back through the content resolver at this file Uri.
        // It is registered with croppedPhoto's bytes before the crop answer arrives.
        shadowOf(screen.getContentResolver()).registerInputStream(Uri.fromFile(new File("/mnt/sdcard/tupian_out.jpg")),
                new ByteArrayInputStream(croppedPhoto()));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload counts as done once the avatar URL is in the prefs. That URL must match user
        // 8's logoUrl, and it must be the server's only upload.
        assertTrue(AppHost.idleUntil(() -> !App.getSharedPreferences().getString("userAvatar", "").isEmpty(), 5000));
        String url = App.getSharedPreferences().getString("userAvatar", "");
        assertEquals(url, TrainingServer.user(8).get("logoUrl").getAsString());
        assertEquals(1, TrainingServer.uploads().size());
        assertEquals(screen.getString(R.string.successfully_upload), AppHost.latestToast());
        Drawable shown = ((ImageView) screen.findViewById(R.id.personal_message_userAvatar_iv)).getDrawable();
        // 300 is the width of croppedPhoto's bitmap, so the shown drawable is the cropped image.
        assertEquals(300, ((BitmapDrawable) shown).getBitmap().getWidth());
        main.resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.userName_iv).getVisibility());
        ImageView avatar = main.get().findViewById(R.id.userAvatar_iv);
        assertTrue(AppHost.idleUntil(() -> avatar.getDrawable() instanceof GlideDrawable, 5000)); // loaded, not the error image
    }

    @Test
    public void logOutStopsPlaybackAndClearsTheLogin() {
        loggedIn(7, MOBILE);
        // Set before logout to show that logout keeps this key while it removes the token and the
        // login flag.
        App.getSharedPreferences().edit().putString("defaultOID", "1").commit();
        PersonalActivity screen = openFromMeTab(R.id.personal_information_rl, PersonalActivity.class);
        PlayService service = AppCache.get().getPlayService();
        // A lesson must be playing so the test can see logout stop it.
        playALesson(service);
        screen.findViewById(R.id.person_logout_btn).performClick();
        // Logout asks for confirmation first, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(screen::isFinishing, 5000));
        // An idle PlayService after logout shows playback was stopped.
        assertTrue(service.isIdle());
        SharedPreferences prefs = App.getSharedPreferences();
        assertFalse(prefs.getBoolean("isLogin", false));
        assertFalse(prefs.contains("userToken"));
        assertEquals("1", prefs.getString("defaultOID", ""));
        main.resume();
        assertEquals("未登录", text(main.get(), R.id.userNickName_tv));
    }

    @Test
    public void feedbackSendsTheTickedTypesAndTheText() {
        loggedIn(7, MOBILE);
        FeedbackActivity screen = openFromMeTab(R.id.feedback_rl, FeedbackActivity.class);
        // Ticking the first and third boxes must reach the server as the comma-joined type "1,3".
        screen.findViewById(R.id.feedback_cb_first).performClick();
        screen.findViewById(R.id.feedback_cb_three).performClick();
        // Spaces are typed at both ends on purpose: the content sent must be trimmed.
        type(screen, R.id.feedback_content_et, "  播放页希望能倍速  ");
        screen.findViewById(R.id.submit_feedback_tv).performClick();
        assertTrue(AppHost.idleUntil(screen::isFinishing, 5000));
        assertEquals(screen.getString(R.string.submit_feedback_succeed), AppHost.latestToast());
        Map<String, Object> sent = TrainingServer.feedback().get(0);
        assertEquals("1,3", sent.get("type"));
        assertEquals("播放页希望能倍速", sent.get("content"));
        // uid comes from the logged-in prefs, here user 7.
        assertEquals(7, sent.get("uid"));
    }

    @Test
    public void meTabRowsOpenTheirScreensAndClearCacheEmptiesIt() throws Exception {
        loggedIn(7, MOBILE);
        // Glide's photo cache folder. A file is written into it so the Me tab has a size to show.
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // 1536 × 1024 bytes is 1.5 × 1024 × 1024, which the tab shows as "1.5M".
        Files.write(new File(cache, "cached").toPath(), new byte[1536 * 1024]);
        openMeTab();
        main.pause().resume();
        assertEquals("1.5M", text(main.get(), R.id.cache_size_tv));
        // The two arrays run in parallel: clicking rows[i] must start screens[i].
        int[] rows = {R.id.personal_information_rl, R.id.account_security_rl, R.id.user_collect_rl, R.id.feedback_rl,
                R.id.check_for_news_rl, R.id.check_for_appoint_rl, R.id.about_us_rl};
        Class<?>[] screens = {PersonalActivity.class, SetAccountActivity.class, CollectActivity.class,
                FeedbackActivity.class, NewsManageActivity.class, AppointManageActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.get().findViewById(rows[i]).performClick();
            // nextStarted takes the next recorded start, so each click is matched with exactly one
            // start.
            assertEquals(screens[i].getName(), nextStarted());
        }
        main.get().findViewById(R.id.clear_cache_rl).performClick();
        // Clearing the cache asks for confirmation too.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 100);
        // The label is checked after a short wait, and the file's removal with a longer poll.
        assertEquals("0.0M", text(main.get(), R.id.cache_size_tv));
        assertTrue(AppHost.idleUntil(() -> !new File(cache, "cached").exists(), 5000));
    }

    // ---- rules and error paths ----

    @Test
    public void loggedOutEveryRowButAboutUsOpensLogin() {
        // Without loggedIn, the Me tab starts logged out.
        openMeTab();
        assertEquals("未登录", text(main.get(), R.id.userNickName_tv));
        // Every row except About us needs a login. About us opens directly after this loop.
        for (int row : new int[]{R.id.personal_information_rl, R.id.account_security_rl, R.id.user_collect_rl,
                R.id.feedback_rl, R.id.check_for_news_rl, R.id.check_for_appoint_rl}) {
            main.get().findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted());
        }
        main.get().findViewById(R.id.about_us_rl).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted());
    }

    @Test
    public void aWrongSliderPositionFailsAndResetTakesANewPuzzle() {
        // Built directly rather than from the Me tab, since only the slider is under test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_import_account_et, MOBILE);
        login.findViewById(R.id.login_TestGetCode_tv).performClick();
        DialogFragment slider = slider(login);
        // Polls until imgXyMapkey is no longer 0, then reads it once.
        AppHost.idleUntil(() -> puzzleKey(slider) != 0, 5000);
        long key = puzzleKey(slider);
        // Aims at least 100 px away from the hole. A hole at x 150 gives a drag to 20, 130 off. A
        // hole at 90 gives 220, 130 off.
        dragTo(slider, TrainingServer.puzzleX(key) > 120 ? 20 : 220);
        View dialog = slider.getDialog().getWindow().getDecorView();
        // A missed match returns the bar to progress 0, while the dialog stays open with the same
        // puzzle key.
        assertTrue(AppHost.idleUntil(() -> ((SeekBar) dialog.findViewById(R.id.seekbar)).getProgress() == 0, 5000));
        assertTrue(slider.isAdded());
        assertEquals(key, puzzleKey(slider));
        // txt_reset fetches a new puzzle, seen as a non-zero key different from the old one.
        dialog.findViewById(R.id.txt_reset).performClick();
        assertTrue(AppHost.idleUntil(() -> puzzleKey(slider) != 0 && puzzleKey(slider) != key, 5000));
        AppHost.idleUntil(() -> true, 500);
        // No code was ever sent, since the slider was never passed.
        assertEquals(null, TrainingServer.smsCode(MOBILE));
    }

    @Test
    public void loginRefusesABadMobileAShortCodeAndAWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A mobile starting with 2 is refused before any request, with the same toast that a
        // three-digit code gets below.
        type(login, R.id.login_import_account_et, "23800000001");
        type(login, R.id.login_import_password_et, "1234");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.loging_account_ask_for), AppHost.latestToast());
        type(login, R.id.login_import_account_et, MOBILE);
        type(login, R.id.login_import_password_et, "123");
        // Resetting toasts before each click makes latestToast show only the toast this click
        // produced.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.loging_account_ask_for), AppHost.latestToast());
        // Four digits of the right form, but no code was issued. The refusal comes back as
        // login_error, and the button returns to its login label.
        type(login, R.id.login_import_password_et, "9999");
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.login_error), AppHost.latestToast());
        assertEquals(login.getString(R.string.login), text(login, R.id.login_btn));
        assertFalse(login.isFinishing());
        assertFalse(App.getSharedPreferences().getBoolean("isLogin", false));
    }

    @Test
    public void passwordChangeChecksTheFieldsAndAWrongCodeFails() {
        loggedIn(7, MOBILE);
        SetAccountActivity screen = Robolectric.buildActivity(SetAccountActivity.class).setup().get();
        // Each row is code, password, confirmation and expected toast, and each breaks one rule.
        // The last row passes the screen's checks, but its code was never issued, because no
        // slider was passed, so the change fails.
        String[][] cases = {{"12", "secret88", "secret88", "请输入四位正确的验证码"},
                {"1234", "abc", "abc", "请输入六位至十六数的密码"},
                {"1234", "secret88", "secret89", "请确认两次输入的密码一致"},
                {"1234", "secret88", "secret88", screen.getString(R.string.fail_to_modify)}};
        // The same screen is reused, and all three fields are retyped for each case.
        for (String[] c : cases) {
            type(screen, R.id.amend_import_code_et, c[0]);
            type(screen, R.id.amend_import_password_et, c[1]);
            type(screen, R.id.amend_import_affirm_password_et, c[2]);
            ShadowToast.reset();
            screen.findViewById(R.id.submit_new_password_bt).performClick();
            assertEquals(c[3], AppHost.latestToast());
        }
        assertFalse(screen.isFinishing());
        assertTrue(TrainingServer.user(7).has("password"));
    }

    @Test
    public void profileEditsSendOnlyWhatChangedAndAnUnmovedWheelKeepsTheShownGender() throws Exception {
        loggedIn(7, MOBILE);
        App.getSharedPreferences().edit().putInt("userGender", 0).commit(); // 女, as this screen saves it
        PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        View submit = screen.findViewById(R.id.submit_message_tv);
        // Typing the nickname already stored leaves submit hidden, so an unchanged value counts as
        // no edit.
        type(screen, R.id.person_nickName_et, "小明");
        assertEquals(View.GONE, submit.getVisibility());
        screen.findViewById(R.id.personal_gender_rl).performClick();
        // Confirming the wheel without moving it must keep the gender shown, not reset it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sexdialog_sure).performClick();
        assertEquals("女", text(screen, R.id.personal_gender_tv));
        pickDate(screen, 1992, 4, 17);
        submit.performClick();
        assertTrue(AppHost.idleUntil(() -> submit.getVisibility() == View.GONE, 5000));
        assertEquals(0, TrainingServer.user(7).get("gender").getAsInt());
        assertEquals("小明", TrainingServer.user(7).get("nickName").getAsString());
        // the birthday changes elsewhere; a later nickname edit here must not send the old one again
        PersonalActivity other = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        pickDate(other, 1995, 0, 1);
        other.findViewById(R.id.submit_message_tv).performClick();
        assertTrue(AppHost.idleUntil(() -> other.findViewById(R.id.submit_message_tv).getVisibility() == View.GONE, 5000));
        type(screen, R.id.person_nickName_et, "明明");
        submit.performClick();
        assertTrue(AppHost.idleUntil(() -> submit.getVisibility() == View.GONE, 5000));
        assertEquals("明明", TrainingServer.user(7).get("nickName").getAsString());
        // The birthday set by the other screen survives, so the later nickname save did not resend
        // the birthday this screen saved earlier.
        assertEquals(Long.parseLong(DateUtil.dateToStamp("1995-1-1")), TrainingServer.user(7).get("birthday").getAsLong());
    }

    @Test
    public void theCameraPhotoIsCroppedFromTheFileTheCameraWrote() {
        loggedIn(7, MOBILE);
        PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        screen.findViewById(R.id.personal_userAvatar_rl).performClick();
        AppHost.idleUntil(() -> true, 300);
        // Row 0 of the bottom menu is the camera entry.
        BottomMenuFragment menu = (BottomMenuFragment) screen.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ((ListView) menu.getDialog().findViewById(R.id.bottom_menu_lv)).getChildAt(0).findViewById(R.id.menu_item).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output Uri the camera was told to write. The crop must then be started on this same
        // Uri.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera answers with no data Intent, so the screen can only use the Uri it chose
        // itself.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals(photo, crop.intent.getData());
        // The camera target is a content Uri, not a file Uri.
        assertEquals("content", photo.getScheme());
    }

    @Test
    public void aFeedbackWithoutTextOrTypeIsRefusedByTheScreen() {
        loggedIn(7, MOBILE);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Box two ticked with blank text is refused because the text is missing.
        screen.findViewById(R.id.feedback_cb_second).performClick();
        type(screen, R.id.feedback_content_et, "   ");
        screen.findViewById(R.id.submit_feedback_tv).performClick();
        assertEquals(screen.getString(R.string.feedback_hint), AppHost.latestToast());
        // A second click unticks box two, leaving text but no type, which is refused as well.
        screen.findViewById(R.id.feedback_cb_second).performClick();
        type(screen, R.id.feedback_content_et, "建议");
        ShadowToast.reset();
        screen.findViewById(R.id.submit_feedback_tv).performClick();
        assertEquals(screen.getString(R.string.feedback_hint), AppHost.latestToast());
        AppHost.idleUntil(() -> true, 500);
        // Neither attempt reached the server.
        assertTrue(TrainingServer.feedback().isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEnglishNameWithTwoSpacesShowsItsInitialsOnTheMeTab() {
        loggedIn(8, "13800000002"); // no avatar: the Me tab shows initials
        // Two spaces between the words, yet the initials are one upper-case letter per word.
        App.getSharedPreferences().edit().putString("userName", "ann  lee").commit();
        openMeTab();
        assertEquals("AL", text(main.get(), R.id.userName_iv));
    }

    @Test
    public void aForcedOfflineReplyOffersReLoginWithTheStoredMobile() {
        loggedIn(7, MOBILE);
        TrainingServer.loginToken(MOBILE); // logged in elsewhere: the stored token turns stale
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.feedback_cb_first).performClick();
        type(screen, R.id.feedback_content_et, "建议");
        screen.findViewById(R.id.submit_feedback_tv).performClick();
        // The stale token makes the reply open a dialog. Its confirm button leads to
        // LoginActivity.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        LoginActivity login = AppHost.follow(LoginActivity.class).get();
        // The login screen comes prefilled with the stored mobile, and that field is locked.
        assertEquals(MOBILE, text(login, R.id.login_import_account_et));
        assertFalse(login.findViewById(R.id.login_import_account_et).isEnabled());
        assertTrue(TrainingServer.feedback().isEmpty());
    }

    @Test
    public void aLoginAskedForByTheAudioScreenReachesItAndTheCourseScreen() {
        // The app is started first. The course screen is then given courseID as an int and the
        // audio screen as a String.
        AppHost.startApp();
        Intent course = new Intent(RuntimeEnvironment.getApplication(), CourseDetailNewActivity.class).putExtra("courseID", 103);
        CourseDetailNewActivity detail = Robolectric.buildActivity(CourseDetailNewActivity.class, course).setup().get();
        Intent lessons = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class).putExtra("courseID", "103");
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, lessons).setup().get();
        // Download-all needs a login, so it opens LoginActivity.
        audio.findViewById(R.id.download_all_audio_tv).performClick();
        LoginActivity login = AppHost.follow(LoginActivity.class).get();
        type(login, R.id.login_import_account_et, MOBILE);
        type(login, R.id.login_import_password_et, "1234");
        login.findViewById(R.id.login_btn).performClick();
        // After the login, both screens finish and the course screen is started again with the
        // same courseID.
        assertTrue(AppHost.idleUntil(() -> audio.isFinishing() && detail.isFinishing(), 5000));
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseDetailNewActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(103, reopened.getIntExtra("courseID", 0));
    }

    // ---- helpers ----

    /** The login prefs as LoginActivity leaves them, with a token the server issued. */
    static void loggedIn(int id, String mobile) {
        JsonObject user = TrainingServer.user(id);
        // A server gender of 0 is saved as 3 and a null birthday as 3L, while a null logoUrl saves
        // a null avatar. The token comes from loginToken, so another loginToken call for the same
        // mobile makes it stale.
        App.getSharedPreferences().edit().putBoolean("isLogin", true)
                .putString("userToken", TrainingServer.loginToken(mobile)).putInt("userID", id)
                .putString("userName", user.get("name").getAsString())
                .putString("userNickName", user.get("nickName").getAsString()).putString("userMobile", mobile)
                .putInt("userGender", user.get("gender").getAsInt() != 0 ? user.get("gender").getAsInt() : 3)
                .putLong("userBirthday", user.get("birthday").isJsonNull() ? 3L : user.get("birthday").getAsLong())
                .putString("userAvatar", user.get("logoUrl").isJsonNull() ? null : user.get("logoUrl").getAsString())
                .commit();
    }

    void openMeTab() {
        // The controller is kept in main so tests can pause and resume the Me tab later.
        main = AppHost.startApp();
        main.get().findViewById(R.id.main_person_rb).performClick();
        // Waits for the Me tab's first row to exist in the view tree.
        AppHost.idleUntil(() -> main.get().findViewById(R.id.personal_information_rl) != null, 3000);
    }

    <T extends Activity> T openFromMeTab(int row, Class<T> type) {
        // MainActivity is paused after the tap, as Android does when a screen opens over it. The
        // screen returned comes from AppHost.follow for the given class.
        openMeTab();
        main.get().findViewById(row).performClick();
        main.pause();
        return AppHost.follow(type).get();
    }

    static String nextStarted() {
        // Takes the next start recorded on the application and gives its class name. If no start
        // was recorded, the null intent makes this throw.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** A password login on a fresh LoginActivity; true when it logged in. */
    static boolean logIn(String password) {
        // Prefs are cleared first, so the result reflects this password alone and not a login left
        // over from earlier.
        App.getSharedPreferences().edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_import_account_et, MOBILE);
        type(login, R.id.login_import_password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        // Stops on success, when the screen finishes, or on refusal, when the button shows its
        // login label again.
        AppHost.idleUntil(() -> login.isFinishing() || login.getString(R.string.login).equals(text(login, R.id.login_btn)), 5000);
        return App.getSharedPreferences().getBoolean("isLogin", false);
    }

    static byte[] croppedPhoto() {
        // Solid blue 300 × 300, whose width the avatar test checks on the shown bitmap.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The host's part: a lesson of the server playing in PlayService. */
    static void playALesson(PlayService service) {
        Music music = new Music();
        music.setTitle("第一讲");
        music.setCouserID("103"); // the audio screen gives every track its course
        music.setPath(TrainingServer.BASE + "files/a1.mp3");
        // MediaInfo(60000, 0) registers the path with ShadowMediaPlayer as a 60-second track with
        // no preparation delay, so play can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The list is replaced by this single track so that play(0) picks it.
        AppCache.get().getMusicList().clear();
        AppCache.get().getMusicList().add(music);
        service.play(0);
        assertTrue(AppHost.idleUntil(service::isPlaying, 3000));
    }

    static void pickDate(Activity screen, int year, int month, int day) {
        screen.findViewById(R.id.personal_birthday_rl).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> true, 100);
    }

    static void swipe(View view, float dy) {
        // The touch goes down mid-height at x 10, moves by dy in one event, and lifts at the same
        // spot.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static DialogFragment slider(FragmentActivity activity) {
        // Returns the slider fragment found under its tag, or null if it never appeared.
        AppHost.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PictureVerificationDialogFragment") != null, 3000);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PictureVerificationDialogFragment");
    }

    static long puzzleKey(DialogFragment slider) {
        try {
            // A private field of the dialog. puzzleX turns it into the hole's x on the server's
            // image.
            Field key = slider.getClass().getDeclaredField("imgXyMapkey");
            key.setAccessible(true);
            return key.getLong(slider);
        } catch (ReflectiveOperationException e) {
            // A missing field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Drags the slider until the piece covers the hole as drawn at x of the server's 280 px wide image. */
    static void dragTo(DialogFragment slider, int x) {
        View decor = slider.getDialog().getWindow().getDecorView();
        // The sizes below need a laid-out dialog.
        AppHost.idleUntil(() -> decor.getWidth() > 0, 2000);
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        SeekBar bar = decor.findViewById(R.id.seekbar);
        View verify = decor.findViewById(R.id.verifyView1);
        // The piece can travel the view's width minus 40 dp, which at density 2 is width minus 80
        // px.
        float moveMax = verify.getWidth() - 40 * verify.getResources().getDisplayMetrics().density;
        // x is scaled from the 280 px image to the view's width, then taken as a share of moveMax.
        // For example, a 560 px view gives moveMax 480, and x 140 gives 280 / 480, about 0.583.
        float progress = x * verify.getWidth() / 280f / moveMax;
        float left = bar.getPaddingLeft();
        // The track width inside the padding, to which progress is applied.
        float available = bar.getWidth() - left - bar.getPaddingRight();
        touch(bar, MotionEvent.ACTION_DOWN, left);
        for (int step = 1; step <= 20; step++) { // a finger moves through the track
            // Step 20 lands exactly on the final spot, which the UP event repeats.
            touch(bar, MotionEvent.ACTION_MOVE, left + available * progress * step / 20);
        }
        touch(bar, MotionEvent.ACTION_UP, left + available * progress);
    }

    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and y is the view's mid-height.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a pool, so it is recycled once dispatched.
        event.recycle();
    }

    static void passSlider(FragmentActivity activity) {
        DialogFragment slider = slider(activity);
        AppHost.idleUntil(() -> puzzleKey(slider) != 0, 5000);
        // Reads the key once it is non-zero and drags to the hole's real x, the passing
        // counterpart of the wrong-position test.
        dragTo(slider, TrainingServer.puzzleX(puzzleKey(slider)));
    }
}
