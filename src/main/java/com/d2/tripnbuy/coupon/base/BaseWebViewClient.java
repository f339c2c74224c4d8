/*
 * Turns link loads in a WebView into native screens. shouldOverrideUrlLoading reads the _sharetype
 * query value, and checkType maps that value to an activity or a subway dialog. The protected
 * startActivity then adds intent flags, sends menu tracking, checks the network and launches the
 * screen with a slide animation. With a DrawerLayout, the drawer is closed first and the launch
 * waits 300 ms. A true result from checkType stops the WebView loading the URL, and a false result
 * lets it load normally.
 */
package com.d2.tripnbuy.coupon.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.coupon.CouponDetailActivity;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.curation.CurationActivity;
import com.d2.tripnbuy.coupon.customer.CustomerActivity;
import com.d2.tripnbuy.coupon.networking.response.data.BannerData;
import com.d2.tripnbuy.coupon.networking.response.data.PoiData;
import com.d2.tripnbuy.coupon.setting.SettingActivity;
import com.d2.tripnbuy.coupon.subway.SubWayWebActivity;
import com.d2.tripnbuy.coupon.subway.component.SubWayDialog;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.LogTracking;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.wifi.WifiListActivity;

public class BaseWebViewClient extends WebViewClient {

    private static String TAG = BaseWebViewClient.class.getSimpleName();

    /**
     * Values are matched against _sharetype ignoring case; QNA and BBS have no branch in
     * checkType, so those types return false.
     */
    public static enum WebShareType {
        HOME("home"),
        COUPON_LIST("couponlist"),
        WIFI("wifi"),
        WIFI_LIST("wifilist"),
        SETTING("settings"),
        CUSTOMER("customer"),
        SHOP("shop"),
        SUBWAY_MAP("subwaymap"),
        SUBWAY_TIME("subwaytime"),
        SUBWAY_INFO("subwayinfo"),
        QNA("qna"),
        BBS("bbs"),
        CURATION("curation");

        String shareType = null;
        WebShareType(String type) {
            shareType = type;
        }

        public String getType() {
            return shareType;
        }
    }

    /**
     * Set only by the two-argument boolean constructor; this class does not read it.
     */
    boolean isSNSShare = false;
    private Activity mContext = null;
    private DrawerLayout mDrawerLayout = null;
    private PoiData poiData = null;

    public BaseWebViewClient(Activity context) {
        mContext = context;
    }

    public BaseWebViewClient(Activity context, boolean isSNSShare) {
        mContext = context;
        this.isSNSShare = isSNSShare;
    }

    /**
     * Constructor used by BaseActivity for the side menu; the stored drawer changes how
     * startActivity launches.
     */
    public BaseWebViewClient(Activity context, DrawerLayout drawerLayout) {
        mContext = context;
        mDrawerLayout = drawerLayout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        D2Log.i(TAG, "load url : " + url);
        // 웹에서 함수 호출 시 _sharetype 값으로 실제 호출될 로직 구분.
        String type = Util.getParameterValue(url, "_sharetype" );
        // The object argument is always null here, so the SHOP branch opens nothing for page
        // links; it acts only when checkType is called directly with a BannerData.
        return checkType(url,type,null);
    }

    /**
     * Returns true for every recognised type, even when its branch does nothing or throws, because
     * handled is only set false in the final else. A null or unknown type returns false, since
     * equalsIgnoreCase(null) is false.
     */
    public boolean checkType(String url , String type,Object object) {

        boolean handled = true;
        try {
            D2Log.i(TAG, "checkType url : " + url);
            if(WebShareType.HOME.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, CouponListActivity.class);
                // "home" makes startActivity skip tracking; COUPON_LIST opens the same screen
                // under "shop", so it is tracked.
                startActivity(intent, "home");

            } else if(WebShareType.COUPON_LIST.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, CouponListActivity.class);
                startActivity(intent, "shop");

            } else if(WebShareType.WIFI.getType().equalsIgnoreCase(type) ||
                    WebShareType.WIFI_LIST.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, WifiListActivity.class);
                startActivity(intent, "wifi");

            } else if(WebShareType.SETTING.getType().equalsIgnoreCase(type)) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent, "config");

            } else if (WebShareType.SHOP.getType().equalsIgnoreCase(type)) {
                if(object != null && (object instanceof BannerData)) {
                    BannerData banner = (BannerData) object;
                    Intent intent = new Intent(mContext, CouponDetailActivity.class);//배너
                    // The full link becomes detailUrl, and the banner's POI id is sent under both
                    // poiId and shop_id.
                    intent.putExtra("detailUrl", url);
                    intent.putExtra("poiId", String.valueOf(banner.getPoiId()));
                    intent.putExtra("shop_id", String.valueOf(banner.getPoiId()));
                    startActivity(intent, "shop");
                }

            } else if(WebShareType.CUSTOMER.getType().equalsIgnoreCase(type)) {
                try {
                    Intent intent = new Intent(mContext, CustomerActivity.class);
                    startActivity(intent, "customer");

                } catch (Exception e ) {
                    e.printStackTrace();
                }

            } else if(WebShareType.SUBWAY_MAP.getType().equalsIgnoreCase(type) ||
                    WebShareType.SUBWAY_TIME.getType().equalsIgnoreCase(type)) {

                if(WebShareType.SUBWAY_TIME.getType().equalsIgnoreCase(type)) {
                    LogTracking.sendMenuTrackingInfo(mContext, "subway_time", "");
                } else if(WebShareType.SUBWAY_MAP.getType().equalsIgnoreCase(type)) {
                    LogTracking.sendMenuTrackingInfo(mContext, "subway_map", "");
                }

                // Removes the routing parameter before the dialog gets the URL, e.g.
                // "...?_sharetype=subwaymap&line=2" becomes "...?line=2"; it matches only when "&"
                // follows, so a trailing _sharetype stays in the URL.
                String s =  url.replace("_sharetype=" + type + "&", "");
                SubWayDialog dialog = new SubWayDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar, s);
                dialog.show();

            } else if(WebShareType.SUBWAY_INFO.getType().equalsIgnoreCase(type)) {
                LogTracking.sendMenuTrackingInfo(mContext, "subway_info", "");
                Intent intent = new Intent(mContext, SubWayWebActivity.class);
                intent.putExtra("url", url.replace("_sharetype=" + type + "&", ""));
                // An empty tracking name is still sent, because only "home" skips tracking, and
                // the network check still applies.
                startActivity(intent, "");
            }
            else if(WebShareType.CURATION.getType().equalsIgnoreCase(type)) {
                try {
                    Intent intent = new Intent(mContext, CurationActivity.class);
                    // curation index is the last path segment, without the query
                    int e = url.indexOf("?");
                    if(e == -1) {
                        e = url.length();
                    }
                    int s = url.lastIndexOf("/", e);
                    String index = url.substring(s+1,e);
                    intent.putExtra("curation_index",index);
                    startActivity(intent, "");
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
            else {
                handled = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return handled;
    }

    /**
     * Every tracking name except "subway" gets CLEAR_TOP and SINGLE_TOP, so an instance already in
     * the back stack is reused instead of stacked; only "subway" gets NEW_TASK.
     */
    protected void startActivity(final Intent intent, final String tracking) {

        if("subway".equalsIgnoreCase(tracking) == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
            // closeDrawers is called first and the tracking, network check and launch run 300 ms
            // later on the drawer's handler.
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 쿠폰 리스트 서브페이지로 이동하는 경우 데이터 탭 클릭으로 인한 쿠폰 리스트 페이지 이동 경우 tracking 수집하지 않도록.
                    // 서브메뉴 경우에만 tracking 수집.
                    if("home".equalsIgnoreCase(tracking) == false) {
                        LogTracking.sendMenuTrackingInfo(mContext, tracking, "");
                    }

                    // Only "wifi" screens open without a connection; any other screen shows the
                    // not-connected popup and does not start.
                    if("wifi".equalsIgnoreCase(tracking) == false && Util.isNetworkState(mContext) == false) {
                        Util.showPopUpMessage(mContext,mContext.getString(R.string.msg_network_not_connected));
                    } else {
                        mContext.startActivity(intent);
                        mContext.overridePendingTransition(R.anim.slide_end_enter, R.anim.slide_end_exit);
                    }
                }
            }, 300);
        } else {
            // Same tracking and network rules as the delayed path, but run at once because there
            // is no drawer to close.
            if("home".equalsIgnoreCase(tracking) == false) {
                LogTracking.sendMenuTrackingInfo(mContext, tracking, "");
            }

            if("wifi".equalsIgnoreCase(tracking) == false && Util.isNetworkState(mContext) == false) {
                Util.showPopUpMessage(mContext,mContext.getString(R.string.msg_network_not_connected));
            } else {
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.slide_end_enter, R.anim.slide_end_exit);
            }
        }

    }
}
