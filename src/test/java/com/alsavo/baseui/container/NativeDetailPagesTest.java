/*
 * Robolectric tests for the native container detail pages, run against a local ApiServer that
 * serves stubs/data.json. setUp points the api_host preference at that server. open starts
 * DDContainerActivity with a page class and a fixed component config and returns its first
 * fragment, and waitFor drains the main looper until background replies have been bound. The cases
 * cover request building and caching, scroll-driven action-bar fading, failure covers, fit-top and
 * child modes, skipping of sticky components, recycler updates and NativeViewPresent lookups.
 */
package com.alsavo.baseui.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.app.nativeDetail.DDRecyclerContent;
import com.alsavo.app.nativeDetail.DDStandardContent;
import com.alsavo.app.nativeDetail.DDStandardFitTopContent;
import com.alsavo.app.nativeDetail.NativeViewPresent;
import com.alsavo.baseui.R;
import com.alsavo.baseui.actionbar.DDBottomBar;
import com.alsavo.baseui.listview.ViewHolder;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.DDStatisticsUtils;
import com.alsavo.commons.component.DDContentCmpConfig;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDModule;
import com.alsavo.commons.config.DDNavBar;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NativeDetailPagesTest {

    /**
     * Three children: detail and list carry ori_component_id, while the banner does not, and the
     * first test expects only detail1 and list1 in the stored request. The single quotes rely on
     * lenient JSON parsing.
     */
    private static final String COMPONENT = "{'id':'c1','children':["
            + "{'id':'detail1','type':'detail','ori_component_id':11},"
            + "{'id':'list1','type':'list','ori_component_id':12,'expanding':'x'},"
            + "{'id':'banner1','type':'banner'}]}";

    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0, read back through getPort, lets the server take any free port.
        server = new ApiServer(0, new File("stubs/data.json"));
        // commit writes synchronously, so the host is in place before any activity starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("api_host", "http://127.0.0.1:" + server.getPort() + "/").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * cache sets whether the page may fall back to a stored reply. A non-null childBean adds the
     * contentBean extra, which the fit-top test uses for child mode.
     */
    private DDContainerDetailBase open(Class<?> page, boolean cache, String childBean) {
        Intent intent = new Intent(context, DDContainerActivity.class)
                .putExtra("page", page.getName())
                .putExtra("content_tpl", "detail_standard.json")
                .putExtra("component", COMPONENT)
                .putExtra("item", "{'id':'101','title':'First article'}")
                .putExtra("id", "101")
                .putExtra("cache", cache);
        if (childBean != null)
            intent.putExtra("contentBean", childBean);
        // setup drives the activity through create, start and resume, so the fragment exists and
        // has begun loading.
        DDContainerActivity activity = Robolectric.buildActivity(DDContainerActivity.class, intent).setup().get();
        return (DDContainerDetailBase) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each round
     * so callbacks posted from network threads run. The final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String coverTip(DDContainerDetailBase page) {
        // The tip is the cover layer's second child; an empty result means the failure cover is
        // not showing.
        TextView tip = (TextView) page.mCoverLayer.getChildAt(1);
        return page.mCoverLayer.getVisibility() == View.VISIBLE && tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    @Test
    public void standardContentRequestsItsChildrenAndBindsTheReply() throws Exception {
        final DDContainerDetailBase page = open(DDStandardContent.class, false, null);
        // The config-parse toast shows right after setup, yet loading still goes ahead.
        assertTrue(ShadowToast.showedToast("配置文件解析异常"));
        // The two items are the detail child and the list child; the banner has no request entry.
        waitFor(() -> page.componentBean.cmpItems.size() == 2);
        assertEquals("101", page.componentBean.item.id);
        assertEquals(1, page.componentBean.cmpItems.get(0).cmpItems.size());
        // These counts come from the stub data: one item under the detail and two under the list.
        assertEquals(2, page.componentBean.cmpItems.get(1).cmpItems.size());
        // The first statistics log records the opening of item 101.
        assertEquals("detail.open 101", ShadowLog.getLogsForTag(DDStatisticsUtils.TAG).get(0).msg);

        // the stored reply is keyed by the request: one entry per list or detail child
        String request = context.getSharedPreferences("dd_contents_cache", 0).getAll().keySet().iterator().next();
        // The cache key is a JSON array of request entries, one per requested child.
        JSONArray entries = new JSONArray(request);
        assertEquals(2, entries.length());
        JSONObject condition = entries.getJSONObject(0).getJSONArray("conditions").getJSONObject(0);
        // The detail entry filters on id = 101, which is taken from the id extra.
        assertEquals("detail1 = id 101", entries.getJSONObject(0).getString("id") + " " + condition.getString("op")
                + " " + condition.getString("key") + " " + condition.getString("value"));
        // The list entry passes its expanding value through unchanged.
        assertEquals("list1 x", entries.getJSONObject(1).getString("id") + " " + entries.getJSONObject(1).getString("expanding"));

        // no server: the cached reply when caching is on, the failure cover when it is off
        server.stop();
        // With the server stopped and the cache on, the network-error toast shows, but the reply
        // stored earlier still fills both children and no cover tip appears.
        final DDContainerDetailBase cached = open(DDStandardContent.class, true, null);
        waitFor(() -> ShadowToast.showedToast("网络异常,请稍后重试"));
        waitFor(() -> cached.componentBean.cmpItems.size() == 2);
        assertEquals("", coverTip(cached));
        // With the cache off, nothing can be bound, so the cover tip appears and the children stay
        // empty.
        final DDContainerDetailBase failed = open(DDStandardContent.class, false, null);
        waitFor(() -> !coverTip(failed).isEmpty());
        assertTrue(failed.componentBean.cmpItems.isEmpty());
    }

    @Test
    public void gradualActionBarFadesInWithTheScroll() throws Exception {
        DDStandardContent page = (DDStandardContent) open(DDStandardContent.class, false, null);
        DDNavBar topBar = new Gson().fromJson("{'isGradual':true,'bgColor':{'color':'#336699'}}", DDNavBar.class);
        // topBar is set by reflection so that onScrollChanged reads the gradual config.
        Field field = DDStandardContent.class.getDeclaredField("topBar");
        field.setAccessible(true);
        field.set(page, topBar);
        page.actionBar.setDDNavBar(topBar, null);
        // A gradual bar starts fully transparent.
        assertEquals(0, page.actionBar.getBackground().getAlpha());
        // Scrolling by the default gradual distance reaches full opacity, 255.
        page.onScrollChanged((int) page.actionBar.getDefGradualPixel());
        assertEquals(255, page.actionBar.getBackground().getAlpha());
    }

    @Test
    public void replyWithoutItemsIsAFailure() throws Exception {
        // Starting with an empty cache leaves no stored reply to fall back on.
        context.getSharedPreferences("dd_contents_cache", 0).edit().clear().commit();
        // The reply for this one-child component carries no items, which the page must treat as a
        // failure.
        Intent intent = new Intent(context, DDContainerActivity.class)
                .putExtra("page", DDStandardFitTopContent.class.getName())
                .putExtra("content_tpl", "x.json")
                .putExtra("component", "{'id':'c2','children':[{'id':'nothing','type':'detail'}]}")
                .putExtra("id", "1");
        DDContainerActivity activity = Robolectric.buildActivity(DDContainerActivity.class, intent).setup().get();
        final DDContainerDetailBase page = (DDContainerDetailBase) activity.getSupportFragmentManager().getFragments().get(0);
        // The data-load-failed toast and a visible cover tip together mark the failure.
        waitFor(() -> ShadowToast.showedToast("数据加载失败"));
        assertTrue(!coverTip(page).isEmpty());
    }

    @Test
    public void fitTopContentNormalAndChildMode() throws Exception {
        DDContainerDetailBase normal = open(DDStandardFitTopContent.class, false, null);
        // Fit-top pages hide the action bar and pad li_true by the status-bar height instead.
        assertEquals(View.GONE, normal.actionBar.getVisibility());
        LinearLayout liTrue = normal.getView().findViewById(R.id.li_true);
        assertEquals(DDScreenUtils.getStatusBarHeight(context), liTrue.getPaddingTop());

        // Passing contentBean opens child mode, which binds that item directly.
        DDContainerDetailBase child = open(DDStandardFitTopContent.class, false, "{'id':'7','title':'Child item'}");
        assertEquals(View.GONE, child.actionBar.getVisibility());
        DDBottomBar bottomBar = child.getView().findViewById(R.id.bottom_bar);
        // The bottom bar's first child shows the contentBean title.
        assertEquals("Child item", ((TextView) bottomBar.getChildAt(0)).getText().toString());
        // Child mode makes no request, so the cover layer stays hidden.
        assertEquals("no request", View.GONE, child.mCoverLayer.getVisibility());
    }

    @Test
    public void stickyComponentWithoutAViewIsSkipped() throws Exception {
        DDContainerDetailBase page = open(DDStandardFitTopContent.class, false, null);
        Field present = DDStandardFitTopContent.class.getDeclaredField("present");
        present.setAccessible(true);
        // The replacement present returns a ViewHolder rather than a view for every config.
        present.set(page, new NativeViewPresent() {
            @Override
            public Object getCmpViewByConfig(Context context, DDModule module, DDContentCmpConfig config) {
                return new ViewHolder(context, module, config);
            }
        });
        DDContentCmpConfig sticky = new DDContentCmpConfig();
        sticky.cmpType = "detail_component_comment";
        // A sticky comment component would normally add a placeholder to li_true.
        sticky.isStickyTop = true;
        LinearLayout liTrue = page.getView().findViewById(R.id.li_true);
        int children = liTrue.getChildCount();
        ((DDStandardFitTopContent) page).addChildViews(Collections.singletonList(sticky));
        assertEquals("no placeholder without a cover view", children, liTrue.getChildCount());
    }

    @Test
    public void recyclerContentNotifiesItsAdapterWhenDataArrives() throws Exception {
        DDContainerDetailBase page = open(DDRecyclerContent.class, false, null);
        RecyclerView list = page.getView().findViewById(R.id.outer_recycleview);
        final boolean[] changed = {false};
        // Registered after setup, so only later notifications set the flag.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        assertTrue(page.getView().findViewById(R.id.bottom_bar) instanceof DDBottomBar);
        // the first reply may have come while the page started: load once more
        page.loadComponentData();
        // Passes once the second load's reply notifies the adapter.
        waitFor(() -> changed[0]);
    }

    @Test
    public void presentCreatesNothingForUnknownTypesAndMatchesChildrenById() throws Exception {
        NativeViewPresent present = new NativeViewPresent();
        DDContentCmpConfig config = new DDContentCmpConfig();
        config.cmpType = "no_such_component";
        config.id = "12";
        // Unknown component types yield no view.
        assertNull(present.getCmpViewByConfig(context, null, config));
        DDComponentConfig component = new Gson().fromJson(
                "{'children':[{'ori_component_id':11,'component_ui':'a'},{'ori_component_id':12,'component_ui':'b'}]}",
                DDComponentConfig.class);
        // getListItemByConfig also returns null for this unknown type.
        assertNull(present.getListItemByConfig(context, null, config, component));
        // getItemClassName is private, so the test reaches it through reflection.
        Method name = NativeViewPresent.class.getDeclaredMethod("getItemClassName", DDComponentCfg.class, DDComponentConfig.class);
        name.setAccessible(true);
        // It returns the component_ui of the child whose ori_component_id equals config.id: "12"
        // matches the second child, giving "b".
        assertEquals("b", name.invoke(present, config, component));
        config.id = "13";
        // No child has id 13, so the result is the empty string.
        assertEquals("", name.invoke(present, config, component));
    }
}
