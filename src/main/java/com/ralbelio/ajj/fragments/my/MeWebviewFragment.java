/*
 * Hosts a web page in a full-screen fragment and connects it to native screens. initContent adds
 * the status bar height in dp to the "url" argument, sets up the web view, loads the page and
 * registers this object under the name "js", so the page can call the @JavascriptInterface methods
 * to pay, share, answer an agreement or close. mUrl starts as the loaded address and then follows
 * each finished page, and onBackPressed and the close methods test it before posting sticky
 * EventBus messages. Payment results come back through EventBus to onMoonEvent, and file uploads
 * leave through startActivityForResult and return in onActivityResult.
 */
package com.ralbelio.ajj.fragments.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ralbelio.ajj.MyApplication;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.data.PayBean;
import com.ralbelio.ajj.network.GsonUtils;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.CookieUtils;
import com.ralbelio.ajj.utils.DensityUtils;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.ajj.utils.PayUtils;
import com.ralbelio.ajj.utils.ShareUtils;
import com.ralbelio.ajj.view.MyWebView;
import com.ralbelio.base.BaseApplicaiton;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeWebviewFragment extends BaseFragment {
    MyWebView webview;
    private String mUrl;
    private View inflate;
    //判断充值成功后跳转
    private boolean isRechargePay;
    /**
     * Order id of the last payment started by Pay, appended to Comments.PAY_SUCCRESS to build the
     * success page address.
     */
    private String mOrderId;
    //判断是点的是那个界面的按钮，js会有成功失败对应的事件给我
    private String mTage;
    /**
     * Pending callback from the older openFileChooser path. It is answered in onActivityResult, or
     * with null in onResume if no result arrived.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * These request codes let onActivityResult tell the two chooser paths apart: 1 for the older
     * single-file path and 100 for onShowFileChooser.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending callback from onShowFileChooser. At most one is held, because a new request first
     * answers the old one with null.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;

    @Override
    public boolean onBackPressed() {

        // The check order page closes the whole fragment: the event is posted, goBack schedules
        // closePage, and false is returned instead of stepping back in the web history.
        if (mUrl.contains(Comments.PAY_SUCCRESS_CHECKORDER)) {
            EventBus.getDefault().postSticky(new MessageEvents("go_checkorder"));
            goBack();
            return false;
        } else if (mUrl.contains(Comments.ME_MESSAGE)) {
            //点击消息就立即刷新未读消息
            EventBus.getDefault().postSticky(new MessageEvents("click_message"));
        }
        // True means this press was used to go back one page in the web history; with no history,
        // false is returned and the press is not used here.
        if (webview.canGoBack()) {
            //如果webview有前一个界面就返回前一个界面
            webview.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setAddToCurrentFragment(false);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View getContentView() {
        inflate = LayoutInflater.from(getContext()).inflate(R.layout.web_layout, null);
        return inflate;
    }

    @Override
    public void findViews() {

        // inflate is only set by getContentView, so that method must run before this one.
        webview = inflate.findViewById(R.id.webview);


    }

    @Override
    public void initHeader() {

        header.setVisibility(View.GONE);

    }

    //初始化webview
    @Override
    public void initContent() {
        // Reset for each new fragment so the one-time guard in judgeLogin can fire again.
        MyApplication.isFirstOverSession = false;//判断是否跳转登陆，改回false;
        Bundle arguments = getArguments();
        if (arguments != null) {

            String url = arguments.getString("url");//地址
            mTage = arguments.getString("tage");//识别标记
            //把状态栏高度传给网页
            float deviceSTAHeight = AppUtil.getStatusBarHeight(getContext());   //px
            float deviceSTAHeightDp = DensityUtils.pxdp(getContext(), deviceSTAHeight);  //dp
            // The separator depends on whether the address already has a query. With a 24.0 dp
            // bar, "page?a=1" becomes "page?a=1&_barh_=24.0" and "page" becomes
            // "page?_barh_=24.0".
            if (url.contains("?")) {
                mUrl = url + "&_barh_=" + deviceSTAHeightDp;
            } else {
                mUrl = url + "?_barh_=" + deviceSTAHeightDp;               //拼接dp值
            }
        }
        // The wait dialog stays up until onPageFinished hides it.
        showWaitDialog();
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置js编码utf-8
        webSettings.setDefaultTextEncodingName("utf-8");
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置js是否可以自动打开
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //兼容模式下允许混合内容
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //支持定位
        webSettings.setGeolocationEnabled(true);
        //内容缩放至屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        //支持html5离线应用
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置web页面采用默认的缓存模式：根据cache-control决定是否从网络上取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置缓存地址
        webSettings.setAppCachePath(getActivity().getDir("cache", Context.MODE_PRIVATE).getPath());
        //允许file协议的页面访问其他来源
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // Loads mUrl, which already carries the bar height parameter.
        setUrl();
        //给页面添加桥梁
        webview.addJavascriptInterface(this, "js");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadUrl(MeWebviewFragment.this, view, request.getUrl());
                } else {
                    loadUrl(MeWebviewFragment.this, view, request.getUrl());
                }
                return true;
            }

            //证书有问题时不继续加载
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (sslErrorHandler != null) {
                    sslErrorHandler.cancel();
                }
            }

            //初始化结束进行对应操作
            @Override
            public void onPageFinished(WebView webView, String url) {
                //隐藏进度条
                hideWaitDialog();
                //记录当前地址
                mUrl = url;
            }

        });

        setWebChrome();
    }

    //只在本应用服务器的页面里加载（页面可调用JS接口），其它链接交给系统打开
    public static void loadUrl(Fragment fragment, WebView view, Uri uri) {
        // Hosts must match exactly, so another subdomain counts as foreign. A link with no host,
        // such as "tel:123", gives a null host that never equals the base host, so it goes to an
        // ACTION_VIEW intent.
        if (Uri.parse(Comments.BASE_URL).getHost().equals(uri.getHost())) {
            view.loadUrl(uri.toString());
        } else {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult is delivered before onResume, so a legacy callback still pending here
        // got no result. It is answered with null so the page's request is completed.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * Installs both file chooser hooks. Each starts the picker from this fragment, so the result
     * comes back to onActivityResult here.
     */
    public void setWebChrome() {
        webview.setWebChromeClient(new WebChromeClient() {
            //旧版本使用的选择文件
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // The older path offers only images, whatever acceptType the page asked for.
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }


            //新版本使用的选择文件
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // An unanswered earlier request is completed with null before the new callback is
                // stored.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                // createIntent builds the picker from the page's chooser parameters. Returning
                // true tells the web view that the callback will be answered later.
                Intent intent = fileChooserParams.createIntent();
                startActivityForResult(intent, REQUEST_SELECT_FILE);
                return true;
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null) return;
            // A missing data intent, as on cancel, gives a null Uri, which still completes the
            // callback.
            Uri result = data == null ? null : data.getData();
            Log.i("tag", "图片数据:" + result);
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return;
            // parseResult turns the result code and intent into a Uri array, or null when the
            // picker was cancelled.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }

    }

    //前端关闭，如果有消息界面判断是否加载消息
    @JavascriptInterface
    public void viewGoBack() {
        // When the message page is showing, the unread refresh is posted before the fragment
        // closes; goBackRootView does the same.
        if (mUrl.contains(Comments.ME_MESSAGE)) {
            //点击消息就立即刷新未读消息
            EventBus.getDefault().postSticky(new MessageEvents("click_message"));
        }
        goBack();
    }

    //关闭前端页面
    @JavascriptInterface
    public void goBackRootView() {
        if (mUrl.contains(Comments.ME_MESSAGE)) {
            //点击消息就立即刷新未读消息
            EventBus.getDefault().postSticky(new MessageEvents("click_message"));
        }
        goBack();
    }

    //JS传值到Android未登陆跳转登陆界面
    @JavascriptInterface
    public void judgeLogin() {
        // The application-wide flag lets only the first call clear cookies and call LoginUtils.
        // Later calls do nothing until a new fragment's initContent resets the flag.
        if (!MyApplication.isFirstOverSession) {
            if (webview != null) {
                //停止加载
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.stopLoading();
                    }
                });
            }
            CookieUtils.removeCookie(mUrl);
            CookieUtils.removeAllCookie();
            LoginUtils.getInstance().getTime(0, getContext());
            MyApplication.isFirstOverSession = true;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents messageEvents) {
        // The tag is cast to String and compared with equals, so every MessageEvents reaching this
        // subscriber needs a non-null String tag.
        String message_tage = (String) messageEvents.getTag();
        if (message_tage.equals("pay_success")) {
            // A recharge keeps the user on this page and asks it to reload wallet data; the
            // returned value is ignored.
            if (isRechargePay) {
                //充值成功留在当前界面，立刻刷新js充值金额数据
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.evaluateJavascript("javascript:initWallet()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }


                });
            } else {
                //打开支付成功页面
                clearBackStack();
                BaseFragment fragment = (BaseFragment) FragmentFactory.getInstance().createFragment(MeWebviewFragment.class);
                Bundle bundle = new Bundle();
                // The success address is Comments.PAY_SUCCRESS with the order id stored by Pay
                // appended directly; no separator is added here.
                bundle.putString("url", Comments.PAY_SUCCRESS + mOrderId);
                fragment.setArguments(bundle);
                replaceChildContainer(fragment, true);
            }

        } else if (message_tage.equals("login_success")) {
            // Re-requests the current page after a "login_success" event posted elsewhere in the
            // app.
            webview.reload();
        }
    }

    //支付宝支付不带完成参数的
    @JavascriptInterface
    public void zhifubaoPay(String JsonPayBean) {
        // The one-argument form always clears isRechargePay, so a later "pay_success" opens the
        // success page. The channel value 0 is passed to Pay here, and 1 in VTWXPay.
        if (!TextUtils.isEmpty(JsonPayBean)) {
            isRechargePay = false;
            Pay(JsonPayBean, 0);
        }
    }

    //支付宝支付带完成参数的
    @JavascriptInterface
    public void zhifubaoPay(String JsonPayBean, String isRecharge) {     //支付宝
        if (!TextUtils.isEmpty(JsonPayBean)) {
            // isRechargePay becomes true only for the exact string "0". Any other value, such as
            // "1", leads to the success page after payment, and a null isRecharge throws.
            isRechargePay = isRecharge.equals("0");
            Pay(JsonPayBean, 0);
        }
    }

    //---------------------------------------微信支付------------------------------------------


    @JavascriptInterface
    public void VTWXPay(String JsonPayBean) {
        if (!TextUtils.isEmpty(JsonPayBean)) {
            isRechargePay = false;
            Pay(JsonPayBean, 1);
        }
    }

    @JavascriptInterface
    public void VTWXPay(String JsonPayBean, String isRecharge) {
        if (!TextUtils.isEmpty(JsonPayBean)) {

            isRechargePay = isRecharge.equals("0");
            Pay(JsonPayBean, 1);
        }
    }

    /**
     * 协议 点击同意
     */
    @JavascriptInterface
    public void VTChooseAgreementYES() {
        // The agreement answer is posted only when a tag was passed in, but the page closes either
        // way.
        if (!(TextUtils.isEmpty(mTage))) {
            EventBus.getDefault().postSticky(new MessageEvents("VTChooseAgreementYES", mTage));
        }
        goBack();
    }

    /**
     * 协议 点击不同意
     */
    @JavascriptInterface
    public void VTChooseAgreementNO() {
        if (!(TextUtils.isEmpty(mTage))) {
            EventBus.getDefault().postSticky(new MessageEvents("VTChooseAgreementNO", mTage));
        }
        goBack();
    }

    //点击查看完整订单接口的
    @JavascriptInterface
    public void goOrderView() {
        // Each of these navigation bridges posts one sticky event for another screen and then
        // closes this fragment.
        EventBus.getDefault().postSticky(new MessageEvents("go_checkorder"));
        goBack();
    }

    //点击去往服务界面
    @JavascriptInterface
    public void goServerView() {
        EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment"));
        goBack();
    }

    /**
     * 延迟0.1秒关闭界面，让js执行完关闭这个界面
     */
    private void goBack() {
        // closePage is scheduled 100 ms later on the UI thread rather than called directly. This
        // lets the bridge call return to the page first.
        BaseApplicaiton.getBaseApplicaiton().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                closePage();
            }
        }, 100);
    }

    private void Pay(String jsonpayBean, int wx_z) {
        // The JSON must map onto PayBean. Its order id is stored for the success page before
        // PayUtils starts the order.
        PayBean payBean = GsonUtils.gsonFrom(jsonpayBean, PayBean.class);
        mOrderId = payBean.getOrderId();
        new PayUtils().getPayOrder(getContext(), getActivity(), payBean, wx_z);
    }

    //跳转原生主页或服务界面
    @JavascriptInterface
    public void goSkipTarget(String target) {
        // Only "atj" and "zfw" post an event; any other target just closes the page.
        if (target.equals("atj")) {
            EventBus.getDefault().postSticky(new MessageEvents("go_Home"));
        } else if (target.equals("zfw")) {
            EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment"));
        }
        goBack();
    }

    @JavascriptInterface
    public void goShare(String platform, String jsInfobean) {
        // The numeric argument selects the share form: 0 for "wx", 1 for "wxCircle", and 0 for
        // "qq" through onClickQQShare. Other platform strings share nothing.
        if (platform.equals("wx")) {
            //微信好友分享
            ShareUtils.onClickWXShare(getContext(), 0,
                    jsInfobean);
        } else if (platform.equals("wxCircle")) {
            //微信圈分享
            ShareUtils.onClickWXShare(getContext(), 1,
                    jsInfobean);
        } else if (platform.equals("qq")) {
            //QQ分享
            ShareUtils.onClickQQShare(getContext(), getActivity(), 0,
                    jsInfobean);
        }
        // closeShare runs on the page after every call, whatever the platform, and its result is
        // ignored.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript("javascript:closeShare()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }


        });

    }

    @Override
    public void setListener() {

    }

    private void setUrl() {
        webview.loadUrl(mUrl);
    }

    //js调用，进入内部界面
    @JavascriptInterface
    public void inTheAPP() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the web view and removes the EventBus registration made in onCreate.
        if (webview != null) {
            webview.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

}
