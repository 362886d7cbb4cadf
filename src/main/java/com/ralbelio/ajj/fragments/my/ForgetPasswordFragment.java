/*
 * Recovers a password in two steps. This step checks the phone number, requests an SMS code
 * through SmsCodeSender, and then opens ForgetPasswordNextFragment with the phone number, the code
 * and the caller's flag. The fragment registers with EventBus on attach and unregisters on
 * destroy. While it is registered, a "forget_success" event closes this page after the next step
 * finishes. The countdown handler is stopped when the view is destroyed.
 */
package com.ralbelio.ajj.fragments.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找回密码：手机号+验证码，下一步设置新密码（tage 1 来自账号与安全）
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {
    private EditText mEtPhone;
    private EditText mEtYan;
    private TextView mTvGetyan;
    private int mTage;
    private SmsCodeSender mSender;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here, before any view exists, lets the page receive "forget_success" even
        // while the next fragment covers it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.forget_password_layout, null);
    }

    @Override
    public void findViews() {
        mEtPhone = contentView.findViewById(R.id.et_phone);
        mEtYan = contentView.findViewById(R.id.et_yan);
        mTvGetyan = contentView.findViewById(R.id.tv_getyan);
        mSender = new SmsCodeSender(mTvGetyan);
    }

    @Override
    public void initHeader() {
        header.setTitle("找回密码");
    }

    @Override
    public void initContent() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The flag is read under key "tage". Without arguments it stays at its default of 0,
            // which is the value LoginFragment passes anyway.
            mTage = arguments.getInt("tage");
        }
    }

    @Override
    public void setListener() {
        mTvGetyan.setOnClickListener(this);
        contentView.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = mEtPhone.getText().toString().trim();
        // The phone number is validated before the switch, so both buttons stop with a toast on an
        // empty or malformed number.
        if (!SmsCodeSender.checkPhone(phone)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_getyan:
                mSender.send(this, phone);
                break;
            case R.id.btn_next:
                String yan = mEtYan.getText().toString().trim();
                if (TextUtils.isEmpty(yan)) {
                    ToastShow.toastShort("请输入验证码");
                    return;
                }
                BaseFragment fragment = (BaseFragment) FragmentFactory.getInstance().createFragment(ForgetPasswordNextFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("mPhone", phone);
                bundle.putString("mYan", yan);
                // The flag is forwarded under key "tag", not "tage". The next fragment must read
                // that name.
                bundle.putInt("tag", mTage);
                fragment.setArguments(bundle);
                replaceChildContainer(fragment, true);
                break;
        }
    }

    //新密码设置成功后一起关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents event) {
        if ("forget_success".equals(event.getTag())) {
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
        // Stops pending countdown ticks so they no longer write to the button of the discarded
        // view.
        mSender.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
