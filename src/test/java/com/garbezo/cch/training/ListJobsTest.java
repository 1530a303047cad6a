/*
 * Robolectric tests that drive the app's list and page screens the way a user reaches them. They
 * cover messages, appointments, collections, search, the classify and discovery tabs, banner pages
 * and the about page. Each test restarts TrainingServer and then starts MainActivity through
 * AppHost. Server state another client would leave is set up with direct HTTP posts and read back
 * through TrainingServer queries. The helpers at the end turn user actions into code: tab and
 * Me-row taps with login, touch drags for pull-to-refresh and load-more, keyboard enter, and
 * banner paging. They also read back text, row colours, loaded addresses and started intents.
 */
package com.garbezo.cch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbezo.cch.training.activity.AboutUsActivity;
import com.garbezo.cch.training.activity.AppointManageActivity;
import com.garbezo.cch.training.activity.CollectActivity;
import com.garbezo.cch.training.activity.DetailWebviewActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.MyWebViewActivity;
import com.garbezo.cch.training.activity.NewsManageActivity;
import com.garbezo.cch.training.activity.SearchActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CollectBean;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.course.activity.CourseDetailsActivity;
import com.garbezo.cch.training.course.activity.OpenFileResourcesActivity;
import com.garbezo.cch.training.db.SearchDataManager;
import com.garbezo.cch.training.db.SearchHistory;
import com.garbezo.cch.training.server.TrainingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The list and page jobs, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListJobsTest {

    @Before
    public void freshServer() throws Exception {
        // Stopping and starting again gives each test a server with only its initial data, so
        // bookings, collections and read marks from earlier tests do not leak in.
        TrainingServer.stop();
        TrainingServer.start();
    }

    @Test
    public void messagesShowUnreadMarksAndOpeningOneMarksItReadAndOpensItsPage() {
        MainActivity main = AppHost.startApp().get();
        NewsManageActivity news = openFromMeTab(main, R.id.check_for_news_rl, NewsManageActivity.class);
        RecyclerView list = news.findViewById(R.id.recycleView);
        // The wait is not asserted; the colour checks below fail if the three rows never arrive.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
        // newest first: message 1 and 3 unread, 2 read
        assertEquals(unread(), rowColour(list, 0));
        assertEquals(unread(), rowColour(list, 1));
        assertEquals(read(), rowColour(list, 2));

        // Tapping the newest message must both turn its row to the read colour and open its detail
        // page.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idleUntil(() -> rowColour(list, 0) == read(), 5000);
        DetailWebviewActivity page = AppHost.follow(DetailWebviewActivity.class).get();
        assertEquals("管理沙龙", text(page.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("https://cch.example:9001/avctraining/activity/1.html", loadedUrl(page, R.id.webView));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idleUntil(() -> rowColour(list, 1) == read(), 5000);
        // The second message links to a course, so tapping it opens the course detail for course
        // 102.
        assertEquals(102, AppHost.follow(CourseDetailNewActivity.class).get().getIntent().getIntExtra("courseID", 0));
    }

    @Test
    public void myAppointmentsListTheBookingsCancelOneAndViewItsPage() {
        MainActivity main = AppHost.startApp().get();
        // Logs in with the second account, whose bookings the list shows.
        AppointManageActivity mine = openFromMeTab(main, R.id.check_for_appoint_rl, AppointManageActivity.class, "13800000002", "5678");
        RecyclerView list = mine.findViewById(R.id.recycleView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("技能工作坊", text(row, R.id.txt_title));
        row.performClick();
        DetailWebviewActivity page = AppHost.follow(DetailWebviewActivity.class).get();
        assertEquals("https://training.example:9001/avctraining/activity/3.html", loadedUrl(page, R.id.webView));

        // Cancel must remove the row and the server's booking as well.
        row.findViewById(R.id.btn_cancel).performClick();
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 0, 5000);
        assertEquals(0, TrainingServer.bookedActivities(8).size());
    }

    @Test
    public void cancellingASecondAppointmentBeforeTheFirstReplyIsShownRemovesBothRows() throws Exception {
        // Books activity 1 for the second account outside the app, so the list starts with two
        // rows.
        post("avctAct/relation", "atid=1&token=" + TrainingServer.loginToken("13800000002"));
        MainActivity main = AppHost.startApp().get();
        AppointManageActivity mine = openFromMeTab(main, R.id.check_for_appoint_rl, AppointManageActivity.class, "13800000002", "5678");
        RecyclerView list = mine.findViewById(R.id.recycleView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_cancel).performClick();
        // Sleeps in real time, up to 100 × 20 ms = 2 s, until the server has handled the first
        // cancel; the main looper is not idled, so the app has not yet run the reply.
        for (int i = 0; i < 100 && TrainingServer.bookedActivities(8).size() == 2; i++) {
            Thread.sleep(20); // the reply is on its way; the main looper has not run it yet
        }
        // A further 300 ms, still without running the looper, lets the reply arrive while leaving
        // it unhandled.
        Thread.sleep(300);
        // Position 1 still exists because the adapter has not processed the first reply; this
        // second cancel races it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_cancel).performClick();
        assertTrue(AppHost.idleUntil(() -> TrainingServer.bookedActivities(8).isEmpty(), 5000));
        // Runs the looper for its full time so both replies are handled before the row count is
        // read.
        AppHost.idleUntil(() -> false, 500);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void appointmentTabBooksAfterLoginAndTheListReloadsOnReturn() {
        MainActivity main = AppHost.startApp().get();
        View tab = showTab(main, R.id.main_appointment_rb);
        RecyclerView list = tab.findViewById(R.id.recycleView);
        // The adapter is set only after the tab loads, so null has to be checked before the count.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 5000);
        assertEquals("预约现场观看", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.btn_appoint_statue));
        ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.appoint_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Keeps the intent MainActivity started for a result, so that result can be delivered by
        // hand later.
        Intent pageIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        DetailWebviewActivity page = AppHost.follow(DetailWebviewActivity.class).get();
        assertEquals("立即预约", text(page.getWindow().getDecorView(), R.id.txt_appointment));
        page.findViewById(R.id.txt_appointment).performClick();
        // Same for the login screen the page opens: the intent is kept to hand the result back.
        Intent loginIntent = shadowOf(page).peekNextStartedActivityForResult().intent;
        LoginActivity login = AppHost.follow(LoginActivity.class).get();
        logIn(login, "13800000001", "1234");
        // Robolectric does not return results between activities by itself, so the login's result
        // code is delivered to the page here.
        shadowOf(page).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        AppHost.idleUntil(() -> "您已预约".equals(text(page.getWindow().getDecorView(), R.id.txt_appointment)), 5000);
        // Only activity 1 is booked for user 7 afterwards.
        assertEquals(java.util.Collections.singletonList(1), TrainingServer.bookedActivities(7));

        page.findViewById(R.id.img_back).performClick();
        // Delivering the page's result to MainActivity stands for returning to the tab, which must
        // reload the list with the new status.
        shadowOf(main).receiveResult(pageIntent, shadowOf(page).getResultCode(), null);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3
                && "您已预约".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.btn_appoint_statue)), 5000);
    }

    @Test
    public void collectionsPageALongPressCancelsOneAndATapOpensTheCourse() throws Exception {
        // Twelve collections load as a first page of ten.
        CollectActivity collect = openTwelveCollections();
        ListView list = collect.findViewById(R.id.collect_lv);
        AppHost.idleUntil(() -> list.getCount() == 10, 5000);
        assertEquals("直播：写作（调试中）", ((CollectBean.ResListBean) list.getItemAtPosition(0)).getCourse().getName());

        // Calls the long-click listener directly, because the popup is opened from it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel_collect_tv).performClick();
        AppHost.idleUntil(() -> TrainingServer.collectedCourses(7).size() == 11, 5000);
        // The first row was course 204; after the cancel the server holds eleven courses without
        // it.
        assertFalse(TrainingServer.collectedCourses(7).contains(204));
        // The list reloads its first page, now starting with 203.
        AppHost.idleUntil(() -> list.getCount() == 10 && ((CollectBean.ResListBean) list.getItemAtPosition(0)).getCourse().getId() == 203, 5000);

        pullUp(list, collect.findViewById(R.id.collect_refreshLayout));
        // Loading more after the cancel adds the one remaining course: 10 + 1 = 11.
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 11, 8000));
        // The last row is 101, the first course collected, which shows the list is newest first.
        assertEquals(101, ((CollectBean.ResListBean) list.getItemAtPosition(10)).getCourse().getId());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(203, course.getIntExtra("courseID", 0));
        // Courses opened from collections go to the older details screen with detailsType 2.
        assertEquals(2, course.getIntExtra("detailsType", 0));
    }

    @Test
    public void collectionsStayWholeThroughARefreshAndACancelAfterASecondPage() throws Exception {
        CollectActivity collect = openTwelveCollections();
        ListView list = collect.findViewById(R.id.collect_lv);
        View layout = collect.findViewById(R.id.collect_refreshLayout);
        AppHost.idleUntil(() -> list.getCount() == 10, 5000);
        // A 600 px drag down on the layout starts a refresh.
        drag(layout, 600);
        // The count is read straight after the drag, before the looper runs, so it shows the list
        // emptied for the refresh.
        assertEquals(0, list.getCount()); // the list view is told that the refresh emptied the list
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 10, 5000));
        AppHost.idleUntil(() -> false, 1200); // the header closes 1000 ms after the pull
        pullUp(list, layout);
        // After the refresh the second page still loads, giving all twelve rows.
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 12, 8000));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel_collect_tv).performClick();
        AppHost.idleUntil(() -> TrainingServer.collectedCourses(7).size() == 11, 5000);
        // A cancel after two pages reloads from the first page: ten rows starting with 203.
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 10 && ((CollectBean.ResListBean) list.getItemAtPosition(0)).getCourse().getId() == 203, 5000));
    }

    /** User 7 has collected twelve courses (two pages) and opens them from the Me tab. */
    private static CollectActivity openTwelveCollections() throws Exception {
        // Gets the first account's token from the server, so the collections belong to that user
        // before the app logs in.
        String token = TrainingServer.loginToken("13800000001");
        for (int course : new int[]{101, 102, 103, 104, 105, 106, 107, 108, 201, 202, 203, 204}) {
            // Order matters: 204 is posted last, so it is the newest and appears first in the
            // list.
            post("user/collect", "token=" + token + "&resid=" + course);
        }
        MainActivity main = AppHost.startApp().get();
        CollectActivity collect = openFromMeTab(main, R.id.user_collect_rl, CollectActivity.class);
        return collect;
    }

    @Test
    public void searchKeepsItsHistoryPagesTheResultsAndOpensOne() throws Exception {
        MainActivity main = AppHost.startApp().get();
        // Clears the search history table so the history order checked at the end comes only from
        // this test.
        SearchDataManager.deleteTable(App.getDbManager()); // a fresh install has no history
        main.findViewById(R.id.main_search_title_ll).performClick();
        SearchActivity search = AppHost.follow(SearchActivity.class).get();
        ListView results = search.findViewById(R.id.search_course_lv);
        ((TextView) search.findViewById(R.id.flowLayout).findViewById(R.id.hot_search_item_tv)).performClick();
        assertTrue(AppHost.idleUntil(() -> results.getVisibility() == View.VISIBLE, 5000));
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The wait must succeed, because the screen raises the keyboard on its own.
        assertTrue(AppHost.idleUntil(keyboard::isSoftInputVisible, 3000)); // the screen raises it
        search("老师", search);
        // Pressing enter to search must hide the keyboard.
        assertFalse(keyboard.isSoftInputVisible());
        assertTrue(AppHost.idleUntil(() -> results.getCount() == 10, 5000));
        pullUp(results, search.findViewById(R.id.search_course_smartRefreshLayout));
        // One page holds ten results; loading more adds the eleventh.
        assertTrue(AppHost.idleUntil(() -> results.getCount() == 11, 8000));
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals(101, AppHost.follow(CourseDetailNewActivity.class).get().getIntent().getIntExtra("courseID", 0));

        search.findViewById(R.id.cancel_search_rl).performClick();
        main.findViewById(R.id.main_search_title_ll).performClick();
        ListView history = AppHost.follow(SearchActivity.class).get().findViewById(R.id.search_history_lv);
        assertEquals("老师", ((SearchHistory) history.getItemAtPosition(0)).getSearchContent());
        // History is newest first: the typed keyword, then the hot item.
        assertEquals("上海书城", ((SearchHistory) history.getItemAtPosition(1)).getSearchContent());
    }

    @Test
    public void classifyTabPagesTheCoursesAndTheCategoryPickerChangesTheList() {
        MainActivity main = AppHost.startApp().get();
        View tab = showTab(main, R.id.main_classify_rb);
        ListView list = tab.findViewById(R.id.calssify_course_lv);
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 10, 5000));
        // The first page shows ten courses and load-more adds one.
        pullUp(list, tab.findViewById(R.id.classify_refreshLayout));
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 11, 8000));

        // Tapping the category title opens the picker inside frame_layout.
        tab.findViewById(R.id.calssify_course_name_tv).performClick();
        // Gives the picker's show step time to run before its list is looked up.
        AppHost.idleUntil(() -> true, 200);
        RecyclerView categories = tab.findViewById(R.id.frame_layout).findViewById(R.id.recycleView);
        assertTrue(AppHost.idleUntil(() -> categories.getAdapter().getItemCount() == 3, 5000));
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking the second category reloads the list with its five courses.
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 5, 5000));
        assertEquals("管理能力", text(tab, R.id.calssify_course_name_tv));
        AppHost.idleUntil(() -> true, 200);
        // After the pick, the picker's root layout is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.frame_layout).findViewById(R.id.rootLayout).getVisibility());

        // The clicked position is 1, which must open course 103.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(103, AppHost.follow(CourseDetailNewActivity.class).get().getIntent().getIntExtra("courseID", 0));
    }

    @Test
    public void discoveryTabListsTheNewsReloadsOnPullAndOpensAPage() throws Exception {
        MainActivity main = AppHost.startApp().get();
        View tab = showTab(main, R.id.main_discovery_rb);
        RecyclerView list = tab.findViewById(R.id.recycleView);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 6, 5000));
        // A 600 px drag down refreshes the list.
        drag(tab.findViewById(R.id.discovery_refreshLayout), 600);
        // Read straight after the drag: the list is empty until the reload arrives.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 6, 5000));

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("直播公开课安排", text(row, R.id.txt_title));
        row.performClick();
        DetailWebviewActivity page = AppHost.follow(DetailWebviewActivity.class).get();
        // News pages have no booking button, unlike activity pages.
        assertEquals(View.GONE, page.findViewById(R.id.txt_appointment).getVisibility());
        // Fetches the page at the address the web view was told to load and checks its heading.
        assertTrue(get(loadedUrl(page, R.id.webView)).contains("<h1>直播公开课安排</h1>"));
    }

    @Test
    public void webPagesLoadByAddressOrAttachmentAndAboutUsDials() throws Exception {
        MainActivity main = AppHost.startApp().get();
        View tab = showTab(main, R.id.main_appointment_rb);
        ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.appoint_banner)).getChildAt(0);
        AppHost.idleUntil(() -> banner.getAdapter().getCount() == 3, 5000);
        // Banner page 2 is a web address, opened in MyWebViewActivity.
        bannerPage(banner, 2).performClick();
        MyWebViewActivity web = AppHost.follow(MyWebViewActivity.class).get();
        assertTrue(get(loadedUrl(web, R.id.webView)).contains("<h1>课程讲义</h1>"));

        bannerPage(banner, 1).performClick();
        // Banner page 1 is a PDF attachment; the web screen hands it on to
        // OpenFileResourcesActivity, whose intent carries the file address.
        AppHost.follow(MyWebViewActivity.class);
        assertEquals(TrainingServer.BASE + "files/guide.pdf", awaitStarted(OpenFileResourcesActivity.class).getSerializableExtra("fileUrl"));

        showTab(main, R.id.main_person_rb);
        main.findViewById(R.id.about_us_rl).performClick();
        AboutUsActivity about = AppHost.follow(AboutUsActivity.class).get();
        WebView page = about.findViewById(R.id.about_webView);
        String html = get(loadedUrl(about, R.id.about_webView));
        assertTrue(html.contains("<h1>关于我们</h1>"));
        // The greedy leading .* makes this keep the last tel: link in the page; if there is none,
        // replaceAll returns the whole page unchanged.
        String tel = html.replaceAll("(?s).*href=\"(tel:[^\"]*)\".*", "$1");
        // The web client must take over the tel: link, returning true, and start a dial intent
        // instead of loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tel));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-12345678", dial.getDataString());
    }

    // ---- helpers ----

    /** Taps a Me tab row; logged out, the app asks for the login first, then the row is tapped again. */
    static <T extends Activity> T openFromMeTab(MainActivity main, int row, Class<T> type) {
        // Uses the first test account and its password.
        return openFromMeTab(main, row, type, "13800000001", "1234");
    }

    /**
     * Expects no one to be logged in. The first tap on the row opens LoginActivity; after logging
     * in, the same row is tapped again to open the screen of the given type.
     */
    static <T extends Activity> T openFromMeTab(MainActivity main, int row, Class<T> type, String mobile, String password) {
        ((RadioButton) main.findViewById(R.id.main_person_rb)).performClick();
        // Gives the tab switch time to run before the row is looked up.
        AppHost.idleUntil(() -> true, 100);
        main.findViewById(row).performClick();
        logIn(AppHost.follow(LoginActivity.class).get(), mobile, password);
        main.findViewById(row).performClick();
        return AppHost.follow(type).get();
    }

    /** Logs in on the login screen with the mobile and password, as a user types them. */
    static void logIn(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_import_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_import_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes only after a successful login, so waiting for isFinishing
        // confirms the login.
        assertTrue(AppHost.idleUntil(login::isFinishing, 5000));
    }

    /** Taps a bottom tab and returns the view of the fragment it shows. */
    static View showTab(MainActivity main, int tab) {
        ((RadioButton) main.findViewById(tab)).performClick();
        // Returns the view of the fragment that StartTest.shownFragment finds after the tab
        // switch.
        return StartTest.shownFragment(main).getView();
    }

    /** Scrolls the list to its end and drags the refresh layout up by 300 dp, as a finger would. */
    static void pullUp(ListView list, View layout) {
        // Selecting the last row brings the end of the list into view, where an upward drag loads
        // more.
        list.setSelection(list.getCount() - 1);
        AppHost.idleUntil(() -> true, 300);
        // −600 px is an upward drag; at xhdpi's density of 2 that is 300 dp.
        drag(layout, -600);
    }

    /** A touch drag over the middle of the view: DOWN, ten MOVEs over dy pixels, UP. */
    static void drag(View view, int dy) {
        // Every event uses t as its down time, and the event times step forward from t.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each MOVE goes a tenth further, at 10 ms steps; with dy = 600 the offsets are 60,
            // 120, …, 600 px. Dividing by 10f keeps fractions for dy values that are not multiples
            // of ten.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // The UP comes 120 ms after the DOWN, at the full offset.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A request to the stand-in server outside the app (the state another device would leave). */
    static String post(String path, String form) throws Exception {
        // The request goes to the server directly, not through the app, like a change made from
        // another client.
        HttpURLConnection http = (HttpURLConnection) new URL(TrainingServer.BASE + path).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST with the form as its body.
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Returns the response body decoded as UTF-8.
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Types the keyword and presses the keyboard's enter (search) key. */
    static void search(String keyword, SearchActivity search) {
        EditText input = search.findViewById(R.id.search_content_et);
        input.setText(keyword);
        // The enter key is sent as DOWN then UP, like a real key press.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** What the web view's engine would fetch for a loaded address. */
    static String get(String url) throws Exception {
        // Reads the whole response at the address as UTF-8 text.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Turns the banner to the page and returns its image (the page now in view). */
    static View bannerPage(ViewPager banner, int position) {
        // Jumps without smooth scrolling, so the new page is in place after one idle of the main
        // looper.
        banner.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's scroll offset.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page " + position);
    }

    /** Waits for the app to start the activity, passing over what else it started; its intent. */
    static Intent awaitStarted(Class<? extends Activity> type) {
        // A one-slot array, because the lambda can only change the contents of an effectively
        // final local.
        Intent[] started = new Intent[1];
        AppHost.idleUntil(() -> {
            // Each poll takes the next started intent off the queue, so any that do not match are
            // dropped for good.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            started[0] = next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()) ? next : null;
            return started[0] != null;
        }, 5000);
        // Fails with the activity's name if no matching intent came within 5 s.
        assertTrue(type.getSimpleName() + " not started", started[0] != null);
        return started[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String loadedUrl(Activity activity, int webView) {
        // The address the shadow web view was last told to load.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    static int rowColour(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Row backgrounds are expected to be plain ColorDrawables; any other background makes this
        // cast throw.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    static int unread() {
        // The unread background colour, read from resources so it matches the row colour exactly.
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color._efefef);
    }

    static int read() {
        // The read background colour, used both in the assertions and as a wait condition.
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color._ffffff);
    }
}
