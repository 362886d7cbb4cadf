/*
 * Drives login and logout as a lazy singleton. getTime first fetches the server time, then picks a
 * route by login type. Type 1 posts the mobile with a time-salted password hash. Types 2 and 3
 * post the stored third-party id. Any other type posts an encrypted time and user id for
 * verification-code login. Password and verification logins register the device token before
 * loginSuccess stores the returned profile and posts a sticky "login_success" event; third-party
 * login goes to loginSuccess directly. The dialog and context live in fields shared by the whole
 * flow and are cleared by hideDialog, so one login should run at a time.
 */
package com.ralbelio.ajj.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralbelio.ajj.MyApplication;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.LoginBean;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.my.LoginFragment;
import com.ralbelio.ajj.network.GsonUtils;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.DialogUtil;
import com.ralbelio.base.utils.ToastShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginUtils {
    private static LoginUtils mInstance;
    private Context mContext ;
    private MaterialDialog materialDialog;
    public static synchronized LoginUtils getInstance() {
        if (mInstance == null) {
            mInstance = new LoginUtils();
        }
        return mInstance;
    }
    /**
     * TextUtils.isEmpty treats both a missing and an empty stored user id as logged out.
     */
    public boolean isNotLogin() {
        if (TextUtils.isEmpty(LoginInfo.getInstance().getUserId())){
            return true;
        }
        return false;
    }

    /**
     * The order matters: preferences and cookies are wiped first, then the fragment stack is
     * emptied, and the login fragment is swapped in afterwards on the UI thread.
     */
    public void ExitLogin(final FragmentActivity activity) {
        LoginInfo.getInstance().clear();
        CookieUtils.removeAllCookie();
        clearAllFragment(activity);
        MyApplication.getAppContext().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager=activity.getSupportFragmentManager();
                FragmentTransaction transaction=fragmentManager.beginTransaction();
                transaction.replace(R.id.main_container, FragmentFactory.getInstance().createFragment(LoginFragment.class));
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, but the transaction will not be restored.
                transaction.commitAllowingStateLoss();
            }
        }, 0);

    }
    private void clearAllFragment(final FragmentActivity activity){
        FragmentManager fm = activity.getSupportFragmentManager();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack at
        // once. The fragment still held in main_container is then removed separately.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = fm.findFragmentById(R.id.main_container);
        if(fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }


    /**
     * 分为来之验证码登录,调用获取系统时间接口
     */
    public void getTime(final int loginType, Context context) {
        mContext=context;
        materialDialog = DialogUtil.buildProgressDialog(mContext);
        // Type 4 runs without a visible progress dialog, although the dialog is still built and
        // later dismissed by hideDialog.
        if (loginType!=4){
            materialDialog.show();
        }
        RequestParam param = new RequestParam();
        OkGoUtils.getInstance().postBean(this, Comments.JZ_TIME, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean isFromCache) {
                // Cached responses are ignored, so a stale server time is never used for login.
                if (isFromCache) {
                    return;
                }
                if (loginType == 1) {
                    sendLogin(loginType, response.data);
                } else if (loginType == 2 || loginType == 3) {
                    getOtherLogin(loginType, LoginInfo.getInstance().getOpenid());
                } else {
                    sendLoginVerification(response.data);
                }
            }

            @Override
            public void onError(LzyResponse response) {
                hideDialog();
                ToastShow.toastShort(response.msg);
            }
        });
    }

    private void getOtherLogin(int loginType, String userAccount) {
        RequestParam param = new RequestParam();
        param.putStr("appId", userAccount);
        // Type 2 is sent as "wx", and any other type reaching here, which is 3, is sent as "qq".
        param.putStr("appType", loginType == 2 ? "wx" : "qq");
        param.putStr("device", DeviceUtils.getDevice());
        param.putStr("deviceType", DeviceUtils.getDeviceName());
        param.putStr("rType", Comments.RTYPE);
        OkGoUtils.getInstance().postBaseEntry(Comments.HOME_OTHER_LOGIN, param, new OkGoUtils.BaseEntryCallBack() {

            @Override
            public void success(String mSuccessEntity) {
                loginSuccess(mSuccessEntity);
            }

            @Override
            public void error(String failedEntity) {
                // The failure body is parsed as a LoginBean only to show its msg.
                hideDialog();
                LoginBean loginBean = GsonUtils.gsonFrom(failedEntity, LoginBean.class);
                ToastShow.toastShort(loginBean.getMsg());
            }
        });
    }

    private void sendLogin(int loginType, String password) {
        LoginInfo instance = LoginInfo.getInstance();
        Log.e("111", "sendLogin: mobile==" + instance.getMobile());
        RequestParam param = new RequestParam();
        param.putStr("mobile", instance.getMobile());
        if (loginType == 0) {
            try {
                DES3Utils.encode(password + "^" + instance.getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Example: with stored password p and server time t, the value sent is MD5(MD5(p) +
            // t), both with the true flag. The hash therefore changes with each fetched time, and
            // p itself is not posted in this request.
            param.putStr("password", UniqueDeviceId.getMD5(UniqueDeviceId.getMD5(LoginInfo.getInstance().getLoginPassword(), true) + password, true));
        }
        param.putStr("device", DeviceUtils.getDevice());
        param.putStr("deviceType", DeviceUtils.getDeviceName());
        param.putStr("rType", Comments.RTYPE);

        OkGoUtils.getInstance().postBaseEntry(Comments.JZ_LOGIN, param, new OkGoUtils.BaseEntryCallBack() {

            @Override
            public void success(String mSuccessEntity) {
                // Password login finishes only after the device token is registered, because
                // loginSuccess runs from upUserDevice.
                upUserDevice(mSuccessEntity);
            }

            @Override
            public void error(String failedEntity) {
                hideDialog();
                LoginBean loginBean = GsonUtils.gsonFrom(failedEntity, LoginBean.class);
                ToastShow.toastShort(loginBean.getMsg());
            }
        });

    }

    /**
     * @param time 验证码登录发送
     */
    private void sendLoginVerification(String time) {
        LoginInfo instance = LoginInfo.getInstance();
        RequestParam param = new RequestParam();
        try {
            // The server time and stored user id are joined with "^" before DES3Utils encodes
            // them. If encoding throws, the request goes out without passUserId.
            param.putStr("passUserId", DES3Utils.encode(time + "^" + instance.getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.putStr("rType", Comments.RTYPE);
        OkGoUtils.getInstance().postBaseEntry(Comments.LOGIN_VERIFICATION_CODE, param, new OkGoUtils.BaseEntryCallBack() {

            @Override
            public void success(String mSuccessEntity) {
                upUserDevice(mSuccessEntity);
            }

            @Override
            public void error(String failedEntity) {
                hideDialog();
                LoginBean loginBean = GsonUtils.gsonFrom(failedEntity, LoginBean.class);
                ToastShow.toastShort(loginBean.getMsg());
            }
        });

    }

    /**
     * 推送上user和deviceToken
     */
    private void upUserDevice(final String mSuccessEntity) {
        RequestParam param = new RequestParam();
        param.putStr("appType", "Hom");
        param.putStr("deviceType", "android");
        // Sends the device token held in LoginInfo's second preference file, which survives
        // logout.
        param.putStr("deviceToken", LoginInfo.getInstance().getDeviceToken());
        OkGoUtils.getInstance().postBean(this, Comments.UP_USER_DEVICEINFO, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean isFromCache) {
                hideDialog();
                if (!isFromCache){
                    // The cookie for this endpoint is saved before loginSuccess, and only for a
                    // fresh response; a cached one just closes the dialog.
                    CookieUtils.saveCookie(Comments.UP_USER_DEVICEINFO);
                    loginSuccess(mSuccessEntity);
                }
            }

            @Override
            public void onError(LzyResponse response) {
                hideDialog();
                ToastShow.toastShort(response.msg);
            }
        });

    }


    /**
     * Parses the login body and stores the profile. The mobile is also written as the no-close
     * mobile, which clear() does not remove.
     */
    private void loginSuccess(String mSuccessEntity) {
        hideDialog();
        LoginBean loginBean = GsonUtils.gsonFrom(mSuccessEntity, LoginBean.class);
        LoginBean.DataBean data = loginBean.getData();
        LoginInfo instance = LoginInfo.getInstance();
        instance.saveUserInfo(data.getUserName(), data.getUserId(), data.getMobile(), data.getSex(), data.getYears(), data.getUserImg());
        instance.setNoCloseMobile(data.getMobile());
        List<LoginBean.DataBean.AppTypeListBean> appTypeList = data.getAppTypeList();
        // An absent or empty app type list leaves any previously stored list unchanged.
        if (appTypeList != null) {
            if (appTypeList.size() > 0) {
                ArrayList<Map<String, String>> list = new ArrayList<>();
                for (int i = 0; i < appTypeList.size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("appType", appTypeList.get(i).getAppType());
                    map.put("appId", appTypeList.get(i).getAppId());
                    list.add(map);
                }
                LoginInfo.getInstance().setAppTypeList(list);
            }
        }
        // The event is sticky, so a subscriber that registers after the post still receives
        // login_success.
        EventBus.getDefault().postSticky(new MessageEvents("login_success"));
        MyApplication.isFirstOverSession=false;
    }

    /**
     * Drops both the dialog and the context, so the singleton holds no activity reference between
     * logins. Calling it again does nothing further.
     */
    public void hideDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        materialDialog = null;
        mContext = null;
    }
}
