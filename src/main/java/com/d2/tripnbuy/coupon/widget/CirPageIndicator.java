/*
 * Draws one dot per ViewPager page, filling the current page's dot, and switches an optional
 * button so it shows only on the last page. setViewPager records the pager and adds a listener;
 * each page change updates mCurrentPage, the button and the drawing. The page count is read from
 * the adapter every time. With no pager or adapter, the count is 0: nothing is drawn and the width
 * is padding only.
 */
package com.d2.tripnbuy.coupon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Row of dots, one per page of a ViewPager, with the current page's dot filled. It also shows the
 * given button only on the last page.
 */
public class CirPageIndicator extends View {

	private ViewPager mViewPager = null;
	private ImageButton mButton = null;
	private int mCurrentPage = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	public CirPageIndicator(Context context) {
		this(context, null);
	}

	public CirPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The dot radius is 4dp, for example 12px on a density-3 screen. The 1dp stroke outlines
		// the unfilled dots.
		mRadius = 4 * density;
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(density);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Starts from the pager's current page rather than 0, so a pager that has already moved is
		// shown correctly.
		mCurrentPage = viewPager.getCurrentItem();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				updateButton();
				invalidate();
			}
		});
		// The page count sets the measured width, so a layout pass is requested as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * networkEnable only decides where the button leads (GuideActivity's click listener); the
	 * button shows on the last page either way.
	 */
	public void setButton(ImageButton button, boolean networkEnable) {
		mButton = button;
		// Visibility is set at once from the current page, so the button is correct before any
		// page change happens.
		updateButton();
	}

	private int getPageCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	private void updateButton() {
		if (mButton != null) {
			// With zero pages, count minus 1 is -1, which no page equals, so the button stays
			// hidden. With 3 pages, it is visible only when mCurrentPage is 2.
			mButton.setVisibility(mCurrentPage == getPageCount() - 1 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes four radii of width, one diameter plus one diameter of gap. For example,
		// a 12px radius and 5 pages give 240px plus padding. The height fits one dot plus the
		// stroke width.
		int width = (int) (mRadius * 4 * getPageCount()) + getPaddingLeft() + getPaddingRight();
		int height = (int) (mRadius * 2 + mPaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		float gap = mRadius * 4;
		// Centres the row of dots, whose centres span gap*(count-1). For example, width 240, gap
		// 48 and 5 pages give x = (240-192)/2 = 24, with centres at 24, 72, 120, 168 and 216.
		float x = (getWidth() - gap * (count - 1)) / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x + gap * i, y, mRadius, mPaint);
		}
	}
}
