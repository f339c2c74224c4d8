/*
 * Hides or reveals a floating view while a ListView is dragged. It reads touch events, samples the
 * finger's Y position at most once every 50 ms, and compares each sample with a stored earlier Y.
 * A small upward drag pushes the view down out of sight, and a small downward drag puts it back.
 * The listener returns false, so the ListView still scrolls normally.
 */
package com.d2.tripnbuy.coupon.widget.component;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * ClassName: QuickReturn
 *
 * Function: ListView QuickReturn Event.
 */
public class QuickReturn {
    /**
     * Y of the latest sampled MOVE event, in pixels relative to the list.
     */
    private int mCurrentScrollY = 0;
    /**
     * Reference Y that each sample is compared against. It is set on DOWN and on each MOVE that
     * falls inside the 50 ms gap.
     */
    private int mPrevScrollY = 0;
    /**
     * Time of the last sampled MOVE. Zero means the next MOVE is sampled at once.
     */
    private long mPrevTime = 0;

    private ListView mListView = null;

    public QuickReturn(ListView listview, final View quickReturnView) {
        mListView = listview;

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int iMoveDistanceY = 0;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mPrevScrollY = (int)event.getY();
                        // Resetting to 0 makes the first MOVE after a touch-down pass the 50 ms
                        // check, since the current time is far above 50.
                        mPrevTime = 0;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (System.currentTimeMillis() - mPrevTime > 50) {
                            mCurrentScrollY = (int)event.getY();
                            mPrevTime = System.currentTimeMillis();

                            // A positive value means the finger moved up. For example, a previous
                            // Y of 400 and a current Y of 380 give 20, which hides the view.
                            iMoveDistanceY = mPrevScrollY - mCurrentScrollY;

                            // Jumps of more than 100 px in either direction are ignored. Between
                            // -25 and 10 nothing changes, which keeps small jitter from toggling
                            // the view.
                            if ( iMoveDistanceY <= 100 && iMoveDistanceY >= -100 ) {
                                if (iMoveDistanceY > 10) {
                                    // On HONEYCOMB and below, a zero-duration TranslateAnimation
                                    // with fillAfter holds the view at its offset. Newer versions
                                    // use ViewPropertyAnimator.
                                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB) {
                                        TranslateAnimation anim = new TranslateAnimation(0,0,200,200);
                                        anim.setFillAfter(true);
                                        anim.setDuration(0);
                                        quickReturnView.startAnimation(anim);
                                    } else {
                                        // Cancelling first stops a reveal that is still running
                                        // before the hide starts.
                                        quickReturnView.animate().cancel();
                                        quickReturnView.animate().translationY(300.0f);
                                    }
                                } else if (iMoveDistanceY < -25) {
                                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB) {
                                        TranslateAnimation anim = new TranslateAnimation(0,0,0,0);
                                        anim.setFillAfter(true);
                                        anim.setDuration(0);
                                        quickReturnView.startAnimation(anim);
                                    } else {
                                        quickReturnView.animate().cancel();
                                        quickReturnView.animate().translationY(0.0f);
                                    }
                                }
                            }
                        } else {
                            // MOVE events within 50 ms of the last sample only move the reference
                            // Y, so the next sample measures against the most recent position.
                            mPrevScrollY = (int)event.getY();
                        }
                        break;
                    }
                }

                return false;
            }
        });
    }
}
