/*
 * Gathers app-wide static helpers: device identification, string encryption through CryptoService
 * with Base64, version comparison, notice and progress dialogs, language-specific resource lookup,
 * network checks and small formatting and JSON conversions. Most methods stand alone. The progress
 * dialog is the one piece of shared state: a single static instance that the show, dismiss and get
 * methods read and replace. The device ID is computed once and then persisted through Config, so
 * later calls return the stored value rather than recomputing it.
 */
package com.d2.tripnbuy.coupon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.widget.CustomProgressDialog;
import com.d2.tripnbuy.coupon.widget.NoticeDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {
    private final static String TAG = Util.class.getSimpleName();

    /**
     * The one progress dialog shared by every caller. It is null before the first show and again
     * after dismissProgressDialog.
     */
    private static CustomProgressDialog progressDialog = null;

    /**
     * Returns null when the class or field cannot be found or read, after printing the stack
     * trace. The class is looked up by the app's package name, so it resolves only if BuildConfig
     * lives under that package.
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {
        Object o = null;
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);

            // BuildConfig fields are static, so no instance is needed.
            o = field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return o;

    }


    /**
     * On API 23 and later, the telephony ID is read only when READ_PHONE_STATE is granted. Without
     * it, or without a telephony ID, a pseudo ID is built instead, but only if none is stored yet.
     */
    public static String getDeviceID(Context context) {
        String id = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = PermissionChecker.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
            if (result == PermissionChecker.PERMISSION_GRANTED) {
                TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = telManager.getDeviceId();
            }
            // From API 23 every device reports the same placeholder MAC, so a device without a
            // telephony ID gets the pseudo ID too.
            if (TextUtils.isEmpty(id)) {
                // When an ID is already stored, id stays empty here, but that is harmless because
                // the stored value is returned below anyway.
                String deviceId = Config.getDeivceId(context, "");
                if (deviceId == null || deviceId.isEmpty()) {

                    String randomId = makeRandomId();
                    long currentTime = System.currentTimeMillis();
                    id = "_generate_" + randomId + currentTime;
                }
            }
        } else {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = telManager.getDeviceId();
            if (TextUtils.isEmpty(id)) {
                id = getMacAddress(context);
            }
        }
        // A stored ID always takes precedence, so the computed id is used only on the very first
        // call. It is saved as the app name followed by that id, and the same value comes back on
        // every later call.
        String deviceId = Config.getDeivceId(context, "");
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = AppInfo.getInstance().getAppName() + id;
            Config.setDeivceId(context, deviceId);
        }
        return deviceId;

    }

    /**
     * Builds six decimal digits, each from 0 to 9, keeping leading zeros; for example "048213".
     */
    private static String makeRandomId() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            int random = (int) (Math.random() * 10);
            id += random;
        }
        return id;
    }

    /**
     * If Wi-Fi is off, it is switched on just long enough to read the connection info and then
     * switched off again. The result is whatever WifiInfo reports.
     */
    private static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        boolean wasWifiOff = false;
        if (!wifiManager.isWifiEnabled()) {
            wasWifiOff = true;
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wfInfo = wifiManager.getConnectionInfo();
        String macAddress = wfInfo.getMacAddress();

        if (wasWifiOff) {
            wifiManager.setWifiEnabled(false);
        }

        return macAddress;
    }

    /**
     * Reverses encrypt: Base64-decodes the input, decrypts the bytes and reads them as UTF-8. Any
     * failure, including null input, silently yields null.
     */
    public static String decrypt(String data) {
        String result = null;
        try {
            CryptoService crypto = new CryptoService();
            byte[] decoded = Base64.decode(data, Base64.DEFAULT);
            byte[] decrypted = crypto.decrypt(decoded);
            result = new String(decrypted, "UTF-8");
        } catch (Exception ignore) {

        }
        return result;
    }

    public static String encrypt(String data) {
        String result;
        try {
            CryptoService crypto = new CryptoService();
            byte[] bytes = data.getBytes("UTF-8");
            // Base64.DEFAULT wraps long output with newlines and appends a trailing one. trim
            // removes only the leading and trailing whitespace, so line breaks inside long output
            // remain.
            result = Base64.encodeToString(crypto.encrypt(bytes), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Versions are compared number by number between the dots, a missing one counting as 0. For
     * example, "1.1" is newer than "1.0.10", and "1.2.4" than "1.2.3". Null or non-numeric input
     * leaves the result false.
     */
    public static boolean isAppUpdate(String serverVersion, String clientVersion) {
        boolean isAppUpdate = false;
        try {
            String[] tempServerVersion = serverVersion.split("\\.");
            String[] tempClientVersion = clientVersion.split("\\.");

            for (int i = 0; i < Math.max(tempServerVersion.length, tempClientVersion.length); i++) {
                int sVersion = i < tempServerVersion.length ? Integer.parseInt(tempServerVersion[i]) : 0;
                int cVersion = i < tempClientVersion.length ? Integer.parseInt(tempClientVersion[i]) : 0;
                // The first part that differs decides the result, and equal versions never set it,
                // so "2.0" against "2.0.0" stays false.
                if (cVersion != sVersion) {
                    isAppUpdate = cVersion < sVersion;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        D2Log.i(TAG, "serverVersion : " + serverVersion);
        D2Log.i(TAG, "clientVersion : " + clientVersion);
        D2Log.i(TAG, "isAppUpdate : " + isAppUpdate);
        return isAppUpdate;
    }

    /**
     * Returns an empty string if the package cannot be found.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return versionName;
    }

    public static String getOSVersion() {
        // Development builds report "DEV" instead of their release string.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.CUR_DEVELOPMENT ? "DEV" : Build.VERSION.RELEASE;
    }

    /**
     * A one-button notice with no title bar. The dialog closes with whatever default behaviour
     * NoticeDialog gives its OK button.
     */
    public static void showPopUpMessage(final Activity context, String contents) {
        NoticeDialog dialog = new NoticeDialog.Builder().titleBarEnable(false).dialogMode(NoticeDialog.DIALOG_MODE.ONE_BUTTON).message(contents).build(context);
        dialog.show();
    }


    public static void showPopUpMessage(final Activity context, String contents, View.OnClickListener listener) {
        NoticeDialog dialog = new NoticeDialog.Builder().titleBarEnable(false).dialogMode(NoticeDialog.DIALOG_MODE.ONE_BUTTON).message(contents).setOkClickListener(listener).build(context);
        dialog.show();
    }

    /**
     * The confirm variants do not set dialogMode, so they use the builder's default mode.
     */
    public static void showConfirmPopUpMessage(final Activity context, String contents, View.OnClickListener listener) {

        NoticeDialog dialog = new NoticeDialog.Builder().titleBarEnable(false).message(contents).setOkClickListener(listener).build(context);
        dialog.show();
    }

    public static void showConfirmPopUpMessage(final Activity context, String title, String contents, View.OnClickListener listener) {
        NoticeDialog dialog = new NoticeDialog.Builder().title(title).message(contents).setOkClickListener(listener).build(context);
        dialog.show();
    }


    public static void showConfirmPopUpMessage(final Activity context, String contents, String okButtonTitle, View.OnClickListener okListener, String cancelButtonTitle, View.OnClickListener cancelListener) {
        NoticeDialog dialog = new NoticeDialog.Builder().titleBarEnable(false).message(contents)
                .okButtonTitle(okButtonTitle).setOkClickListener(okListener)
                .cancelButtonTitle(cancelButtonTitle).setCancelClickListener(cancelListener)
                .build(context);
        dialog.show();
    }

    public static CustomProgressDialog showProgressDialog(Activity context) {
        try {
            // Reuses a dialog that is already showing, so repeated calls do not stack several
            // spinners. A dialog that has been closed is replaced by a new one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = CustomProgressDialog.show(context, "", "", true, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // May return null if creating the dialog threw before any instance existed.
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Clearing the reference makes the next showProgressDialog create a fresh dialog,
                // and makes getProgressDialog return null until then.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CustomProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Whitespace-only strings count as empty, so "  " gives true. Every call is logged.
     */
    public static boolean isEmpty(String str) {
        boolean isEmpty = false;
        if (str == null || str.isEmpty()) {
            isEmpty = true;
        } else if (str.trim().isEmpty()) {
            isEmpty = true;
        }

        D2Log.i(TAG, "isEmpty : " + isEmpty);

        return isEmpty;
    }

    public static boolean isEmpty(List list) {
        boolean isEmpty = false;
        if (list == null || list.isEmpty()) {
            isEmpty = true;
        }

        D2Log.i(TAG, "isEmpty : " + isEmpty);

        return isEmpty;
    }

    /**
     * A missing or blank query parameter comes back as "", never null.
     */
    public static String getParameterValue(String url, String parameter) {
        Uri uri = Uri.parse(url);
        String value = uri.getQueryParameter(parameter);

        if (isEmpty(value)) {
            value = "";
        } else {
            D2Log.i(TAG, "getParameterValue : " + value);
        }

        return value;
    }

    /**
     * idx counts only JSONObject entries, because asList drops every other element first. The
     * returned array therefore also loses any non-object entries. An index outside that filtered
     * list throws IndexOutOfBoundsException.
     */
    public static JSONArray JsonArrayRemove(int idx, JSONArray from) {
        final List<JSONObject> objs = asList(from);
        objs.remove(idx);

        final JSONArray ja = new JSONArray();
        for (final JSONObject obj : objs) {
            ja.put(obj);
        }

        return ja;
    }

    private static List<JSONObject> asList(final JSONArray ja) {
        final int len = ja.length();
        final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
        for (int i = 0; i < len; i++) {
            // optJSONObject returns null for non-object elements, and those are skipped.
            final JSONObject obj = ja.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }

    public static void setAppCurrentLanguage(Activity activity) {
        try {
            // The stored language defaults to "ch" when none is set.
            String language = Config.getLanguage(activity, "ch");
            D2Log.i(TAG, "language : " + language);
            Configuration conf = activity.getResources().getConfiguration();

            // "ch" becomes an empty language, which selects the default resources. "jp" becomes
            // the locale code "ja", and any other value is used unchanged.
            if ("ch".equals(language)) {
                language = "";
            } else if ("jp".equals(language)) {
                language = "ja";
            }

            conf.locale = new Locale(language);
            // Changing the locale on the activity's Configuration and applying it affects every
            // later resource lookup through these Resources, not just one string.
            activity.getResources().updateConfiguration(conf, activity.getResources().getDisplayMetrics());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setAppCurrentLanguage, this builds a separate Resources object for the stored
     * language and reads one string from it. It returns "" on any failure, because the return
     * inside finally wins over the exception.
     */
    public static String getCurrentLangString(Activity activity, int resid) {
        String currentLangString = "";
        try {
            String language = Config.getLanguage(activity, "ch");

            Configuration conf = activity.getResources().getConfiguration();

            // Same mapping as setAppCurrentLanguage; "ko" and "en" are listed explicitly but map
            // to themselves.
            if ("ch".equals(language)) {
                language = "";
            } else if ("ko".equals(language)) {
                language = "ko";
            } else if ("jp".equals(language)) {
                language = "ja";
            } else if ("en".equals(language)) {
                language = "en";
            }

            conf.locale = new Locale(language);

            // The metrics of the current display are passed so that the new Resources picks
            // density-appropriate values.
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Resources resources = new Resources(activity.getAssets(), metrics, conf);

            currentLangString = resources.getString(resid);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } finally {
                return "";
            }
        }

        return currentLangString;
    }

    /**
     * The drawable counterpart of getCurrentLangString. It returns null on any failure through the
     * return in finally.
     */
    public static Drawable getCurrentLangDrawable(Activity activity, int resid) {
        Drawable currentLangDrawable = null;
        try {
            String language = Config.getLanguage(activity, "ch");

            Configuration conf = activity.getResources().getConfiguration();

            if ("ch".equals(language)) {
                language = "";
            } else if ("ko".equals(language)) {
                language = "ko";
            } else if ("jp".equals(language)) {
                language = "ja";
            } else if ("en".equals(language)) {
                language = "en";
            }

            conf.locale = new Locale(language);

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Resources resources = new Resources(activity.getAssets(), metrics, conf);
            currentLangDrawable = resources.getDrawable(resid);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } finally {
                return null;
            }
        }

        return currentLangDrawable;
    }

    public static boolean isNetworkState(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        /*※ LTE 4G 타입 처리*/
        NetworkInfo lte4g = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

        // Starts as connected and becomes false only when mobile, Wi-Fi and WiMAX all report
        // disconnected. A WiMAX entry that is absent counts as disconnected.
        boolean isNetworkStat = true;
        // Mobile info is null on devices without a mobile network type, so that branch checks only
        // Wi-Fi and WiMAX.
        if (mobile != null) {

            /*※ true 조건 추가 처리*/
            if (!mobile.isConnected() && !wifi.isConnected() && !(lte4g != null ? lte4g.isConnected() : false))
                isNetworkStat = false;

        } else {

            /*※ true 조건 추가 처리*/
            if (!wifi.isConnected() && !(lte4g != null ? lte4g.isConnected() : false))
                isNetworkStat = false;
        }

        return isNetworkStat;
    }

    public static String mToKm(String meter){
        String result;

        //meter to Km
        if(meter.length() <= 3){ //1 m ~ 999 m
            result = meter + "m";
        }else { //1 Km ~
            // For example, "1234" gives 1.234, which becomes 12.34 after multiplying by ten,
            // rounds to 12 and ends as "1.2km". Non-numeric input of four or more characters
            // throws NumberFormatException.
            float tempKm = (float)Integer.parseInt(meter) / 1000;
            double km = Math.round(tempKm*10.0)/10.0;
            result = Double.toString(km)+"km";
        }

        return result;
    }

    /**
     * Stops at the first ShopData that reports the code. A null list or no match gives false.
     */
    public static boolean isCoupon(String code, ArrayList<ShopData> dataArray) {
        boolean isCoupon = false;

        if(dataArray != null){
            for(ShopData data : dataArray){
                isCoupon = data.isCoupon(code);
                if(isCoupon) break;
            }
        }

        return isCoupon;
    }

    /**
     * Returns the first ShopData that reports the code, or null when the list is null or nothing
     * matches.
     */
    public static ShopData getShopData(String code, ArrayList<ShopData> dataArray) {
        if(dataArray != null){
            for(ShopData data : dataArray){
                if(data.isCoupon(code)) return data;
            }
        }

        return null;
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates rather than rounds. At density 1.5, for example, 10dp becomes 15 but
        // 1dp becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void sendToWithInAppEmail(String mailto, Context context) {

        try {
            //Email Intent 생성, 이메일을 보여줄 activity를 고르기 위해 사용자에게 선택하도록 한다.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822"); // Email setType
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto}); //받는사람 (복수 가능함)
            // A null chooser title leaves the system's default chooser heading. Failures such as
            // no app handling the intent are only printed.
            Intent mailer = Intent.createChooser(intent, null);
            context.startActivity(mailer);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
