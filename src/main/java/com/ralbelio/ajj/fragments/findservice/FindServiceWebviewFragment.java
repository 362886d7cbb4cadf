/*
 * Builds the service page address from its arguments and stores it under "url" before the
 * inherited initContent runs. HomepageFragment uses the same key when it opens MeWebviewFragment.
 */
package com.ralbelio.ajj.fragments.findservice;

import android.os.Bundle;

import com.ralbelio.ajj.fragments.my.MeWebviewFragment;
import com.ralbelio.ajj.utils.Comments;

/**
 * 服务页面：由typeId、target、城市编码拼出地址，其余同MeWebviewFragment
 */
public class FindServiceWebviewFragment extends MeWebviewFragment {

    @Override
    public void initContent() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String cityCode = arguments.getString("mCityCode");
            // Example: typeId 12, target a and no city code give
            // SERVICE_PAGE?typeId=12&target=a&areaId=; a missing typeId or target becomes the text
            // null.
            arguments.putString("url", Comments.SERVICE_PAGE + "?typeId=" + arguments.getString("typeId")
                    + "&target=" + arguments.getString("target")
                    + "&areaId=" + (cityCode == null ? "" : cityCode));
        }
        super.initContent();
    }
}
