package com.d2.tripnbuy.coupon;

/** What Gradle would generate: the fields the app reads by reflection. */
public final class BuildConfig {
    public static final Boolean LOG_ENABLE = true;
}
