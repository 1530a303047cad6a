/*
 * Adapts xUtils' string callback into a typed callback: each response is checked against the
 * owning screen's lifecycle, parsed once into BaseBean to read its success flag and message, then
 * parsed again into the subclass's declared type T and handed to LoadSucess. The type T is
 * captured by reflection in every constructor, so subclasses must extend it with a concrete type
 * argument. Failed parses, network errors, cancellation and completion are forwarded to the
 * LoadError, LoadCancelled and LoadFinished hooks. With interception on, a forced-offline reply
 * shows an OffLineUtils dialog instead of reaching the success path.
 */
package com.garbezo.cch.training.net;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garbezo.cch.training.utils.LogManage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class CommonCallback<T> implements
        org.xutils.common.Callback.CommonCallback<String> {

    private static final String TAG = "CommonCallback";
    /**
     * Passed to OffLineUtils as the context for the offline dialog and for the login screen it may
     * start.
     */
    private Context context;
    private Activity activity;
    private android.support.v4.app.Fragment v4Fragment;
    private Fragment fragment;
    /**
     * Runtime class of T, set by initClass and used as the Gson target in analyzeJson.
     */
    private Class clazz;
    /**
     * Envelope parsed in onSuccess; analyzeJson reuses it when T is BaseBean itself.
     */
    private BaseBean baseBean;
    private boolean isIntercept ;//是否拦截 ：如：下线

    public CommonCallback(Activity activity, Context context,boolean isIntercept) {
        super();
        this.activity = activity;
        this.context = context;
        this.isIntercept = isIntercept ;
        initClass();
    }

    public CommonCallback(Fragment fragment, Context context,boolean isIntercept) {
        super();
        // getActivity() is read at construction, so a fragment not yet attached gives a null
        // activity, and every later result is then dropped by isActivityFinish.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.context = context;
        this.isIntercept = isIntercept ;
        initClass();
    }

    public CommonCallback(android.support.v4.app.Fragment fragment,
                          Context context,boolean isIntercept) {
        super();
        this.activity = fragment.getActivity();
        this.v4Fragment = fragment;
        this.context = context;
        this.isIntercept = isIntercept ;
        initClass();
    }

    /**
     * Reads T from the subclass's generic superclass: an anonymous subclass declared as new
     * CommonCallback<UserBean>(...){...} yields clazz = UserBean.class. A raw subclass, or one
     * further down that doesn't restate a type argument, throws here. A type argument that is
     * itself generic, such as List<X>, is not a Class, and the cast fails with ClassCastException.
     */
    private void initClass() {
        Type genericSuperclass = getClass().getGenericSuperclass();

        if (genericSuperclass instanceof ParameterizedType) {
            ParameterizedType type = (ParameterizedType) genericSuperclass;
            Type[] typeArguments = type.getActualTypeArguments();
            if (typeArguments != null && typeArguments.length > 0) {
                clazz = (Class) typeArguments[0];
            } else {
                throw new RuntimeException(getClass().getSimpleName()
                        + "未指定泛型！");
            }
        } else {
            throw new RuntimeException(getClass().getSimpleName() + "未指定泛型！");
        }
    }

    /**
     * Returns true when the result should be discarded: there is no activity, the activity is
     * finishing, or the fragment is being removed or is detached. Each constructor sets at most
     * one fragment field, so at most one fragment check runs.
     */
    private boolean isActivityFinish(String result) {
        LogManage.w(TAG, result);
        if (null == activity) {
            LogManage.e(TAG, "activity = null ! ");
            return true;
        }
        if (activity.isFinishing()) {
            LogManage.e(activity.getClass().getName(), " isFinishing ! ");
            return true;
        }
        if (null != v4Fragment) {
            if (v4Fragment.isRemoving() || v4Fragment.isDetached()) {
                LogManage.e(v4Fragment.getClass().getName(),
                        " isRemoving or isDetached !");
                return true;
            }
        } else if (null != fragment) {
            if (fragment.isRemoving() || fragment.isDetached()) {
                LogManage.e(fragment.getClass().getName(),
                        " isRemoving or isDetached !");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSuccess(String result) {
        LogManage.e(TAG, "onSuccess:" + result);
        if (isActivityFinish(result)){
            return;
        }
        //解析json数据
        Gson gson = new Gson();
        // Gson returns null for an empty body; in that case neither the success hook nor the error
        // hook is called.
        baseBean = gson.fromJson(result, BaseBean.class);
        if (baseBean == null) {
            LogManage.e(TAG, "json数据转实体 BaseBean 为空！");
            return;
        }

        if (baseBean.isSuccess()){
            analyzeJson(result);
        }else{
            // The offline branch needs interception on and an exact match on the server's message.
            // Any other failure reply still goes to analyzeJson, so subclasses receive failed
            // responses through LoadSucess and must check the flag themselves.
            if (isIntercept){
                String msg = baseBean.getResMsg();
                if(!TextUtils.isEmpty(msg) && msg.equals("账号已登录，您已被迫下线")){
                    new OffLineUtils(context,activity).showDialog();
                    LoadError(" 账号已登录，您已被迫下线 ");
                }else{
                    analyzeJson(result);
                }
            }else {
                analyzeJson(result);
            }
        }
    }

    /**
     * Must run after onSuccess has set baseBean, because the BaseBean shortcut returns that field
     * instead of parsing again.
     */
    public void analyzeJson(String result) {
        if (BaseBean.class == clazz) {
            LoadSucess((T) baseBean);
            return;
        }
        Object t;
        try {
            t = new Gson().fromJson(result, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMsg = e.getMessage();
            String localMsg = e.getLocalizedMessage();
            Throwable throwable = e.getCause();
            LogManage.e(TAG, "数据解析异常, 原因="
                    + (throwable == null ? "" : throwable.toString())
                    + ",exceptionMsg=" + exceptionMsg + ",localMsg=" + localMsg);
            // Malformed JSON and a null parse end in the same error text, so subclasses can't tell
            // them apart.
            LoadError("解析异常，返回值空");
            return;
        }
        if (null == t) {
            LoadError("解析异常，返回值空");
            return;
        }
        LoadSucess((T) t);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Only a category string reaches LoadError; the exception itself is logged, not passed on.
        if (ex instanceof HttpException) {
            LogManage.e(TAG, " 网络错误 ");
            LoadError(" 网络错误 ");
        } else {
            LogManage.e(TAG, " 其它错误 " + ex.getMessage());
            LoadError(" 其它错误 ");
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        LogManage.e(TAG, " onCancelled : " + cex.toString());
        LoadCancelled(cex.toString());
    }

    @Override
    public void onFinished() {
        LoadFinished();
    }

    /**
     * LoadSucess receives either the parsed T or, for failed replies that aren't intercepted, a T
     * parsed from the failure body.
     */
    protected abstract void LoadSucess(T t);

    protected abstract void LoadError(String exception);

    protected abstract void LoadCancelled(String cex);

    protected abstract void LoadFinished();

}
