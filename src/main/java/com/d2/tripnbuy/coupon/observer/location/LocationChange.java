/*
 * Holds a single shared list of location-change observers. Observers register and remove
 * themselves, and notifyObservers calls locationChanged on each, in registration order, on the
 * caller's thread. Add and remove errors are printed and not rethrown, and every change logs the
 * resulting size.
 */
package com.d2.tripnbuy.coupon.observer.location;

import com.d2.tripnbuy.coupon.observer.location.component.LocationChanged;
import com.d2.tripnbuy.coupon.observer.location.component.LocationChangedObserver;
import com.d2.tripnbuy.coupon.util.D2Log;

import java.util.ArrayList;

public class LocationChange implements LocationChanged {

	private final String TAG = LocationChange.class.getSimpleName();
	/**
	 * Read without locking on the fast path. Volatile makes the instance created inside the
	 * synchronized block visible to other threads only once it is complete.
	 */
	private static volatile LocationChange instance = null;

	private ArrayList<LocationChangedObserver> observers = null;

	/**
	 * Constructor
	 */
	private LocationChange() {
		observers = new ArrayList<LocationChangedObserver>();
	}

	/**
	 * Returns instance of LocationChange.
	 */
	public static LocationChange getInstance() {
		if (instance == null) {
			synchronized (LocationChange.class) {
				if (instance == null) {
					instance = new LocationChange();
				}
			}
		}

		return instance;
	}

	@Override
	public void registerObserver(LocationChangedObserver observer) {
		try {
			observers.add(observer);

			D2Log.i(TAG, "registerObserver after called size : " + observers.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeObserver(LocationChangedObserver observer) {
		try {
			// ArrayList.remove drops only the first matching entry, so a duplicate registration
			// stays registered once.
			observers.remove(observer);

			D2Log.i(TAG, "removeObserver after called size : " + observers.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyObservers() {
		for (LocationChangedObserver observer : observers) {
			observer.locationChanged();
		}
	}
}
