/*
 * Builds two AlertDialogs from inflated layouts, using the layout's own text views as buttons
 * rather than the builder's buttons. Each click closes the dialog first and only then runs any
 * callback. The account dialog shows the given text and ignores the back key and touches outside
 * it, so its two buttons are how the user leaves it.
 */
package com.garbezo.cch.training.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garbezo.cch.training.R;

/**
 * 自定义对话框：预约成功提示、账号被迫下线提示
 */
public class DialogHelper {

    /**
     * 对话框按钮回调
     */
    public interface DialogClickListener {
        void onClickCancel();

        void onClickDialogConfirm();
    }

    /**
     * 预约成功对话框，点击"知道了"关闭
     */
    public void customDialog(Activity activity) {
        // Inflating with a null parent drops the layout params of the layout's root, so the dialog
        // decides its size.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_appointment_success, null);
        // It is final so the click listener below can close it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.dialog_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 账号提示对话框（被迫下线），不可点击外部关闭
     */
    public void customAccountDialog(Context context, String contents, final DialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_account, null);
        ((TextView) view.findViewById(R.id.dialog_content_tv)).setText(contents);
        // setCancelable(false) blocks closing by the back key and by touching outside, so the
        // caller hears about every exit through the listener.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        view.findViewById(R.id.dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener must not be null: it is called after dismiss, and a null listener
                // would throw inside the click.
                listener.onClickCancel();
            }
        });
        view.findViewById(R.id.dialog_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickDialogConfirm();
            }
        });
        dialog.show();
    }
}
