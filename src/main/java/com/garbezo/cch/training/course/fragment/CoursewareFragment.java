/*
 * Shows one course's courseware file inside a cached view and lets the user switch a full-screen
 * mode on and off. When the view is first built, the fragment reads the courseware address from
 * the host activity and shows either a no-data hint or a loading spinner. If there is an address,
 * it asks the file view to show it. When the file view asks for its file, the fragment either
 * downloads it from the network or opens it as a local file. Full-screen changes are sent as
 * broadcasts, and the fragment tracks them with one flag.
 */
package com.garbezo.cch.training.course.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.course.activity.CourseDetailHost;
import com.garbezo.cch.training.course.utils.FileResourcesUtils;
import com.garbezo.cch.training.course.view.FileResourcesView;
import com.garbezo.cch.training.utils.LogManage;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课件fragment
 */
public class CoursewareFragment extends Fragment {
    private static final String TAG = "CoursewareFragment";
    @ViewInject(R.id.courseware_FileResourcesView)
    private FileResourcesView courseware_FileResourcesView;
    @ViewInject(R.id.courseware_hint_tv)
    private TextView courseware_hint_tv;
    @ViewInject(R.id.courseware_message_loding_iv)
    private ImageView courseware_message_loding_iv;
    @ViewInject(R.id.courseware_message_loding_ll)
    private LinearLayout courseware_message_loding_ll;
    @ViewInject(R.id.course_full_screen_iv)
    private ImageView course_full_screen_iv;
    /**
     * Kept across view rebuilds, so inflation, injection and initData run only once per fragment
     * instance.
     */
    private View coursewareRootVeiw;
    /**
     * Kept in a field so it can be cleared once the file is displayed or the download callback
     * fires.
     */
    private Animation myAlphaAnimation;
    /**
     * Holds the courseware address from the host; getFilePathAndShowFile reads it and would throw
     * if it were still null.
     */
    private String filePath;
    private FileResourcesUtils fileResourcesUtils;
    //全屏标志位
    private boolean isFullScreen = true;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root may still be attached to the container of an earlier view; it must be
        // detached first, or Android rejects adding a view that already has a parent.
        if (coursewareRootVeiw != null) {
            ViewGroup vp = (ViewGroup) coursewareRootVeiw.getParent();
            if (vp != null) {
                vp.removeView(coursewareRootVeiw);
            }
        } else {
            coursewareRootVeiw = inflater.inflate(R.layout.fragment_courseware, container, false);
            // The annotated view fields are null until this injection runs, so initData must come
            // after it.
            x.view().inject(this, coursewareRootVeiw);
            initData();
        }
        return coursewareRootVeiw;
    }

    /**
     * The host activity must implement CourseDetailHost, otherwise these casts throw
     * ClassCastException.
     */
    private void initData() {
        //获取活动传递过来的课件数据并布局
        String coursewareUrl = ((CourseDetailHost) getActivity()).getCoursewareUrl();
        // Both null and "" count as empty, so the full-screen button and file view are hidden and
        // only the hint shows.
        if (TextUtils.isEmpty(coursewareUrl)) {
            //显示为空时的界面
            LogManage.e(TAG, " else ");
            //提示文字显示
            courseware_hint_tv.setVisibility(View.VISIBLE);
            courseware_hint_tv.setText("暂无数据");
            course_full_screen_iv.setVisibility(View.GONE);
            //隐藏加载中的图标
            courseware_message_loding_ll.setVisibility(View.GONE);
            //隐藏文件展示控件
            courseware_FileResourcesView.setVisibility(View.GONE);
        } else {
            //显示不为空时的界面
            LogManage.e(TAG, " if ");
            //隐藏提示文字
            courseware_hint_tv.setVisibility(View.GONE);
            course_full_screen_iv.setVisibility(View.VISIBLE);
            //显示加载中的图标
            courseware_message_loding_ll.setVisibility(View.VISIBLE);
            //显示文件展示控件
            courseware_FileResourcesView.setVisibility(View.VISIBLE);
            //加载中动画
            myAlphaAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.qrcode_loading);
            // A linear interpolator gives the loading animation a constant rate instead of easing
            // at its ends.
            LinearInterpolator interpolator = new LinearInterpolator();//线性插补器
            myAlphaAnimation.setInterpolator(interpolator);//为动画设置插补器
            courseware_message_loding_iv.startAnimation(myAlphaAnimation);//给ImageView设置动画
            LogManage.e(TAG, " 课件地址 " + ((CourseDetailHost) getActivity()).getCoursewareUrl());
            // The address is fetched from the host again here, rather than reused from the local
            // variable.
            setFilePath(((CourseDetailHost) getActivity()).getCoursewareUrl());
            fileResourcesUtils = new FileResourcesUtils();
            // When downloadHint fires, the spinner stops and the loading row is hidden.
            fileResourcesUtils.setClickListener(new FileResourcesUtils.ClickListener() {
                @Override
                public void downloadHint() {
                    //清除加载动画,并隐藏加载图标
                    courseware_message_loding_iv.clearAnimation();
                    courseware_message_loding_ll.setVisibility(View.GONE);
                }
            });
            //获取文件路径,展示文件
            courseware_FileResourcesView.setOnGetFilePathListener(new FileResourcesView.OnGetFilePathListener() {
                // The file view triggers this after show(), and only then is the file actually
                // loaded.
                @Override
                public void onGetFilePath(FileResourcesView fileResourcesView) {
                    //根据路径下载文件及展示
                    getFilePathAndShowFile(fileResourcesView);
                }
            });
            //显示文件
            courseware_FileResourcesView.show();
        }
        // The listener is attached even when there is no address, but in that case the button is
        // hidden. isFullScreen set to true means the next click asks for full screen.
        course_full_screen_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换全屏标志位,切换图标,发送全屏或退出全屏广播
                Bitmap bmp;
                // The first click goes this way, because isFullScreen starts as true: it sends
                // "CourseWareFullScreen", shows the exit icon and sets the flag to false. A second
                // click reverses all three.
                if (isFullScreen) {
                    //栏目全屏
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_exit_courseware_full_screen);
                    //发送全屏广播
                    Intent intent = new Intent("CourseWareFullScreen");
                    getActivity().sendBroadcast(intent);
                    isFullScreen = false;
                } else {
                    //栏目非全屏
                    bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_courseware_full_screen);
                    //发送退出全屏广播
                    Intent intent = new Intent("ExitCourseWareFullScreen");
                    getActivity().sendBroadcast(intent);
                    isFullScreen = true;
                }
                course_full_screen_iv.setImageBitmap(bmp);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManage.e(TAG, " onResume  ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManage.e(TAG, "OpenFileResourcesActivity-->onDestroy");
        // The field is null if onCreateView never ran, because injection never happened.
        if (courseware_FileResourcesView != null) {
            courseware_FileResourcesView.onStopDisplay();
        }
    }

    /**
     * 下载并显示
     */
    private void getFilePathAndShowFile(FileResourcesView fileResourcesView) {
        // This is a plain substring test. A path starting with "https" or "http" downloads, while
        // a path such as "/storage/a.pdf" is opened as a file.
        if (getFilePath().contains("http")) {
            //网络文件 开启下载
            FileResourcesUtils.downLoadFromNet(getFilePath(), fileResourcesView);
        } else {
            //本地文件 直接显示
            File file = new File(getFilePath());
            fileResourcesView.displayFile(file);
            // The local branch has no download callback, so the spinner is cleared here directly.
            courseware_message_loding_iv.clearAnimation();
            courseware_message_loding_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 恢复全屏图标状态
     */
    public void setFullScreenIconState() {
        // This resets to the non-full-screen state without checking the current flag, so it sends
        // the exit broadcast even if the fragment is already out of full screen.
        Bitmap bmp;
        //栏目非全屏
        bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_courseware_full_screen);
        course_full_screen_iv.setImageBitmap(bmp);
        //发送退出全屏广播
        Intent intent = new Intent("ExitCourseWareFullScreen");
        // The fragment must still be attached, or getActivity() returns null.
        getActivity().sendBroadcast(intent);
        isFullScreen = true;
    }
}
