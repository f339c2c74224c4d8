package com.d2.tripnbuy.coupon.wifi.component;

/**
 * 
 * @category <p>
 *           wifi find interface
 *           </p>
 */
public interface WifiFindListener
{
   /**
    * Runs on the UI thread. item is the nearest WifiData, or null if none was found.
    */
   void complete(Object item, boolean isLocationChanged);
}
