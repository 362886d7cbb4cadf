/*
 * Shows a two-pane service finder: the left list holds top-level categories for the current area.
 * The right pane shows the chosen category's children as a two-column grid, or, for two fixed
 * typeIds, a one-column third-level list. Every request posts the area code and a parent typeId.
 * The callbacks share mFirstdata, mFirstPosition and mAllList, and they drop answers for a
 * category that is no longer selected. Some taps on right-pane entries and on the header image
 * open FindServiceWebviewFragment. EventBus messages pick a category, holding it until the top
 * level has loaded, and reload everything when the city changes.
 */
package com.ralbelio.ajj.fragments.findservice;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.adapter.FindServiceLeftAdapter;
import com.ralbelio.ajj.adapter.FindServiceRightAdapter;
import com.ralbelio.ajj.data.AllFindRightListBean;
import com.ralbelio.ajj.data.FindServiceThreeBean;
import com.ralbelio.ajj.data.HomeIndexBean;
import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.network.JsonCallback;
import com.ralbelio.ajj.network.LzyResponse;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.network.RequestParam;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.GlideUtils;
import com.ralbelio.ajj.utils.LoginInfo;
import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.ui.fragments.FragmentFactory;
import com.ralbelio.base.utils.AppUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.widget.TextSpaceView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FIndServiceFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.title)
    TextSpaceView title;
    @BindView(R.id.tv_noService)
    TextView tv_noService;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.recyclerview_left)
    RecyclerView mRecyclerview_left;
    @BindView(R.id.recyclerview_right)
    RecyclerView mRecyclerview_right;
    @BindView(R.id.img_top)
    ImageView mImgTop;

    private FindServiceLeftAdapter mFindServiceLeftAdapter;
    private FindServiceRightAdapter mFindServiceRightAdapter;
    /**
     * Area id sent with every request and handed to the web view. It is filled from LoginInfo in
     * initContent and replaced by city events.
     */
    private String mCityCode = "";
    Unbinder unbinder;

    private List<HomeIndexBean> mFirstdata;    //第一级数据
    private List<FindServiceThreeBean> mThreeData; // 三级目录数据
    /**
     * One list object, passed to the right adapter's constructor and to each setNewData call. Both
     * loaders clear it and refill it.
     */
    private List<AllFindRightListBean> mAllList = new ArrayList<AllFindRightListBean>();
    /**
     * Starts at 0 before any data arrives. It becomes -1 when an event's typeId is not in
     * mFirstdata, and callers check for a negative value before indexing.
     */
    private int mFirstPosition; //记录第一级tyleid 的位置
    private String mWaitTypeId; //一级数据到达前要选中的typeId

    /**** yys、bm 打开webview，hg、bj 加载三级目录 **/
    private String yysTypeId = "191216140635000008";
    private String bmTypeId = "191216145108000022";
    private String hgTypeId = "191216145915000027";
    private String bjTypeId = "191216150120000030";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroyView; getContentView registers again for a new view.
        EventBus.getDefault().register(this);
        setSwipeBackEnable(false); //禁用右滑退出
        setAddToCurrentFragment(false);
    }

    @Override
    public View getContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.find_service_fragment_layout, null);
        // Binding fills the @BindView fields, which initContent and setListener use later; the
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, contentView);
        // onCreate has already registered for the first view, and EventBus throws on a second
        // register of the same subscriber. So only a view rebuilt after onDestroyView registers
        // here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return contentView;
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initHeader() {
        header.setVisibility(View.GONE);
    }

    @Override
    public void initContent() {
        // The title bar is pushed down by the status bar height, rounded to the nearest pixel;
        // before KitKat the margin stays 0. Any failure is ignored, and the layout's own params
        // remain.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = (int) (AppUtil.getStatusBarHeight(getContext()) + 0.5);
        }
        try {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.action_bar_height));
            lp.setMargins(0, statusBarHeight, 0, 0);
            rl_title.setLayoutParams(lp);
        } catch (Exception e) {
        }
        title.setText("找服务");
        initRecyclerView();
        // The city code must be read before the first request, which asks for top-level categories
        // with parent id 0.
        mCityCode = LoginInfo.getInstance().getClickCityCode();
        getDataLef("0");


    }

    @Override
    public void setListener() {
        mImgTop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_top:
                // No first-level list yet, or a typeId outside it (-1): nothing is selected.
                if (mFirstdata == null || mFirstPosition < 0) {
                    break;
                }
                String typeId = mFirstdata.get(mFirstPosition).getTypeId();
                // Only the two web-view typeIds react; taps on the header image do nothing for
                // other categories.
                if (typeId.equals(yysTypeId) || typeId.equals(bmTypeId)) {
                    goWebview(typeId);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvents event) {
        String mTag = (String) event.getTag();
        if (mTag.equals("goFindServiceFragment")) {
            // The message carries the typeId to select. When data is present, an empty typeId does
            // nothing.
            String typeId = (String) event.getMessage();
            if (mFirstdata == null) {
                // 一级数据未到（如分享链接冷启动），到后再选中
                mWaitTypeId = typeId;
            } else if (!TextUtils.isEmpty(typeId)) {
                if (typeId.equals(hgTypeId) || typeId.equals(bjTypeId)) {
                    getDataThree(typeId);
                } else {
                    getDataRight(typeId);
                }
                // Example: top level [A, B, C] with typeId B gives position 1. A typeId not among
                // them gives -1, which keeps the header image unchanged in the loaders.
                List<String> list = new ArrayList<>();    //是否有那个下标
                for (int i = 0; i < mFirstdata.size(); i++) {
                    list.add(mFirstdata.get(i).getTypeId());
                }
                mFirstPosition = list.indexOf(typeId);
                mFindServiceLeftAdapter.setSelectedPosition(mFirstPosition);
            }
        } else if (mTag.equals("click_city") || mTag.equals("city_location_success")) {
            // City events carry the new area code, and the whole left list is reloaded from parent
            // id 0.
            mCityCode = (String) event.getMessage();
            getDataLef("0");
        }
    }

    private void initRecyclerView() {
        mFindServiceLeftAdapter = new FindServiceLeftAdapter(getContext());
        mRecyclerview_left.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerview_left.setAdapter(mFindServiceLeftAdapter);

        mFindServiceRightAdapter = new FindServiceRightAdapter(getContext(), mAllList);
        // Two columns for second-level entries. getDataThree swaps in a linear manager, and
        // getDataRight sets the grid back.
        mRecyclerview_right.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerview_right.setAdapter(mFindServiceRightAdapter);
        mFindServiceLeftAdapter.setOnItemClickLister(new FindServiceLeftAdapter.OnItemClick() {
            @Override
            public void onItemClickListener(int position) {
                hideWaitDialog();
                // hideWaitDialog runs first either way; tapping the already selected entry then
                // does nothing more.
                if (mFirstPosition == position) {
                    return;
                }
                // The position is stored before the bounds check, so a position past the end is
                // recorded yet loads nothing.
                mFirstPosition = position;
                if (position >= mFirstdata.size()) {
                    return;
                }
                HomeIndexBean bean = mFirstdata.get(position);
                String typeId = bean.getTypeId();
                if (bean.getTypeId().equals(hgTypeId) || bean.getTypeId().equals(bjTypeId)) {
                    getDataThree(typeId);
                } else {
                    getDataRight(typeId);
                }
            }
        });
        mFindServiceRightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AllFindRightListBean item = (AllFindRightListBean) adapter.getItem(position);
                // Only type 1 entries, built by getDataRight, open the web view on a whole-item
                // tap. Type 2 rows from getDataThree open it through the child listener below,
                // using the typeId that listener supplies.
                if (1 == item.getItemType()) {
                    HomeIndexBean homeIndexBeans = item.getHomeIndexBeans();
                    String typeId = homeIndexBeans.getTypeId();
                    goWebview(typeId);
                }
            }
        });
        mFindServiceRightAdapter.setOnChildItemClickLister(new FindServiceRightAdapter.OnItemClick() {


            @Override
            public void onItemClickListener(String typeId) {
                goWebview(typeId);
            }
        });
    }

    private void goWebview(String typeId) {
        // The arguments carry the typeId, the fixed target zfw and the current area code; the page
        // opens in this fragment's child container.
        BaseFragment fragment = (BaseFragment) FragmentFactory.getInstance().createFragment(FindServiceWebviewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        bundle.putString("target", "zfw");
        bundle.putString("mCityCode", mCityCode);
        fragment.setArguments(bundle);
        replaceChildContainer(fragment, true);
    }

    /**
     * 请求左侧一级分类
     */
    private void getDataLef(String typeParentId) {
        RequestParam param = new RequestParam();
        param.putStr("areaId", mCityCode);
        param.putStr("typeParentId", typeParentId);
        OkGoUtils.getInstance().postBean(this, Comments.HOME_INDEXTYPE, param, new JsonCallback<LzyResponse<List<HomeIndexBean>>>() {
            @Override
            public void onSuccess(LzyResponse<List<HomeIndexBean>> response, boolean isFromCache) {
                List<HomeIndexBean> data = response.data;
                // A null or empty answer only shows the empty hint; the left list and mFirstdata
                // keep their earlier contents.
                if (data == null || data.size() == 0) {
                    tv_noService.setVisibility(View.VISIBLE);
                } else {
                    tv_noService.setVisibility(View.GONE);
                    mFindServiceLeftAdapter.setData(data);
                    mFirstdata = data;
                    // A typeId saved by onMoonEvent is replayed now that mFirstdata is set, so it
                    // takes the normal path, and the default selection below is skipped.
                    if (mWaitTypeId != null) {
                        onMoonEvent(new MessageEvents("goFindServiceFragment", mWaitTypeId));
                        mWaitTypeId = null;
                        return;
                    }
                    //默认选中第一个没有子级的分类
                    for (int i = 0; i < data.size(); i++) {
                        HomeIndexBean bean = data.get(i);
                        if (bean.getHasChild().equals("1")) {
                            continue;
                        } else {
                            String typeId = bean.getTypeId();
                            mFirstPosition = i;
                            mFindServiceLeftAdapter.setSelectedPosition(mFirstPosition);
                            getDataRight(typeId);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onError(LzyResponse response) {
                // All three loaders handle errors the same way: close the wait dialog and show the
                // server message in a toast.
                hideWaitDialog();
                ToastShow.toastShort(response.msg);
            }
        });
    }

    private void getDataRight(String typeParentId) {

        RequestParam param = new RequestParam();
        param.putStr("areaId", mCityCode);
        param.putStr("typeParentId", typeParentId);
        OkGoUtils.getInstance().postBean(this, Comments.HOME_INDEXTYPE, param, new JsonCallback<LzyResponse<List<HomeIndexBean>>>() {
            @Override
            public void onSuccess(LzyResponse<List<HomeIndexBean>> response, boolean isFromCache) {
                hideWaitDialog();
                List<HomeIndexBean> data = response.data;
                // The header image comes from the selected first-level category, prefixed with
                // BASE_URL. A typeId outside the first level (-1) keeps the current image. An
                // answer for another category than the selected one came late and is dropped.
                if (mFirstPosition >= 0) {
                    HomeIndexBean bean = mFirstdata.get(mFirstPosition);
                    if (!bean.getTypeId().equals(typeParentId)) {
                        return;
                    }
                    String findLongImg = bean.getFindLongImg();
                    GlideUtils.intoDefault(getContext(), Comments.BASE_URL + findLongImg, mImgTop);
                }
                // Reset to the grid, since getDataThree may have set a linear manager.
                mRecyclerview_right.setLayoutManager(new GridLayoutManager(getContext(), 2));
                mAllList.clear();
                // Each child becomes a type 1 entry; null or empty data leaves the right pane
                // empty.
                if (data != null && data.size() > 0) {

                    for (HomeIndexBean item : data) {
                        AllFindRightListBean showSubject = new AllFindRightListBean(1);
                        showSubject.setHomeIndexBeans(item);
                        mAllList.add(showSubject);
                    }
                }
                mFindServiceRightAdapter.setNewData(mAllList);

            }

            @Override
            public void onError(LzyResponse response) {
                hideWaitDialog();
                ToastShow.toastShort(response.msg);
            }
        });
    }

    /**
     * 三级目录
     */
    private void getDataThree(String typeParentId) {
        RequestParam param = new RequestParam();
        param.putStr("areaId", mCityCode);
        param.putStr("typeParentId", typeParentId);
        OkGoUtils.getInstance().postBean(this, Comments.HOME_INDEXTYPE_THREE, param, new JsonCallback<LzyResponse<List<FindServiceThreeBean>>>() {
            @Override
            public void onSuccess(LzyResponse<List<FindServiceThreeBean>> response, boolean isFromCache) {
                hideWaitDialog();
                // Assigned before the stale check, so it holds the latest third-level answer even
                // when that answer is dropped.
                mThreeData = response.data;
                // As in getDataRight: -1 keeps the header image, a late answer for another
                // category is dropped.
                if (mFirstPosition >= 0) {
                    HomeIndexBean bean = mFirstdata.get(mFirstPosition);
                    if (!bean.getTypeId().equals(typeParentId)) {
                        return;
                    }
                    String findLongImg = bean.getFindLongImg();
                    GlideUtils.intoDefault(getContext(), Comments.BASE_URL + findLongImg, mImgTop);
                }
                // One-column list; each third-level group becomes a type 2 entry.
                mRecyclerview_right.setLayoutManager(new LinearLayoutManager(getContext()));
                mAllList.clear();
                if (mThreeData != null) {
                    for (FindServiceThreeBean threeBean : mThreeData) {
                        AllFindRightListBean showSubject = new AllFindRightListBean(2);
                        showSubject.setFindServiceThreeBeans(threeBean);
                        mAllList.add(showSubject);
                    }
                }
                mFindServiceRightAdapter.setNewData(mAllList);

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
        // Events are missed until getContentView registers again. After unbind, the @BindView
        // fields are null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
