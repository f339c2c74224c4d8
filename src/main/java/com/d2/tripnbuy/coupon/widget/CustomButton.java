/*
 * An ImageButton that can draw thin black vertical divider lines at its left and right edges,
 * inset 5 dp from top and bottom; CategoryLayout toggles them to separate neighbouring category
 * buttons. Selecting turns both lines on, while deselecting leaves them unchanged.
 */
package com.d2.tripnbuy.coupon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class CustomButton extends ImageButton {

	private boolean leftLine = false;
	private boolean rightLine = false;
	
	public CustomButton(Context context) {
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		
		if(selected){
			// Only selection forces the lines on; deselection leaves them to drawLeftLine and
			// drawRightLine.
			leftLine = rightLine = true;
			invalidate();
		}
		
	}
	
	public void drawLeftLine(boolean enable){
		leftLine = enable;
		invalidate();
	}
	public void drawRightLine(boolean enable){
		rightLine = enable;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		
		int width = getWidth();
		int height = getHeight();
		
		if(leftLine){
			canvas.drawLine(0, dpToPx(5), 0, height-dpToPx(5), paint);
		}
		
		if(rightLine){
			// The right line sits 0.5 dp inside the right edge, while the left line is drawn at x
			// = 0.
			canvas.drawLine(width - dpToPx(0.5f), dpToPx(5),width - dpToPx(0.5f), height-dpToPx(5), paint);
		}
		
	}
	
	
	
	/**
	 * Converts dp to pixels with the screen density and truncates; at density 2.0, 5 dp is 10 px
	 * and 0.5 dp is 1 px.
	 */
	private int dpToPx(float dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}
}
