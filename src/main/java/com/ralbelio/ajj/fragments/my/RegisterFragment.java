/*
 * Registers a new user with a phone number and an SMS code, and runs a 60-second resend countdown
 * on the code button. Tapping the code button validates the phone, and getYanPaw starts a
 * background thread that posts the remaining seconds to the main-thread handler. Tapping register
 * captures the phone and code into fields, then chains three requests: getTime, then
 * sendJudgeRepeat, then sendRegisterGo. A later request starts only from the previous one's
 * success callback. EventBus registration in onAttach lets the agreement page tick or clear the
 * consent checkbox, and onDestroy unregisters it.
 */
package com.ralbelio.ajj.fragments.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.DeviceUtils;
import com.ralbelio.ajj.utils.HintDialogUtils;
import com.ralbelio.base.jsonbean.VitoJsonTemplateBean;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.AppUtil;
import com.ralbelio.base.utils.ToastShow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注冊
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {


    private EditText mEtYan;
    private TextView mUnameEditText;
    private TextView mBtn_register;
    private CheckBox mCheckbox_agree;
    private TextView tv_agreement;
    private TextView mTvGetyan;
    private TextView mBtn_sign_up;
    /**
     * Captured when register is tapped and read by the chained callbacks, so edits made while
     * requests are pending do not change what gets sent.
     */
    private String mPhoneReg;
    private String mYanReg;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);

    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.register_layout, null);
    }

    @Override
    public void findViews() {
        // Holds the phone number. It is declared as a TextView and only its text is read.
        mUnameEditText = (EditText) contentView.findViewById(R.id.et_username);
        mEtYan = (EditText) contentView.findViewById(R.id.et_yan);
        mTvGetyan = (TextView) contentView.findViewById(R.id.tv_getyan);
        mCheckbox_agree = (CheckBox) contentView.findViewById(R.id.checkbox_agree);
        mBtn_register = (TextView) contentView.findViewById(R.id.btn_register);
        mBtn_sign_up = (TextView) contentView.findViewById(R.id.btn_sign_up);
        tv_agreement = (TextView) contentView.findViewById(R.id.tv_agreement);

    }

    @Override
    public void initHeader() {
        header.setVisibility(View.GONE);
    }

    @Override
    public void initContent() {

        SpannableString textS = new SpannableString(getResources().getString(R.string.login_agree));
        // The offsets index characters of the login_agree string: characters 2 to 7 and 9 to 12
        // turn red, since the end index is exclusive. Changing that string means changing these
        // numbers.
        textS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_new)), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_new)), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agreement.setText(textS);

        // Created without a Looper argument, so it is bound to the thread running initContent.
        // msg.what carries the seconds left; any non-zero value shows "N s", and 0 restores the
        // prompt and makes the button tappable again.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != 0) {
                    mTvGetyan.setText(msg.what + " s");
                } else {
                    mTvGetyan.setText("重新获取验证码");
                    mTvGetyan.setClickable(true);
                }
            }
        };
    }

    @Override
    public void setListener() {
        mTvGetyan.setOnClickListener(this);
        mBtn_register.setOnClickListener(this);
        mBtn_sign_up.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_sign_up:
                closePage();
                break;
            case R.id.tv_getyan:
                String phone = mUnameEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastShow.toastShort("请输入手机号");
                    return;
                }
                if (!AppUtil.isPhoneNumber(phone)) {
                    ToastShow.toastShort("手机号格式错误");
                    return;
                }
                getYanPaw(phone);
                break;

            case R.id.btn_register:
                mPhoneReg = mUnameEditText.getText().toString();
                mYanReg = mEtYan.getText().toString();
                if (TextUtils.isEmpty(mPhoneReg)) {
                    ToastShow.toastShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(mYanReg)) {
                    ToastShow.toastShort("请输入验证码");
                    return;
                }
                // Registration is refused until the agreement box is ticked, either by hand or by
                // an event handled in onMoonEvent.
                if (!mCheckbox_agree.isChecked()) {
                    ToastShow.toastShort("请同意平台服务协议和隐私政策");
                    return;
                }
                // Shown here and hidden by whichever callback in the getTime, sendJudgeRepeat,
                // sendRegisterGo chain ends the flow.
                showWaitDialog();

                getTime();
                break;

            case R.id.tv_agreement:
                goWebview(Comments.USER_AGREEMENT);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents event) {
        // The tag is cast to String, so an event whose tag is not a String throws here. Only
        // events whose message is "2" act, the same value goWebview passes under "tage".
        String tag = (String) event.getTag();
        if (tag.equals("VTChooseAgreementYES") && event.getMessage().equals("2")) {
            mCheckbox_agree.setChecked(true);
        } else if (tag.equals("VTChooseAgreementNO") && event.getMessage().equals("2")) {
            mCheckbox_agree.setChecked(false);
        }
    }

    private void goWebview(String url) {
        final BaseFragment bf = (BaseFragment) FragmentFactory
                .getInstance().createFragment(MeWebviewFragment.class);
        Bundle bb = new Bundle();
        bb.putString("url", url);
        // The "tage" value "2" goes with the URL so the web page fragment receives it in its
        // arguments.
        bb.putString("tage", "2");
        bf.setArguments(bb);
        replaceChildContainer(bf, true);

    }

    private void getTime() {
        RequestParam param = new RequestParam();
        // The response body is not read. Only a non-cache success moves on to sendJudgeRepeat, and
        // an error hides the dialog and shows the server message.
        OkGoUtils.getInstance().postBean(this, Comments.JZ_TIME, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean isCache) {
                if (!isCache) {
                    sendJudgeRepeat();
                }
            }

            @Override
            public void onError(LzyResponse response) {
                hideWaitDialog();
                ToastShow.toastShort(response.msg);
            }
        });
    }

    /**
     * 判断手机号是否重复
     */
    private void sendJudgeRepeat() {
        RequestParam param = new RequestParam();
        param.putStr("telphone", mPhoneReg);
        param.putStr("rType", "NORMAL_USER_ROLE_ID");

        OkGoUtils.getInstance().postBean(this, Comments.REGISTER_REPEAT, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean isCache) {
                if (!isCache) {
                    try {
                        // The phone counts as free only when code is 0 and data is "0" or "0.0".
                        // Any other result is reported as already registered. An exception, such
                        // as null data, just hides the dialog.
                        if (response.code == 0) {
                            if (response.data.equals("0") || response.data.equals("0.0")) {

                                sendRegisterGo();

                            } else {
                                ToastShow.toastShort("该用户已注册");
                                hideWaitDialog();
                            }
                        } else {
                            ToastShow.toastShort("该用户已注册");
                            hideWaitDialog();
                        }
                    } catch (Exception e) {
                        hideWaitDialog();
                    }

                }
            }

            @Override
            public void onError(LzyResponse response) {
                hideWaitDialog();
                ToastShow.toastShort(response.msg);
            }
        });
    }

    private Handler handler;
    /**
     * Shared between the countdown thread, which decrements it, and getYanPaw, which resets it to
     * 60 on the main thread.
     */
    private int second = 60;
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, it sleeps one second before each send, so it posts 60, 59 and so
            // on down to 0. That is 61 messages over about 61 seconds, after which second is -1
            // and the loop ends. It also stops early once the fragment is no longer added.
            while (second > -1 && isAdded()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = second;
                handler.sendMessage(message);
                second--;
            }
        }
    };

    private void sendRegisterGo() {
        RequestParam param = new RequestParam();
        param.putStr("mobile", mPhoneReg);
        param.putStr("smsCode", mYanReg);
        param.putStr("device", DeviceUtils.getDevice());
        param.putStr("deviceType", DeviceUtils.getDeviceName());
        param.putStr("rType", "NORMAL_USER_ROLE_ID");

        // Uses post with a PostCallBack rather than postBean, and success is judged by bean code
        // 20. Any other code hides the dialog without a message.
        OkGoUtils.getInstance().post(Comments.JZ_LOGIN, param, new OkGoUtils.PostCallBack() {
            @Override
            public void success(VitoJsonTemplateBean bean) {
                hideWaitDialog();
                if (bean.getCode() == 20) {
                    HintDialogUtils.getinstance().showPopupWindow(getContext(), R.drawable.dialog_register, 2, "注册成功", "恭喜您,注册成功!\n请完善账户信息,提升账户安全。", "以后再说", "立即完善", new HintDialogUtils.onBottonClick() {
                        @Override
                        public void onBottonClickListener(int position) {
                            // Button 0 only closes this page. Button 1 closes it and then opens
                            // PerfectUserMessageFragment so the user can fill in the account
                            // details.
                            if (position == 0) {
                                closePage();
                            } else if (position == 1) {
                                closePage();
                                replaceChildContainer(PerfectUserMessageFragment.class, true);
                            }
                        }
                    });
                }
            }

            @Override
            public void error(String msg) {
                hideWaitDialog();
                ToastShow.toastShort(msg);
            }
        });
    }

    /**
     * 获取注册短信
     */
    private void getYanPaw(String phone) {
        RequestParam param = new RequestParam();
        param.putStr("telphone", phone);
        param.putStr("sysFlag", "CUSTOMER");

        OkGoUtils.getInstance().postBean(this, Comments.REGISTER_SENDSMS, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean isCache) {
                if (!isCache) {
                    ToastShow.toastShort(response.msg);
                    // Resetting to 60 before starting the thread gives every successful send a
                    // full countdown, and disabling the button blocks another request until the
                    // handler receives 0.
                    second = 60;
                    mTvGetyan.setClickable(false);
                    new Thread(myRunnable).start();
                }
            }

            @Override
            public void onError(LzyResponse response) {

                ToastShow.toastShort(response.msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null drops every pending countdown message, so none reaches the views after
            // the fragment is destroyed. The thread itself stops once isAdded() turns false.
            handler.removeCallbacksAndMessages(null);

        }

        // Matches the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }


}
