/*
 * Binds each ShopData entry to a coupon row for a list, reusing a recycled row when one is passed
 * in and inflating coupon_list_item_layout otherwise. getView fills the brand, title, a rounded
 * distance and a Glide-loaded thumbnail, then shows the row divider on every row but the last.
 */
package com.d2.tripnbuy.coupon.coupon.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.util.ViewHolder;

import java.util.List;

public class CouponListAdapter extends ArrayAdapter<ShopData> {
    /**
     * Kept as an Activity rather than a plain Context, so Glide ties each image load to this
     * activity's lifecycle.
     */
    private Activity mContext = null;

    public CouponListAdapter(Activity context, int resource, List<ShopData> objects) {
        super(context, resource, objects);

        mContext = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.coupon_list_item_layout, null);
        }
        ImageView thumbnailView = (ImageView) ViewHolder.get(view, R.id.thumbnail_image_view);
        TextView titleView = (TextView) ViewHolder.get(view, R.id.title_view);
        TextView brandNameView = (TextView) ViewHolder.get(view, R.id.brand_name_view);
        TextView distance = (TextView) ViewHolder.get(view, R.id.distance_view);
        View dividerView = ViewHolder.get(view, R.id.divider);
        ShopData item = getItem(position);

        brandNameView.setText(item.getShopBrand());
        titleView.setText(item.getShopTitle());

        // The distance is rounded to a whole number before formatting: 1234.6 becomes 1235 and is
        // handed to Util.mToKm as "1235".
        distance.setText(Util.mToKm(String.valueOf((int) Math.round(item.getDistance()))));

        Glide.with(mContext)
                .load(item.getListImage())
                .placeholder(R.drawable.default_tripnbuy)
                .thumbnail(0.1f)
                .dontAnimate()
                .into(thumbnailView);

        // With 5 items, only position 4 hides its divider. The else branch is needed because a
        // recycled last row would otherwise keep its divider invisible when it is reused higher
        // up.
        if (position >= (getCount() - 1)) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
