/*
 * First step of changing the password: it collects the current password and passes it to
 * ModifyPasswordNextFragment in the "mOldPassword" argument. A text watcher enables the next
 * button only while the field holds text, and the eye icon switches between masked and plain
 * display. This fragment stays open under the next step and listens on EventBus for
 * "close_one_modifypaw", which the next step posts after a successful change, so both screens
 * close together. The EventBus registration from onCreate and the ButterKnife binding from
 * getContentView are both released in onDestroyView.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {
    Unbinder unbinder;
    @BindView(R.id.et_pasword)
    EditText etPasword;
    @BindView(R.id.img_eyes)
    ImageView imgEyes;
    @BindView(R.id.tv_next)
    TextView tvNext;
     /**
      * False while the password is masked. The first tap on the eye shows plain text and sets it
      * to true.
      */
     private boolean isEyes;

    @Override
    public void findViews() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View getContentView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.modify_password_layout, null);
        // Binding here fills the @BindView fields, so findViews has nothing to do, and initContent
        // and setListener depend on getContentView having run first.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void initHeader() {
        header.setTitle("设置密码");
    }

    @Override
    public void initContent() {
        etPasword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling follows the raw text, so a field holding only spaces enables the
                // button; the trimmed check in onClick then rejects it.
                if (!TextUtils.isEmpty(s)) {
                    tvNext.setClickable(true);
                    tvNext.setEnabled(true);
                    tvNext.setBackground(getResources().getDrawable(R.drawable.shape_red_buttom_bg));
                } else {
                    tvNext.setClickable(false);
                    tvNext.setEnabled(false);
                    tvNext.setBackground(getResources().getDrawable(R.drawable.shape_gray_dark_bg));
                }
            }
        });
    }

    @Override
    public void setListener() {
        imgEyes.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_eyes:
                if (isEyes) {
                    imgEyes.setImageResource(R.drawable.eyes_no);
                    etPasword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    imgEyes.setImageResource(R.drawable.eyes_yes);
                    // HideReturnsTransformationMethod shows the characters as typed.
                    etPasword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                isEyes = !isEyes;
                break;
            case R.id.tv_next:
                // The password is trimmed before it is checked and passed on; for example, " abc "
                // reaches the next step as "abc".
                String pasword =  etPasword.getText().toString().trim();
                if (TextUtils.isEmpty(pasword)) {
                    ToastShow.toastShort("请输入原密码");
                } else {
                    BaseFragment fragment = (BaseFragment) FragmentFactory.getInstance().createFragment(ModifyPasswordNextFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mOldPassword", pasword);
                    fragment.setArguments(bundle);
                    replaceChildContainer(fragment, true);
                }

                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents messageEvents) {
        String message_tage = (String) messageEvents.getTag();
        // Any other tag is ignored. The cast assumes every event on the bus carries a String tag.
        if (message_tage.equals("close_one_modifypaw")) {
            closePage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in getContentView, so the view must have been created before this runs.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
