/*
 * Tests the map place picker under Robolectric while every non-loopback HTTP request the map SDK
 * makes is sent through a proxy on a loopback port that was just closed, so each such request
 * fails. setUp installs that selector before building the activity, and the selector records each
 * outgoing URI in sdkCalls and its time in lastCall. tearDown waits for the location-failure toast
 * and a second with no new request before putting the previous selector back. One test feeds a
 * built POI result straight into onPoiSearched and follows the selection to the JSON result; the
 * other drives the search box with blank input and with a search whose request fails.
 */
package com.dorvazo.cailgou.ui_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorvazo.cailgou.R;
import com.dorvazo.cailgou.TestBackend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map place picker that the address forms open for a result, with the map SDK's servers cut off. */
@RunWith(RobolectricTestRunner.class)
public class MapLocationActivityTest {

    /**
     * A copy-on-write list, because the selector runs on whichever thread opens a connection while
     * the assertions read the list on the test thread.
     */
    private final List<String> sdkCalls = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the selector writes it and tearDown's await reads it. It starts at
     * construction time, so if no request is ever made the one-second quiet window counts from
     * then.
     */
    private volatile long lastCall = System.currentTimeMillis();
    private ProxySelector previous;
    private MapLocationActivity activity;

    @Before
    public void setUp() throws IOException {
        previous = ProxySelector.getDefault();
        int deadPort;
        // Binding port 0 takes a free port, and closing the socket straight away leaves nothing
        // listening there, so connections through the proxy cannot reach a server.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", deadPort));
        // The SDK's location and search calls all go through here, to a closed loopback port.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // getHost can be null for some URIs; String.valueOf turns that into "null", which
                // then goes through the dead proxy like any other host.
                String host = String.valueOf(uri.getHost());
                // Loopback traffic goes direct and is not recorded, so local connections neither
                // fail nor reset the quiet timer.
                if (host.equals("127.0.0.1") || host.equals("localhost")) return List.of(Proxy.NO_PROXY);
                sdkCalls.add(uri.toString());
                lastCall = System.currentTimeMillis();
                return List.of(dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Built only after the selector is in place, so any request the activity makes while
        // starting up is already routed to the dead port.
        activity = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The SDK's own locate, reverse-geocode and failure toast must be over before the real selector returns.
        TestBackend.await(() -> ShadowToast.showedToast("定位失败,请检查您的网络!") && System.currentTimeMillis() - lastCall > 1000);
        ProxySelector.setDefault(previous);
    }

    /**
     * Every place gets the same province, city and district names and codes, so the region fields
     * in the result JSON can be checked against known values.
     */
    private static PoiItem place(String id, String title, String snippet, double lat, double lon) {
        PoiItem item = new PoiItem(id, new LatLonPoint(lat, lon), title, snippet);
        item.setProvinceName("浙江省");
        item.setProvinceCode("330000");
        item.setCityName("杭州市");
        item.setCityCode("0571");
        item.setAdName("西湖区");
        item.setAdCode("330106");
        return item;
    }

    /**
     * Delivers the items as a single page of results with code 1000, the AMap services' success
     * code, so the list fills without any network call.
     */
    private void show(PoiItem... items) {
        activity.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("西湖", "", ""), null,
                Collections.emptyList(), Collections.emptyList(), 50, 1, new ArrayList<>(List.of(items))), 1000);
    }

    private View row(int position) {
        RecyclerView recycler = activity.findViewById(R.id.mapLocation_recycler);
        // laidOut forces a layout pass first; findViewHolderForAdapterPosition returns null for
        // rows that have not been laid out, and reading itemView would then throw.
        return TestBackend.laidOut(recycler).findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean checked(int position) {
        ImageView check = row(position).findViewById(R.id.itemMap_check);
        // A row counts as checked only when its icon was created from the blue check drawable; any
        // other drawable reads as unchecked.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.icon_box_check_blue_14;
    }

    @Test
    public void theChosenPlaceGoesBackToTheAddressFormAsAddressJson() {
        show(place("p1", "West Lake", "Longjing Rd 1", 30.25, 120.15), place("p2", "Lingyin", "Fayun Ln 1", 30.24, 120.10));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapLocation_boomLayout).getVisibility());
        assertEquals("Lingyin", ((TextView) row(1).findViewById(R.id.itemMap_title)).getText().toString());
        assertEquals("Fayun Ln 1", ((TextView) row(1).findViewById(R.id.itemMap_snippet)).getText().toString());
        // The first result starts out selected before any tap.
        assertTrue(checked(0));
        assertFalse(checked(1));

        // Tapping the second row moves the check, so only one row is checked at a time.
        row(1).performClick();
        assertFalse(checked(0));
        assertTrue(checked(1));

        activity.findViewById(R.id.mapLocation_confirmBtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // AddAddressActivity, MaterialApplyActivity and the other forms read these fields.
        JSONObject picked = JSON.parseObject(shadowOf(activity).getResultIntent().getStringExtra("addressJson"));
        assertEquals("Lingyin", picked.getString("title"));
        assertEquals("Fayun Ln 1", picked.getString("snippet"));
        assertEquals("浙江省", picked.getString("provinceName"));
        assertEquals("330000", picked.getString("provinceCode"));
        assertEquals("杭州市", picked.getString("cityName"));
        assertEquals("0571", picked.getString("cityCode"));
        // The district arrives as adName and adCode on the PoiItem and leaves under the keys
        // areaName and areaCode.
        assertEquals("西湖区", picked.getString("areaName"));
        assertEquals("330106", picked.getString("areaCode"));
        // The coordinates come from the item's LatLonPoint, here 30.24 and 120.10, compared within
        // 1e-9.
        assertEquals(30.24, picked.getDoubleValue("latitude"), 1e-9);
        assertEquals(120.10, picked.getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void anEmptySearchIsRefusedAndAFailedSearchClosesTheScreen() throws Exception {
        EditText search = activity.findViewById(R.id.mapLocation_searchEdit);
        // Two spaces are refused like empty input, so the text is trimmed before it is checked.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入地点", ShadowToast.getTextOfLatestToast());
        // The recorded URIs are the assertion message, so a failure shows what went out; no place
        // text search may have been sent for blank input.
        assertFalse(sdkCalls.toString(), sdkCalls.toString().contains("/place/text"));

        search.setText("西湖");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The dialog appears only after the search request has failed through the dead proxy, so
        // the test polls for it.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(sdkCalls.toString(), sdkCalls.toString().contains("/v3/place/text"));
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertFalse(activity.isFinishing());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks the button queued, so finishing is checked after the
        // handler's work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
