/*
 * Shows a list of official information items in a RecyclerView, loaded by one GET request whose
 * reply the project's CommonCallback hands over as a DiscoverListBean. A loading animation runs
 * from setup until the request finishes. Pull-to-refresh clears the list and requests it again,
 * and load-more is switched off. Any activity result also clears and reloads the list. Every reply
 * with data replaces the whole list, so the list only ever shows the latest reply.
 */
package com.garbezo.cch.training.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.garbezo.cch.training.bean.DiscoverListBean;
import com.garbezo.cch.training.discovery.DiscoveryAdapter;
import com.garbezo.cch.training.net.CommonCallback;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.recycleview.LinearLayoutColorDivider;
import com.garbezo.cch.training.view.ListsClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DiscoveryFragment extends Fragment {

    private static final int REQUST_CODE = 12289;
    private static final String TAG = "DiscoveryFragment";
    @ViewInject(R.id.recycleView)
    private RecyclerView recycleView;
    private DiscoveryAdapter discoveryAdapter;
    /**
     * Last reply received, kept after each success callback.
     */
    private DiscoverListBean bean;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged is enough to update
     * the view.
     */
    private List<DiscoverListBean.ResListBean> datas;
    @ViewInject(R.id.discovery_data_hint_ll)
    private LinearLayout discoveryDataHintLl;
    @ViewInject(R.id.discovery_hint_tv)
    private TextView discoveryHintTv;
    @ViewInject(R.id.loading_discovery_ll)
    private LinearLayout loadingDiscoveryLl;
    @ViewInject(R.id.loading_discovery_iv)
    private ImageView loadingDiscoveryIv;
    private Animation myAlphaAnimation;
    @ViewInject(R.id.discovery_refreshLayout)
    private SmartRefreshLayout discoveryRefreshLayout;
    private boolean state;
    private int pageName = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);
        x.view().inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        datas = new ArrayList<>();
        // The loading animation runs until LoadFinished hides it.
        myAlphaAnimation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.qrcode_loading);
        myAlphaAnimation.setInterpolator(new LinearInterpolator());
        loadingDiscoveryLl.setVisibility(View.VISIBLE);
        loadingDiscoveryIv.startAnimation(myAlphaAnimation);


        discoveryRefreshLayout.setRefreshHeader(new ListsClassicsHeader(getActivity()));
        discoveryRefreshLayout.setHeaderHeight(60);

        discoveryAdapter = new DiscoveryAdapter(getContext(), datas);
        // Vertical list with a resource-defined divider between rows.
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        LinearLayoutColorDivider Divider = new LinearLayoutColorDivider(getResources(), R.color._efefef, R.dimen.viewheight_ten, LinearLayoutManager.VERTICAL);
        recycleView.addItemDecoration(Divider);
        recycleView.setAdapter(discoveryAdapter);
        discoveryRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets paging and clears the list before requesting.
                pageName = 1;
                state = true;
                // Ends the pull animation after 1000 ms, independent of the request.
                discoveryRefreshLayout.finishRefresh(1000);
                discoveryRefreshLayout.setLoadmoreFinished(false);
                if (datas != null) {
                    datas.clear();
                    discoveryAdapter.notifyDataSetChanged();
                }
                getDiscoveryData();
            }
        });

        //加载更多先去掉
        discoveryRefreshLayout.setEnableLoadmore(false);
        discoveryRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull final RefreshLayout refreshlayout) {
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

        // Initial load, started once the views and adapter are set up.
        getDiscoveryData();
    }

    /**
     * Requests the whole list with no page, filter or user parameters.
     */
    private void getDiscoveryData() {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/information/official");
        LogManage.e(TAG, " RequestParams : " + params.toString());
        x.http().get(params, new CommonCallback<DiscoverListBean>(getActivity(), getContext(), false) {
            @Override
            protected void LoadSucess(DiscoverListBean discoverListBean) {
                bean = discoverListBean;
                // Data is shown only for a non-null, successful reply that has a list. An empty
                // list still clears the shown items and hides the hint.
                if (bean != null && bean.isSuccess() && bean.getResList() != null) {
                    discoveryDataHintLl.setVisibility(View.GONE);
                    List<DiscoverListBean.ResListBean> resList = bean.getResList();
                    // Each reply is the whole list and replaces datas, so a reply that comes
                    // after a later clear does not list the items twice.
                    datas.clear();
                    datas.addAll(resList);
                    discoveryAdapter.notifyDataSetChanged();
                } else {
                    // The no-data hint appears only when nothing is listed, so rows from an
                    // earlier reply stay visible.
                    if (datas.isEmpty()){
                        discoveryDataHintLl.setVisibility(View.VISIBLE);
                        discoveryHintTv.setText("暂无数据");
                    }
                }
            }

            @Override
            protected void LoadError(String s) {
                LogManage.e(TAG, s);
                // The failure hint is shown without clearing rows already in the list.
                discoveryDataHintLl.setVisibility(View.VISIBLE);
                discoveryHintTv.setText("加载失败");
            }

            @Override
            protected void LoadCancelled(String s) {
                LogManage.e(TAG, " onCancelled : " + s);
            }

            @Override
            protected void LoadFinished() {
                Log.e(TAG, " onFinished : ");
                // Hides the loading animation when the request ends.
                loadingDiscoveryIv.clearAnimation();
                loadingDiscoveryLl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新加载前清空旧数据，避免列表重复
        if (datas != null) {
            datas.clear();
            discoveryAdapter.notifyDataSetChanged();
        }
        getDiscoveryData();
    }
}
