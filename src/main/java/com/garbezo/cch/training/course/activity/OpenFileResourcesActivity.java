/*
 * Shows one course file inside a FileResourcesView, with a spinning loading indicator until the
 * file appears. show() packs a name and a path or URL into the launch intent. initData() reads
 * them back, starts the spinner, stores the path and calls show() on the view. When the view asks
 * for the file through its listener, getFilePathAndShowFile() either hands a path containing
 * "http" to FileResourcesUtils for download, whose downloadHint() callback hides the spinner, or
 * opens the path as a local File and hides the spinner itself. onDestroy() tells the view to stop
 * its display.
 */
package com.garbezo.cch.training.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.BaseActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.utils.FileResourcesUtils;
import com.garbezo.cch.training.course.view.FileResourcesView;
import com.garbezo.cch.training.utils.LogManage;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

public class OpenFileResourcesActivity extends BaseActivity {

    private static String TAG = "OpenFileResourcesActivity";
    @ViewInject(R.id.file_resources_name_tv)
    TextView file_resources_name_tv;

    @ViewInject(R.id.mFileResourcesView)
    FileResourcesView mFileResourcesView;

    @ViewInject(R.id.exit_OpenFileResources_Activity_rl)
    RelativeLayout exitActivity;

    private Animation myAlphaAnimation;

    @ViewInject(R.id.open_file_message_loding_iv)
    private ImageView open_file_message_loding_iv;

    @ViewInject(R.id.open_file_message_loding_ll)
    private LinearLayout open_file_message_loding_ll;

    String filePath = "";
    private FileResourcesUtils fileResourcesUtils;
    String intentFileName;

    /**
     * Static launcher: the name goes in as a String extra and the URL as a Serializable extra.
     * initData() reads both with getSerializableExtra, which works for either because String is
     * Serializable.
     */
    public static void show(Context context, String fileNamem, String fileUrl) {
        Intent intent = new Intent(context, OpenFileResourcesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fileName",fileNamem);
        bundle.putSerializable("fileUrl", fileUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_resources_file_open);
    }

    @Override
    protected void initData() {
        //显示文件名称
        Intent intent = getIntent();
        intentFileName = (String) intent.getSerializableExtra("fileName");
        String fileUrl = (String) intent.getSerializableExtra("fileUrl");
        file_resources_name_tv.setText(intentFileName);
        //显示加载动画
        open_file_message_loding_ll.setVisibility(View.VISIBLE);
        //设置动画
        myAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.qrcode_loading);//读取动画文件
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        myAlphaAnimation.setInterpolator(interpolator);                //为动画设置效果
        // The spinner keeps turning until downloadHint(), or the display of a local file, calls
        // clearAnimation().
        open_file_message_loding_iv.startAnimation(myAlphaAnimation); //开始一个动画;清除一个动画，调用clearAnimation()方法；

        fileResourcesUtils = new FileResourcesUtils();
        // For the download branch, downloadHint() is the callback that stops and hides the
        // spinner; the local-file branch hides it directly instead.
        fileResourcesUtils.setClickListener(new FileResourcesUtils.ClickListener(){

            @Override
            public void downloadHint() {
                open_file_message_loding_iv.clearAnimation();//清除动画
                open_file_message_loding_ll.setVisibility(View.GONE);
            }
        });
        // The view does not read filePath itself but calls back here, so the choice between
        // download and local display uses whatever filePath holds at that moment.
        mFileResourcesView.setOnGetFilePathListener(new FileResourcesView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(FileResourcesView pFileResourcesView) {
                getFilePathAndShowFile(pFileResourcesView);
            }
        });

        // Only a non-empty URL is stored. For null or "" the filePath field stays "", which the
        // view shows as a missing file.
        if (!TextUtils.isEmpty(fileUrl)) {
            LogManage.e(TAG, "文件path:" + fileUrl);
            setFilePath(fileUrl);
        }
        // The path is stored before show(), so if the view calls the listener during show(),
        // getFilePathAndShowFile() already sees the URL rather than the empty default.
        mFileResourcesView.show();
    }

    @Override
    protected void initListener() {
        exitActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.app.removeActivity(OpenFileResourcesActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After logging, the view is told to stop its display; the null check covers a view field
        // that was never injected.
        LogManage.d(TAG, "OpenFileResourcesActivity-->onDestroy");
        //销毁控件
        if (mFileResourcesView != null)
            mFileResourcesView.onStopDisplay();

    }

    private void getFilePathAndShowFile(FileResourcesView pFileResourcesView) {

        if (getFilePath().contains("http")) {
            fileResourcesUtils.downLoadFromNet(getFilePath(), pFileResourcesView);
        } else {
            pFileResourcesView.displayFile(new File(getFilePath()));
            // A local file has no download callback, so the spinner is stopped and hidden here
            // right after displayFile().
            open_file_message_loding_iv.clearAnimation();
            open_file_message_loding_ll.setVisibility(View.GONE);
        }
    }

    /**
     * In the code here, filePath is written only from the intent in initData() and read by
     * getFilePathAndShowFile().
     */
    private void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private String getFilePath() {
        return filePath;
    }

}
