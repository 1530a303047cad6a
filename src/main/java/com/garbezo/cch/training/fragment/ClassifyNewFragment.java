/*
 * Shows a paged list of courses for one category, loaded by HTTP GET, and lets the user change the
 * category through a ClassicalSelectFragment placed in frame_layout. Pull-to-refresh, load-more, a
 * category pick, notifyClassifyListView and refresh all go through getCourseClassifyData. They
 * share pageName, classifyID and the state flag. The reply callback reads state to decide whether
 * to replace or append resList. The selector reports picks and outside taps back through the
 * OnTypeSelectCallback methods. Tapping a row opens CourseDetailNewActivity, and live rows carry
 * extra extras.
 */
package com.garbezo.cch.training.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.adapter.CourseClassifyAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.ClassifySelectTypeBean;
import com.garbezo.cch.training.bean.CourseClassify;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.fragment.classical.ClassicalSelectFragment;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.view.ListsClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassifyNewFragment extends Fragment implements View.OnClickListener, ClassicalSelectFragment.OnTypeSelectCallback<ClassifySelectTypeBean.ResListBean> {
    private static final String TAG = "ClassifyFragment";
    @ViewInject(R.id.calssify_course_lv)
    ListView listView;
    @ViewInject(R.id.calssify_data_hint_ll)
    LinearLayout calssify_data_hint_ll;
    @ViewInject(R.id.calssify_hint_tv)
    TextView calssify_hint_tv;
    @ViewInject(R.id.loading_calssify_ll)
    LinearLayout loading_calssify_ll;
    @ViewInject(R.id.loading_calssify_iv)
    ImageView loading_calssify_iv;
    @ViewInject(R.id.calssify_course_name_tv)
    TextView calssify_course_name_tv;
    @ViewInject(R.id.frame_layout)
    private FrameLayout frameLayout;
    @ViewInject(R.id.classify_refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Backing list for the adapter and for item-click lookups. A replace-mode reply assigns the
     * server's list object here, so after a refresh this field can point to a different list than
     * the one the adapter was built with.
     */
    private List<CourseClassify.ResListBean> resList = new ArrayList<>();
    private CourseClassifyAdapter adapter;
    /**
     * True means the next successful reply replaces the list, and false means it is appended.
     * Refresh, a new search and a category pick set it true, and load-more sets it false. It
     * starts false, so the first page is appended to the empty list.
     */
    private boolean state;
    /**
     * Page number sent as pgPageNum, starting at 1. Each call site turns it into a string, e.g. 3
     * becomes "3".
     */
    private int pageName = 1;
    private Animation myAlphaAnimation;
    private ClassicalSelectFragment calssicalSelectFragment;
    private String classifyName;
    /**
     * Null means no category parameter is sent. A pick of the all-categories entry sets it back to
     * null.
     */
    private String classifyID = null;

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setClassifyID(String classifyID) {
        this.classifyID = classifyID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify_new, container, false);
        x.view().inject(this, view);
        // The rotating loading image runs from here until a reply callback clears it and hides the
        // loading layout.
        myAlphaAnimation = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.qrcode_loading);
        myAlphaAnimation.setInterpolator(new LinearInterpolator());
        loading_calssify_ll.setVisibility(View.VISIBLE);
        loading_calssify_iv.startAnimation(myAlphaAnimation);
        // First load of page 1 with state still false. An empty first page therefore takes the
        // append branch and switches load-more off.
        getCourseClassifyData(pageName + "", classifyID, false, null);
        smartRefreshLayout.setRefreshHeader(new ListsClassicsHeader(getActivity()));
        smartRefreshLayout.setHeaderHeight(60);
        // The adapter is given resList, the same list the item-click handler reads.
        adapter = new CourseClassifyAdapter(getActivity().getApplicationContext(), resList);
        listView.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (resList != null) {
                    resList.clear();
                    adapter.notifyDataSetChanged();
                }
                pageName = 1;
                state = true;
                // Ends the pull animation after 1000 ms, independent of when the request finishes.
                smartRefreshLayout.finishRefresh(1000);
                // Re-enables load-more, which an empty appended page may have switched off.
                smartRefreshLayout.setLoadmoreFinished(false);
                getCourseClassifyData(pageName + "", classifyID, false, null);
            }
        });
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull final RefreshLayout refreshlayout) {
                // After a 2000 ms delay the page counter moves on and the next page is requested
                // in append mode. The load-more animation is ended before the request starts.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageName++;
                        state = false;
                        refreshlayout.finishLoadmore();
                        getCourseClassifyData(pageName + "", classifyID, false, null);
                    }
                }, 2000);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Extras are read from resList at the clicked position, so resList has to hold the
                // same rows the adapter shows.
                Intent intent = new Intent(getActivity(), CourseDetailNewActivity.class);
                intent.putExtra("courseID", resList.get(position).getId());
                intent.putExtra("courseCover", resList.get(position).getCover());
                intent.putExtra("liveFlag", resList.get(position).getLiveFlag());
                // liveFlag 0 opens the course view (detailsType 1). liveFlag 1 opens the live view
                // (detailsType 2) with the live fields. Any other value sends only id, cover and
                // liveFlag, with no detailsType.
                if (resList.get(position).getLiveFlag() == 0) {//课程
                    intent.putExtra("detailsType", 1);
                } else if (resList.get(position).getLiveFlag() == 1) {//直播
                    intent.putExtra("detailsType", 2);
                    intent.putExtra("liveID", resList.get(position).getId());
                    intent.putExtra("liveTheme", resList.get(position).getName());
                    intent.putExtra("liveLecturer", resList.get(position).getLecturerName());
                    intent.putExtra("liveBeginTime", resList.get(position).getBeginTime());
                    intent.putExtra("liveEndTime", resList.get(position).getEndTime());
                    intent.putExtra("liveUrl", resList.get(position).getLive());
                    intent.putExtra("liveStatus", resList.get(position).getLiveStatus());
                }
                startActivity(intent);
            }
        });

        //分类选择
        calssicalSelectFragment = new ClassicalSelectFragment();
        // This fragment receives the selector's pick and outside-tap callbacks.
        calssicalSelectFragment.setListener(this);
        calssify_course_name_tv.setOnClickListener(this);
        return view;
    }

    /**
     * Starts a new search from page 1 with the stored classifyID and classifyName. It clears the
     * list and shows the name as the title, so both setters should be called first.
     */
    public void notifyClassifyListView() {
        pageName = 1;
        state = true;
        smartRefreshLayout.setLoadmoreFinished(false);
        getCourseClassifyData(pageName + "", classifyID, true, classifyName);
    }

    //刷新当前页
    public void refresh() {
        // Repeats the request for the current page without touching state, so the reply replaces
        // or appends depending on the last action.
        getCourseClassifyData(pageName + "", classifyID, false, null);
    }

    //分类-课程查询接口
    public void getCourseClassifyData(String pageNum, String classifyID, boolean isNewSearch, String classifyname) {
        // A new search empties the list right away and shows the category name before the reply
        // arrives.
        if (isNewSearch) {
            if (resList != null) {
                resList.clear();
                adapter.notifyDataSetChanged();
            }
            if (calssify_course_name_tv!=null){
                calssify_course_name_tv.setText(classifyname);
            }
        }
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/course");
        // oid comes from shared preferences and is sent empty when none is stored. status and
        // osType are fixed values.
        params.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        params.addBodyParameter("status", "0");
        params.addBodyParameter("pgPageNum", pageNum);
        // A null classifyID leaves out the category parameter, so the request is not limited to
        // one category.
        if (classifyID != null) {
            params.addBodyParameter("category", classifyID);
        }
        // userId is sent only when logged in. It is read as an int with 0 as the default and sent
        // as text.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addBodyParameter("userId", App.getSharedPreferences().getInt("userID", 0) + "");
        }
        params.addBodyParameter("osType", "1");
        LogManage.e(TAG, " RequestParams :" + params.toString() + "");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result);
                // The reply is mapped into CourseClassify. If Gson yields null, nothing below runs
                // and only onFinished clears the loader.
                CourseClassify courseClassify = new Gson().fromJson(result, CourseClassify.class);

                if (courseClassify != null) {
                    if (courseClassify.isSuccess()) {
                        if (courseClassify.getResList() != null) {
                            // List updates happen only when these injected views are set.
                            if (listView != null && calssify_data_hint_ll != null && smartRefreshLayout != null) {
                                listView.setVisibility(View.VISIBLE);
                                calssify_data_hint_ll.setVisibility(View.GONE);
                                // Replace mode uses the reply's list as the new resList. In append
                                // mode, a page of 10 rows added to 20 gives 30, and an empty page
                                // instead tells the layout there is nothing more to load.
                                if (state) {
                                    resList = courseClassify.getResList();
                                    adapter.RefreshData(resList);
                                } else {
                                    if (courseClassify.getResList().size() != 0) {
                                        resList.addAll(courseClassify.getResList());
                                        adapter.LoadmoreData(resList);
                                    } else {
                                        smartRefreshLayout.setLoadmoreFinished(true);
                                    }
                                }

                            }
                        } else {
                            // A success reply with no list shows the no-data hint in place of the
                            // list.
                            if (calssify_data_hint_ll!=null&&calssify_hint_tv!=null&&listView!=null) {
                                calssify_data_hint_ll.setVisibility(View.VISIBLE);
                                calssify_hint_tv.setText("暂无数据");
                                listView.setVisibility(View.GONE);
                            }
                        }
                        if (loading_calssify_iv != null && loading_calssify_ll != null) {
                            loading_calssify_iv.clearAnimation();
                            loading_calssify_ll.setVisibility(View.GONE);
                        }
                    } else {
                        // Only this specific forced-offline message is handled. The dialog is
                        // shown only while the fragment is visible; any other failure message is
                        // ignored.
                        if (courseClassify.getResMsg().equals("账号已登录，您已被迫下线")) {
                            LogManage.e(TAG, " ClassifyFragment RequestParams :" + ClassifyNewFragment.this.isVisible());
                            if (ClassifyNewFragment.this != null && ClassifyNewFragment.this.isVisible()) {
                                new OffLineUtils(getContext(), getActivity()).showDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, ex.getMessage());
                // The error kind is only logged; both kinds lead to the same handling below.
                if (ex instanceof HttpException) {//网络错误
                    LogManage.e(TAG, " 网络错误 ");
                } else { // 其它错误
                    LogManage.e(TAG, " 其它错误 ");
                }
                // A failed next page is asked for again by the next load-more.
                if (!state && ClassifyNewFragment.this.pageName > 1) {
                    ClassifyNewFragment.this.pageName--;
                }
                // On failure the list is hidden and the failure hint shown, even if rows from
                // earlier pages exist.
                if (loading_calssify_iv != null && loading_calssify_ll != null &&calssify_data_hint_ll!=null&&calssify_hint_tv!=null&&listView!=null) {
                    loading_calssify_iv.clearAnimation();
                    loading_calssify_ll.setVisibility(View.GONE);
                    calssify_data_hint_ll.setVisibility(View.VISIBLE);
                    calssify_hint_tv.setText("加载失败");
                    listView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Hides the loader however the request ended.
                if (loading_calssify_iv != null && loading_calssify_ll != null) {
                    loading_calssify_iv.clearAnimation();
                    loading_calssify_ll.setVisibility(View.GONE);
                }
                LogManage.e(TAG, " onFinished ");
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calssify_course_name_tv:
                // The first tap adds the selector into frame_layout. Later taps only show it again
                // if it is hidden.
                if (calssicalSelectFragment != null && !calssicalSelectFragment.isAdded()) {
                    addFragment(R.id.frame_layout, calssicalSelectFragment);
                } else {
                    if (calssicalSelectFragment.isAdded()) {
                        showFragment(calssicalSelectFragment);
                        // An added selector with an empty category list asks for its categories
                        // again.
                        if (calssicalSelectFragment.getResList() != null && calssicalSelectFragment.getResList().size() == 0) {
                            calssicalSelectFragment.getClassifyData();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Uses the manager that holds this fragment. commit schedules the transaction and does not run
     * it immediately.
     */
    public void addFragment(int ID, Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(ID, fragment);
        transaction.commit();
    }

    public void removeFragment(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Skips the transaction when the fragment is already hidden.
     */
    public void hiddenFragment(Fragment fragment) {
        if (!fragment.isHidden()) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    /**
     * Skips the transaction when the fragment is already visible.
     */
    public void showFragment(Fragment fragment) {
        if (fragment.isHidden()) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.show(fragment);
            transaction.commit();
        }
    }


    @Override
    public void OnSelectedCommercialCircleType(Fragment fragment, ClassifySelectTypeBean.ResListBean resListBean) {
        // 新分类从第一页开始加载
        pageName = 1;
        state = true;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setLoadmoreFinished(false);
        }
        // The entry named 全部分类 clears classifyID, so the query is sent without a category. Any
        // other entry stores its numeric id as text.
        if (resListBean.getName().equals("全部分类")) {
            classifyID = null;
            getCourseClassifyData(1 + "", classifyID, true, resListBean.getName());
        } else {
            classifyID = resListBean.getId()+"";
            getCourseClassifyData(1 + "", String.valueOf(resListBean.getId()), true, resListBean.getName());
        }
        // The selector is hidden rather than removed, so the next title tap shows it again with
        // its loaded categories.
        hiddenFragment(fragment);

    }

    @Override
    public void OnClickOutWith(Fragment fragment) {
        // A tap outside the selector only hides it and leaves the current search as it is.
        hiddenFragment(fragment);
    }
}
