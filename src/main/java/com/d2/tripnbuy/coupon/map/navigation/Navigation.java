/*
 * Holds a Navigator chosen at construction and forwards directions() to it.
 */
package com.d2.tripnbuy.coupon.map.navigation;

public class Navigation {

	private Navigator navigator = null;
	
	public Navigation(Navigator navigator){
		this.navigator = navigator;
	}
	
	public void directions(){
		navigator.directions();
	}
}
