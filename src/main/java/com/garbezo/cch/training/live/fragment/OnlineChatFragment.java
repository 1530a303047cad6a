/*
 * Shows a live room's chat messages and its comment list, and lets the user post comments. Chat
 * messages arrive through the RoomListener callbacks and are appended to liveChatBeanList, which
 * backs the ListView. Older history is prepended when the room client answers getMessageHistory.
 * Comments are fetched over HTTP into resListBeans, which backs the RecyclerView, and are posted
 * with sendComment. setLiveID must be called before onCreateView, because the one-time setup there
 * logs into the room and requests comments with liveID.
 */
package com.garbezo.cch.training.live.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvifen.live_chat_api.api.RoomListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CommentListBean;
import com.garbezo.cch.training.bean.CommonResponseBean;
import com.garbezo.cch.training.live.activity.LiveActivity;
import com.garbezo.cch.training.live.adapter.CommentListAdapter;
import com.garbezo.cch.training.live.adapter.LiveChatMessageAdapter;
import com.garbezo.cch.training.live.bean.LiveChatBean;
import com.garbezo.cch.training.live.bean.LiveLoginBean;
import com.garbezo.cch.training.live.view.LiveChatInputView;
import com.garbezo.cch.training.live.view.LiveChatRefreshHeader;
import com.garbezo.cch.training.net.CommonCallback;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.Message;
import com.garbezo.cch.training.utils.ToastUtils;
import com.garbezo.cch.training.utils.recycleview.LinearLayoutColorDivider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Des： 与主讲人在线评论
 */
public class OnlineChatFragment extends Fragment implements RoomListener {

    private static final String TAG = "OnlineChatFragment";

    /**
     * Cached root view, so inflation, injection and setup run only on the first onCreateView.
     */
    private View OnLineChatView;

    /**
     * Assigned in onCreateView. onResume reads it and relies on the fragment lifecycle calling
     * onCreateView first.
     */
    private SharedPreferences sharedPreferences;
    /**
     * user info
     **/
    private int userID;
    /**
     * Read from preferences, with 0 and "" when a key is missing. Passed to room login and to
     * history requests, and re-read in onResume.
     */
    private String userName, userAvatarUrl;
    @ViewInject(R.id.loading_iv)
    private ImageView loadingIv;
    @ViewInject(R.id.loading_ll)
    private LinearLayout loadingLl;
    /**
     * Loaded from R.anim.qrcode_loading with a linear interpolator. Cleared when the comment
     * request finishes.
     */
    private Animation myAlphaAnimation;
    @ViewInject(R.id.live_chat_msg_lv)
    ListView msgListView;
    @ViewInject(R.id.live_chat_inputView)
    LiveChatInputView liveChatInputView;
    //ListView展示消息列表的适配器
    LiveChatMessageAdapter liveChatMessageAdapter;
    //所有消息list
    List<LiveChatBean> liveChatBeanList = new ArrayList<>();
    @ViewInject(R.id.frame_layout)
    FrameLayout frameLayout;
    @ViewInject(R.id.live_chat_input_rl)
    RelativeLayout live_chat_input_rl;
    //标志当前listview是否滚动到最后一个item
    private boolean isListViewBottomFlag = true;
    //记录未读消息的个数
    private int msgUnreadNumber = 0;
    @ViewInject(R.id.live_chat_unread_msg_tv)
    TextView live_chat_unread_msg_tv;
    @ViewInject(R.id.comment_recycleView)
    RecyclerView commentRecycleView;
    @ViewInject(R.id.data_hint_ll)
    private LinearLayout dataHintLl;
    @ViewInject(R.id.hint_tv)
    TextView hintTv;
    /**
     * Stays true until the first message arrives while the list is scrolled up. That message's
     * index is then kept in msgUnreadPosition until the unread badge is tapped.
     */
    private boolean isMsgUnreadPositionFlag = true;
    private int msgUnreadPosition = 0;
    @ViewInject(R.id.online_chat_refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Start index for the next history request. Each history reply sets it to MSTART - 1.
     */
    private int MsgHistoryStart = 0;
    /**
     * Backing list of commentListAdapter. Refresh clears it, and getCommentData appends to it or
     * replaces its contents.
     */
    private List<CommentListBean.ResListBean> resListBeans;
    private CommentListAdapter commentListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Reset to 1 on refresh and incremented by the delayed load-more runnable.
     */
    private int pageName = 1;
    private boolean state;
    @ViewInject(R.id.textChat_content_et)
    EditText textChatContentEt;
    @ViewInject(R.id.txt_send)
    TextView txtSend;
    /**
     * Defaults to 0 unless setLiveID runs before onCreateView. Used as the room id at login and as
     * refid in comment requests.
     */
    private int liveID;

    /**
     * Only values set before the view is first created reach the room login and the first comment
     * request, because setup runs once.
     */
    public void setLiveID(int liveID) {
        this.liveID = liveID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its previous parent. Android refuses to add a
        // view that already has a parent, so it is detached here first.
        if (OnLineChatView != null) {
            ViewGroup parent = (ViewGroup) OnLineChatView.getParent();
            if (parent != null) {
                parent.removeView(OnLineChatView);
            }
        } else {
            // Passing false leaves attaching the view to the fragment manager.
            OnLineChatView = inflater.inflate(R.layout.fragment_online_chat, container, false);
            //xUtils inject注解模块，给其声明的控件成员变量赋值
            x.view().inject(this, OnLineChatView);

            //获取用户登录信息
            sharedPreferences = App.getSharedPreferences();
            userID = sharedPreferences.getInt("userID", 0);
            userName = sharedPreferences.getString("userNickName", "");
            userAvatarUrl = sharedPreferences.getString("userAvatar", "");
            LogManage.e(TAG, " liveID : " + liveID);
            LogManage.e(TAG, " userID : " + userID);
            LogManage.e(TAG, " userName : " + userName);
            LogManage.e(TAG, " userAvatarUrl : " + userAvatarUrl);

            // Must follow injection, because initData uses the injected views and the user fields
            // just read.
            initData();

            liveChatInputView.setInputViewListener(new MyInputViewLisenter());
            // The adapter wraps liveChatBeanList, the same list that the room callbacks append to.
            liveChatMessageAdapter = new LiveChatMessageAdapter(getActivity().getApplicationContext(), liveChatBeanList);
            msgListView.setAdapter(liveChatMessageAdapter);

            // Runs after initData, so the refresh listener it sets is set after the one in
            // initData.
            initListener();

        }
        return OnLineChatView;
    }

    /**
     * Installs the refresh header, registers for room events and logs into the room. It also
     * starts the loading animation, wires up the comment list and fetches the first comments.
     */
    private void initData() {
        smartRefreshLayout.setRefreshHeader(new LiveChatRefreshHeader(getActivity()));
        smartRefreshLayout.setHeaderHeight(60f);

        //注册聊天室消息监听
        LiveActivity.getRoomClient().addListener(this);
        // 加入直播间: 地址取自设置 roomUrl, 默认 Message.ROOM_URL
        LiveActivity.getRoomClient().login(sharedPreferences.getString("roomUrl", Message.ROOM_URL), String.valueOf(liveID), String.valueOf(userID), userName, userAvatarUrl);

        // Created before the adapter at the line that builds commentListAdapter, which receives
        // this list.
        resListBeans = new ArrayList<>();

        myAlphaAnimation = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.qrcode_loading);
        LinearInterpolator lin = new LinearInterpolator();
        myAlphaAnimation.setInterpolator(lin);
        // The loading indicator stays visible until getCommentData's LoadFinished hides it.
        loadingLl.setVisibility(View.VISIBLE);
        loadingIv.startAnimation(myAlphaAnimation);

        commentListAdapter = new CommentListAdapter(getContext(), resListBeans);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        commentRecycleView.setLayoutManager(linearLayoutManager);

        LinearLayoutColorDivider linearLayoutColorDivider = new LinearLayoutColorDivider(getResources(), R.color._efefef, R.dimen.viewheight_first, LinearLayoutManager.VERTICAL);
        commentRecycleView.addItemDecoration(linearLayoutColorDivider);

        commentRecycleView.setAdapter(commentListAdapter);
        //smartRefreshLayout的下拉监听
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the comments and resets paging, then refetches with isSend false, which
                // appends to the now-empty list.
                if (resListBeans != null) {
                    resListBeans.clear();
                }
                pageName = 1;
                state = true;
                // The header closes after a 1000 ms delay, whatever the time the request takes.
                smartRefreshLayout.finishRefresh(1000);
                smartRefreshLayout.setLoadmoreFinished(false);
                commentListAdapter.notifyDataSetChanged();
                getCommentData(false);
            }
        });

        // Pull-up loading is switched off. The listener below only advances pageName and closes
        // the footer after 2000 ms; it requests no data.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageName++;
                        state = false;
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

        // First fetch. With isSend false the results are appended to the empty list.
        getCommentData(false);
    }

    /**
     * Wires scroll tracking, the unread badge, refresh, sending, the send button colour and touch
     * handling on the message and comment areas.
     */
    private void initListener() {

        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bottom flag changes only when scrolling stops. During a fling, onRoomMessage
                // still sees the previous value.
                if (scrollState == SCROLL_STATE_IDLE) {
                    LogManage.e(TAG, " 监听ListView是否滚动到底部 : " + isListViewReachBottomEdge(msgListView));
                    isListViewBottomFlag = isListViewReachBottomEdge(msgListView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //未读消息点击事件
        live_chat_unread_msg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // msgUnreadPosition is the index of the first message that arrived while the user
                // was scrolled up.
                msgListView.smoothScrollToPosition(msgUnreadPosition);
                live_chat_unread_msg_tv.setVisibility(View.GONE);
                //重置数据

                isListViewBottomFlag = true;
                msgUnreadNumber = 0;

                isMsgUnreadPositionFlag = true;
                msgUnreadPosition = 0;

            }
        });

        // Set after the listener in initData. It refetches comments and also asks the room for
        // older chat, which comes back in onRoomChatMessageHistory.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(1000);
                smartRefreshLayout.setLoadmoreFinished(false);
                if (resListBeans != null) {
                    resListBeans.clear();
                    commentListAdapter.notifyDataSetChanged();
                }
                getCommentData(false);
                getMessageHistory();
            }
        });

        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                String content = textChatContentEt.getText().toString().trim();

                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showText("请输入内容");
                } else {
                    sendComment(content);
                }
            }
        });

        textChatContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send label is dark while there is text and grey when the field is empty.
                if (s.length() > 0) {
                    txtSend.setTextColor(getResources().getColor(R.color._333333));
                } else {
                    txtSend.setTextColor(getResources().getColor(R.color._999999));
                }
            }
        });

        // Touching the message area resets the input view's icon and hides the emoji panel.
        // Returning false leaves the touch to the views underneath, so scrolling still works.
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                liveChatInputView.switchIcon(true);
                liveChatInputView.hideEmojiLayout(false);
                return false;
            }

        });

        commentRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                liveChatInputView.switchIcon(true);
                liveChatInputView.hideEmojiLayout(false);
                return false;
            }
        });

    }

    /**
     * Resets the icon and emoji panel as the touch handlers do, then also hides the soft keyboard.
     */
    public void hideKeyboard() {
        liveChatInputView.switchIcon(true);
        liveChatInputView.hideEmojiLayout(false);
        liveChatInputView.hideKeyboard(getContext());

    }

    public void editTextSetText(final String text) {
    }

    /**
     * 发送评论
     *
     * @param content
     */
    private void sendComment(String content) {
        // Posts the comment as query parameters userId, refid and content. On success it refetches
        // comments with isSend true.
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.example:9001/avctraining/livecomment");

        // Read from preferences at send time instead of from the field, so it reflects the stored
        // login at that moment.
        int userID = App.getSharedPreferences().getInt("userID", 0);
        //userId, refid, content
        requestParams.addQueryStringParameter("userId", String.valueOf(userID));
        requestParams.addQueryStringParameter("refid", String.valueOf(liveID));
        requestParams.addQueryStringParameter("content", content);
        LogManage.e(TAG, " RequestParams : " + requestParams.toString());

        x.http().post(requestParams, new CommonCallback<CommonResponseBean>(getActivity(), getContext(), true) {

            @Override
            protected void LoadSucess(CommonResponseBean result) {
                // A null result and an unsuccessful result both show the failure toast.
                if (result != null && result.isSuccess()) {
                    ToastUtils.showText("评论已提交，等待审核！");
                    // The toast says the comment awaits review. The refetch replaces the whole
                    // list and scrolls to its last item.
                    getCommentData(true);
                } else {
                    ToastUtils.showText("发布失败");
                }
            }

            @Override
            protected void LoadError(String ex) {
                LogManage.e(TAG, ex);
                ToastUtils.showText("发布失败");
            }

            @Override
            protected void LoadCancelled(String cex) {
                LogManage.e(TAG, " onCancelled : " + cex);
            }

            @Override
            protected void LoadFinished() {
                Log.e(TAG, " onFinished : ");
            }
        });
    }


    /**
     * Required by RoomListener; these room events are ignored.
     */
    @Override
    public void onRoomLogin(JsonObject jsonObject) {
    }

    @Override
    public void onParticipantLogout(JsonObject jsonObject) {
    }

    @Override
    public void onRoomUserStatOnline(JsonObject jsonObject) {
    }

    /**
     * Parses the message with Gson and appends it. If the user was at the bottom, the list jumps
     * to the end; otherwise the unread badge is updated. Example: scrolled up with 10 messages, a
     * new one gets index 10, which becomes msgUnreadPosition, and the badge reads 1. A second
     * message keeps the position at 10 and sets the badge to 2.
     */
    @Override
    public void onRoomMessage(final JsonObject jsonObject) {
        Log.e(TAG, " 收到群聊消息回调 " + jsonObject);
        // The list, adapter and views are changed on the UI thread only.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveChatBean liveChatMessage = new Gson().fromJson(jsonObject, LiveChatBean.class);
                liveChatBeanList.add(liveChatMessage);
                liveChatMessageAdapter.notifyData(liveChatBeanList);
                if (isListViewBottomFlag) {
                    // Selects the position equal to the adapter count to bring the newest message
                    // into view.
                    msgListView.setSelection(liveChatMessageAdapter.getCount());
                } else {

                    if (isMsgUnreadPositionFlag) {
                        msgUnreadPosition = liveChatBeanList.size() - 1;
                        isMsgUnreadPositionFlag = false;
                    }

                    msgUnreadNumber++;
                    live_chat_unread_msg_tv.setVisibility(View.VISIBLE);
                    live_chat_unread_msg_tv.setText("" + msgUnreadNumber + "条未读消息");
                }

            }
        });
    }

    @Override
    public void onRoomDisconnected(int code, String reason) {

    }

    /**
     * History replies are always handled as a refresh, so they are inserted at the front of the
     * list.
     */
    @Override
    public void onRoomChatMessageHistory(final JsonObject jsonObject) {
        LogManage.e(TAG, " 获取聊天记录 " + jsonObject);
        getMsgHistoryData(jsonObject, true);
    }

    /**
     * Routes the input view's events. Send posts an HTTP comment through sendComment, not a room
     * message, and the login prompt opens LoginActivity.
     */
    private class MyInputViewLisenter implements LiveChatInputView.InputViewListener {

        @Override
        public void onSendMessageBtnClicked(EditText editText) {
            String message = editText.getText().toString().trim();
            Log.e(TAG, "" + message);
            sendComment(message);
        }

        @Override
        public void userIsLogin() {
            LogManage.e(TAG, " 未登录 请登录 ");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Re-reads the user, so values stored while away, for example in LoginActivity, are used by
     * later history requests. The room login in initData is not repeated.
     */
    @Override
    public void onResume() {
        super.onResume();

        //获取用户登录信息
        userID = sharedPreferences.getInt("userID", 0);
        userName = sharedPreferences.getString("userNickName", "");
        userAvatarUrl = sharedPreferences.getString("userAvatar", "");
    }

    /**
     * Unregistering stops room callbacks reaching this fragment after it is destroyed. The null
     * check covers a room client that is not available.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LiveActivity.getRoomClient() != null) LiveActivity.getRoomClient().removeListener(this);
        if (liveChatMessageAdapter != null) {
            liveChatMessageAdapter.notifyData(liveChatBeanList);
        }
    }

    /**
     * Asks for messages older than MsgHistoryStart. The answer arrives asynchronously in
     * onRoomChatMessageHistory.
     */
    private void getMessageHistory() {
        LiveActivity.getRoomClient().getMessageHistory(String.valueOf(userID), userName, userAvatarUrl, MsgHistoryStart);
    }

    /**
     * MSTART == 1 marks the oldest page, so pull-to-refresh is disabled. DMSG is a JSON array
     * string whose elements are copied field by field into LiveChatBean objects. Merging into the
     * shared list happens on the UI thread.
     */
    public void getMsgHistoryData(final JsonObject jsonObject, final boolean isRefresh) {
        final LiveLoginBean liveLoginBean = new Gson().fromJson(jsonObject, LiveLoginBean.class);
        int msgStart = liveLoginBean.getMSTART();
        if (msgStart == 1) {
            //没有更多信息
            if (smartRefreshLayout != null) {
                smartRefreshLayout.setEnableRefresh(false);
            }
        }
        // Example: a reply with MSTART 41 makes the next request start at 40.
        MsgHistoryStart = liveLoginBean.getMSTART() - 1;
        final List<LiveChatBean> history = new ArrayList<>();
        try {
            String dmsg = liveLoginBean.getDMSG();

            JSONArray array = new JSONArray(dmsg);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                LiveChatBean liveChatBean = new LiveChatBean();
                liveChatBean.setMID(object.getInt("MID"));
                liveChatBean.setLID(object.getString("LID"));
                liveChatBean.setUID(object.getString("UID"));
                liveChatBean.setUNAME(object.getString("UNAME"));
                liveChatBean.setUAVATAR(object.getString("UAVATAR"));
                liveChatBean.setMSGTYPE(object.getInt("MSGTYPE"));
                liveChatBean.setMSGTIME(object.getLong("MSGTIME"));
                liveChatBean.setMSGBODY(object.getString("MSGBODY"));
                // i always equals history.size() here, since each pass adds one item. Both
                // branches therefore append, and the server's order is kept.
                if (isRefresh) {
                    history.add(i, liveChatBean);
                } else {
                    history.add(liveChatBean);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On refresh the page goes in front. Example: 5 live messages plus 10 history
                // items leaves the old ones at indexes 10 to 14. Otherwise the page is appended.
                liveChatBeanList.addAll(isRefresh ? 0 : liveChatBeanList.size(), history);
                liveChatMessageAdapter.notifyData(liveChatBeanList);
                if (isRefresh) {
                    // On the oldest page the list jumps to the top; otherwise it selects position
                    // 9 of the merged list.
                    if (liveLoginBean.getMSTART() == 1) {
                        msgListView.setSelection(0);
                    } else {
                        msgListView.setSelection(9);
                    }
                } else {
                    msgListView.setSelection(liveChatMessageAdapter.getCount());
                }
            }
        });
    }

    /**
     * 判断ListView是否已经滚动到最底部
     *
     * @param listView
     * @return
     */
    private boolean isListViewReachBottomEdge(final ListView listView) {
        // Returns true only when the last adapter item is on screen and its bottom fits inside the
        // list's height. ListView children are indexed from the first visible row. Example: first
        // 20, last 25, count 26 gives child index 5.
        boolean result = false;
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            result = (listView.getHeight() >= bottomChildView.getBottom());
        }

        return result;
    }

    public void getCommentData(final boolean isSend) {
        // GETs the comments for refid. isSend true replaces the list and scrolls to the last item;
        // false appends to it.
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.example:9001/avctraining/livecomment");
        requestParams.addQueryStringParameter("refid", String.valueOf(liveID));
        LogManage.e(TAG, " RequestParams : " + requestParams.toString());
        x.http().get(requestParams, new CommonCallback<CommentListBean>(getActivity(), getContext(), true) {

            @Override
            protected void LoadSucess(CommentListBean result) {
                // The hint is hidden only for a successful response that has a list. Otherwise it
                // shows the text for "no comment data".
                if (result != null && result.isSuccess() && result.getResList() != null) {
                    dataHintLl.setVisibility(View.GONE);
                    List<CommentListBean.ResListBean> resList = result.getResList();
                    if (isSend) {
                        resListBeans.clear();
                        resListBeans.addAll(resList);
                        commentListAdapter.notifyDataSetChanged();
                        linearLayoutManager.scrollToPosition(resListBeans.size() - 1);
                    } else {
                        resListBeans.addAll(resList);
                        commentListAdapter.notifyDataSetChanged();
                    }
                } else {
                    hintTv.setText("暂无评论数据");
                    dataHintLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void LoadError(String ex) {
                LogManage.e(TAG, ex);
                // On a failed request the hint shows the text for "load failed".
                hintTv.setText("加载失败");
                dataHintLl.setVisibility(View.VISIBLE);
            }

            @Override
            protected void LoadCancelled(String cex) {
                LogManage.e(TAG, " onCancelled : " + cex);
            }

            @Override
            protected void LoadFinished() {
                // Runs after success and after error alike, so the loading indicator started in
                // initData is always stopped.
                loadingIv.clearAnimation();
                loadingLl.setVisibility(View.GONE);
            }
        });
    }
}
