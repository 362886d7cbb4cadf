/*
 * Shows age-range strings as single-choice chips. The selected chip uses the red background with
 * white text and the others the normal chip look. A tap moves the selection and reports the new
 * position.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄段选择（单选），默认选中第一项
 */
public class PerfectMessageAdapter extends RecyclerView.Adapter<PerfectMessageAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mData = new ArrayList<>();
    private onClickAge mOnClickAge;
    /**
     * Protected so UserMessageAdapter can preset it.
     */
    protected int mSelectedPosition;

    public interface onClickAge {
        void onclickA(int position);
    }

    public PerfectMessageAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        // The caller's list is kept itself, not copied.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnClickAge(onClickAge onClickAge) {
        mOnClickAge = onClickAge;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_age, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean selected = position == mSelectedPosition;
        holder.age.setText(mData.get(position));
        holder.age.setSelected(selected);
        holder.age.setBackgroundResource(selected ? R.drawable.shape_red_buttom_bg : R.drawable.shape_chip_normal);
        holder.age.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.app_white : R.color.app_text));
        holder.age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the live adapter position, since the bound one can be stale; NO_POSITION
                // during removal makes the tap a no-op.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                mSelectedPosition = pos;
                // Rebinding every chip clears the old selection's style and applies it to the new
                // one; the callback then fires with the same position.
                notifyDataSetChanged();
                if (mOnClickAge != null) {
                    mOnClickAge.onclickA(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView age;

        ViewHolder(View itemView) {
            super(itemView);
            // Relies on the item layout's root being a TextView.
            age = (TextView) itemView;
        }
    }
}
