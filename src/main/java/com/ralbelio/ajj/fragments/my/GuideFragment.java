/*
 * Shows a two-page onboarding banner and then swaps the activity's main container over to
 * MainActivityFragment. The banner is configured in initContent, and three triggers lead to the
 * same swap through startMainActivity and replaceContentView: the skip button, the end of the
 * countdown, and a tap on the last page. Completing the swap also clears the first-login flag in
 * LoginInfo.
 */
package com.ralbelio.ajj.fragments.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.transform.DepthTransformer;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.fragments.MainActivityFragment;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.ui.widget.banner.SimpleGuideBanner;

import java.util.ArrayList;

/**
 * app用户使用引导页
 */
public class GuideFragment extends BaseFragment{

    SimpleGuideBanner sgb;

    private FragmentTransaction transaction;
    private Fragment newFragment;//  MainActivityFragment

    // 获取用户引导页列表
    public static ArrayList<Integer> getUserGuides() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.yindaoye1);
        list.add(R.drawable.yindaoye2);
        return list;
    }

    public GuideFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the base class builds the content view.
        setAddToCurrentFragment(false);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_guide, null);
    }

    @Override
    public void findViews() {
        sgb = (SimpleGuideBanner) contentView.findViewById(R.id.sgb);
    }

    @Override
    public void initHeader() {
        header.setVisibility(View.GONE);
    }

    @Override
    public void initContent() {
        setWindowBackgound();
        contentView.setBackgroundColor(ContextCompat.getColor(mContext, com.ralbelio.base.R.color.common_bg_color));
        // Both indicator colours are transparent, so the page dots take their size and spacing but
        // stay invisible.
        sgb.setIndicatorWidth(6.0F)
                .setIndicatorHeight(6.0F)
                .setIndicatorGap(12.0F)
                .setIndicatorCornerRadius(3.5F)
                .setSelectAnimClass(ZoomInEnter.class)
                .setTransformerClass(DepthTransformer.class)
                .barPadding(0,10,0,10)
                .setIndicatorUnselectColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                .setIndicatorSelectColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                .setSource(getUserGuides()).startScroll();
        // 倒计时跳过
        sgb.setOnJumpClickL(new SimpleGuideBanner.OnJumpClickL() {
            @Override public void onJumpClick() {
                startMainActivity();
            }

            @Override
            public void onCountDownEnd() {
                startMainActivity();
            }
        });

        // 最后一张点击事件
        sgb.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override public void onItemClick(int position) {
                // With two images, index 1 is the last page; taps on the first page are ignored.
                if (position == 1) {
                    startMainActivity();
                }
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    // 启动主界面
    private synchronized void startMainActivity() {
        replaceContentView();
    }

    private void replaceContentView() {
        // A new MainActivityFragment replaces whatever is in main_container, including this guide.
        newFragment = FragmentFactory.getInstance().createFragment(MainActivityFragment.class);
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, newFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, where commit would throw; the transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
        // The flag is cleared right after the commit is scheduled, so it is set to false whichever
        // of the three triggers started the switch.
        LoginInfo.getInstance().setLoginFirst(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
