/*
 * Logs the user in by phone plus password, phone plus SMS code, WeChat or QQ. Each path stores its
 * credential or openid in LoginInfo and then calls LoginUtils.getTime with a mode: 1 for phone, 2
 * for WeChat, 3 for QQ. Results of the third-party steps and the final outcome arrive as EventBus
 * MessageEvents. Those events are handled only while the fragment is registered, which is from
 * onAttach until onDestroy.
 */
package com.ralbelio.ajj.fragments.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ralbelio.ajj.MainActivity;
import com.ralbelio.ajj.MyApplication;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.data.WxAccessTokenBean;
import com.ralbelio.ajj.fragments.MainActivityFragment;
import com.ralbelio.ajj.network.GsonUtils;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录：手机号+密码 或 手机号+验证码，微信、QQ
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText mEtPhone;
    private EditText mEtPassword;
    private EditText mEtYan;
    private View mLinCode;
    private TextView mTvGetyan;
    private TextView mTvSwitch;
    //是否验证码登录
    private boolean isCodeLogin;
    private SmsCodeSender mSender;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration must precede the WeChat or QQ round trip, whose results come back only as
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.login_layout, null);
    }

    @Override
    public void findViews() {
        mEtPhone = contentView.findViewById(R.id.et_phone);
        mEtPassword = contentView.findViewById(R.id.et_password);
        mEtYan = contentView.findViewById(R.id.et_yan);
        mLinCode = contentView.findViewById(R.id.lin_code);
        mTvGetyan = contentView.findViewById(R.id.tv_getyan);
        mSender = new SmsCodeSender(mTvGetyan);
        mTvSwitch = contentView.findViewById(R.id.tv_switch);
    }

    @Override
    public void initHeader() {
        header.setTitle("登录");
    }

    @Override
    public void initContent() {
        // Prefills the phone field with the number LoginInfo keeps under its no-close mobile
        // value.
        mEtPhone.setText(LoginInfo.getInstance().getNoCloseMobile());
    }

    @Override
    public void setListener() {
        mTvGetyan.setOnClickListener(this);
        mTvSwitch.setOnClickListener(this);
        contentView.findViewById(R.id.btn_login).setOnClickListener(this);
        contentView.findViewById(R.id.tv_register).setOnClickListener(this);
        contentView.findViewById(R.id.tv_forget).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wx).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //切换密码登录和验证码登录
            case R.id.tv_switch:
                // isCodeLogin starts false, so the password field shows first. Each tap toggles
                // which input is visible and labels the switch with the other mode; for example,
                // after the first tap the code row shows and the label reads "密码登录".
                isCodeLogin = !isCodeLogin;
                mEtPassword.setVisibility(isCodeLogin ? View.GONE : View.VISIBLE);
                mLinCode.setVisibility(isCodeLogin ? View.VISIBLE : View.GONE);
                mTvSwitch.setText(isCodeLogin ? "密码登录" : "验证码登录");
                break;
            case R.id.tv_getyan:
                String phone = mEtPhone.getText().toString().trim();
                if (SmsCodeSender.checkPhone(phone)) {
                    mSender.send(this, phone);
                }
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                replaceChildContainer(RegisterFragment.class, true);
                break;
            case R.id.tv_forget:
                BaseFragment fragment = (BaseFragment) FragmentFactory.getInstance().createFragment(ForgetPasswordFragment.class);
                Bundle bundle = new Bundle();
                // Passes 0 under "tage", the key ForgetPasswordFragment reads.
                bundle.putInt("tage", 0);
                fragment.setArguments(bundle);
                replaceChildContainer(fragment, true);
                break;
            case R.id.tv_wx:
                //检测是否安装微信
                if (!MyApplication.api.isWXAppInstalled()) {
                    ToastShow.toastShort("未安装微信客户端，请先下载");
                    return;
                }
                //发送授权请求
                SendAuth.Req req = new SendAuth.Req();
                // Requests user-info scope. The authorization code comes back later as a
                // "WXEntryActivity.class" event handled in onMoonEvent.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                MyApplication.api.sendReq(req);
                break;
            case R.id.tv_qq:
                ((MainActivity) getActivity()).qqLogin();
                break;
        }
    }

    /**
     * 密码或验证码作为登录密码交给LoginUtils
     */
    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        if (!SmsCodeSender.checkPhone(phone)) {
            return;
        }
        // Picks the code field or the password field according to the current mode. Either way,
        // the value becomes the login password.
        String secret = (isCodeLogin ? mEtYan : mEtPassword).getText().toString().trim();
        if (TextUtils.isEmpty(secret)) {
            ToastShow.toastShort(isCodeLogin ? "请输入验证码" : "请输入密码");
            return;
        }
        // Stores only the phone number, with the other user fields blank, so that LoginUtils can
        // read it from LoginInfo.
        LoginInfo.getInstance().saveUserInfo("", "", phone, "", "", "");
        LoginInfo.getInstance().setLoginPassword(secret);
        // Mode 1 selects the phone login; modes 2 and 3 are used below for WeChat and QQ.
        LoginUtils.getInstance().getTime(1, getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents event) {
        String tag = (String) event.getTag();
        // The event message is the QQ openid, which is stored before starting the mode-3 login.
        if (tag.equals("qq_login")) {
            LoginInfo.getInstance().setOpenid((String) event.getMessage());
            LoginUtils.getInstance().getTime(3, getContext());
        } else if (tag.equals("WXEntryActivity.class")) {
            //微信授权code换取openid后登录
            OkGoUtils.getInstance().get(Comments.WX_ACCESS_TOKEN + event.getMessage(), new OkGoUtils.BaseEntryCallBack() {
                @Override
                public void success(String body) {
                    // Parses the token response, keeps only its openid, and then starts the mode-2
                    // login.
                    LoginInfo.getInstance().setOpenid(GsonUtils.gsonFrom(body, WxAccessTokenBean.class).getOpenid());
                    LoginUtils.getInstance().getTime(2, getContext());
                }

                @Override
                public void error(String body) {

                }
            });
        } else if (tag.equals("login_success") || tag.equals("exit_login_back")) {
            leave();
        }
    }

    /**
     * 退出登录后本页在main_container中，回到主界面；否则关闭本页
     */
    private void leave() {
        // getId returns the id of the container this fragment was added to. When that is
        // main_container, the main screen is swapped back in. commitAllowingStateLoss keeps the
        // transaction from throwing if the activity state is already saved.
        if (getId() == R.id.main_container) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, FragmentFactory.getInstance().createFragment(MainActivityFragment.class))
                    .commitAllowingStateLoss();
        } else {
            closePage();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the SMS countdown so it stops touching the detached button.
        mSender.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
