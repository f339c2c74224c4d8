/*
 * A WebView that, on every touch, works out whether the page is horizontally scrolled to its left
 * or right edge and records where a press began, then passes every event to WebView's own
 * handling, so scrolling itself is unchanged. getComputeHorizontalScrollRange exposes the
 * protected horizontal range to callers.
 */
package com.d2.tripnbuy.coupon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {

	private float oldX;
	private boolean overScrollLeft=false;
	private boolean overScrollRight=false;
	private boolean isScrolling=false;
	
	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int computeVerticalScrollRange() {
		
		return super.computeVerticalScrollRange();
	}
	
	public int getComputeHorizontalScrollRange(){
		return computeHorizontalScrollRange();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int scrollBarWidth = getVerticalScrollbarWidth();
		int viewWidth = computeHorizontalScrollExtent();
		int innerWidth = computeHorizontalScrollRange();
		int scrollBarLeftPos = computeHorizontalScrollOffset();
		// Right edge position is offset plus visible width minus the vertical scrollbar width;
		// example: range 2000, extent 1080, scrollbar 10, offset 930 gives 2000, which reaches the
		// range and marks the right edge.
		int scrollBarRightPos = scrollBarLeftPos + viewWidth - scrollBarWidth; 

		if(scrollBarLeftPos == 0){
			overScrollLeft = true;
		}else{
			overScrollLeft = false;
		}
		if(scrollBarRightPos>=innerWidth){
			overScrollRight = true;
		}else{
			overScrollRight = false;
		}
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// A press that starts at either edge is marked as not scrolling; the start X is kept
			// for comparison on release.
			if(overScrollLeft || overScrollRight){
				isScrolling= false;
			}else{
				isScrolling= true;
			}
			oldX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if(!isScrolling){ //스크롤이 안되었으면
				if(event.getX()>oldX&&overScrollLeft){ //swipe right
				}
				if(event.getX()<oldX&&overScrollRight){ //swipe left
				}
			}
			
			break;
		}
		// The result of WebView's own handling is returned for every action.
		return super.onTouchEvent(event);
	}
	
	
}
