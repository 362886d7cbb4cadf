/*
 * Drives the find-service tab of MainActivity against the stub server. Each test stores a city,
 * launches, and checks three things: the left category list, the right list (a two-column grid or
 * a plain list), and the header image URL. It also checks the URL that the service page web view
 * loads when an entry is tapped. Sticky EventBus posts carry the category and city requests that
 * other screens send. Answers arrive on the main looper, so every check waits through waitFor or
 * idle.
 */
package com.ralbelio.ajj;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralbelio.ajj.data.MessageEvents;
import com.ralbelio.ajj.fragments.findservice.FindServiceWebviewFragment;
import com.ralbelio.ajj.network.OkGoUtils;
import com.ralbelio.ajj.utils.Comments;
import com.ralbelio.ajj.utils.LoginInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindServiceTest extends AppTestBase {
    /**
     * Category type ids from the stub server's data: YYS appears in the page opened from the
     * header image, and BM is posted to select left row 2.
     */
    static final String YYS = "191216140635000008", BM = "191216145108000022";
    /**
     * Activity from the latest open or launch; list, selected, longImage and servicePage all read
     * it.
     */
    MainActivity a;

    /** Launches with the stored city (so the home page does not locate) and taps the find-service tab. */
    MainActivity open(String city) {
        // Name and code get the same value; the code is what later shows up as areaId in service
        // page URLs, e.g. 310100 gives areaId=310100.
        LoginInfo.getInstance().setClickCityName(city);
        LoginInfo.getInstance().setClickCityCode(city);
        a = launch(false);
        ((ViewGroup) a.findViewById(R.id.bottom_navigation_layout)).getChildAt(1).performClick();
        idle();
        return a;
    }

    RecyclerView list(int id) {
        return a.findViewById(id);
    }

    void waitShown(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This searches attached row views, so the text counts only once a row is bound
                // and laid out, not when it merely sits in adapter data.
                return findText(list(R.id.recyclerview_right), text) != null;
            }
        });
    }

    boolean selected(int row) {
        // getChildAt counts laid-out children, which match adapter positions only while the left
        // list is unscrolled and all four rows fit.
        return list(R.id.recyclerview_left).getChildAt(row).isSelected();
    }

    String longImage() throws Exception {
        // The tag on img_top is read as the image request whose private model field holds the URL
        // string, found by reflection.
        Object request = a.findViewById(R.id.img_top).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return (String) model.get(request);
    }

    /** Waits for a service page other than {@code before} and gives the URL its web view loaded. */
    String servicePage(final Object before) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The identity check against before tells a newly pushed page from the one already
                // on top; null accepts the first service page.
                return topChild(a) instanceof FindServiceWebviewFragment && topChild(a) != before;
            }
        });
        // The webview id is a container whose first child is the actual WebView; its shadow
        // records the last URL loaded.
        ViewGroup x5 = topChild(a).getView().findViewById(R.id.webview);
        return shadowOf((WebView) x5.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void firstLevelForStoredCitySelectsFirstCategoryWithoutChildrenAndShowsItsGrid() throws Exception {
        open("310100");
        waitShown("育婴师");
        RecyclerView left = list(R.id.recyclerview_left), right = list(R.id.recyclerview_right);
        assertEquals(4, left.getAdapter().getItemCount());
        assertTrue(findText(left, "护工") != null && findText(left, "保洁") != null);
        // Row 1 is selected rather than row 0, which has third-level children, as the next test
        // shows.
        assertTrue(selected(1) && !selected(0));
        // A span count of 2 marks grid mode; a category with third-level entries switches to a
        // non-grid layout instead.
        assertEquals(2, ((GridLayoutManager) right.getLayoutManager()).getSpanCount());
        assertEquals(2, right.getAdapter().getItemCount());
        assertTrue(findText(right, "月嫂") != null);
        assertEquals(Comments.BASE_URL + "/household/files/yys_long.png", longImage());
        assertEquals(View.GONE, a.findViewById(R.id.tv_noService).getVisibility());
    }

    @Test
    public void namedCategoryShowsThirdLevelWhoseEntriesOpenTheirServicePage() throws Exception {
        open("310100");
        waitShown("育婴师");
        list(R.id.recyclerview_left).getChildAt(0).performClick();
        waitShown("全天陪护");
        RecyclerView right = list(R.id.recyclerview_right);
        assertFalse(right.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, right.getAdapter().getItemCount());
        assertTrue(findText(right, "医院陪护") != null && findText(right, "老人照护") != null);
        assertEquals(Comments.BASE_URL + "/household/files/hg_long.png", longImage());
        findText(right, "夜间陪护").performClick();
        // Prefix check: typeId of the tapped entry, target=zfw, areaId from the stored code; the
        // trailing & leaves later parameters unchecked.
        assertTrue(servicePage(null).startsWith(Comments.SERVICE_PAGE + "?typeId=191216145915000202&target=zfw&areaId=310100&"));
    }

    @Test
    public void gridCellAndNamedHeaderImageOpenTheServicePage() {
        open("330100");
        waitShown("育婴师");
        ((View) findText(list(R.id.recyclerview_right), "育婴师").getParent()).performClick();
        assertTrue(servicePage(null).startsWith(Comments.SERVICE_PAGE + "?typeId=191216140635000102&target=zfw&areaId=330100&"));
        // Kept so servicePage waits for a second page instead of accepting this one.
        Object grid = topChild(a);
        a.findViewById(R.id.img_top).performClick();
        // The header image opens the category's own page, with the category id YYS rather than an
        // entry id.
        assertTrue(servicePage(grid).startsWith(Comments.SERVICE_PAGE + "?typeId=" + YYS + "&target=zfw&areaId=330100&"));
    }

    @Test
    public void homePageTypeIdSelectsThatCategory() throws Exception {
        // Only the name is stored and no tab is tapped; the sticky event below switches to tab 1
        // by itself.
        LoginInfo.getInstance().setClickCityName("杭州");
        a = launch(false);
        waitShown("育婴师");
        EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment", BM));
        waitShown("住家保姆");
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(selected(2) && !selected(1));
        assertEquals(Comments.BASE_URL + "/household/files/bm_long.png", longImage());
    }

    @Test
    public void cityEventsReloadWithTheNewCity() {
        // For this code the stub server has no categories, so the no-service text shows and the
        // left list is empty.
        open("540100");
        final View none = a.findViewById(R.id.tv_noService);
        Callable<Boolean> noService = new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        };
        waitFor(noService);
        assertEquals(0, list(R.id.recyclerview_left).getAdapter().getItemCount());
        a.findViewById(R.id.img_top).performClick();
        // click_city carries a code and a name; the tab reloads with the new code and the list
        // fills again.
        EventBus.getDefault().postSticky(new MessageEvents("click_city", "110100", "北京"));
        waitShown("育婴师");
        assertEquals(View.GONE, none.getVisibility());
        // city_location_success with the empty city's code brings the no-service state back.
        EventBus.getDefault().postSticky(new MessageEvents("city_location_success", "540100"));
        waitFor(noService);
    }

    @Test
    public void selectedCategoryTappedAgainReloadsNothingAndUnknownTypeIdSelectsNone() {
        open("310100");
        waitShown("育婴师");
        final int[] changes = {0};
        // Counts full-change notifications on the right adapter; tapping the already selected row
        // 1 must cause none.
        list(R.id.recyclerview_right).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                changes[0]++;
            }
        });
        list(R.id.recyclerview_left).getChildAt(1).performClick();
        idle();
        assertEquals(0, changes[0]);
        // An id that matches no left row leaves every one of the four rows unselected.
        EventBus.getDefault().postSticky(new MessageEvents("goFindServiceFragment", "191216140635000101"));
        idle();
        for (int i = 0; i < 4; i++) {
            assertFalse(selected(i));
        }
        // After that empty selection, a header tap and a tap on row 2 must still load that
        // category's content.
        a.findViewById(R.id.img_top).performClick();
        list(R.id.recyclerview_left).getChildAt(2).performClick();
        waitShown("住家保姆");
    }

    @Test
    public void answersWithoutDataLeaveBothRightListsEmpty() {
        open("310100");
        waitShown("育婴师");
        OkHttpClient client = ReflectionHelpers.getField(OkGoUtils.getInstance(), "client");
        // OkGo's private client is swapped for one whose interceptor answers every request itself
        // with code 0 and no data, so nothing reaches the stub server.
        ReflectionHelpers.setField(OkGoUtils.getInstance(), "client", client.newBuilder().addInterceptor(c -> new Response.Builder()
                .request(c.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "{\"code\":0,\"msg\":\"成功\"}")).build()).build());
        try {
            // Row 2 and then row 0, the category that uses the plain list, must both end with an
            // empty right list.
            for (int row : new int[]{2, 0}) {
                list(R.id.recyclerview_left).getChildAt(row).performClick();
                idle();
                assertEquals(0, list(R.id.recyclerview_right).getAdapter().getItemCount());
            }
        } finally {
            // Restored in finally, so a failed assertion still leaves the original client for the
            // tests that follow.
            ReflectionHelpers.setField(OkGoUtils.getInstance(), "client", client);
        }
    }
}
