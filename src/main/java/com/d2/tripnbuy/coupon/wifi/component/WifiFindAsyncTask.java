/*
 * Finds the free Wi-Fi spot nearest the device and hands it to a WifiFindListener. onPreExecute
 * captures the GPS position as strings on the UI thread. doInBackground queries the local database
 * with that position, decrypts each row if needed, measures its distance, sorts by distance and
 * keeps the closest. onPostExecute then passes that row, or null, back on the UI thread together
 * with the isLocationChanged flag given to the constructor.
 */
package com.d2.tripnbuy.coupon.wifi.component;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.database.DataBaseForJitong;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @category 
 * <p>查找当前最近的Wifi</p>
 *
 */
public class WifiFindAsyncTask extends AsyncTask<Void, Void, Void>
{
   private static String      TAG              = WifiFindAsyncTask.class.getSimpleName();
   
   private Context            mContext         = null;
   
   private WifiFindListener   mWifiFindListener = null;
   
   private String             mLanguage        = null;
   
   private String             mLatitude        = null;
   
   private String             mLongitude       = null;
   
   private String             mDeviceId        = null;
   
   // 返回的Wifi
   private WifiData           mWifi            = null;
   
   /**
    * This flag is not used in the search; it is only passed through unchanged to the listener.
    */
   private boolean            isLocationChanged = false;
   
   public WifiFindAsyncTask(Context context, WifiFindListener wifiFindListener, boolean isLocationChanged)
   {
      mContext = context;
      mWifiFindListener = wifiFindListener;
      this.isLocationChanged = isLocationChanged;
   }
   
   /* (non-Javadoc)
    * @see android.os.AsyncTask#onPreExecute()
    */
   @Override
   protected void onPreExecute()
   {
      // 设备ID
      mDeviceId = Util.getDeviceID(mContext);
      // 获取当前语言CODE
      mLanguage = Config.getLanguage(mContext, "ch");
      // 纬度
      mLatitude = String.valueOf(GpsInfo.getInstance(mContext).getLatitude());
      // 经度
      mLongitude = String.valueOf(GpsInfo.getInstance(mContext).getLongitude());
   }

   /* (non-Javadoc)
    * @see android.os.AsyncTask#doInBackground(Params[])
    */
   @Override
   protected Void doInBackground(Void... param)
   {
      try
      {
         // Any exception during the search, such as a malformed coordinate string, is printed and
         // swallowed, which leaves mWifi null, so the listener receives null.
         D2Log.i(TAG, "doInBackground");
         // 查找最近的Wifi
         findNearWifi();

      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      return null;
   }
   
   public void findNearWifi()
   {
      DataBaseForJitong db = DataBaseForJitong.getInstance(mContext);

      int queryMode = 1;
      // String.valueOf yields "0.0" for a zero coordinate, which is treated as having no position
      // fix; the database is then queried in mode 2 instead of mode 1.
      if (mLatitude.equals("0.0") || mLongitude.equals("0.0"))
      {
         // 没有有效的位置信息时使用另一种查询方式
         queryMode = 2;
      }
      List<WifiData> list = db.getWifiData(mLatitude, mLongitude, queryMode);

      if (list != null)
      {
         for (WifiData wifi : list)
         {
            // Rows may arrive encrypted; each one is decrypted in place before its coordinates are
            // parsed.
            if (!wifi.getIsDecrypted())
            {
               wifi.toDataDecrypt();
            }

            // Location.distanceTo returns metres as a float, which is rounded to a whole number;
            // for example, 152.6 m becomes 153.
            double distance = distanceTo(Double.valueOf(wifi.getLati()), Double.valueOf(wifi.getLongi()));

            wifi.setDistance((int) Math.round(distance));
         }

         Collections.sort(list, new Comparator<WifiData>()
         {
            @Override
            public int compare(WifiData obj1, WifiData obj2)
            {
               // Sorts in ascending order of distance; because Collections.sort is stable, rows
               // with equal distances keep their database order.
               return obj1.getDistance() < obj2.getDistance() ? -1 : (obj1.getDistance() > obj2.getDistance() ? 1 : 0);
            }
         });
         
         // An empty result leaves mWifi null.
         if(!list.isEmpty())
         {
            mWifi = list.get(0);
         }
      }
   }
   
   
   /**
    * Measures from the GPS position read at this moment, not from the strings captured in
    * onPreExecute, so it uses whatever fix GpsInfo holds during the loop.
    */
   private double distanceTo(double latitude, double longitude)
   {
      Location locationA = new Location("point A");
      locationA.setLatitude(GpsInfo.getInstance(mContext).getLatitude());
      locationA.setLongitude(GpsInfo.getInstance(mContext).getLongitude());
      Location locationB = new Location("point B");
      locationB.setLatitude(latitude);
      locationB.setLongitude(longitude);

      return locationA.distanceTo(locationB);
   }

   @Override
   protected void onPostExecute(Void result)
   {
       super.onPostExecute(result);
       // Runs on the UI thread; without a listener, the result is dropped.
       if(mWifiFindListener!=null)
          mWifiFindListener.complete(mWifi, isLocationChanged);
   }
}
