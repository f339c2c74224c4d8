/*
 * Shows one WebView page per curation entry in a swipeable pager, each loading the entry's link
 * with app, device, location and language query parameters added by loadUrl. Pages are created in
 * instantiateItem and released in destroyItem, and while a page lives it is kept in views under
 * its position. notifyDataSetChanged uses that map to reload every live page with fresh parameters
 * before telling the pager the data changed. All pages share one web view client and one bridge
 * object.
 */
package com.d2.tripnbuy.coupon.curation.component;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.base.AppInfo;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.base.ShareWebViewClient;
import com.d2.tripnbuy.coupon.base.WebBridge;
import com.d2.tripnbuy.coupon.base.WebBridgeListener;
import com.d2.tripnbuy.coupon.networking.response.data.CurationData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;

import java.util.ArrayList;

public class CurationPagerAdapter extends PagerAdapter {

    private static String TAG = CurationPagerAdapter.class.getSimpleName();

    /**
     * Live pages keyed by pager position; the keys are also the indexes into mCurationList that
     * notifyDataSetChanged reads back.
     */
    private SparseArray<View> views = new SparseArray<View>();

    private Activity mContext = null;
    private int currentCount = 0;
    private ArrayList<CurationData> mCurationList = null;
    private ShareWebViewClient mShareWebViewClient = null;
    private WebBridge mWebBridge = null;

    public CurationPagerAdapter(Activity context, ArrayList<CurationData> curationList, WebBridgeListener listener) {
        mContext = context;
        mCurationList = curationList;
        mShareWebViewClient = new ShareWebViewClient(context, false);
        mWebBridge = new WebBridge(listener);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem for a
        // position.
        if (mCurationList == null) {
            currentCount = 0;
        } else {
            currentCount = mCurationList.size();
        }

        return currentCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new WebView is built for every page. Nothing is reused, because destroyItem destroys
        // the old one.
        WebView webView = new WebView(mContext);
        CurationData curation = mCurationList.get(position);

        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setBuiltInZoomControls(true);

        webView.setWebViewClient(mShareWebViewClient);
        // Script on every page sees the same mWebBridge instance under this name. This only works
        // because JavaScript was enabled above.
        webView.addJavascriptInterface(mWebBridge, "jitong");
        loadUrl(webView, curation.getLink());

        container.addView(webView);
        // Recorded so that notifyDataSetChanged can reload this page later.
        views.put(position, webView);

        return webView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.remove(position);
        ((WebView) object).destroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the WebView itself as the page key, so identity is the test.
        return view == object;
    }

    private void loadUrl(WebView webview, String url) {
        String query = "?";
        if(url.indexOf("?") != -1) {
            query = "&";
        }

        String lati = String.valueOf(GpsInfo.getInstance(mContext).getLatitude());
        String longi = String.valueOf(GpsInfo.getInstance(mContext).getLongitude());
        AppInfo app = AppInfo.getInstance();

        url += query + "appver=" + app.getAppVersion() + "&uid=" + Util.getDeviceID(mContext) + "&os=" + app.getOSVersion()
                + "&appname=" + app.getAppName() + "&lati=" + lati + "&long=" + longi + "&lang=" + Config.getLanguage(mContext, "ch");
        D2Log.d(TAG, "=== load url - " + url);
        webview.loadUrl(url);
    }

    @Override
    public void notifyDataSetChanged() {
        // Each live position must still exist in mCurationList, since get(key) is called for every
        // key in views.
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            WebView view = (WebView) views.get(key);

            CurationData curation = mCurationList.get(key);
            loadUrl(view, curation.getLink());
        }

        // Called after the reloads, so the pager re-checks pages that already show the new URLs.
        super.notifyDataSetChanged();
    }
}
