/*
 * Second step of changing the password: it takes the new password twice, checks it, and sends the
 * change to the server. The old password comes from the "mOldPassword" argument set by
 * ModifyPasswordFragment, and the phone number comes from LoginInfo. Both passwords pass through
 * UniqueDeviceId.getMD5 before they are posted to Comments.ME_UPDPSD. After a success that is not
 * from the cache, it closes itself and posts "close_one_modifypaw" so the first step closes too;
 * on error it only shows the server message.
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
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.UniqueDeviceId;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;

import org.greenrobot.eventbus.EventBus;

public class ModifyPasswordNextFragment extends BaseFragment implements View.OnClickListener {
    private EditText mEt_pasword;
    private EditText mEt_password_again;
    private ImageView mImg_eyes;
    private ImageView mImg_eyes_again;
    private TextView mBtn_Sure;
    /**
     * Each eye icon has its own flag, so the two fields are masked or shown independently.
     */
    private boolean isEyes;
    private boolean isEyesAgain;
    /**
     * Mobile number of the logged-in user, read in initContent and sent as "phone".
     */
    private String mPhone;
    /**
     * Trimmed current password from the first step, read from the arguments in initContent.
     */
    private String mOldPassword;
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
        if (arguments!= null){
            mOldPassword = arguments.getString("mOldPassword");
        }
        mPhone = LoginInfo.getInstance().getMobile();
        // Only the first field drives the button, so it can be enabled while the confirmation is
        // still empty; sendOk catches that case.
        mEt_pasword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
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
                if (isEyes) {
                    //隐藏密码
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
                    //隐藏密码
                    mImg_eyes_again.setImageResource(R.drawable.eyes_no);
                    mEt_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mImg_eyes_again.setImageResource(R.drawable.eyes_yes);
                    mEt_password_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isEyesAgain = !isEyesAgain;
                break;
            case R.id.btn_sure:
                sendOk();
                break;

        }
    }
    private void sendOk() {
        // Unlike the first step, these values are not trimmed, so "abc " and "abc" count as
        // different and fail the match check.
        String pasword = mEt_pasword.getText().toString();
        String password_again = mEt_password_again.getText().toString();
        // The checks run in order and stop at the first failure: empty first field, then empty
        // second field, then a mismatch.
        if (TextUtils.isEmpty(pasword)) {
            ToastShow.toastShort("请输入密码");
        } else if (TextUtils.isEmpty(password_again)) {
            ToastShow.toastShort("请再次输入密码");
        } else if (!pasword.equals(password_again)) {
            ToastShow.toastShort("两次输入密码不一致");
        } else {
            RequestParam requestParam = new RequestParam();
            //put正确的请求参数到json中
            requestParam.putStr("phone", mPhone);
            // Old and new passwords go through the same getMD5 call with the same flag, so both
            // are encoded the same way before sending.
            requestParam.putStr("oldPassword", UniqueDeviceId.getMD5(mOldPassword, true));

            requestParam.putStr("password", UniqueDeviceId.getMD5(pasword, true));
            //请求并解析
            OkGoUtils.getInstance().postBean(this, Comments.ME_UPDPSD, requestParam, new JsonCallback<LzyResponse<String>>() {
                @Override
                public void onSuccess(LzyResponse<String> response, boolean isFromCache) {
                    //修改成功
                    if (!isFromCache) {
                        ToastShow.toastShort(response.msg);
                        closePage();
                        //结束上一个界面
                        EventBus.getDefault().postSticky(new MessageEvents("close_one_modifypaw"));
                    }
                }

                @Override
                public void onError(LzyResponse response) {
                    // The fields keep their text after an error, so the user can correct them and
                    // submit again.
                    ToastShow.toastShort(response.msg);
                }
            });
        }
    }
}
