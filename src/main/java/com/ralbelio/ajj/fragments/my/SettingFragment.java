/*
 * Shows the settings screen: the app version, the cache size, links to the user-info and
 * account-safety pages, and confirmed actions to clear the cache or log out. ButterKnife binds the
 * views when the layout is inflated in getContentView and unbinds them in onDestroyView. A
 * confirmed logout sets a flag, and onDestroy then posts a sticky "exit_login" event, so
 * subscribers that register afterwards still receive it.
 */
package com.ralbelio.ajj.fragments.my;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.utils.DeviceUtils;
import com.ralbelio.ajj.utils.HintDialogUtils;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.base.helper.DataCleanManager;
import com.ralbelio.base.ui.fragments.BaseFragment;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.rel_user_message)
    RelativeLayout relUserMessage;
    @BindView(R.id.rel_account_safe)
    RelativeLayout relAccountSafe;
    @BindView(R.id.rel_clear_cache)
    RelativeLayout relClearCache;
    @BindView(R.id.tv_sure)
    TextView tv_sure;
    /**
     * Set by ButterKnife.bind in getContentView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_version)
    TextView tv_version;

    @BindView(R.id.tv_cache)
    TextView tv_cache;

    /**
     * Set only when logout is confirmed, and read in onDestroy to decide whether to post the exit
     * event.
     */
    private boolean isExitLogin;

    @Override
    public View getContentView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.setting_fragment_layout, null);
        // Binding happens here, so findViews has nothing left to do.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initHeader() {
        header.setTitle("设置");
    }

    @Override
    public void initContent() {
        String verson = DeviceUtils.getVerson(getContext());
        tv_version.setText("版本号 " + verson);

        // If measuring the cache size throws, the label falls back to "(0.00B)" instead of staying
        // blank.
        try {
            tv_cache.setText("(" + DataCleanManager.getTotalCacheSize(getContext()) + ")");
        } catch (Exception e) {
            e.printStackTrace();
            tv_cache.setText("(0.00B)");
        }

    }

    @Override
    public void setListener() {
        relUserMessage.setOnClickListener(this);
        relAccountSafe.setOnClickListener(this);
        relClearCache.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_user_message:
                replaceChildContainer(UserMessageFragment.class, true);
                break;
            case R.id.rel_account_safe:
                replaceChildContainer(AccountSafeFragment.class, true);
                break;
            case R.id.rel_clear_cache:
                HintDialogUtils
                        .getinstance()
                        .showWhitePopupWindow(
                                getContext(),
                                R.drawable.dialog_white_wxts,
                                2,
                                "温馨提示",
                                "是否确认清除缓存？",
                                "",
                                "",
                                new HintDialogUtils.onBottonClick() {

                                    @Override
                                    public void onBottonClickListener(int i) {
                                        // Only button index 1 confirms. After clearing, the label
                                        // is set to "(0.00B)" directly rather than measured again.
                                        if (i == 1) {
                                            DataCleanManager.clearAllCache(getContext());
                                            tv_cache.setText("(0.00B)");
                                        }

                                    }
                                });

                break;
            case R.id.tv_sure:
                HintDialogUtils
                        .getinstance()
                        .showWhitePopupWindow(
                                getContext(),
                                R.drawable.dialog_white_wxts,
                                2,
                                "温馨提示",
                                "是否确认退出登录？",
                                "",
                                "",
                                new HintDialogUtils.onBottonClick() {

                                    @Override
                                    public void onBottonClickListener(int i) {
                                        if (i == 1) {
                                            // The flag is set before ExitLogin runs, so it is
                                            // already true when onDestroy fires.
                                            isExitLogin = true;
                                            LoginUtils.getInstance().ExitLogin(getActivity());
                                        }
                                    }
                                });

                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in getContentView once the view is torn down.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isExitLogin) {
            // Posted as sticky so that a subscriber registering after this fragment is gone can
            // still receive it.
            EventBus.getDefault().postSticky(new MessageEvents("exit_login"));

        }
    }
}
