/*
 * Hosts a web payment page and lets that page start native payments. initContent enables
 * JavaScript, loads the pay page under Comments.BASE_URL and exposes this fragment to the page as
 * the object "js". The page calls zhifubaoPay or VTWXPay with a JSON order, and each hands it to
 * payFromPage with type 0 or 1. That method checks on the WebView's thread that the pay page is
 * still the one shown, then parses the JSON into a PayBean and passes it to PayUtils.getPayOrder.
 */
package com.ralbelio.ajj.fragments.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.PayBean;
import com.ralbelio.ajj.network.GsonUtils;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.PayUtils;
import com.ralbelio.base.ui.fragments.BaseFragment;

public class AliPayFragment extends BaseFragment {
    @BindView(R.id.webview)
    WebView webview;
    Unbinder unbinder;

    private int SDK_PAY_FLAG = 10;


    @Override
    public void findViews() {

    }

    @Override
    public View getContentView() {
        // ButterKnife fills webview from the inflated view; the returned Unbinder is kept so
        // onDestroyView can release the binding.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.alipay_fragment_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initHeader() {
        header.setVisibility(View.GONE);
    }

    @Override
    public void initContent() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支付页面（0为支付宝，1为微信支付）
        webview.loadUrl(Comments.BASE_URL+"/household/test/pay.html");
        //注册供页面调用的支付接口
        webview.addJavascriptInterface(this, "js");
    }

    @Override
    public void setListener() {

    }

    @JavascriptInterface
    public void zhifubaoPay(String json) {
       // Null or empty JSON is dropped, so no payment starts for it.
       if (!TextUtils.isEmpty(json)){
           payFromPage(json, 0);
       }

    }

    @JavascriptInterface
    public void VTWXPay(String json) {
        if (!TextUtils.isEmpty(json)){
            payFromPage(json, 1);
        }

    }

    //只接受由支付页面发起的支付请求
    private void payFromPage(String json, int type) {
        final WebView view = webview;
        // webview is null once the binding has been released, so calls that arrive after
        // onDestroyView do nothing.
        if (view == null) {
            return;
        }
        // Methods marked @JavascriptInterface are called on a WebView background thread, but
        // getUrl must run on the UI thread, so the check and the payment are posted to the view.
        view.post(new Runnable() {
            @Override
            public void run() {
                String url = view.getUrl();
                // Only requests made while the pay page is loaded go through; if the WebView has
                // navigated elsewhere, the call is ignored.
                if (url != null && url.startsWith(Comments.BASE_URL + "/household/test/pay.html")) {
                    PayBean payBean = GsonUtils.gsonFrom(json, PayBean.class);
                    Pay(payBean, type);
                }
            }
        });
    }


    private void Pay(PayBean bean, int type) {
        PayUtils utils = new PayUtils();
        utils.getPayOrder(getContext(), getActivity(), bean, type);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets webview back to null, which is what the null check in payFromPage relies on.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
