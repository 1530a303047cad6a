/*
 * Home screen fragment that loads the course sections for the selected organization, shows them
 * through HomeListViewAdapter, and opens a course detail page when a grid item is clicked. getData
 * also hands the organization list to MainActivity's popup, and stores the server's default
 * organization in shared preferences while none is chosen. getUnreadMess and onNewsClick both
 * branch on the isLogin flag. getData returns early until the views are injected, and
 * setMainAudioBlack stores its flag so onCreateView can apply it later.
 */
package com.garbezo.cch.training.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.activity.NewsManageActivity;
import com.garbezo.cch.training.adapter.home.HomeListViewAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.HomeListBean;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.net.CommonCallback;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：各栏目课程列表（HomeListViewAdapter），运营机构列表交给 MainActivity 的弹窗，
 * 并查询未读消息。
 */
public class HomeFragment extends Fragment implements HomeListViewAdapter.ClickListener {
    private static final String TAG = "HomeFragment";

    /**
     * Filled by x.view().inject in onCreateView; it is null before that, which getData checks.
     */
    @ViewInject(R.id.home_listView)
    ListView listView;
    @ViewInject(R.id.home_data_hint_tv)
    TextView home_data_hint_tv;

    /**
     * Never null: it is replaced by the server list or by a new empty list. The click handlers
     * index into it.
     */
    private List<HomeListBean.HomeBean> homeList = new ArrayList<>();
    private HomeListViewAdapter homeListViewAdapter;
    /**
     * Whether MainActivity's audio bar covers the bottom of the list; kept for a view made later.
     */
    private boolean isAudioShow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        x.view().inject(this, view);
        homeListViewAdapter = new HomeListViewAdapter(getActivity(), homeList);
        homeListViewAdapter.setClickListener(this);
        listView.setAdapter(homeListViewAdapter);
        // Applies a bottom-bar flag that may have been set before the view existed.
        setMainAudioBlack(isAudioShow);

        // 列表滚动后标题栏显示阴影
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped while this fragment is hidden, so a hidden home tab does not change the
                // shared title bar.
                if (isHidden() || !(getActivity() instanceof MainActivity)) {
                    return;
                }
                View first = view.getChildAt(0);
                // The list counts as scrolled when the first visible row is past index 0, or when
                // row 0 has moved up. For example, a first row whose top is at -20 shows the
                // shadow.
                if (firstVisibleItem > 0 || (first != null && first.getTop() < 0)) {
                    ((MainActivity) getActivity()).SetTitleElevation();
                } else {
                    ((MainActivity) getActivity()).CancelSetTitleElevation();
                }
            }
        });
        getData();
        return view;
    }

    /**
     * 获取首页数据（切换机构、登录或退出登录后重新获取）
     */
    public void getData() {
        // Before onCreateView the injected views are null, so a call from MainActivity at that
        // point does nothing; onCreateView calls getData itself.
        if (listView == null) {
            return;
        }
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.training.example:9001/avctraining/home/index");
        // Sends an empty oid when no organization has been chosen yet.
        params.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        LogManage.e(TAG, " RequestParams : " + params.toString());
        x.http().get(params, new CommonCallback<HomeListBean>(this, getContext(), false) {
            @Override
            protected void LoadSucess(HomeListBean bean) {
                // A failure flag, a null list or an empty list all clear the rows and show the
                // no-data hint, rather than keeping the old rows.
                if (bean != null && bean.isSuccess() && bean.getHome() != null && !bean.getHome().isEmpty()) {
                    home_data_hint_tv.setVisibility(View.GONE);
                    homeList = bean.getHome();
                    homeListViewAdapter.refresh(homeList);
                } else {
                    homeList = new ArrayList<>();
                    homeListViewAdapter.refresh(homeList);
                    home_data_hint_tv.setVisibility(View.VISIBLE);
                    home_data_hint_tv.setText(R.string.no_data);
                }
                // The organization list is handled even when the home list is empty.
                if (bean != null && bean.getOrgList() != null && getActivity() instanceof MainActivity) {
                    saveDefaultOrg(bean.getOrgList());
                    ((MainActivity) getActivity()).refreshPopData(bean.getOrgList());
                }
            }

            @Override
            protected void LoadError(String error) {
                LogManage.e(TAG, " LoadError : " + error);
                // The failure text appears only when nothing is shown, so an earlier successful
                // list stays visible.
                if (homeList.isEmpty()) {
                    home_data_hint_tv.setVisibility(View.VISIBLE);
                    home_data_hint_tv.setText(R.string.fail_to_load);
                }
            }

            @Override
            protected void LoadCancelled(String cancelled) {
            }

            @Override
            protected void LoadFinished() {
            }
        });
    }

    /**
     * 尚未选择机构时，保存服务器标记的默认机构
     */
    private void saveDefaultOrg(List<HomeListBean.OrgListBean> orgList) {
        // An organization that is already chosen is never overwritten.
        if (!App.getSharedPreferences().getString("defaultOID", "").isEmpty()) {
            return;
        }
        for (HomeListBean.OrgListBean org : orgList) {
            if (org.isDefaultX()) {
                // Only the first organization flagged as default is stored. commit writes before
                // it returns, and String.valueOf turns a null logo URL into "null".
                App.getSharedPreferences().edit().putString("defaultOID", String.valueOf(org.getId()))
                        .putString("defaultOID_icon_url", String.valueOf(org.getLogoUrl())).commit();
                return;
            }
        }
    }

    /**
     * 查询是否有未读消息，结果显示在标题栏消息图标上
     */
    public void getUnreadMess() {
        // When logged out, MainActivity is told there are no unread messages and no request is
        // sent.
        if (!App.getSharedPreferences().getBoolean("isLogin", false)) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshNewsStatus(false);
            }
            return;
        }
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://cch.example:9001/avctraining/msg/unread");
        // The user id defaults to 0 when none is stored.
        params.addQueryStringParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        LogManage.e(TAG, " RequestParams : " + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " result : " + result);
                try {
                    // optBoolean and optInt return false and 0 for missing keys. A reply without
                    // success leaves the indicator unchanged, and one without unread turns it off.
                    JSONObject jsonObject = new JSONObject(result);
                    // unread : 未读消息条数
                    if (jsonObject.optBoolean("success") && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).refreshNewsStatus(jsonObject.optInt("unread") > 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the indicator keeps its last state.
                LogManage.e(TAG, " onError : " + ex.getMessage());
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
     * 音频悬浮条显示时，列表底部留出悬浮条的高度
     */
    public void setMainAudioBlack(boolean isShow) {
        isAudioShow = isShow;
        if (listView != null) {
            // With clipToPadding off, rows scroll into the bottom padding instead of being cut at
            // it, while the last row can still rise above the 60dp bar.
            listView.setClipToPadding(false);
            listView.setPadding(0, 0, 0, isShow ? UIUtils.dp2px(60) : 0);
        }
    }

    /**
     * 标题栏消息图标：已登录打开消息列表，否则先登录
     */
    public void onNewsClick() {
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            startActivity(new Intent(getActivity(), NewsManageActivity.class));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onGridViewItemCilclListener(int listItemId, int gridViewItemId) {
        // listItemId picks the section in homeList and gridViewItemId the course within it; both
        // must be valid indexes for the current list.
        openCourse(homeList.get(listItemId).getCourse().get(gridViewItemId));
    }

    @Override
    public void LiveItemClickListener(int listItemId, int gridViewItemId) {
        // Live items take the same path; openCourse tells them apart by liveFlag.
        openCourse(homeList.get(listItemId).getCourse().get(gridViewItemId));
    }

    // 打开课程详情（直播课程带上直播信息）
    private void openCourse(HomeListBean.HomeBean.CourseBean course) {
        Intent intent = new Intent(getActivity(), CourseDetailNewActivity.class);
        intent.putExtra("courseID", course.getId());
        intent.putExtra("courseCover", course.getCover());
        intent.putExtra("liveFlag", course.getLiveFlag());
        // liveFlag 0 gives detailsType 1. liveFlag 1 gives detailsType 2 plus the live fields. Any
        // other value sends neither detailsType nor live data.
        if (course.getLiveFlag() == 0) {//课程
            intent.putExtra("detailsType", 1);
        } else if (course.getLiveFlag() == 1) {//直播
            intent.putExtra("detailsType", 2);
            // The course id is reused as liveID.
            intent.putExtra("liveID", course.getId());
            intent.putExtra("liveTheme", course.getName());
            intent.putExtra("liveLecturer", course.getLecturerName());
            intent.putExtra("liveBeginTime", course.getBeginTime());
            intent.putExtra("liveEndTime", course.getEndTime());
            intent.putExtra("liveUrl", course.getLive());
            intent.putExtra("liveStatus", course.getLiveStatus());
        }
        startActivity(intent);
    }
}
