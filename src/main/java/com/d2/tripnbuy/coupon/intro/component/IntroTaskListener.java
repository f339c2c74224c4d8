/*
 * Single-method callback interface whose implementers receive a no-argument complete() call.
 */
package com.d2.tripnbuy.coupon.intro.component;

public interface IntroTaskListener {
    public void complete();
}
