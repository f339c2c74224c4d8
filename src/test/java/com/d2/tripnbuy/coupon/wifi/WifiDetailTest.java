/*
 * Tests WifiDetailActivity with hotspots read from the app database around the test location.
 * loadDb starts the app and GPS and loads the hotspot list. open(id) launches the screen with the
 * hotspot of that id as the "wifi_item" extra. The main test checks the text fields, the https
 * menu page, and the compass rotation before and after sensor readings and after a simulated move.
 * It also checks the Wi-Fi settings and map buttons. The second test checks the text shown for
 * hotspots without a usable password.
 */
package com.d2.tripnbuy.coupon.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.map.WifiListMapActivity;
import com.d2.tripnbuy.coupon.map.component.MapType;
import com.d2.tripnbuy.coupon.wifi.component.WifiData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import garin.artemiy.compassview.library.CompassView;

public class WifiDetailTest extends AppTestBase {

    private List<WifiData> hotspots;

    @Before
    public void loadDb() throws Exception {
        startApp();
        // the Wi-Fi list that opens this screen has GPS running already
        GpsInfo.getInstance(app).startGps();
        hotspots = DataBaseForJitong.getInstance(app).getWifiData(String.valueOf(LATITUDE), String.valueOf(LONGITUDE), 1);
    }

    private WifiDetailActivity open(String id) {
        // findFirst().get() throws NoSuchElementException when the id is not among the loaded
        // hotspots, which fails the test at once.
        WifiData wifi = hotspots.stream().filter(w -> w.getId().equals(id)).findFirst().get();
        Intent intent = new Intent(app, WifiDetailActivity.class).putExtra("wifi_item", wifi);
        return Robolectric.buildActivity(WifiDetailActivity.class, intent).setup().get();
    }

    private static String text(WifiDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsHotspotAndTurnsCompassTowardIt() throws Exception {
        WifiDetailActivity activity = open("1004");
        assertEquals("樂天百貨 總店", text(activity, R.id.wifi_name_view));
        assertEquals("LOTTE_FREE", text(activity, R.id.wifi_ssid_name_view));
        assertEquals("lotte1234", text(activity, R.id.wifi_password_view));
        assertEquals("shop", text(activity, R.id.wifi_type_view));
        // 376m is the distance from the test location before any simulated movement.
        assertEquals("376m", text(activity, R.id.distance_view));
        // the menu page gets the device id and the location: over https
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.menu_webview)).getLastLoadedUrl().startsWith("https://api.example:3000/curation/menu?"));

        CompassView compass = activity.findViewById(R.id.compassView);
        // With no sensor reading yet, the compass shows 122.13 degrees toward the hotspot.
        assertEquals(122.13, compass.getRotation(), 0.01);
        // Gravity straight down the z axis, (0, 0, 9.81), means the device lies flat; together
        // with the magnetic reading below this gives the azimuth asserted next.
        activity.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, 9.81f}).build());
        activity.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] {30, 0, -40}).build());
        // device flat with magnetic north to its right: azimuth -90
        assertEquals(122.13 + 90, compass.getRotation(), 0.01);

        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(37.5725);
        moved.setLongitude(126.9769);
        moved.setTime(System.currentTimeMillis() + 1000);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(moved);
        // The distance text updates asynchronously after the location change, so the test polls
        // until it reads 960m.
        waitFor(() -> text(activity, R.id.distance_view).equals("960m"));
        // The azimuth is still -90, so the new heading 154.37 shows as 154.37 + 90 = 244.37
        // degrees.
        assertEquals(154.37 + 90, compass.getRotation(), 0.01);

        activity.findViewById(R.id.wifi_setting).performClick();
        // The settings button sends the user to the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.map_button).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiListMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(MapType.WIFI, map.getSerializableExtra("map_type"));
        // From the detail screen the map gets a list holding only this one hotspot.
        List<?> onMap = (List<?>) map.getSerializableExtra("wifi_list");
        assertEquals(1, onMap.size());
        assertEquals("1004", ((WifiData) onMap.get(0)).getId());
    }

    @Test
    public void emptyOrDashPasswordShowsNoPasswordText() throws Exception {
        String none = app.getString(R.string.wifi_no_password_required);
        // Hotspots 1001 and 1002 cover the two cases named by the test, and both must show the
        // same no-password string resource.
        assertEquals(none, text(open("1001"), R.id.wifi_password_view));
        assertEquals(none, text(open("1002"), R.id.wifi_password_view));
    }
}
