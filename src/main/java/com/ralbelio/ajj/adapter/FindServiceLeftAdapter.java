/*
 * Shows the first-level categories as a single-choice column of text rows. The selected row gets
 * red text on white and the others normal text on gray. A tap moves the highlight and reports the
 * position to the listener.
 */
package com.ralbelio.ajj.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelio.ajj.R;
import com.ralbelio.ajj.data.HomeIndexBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 找服务左侧一级分类
 */
public class FindServiceLeftAdapter extends RecyclerView.Adapter<FindServiceLeftAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty so the list shows nothing before setData; setData then keeps the caller's list
     * itself, not a copy.
     */
    private List<HomeIndexBean> mData = new ArrayList<>();
    /**
     * Defaults to 0, so the first row is highlighted until a tap or setSelectedPosition changes
     * it.
     */
    private int mSelectedPosition;
    private OnItemClick mOnItemClick;

    public interface OnItemClick {
        void onItemClickListener(int position);
    }

    public FindServiceLeftAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<HomeIndexBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // A full rebind is needed because both the old and the new row change style.
        notifyDataSetChanged();
    }

    public void setOnItemClickLister(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_find_service_left, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean selected = position == mSelectedPosition;
        holder.name.setText(mData.get(position).getTypeName());
        holder.name.setSelected(selected);
        holder.name.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.app_red : R.color.app_text));
        holder.name.setBackgroundColor(ContextCompat.getColor(mContext, selected ? R.color.app_white : R.color.app_bg_gray));
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live position rather than the bound one, which can be stale after
                // inserts or moves; NO_POSITION means the row is going away, so the tap is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Highlight first, then notify, so the listener already sees the new selection.
                setSelectedPosition(pos);
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClickListener(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be a TextView for this cast.
            name = (TextView) itemView;
        }
    }
}
