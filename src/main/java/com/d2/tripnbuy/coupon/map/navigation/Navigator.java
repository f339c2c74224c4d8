/*
 * Single-method contract for starting directions, taking no arguments and returning nothing.
 */
package com.d2.tripnbuy.coupon.map.navigation;

public interface Navigator {

	void directions();
}
