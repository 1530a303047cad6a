/*
 * Bottom chat input bar that combines a text box, an emoji panel and a send control, and reports
 * sends and login prompts through InputViewListener. The constructors only inflate the layout;
 * onFinishInflate then looks up the child views, fills the emoji pager and attaches the listeners,
 * so the view fields stay null until it has run. Two emoji buttons take turns being visible: with
 * the normal one shown the bar is in keyboard mode, and with the checked one shown the emoji panel
 * is open. A keyboard-state helper on the window's decor view calls back here, so opening the soft
 * keyboard closes the emoji panel. Opening the panel and touching the text box both check the
 * isLogin flag in shared preferences first.
 */
package com.garbezo.cch.training.live.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.live.adapter.EmojiVpAdapter;
import com.garbezo.cch.training.live.utils.SoftKeyboardStateHelper;
import com.garbezo.cch.training.utils.LogManage;

/**
 * 聊天页面底部的输入框布局
 */
public class LiveChatInputView extends LinearLayout implements View.OnClickListener, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private static final String TAG = "LiveChatInputView";
    //聊天输入框
    private EditText editText;
    //表情按钮
    private Button btn_emoticons_normal;
    //键盘按钮
    private Button btn_emoticons_checked;
    //表情分类容器
    private LinearLayout ll_emoji;
    //表情    
    private ViewPager emoji_viewpager;
    //表情指示点
    private TabLayout tl_face_container;
    //发送文字消息
    private TextView emoji_send_msg_tv;

    /**
     * May stay null; every call site checks for null before calling it.
     */
    private InputViewListener inputViewListener;
    /**
     * Both keyboard helpers cast this to Activity, so the view must be created with an Activity
     * context.
     */
    private Context context;

    /**
     * Reports soft keyboard open and close events for the whole window, not just this view.
     */
    private SoftKeyboardStateHelper mKeyboardHelper;

    /**
     * 设置发送消息的按钮等的事件监听器
     */
    public void setInputViewListener(InputViewListener inputViewListener) {
        this.inputViewListener = inputViewListener;
    }

    public LiveChatInputView(Context context) {
        super(context);
        init(context);
    }

    public LiveChatInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveChatInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With a null root, the layout_ attributes of the inflated root are ignored and it gets
        // default LinearLayout params when added as this view's only child.
        addView(inflate(context, R.layout.live_chat_input_view, null));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initWidget must run before initViewPager and initListener, because both use the fields
        // it assigns.
        initData();
        initWidget();
        initViewPager();
        initListener();
    }

    private void initData() {
        // Casts getContext() to Activity, which throws if the view was inflated with any other
        // context.
        mKeyboardHelper = new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView());
        mKeyboardHelper.addSoftKeyboardStateListener(this);

    }

    private void initWidget() {
        editText = (EditText) findViewById(R.id.textChat_content_et);
        btn_emoticons_normal = (Button) findViewById(R.id.btn_emoticons_normal);
        btn_emoticons_checked = (Button) findViewById(R.id.btn_emoticons_checked);

        ll_emoji = (LinearLayout) findViewById(R.id.ll_emoji);
        emoji_viewpager = (ViewPager) findViewById(R.id.emoji_viewpager);
        tl_face_container = (TabLayout) findViewById(R.id.tabLayout_dot);
        emoji_send_msg_tv = (TextView) findViewById(R.id.emoji_send_msg_tv);

    }

    private void initViewPager() {
        EmojiVpAdapter emojiVpAdapter = new EmojiVpAdapter(context);
        emoji_viewpager.setAdapter(emojiVpAdapter);

        emojiVpAdapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                // The adapter sends "del" for its backspace key; the fake KEYCODE_DEL press
                // deletes like the real key, removing the character before the cursor or the
                // selection.
                if ("del".equals(emoji)) {
                    //退格,模拟按下删除键
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                } else {
                    // append always adds at the end of the text, whatever the cursor position.
                    editText.append(emoji);
                }
            }
        });

        emoji_viewpager.setCurrentItem(0);
        // setupWithViewPager makes one tab per adapter page; the loop below then replaces each
        // tab's view with a plain dot image, indexing tabs by position in list(), so list() needs
        // one entry per page.
        tl_face_container.setupWithViewPager(emoji_viewpager);
        //创建滑动指示点
        TabLayout.Tab[] tabs = new TabLayout.Tab[emojiVpAdapter.list().size()];
        for (int i = 0; i < emojiVpAdapter.list().size(); i++) {
            tabs[i] = tl_face_container.getTabAt(i);
            ImageButton button = new ImageButton(getContext());
            button.setBackground(null);
            button.setImageResource(R.drawable.dot_emoji);
            tabs[i].setCustomView(button);
        }
    }

    private void initListener() {
        btn_emoticons_normal.setOnClickListener(this);
        btn_emoticons_checked.setOnClickListener(this);
        emoji_send_msg_tv.setOnClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, so the event is only read for the Enter
                // key case; returning true consumes the action and returning false leaves the
                // default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEND ||//键盘发送按钮
                        actionId == EditorInfo.IME_ACTION_DONE ||//键盘完成按钮
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {//回车键按下

                    // Only the blank check uses trimmed text, so the listener gets the untrimmed
                    // text, and it must read it during the callback because the box is cleared
                    // right after.
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        Log.e(TAG, editText.getText().toString() + "");
                        if (inputViewListener != null)
                            inputViewListener.onSendMessageBtnClicked(editText);
                        editText.setText("");
                        hideKeyboard(getContext());
                    } else {
                        Toast.makeText(context, "不能发送空白消息", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        //检测点击输入框后的软键盘
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogManage.e(TAG, "setOnTouchListener");
                // Acts only on ACTION_UP and always returns false, so the EditText still handles
                // the touch itself (focus, cursor, keyboard), even when the user is not logged in
                // and userIsLogin is called.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //没有登录先进行登录操作
                    if (!App.getSharedPreferences().getBoolean("isLogin", false)) {
                        //跳转登录页面
                        if (inputViewListener != null)
                            inputViewListener.userIsLogin();
                        return false;
                    }

                    // Switches the icons back to keyboard mode, since the touch means the user
                    // wants to type.
                    if (!btn_emoticons_normal.isShown()) {
                        btn_emoticons_checked.setVisibility(View.GONE);
                        btn_emoticons_normal.setVisibility(View.VISIBLE);
                    }
                    // isShown is true only when the panel and every ancestor are visible and
                    // attached; true here also asks for the keyboard to be shown.
                    if (ll_emoji.isShown())
                        hideEmojiLayout(true);
                }
                return false;
            }
        });
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Passes false because the keyboard is already opening, so only the panel needs to close.
        hideEmojiLayout(false);
    }

    @Override
    public void onSoftKeyboardClosed() {
        LogManage.e(TAG, "onSoftKeyboardClosed");
    }


    public void showEmojiLayout() {
        // The panel is shown 50 ms later in a Runnable posted on this view, not in the same pass
        // as the keyboard hide request.
        hideKeyboard(context);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LogManage.e(TAG, "showEmojiLayout");
                ll_emoji.setVisibility(VISIBLE);
            }
        }, 50);
    }

    public void hideEmojiLayout(boolean isShowKeyboard) {
        // Nothing happens when the panel is already hidden, so in that case the keyboard is not
        // shown either.
        if (ll_emoji.isShown()) {
            ll_emoji.setVisibility(GONE);
            if (isShowKeyboard) {
                //软键盘逻辑
                LogManage.e(TAG, "hideEmojiLayout");
                showKeyboard(context);
            }
        }
    }

    public void hideKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs an active input method and a focused view, whose window token identifies the
            // window whose keyboard is hidden.
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                LogManage.e(TAG, "hideKeyboard");
            }
        }
    }

    /**
     * Needs an Activity context with a focused view; getCurrentFocus is passed on without a null
     * check.
     */
    public static void showKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(activity.getCurrentFocus(), 0);
            LogManage.e(TAG, "showKeyboard");
        }
    }

    @Override
    public void onClick(View v) {
        LogManage.e(TAG, "onClick");
        switch (v.getId()) {
            case R.id.emoji_send_msg_tv:
                // Same blank-text rule as the keyboard send action, but this path also closes the
                // emoji panel without reopening the keyboard and puts the icons back in keyboard
                // mode.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    Log.e(TAG, editText.getText().toString() + "");
                    if (inputViewListener != null)
                        inputViewListener.onSendMessageBtnClicked(editText);
                    hideEmojiLayout(false);
                    switchIcon(true);
                    editText.setText("");
                } else {
                    Toast.makeText(context, "不能发送空白消息", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_emoticons_normal:
                //没有登录先进行登录操作
                if (App.getSharedPreferences().getBoolean("isLogin", false)) {
                    btn_emoticons_normal.setVisibility(View.GONE);
                    btn_emoticons_checked.setVisibility(View.VISIBLE);
                    showEmojiLayout();
                } else {
                    //跳转登录页面
                    if (inputViewListener != null)
                        inputViewListener.userIsLogin();
                }
                LogManage.e(TAG, "normal");
                break;
            case R.id.btn_emoticons_checked:
                // Back to keyboard mode: shows the normal icon, closes the panel and asks for the
                // keyboard.
                btn_emoticons_normal.setVisibility(View.VISIBLE);
                btn_emoticons_checked.setVisibility(View.GONE);
                hideEmojiLayout(true);
                LogManage.e(TAG, "emoticons");
                break;

        }
    }

    /**
     * 判断返回键是否被拦截
     * true表示被拦截，且拦截后被操作的
     */
    public boolean interceptBackPress() {
        // The back press is used up only while the emoji panel is on screen; it closes the panel
        // without the keyboard and resets the icons.
        if (ll_emoji.isShown()) {
            hideEmojiLayout(false);
            if (!btn_emoticons_normal.isShown()) {
                btn_emoticons_checked.setVisibility(View.GONE);
                btn_emoticons_normal.setVisibility(View.VISIBLE);
            }
            return true;
        } else
            return false;
    }

    public void setText(String text) {
        // editText is null until onFinishInflate has run, so calls made earlier are ignored.
        if (editText != null) {
            editText.setText(text);
            // Puts the cursor at the end of the new text; text must not be null.
            editText.setSelection(text.length());
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // Focus is taken first because showKeyboard shows the keyboard for the focused view.
            editText.requestFocus();
            showKeyboard(context);
        }
    }

    /**
     * 手动切换底部输入布局指示node
     */
    public void switchIcon(boolean isNormal) {
        // true shows the normal icon, which is keyboard mode; false shows the checked icon, which
        // is emoji mode.
        if (isNormal) {
            btn_emoticons_normal.setVisibility(View.VISIBLE);
            btn_emoticons_checked.setVisibility(View.GONE);
        } else {
            btn_emoticons_normal.setVisibility(View.GONE);
            btn_emoticons_checked.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送消息和用户未登录时的接口监听器
     */
    public interface InputViewListener {
        //发送消息
        void onSendMessageBtnClicked(EditText editText);

        //用户未登录
        void userIsLogin();

    }

}
