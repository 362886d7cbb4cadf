/*
 * Shows a screen titled "选择城市" (select city) whose layout holds a RecyclerView bound through
 * ButterKnife; the binding made in getContentView is released in onDestroyView.
 */
package com.ralbelio.ajj.fragments.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralbelio.ajj.R;
import com.ralbelio.base.ui.fragments.BaseFragment;

public class SelectCityFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;

    @Override
    public void findViews() {

    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.selector_city_fragment_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initHeader() {
        header.setTitle("选择城市");
    }

    @Override
    public void initContent() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets recyclerView back to null so the fragment keeps no reference to the destroyed view.
        unbinder.unbind();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
