/*
 * Shows video categories fetched from the server in a four-column grid and reports the user's pick
 * to a host callback. initView creates the empty list, adapter and grid, and initData starts the
 * request whose success handler fills that same list in place before refreshing the adapter.
 * Tapping an item makes it the only checked entry and passes it to the callback, while tapping the
 * root layout asks the callback to close. The callback comes from the attaching context when it
 * implements the interface, or from setListener.
 */
package com.garbezo.cch.training.fragment.classical;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.adapter.ClassicalSelectAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.ClassifySelectTypeBean;
import com.garbezo.cch.training.fragment.BaseFragment;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.UIUtils;
import com.garbezo.cch.training.utils.recycleview.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 点击类别弹窗
 */
public class ClassicalSelectFragment extends BaseFragment
        implements View.OnClickListener, ClassicalSelectAdapter.ItemClickListener {
    private static final String TAG = "ClassicalSelectFragment";
    @ViewInject(R.id.recycleView)
    private RecyclerView recycleView;
    @ViewInject(R.id.rootLayout)
    private LinearLayout rootLayout;
    private ClassicalSelectAdapter classicalSelectAdapter;
    /**
     * Last parsed server response; only written by the success handler.
     */
    private ClassifySelectTypeBean classifySelectTypeBean;
    /**
     * Shared by reference with the adapter, so appends in onSuccess and check changes in itemClick
     * show up after notifyDataSetChanged.
     */
    private List<ClassifySelectTypeBean.ResListBean> resList;
    private OnTypeSelectCallback onTypeSelectCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the callback unset until setListener
        // is called.
        if (context instanceof OnTypeSelectCallback) {
            onTypeSelectCallback = (OnTypeSelectCallback) context;
        }
    }

    @Override
    public int getLayoutViewID() {
        return R.layout.fragment_classical_select;
    }

    @Override
    public void initView() {
        resList = new ArrayList<>();
        recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The spacing decoration is given the same column count, 4, as the layout manager, with
        // 10dp converted to pixels.
        recycleView.addItemDecoration(new GridSpacingItemDecoration(4, UIUtils.dp2px(10), true));
        classicalSelectAdapter = new ClassicalSelectAdapter(getActivity(), resList);
        recycleView.setAdapter(classicalSelectAdapter);
        classicalSelectAdapter.setItemClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The request appends to resList, so initView must already have created it.
        getClassifyData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootLayout:
                /**
                 * 回退到分类页面
                 */
                onTypeSelectCallback.OnClickOutWith(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void itemClick(int position, String text) {
        // Before data arrives the list is empty and clicks are ignored; position indexes resList
        // including the local first entry, so position 2 is the second server category.
        if (resList != null && !resList.isEmpty()) {
            /**
             * 修改之前选中状态
             */
            for (ClassifySelectTypeBean.ResListBean resListBean : resList) {
                // Clearing every flag first keeps exactly one entry checked.
                resListBean.setCkeck(false);
            }
            ClassifySelectTypeBean.ResListBean bean = resList.get(position);
            /**
             * 设置现在选中状态
             */
            bean.setCkeck(true);
            /**
             * 更新状态
             */
            classicalSelectAdapter.notifyDataSetChanged();
            /**
             * 点击最新的item回调选中的分类
             */
            onTypeSelectCallback.OnSelectedCommercialCircleType(this, bean);
        }
    }

    /**
     * Overrides any callback taken from the context in onAttach.
     */
    public void setListener(OnTypeSelectCallback onTypeSelectCallback) {
        this.onTypeSelectCallback = onTypeSelectCallback;
    }

    /**
     * T is the type of the selected entity; itemClick passes a ResListBean.
     */
    public interface OnTypeSelectCallback<T> {
        void OnClickOutWith(Fragment currentFragment);

        void OnSelectedCommercialCircleType(Fragment currentFragment, T entity);
    }

    /**
     * 获取视频分类数据
     */
    public void getClassifyData() {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/category");
        params.addBodyParameter("status", "0");
        // Uses an empty oid when no default is stored.
        params.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        LogManage.e(TAG, " RequestParams ： " + params.toString());
        // Asynchronous GET; the fragment's list and adapter are updated inside the callback.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess ： " + result);
                // Gson returns null for an empty body, which skips both branches below.
                classifySelectTypeBean = new Gson().fromJson(result, ClassifySelectTypeBean.class);
                if (classifySelectTypeBean != null && classifySelectTypeBean.isSuccess()) {
                    List<ClassifySelectTypeBean.ResListBean> list = classifySelectTypeBean.getResList();
                    // A locally built first entry, created checked, so it starts as the selection
                    // ahead of the server categories.
                    ClassifySelectTypeBean.ResListBean bean = new ClassifySelectTypeBean.ResListBean(0, "全部分类", "", true);
                    /**
                     * 先把设置的全部分类放进去
                     */
                    resList.add(bean);
                    /**
                     * 把拿到的数据设置进去
                     */
                    resList.addAll(list);
                } else if (classifySelectTypeBean != null) {
                    String resMsg = classifySelectTypeBean.getResMsg();
                    // Matched against the exact server message text.
                    if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                        /**
                         * 账号已登录，您已被迫下线时显示下线提示
                         */
                        new OffLineUtils(ClassicalSelectFragment.this.getContext(), getActivity()).showDialog();
                    }
                }
                // Runs for success and server-side failure alike, refreshing whatever the list now
                // holds.
                classicalSelectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the list keeps its previous contents.
                LogManage.e(TAG, " onError : " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns the live list the adapter displays, not a copy.
     */
    public List<ClassifySelectTypeBean.ResListBean> getResList() {
        return resList;
    }

    public void setResList(List<ClassifySelectTypeBean.ResListBean> list) {
        resList = list;
    }

    /**
     * Nothing is saved, so the checked entry is not kept through these hooks.
     */
    @Override
    protected void onSaveState(Bundle outState) {
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
    }
}
