package com.d2.tripnbuy.coupon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that calls its OnLoadMoreListener once when the last row comes into view while
 * load-more is enabled, and again only after loadMoreCompleted().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener = null;
	private boolean isLoadMoreEnable = false;
	private boolean isLoading = false;
	/** totalItemCount while the last row was last in view, -1 when it was not: fire only as a new last row comes into view. */
	private int mLastRowInView = -1;

	public LoadMoreListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void setLoadMoreEnable(boolean enable) {
		isLoadMoreEnable = enable;
	}

	public void loadMoreCompleted() {
		isLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean lastRowInView = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		boolean cameIntoView = lastRowInView && mLastRowInView != totalItemCount;
		mLastRowInView = lastRowInView ? totalItemCount : -1;
		if (mOnLoadMoreListener != null && isLoadMoreEnable && !isLoading && cameIntoView) {
			isLoading = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
