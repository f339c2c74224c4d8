/*
 * Holds the app's name, package name, app version and OS version strings for the whole process.
 * The single instance is created lazily on the first getInstance call, using double-checked
 * locking. Each field starts as null and stays null until its setter runs. The getters and setters
 * take no lock.
 */
package com.d2.tripnbuy.coupon.base;

/**
 * The app's identity sent with every request; TripNBuy fills it at start.
 */
public class AppInfo {

    /**
     * Declared volatile so that a thread which sees a non-null instance in the unlocked check also
     * sees it fully constructed.
     */
    private static volatile AppInfo instance = null;

    private String appName = null;
    private String packageName = null;
    private String appVersion = null;
    private String osVersion = null;

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOSVersion() {
        return osVersion;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
