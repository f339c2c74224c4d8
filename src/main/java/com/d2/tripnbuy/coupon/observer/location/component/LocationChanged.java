/*
 * Contract for a subject that manages and notifies location-change observers.
 */
package com.d2.tripnbuy.coupon.observer.location.component;

public interface LocationChanged {
	public void registerObserver(LocationChangedObserver observer);

	public void removeObserver(LocationChangedObserver observer);

	public void notifyObservers();
}
