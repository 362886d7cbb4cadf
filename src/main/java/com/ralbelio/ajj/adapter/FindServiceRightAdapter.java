/*
 * Mixes two row kinds in one list. Rows of type 2 inflate a heading with a container of tappable
 * child entries, and any other type inflates an image-and-name grid cell. The row's own itemType
 * drives both getItemViewType and the branch in convert, so a row's payload must match its type.
 * Child taps call mOnChildItemClick with that child's typeId.
 */
package com.ralbelio.ajj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.AllFindRightListBean;
import com.ralbelio.ajj.data.FindServiceThreeBean;
import com.ralbelio.ajj.data.HomeIndexBean;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.GlideUtils;

import java.util.List;

/**
 * 找服务右侧：1 为二级分类格子，2 为三级目录（标题加可点击的子项）
 */
public class FindServiceRightAdapter extends BaseQuickAdapter<AllFindRightListBean, BaseViewHolder> {
    private Context mContext;
    private OnItemClick mOnChildItemClick;

    public interface OnItemClick {
        void onItemClickListener(String typeId);
    }

    public FindServiceRightAdapter(Context context, List<AllFindRightListBean> data) {
        // The layout given to the base class is the grid cell, but onCreateViewHolder below picks
        // the layout itself.
        super(R.layout.item_find_service_grid, data);
        mContext = context;
    }

    public void setOnChildItemClickLister(OnItemClick onItemClick) {
        mOnChildItemClick = onItemClick;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: itemType 2 gives the three-level layout, while 1 or any other value gives the
        // grid layout.
        int layout = viewType == 2 ? R.layout.item_find_service_three : R.layout.item_find_service_grid;
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    protected void convert(BaseViewHolder helper, AllFindRightListBean item) {
        if (item.getItemType() == 2) {
            FindServiceThreeBean three = item.getFindServiceThreeBeans();
            helper.setText(R.id.tv_three_name, three.getTypeName());
            LinearLayout children = helper.getView(R.id.lin_three_child);
            // Holders are reused, so children left from an earlier group must be cleared before
            // adding this group's, or entries would pile up.
            children.removeAllViews();
            // A group with a null child list shows only its title.
            if (three.getChildList() == null) {
                return;
            }
            for (final HomeIndexBean child : three.getChildList()) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_find_service_child, children, false);
                tv.setText(child.getTypeName());
                // Each listener captures its own child, so a tap reports that child's typeId.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnChildItemClick != null) {
                            mOnChildItemClick.onItemClickListener(child.getTypeId());
                        }
                    }
                });
                children.addView(tv);
            }
        } else {
            HomeIndexBean bean = item.getHomeIndexBeans();
            helper.setText(R.id.tv_type_name, bean.getTypeName());
            GlideUtils.intoDefault(mContext, Comments.BASE_URL + bean.getTypeImg(), helper.getView(R.id.img_type));
        }
    }
}
