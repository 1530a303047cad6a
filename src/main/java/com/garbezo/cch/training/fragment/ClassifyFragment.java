/*
 * Shows a paged list of courses for one category and opens a course's details when an item is
 * tapped. onCreateView shows a loading animation, requests page 1, and wires pull-to-refresh (back
 * to page 1) and load-more (next page after a delay). getCourseClassifyData sends the request; the
 * shared state flag tells its callback whether to replace the list or append to it. Call
 * setClassifyID before the view is created or before notifyClassifyListView for the category to
 * take effect.
 */
package com.garbezo.cch.training.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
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
import com.garbezo.cch.training.bean.CourseClassify;
import com.garbezo.cch.training.course.activity.CourseDetailsActivity;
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

/**
 * @ClassName ClassifyFragment
 *
 */

public class ClassifyFragment extends Fragment {

    private static final String TAG = "ClassifyFragment";

    @ViewInject(R.id.calssify_course_lv)
    ListView listView;
    private CourseClassifyAdapter adapter;
    @ViewInject(R.id.classify_refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @ViewInject(R.id.loading_calssify_ll)
    LinearLayout loading_calssify_ll;
    @ViewInject(R.id.calssify_data_hint_ll)
    LinearLayout calssify_data_hint_ll;
    @ViewInject(R.id.calssify_hint_tv)
    TextView calssify_hint_tv;
    @ViewInject(R.id.calssify_course_name_tv)
    TextView calssify_course_name_tv;
    @ViewInject(R.id.loading_calssify_iv)
    ImageView loading_calssify_iv;
    // 加载动画
    private Animation myAlphaAnimation;

    /**
     * Shown in the title view only when notifyClassifyListView reloads.
     */
    private String classifyName ;
    /**
     * While null, no category parameter is sent.
     */
    private String classifyID = null;
    /**
     * True means the next successful response replaces the list; false means it is appended. It
     * starts false, so the first load appends to the empty list.
     */
    private boolean state;
    /**
     * Handed to the adapter at construction, and replaced by the response's own list on a
     * replacing load.
     */
    private  List<CourseClassify.ResListBean> resList = new ArrayList<>();
    /**
     * One-based page number sent as pgPageNum.
     */
    private int pageName = 1;

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setClassifyID(String classifyID) {
        this.classifyID = classifyID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View classifyView = inflater.inflate(R.layout.fragment_classify, container, false);
        x.view().inject(this, classifyView);

        // 初始化动画
        myAlphaAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext() , R.anim.qrcode_loading);
        myAlphaAnimation.setInterpolator(new LinearInterpolator());

        loading_calssify_ll.setVisibility(View.VISIBLE);
        loading_calssify_iv.startAnimation(myAlphaAnimation);
        // 获取数据
        getCourseClassifyData(String.valueOf(pageName),classifyID , false , null);

        smartRefreshLayout.setRefreshHeader(new ListsClassicsHeader(getActivity()));
        smartRefreshLayout.setHeaderHeight(60);

        adapter = new CourseClassifyAdapter(getActivity().getApplicationContext(),resList);
        listView.setAdapter(adapter);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared at once, so it shows empty until the response replaces it.
                if(resList  != null) resList.clear();
                adapter.notifyDataSetChanged();
                pageName = 1;
                state = true;
                // The header closes after 1000 ms whether or not the response has arrived.
                smartRefreshLayout.finishRefresh(1000);
                // Re-enables load-more, which is switched off when an appended page comes back
                // empty.
                smartRefreshLayout.setLoadmoreFinished(false);
                getCourseClassifyData(String.valueOf(pageName),classifyID ,false , null);
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                // Waits 2000 ms, then moves to the next page and closes the footer before that
                // page's data arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageName++;
                        state = false;
                        refreshLayout.finishLoadmore();
                        getCourseClassifyData(String.valueOf(pageName), classifyID , false , null );
                    }
                }, 2000);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                // position indexes resList directly, so the list and the adapter must hold the
                // same items in the same order.
                intent.putExtra("courseID", resList.get(position).getId());
                intent.putExtra("courseCover", resList.get(position).getCover());
                intent.putExtra("liveFlag", resList.get(position).getLiveFlag());
                // liveFlag 0 opens details type 1 with the basic extras only; 1 opens type 2 and
                // adds the live fields; any other value sends no detailsType.
                if (resList.get(position).getLiveFlag() == 0) {
                    intent.putExtra("detailsType", 1);
                } else if (resList.get(position).getLiveFlag() == 1) {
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
        return classifyView;
    }


    /**
     * 从第一页重新加载并更新分类名
     */
    public void notifyClassifyListView() {
        // Replacing mode from page 1, with load-more enabled again.
        pageName = 1;
        state = true;
        smartRefreshLayout.setLoadmoreFinished(false);
        getCourseClassifyData(String.valueOf(pageName),classifyID ,true , classifyName);
    }

    /**
     * 重新加载当前页
     */
    public void refresh(){
        // Keeps pageName and state, so the response is replaced or appended according to whichever
        // load ran last.
        getCourseClassifyData(String.valueOf(pageName),classifyID , false , null );
    }


    /***
     * 获取分类页课程信息
     * @param pageNum 页数
     * @param classifyId 分类的ID
     * @param Refresh 是否清空列表并刷新分类名
     * @param name 分类名字
     */
    public void getCourseClassifyData(String pageNum , final String classifyId , final boolean Refresh , String name) {
        if(Refresh){
            // Only when Refresh is true is the list cleared and the title set to the given name.
            if(resList != null) resList.clear();
            if(calssify_course_name_tv  != null)  calssify_course_name_tv.setText(name);
        }

        final RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/course");
        // Organisation ID from preferences, an empty string if none is stored.
        params.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID" , ""));
        params.addBodyParameter("status","0");
        params.addBodyParameter("pgPageNum",pageNum);
        // With no category ID, the category parameter is left out of the request.
        if(classifyId != null){
            params.addBodyParameter("category",classifyId);
        }
        // userId is sent only when logged in, and is 0 if no ID is stored.
        if(App.getSharedPreferences().getBoolean("isLogin",false)){
            params.addBodyParameter("userId",String.valueOf(App.getSharedPreferences().getInt("userID",0)));
        }
        params.addBodyParameter("osType","1");
        LogManage.e(TAG," RequestParams :"+ params.toString());


        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG," onSuccess : " + result);
                Gson gson = new Gson();
                final CourseClassify classify = gson.fromJson(result, CourseClassify.class);
                // classify can be null, for instance when Gson parses empty input.
                if(classify != null && classify.isSuccess()){
                    if (classify.getResList() != null) {
                        // UI updates are skipped if any of these views was not injected.
                        if(listView != null && calssify_data_hint_ll != null && smartRefreshLayout != null){
                            listView.setVisibility(View.VISIBLE);
                            calssify_data_hint_ll.setVisibility(View.GONE);
                            if (state) {
                                // The response's list becomes resList, so later appends go into
                                // that list object.
                                resList = classify.getResList();
                                adapter.RefreshData(resList);
                            }else {
                                // In append mode an empty page turns load-more off until a refresh
                                // or notifyClassifyListView turns it back on; e.g. if page 4 comes
                                // back empty, pageName stays 4.
                                if (classify.getResList().size() != 0) {
                                    resList.addAll(classify.getResList());
                                    adapter.LoadmoreData(resList);
                                } else {
                                    smartRefreshLayout.setLoadmoreFinished(true);
                                }
                            }
                        }
                    } else {
                        // A missing result list shows the no-data hint; an empty one in replacing
                        // mode shows an empty list instead.
                        if(calssify_data_hint_ll != null && calssify_hint_tv != null && listView != null) {
                            calssify_data_hint_ll.setVisibility(View.VISIBLE);
                            calssify_hint_tv.setText("暂无数据");
                            listView.setVisibility(View.GONE);
                        }
                    }
                    // 关闭动画
                    if(loading_calssify_iv != null && loading_calssify_ll != null) {
                        loading_calssify_iv.clearAnimation();
                        loading_calssify_ll.setVisibility(View.GONE);
                    }
                }else if(classify != null){
                    String resMsg = classify.getResMsg();
                    if(!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")){
                        OffLineUtils offLineUtils = new OffLineUtils(getContext(),getActivity());
                        offLineUtils.showDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG,ex.getMessage());
                if (ex instanceof HttpException) { //网络错误
                    LogManage.e(TAG," 网络错误 ");
                } else { //其它错误
                    LogManage.e(TAG," 其它错误 ");
                }
                // A failed next page is asked for again by the next load-more.
                if (!state && pageName > 1) {
                    pageName--;
                }
                // 关闭动画
                if(loading_calssify_iv != null && loading_calssify_ll != null && calssify_data_hint_ll != null && calssify_hint_tv != null && listView != null){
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
                // 关闭动画
                if(loading_calssify_iv != null && loading_calssify_ll != null){
                    loading_calssify_iv.clearAnimation();
                    loading_calssify_ll.setVisibility(View.GONE);
                }
                LogManage.e(TAG," onFinished ");
            }
        });
    }
}
