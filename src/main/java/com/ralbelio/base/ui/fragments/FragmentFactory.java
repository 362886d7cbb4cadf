/*
 * Lazily created, process-wide singleton that builds fragments by reflection from a class object.
 */
package com.ralbelio.base.ui.fragments;

import android.support.v4.app.Fragment;

public class FragmentFactory {
    private static FragmentFactory mInstance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FragmentFactory getInstance() {
        if (mInstance == null) {
            mInstance = new FragmentFactory();
        }
        return mInstance;
    }

    /**
     * 用无参构造创建Fragment，失败时为null
     */
    public Fragment createFragment(Class<?> clazz) {
        try {
            // Class.newInstance needs an accessible no-arg constructor; a class that is not a
            // Fragment also ends in the catch, through the failed cast.
            return (Fragment) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
