/*
 * Robolectric tests of the live screen, reached the way a user reaches it: from course 202's
 * detail screen, by pressing the player's start button. setUp restarts the training server,
 * registers the stream's length with ShadowMediaPlayer, and writes the preferences of a logged-in
 * user 7 with the room URL. Tests then check the player, the posted statistic and visit, comments,
 * and the chat room's online and message lists, using Peer sockets as other room members. The
 * shared controller field lets tearDown destroy whatever live screen a test opened. The helpers
 * read list rows by inflating each adapter position, and read room state from the server's
 * records.
 */
package com.garbezo.cch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.live_chat_api.api.RoomClient;
import com.fenvifen.live_chat_api.websocket.client.WebSocketSSLClient;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.live.activity.LiveActivity;
import com.garbezo.cch.training.server.TrainingServer;
import com.garbezo.cch.training.video.CustomizeControlVideo;
import com.garbezo.cch.training.video.CustomizeLiveControlVideo;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live screen, its comments and its chat room; then the rules and error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveJobsTest {
    /**
     * The room socket URL written into the roomUrl preference and used by every Peer.
     */
    static final String ROOM = "wss://localhost:8849";
    static final String STREAM = TrainingServer.BASE + "files/v2.mp4";
    /**
     * The live theme passed to the detail screen; the player's title must show it unchanged.
     */
    static final String TITLE = "直播：领导力公开课";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openLive; tearDown destroys it unless a test has already done so and cleared it.
     */
    private ActivityController<LiveActivity> controller;
    private LiveActivity live;

    @Before
    public void setUp() throws Exception {
        TrainingServer.stop();
        TrainingServer.start();
        // Gives the stream a 600000 ms (10 minute) duration and a 100 ms preparation delay, so the
        // player can reach its playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 100));
        // the prefs as LoginActivity leaves them for user 7, and the room setting pointed at the stand-in
        App.getSharedPreferences().edit().clear().putString("roomUrl", ROOM).putString("defaultOID", "1")
                .putBoolean("isLogin", true).putString("userToken", TrainingServer.loginToken("13800000001"))
                .putInt("userID", 7).putString("userName", "张明").putString("userNickName", "小明")
                .putString("userMobile", "13800000001").putString("userAvatar", TrainingServer.BASE + "files/grey.png")
                .commit();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pause, stop and destroy run in the lifecycle's order; the last test destroys its
            // screen itself and nulls the field so this step is skipped.
            controller.pause().stop().destroy(); // a fresh process has no room client
        }
    }

    @Test
    public void liveScreenPlaysTheStreamPostsTheStatisticAndBackLeavesFullScreenThenTheRoomAndTheVisit() {
        openLive();
        CustomizeLiveControlVideo player = live.findViewById(R.id.live_player);
        RoomClient client = LiveActivity.getRoomClient();
        // Waits for all three start-up effects together: the stream playing, a statistic posted,
        // and the room socket connected.
        assertTrue(AppHost.idleUntil(() -> player.getCurrentState() == CustomizeLiveControlVideo.CURRENT_STATE_PLAYING
                && !TrainingServer.statistics().isEmpty() && client.isWebSocketConnected(), 10000));
        assertEquals(TITLE, player.getTitleTextView().getText().toString());
        Map<String, Object> statistic = TrainingServer.statistics().get(0);
        // The statistic must carry type 3 and the stored user id 7, both as strings.
        assertEquals(Arrays.asList("3", "7"), Arrays.asList(statistic.get("type"), statistic.get("userId")));

        ViewGroup normalParent = (ViewGroup) player.getParent();
        // Full screen moves the player out of its normal parent into the activity's content root.
        player.getFullscreenButton().performClick();
        assertSame(live.findViewById(android.R.id.content), player.getParent());
        // The first back press only leaves full screen, putting the player back where it was, and
        // the activity keeps running.
        live.onBackPressed();
        assertSame(normalParent, player.getParent());
        assertFalse(live.isFinishing());

        live.onBackPressed();
        assertTrue(live.isFinishing());
        // The second back press finishes the screen, and as it does the socket disconnects, course
        // 202's visit gets an outTime, and the room records user 7 leaving.
        assertTrue(AppHost.idleUntil(() -> !client.isWebSocketConnected() && visit202().get("outTime") != null
                && sevenLeftTheRoom(), 5000));
    }

    @Test
    public void commentsLoadRefreshByPullAndArePostedBySendButtonKeyboardAndEmojiPanel() {
        openLive();
        RecyclerView comments = live.findViewById(R.id.comment_recycleView);
        assertTrue(AppHost.idleUntil(() -> comments.getAdapter().getItemCount() == 2, 8000));
        // Creating and binding a holder directly reads row 1's comment whether or not that row is
        // laid out on screen.
        RecyclerView.ViewHolder row = comments.getAdapter().createViewHolder(comments, 0);
        comments.getAdapter().bindViewHolder(row, 1);
        assertEquals("请问有回放吗？", ((TextView) row.itemView.findViewById(R.id.txt_comment)).getText().toString());
        int[] changes = {0};
        // Registered after the first load, so the counter sees only the changes caused by the pull
        // below.
        comments.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        pull(live.findViewById(R.id.online_chat_refreshLayout));
        assertTrue(AppHost.idleUntil(() -> changes[0] == 2, 5000)); // cleared, then loaded again
        assertEquals(2, comments.getAdapter().getItemCount());

        EditText input = live.findViewById(R.id.textChat_content_et);
        input.setText("讲得很好");
        // The send button submits the comment and reports that it waits for review.
        live.findViewById(R.id.txt_send).performClick();
        assertEquals("评论已提交，等待审核！", AppHost.latestToast());
        input.setText("有课件吗");
        // The keyboard's send action submits too and clears the input.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", input.getText().toString());

        live.findViewById(R.id.btn_emoticons_normal).performClick();
        View panel = live.findViewById(R.id.ll_emoji);
        AppHost.idleUntil(panel::isShown, 2000);
        GridView page = (GridView) ((ViewPager) live.findViewById(R.id.emoji_viewpager)).getChildAt(0);
        // Items 0 and 1 each add an emoji; item 27 deletes the last one, leaving only the first
        // emoji's text in the input.
        page.performItemClick(null, 0, 0);
        page.performItemClick(null, 1, 1);
        page.performItemClick(null, 27, 27); // the delete key
        assertEquals("\uD83D\uDE00", input.getText().toString());
        live.findViewById(R.id.emoji_send_msg_tv).performClick();
        // Sending from the emoji panel also hides the panel.
        assertFalse(panel.isShown());
        assertTrue(AppHost.idleUntil(() -> TrainingServer.postedComments().size() == 3, 5000));
        List<Object> posted = new ArrayList<>();
        for (Map<String, Object> comment : TrainingServer.postedComments()) {
            posted.add(comment.get("content"));
        }
        // Three comments were sent in three ways; they are compared as a set because the order in
        // which they reach the server is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("讲得很好", "有课件吗", "\uD83D\uDE00")), new HashSet<>(posted));
    }

    @Test
    public void chatRoomShowsWhoIsOnlineTheirMessagesAndHistoryAndBackLeavesTheRoom() throws Exception {
        Peer hua = new Peer("8", "华华");
        // Sent before the app joins, so this message reaches the app only through the history
        // request.
        hua.send(msg("8", "华华", "大家好"));
        openLive();
        TabLayout tabs = live.findViewById(R.id.live_tab_layout);
        ListView online = live.findViewById(R.id.live_currentOnline_lv);
        ListView chat = live.findViewById(R.id.live_chat_msg_lv);
        // Tab 1's text carries the online count: the peer plus the user themselves makes 2.
        assertTrue(AppHost.idleUntil(() -> "当前在线(2)".equals(String.valueOf(tabs.getTabAt(1).getText())), 8000));
        // The peer's name comes before the user's own nickname in the online list.
        assertEquals(Arrays.asList("华华", "小明"), Arrays.asList(rows(online).get(0), rows(online).get(1)));
        RoomClient client = LiveActivity.getRoomClient();

        hua.send(msg("8", "华华", "欢迎"));
        assertTrue(AppHost.idleUntil(() -> rows(chat).equals(Arrays.asList("华华 : 欢迎")), 5000));
        pull(live.findViewById(R.id.online_chat_refreshLayout)); // the history request: what came before the join
        assertTrue(AppHost.idleUntil(() -> rows(chat).size() > 1, 5000));
        // History adds the peer's join notice and its earlier message ahead of the live message;
        // the join notice has two spaces before its text.
        assertEquals(Arrays.asList("华华  进入了直播间", "华华 : 大家好", "华华 : 欢迎"), rows(chat));
        hua.close();
        // After the peer disconnects, the count drops to 1 and a fourth chat row, the leave
        // notice, is added.
        assertTrue(AppHost.idleUntil(() -> "当前在线(1)".equals(String.valueOf(tabs.getTabAt(1).getText()))
                && rows(online).size() == 1 && rows(chat).size() == 4, 5000));
        assertEquals("华华  退出了直播间", rows(chat).get(3));

        live.onBackPressed();
        // Back on the live screen leaves the room: the socket closes and the server records user 7
        // leaving.
        assertTrue(AppHost.idleUntil(() -> !client.isWebSocketConnected() && sevenLeftTheRoom(), 5000));
    }

    @Test
    public void blankCommentsAreRefusedAndALoggedOutUserIsSentToLogin() {
        openLive();
        EditText input = live.findViewById(R.id.textChat_content_et);
        // Waits for the loading view to go away so the input's handlers are in place.
        AppHost.idleUntil(() -> live.findViewById(R.id.loading_ll).getVisibility() == View.GONE, 8000);
        input.setText("  ");
        live.findViewById(R.id.txt_send).performClick();
        // The send button and the keyboard action refuse blank text with different toasts, and
        // neither clears the input.
        assertEquals("请输入内容", AppHost.latestToast());
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("不能发送空白消息", AppHost.latestToast());
        assertEquals("  ", input.getText().toString());

        // Removing these two keys makes the app treat the user as logged out from here on.
        App.getSharedPreferences().edit().remove("isLogin").remove("userToken").commit();
        live.findViewById(R.id.btn_emoticons_normal).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the touch below
        // sees a new LoginActivity start and not this one.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // An ACTION_UP touch at (10, 10) on the input also sends a logged-out user to login.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        input.setText("匿名评论");
        // The send button still sends without a token; the server refuses it, so a failure toast
        // appears and nothing is stored.
        live.findViewById(R.id.txt_send).performClick();
        assertTrue(AppHost.idleUntil(() -> "发布失败".equals(AppHost.latestToast()), 5000));
        assertTrue(TrainingServer.postedComments().isEmpty());
    }

    @Test
    public void theKickReplyShowsTheDialogWhichClearsTheLoginLeavesAndClosesTheSocket() throws Exception {
        openLive();
        TabLayout tabs = live.findViewById(R.id.live_tab_layout);
        assertTrue(AppHost.idleUntil(() -> "当前在线(1)".equals(String.valueOf(tabs.getTabAt(1).getText())), 8000));
        RoomClient client = LiveActivity.getRoomClient();
        // A second login as user 7 makes the server send the app's socket a kick reply.
        Peer elsewhere = new Peer("7", "小明"); // the same account logs in on another device
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号在异地登陆", shadowOf(dialog).getMessage().toString());
        // The dialog cannot be cancelled, so only its button can dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(live::isFinishing, 3000));
        assertFalse(App.getSharedPreferences().getBoolean("isLogin", false));
        // The button clears the login flag but keeps defaultOID, then finishes the screen and
        // closes the socket.
        assertEquals("1", App.getSharedPreferences().getString("defaultOID", ""));
        assertTrue(AppHost.idleUntil(() -> !client.isWebSocketConnected(), 5000));
        elsewhere.close();
    }

    @Test
    public void aLostConnectionLeavesTheScreenWorkingAndBackStillLeaves() throws Exception {
        openLive();
        TabLayout tabs = live.findViewById(R.id.live_tab_layout);
        assertTrue(AppHost.idleUntil(() -> "当前在线(1)".equals(String.valueOf(tabs.getTabAt(1).getText())), 8000));
        RoomClient client = LiveActivity.getRoomClient();
        // Stopping the server drops the room socket while the screen stays open.
        TrainingServer.stop();
        assertTrue(AppHost.idleUntil(() -> !client.isWebSocketConnected(), 5000));
        // Advances the main looper by 45 s so the heartbeat timer fires several times with no
        // connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45)); // heartbeats on the lost connection
        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    @Test
    public void oneLetterAndDoubleSpacedEnglishNamesGetTheirInitialsInTheOnlineAndChatLists() throws Exception {
        openLive();
        TabLayout tabs = live.findViewById(R.id.live_tab_layout);
        assertTrue(AppHost.idleUntil(() -> "当前在线(1)".equals(String.valueOf(tabs.getTabAt(1).getText())), 8000));
        Peer a = new Peer("8", "A");
        // Two spaces between the words; the initials must still come out as TL.
        Peer tom = new Peer("9", "Tom  Lee");
        a.send(msg("8", "A", "hi"));
        tom.send(msg("9", "Tom  Lee", "hello"));
        ListView online = live.findViewById(R.id.live_currentOnline_lv);
        ListView chat = live.findViewById(R.id.live_chat_msg_lv);
        // Four chat rows are two join notices and two messages; three online rows are the user
        // plus both peers.
        assertTrue(AppHost.idleUntil(() -> rows(chat).size() == 4 && rows(online).size() == 3, 5000));
        // A one-letter name shows that letter, and Tom  Lee shows TL; online order follows join
        // order.
        assertEquals(Arrays.asList("A", "TL"), labels(online, R.id.live_online_userName_tv));
        // Chat rows are compared as a set because the two peers' messages can arrive in either
        // order.
        assertEquals(new HashSet<>(Arrays.asList("A", "TL")),
                new HashSet<>(labels(chat, R.id.receive_iv_msgitem_userName_tv)));
        a.close();
        tom.close();
    }

    @Test
    public void aDiscussionPageDestroyedWhileTheRoomStaysConnectedHearsTheRoomNoLonger() throws Exception {
        openLive();
        TabLayout tabs = live.findViewById(R.id.live_tab_layout);
        assertTrue(AppHost.idleUntil(() -> "当前在线(1)".equals(String.valueOf(tabs.getTabAt(1).getText())), 8000));
        RoomClient client = LiveActivity.getRoomClient();
        // Destroying without a back press does not leave the room, so the static room client stays
        // connected.
        controller.pause().stop().destroy(); // destroyed without a back press: the socket stays open
        // Nulling the field keeps tearDown from destroying the screen a second time.
        controller = null;
        // Clears earlier log lines so the checks below see only what follows.
        ShadowLog.clear();
        Peer hua = new Peer("8", "华华"); // its join, then its message, reach the client one after the other
        hua.send(msg("8", "华华", "欢迎"));
        // The room client still logs the incoming message, but the destroyed discussion page must
        // no longer log that it received it.
        assertTrue(AppHost.idleUntil(() -> logged("RoomClient", "欢迎"), 5000));
        assertFalse(logged("OnlineChatFragment", "收到群聊消息回调"));
        // The client and peer are closed here because no back press or teardown step will close
        // them.
        client.close();
        hua.close();
    }

    /** Enters the live screen as a user does: course 202's detail screen (as the home list opens it), start. */
    private void openLive() {
        // liveFlag, detailsType and liveStatus choose the live variant of the detail screen, and
        // liveUrl gives the stream its player starts.
        Intent intent = new Intent(app, CourseDetailNewActivity.class).putExtra("courseID", 202)
                .putExtra("liveFlag", 1).putExtra("detailsType", 2).putExtra("liveID", 202).putExtra("liveTheme", TITLE)
                .putExtra("liveUrl", STREAM).putExtra("liveStatus", 1);
        CourseDetailNewActivity detail = Robolectric.buildActivity(CourseDetailNewActivity.class, intent).setup().get();
        CustomizeControlVideo player = detail.findViewById(R.id.detail_player);
        AppHost.idleUntil(() -> player.getStartButton().isShown(), 5000);
        player.getStartButton().performClick();
        // Waits for the click to start the next activity before following it into LiveActivity.
        AppHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        controller = AppHost.follow(LiveActivity.class);
        live = controller.get();
    }

    private static Map<String, Object> visit202() {
        // Returns the first recorded visit whose course is the string 202; with none, an
        // AssertionError is thrown instead of returning null.
        for (Map<String, Object> visit : TrainingServer.visits()) {
            if ("202".equals(visit.get("course"))) {
                return visit;
            }
        }
        throw new AssertionError("no visit of course 202");
    }

    /** The room's last message is user 7 leaving. */
    private static boolean sevenLeftTheRoom() {
        List<Map<String, Object>> room = TrainingServer.roomHistory("202");
        // Needs at least one message in the room history, since an empty one makes get throw; UID
        // must equal the string 7 and MSGTYPE the Integer 2 for the lists to be equal.
        return Arrays.asList("7", 2).equals(Arrays.asList(room.get(room.size() - 1).get("UID"),
                room.get(room.size() - 1).get("MSGTYPE")));
    }

    /** A pull down on the refresh layout, past its header. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // Four events 50 ms apart: down at y 20, moves to 80 and 600, and up at 600, a 580 px drag
        // at x 100.
        float[] ys = {20, 80, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    /** The text each row of the list shows in the first of these views that has one. */
    private static List<String> rows(ListView list) {
        // Order matters: a row's sent or received message text wins over a system notice or an
        // online name.
        int[] ids = {R.id.send_tv_msgitem_message, R.id.receive_tv_msgitem_message, R.id.live_chat_system_msg_tv,
                R.id.live_online_user_name_tv};
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view inflates a new row for every position, so rows off
            // screen are read too; rows with no text in any of these views are skipped.
            View row = list.getAdapter().getView(i, null, list);
            for (int id : ids) {
                TextView text = row.findViewById(id);
                if (text != null && text.getText().length() > 0) {
                    rows.add(text.getText().toString());
                    break;
                }
            }
        }
        return rows;
    }

    /** The initials shown in the given view of each row that shows them. */
    private static List<String> labels(ListView list, int id) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(id);
            // Rows where the label is hidden or missing are skipped, so the result can be shorter
            // than the list.
            if (label != null && label.getVisibility() == View.VISIBLE) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    private static boolean logged(String tag, String text) {
        // A substring match on each message logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String msg(String uid, String name, String body) {
        // Builds a chat message for room 202 with MSGTYPE 1 and the current wall-clock time; the
        // arguments are pasted into the JSON unescaped, so they must contain no quotes or
        // backslashes.
        return "{\"ID\":\"msg\",\"TYPE\":\"client\",\"LID\":\"202\",\"UID\":\"" + uid + "\",\"UNAME\":\"" + name
                + "\",\"UAVATAR\":\"\",\"MSGTYPE\":1,\"MSGTIME\":" + System.currentTimeMillis() + ",\"MSGBODY\":\"" + body + "\"}";
    }

    /** Another user in room 202, on the app's own socket class. */
    static class Peer extends WebSocketSSLClient {
        /**
         * Appended by onMessage and read by the test; a copy-on-write list lets both happen
         * without a lock.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        /**
         * Connects, sends a login for room 202 with the given id and name, then waits up to 5 s
         * for any reply before returning.
         */
        Peer(String uid, String name) {
            connect(URI.create(ROOM));
            send("{\"ID\":\"login\",\"TYPE\":\"client\",\"LID\":\"202\",\"UID\":\"" + uid + "\",\"UNAME\":\"" + name
                    + "\",\"UAVATAR\":\"\"}");
            AppHost.idleUntil(() -> !got.isEmpty(), 5000);
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int code, String reason) {
        }

        @Override
        public void onMessage(String message) {
            got.add(message);
        }
    }
}
