/*
 * A dialog without a title that shows the caller's view across the full screen width at the
 * bottom. The background is transparent so the view's own shape shows through.
 */
package com.garbezo.cch.training.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Bottom dialog that shows the given gender picker view.
 */
public class GenderDialog extends Dialog {

    public GenderDialog(Context context, View contentView) {
        super(context);
        // Must come before setContentView, which is the point after which the platform rejects
        // feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
