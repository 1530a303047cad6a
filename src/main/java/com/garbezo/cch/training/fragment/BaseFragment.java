/*
 * Builds a base fragment that inflates the layout a subclass names, binds its annotated views
 * through xUtils, and then in onActivityCreated either restores saved state or calls
 * onFirstTimeLaunched before initView and initData run. Subclass state is collected through
 * onSaveState and written into the fragment's arguments bundle under a fixed key, both in
 * onSaveInstanceState and in onDestroyView, and read back on the next onActivityCreated. It also
 * throttles repeated taps by timestamp and offers helpers that run add, replace, remove, show and
 * hide transactions on the child fragment manager.
 */
package com.garbezo.cch.training.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbezo.cch.training.R;

import java.util.List;

import org.xutils.x;

/**
 * @ClassName BaseFragment
 * 基类
 */
public abstract class BaseFragment extends Fragment {


    /**
     * Key under which the subclass's state bundle is stored inside the arguments bundle.
     */
    private static final String saveKey = "saveKey";
    /**
     * Time of the last isCanTouch call; it starts at 0, so the first call always passes.
     */
    private long currentMillisecond;
    /**
     * Last bundle built by saveState or read back from the arguments; it is kept so a later save
     * can write it again when no view exists.
     */
    protected Bundle savedState;
    protected View mLayoutView;
    /**
     * Child fragment manager, fetched lazily by getBaseFragmentManager and cached here.
     */
    FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //findView
        mLayoutView = LayoutInflater.from(getContext()).inflate(getLayoutViewID(), null);
        // Must run after mLayoutView is assigned, since the subclass's @ViewInject fields are
        // looked up inside that view.
        x.view().inject(this,mLayoutView);

        return mLayoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restoreStateFromArguments returns true only when the arguments hold a saved bundle, so
        // onFirstTimeLaunched runs only on a launch with nothing saved; initView and initData run
        // in both cases, after any restore.
        if (!restoreStateFromArguments()) {
            onFirstTimeLaunched();
        }

        initView();

        initData();

    }

    /**
     * 获取ID
     */
    protected <T extends View> T getView(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller. Valid only after onCreateView has set mLayoutView.
        return (T) mLayoutView.findViewById(id);
    }

    /**
     * 获取ID
     */
    protected  <T extends View> T getView(View view , int id) {
        return (T) view.findViewById(id);
    }

    /**
     * 加载布局
     */
    protected View inflateLayout(int ID){
        // Uses mLayoutView's context, so this is valid only after onCreateView.
        return LayoutInflater.from(mLayoutView.getContext()).inflate(ID, null);
    }

    /**
     * 重复点击
     */
    public boolean isCanTouch() {
        // The timestamp is refreshed even when a tap is rejected, so the 500 ms window restarts on
        // every call; e.g. calls at 1000 and 1300 ms return true then false, and a third at 1700
        // ms is rejected again.
        if (System.currentTimeMillis() - currentMillisecond < 500) {
            currentMillisecond = System.currentTimeMillis();
            return false;
        }
        currentMillisecond = System.currentTimeMillis();
        return true;
    }

    /**
     * 重复点击
     */
    public boolean isCanTouch(long number) {
        // Same rule as isCanTouch() with a caller-chosen window in milliseconds.
        if (System.currentTimeMillis() - currentMillisecond < number) {
            currentMillisecond = System.currentTimeMillis();
            return false;
        }
        currentMillisecond = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The arguments are saved with the fragment, so the state outlives the process too.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving here as well keeps the state when the view is torn down without
        // onSaveInstanceState being called.
        saveStateToArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void saveStateToArguments() {
        // Without a view the subclass is not asked again, and the bundle from an earlier save is
        // written back instead.
        if (getView() != null)
            savedState = saveState();
        if (savedState != null) {
            Bundle bundle = getArguments();
            // With no arguments set nothing is stored, so the next onActivityCreated finds no
            // bundle and calls onFirstTimeLaunched.
            if (bundle != null)
                bundle.putBundle(saveKey, savedState);
        }
    }

    private boolean restoreStateFromArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            savedState = bundle.getBundle(saveKey);
            if (savedState != null) {
                restoreState();
                return true;
            }
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null)
            onRestoreState(savedState);
    }

    /**
     * Receives the bundle that onSaveState filled on an earlier save.
     */
    protected abstract void onRestoreState(Bundle savedInstanceState);

    /**
     * @return 布局View的ID
     */
    public abstract int getLayoutViewID();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化Data
     */
    public abstract void initData();

    /**
     * Empty hook, called only when no saved bundle was found in the arguments.
     */
    protected void onFirstTimeLaunched() {

    }

    private Bundle saveState() { /* called from onDestroyView() and onSaveInstanceState() */
        // A fresh bundle per save, so keys from an earlier save are not carried over.
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    protected abstract void onSaveState(Bundle outState);

    /**
     * 获取FragmentManager
     */
    public FragmentManager getBaseFragmentManager(){
        if (fragmentManager == null){
            // Child manager, so container IDs passed to these helpers must belong to this
            // fragment's own layout.
            fragmentManager = getChildFragmentManager();
        }
        return fragmentManager;
    }

    public FragmentTransaction getFragmentTransaction(){
        // Each call starts a new transaction, and each one is committed once by the helper that
        // created it.
        return getBaseFragmentManager().beginTransaction();
    }

    /**
     *  remove原有的Fragment > add新的Fragment
     * @param container 容器
     * @param fragment 新页面
     */
    public void replaceFragment(int container , Fragment fragment) {
        // Replaces without adding to the back stack.
        replaceFragment(container,fragment,false);
    }

    /**
     * remove原有的Fragment > add新的Fragment
     * @param container 容器
     * @param fragment 新页面
     * @param addToBackStack 是否加入返回栈
     */
    public void replaceFragment(int container , Fragment fragment , boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getFragmentTransaction();
        fragmentTransaction.replace(container,fragment);
        // 加入返回栈
        if (addToBackStack){
            fragmentTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the replace run after state has been saved, at the cost of
        // the change possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    public void addFragment(int container, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentTransaction();
        fragmentTransaction.add(container, fragment);
        // Plain commit throws IllegalStateException if called after the host has saved its state.
        fragmentTransaction.commit();
    }

    public void addFragment(int container, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getFragmentTransaction();
        fragmentTransaction.add(container, fragment, tag);
        fragmentTransaction.commit();
    }

    public void addFragmentWithAnim(int container, Fragment fragment , int enterAnim , int exitAnim) {
        FragmentTransaction fragmentTransaction = getFragmentTransaction();
        // Arguments are enter, exit, popEnter and popExit; the zeros mean no animation for exit
        // and pop-enter.
        fragmentTransaction.setCustomAnimations(enterAnim,0,0,exitAnim);
        fragmentTransaction.add(container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 销毁Fragment
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    /**
     * 销毁除指定Fragment以外的所有Fragment
     * @param fragment 需要保留的fragment
     */
    public boolean removeAllFragment(Fragment fragment , int enterAnim , int exitAnim) {
        // Lists every fragment in the child manager, including ones this fragment did not add
        // through these helpers.
        List<Fragment> fragmentList = getBaseFragmentManager().getFragments();
        boolean removed = false;
        if (fragmentList != null && !fragmentList.isEmpty()) {
            FragmentTransaction fragmentTransaction = getBaseFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(enterAnim,exitAnim,0,exitAnim);
            for (Fragment addedFragment : fragmentList) {
                // The kept fragment is matched by reference, and null entries in the list are
                // skipped.
                if (addedFragment != null &&  fragment != addedFragment) {
                    fragmentTransaction.remove(addedFragment);
                    removed = true;
                }
            }
            // 一个事务只能提交一次
            if (removed) {
                // Only a transaction that removed something is committed; the return value tells
                // the caller whether any fragment was removed.
                fragmentTransaction.commit();
            }
        }
        return removed;
    }

    /**
     * 显示Fragment
     */
    public void showFragment(Fragment fragment) {
        // A transaction is committed only when the visibility actually changes, so repeated calls
        // create no empty transactions.
        if (fragment.isHidden()) {
            FragmentTransaction fragmentTransaction = getFragmentTransaction();
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 隐藏Fragment
     */
    public void hiddenFragment(Fragment fragment) {
        if (!fragment.isHidden()) {
            FragmentTransaction fragmentTransaction = getFragmentTransaction();
            fragmentTransaction.hide(fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 隐藏from，显示to
     * @param from 隐藏的fragment
     * @param to 显示的Fragment
     */
    public void switchFragment(Fragment from, Fragment to) {

        // Switching a fragment to itself does nothing.
        if (from != to) {
            FragmentTransaction fragmentTransaction = getFragmentTransaction();
            // 先判断是否被add过
            if (!to.isAdded()) {
                // A fragment not yet added is always placed into R.id.frame_layout, whatever
                // container the other helpers used.
                fragmentTransaction.hide(from).add(R.id.frame_layout, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到容器中
            } else {
                fragmentTransaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

}
