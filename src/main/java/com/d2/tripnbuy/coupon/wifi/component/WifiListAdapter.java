/*
 * Binds each Wi-Fi row to a list item showing its SSID and its distance formatted by Util.mToKm,
 * and hides the divider under the final row. It reads straight from the list passed to the
 * constructor, so changes the activity makes to that list show up after notifyDataSetChanged.
 */
package com.d2.tripnbuy.coupon.wifi.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.util.ViewHolder;

import java.util.ArrayList;

/**
 * 
 * @category <p>
 *           WifiListActivity Adapter
 *           </p>
 * 
 */
public class WifiListAdapter extends ArrayAdapter<WifiData>
{
   /**
    * @param context
    * @param resource
    * @param item
    */
   public WifiListAdapter(Context context, int resource, ArrayList<WifiData> item)
   {
      super(context, resource, item);
   }

   /*
    * (non-Javadoc)
    * 
    * @see android.widget.ArrayAdapter#getView(int, android.view.View,
    *      android.view.ViewGroup)
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      View view = convertView;
      // A recycled row is reused as it is; only a new row is inflated, with attachToRoot false
      // because the ListView attaches it itself.
      if (view == null)
         view = LayoutInflater.from(getContext()).inflate(R.layout.free_wifi_list_item_layout, parent, false);

      TextView wifiSsidNameView = (TextView) ViewHolder.get(view, R.id.wifi_ssid_name_view);
      TextView distanceView = (TextView) ViewHolder.get(view, R.id.distance_view);
      View dividerView = ViewHolder.get(view, R.id.divider);

      WifiData item = getItem(position);
         
      wifiSsidNameView.setText(item.getSsid());
      distanceView.setText(Util.mToKm(String.valueOf(item.getDistance())));
      
      // Only the last row hides its divider: with 5 items, position 4 meets 4 >= 4. Visibility is
      // set both ways, so a recycled row that was last does not keep its divider hidden.
      if(position >= (getCount()-1))
         dividerView.setVisibility(View.INVISIBLE);
      else
         dividerView.setVisibility(View.VISIBLE);
      
      return view;
   }
}
