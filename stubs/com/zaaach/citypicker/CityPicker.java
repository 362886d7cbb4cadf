/**
 * Stand-in for the CityPicker library (not served here): a full-screen picker dialog over a small
 * city list, topped by a "locate" row: before a fix a tap asks the app to locate (onLocate), after
 * locateComplete the row shows the located city and a tap picks it.
 */
package com.zaaach.citypicker;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityPicker {
    /** The state locateComplete takes for a successful fix. */
    private static final int LOCATED = 132;
    /**
     * Here the list is seven fixed cities, with no search and no hot cities, while CityPicker
     * lists every city from its bundled database and offers both.
     */
    private static final List<City> CITIES = Arrays.asList(
            new City("北京", "110100"),
            new City("上海", "310100"),
            new City("广州", "440100"),
            new City("深圳", "440300"),
            new City("杭州", "330100"),
            new City("成都", "510100"),
            new City("拉萨", "540100"));

    private final FragmentManager fragmentManager;
    private boolean animation;
    private int animationStyle;
    private OnPickListener listener;
    private PickerDialog dialog;

    private CityPicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only a Fragment can host the picker here, while CityPicker also takes a FragmentActivity.
     */
    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment.getChildFragmentManager());
    }

    public CityPicker enableAnimation(boolean enable) {
        animation = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        animationStyle = style;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog = new PickerDialog();
        dialog.picker = this;
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.show(fragmentManager, "CityPicker");
    }

    public void locateComplete(LocatedCity city, int state) {
        if (dialog != null) {
            // A failed fix clears the row back to its tap-to-locate text, while CityPicker shows
            // that locating failed.
            dialog.located = state == LOCATED ? city : null;
            dialog.locating = false;
            dialog.showLocateRow();
        }
    }

    public static class PickerDialog extends DialogFragment {
        CityPicker picker;
        LocatedCity located;
        boolean locating;
        private final List<String> rows = new ArrayList<>();
        private ArrayAdapter<String> adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            TextView cancel = new TextView(inflater.getContext());
            cancel.setText("取消");
            cancel.setTextSize(16);
            cancel.setPadding(40, 30, 40, 30);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().cancel();
                }
            });
            root.addView(cancel);
            ListView list = new ListView(inflater.getContext());
            rows.clear();
            rows.add("");
            for (City city : CITIES) {
                rows.add(city.getName());
            }
            adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        pick(position, CITIES.get(position - 1));
                    } else if (located != null) {
                        pick(position, located);
                    } else if (!locating) {
                        locating = true;
                        showLocateRow();
                        picker.listener.onLocate();
                    }
                }
            });
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            showLocateRow();
            return root;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (picker.animation) {
                getDialog().getWindow().setWindowAnimations(picker.animationStyle);
            }
        }

        void showLocateRow() {
            if (adapter == null) {
                return;
            }
            rows.set(0, located != null ? "当前定位：" + located.getName()
                    : locating ? "正在定位…" : "点击定位当前城市");
            adapter.notifyDataSetChanged();
        }

        private void pick(int position, City city) {
            dismissAllowingStateLoss();
            picker.listener.onPick(position, city);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            picker.listener.onCancel();
        }
    }
}
