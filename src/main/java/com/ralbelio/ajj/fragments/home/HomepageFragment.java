/*
 * Runs the home tab. After the view is bound, initContent restores the saved city or starts
 * location, builds the category grid and fires three independent requests: banner pages,
 * first-level categories and the unread count. EventBus links it to other screens both ways.
 * Incoming events reload all or part of the page, and category taps, the more buttons and a
 * pending share link post sticky goFindServiceFragment events. mCityCode is the state these paths
 * share: location and city events replace it, and each category request sends it.
 */
package com.ralbelio.ajj.fragments.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ralbelio.ajj.MyApplication;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.AllCityBean;
import com.ralbelio.ajj.data.HomeIndexBean;
import com.ralbelio.ajj.data.HomeLooperBean;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.my.MeWebviewFragment;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.GlideUtils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.ajj.utils.LoginUtils;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：轮播图、一级服务分类、城市、消息
 */
public class HomepageFragment extends BaseFragment implements View.OnClickListener {
    //由HomepageFragment_ViewBinding绑定
    ConvenientBanner<HomeLooperBean.RowsBean> convenientBanner;
    TextView tv_Location;
    ImageView imgMessage;
    ImageView imgTwoRegister;
    ImageView imgTwoShop;
    RecyclerView recyclerViewContent;
    RelativeLayout relAddmore;
    RecyclerView recyclerViewTop;
    TextView tv_rxtj;
    TextView tv_addmore;
    TextView tv_more;
    TextView tvMessageNumber;
    ImageView img_home_bottom;
    ImageView imgPhone;
    LinearLayout lin_two;
    /**
     * Set by ButterKnife.bind in getContentView and released in onDestroyView, which nulls the
     * bound views.
     */
    Unbinder unbinder;

    /**
     * Area id sent as areaId with each category request. It is kept as an empty string rather than
     * null and is replaced by the saved code, a located city or a click_city event.
     */
    private String mCityCode = "";
    /**
     * Created in initContent; the category request's callback calls setData on it.
     */
    private TypeAdapter mTypeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setAddToCurrentFragment(false);
        // Registered here and unregistered in onDestroyView, so events reach this fragment between
        // creation and view teardown.
        EventBus.getDefault().register(this);
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_fragment_layout, null);
        // Binding fills the view fields above from this layout; the returned unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initHeader() {
        // The base header is hidden because the layout brings its own title bar, lin_home_title.
        header.setVisibility(View.GONE);
    }

    @Override
    public void initContent() {
        //标题栏位于透明状态栏之下
        View titleBar = contentView.findViewById(R.id.lin_home_title);
        // Top padding equals the status-bar height, so a 72 px status bar gives 72 px of padding;
        // the bottom padding is reset to 0.
        titleBar.setPadding(titleBar.getPaddingLeft(), (int) AppUtil.getStatusBarHeight(getContext()), titleBar.getPaddingRight(), 0);
        String cityName = LoginInfo.getInstance().getClickCityName();
        // With no saved city, the label reads 定位 until location finds a match.
        tv_Location.setText(TextUtils.isEmpty(cityName) ? "定位" : cityName);
        String cityCode = LoginInfo.getInstance().getClickCityCode();
        // A null saved code becomes empty so the request never sends null.
        mCityCode = cityCode == null ? "" : cityCode;
        // Location runs only when no city name has been saved yet; its result arrives later, after
        // the grid below exists.
        if (TextUtils.isEmpty(cityName)) {
            locate();
        }

        mTypeAdapter = new TypeAdapter();
        // Four categories per row.
        recyclerViewTop.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerViewTop.setAdapter(mTypeAdapter);
        refresh();
    }

    @Override
    public void setListener() {
        tv_Location.setOnClickListener(this);
        imgMessage.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        // tv_more and relAddmore share one case in onClick.
        relAddmore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择城市
            case R.id.tv_Location:
                // The city picker receives the saved name and code as mCity and mCityCode.
                BaseFragment fragment = (BaseFragment) FragmentFactory.getInstance().createFragment(CityFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("mCity", LoginInfo.getInstance().getClickCityName());
                bundle.putString("mCityCode", LoginInfo.getInstance().getClickCityCode());
                fragment.setArguments(bundle);
                replaceChildContainer(fragment, true);
                break;
            //我的消息
            case R.id.img_message:
                BaseFragment web = (BaseFragment) FragmentFactory.getInstance().createFragment(MeWebviewFragment.class);
                Bundle args = new Bundle();
                args.putString("url", Comments.ME_MESSAGE);
                web.setArguments(args);
                replaceChildContainer(web, true);
                break;
            //更多服务
            case R.id.tv_more:
            case R.id.rel_addmore:
                // Sticky, so a subscriber that registers later still gets it; unlike the category
                // tap and the share link, no typeId is attached here.
                EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment"));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents events) {
        // Every MessageEvents post reaches this method, so each needs a String tag. Events this
        // fragment posts itself, such as goFindServiceFragment, match no branch and are ignored.
        String tag = (String) events.getTag();
        // Home-tab clicks and logins reload the banner, categories and unread count.
        if (tag.equals("click_home") || tag.equals("login_success")) {
            refresh();
        } else if (tag.equals("click_message")) {
            getMessageSum();
        } else if (tag.equals("click_city")) {
            mCityCode = (String) events.getMessage();
            tv_Location.setText((String) events.getData());
            getTypes();
        }
    }

    /**
     * The three requests are independent: each callback touches its own view, so their order does
     * not matter.
     */
    private void refresh() {
        getBanner();
        getTypes();
        getMessageSum();
    }

    /**
     * 还没有选过城市时定位，按城市名查城市编码，保存并通知找服务页
     */
    private void locate() {
        // A new client is created on each call; setIsNeedAddress below is what lets
        // location.getCity() return a name to match.
        LocationClient client = new LocationClient(getContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                // Each location fix fetches the full city list.
                OkGoUtils.getInstance().postBean(HomepageFragment.this, Comments.HOME_ALL_CITY, new RequestParam(), new JsonCallback<LzyResponse<List<AllCityBean>>>() {
                    @Override
                    public void onSuccess(LzyResponse<List<AllCityBean>> response, boolean isCache) {
                        for (AllCityBean city : response.data) {
                            // Names must match exactly. A located city whose name differs by any
                            // character from the list entry is not picked, and the label stays 定位.
                            // A null city name matches nothing.
                            if (city.getName().equals(location.getCity())) {
                                // On a match the city is saved, shown and used to reload
                                // categories, and its id is posted sticky as city_location_success
                                // for the find-service page.
                                LoginInfo.getInstance().setClickCityName(city.getName());
                                LoginInfo.getInstance().setClickCityCode(city.getId());
                                mCityCode = city.getId();
                                tv_Location.setText(city.getName());
                                getTypes();
                                EventBus.getDefault().postSticky(new MessageEvents("city_location_success", city.getId()));
                            }
                        }
                    }

                    @Override
                    public void onError(LzyResponse response) {

                    }
                });
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        // Starting is asynchronous; the listener above receives the result later.
        client.start();
    }

    /**
     * 轮播图
     */
    private void getBanner() {
        RequestParam params = new RequestParam();
        params.putStr("status", "0");
        params.putStr("AD_LOCATION", "0");
        params.putStr("adType", "banner");
        OkGoUtils.getInstance().postBean(this, Comments.HOME_LOOPER, params, new JsonCallback<LzyResponse<HomeLooperBean>>() {
            @Override
            public void onSuccess(LzyResponse<HomeLooperBean> response, boolean isCache) {
                // The response can arrive after onDestroyView has unbound the views, leaving
                // convenientBanner null; a null body or row list also leaves the banner unchanged.
                if (convenientBanner == null || response.data == null || response.data.getRows() == null) {
                    return;
                }
                // Each page is a centre-cropped ImageView loading BASE_URL plus adPic, and the
                // banner advances every 3000 ms until onDestroyView stops it.
                convenientBanner.setPages(new ConvenientBanner.Holder<HomeLooperBean.RowsBean>() {
                    @Override
                    public View createView(Context context) {
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        return imageView;
                    }

                    @Override
                    public void bind(View view, int position, HomeLooperBean.RowsBean item) {
                        GlideUtils.intoDefault(getContext(), Comments.BASE_URL + item.getAdPic(), (ImageView) view);
                    }
                }, response.data.getRows()).startTurning(3000);
            }

            @Override
            public void onError(LzyResponse response) {

            }
        });
    }

    /**
     * 一级服务分类
     */
    private void getTypes() {
        RequestParam param = new RequestParam();
        // Sends an empty areaId when no city is known.
        param.putStr("areaId", mCityCode);
        param.putStr("typeParentId", "0");
        OkGoUtils.getInstance().postBean(this, Comments.HOME_INDEXTYPE, param, new JsonCallback<LzyResponse<List<HomeIndexBean>>>() {
            @Override
            public void onSuccess(LzyResponse<List<HomeIndexBean>> response, boolean isCache) {
                // setData copies the list and treats null as empty, so a body without data clears
                // the grid.
                mTypeAdapter.setData(response.data);
            }

            @Override
            public void onError(LzyResponse response) {

            }
        });
    }

    /**
     * 未读消息数量，与我的页面相同：0或空不显示，100起显示99+
     */
    private void getMessageSum() {
        // Logged-out users get no request; the badge is simply hidden.
        if (LoginUtils.getInstance().isNotLogin()) {
            tvMessageNumber.setVisibility(View.GONE);
            return;
        }
        RequestParam param = new RequestParam();
        param.putStr("sysType", "Hom");
        OkGoUtils.getInstance().postBean(this, Comments.ME_MESSAGE_SUM, param, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, boolean isCache) {
                // Cached replies are ignored so the badge shows only a fresh count; a null view
                // means the fragment's views were already unbound.
                if (!isCache && tvMessageNumber != null) {
                    String data = response.data;
                    if (!TextUtils.isEmpty(data) && !data.equals("0")) {
                        tvMessageNumber.setVisibility(View.VISIBLE);
                        // Example: 37 shows 37, while 100 or 150 shows 99+.
                        tvMessageNumber.setText(Integer.parseInt(data) < 100 ? data : "99+");
                    } else {
                        tvMessageNumber.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(LzyResponse response) {

            }
        });
    }

    /**
     * 分享链接带来的服务类型，与点击分类一样交给找服务页，只交一次
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sticky, so the find-service page gets the typeId even if it subscribes later; clearing
        // the static field stops later resumes from posting it again.
        if (!TextUtils.isEmpty(MyApplication.isShareGo)) {
            EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment", MyApplication.isShareGo));
            MyApplication.isShareGo = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the banner must come before unbind, which nulls convenientBanner.
        convenientBanner.stopTurning();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 一级分类，点击后切换到找服务并选中该分类
     */
    private class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Owned by the adapter: setData copies into it, so later changes to the caller's list do
         * not reach the grid.
         */
        private final List<HomeIndexBean> mData = new ArrayList<>();

        void setData(List<HomeIndexBean> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_type_layout, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; views
            // are looked up by id on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // final so the click listener captures this row's bean rather than a recycled
            // position.
            final HomeIndexBean bean = mData.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_type_name)).setText(bean.getTypeName());
            GlideUtils.intoDefault(getContext(), Comments.BASE_URL + bean.getTypeImg(),
                    (ImageView) holder.itemView.findViewById(R.id.img_type));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the same sticky event as the more buttons, but with this category's
                    // typeId as message.
                    EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment", bean.getTypeId()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
