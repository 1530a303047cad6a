/*
 * Shows the sign-up form layout and nothing else; initData and initListener do no work, so the
 * screen has no loading or click handling of its own.
 */
package com.garbezo.cch.training.activity;

import com.garbezo.cch.training.R;

/**
 * 信息报名页面
 */
public class ApplyMessageActivity extends BaseActivity {
    private static final String TAG = "ApplyMessageActivity";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_apply_message);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
