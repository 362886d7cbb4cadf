/*
 * Shows the user's profile page: name, avatar, wallet balance, coupon count and an unread-message
 * badge, plus entries that open settings, profile editing or web pages in a child container.
 * initContent loads the data once the layout is sized, and EventBus events received while the view
 * exists trigger partial or full reloads. Tapping the avatar starts a chain: a local broadcast
 * receiver waits for the gallery's pick, the image is compressed, uploaded as a file, and the
 * returned URL is then sent as the new avatar. The view, EventBus subscription and receiver are
 * set up with the view and released together in onDestroyView.
 */
package com.ralbelio.ajj.fragments.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lzy.okgo.model.HttpParams;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.CouponBean;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.data.UploadImageBean;
import com.ralbelio.ajj.data.UserMessageBean;
import com.ralbelio.ajj.data.WalletBean;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.DensityUtils;
import com.ralbelio.ajj.utils.GlideUtils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.ui.fragments.GalleryFragment;
import com.ralbelio.base.utils.AppUtil;
import com.ralbelio.base.utils.ImgUtils;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.network.jsonpaser.UUidUtils;
import com.ralbelio.encrypt.MD5;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.img_user_icon)
    CircleImageView imgUserIcon;
    /**
     * Set by ButterKnife.bind in getContentView; onDestroyView calls unbind on it.
     */
    Unbinder unbinder;
    @BindView(R.id.img_message)
    ImageView imgMessage;
    @BindView(R.id.tv_message_number)
    TextView tvMessageNumber;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_later)
    TextView tvLater;
    @BindView(R.id.my_money)
    TextView myMoney;
    @BindView(R.id.my_free)
    TextView myFree;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.img_my_service)
    ImageView imgMyService;
    @BindView(R.id.img_help)
    ImageView imgHelp;
    @BindView(R.id.img_address)
    ImageView imgAddress;
    @BindView(R.id.img_check_order)
    ImageView imgCheckOrder;
    @BindView(R.id.rel_set)
    RelativeLayout relSet;
    @BindView(R.id.rel_about)
    RelativeLayout relAbout;
    @BindView(R.id.rel_add)
    RelativeLayout relAdd;
    @BindView(R.id.img_bg)
    ImageView img_bg;
    @BindView(R.id.img_gray_half)
    ImageView img_gray_half;

    /**
     * Holds at most one active gallery-result receiver: each avatar tap replaces it, and
     * onDestroyView unregisters the last one.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Shared login singleton; getData reassigns it, and the coupon request and the "user_message"
     * event read it.
     */
    private LoginInfo loginInfo = LoginInfo.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setAddToCurrentFragment(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.me_fragment_layout, null);
        unbinder = ButterKnife.bind(this, view);
        // Subscribing with each new view lets "login_success" and the other tags reach this
        // fragment. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void findViews() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void initHeader() {
        header.setVisibility(View.GONE);

    }

    @Override
    public void initContent() {
        // Runs first, so a logged-out user gets no requests, while the layout adjustments below
        // still run.
        getData();

        float statusBarHeight = AppUtil.getStatusBarHeight(getContext());
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        ViewGroup.LayoutParams imgBgParams = img_bg.getLayoutParams();

        try {
            //强转成LayoutParams
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgUserIcon.getLayoutParams();
            //设置距离顶部的距离
            params.setMargins(0, (int) statusBarHeight + 50, 0, 0);
            //重新设置布局参数
            imgUserIcon.setLayoutParams(params);
        } catch (Exception e) {


            // If the icon's parameters are not ConstraintLayout ones, the method stops here and
            // the background and gray strip keep their layout sizes.
            return;
        }
        // The background height follows the screen width, e.g. a width of 1080 gives 1080 * 0.849
        // = 916.92, truncated to 916.
        int bgHeight = (int) (screenWidth * 0.849);
        try {
            imgBgParams.height = bgHeight;
            Log.i(TAG, "initContent: " + bgHeight);
            img_bg.setLayoutParams(imgBgParams);

            ConstraintLayout.LayoutParams grayParams = (ConstraintLayout.LayoutParams) img_gray_half.getLayoutParams();
            // Places the gray strip 35 pixels above the background's bottom edge, e.g. a top
            // margin of 916 - 35 = 881.
            grayParams.setMargins(0, bgHeight-35, 0, 0);
            img_gray_half.setLayoutParams(grayParams);
        } catch (Exception e) {

        }
    }

    @Override
    public void setListener() {
        imgUserIcon.setOnClickListener(this);
        imgMyService.setOnClickListener(this);
        imgHelp.setOnClickListener(this);
        imgAddress.setOnClickListener(this);
        imgCheckOrder.setOnClickListener(this);
        relSet.setOnClickListener(this);
        relAbout.setOnClickListener(this);
        relAdd.setOnClickListener(this);
        tvLater.setOnClickListener(this);
        tvMoney.setOnClickListener(this);
        myMoney.setOnClickListener(this);
        myFree.setOnClickListener(this);
        tvFree.setOnClickListener(this);
        imgMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //更换头像
            case R.id.img_user_icon:
                onPicEditClick();
                break;
            //进入我的客服
            case R.id.img_my_service:
                goWebview(Comments.ME_MY_SERVICE);
                break;
            //帮助与反馈
            case R.id.img_help:
                goWebview(Comments.ME_HELP_FEEDBACK);
                break;
            //收货地址
            case R.id.img_address:
                goWebview(Comments.ME_ADDRESSLIST);
                break;
            //查看订单
            case R.id.img_check_order:
                // A sticky post keeps the event in EventBus, so a subscriber that registers after
                // this tap still receives it.
                EventBus.getDefault().postSticky(new MessageEvents("go_checkorder"));
                break;
            //系统设置
            case R.id.rel_set:
                replaceChildContainer(SettingFragment.class, true);
                break;
            //关于我们
            case R.id.rel_about:
                goWebview(Comments.ME_ABOUT_MY);
                break;
            //我要加盟
            case R.id.rel_add:
                goWebview(Comments.ME_JOIN);
                break;
            //个人信息
            case R.id.tv_later:
                replaceChildContainer(UserMessageFragment.class, true);
                break;
            case R.id.my_money:
            case R.id.tv_money:
                //我的钱包
                goWebview(Comments.ME_WALLET);
                break;
            // Both the label and the number for coupons open the same page, as the wallet pair
            // above does.
            case R.id.my_free:
            case R.id.tv_free:
                //我的优惠券
                goWebview(Comments.ME_My_CONPONS);
                break;
            case R.id.img_message:
                //我的消息
                goWebview(Comments.ME_MESSAGE);
                break;

        }
    }



    /**
     * Creates the web page fragment through FragmentFactory and passes the address under the "url"
     * key.
     */
    private void goWebview(String url) {
        BaseFragment fragment = (BaseFragment) FragmentFactory.getInstance().
                createFragment(MeWebviewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        replaceChildContainer(fragment, true);
    }

    /**
     * Runs on the main thread because every branch either updates views or starts requests whose
     * callbacks do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents events) {
        String tag = (String) events.getTag();
        if (tag.equals("login_success")) {
            getData();
        } else if (tag.equals("user_message")) {
            // Reads the cached singleton without a reload, so the name must already have been
            // updated in LoginInfo before this event is posted.
            tvUserName.setText(loginInfo.getUsername());
        } else if (tag.equals("pay_success") || tag.equals("wallet_pay_success")) {
            getUserMoney();
            getCoupons();
        } else if (tag.equals("Click_me")) {
            getUserMoney();
            getCoupons();
            getMessageSum();
        } else if (tag.equals("click_message")) {
            getMessageSum();
        }
    }

    private void getData() {
        // Logged-out users get no requests and the views keep their layout values.
        if (LoginUtils.getInstance().isNotLogin()) {
            return;
        }
        // loginInfo already holds the singleton before any login, so getCoupons and the
        // "user_message" branch can read it while logged out.
        loginInfo = LoginInfo.getInstance();
        //昵称
        tvUserName.setText(TextUtils.isEmpty(loginInfo.getUsername()) ? "" : loginInfo.getUsername());
        //头像
        String url = TextUtils.isEmpty(loginInfo.getUserImg()) ? "" : Comments.BASE_URL + loginInfo.getUserImg();
        GlideUtils.intoDefault(getContext(), url, imgUserIcon);

        //获取优惠券
        getCoupons();
        //获取余额
        getUserMoney();
        //获取消息数量
        getMessageSum();

    }

    /**
     * 获取消息数量
     */
    private void getMessageSum() {
        RequestParam param = new RequestParam();
        param.putStr("sysType", "Hom");
        OkGoUtils.getInstance().postBean(MeFragment.this, Comments.ME_MESSAGE_SUM
                , param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> stringLzyResponse, boolean fromCache) {
                // Cached responses are ignored, so the badge changes only on fresh network data.
                if (!fromCache) {
                    String data = stringLzyResponse.data;
                    // "0" and an empty value both hide the badge.
                    if (!TextUtils.isEmpty(data) && !data.equals("0")) {
                        tvMessageNumber.setVisibility(View.VISIBLE);
                        // Counts below 100 are shown as they are, e.g. "5" shows "5", while "100"
                        // or "150" shows "99+".
                        if (Integer.parseInt(data) < 100) {
                            tvMessageNumber.setText(data);
                        } else {
                            tvMessageNumber.setText("99+");
                        }
                    } else {
                        tvMessageNumber.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onError(LzyResponse response) {
                //仅仅不显示了

            }
        });

    }

    /**
     * 获取优惠卷
     */
    private void getCoupons() {
        RequestParam param = new RequestParam();
        // The coupon query is keyed by the user id held in loginInfo.
        param.putStr("userId", loginInfo.getUserId());
        OkGoUtils.getInstance().postBean(this, Comments
                .ME_QUERY_BENIFIT, param, new JsonCallback<LzyResponse<CouponBean>>() {
            @Override
            public void onSuccess(LzyResponse<CouponBean> stringLzyResponse, boolean fromCache) {
                if (!fromCache) {
                    // Only the total count is shown, not the coupons themselves.
                    int datacount = stringLzyResponse.data.getTotal();
                    tvFree.setText(String.valueOf(datacount));
                }

            }

            @Override
            public void onError(LzyResponse response) {
                tvFree.setText("0");
            }
        });

    }

    /**
     * 获取余额
     */
    private void getUserMoney() {
        RequestParam param = new RequestParam();
        OkGoUtils.getInstance().postBean(this, Comments.ME_WALLET_BALANCE, param,
                new JsonCallback<LzyResponse<WalletBean>>() {
                    @Override
                    public void onSuccess(LzyResponse<WalletBean> stringLzyResponse, boolean fromCache) {
                        if (!fromCache) {
                            String money = new String();

                            //返回的数据
                            String surSum = stringLzyResponse.data.getSurSum();
                            // Formats the balance to exactly two decimals by cutting, not
                            // rounding: "12.5" gives dotNum 2 and dot "5", so money is "12.5" +
                            // "0" = "12.50"; "12.345" becomes "12.34"; "12" becomes "12.00".
                            if (surSum.contains(".")) {
                                //小数点位置
                                int dotNum = surSum.indexOf(".");
                                //截取小数点后面的数据
                                String dot = surSum.substring(dotNum + 1, surSum.length());
                                if (dot.length() == 1) {
                                    money = surSum.substring(0, dotNum + 2) + "0";
                                } else if (dot.length() >= 2) {
                                    // Keeps the dot and the first two digits after it, dotNum + 3
                                    // characters in all.
                                    money = surSum.substring(0, dotNum + 3) + "";
                                }

                            } else {
                                money = surSum + ".00";
                            }

                            //处理完的数据
                            String finalMoney = TextUtils.isEmpty(surSum)
                                    || TextUtils.isEmpty(money) ? "￥0" : "￥" + money;
                            tvMoney.setText(finalMoney);

                        }
                    }

                    @Override
                    public void onError(LzyResponse response) {
                        // A failed request shows a zero balance with two decimals, unlike the "￥0"
                        // of the empty-value case above.
                        tvMoney.setText("￥0.00");
                    }
                });
    }

    /**
     * 更换头像
     */
    private void onPicEditClick() {
        // Drops any receiver left by an earlier tap, so one pick is not handled twice.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<GalleryFragment.Image> images = intent.getParcelableArrayListExtra("select-result");
                // Only the first picked image is used; an empty list changes nothing.
                if (images.size() > 0) {
                    updatePortrait(new File(images.get(0).getPath()));
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("select-action");
        // Registering before the gallery opens ensures the "select-action" broadcast carrying the
        // result is not missed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
        GalleryFragment.openGallery(MeFragment.this, false, -1, true);
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void updatePortrait(File file) {
        Log.v(logTag, "目标图像：" + file.getAbsolutePath());
        // Luban writes the compressed copy into the thumbnail directory; ignoreBy(100) lets it
        // skip compressing small files. The compressed file is uploaded on success, and a
        // compression error is only logged.
        Luban.with(mContext).ignoreBy(100).load(file).setTargetDir(ImgUtils.getThumnailDir())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Log.v(logTag, "开始压缩");
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.v(logTag, "压缩完成---" + file.getAbsolutePath());
                        upload(file);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.v(logTag, "压缩出错" + e.getMessage());
                    }
                }).launch();
    }


    private void upload(final File file) {
        // The wait dialog stays open across both requests; it is hidden when the upload fails or
        // when sendUserImage finishes either way.
        showWaitDialog();
        HttpParams param = new HttpParams();
        // Each upload carries a fresh UUID as msgId and the MD5 of the compressed file's contents.
        String msgId = UUidUtils.getUUID();
        String md5 = MD5.getFileMD5(file);
        param.put("msgId", msgId);
        param.put("md5", md5);
        param.put("file", file);
        OkGoUtils.getInstance().postFileBean(this, Comments.UPLOAD_IMG_URL, param,
                new JsonCallback<LzyResponse<UploadImageBean>>() {
                    @Override
                    public void onSuccess(LzyResponse<UploadImageBean> stringLzyResponse, boolean fromCache) {
                        UploadImageBean data = stringLzyResponse.data;
                        String fileUrl = data.getFileUrl();
                        // The dialog is not hidden here, because the avatar address is only saved
                        // by the next request.
                        sendUserImage(fileUrl);
                    }

                    @Override
                    public void onError(LzyResponse response) {
                        hideWaitDialog();
                        ToastShow.toastShort(response.msg);
                    }
                });

    }

    /**
     * 上传头像地址
     *
     * @param userImg
     */
    private void sendUserImage(final String userImg) {
        RequestParam param = new RequestParam();
        param.putStr("userImg", userImg);
        OkGoUtils.getInstance().postBean(this, Comments.ME_UPDATEMESSAGE, param,
                new JsonCallback<LzyResponse<UserMessageBean>>() {
                    @Override
                    public void onSuccess(LzyResponse<UserMessageBean> stringLzyResponse, boolean fromCache) {
                        hideWaitDialog();
                        if (!fromCache) {
                            ToastShow.toastShort(stringLzyResponse.msg);
                            // Storing the new path in the singleton keeps later getData calls
                            // showing the new avatar.
                            LoginInfo.getInstance().setUserImg(stringLzyResponse.data.getUserImg());
                            GlideUtils.intoDefault(getContext(), Comments.BASE_URL +
                                    stringLzyResponse.data.getUserImg(), imgUserIcon);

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
        // Nulls the bound views, so no view field may be used after this point.
        unbinder.unbind();
        // Pairs with the register call in getContentView; a later view registers again.
        EventBus.getDefault().unregister(this);
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }
    }
}
