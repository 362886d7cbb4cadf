/*
 * Handles the final step of a password reset: the user enters a new password twice and it is
 * posted to the server together with the phone number and SMS code received in the fragment
 * arguments. BaseFragment drives setup through getContentView, findViews, initHeader, initContent
 * and setListener, and onClick routes taps to the two visibility toggles or to sendOk. After a
 * successful reset, the "tag" argument picks the exit path: tag 1 logs the user out and posts a
 * sticky "exit_login" event from onDestroy, while any other tag closes the page and posts a sticky
 * "forget_success" event.
 */
package com.ralbelio.ajj.fragments.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.HintDialogUtils;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.ajj.utils.UniqueDeviceId;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.AppUtil;
import com.ralbelio.base.utils.ToastShow;

import org.greenrobot.eventbus.EventBus;

public class ForgetPasswordNextFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mImg_eyes, mImg_eyes_again;
    private EditText mEt_pasword, mEt_password_again;
    private TextView mBtn_Sure;
    /**
     * Each flag is true while its field shows plain text; both start false, so the first tap on an
     * eye icon reveals the text.
     */
    private boolean isEyes, isEyesAgain;
    /**
     * Phone number and SMS code are read from the arguments in initContent and sent unchanged;
     * without arguments they stay null.
     */
    private String mPhone, mYan;
    /**
     * Value 1 selects the log-out path after success; any other value, including the default 0
     * when no arguments are given, selects close-and-notify.
     */
    private int mTag;
    /**
     * Set only on the tag 1 success path, so that onDestroy posts the exit_login event only after
     * the reset really succeeded.
     */
    private boolean isExitLogin;//忘记密码设置成功 修改密码成功 退出登录

    public ForgetPasswordNextFragment() {
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.forget_password_next_layout, null);
    }

    @Override
    public void findViews() {
        mEt_pasword = contentView.findViewById(R.id.et_pasword);
        mEt_password_again = contentView.findViewById(R.id.et_password_again);
        mImg_eyes = contentView.findViewById(R.id.img_eyes);
        mImg_eyes_again = contentView.findViewById(R.id.img_eyes_again);
        mBtn_Sure = contentView.findViewById(R.id.btn_sure);
    }

    @Override
    public void initHeader() {
        header.setTitle("找回密码");
    }

    @Override
    public void initContent() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPhone = arguments.getString("mPhone");
            mYan = arguments.getString("mYan");
            mTag = arguments.getInt("tag");
        }
        mEt_pasword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the first field controls the confirm button; the second field is checked
                // only when sendOk runs.
                if (!TextUtils.isEmpty(editable)) {
                    mBtn_Sure.setClickable(true);
                    mBtn_Sure.setEnabled(true);
                    mBtn_Sure.setBackground(getResources().getDrawable(R.drawable.shape_red_buttom_bg));
                } else {
                    mBtn_Sure.setClickable(false);
                    mBtn_Sure.setEnabled(false);
                    mBtn_Sure.setBackground(getResources().getDrawable(R.drawable.shape_gray_dark_bg));
                }

            }
        });
    }


    @Override
    public void setListener() {
        mImg_eyes.setOnClickListener(this);
        mImg_eyes_again.setOnClickListener(this);
        mBtn_Sure.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_eyes:
                // Showing state switches back to masked, and hidden state switches to plain text;
                // the flag flips after the icon and transformation are updated.
                if (isEyes) {
                    mImg_eyes.setImageResource(R.drawable.eyes_no);
                    mEt_pasword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mImg_eyes.setImageResource(R.drawable.eyes_yes);
                    mEt_pasword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isEyes = !isEyes;
                break;
            case R.id.img_eyes_again:
                if (isEyesAgain) {
                    mImg_eyes_again.setImageResource(R.drawable.eyes_no);
                    mEt_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mImg_eyes_again.setImageResource(R.drawable.eyes_yes);
                    mEt_password_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isEyesAgain = !isEyesAgain;
                break;
            case R.id.btn_sure://确定
                sendOk();
                break;

        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast: first field empty, second
     * field empty, fields differ, then AppUtil.ispsd rejects the value. For example "abc123" and
     * "abc124" fail at the mismatch check, before ispsd is called.
     */
    private void sendOk() {
        String psd = mEt_pasword.getText().toString();
        String psdAgain = mEt_password_again.getText().toString();
        if (TextUtils.isEmpty(psd)) {
            ToastShow.toastShort("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(psdAgain)) {
            ToastShow.toastShort("请再次输入密码");
            return;
        }

        if (!psd.equals(psdAgain)) {
            ToastShow.toastShort("两次输入密码不一致");
            return;
        }
        if (!AppUtil.ispsd(psd)) {
            ToastShow.toastShort("密码为6-12位数字字母组合");
            return;
        }
        // The wait dialog is hidden in both onSuccess and onError, so every completed request
        // dismisses it.
        showWaitDialog();
        RequestParam params = new RequestParam();
        params.putStr("mobile", mPhone);
        params.putStr("smsCode", mYan);
        // The request carries the result of UniqueDeviceId.getMD5(psd, true), not the text typed
        // in the field.
        params.putStr("password", UniqueDeviceId.getMD5(psd, true));
        OkGoUtils.getInstance().postBean(ForgetPasswordNextFragment.this, Comments.FORGET_PASSWORD_OK, params, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> stringLzyResponse, boolean isCache) {
                hideWaitDialog();
                // A cached response shows no dialog; only a fresh server reply leads to the
                // success dialog and the exit paths.
                if (!isCache) {
                    HintDialogUtils.getinstance().showPopupWindow(getContext(), R.drawable.dialog_set_success, 1, "设置成功", "密码重置成功，请重新登录", "", "确定", new HintDialogUtils.onBottonClick() {
                        @Override
                        public void onBottonClickListener(int position) {
                            // Only button position 2 acts; any other position just leaves the
                            // dialog callback without closing the page or posting an event.
                            if (position == 2) {
                                if (mTag == 1) {
                                    isExitLogin = true;
                                    LoginUtils.getInstance().ExitLogin(getActivity());
                                } else {
                                    closePage();
                                    EventBus.getDefault().postSticky(new MessageEvents("forget_success"));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(LzyResponse lzyResponse) {
                hideWaitDialog();
                // The server's msg text is shown directly as the toast.
                ToastShow.toastShort(lzyResponse.msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted here rather than in the dialog callback, so the sticky event is sent after this
        // fragment is torn down by the log-out flow.
        if (mTag == 1 && isExitLogin) EventBus.getDefault().postSticky(new MessageEvents("exit_login"));//退出登陆
    }
}
