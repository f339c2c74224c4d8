/*
 * Callback interface with one hook for opening and one for closing a marker, which is passed as an
 * untyped Object.
 */
package com.d2.tripnbuy.coupon.widget.component;

public interface OnMapMarkerListener {

	void onOpen(Object marker);
	void onClose(Object marker);
}
