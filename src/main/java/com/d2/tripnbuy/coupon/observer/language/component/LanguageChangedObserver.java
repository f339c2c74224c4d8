/*
 * Callback each registered observer receives once per notifyObservers call.
 */
package com.d2.tripnbuy.coupon.observer.language.component;

public interface LanguageChangedObserver {
	public void languageChanged();
}
