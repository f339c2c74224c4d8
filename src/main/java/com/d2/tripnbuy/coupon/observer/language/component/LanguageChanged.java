/*
 * Contract for a subject that registers, removes and notifies language-change observers.
 */
package com.d2.tripnbuy.coupon.observer.language.component;

public interface LanguageChanged {
	public void registerObserver(LanguageChangedObserver observer);

	public void removeObserver(LanguageChangedObserver observer);

	public void notifyObservers();
}
