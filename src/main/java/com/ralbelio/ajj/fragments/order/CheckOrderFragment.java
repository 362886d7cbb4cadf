/*
 * Shows the order page in a web view and connects it to the app through a JavaScript bridge named
 * "js". initData configures the view, loads the URL and installs the page and chrome clients, but
 * only when a user is logged in. The EventBus subscription registered in onCreate lets login,
 * payment and refresh events re-run setup or reload the page. For a payment, the page calls a pay
 * method, Pay stores the order id and starts PayUtils, and a later "pay_success" event drives
 * orderPaySuccess. File-chooser callbacks are kept in fields until onActivityResult or onResume
 * answers them.
 */
package com.ralbelio.ajj.fragments.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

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
import com.ralbelio.ajj.fragments.my.MeWebviewFragment;
import com.ralbelio.ajj.network.GsonUtils;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.CookieUtils;
import com.ralbelio.ajj.utils.DensityUtils;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.ajj.utils.PayUtils;
import com.ralbelio.ajj.utils.ShareUtils;
import com.ralbelio.ajj.view.MyWebView;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckOrderFragment extends BaseFragment {
    /**
     * Assigned in findViews from the inflated layout and null before that. Most bridge methods
     * reach it through post.
     */
    MyWebView webview;
   private String TAG="555";
    private String mOrderId;
    private View inflate;
    /**
     * Decides in orderPaySuccess whether to refresh the wallet inside the page or open a success
     * page.
     */
    private boolean isRechargePay;//是否是钱包充值支付
    /**
     * Last finished page URL. It is read by the back helpers and by judgeLogin when clearing
     * cookies.
     */
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setAddToCurrentFragment(false);
        // Registered here and unregistered in onDestroy, so events arrive for the whole fragment
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the web history and reports the press as consumed. Only on the first
        // page does it return false.
        if (webview.canGoBack()){
            webview.goBack();
            return  true;
        }else {
         return false;
        }
    }

    @Override
    public void setListener() {


    }

    @Override
    public View getContentView() {
         inflate = LayoutInflater.from(getContext()).inflate(R.layout.web_layout, null);
        return inflate;

    }

    @Override
    public void findViews() {
        webview = (MyWebView) inflate.findViewById(R.id.webview);
    }

    @Override
    public void initHeader() {
           header.setVisibility(View.GONE);
    }

    @Override
    public void initContent() {
        initData();
    }

    /**
     * Called again on "login_success", so a user who logs in later still gets the page.
     */
    private void initData() {
        //如果用户没有登录不加载H5
        if (LoginUtils.getInstance().isNotLogin()) {
            return;
        }
        WebSettings webSettings = webview.getSettings();

        // 让JavaScript可用
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP resources, on API 21 and above.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //开启AppCache缓存
        webSettings.setAppCacheEnabled(true);

        webSettings.setDomStorageEnabled(true);

        //开启地理定位
        webSettings.setGeolocationEnabled(true);

        //按概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);

        //缓存大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        //允许缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The app cache lives under the app-private "cache" directory.
        webSettings.setAppCachePath(getActivity().getDir("cache", Context.MODE_PRIVATE).getPath());

        //不允许file协议的页面访问其它来源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        //加载web资源
        setUrl();

        //给JS提供接口
        webview.addJavascriptInterface(this, "js");

        //拦截网页里url（换成自己的页面）里面的内容
        webview.setWebViewClient(new WebViewClient() {
            //拦截点击跳往其它页面
            //android 版本不一，使用不同的方法进行拦截
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link is handed to MeWebviewFragment.loadUrl. The method returns true, so
                // this view never navigates to a clicked link itself. From API 21, any URL
                // containing "tel:" opens the dialer instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    MeWebviewFragment.loadUrl(CheckOrderFragment.this, view, request.getUrl());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (url.contains("tel:")) {
                        Intent intent = new Intent(
                                Intent.ACTION_DIAL, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                    MeWebviewFragment.loadUrl(CheckOrderFragment.this, view, request.getUrl());
                }
                return true;
            }


            @Override
            public void onReceivedSslError(WebView webView, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, SslError sslError) {
                // Any certificate error cancels the load rather than continuing.
                if (null != handler) { handler.cancel(); }
            }

            //页面加载完成后,记录地址并发送事件
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The "two_h5" event is posted on every finished page. The wallet event is added
                // only when the URL contains WALLET_PAY_SUCCRESS.
                mUrl = url;
                if (url.contains(Comments.WALLET_PAY_SUCCRESS)){//钱包充值成功，刷新钱包页面
                    EventBus.getDefault().postSticky(new MessageEvents("wallet_pay_success"));
                }
                EventBus.getDefault().postSticky(new MessageEvents("two_h5", webview, true));
                super.onPageFinished(webView, url);
            }
        });


        setWebChrome();
    }
/**
 * Callback from the single-URI chooser path. It is cleared once answered so it is never answered
 * twice.
 */
private ValueCallback<Uri> mUploadMessage;
    @Override
    public void onResume() {
        super.onResume();
        // A chooser still pending when the fragment resumes is answered with null, so the page
        // does not keep waiting.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents messageEvents) {
        // Tags are compared by string. "login_success" re-runs setup, "pay_success" may finish a
        // payment, and the two order tags reload the page.
        String msg = (String) messageEvents.getTag();
        if (msg.equals("login_success")) {
            initData();
        }
       else if (msg.equals("pay_success")) {
             // Uses the mOrderId stored by the latest Pay call, so the success URL ends with that
             // order id.
             if (MyApplication.isPayTYpe){
                 orderPaySuccess(Comments.PAY_SUCCRESS+mOrderId);
             }
    }else  if (msg.equals("Click_checkOrder")) {
            //刷新订单页面
            webview.reload();
        }else   if (msg.equals("go_checkorder")) {
            webview.reload();
        }

    }


    /**
     * For a wallet recharge, this calls the page's initWallet() with an ignored result. Otherwise
     * it reloads the order page and opens MeWebviewFragment with url in its "url" argument.
     */
    private void orderPaySuccess(String url) {
        if (isRechargePay) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.evaluateJavascript("javascript:initWallet()", new com.tencent.smtt.sdk.ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            });

        } else {
            webview.reload();
            //支付成功，时刷新支付页面
            BaseFragment webviewFragment = (BaseFragment) FragmentFactory.getInstance().createFragment(MeWebviewFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webviewFragment.setArguments(bundle);
            replaceChildContainer(webviewFragment, true);
        }
    }

    private void setUrl() {
        // Same login guard as initData, since this is also the only place the page URL is loaded.
        if (LoginUtils.getInstance().isNotLogin()) {
            return;
        }
        //状态栏高度
        float barheight = AppUtil.getStatusBarHeight(getContext());
        //换算成dp
        float barHeight = DensityUtils.pxdp(getContext(), barheight);
        // barHeight is a float, so the query reads like "?_barh_=24.0" rather than "?_barh_=24".
        webview.loadUrl(Comments.CHECK_ORDER + "?_barh_=" + barHeight);

    }
    //开放给JS 的接口一定要添加 JavascriptInterface 注解
    @android.webkit.JavascriptInterface
    public void viewGoBack() {
        // Bridge calls touch the view only inside post, which runs the work on the view's thread.
        webview.post(new Runnable() {
            @Override
            public void run() {
                // On the wallet-success or wallet page this steps back once, and then again if
                // history remains, so up to two steps in total.
                if (mUrl != null && (mUrl.contains(Comments.WALLET_PAY_SUCCRESS) || mUrl.contains(Comments.ME_WALLET))) {
                    webview.goBack();
                }
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });

    }

    @android.webkit.JavascriptInterface
    public void inTheAPP() {
        //app内部使用
    }

    @android.webkit.JavascriptInterface
    public void goBackRootView() {
        webview.post(new Runnable() {
            @Override
            public void run() {
                if (mUrl != null && (mUrl.contains(Comments.WALLET_PAY_SUCCRESS) || mUrl.contains(Comments.ME_WALLET))) {
                    webview.goBack();
                }
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });

    }

    @android.webkit.JavascriptInterface
    public void goOrderView() {
        // Steps back one page when possible, then reloads whichever page is current.
        webview.post(new Runnable() {
            @Override
            public void run() {
                if (webview.canGoBack()) {
                    webview.goBack();
                }
                webview.reload();
            }
        });
    }

    //去服务页面
    @android.webkit.JavascriptInterface
    public void goServerView() {
        webview.post(new Runnable() {
            @Override
            public void run() {
                if (webview.canGoBack()) {
                    webview.goBack();
                }
            }
        });
        // These events are posted right away, before the queued goBack runs.
        EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment"));
        EventBus.getDefault().postSticky(new MessageEvents("show_bar"));


    }

    //判断是否登录超时是否调用
    @android.webkit.JavascriptInterface
    public void judgeLogin() {
        // Runs once while the flag is false. It stops loading, clears cookies for mUrl and then
        // all cookies, and sets the flag so later calls skip this while it stays true.
        if (!MyApplication.isFirstOverSession) {
            if (webview != null) {
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.stopLoading();
                    }
                });
            }
            //清除cookie
            CookieUtils.removeCookie(mUrl);
            CookieUtils.removeAllCookie();
            LoginUtils.getInstance().getTime(0, getContext());
            MyApplication.isFirstOverSession = true;
        }
    }


    @android.webkit.JavascriptInterface
    public void hideNavigationBar(int hide) {
        //底部导航栏隐藏
        if (hide == 0) {
            //hide
            EventBus.getDefault().postSticky(new MessageEvents("hide_bar"));

        } else if (hide == 1) {
            //show
            EventBus.getDefault().postSticky(new MessageEvents("show_bar"));

        }

    }

    @android.webkit.JavascriptInterface
    public void zhifubaoPay(String payOrder) {//支付宝支付
        if (!TextUtils.isEmpty(payOrder)) {
            // The one-argument forms always clear the recharge flag. The two-argument forms set it
            // only when isRecharge is "0".
            isRechargePay = false;
            // payType 0 is passed by zhifubaoPay, and VTWXPay passes 1.
            Pay(payOrder, 0);
        }
    }

    @android.webkit.JavascriptInterface
    public void zhifubaoPay(String payOrder, String isRecharge) {
        if (!TextUtils.isEmpty(payOrder)) {
            isRechargePay = isRecharge.equals("0");//钱包充值
            Pay(payOrder, 0);
        }
    }

    @android.webkit.JavascriptInterface
    public void VTWXPay(String payOrder) {//微信支付
        if (!TextUtils.isEmpty(payOrder)) {
            isRechargePay = false;
            Pay(payOrder, 1);
        }
    }

    @android.webkit.JavascriptInterface
    public void VTWXPay(String payOrder, String isRecharge) {
        if (!TextUtils.isEmpty(payOrder)) {
            //钱包充值
            isRechargePay = isRecharge.equals("0");
            Pay(payOrder, 1);
        }
    }

    private void Pay(String payOrder, int payType) {
        // payOrder is JSON for PayBean. Its order id is kept so the later "pay_success" event can
        // build the success URL.
        PayBean payBean = GsonUtils.gsonFrom(payOrder, PayBean.class);
        mOrderId = payBean.getOrderId();
        new PayUtils().getPayOrder(getContext(), getActivity(), payBean, payType);//0支付宝支付
    }

    @android.webkit.JavascriptInterface
    public void goSkipTarget(String payTarget) {
        //跳转到指定目标
        if (payTarget.equals("atj")) {
            //首页
            EventBus.getDefault().postSticky(new MessageEvents("go_Home"));
        } else if (payTarget.equals("zfw")) {
            //找服务
            EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment"));
        }

    }


    @android.webkit.JavascriptInterface
    public void goShare(String sharePlatform, String content) {
        //分享
        if (sharePlatform.equals("wx")) {
            //微信
            ShareUtils.onClickWXShare(getContext(), 0, content);
        } else if (sharePlatform.equals("wxCircle")) {
            ShareUtils.onClickWXShare(getContext(), 1, content);
            //微信朋友圈
        } else if (sharePlatform.equals("qq")) {
            //qq
            ShareUtils.onClickQQShare(getContext(), getActivity(), 0, content);
        }
        // closeShare() runs in the page after every call, even for an unrecognised platform.
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.evaluateJavascript("javascript:closeShare()", new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });

    }

    public void setWebChrome() {
        //设置网页信息回调(包括打开内部相册)
        webview.setWebChromeClient(new WebChromeClient() {

            //选择图片
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A previous pending callback is answered with null before it is replaced, so it
                // is not left unanswered.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                startActivityForResult(intent, REQUEST_SELECT_FILE);
                return true;
            }


        });
    }

    /**
     * These request codes tell onActivityResult which of the two callbacks to answer.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int REQUEST_SELECT_FILE = 100;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null)
                return;
            //取消选择时没有返回数据
            Uri result = intent == null ? null : intent.getData();
            Log.i("tag", "图片数据:"+result);
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }else if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            // parseResult also receives resultCode, so a cancelled result yields null for the
            // page.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    public ValueCallback<Uri[]> uploadMessage;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // Destroys the view before unregistering from EventBus.
            webview.destroy();
        }
        EventBus.getDefault().unregister(this);

    }
}
