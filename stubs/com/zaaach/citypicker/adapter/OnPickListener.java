/** Stand-in for the CityPicker library (not served here): what the picker reports to the app. */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City city);

    void onCancel();

    void onLocate();
}
