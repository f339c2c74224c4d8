/*
 * Robolectric tests drive the map screens for POIs, a shop, Wi-Fi hotspots, subway stations and a
 * POI list. They check the pins drawn, the info panel filled by a pin click, the direction and
 * detail intents started, and camera moves. The helpers read whichever map fragment the screen
 * mounted. baidu returns null when there is no fragment tagged "baidu", and pins then falls back
 * to the Google map, so one expected id list fits both libraries. Most tests start the GPS helper
 * and call startApp before building a screen, and waitFor polls until asynchronous loads have
 * landed.
 */
package com.d2.tripnbuy.coupon.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.coupon.CouponDetailActivity;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.data.loader.RefreshDataWifi;
import com.d2.tripnbuy.coupon.data.loader.WifiLoadMoreRefreshInfo;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.networking.response.data.SubWayData;
import com.d2.tripnbuy.coupon.poi.PoiDetailActivity;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.subway.SubWayWebActivity;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.wifi.WifiDetailActivity;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;
import com.baidu.mapapi.map.BaiduMap;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MapsTest extends AppTestBase {

    /**
     * Runs before each test and marks the app as already run, so every screen here starts from
     * that stored state.
     */
    @Before
    public void notFirstRun() throws Exception {
        Config.setFirstExcute(app, false);
    }

    /**
     * A null result is how pins and the shop test tell which map library the screen mounted. A
     * present fragment's view is cast to the Baidu MapView to reach its map.
     */
    private static BaiduMap baidu(Activity activity) {
        Fragment f = activity.getFragmentManager().findFragmentByTag("baidu");
        return f == null ? null : ((com.baidu.mapapi.map.MapView) f.getView()).getMap();
    }

    /**
     * Has no null check, so call it only after baidu returned null; a missing "google" fragment
     * throws NullPointerException here.
     */
    private static GoogleMap google(Activity activity) {
        return ((com.google.android.gms.maps.MapView) activity.getFragmentManager().findFragmentByTag("google").getView()).getMap();
    }

    /** Ids of the pinned data, in drawing order, from whichever map is mounted. */
    private static List<String> pins(Activity activity) {
        // Baidu markers keep their data in the extra-info bundle under "data", and Google markers
        // keep it in their tag. Either way the list keeps the markers' order.
        List<Object> data = new ArrayList<>();
        if (baidu(activity) != null) baidu(activity).getMarkers().forEach(m -> data.add(m.getExtraInfo().get("data")));
        else google(activity).getMarkers().forEach(m -> data.add(m.getTag()));
        List<String> ids = new ArrayList<>();
        // PoiData becomes its numeric id as a string and WifiData its id. Anything else is cast to
        // SubWayData and gives its code, so a marker holding another type throws
        // ClassCastException.
        for (Object o : data) ids.add(o instanceof PoiData ? String.valueOf(((PoiData) o).getPoiId())
                : o instanceof WifiData ? ((WifiData) o).getId() : ((SubWayData) o).getCode());
        return ids;
    }

    private static String text(Activity activity, int id) {
        // Casts without a check, so id must name a TextView in the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens a ONE_TOUR map of POIs 101 and 103 and checks pins in list order, the panel filled
     * from the POI detail, Baidu directions in the default Chinese, the detail screen of the
     * selected POI, and the current-location button.
     */
    @Test
    public void poiMapPinClickFillsThePanelFromPoiDetailAndOpensTheDetail() throws Exception {
        GpsInfo.getInstance(app).startGps();
        startApp();
        DataBaseForJitong db = DataBaseForJitong.getInstance(app);
        // These rows are read from the database that startApp filled, so startApp must come first.
        ArrayList<PoiData> tours = new ArrayList<>(List.of(db.getPoiDataWithSeq("101"), db.getPoiDataWithSeq("103")));
        Intent intent = new Intent(app, PoiMapActivity.class).putExtra("map_type", MapType.ONE_TOUR)
                .putParcelableArrayListExtra("tour_list", tours);
        PoiMapActivity activity = Robolectric.buildActivity(PoiMapActivity.class, intent).setup().get();
        BaiduMap map = baidu(activity);
        // Pins follow the order of tour_list.
        assertEquals(List.of("101", "103"), pins(activity));
        // the first POI opens by itself; its detail lands before the second is chosen
        waitFor(() -> ((RatingBar) activity.findViewById(R.id.ratingbar)).getRating() == 4.5f);
        // a shop of budget 4.0 shows it
        assertEquals(View.VISIBLE, activity.findViewById(R.id.budget_ratingbar).getVisibility());

        // Marker 1 is POI 103. Its category arrives asynchronously, so the test waits for the text
        // before checking the rating and the distance.
        map.performMarkerClick(map.getMarkers().get(1));
        waitFor(() -> text(activity, R.id.category_name_view).equals("美食"));
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.ratingbar)).getRating(), 0);
        assertEquals("805m", text(activity, R.id.distance_view));

        // Chinese, the default: directions go to Baidu Maps
        activity.findViewById(R.id.directionsButton).performClick();
        // The directions button first shows a notice dialog with the destination address, and only
        // its OK button starts navigation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("首爾市中區明洞10街29", ((TextView) dialog.findViewById(R.id.notice_message)).getText().toString());
        dialog.findViewById(R.id.notice_ok_button).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", directions.getPackage());
        // The origin is the GPS fix and the destination is the selected POI, with transit as the
        // mode.
        assertEquals("baidumap://map/direction?origin=37.5665,126.978&destination=37.5625,126.9856&mode=transit",
                directions.getDataString());

        // The panel opens the POI selected last (103, not the first one) with popup false.
        activity.findViewById(R.id.poi_info_layout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("poi_id"));
        assertEquals(false, detail.getBooleanExtra("popup", true));

        activity.findViewById(R.id.currentLocationButton).performClick();
        // The camera is recentred on the fix latitude at zoom 9.3.
        assertEquals(LATITUDE, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(9.3f, map.getMapStatus().zoom, 0);
    }

    /**
     * Follows the real path from the coupon list to shop 7's detail and then to its map, once in
     * "ch" and once in "en". The camera check reads whichever map the language mounted.
     */
    @Test
    public void shopMapWithSeveralPoisOpensOnTheFirstUnderBothMaps() throws Exception {
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, startApp()).setup().get();
        // The list loads asynchronously, and a null progress dialog marks the load as finished.
        waitFor(() -> Util.getProgressDialog() == null);
        ListView rows = list.findViewById(R.id.listview);
        // The search starts past the header rows because positions passed to the adapter and to
        // performItemClick include the headers. If shop 7 is missing, the loop runs off the end
        // and throws.
        int row = rows.getHeaderViewsCount();
        while (!"7".equals(((ShopData) rows.getAdapter().getItem(row)).getShopId())) row++;
        for (String language : List.of("ch", "en")) {
            // The language is set before the click so the detail and map screens built in this
            // pass read it.
            Config.setLanguage(app, language);
            rows.performItemClick(null, row, 0);
            Intent shop = shadowOf(list).getNextStartedActivity();
            CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, shop).setup().get();
            detail.findViewById(R.id.map_button).performClick();
            PoiMapActivity activity = Robolectric.buildActivity(PoiMapActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            // poi_list "107,108", which holds the shop's own POI
            assertEquals(List.of("107", "108"), pins(activity));
            // The first POI opens without a click, and its rating of 5.0 marks its detail as
            // loaded.
            waitFor(() -> ((RatingBar) activity.findViewById(R.id.ratingbar)).getRating() == 5.0f);
            assertEquals(language.equals("ch") ? "景福宮" : "Gyeongbokgung Palace", text(activity, R.id.store_name_view));
            // Baidu exposes the camera through getMapStatus and Google through getCameraPosition,
            // so the target is read from whichever is mounted.
            double[] camera = baidu(activity) != null
                    ? new double[] {baidu(activity).getMapStatus().target.latitude, baidu(activity).getMapStatus().target.longitude}
                    : new double[] {google(activity).getCameraPosition().target.latitude, google(activity).getCameraPosition().target.longitude};
            assertEquals(37.5796, camera[0], 1e-9);
            assertEquals(126.9770, camera[1], 1e-9);
        }
    }

    /**
     * In English the Wi-Fi map mounts Google. The hotspots that RefreshDataWifi finds near the fix
     * are passed in, and the first pin drives the panel, Google directions and the Wi-Fi detail.
     */
    @Test
    public void wifiMapOutsideChineseUsesGooglePinsHotspotsWithin20KmAndGivesDirections() throws Exception {
        GpsInfo.getInstance(app).startGps();
        startApp();
        Config.setLanguage(app, "en");
        WifiLoadMoreRefreshInfo info = new WifiLoadMoreRefreshInfo();
        // The total list is read right after this call, so findNearWifi must have filled info by
        // the time it returns.
        new RefreshDataWifi(app, info).findNearWifi();
        Intent intent = new Intent(app, WifiListMapActivity.class).putExtra("map_type", MapType.WIFI)
                .putExtra("wifi_list", new ArrayList<>(info.getTotalList()));
        WifiListMapActivity activity = Robolectric.buildActivity(WifiListMapActivity.class, intent).setup().get();
        GoogleMap map = google(activity);
        // Expects twelve pins in exactly this order, which is not sorted by id.
        assertEquals(List.of("1001", "1002", "1008", "1004", "1007", "1005", "1006", "1003", "1009", "1010", "1011", "1012"),
                pins(activity));

        map.performMarkerClick(map.getMarkers().get(0));
        assertEquals("首爾市廳廣場", text(activity, R.id.wifi_name_view));
        assertEquals("89m", text(activity, R.id.wifi_distance_view));

        activity.findViewById(R.id.directionsButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("서울특별시 중구 세종대로 110", ((TextView) dialog.findViewById(R.id.notice_message)).getText().toString());
        dialog.findViewById(R.id.notice_ok_button).performClick();
        // A Google Maps link from the fix (saddr) to the hotspot (daddr), with no package set on
        // the intent.
        assertEquals("http://maps.google.com/maps?saddr=37.5665,126.978&daddr=37.5657,126.9779",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.wifi_info_layout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole WifiData as a Serializable extra, not just its id.
        assertEquals("1001", ((WifiData) detail.getSerializableExtra("wifi_item")).getId());
    }

    @Test
    public void subwayMapPinsTheStationAndTheSubwayButtonTogglesNearbyStations() throws Exception {
        GpsInfo.getInstance(app).startGps();
        // The station is named by code 0151, and frcode 132 must reach the web screen.
        Intent intent = new Intent(app, SubwayMapActivity.class).putExtra("map_type", MapType.SUBWAY)
                .putExtra("code", "0151").putExtra("frcode", "132");
        SubwayMapActivity activity = Robolectric.buildActivity(SubwayMapActivity.class, intent).setup().get();
        BaiduMap map = baidu(activity);
        // The station pin is drawn asynchronously, so the test waits for exactly one marker.
        waitFor(() -> map.getMarkers().size() == 1);
        assertEquals(List.of("0151"), pins(activity));

        map.performMarkerClick(map.getMarkers().get(0));
        assertEquals("市廳", text(activity, R.id.subway_name_view));
        activity.findViewById(R.id.subway_info_layout).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubWayWebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen gets the SubWayData as a Parcelable that carries the frcode from the
        // intent.
        assertEquals("132", ((SubWayData) web.getParcelableExtra("subway")).getFrcode());

        // stations near the selected one; its own entry is not drawn twice
        activity.findViewById(R.id.subWayButton).performClick();
        // Turning the toggle on loads the nearby stations asynchronously, and the selected station
        // stays first among the pins.
        waitFor(() -> map.getMarkers().size() > 1);
        assertEquals(List.of("0151", "0201", "0202", "2535", "0152", "0150"), pins(activity));
        activity.findViewById(R.id.subWayButton).performClick();
        // Turning it off again leaves only the selected station, with no wait, because removal
        // takes effect at once.
        assertEquals(List.of("0151"), pins(activity));
    }

    @Test
    public void poiListMapPinsSelectedCategoriesOfTheRegionAndRedrawsOnNewIntent() throws Exception {
        GpsInfo.getInstance(app).startGps();
        startApp();
        // Only the food and shopping categories of region 11 are pinned.
        Intent intent = new Intent(app, PoiListMapActivity.class).putExtra("map_type", MapType.TOUR)
                .putStringArrayListExtra("group_click_list", new ArrayList<>(List.of("food", "shopping")))
                .putExtra("region", "11");
        ActivityController<PoiListMapActivity> controller = Robolectric.buildActivity(PoiListMapActivity.class, intent).setup();
        // Pins are drawn after an asynchronous load, so the test waits for any pins before
        // comparing.
        waitFor(() -> !pins(controller.get()).isEmpty());
        assertEquals(List.of("101", "103", "109"), pins(controller.get()));

        // without a region every POI is read; 201 and 203 lie beyond 20 km
        Intent reopen = new Intent(intent);
        reopen.removeExtra("region");
        // newIntent delivers the changed extras to the same activity, which must redraw its pins.
        controller.newIntent(reopen);
        // The wait ends on a size other than 3, which detects the redraw even though the first
        // three ids remain.
        waitFor(() -> pins(controller.get()).size() != 3);
        // Without a region, POI 110 is added after 101, 103 and 109.
        assertEquals(List.of("101", "103", "109", "110"), pins(controller.get()));
    }

    @Test
    public void currentLocationWithoutAFixShowsTheWeakGpsMessage() {
        // GPS is not started, so no fix exists and the button can only show the weak-GPS toast.
        Intent intent = new Intent(app, WifiListMapActivity.class).putExtra("map_type", MapType.WIFI);
        WifiListMapActivity activity = Robolectric.buildActivity(WifiListMapActivity.class, intent).setup().get();
        activity.findViewById(R.id.currentLocationButton).performClick();
        assertEquals(app.getString(R.string.msg_gps_weak), ShadowToast.getTextOfLatestToast());
    }
}
