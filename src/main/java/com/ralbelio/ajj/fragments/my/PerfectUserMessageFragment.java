/*
 * Collects a nickname, a password entered twice, a gender and an age bracket for a newly
 * registered account, then posts them to the server. The views bound in findViews are read by
 * initContent, setListener and the click handlers, so those can only run after findViews has
 * filled the fields. The age grid's click callback and the radio buttons store their choice in
 * fields that sendMessageSure reads when the confirm button is tapped. The server's reply closes
 * the page only when it comes from the network.
 */
package com.ralbelio.ajj.fragments.my;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.adapter.PerfectMessageAdapter;
import com.ralbelio.ajj.data.PerfercUserBean;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Base64Utils;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.KeyBoardShowListener;
import com.ralbelio.ajj.utils.KeyboardEdtUtils;
import com.ralbelio.ajj.utils.UniqueDeviceId;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.AppUtil;
import com.ralbelio.base.utils.ToastShow;

import java.util.Arrays;
import java.util.List;

public class PerfectUserMessageFragment extends BaseFragment implements View.OnClickListener {

    private RadioButton mRb_boy;
    private RadioButton mRb_girl;
    private RecyclerView mRecycleview;
    private EditText mEt_password_again;
    private EditText mEt_password;
    private TextView mBtn_sure;
    private EditText mEt_userName;
    /**
     * Indexed by the adapter position passed to onclickA, so tapping position 1 stores "90" and
     * position 3 stores "70".
     */
    private String[] mAgeList = {"00", "90", "80", "70", "60"};
    /**
     * Set only in sendMessageSure from whichever radio button is checked; it starts as null and
     * otherwise keeps whatever value it had.
     */
    private String mGender;

    /**
     * Starts at "00", the same value as mAgeList[0], so submitting without tapping the grid sends
     * "00" as the age.
     */
    private String mAge = "00";
    private PerfectMessageAdapter perfectMessageAdapter;
    private RelativeLayout relat;

    @Override
    public View getContentView() {
        // Applied to the host activity's window, so the whole activity pans instead of resizing
        // when the soft keyboard opens, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return LayoutInflater.from(mContext).inflate(R.layout.perfect_user_message_layout, null);
    }

    @Override
    public void findViews() {
        mRb_boy = (RadioButton) contentView.findViewById(R.id.rb_boy);
        mRb_girl = (RadioButton) contentView.findViewById(R.id.rb_girl);
        mRecycleview = (RecyclerView) contentView.findViewById(R.id.recycleview);
        mEt_password_again = (EditText) contentView.findViewById(R.id.et_password_again);
        mEt_password = (EditText) contentView.findViewById(R.id.et_password);
        mBtn_sure = (TextView) contentView.findViewById(R.id.btn_sure);
        mEt_userName = (EditText) contentView.findViewById(R.id.et_userName);
        relat = (RelativeLayout) contentView.findViewById(R.id.relat);
    }

    @Override
    public void initHeader() {
        header.setTitle("完善账户信息");
    }

    @Override
    public void initContent() {

        perfectMessageAdapter = new PerfectMessageAdapter(getContext());
        // Three columns, so the labels loaded from R.array.age_list wrap into rows of three.
        mRecycleview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecycleview.setAdapter(perfectMessageAdapter);
        List<String> data = Arrays.asList(getContext().getResources().getStringArray(R.array.age_list));
        perfectMessageAdapter.setData(data);
        perfectMessageAdapter.setOnClickAge(new PerfectMessageAdapter.onClickAge() {
            @Override
            public void onclickA(int position) {
                // Only records the choice; nothing is sent until the confirm button runs
                // sendMessageSure.
                mAge = mAgeList[position];
            }
        });

        KeyBoardShowListener keyBoardShowListener = new KeyBoardShowListener(getActivity());
        keyBoardShowListener.setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                // Only the hide transition is handled, and it makes the same null-target call that
                // the focus handlers make before passing a field.
                if (!isVisible) {
                    KeyboardEdtUtils.controlKeyboardLayout(relat, null);
                }
            }
        }, getActivity());

    }

    @Override
    public void setListener() {
        mRb_boy.setOnClickListener(this);
        mRb_girl.setOnClickListener(this);
        mBtn_sure.setOnClickListener(this);
        mEt_userName.setOnClickListener(this);
        mEt_password.setOnClickListener(this);
        mEt_password_again.setOnClickListener(this);
        mEt_userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardEdtUtils.controlKeyboardLayout(relat, null);
                }
            }
        });

        mEt_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardEdtUtils.controlKeyboardLayout(relat, null);
                    // Both password fields pass the confirm field as the target, so the same call
                    // runs whichever of the two boxes gains focus.
                    KeyboardEdtUtils.controlKeyboardLayout(relat, mEt_password_again);
                }
            }
        });

        mEt_password_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardEdtUtils.controlKeyboardLayout(relat, null);
                    KeyboardEdtUtils.controlKeyboardLayout(relat, mEt_password_again);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_boy:

                // The check is needed because clicking a radio button can leave it checked or not.
                // The chosen option is drawn fully opaque and the other is dimmed to 0.6.
                if (mRb_boy.isChecked()) {
                    mRb_boy.setAlpha(1f);
                    mRb_girl.setAlpha(0.6f);
                }

                break;
            case R.id.rb_girl:
                if (mRb_girl.isChecked()) {
                    mRb_girl.setAlpha(1f);
                    mRb_boy.setAlpha(0.6f);
                }

                break;

            // Both password boxes share this case and repeat the focus-listener calls, which also
            // covers taps on a box that already has focus.
            case R.id.et_password:
            case R.id.et_password_again:
                KeyboardEdtUtils.controlKeyboardLayout(relat, null);
                KeyboardEdtUtils.controlKeyboardLayout(relat, mEt_password_again);
                break;

            case R.id.btn_sure:
                sendMessageSure();
                break;
            case R.id.et_userName:
                KeyboardEdtUtils.controlKeyboardLayout(relat, null);
                break;
        }
    }

    private void sendMessageSure() {
        String rePassword = mEt_password_again.getText().toString();
        String password = mEt_password.getText().toString();
        String userName = mEt_userName.getText().toString();
        // The first check that fails shows its own toast and returns, so an empty nickname is
        // reported before any password problem.
        if (TextUtils.isEmpty(userName)) {
            ToastShow.toastShort("请输入昵称");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastShow.toastShort("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(rePassword)) {
            ToastShow.toastShort("请再次输入密码");
            return;
        }

        // Equality is checked before AppUtil.ispsd, so a mismatched pair is reported as a mismatch
        // even if the password would also fail the format check.
        if (!password.equals(rePassword)) {
            ToastShow.toastShort("两次输入密码不一致");
            return;
        }

        if (!AppUtil.ispsd(password)) {
            ToastShow.toastShort("密码为6-12位数字字母组合");
            return;
        }

        if (mRb_boy.isChecked()) {
            mGender = "MAN";
        }

        if (mRb_girl.isChecked()) {
            mGender = "WOMAN";
        }

        // The wait dialog stays up until one of the callbacks below hides it.
        showWaitDialog();
        RequestParam param = new RequestParam();
        // The nickname goes out Base64-encoded and the password as UniqueDeviceId.getMD5(password,
        // true), so the raw password text never enters the request.
        param.putStr("userName", Base64Utils.encodeToString(userName));
        param.putStr("sex", mGender);
        param.putStr("years", mAge);
        param.putStr("password", UniqueDeviceId.getMD5(password, true));
        OkGoUtils.getInstance().postBean(this, Comments.PERFECT_USER_MESSAGE, param, new JsonCallback<LzyResponse<PerfercUserBean>>() {
            @Override
            public void onSuccess(LzyResponse<PerfercUserBean> response, boolean isCache) {
                hideWaitDialog();
                // A cached reply only hides the dialog. The toast and closePage run only for a
                // network reply.
                if (!isCache) {
                    ToastShow.toastShort(response.msg);
                    closePage();
                }
            }

            @Override
            public void onError(LzyResponse response) {
                hideWaitDialog();
                ToastShow.toastShort(response.msg);
            }
        });
    }
}
