package com.garbezo.cch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.garbezo.cch.training.activity.DetailWebviewActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.NewsManageActivity;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.server.TrainingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** B1-B8: the list and page jobs, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ListJobsTest {

    @Before
    public void freshServer() throws Exception {
        TrainingServer.stop();
        TrainingServer.start();
    }

    @Test
    public void messagesShowUnreadMarksAndOpeningOneMarksItReadAndOpensItsPage() {
        MainActivity main = AppHost.startApp().get();
        NewsManageActivity news = openFromMeTab(main, R.id.check_for_news_rl, NewsManageActivity.class);
        RecyclerView list = news.findViewById(R.id.recycleView);
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
        // newest first: message 1 and 3 unread, 2 read
        assertEquals(unread(), rowColour(list, 0));
        assertEquals(unread(), rowColour(list, 1));
        assertEquals(read(), rowColour(list, 2));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.idleUntil(() -> rowColour(list, 0) == read(), 5000);
        DetailWebviewActivity page = AppHost.follow(DetailWebviewActivity.class).get();
        assertEquals("管理沙龙", ((android.widget.TextView) page.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("https://cch.example:9001/avctraining/activity/1.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idleUntil(() -> rowColour(list, 1) == read(), 5000);
        assertEquals(102, AppHost.follow(CourseDetailNewActivity.class).get().getIntent().getIntExtra("courseID", 0));
    }

    // ---- helpers ----

    /** Taps a Me tab row; logged out, the app asks for the login first, then the row is tapped again. */
    static <T extends Activity> T openFromMeTab(MainActivity main, int row, Class<T> type) {
        ((RadioButton) main.findViewById(R.id.main_person_rb)).performClick();
        AppHost.idleUntil(() -> true, 100);
        main.findViewById(row).performClick();
        logIn(AppHost.follow(LoginActivity.class).get(), "13800000001", "1234");
        main.findViewById(row).performClick();
        return AppHost.follow(type).get();
    }

    /** Logs in on the login screen with the mobile and password, as a user types them. */
    static void logIn(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_import_account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_import_password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(AppHost.idleUntil(login::isFinishing, 5000));
    }

    static int rowColour(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    static int unread() {
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color._efefef);
    }

    static int read() {
        return RuntimeEnvironment.getApplication().getResources().getColor(R.color._ffffff);
    }
}
