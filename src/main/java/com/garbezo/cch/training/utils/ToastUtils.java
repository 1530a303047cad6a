/*
 * Shows short toasts through a custom layout. The work is posted to App.handler instead of running
 * on the caller's thread, and each call inflates a fresh TextView and wraps it in a new Toast.
 */
package com.garbezo.cch.training.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;

public class ToastUtils {

    private ToastUtils() {
    }

    public static void showText(final String msg) {

        App.handler.post(new Runnable() {
            @Override
            public void run() {

                TextView textView = getLayoutView();
                // String.valueOf turns a null msg into the text "null" instead of throwing.
                textView.setText(String.valueOf(msg));
                Toast toast = getToastInstance(textView);
                toast.show();
            }
        });
    }

    public static void showTextOnCenter(final String msg) {

        App.handler.post(new Runnable() {
            @Override
            public void run() {
                TextView textView = getLayoutView();
                textView.setText(String.valueOf(msg));
                Toast toast = getToastInstance(textView);
                // Requests horizontal centring only, with zero x and y offsets.
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        });
    }


    private static Toast getToastInstance(View view) {
        // The duration is fixed at LENGTH_SHORT, so neither public method can show a long toast.
        Toast toast = new Toast(App.context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;

    }

    private static TextView getLayoutView() {
        // With a null parent, the layout params of the toast_layout root are not applied. The cast
        // needs that root to be a TextView, or it throws ClassCastException.
        return (TextView) LayoutInflater.from(App.context).inflate(R.layout.toast_layout, null);
    }


}
