/*
 * Lets the signed-in user edit a nickname, a gender and an age bracket, then submits them.
 * getContentView inflates the layout and binds the annotated views, so initContent and setListener
 * depend on it having run first. initContent fills the form from LoginInfo and loads the age grid.
 * Clicks on the gender buttons only change opacity. The confirm button calls sendMessageSure,
 * which posts the values and, on a fresh success, writes them back to LoginInfo, posts a sticky
 * "user_message" event and closes the page.
 */
package com.ralbelio.ajj.fragments.my;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.adapter.UserMessageAdapter;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.data.UserMessageBean;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Base64Utils;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserMessageFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.et_userName)
    EditText mEt_userName;
    @BindView(R.id.rb_boy)
    RadioButton mRb_boy;
    @BindView(R.id.rb_girl)
    RadioButton mRb_girl;
    @BindView(R.id.tv_sure)
    TextView mBtn_sure;
    @BindView(R.id.recycleview)
    RecyclerView mRecycleview;
    /**
     * Returned by ButterKnife.bind in getContentView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Set only inside sendMessageSure from whichever radio button is checked. If neither is
     * checked it keeps its earlier value, which starts as null.
     */
    private String mGender;
    /**
     * Sent as "years". It stays "00" unless a stored age or a grid click replaces it.
     */
    private String mAge="00";
    private UserMessageAdapter perfectMessageAdapter;
    /**
     * A grid click indexes this array directly, so position 1 gives "90". The items of
     * R.array.age_list must be in the same order.
     */
    private String[] mAgeList={"00","90","80","70","60"};


    @Override
    public View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_message_layout, null);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initHeader() {
        header.setTitle("个人信息");
    }

    @Override
    public void initContent() {
        LoginInfo info = new LoginInfo();
        mEt_userName.setText(info.getUsername());

        String sex = info.getSex();
        String age = info.getAge();
        // The WOMAN branch tests for null instead of emptiness. Either way, equals is only called
        // on a non-null string, and any other value leaves both buttons unchecked.
        if (!TextUtils.isEmpty(sex)&&sex.equals("MAN")){
            mRb_boy.setChecked(true);
            setAlpha(1);
        }else if (sex!=null&&sex.equals("WOMAN")){
            mRb_girl.setChecked(true);
            setAlpha(2);
        }

        perfectMessageAdapter = new UserMessageAdapter(getContext());
        mRecycleview.setLayoutManager(new GridLayoutManager(getContext(),3));
        mRecycleview.setAdapter(perfectMessageAdapter);
        List<String> list = Arrays.asList(getContext().getResources().getStringArray(R.array.age_list));
        perfectMessageAdapter.setData(list);
        if (!TextUtils.isEmpty(age)){
            // Stored ages lack the suffix that the list items carry, so "90" is looked up as
            // "90后". A value with no match passes -1 to the adapter.
            int indexOf = list.indexOf(age + "后");
            perfectMessageAdapter.setSelectedPosition(indexOf);
            mAge = age;
        }
        perfectMessageAdapter.setOnClickAge(new UserMessageAdapter.onClickAge() {
            @Override
            public void onclickA(int position) {
                mAge=mAgeList[position];
            }
        });
    }

    @Override
    public void setListener() {
        mRb_boy.setOnClickListener(this);
        mRb_girl.setOnClickListener(this);
        mBtn_sure.setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the back press is reported as not consumed by this fragment.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_boy://男孩
               // The gender buttons only adjust opacity here. The actual gender is read from their
               // checked state when the form is submitted.
               if (mRb_boy.isChecked()){
                   setAlpha(1);
               }
                break;
            case R.id.rb_girl://女孩
                if (mRb_girl.isChecked()){
                    setAlpha(2);
                }
                break;
            case R.id.tv_sure://确定
                sendMessageSure();
                break;
        }
    }

    /**
     * 1 shows the boy button at full opacity and dims the girl button to 0.6; 2 does the reverse.
     * Any other number changes nothing.
     */
    private void setAlpha(int num){
        if (num==1){
            mRb_boy.setAlpha(1.0f);
            mRb_girl.setAlpha(0.6f);
        }else if (num==2){
            mRb_girl.setAlpha(1.0f);
            mRb_boy.setAlpha(0.6f);
        }
    }

    /**
     * 提交更改(获取修改个人信息，发送请求，保存到本地)
     */
    private void sendMessageSure() {
        // The dialog is shown before validation, so the empty-name path must hide it again before
        // returning.
        showWaitDialog();
        final String mUserName=mEt_userName.getText().toString();
        if (TextUtils.isEmpty(mUserName)){
            hideWaitDialog();
            ToastShow.toastShort("请输入昵称");
            return;
        }

        if (mRb_boy.isChecked()){//男孩
            mGender="MAN";
        }

        if (mRb_girl.isChecked()){//女孩
            mGender="WOMAN";
        }

        RequestParam param = new RequestParam();
        // Only the nickname is Base64-encoded. The sex and years values go as plain strings.
        param.putStr("userName", Base64Utils.encodeToString(mUserName));
        param.putStr("sex", mGender);
        param.putStr("years", mAge);
        OkGoUtils.getInstance().postBean(UserMessageFragment.this, Comments.ME_UPDATEMESSAGE, param, new JsonCallback<LzyResponse<UserMessageBean>>() {
            @Override
            public void onSuccess(LzyResponse<UserMessageBean> body, boolean isCache) {
                // A cached response is ignored. Only a fresh server reply updates local data,
                // posts the refresh event and closes the page.
                if (!isCache) {
                    hideWaitDialog();
                    ToastShow.toastShort(body.msg);
                    // mUserName, mGender and mAge are saved only after the server accepts them, so
                    // a failed request leaves LoginInfo unchanged.
                    LoginInfo info = LoginInfo.getInstance();
                    info.setUserName(mUserName);
                    info.setSex(mGender);
                    info.setAge(mAge);
                    //刷新个人信息
                    EventBus.getDefault().postSticky(new MessageEvents("user_message"));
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The view is recreated through getContentView, which binds
        // again.
        unbinder.unbind();
    }
}
