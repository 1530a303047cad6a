/*
 * Shows a banner of ads above a list of appointment activities, both filled from one request. The
 * data is reloaded on pull to refresh, when the fragment is shown again, and when the detail page
 * returns its result code. initViews wires the banner, adapter, refresh header and listeners, then
 * starts the first load. getAppointmentData fills adverBeans and bannerUrlList for the banner and
 * refills resListBeans, the same list object the adapter shows, for the rows. A row tap works out
 * whether the activity can still be booked and opens the detail page for a result.
 */
package com.garbezo.cch.training.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.DetailWebviewActivity;
import com.garbezo.cch.training.activity.MyWebViewActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.appointment.AppointmentAdapter;
import com.garbezo.cch.training.bean.AppointmentListBean;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.net.CommonCallback;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.GlideImageLoader;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.view.ListsClassicsHeader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppointmentFragment extends Fragment implements OnBannerListener, AppointmentAdapter.ItemClickListener {
    private static final String TAG = "AppointmentFragment";
    /**
     * Request code that ties the detail page's result back to onActivityResult.
     */
    private static final int REQUST_CODE = 12290;

    @ViewInject(R.id.loading_appoint_ll)
    private LinearLayout loadingAppointLl;
    @ViewInject(R.id.loading_appoint_iv)
    private ImageView loadingAppointIv;//loading状态的view
    private Animation myAlphaAnimation;

    @ViewInject(R.id.appoint_refreshLayout)
    private SmartRefreshLayout appointRefreshLayout;
    @ViewInject(R.id.recycleView)
    private RecyclerView recycleView;
    @ViewInject(R.id.appoint_data_hint_ll)
    private LinearLayout appointDataHintLl;


    @ViewInject(R.id.appoint_banner)
    private Banner appointmentBanner;
    @ViewInject(R.id.appoint_hint_tv)
    private TextView appointHintTv;

    private AppointmentListBean appointmentListBean;
    private List<AppointmentListBean.AdverBean> adverBeans;
    private List<String> bannerUrlList = new ArrayList<>();
    private List<AppointmentListBean.ResListBean> resListBeans;
    private AppointmentAdapter appointmentAdapter;

    /**
     * Starts at 1, is reset to 1 on refresh and is raised by one in the load-more callback.
     */
    private int pageName = 1;//页码
    private boolean state;//下拉上拉状态标签

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);
        x.view().inject(this, view);

        // initViews needs the injected views, so it runs after inject.
        initViews();
        return view;
    }

    private void initViews() {


        appointmentBanner.setBannerStyle(1)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setIndicatorGravity(6)
                .setOnBannerListener(this);

        // Created once and handed to the adapter by reference; later code clears and refills this
        // same object, so the adapter always sees the current rows.
        resListBeans = new ArrayList<>();
        myAlphaAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.qrcode_loading);
        //动画插入器
        myAlphaAnimation.setInterpolator(new LinearInterpolator());
        // The loading overlay is shown and animated until LoadFinished clears the animation and
        // hides it.
        loadingAppointLl.setVisibility(View.VISIBLE);
        //加载数据遮盖动画
        loadingAppointIv.startAnimation(myAlphaAnimation);
        //设置下拉刷新头部
        appointRefreshLayout.setRefreshHeader(new ListsClassicsHeader(getContext()));
        appointRefreshLayout.setHeaderHeight(60);
        appointmentAdapter = new AppointmentAdapter(getContext(), resListBeans);
        //设置布局方式
        recycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycleView.setAdapter(appointmentAdapter);
        appointmentAdapter.setItemClickListener(this);
        //设置下拉刷新时监听
        appointRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Rows and banner URLs are cleared and the adapter notified, so the emptied list
                // is drawn before the reload arrives.
                if (resListBeans != null) {
                    resListBeans.clear();
                }

                if (bannerUrlList != null) {
                    bannerUrlList.clear();
                }

                pageName = 1;
                state = true;
                // Ends the refresh header after 1000 ms whether or not the request has returned.
                appointRefreshLayout.finishRefresh(1000);
                appointRefreshLayout.setLoadmoreFinished(false);
                //获取数据
                appointmentAdapter.notifyDataSetChanged();
                getAppointmentData();
            }
        });

        // Load more is disabled, so the listener below runs only if it is enabled again.
        appointRefreshLayout.setEnableLoadmore(false);
        //设置上拉加载时的监听
        appointRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // After 2000 ms this raises pageName and ends the load-more animation; it requests
                // no data.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载更多数据
                        pageName++;
                        state = false;

                        refreshlayout.finishLoadmore();
                    }
                }, 2000);

            }
        });

        getAppointmentData();
    }


    /**
     * 获取预约数据
     */
    private void getAppointmentData() {

        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/avctAct");

        // userId is added only for a logged-in user, and falls back to 0 if no userID is stored.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addQueryStringParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        }

        LogManage.e(TAG, " RequestParams : " + params.toString());
        x.http().get(params, new CommonCallback<AppointmentListBean>(getActivity(), getContext(), false) {
            @Override
            protected void LoadSucess(AppointmentListBean appoint) {
                appointmentListBean = appoint;
                //获取banner数据
                if (appointmentListBean != null && appointmentListBean.isSuccess()) {
                    if (appointmentListBean != null && appointmentListBean.getAdver() != null) {
                        adverBeans = appointmentListBean.getAdver();
                        // With an empty ad list the banner shows one pic_default image, addressed
                        // as an android.resource URI built from its package, type and entry names.
                        // adverBeans is then empty, so OnBannerClick ignores taps on that image.
                        if (adverBeans != null && !adverBeans.isEmpty()) {
                            bannerUrlList.clear();
                            for (AppointmentListBean.AdverBean item : adverBeans) {
                                bannerUrlList.add(item.getCover());
                            }
                            appointmentBanner.update(bannerUrlList);
                        } else {
                            bannerUrlList.clear();
                            Uri uri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.mipmap.pic_default) + "/" +
                                    getResources().getResourceTypeName(R.mipmap.pic_default) + "/" + getResources().getResourceEntryName(R.mipmap.pic_default));
                            bannerUrlList.add(uri.toString());
                            appointmentBanner.update(bannerUrlList);
                        }
                    }
                }

                // Rows are replaced only on a successful reply with a non-null list; otherwise the
                // no-data hint shows and resListBeans is left as it was.
                if (appointmentListBean != null && appointmentListBean.isSuccess() && appointmentListBean.getResList() != null) {
                    appointDataHintLl.setVisibility(View.GONE);
                    //获取列表数据

                    List<AppointmentListBean.ResListBean> appList = appointmentListBean.getResList();

                    // Each reply is the whole list and replaces the rows, so a reply that comes
                    // after a later clear does not list them twice.
                    resListBeans.clear();
                    resListBeans.addAll(appList);

                    appointmentAdapter.notifyDataSetChanged();
                } else {
                    appointDataHintLl.setVisibility(View.VISIBLE);
                    appointHintTv.setText("暂无数据");
                }
            }

            @Override
            protected void LoadError(String ex) {
                LogManage.e(TAG, ex);
                // On failure the hint shows the load-failed text and the rows stay as they were.
                appointDataHintLl.setVisibility(View.VISIBLE);
                appointHintTv.setText("加载失败");
            }

            @Override
            protected void LoadCancelled(String ex) {
                LogManage.e(TAG, " onCancelled : " + ex);
            }

            @Override
            protected void LoadFinished() {
                Log.e(TAG, " onFinished : ");
                // Stops the overlay started in initViews.
                loadingAppointIv.clearAnimation();
                loadingAppointLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 首页Banner点击事件
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {

        // No ads means the banner shows only the placeholder, so a tap has nothing to open.
        if (adverBeans == null || adverBeans.isEmpty()) {
            return;
        }

        // bannerUrlList was built from adverBeans in order, so the page position is also the index
        // here.
        AppointmentListBean.AdverBean adverBean = adverBeans.get(position);
        if (adverBean != null) {
            // Same handling as the splash banner: models 1 and 3 open MyWebViewActivity with type
            // "file" or "url", model 2 opens the course, and any other model does nothing.
            switch (adverBean.getModel()) {
                case 1://1显示内容，2跳转课程，3跳转网页
                    Intent contentIntent = new Intent(getActivity(), MyWebViewActivity.class);
                    contentIntent.putExtra("fileName", "");
                    contentIntent.putExtra("fileUrl", adverBean.getVal());
                    contentIntent.putExtra("type", "file");
                    startActivity(contentIntent);
                    break;

                case 2:
                    Intent courseIntent = new Intent(getActivity(), CourseDetailNewActivity.class);
                    // val must be decimal integer text, or Integer.valueOf throws
                    // NumberFormatException.
                    courseIntent.putExtra("courseID", Integer.valueOf(adverBean.getVal()).intValue());
                    courseIntent.putExtra("courseCover", adverBean.getCover());
                    startActivity(courseIntent);
                    break;

                case 3:
                    Intent fileIntent = new Intent(getActivity(), MyWebViewActivity.class);
                    fileIntent.putExtra("fileName", "");
                    fileIntent.putExtra("fileUrl", adverBean.getVal());
                    fileIntent.putExtra("type", "url");
                    startActivity(fileIntent);
                    break;
            }
        }
    }

    @Override
    public void itemClick(int position, final String value) {

        if (resListBeans != null) {
            // The adapter reports a position in the same resListBeans it shows, so the index picks
            // the tapped row.
            AppointmentListBean.ResListBean appointResListBean = resListBeans.get(position);

            //点击传详情id跳转到预约详情
            Intent intent = new Intent(getContext(), DetailWebviewActivity.class);

            // Relation 0 is the only case that can allow booking: maximum -1 means no limit,
            // otherwise booking stays open while stats is below maximum. For example, maximum 20
            // with stats 20 gives isCkeck false, and relation -1 or any other value also gives
            // isCkeck false with its own states text.
            if (appointResListBean.getRelation() == 0) {
                int maximum = appointResListBean.getMaximum();//预约次数
                int booked = appointResListBean.getStats();//已经预约的人数
                if (maximum == -1) {//无限制
                    if (appointResListBean.getRelation() == 0) {
                        intent.putExtra("isCkeck", true);
                        intent.putExtra("states", "立即预约");
                    }

                } else {//不是无限制
                    if (booked < maximum) {//未满
                        intent.putExtra("isCkeck", true);
                        intent.putExtra("states", "立即预约");
                    } else {
                        intent.putExtra("isCkeck", false);
                        intent.putExtra("states", "预约已满");
                    }
                }

            } else {
                intent.putExtra("isCkeck", false);
                if (appointResListBean.getRelation() == -1) {
                    intent.putExtra("states", "预约结束");
                } else {
                    intent.putExtra("states", "您已预约");
                }
            }

            // The detail page address is built from the id, so id 7 opens activity/7.html under
            // the fixed base.
            intent.putExtra("id", appointResListBean.getId());
            intent.putExtra("url", "https://training.example:9001/avctraining/activity/" + appointResListBean.getId() + ".html");
            intent.putExtra("title", appointResListBean.getName());
            intent.putExtra("type", "appointment");
            // Started for a result so that onActivityResult can reload the list when the user
            // comes back.
            startActivityForResult(intent, REQUST_CODE);
        }
    }

    //从预约详情页返回刷新列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUST_CODE) {
            // Only the detail page's RESULT_CODE reloads; any other result leaves the list as it was.
            if (resultCode == DetailWebviewActivity.RESULT_CODE) {
                refreshData();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads each time the fragment becomes visible after being hidden.
        if (!hidden) {
            refreshData();
        }
    }

    /**
     * 刷新列表
     */
    private void refreshData() {

        // appointmentAdapter is set only in initViews, hence the null check before notifying it
        // that the list was emptied.
        if (resListBeans != null) {
            resListBeans.clear();
            if (appointmentAdapter != null) {
                appointmentAdapter.notifyDataSetChanged();
            }
        }
        getAppointmentData();
    }
}
