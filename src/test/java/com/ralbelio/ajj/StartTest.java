/*
 * Checks the first-launch path: launched as a first start, MainActivity shows GuideFragment.
 * Tapping the skip text inside sgb switches to MainActivityFragment with four pager pages and
 * clears the stored first-launch flag.
 */
package com.ralbelio.ajj;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralbelio.ajj.fragments.MainActivityFragment;
import com.ralbelio.ajj.fragments.my.GuideFragment;
import com.ralbelio.ajj.utils.LoginInfo;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsGuideThenTabsAndLaterLaunchesGoStraightToTabs() {
        final MainActivity activity = launch(true);
        assertTrue(mainFragment(activity) instanceof GuideFragment);
        View skip = findText(activity.findViewById(R.id.sgb), "跳过 5s");
        skip.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mainFragment(activity) instanceof MainActivityFragment;
            }
        });
        assertFalse(LoginInfo.getInstance().getLoginFirst());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());

        close();
        // The relaunch passes the stored flag, which is now false, so MainActivity opens the tabs
        // directly without the guide.
        MainActivity again = launch(LoginInfo.getInstance().getLoginFirst());
        assertTrue(mainFragment(again) instanceof MainActivityFragment);
    }
}
