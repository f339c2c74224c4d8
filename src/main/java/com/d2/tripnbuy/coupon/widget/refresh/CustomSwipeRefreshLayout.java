/*
 * Wraps the support SwipeRefreshLayout so callers register the app's own OnRefreshListener.
 * setOnRefreshListener adapts it to the support listener, and onRefreshingComplete turns the
 * refreshing state off so the spinner stops once the caller's reload is done.
 */
package com.d2.tripnbuy.coupon.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout with the app's own refresh listener and a call that stops the spinner.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public CustomSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
	}

	public void onRefreshingComplete() {
		setRefreshing(false);
	}
}
