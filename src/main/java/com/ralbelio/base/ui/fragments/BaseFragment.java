/*
 * Base page that wraps each subclass in a shared frame: onCreateView inflates base_fragment, binds
 * its TitleBar as header and puts the view returned by getContentView() into base_content at full
 * size. onViewCreated then calls findViews, initHeader, initContent and setListener in that order.
 * Pages are added on top of common_child_container rather than replacing it, so lower pages stay
 * alive underneath. A page pushed onto the back stack records a unique entry name, which closePage
 * later pops together with everything above it. onStart reports the page to a BackHandledInterface
 * host, and the wait dialog is dismissed when the view is destroyed.
 */
package com.ralbelio.base.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralbelio.base.R;
import com.ralbelio.base.utils.DialogUtil;
import com.ralbelio.base.widget.TitleBar;

/**
 * 页面基类：标题栏 header + getContentView()；
 * 子页面加到 common_child_container 中（下层页面保留），由回退栈关闭
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Simple class name, such as GalleryFragment; logTag below holds the package-qualified name.
     */
    protected String TAG = getClass().getSimpleName();
    protected String logTag = getClass().getName();
    /**
     * Set in onAttach, and getContentView and showWaitDialog build views and the dialog from it,
     * so both need the fragment to be attached first.
     */
    protected Context mContext;
    protected View contentView;
    protected TitleBar header;
    /** 是否允许右滑关闭（未实现滑动，仅记录） */
    protected boolean swipeBackEnable = true;
    /** 是否加到当前页面中（仅记录） */
    protected boolean addToCurrentFragment = true;
    /**
     * Built on the first showWaitDialog call and reused afterwards; hiding it only dismisses it
     * and keeps the instance.
     */
    private MaterialDialog mWaitDialog;
    /** 作为子页面入栈时的回退栈名称 */
    private String mBackStackName;

    /**
     * Host activities implementing this learn which page started most recently, because onStart
     * reports each page as it becomes visible.
     */
    public interface BackHandledInterface {
        void setSelectedFragment(BaseFragment selectedFragment);
    }

    public abstract View getContentView();

    public abstract void findViews();

    public abstract void initHeader();

    public abstract void initContent();

    public abstract void setListener();

    /**
     * @return true 表示已自行处理返回键
     */
    public abstract boolean onBackPressed();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root to its
        // container itself.
        View root = inflater.inflate(R.layout.base_fragment, container, false);
        header = (TitleBar) root.findViewById(R.id.base_header);
        // header is already bound at this point, but findViews has not run yet; a null result
        // leaves base_content empty.
        contentView = getContentView();
        if (contentView != null) {
            ((ViewGroup) root.findViewById(R.id.base_content)).addView(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before the header, content and listeners are set up, since those
        // later steps use the views found here.
        findViews();
        initHeader();
        initContent();
        setListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Activities that don't implement the interface are skipped, so a plain FragmentActivity
        // host works too.
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a still-showing wait dialog so it does not stay on screen after the page's
        // view is gone.
        hideWaitDialog();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public void setAddToCurrentFragment(boolean add) {
        addToCurrentFragment = add;
    }

    public void replaceChildContainer(Class<?> clazz, boolean addToBackStack) {
        // The class is created through its no-arg constructor and cast to BaseFragment, so clazz
        // must name a BaseFragment subclass.
        replaceChildContainer((BaseFragment) FragmentFactory.getInstance().createFragment(clazz), addToBackStack);
    }

    public void replaceChildContainer(BaseFragment fragment, boolean addToBackStack) {
        // Goes through addToChildContainer, which adds rather than replaces, so the current page
        // stays beneath the new one.
        addToChildContainer(getActivity(), fragment, addToBackStack);
    }

    /**
     * 把页面加到 common_child_container 最上层
     */
    static void addToChildContainer(FragmentActivity activity, BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // add, not replace, keeps every page already in the container; the newest one draws on
        // top.
        transaction.add(R.id.common_child_container, fragment);
        if (addToBackStack) {
            // Class name plus identity hash, for example
            // com.ralbelio.base.ui.fragments.GalleryFragment@1b2c3d, so two open pages of the same
            // class get different entry names and closePage pops up to the right one.
            fragment.mBackStackName = fragment.getClass().getName() + "@" + System.identityHashCode(fragment);
            transaction.addToBackStack(fragment.mBackStackName);
        }
        // commitAllowingStateLoss still runs the transaction after the activity has saved its
        // state; the change is then lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 关闭本页（连同其上的页面）；不在回退栈中时关闭最上层页面
     */
    public void closePage() {
        // A detached page has no activity and so no fragment manager to pop.
        if (getActivity() == null) {
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (mBackStackName != null) {
            // POP_BACK_STACK_INCLUSIVE removes this page's own entry and every entry pushed after
            // it.
            fm.popBackStack(mBackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // A page added without a back-stack name instead pops whatever entry is on top.
            fm.popBackStack();
        }
    }

    /**
     * 关闭所有子页面
     */
    public void clearBackStack() {
        if (getActivity() != null) {
            // A null name with the inclusive flag pops every back-stack entry; pages added without
            // one stay.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void showWaitDialog() {
        // Requires mContext, which is set in onAttach.
        if (mWaitDialog == null) {
            mWaitDialog = DialogUtil.buildProgressDialog(mContext);
        }
        mWaitDialog.show();
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    public void setWindowBackgound() {
        // getActivity() is dereferenced directly here, so the fragment has to be attached.
        getActivity().getWindow().setBackgroundDrawableResource(R.color.common_bg_color);
    }

    /**
     * 回到本页时刷新（子类重写）
     */
    public void refreashPage() {
    }

    /**
     * 子页面全部关闭、回到主页面时刷新（子类重写）
     */
    public void refreashMainPage() {
    }

    /**
     * 广播处理（子类重写）
     */
    protected void handleReceiver(Context context, Intent intent) {
    }
}
