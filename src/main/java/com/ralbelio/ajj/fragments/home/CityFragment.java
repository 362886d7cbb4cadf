/*
 * Lets the user pick a city from a CityPicker dialog, optionally locating the current city first.
 * initContent takes the starting city name and code from the arguments and opens the picker. A
 * pick posts a sticky "click_city" event and stores the city in LoginInfo. A locate request starts
 * Baidu location, whose callback looks the city name up in the server's city list to fill
 * mCityCode and then sets mCity. A Handler polls mCity and reports the city to the picker once it
 * is set, or reports failure if the city-list request fails first.
 */
package com.ralbelio.ajj.fragments.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.AllCityBean;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityFragment extends BaseFragment {
    private CityPicker mCityPicker;
    private Handler handler;
    private Runnable mRunable;
    private LocationClient mLocationClient;
    private MyLocationListener myListener = new MyLocationListener();
    private String mCity;
    private String mCityCode;

    @Override
    public void findViews() {

    }

    @Override
    public View getContentView() {
        // Returns no view; the fragment's content is the picker dialog that initContent shows.
        return null;
    }

    @Override
    public void initHeader() {
        header.setVisibility(View.VISIBLE);

    }

    @Override
    public void initContent() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCity = arguments.getString("mCity");
            mCityCode = arguments.getString("mCityCode");
        }
        Log.i(TAG, "onReceiveLocation: mCityCode=" + mCityCode);
        goSelectCity();
    }

    @Override
    public void setListener() {

    }

    private void goSelectCity() {
        // The picker is created once and reused if goSelectCity runs again.
        if (mCityPicker == null) {
            mCityPicker = CityPicker.from(this);
        }
        mCityPicker.enableAnimation(false) //不启用动画效果
                .setAnimationStyle(R.style.CustomAnim) //设置自定义动画
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City city) {
                        //通过事件发送选择的城市
                        EventBus.getDefault().postSticky(new MessageEvents("click_city", city.getCode(),city.getName()));
                        LoginInfo.getInstance().setClickCityName(city.getName());
                        LoginInfo.getInstance().setClickCityCode(city.getCode());
                        closePage();
                    }

                    @Override
                    public void onCancel() {
                        closePage();
                    }

                    //定位城市
                    @Override
                    public void onLocate() {
                        // Clearing mCity makes the poll below wait for a fresh location result
                        // instead of reporting the city passed in the arguments.
                        mCity = null;
                        getLocationCity();
                        // Drops any poll left from an earlier locate tap so only one runs at a
                        // time.
                        if (handler != null) {
                            handler.removeCallbacks(mRunable);
                        }
                        handler = new Handler();
                        mRunable = new Runnable() {
                            @Override
                            public void run() {
                                // The first check runs 100 ms after the tap, then one every second
                                // until getCityData sets mCity; a name arriving between the first
                                // and second checks is reported about 1.1 s after the tap.
                                if (!TextUtils.isEmpty(mCity)) {
                                    //132：定位成功
                                    mCityPicker.locateComplete(new LocatedCity(mCity, "", mCityCode), 132);
                                } else {
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        };
                        handler.postDelayed(mRunable, 100);
                    }
                }).show();

    }

    private void getLocationCity() {
        // Each locate tap builds a new client and registers the same listener instance on it.
        mLocationClient = new LocationClient(getContext());
        mLocationClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//设置需要地址信息
        option.setNeedNewVersionRgc(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 定位回调监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            mLocationClient.stop();
            getCityData(location.getCity());
        }
    }

    //通过城市名查找城市编码
    public void getCityData(String cityName) {
        RequestParam param = new RequestParam();
        OkGoUtils.getInstance().postCacheBean(1, this, Comments.HOME_ALL_CITY, param, new JsonCallback<LzyResponse<List<AllCityBean>>>() {
            @Override
            public void onSuccess(LzyResponse<List<AllCityBean>> response, boolean fromCache) {
                ArrayList<String> cityNames = new ArrayList<>();
                List<AllCityBean> data = response.data;
                for (int i = 0; i < data.size(); i++) {
                    cityNames.add(data.get(i).getName());
                }
                // cityNames holds names in the same order as data, so the index from indexOf
                // points at the matching bean; with duplicate names the first one wins.
                if (cityNames.contains(cityName)) {
                    int index = cityNames.indexOf(cityName);
                    AllCityBean allCityBean = data.get(index);
                    mCityCode = allCityBean.getId();
                }
                // mCity is set even when the name has no match, which ends the poll; mCityCode
                // then keeps its earlier value, such as the one from the arguments.
                mCity = cityName;
            }

            @Override
            public void onError(LzyResponse response) {
                // Failure is reported only if no city name has arrived yet; removing the poll
                // keeps it from later overriding the 321 result.
                if (TextUtils.isEmpty(mCity)) {
                    handler.removeCallbacks(mRunable);
                    //321：定位失败
                    mCityPicker.locateComplete(new LocatedCity(cityName, "", mCityCode), 321);
                }
            }
        });
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending poll so no callback touches the picker after the fragment is gone.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
