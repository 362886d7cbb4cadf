/*
 * Adds preselection to the age-range chips, for example to show a saved choice, rebinding all
 * chips so the highlight moves.
 */
package com.ralbelio.ajj.adapter;

import android.content.Context;

/**
 * 个人信息页的年龄段选择，可设置当前选中项
 */
public class UserMessageAdapter extends PerfectMessageAdapter {

    public UserMessageAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }
}
