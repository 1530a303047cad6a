/*
 * Shows the current user's appointments in a pull-to-refresh list and lets each row be cancelled
 * or opened. The list request fills the shared datas list the adapter was built on, and every
 * change to it is followed by notifyDataSetChanged. The cancel request removes a row from that
 * same list. A forced-offline reply shows a dialog. A later LoginMessageEvent from EventBus then
 * reloads the list, but only if the last list reply was that forced-offline failure. The EventBus
 * registration made in initView is undone in onDestroy.
 */
package com.garbezo.cch.training.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.garbezo.cch.training.adapter.AppointmanageAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.AppointManageListBean;
import com.garbezo.cch.training.bean.CommonResponseBean;
import com.garbezo.cch.training.listen.LoginMessageEvent;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;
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
 * 预约管理的 预约管理页面
 */
public class AppointManageActivity extends BaseActivity implements View.OnClickListener, AppointmanageAdapter.ItemClickListener {
    private static final String TAG = "AppointManageActivity";
    @ViewInject(R.id.recycleView)
    private RecyclerView recycleView;
    @ViewInject(R.id.appointment_refreshLayout)
    private SmartRefreshLayout appointmentRefreshLayout;         //刷新的框架
    private AppointmanageAdapter appointmanageAdapter;           //适配器
    /**
     * This is the same list object the adapter was built with. It is cleared and refilled in
     * place, never replaced, so the adapter keeps seeing it.
     */
    private List<AppointManageListBean.ResListBean> datas;       //所有的数据源
    private boolean state;
    private int pageName = 1;
    @ViewInject(R.id.loading_appointment_iv)
    private ImageView loadingAppointmentIv;                      //加载界面
    @ViewInject(R.id.loading_appointment_ll)
    private LinearLayout loadingAppointmentLl;
    @ViewInject(R.id.appointment_data_hint_ll)
    private LinearLayout appointmentDataHintLl;                 //无数据提示的界面
    @ViewInject(R.id.appointment_hint_tv)
    private TextView appointmentHintTv;
    private Animation myAlphaAnimation;
    @ViewInject(R.id.txt_title)
    private TextView txtTitle;
    @ViewInject(R.id.img_back)
    private ImageView imgBack;
    /**
     * Holds the last parsed reply of the list request only; cancel replies are not stored here.
     * onMessageEvent reads it to decide whether to reload.
     */
    private AppointManageListBean appointManageListBean;


    @Override
    protected void initView() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setContentView(R.layout.activity_appoint_manage);
        // Registered here and unregistered in onDestroy, so login events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initData() {

        // Created before the adapter, which takes this reference.
        datas = new ArrayList<>();

        //先加载动画
        myAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.qrcode_loading);
        myAlphaAnimation.setInterpolator(new LinearInterpolator());//不停顿
        // The overlay stays up until a request's onFinished hides it, whatever the outcome.
        loadingAppointmentLl.setVisibility(View.VISIBLE);
        loadingAppointmentIv.startAnimation(myAlphaAnimation);//开始动画

        appointmentRefreshLayout.setRefreshHeader(new ListsClassicsHeader(this));
        appointmentRefreshLayout.setHeaderHeight(60);//dp


        appointmanageAdapter = new AppointmanageAdapter(datas, this);

        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        LinearLayoutColorDivider divider = new LinearLayoutColorDivider(getResources(), R.color._efefef, R.dimen.viewheight_first, LinearLayout.VERTICAL);
        recycleView.addItemDecoration(divider);
        recycleView.setAdapter(appointmanageAdapter);

        appointmanageAdapter.setItemClickListener(this);


        appointmentRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The rows go at once; onSuccess puts the reloaded ones in their place.
                if (datas != null) {
                    datas.clear();
                }

                // Paging is reset, and the refresh animation is told to end after 1000 ms,
                // regardless of when the new request answers.
                pageName = 1;
                state = true;
                appointmentRefreshLayout.finishRefresh(1000);

                appointmentRefreshLayout.setLoadmoreFinished(false);                       //当用户又能上拉的时候重新把状态置为false

                appointmanageAdapter.notifyDataSetChanged();

                getAppointmentData();
            }
        });

        // With load-more off, the listener below runs only if load-more is switched on elsewhere.
        // Even then it just advances pageName after a 2000 ms delay and ends the load-more
        // animation; it sends no request.
        appointmentRefreshLayout.setEnableLoadmore(false);

        appointmentRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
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


        // First load; later loads come from pull-to-refresh and from onMessageEvent.
        getAppointmentData();
    }

    @Override
    protected void initListener() {
        imgBack.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                App.app.removeActivity(this);
                break;
        }
    }


    /**
     * 获取 预约管理的 数据
     */
    private void getAppointmentData() {
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://training.example:9001/avctraining/avctAct/relation");
        SharedPreferences preferences = App.getSharedPreferences();
        // A user id that was never saved is sent as 0.
        int userId = preferences.getInt("userID", 0);
        requestParams.addQueryStringParameter("userId", String.valueOf(userId));
        LogManage.e(TAG, " RequestParams : " + requestParams.toString());

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result);


                appointManageListBean = new Gson().fromJson(result, AppointManageListBean.class);
                // Rows change only when the reply parsed, reports success and has a list. An empty
                // list still replaces the rows, which leaves an empty screen without the hint.
                if (appointManageListBean != null && appointManageListBean.isSuccess() && appointManageListBean.getResList() != null) {         //解析数据
                    appointmentDataHintLl.setVisibility(View.GONE);
                    List<AppointManageListBean.ResListBean> resList = appointManageListBean.getResList();
                    // Replaces the rows: a refresh that overlaps an earlier load gets two replies.
                    datas.clear();
                    datas.addAll(resList);
                    appointmanageAdapter.notifyDataSetChanged();
                } else {
                    // A failed reply keeps any rows already shown. The no-data hint appears only
                    // when the list is empty, for example right after a pull-to-refresh cleared
                    // it.
                    if (datas.isEmpty()) {            //既无网络请求数据也无数据
                        appointmentDataHintLl.setVisibility(View.VISIBLE);
                        appointmentHintTv.setText("暂无数据");
                    }

                    if (appointManageListBean != null) {
                        String resMsg = appointManageListBean.getResMsg();
                        if (!TextUtils.isEmpty(resMsg)) {
                            // Only this exact server message, the forced-offline notice, opens the
                            // OffLineUtils dialog; other failure messages get no reaction.
                            if (resMsg.equals("账号已登录，您已被迫下线")) {
                                new OffLineUtils(AppointManageActivity.this, AppointManageActivity.this).showDialog();
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, ex.getMessage());

                if (ex instanceof HttpException) {
                    LogManage.e(TAG, " 网络错误 ");
                } else {
                    LogManage.e(TAG, " 其它错误 ");
                }

                // Unlike a failed reply, an error here shows the load-failed hint even when rows
                // are still listed.
                appointmentDataHintLl.setVisibility(View.VISIBLE);
                appointmentHintTv.setText("加载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogManage.e(TAG, " onCancelled : " + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.e(TAG, " onFinished : ");
                loadingAppointmentIv.clearAnimation();
                loadingAppointmentLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 整个Item以及其他一些业务的点击
     *
     * @param position position
     * @param action   返回的类型 cancle: 取消报名  watch :查看报名
     */
    @Override
    public void itemClick(int position, String action) {
        // action must match the adapter's strings exactly, including the spelling cancle; any
        // other value is ignored.
        switch (action) {
            case "cancle":              //取消预约

                cancleAppointment(position);
                break;

            case "watch":               //查看预约

                AppointManageListBean.ResListBean resListBean = datas.get(position);
                Intent intent = new Intent(this, DetailWebviewActivity.class);
                // The detail screen gets the row's id and name, plus a page address built from the
                // id: id 42 gives .../activity/42.html. isCkeck is passed as false.
                intent.putExtra("isCkeck", false);
                intent.putExtra("id", resListBean.getId());
                intent.putExtra("url", "https://training.example:9001/avctraining/activity/" + resListBean.getId() + ".html");
                intent.putExtra("type", "appointment");
                intent.putExtra("title", resListBean.getName());
                startActivity(intent);
                break;


        }
    }

    /**
     * 此处为取消预约的 网络请求
     *
     * @param position
     */
    private void cancleAppointment(final int position) {
        // onSuccess removes this row itself, not the index: a refresh or another cancel may have
        // moved it by the time the DELETE returns.
        AppointManageListBean.ResListBean resListBean = datas.get(position);
        // The row's relation id goes into the path and again into the id query parameter. It is
        // sent with userId (0 if never saved) and atid (empty if defaultOID was never saved).
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://training.example:9001/avctraining/avctAct/relation/" + resListBean.getRelation());

        SharedPreferences preferences = App.getSharedPreferences();
        int userId = preferences.getInt("userID", 0);
        String defaultOID = preferences.getString("defaultOID", "");

        requestParams.addQueryStringParameter("userId", String.valueOf(userId));
        requestParams.addQueryStringParameter("atid", defaultOID);
        requestParams.addQueryStringParameter("id", String.valueOf(resListBean.getRelation()));
        // Both timeouts are 15 * 1000 = 15000 ms.
        requestParams.setConnectTimeout(15 * 1000);
        requestParams.setReadTimeout(15 * 1000);
        LogManage.e(TAG, " RequestParams : " + requestParams.toString());

        x.http().request(HttpMethod.DELETE, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result);


                CommonResponseBean cancleAppointmentBean = new Gson().fromJson(result, CommonResponseBean.class);
                if (cancleAppointmentBean != null && cancleAppointmentBean.isSuccess()) {  //取消预约成功
                    // When no element of datas matches any more, remove changes nothing and the
                    // list is only redrawn.
                    datas.remove(resListBean);
                    appointmanageAdapter.notifyDataSetChanged();
                } else {
                    // A refused cancel leaves the row in place; only the forced-offline message
                    // gets a response.
                    if (cancleAppointmentBean != null) {
                        String resMsg = cancleAppointmentBean.getResMsg();
                        if (!TextUtils.isEmpty(resMsg)) {
                            if (resMsg.equals("账号已登录，您已被迫下线")) {
                                new OffLineUtils(AppointManageActivity.this, AppointManageActivity.this).showDialog();
                            }
                        }
                    }


                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the row stays and no hint is shown.
                LogManage.e(TAG, ex.getMessage());

                if (ex instanceof HttpException) {
                    LogManage.e(TAG, " 网络错误 ");
                } else {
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
                // Uses the same overlay teardown as the list request, so a cancel also ends a
                // still-running first loading animation.
                loadingAppointmentIv.clearAnimation();
                loadingAppointmentLl.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Delivered on the main thread, so it can touch the list and adapter directly. It reloads only
     * when the last list reply failed with the forced-offline notice. In that case the dialog was
     * already shown, and the login event now clears the rows and fetches them again. A successful
     * last reply, a null one, or any other message leaves the screen as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessageEvent message) {
        LogManage.e(TAG, "message is " + message.getMessage());

        if (!(appointManageListBean != null && appointManageListBean.isSuccess())) {
            if (appointManageListBean != null) {
                String resMsg = appointManageListBean.getResMsg();
                if (!TextUtils.isEmpty(resMsg)) {
                    if (resMsg.equals("账号已登录，您已被迫下线")) {  //这个要判断是否访问是否成功

                        if (datas != null) {
                            datas.clear();
                        }

                        appointmanageAdapter.notifyDataSetChanged();


                        getAppointmentData();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it, EventBus would keep holding this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
