/*
 * Loads one course's details from the server, fills the fragment's views, and lets a logged-in
 * user collect or uncollect the course. The view is inflated once, and on that first pass the
 * detail request starts, so setCourseID must be called before then. When the detail reply
 * succeeds, its fields are sent to the host activity and the first playable video is reported
 * through CallBackValue. isCollectCourse and cancelCollectID are shared between the detail reply,
 * the click handler and the two collect requests. The icon is made unclickable while a collect or
 * uncollect request is in flight.
 */
package com.garbezo.cch.training.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailHost;
import com.garbezo.cch.training.course.adapter.DetailsListAdapter;
import com.garbezo.cch.training.course.bean.CollectCourseBean;
import com.garbezo.cch.training.course.bean.CourseDetails;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：课程详情
 */

public class DetailsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "DetailsFragment";

    /**
     * Fields marked with ViewInject stay null until x.view().inject runs in the first
     * onCreateView.
     */
    @ViewInject(R.id.details_lv)
    ListView listView;
    @ViewInject(R.id.details_message_ll)
    LinearLayout detailsMessage;

    /**
     * Holds an empty instance until the detail reply replaces it with the parsed response; the
     * video-lookup helpers read whichever instance is current.
     */
    CourseDetails courseDetails = new CourseDetails();
    @ViewInject(R.id.course_abstract_tv)
    TextView course_abstract_tv;

    @ViewInject(R.id.course_abstract_view)
    View course_abstract_view;

    @ViewInject(R.id.course_name_tv)
    TextView course_name_tv;

    /**
     * Starts empty and is handed to the adapter; lecturers are later pushed through
     * refreshTeacherList rather than by adding to this list.
     */
    private List<CourseDetails.LecturersBean> courseList = new ArrayList<>();
    @ViewInject(R.id.course_collec_iv)
    ImageView collecIv;
    @ViewInject(R.id.details_message_hint_tv)
    TextView details_message_hint_tv;

    @ViewInject(R.id.course_rl)
    RelativeLayout course_rl;

    @ViewInject(R.id.courseDetails_webView)
    WebView courseDetails_webView;

    int courseID;
    /**
     * True when the course counts as collected; it decides whether a click sends the collect
     * request or the uncollect request.
     */
    boolean isCollectCourse = false;

    private CallBackValue callBackValue;

    private Animation myAlphaAnimation;

    @ViewInject(R.id.details_message_loding_ll)
    LinearLayout details_message_loding_ll;

    @ViewInject(R.id.details_message_loding_iv)
    ImageView details_message_loding_iv;

    private DetailsListAdapter detailsListAdapter;

    private CourseDetailHost courseDetailHost;

    /**
     * Id of the collection record that the uncollect request deletes; it comes from the detail
     * reply's ucollent value or from the id returned by a successful collect.
     */
    private int cancelCollectID;

    /**
     * Kept as is unless defultVideoUrl finds a video at child level or the setter is called; a
     * group-level match leaves it untouched.
     */
    private int defaultChildPosition = 666;
    private int defaultGroupPosition;
    /**
     * Cached root view, so returning to this fragment reuses the loaded content instead of
     * inflating and requesting again.
     */
    private View details_view;

    /**
     * The host activity must be a CourseDetailHost that implements CallBackValue. Otherwise
     * these casts throw ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //宿主Activity实现了回调接口
        callBackValue = (CallBackValue) getActivity();
        //在Fragment获取所在的Activity对象
        courseDetailHost = (CourseDetailHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned to be attached again; otherwise attaching it would throw
        // IllegalStateException.
        if (details_view != null) {
            ViewGroup parent = (ViewGroup) details_view.getParent();
            if (parent != null) {
                parent.removeView(details_view);
            }
        } else {

            // First creation only: inject the views, show the looping loading animation and start
            // the detail request, which ends the animation in its onFinished.
            details_view = inflater.inflate(R.layout.fragment_details, container, false);
            x.view().inject(this, details_view);

            details_message_loding_ll.setVisibility(View.VISIBLE);
            myAlphaAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.qrcode_loading);
            myAlphaAnimation.setInterpolator(new LinearInterpolator());
            details_message_loding_iv.startAnimation(myAlphaAnimation);

            //获取课程详情
            getCourseDetailsMessage();
            // The click listener is attached here, and each click then checks login state itself.
            collecIv.setOnClickListener(this);
            detailsListAdapter = new DetailsListAdapter(getActivity().getApplicationContext(), courseList);
            listView.setAdapter(detailsListAdapter);

            // The detail reply has not arrived yet at this point, so this reads the ucollent value
            // of the current courseDetails; onSuccess runs the same check again on the parsed
            // details.
            if (App.getSharedPreferences().getBoolean("isLogin", false)) {
                //已登录
                if (courseDetails.getUcollent() != 0) {
                    //已收藏
                    isCollectCourse = true;
                    collecIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_collection_s));

                }
            }
        }
        return details_view;

    }

    @Override
    public void onClick(View v) {
        // Only the collect icon is handled; any other view id falls through and nothing happens.
        switch (v.getId()) {
            case R.id.course_collec_iv:
                //收藏课程
                if (App.getSharedPreferences().getBoolean("isLogin", false)) {

                    // Choose the request from the current flag: a collected course is uncollected,
                    // otherwise it is collected.
                    if (isCollectCourse) {
                        //取消收藏课程
                        cancelCollectRequest();
                    } else {
                        //收藏课程
                        collectRequest();
                    }
                    // The flag is flipped as soon as the request is sent, not when the reply
                    // arrives; a failed request flips it back. Disabling the icon blocks a second
                    // request until onFinished of that request enables it again.
                    isCollectCourse = !isCollectCourse;
                    collecIv.setClickable(false);

                } else {
                    //未登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Not logged in: open the login screen with loginFlag set, and leave the
                    // collect state unchanged.
                    intent.putExtra("loginFlag", true);
                    startActivity(intent);

                }

                break;

        }
    }

    /**
     * 获取课程详情
     */
    private void getCourseDetailsMessage() {
        //获取课程详情
        RequestParams params = RequestParamsUtils.getInstance();
        // The uid parameter is added only for a logged-in user, so the server can report that
        // user's collection state in ucollent.
        params.setUri("https://api.example:9001/avctraining/course/detail");

        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addBodyParameter("uid", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        }
        // courseID is read when the request is built, so it must already be set by setCourseID.
        params.addBodyParameter("id", String.valueOf(courseID));
        LogManage.e(TAG, " CourseDetails RequestParams ：" + params.toString());
        // Sent as GET; the xUtils callback methods run on the main thread, which is why they
        // update views directly.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String success) {

                LogManage.e(TAG, " CourseDetails onSuccess ：" + success);
                // The whole response body is parsed into CourseDetails and replaces the earlier
                // instance.
                courseDetails = new Gson().fromJson(success, CourseDetails.class);

                if (courseDetails.isSuccess()) {

                    // A visit value of 0 hides the collect icon completely.
                    if (courseDetails.getVisit() == 0) { //收藏
                        collecIv.setVisibility(View.GONE);
                    }
                    // For detail type 2 the host is not given a default video. In every other case
                    // the three arguments are evaluated left to right, so defultVideoUrl records
                    // the default positions before the callback runs.
                    if (courseDetailHost.getDetailsType() != 2) {
                        callBackValue.SetDefaultVideoUrl(defultVideoUrl(), groupID(), childID());
                    }

                    // A nonzero ucollent means the course is already collected, and the same
                    // number is then used as the record id for a later uncollect.
                    cancelCollectID = courseDetails.getUcollent();

                    if (courseDetails.getCoursewareUrl() != null) {
                        //获取课件资源
                        courseDetailHost.setCoursewareUrl(courseDetails.getCoursewareUrl());
                    }
                    courseDetailHost.setFold(courseDetails.getFold());
                    LogManage.e(TAG, " warehouse " + courseDetails.getWarehouse());

                    // With a warehouse URL the exercise flag is "1" and the URL is passed on;
                    // without one the numeric warehouse id is passed as text and the flag is "0".
                    if (courseDetails.getWarehouseUrl() != null) {
                        //获取课后题目的 url
                        courseDetailHost.setWarehouse(courseDetails.getWarehouseUrl());
                        courseDetailHost.setExerciseFlag("1");
                    } else {
                        //获取课后题目的 题库id
                        courseDetailHost.setWarehouse(String.valueOf(courseDetails.getWarehouse()));
                        courseDetailHost.setExerciseFlag("0");
                    }
                    detailsMessage.setVisibility(View.VISIBLE);
                    if (App.getSharedPreferences().getBoolean("isLogin", false)) {
                        //已登录
                        if (courseDetails.getUcollent() != 0) {
                            //已收藏
                            isCollectCourse = true;
                            // Shows the filled icon for a logged-in user whose course is already
                            // collected; other cases keep the layout's default icon.
                            collecIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_collection_s));
                        }
                    }
                    //课程名字
                    course_name_tv.setText(String.valueOf(courseDetails.getName()));
                    courseDetailHost.setCourseTitle(String.valueOf(courseDetails.getName()));

                    //获取讲师名字
                    String lecturer_name = " ";
                    if (courseDetails.getLecturers() != null) {
                        for (int i = 0; i < courseDetails.getLecturers().size(); i++) {
                            lecturer_name += courseDetails.getLecturers().get(i).getName() + "、";
                        }
                    }
                    courseDetailHost.setCourseLecturerNames(lecturer_name.substring(0, lecturer_name.length() - 1));

                    //讲师
                    if (courseDetails.getLecturers() != null) {
                        detailsListAdapter.refreshTeacherList(courseDetails.getLecturers());
                    }
                    //课程简介
                    if (courseDetails.getFold() == 1) {
                        //折叠显示
                        course_abstract_tv.setVisibility(View.VISIBLE);
                        course_abstract_tv.setText(Html.fromHtml(String.valueOf(courseDetails.getDesc()).replace("\\n", "\n")));
                    } else {
                        //默认正常显示
                        if (courseDetails.getDescType() == 0) {
                            //文本
                            course_abstract_view.setVisibility(View.VISIBLE);
                            course_abstract_tv.setVisibility(View.VISIBLE);
                            course_abstract_tv.setText(String.valueOf(courseDetails.getDesc()).replace("\\n", "\n"));
                        } else if (courseDetails.getDescType() == 1) {
                            //富文本
                            courseDetails_webView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            // Loaded as it is with its charset, so a "#" or "%" in the HTML (e.g. a
                            // colour) is text, not a URL fragment or escape.
                            courseDetails_webView.loadDataWithBaseURL(null, courseDetails.getDesc(), "text/html", "UTF-8", null);
                        } else if (courseDetails.getDescType() == 2) {
                            //仅显示网页内容
                            course_rl.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            courseDetails_webView.setVisibility(View.VISIBLE);
                            courseDetails_webView.loadDataWithBaseURL(null, courseDetails.getDesc(), "text/html", "UTF-8", null);
                        }
                    }
                } else {
                    // The server reported failure, so a "no data" hint is shown; the detail views
                    // stay hidden.
                    details_message_hint_tv.setVisibility(View.VISIBLE);
                    details_message_hint_tv.setText("暂无数据");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogManage.e(TAG, throwable.getMessage());
                // Both branches only log; either way the user sees the same load-failed hint.
                if (throwable instanceof HttpException) { // 网络错误
                    LogManage.e(TAG, "网络错误");
                } else { // 其它错误
                    LogManage.e(TAG, "其它错误");
                }
                details_message_hint_tv.setVisibility(View.VISIBLE);
                details_message_hint_tv.setText("加载失败");

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation, so the loading indicator
                // is always stopped here.
                details_message_loding_iv.clearAnimation();
                details_message_loding_ll.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 收藏课程
     */
    private void collectRequest() {
        // The user id defaults to 0 and the organisation id to an empty string when they are
        // missing from preferences; type and status are sent as fixed values.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/user/collect");
        params.addBodyParameter("uid", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        params.addBodyParameter("resid", String.valueOf(courseID));
        params.addBodyParameter("type", "1");
        params.addBodyParameter("status", "0");
        params.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        LogManage.e(TAG, " AddCollect RequestParams ：" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String success) {
                LogManage.e(TAG, "  AddCollect onSuccess : " + success);
                CollectCourseBean collectCourseBean = new Gson().fromJson(success, CollectCourseBean.class);
                if (collectCourseBean != null && collectCourseBean.isSuccess()) {
                    // Success shows the filled icon and stores the new record id, so the next
                    // click can delete exactly this record.
                    collecIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_collection_s));

                    cancelCollectID = collectCourseBean.getId();
                } else {
                    // Undo the flip made in onClick, since the course was not collected.
                    isCollectCourse = false;
                    if (collectCourseBean != null) {
                        String resMsg = collectCourseBean.getResMsg();
                        // One specific server message means the account was signed in elsewhere,
                        // so the offline dialog is shown instead of the generic failure toast.
                        if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                            new OffLineUtils(getContext(), getActivity()).showDialog();
                        } else {
                            ToastUtils.showText("收藏失败");
                        }
                    } else {
                        ToastUtils.showText("收藏失败");
                    }

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogManage.e(TAG, "  AddCollect onError : " + throwable.toString());
                // A network or parse error also restores the flag to not collected.
                isCollectCourse = false;
                Toast.makeText(getActivity().getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

                // Re-enables the icon after any outcome, so the next click can send a new request.
                collecIv.setClickable(true);
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollectRequest() {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/user/collect/id");
        // Deletes the record by id through an HTTP DELETE request, using the id taken from the
        // detail reply or the last successful collect.
        params.addBodyParameter("id", String.valueOf(cancelCollectID));
        LogManage.e(TAG, "  CancelColletc RequestParams : " + params.toString());
        x.http().request(HttpMethod.DELETE, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String success) {
                LogManage.e(TAG, "  CancelColletc onSuccess : " + success);
                CollectCourseBean collectCourseBean = new Gson().fromJson(success, CollectCourseBean.class);
                if (collectCourseBean != null && collectCourseBean.isSuccess()) {
                    // Success switches back to the empty icon; isCollectCourse was already set to
                    // false in onClick.
                    collecIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_collection_n));
                } else {
                    // Failure restores the collected state that onClick flipped away.
                    isCollectCourse = true;
                    if (collectCourseBean != null) {
                        String resMsg = collectCourseBean.getResMsg();
                        if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                            new OffLineUtils(getContext(), getActivity()).showDialog();
                        } else {
                            ToastUtils.showText("取消收藏失败");
                        }
                    } else {
                        ToastUtils.showText("取消收藏失败");
                    }

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogManage.e(TAG, "  CancelColletc  onSuccess : " + throwable.toString());
                // An error restores the collected state, just like a failed reply.
                isCollectCourse = true;
                Toast.makeText(getActivity().getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Unlocks the icon after any outcome of the uncollect request.
                collecIv.setClickable(true);
            }
        });
    }

    /**
     * 遍历散件地址
     */

    private String defultVideoUrl() {

        // Groups are scanned in order. A group with a child list yields its first child of type 3
        // that has a URL, and if none matches, the scan moves on to the next group. A group
        // without a child list yields its own URL when that URL is not null.
        CourseDetails.CourseChapterBean courseChapterBean = courseDetails.getCourseChapter();

        if (courseChapterBean.getResList() != null) {
            for (int i = 0; i < courseChapterBean.getResList().size(); i++) {
                //判断是否有 child 层
                if (courseChapterBean.getResList().get(i).getResList() != null) {

                    for (int j = 0; j < courseChapterBean.getResList().get(i).getResList().size(); j++) {
                        //类型 3 为视频
                        if (courseChapterBean.getResList().get(i).getResList().get(j).getType() == 3) {
                            if (courseChapterBean.getResList().get(i).getResList().get(j).getUrl() != null) {

                                LogManage.e(TAG, " Child URL " + courseChapterBean.getResList().get(i).getResList().get(j).getUrl());
                                // Records where the default video sits so the host can read it
                                // through the getters; a group-level match below sets only the
                                // group position.
                                defaultGroupPosition = i;
                                defaultChildPosition = j;
                                return courseChapterBean.getResList().get(i).getResList().get(j).getUrl();
                            }
                        }

                    }
                } else {
                    //无 child 层
                    if (courseChapterBean.getResList().get(i).getUrl() != null) {
                        LogManage.e(TAG, " Group URL " + courseChapterBean.getResList().get(i).getUrl());
                        defaultGroupPosition = i;
                        return courseChapterBean.getResList().get(i).getUrl();
                    }
                }
            }

        }
        // No playable entry was found, or the list is null, so the host receives a null URL.
        return null;
    }

    /**
     * 返回 group 的 id
     */

    private int groupID() {

        // Walks the same rules and order as defultVideoUrl, so the id returned here belongs to the
        // same entry that gave the default URL.
        CourseDetails.CourseChapterBean courseChapterBean = courseDetails.getCourseChapter();

        if (courseChapterBean.getResList() != null) {
            for (int i = 0; i < courseChapterBean.getResList().size(); i++) {
                //判断是否有 child 层
                if (courseChapterBean.getResList().get(i).getResList() != null) {

                    for (int j = 0; j < courseChapterBean.getResList().get(i).getResList().size(); j++) {
                        //类型 3 为视频
                        if (courseChapterBean.getResList().get(i).getResList().get(j).getType() == 3) {
                            if (courseChapterBean.getResList().get(i).getResList().get(j).getUrl() != null) {

                                // A child-level match returns the id of the group that contains
                                // it, not the child's id.
                                return courseChapterBean.getResList().get(i).getId();
                            }
                        }

                    }
                } else {
                    //无 child 层
                    if (courseChapterBean.getResList().get(i).getUrl() != null) {

                        return courseChapterBean.getResList().get(i).getId();
                    }
                }
            }

        }
        // 0 is returned when no entry matches.
        return 0;
    }

    /**
     * 返回 child 的 id
     */

    private int childID() {

        // Uses the same traversal again; for a group-level match it returns the group's own id, so
        // groupID and childID are then equal.
        CourseDetails.CourseChapterBean courseChapterBean = courseDetails.getCourseChapter();

        if (courseChapterBean.getResList() != null) {
            for (int i = 0; i < courseChapterBean.getResList().size(); i++) {
                //判断是否有 child 层
                if (courseChapterBean.getResList().get(i).getResList() != null) {

                    for (int j = 0; j < courseChapterBean.getResList().get(i).getResList().size(); j++) {
                        //类型 3 为视频
                        if (courseChapterBean.getResList().get(i).getResList().get(j).getType() == 3) {
                            if (courseChapterBean.getResList().get(i).getResList().get(j).getUrl() != null) {

                                return courseChapterBean.getResList().get(i).getResList().get(j).getId();
                            }
                        }

                    }
                } else {
                    //无 child 层
                    if (courseChapterBean.getResList().get(i).getUrl() != null) {

                        return courseChapterBean.getResList().get(i).getId();
                    }
                }
            }

        }
        // 0 when nothing matches, the same value groupID gives in that case.
        return 0;

    }


    /**
     * Activity向Fragment 传值
     * 设置courseID
     */
    public void setCourseID(int courseID) {
        // Must be set before the fragment first creates its view, because the detail request reads
        // this value when it is built.
        this.courseID = courseID;
    }

    /**
     * 首次默认选中课程的Group Position
     */
    public int getDefaultGroupPosition() {
        // Meaningful only after a successful detail reply has run defultVideoUrl, or after the
        // setter has been called.
        return defaultGroupPosition;
    }

    public void setDefaultGroupPosition(int defaultGroupPosition) {
        this.defaultGroupPosition = defaultGroupPosition;
    }

    /**
     * 首次默认选中课程的Child Position
     */
    public int getDefaultChildPosition() {
        // Keeps its initial value when the default video was found at group level.
        return defaultChildPosition;
    }

    public void setDefaultChildPosition(int defaultChildPosition) {
        this.defaultChildPosition = defaultChildPosition;
    }

    /**
     * 自定义接口回调
     */
    public interface CallBackValue {
        /**
         * Receives the default video URL, which may be null, together with the group id and the
         * video id; both ids are 0 when no video is found.
         */
        public void SetDefaultVideoUrl(String url, int groupID, int videoID);
    }
}
