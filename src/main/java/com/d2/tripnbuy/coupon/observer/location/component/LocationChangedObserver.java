/*
 * Callback run for each registered observer on notifyObservers.
 */
package com.d2.tripnbuy.coupon.observer.location.component;

public interface LocationChangedObserver {
	public void locationChanged();
}
