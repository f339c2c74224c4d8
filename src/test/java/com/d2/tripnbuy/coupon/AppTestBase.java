package com.d2.tripnbuy.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.d2.tripnbuy.coupon.intro.IntroActivity;
import com.d2.tripnbuy.coupon.base.TripNBuy;
import com.d2.tripnbuy.coupon.database.DataBase;
import com.d2.tripnbuy.coupon.preferences.SettingPreference;
import com.d2.tripnbuy.coupon.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.zennora.china.sns.qq.QQ;
import com.zennora.china.sns.wechat.WeChat;
import com.zennora.china.sns.weibo.Weibo;

import apiserver.ApiServer;

/**
 * Runs the app in Robolectric against the stand-in API server, with a GPS fix at Seoul City Hall.
 * The app's singletons outlive a test, so each test starts with them cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final double LATITUDE = 37.5665;
    public static final double LONGITUDE = 126.9780;

    protected static ApiServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start(3000, Paths.get(ApiServer.DATA_FILE));
        }
    }

    @Before
    public void setUpApp() throws Exception {
        for (String name : new String[] {"coupon.base.GpsInfo", "coupon.database.DataBaseForJitong",
                "coupon.networking.HttpManager", "coupon.observer.language.LanguageChange",
                "coupon.observer.location.LocationChange", "coupon.base.SnsShareHelper"}) {
            setField(Class.forName("com.d2.tripnbuy." + name), null, "instance", null);
        }
        for (Class<?> type : new Class<?>[] {QQ.class, WeChat.class, Weibo.class}) {
            setField(type, null, "instance", null);
        }
        setField(Util.class, null, "progressDialog", null);
        setField(SettingPreference.class, null, "mSettingPreference", null);
        setField(DataBase.class, DataBase.JITOING, "version", 1);
        server.clearTracking();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Lets the test's background work end (tasks, and requests whose answer is not yet posted):
     * left running, it would reach the next test and re-create the singletons on this context.
     */
    @After
    public void awaitBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
                || Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                        .anyMatch(frame -> frame.getClassName().startsWith("com.zennora.library.asynchttp"))))) {
            Thread.sleep(20);
        }
    }

    protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Launches the app from IntroActivity and returns the intent of the screen it lands on. */
    protected Intent startApp() throws InterruptedException {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(intro).getNextStartedActivity()) != null);
        // the intro sorts the shops on a task that can end after it moved on; let it end first
        if (next[0].getBooleanExtra("network", true)) {
            waitFor(() -> !((TripNBuy) app).getShopList().isEmpty());
        }
        return next[0];
    }
}
