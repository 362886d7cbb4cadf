/*
 * Hosts the app's single main screen. onCreate registers for EventBus events, finishes any earlier
 * instance held in mLauncherUI, clears WebView caches when the stored app version code changes,
 * starts an advert request and shows a splash image. A delayed runnable waits until MyApplication
 * reports it is resumed and then checks runtime permissions; either result of that check reaches
 * prepareNextFragment, which may show the advert for two seconds before initFragment puts the
 * guide or main fragment into main_container. Child pages sit on the back stack of
 * common_child_container, and a back-stack listener keeps mCurrentFChildFragment in step for back
 * handling and page refreshes.
 */
package com.ralbelio.ajj;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bugtags.library.Bugtags;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.sdk.CacheManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ralbelio.ajj.data.HomeLooperBean;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.MainActivityFragment;
import com.ralbelio.ajj.fragments.my.GuideFragment;
import com.ralbelio.ajj.fragments.my.LoginFragment;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.DeviceUtils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.ajj.utils.QQLoginUtils;
import com.ralbelio.ajj.view.MyWebView;
import com.ralbelio.base.helper.DataCleanManager;
import com.ralbelio.base.ui.VitoBaseActivity;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.update.UpdateService;
import com.ralbelio.base.utils.ToastShow;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends VitoBaseActivity implements BaseFragment.BackHandledInterface, GestureDetector.OnGestureListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "MainActivity";
    /** UI执行命令 */
    public static final String ACTION_MAIN_EXECUTE = "main_execute";
    public static final String EXTRA_EXE_TYPE = "TYPE";
    /** 主页 */
    public static MainActivity mLauncherUI;
    private static final int CHECK_GETSMS = 1001;

    /**
     * Set from the data of a "two_h5" event.
     */
    private boolean isNoOne;
    private MaterialDialog materialDialog;
    /**
     * Set before the settings page opens and cleared on the next onResume.
     */
    private boolean isGoSettingsBack = false;
    public UpdateService mService = null;
    /**
     * Becomes true once initFragment or autoLogin has put a fragment into main_container; until
     * then onBackPressed ignores the back key.
     */
    boolean mFragmentInited = false;
    boolean mIsLogin = false;
    private boolean mIsActivityDestroyed = false;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private Fragment newFragment;
    private BaseFragment mCurrentFChildFragment = null;//当前显示的fragment
    /**
     * Holds 0 or 1: goOut sets 1 on the first back press at the root, and a background thread
     * resets it to 0 two seconds later. It is volatile because that thread writes it while the UI
     * thread reads it.
     */
    private volatile int mBackKeyPressedTimes = 0;
    private boolean secreatMode = false;
    private FragmentTransaction transaction;
    private Handler handler;
    private boolean isExitLogin;
    /**
     * Web view from the last "two_h5" event; in pay mode onBackPressed asks its page whether it
     * may leave.
     */
    private MyWebView mWbView;
    /**
     * These four advert fields come from the first row of the advert response and stay null until
     * that request succeeds.
     */
    private String mAdPic;
    private String mAdId;
    private String mRichText;
    private String mJumpUrl;
    /**
     * Set when the advert is opened, so the delayed initFragment in prepareNextFragment is skipped
     * and onActivityResult builds the fragments instead.
     */
    private boolean isClickAdvert;//是否是点击广告
    /**
     * Becomes true only once the advert image is shown, so taps on the plain splash do nothing.
     */
    private boolean isCanClickAdvert;
    /**
     * Request code for AdvertActivity; any result under it triggers initFragment.
     */
    private int CLICK_ADVERT=100;
    private static final int REQUEST_CODE_PERMISSION = 1121;//授权
    private QQLoginUtils mQqLoginUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state means super.onCreate restores no fragments from the
        // earlier instance; initFragment builds them again later.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        //友盟
        PushAgent.getInstance(this).onAppStart();
        // Matched by unregister in onDestroy; events arrive in onMoonEvent.
        EventBus.getDefault().register(this);
        if (mLauncherUI != null) {
            mLauncherUI.finish();
        }
        mLauncherUI = this;
        detector = new GestureDetector(this,this);//实例化手势识别操作类
        deleatWebviewCache();
        if (!LoginUtils.getInstance().isNotLogin()) {
            LoginUtils.getInstance().getTime(4, this);
        }
        //获取广告
        getAdvert();

        addListener();
        showSplashInfo(R.drawable.login_bg, Color.parseColor("#F6F6F6"));

        // 检查权限
        Runnable mRunnable = new Runnable() {
            public void run() {
                // Polls once a second until MyApplication.isResume() is true, starting 2000 ms
                // after onCreate. For example, if it turns true at 3.5 s, the check runs at 4 s.
                if (MyApplication.isResume()) {
                    //开始检查权限
                    MainActivity.this.checkPermission();
                } else {
                    //等待
                    MyApplication.getAppContext().runOnUIThread(this, 1000L);
                }
            }
        };
        MyApplication.getAppContext().runOnUIThread(mRunnable, 2000L);
        // Sets only the status bar style.
        initHandler();
    }

    /**
     * 版本变化时清除webview缓存
     */
    private void deleatWebviewCache(){
        String version = LoginInfo.getInstance().getVersionCode();
        // The stored code is empty on the first run, so nothing is deleted then. It is overwritten
        // on every call, so the cache is cleared only once after each change of version code.
        if(!TextUtils.isEmpty(version) && !version.equals(DeviceUtils.getVerson(this))){
            File file = CacheManager.getCacheFileBaseDir();
            if (file != null&&file.exists() && file.isDirectory()) {
                // The children of the cache directory, with the contents of its subdirectories, are
                // deleted before the directory itself.
                for (File item : file.listFiles()) {
                    DataCleanManager.deleteContents(item);
                    item.delete();
                }
                file.delete();
            }
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        }
        LoginInfo.getInstance().setVersionCode(DeviceUtils.getVerson(this));
    }
    /**
     *获取广告
     */
    private void getAdvert() {
        RequestParam params = new RequestParam();
        params.putStr("status", "0");
        params.putStr("AD_LOCATION", "0");
        params.putStr("adType", "ad");
        // The rows are kept in fields, which prepareNextFragment and the splash click listener
        // read later.
        OkGoUtils.getInstance().postBean(this, Comments.HOME_LOOPER, params, new JsonCallback<LzyResponse<HomeLooperBean>>() {
            @Override
            public void onSuccess(LzyResponse<HomeLooperBean> response, boolean isCache) {
                List<HomeLooperBean.RowsBean> rowsBeans = response.data.getRows();
                // Only the first row is used. An empty list leaves the fields unchanged, and
                // errors are ignored, so the splash then shows no advert.
                if(rowsBeans.size()>0){
                    HomeLooperBean.RowsBean rowsBean = rowsBeans.get(0);
                    if(rowsBean!=null){
                        mAdPic = rowsBean.getAdPic();
                        mAdId = rowsBean.getAdId();
                        mRichText = rowsBean.getRichText();
                        mJumpUrl = rowsBean.getJumpUrl();
                    }
                }
            }

            @Override
            public void onError(LzyResponse response) {

            }
        });
    }
    /**
     * 监听
     */
    private void addListener() {
        FragmentManager fm = getSupportFragmentManager();

        onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.common_child_container);
                if (fragment == null) {
                    return;
                }
                // The top fragment counts as the main placeholder only when it is the one already
                // recorded and the back stack is empty. In that case mCurrentFChildFragment is
                // cleared and the main_container fragment refreshes; otherwise the top fragment
                // becomes current and refreshes itself.
                boolean isMainFragment = false;
                isMainFragment = mCurrentFChildFragment != null
                        && fragment == mCurrentFChildFragment
                        && getSupportFragmentManager().getBackStackEntryCount() == 0;
                // Any fragment in common_child_container that does not extend BaseFragment makes
                // this listener throw.
                if (!(fragment instanceof BaseFragment)) {
                    throw new UnsupportedOperationException("fragment必须继承自BaseFragment");
                } else {
                    if (isMainFragment) {
                        mCurrentFChildFragment = null;
                        Log.i(TAG, "currentFragment: 显示的为主占位Fragment");
                    } else {
                        mCurrentFChildFragment = (BaseFragment) fragment;
                        Log.i(TAG, "currentFragment:" + mCurrentFChildFragment.getClass().getSimpleName());
                    }
                }
                if (isMainFragment) {
                    BaseFragment mainFragment = (BaseFragment) (getSupportFragmentManager().findFragmentById(R.id.main_container));
                    if (mainFragment != null) {
                        mainFragment.refreashMainPage();
                    }
                } else {
                    ((BaseFragment) fragment).refreashPage();
                }
            }
        };
        fm.addOnBackStackChangedListener(onBackStackChangedListener);
        FragmentManager.FragmentLifecycleCallbacks mCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentActivityCreated(fm, f, savedInstanceState);
            }

            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                super.onFragmentStarted(fm, f);
                // Each start of a MainActivityFragment empties pendingUserId.
                if (MainActivityFragment.class.isInstance(f)) {
                    for (String userId : pendingUserId) {
                    }
                    pendingUserId.clear();
                }

            }

            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {

            }

        };

        // Passing false limits the callbacks to fragments held directly by this activity's
        // manager, leaving out nested child fragments.
        fm.registerFragmentLifecycleCallbacks(mCallbacks, false);
        //点击登录界面
        img_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isCanClickAdvert){
                    return;
                }
                if (TextUtils.isEmpty(mAdId)){
                    return;
                }
                if(!TextUtils.isEmpty(mJumpUrl)){
                    if(!mJumpUrl.contains("http")){
                        goAdvertActivity("https://"+mJumpUrl);
                    }else{
                        goAdvertActivity(mJumpUrl);
                    }
                }else if(!TextUtils.isEmpty(mRichText)){
                    goAdvertActivity(Comments.BASE_URL + mRichText);
                }
            }
        });
    }
    /**
     * 跳转到广告页面
     */
    private void goAdvertActivity(String url) {
        // The flag is set first so the delayed start queued by prepareNextFragment does nothing
        // when it fires. Starting for a result lets onActivityResult build the fragments once the
        // advert page closes.
        isClickAdvert = true;
        getBannerClick(mAdId);//获取点击
        Intent intent = new Intent(mLauncherUI, AdvertActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, CLICK_ADVERT);
    }
    /**
     * Reports a click on the given advert id; the reply and any error are ignored.
     */
    private void getBannerClick(String mAdId) {
        RequestParam params = new RequestParam();
        params.putStr("adId", mAdId);
        OkGoUtils.getInstance().postBean(this, Comments.UPDAD_CLICK, params, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean isCache) {

            }

            @Override
            public void onError(LzyResponse response) {

            }
        });
    }


    /**
     * Reached from checkPermission when all permissions are held, or from onPermissionsDenied.
     * With an advert picture, it shows the advert and after 2000 ms builds the fragments only if
     * the advert was not tapped; otherwise it builds them at once.
     */
    private void prepareNextFragment() {

        // 友盟统计变量
        if (!LoginUtils.getInstance().isNotLogin()) {
            // Tells Umeng analytics which user is signed in.
            MobclickAgent.onProfileSignIn(LoginInfo.getInstance().getUserId());
        }

        if(!TextUtils.isEmpty(mAdPic)){
            showSplashInfoAdvert(Comments.BASE_URL+mAdPic, R.drawable.login_bg, Color.parseColor("#F6F6F6"));
            isCanClickAdvert = true;
            //没点击
            Runnable initFragment = new Runnable() {
                @Override
                public void run() {
                    if(!isClickAdvert){
                        initFragment();
                    }
                }
            };
            MyApplication.getAppContext().runOnUIThread(initFragment, 2000);
        }else{
            //初始化
            initFragment();
        }


    }

    /**
     * 初始化
     */
    private void initFragment(){
        findViewById(R.id.fl_main_wrappper).setVisibility(View.VISIBLE);
        findViewById(R.id.common_child_container).setVisibility(View.VISIBLE);

        // Clearing first means a repeated call does not leave an old main fragment or child pages
        // behind.
        clearAllFragment();
        findViewById(R.id.fl_main_wrappper).setVisibility(View.VISIBLE);
        findViewById(R.id.common_child_container).setVisibility(View.VISIBLE);

        transaction = getSupportFragmentManager().beginTransaction();
        newFragment = null;

        // 1.闪屏中正常进入
        if (LoginInfo.getInstance().getLoginFirst()) {
            //首次进app
            newFragment = FragmentFactory.getInstance().createFragment(GuideFragment.class);
        } else {
            newFragment = FragmentFactory.getInstance().createFragment(MainActivityFragment.class);
        }
        // If the factory returns null, nothing is shown and mFragmentInited stays false, so back
        // presses keep being ignored.
        if (newFragment == null) {
            return;
        } else {
            replaceContentView(false);
            mFragmentInited = true;
        }
    }

    /**
     * 向main_container 容器中加入Fragment///判断是不是第一级
     *
     * @param isFirst
     */

    private void replaceContentView(boolean isFirst) {
        // Uses the newFragment set by the caller. With isFirst true, a MainActivityFragment is
        // added and any other fragment replaces; with false, it always replaces.
        // commitAllowingStateLoss lets the commit go through even after state has been saved, and
        // the splash is hidden once it is queued.
        transaction = getSupportFragmentManager().beginTransaction();
        //判断是不是第一级
        if (isFirst) {
            if (newFragment instanceof MainActivityFragment) {
                //添加
                transaction.add(R.id.main_container, newFragment);
            } else {
                transaction.replace(R.id.main_container, newFragment);
            }
        } else {
            transaction.replace(R.id.main_container, newFragment);
        }
        transaction.commitAllowingStateLoss();
        hideSplash();
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        Log.i(TAG, "执行自动登录---pre");
        // Shows MainActivityFragment through replaceContentView(true), which adds it instead of
        // replacing.
        newFragment = FragmentFactory.getInstance().createFragment(MainActivityFragment.class);
        replaceContentView(true);
        mFragmentInited = true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents events) {
        // Runs on the main thread. "exit_login" makes the next back press post a sticky
        // "exit_login_back" instead of leaving, and "two_h5" carries a boolean as data and the web
        // view as message. Other tags are ignored.
        String tag = (String) events.getTag();
        if (tag.equals("exit_login")) {//退出登录
            isExitLogin = true;
        } else if (tag.equals("two_h5")) {
            isNoOne = (boolean)events.getData();
            mWbView = (MyWebView) events.getMessage();
        }

    }

    @Override
    public void onBackPressed() {
        // Each check below ends the press when it applies, in this order: fragments not yet set
        // up, an external view being shown (it is removed), a pending logout (one sticky event,
        // then the flag is cleared), and in pay mode a web view whose page is asked first.
        if (!mFragmentInited) {
            return;
        }
        if (isShowExternelView()) {//判断是不是正在展示超链接
            removeMoreView();
            return;
        }

        if(isExitLogin){
            isExitLogin = false;
            EventBus.getDefault().postSticky(new MessageEvents("exit_login_back"));
            return;
        }
        /** h5判断退出*/
        if(MyApplication.isPayTYpe){
            if(mWbView!=null){
                mWbView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result of "0" lets the press go on to goOut; any other value
                        // leaves the back press to the page.
                        mWbView.evaluateJavascript("javascript:closeDiv()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                if (!s.equals("0")) {
                                    return;
                                }else{
                                    goOut();
                                }
                            }
                        });
                    }
                });
                return;
            }else {
                goOut();
            }
        } else {
            goOut();
        }
    }
    private void goOut(){
        // With an empty back stack, the first press shows the exit toast and a second press within
        // 2000 ms removes the main fragment and passes back to the base class. For example,
        // presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast twice.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            if (mBackKeyPressedTimes == 0) {
                mBackKeyPressedTimes = 1;
                ToastShow.toastShow(R.string.login_exit,Toast.LENGTH_SHORT);
                new Thread() {
                    @Override
                    public void run() {
                        //休眠一段时间
                        try {
                            sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            //2秒后重新赋值
                            mBackKeyPressedTimes = 0;
                        }
                    }
                }.start();
            } else if (mBackKeyPressedTimes == 1) {
                Fragment fr = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (fr != null && fr instanceof MainActivityFragment) {
                    getSupportFragmentManager().beginTransaction().remove(fr).commitAllowingStateLoss();
                }
                super.onBackPressed();

            } else {
                super.onBackPressed();
            }
        } else {
            // The current child page can take the press: if its onBackPressed returns true and no
            // external view is shown, nothing is popped. Otherwise the top entry is popped at
            // once, which fires the back-stack listener.
            if (mCurrentFChildFragment != null) {
                if (mCurrentFChildFragment.onBackPressed()) {
                    if (!isShowExternelView()) {//判断是不是正在展示超链接加载
                        return;
                    }
                }
            }
            Log.i(TAG, "CHILD_FRAGMENT_COUNT:" + getSupportFragmentManager().getBackStackEntryCount());
            getSupportFragmentManager().popBackStackImmediate();
        }

    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        // Called through BackHandledInterface to record the fragment that gets back presses.
        // mIsLogin is cleared for every fragment other than LoginFragment.
        this.mCurrentFChildFragment = selectedFragment;
        if (!(mCurrentFChildFragment instanceof LoginFragment)) {
            mIsLogin = false;
        }
    }

    public BaseFragment getCurrentFragment() {
        // Returns null while the main placeholder is showing.
        return mCurrentFChildFragment;
    }

    /**
     * 检查相关权限
     */
    private static final int RC_LOCATION_CONTACTS_PERM = 1010;

    private static final String[] permissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,//读取手机状态信息
            android.Manifest.permission.ACCESS_COARSE_LOCATION,//用来获取大概开位置
             android.Manifest.permission.ACCESS_FINE_LOCATION,//访问精准定位,
            android.Manifest.permission.CAMERA,
    };

    /**
     * EasyPermissions calls this again once the request under RC_LOCATION_CONTACTS_PERM is fully
     * granted. prepareNextFragment runs here when all six permissions are held; after a denial
     * onPermissionsDenied runs it, so the app starts without them.
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    private void checkPermission() {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            prepareNextFragment();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.contacts),
                    RC_LOCATION_CONTACTS_PERM, permissions);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions turns the system result into the granted or denied callbacks below and
        // re-runs the annotated checkPermission once all permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("test","类:MainActivity.方法:onPermissionsGranted.行:664:  ");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial of even one permission still starts the app.
        prepareNextFragment();
    }

    private void goToSettingPermission() {
        // Opens the system permission settings for this app; the flag is cleared on the next
        // onResume.
        isGoSettingsBack = true;
        AndPermission.with(this).runtime().setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                    }
                })
                .start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGoSettingsBack) {
            isGoSettingsBack = false;
        }
        MobclickAgent.onResume(this);
        if (!mFragmentInited) {
            mIsActivityDestroyed = false;
        }
        // getIntent still returns the launch intent here, because onNewIntent does not call
        // setIntent. A VIEW link's typeId is taken from that intent once: its action is then
        // cleared, so later resumes do not hand the link on again.
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            //uri获取指定参数值
            String typeId = uri.getQueryParameter("typeId");
            MyApplication.isShareGo = typeId;
            intent.setAction(null);
        }
        Bugtags.onResume(this);

    }

    //qq重写 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 11101 || requestCode ==10102){
            // Results for these two request codes go to the Tencent SDK with the listener made by
            // qqLogin, so qqLogin must have run first.
            Tencent.onActivityResultData(requestCode,resultCode,data,mQqLoginUtils.mIUiListener);

        }
        if(requestCode == CLICK_ADVERT){
            // Whatever the result code, returning from the advert page builds the fragments in
            // place of the skipped delayed start.
            initFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Lets Bugtags see every touch before normal dispatch.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
    }

    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener;

    /**
     * A fragment tagged "DeptContactFragment" that implements this interface gets the activity's
     * window focus changes forwarded.
     */
    public interface IOnFocusListenable {
        void onWindowFocusChanged(boolean hasFocus);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment df = getSupportFragmentManager().findFragmentByTag("DeptContactFragment");
        if (null != df && df instanceof IOnFocusListenable) {
            ((IOnFocusListenable) df).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * 清理所有frag, 直到主页
     */
    private void clearAllFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry right away. The main
        // fragment is then removed by a separate asynchronous commit.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fMain = fm.findFragmentById(R.id.main_container);
        if (null != fMain) {
            fm.beginTransaction().remove(fMain).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        String action = intent.getAction();
        // For a VIEW link delivered to the running instance, the typeId goes straight to
        // MyApplication.isShareGo, and the intent's action is left as it is.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            //uri获取指定参数值
            String typeId = uri.getQueryParameter("typeId");
            MyApplication.isShareGo = typeId;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the back-stack listener added in addListener and the EventBus registration made
        // in onCreate.
        this.getSupportFragmentManager().removeOnBackStackChangedListener(onBackStackChangedListener);
        if (localBroadcastManager != null && broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        MyApplication.getAppContext().clearWorkQueue();
        EventBus.getDefault().unregister(this);
        MyApplication.isFirstOverSession = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
        // Marks the state as not saved right after saving, so later fragment transactions are not
        // refused as coming after onSaveInstanceState.
        onStateNotSaved();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            // Fragment state is dropped here as in onCreate, so only fragments built by
            // initFragment exist.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Emptied each time a MainActivityFragment starts.
     */
    private List<String> pendingUserId = new CopyOnWriteArrayList<>();


    /**
     * Created in onCreate with this activity as its listener.
     */
    GestureDetector detector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 手指第一下触屏的时候会执行此方法
     *
     * @param e
     * @return
     */
    @Override
    public boolean onDown(MotionEvent e) {
        //返回True，则detector会监听这个事件的序列（ACTION_MOVE，ACTION_UP和ACTION_CANCEL）；
        // 如果返回False，则监听不到后续事件。
        return detector.onTouchEvent(e);
    }

    /**
     * 在用户手指触屏后的将近100ms，如果还没有后续事件，就会执行此方法。
     *
     * @param e
     */
    @Override
    public void onShowPress(MotionEvent e) {
        Log.i(TAG, "e:" + e.toString());
    }

    /**
     * 手指抬起时触发
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * 拖动。当按下，并拖动时，会连续触发此方法。
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i(TAG, "e1:\n" +
                "e2:" + e2.toString() +
                "\ndistanceX:" + distanceX +
                "\ndistanceY:" + distanceY);
        return false;
    }

    /**
     * 按下后，持续一段时间，并且没有松开，就会执行onLongPress方法
     *
     * @param e
     */
    @Override
    public void onLongPress(MotionEvent e) {

    }


    /**
     * 快速滑屏时会触发此方法, 快速滑屏: 拖动然后松手
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.i(TAG, "e1:" + e1.toString() +
                "\ne2：" + e2.toString() +
                "\nvelocityX:" + velocityX +
                "\nvelocityY:" + velocityY);

        return false;
    }

    private void initHandler() {
        Log.d(TAG, "initHandler");
        // Makes the status bar transparent with light icons while keeping it visible.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fullScreen(false)
                .statusBarDarkFont(false)
                .init();
    }

    public void qqLogin() {
        // Each call makes a new helper, and onActivityResult reads its mIUiListener for the QQ
        // login results.
        mQqLoginUtils = new QQLoginUtils();
        mQqLoginUtils.qqLogin(getApplicationContext(), this);
    }
}
