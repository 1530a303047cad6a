/*
 * Robolectric tests that drive the app's list and page screens against a local training server,
 * which is restarted before each test so no booking, token or page state carries over. Each test
 * starts the app through AppHost, opens a tab or screen with helpers from ListJobsTest, and then
 * waits on the main looper with AppHost.idleUntil until the list, hint, toast or dialog reaches
 * the state it checks. Some tests stop the server partway through to force a failure, then start
 * it again to check that the screen recovers.
 */
package com.garbezo.cch.training;

import static com.garbezo.cch.training.ListJobsTest.awaitStarted;
import static com.garbezo.cch.training.ListJobsTest.drag;
import static com.garbezo.cch.training.ListJobsTest.loadedUrl;
import static com.garbezo.cch.training.ListJobsTest.logIn;
import static com.garbezo.cch.training.ListJobsTest.openFromMeTab;
import static com.garbezo.cch.training.ListJobsTest.post;
import static com.garbezo.cch.training.ListJobsTest.pullUp;
import static com.garbezo.cch.training.ListJobsTest.search;
import static com.garbezo.cch.training.ListJobsTest.showTab;
import static com.garbezo.cch.training.ListJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garbezo.cch.training.activity.DetailWebviewActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.MyWebViewActivity;
import com.garbezo.cch.training.activity.NewsManageActivity;
import com.garbezo.cch.training.activity.SearchActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.db.SearchDataManager;
import com.garbezo.cch.training.server.TrainingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The rules and error paths the list and page jobs rest on: paging's end, empty and failed loads, forced offline, refusals. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListRulesTest {

    @Before
    public void freshServer() throws Exception {
        // Stopping first means a server left running by an earlier test is replaced, so every test
        // sees the same seeded data.
        TrainingServer.stop();
        TrainingServer.start();
    }

    @Test
    public void pagingStopsAtTheEmptyPageAfterTheLast() {
        MainActivity main = AppHost.startApp().get();
        View tab = showTab(main, R.id.main_classify_rb);
        ListView list = tab.findViewById(R.id.calssify_course_lv);
        ViewGroup layout = tab.findViewById(R.id.classify_refreshLayout);
        // Page 1 holds 10 courses, so the list must reach 10 rows before the first pull-up can ask
        // for page 2.
        AppHost.idleUntil(() -> list.getCount() == 10, 5000);
        pullUp(list, layout);
        // Page 2 adds exactly one course, giving 11 rows.
        AppHost.idleUntil(() -> list.getCount() == 11, 8000);
        pullUp(list, layout);
        // The condition is never true, so this only lets 3 s of loader work pass while the page 3
        // request returns with no rows.
        AppHost.idleUntil(() -> false, 3000); // page 3 is empty: the end
        pullUp(list, layout);
        assertEquals("上拉加载更多", footer(layout)); // no loading starts any more
        assertEquals(11, list.getCount());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainByTheNextPull() throws Exception {
        MainActivity main = AppHost.startApp().get();
        View tab = showTab(main, R.id.main_classify_rb);
        ListView list = tab.findViewById(R.id.calssify_course_lv);
        ViewGroup layout = tab.findViewById(R.id.classify_refreshLayout);
        AppHost.idleUntil(() -> list.getCount() == 10, 5000);
        // With the server down, the pull-up for page 2 fails and the list keeps its 10 rows.
        TrainingServer.stop();
        pullUp(list, layout);
        assertTrue(AppHost.idleUntil(() -> "加载失败".equals(text(tab, R.id.calssify_hint_tv)), 20000));
        TrainingServer.start();
        pullUp(list, layout);
        // Page 3 is empty, so a pull that asked for page 3 would leave 10 rows; reaching 11 shows
        // the failed page number was not advanced.
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 11, 8000)); // page 2 again, not page 3
    }

    @Test
    public void aFailedLoadShowsItsHintAndAPullReloads() throws Exception {
        // The server is down before the app starts, so the very first discovery load fails.
        TrainingServer.stop();
        MainActivity main = AppHost.startApp().get();
        View tab = showTab(main, R.id.main_discovery_rb);
        assertTrue(AppHost.idleUntil(() -> "加载失败".equals(text(tab, R.id.discovery_hint_tv)), 20000));
        TrainingServer.start();
        // A 600 px drag on the refresh layout triggers a reload, now answered by the restarted
        // server.
        drag(tab.findViewById(R.id.discovery_refreshLayout), 600);
        RecyclerView list = tab.findViewById(R.id.recycleView);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 6, 5000));
        // Once rows arrive, the whole empty/failed hint container is hidden, not just its text.
        assertEquals(View.GONE, tab.findViewById(R.id.discovery_data_hint_ll).getVisibility());
    }

    @Test
    public void aNewsRowWithoutACreatorShowsNoOtherRowsCreator() {
        MainActivity main = AppHost.startApp().get();
        RecyclerView list = showTab(main, R.id.main_discovery_rb).findViewById(R.id.recycleView);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 6, 5000));
        // Scrolling 600 px six times passes through all six news rows, so the holders of rows 0
        // and 1 are reused for rows further down.
        for (int step = 0; step < 6; step++) { // rows scrolled out are bound again further down
            list.scrollBy(0, 600);
            // The condition is always true; the short idle only lets the scroll's layout and
            // binding run.
            AppHost.idleUntil(() -> true, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAdapterPosition(list.getChildAt(i)) >= 2) { // news 3-6 name no creator
                    // A reused holder must have its creator text cleared; text left over from rows
                    // 0 or 1 would fail here.
                    assertEquals("", text(list.getChildAt(i), R.id.txt_name));
                }
            }
        }
    }

    @Test
    public void forcedOfflineMessagesAskForTheLoginAgainAndReloadAfterIt() {
        MainActivity main = AppHost.startApp().get();
        showTab(main, R.id.main_person_rb);
        main.findViewById(R.id.check_for_news_rl).performClick();
        // Logging in from the Me tab is needed so that the news screen opens with a token.
        logIn(AppHost.follow(LoginActivity.class).get(), "13800000001", "1234");
        TrainingServer.loginToken("13800000001"); // the account logs in on another device
        // The news request now carries the old token, which the server refuses, and that refusal
        // raises the forced-offline dialog.
        main.findViewById(R.id.check_for_news_rl).performClick();
        NewsManageActivity news = AppHost.follow(NewsManageActivity.class).get();
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv) != null, 5000));
        // While the dialog is up, the news screen shows its empty-data hint instead of rows.
        assertEquals("暂无数据", text(news.getWindow().getDecorView(), R.id.news_hint_tv));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
        // Confirming the dialog starts LoginActivity with the type extra set to reLogin, and the
        // account field is prefilled from the stored account.
        Intent again = awaitStarted(LoginActivity.class);
        assertEquals("reLogin", again.getStringExtra("type"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        assertEquals("13800000001", text(login.getWindow().getDecorView(), R.id.login_import_account_et));
        logIn(login, "13800000001", "1234");
        RecyclerView list = news.findViewById(R.id.recycleView);
        // Logging in again reloads the same news activity's list to its 3 messages; it is not
        // reopened.
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
    }

    @Test
    public void bookingAnActivityBookedBeforeGetsTheServersRefusal() throws Exception {
        // Books activity 1 for user 7 directly over HTTP, so the app's booking attempt is a
        // duplicate.
        post("avctAct/relation", "atid=1&token=" + TrainingServer.loginToken("13800000001"));
        MainActivity main = AppHost.startApp().get();
        RecyclerView list = showTab(main, R.id.main_appointment_rb).findViewById(R.id.recycleView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailWebviewActivity page = AppHost.follow(DetailWebviewActivity.class).get();
        page.findViewById(R.id.txt_appointment).performClick();
        // The booking click asks for login with startActivityForResult; peeking keeps the intent
        // so its result can be delivered back below.
        Intent loginIntent = shadowOf(page).peekNextStartedActivityForResult().intent;
        LoginActivity login = AppHost.follow(LoginActivity.class).get();
        logIn(login, "13800000001", "1234");
        // Delivering the login result by hand resumes the booking, which the server refuses.
        shadowOf(page).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertEquals("预约失败:您已预约该活动,不能重复预约", AppHost.latestToast());
        assertEquals("您已预约", text(page.getWindow().getDecorView(), R.id.txt_appointment));
        // The server still lists activity 1 only once for user 7, so the refused request added
        // nothing.
        assertEquals(Collections.singletonList(1), TrainingServer.bookedActivities(7));
    }

    @Test
    public void searchRefusesAnEmptyKeywordShowsNoMatchesAndClearsItsHistory() throws Exception {
        MainActivity main = AppHost.startApp().get();
        // History is cleared from the database before the search screen opens, so its list starts
        // at 0 rows.
        SearchDataManager.deleteTable(App.getDbManager()); // a fresh install has no history
        main.findViewById(R.id.main_search_title_ll).performClick();
        SearchActivity activity = AppHost.follow(SearchActivity.class).get();
        ListView history = activity.findViewById(R.id.search_history_lv);
        // A keyword of two spaces counts as empty: it shows the search_hint toast and adds nothing
        // to history.
        search("  ", activity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_hint), AppHost.latestToast());
        assertEquals(0, history.getCount());

        ((TextView) activity.findViewById(R.id.hot_search_item_tv)).performClick();
        ListView results = activity.findViewById(R.id.search_course_lv);
        assertTrue(AppHost.idleUntil(() -> results.getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, results.getCount());
        assertEquals(1, history.getCount());

        activity.findViewById(R.id.clearAll_search_history_tv).performClick();
        assertEquals(0, history.getCount());
    }

    @Test
    public void anAttachmentThatIsNoDocumentOpensInTheWebView() throws Exception {
        MainActivity main = AppHost.startApp().get();
        // An empty file name with file id 2 and type file: the server answers with an HTML page,
        // which the screen shows in its web view instead of finishing.
        Intent intent = new Intent(main, MyWebViewActivity.class).putExtra("fileName", "")
                .putExtra("fileUrl", "2").putExtra("type", "file");
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
        assertTrue(AppHost.idleUntil(() -> loadedUrl(web, R.id.webView) != null, 5000));
        assertEquals(TrainingServer.BASE + "files/notes.html", loadedUrl(web, R.id.webView));
        assertTrue(!web.isFinishing());
    }

    @Test
    public void aPageMessageWhoseTitleHasNoBracketedNameOpensUnderItsWholeTitle() {
        MainActivity main = AppHost.startApp().get();
        // Account 13800000002 sees a different message list from account 13800000001.
        NewsManageActivity news = openFromMeTab(main, R.id.check_for_news_rl, NewsManageActivity.class, "13800000002", "5678");
        RecyclerView list = news.findViewById(R.id.recycleView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        DetailWebviewActivity page = AppHost.follow(DetailWebviewActivity.class).get();
        // The title of row 1 has no bracketed name to strip, so the detail screen shows the whole
        // title.
        assertEquals("工作坊时间调整", text(page.getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    public void anAttachmentTheServerDoesNotHaveShowsTheLoadFailure() {
        MainActivity main = AppHost.startApp().get();
        // File id 99 is unknown to the server, so the load fails and the screen shows the failure
        // toast.
        Intent intent = new Intent(main, MyWebViewActivity.class).putExtra("fileName", "")
                .putExtra("fileUrl", "99").putExtra("type", "file");
        Robolectric.buildActivity(MyWebViewActivity.class, intent).setup();
        // Reads the toast through ShadowToast directly, polling until the failure toast appears.
        assertTrue(AppHost.idleUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** The refresh layout's footer text. */
    static String footer(ViewGroup layout) {
        // Returns the first direct TextView child of the refresh layout, which is taken to be the
        // footer, or null when it has none.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView) {
                return ((TextView) layout.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }
}
