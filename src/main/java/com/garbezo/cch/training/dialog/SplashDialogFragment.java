/*
 * Shows a full-screen dialog with an auto-playing banner of ad images and opens a page for the
 * image the user taps. The ad list comes in through the constructor. onCreateView injects the
 * views, onActivityCreated sets up the banner and the close button, and onResume fills the banner
 * with each item's cover. A tap looks up resListBeans by banner position, so bannerUrlList must be
 * built in the same order as that list. The private request method can also replace resListBeans
 * with a list parsed by Gson from a server reply.
 */
package com.garbezo.cch.training.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.MyWebViewActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.SplashBean;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.utils.GlideImageSplashLoader;
import com.garbezo.cch.training.utils.LogManage;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SplashDialogFragment extends DialogFragment implements OnBannerListener {
    private static final String TAG = "SplashDialogFragment";
    @ViewInject(R.id.splash_banner)
    Banner banner;
    @ViewInject(R.id.img_close)
    ImageView imageView;
    private List<String> bannerUrlList = new ArrayList<>();
    private List<SplashBean.ResListBean> resListBeans;

    /**
     * No-argument constructor for the framework; built this way, resListBeans stays null and
     * onResume leaves the banner unfilled.
     */
    public SplashDialogFragment() {
    }

    /**
     * The list is kept only in the field, not in the fragment's arguments, so it is present only
     * when this constructor built the instance.
     */
    @SuppressLint("ValidFragment")
    public SplashDialogFragment(List<SplashBean.ResListBean> resListBeans) {
        this.resListBeans = resListBeans;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in onStart.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_dialog, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart; setting MATCH_PARENT in both directions makes it
        // fill the screen instead of wrapping its content.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Images load through GlideImageSplashLoader and change every 3000 ms, and taps come back
        // to OnBannerClick through the listener set last.
        banner.setBannerStyle(1)
                .setImageLoader(new GlideImageSplashLoader())
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setIndicatorGravity(6)
                .setOnBannerListener(this);

        // Writes advState as false each time the dialog's views are set up; apply saves it in the
        // background.
        App.getSharedPreferences().edit().putBoolean("advState", false).apply();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both init methods run after onCreateView has injected banner and imageView, so those
        // fields are set here.
        initData();

        initListener();
    }

    /**
     * 初始化监听
     */
    protected void initListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the URLs are cleared first; without
        // it two ads would become four banner pages after one resume.
        bannerUrlList.clear();

        if (resListBeans != null) {
            for (SplashBean.ResListBean item : resListBeans) {
                bannerUrlList.add(item.getCover());
            }
            banner.setVisibility(View.VISIBLE);
            banner.update(bannerUrlList);
        }
    }

    /**
     * 首页Banner点击事件
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        if (resListBeans != null) {
            // The banner pages were built from resListBeans in order, so the page position is also
            // the list index; a position outside the list makes get throw.
            SplashBean.ResListBean adverBean = resListBeans.get(position);
            if (adverBean != null) {
                // Models other than 1, 2 and 3 fall through the switch and do nothing.
                switch (adverBean.getModel()) {
                    case 1://1显示内容，2跳转课程，3跳转网页
                        // Models 1 and 3 both open MyWebViewActivity with val as fileUrl and an
                        // empty fileName, and differ only in the type extra, "file" or "url".
                        Intent contentIntent = new Intent(getActivity(), MyWebViewActivity.class);
                        contentIntent.putExtra("fileName", "");
                        contentIntent.putExtra("fileUrl", adverBean.getVal());
                        contentIntent.putExtra("type", "file");
                        startActivity(contentIntent);
                        break;

                    case 2:
                        Intent courseIntent = new Intent(getActivity(), CourseDetailNewActivity.class);
                        // val must be decimal integer text, so "42" gives courseID 42, while any
                        // other text makes Integer.valueOf throw NumberFormatException.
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
    }

    /**
     * 请求开屏广告地址
     */
    private void getFileAddress() {


        // Connect and read each time out after 5000 ms, and a failed request is retried at most
        // once.
        RequestParams params = new RequestParams();
        params.setConnectTimeout(5000);
        params.setReadTimeout(5000);
        params.setMaxRetryCount(1);
        params.addParameter("version", 1);


        params.setUri("https://training.example:9001/avctraining/adver");

        params.addBodyParameter("status", "0");
        // 开屏广告
        params.addBodyParameter("postion", "9");

        LogManage.e(TAG, " RequestParams : " + params.toString());
        org.xutils.x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogManage.d(TAG, " CourseDetails onSuccess ：" + json);

                // Gson returns null for an empty body, which the null check covers.
                SplashBean splashBean = new Gson().fromJson(json, SplashBean.class);
                if (splashBean != null) {
                    // Replaces resListBeans, so later banner taps index the server's list rather
                    // than the one passed to the constructor.
                    resListBeans = splashBean.getResList();

                    if (resListBeans != null) {
                        for (SplashBean.ResListBean item : resListBeans) {
                            bannerUrlList.add(item.getCover());
                        }

                        banner.setVisibility(View.VISIBLE);
                        banner.update(bannerUrlList);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any failure, including a timeout, closes the dialog instead of showing an empty
                // banner.
                dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
