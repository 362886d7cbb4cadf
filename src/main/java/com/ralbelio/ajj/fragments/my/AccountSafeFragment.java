/*
 * Shows the account's phone number and whether WeChat and QQ are linked, and links or unlinks
 * them. Tapping a row unlinks (mbind "2") when an entry for that app exists; otherwise it starts
 * that app's login to link (mbind "1"). Login results come back as EventBus events and end in
 * getTime with the app type and id. getTime fetches a server time, encrypts "time^appId" with DES3
 * into mEncodeAppid, and then getData sends the link or unlink request. On success getData updates
 * the row labels, the wx and qq maps and appTypeList, then writes the list back to LoginInfo.
 */
package com.ralbelio.ajj.fragments.my;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ralbelio.ajj.MainActivity;
import com.ralbelio.ajj.MyApplication;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.data.WXDataBean;
import com.ralbelio.ajj.data.WxAccessTokenBean;
import com.ralbelio.ajj.network.GsonUtils;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.DES3Utils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.ViewSetUtils;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.ToastShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountSafeFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.con_wx)
    ConstraintLayout conWx;
    @BindView(R.id.con_qq)
    ConstraintLayout conQq;
    @BindView(R.id.rel_account_paw)
    RelativeLayout relAccountPaw;
    Unbinder unbinder;
    @BindView(R.id.tv_wx)
    TextView tv_wx;
    @BindView(R.id.tv_remove_qq)
    TextView tv_remove_qq;
    @BindView(R.id.tv_remove_wx)
    TextView tv_remove_wx;
    @BindView(R.id.tv_account_paw)
    TextView tvAccountPaw;
    @BindView(R.id.tv_qq)
    TextView tv_qq;

    /**
     * Entries from LoginInfo with keys "appType" and "appId"; the same list object is changed in
     * place and written back after each successful request.
     */
    private ArrayList<Map<String, String>> appTypeList;
    /**
     * Non-null while WeChat is shown as linked; its "appId" is what an unlink request sends.
     * qqHashMap plays the same role for QQ.
     */
    private Map<String, String> wxHashMap;
    private Map<String, String> qqHashMap;
    private LoginInfo mLoginInfo;
    /**
     * "1" for link, "2" for unlink; set in onClick and read by getData both when the request is
     * sent and when its reply is handled.
     */
    private String mbind;
    /**
     * The DES3 output built in getTime, sent by getData as the appId parameter.
     */
    private String mEncodeAppid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so login results posted while the
        // fragment exists reach onMoonEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void findViews() {

    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.account_sage_fragment_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initHeader() {
        header.setTitle("账号与安全");
    }

    @Override
    public void initContent() {
        mLoginInfo = LoginInfo.getInstance();
        tvPhone.setText(mLoginInfo.getMobile());
        appTypeList = mLoginInfo.getAppTypeList();
        if (appTypeList != null && appTypeList.size() > 0) {
            for (int i = 0; i < appTypeList.size(); i++) {
                Map<String, String> stringStringMap = appTypeList.get(i);
                // Entries of other app types are skipped; a row with no entry keeps the label set
                // in the layout.
                String appType = stringStringMap.get("appType");
                if (appType.equals("wx")) {
                    tv_remove_wx.setText("解除绑定");
                    wxHashMap = stringStringMap;
                }
                if (appType.equals("qq")) {
                    tv_remove_qq.setText("解除绑定");
                    qqHashMap = stringStringMap;
                }
            }
        }

        ViewSetUtils.setWide0rThin(tv_wx, 0.7f);
        ViewSetUtils.setWide0rThin(tv_qq, 0.7f);
    }

    @Override
    public void setListener() {
        relAccountPaw.setOnClickListener(this);
        conWx.setOnClickListener(this);
        conQq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.con_qq:
                if (qqHashMap != null) {
                    // Unlinking needs no login: the stored appId goes straight to getTime.
                    mbind = "2";
                    getTime(qqHashMap.get("appType"), qqHashMap.get("appId"));
                } else {
                    // The QQ login runs in the host activity, which must be MainActivity or the
                    // cast throws; its result returns as a "qq_login" event.
                    mbind = "1";
                    ((MainActivity) getActivity()).qqLogin();
                }
                break;
            case R.id.con_wx:
                if (wxHashMap != null) {
                    mbind = "2";
                    getTime(wxHashMap.get("appType"), wxHashMap.get("appId"));
                } else {
                    mbind = "1";
                    //检测是否安装微信
                    if (!MyApplication.api.isWXAppInstalled()) {
                        ToastShow.toastShort("未安装微信客户端，请先下载");
                        return;
                    }
                    //发送授权请求
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";  //授权作用域
                    req.state = "wechat_sdk_demo_test"; // 用于保持请求和回调的状态，授权请求或原样带回
                    // The authorization result arrives as a "WXEntryActivity.class" event carrying
                    // the code that getAccessToken exchanges.
                    MyApplication.api.sendReq(req);
                }
                break;
            case R.id.rel_account_paw:
                BaseFragment fragment = (BaseFragment) FragmentFactory.getInstance().createFragment(ForgetPasswordFragment.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tage", 1);
                fragment.setArguments(bundle);
                replaceChildContainer(fragment, true);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents Events) {
        // Tags must match those used by the posting code; other tags are ignored. Both branches
        // end in getTime, with mbind still holding the value set by the tap.
        if (Events.getTag().equals("WXEntryActivity.class")) {
            getAccessToken((String) Events.getMessage());
        } else if (Events.getTag().equals("qq_login")) {
            getTime("qq", (String) Events.getMessage());
        }
    }

    private void getAccessToken(String code) {
        // The authorization code is appended to the end of the WX_ACCESS_TOKEN prefix.
        String url = Comments.WX_ACCESS_TOKEN + code;//获取access_token及openid
        OkGoUtils.getInstance().get(url, new OkGoUtils.BaseEntryCallBack() {
            @Override
            public void success(String string) {
                // Any parse failure is caught and dropped, so the chain stops without a message;
                // the wait dialog has not been shown at this point.
                try {
                    WxAccessTokenBean wxAccessTokenBean = GsonUtils.gsonFrom(string, WxAccessTokenBean.class);
                    String access_token = wxAccessTokenBean.getAccess_token();
                    String openid = wxAccessTokenBean.getOpenid();
                    String unionid = wxAccessTokenBean.getUnionid();
                    getUserInfo(access_token, openid, 4);
                } catch (Exception e) {

                }
            }

            @Override
            public void error(String string) {

            }
        });

    }

    /**
     * 获取微信的个人信息
     */
    public void getUserInfo(String access_token, String openid, int type) {
        // The placeholders are replaced in the path literal before it is appended, so access_token
        // "A" and openid "B" give WX_URL + "/sns/userinfo?access_token=A&openid=B".
        String url = Comments.WX_URL + "/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID"
                .replace("ACCESS_TOKEN", access_token).replace("OPENID", openid);
        OkGoUtils.getInstance().get(url, new OkGoUtils.BaseEntryCallBack() {
            @Override
            public void success(String string) {
                Log.i("111", "微信用户信息：" + string);
                WXDataBean wxDataBean = GsonUtils.gsonFrom(string, WXDataBean.class);
                String openid = wxDataBean.getOpenid();
                // The openid from the user info becomes the appId for WeChat.
                getTime("wx", openid);
            }

            @Override
            public void error(String string) {

            }
        });
    }


    private void getTime(String appType, String appId) {
        // The dialog is hidden by getTime's onError or by either callback of getData.
        showWaitDialog();
        RequestParam param = new RequestParam();
        OkGoUtils.getInstance().postBean(this, Comments.JZ_TIME, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean fromCache) {
                // Only a fresh network reply continues to getData; a cached one is ignored.
                if (!fromCache) {
                    String time = response.data;
                    try {
                        // For a server time T and appId "abc" the encrypted text is "T^abc". If
                        // encoding throws, mEncodeAppid keeps its previous value (null the first
                        // time) and the request is still sent.
                        String codeData = time + "^" + appId;
                        mEncodeAppid = DES3Utils.encode(codeData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getData(appType, appId);
                }
            }

            @Override
            public void onError(LzyResponse response) {
                hideWaitDialog();
                ToastShow.toastShort(response.msg);
            }
        });
    }

    private void getData(String appType, String appId) {
        RequestParam param = new RequestParam();
        param.putStr("appId", mEncodeAppid);
        param.putStr("appType", appType);
        param.putStr("type", mbind);
        OkGoUtils.getInstance().postBean(this, Comments.ME_BIND_WXQQ, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean fromCache) {
                // Hidden before the cache check so the dialog closes on either path.
                hideWaitDialog();
                if (!fromCache) {
                    String msg = response.msg;
                    ToastShow.toastShort(msg);
                    if (mbind.equals("1")) {
                        // The link branch stores the raw appId, not the encrypted one, so a later
                        // unlink tap can send it through getTime again.
                        Map<String, String> stringStringMap = new HashMap<>();
                        stringStringMap.put("appType", appType);
                        stringStringMap.put("appId", appId);
                        appTypeList.add(stringStringMap);
                        if (appType.equals("wx")) {
                            wxHashMap = stringStringMap;
                            tv_remove_wx.setText("解除绑定");
                        }
                        if (appType.equals("qq")) {
                            qqHashMap = stringStringMap;
                            tv_remove_qq.setText("解除绑定");
                        }
                    } else {
                        // Entries whose appType equals the unlinked type are removed from the
                        // list.
                        if (appTypeList != null && appTypeList.size() > 0) {
                            for (int i = 0; i < appTypeList.size(); i++) {
                                Map<String, String> stringStringMap = appTypeList.get(i);
                                String type = stringStringMap.get("appType");
                                if (type.equals(appType)) {
                                    appTypeList.remove(i);
                                }
                            }
                        }
                        if (appType.equals("wx")) {
                            // Emptying the map and nulling the field puts the row back in the
                            // not-linked state that onClick checks.
                            wxHashMap.clear();
                            wxHashMap = null;
                            tv_remove_wx.setText("立即绑定");
                        }
                        if (appType.equals("qq")) {
                            qqHashMap.clear();
                            qqHashMap = null;
                            tv_remove_qq.setText("立即绑定");
                        }
                    }
                    //向loginInfo中更新数据
                    mLoginInfo.setAppTypeList(appTypeList);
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
        // Nulls every bound view field once the view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate; events stop arriving after this.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
