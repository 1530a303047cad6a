/*
 * Shows an app update prompt with the new version, its release notes and the package size, then
 * passes the user's download or cancel tap on to a listener. The constructor stores the values,
 * onCreate inflates the layout and injects the views, and initView fills them in. A force value of
 * 1 hides the cancel row, so the user can only choose to download. The dialog never dismisses
 * itself, so the listener must close it.
 */
package com.garbezo.cch.training.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbezo.cch.training.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CheckVersionDialog extends AlertDialog implements View.OnClickListener {

    /**
     * The context used to inflate the layout in onCreate.
     */
    private Context context;
    private String versionCode;
    private String updateDescription;
    /**
     * An update is mandatory only when this is 1; any other value shows the cancel option.
     */
    private int force;
    /**
     * Shown as text inside the download button label.
     */
    private String apkFileSize;

    @ViewInject(R.id.app_version_code_tv)
    TextView app_version_code_tv;

    @ViewInject(R.id.app_version_description_tv)
    TextView app_version_description_tv;

    @ViewInject(R.id.cancel_download_rl)
    RelativeLayout cancel_download_rl;

    @ViewInject(R.id.cancel_download_tv)
    TextView cancel_download_tv;

    @ViewInject(R.id.download_app_tv)
    TextView download_app_tv;

    public CheckVersionDialog(@NonNull Context context, String versionCode, String updateDescription, int
            force, String apkFileSize) {
        // Applies the dialog theme CheckUpdateDialogStyle.
        super(context, R.style.CheckUpdateDialogStyle);
        this.context = context;
        this.versionCode = versionCode;
        this.updateDescription = updateDescription;
        this.force = force;
        this.apkFileSize = apkFileSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with a null parent because setContentView attaches the view to the dialog
        // window.
        View view = LayoutInflater.from(context).inflate(R.layout.app_check_version_dialog, null);
        setContentView(view);
        // Injection must run after inflation and before initView, so that the annotated view
        // fields are set before they are used.
        x.view().inject(this, view);
        // Back presses and outside touches do not close the dialog, so a mandatory update can't be
        // skipped that way.
        setCancelable(false);
        initView();
    }

    private void initView() {
        app_version_code_tv.setText(versionCode + " 版本更新内容");
        app_version_description_tv.setText(updateDescription);
        if (force == 1) {
            cancel_download_rl.setVisibility(View.GONE);
        } else {
            cancel_download_rl.setVisibility(View.VISIBLE);
        }
        // For example, an apkFileSize of "12MB" gives the label "下载 ( 12MB )".
        download_app_tv.setText("下载 ( " + apkFileSize + " )");
        cancel_download_tv.setOnClickListener(this);
        download_app_tv.setOnClickListener(this);
    }


    /**
     * Calls the listener without a null check, so setCheckForAppUpdateListener must be called
     * before the dialog is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_download_tv:
                checkForAppUpdateListener.onCancelDownloadClickListener();
                break;
            case R.id.download_app_tv:
                checkForAppUpdateListener.onDownloadClickListener();
                break;
            default:
                break;
        }
    }

    private CheckForAppUpdateListener checkForAppUpdateListener;

    public void setCheckForAppUpdateListener(CheckForAppUpdateListener checkForAppUpdateListener) {
        this.checkForAppUpdateListener = checkForAppUpdateListener;
    }

    /**
     * Callbacks for the two buttons; each implementation decides whether to dismiss the dialog.
     */
    public interface CheckForAppUpdateListener {
        void onDownloadClickListener();

        void onCancelDownloadClickListener();
    }
}
