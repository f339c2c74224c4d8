/*
 * Keeps one process-wide list of language-change observers. notifyObservers calls each registered
 * observer once, in registration order, on the calling thread. Failures in adding or removing are
 * printed and swallowed, and each change logs the new list size.
 */
package com.d2.tripnbuy.coupon.observer.language;

import com.d2.tripnbuy.coupon.observer.language.component.LanguageChanged;
import com.d2.tripnbuy.coupon.observer.language.component.LanguageChangedObserver;
import com.d2.tripnbuy.coupon.util.D2Log;

import java.util.ArrayList;

public class LanguageChange implements LanguageChanged {

	private final String TAG = LanguageChange.class.getSimpleName();
	/**
	 * Because the field is volatile and checked twice in getInstance, only one instance is
	 * created, and a thread that reads a non-null value sees it fully constructed.
	 */
	private static volatile LanguageChange instance = null;

	private ArrayList<LanguageChangedObserver> observers = null;

	/**
	 * Constructor
	 */
	private LanguageChange() {
		observers = new ArrayList<LanguageChangedObserver>();
	}

	/**
	 * Returns instance of LanguageChange.
	 */
	public static LanguageChange getInstance() {
		if (instance == null) {
			synchronized (LanguageChange.class) {
				if (instance == null) {
					instance = new LanguageChange();
				}
			}
		}

		return instance;
	}

	@Override
	public void registerObserver(LanguageChangedObserver observer) {
		try {
			// An ArrayList allows duplicates, so an observer registered twice is notified twice
			// until it is removed twice.
			observers.add(observer);

			D2Log.i(TAG, "registerObserver after called size : " + observers.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeObserver(LanguageChangedObserver observer) {
		try {
			observers.remove(observer);

			D2Log.i(TAG, "removeObserver after called size : " + observers.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notifyObservers() {
		for (LanguageChangedObserver observer : observers) {
			observer.languageChanged();
		}
	}
}
