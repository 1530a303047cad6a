/*
 * Loads the user's message list from the server into a RecyclerView and opens each message's
 * target when it is tapped. getData fills the shared datas list, which the adapter also holds, so
 * every change is followed by an adapter notify. A tapped message whose read flag is 1 is first
 * marked read through readNews, which then calls watch; other messages go straight to watch, which
 * opens either a web detail page or a course detail page. The last list response is kept in bean
 * so that a LoginMessageEvent can reload the list after a failed load. initView registers with
 * EventBus and onDestroy unregisters.
 */
package com.garbezo.cch.training.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.adapter.NewsManageAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CommonResponseBean;
import com.garbezo.cch.training.bean.NewsManageListBean;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.listen.LoginMessageEvent;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;
import com.garbezo.cch.training.utils.ToastUtils;
import com.garbezo.cch.training.utils.recycleview.LinearLayoutColorDivider;
import com.garbezo.cch.training.view.ListsClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息管理
 */
public class NewsManageActivity extends BaseActivity implements View.OnClickListener, NewsManageAdapter.ItemClickListener {

    private static final String TAG = "NewsManageActivity";
    @ViewInject(R.id.img_back)
    private ImageView imgBack;

    @ViewInject(R.id.txt_title)
    private TextView txtTitle;

    @ViewInject(R.id.recycleView)
    private RecyclerView recycleView;

    @ViewInject(R.id.news_refreshLayout)
    private SmartRefreshLayout newsRefreshLayout;

    /**
     * Page counter: pull-to-refresh resets it to 1 and the load-more callback increments it, but
     * getData never reads it.
     */
    private int pageName = 1;

    /**
     * Set to true by a refresh and to false by a load-more; nothing in this class reads it.
     */
    private boolean state;

    private NewsManageAdapter newsManageAdapter;
    /**
     * The adapter is given this exact list at creation, so it must be cleared and refilled in
     * place rather than replaced by a new list.
     */
    private List<NewsManageListBean.ResListBean> datas;

    @ViewInject(R.id.loading_news_ll)
    private LinearLayout loadingNewsLl;
    @ViewInject(R.id.loading_news_iv)
    private ImageView loadingNewsIv;
    private Animation myAlphaAnimation;

    @ViewInject(R.id.discovery_data_hint_ll)
    private LinearLayout discoveryDataHintLl;
    @ViewInject(R.id.news_hint_tv)
    private TextView newsHintTv;

    /**
     * Last parsed list response. onMessageEvent reads it to tell whether the previous load failed
     * with the forced-offline message.
     */
    private NewsManageListBean bean;
    
    @Override
    protected void initView() {
        // The status bar is made translucent before the layout is set.
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setContentView(R.layout.activity_news_manage);

        // Must be balanced by the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

        // Created before the adapter below, which keeps this same list instance.
        datas = new ArrayList<>();
        myAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.qrcode_loading);
        myAlphaAnimation.setInterpolator(new LinearInterpolator());
        // The loading overlay stays visible until getData's onFinished clears the animation and
        // hides it.
        loadingNewsLl.setVisibility(View.VISIBLE);
        loadingNewsIv.startAnimation(myAlphaAnimation);

        newsRefreshLayout.setRefreshHeader(new ListsClassicsHeader(this));
        // 刷新的头部的高度
        newsRefreshLayout.setHeaderHeight(60);

        newsManageAdapter = new NewsManageAdapter(datas, this);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        LinearLayoutColorDivider divider = new LinearLayoutColorDivider(getResources(), R.color._dadada, R.dimen.viewheight_first, LinearLayoutManager.VERTICAL);
        recycleView.addItemDecoration(divider);
        recycleView.setAdapter(newsManageAdapter);
        newsManageAdapter.setItemClickListener(this);

        // Clearing and notifying before the request removes stale rows at once. The header closes
        // after a fixed 1000 ms, whether or not the reload has finished.
        newsRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                if (datas != null) {
                    datas.clear();
                }
                pageName = 1;
                state = true;
                newsRefreshLayout.finishRefresh(1000);
                // Allows load-more to fire again after a refresh.
                newsRefreshLayout.setLoadmoreFinished(false);
                newsManageAdapter.notifyDataSetChanged();
                getData();
            }
        });

        // Load-more is turned off, so the listener below runs only if it is enabled somewhere
        // else.
        newsRefreshLayout.setEnableLoadmore(false);
        newsRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // After a 2 second delay it only advances pageName and closes the footer; no
                // request is sent.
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

        // First load, with the loading overlay already showing.
        getData();
    }

    @Override
    protected void initListener() {
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.img_back:
                App.app.removeActivity(this);
                break;

            default:
                break;
        }
    }

    /**
     * The action argument is ignored. A read value of 1 sends the message through readNews, which
     * opens it only after the server accepts the read update; any other value opens it at once.
     */
    @Override
    public void itemClick(int position, String action) {
        NewsManageListBean.ResListBean resListBean = datas.get(position);
        if ((resListBean != null) && (resListBean.getRead() == 1)) {
            readNews(position);
        } else {
            watch(resListBean);
        }
    }

    /**
     * A type of 6 opens a web detail page whose path is built from val. Every other type opens the
     * course detail screen, which needs val to be a decimal integer, because parseInt throws
     * NumberFormatException otherwise.
     */
    public void watch(NewsManageListBean.ResListBean resListBean) {
        if ((resListBean != null) && (resListBean.getType() == 6)) {
            Intent intent = new Intent(this, DetailWebviewActivity.class);
            intent.putExtra("isCkeck", false);
            intent.putExtra("id", resListBean.getId());
            intent.putExtra("url", "https://cch.example:9001/avctraining/activity/" + resListBean.getVal() + ".html");
            intent.putExtra("type", "discovery");
            String title = resListBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                // For "【A】B" the extra title is "A"; a title without 】 after 【 is passed whole.
                int end = title.indexOf("】");
                // The check also passes when 【 is missing: for "A】B", end is 1 and indexOf("【") is
                // -1, so substring(0, 1) passes "A".
                intent.putExtra("title", end > title.indexOf("【") ? title.substring(title.indexOf("【") + 1, end) : title);
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CourseDetailNewActivity.class);
            intent.putExtra("courseID", Integer.parseInt(resListBean.getVal()));
            startActivity(intent);
        }
    }

    /**
     * Sends a PUT with the message id and the stored userID (0 if none is stored). The message
     * opens only when the response reports success. Network and other errors are only logged, so
     * the item stays unread and nothing opens.
     */
    private void readNews(int position) {
        NewsManageListBean.ResListBean resListBean = datas.get(position);
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://cch.example:9001/avctraining/msg/read");
        params.addQueryStringParameter("id", String.valueOf(resListBean.getId()));
        params.addQueryStringParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));

        LogManage.e(TAG, " RequestParams : " + params.toString());

        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " result : " + result);
                Gson gson = new Gson();
                CommonResponseBean readResponseBean = gson.fromJson(result, CommonResponseBean.class);
                if ((readResponseBean != null) && readResponseBean.isSuccess()) {
                    // This object is the same one held in datas, so notifyItemChanged(position)
                    // redraws the row with its new state. position is the index at the time of the
                    // tap.
                    resListBean.setRead(0);
                    newsManageAdapter.notifyItemChanged(position);
                    watch(resListBean);
                } else if (readResponseBean != null) {
                    String resMsg = readResponseBean.getResMsg();
                    // Only this exact server text shows the offline dialog; any other failure text
                    // shows the generic toast.
                    if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                        new OffLineUtils(NewsManageActivity.this, NewsManageActivity.this).showDialog();
                    } else {
                        ToastUtils.showText("查看状态设置失败");
                    }
                } else {
                    ToastUtils.showText("查看状态设置失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    LogManage.e(TAG, " 网络错误 ");
                } else { // 其它错误
                    LogManage.e(TAG, " 其它错误 ");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogManage.e(TAG, " onCancelled : " + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.e(TAG, " onFinished : ");
            }
        });
    }

    /**
     * Fetches the whole message list for the stored userID. No page number is sent, and results
     * are appended to datas, so callers that want a fresh list clear datas first.
     */
    private void getData() {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://cch.example:9001/avctraining/msg");

        params.addQueryStringParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));

        LogManage.e(TAG, " RequestParams : " + params.toString());

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " result : " + result);
                Gson gson = new Gson();
                // Saved to the field, not a local, so onMessageEvent can inspect the outcome
                // later.
                bean = gson.fromJson(result, NewsManageListBean.class);
                if ((bean != null) && bean.isSuccess() && (bean.getResList() != null)) {
                    // Hides the empty hint before appending, so a hint shown by an earlier failure
                    // disappears when data arrives.
                    discoveryDataHintLl.setVisibility(View.GONE);
                    List<NewsManageListBean.ResListBean> resList = bean.getResList();
                    datas.addAll(resList);
                    newsManageAdapter.notifyDataSetChanged();
                } else {
                    // The "no data" hint appears only when nothing is already listed, so rows from
                    // an earlier load stay visible.
                    if (datas.isEmpty()) {
                        discoveryDataHintLl.setVisibility(View.VISIBLE);
                        newsHintTv.setText("暂无数据");
                    }
                    if (bean != null) {
                        String resMsg = bean.getResMsg();
                        // On the forced-offline message the dialog is shown, and bean keeps this
                        // failed response for onMessageEvent to act on.
                        if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                            new OffLineUtils(NewsManageActivity.this, NewsManageActivity.this).showDialog();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    LogManage.e(TAG, " 网络错误 ");
                } else { // 其它错误
                    LogManage.e(TAG, " 其它错误 ");
                }
                // Unlike the failure branch in onSuccess, this shows the "load failed" hint even
                // when rows are already listed.
                discoveryDataHintLl.setVisibility(View.VISIBLE);
                newsHintTv.setText("加载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogManage.e(TAG, " onCancelled : " + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.e(TAG, " onFinished : ");
                // xUtils calls onFinished after success, error or cancel, so the loading overlay
                // is removed whatever the outcome.
                loadingNewsIv.clearAnimation();
                loadingNewsLl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each LoginMessageEvent; the event's message is only logged. The
     * list is cleared and reloaded only when the last list response failed with the forced-offline
     * message. A successful response, or no response yet, leaves the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessageEvent event) {
        LogManage.e(TAG, "message is " + event.getMessage());
        if ((bean != null) && !bean.isSuccess()) {
            String resMsg = bean.getResMsg();
            if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                // Cleared before getData so the reload does not append to old rows.
                if (datas != null) {
                    datas.clear();
                }
                newsManageAdapter.notifyDataSetChanged();
                getData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs; resuming does not reload the list.
        LogManage.e(TAG, "message is onResume");
    }

    private void getDiscoveryData() {
    }
}
