/*
 * Binds each notice to a list row that may be recycled. The title and date are shown as given, and
 * the thumbnail is loaded through Glide or hidden when the notice has no image. View and like
 * counts are capped for display, and the divider is hidden under the last row. Every visibility is
 * set in both branches because a reused row keeps the state the previous item left on it.
 */
package com.d2.tripnbuy.coupon.notice.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.networking.response.data.NoticeData;
import com.d2.tripnbuy.coupon.util.ViewHolder;

import java.util.ArrayList;

public class NoticeListAdapter extends ArrayAdapter<NoticeData> {

	/**
	 * Kept as the Activity so that Glide loads are tied to this activity's lifecycle and format
	 * strings can be read from it.
	 */
	private Activity mContext = null;

	/**
	 * Counts at or above this are shown through count_plus with this number, not the real value.
	 * For example, 250000 views passes 100000 to count_plus, while 99999 goes through count
	 * unchanged.
	 */
	private final int MAX_COUNT = 100000;

	public NoticeListAdapter(Activity context, int textViewResourceId, ArrayList<NoticeData> item) {
		super(context, textViewResourceId, item);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no row to reuse. With attachToRoot false, the parent
			// supplies layout params but the row is not added to it here.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.notice_list_item_layout, parent, false);
		}

		ImageView thumbnailView = ViewHolder.get(convertView, R.id.thumbnail_image_view);
		TextView titleView = ViewHolder.get(convertView, R.id.title_view);
		TextView dateView = ViewHolder.get(convertView, R.id.date_view);
		TextView viewsView = ViewHolder.get(convertView, R.id.views_view);
		TextView recommendView = ViewHolder.get(convertView, R.id.recommend_view);
		View dividerView = ViewHolder.get(convertView, R.id.divider);

		NoticeData notice = getItem(position);

		titleView.setText(notice.getTitle());
		dateView.setText(notice.getDate());

		String imageUrl = notice.getSphoto();
		if (imageUrl == null || imageUrl.isEmpty()) {
			thumbnailView.setVisibility(View.GONE);
		} else {
			thumbnailView.setVisibility(View.VISIBLE);

			// The placeholder drawable shows until the image arrives, and thumbnail(0.1f) first
			// shows a tenth-size version of the same image.
			Glide.with(mContext).load(imageUrl).placeholder(R.drawable.default_tripnbuy).thumbnail(0.1f).into(thumbnailView);
		}

		if (notice.getViews() >= MAX_COUNT) {
			viewsView.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
		} else {
			viewsView.setText(mContext.getString(R.string.count, notice.getViews()));
		}

		if (notice.getLikes() >= MAX_COUNT) {
			recommendView.setText(mContext.getString(R.string.count_plus, MAX_COUNT));
		} else {
			recommendView.setText(mContext.getString(R.string.count, notice.getLikes()));
		}
		
		if (position >= getCount() - 1) {
			// INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same
			// height as the others.
			dividerView.setVisibility(View.INVISIBLE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
