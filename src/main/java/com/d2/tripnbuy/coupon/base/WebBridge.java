/*
 * An object exposed to page JavaScript. Each @JavascriptInterface method logs the call and
 * forwards it to the WebBridgeListener or the WebBridgeNavigation callback, and does nothing while
 * that target is null. The WebView calls these methods on a background thread, not the UI thread,
 * so listeners that touch views must switch threads.
 */
package com.d2.tripnbuy.coupon.base;

import android.webkit.JavascriptInterface;

import com.d2.tripnbuy.coupon.util.D2Log;

public class WebBridge 
{
    private final String TAG = WebBridge.class.getSimpleName();
    
    /**
     * Receives the map, shop and page calls; it is set once, in the constructor.
     */
    private WebBridgeListener mListener = null;
    /**
     * Optional: goNaviMap calls are dropped until setWebBridgeNavigation supplies it.
     */
    private WebBridgeNavigation mWebBridgeNavigation = null;
    
    public WebBridge(WebBridgeListener listener)
    {
        mListener = listener;
    }
    
    public void setWebBridgeNavigation(WebBridgeNavigation listener)
    {
    	mWebBridgeNavigation = listener;
    }
    
    @JavascriptInterface
    public void goMap() 
    {
        D2Log.i(TAG, "web called...goMap");
        
        if (mListener != null)
        {
            mListener.goMap();
        }
    }
    
    /**
     * The two-argument form routes to goMapSubWay rather than goMap.
     */
    @JavascriptInterface
    public void goMap(String mapCode, String frCode)
    {
        D2Log.i(TAG, "web called...goMap code : " + mapCode + ", frcode : " + frCode);
        
        if (mListener != null)
        {
            mListener.goMapSubWay(mapCode, frCode);
        }
    }

    /**
     * Forwards the POI id string unchanged, without checking it.
     */
    @JavascriptInterface
    public void goMap_poi(String poiId) {
        D2Log.i(TAG, "web called...goMap poi id : " + poiId);

        if (mListener != null) {
            mListener.goMap_poi(poiId);
        }
    }

    @JavascriptInterface
    public void goShopInfo()
    {
        D2Log.i(TAG, "web called...goShopInfo");
        
        if (mListener != null)
        {
            mListener.goShopInfo();
        }
    }
    
    @JavascriptInterface
    public void goPrevPage()
    {
        D2Log.i(TAG, "web called...goPrevPage");
        
        if (mListener != null)
        {
            mListener.goPrevPage();
        }
    }
    
    @JavascriptInterface
    public void goNextPage()
    {
        D2Log.i(TAG, "web called...goNextPage");
        
        if (mListener != null)
        {
            mListener.goNextPage();
        }
    }
        
    @JavascriptInterface
    public void goNaviMap()
    {
        D2Log.i(TAG, "web called...goNaviMap");
        
        if(mWebBridgeNavigation != null)
        {
        	mWebBridgeNavigation.navigation();
        }
    }
    
    /**
     * The POI form of goNaviMap, passed to navigation(String).
     */
    @JavascriptInterface
    public void goNaviMap(String poiId)
    {
        D2Log.i(TAG, "web called...goNaviMap poi id : " + poiId);
        
        if(mWebBridgeNavigation != null)
        {
        	mWebBridgeNavigation.navigation(poiId);
        }
    }
    
    /**
     * Target for both goNaviMap forms, set separately from WebBridgeListener.
     */
    public interface WebBridgeNavigation
    {
    	void navigation();
    	void navigation(String poiId);
    }
}
